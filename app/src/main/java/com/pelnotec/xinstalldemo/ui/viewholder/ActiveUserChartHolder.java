package com.pelnotec.xinstalldemo.ui.viewholder;

import android.content.Context;

import com.db.williamchart.view.BarChartView;

/**
 * Draws the chart of active users: random values, since the demo has no report data.
 */
public class ActiveUserChartHolder extends RandomChartHolder {
    public ActiveUserChartHolder(Context context, BarChartView chartView) {
        super(context, chartView);
    }
}
