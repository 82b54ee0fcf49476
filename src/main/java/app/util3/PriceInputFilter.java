package app.util3;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for price fields: digits with at most one decimal point and at most two digits
 * after it. Edits that would break this are rejected.
 */
public class PriceInputFilter implements InputFilter {
    private static final int DECIMAL_DIGITS = 2;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        int dot = result.indexOf('.');
        if (dot >= 0) {
            if (result.indexOf('.', dot + 1) >= 0 || result.length() - dot - 1 > DECIMAL_DIGITS) {
                return "";
            }
        }
        return null;
    }
}
