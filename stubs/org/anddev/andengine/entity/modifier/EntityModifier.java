/*
 * Stand-in for AndEngine's entity modifiers (org.anddev.andengine): a value of an entity moved
 * from one figure to another over a duration, eased if an ease function is given.
 */
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public abstract class EntityModifier {

	private final float mDuration, mFrom, mTo;
	private final IEaseFunction mEaseFunction;
	private float mSecondsElapsed;

	protected EntityModifier(float pDuration, float pFrom, float pTo, IEaseFunction pEaseFunction) {
		mDuration = pDuration;
		mFrom = pFrom;
		mTo = pTo;
		mEaseFunction = pEaseFunction;
	}

	/** Advances the modifier and applies its value; true once the duration is over. */
	public boolean onUpdate(float pSecondsElapsed, Entity pEntity) {
		mSecondsElapsed = Math.min(mDuration, mSecondsElapsed + pSecondsElapsed);
		float percent = mDuration <= 0 ? 1 : mSecondsElapsed / mDuration;
		if (mEaseFunction != null) {
			percent = mEaseFunction.getPercentage(percent);
		}
		onSetValue(pEntity, mFrom + (mTo - mFrom) * percent);
		return mSecondsElapsed >= mDuration;
	}

	protected abstract void onSetValue(Entity pEntity, float pValue);
}
