/*
 * Stand-in for AndEngine's Engine (org.anddev.andengine). An update thread ticks the engine's
 * update handlers and the scene about sixty times a second while the engine runs; touches on the
 * render view are turned into camera units and handed to the scene. It draws nothing.
 */
package org.anddev.andengine.engine;

import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.anddev.andengine.audio.music.MusicManager;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.FontManager;
import org.anddev.andengine.opengl.texture.TextureManager;

public class Engine implements View.OnTouchListener {

	private static final long TICK_MILLIS = 16;

	private final EngineOptions mEngineOptions;
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();
	private final List<IUpdateHandler> mUpdateHandlers = new CopyOnWriteArrayList<IUpdateHandler>();
	private SoundManager mSoundManager;
	private MusicManager mMusicManager;
	private volatile Scene mScene;
	private volatile boolean mRunning;
	private Thread mUpdateThread;

	public Engine(EngineOptions pEngineOptions) {
		mEngineOptions = pEngineOptions;
		if (pEngineOptions.needsSound()) {
			mSoundManager = new SoundManager();
		}
		if (pEngineOptions.needsMusic()) {
			mMusicManager = new MusicManager();
		}
	}

	public Camera getCamera() {
		return mEngineOptions.getCamera();
	}

	public TextureManager getTextureManager() {
		return mTextureManager;
	}

	public FontManager getFontManager() {
		return mFontManager;
	}

	public SoundManager getSoundManager() {
		if (mSoundManager == null) {
			throw new IllegalStateException("To enable the SoundManager, set needsSound in the EngineOptions.");
		}
		return mSoundManager;
	}

	public MusicManager getMusicManager() {
		if (mMusicManager == null) {
			throw new IllegalStateException("To enable the MusicManager, set needsMusic in the EngineOptions.");
		}
		return mMusicManager;
	}

	public void registerUpdateHandler(IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public Scene getScene() {
		return mScene;
	}

	public void setScene(Scene pScene) {
		mScene = pScene;
	}

	public synchronized void start() {
		mRunning = true;
		if (mUpdateThread == null) {
			mUpdateThread = new Thread("UpdateThread") {
				@Override
				public void run() {
					long last = System.nanoTime();
					while (!isInterrupted()) {
						try {
							// Ticks on a fixed 16 ms sleep; AndEngine instead paces updates with
							// the drawing of frames.
							Thread.sleep(TICK_MILLIS);
						} catch (InterruptedException e) {
							return;
						}
						long now = System.nanoTime();
						if (mRunning) {
							onUpdate((now - last) / 1e9f);
						}
						last = now;
					}
				}
			};
			mUpdateThread.setDaemon(true);
			mUpdateThread.start();
		}
	}

	public void stop() {
		mRunning = false;
	}

	public synchronized void interruptUpdateThread() {
		mRunning = false;
		if (mUpdateThread != null) {
			mUpdateThread.interrupt();
		}
	}

	/** One tick: the engine's handlers, then the scene with its entities and child scene. */
	public void onUpdate(float pSecondsElapsed) {
		for (IUpdateHandler handler : mUpdateHandlers) {
			handler.onUpdate(pSecondsElapsed);
		}
		Scene scene = mScene;
		if (scene != null) {
			scene.onUpdate(pSecondsElapsed);
		}
	}

	/**
	 * The render view fills the screen, so a view pixel maps linearly onto the camera. The engine
	 * takes every touch, so that the view keeps receiving the gesture.
	 */
	@Override
	public boolean onTouch(View pView, MotionEvent pEvent) {
		Scene scene = mScene;
		if (scene != null) {
			Camera camera = getCamera();
			float x = pEvent.getX(), y = pEvent.getY();
			if (pView.getWidth() > 0 && pView.getHeight() > 0) {
				x = x * camera.getWidth() / pView.getWidth();
				y = y * camera.getHeight() / pView.getHeight();
			}
			scene.onSceneTouchEvent(new TouchEvent(pEvent.getActionMasked(), camera.getMinX() + x,
					camera.getMinY() + y));
		}
		return true;
	}
}
