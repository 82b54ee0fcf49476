/*
 * Turns numbers into text with Chinese numerals. A number can be written as a positional numeral
 * with place units, digit by digit, or with its decimal part spelled digit by digit. Each method
 * walks the decimal string of its argument and looks up every digit in digits by its value.
 */
package utils;

import java.text.DecimalFormat;

public class ChineseNumberUtils {

    public static char[] digits = new char[]{'零', '一', '二', '三', '四',
            '五', '六', '七', '八', '九'};
    public static String[] units = new String[]{"", "十", "百", "千", "万",
            "十万", "百万", "千万", "亿", "十亿", "百亿", "千亿", "万亿"};

    /**
     * 最多保留五位小数格式化
     */
    public static String formatDecimal(double number) {
        DecimalFormat df = new DecimalFormat("#0.##### ");
        return df.format(number);
    }

    /**
     * 把阿拉伯数字转成中文数字
     */
    public static String toChineseNumber(int number) {
        char[] val = String.valueOf(number).toCharArray();
        int len = val.length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            String m_val = val[i] + "";
            int n = Integer.valueOf(m_val);
            boolean isZero = n == 0;
            // The unit depends on the digit's place counted from the right. In 105 the leading 1
            // takes units[2], the hundreds unit, and the last digit takes the empty unit.
            String unit = units[(len - 1) - i];
            if (isZero) {
                // A zero is written only when it is the whole number or the next digit is
                // non-zero. Runs of zeros therefore collapse and trailing zeros vanish: 105 reads
                // as one hundred, zero, five, and 100 as just one hundred.
                if (len == 1 || (i + 1 < len && '0' != val[i + 1])) {
                    sb.append(digits[n]);
                }
            } else {
                sb.append(digits[n]);
                sb.append(unit);
            }
        }
        return sb.toString();
    }

    /**
     * 逐位转成中文数字
     */
    public static String toChineseDigits(int number) {
        char[] val = String.valueOf(number).toCharArray();
        int len = val.length;
        StringBuilder num = new StringBuilder();
        for (int i = 0; i < len; i++) {
            String m_val = val[i] + "";
            int n = Integer.valueOf(m_val);
            num.append(digits[n]);
        }
        return num.toString();
    }

    /**
     * 转小数点
     */
    public static String toChineseDecimal(double number) {
        String num = String.valueOf(number);
        int dotIndex = num.indexOf(".");
        // Double.toString puts a dot in ordinary values, so 12.0 gives the integer part 12 and a
        // decimal part holding a single zero digit.
        int intNum = Integer.valueOf(num.substring(0, dotIndex));
        String decNum = num.substring(dotIndex + 1);
        StringBuilder dec = new StringBuilder();
        for (char c : decNum.toCharArray()) {
            dec.append(digits[c - '0']);
        }
        return toChineseNumber(intNum) + "." + dec;
    }

}
