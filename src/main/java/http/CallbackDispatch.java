/*
 * Fans one HTTP outcome out to a callback by reflection. response, failure and loginError each
 * walk their name list in order, ask takes whether the callback's class overrides that name, and
 * call the name directly through a switch. A fresh handled set per dispatch keeps each declaring
 * class to one call.
 */
package http;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * Calls the names of one event that a callback overrides, in the order of HttpCallback's
 * documentation, skipping a name declared by a class that already handled the event.
 */
final class CallbackDispatch {

    /**
     * The order decides which name wins when one class overrides several; the last entry, onError,
     * is the one the switch's default reaches.
     */
    static final String[] RESPONSE = {"onNetworkError", "onResponse", "onRequestSuccess", "onRequestSucceeded", "onSuccess",
            "onHttpResult", "onHttpResponse", "onRequestComplete", "onNetworkSuccess", "onDataResult", "onListNetworkError", "onRequestResult", "onResult", "onError"};
    static final String[] FAILURE = {"onRequestError", "onRequestFailed", "onFailure", "onFailed", "onHttpError"};
    static final String[] LOGIN = {"onLoginError", "onError", "onLoginExpired", "onLoginRequired", "onRequestForLogin", "onRequestError"};
    /**
     * Parameter lists for getMethod: FOUR matches the answer and failure overloads and THREE the
     * login ones, which keeps the two onError and the two onRequestError overloads apart.
     */
    static final Class<?>[] FOUR = {String.class, int.class, String.class, BaseHaloBean.class};
    static final Class<?>[] THREE = {String.class, int.class, String.class};

    private CallbackDispatch() {
    }

    static void response(HttpCallback cb, String tag, int status, String info, BaseHaloBean bean) {
        Set<Class<?>> handled = new HashSet<>();
        for (String name : RESPONSE) {
            // Example: a class A overriding onResponse and onSuccess gets only onResponse; if a
            // subclass B then overrides onSuccess, B's onSuccess runs as well, since B is a new
            // declaring class.
            if (!takes(cb, name, FOUR, handled)) continue;
            switch (name) {
                case "onNetworkError": cb.onNetworkError(tag, status, info, bean); break;
                case "onResponse": cb.onResponse(tag, status, info, bean); break;
                case "onRequestSuccess": cb.onRequestSuccess(tag, status, info, bean); break;
                case "onRequestSucceeded": cb.onRequestSucceeded(tag, status, info, bean); break;
                case "onSuccess": cb.onSuccess(tag, status, info, bean); break;
                case "onHttpResult": cb.onHttpResult(tag, status, info, bean); break;
                case "onHttpResponse": cb.onHttpResponse(tag, status, info, bean); break;
                case "onRequestComplete": cb.onRequestComplete(tag, status, info, bean); break;
                case "onNetworkSuccess": cb.onNetworkSuccess(tag, status, info, bean); break;
                case "onDataResult": cb.onDataResult(tag, status, info, bean); break;
                case "onListNetworkError": cb.onListNetworkError(tag, status, info, bean); break;
                case "onRequestResult": cb.onRequestResult(tag, status, info, bean); break;
                case "onResult": cb.onResult(tag, status, info, bean); break;
                default: cb.onError(tag, status, info, bean); break;
            }
        }
    }

    static void failure(HttpCallback cb, String tag, int code, String message, BaseHaloBean bean) {
        Set<Class<?>> handled = new HashSet<>();
        for (String name : FAILURE) {
            // Same walk as in response, over the failure names; a class handled here can still be
            // handled by another dispatch, since each call starts with an empty set.
            if (!takes(cb, name, FOUR, handled)) continue;
            switch (name) {
                case "onRequestError": cb.onRequestError(tag, code, message, bean); break;
                case "onRequestFailed": cb.onRequestFailed(tag, code, message, bean); break;
                case "onFailure": cb.onFailure(tag, code, message, bean); break;
                case "onFailed": cb.onFailed(tag, code, message, bean); break;
                default: cb.onHttpError(tag, code, message, bean); break;
            }
        }
    }

    static void loginError(HttpCallback cb, String tag, int code, String message) {
        Set<Class<?>> handled = new HashSet<>();
        for (String name : LOGIN) {
            // A class overriding both onLoginError and onLoginExpired gets only onLoginError, the
            // earlier of the two.
            if (!takes(cb, name, THREE, handled)) continue;
            switch (name) {
                case "onLoginError": cb.onLoginError(tag, code, message); break;
                case "onError": cb.onError(tag, code, message); break;
                case "onLoginExpired": cb.onLoginExpired(tag, code, message); break;
                case "onLoginRequired": cb.onLoginRequired(tag, code, message); break;
                case "onRequestForLogin": cb.onRequestForLogin(tag, code, message); break;
                default: cb.onRequestError(tag, code, message); break;
            }
        }
    }

    /** True when the callback's class overrides this name and its declaring class is new. */
    static boolean takes(HttpCallback cb, String name, Class<?>[] types, Set<Class<?>> handled) {
        try {
            // getMethod also returns an interface default when no class overrides the name; its
            // declaring class is then an interface, which the isInterface test rejects.
            Method m = cb.getClass().getMethod(name, types);
            Class<?> declaring = m.getDeclaringClass();
            // add returns false for a class already in the set, which is how a second name from
            // the same class is skipped.
            return !declaring.isInterface() && handled.add(declaring);
        } catch (NoSuchMethodException e) {
            // A name the callback's type lacks counts as not overridden.
            return false;
        }
    }
}
