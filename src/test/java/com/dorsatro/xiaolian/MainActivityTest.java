/*
 * Stores a login in the xbl_user preferences, opens MainActivity, and checks that the stored wb_id
 * reaches StaticClass.userinfo. It also checks that four taps on the menu each start their screen,
 * and that one scene entity moves right over real time while keeping y at 100.
 */
package com.dorsatro.xiaolian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dorsatro.xiaolian.user.StaticClass;
import com.dorsatro.xiaolian.weibo.WBAuthActivity;

import java.time.Duration;

import org.anddev.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static String opened(MainActivity menu, float x, float y) {
		Touches.tap(menu, x, y);
		// Each call takes one entry off the started-activity queue, so every check sees only the
		// activity its own tap started.
		return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void buttonsOpenTheirScreensAndTheStoredLoginIsRead() throws Exception {
		// Written before setup so the menu can read them while it is created; commit writes
		// synchronously.
		RuntimeEnvironment.getApplication().getSharedPreferences("xbl_user", Context.MODE_PRIVATE).edit()
				.putBoolean("login", true).putString("wb_id", "7").putString("wb_name", "小红").commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity menu = controller.get();
		assertEquals("7", StaticClass.userinfo.getID());

		assertEquals(ActivityGame.class.getName(), opened(menu, 235, 650));
		assertEquals(ActivitySet.class.getName(), opened(menu, 95, 640));
		assertEquals(ActivityHelp.class.getName(), opened(menu, 375, 640));
		assertEquals(WBAuthActivity.class.getName(), opened(menu, 440, 490));

		// the boom sound plays two seconds after loading
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

		final Entity cloud = menu.getEngine().getScene().getLastChild().getChildren().get(4);
		final float start = cloud.getX();
		// Polls for up to ten real seconds until the entity at child index 4 has moved more than 2
		// units right.
		Touches.waitFor(() -> cloud.getX() > start + 2);
		assertEquals(100, cloud.getY(), 0);
		controller.pause().stop().destroy();
	}
}
