// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), not served: only the members the app calls.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** Axis settings: range, label count, formatter, grid and axis line. */
public abstract class AxisBase extends ComponentBase {
    protected ValueFormatter valueFormatter;
    protected boolean drawAxisLine = true;
    protected boolean drawGridLines = true;
    protected boolean drawLabels = true;
    protected int gridColor = Color.GRAY;
    protected int labelCount = 6;
    protected boolean forceLabels;
    protected float granularity = 1f;
    protected boolean granularityEnabled;
    protected boolean customMin;
    protected boolean customMax;
    protected float axisMinimum;
    protected float axisMaximum;

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** The label for a value, from the formatter when one is set. */
    public String getFormattedLabel(float value) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value);
        }
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }

    public void setDrawAxisLine(boolean value) {
        this.drawAxisLine = value;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawGridLines(boolean value) {
        this.drawGridLines = value;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawLabels(boolean value) {
        this.drawLabels = value;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setGridColor(int color) {
        this.gridColor = color;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setLabelCount(int count) {
        setLabelCount(count, false);
    }

    /** With force, exactly count labels are spread evenly over the range. */
    public void setLabelCount(int count, boolean force) {
        this.labelCount = Math.max(2, Math.min(25, count));
        this.forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
        this.granularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        this.granularityEnabled = enabled;
    }

    public float getGranularity() {
        // The library returns the stored granularity whether or not granularity is enabled; this
        // stub gives 0 when it is disabled.
        return granularityEnabled ? granularity : 0f;
    }

    public void setAxisMinimum(float min) {
        this.customMin = true;
        this.axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        this.customMax = true;
        this.axisMaximum = max;
    }

    /** The range shown: the set bounds, else the data's own. */
    public float[] resolveRange(float dataMin, float dataMax) {
        // Where max is not above min, this stub raises only max, by one; the library widens an
        // empty range both ways and, for a y axis, also adds its top and bottom spacing.
        float min = customMin ? axisMinimum : dataMin;
        float max = customMax ? axisMaximum : dataMax;
        if (max <= min) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }
}
