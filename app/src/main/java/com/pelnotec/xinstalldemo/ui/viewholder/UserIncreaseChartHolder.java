package com.pelnotec.xinstalldemo.ui.viewholder;

import android.content.Context;

import com.db.williamchart.view.LineChartView;

/**
 * Draws the chart of new users: random values, since the demo has no report data.
 */
public class UserIncreaseChartHolder extends RandomChartHolder {
    public UserIncreaseChartHolder(Context context, LineChartView chartView) {
        super(context, chartView);
    }
}
