package app.config4;

import http.HttpRequest;

/**
 * Entry points for the app's requests. Each sends the builder (see HttpRequest) with a path under
 * one of ServerConfig's hosts: the Zhuge main host, or the secondary host for the Alt methods; an
 * absolute URL is sent as it is. owner is the screen that asks (a Context, a Fragment or an
 * HttpCallback): it is the callback and the context when the builder names none.
 * <p>
 * What the server is expected to do, and what the callback gets (on the main thread):
 * <ul>
 * <li>2xx with a JSON envelope {"iRet", "info", "data"}: parsed into the builder's bean class and
 * given to onNetworkError (and its other names) with the HTTP status, whatever iRet is;</li>
 * <li>401: the session has expired, onLoginError with -1003; 403: onLoginError with -1004;</li>
 * <li>any other status: onRequestError with the status and the envelope's info if any;</li>
 * <li>a body that is not the envelope: onRequestError with -1000; no connection -1001; timeout
 * -1002.</li>
 * </ul>
 * Requests carry the session token in the "token" header (sendBearPlatformRequest adds
 * "Authorization: Bearer" and the bear token); GET and DELETE send the params in the query,
 * POST (2002), PATCH (2003) and PUT (2004) as a form.
 */
public class ApiRequestHelper {

    public static final int MAIN_HOST = 0;
    public static final int SECONDARY_HOST = 1;

    /** Main host. */
    public static void sendZhugeRequest(Object owner, HttpRequest.BaseBuilder<?> builder) {
        HttpRequest.send(owner, builder, MAIN_HOST, false);
    }

    /** Secondary host. */
    public static void sendZhugeAltRequest(Object owner, HttpRequest.BaseBuilder<?> builder) {
        HttpRequest.send(owner, builder, SECONDARY_HOST, false);
    }

    /** Secondary host. */
    public static void sendAltRequest(Object owner, HttpRequest.BaseBuilder<?> builder) {
        HttpRequest.send(owner, builder, SECONDARY_HOST, false);
    }

    /** Main host, with the session's bear token as a bearer Authorization header. */
    public static void sendBearPlatformRequest(Object owner, HttpRequest.BaseBuilder<?> builder) {
        HttpRequest.send(owner, builder, MAIN_HOST, true);
    }

    // The other names the code uses for a request to the main host.

    public static void sendRequest(Object owner, HttpRequest.BaseBuilder<?> builder) {
        sendZhugeRequest(owner, builder);
    }

    public static void request(Object owner, HttpRequest.BaseBuilder<?> builder) {
        sendZhugeRequest(owner, builder);
    }

    public static void execute(Object owner, HttpRequest.BaseBuilder<?> builder) {
        sendZhugeRequest(owner, builder);
    }

    public static void startRequest(Object owner, HttpRequest.BaseBuilder<?> builder) {
        sendZhugeRequest(owner, builder);
    }

    public static void sendPlatformRequest(Object owner, HttpRequest.BaseBuilder<?> builder) {
        sendZhugeRequest(owner, builder);
    }

    public static void enqueue(Object owner, HttpRequest.BaseBuilder<?> builder) {
        sendZhugeRequest(owner, builder);
    }

    public static void enqueueRequest(Object owner, HttpRequest.BaseBuilder<?> builder) {
        sendZhugeRequest(owner, builder);
    }

    public static void requestList(Object owner, HttpRequest.BaseBuilder<?> builder) {
        sendZhugeRequest(owner, builder);
    }

    public static void send(Object owner, HttpRequest.BaseBuilder<?> builder) {
        sendZhugeRequest(owner, builder);
    }

    public static void get(Object owner, HttpRequest.BaseBuilder<?> builder) {
        sendZhugeRequest(owner, builder);
    }

    public static void post(Object owner, HttpRequest.BaseBuilder<?> builder) {
        sendZhugeRequest(owner, builder);
    }

    public static void requestGet(Object owner, HttpRequest.BaseBuilder<?> builder) {
        sendZhugeRequest(owner, builder);
    }

    public static void requestPost(Object owner, HttpRequest.BaseBuilder<?> builder) {
        sendZhugeRequest(owner, builder);
    }

    public static void sendConditionRequest(Object owner, HttpRequest.BaseBuilder<?> builder) {
        sendZhugeRequest(owner, builder);
    }

    /** Main host (the cache mode the builder names is not used). */
    public static void sendZhugeCachedRequest(Object owner, HttpRequest.BaseBuilder<?> builder) {
        sendZhugeRequest(owner, builder);
    }

    public static void requestSilently(Object owner, HttpRequest.BaseBuilder<?> builder) {
        sendZhugeRequest(owner, builder);
    }

    public static void sendGoodwillUrlRequest(Object owner, HttpRequest.BaseBuilder<?> builder) {
        sendZhugeRequest(owner, builder);
    }

    public static void requestLocationCheck(Object owner, HttpRequest.BaseBuilder<?> builder) {
        sendZhugeRequest(owner, builder);
    }
}
