/*
 * Stand-in for AndEngine's EaseBounceInOut (org.anddev.andengine): the usual bounce easing,
 * bouncing in over the first half and out over the second.
 */
package org.anddev.andengine.util.modifier.ease;

public class EaseBounceInOut implements IEaseFunction {

	private static final EaseBounceInOut INSTANCE = new EaseBounceInOut();

	public static EaseBounceInOut getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(float pPercent) {
		if (pPercent < 0.5f) {
			return (1 - bounceOut(1 - 2 * pPercent)) / 2;
		}
		return (1 + bounceOut(2 * pPercent - 1)) / 2;
	}

	private static float bounceOut(float t) {
		if (t < 1 / 2.75f) {
			return 7.5625f * t * t;
		} else if (t < 2 / 2.75f) {
			t -= 1.5f / 2.75f;
			return 7.5625f * t * t + 0.75f;
		} else if (t < 2.5f / 2.75f) {
			t -= 2.25f / 2.75f;
			return 7.5625f * t * t + 0.9375f;
		}
		t -= 2.625f / 2.75f;
		return 7.5625f * t * t + 0.984375f;
	}
}
