package app.config4;

import http.HttpRequest;

/**
 * Entry points for the app's requests. Each sends the builder (see HttpRequest) with a path under
 * one of ServerConfig's hosts: the Zhuge main host, or the secondary host for the Alt methods; an
 * absolute URL is sent as it is. owner is the screen that asks (a Context, a Fragment or an
 * HttpCallback): it is the callback and the context when the builder names none. The answer
 * comes back on the main thread.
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
