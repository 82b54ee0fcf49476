/*
 * Displays a remaining duration as days, hours, minutes and seconds in four text fields of an
 * inflated layout. Each constructor calls initViews, which inflates the layout, caches the value
 * and unit views, then adds the inflated tree as a child; setTime splits a millisecond count into
 * the parts and writes them.
 */
package com.peltebex.halozhuge.dorsania;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peltebex.haloui.view.HLTextView;
import com.peltebex.halozhuge.R;

import java.util.ArrayList;
import java.util.List;

public class CountDownViewDorsaNia extends FrameLayout {
    public List<TextView> digitViews = new ArrayList<>();
    public List<TextView> unitViews = new ArrayList<>();
    public HLTextView dayText, dayUnitText;
    public HLTextView hourText, hourUnitText;
    public HLTextView minuteText, minuteUnitText;
    public HLTextView secondText, secondUnitText;

    public CountDownViewDorsaNia(@NonNull Context context) {
        super(context);
        initViews();
    }

    public CountDownViewDorsaNia(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CountDownViewDorsaNia(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        // Inflating with attachToRoot false returns the layout's own root, so the lookups below
        // search that tree; addView at the end attaches it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_count_down_pre_marriage, this, false);
        dayText = view.findViewById(R.id.tv_day);
        dayUnitText = view.findViewById(R.id.tv_day_unit);

        hourText = view.findViewById(R.id.tv_hour);
        hourUnitText = view.findViewById(R.id.tv_hour_unit);

        minuteText = view.findViewById(R.id.tv_min);
        minuteUnitText = view.findViewById(R.id.tv_min_unit);

        secondText = view.findViewById(R.id.tv_sec);
        secondUnitText = view.findViewById(R.id.tv_sec_unit);
        addView(view);
    }

    /**
     * Splits milliseconds by repeated modulo and division: 90061000 gives 1 day, 1 h, 1 min, 1 s,
     * shown as "1", "01", "01", "01"; hours, minutes and seconds get a leading zero below 10, days
     * are never padded.
     */
    public void setTime(long time) {
        // 24 * 60 * 60 * 1000 is 86,400,000, which fits in int before being promoted for the long
        // division.
        long d = time / (24 * 60 * 60 * 1000);//天
        long h = (time % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);//小时
        String hour = String.valueOf(h < 10 ? "0" + h : h);
        long m = (time % (60 * 60 * 1000)) / (60 * 1000);//分钟
        String minute = String.valueOf(m < 10 ? "0" + m : m);
        long s = time % (60 * 1000) / 1000;//秒
        String second = String.valueOf(s < 10 ? "0" + s : s);
        hourText.setText(hour);
        minuteText.setText(minute);
        secondText.setText(second);
        dayText.setText(String.valueOf(d));
    }
}
