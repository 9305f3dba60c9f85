package com.dorsatro.xiaolian;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.Callable;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.ui.activity.BaseGameActivity;

/** Drives game screens as a player would: touches in camera units, and time passing. */
public final class Touches {

	private Touches() {
	}

	public static void touch(BaseGameActivity activity, int action, float x, float y) {
		// The game's view is the first child of the content frame.
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		Camera camera = activity.getEngine().getCamera();
		// Converts camera units to view pixels. For example, a camera 480 wide and a view 960 wide
		// turn x 100 into 200. A view that is not laid out gets the coordinates unchanged.
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			x = x * view.getWidth() / camera.getWidth();
			y = y * view.getHeight() / camera.getHeight();
		}
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		// Runs what the touch posted to the main looper before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void tap(BaseGameActivity activity, float x, float y) {
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		touch(activity, MotionEvent.ACTION_UP, x, y);
	}

	/** Lets the engine run its modifiers to the end, as if some seconds had passed. */
	public static void settle(BaseGameActivity activity) {
		// A single update of five seconds.
		activity.getEngine().onUpdate(5);
	}

	/**
	 * Places all ten smileys with quick taps, drags the last one to 650,380, then sets the level's
	 * fill just before the last release ends the round, and lets the shown scene settle.
	 */
	public static void playRound(BaseGameActivity game, float fill) throws Exception {
		for (int i = 0; i < 9; i++) {
			// Nine smileys go in two rows: x = 100, 250, 400, 550, 700 at y 150, then the first
			// four x values at y 350. The tenth is placed by the press below.
			tap(game, 100 + 150 * (i % 5), i < 5 ? 150 : 350);
		}
		Thread.sleep(100);
		touch(game, MotionEvent.ACTION_DOWN, 700, 420);
		touch(game, MotionEvent.ACTION_MOVE, 650, 380);
		// Set between the move and the release, because the release ends the round and judges this
		// fill.
		game.getClass().getField("gameScale").setFloat(null, fill);
		touch(game, MotionEvent.ACTION_UP, 700, 420);
		settle(game);
	}

	/** Runs the main looper and waits in real time until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 10 s of real time, polling every 20 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
