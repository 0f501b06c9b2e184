package com.nightonke.boommenu.Eases;

/**
 * Bounce interpolation
 */
@SuppressWarnings("unused")
public class EaseInBounce extends CubicBezier {
    /**
     * Bounce ease-in, computed as 1 - out(1 - progress). Progress 0 gives 0 and progress 1 gives
     * 1. The Bezier points are never read here.
     */
    @Override
    public float a(float progress) {
    	return 1 - b(1 - progress, 0, 1, 1) + 0;
    }

	/**
	 * @param t current time
	 * @param b start value
	 * @param c change in value (end value is b + c)
	 * @param d duration
	 */
	private static float b(float t, float b, float c, float d) {
		// Four parabolic arcs split at 1/2.75, 2/2.75 and 2.5/2.75 of the duration. Each arc after
		// the first starts and ends at b + c.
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
