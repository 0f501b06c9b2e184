// Stand-in for MPAndroidChart's CandleEntry: one candle at x. Of the candle values only the high
// is kept, since that is all the app reads (the low, open and close are accepted for the usual
// candle shape and not kept).
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {

    private final float high;

    public CandleEntry(float x, float shadowHigh, float shadowLow, float open, float close) {
        super(x, (shadowHigh + shadowLow) / 2f);
        this.high = shadowHigh;
    }

    public float getHigh() {
        return high;
    }
}
