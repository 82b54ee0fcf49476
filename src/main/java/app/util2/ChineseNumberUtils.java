/*
 * Converts a BigDecimal or an int to Chinese numeral text. The integer part goes through
 * intToChinese, which pairs each digit with its place unit, starting from the lowest place, and
 * then removes extra zeros with a chain of regex replacements. Fraction digits are read out one by
 * one after 点, and 负 is put in front of negative values.
 */
package app.util2;

import java.math.BigDecimal;

/**
 * Converts numbers to Chinese numerals.
 */
public class ChineseNumberUtils {
    public static final String   negativeSign = "负";
    public static final String   pointSign    = "点";
    public static final String[] digitChars   = {"零", "一", "二", "三", "四", "五", "六", "七", "八",
            "九"};
    /**
     * Place units indexed by digit position from the right; 万 and 亿 restart the 十/百/千 cycle, so
     * twelve entries cover up to twelve integer digits.
     */
    public static final String[] unitChars    = {"", "十", "百", "千", "万", "十", "百", "千", "亿", "十",
            "百", "千"};

    /**
     * Number number to chinese string.
     *
     * @param number the target number
     * @return Chinese numeral string
     */
    public static String toChineseNumeral(BigDecimal number) {
        if (number == null) {
            return digitChars[0];
        }
        StringBuffer tosb = new StringBuffer();
        // 处理为最简形式
        String numStr = number.abs().stripTrailingZeros().toPlainString();
        String[] numArr = numStr.split("\\.");

        tosb.append(intToChinese(Integer.parseInt(numArr[0])));
        if (numArr.length == 2) {
            tosb.append(pointSign);
            char[] xiaoshuArr = numArr[1].toCharArray();
            for (int i = 0; i < xiaoshuArr.length; i++) {
                // Each fraction character is a single decimal digit and is used directly as an
                // index into digitChars.
                int index = Integer.parseInt(String.valueOf(xiaoshuArr[i]));
                tosb.append(digitChars[index]);
            }
        }
        // The sign is taken from the original number, because the text above was built from its
        // absolute value.
        if (number.signum() == -1) {
            tosb.insert(0, negativeSign);
        }
        return tosb.toString();
    }

    public static String intToChinese(int n) {
        if (n == 0) {
            return digitChars[0];
        }
        StringBuffer tosb = new StringBuffer();
        boolean negFlag = false;
        if (n < 0) {
            negFlag = true;
            n *= -1;
        }
        // Example 10010: the raw text is 一万零千零百一十零, which the replacements below reduce to 一万零一十.
        for (int i = 0; n > 0; i++, n /= 10) {
            int yu = n % 10;
            tosb.insert(0, digitChars[yu] + unitChars[i]);
        }
        if (negFlag)
            tosb.insert(0, negativeSign);

        // The order of these steps matters. For 100000000 the raw 一亿零千零百零十零万零千零百零十零 becomes
        // 一亿零零零零万零零零零, then 一亿万零零零零, then 一亿零零零零零, then 一亿零, and finally 一亿.
        return tosb.toString().replaceAll("零[千百十]", "零")
                .replaceAll("零+万", "万").replaceAll("零+亿", "亿")
                .replaceAll("亿万", "亿零")
                .replaceAll("零+", "零").replaceAll("零$", "");
    }
}
