/*
 * Single callback interface whose onChanged takes the changed input text as one string.
 */
package app.callback;

/**
 * 文字变化回调
 */
public interface TextChangeListener {

    void onChanged(String inputText);
}
