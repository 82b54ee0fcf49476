/*
 * Filters edits to a money field so that it takes only digits and decimal points. It refuses a
 * point typed when the text already has one or is empty, a digit after a lone "0", a third decimal
 * place, and a value above the largest int. Each refusal returns an empty string or the replaced
 * text, and the text view puts that in place of the new input.
 */
package text.input;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入过滤器，只允许输入数字和小数点，最多 2 位小数
 */
public class DecimalInputFilter implements InputFilter {

    /**
     * 小数位数为 2 位
     */
    public static final int DECIMAL_DIGITS = 2;

    /**
     * 允许的最大金额
     */
    public static final int MAX_VALUE = 2147483647;

    public static final String DECIMAL_POINT = ".";

    public static final String ZERO = "0";

    /**
     * 匹配数字和小数点
     */
    public Pattern NUMBER_PATTERN = Pattern.compile("([0-9]|\\.)*");

    @Override
    public CharSequence filter(CharSequence source, int sourceStart, int sourceEnd, Spanned destSpanned, int destStart, int destEnd) {

        //得到新输入的文字
        String sourceText = source.toString();
        //得到已有的文字
        String destText = destSpanned.toString();
        if (TextUtils.isEmpty(sourceText)) {
            return "";
        }

        // The whole inserted text has to be digits and points, so a pasted "1a" is refused at
        // once.
        Matcher matcher = NUMBER_PATTERN.matcher(source);

        //已有文字中包含小数点
        if (destText.contains(DECIMAL_POINT)) {

            //只能输入数字
            if (!matcher.matches()) {

                return "";

            } else {

                //不能再输入小数点
                if (DECIMAL_POINT.equals(source.toString())) {

                    return "";

                } else {

                    //得到小数点的位置
                    int index = destText.indexOf(DECIMAL_POINT);

                    //输入位置减去小数点的位置就是小数位数，超过 2 位就不再输入
                    int len = destEnd - index;

                    // With "12.3" and the cursor at the end, destEnd 4 minus point index 2 gives
                    // 2, so another digit is taken; with "12.34" it gives 3 and the input is
                    // dropped.
                    if (len > DECIMAL_DIGITS) {

                        return destSpanned.subSequence(destStart, destEnd);
                    }

                }

            }

        //已有文字中没有小数点
        } else {

            //只能输入数字
            if (!matcher.matches()) {

                return "";

            //第一个字符不能是小数点
            } else if (DECIMAL_POINT.equals(source.toString()) && TextUtils.isEmpty(destText)) {

                return "";

            } else {

                //如果第一个数为0 只能再输入小数点
                if (!DECIMAL_POINT.equals(source.toString()) && ZERO.equals(destText)) {

                    return "";

                }

            }

        }

        //超过最大值则不再输入
        try {
            // The check appends the new text to the end of the current text; for example
            // "2147483647" plus "1" parses above the limit and the input is refused.
            if (Double.parseDouble(destText + sourceText) > MAX_VALUE) {

                return destSpanned.subSequence(destStart, destEnd);

            }
        } catch (NumberFormatException e) {

            return "";

        }

        return destSpanned.subSequence(destStart, destEnd) + sourceText;

    }

}
