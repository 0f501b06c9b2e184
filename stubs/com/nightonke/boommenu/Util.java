// Stand-in for BoomMenu's utility singleton Util: converts dp
// to pixels and derives a highlight colour from a button colour.
package com.nightonke.boommenu;

import android.content.res.Resources;
import android.graphics.Color;

public final class Util {

    private static final Util INSTANCE = new Util();

    private Util() {
    }

    /** Returns the shared instance. */
    public static Util getInstance() {
        return INSTANCE;
    }

    /** Converts a length in dp to whole pixels with the device density, rounding to nearest. */
    public int dp2px(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Returns the highlight (pressed) colour for a button colour: each RGB channel darkened to
     * 90%, alpha kept.
     */
    public int getPressedColor(int color) {
        return Color.argb(Color.alpha(color),
                (int) (Color.red(color) * 0.9f),
                (int) (Color.green(color) * 0.9f),
                (int) (Color.blue(color) * 0.9f));
    }
}
