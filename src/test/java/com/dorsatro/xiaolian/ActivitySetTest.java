/*
 * Checks ActivitySet's card buttons, music toggle and back button under Robolectric. buy taps a
 * buy text and expects an IPAActivity to start. It then builds that activity from the captured
 * intent, so the purchase runs and the shop finishes. PaidForTests decides whether the order is
 * paid. The After method resets it and both card flags because they are static and would otherwise
 * carry into later tests.
 */
package com.dorsatro.xiaolian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import com.dorsatro.xiaolian.mm.IPAActivity;
import com.dorsatro.xiaolian.user.StaticClass;

import mm.purchase.PaidForTests;

import org.anddev.andengine.entity.Entity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivitySetTest {

	@After
	public void reset() {
		PaidForTests.answerPaid(false);
		StaticClass.isXLCard = false;
		StaticClass.isJSCard = false;
	}

	/**
	 * y picks the row while x stays at 360: 170 orders the smiley card (Card "0") and 300 orders
	 * the slow-down card ("1").
	 */
	private static void buy(ActivitySet set, float y) {
		Touches.tap(set, 360, y);
		Intent started = shadowOf(set).getNextStartedActivity();
		assertEquals(IPAActivity.class.getName(), started.getComponent().getClassName());
		IPAActivity shop = Robolectric.buildActivity(IPAActivity.class, started).setup().get();
		assertTrue(shop.isFinishing());
	}

	@Test
	public void eachBuyTextOrdersItsCardAndUnpaidSetsNothing() {
		ActivitySet set = Robolectric.buildActivity(ActivitySet.class).setup().get();
		buy(set, 170);
		assertEquals("0", ActivitySet.Card);
		buy(set, 300);
		assertEquals("1", ActivitySet.Card);
		assertFalse(StaticClass.isXLCard);
		assertFalse(StaticClass.isJSCard);
		// Unpaid orders leave both flags false, and the latest toast is the failure message.
		assertEquals("抱歉！购买失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPaidOrderSetsTheMatchingCard() {
		PaidForTests.answerPaid(true);
		ActivitySet set = Robolectric.buildActivity(ActivitySet.class).setup().get();
		buy(set, 300);
		// A paid order sets only its own flag and does not clear the other, so after both
		// purchases both flags are true.
		assertTrue(StaticClass.isJSCard);
		assertFalse(StaticClass.isXLCard);
		buy(set, 170);
		assertTrue(StaticClass.isXLCard);
	}

	@Test
	public void musicSpriteSwapsAndBackCloses() {
		ActivitySet set = Robolectric.buildActivity(ActivitySet.class).setup().get();
		List<Entity> layer = set.getEngine().getScene().getLastChild().getChildren();
		// The music-on and music-off sprites are the last two children of the last layer; each tap
		// at 295,65 swaps which one is visible.
		Entity musicOn = layer.get(layer.size() - 2), musicOff = layer.get(layer.size() - 1);
		assertTrue(musicOn.isVisible() && !musicOff.isVisible());
		Touches.tap(set, 295, 65);
		assertTrue(!musicOn.isVisible() && musicOff.isVisible());
		Touches.tap(set, 295, 65);
		assertTrue(musicOn.isVisible() && !musicOff.isVisible());
		Touches.tap(set, 295, 65);
		assertTrue(!musicOn.isVisible() && musicOff.isVisible());

		// 430,90 is the back button, and tapping it finishes settings.
		Touches.tap(set, 430, 90);
		assertTrue(set.isFinishing());
	}
}
