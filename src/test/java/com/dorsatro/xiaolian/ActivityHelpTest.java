/*
 * Builds ActivityHelp under Robolectric and checks that the last layer of its scene starts with
 * the 480×800 help background at the origin. It also checks that a press on the back area at
 * 410,740 closes the screen only on release, not on the down event.
 */
package com.dorsatro.xiaolian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityHelpTest {

	@Test
	public void sceneIsBuiltFromTheAssetsAndBackClosesHelp() {
		ActivityHelp help = Robolectric.buildActivity(ActivityHelp.class).setup().get();
		Sprite background = (Sprite) help.getEngine().getScene().getLastChild().getChildren().get(0);
		assertEquals("set/help_bg.jpg", background.getTextureRegion().getAssetPath());
		assertEquals(480, background.getWidth(), 0);
		assertEquals(800, background.getHeight(), 0);
		assertEquals(0, background.getX(), 0);
		assertEquals(0, background.getY(), 0);

		Touches.touch(help, android.view.MotionEvent.ACTION_DOWN, 410, 740);
		assertFalse(help.isFinishing());
		Touches.touch(help, android.view.MotionEvent.ACTION_UP, 410, 740);
		assertTrue(help.isFinishing());
	}
}
