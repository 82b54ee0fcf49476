/*
 * Renders a statistics row as a bar chart with a title. The holder styles its chart once when it
 * is created: touch is off, the x-axis sits at the bottom with no grid, the left y-axis starts at
 * zero with fixed labels, and the right axis and legend are hidden. Each bind rebuilds only the
 * data from the item. Every entry of item.list becomes one bar at its list index, with a height
 * parsed from its num text. An x-axis formatter turns each index back into that entry's month
 * text.
 */
package app.statistics.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;
import number.NumberParser;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.peltebex.haloui.view.HLTextView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.BarChartItem;

import java.util.ArrayList;

public class BarChartAdapter extends ItemViewBinder<BarChartItem, BarChartAdapter.BarChartHolder> {

    public static class BarChartHolder extends RecyclerView.ViewHolder {
        private HLTextView titleView;
        private BarChart chart;

        /**
         * Styling lives here rather than in onBindViewHolder, so it runs once per holder and stays
         * in place when the holder is recycled for another item.
         */
        public BarChartHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            chart = itemView.findViewById(R.id.chart);
            // With touch off, the chart handles no taps or drags, so it shows no highlight and no
            // zoom.
            chart.setTouchEnabled(false);
            chart.setDrawBarShadow(false);
            chart.setDrawValueAboveBar(true);
            chart.getDescription().setEnabled(false);
            // MPAndroidChart stops drawing value labels once more than 60 entries are visible.
            // Short monthly series keep their numbers above the bars.
            chart.setMaxVisibleValueCount(60);
            chart.setPinchZoom(false);
            chart.setDrawGridBackground(false);

            XAxis xAxis = chart.getXAxis();
            xAxis.setTextSize(10f);
            xAxis.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.a939CA8));
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawAxisLine(false);
            xAxis.setDrawGridLines(false);
            // A granularity of 1 keeps x labels on whole numbers. These match the integer bar
            // indices that the formatter casts back into list positions.
            xAxis.setGranularity(1f);

            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setTextSize(10f);
            leftAxis.setDrawAxisLine(false);
            leftAxis.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.a939CA8));
            // The true flag forces exactly six labels, spread evenly from the axis minimum to the
            // maximum.
            leftAxis.setLabelCount(6, true);
            leftAxis.setAxisMinimum(0f);
            leftAxis.setGridColor(Color.parseColor("#E8ECF2"));
            chart.getAxisRight().setEnabled(false);

            Legend l = chart.getLegend();
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l.setDrawInside(false);
            l.setForm(Legend.LegendForm.SQUARE);
            l.setFormSize(9f);
            l.setTextSize(11f);
            l.setXEntrySpace(4f);
            // The legend is configured and then disabled, so the settings above matter only if it
            // is enabled again.
            l.setEnabled(false);
        }

    }

    @NonNull
    @Override
    public BarChartHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_bar_chart, parent, false);
        return new BarChartHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BarChartHolder holder, @NonNull BarChartItem item) {
        holder.titleView.setText(item.title);

        // Example: three entries with num "12", "7.5" and "0" give bars at x 0, 1 and 2 with
        // heights 12, 7.5 and 0.
        ArrayList<BarEntry> barEntries = new ArrayList<>();
        for (int i = 0; i < item.list.size(); i++) {
            float val = NumberParser.parseFloat(item.list.get(i).num);
            barEntries.add(new BarEntry(i, val));
        }

        XAxis xAxis = holder.chart.getXAxis();
        // The label count equals the entry count, so each bar can carry its own month label.
        xAxis.setLabelCount(item.list.size());
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The float axis value is cast to an index into the item captured at bind time.
                // Each bind therefore reads the current item's list.
                return item.list.get((int) value).month;
            }
        });

        // The title doubles as the data set's label. It would only appear in the legend, which is
        // disabled.
        BarDataSet set1 = new BarDataSet(barEntries, item.title);
        set1.setDrawIcons(false);
        set1.setColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a0C8EFF));
        set1.setValueTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.a939CA8));

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        BarData data = new BarData(dataSets);
        // Bars sit one x unit apart, so a width of 0.4 leaves a gap of 0.6 between neighbours.
        data.setBarWidth(0.4f);
        // setData replaces whatever a recycled holder showed before.
        holder.chart.setData(data);
    }
}
