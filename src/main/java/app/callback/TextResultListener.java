/*
 * Single callback interface whose onResult passes one string as the result content.
 */
package app.callback;

/**
 * 文本结果回调
 */
public interface TextResultListener {

    void onResult(String content);
}
