// Stand-in for MPAndroidChart's LineChart: on the plain frame it draws the left axis limit
// lines across the chart in their line colours, then each data set as a line through its entries
// with a circle at each, in the set's colours. Y is scaled to the left axis range and x to the
// entries' x range (a single x stands in the middle). No labels, values, animation or scrolling.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

public class LineChart extends ChartBase<LineData> {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * getResources().getDisplayMetrics().density;
        paint.setStrokeWidth(radius / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = 2 * radius;
        float width = getWidth() - 4 * radius;

        paint.setStyle(Paint.Style.STROKE);
        // Limit lines go under the data lines here, while MPAndroidChart draws them over the data
        // unless told to draw them behind it.
        for (LimitLine line : getAxisLeft().getLimitLines()) {
            float y = toY(line.getLimit());
            paint.setColor(line.getLineColor());
            canvas.drawLine(left, y, left + width, y, paint);
        }

        LineData data = getData();
        if (data == null) return;
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                minX = Math.min(minX, set.getEntryForIndex(i).getX());
                maxX = Math.max(maxX, set.getEntryForIndex(i).getX());
            }
        }
        for (ILineDataSet set : data.getDataSets()) {
            float[] points = new float[2 * set.getEntryCount()];
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                points[2 * i] = maxX > minX ? left + (entry.getX() - minX) / (maxX - minX) * width
                        : left + width / 2;
                points[2 * i + 1] = toY(entry.getY());
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            for (int i = 2; i < points.length; i += 2) {
                canvas.drawLine(points[i - 2], points[i - 1], points[i], points[i + 1], paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            for (int i = 0; i < points.length; i += 2) {
                canvas.drawCircle(points[i], points[i + 1], radius, paint);
            }
        }
    }

    /** The canvas y of a value on the left axis range, inside the circle-radius margins. */
    private float toY(float value) {
        YAxis axis = getAxisLeft();
        // Only the range set through setAxisMinimum and setAxisMaximum is used (0 to 0 when unset,
        // then taken as a span of 1), while MPAndroidChart computes an unset range from the data.
        float yRange = axis.getAxisMaximum() - axis.getAxisMinimum();
        if (yRange <= 0) yRange = 1;
        float height = getHeight() - 4 * radius;
        return getHeight() - 2 * radius - (value - axis.getAxisMinimum()) / yRange * height;
    }
}
