/*
 * Stand-in for AndEngine's AnimatedSprite (org.anddev.andengine): a sprite whose tiled region
 * steps to its next tile every frame duration once animate is called.
 */
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AnimatedSprite extends Sprite {

	private volatile long mFrameDurationMillis;
	private float mAnimationSeconds;
	private volatile int mCurrentTileIndex;

	public AnimatedSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion);
	}

	public AnimatedSprite(float pX, float pY, float pWidth, float pHeight,
			TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion);
	}

	@Override
	public TiledTextureRegion getTextureRegion() {
		return (TiledTextureRegion) super.getTextureRegion();
	}

	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}

	public void animate(long pFrameDurationEach) {
		mFrameDurationMillis = pFrameDurationEach;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		long frame = mFrameDurationMillis;
		if (frame > 0) {
			mAnimationSeconds += pSecondsElapsed;
			mCurrentTileIndex = (int) (mAnimationSeconds * 1000 / frame) % getTextureRegion().getTileCount();
		}
		super.onUpdate(pSecondsElapsed);
	}
}
