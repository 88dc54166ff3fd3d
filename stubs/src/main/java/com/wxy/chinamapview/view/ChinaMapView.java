// Stand-in for the chinamapview library (com.wxy.chinamapview): a plain renderer that draws one coloured block per province, in a grid.
package com.wxy.chinamapview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.wxy.chinamapview.model.ChinaMapModel;
import com.wxy.chinamapview.model.ProvinceModel;

import java.util.List;

/**
 * Draws the model's provinces as a grid of six columns, each block filled with its colour and
 * labelled in white or black by its brightness, and repaints only when notifyDataChanged
 * invalidates. A lifted touch maps its point back to a grid cell and reports that province. A down
 * touch tells the parent and the listener, from enableDrag, whether the parent may intercept.
 */
public class ChinaMapView extends View {

    public interface onProvinceClickLisener {
        void onSelectProvince(ProvinceModel provinceModel);
    }

    /** Told on each touch whether the parent may take over the gesture (true when dragging is off). */
    public interface onPromiseParentTouchListener {
        void onPromiseTouch(boolean isPromise);
    }

    private static final int COLUMNS = 6;
    private final ChinaMapModel chinaMapModel = new ChinaMapModel();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean enableDrag = true;
    private onProvinceClickLisener provinceClickListener;
    private onPromiseParentTouchListener promiseParentTouchListener;

    public ChinaMapView(Context context) {
        super(context);
    }

    public ChinaMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChinaMapModel getChinaMapModel() {
        return chinaMapModel;
    }

    /** The block map does not zoom; the limit is accepted and unused. */
    public void setScaleMax(int scaleMax) {
    }

    /** The block map does not zoom; the limit is accepted and unused. */
    public void setScaleMin(int scaleMin) {
    }

    public void setEnableDrag(boolean enableDrag) {
        this.enableDrag = enableDrag;
    }

    public void setOnProvinceClickLisener(onProvinceClickLisener listener) {
        provinceClickListener = listener;
    }

    public void setOnPromiseParentTouchListener(onPromiseParentTouchListener listener) {
        promiseParentTouchListener = listener;
    }

    /** Redraws with the model's current colours. */
    public void notifyDataChanged() {
        invalidate();
    }

    private int rows() {
        return (chinaMapModel.getProvinces().size() + COLUMNS - 1) / COLUMNS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<ProvinceModel> provinces = chinaMapModel.getProvinces();
        float w = getWidth() / (float) COLUMNS;
        float h = getHeight() / (float) rows();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.min(w, h) / 4);
        for (int i = 0; i < provinces.size(); i++) {
            ProvinceModel province = provinces.get(i);
            float left = (i % COLUMNS) * w;
            float top = (i / COLUMNS) * h;
            paint.setColor(province.getColor());
            canvas.drawRect(left + 1, top + 1, left + w - 1, top + h - 1, paint);
            boolean dark = Color.red(province.getColor()) + Color.green(province.getColor()) + Color.blue(province.getColor()) < 384;
            paint.setColor(dark ? Color.WHITE : Color.BLACK);
            canvas.drawText(province.getName(), left + w / 2, top + h / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(enableDrag);
            }
            if (promiseParentTouchListener != null) {
                promiseParentTouchListener.onPromiseTouch(!enableDrag);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            int column = (int) (event.getX() * COLUMNS / getWidth());
            int row = (int) (event.getY() * rows() / getHeight());
            int index = row * COLUMNS + column;
            List<ProvinceModel> provinces = chinaMapModel.getProvinces();
            if (column >= 0 && column < COLUMNS && index >= 0 && index < provinces.size() && provinceClickListener != null) {
                provinceClickListener.onSelectProvince(provinces.get(index));
            }
        }
        return true;
    }
}
