// Stand-in for the WaveView library's WaveView: keeps the fill progress (0 to 100) it is given.
// No wave animation; it draws no more than a plain filled rectangle from the bottom up to that
// height.
package com.john.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {

    private int progress = 0;
    private final Paint paint = new Paint();

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colour here is fixed and the layout attributes are not read, whereas the library's
        // WaveView takes its wave colours and starting progress from XML attributes.
        paint.setColor(Color.argb(0x88, 0x21, 0x96, 0xF3));
    }

    /** Sets the fill level in percent, clamped to 0..100. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        float top = height - height * progress / 100f;
        canvas.drawRect(0, top, getWidth(), height, paint);
    }
}
