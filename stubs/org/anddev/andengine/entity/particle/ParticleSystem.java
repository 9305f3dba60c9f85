/*
 * Stand-in for AndEngine's ParticleSystem (org.anddev.andengine). Particles are only drawn, which
 * this stand-in does not do, so switching their spawning has nothing to change.
 */
package org.anddev.andengine.entity.particle;

public class ParticleSystem {

	public void setParticlesSpawnEnabled(boolean pParticlesSpawnEnabled) {
	}
}
