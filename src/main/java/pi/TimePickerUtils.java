/*
 * Adjusts the look and editability of a TimePicker by walking its child views. findNumberPickers
 * collects NumberPicker views, recursing into LinearLayouts. setPickerLayout resizes those
 * pickers, and disablePickerEditTexts uses findEditText to disable each picker's text field.
 * styleTimePickerViews reaches the AM/PM, hour and minute views through reflection on the picker's
 * runtime class and restyles them.
 */
package pi;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.peltebex.app.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import log.Logger;

public class TimePickerUtils {


    //获取NumberPicker中的EditText
    public static EditText findEditText(NumberPicker picker) {
        // Only direct children are checked; the first EditText wins and null means none was found.
        // Each child's class name is logged along the way.
        if (picker != null) {
            for (int i = 0; i < picker.getChildCount(); i++) {
                View child = picker.getChildAt(i);
                Logger.logTagged("child", "--" + child.getClass().getName());
                if (child instanceof EditText) {
                    return (EditText) child;
                }
            }
        }
        return null;
    }

    //递归查找LinearLayout下的numberpicker
    public static List<NumberPicker> findNumberPickers(ViewGroup viewgroup) {
        List<NumberPicker> npList = new ArrayList<>();
        if(viewgroup != null) {
            for (int i = 0; i < viewgroup.getChildCount(); i++) {
                View child = viewgroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                } else if (child instanceof LinearLayout) {
                    npList.addAll(findNumberPickers((ViewGroup) child));
                }
            }
        }

        return npList;
    }

    public static void setPickerLayout(TimePicker mTimePicker) {
        List<NumberPicker> pickers = TimePickerUtils.findNumberPickers(mTimePicker);

        for (NumberPicker picker : pickers) {
            // Each picker gets its own params: width from the dp_120 dimension, wrap-content
            // height, and zero margins.
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams((int) mTimePicker.getContext().getResources().getDimension(R.dimen.dp_120), LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 0);
            picker.setLayoutParams(params);
        }
    }

    /**
     * 设置TimePicker editText为不可编辑
     */
    public static void disablePickerEditTexts(ViewGroup mTimePicker) {
        List<NumberPicker> pickers = TimePickerUtils.findNumberPickers(mTimePicker);
        if (pickers != null) {
            for (NumberPicker picker : pickers) {
                // Disabling the field stops typed input in the picker's text box.
                EditText editText = TimePickerUtils.findEditText(picker);
                editText.setEnabled(false);
            }
        }
    }


    public static void styleTimePickerViews(TimePicker mTimePicker) {

        // getDeclaredMethod finds only methods declared on the exact runtime class, not inherited
        // ones. If any of the four is missing, the exception is caught and none of the views are
        // styled.
        Class<?> c = mTimePicker.getClass();
        try {
            Method getAmView = c.getDeclaredMethod("getAmView");
            Method getPmView = c.getDeclaredMethod("getPmView");
            Method getHourView = c.getDeclaredMethod("getHourView");
            Method getMinuteView = c.getDeclaredMethod("getMinuteView");

            // setAccessible allows these non-public methods to be invoked.
            getAmView.setAccessible(true);
            getPmView.setAccessible(true);
            getHourView.setAccessible(true);
            getMinuteView.setAccessible(true);

            Object amView = getAmView.invoke(mTimePicker);
            Object pmView = getPmView.invoke(mTimePicker);
            Object hourView = getHourView.invoke(mTimePicker);
            Object minuteView = getMinuteView.invoke(mTimePicker);


            // The instanceof checks skip a view that is null or of another type, leaving it
            // unstyled.
            if (amView instanceof RadioButton) {


                ((RadioButton) amView).setTextSize(14);
                ((RadioButton) amView).setTextColor(Color.BLUE);
            }

            if (pmView instanceof RadioButton) {

                ((RadioButton) pmView).setTextSize(14);
                ((RadioButton) pmView).setTextColor(Color.BLUE);
            }

            if (hourView instanceof TextView) {

                ((TextView) hourView).setTypeface(Typeface.DEFAULT_BOLD);
                ((TextView) hourView).setTextColor(Color.parseColor("#373C42"));
            }

            if (minuteView instanceof TextView) {

                ((TextView) minuteView).setTypeface(Typeface.DEFAULT_BOLD);
                ((TextView) minuteView).setTextColor(Color.parseColor("#373C42"));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
