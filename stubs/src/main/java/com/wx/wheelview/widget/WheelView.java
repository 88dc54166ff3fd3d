// Stand-in for the wheelview library (com.wx.wheelview): a vertical list of wheelSize rows that holds one selected entry and reports it.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;
import java.util.WeakHashMap;

/**
 * Keeps the selected index in selection and changes it only through setSelection, which a row tap
 * also calls when clickToPosition is on; scrolling by hand never changes it. The adapter's getView
 * passes each row to styleRow, which recolours, bolds and zooms the texts of the selected row.
 * onMeasure sizes the list to wheelSize times the height of the first row, and dispatchDraw draws
 * the Holo lines around the selected row when that row is on screen.
 */
public class WheelView<T> extends ListView {

    /** Holo draws a line above and below the selected row. */
    public enum Skin { None, Holo }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    /** Colours and text emphasis of the rows; the selected row gets the selected* values. */
    public static class WheelViewStyle {
        public int backgroundColor = Color.TRANSPARENT;
        public int textColor = Color.GRAY;
        public int selectedTextColor = Color.BLACK;
        public int holoBorderColor = Color.LTGRAY;
        public int holoBorderWidth = 3;
        public boolean selectedTextBold;
        public float selectedTextZoom = 1f;
    }

    private BaseWheelAdapter<T> wheelAdapter;
    private int wheelSize = 3;
    private int selection = -1;
    private boolean clickToPosition;
    private Skin skin = Skin.None;
    private WheelViewStyle style = new WheelViewStyle();
    private OnWheelItemSelectedListener<T> listener;
    private final Paint borderPaint = new Paint();
    /** Each row text's own size, before the selected zoom. */
    private final WeakHashMap<TextView, Float> baseTextSizes = new WeakHashMap<>();

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setVerticalScrollBarEnabled(false);
        setDivider(null);
        setOnItemClickListener((parent, view, position, id) -> {
            if (clickToPosition) {
                setSelection(position);
            }
        });
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        wheelAdapter = adapter;
        adapter.attach(this);
        setAdapter(adapter);
    }

    public void setWheelData(List<T> data) {
        wheelAdapter.setData(data);
    }

    /** Number of rows the wheel is tall. */
    public void setWheelSize(int size) {
        wheelSize = size;
        requestLayout();
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    /** Whether a tap on a row selects it. */
    public void setClickToPosition(boolean clickToPosition) {
        this.clickToPosition = clickToPosition;
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        setBackgroundColor(style.backgroundColor);
        invalidateViews();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    /** Selects the entry at position, scrolls it to the middle and reports it. */
    @Override
    public void setSelection(int position) {
        selection = position;
        super.setSelection(Math.max(0, position - wheelSize / 2));
        invalidateViews();
        if (listener != null && wheelAdapter != null && position >= 0 && position < wheelAdapter.getCount()) {
            listener.onItemSelected(position, wheelAdapter.getItem(position));
        }
    }

    /** Called by the adapter for each row it hands out: colours the row's texts as selected or not. */
    public void styleRow(int position, View row) {
        boolean selected = position == selection;
        if (row instanceof TextView) {
            TextView text = (TextView) row;
            Float base = baseTextSizes.get(text);
            if (base == null) {
                base = text.getTextSize();
                baseTextSizes.put(text, base);
            }
            text.setTextColor(selected ? style.selectedTextColor : style.textColor);
            text.setTypeface(selected && style.selectedTextBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? base * style.selectedTextZoom : base);
        } else if (row instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) row;
            for (int i = 0; i < group.getChildCount(); i++) {
                styleRow(position, group.getChildAt(i));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (wheelAdapter != null && wheelAdapter.getCount() > 0 && wheelSize > 0) {
            View row = wheelAdapter.getView(0, null, this);
            row.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = row.getMeasuredHeight() * wheelSize + getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View row = getChildAt(selection - getFirstVisiblePosition());
        if (skin == Skin.Holo && selection >= 0 && row != null) {
            borderPaint.setColor(style.holoBorderColor);
            borderPaint.setStrokeWidth(style.holoBorderWidth);
            canvas.drawLine(0, row.getTop(), getWidth(), row.getTop(), borderPaint);
            canvas.drawLine(0, row.getBottom(), getWidth(), row.getBottom(), borderPaint);
        }
    }
}
