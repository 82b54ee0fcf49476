package library.base;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The "last updated" time of a pull-to-refresh header: the time alone for today, "昨天" plus the
 * time for yesterday, otherwise month and day (and the year when it is not this year), put into
 * the caller's pattern such as "更新于 %s".
 */
public class DynamicTimeFormat extends SimpleDateFormat {

    private final String pattern;

    public DynamicTimeFormat(String pattern) {
        super("HH:mm", Locale.CHINA);
        this.pattern = pattern;
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        String text;
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            text = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
        } else if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            text = time;
        } else if (now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) == 1) {
            text = "昨天 " + time;
        } else {
            text = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        toAppendTo.append(String.format(pattern, text));
        return toAppendTo;
    }
}
