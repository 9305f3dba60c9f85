/* Stand-in for AndEngine's ParticleSystem (org.anddev.andengine); nothing is drawn, so only its spawn switch is kept. */
package org.anddev.andengine.entity.particle;

import org.anddev.andengine.entity.Entity;

public class ParticleSystem extends Entity {

	private volatile boolean mParticlesSpawnEnabled = true;

	public void setParticlesSpawnEnabled(boolean pParticlesSpawnEnabled) {
		mParticlesSpawnEnabled = pParticlesSpawnEnabled;
	}
}
