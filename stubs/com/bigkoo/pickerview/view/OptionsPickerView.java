// Stand-in for Android-PickerView (com.bigkoo.pickerview), not served: only the members the app calls.
package com.bigkoo.pickerview.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

/** A title bar (cancel, title, confirm) over one wheel, or two linked wheels; confirm reports the positions. */
public class OptionsPickerView<T> extends BasePickerView {
    /**
     * Made from the platform NumberPicker, which shows each item as String.valueOf text, instead
     * of the library's own wheel view. The content text size set on the builder is never applied
     * here, while the library applies it to the wheels.
     */
    private final PickerOptions options;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    public OptionsPickerView(PickerOptions options) {
        super(options.context, options.isDialog);
        this.options = options;
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button("取消");
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setText(options.titleText);
        TextView submit = button("确定");
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        column.addView(bar);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setWrapSelectorWheel(false);
            wheels[i].setVisibility(View.GONE);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        column.addView(row);
        contentContainer.addView(column);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
                dismiss();
            }
        });
        wheels[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillSecond(0, 0);
            }
        });
        wheels[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillThird(0);
            }
        });
    }

    private TextView button(String text) {
        TextView view = new TextView(context);
        int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(Color.rgb(0x05, 0x7d, 0xff));
        view.setText(text);
        return view;
    }

    private static void fill(NumberPicker wheel, List<?> items, int selected) {
        boolean shown = items != null;
        wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (!shown) {
            return;
        }
        String[] names = new String[Math.max(1, items.size())];
        names[0] = "";
        for (int i = 0; i < items.size(); i++) {
            names[i] = String.valueOf(items.get(i));
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(Math.max(0, Math.min(selected, names.length - 1)));
    }

    private static <E> E at(List<E> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    private void fillSecond(int selected2, int selected3) {
        fill(wheels[1], at(options2Items, wheels[0].getValue()), selected2);
        fillThird(selected3);
    }

    private void fillThird(int selected) {
        fill(wheels[2], at(at(options3Items, wheels[0].getValue()), wheels[1].getValue()), selected);
    }

    /** The first wheel's items and, per item, the second wheel's items (null for one wheel). */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    /** Three linked wheels: the second's items per first item, the third's per first and second item. */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        fill(wheels[0], options1Items, options.option1);
        fillSecond(options.option2, options.option3);
    }

    /** Reports the positions on the wheels to the OnOptionsSelectListener. */
    public void returnData() {
        if (options.optionsSelectListener != null) {
            int second = wheels[1].getVisibility() == View.VISIBLE ? wheels[1].getValue() : 0;
            int third = wheels[2].getVisibility() == View.VISIBLE ? wheels[2].getValue() : 0;
            options.optionsSelectListener.onOptionsSelect(wheels[0].getValue(), second, third, clickView);
        }
    }
}
