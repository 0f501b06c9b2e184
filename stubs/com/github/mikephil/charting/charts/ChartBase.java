// Part of the MPAndroidChart stand-in (not a library class): what LineChart and BarChart share. It
// keeps the data and axes it is given, and draws a plain frame (on a grey background when
// setDrawGridBackground(true)) that LineChart draws its lines on. There is no animation,
// touch handling, scrolling or value drawing, so the description and the interaction and visible
// range settings are accepted and not kept.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

abstract class ChartBase<T> extends View {

    private T data;
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground = false;
    private final Paint paint = new Paint();

    ChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the data shown; the caller invalidates to redraw. */
    public void setData(T data) {
        this.data = data;
    }

    /** The data last given to setData, or null. */
    public T getData() {
        return data;
    }

    public void setDescription(Description description) {
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    /** The widest x range shown at once; the rest is reached by dragging. */
    public void setVisibleXRangeMaximum(float maxXRange) {
    }

    /** Scrolls so that the view's left edge is at x. */
    public void moveViewToX(float x) {
    }

    /** No animation here: the chart is simply redrawn. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    /** No animation here: the chart is simply redrawn. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // MPAndroidChart fills only the content area inside the axis offsets, while this stub
        // fills the whole view.
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
        // This frame is always drawn here, whereas MPAndroidChart draws a chart border only after
        // setDrawBorders(true).
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
    }
}
