package http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.config4.LoginSession;
import app.core.ServerConfig;
import net.UrlProcessor;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the requests described by a builder through OkHttp, parses the JSON answer with Gson into
 * the builder's bean class (a BaseHaloBean) and hands the outcome to the builder's HttpCallback on
 * the main thread (see HttpCallback for which method gets what).
 * <p>
 * A URL that is not absolute is a path under a host of ServerConfig, chosen when it is sent
 * (ApiRequestHelper picks the main or the secondary host), so ServerConfig.setHostOverride
 * redirects every request. The params' URL parts are appended as path segments; the named params
 * go in the query string for GET and DELETE and as form fields otherwise. The session token goes
 * in the "token" header.
 */
public class HttpRequest {

    /** Method codes, as the callers pass them. */
    public static final int GET = 2001;
    public static final int POST = 2002;
    public static final int PATCH = 2003;
    public static final int PUT = 2004;
    public static final int DELETE = 2005;

    /** Failure codes given to the callbacks (besides an HTTP status). */
    public static final int ERROR_PARSE = -1000;
    public static final int ERROR_NO_NETWORK = -1001;
    public static final int ERROR_TIMEOUT = -1002;
    public static final int ERROR_LOGIN_EXPIRED = -1003;
    public static final int ERROR_LOGIN_REFUSED = -1004;

    static final HttpRequest INSTANCE = new HttpRequest();
    static final Gson GSON = new Gson();
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();
    /** Requests in flight, with what they belong to, for cancel. */
    final List<Object[]> running = new ArrayList<>();

    public static HttpRequest getInstance(Context context) {
        return INSTANCE;
    }

    public static HttpRequest with(Object owner) {
        return INSTANCE;
    }

    /** Sends the builder as it is: an absolute URL unchanged, a path under the main host. */
    public void enqueue(BaseBuilder<?> builder) {
        send(builder.context, builder, 0, false);
    }

    /**
     * Cancels the requests whose callback or tag is the given object (or equals it), and those it
     * owns unless it is an activity: a request an activity sends through another callback (a record
     * sent as it closes) goes on, and its answer is dropped once the activity is gone (post).
     * Cancelled callbacks get nothing.
     */
    public void cancel(Object owner) {
        if (owner == null) return;
        List<Call> calls = new ArrayList<>();
        synchronized (running) {
            for (Object[] r : running) {
                BaseBuilder<?> b = (BaseBuilder<?>) r[1];
                if (b.callback == owner || (b.owner == owner && !(owner instanceof Activity))
                        || owner.equals(b.cancelTag())) {
                    calls.add((Call) r[0]);
                }
            }
        }
        for (Call call : calls) call.cancel();
    }

    public void cancelByTag(Object tag) {
        cancel(tag);
    }

    /**
     * Sends one request for owner (a Context, Fragment or HttpCallback: the callback and context
     * when the builder has none). hostIndex 0 = main host, 1 = secondary host (ServerConfig.getHost);
     * bearer adds "Authorization: Bearer " and the session's bear token.
     */
    public static void send(Object owner, BaseBuilder<?> builder, int hostIndex, boolean bearer) {
        if (builder == null) return;
        builder.setOwner(owner);
        INSTANCE.execute(builder, hostIndex, bearer);
    }

