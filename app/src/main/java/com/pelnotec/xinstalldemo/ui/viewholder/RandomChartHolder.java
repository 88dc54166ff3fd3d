package com.pelnotec.xinstalldemo.ui.viewholder;

import android.content.Context;

import com.db.williamchart.data.Scale;
import com.db.williamchart.view.AxisChartView;

import java.util.LinkedHashMap;
import java.util.Random;

/**
 * Draws a report chart: random values, since the demo has no report data.
 */
public class RandomChartHolder {
    private Context context;
    private AxisChartView chartView;
    private final LinkedHashMap<String, Float> data = new LinkedHashMap<>();
    private final Random random = new Random();

    public RandomChartHolder(Context context, AxisChartView chartView) {
        this.context = context;
        this.chartView = chartView;
    }

    /**
     * Shows count points labelled 1 to count, each a random value from 0 up to range, on a scale
     * from 0 to range.
     */
    public void setChartData(int count, float range) {
        for (int i = 1; i <= count; i++) {
            data.put(String.valueOf(i), random.nextFloat() * range);
        }
        chartView.setScale(new Scale(0f, range));
        chartView.animate(data);
    }

    public void clearData() {
        data.clear();
    }
}
