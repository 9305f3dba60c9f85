package com.dorsatro.xiaolian;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.ui.activity.BaseGameActivity;

/** Touches a game screen's render view at a point given in camera units, as a finger would. */
public final class Touches {

	private Touches() {
	}

	public static void touch(BaseGameActivity activity, int action, float x, float y) {
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		Camera camera = activity.getEngine().getCamera();
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			x = x * view.getWidth() / camera.getWidth();
			y = y * view.getHeight() / camera.getHeight();
		}
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void tap(BaseGameActivity activity, float x, float y) {
		touch(activity, MotionEvent.ACTION_DOWN, x, y);
		touch(activity, MotionEvent.ACTION_UP, x, y);
	}
}
