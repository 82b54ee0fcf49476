/*
 * Single callback interface whose onAction takes one string of content.
 */
package app.callback;

/**
 * 文字动作回调
 */
public interface TextActionListener {

    void onAction(String content);
}
