package http;

import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.config4.ApiRequestHelper;

/**
 * Short forms for sending a request to the main host (see ApiRequestHelper): the static methods
 * send a builder; with(owner) sends one described by its arguments, in this order: method code,
 * cache mode, [load type, body type,] tag, params, URL or path, bean class, callback.
 */
public class HttpClient {

    final Object owner;

    HttpClient(Object owner) {
        this.owner = owner;
    }

    public static HttpClient with(Object owner) {
        return new HttpClient(owner);
    }

    public static void request(Object owner, HttpRequest.BaseBuilder<?> builder) {
        ApiRequestHelper.sendZhugeRequest(owner, builder);
    }

    public static void send(Object owner, HttpRequest.BaseBuilder<?> builder) {
        ApiRequestHelper.sendZhugeRequest(owner, builder);
    }

    public static void execute(Object owner, HttpRequest.BaseBuilder<?> builder) {
        ApiRequestHelper.sendZhugeRequest(owner, builder);
    }

    public void request(int method, int cacheMode, String tag, HLRequestParamsEntity params, String url,
                        Class<?> beanClass, Object callback) {
        send(method, cacheMode, 0, 0, tag, params, url, beanClass, callback);
    }

    public void request(int method, int cacheMode, int loadType, int bodyType, String tag, HLRequestParamsEntity params,
                        String url, Class<?> beanClass, Object callback) {
        send(method, cacheMode, loadType, bodyType, tag, params, url, beanClass, callback);
    }

    public void send(int method, int cacheMode, int loadType, int bodyType, String tag, HLRequestParamsEntity params,
                     String url, Class<?> beanClass, Object callback) {
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setMethod(method).setCacheMode(cacheMode).setLoadType(loadType).setBodyType(bodyType)
                .setTag(tag).setParams(params).setUrl(url).setBeanClass(beanClass).setCallback(callback);
        ApiRequestHelper.sendZhugeRequest(owner, builder);
    }
}
