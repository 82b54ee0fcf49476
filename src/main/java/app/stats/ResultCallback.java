/*
 * Callback receiving a typed result on success, plus a separate completion notice.
 */
package app.stats;

public interface ResultCallback<T> {

    void onSuccess(T data);

    void onFinish();
}
