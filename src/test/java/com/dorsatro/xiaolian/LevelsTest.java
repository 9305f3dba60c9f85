/*
 * Plays each of the ten levels' ActivityGame under Robolectric, loading every level class by name
 * from the LEVELS suffixes and reading its public fields by reflection. The first test plays a
 * round at fill 300 on each level. It checks the pass screen and the score text, checks that the
 * next button starts the following level, and waits until the level's threads have ended. The
 * second test runs from the second level on. It halts every star thread, places one star on the
 * first smiley, and expects one engine update to flip only that star's isXBack.
 */
package com.dorsatro.xiaolian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class LevelsTest {

	/**
	 * Suffix added to com.dorsatro.xiaolian for each level index; index 0 adds nothing, and index
	 * 2 gives com.dorsatro.xiaolian.lv3.ActivityGame.
	 */
	private static final String[] LEVELS = { "", ".lv2", ".lv3", ".lv4", ".lv5", ".lv6", ".lv7", ".lv8", ".lv9", ".lv10" };

	@Before
	public void setUp() {
		// Gives every MediaPlayer data source the same media info, a 1000 ms duration with no
		// preparation delay, so the games' sounds can be set up under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/**
	 * Throws ClassNotFoundException when the level lacks that class, and an index exception
	 * outside 0 to 9.
	 */
	private static Class<?> levelClass(int level, String name) throws Exception {
		return Class.forName("com.dorsatro.xiaolian" + LEVELS[level] + "." + name);
	}

	@SuppressWarnings("unchecked")
	private static ActivityController<? extends Activity> start(int level) throws Exception {
		ActivityController<? extends Activity> controller = Robolectric
				.buildActivity((Class<? extends Activity>) levelClass(level, "ActivityGame")).setup();
		// Runs the work posted while the activity was created, started and resumed, so the first
		// touch meets a loaded scene.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** The live threads of one of the level's thread classes. */
	private static List<Thread> threadsOf(Class<?> type) {
		List<Thread> threads = new ArrayList<Thread>();
		// A snapshot of all threads; isInstance also matches subclasses, and the alive check drops
		// threads that ended after the snapshot.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (type.isInstance(thread) && thread.isAlive()) {
				threads.add(thread);
			}
		}
		return threads;
	}

	@Test
	public void eachLevelPassesOnTheFillAndNextLeadsToTheFollowingOne() throws Exception {
		for (int i = 0; i < LEVELS.length; i++) {
			ActivityController<? extends Activity> controller = start(i);
			BaseGameActivity game = (BaseGameActivity) controller.get();

			// Taps nine smileys into place, then drags from 700,420 to 650,380, sets gameScale to
			// 300 and releases to end the round.
			Touches.playRound(game, 300);
			// the last smiley was dragged, and its release stopped its growth
			Entity last = ((Entity[]) game.getClass().getField("xiaolian").get(null))[game.getClass()
					.getField("XIAOLIANNum").getInt(null) - 1];
			assertEquals(600, last.getX(), 15);
			assertFalse((Boolean) levelClass(i, "ThreadBiger").getField("isRun").get(null));
			Scene shown = game.getEngine().getScene().getChildScene();
			// The pass screen is the engine scene's child scene; the first child of its last child
			// is the background sprite.
			Sprite background = (Sprite) shown.getLastChild().getChildren().get(0);
			assertEquals("pass_bg.jpg", background.getTextureRegion().getAssetPath());
			ChangeableText score = (ChangeableText) game.getClass().getField("scoreText").get(game);
			String shownScore = score.getText();
			// Two decimals then 分, for example 256.40分; the shown text doubles as the failure
			// message.
			assertTrue(shownScore, shownScore.matches("\\d+\\.\\d\\d分"));
			// a tap beside the buttons does not judge the round again
			Touches.tap(game, 40, 20);
			assertEquals(shownScore, score.getText());

			// The expected class is index (i + 1) % 10, so the last level leads back to index 0.
			Touches.tap(game, 410, 410);
			assertEquals("com.dorsatro.xiaolian" + LEVELS[(i + 1) % LEVELS.length] + ".ActivityGame",
					shadowOf(game).getNextStartedActivity().getComponent().getClassName());
			assertTrue(game.isFinishing());
			Class<?> grower = levelClass(i, "ThreadBiger");
			// Polls for up to ten real seconds, idling the main looper, until no ThreadBiger of
			// this level is alive.
			Touches.waitFor(() -> threadsOf(grower).isEmpty());
			controller.pause().stop().destroy();
			// the stars and the released smileys stop with the game
			for (String mover : new String[] { "ThreadMove", "ThreadDrop" }) {
				for (Thread thread : threadsOf(levelClass(i, mover))) {
					// Each join waits at most one second, so a thread that keeps running fails the
					// assertion instead of hanging the test.
					thread.join(1000);
				}
				assertTrue(mover, threadsOf(levelClass(i, mover)).isEmpty());
			}
		}
	}

	@Test
	public void aSmileySendsBackTheStarThatHitIt() throws Exception {
		for (int i = 1; i < LEVELS.length; i++) {
			ActivityController<? extends Activity> controller = start(i);
			BaseGameActivity game = (BaseGameActivity) controller.get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			// Before the tap, five seconds of main-looper time pass.
			Touches.tap(game, 400, 240);
			controller.pause();
			// xxMove is private, so it is opened with setAccessible; it holds the star the test
			// treats as the latest one.
			Field field = game.getClass().getDeclaredField("xxMove");
			field.setAccessible(true);
			Thread lastStar = (Thread) field.get(game);
			Class<?> mover = levelClass(i, "ThreadMove");
			List<Thread> stars = threadsOf(mover);
			for (Thread star : stars) {
				// Stopping and joining first means the thread can't move the star after it is
				// parked at -500,-500, away from every smiley.
				mover.getField("isMove").set(star, false);
				star.join(1000);
				((Entity) mover.getField("xx").get(star)).setPosition(-500, -500);
			}
			// Needs at least two live stars; when the first found is the latest star, the second
			// is taken instead.
			Thread firstStar = stars.get(stars.get(0) == lastStar ? 1 : 0);
			Entity smiley = ((Entity[]) game.getClass().getField("xiaolian").get(null))[0];
			((Entity) mover.getField("xx").get(firstStar)).setPosition(smiley.getX() + 25, smiley.getY() + 25);
			Object firstBack = mover.getField("isXBack").get(firstStar);
			Object lastBack = mover.getField("isXBack").get(lastStar);

			// A single 0.01 s update, after which only the star placed on the smiley must have
			// flipped.
			game.getEngine().onUpdate(0.01f);
			assertNotEquals(firstBack, mover.getField("isXBack").get(firstStar));
			assertEquals(lastBack, mover.getField("isXBack").get(lastStar));
			controller.stop().destroy();
		}
	}
}
