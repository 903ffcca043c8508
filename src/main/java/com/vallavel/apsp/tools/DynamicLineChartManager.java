package com.vallavel.apsp.tools;

import com.github.mikephil.charting.charts.LineChart;

/**
 * Feeds one named, coloured line of sensor readings into a LineChart as they arrive.
 */
public class DynamicLineChartManager {
    private final LineChart chart;

    public DynamicLineChartManager(LineChart chart, String name, int color) {
        this.chart = chart;
        chart.name = name;
        chart.color = color;
        chart.invalidate();
    }

    public void setYAxis(float max, float min, int labelCount) {
        chart.max = max;
        chart.min = min;
        chart.labelCount = labelCount;
        chart.invalidate();
    }

    public void setDescription(String str) {
        chart.description = str;
        chart.invalidate();
    }

    public void setHightLimitLine(float high, String name) {
        chart.limits.put(name, high);
        chart.invalidate();
    }

    public void setLowLimitLine(float low, String name) {
        chart.limits.put(name, low);
        chart.invalidate();
    }

    /** Appends a point at the right end, labelled with xLabel on the x axis. */
    public void addEntry(float value, String xLabel) {
        chart.values.add(value);
        chart.labels.add(xLabel);
        chart.invalidate();
    }

    public void removeAllData() {
        chart.values.clear();
        chart.labels.clear();
        chart.invalidate();
    }
}
