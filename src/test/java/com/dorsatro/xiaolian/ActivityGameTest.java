/*
 * Drives ActivityGame under Robolectric with touches from the Touches helper. It checks that a
 * held press places a smiley that grows and can be dragged, the card buttons, a star blowing up a
 * growing smiley, and the failed and pass scenes. Each test starts a GameServer on a free port and
 * points StaticClass.Url at it before the activity is built, so score and card requests reach it.
 * Growth and bouncing run on their own threads, so the checks poll with Touches.waitFor instead of
 * asserting right away.
 */
package com.dorsatro.xiaolian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;

import com.dorsatro.xiaolian.server.GameServer;
import com.dorsatro.xiaolian.user.StaticClass;
import com.dorsatro.xiaolian.weibo.ShareWBActivity;
import com.dorsatro.xiaolian.weibo.WBAuthActivity;
import com.dorsatro.xiaolian.weixin.WXEntryActivity;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityGameTest {

	/**
	 * This is the same preferences file the game and login screens use; start(true) writes a login
	 * into it.
	 */
	private final SharedPreferences userInfo = RuntimeEnvironment.getApplication()
			.getSharedPreferences("xbl_user", Context.MODE_PRIVATE);
	private GameServer server;
	private ActivityController<ActivityGame> controller;
	private ActivityGame game;

	@Before
	public void setUp() throws Exception {
		// Gives every MediaPlayer a 1000 ms length with no preparation delay, so sound and music
		// loading succeed.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		server = new GameServer(1);
		// start(0) lets the server pick a port; the base address it returns becomes the game's
		// server address.
		StaticClass.Url = server.start(0);
	}

	@After
	public void tearDown() {
		// Clears the static flag so a grower left running by one test stops before the next test.
		ThreadBiger.isRun = false;
		controller.pause().stop().destroy();
		server.stop();
	}

	private void start(boolean loggedIn) {
		if (loggedIn) {
			userInfo.edit().putBoolean("login", true).putString("wb_id", "p1").commit();
		}
		controller = Robolectric.buildActivity(ActivityGame.class).setup();
		game = controller.get();
		// Runs the tasks posted to the main looper so the scene is ready before the first touch.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aHeldPressPlacesASmileyThatGrowsAndCanBeDragged() throws Exception {
		start(false);
		// A press at 600,380 places a smiley and uses up one of ten.
		Touches.touch(game, MotionEvent.ACTION_DOWN, 600, 380);
		assertEquals("笑脸剩余:9", game.XiaoLianNumText.getText());
		final Entity smiley = ActivityGame.xiaolian[0];
		Touches.waitFor(() -> smiley.getScaleX() > 1 && ActivityGame.gameScale > 10);
		assertTrue(game.ScaleText.getText().matches("填充:\\d+\\.\\d\\d%"));
		Touches.touch(game, MotionEvent.ACTION_MOVE, 580, 370);
		// Dragging to 580,370 puts the smiley at 530,320, which is the touch point less 50 on each
		// axis.
		assertEquals(530, smiley.getX(), 0);
		assertEquals(320, smiley.getY(), 0);
		Touches.touch(game, MotionEvent.ACTION_UP, 580, 370);
		assertFalse(ThreadBiger.isRun);
	}

	@Test
	public void aSmileyCardGivesTwoMoreSmileysForOneGame() {
		StaticClass.isXLCard = true;
		start(false);
		// The card is used up when the game starts, but it still leaves 11 smileys after one is
		// placed, two more than the usual 9.
		assertFalse(StaticClass.isXLCard);
		Touches.tap(game, 600, 380);
		assertEquals("笑脸剩余:11", game.XiaoLianNumText.getText());
	}

	@Test
	public void aStarHittingTheGrowingSmileyBlowsItUp() throws Exception {
		start(false);
		pressOnTheStarAndSeeTheSmileyBlowUp();
	}

	@Test
	public void afterAReplayTheStarStillBlowsUpAGrowingSmiley() throws Exception {
		start(false);
		// A round played with 100 ends on the failed scene. The tap at 230,370 replays and removes
		// that child scene.
		Touches.playRound(game, 100);
		Touches.tap(game, 230, 370);
		assertEquals(null, game.mMainScene.getChildScene());
		pressOnTheStarAndSeeTheSmileyBlowUp();
	}

	private void pressOnTheStarAndSeeTheSmileyBlowUp() throws Exception {
		Entity star = null;
		// The star is found by its texture asset among the last layer's children; if several
		// match, the last one is kept.
		for (Entity entity : game.mMainScene.getLastChild().getChildren()) {
			if (entity instanceof Sprite && ((Sprite) entity).getTextureRegion().getAssetPath().equals("xx_hong.png")) {
				star = entity;
			}
		}
		final Entity flying = star;
		// The test waits until the bouncing star is well inside the screen, then presses 25 px in
		// from its corner.
		Touches.waitFor(() -> flying.getX() > 100 && flying.getY() > 100);
		Touches.touch(game, MotionEvent.ACTION_DOWN, star.getX() + 25, star.getY() + 25);
		final Entity smiley = ActivityGame.xiaolian[0];
		// The blow-up brings the placed count back to 0, shows the boom sprite and hides the
		// smiley.
		Touches.waitFor(() -> ActivityGame.XIAOLIANNum == 0);
		assertTrue(game.boom.isVisible());
		assertFalse(smiley.isVisible());
		// The fill returns to the 0 it held when the press began, the value ThreadBiger restores
		// after a blow-up.
		Touches.waitFor(() -> "填充:0.00%".equals(game.ScaleText.getText()));
		assertEquals(0, ActivityGame.gameScale, 0);
		// Releasing the touch elsewhere ends it before teardown.
		Touches.touch(game, MotionEvent.ACTION_UP, 10, 10);
	}

	@Test
	public void aRoundUnderTheFillOpensTheFailedScene() throws Exception {
		start(false);
		Touches.playRound(game, 100);
		assertSame(game.failedScene, game.mMainScene.getChildScene());
		// logged out, a card sends the player to the login screen
		Touches.tap(game, 305, 175);
		assertEquals(WBAuthActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertTrue(game.isFinishing());
	}

	@Test
	public void aPassLoggedOutOffersSharingAndLogin() throws Exception {
		start(false);
		Touches.playRound(game, 250);
		assertSame(game.passScene, game.mMainScene.getChildScene());
		assertTrue(game.scoreText.getText().matches("\\d+\\.\\d\\d分"));
		// On the pass scene, 760,240 opens Weibo sharing, 760,140 opens WeChat sharing, and
		// 420,160 opens the login screen.
		Touches.tap(game, 760, 240);
		assertEquals(ShareWBActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		Touches.tap(game, 760, 140);
		assertEquals(WXEntryActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		Touches.tap(game, 420, 160);
		assertEquals(WBAuthActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		// replay clears the round
		Touches.tap(game, 190, 350);
		// The replay at 190,350 removes the pass scene and brings both the placed count and the
		// fill back to 0.
		assertEquals(null, game.mMainScene.getChildScene());
		assertEquals(0, ActivityGame.XIAOLIANNum);
		assertEquals(0, ActivityGame.gameScale, 0);
	}

	@Test
	public void aPassLoggedInSendsTheScoreAndFillsTheRows() throws Exception {
		start(true);
		Touches.playRound(game, 250);
		assertSame(game.passScene, game.mMainScene.getChildScene());
		// The upload and list fetch run off the main thread, so the test waits for the first row.
		// That row then holds this player's id and score, and the score is also saved to the
		// preferences.
		Touches.waitFor(() -> game.scoreName1.getText().startsWith("p1  "));
		assertEquals("p1  " + game.Score, game.scoreName1.getText());
		assertEquals(game.Score, userInfo.getString("score", null));
	}

	@Test
	public void aLoggedInCardIsGrantedOnceThenSettingsOpen() throws Exception {
		start(true);
		Touches.playRound(game, 100);
		Touches.tap(game, 305, 175);
		// When logged in, the card tap asks the server, and the first grant sets the slow-down
		// card and shows a toast.
		Touches.waitFor(() -> StaticClass.isJSCard);
		assertEquals("减速卡已经减速，开始游戏吧！", ShadowToast.getTextOfLatestToast());
		Touches.tap(game, 305, 175);
		// The second tap is not granted; instead it finishes the game and opens ActivitySet.
		Touches.waitFor(() -> game.isFinishing());
		assertEquals(ActivitySet.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		// Clears the static card so later tests start without one.
		StaticClass.isJSCard = false;
	}

	@Test
	public void aCardWithTheServerDownReportsANetworkFailure() throws Exception {
		start(true);
		Touches.playRound(game, 100);
		// The new server's address is never given to StaticClass.Url, which still names the
		// stopped server, so the card request fails.
		server.stop();
		server = new GameServer(1);
		server.start(0);
		// 505,175 is the smiley card button. The failure shows a toast, sets no card and leaves
		// the game open.
		Touches.tap(game, 505, 175);
		Touches.waitFor(() -> "抱歉！网络原因使用失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(StaticClass.isXLCard);
		assertFalse(game.isFinishing());
	}
}
