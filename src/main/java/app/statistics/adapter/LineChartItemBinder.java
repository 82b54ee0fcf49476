/*
 * Renders one ChartItem as a list row containing a line chart with a left and a right y axis, a
 * legend row of toggle chips and an optional horizontal strip of date choices. onBindViewHolder
 * first scans every series to settle each axis's type, unit and value range. It then sets axis
 * bounds and label formatters, builds a data set for each shown series, and wires the selection
 * marker and the date strip. Legend clicks flip the isShow flag stored on the series itself and
 * make the owning adapter rebind, so visibility survives holder reuse. Picking a date writes its
 * value into item.week and reports through itemListener and datetimeListener, which callers set
 * with the chained setters.
 */
package app.statistics.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.haloui.view.HLTextView;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.statistics.bean.ChartDatetimeItem;
import com.peltebex.halozhuge.statistics.bean.ChartItem;
import com.peltebex.halozhuge.statistics.bean.ChartLineItem;
import com.peltebex.halozhuge.view.MyMarkerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;

import me.drakeet.multitype.Items;

import ui.click.DebouncedClickListener;
import library.util.Callback;
import log.Logger;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;
import app.toast.ToastUtil;
import screen.ScreenUtils;

/**
 * 折线图
 */
public class LineChartItemBinder extends ItemViewBinder<ChartItem, LineChartItemBinder.LineChartViewHolder> {

    /**
     * Holds the row's views and applies the chart styling that never changes between items, once
     * per inflated view. The adapter, datetimeBinder and datetimeItems fields stay null until the
     * first bind that has dates, and are then reused for later binds.
     */
    public static class LineChartViewHolder extends RecyclerView.ViewHolder {
        public MultiTypeAdapter adapter;
        public ChartDatetimeAdapter datetimeBinder;
        public Items datetimeItems;
        public HLTextView titleView;
        public LinearLayout rightLegendLayout;
        public LinearLayout leftLegendLayout;
        public LineChart chart;
        public RecyclerView datetimeRecycler;
        public MyMarkerView marker;

        public LineChartViewHolder(@NonNull View itemView) {
            super(itemView);
            chart = itemView.findViewById(R.id.chart);
            datetimeRecycler = itemView.findViewById(R.id.rv_datetime);
            Description description = chart.getDescription();
            description.setEnabled(false);
            // enable touch gestures
            chart.setTouchEnabled(true);
            // A coefficient close to 1 lets the chart keep sliding longer after a fling.
            chart.setDragDecelerationFrictionCoef(0.9f);
            // enable scaling and dragging
            chart.setDragEnabled(true);
            chart.setScaleEnabled(false);
            chart.setDrawGridBackground(false);
            chart.setHighlightPerDragEnabled(true);
            // if disabled, scaling can be done on x- and y-axis separately
            chart.setPinchZoom(true);
            chart.setBackgroundColor(Color.WHITE);

            Legend l = chart.getLegend();
            l.setForm(Legend.LegendForm.CIRCLE);
            l.setTextSize(11f);
            l.setTextColor(Color.LTGRAY);
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            l.setDrawInside(false);
            // The chart's built-in legend is hidden because addLegendItem builds clickable legend
            // chips in the row's own layouts instead.
            l.setEnabled(false);
            XAxis xAxis = chart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextSize(10f);
            xAxis.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.a939CA8));
            xAxis.setDrawGridLines(false);
            xAxis.setDrawAxisLine(false);

