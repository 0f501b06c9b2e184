// Stand-in for the DiscreteSeekBar library's DiscreteSeekBar: a seek bar of whole values from min
// to max that reports every change of its value to its listener (fromUser=false for setProgress,
// setMin and setMax; true for touch drags). It draws no more than a plain track, scrubber and
// thumb.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class DiscreteSeekBar extends View {

    /** Told about value changes and about the start and end of a touch drag. */
    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private int min = 0;
    private int max = 100;
    private int progress = 0;
    private int thumbColor = Color.DKGRAY;
    private int thumbPressedColor = Color.DKGRAY;
    private int trackColor = Color.LTGRAY;
    private int scrubberColor = Color.DKGRAY;
    private boolean tracking = false;
    private OnProgressChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        // The layout attributes are not read, so the bar starts at 0 to 100 with value 0 whatever
        // the XML sets, whereas the library's bar takes its range, value and colours from its XML
        // attributes.
        super(context, attrs);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    /** Sets the lowest value; max is raised to it if needed and the value is clamped. */
    public void setMin(int min) {
        this.min = min;
        if (max < min) {
            max = min;
        }
        changeProgress(progress, false);
        invalidate();
    }

    /** Sets the highest value; min is lowered to it if needed and the value is clamped. */
    public void setMax(int max) {
        this.max = max;
        if (min > max) {
            min = max;
        }
        changeProgress(progress, false);
        invalidate();
    }

    /** Sets the value, clamped to [min, max]; the listener hears of it if it changed. */
    public void setProgress(int progress) {
        changeProgress(progress, false);
    }

    public int getProgress() {
        return progress;
    }

    /** Colours of the thumb at rest and while pressed. */
    public void setThumbColor(int color, int pressedColor) {
        thumbColor = color;
        thumbPressedColor = pressedColor;
        invalidate();
    }

    public void setTrackColor(int color) {
        trackColor = color;
        invalidate();
    }

    public void setScrubberColor(int color) {
        scrubberColor = color;
        invalidate();
    }

    private void changeProgress(int value, boolean fromUser) {
        int clamped = Math.max(min, Math.min(max, value));
        if (clamped == progress) {
            return;
        }
        progress = clamped;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                changeProgress(valueAt(event.getX()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    changeProgress(valueAt(event.getX()), true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        changeProgress(valueAt(event.getX()), true);
                    }
                    tracking = false;
                    invalidate();
                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** The value under an x position: the usable width maps linearly onto [min, max]. */
    private int valueAt(float x) {
        int usable = getWidth() - getPaddingLeft() - getPaddingRight();
        if (usable <= 0) {
            return progress;
        }
        float fraction = (x - getPaddingLeft()) / usable;
        fraction = Math.max(0f, Math.min(1f, fraction));
        return min + Math.round(fraction * (max - min));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int left = getPaddingLeft();
        int usable = getWidth() - left - getPaddingRight();
        if (usable <= 0 || getHeight() == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float fraction = max == min ? 0f : (float) (progress - min) / (max - min);
        float thumbX = left + fraction * usable;
        paint.setStrokeWidth(Math.max(2f, getHeight() / 10f));
        paint.setColor(trackColor);
        canvas.drawLine(left, centerY, left + usable, centerY, paint);
        paint.setColor(scrubberColor);
        canvas.drawLine(left, centerY, thumbX, centerY, paint);
        paint.setColor(tracking ? thumbPressedColor : thumbColor);
        canvas.drawCircle(thumbX, centerY, getHeight() / 4f, paint);
    }
}
