package com.dorsatro.xiaolian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class LevelsTest {

	@Test
	public void eachLevelPassesOnTheFillAndNextLeadsToTheFollowingOne() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		String[] levels = { "", ".lv2", ".lv3", ".lv4", ".lv5", ".lv6", ".lv7", ".lv8", ".lv9", ".lv10" };
		for (int i = 0; i < levels.length; i++) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> level = (Class<? extends Activity>) Class
					.forName("com.dorsatro.xiaolian" + levels[i] + ".ActivityGame");
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(level).setup();
			BaseGameActivity game = (BaseGameActivity) controller.get();
			shadowOf(Looper.getMainLooper()).idle();

			Touches.playRound(game, 300);
			Scene shown = game.getEngine().getScene().getChildScene();
			Sprite background = (Sprite) shown.getLastChild().getChildren().get(0);
			assertEquals("pass_bg.jpg", background.getTextureRegion().getAssetPath());

			Touches.tap(game, 410, 410);
			assertEquals("com.dorsatro.xiaolian" + levels[(i + 1) % levels.length] + ".ActivityGame",
					shadowOf(game).getNextStartedActivity().getComponent().getClassName());
			assertTrue(game.isFinishing());
			Class.forName("com.dorsatro.xiaolian" + levels[i] + ".ThreadBiger").getField("isRun").set(null, false);
			controller.pause().stop().destroy();
		}
	}
}
