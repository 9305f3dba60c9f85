/* Stand-in for AndEngine's IEaseFunction (org.anddev.andengine): maps time percent to value percent. */
package org.anddev.andengine.util.modifier.ease;

public interface IEaseFunction {

	/**
	 * AndEngine passes elapsed seconds and duration instead.
	 */
	float getPercentage(float pPercent);
}
