/* Stand-in for AndEngine's ParallelEntityModifier (org.anddev.andengine): runs modifiers together. */
package org.anddev.andengine.entity.modifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.anddev.andengine.entity.Entity;

public class ParallelEntityModifier extends EntityModifier {

	private final List<EntityModifier> mRunning;

	public ParallelEntityModifier(EntityModifier... pEntityModifiers) {
		// The duration here stays zero and is never used, while AndEngine's is the longest
		// child's.
		super(0, 0, 0, null);
		mRunning = new ArrayList<EntityModifier>(Arrays.asList(pEntityModifiers));
	}

	@Override
	public boolean onUpdate(float pSecondsElapsed, Entity pEntity) {
		for (int i = mRunning.size() - 1; i >= 0; i--) {
			if (mRunning.get(i).onUpdate(pSecondsElapsed, pEntity)) {
				mRunning.remove(i);
			}
		}
		return mRunning.isEmpty();
	}

	@Override
	protected void onSetValue(Entity pEntity, float pValue) {
	}
}
