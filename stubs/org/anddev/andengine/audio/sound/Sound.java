/* Stand-in for AndEngine's Sound (org.anddev.andengine): a short sound loaded into the SoundPool. */
package org.anddev.andengine.audio.sound;

public class Sound {

	private final SoundManager mSoundManager;
	private final int mSoundID;
	private volatile int mStreamID;

	Sound(SoundManager pSoundManager, int pSoundID) {
		mSoundManager = pSoundManager;
		mSoundID = pSoundID;
	}

	public void play() {
		mStreamID = mSoundManager.getSoundPool().play(mSoundID, 1, 1, 1, 0, 1);
	}

	public void stop() {
		mSoundManager.getSoundPool().stop(mStreamID);
	}
}