            YAxis leftAxis = chart.getAxisLeft();
            // Only a starting default; every bind that uses this axis sets its own minimum and
            // maximum.
            leftAxis.setAxisMinimum(0f);
            leftAxis.setTextSize(10f);
            leftAxis.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.a939CA8));
            leftAxis.setDrawGridLines(false);
            leftAxis.setGridColor(ContextCompat.getColor(itemView.getContext(), R.color.E8ECF2));
            leftAxis.setGranularityEnabled(true);
            // Forcing exactly six labels spreads them evenly from minimum to maximum, so the
            // bounds chosen at bind time decide the label values; for example, 0 to 5 gives 0, 1,
            // 2, 3, 4 and 5.
            leftAxis.setLabelCount(6, true);
            leftAxis.setDrawAxisLine(false);

            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setAxisMinimum(0f);
            rightAxis.setTextSize(10f);
            rightAxis.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.a939CA8));
            rightAxis.setGridColor(ContextCompat.getColor(itemView.getContext(), R.color.E8ECF2));
            rightAxis.setDrawGridLines(false);
            rightAxis.setGranularityEnabled(true);
            rightAxis.setLabelCount(6, true);
            rightAxis.setDrawAxisLine(false);
            // 100 matches the percent scale and is only a default that binding overrides.
            rightAxis.setAxisMaximum(100f);

            titleView = itemView.findViewById(R.id.tv_title);
            rightLegendLayout = itemView.findViewById(R.id.ll_index);
            leftLegendLayout = itemView.findViewById(R.id.ll_index_2);
            marker = new MyMarkerView(itemView.getContext());
            // The marker needs the chart so it can keep itself inside the chart's bounds when
            // drawn near an edge.
            marker.setChartView(chart);  // For bounds control
            chart.setMarker(marker);
        }
    }

    /**
     * Receives the chart item together with the date entry the user just picked in the date strip.
     */
    public interface DatetimeSelectListener {
        void onDatetimeSelected(ChartItem chartItem, ChartDatetimeItem datetimeItem);
    }

    /**
     * Called with the whole chart item after a date is picked, after item.week has been updated.
     */
    public Callback<ChartItem> itemListener;
    public DatetimeSelectListener datetimeListener;

    @NonNull
    @Override
    public LineChartViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_report_line_chart, viewGroup, false);
        return new LineChartViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull LineChartViewHolder holder, @NonNull ChartItem item) {
        // Minimums start at -1, which means "no value seen yet"; the first rounded-down value
        // replaces it. Maximums start at 0.
        float maxLeft = 0;
        float minLeft = -1;
        float maxRight = 0;
        float minRight = -1;
        //设置数据
        LineData data = new LineData();

        data.setValueTextColor(Color.WHITE);
        data.setValueTextSize(9f);
        //清除数据
        data.clearValues();

        // Holders are reused, so legend chips from the previous item must be removed or they would
        // pile up.
        holder.rightLegendLayout.removeAllViews();
        holder.leftLegendLayout.removeAllViews();
        holder.titleView.setText(item.title);

        // With tips, the title gets link styling and a click handler; without them, any styling
        // left by the previously bound item is cleared.
        if (!TextUtils.isEmpty(item.tips)) {
            TextLinkHelper.bindLinkClick(holder.itemView.getContext(), holder.titleView, item.title, item.tips);
        } else {
            TextLinkHelper.clearTextStyle(holder.titleView);
        }

        YAxis leftAxis = holder.chart.getAxisLeft();
        YAxis rightAxis = holder.chart.getAxisRight();
        XAxis xAxis = holder.chart.getXAxis();

        // Twelve x labels by default. The label string goes through BigDecimal, so "7.9" gives 7,
        // and a non-numeric string throws NumberFormatException.
        int leftSize = 12;
        if (!TextUtils.isEmpty(item.label)) {
            leftSize = new BigDecimal(item.label).intValue();
        }

        // With label_force "1", exactly leftSize labels are forced; otherwise leftSize is only an
        // upper guide for the chart.
        xAxis.setLabelCount(leftSize, "1".equals(item.label_force));

        xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                Logger.log("getFormattedValue", value + "");
                int index = (int) value;
                // X labels always come from the first series. Entries use their point index as x,
                // so a value of 3.0 shows the title of the fourth point; out-of-range indexes give
                // an empty label.
                if (index < 0 || index >= item.list.get(0).list.size()) {
                    return "";
                }
                Logger.log("getFormattedValue", item.list.get(0).list.get(index).title + "");
                return item.list.get(0).list.get(index).title;
            }
        });

        // Keeps the first and last x labels inside the chart instead of letting them be cut off at
        // the edges.
        xAxis.setAvoidFirstLastClipping(true);

        // Both axes start disabled; each one is turned on only if some series is assigned to it.
        leftAxis.setEnabled(false);
        rightAxis.setEnabled(false);

        // A default-locale percent format parses "45%" into 0.45, a fraction rather than 45.
        NumberFormat format = NumberFormat.getPercentInstance();

        String leftType = "";
        String rightType = "";

        String leftUnit = "";
        String rightUnit = "";

        boolean isFloatLeft = false;
        boolean isFloatRight = false;
        boolean isWrapLeft = false;
        boolean isWrapRight = false;

        // First pass: works out each side's type, unit and range. Any series whose direct is not
        // "left" counts as right. If two series on one side disagree on type, a toast is shown and
        // the bind returns before any data is set, after the legend layouts have already been
        // cleared.
        for (int i = 0; i < item.list.size(); i++) {
            String percentStr = "";
            if ("left".equals(item.list.get(i).direct)) {
                if (TextUtils.isEmpty(leftType)) {
                    leftType = item.list.get(i).type;
                    leftUnit = item.list.get(i).y_unit;
                } else {
                    if (!leftType.equals(item.list.get(i).type)) {
                        ToastUtil.show("统计图数据格式错误-1");
                        return;
                    }
                }

                // These flags are overwritten by each series on this side, so the values from the
                // last such series decide how the axis is formatted.
                isFloatLeft = "1".equals(item.list.get(i).is_float);
                isWrapLeft = "1".equals(item.list.get(i).is_wrap);

                // Wrap mode fits the range tightly to the data: the maximum is rounded up and the
                // minimum rounded down to two decimals, so "12.341" gives max 12.35 and min 12.34.
                // A percent string is first replaced by its parsed fraction, so "45%" is scanned
                // as 0.45.
                if (isWrapLeft) {
                    for (int j = 0; j < item.list.get(i).list.size(); j++) {
                        percentStr = item.list.get(i).list.get(j).value;

                        if (percentStr.contains("%")) {
                            try {
                                percentStr = format.parse(percentStr) + "";
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        maxLeft = Math.max(maxLeft, (new BigDecimal(percentStr).setScale(2, BigDecimal.ROUND_UP).floatValue()));
                        float min = new BigDecimal(percentStr).setScale(2, BigDecimal.ROUND_DOWN).floatValue();
                        // The first value sets the minimum; later values can only lower it.
                        minLeft = minLeft != -1 ? Math.min(minLeft, min) : min;
                        Logger.log("min_max", item.title + ":" + minLeft + "-" + maxLeft);
                    }
                } else {
                    // Each non-wrapped series restarts the range at 0 to 5 before its points are
                    // scanned.
                    minLeft = 0;
                    maxLeft = 5;
                    for (int j = 0; j < item.list.get(i).list.size(); j++) {
                        percentStr = item.list.get(i).list.get(j).value;
                        Logger.log("percentStr(1)", percentStr);
                        try {
                            if (percentStr.contains("%")) {
                                try {
                                    Number percentNumber = (format.parse(percentStr));
                                    float percentValue = new BigDecimal(percentNumber.doubleValue()).floatValue();
                                    // Percent points raise the maximum by the fraction times 10/9,
                                    // truncated to an int; for example, "45%" gives 0.45, then
                                    // 0.5, then 0, so values this small leave the maximum at 5.
                                    maxLeft = Math.max(maxLeft, (int) (10 * percentValue / 9));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Rounds the value up to the next multiple of interval; value 23
                                // with interval 10 gives 2.3, then 3, then 30. A zero interval or
                                // a quotient with no exact decimal form, such as 10/3, throws; the
                                // outer catch then skips that point for the maximum.
                                maxLeft = Math.max(maxLeft, new BigDecimal(percentStr).divide(new BigDecimal(item.list.get(i).interval)).setScale(0, BigDecimal.ROUND_UP)
                                        .multiply(new BigDecimal(item.list.get(i).interval)).intValue());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }


            } else {
                // Same rules as the left side, applied to every series not marked "left".
                if (TextUtils.isEmpty(rightType)) {
                    rightType = item.list.get(i).type;
                    rightUnit = item.list.get(i).y_unit;
                } else {
                    if (!rightType.equals(item.list.get(i).type)) {
                        ToastUtil.show("统计图数据格式错误-2");
                        return;
                    }
                }
                isFloatRight = "1".equals(item.list.get(i).is_float);
                isWrapRight = "1".equals(item.list.get(i).is_wrap);
                if (isWrapRight) {
                    for (int j = 0; j < item.list.get(i).list.size(); j++) {
                        percentStr = item.list.get(i).list.get(j).value;

                        if (percentStr.contains("%")) {
                            try {
                                percentStr = format.parse(percentStr) + "";
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        maxRight = Math.max(maxRight, (new BigDecimal(percentStr).setScale(2, BigDecimal.ROUND_UP).floatValue()));
                        float min = new BigDecimal(percentStr).setScale(2, BigDecimal.ROUND_DOWN).floatValue();
                        minRight = minRight != -1 ? Math.min(minRight, min) : min;
                    }
                } else {
                    minRight = 0;
                    maxRight = 5;
                    for (int j = 0; j < item.list.get(i).list.size(); j++) {
                        percentStr = item.list.get(i).list.get(j).value;
                        Logger.log("percentStr(2)", percentStr);
                        try {
                            if (percentStr.contains("%")) {
                                try {
                                    Number percentNumber = (format.parse(percentStr));
                                    float percentValue = new BigDecimal(percentNumber.doubleValue()).floatValue();
                                    maxRight = Math.max(maxRight, (int) (10 * percentValue / 9));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                maxRight = Math.max(maxRight, new BigDecimal(percentStr).divide(new BigDecimal(item.list.get(i).interval)).setScale(0, BigDecimal.ROUND_UP)
                                        .multiply(new BigDecimal(item.list.get(i).interval)).intValue());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        // Second pass: sets up the left axis only if some series uses it. Type "num" gets a
        // computed range; any other type is treated as a percent axis.
        if (!TextUtils.isEmpty(leftType)) {
            leftAxis.setEnabled(true);
            if ("num".equals(leftType)) {
                float max = maxLeft, min = minLeft;
                // A flat range is widened so the axis still has height: 0 becomes 0 to 5, a value
                // below 1 becomes 0 to 1, and 7 becomes 5 to 10.
                if (max == min) {
                    if (max == 0) {
                        max = 5;
                        min = 0;
                    } else if (max < 1) {
                        min = 0;
                        max = 1;
                    } else {
                        min = min - 2;
                        max = max + 3;
                    }
                }
                // Whole-number axes span at least 5, so the six forced labels step by whole
                // numbers; for example, 10 to 12 becomes 10 to 15, labelled 10 through 15.
                if (!isFloatLeft) {
                    if (max - min <= 5) {
                        max = min + 5;
                    }
                } else {
                    // Small decimal spans are snapped up to 0.05, 0.1 or 0.5, so the six labels
                    // step by 0.01, 0.02 or 0.1. For example, 1.20 to 1.23 has a span of 0.03 and
                    // becomes 1.20 to 1.25. Spans above 0.5 are kept as they are.
                    BigDecimal subtract = new BigDecimal(max).subtract(new BigDecimal(min));
                    float bet = subtract.setScale(2, RoundingMode.HALF_UP).floatValue();
                    Log.e("bet", bet + "|" + max + "|" + min);
                    if (bet <= 0.05f) {
                        max = min + 0.05f;
                    } else if (bet <= 0.1f) {
                        max = min + 0.1f;
                    } else if (bet <= 0.5f) {
                        max = min + 0.5f;
                    }
                }

                leftAxis.setAxisMaximum(max);
                leftAxis.setAxisMinimum(min);
                // The widened maximum is written back so the value captured for the selection
                // listener matches the axis.
                maxLeft = max;
                boolean finalIsFloat = isFloatLeft;
                String finalLeftUnit = leftUnit;
                // Labels are rounded half up to two decimals on decimal axes or to whole numbers
                // otherwise, and the unit is appended when present; 4.5 on a whole-number axis
                // with unit "kg" shows "5kg".
                leftAxis.setValueFormatter(new com.github.mikephil.charting.formatter.ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        return new BigDecimal(value).setScale(finalIsFloat ? 2 : 0, BigDecimal.ROUND_HALF_UP).toString()
                                + (TextUtils.isEmpty(finalLeftUnit) ? "" : finalLeftUnit);
                    }
                });
            } else {
                // The percent axis runs from 0 to 100 unless 90% of the scanned maximum is above
                // 100. Labels drop their decimals and add "%". Points are plotted as 0–100 values
                // further down, so 45% sits at 45.
                leftAxis.setAxisMaximum(maxLeft * 9 / 10 > 100 ? maxLeft : 100);
                leftAxis.setAxisMinimum(0);
                leftAxis.setValueFormatter(new com.github.mikephil.charting.formatter.ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        return ((int) value) + "%";
                    }
                });
            }
        }
        // Mirrors the left axis setup, using the right side's type, range, float flag and unit.
        if (!TextUtils.isEmpty(rightType)) {
            rightAxis.setEnabled(true);
            if ("num".equals(rightType)) {
                float max = maxRight, min = minRight;
                if (max == min) {
                    if (max == 0) {
                        max = 5;
                        min = 0;
                    } else if (max < 1) {
                        min = 0;
                        max = 1;
                    } else {
                        min = min - 2;
                        max = max + 3;
                    }
                }
                if (!isFloatRight) {
                    if (max - min <= 5) {
                        max = min + 5;
                    }
                } else {
                    BigDecimal subtract = new BigDecimal(max).subtract(new BigDecimal(min));
                    float bet = subtract.setScale(2, RoundingMode.HALF_UP).floatValue();
                    if (bet <= 0.05f) {
                        max = min + 0.05f;
                    } else if (bet <= 0.1f) {
                        max = min + 0.1f;
                    } else if (bet <= 0.5f) {
                        max = min + 0.5f;
                    }
                }

                rightAxis.setAxisMaximum(max);
                rightAxis.setAxisMinimum(min);
                maxRight = max;
                boolean finalIsFloat = isFloatRight;
                String finalRightUnit = rightUnit;
                rightAxis.setValueFormatter(new com.github.mikephil.charting.formatter.ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {

                        return new BigDecimal(value).setScale(finalIsFloat ? 2 : 0, BigDecimal.ROUND_HALF_UP).toString()
                                + (TextUtils.isEmpty(finalRightUnit) ? "" : finalRightUnit);
                    }
                });
            } else {
                rightAxis.setAxisMaximum(maxRight * 9 / 10 > 100 ? maxRight : 100);
                rightAxis.setAxisMinimum(0);
                rightAxis.setValueFormatter(new com.github.mikephil.charting.formatter.ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value) {
                        return ((int) value) + "%";
                    }
                });
            }

        }


        // index_gravity "right" chooses the right legend layout; any other value chooses the left
        // one.
        LinearLayout legendLayout = item.index_gravity.equals("right") ? holder.rightLegendLayout : holder.leftLegendLayout;

        // Both legend layouts are hidden, and the chosen one is shown only when there is more than
        // one series. A single series still gets a chip, but in a hidden layout.
        holder.rightLegendLayout.setVisibility(View.GONE);
        holder.leftLegendLayout.setVisibility(View.GONE);

        if (item.list.size() != 1) {
            legendLayout.setVisibility(View.VISIBLE);
        }

        // Builds a data set only for series whose isShow is true, but adds a legend chip for every
        // series so hidden ones can be switched back on.
        for (int i = 0; i < item.list.size(); i++) {
            if (item.list.get(i).isShow) {
                ArrayList<Entry> yVals = new ArrayList<>();
                // Color.parseColor throws IllegalArgumentException for a malformed color string,
                // which would end the bind here.
                int color = Color.parseColor(item.list.get(i).color);
                for (int j = 0; j < item.list.get(i).list.size(); j++) {
                    String percentStr = item.list.get(i).list.get(j).value;
                    Logger.log("percentStr(3)", percentStr);
                    try {
                        float value;
                        // Percent points are scaled to 0–100 to match the percent axis: "45%"
                        // gives 0.45 and then 45.0. A point that fails to parse is skipped; later
                        // points keep x = j, so they stay aligned with the x labels.
                        if (percentStr.contains("%")) {
                            Number percentNumber = (format.parse(percentStr));
                            BigDecimal decimal = new BigDecimal(percentNumber.doubleValue());
                            value = decimal.floatValue() * 100;
                        } else {
                            BigDecimal decimal = new BigDecimal(percentStr);
                            value = decimal.floatValue();
                        }

                        // A drawable is loaded and its 1dp stroke set to the series color for each
                        // point, then attached to the entry; icons are turned off for the set
                        // below.
                        Drawable drawable = ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.shape_chart_ring_red);
                        GradientDrawable wrappedDrawable = (GradientDrawable) drawable;
                        wrappedDrawable.setStroke(ScreenUtils.dp2px(holder.itemView.getContext(), 1), color);
                        yVals.add(new Entry(j, value, wrappedDrawable));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Log.e("yVals", yVals + "|" + maxLeft);
                LineDataSet set;
                String label = "DataSet " + i;
                set = new LineDataSet(yVals, label);
                // Uses the same rule as the first pass: only "left" goes to the left axis, so each
                // line is drawn against the range computed for its side.
                set.setAxisDependency("left".equals(item.list.get(i).direct) ? YAxis.AxisDependency.LEFT : YAxis.AxisDependency.RIGHT);
                set.setColor(color);
                set.setCircleColor(Color.parseColor(item.list.get(i).color));
                set.setLineWidth(3f);
                set.setCircleRadius(1.5f);
                set.setFillColor(color);
                // The fill is drawn only when is_full is "1", at alpha 25 out of 255.
                set.setFillAlpha(25);
                set.setHighLightColor(color);
                set.setDrawCircleHole(false);
                set.setDrawCircles(true);
                set.setDrawIcons(false);
                set.setDrawFilled("1".equals(item.list.get(i).is_full));
                set.setDrawValues(false);
                data.addDataSet(set);
            }
            addLegendItem(holder, holder.itemView.getContext(), item.list.get(i).color, item.list.get(i).title, legendLayout, item.list.get(i), item.list.get(i).isShow);
        }

        holder.chart.setData(data);
        float finalMaxLeft = maxLeft;
        float finalMaxRight = maxRight;
        holder.chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                if (e == null)
                    return;

                // Hiding a series through the legend clears the marker, so it is put back on the
                // next selection.
                if (holder.chart.getMarker() == null) {
                    holder.chart.setMarker(holder.marker);
                }

                Logger.log("onValueSelected", h.getAxis());
                Logger.log("onValueSelected", holder.chart.getLineData().getDataSetForEntry(e).getAxisDependency());
                Logger.log("onValueSelected", finalMaxLeft);
                Logger.log("onValueSelected", finalMaxRight);
                // A highlight on the right axis takes its marker text from the second series, when
                // there is one; otherwise it uses the first series. In both cases the highlighted
                // x, cast to int, indexes that series' points for the title.
                if (h.getAxis().toString().contains("RIGHT") && item.list.size() > 1) {
                    holder.marker.bindValuesWithFormat(e, h,
                            item.list.get(1).list.get((int) h.getX()).title,
                            item.list.get(1).title,
                            item.list.get(1).unit,
                            item.list.get(1).color,
                            item.list.get(1).value_format);
                } else {
                    holder.marker.bindValuesWithFormat(e, h,
                            item.list.get(0).list.get((int) h.getX()).title,
                            item.list.get(0).title,
                            item.list.get(0).unit,
                            item.list.get(0).color,
                            item.list.get(0).value_format);
                }
            }

            @Override
            public void onNothingSelected() {
                Logger.print("onValueSelected");
            }
        });

        // Makes the chart recompute its range and redraw after the new data and axis settings.
        holder.chart.notifyDataSetChanged();

        // Without dates, the strip is hidden and none of its adapter state is touched.
        if (item.list_datetime == null) {
            holder.datetimeRecycler.setVisibility(View.GONE);
        } else {
            holder.datetimeRecycler.setVisibility(View.VISIBLE);
            // Sets up the adapter, item list and horizontal layout once per holder; later binds
            // only swap the contents of the shared Items list.
            if (holder.adapter == null) {
                holder.adapter = new MultiTypeAdapter();
                holder.datetimeItems = new Items();
                holder.datetimeRecycler.setLayoutManager(new HLLinearLayoutManager(holder.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
                holder.adapter.register(ChartDatetimeItem.class, holder.datetimeBinder = new ChartDatetimeAdapter());
                holder.adapter.setItems(holder.datetimeItems);
                holder.datetimeRecycler.setAdapter(holder.adapter);
            }
            // The adapter keeps a reference to this same list, so it is cleared and refilled in
            // place rather than replaced.
            holder.datetimeItems.clear();
            holder.datetimeItems.addAll(item.list_datetime);
            holder.adapter.notifyDataSetChanged();

            // The listener is replaced on every bind so that it acts on the item currently bound
            // to this holder.
            holder.datetimeBinder.setListener(new Callback<ChartDatetimeItem>() {
                @Override
                @SuppressLint("NotifyDataSetChanged")
                public void onResult(ChartDatetimeItem data) {
                    // Keeps a single selection: every date is cleared before the picked one is
                    // marked.
                    Iterator<ChartDatetimeItem> it = item.list_datetime.iterator();
                    while (it.hasNext()) {
                        ChartDatetimeItem v = it.next();
                        v.is_selected = false;
                    }

                    data.is_selected = true;

                    // The picked date's value is stored on the item so listeners can use it, for
                    // example to reload the chart for that period.
                    item.week = data.value;

                    holder.adapter.notifyDataSetChanged();

                    if (itemListener != null) {
                        itemListener.onResult(item);
                    }

                    if (datetimeListener != null) {
                        datetimeListener.onDatetimeSelected(item, data);
                    }
                }
            });
        }

    }

    /**
     * Builds one legend chip, a colored dot followed by the series name, and adds it to the given
     * layout. Hidden series get a grey dot and grey text. A click flips isShow on the series and
     * rebinds every row through the owning adapter, and that rebind rebuilds the chips and data
     * sets.
     */
    public final void addLegendItem(LineChartViewHolder holder, Context context, String color, String name, LinearLayout layout, ChartLineItem listItem, boolean isShow) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setGravity(Gravity.CENTER_VERTICAL);
        TextView textView = new TextView(context);
        CircleImageView imageView = new CircleImageView(context);
        item.addView(imageView);
        item.addView(textView);
        // The views are added first because addView gives them LinearLayout.LayoutParams; before
        // that, getLayoutParams would return null and the cast below would fail.
        imageView.getLayoutParams().width = (int) context.getResources().getDimension(com.peltebex.app.R.dimen.dp_8);
        imageView.getLayoutParams().height = (int) context.getResources().getDimension(com.peltebex.app.R.dimen.dp_8);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.leftMargin = (int) context.getResources().getDimension(com.peltebex.app.R.dimen.dp_10);
        params.rightMargin = (int) context.getResources().getDimension(com.peltebex.app.R.dimen.dp_6);

        ColorDrawable colorDrawable = new ColorDrawable();

        // A hidden series shows a grey dot instead of its own color.
        colorDrawable.setColor(Color.parseColor(isShow ? color : "#939CA8"));//保存的16进制颜色，可以直接使用
        imageView.setImageDrawable(colorDrawable);

        // getDimension already returns pixels, so the size is set in pixel units to avoid scaling
        // it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(com.peltebex.app.R.dimen.dp_13));
        textView.setTextColor(ContextCompat.getColor(context, isShow ? R.color.a373C42 : R.color.a939CA8));
        textView.setText(name);
        layout.addView(item);

        item.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // When a series is hidden, the marker is cleared so it cannot keep showing a value
                // from a line that is no longer drawn.
                listItem.isShow = !listItem.isShow;
                if (!listItem.isShow) {
                    holder.chart.setMarker(null);
                }
                // Rebinds every row of the owning adapter, which rebuilds this chart from the
                // updated isShow flags.
                getAdapter().notifyDataSetChanged();
            }
        });

    }

    /**
     * Returns the binder so it can be configured in a chained call when it is registered.
     */
    public LineChartItemBinder setItemListener(Callback<ChartItem> itemListener) {
        this.itemListener = itemListener;
        return this;
    }

    /**
     * Returns the binder for chaining, like setItemListener.
     */
    public LineChartItemBinder setDatetimeListener(DatetimeSelectListener datetimeListener) {
        this.datetimeListener = datetimeListener;
        return this;
    }
}
