// Part of the MPAndroidChart stand-in (not a library class): what LineChart and BarChart share. It
// keeps the data, axes, legend, description and interaction settings it is given so they can be
// read back, and draws no more than a plain placeholder frame. There is no animation, touch
// handling or value drawing.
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
    private Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground = false;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom = false;
    private boolean highlightPerTapEnabled = true;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float lowestVisibleX = 0f;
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
        this.description = description;
    }

    public Description getDescription() {
        return description;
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

    public boolean isDrawGridBackgroundEnabled() {
        return drawGridBackground;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return pinchZoom;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return highlightPerTapEnabled;
    }

    /** The widest x range shown at once; the rest is reached by dragging. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
    }

    public float getVisibleXRangeMaximum() {
        return visibleXRangeMaximum;
    }

    /** Scrolls so that the view's left edge is at x. */
    public void moveViewToX(float x) {
        lowestVisibleX = x;
        invalidate();
    }

    /** The x last given to moveViewToX (0 before). */
    public float getLowestVisibleX() {
        return lowestVisibleX;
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
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth() - 1, getHeight() - 1, paint);
    }
}
