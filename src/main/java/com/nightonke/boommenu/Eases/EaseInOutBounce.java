/*
 * Replaces the Bezier offset with a closed-form bounce ease-in-out, built from one four-arc
 * ease-out used twice: mirrored for the first half and shifted for the second.
 */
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
    public float getOffset(float progress) {
		float start = 0;
	    float change = 1;
	    float duration = 1;
        // Example: progress 0.75 takes the second branch as easeOutBounce(0.5); 0.5 falls in the
        // second arc and gives 0.765625, and 0.765625·0.5 + 0.5 ≈ 0.883.
        return (progress < duration/2) ? easeInBounce(progress*2, 0, change, duration) * .5f + start :
                easeOutBounce(progress*2-duration, 0, change, duration) * .5f + change * .5f + start;
    }

	/**
	 * Ease-in made by mirroring the ease-out: change - out(duration - time).
	 */
	private static float easeInBounce(float time, float start, float change, float duration) {
		// Time 1 gives 1 - out(0) = 1 and time 0 gives 1 - out(1) = 0.
		return change - easeOutBounce(duration-time, 0, change, duration) + start;
	}

	/**
	 * @param time current time
	 * @param start start value
	 * @param change change in value (end value is start + change)
	 * @param duration duration
	 */
	private static float easeOutBounce(float time, float start, float change, float duration) {
		// Ease-out bounce made of four parabolic arcs split at 1/2.75, 2/2.75 and 2.5/2.75. Each
		// arc after the first starts and ends at start + change.
		if ((time /= duration) < (1 / 2.75f)) {
			// With 7.5625 = 2.75², this first arc reaches change at time 1/2.75.
			return change * (7.5625f * time * time) + start;
		} else if (time < (2 / 2.75f)) {
			return change * (7.5625f * (time -= (1.5f / 2.75f)) * time + .75f) + start;
		} else if (time < (2.5 / 2.75)) {
			return change * (7.5625f * (time -= (2.25f / 2.75f)) * time + .9375f) + start;
		} else {
			return change * (7.5625f * (time -= (2.625f / 2.75f)) * time + .984375f) + start;
		}
	}
}
