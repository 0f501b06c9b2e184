/*
 * Replaces the Bezier offset with a closed-form bounce ease-in, made by running a four-arc bounce
 * ease-out backwards.
 */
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
    public float getOffset(float progress) {
    	return 1 - easeOutBounce(1 - progress, 0, 1, 1) + 0;
    }

	/**
	 * @param time current time
	 * @param start start value
	 * @param change change in value (end value is start + change)
	 * @param duration duration
	 */
	private static float easeOutBounce(float time, float start, float change, float duration) {
		// Four parabolic arcs split at 1/2.75, 2/2.75 and 2.5/2.75 of the duration. Each arc after
		// the first starts and ends at start + change.
		if ((time /= duration) < (1 / 2.75f)) {
			// 7.5625 equals 2.75², so at time 1/2.75 this first arc reaches exactly change.
			return change * (7.5625f * time * time) + start;
		} else if (time < (2 / 2.75f)) {
			// This arc bottoms out at 0.75 when time reaches 1.5/2.75.
			return change * (7.5625f * (time -= (1.5f / 2.75f)) * time + .75f) + start;
		} else if (time < (2.5 / 2.75)) {
			return change * (7.5625f * (time -= (2.25f / 2.75f)) * time + .9375f) + start;
		} else {
			// At time 1: 1 - 2.625/2.75 = 0.125/2.75, which squared and times 7.5625 is 0.015625,
			// and adding 0.984375 gives exactly 1.
			return change * (7.5625f * (time -= (2.625f / 2.75f)) * time + .984375f) + start;
		}
	}
}
