package http;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * Receives the outcome of a request sent through app.config4.ApiRequestHelper (or HttpClient,
 * HttpRequest). Every method has an empty default, and the code names the same three events in
 * several ways, so an implementer overrides the names it uses:
 * <ul>
 * <li>a parsed answer, whatever its iRet (tag, HTTP status, info, bean): onNetworkError,
 * onResponse, onRequestSuccess, onRequestSucceeded, onSuccess, onHttpResult, onHttpResponse,
 * onRequestComplete, onNetworkSuccess, onDataResult, onListNetworkError, onRequestResult,
 * onResult, the four-argument onError;</li>
 * <li>a failure: no answer, an HTTP error, an unreadable body (tag, error code, message, bean
 * whose iRet is the code and info the message): onRequestError, onRequestFailed, onFailure,
 * onFailed, onHttpError. Codes: -1001 no network, -1002 timeout, -1000 unreadable answer, else
 * the HTTP status;</li>
 * <li>an expired session (HTTP 401, code -1003) or a refused login (HTTP 403, code -1004):
 * onLoginError, onError, onLoginExpired, onLoginRequired, onRequestForLogin and the three-argument
 * onRequestError.</li>
 * </ul>
 * The sender calls dispatchResponse, dispatchFailure and dispatchLoginError, which call the names
 * of their event that the callback overrides, each class once: a class that overrides two names
 * of one event (one calling the other) gets the first in the order above. A base class whose
 * subclasses give a name another meaning (the invitation screens read answers in onRequestError)
 * overrides these three to call the names it means.
 * The getters getRequestTag and getTag give the tag the request is filed under, for
 * HttpRequest.cancel; without either it is the request's own tag.
 */
public interface HttpCallback {

    // ---- a parsed answer
    default void onNetworkError(String tag, int status, String info, BaseHaloBean bean) {
    }

    default void onResponse(String tag, int status, String info, BaseHaloBean bean) {
    }

    default void onRequestSuccess(String tag, int status, String info, BaseHaloBean bean) {
    }

    default void onRequestSucceeded(String tag, int status, String info, BaseHaloBean bean) {
    }

    default void onSuccess(String tag, int status, String info, BaseHaloBean bean) {
    }

    default void onHttpResult(String tag, int status, String info, BaseHaloBean bean) {
    }

    default void onHttpResponse(String tag, int status, String info, BaseHaloBean bean) {
    }

    default void onRequestComplete(String tag, int status, String info, BaseHaloBean bean) {
    }

    default void onNetworkSuccess(String tag, int status, String info, BaseHaloBean bean) {
    }

    default void onDataResult(String tag, int status, String info, BaseHaloBean bean) {
    }

    default void onListNetworkError(String tag, int status, String info, BaseHaloBean bean) {
    }

    default void onRequestResult(String tag, int status, String info, BaseHaloBean bean) {
    }

    default void onResult(String tag, int status, String info, BaseHaloBean bean) {
    }

    /** Four arguments: an answer (the three-argument onError is the login event). */
    default void onError(String tag, int status, String info, BaseHaloBean bean) {
    }

    // ---- a failure
    default void onRequestError(String tag, int code, String message, BaseHaloBean bean) {
    }

    default void onRequestFailed(String tag, int code, String message, BaseHaloBean bean) {
    }

    default void onFailure(String tag, int code, String message, BaseHaloBean bean) {
    }

    default void onFailed(String tag, int code, String message, BaseHaloBean bean) {
    }

    default void onHttpError(String tag, int code, String message, BaseHaloBean bean) {
    }

    // ---- an expired session or a refused login
    default void onLoginError(String tag, int code, String message) {
    }

    default void onError(String tag, int code, String message) {
    }

    default void onLoginExpired(String tag, int code, String message) {
    }

    default void onLoginRequired(String tag, int code, String message) {
    }

    default void onRequestForLogin(String tag, int code, String message) {
    }

    default void onRequestError(String tag, int code, String message) {
    }

    // ---- the tag the request is filed under
    default Object getRequestTag() {
        return null;
    }

    default Object getTag() {
        return null;
    }

    default Object getThreadMode() {
        return null;
    }

    default Object getExecuteThread() {
        return null;
    }

    default Object getCallbackThread() {
        return null;
    }

    // ---- called by the sender
    default void dispatchResponse(String tag, int status, String info, BaseHaloBean bean) {
        CallbackDispatch.response(this, tag, status, info, bean);
    }

    default void dispatchFailure(String tag, int code, String message, BaseHaloBean bean) {
        CallbackDispatch.failure(this, tag, code, message, bean);
    }

    default void dispatchLoginError(String tag, int code, String message) {
        CallbackDispatch.loginError(this, tag, code, message);
    }
}
