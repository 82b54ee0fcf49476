/*
 * Renders a pie chart card: a title, a donut chart whose slices come from the item's list, and a
 * nested label list built from the same list entries. The binder's style picks the layout for each
 * created holder, and the holder constructor fixes the chart's look. Each bind rebuilds the chart
 * data through updatePieChart and refills the nested list. The nested adapter and its Items list
 * live on the holder; they are made on that holder's first bind and reused by every later bind.
 */
package app.statistics.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.MPPointF;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.PieChartItem;
import com.peltebex.halozhuge.statistics.bean.PieLableValueItem;

import java.math.BigDecimal;
import java.util.ArrayList;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.Items;

public class PieChartBinder extends ItemViewBinder<PieChartItem, PieChartBinder.PieChartHolder> {

    /**
     * Only the exact string "hotel" selects the hotel layout; null, which the no-argument
     * constructor leaves, or any other value uses the default layout.
     */
    public String style;

    public PieChartBinder() {
        super();
    }

    public PieChartBinder(String style) {
        this.style = style;
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onBindViewHolder(@NonNull PieChartHolder holder, @NonNull PieChartItem item) {
        PieChartHolder.getTitleView(holder).setText(item.title);
        updatePieChart(item, PieChartHolder.getChart(holder));

        // The adapter field is null only until this holder's first bind, so registration of
        // PieLabelBinder and layout-manager setup happen once per holder.
        if (null == PieChartHolder.getAdapter(holder)) {
            PieChartHolder.setAdapter(holder, new MultiTypeAdapter());
            PieChartHolder.setItems(holder, new Items());
            PieChartHolder.getIndexList(holder).setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext()));
            PieChartHolder.getAdapter(holder).register(PieLableValueItem.class, new PieLabelBinder());
            // The adapter gets the same Items object the holder keeps, so clearing and refilling
            // the holder's items below changes what the adapter shows.
            PieChartHolder.getAdapter(holder).setItems(PieChartHolder.getItems(holder));
            PieChartHolder.getIndexList(holder).setAdapter(PieChartHolder.getAdapter(holder));
        }
        // Clearing before addAll replaces the previous item's labels instead of appending to them.
        PieChartHolder.getItems(holder).clear();
        PieChartHolder.getItems(holder).addAll(item.list);
        PieChartHolder.getAdapter(holder).notifyDataSetChanged();

    }

    @Override
    @NonNull
    public PieChartHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        int layout = "hotel".equals(style) ? R.layout.item_pie_chart_hotel : R.layout.item_pie_chart;
        View root = inflater.inflate(layout, parent, false);
        return new PieChartHolder(root);
    }

    /**
     * 更新饼状图
     */
    public final void updatePieChart(PieChartItem item, PieChart chart) {
        // Builds one PieEntry and one color per list entry in the same order, so the i-th color
        // paints the i-th slice.
        ArrayList<PieEntry> values = new ArrayList<>();
        ArrayList<Integer> colorList = new ArrayList<>();
        for (int i = 0; i < item.list.size(); i++) {
            // percent is parsed through BigDecimal, so a string that isn't a decimal number throws
            // NumberFormatException. Slices are sized by each value's share of the sum; for
            // example, 30 and 70 give 108 and 252 degrees.
            PieEntry newPieEntry = new PieEntry(new BigDecimal(item.list.get(i).percent).floatValue(), item.list.get(i).name);
            values.add(newPieEntry);
            colorList.add(Color.parseColor(item.list.get(i).color));
        }
        // The data set label would appear only in a legend, and the holder disables the legend.
        PieDataSet dataSet = new PieDataSet(values, "Election Results");
        // Values, icons, gaps between slices and the selection shift are all turned off, so slices
        // draw flush and carry no text.
        dataSet.setDrawValues(false);
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(0f);
        dataSet.setIconsOffset(new MPPointF(0, 40));
        dataSet.setSelectionShift(0f);
        dataSet.setColors(colorList);

        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(0f);
        data.setValueTextColor(Color.WHITE);
        data.setDrawValues(false);
        chart.setData(data);
        // Clears any highlight left from earlier data before invalidate redraws the chart with the
        // new set.
        chart.highlightValues(null);
        chart.invalidate();
    }

    public static class PieChartHolder extends RecyclerView.ViewHolder {

        public PieChart chart;
        public RecyclerView indexList;
        public TextView titleView;

        /**
         * Nested label adapter and its backing list, both null until the first bind fills them.
         */
        public MultiTypeAdapter adapter;
        public Items items;

        public PieChartHolder(View itemView) {
            super(itemView);
            chart = itemView.findViewById(R.id.piechart);
            indexList = itemView.findViewById(R.id.rv_index);
            titleView = itemView.findViewById(R.id.tv_title);

            // One-time chart setup: a white hole of radius 23 (a percentage of the chart radius),
            // no transparent ring, no description, no entry labels, a hidden legend and touch
            // disabled. The chart only displays, and the nested list supplies the labels.
            chart.setDrawHoleEnabled(true);
            chart.setHoleColor(Color.WHITE);

            chart.setHoleRadius(23f);
            chart.setTransparentCircleRadius(0f);
            chart.getDescription().setEnabled(false);
            chart.setDrawEntryLabels(false);
            chart.setUsePercentValues(false);

            Legend l = chart.getLegend();
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
            l.setOrientation(Legend.LegendOrientation.VERTICAL);
            l.setDrawInside(false);
            l.setEnabled(false);
            chart.setTouchEnabled(false);
        }

        public static PieChart getChart(PieChartHolder holder) {
            return holder.chart;
        }

        public static RecyclerView getIndexList(PieChartHolder holder) {
            return holder.indexList;
        }

        public static TextView getTitleView(PieChartHolder holder) {
            return holder.titleView;
        }

        public static MultiTypeAdapter getAdapter(PieChartHolder holder) {
            return holder.adapter;
        }

        public static Items getItems(PieChartHolder holder) {
            return holder.items;
        }

        public static void setAdapter(PieChartHolder holder, MultiTypeAdapter adapter) {
            holder.adapter = adapter;
        }

        public static void setItems(PieChartHolder holder, Items items) {
            holder.items = items;
        }
    }
}
