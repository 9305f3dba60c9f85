/* Stand-in for AndEngine's CircleParticleEmitter (org.anddev.andengine); the game only declares fields of it. */
package org.anddev.andengine.entity.particle.emitter;

public class CircleParticleEmitter {
}