    void execute(final BaseBuilder<?> b, int hostIndex, boolean bearer) {
        final HLRequestParamsEntity params = b.params != null ? b.params : new HLRequestParamsEntity();
        final Request request;
        try {
            request = buildRequest(b, params, hostIndex, bearer);
        } catch (IllegalArgumentException e) {
            Log.w("http", "bad url " + b.url, e);
            deliverFailure(b, params, ERROR_PARSE, "请求地址错误");
            return;
        }
        final Call call = client.newCall(request);
        final Object[] entry = {call, b};
        synchronized (running) {
            running.add(entry);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                remove(entry);
                if (c.isCanceled()) return;
                boolean timeout = e instanceof SocketTimeoutException
                        || (e instanceof InterruptedIOException && "timeout".equals(e.getMessage()));
                deliverFailure(b, params, timeout ? ERROR_TIMEOUT : ERROR_NO_NETWORK, timeout ? "请求超时" : "网络异常");
            }

            @Override
            public void onResponse(Call c, Response response) {
                remove(entry);
                try {
                    String body = response.body() == null ? "" : response.body().string();
                    handle(b, params, response.code(), body);
                } catch (IOException e) {
                    if (!c.isCanceled()) deliverFailure(b, params, ERROR_NO_NETWORK, "网络异常");
                } finally {
                    response.close();
                }
            }
        });
    }

    void remove(Object[] entry) {
        synchronized (running) {
            running.remove(entry);
        }
    }

    static Request buildRequest(BaseBuilder<?> b, HLRequestParamsEntity params, int hostIndex, boolean bearer) {
        String url = b.url == null ? "" : b.url;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            String host = ServerConfig.getHost(hostIndex);
            if (host.endsWith("/")) host = host.substring(0, host.length() - 1);
            url = host + (url.startsWith("/") ? "" : "/") + url;
        }
        if (b.urlProcessor != null) url = b.urlProcessor.process(url);
        HttpUrl.Builder ub = HttpUrl.get(url).newBuilder();
        for (String part : params.urlParts) ub.addPathSegment(part);
        boolean inQuery = b.method == GET || b.method == DELETE;
        if (inQuery) {
            for (Map.Entry<String, String> e : params.paramsMap.entrySet()) ub.addQueryParameter(e.getKey(), e.getValue());
        }
        Request.Builder rb = new Request.Builder().url(ub.build());
        if (b.cancelTag() != null) rb.tag(Object.class, b.cancelTag());
        String token = b.token != null ? b.token : sessionToken(false);
        if (token != null && !token.isEmpty()) rb.header("token", token);
        if (b.sessionId != null && !b.sessionId.isEmpty()) rb.header("session-id", b.sessionId);
        if (b.sign != null && !b.sign.isEmpty()) rb.header("sign", b.sign);
        if (b.module != null) rb.header("module", b.module);
        rb.header("User-Agent", b.userAgent != null ? b.userAgent : "halozhuge/android");
        if (bearer) {
            String bear = sessionToken(true);
            if (bear != null && !bear.isEmpty()) rb.header("Authorization", "Bearer " + bear);
        }
        if (inQuery) {
            rb.method(b.method == DELETE ? "DELETE" : "GET", null);
        } else {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.paramsMap.entrySet()) fb.add(e.getKey(), e.getValue());
            RequestBody body = fb.build();
            rb.method(b.method == PUT ? "PUT" : b.method == PATCH ? "PATCH" : "POST", body);
        }
        return rb.build();
    }

    /** The stored session's token (or bear token); null when there is none or it cannot be read. */
    static String sessionToken(boolean bear) {
        try {
            return bear ? LoginSession.getBearToken() : LoginSession.getToken();
        } catch (RuntimeException e) {
            Log.w("http", "no session token", e);
            return null;
        }
    }

    /** Turns one HTTP answer into the callback's event. */
    static void handle(BaseBuilder<?> b, HLRequestParamsEntity params, int status, String body) {
        if (status == 401) {
            deliverLogin(b, ERROR_LOGIN_EXPIRED, infoOf(body, "登录已失效，请重新登录"));
            return;
        }
        if (status == 403) {
            deliverLogin(b, ERROR_LOGIN_REFUSED, infoOf(body, "无权访问"));
            return;
        }
        if (status < 200 || status >= 300) {
            deliverFailure(b, params, status, infoOf(body, "服务器错误 " + status));
            return;
        }
        BaseHaloBean bean;
        try {
            Class<?> cls = b.beanClass != null && BaseHaloBean.class.isAssignableFrom(b.beanClass) ? b.beanClass : BaseHaloBean.class;
            bean = (BaseHaloBean) GSON.fromJson(body, cls);
        } catch (RuntimeException e) {
            Log.w("http", "unreadable answer for " + b.url, e);
            bean = null;
        }
        if (bean == null) {
            deliverFailure(b, params, ERROR_PARSE, "数据异常");
            return;
        }
        bean.requestParamsEntity = params;
        bean.data_from = BaseHaloBean.DATA_FROM_NETWORK;
        final BaseHaloBean answer = bean;
        post(b, cb -> cb.dispatchResponse(b.tag, status, answer.info, answer));
    }

    /** The server's info from an error body, when it is an envelope; otherwise the fallback. */
    static String infoOf(String body, String fallback) {
        try {
            BaseHaloBean bean = GSON.fromJson(body, BaseHaloBean.class);
            if (bean != null && bean.info != null && !bean.info.isEmpty()) return bean.info;
        } catch (RuntimeException ignored) {
            // not an envelope
        }
        return fallback;
    }

    static void deliverFailure(BaseBuilder<?> b, HLRequestParamsEntity params, int code, String message) {
        final BaseHaloBean bean = new BaseHaloBean();
        bean.iRet = String.valueOf(code);
        bean.info = message;
        bean.requestParamsEntity = params;
        post(b, cb -> cb.dispatchFailure(b.tag, code, message, bean));
    }

    static void deliverLogin(BaseBuilder<?> b, int code, String message) {
        post(b, cb -> cb.dispatchLoginError(b.tag, code, message));
    }

    interface Delivery {
        void to(HttpCallback cb);
    }

    /** Runs the delivery on the main thread, unless the screen that asked is gone. */
    static void post(BaseBuilder<?> b, Delivery delivery) {
        final HttpCallback cb = b.callback;
        if (cb == null) return;
        MAIN.post(() -> {
            Object host = b.context;
            if (host instanceof Activity && ((Activity) host).isDestroyed()) return;
            if (cb instanceof Fragment && ((Fragment) cb).getActivity() == null && b.context != null) return;
            delivery.to(cb);
        });
    }

    /**
     * What one request is: the URL (or a path under a ServerConfig host), the method code
     * (2001 GET, 2002 POST, 2003 PATCH, 2004 PUT, 2005 DELETE), the tag handed back to the
     * callback, the bean class the answer is parsed into, the params and the callback. The code
     * sets these under many names; each name below is one of them. The int setters take any of
     * the codes: 2001-2005 the method, 3001/3002 refresh or load-more, 400x the cache mode,
     * 500x the body type (the last three are kept for the caller, the sender does not use them).
     * The owner setters take the screen or object the request belongs to: it becomes the
     * callback when it is an HttpCallback (unless one is set) and the context when it is a
     * Context or a Fragment.
     */
    @SuppressWarnings("unchecked")
    public abstract static class BaseBuilder<B extends BaseBuilder<B>> {
        public String url;
        public int method = GET;
        public int loadType;
        public int cacheMode;
        public int bodyType;
        public String tag;
        public Class<?> beanClass = BaseHaloBean.class;
        public HLRequestParamsEntity params;
        public HttpCallback callback;
        public Object owner;
        public Context context;
        public String module;
        public UrlProcessor urlProcessor;
        public String locationKey;
        public String token;
        public String sign;
        public String sessionId;
        public String userAgent;

        B self() {
            return (B) this;
        }

        /** The tag used to cancel: the callback's own tag, else the request tag. */
        Object cancelTag() {
            if (callback != null) {
                Object t = callback.getRequestTag();
                if (t == null) t = callback.getTag();
                if (t != null) return t;
            }
            return tag;
        }

        public String getUrl() {
            return url;
        }

        public String getTag() {
            return tag;
        }

        public HLRequestParamsEntity getParams() {
            return params;
        }

        // ---- url
        public B setUrl(String url) { this.url = url; return self(); }
        public B url(String url) { return setUrl(url); }
        public B withUrl(String url) { return setUrl(url); }
        public B baseUrl(String url) { return setUrl(url); }
        public B setBaseUrl(String url) { return setUrl(url); }

        // ---- codes
        public B setMethod(int code) {
            if (code >= 2001 && code <= 2005) method = code;
            else if (code >= 3001 && code <= 3999) loadType = code;
            else if (code >= 4001 && code <= 4999) cacheMode = code;
            else if (code >= 5001 && code <= 5999) bodyType = code;
            return self();
        }
        public B method(int code) { return setMethod(code); }
        public B setRequestMethod(int code) { return setMethod(code); }
        public B requestMethod(int code) { return setMethod(code); }
        public B setRequestCode(int code) { return setMethod(code); }
        public B requestCode(int code) { return setMethod(code); }
        public B withRequestCode(int code) { return setMethod(code); }
        public B setRequestType(int code) { return setMethod(code); }
        public B requestType(int code) { return setMethod(code); }
        public B setRequestMode(int code) { return setMethod(code); }
        public B setMode(int code) { return setMethod(code); }
        public B type(int code) { return setMethod(code); }
        public B what(int code) { return setMethod(code); }
        public B setConnectTag(int code) { return setMethod(code); }
        public B setNetId(int code) { return setMethod(code); }
        public B setRequestId(int code) { return setMethod(code); }
        public B requestId(int code) { return setMethod(code); }
        public B action(int code) { return setMethod(code); }
        public B setLoadType(int code) { return setMethod(code); }
        public B setRefreshType(int code) { return setMethod(code); }
        public B setLoadingType(int code) { return setMethod(code); }
        public B setStateType(int code) { return setMethod(code); }
        public B setCacheMode(int code) { return setMethod(code); }
        public B setBodyType(int code) { return setMethod(code); }

        // ---- tag
        public B setTag(String tag) { this.tag = tag; return self(); }
        public B tag(String tag) { return setTag(tag); }
        public B withTag(String tag) { return setTag(tag); }
        public B setActionName(String tag) { return setTag(tag); }
        public B setAction(String tag) { return setTag(tag); }
        public B action(String tag) { return setTag(tag); }
        public B setName(String tag) { return setTag(tag); }
        public B setRequestTag(String tag) { return setTag(tag); }
        public B setApiName(String tag) { return setTag(tag); }
        public B requestName(String tag) { return setTag(tag); }
        public B setKey(String tag) { return setTag(tag); }
        public B setRequestKey(String tag) { return setTag(tag); }
        public B setRequestId(String tag) { return setTag(tag); }
        public B requestId(String tag) { return setTag(tag); }

        // ---- bean class
        public B setBeanClass(Class<?> cls) { this.beanClass = cls; return self(); }
        public B beanClass(Class<?> cls) { return setBeanClass(cls); }
        public B setResponseClass(Class<?> cls) { return setBeanClass(cls); }
        public B responseClass(Class<?> cls) { return setBeanClass(cls); }
        public B setResponseType(Class<?> cls) { return setBeanClass(cls); }
        public B responseType(Class<?> cls) { return setBeanClass(cls); }
        public B setResultClass(Class<?> cls) { return setBeanClass(cls); }
        public B setResultType(Class<?> cls) { return setBeanClass(cls); }
        public B withResultType(Class<?> cls) { return setBeanClass(cls); }
        public B setHttpType(Class<?> cls) { return setBeanClass(cls); }

        // ---- params
        public B setParams(HLRequestParamsEntity params) { this.params = params; return self(); }
        public B params(HLRequestParamsEntity params) { return setParams(params); }
        public B withParams(HLRequestParamsEntity params) { return setParams(params); }
        public B setRequestParamsEntity(HLRequestParamsEntity params) { return setParams(params); }

        // ---- owner / callback / context
        public B setCallback(Object owner) {
            if (owner instanceof HttpCallback) callback = (HttpCallback) owner;
            return setOwner(owner);
        }
        public B setOwner(Object owner) {
            if (owner == null) return self();
            if (this.owner == null) this.owner = owner;
            if (callback == null && owner instanceof HttpCallback) callback = (HttpCallback) owner;
            if (context == null) {
                if (owner instanceof Context) context = (Context) owner;
                else if (owner instanceof Fragment) context = ((Fragment) owner).getActivity();
            }
            return self();
        }
        public B callback(Object owner) { return setCallback(owner); }
        public B setListener(Object owner) { return setCallback(owner); }
        public B listener(Object owner) { return setCallback(owner); }
        public B setHttpListener(Object owner) { return setCallback(owner); }
        public B setCaller(Object owner) { return setOwner(owner); }
        public B setHost(Object owner) { return setOwner(owner); }
        public B setFragment(Object owner) { return setOwner(owner); }
        public B setActivity(Object owner) { return setOwner(owner); }
        public B setContext(Object owner) { return setOwner(owner); }
        public B context(Object owner) { return setOwner(owner); }
        public B withContext(Object owner) { return setOwner(owner); }

        // ---- request details
        public B setModule(String module) { this.module = module; return self(); }
        public B setUrlProcessor(UrlProcessor processor) { this.urlProcessor = processor; return self(); }
        public B setLocationKey(String key) { this.locationKey = key; return self(); }
        /** An empty token sends none; null (the default) sends the session's. */
        public B setToken(String token) { this.token = token; return self(); }
        public B setSign(String sign) { this.sign = sign; return self(); }
        public B setSessionId(String sessionId) { this.sessionId = sessionId; return self(); }
        public B setUserAgent(String userAgent) { this.userAgent = userAgent; return self(); }
    }

    public static class RequestBuilder extends BaseBuilder<RequestBuilder> {
    }

    public static class RequestBuilder2 extends BaseBuilder<RequestBuilder2> {
    }

    public static class Builder extends BaseBuilder<Builder> {
    }

    public static class HttpRequestBuilder extends BaseBuilder<HttpRequestBuilder> {
    }
}
