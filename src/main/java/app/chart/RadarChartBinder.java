/*
 * Fills a six-axis radar chart and the six label views around it from a list of label/value items.
 * It reorders the items so each one lands on the axis next to its label view, styles the web and
 * axes, then builds one filled data set from the parsed values. Items with tips get an info icon
 * and a debounced click that opens a description dialog. Items without tips have the icon and
 * listener cleared.
 */
package app.chart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.statistics.bean.StatisticsLabelValueItem;

import java.util.ArrayList;
import java.util.List;

import ui.click.DebouncedClickListener;
import number.NumberParser;

public class RadarChartBinder {


    /**
     * Expects the container to hold the chart and six label views tv_y_1 to tv_y_6, and the list
     * to have at least six items; with fewer, list.get throws. Items past index 5 are ignored.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public static void bindRadarChart(final ViewGroup container, List<StatisticsLabelValueItem> list) {
        FrameLayout llChart = container.findViewById(R.id.ll_chart);
        RadarChart mRadarChart = container.findViewById(R.id.chart);
        TextView textView1 = container.findViewById(R.id.tv_y_1);
        TextView textView2 = container.findViewById(R.id.tv_y_2);
        TextView textView3 = container.findViewById(R.id.tv_y_3);
        TextView textView4 = container.findViewById(R.id.tv_y_4);
        TextView textView5 = container.findViewById(R.id.tv_y_5);
        TextView textView6 = container.findViewById(R.id.tv_y_6);
        List<TextView> views = new ArrayList<>();
        List<StatisticsLabelValueItem> listRealValue = new ArrayList<>();
        views.add(textView1);
        views.add(textView2);
        views.add(textView3);
        views.add(textView4);
        views.add(textView5);
        views.add(textView6);
        // reorder the items to match the label positions around the radar
        listRealValue.add(list.get(0));
        listRealValue.add(list.get(2));
        listRealValue.add(list.get(4));
        listRealValue.add(list.get(5));
        listRealValue.add(list.get(3));
        listRealValue.add(list.get(1));


        mRadarChart.getDescription().setEnabled(false);
        mRadarChart.setWebLineWidth(1f);
        mRadarChart.setWebColor(Color.LTGRAY);
        mRadarChart.setWebLineWidthInner(1f);
        mRadarChart.setWebColorInner(Color.LTGRAY);
        mRadarChart.setWebAlpha(100);
        mRadarChart.setTouchEnabled(false);
        mRadarChart.animateXY(1400, 1400, Easing.EaseInOutQuad);

        XAxis xAxis = mRadarChart.getXAxis();
        // Axis label text is blanked because the titles are drawn by the TextViews instead.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "";
            }
        });
        xAxis.setTextColor(Color.WHITE);
        YAxis yAxis = mRadarChart.getYAxis();
        yAxis.setLabelCount(4, true);
        yAxis.setTextSize(0);
        // Values are plotted on a fixed 0 to 10 scale, so a value of 5 reaches half the radius
        // whatever the other values are.
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisMaximum(10f);
        yAxis.setDrawLabels(false);
        mRadarChart.getXAxis().setEnabled(true);
        mRadarChart.getYAxis().setEnabled(false);

        Legend l = mRadarChart.getLegend();
        l.setEnabled(false);

        ArrayList<RadarEntry> entries1 = new ArrayList<>();

        // Index i pairs the i-th reordered item with the i-th label view and the i-th axis entry,
        // so views and listRealValue must both hold six.
        for (int i = 0; i < listRealValue.size(); i++) {
            StatisticsLabelValueItem item = listRealValue.get(i);
            float value = NumberParser.parseFloat(item.value);
            entries1.add(new RadarEntry(value));
            views.get(i).setText(item.title);
            if (item.tips != null) {
                Drawable drawable = container.getContext().getResources().getDrawable(R.drawable.index_ico_explain);
                // 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, (int) (drawable.getMinimumWidth() - container.getResources().getDimension(com.peltebex.app.R.dimen.dp_1)), (int) (drawable.getMinimumHeight() - container.getResources().getDimension(com.peltebex.app.R.dimen.dp_1)));
                views.get(i).setCompoundDrawables(null, null, drawable, null);
                views.get(i).setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // The container's context is cast to Activity, so binding from a
                        // non-Activity context throws ClassCastException on click.
                        DetailDialogFactory.createWeightingDescDialog((Activity) container.getContext(), item.tips).show();
                    }
                });
            } else {
                // Clearing the icon and listener stops an earlier bind of the same container from
                // leaving a stale tip on this label.
                views.get(i).setCompoundDrawables(null, null, null, null);
                views.get(i).setOnClickListener(null);
            }

        }


        RadarDataSet set1 = new RadarDataSet(entries1, "Last Week");
        set1.setColor(Color.WHITE);
        set1.setFillColor(Color.parseColor("#00EBFF"));
        set1.setDrawFilled(true);
        // A fill alpha of 102 out of 255 gives the fill roughly 40% opacity.
        set1.setFillAlpha(102);
        set1.setLineWidth(2f);

        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        sets.add(set1);

        RadarData data = new RadarData(sets);
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);

        mRadarChart.setData(data);
        mRadarChart.invalidate();
    }


}
