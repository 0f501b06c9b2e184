package com.nightonke.boommenu.Eases;

/**
 * Bounce interpolation
 */
@SuppressWarnings("unused")
public class EaseInOutBounce extends CubicBezier {
    /**
     * Bounce ease-in-out. The first half is the ease-in squeezed into [0, 0.5] and the second half
     * is the ease-out shifted into [0.5, 1]. Progress 0.5 gives exactly 0.5.
     */
    @Override
    public float a(float progress) {
		float b = 0;
	    float c = 1;
	    float d = 1;
        return (progress < d/2) ? b(progress*2, 0, c, d) * .5f + b :
                c(progress*2-d, 0, c, d) * .5f + c * .5f + b;
    }

	/**
	 * Ease-in made by mirroring the ease-out: c - out(d - t).
	 */
	private static float b(float t, float b, float c, float d) {
		return c - c(d-t, 0, c, d) + b;
	}

	/**
	 * @param t current time
	 * @param b start value
	 * @param c change in value (end value is b + c)
	 * @param d duration
	 */
	private static float c(float t, float b, float c, float d) {
		// Ease-out bounce made of four parabolic arcs split at 1/2.75, 2/2.75 and 2.5/2.75. Each
		// arc after the first starts and ends at b + c.
		if ((t /= d) < (1 / 2.75f)) {
			return c * (7.5625f * t * t) + b;
		} else if (t < (2 / 2.75f)) {
			return c * (7.5625f * (t -= (1.5f / 2.75f)) * t + .75f) + b;
		} else if (t < (2.5 / 2.75)) {
			return c * (7.5625f * (t -= (2.25f / 2.75f)) * t + .9375f) + b;
		} else {
			return c * (7.5625f * (t -= (2.625f / 2.75f)) * t + .984375f) + b;
		}
	}
}
