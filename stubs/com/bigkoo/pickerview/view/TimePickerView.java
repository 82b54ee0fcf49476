// Stand-in for Android-PickerView (com.bigkoo.pickerview), not served: only the members the app calls.
package com.bigkoo.pickerview.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * Wheels for year, month, day, hour, minute and second (those the type shows), inside the custom
 * layout's "timepicker" view when it has one. returnData() reports the chosen date.
 */
public class TimePickerView extends BasePickerView {
    /**
     * Made from the platform NumberPicker. The content text size, divider colour and centre-label
     * settings are ignored here, while the library applies them.
     */
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final PickerOptions options;
    private final NumberPicker[] wheels = new NumberPicker[6];

    public TimePickerView(PickerOptions options) {
        super(options.context, options.isDialog);
        this.options = options;
        View root;
        ViewGroup wheelParent = null;
        if (options.layoutRes != 0) {
            root = LayoutInflater.from(context).inflate(options.layoutRes, contentContainer, false);
            int id = context.getResources().getIdentifier("timepicker", "id", context.getPackageName());
            View found = id == 0 ? null : root.findViewById(id);
            if (found instanceof ViewGroup) {
                wheelParent = (ViewGroup) found;
            }
        } else {
            // Without a custom layout, only the wheels are shown, with no cancel or confirm
            // button. The library's default layout has a title bar with both buttons. Here,
            // returnData() must be called by the caller.
            root = new LinearLayout(context);
        }
        if (wheelParent == null) {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.addView(root);
            wheelParent = new LinearLayout(context);
            column.addView(wheelParent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            root = column;
        }
        contentContainer.addView(root);
        for (int i = 0; i < 6; i++) {
            if (!options.type[i]) {
                continue;
            }
            final NumberPicker wheel = new NumberPicker(context);
            final String label = options.labels[i] == null ? "" : options.labels[i];
            final int index = i;
            wheel.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return (index == 1 ? value + 1 : value) + label;
                }
            });
            wheel.setWrapSelectorWheel(options.cyclic);
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    updateDayRange();
                }
            });
            wheels[i] = wheel;
            wheelParent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        if (options.customListener != null) {
            options.customListener.customLayout(root);
        }
        int startYear = options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900;
        int endYear = options.endDate != null ? options.endDate.get(Calendar.YEAR) : 2100;
        // Only the year wheel follows startDate and endDate. Months, days and times keep their
        // full spans, so an out-of-range date can still be picked in the first or last year. The
        // library narrows those wheels at the range ends.
        int[][] ranges = {{startYear, endYear}, {0, 11}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null) {
                wheels[i].setMinValue(ranges[i][0]);
                wheels[i].setMaxValue(ranges[i][1]);
            }
        }
        setDate(options.date != null ? options.date : Calendar.getInstance());
        if (options.titleText != null && options.titleText.length() > 0) {
            setTitleText(options.titleText);
        }
    }

    /** Shows the text in the layout's "tvTitle" view, if it has one. */
    public void setTitleText(String text) {
        int id = context.getResources().getIdentifier("tvTitle", "id", context.getPackageName());
        View title = id == 0 ? null : contentContainer.findViewById(id);
        if (title instanceof android.widget.TextView) {
            ((android.widget.TextView) title).setText(text);
        }
    }

    /** Moves the wheels to this date (kept within the range). */
    public void setDate(Calendar date) {
        Calendar value = (Calendar) date.clone();
        if (options.startDate != null && value.before(options.startDate)) {
            value = (Calendar) options.startDate.clone();
        }
        if (options.endDate != null && value.after(options.endDate)) {
            value = (Calendar) options.endDate.clone();
        }
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null) {
                wheels[i].setValue(value.get(FIELDS[i]));
            }
        }
        updateDayRange();
        if (wheels[2] != null) {
            wheels[2].setValue(value.get(Calendar.DAY_OF_MONTH));
        }
    }

    private Calendar selected() {
        Calendar c = Calendar.getInstance();
        c.clear();
        Calendar now = Calendar.getInstance();
        for (int i = 0; i < 6; i++) {
            // A hidden column takes today's year, month or day, or zero for a time field. The
            // library keeps hidden wheels at the date it was set to.
            int value = wheels[i] != null ? wheels[i].getValue() : i < 3 ? now.get(FIELDS[i]) : 0;
            if (i == 2) {
                c.set(Calendar.DAY_OF_MONTH, 1);
                value = Math.min(value, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
            c.set(FIELDS[i], value);
        }
        return c;
    }

    private void updateDayRange() {
        if (wheels[2] == null) {
            return;
        }
        Calendar c = selected();
        c.set(Calendar.DAY_OF_MONTH, 1);
        wheels[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** Reports the date on the wheels to the OnTimeSelectListener. */
    public void returnData() {
        if (options.timeSelectListener != null) {
            options.timeSelectListener.onTimeSelect(selected().getTime(), clickView);
        }
    }
}
