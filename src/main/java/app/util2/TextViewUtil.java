package app.util2;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Sets a text and shows the view only when the text is not empty.
 */
public class TextViewUtil {

    /**
     * Empty text hides the view: GONE when goneWhenEmpty, otherwise INVISIBLE so the layout keeps
     * its place.
     */
    public static void setText(TextView view, CharSequence text, boolean goneWhenEmpty) {
        if (view == null) {
            return;
        }
        view.setText(text);
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(goneWhenEmpty ? View.GONE : View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }
}
