/*
 * Supplies the rows of a wheel picker from a list of strings. Each new row inflates
 * item_wheel_select_day once and keeps its TextView in a ViewHolder stored as the row's tag, so a
 * recycled row only gets new text.
 */
package com.pelnotec.xinstalldemo.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnotec.xinstalldemo.R;
import com.wx.wheelview.adapter.BaseWheelAdapter;

public class SelectDayWheelAdapter extends BaseWheelAdapter<String> {
    private Context mContext;

    public SelectDayWheelAdapter(Context _context) {
        this.mContext = _context;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so a layout is inflated and a holder
        // attached. Otherwise the tag set here is read back, which keeps the cast valid.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wheel_select_day, null);
            holder.textView = convertView.findViewById(R.id.item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(mList.get(position));
        return convertView;
    }

    static class ViewHolder {
        TextView textView;

    }
}
