// Stand-in for BoomMenu's BoomMenuButton: keeps the item colours and texts and the listener its
// builder gives it, opens ("booms") and closes with real open/closed state, and reports the chosen
// item to its listener. No animation; it draws no more than a plain placeholder (a circle when
// closed, one coloured cell per item when open), so the item drawables and the button, boom,
// place, shadow, duration and dim settings are accepted and not kept.
package com.nightonke.boommenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nightonke.boommenu.Types.BoomType;
import com.nightonke.boommenu.Types.ButtonType;
import com.nightonke.boommenu.Types.DimType;
import com.nightonke.boommenu.Types.PlaceType;

public class BoomMenuButton extends View {

    /** Listener told which item was chosen. */
    public interface OnSubButtonClickListener {
        void onClick(int index);
    }

    /** Builder: collects the settings and applies them with init(button). */
    public static class Builder {
        private int[][] colors = new int[0][];
        private String[] texts = new String[0];
        private OnSubButtonClickListener listener;

        public Builder() {
        }

        /**
         * Items: one drawable, one colour pair ({highlight, default}) and one text per item. The
         * three arrays must have the same length.
         */
        public Builder subButtons(Drawable[] drawables, int[][] colors, String[] texts) {
            if (drawables.length != colors.length || drawables.length != texts.length) {
                throw new IllegalArgumentException("drawables, colors and texts differ in length");
            }
            this.colors = colors.clone();
            this.texts = texts.clone();
            return this;
        }

        public Builder button(ButtonType buttonType) {
            return this;
        }

        public Builder boom(BoomType boomType) {
            return this;
        }

        public Builder place(PlaceType placeType) {
            return this;
        }

        /** Shadow offsets of the sub-buttons, in pixels. */
        public Builder subButtonsShadow(int shadowOffsetX, int shadowOffsetY) {
            return this;
        }

        /** Open/close animation duration in milliseconds. */
        public Builder duration(int duration) {
            return this;
        }

        public Builder dim(DimType dimType) {
            return this;
        }

        public Builder onSubButtonClick(OnSubButtonClickListener listener) {
            this.listener = listener;
            return this;
        }

        /** Applies the kept settings to the button; the menu is left closed. */
        public void init(BoomMenuButton button) {
            button.colors = colors;
            button.texts = texts;
            button.listener = listener;
            button.open = false;
            button.invalidate();
        }
    }

    private int[][] colors = new int[0][];
    private String[] texts = new String[0];
    private OnSubButtonClickListener listener;
    private boolean open = false;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    /** Opens (booms) the menu. Does nothing when it is already open or has no items. */
    public void boom() {
        if (open || texts.length == 0) {
            return;
        }
        open = true;
        invalidate();
    }

    /** Whether the menu is open. */
    public boolean isOpen() {
        return open;
    }

    /** Closes the menu (as the back key does). Does nothing when it is closed. */
    public void dismiss() {
        close();
    }

    /** Closes the menu at once. Does nothing when it is closed. */
    public void close() {
        if (!open) {
            return;
        }
        open = false;
        invalidate();
    }

    /** A click on the closed button opens the menu. */
    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (!open) {
            boom();
            return true;
        }
        return handled;
    }

    /**
     * Tapping the closed button opens the menu. While it is open, the width is split into one cell
     * per item: tapping a cell closes the menu and reports that item's index to the listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (open) {
                chooseItemAt(event.getX());
            } else {
                performClick();
            }
        }
        return true;
    }

    private void chooseItemAt(float x) {
        int count = texts.length;
        int width = getWidth();
        int index = -1;
        if (count > 0 && width > 0 && x >= 0 && x < width) {
            index = (int) (x * count / width);
        }
        close();
        if (index >= 0 && listener != null) {
            listener.onClick(index);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        int count = texts.length;
        if (open && count > 0) {
            float cell = (float) width / count;
            for (int i = 0; i < count; i++) {
                paint.setColor(colors[i].length > 1 ? colors[i][1] : Color.GRAY);
                canvas.drawRect(i * cell, 0, (i + 1) * cell, height, paint);
            }
        } else {
            paint.setColor(count > 0 && colors[0].length > 1 ? colors[0][1] : Color.GRAY);
            canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        }
    }
}
