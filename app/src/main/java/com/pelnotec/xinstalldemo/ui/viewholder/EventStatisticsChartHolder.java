package com.pelnotec.xinstalldemo.ui.viewholder;

import android.content.Context;

import com.db.williamchart.view.LineChartView;

/**
 * Draws the chart of event counts: random values, since the demo has no report data.
 */
public class EventStatisticsChartHolder extends RandomChartHolder {
    public EventStatisticsChartHolder(Context context, LineChartView chartView) {
        super(context, chartView);
    }
}
