// Stand-in for the wheelview library (com.wx.wheelview): the adapter of a WheelView, one row per entry of mList.
package com.wx.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.wx.wheelview.widget.WheelView;

import java.util.List;

public abstract class BaseWheelAdapter<T> extends BaseAdapter {
    /** The entries, set by WheelView.setWheelData. */
    protected List<T> mList;
    private WheelView<T> wheel;

    /** Called by WheelView.setWheelAdapter. */
    public void attach(WheelView<T> wheelView) {
        wheel = wheelView;
    }

    /** Called by WheelView.setWheelData. */
    public void setData(List<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /** Makes or refills the row for position. */
    protected abstract View bindView(int position, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View row = bindView(position, convertView, parent);
        if (wheel != null) {
            wheel.styleRow(position, row);
        }
        return row;
    }
}
