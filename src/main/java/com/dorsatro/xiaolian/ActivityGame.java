/*
 * Runs one level of an AndEngine touch game. Touching the background places a smiley sprite and
 * starts a ThreadBiger thread for it, while star sprites driven by ThreadMove threads cross the
 * screen. A per-frame update handler checks stars against smileys and smileys against each other.
 * When the level's allowed number of smileys has been placed, gameScale decides between a pass
 * scene (score shown, uploaded when logged in, with replay, next-level, menu and share buttons)
 * and a failed scene (replay, menu and two card buttons that ask a server to grant a card).
 * AndEngine calls onLoadEngine, onLoadResources, onLoadScene and onLoadComplete in that order, and
 * each step uses fields set by the earlier ones; static fields carry state between rounds and must
 * be reset by replay and onDestroy.
 */
package com.dorsatro.xiaolian;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.Toast;

import com.dorsatro.xiaolian.user.StaticClass;
import com.dorsatro.xiaolian.utils.ScoreListXML;
import com.dorsatro.xiaolian.utils.UpFile;
import com.dorsatro.xiaolian.weibo.ShareWBActivity;
import com.dorsatro.xiaolian.weibo.WBAuthActivity;
import com.dorsatro.xiaolian.weixin.WXEntryActivity;

import java.io.IOException;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.CircleParticleEmitter;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.modifier.ease.EaseBounceInOut;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * gameScale, XIAOLIANNum and xiaolian are static, so they outlive a single activity instance.
 * onDestroy and replay zero them so that the next game does not start with old smileys or an old
 * fill value.
 */
public class ActivityGame extends BaseGameActivity {
	/**
	 * Every fixed sprite position in this class, and every touch coordinate, is in this 800 by 480
	 * camera space.
	 */
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;
	/**
	 * Fill value of the current round. When the last smiley is released it is compared with 240 to
	 * choose the pass or failed scene, and it is printed with two decimals as the score. It is
	 * reset to 0 in replay and onDestroy.
	 */
	public static float gameScale = 0;
	/**
	 * Number of smileys currently held in xiaolian. It is the next free slot, and index
	 * XIAOLIANNum - 1 is treated as the smiley still being placed. It drops by one when a star
	 * blows that smiley up.
	 */
	public static int XIAOLIANNum = 0;
	/**
	 * Twelve slots cover the largest XLNum (12 with the smiley card). Placements are capped by
	 * XIAOLIANScroeNum against XLNum, and XIAOLIANNum never exceeds that count.
	 */
	public static AnimatedSprite[] xiaolian = new AnimatedSprite[12];

	private Camera mCamera;
	private Texture mBGTexture, mFontTexture, mYunTexture, mXLTexture,
			mLiziTexture, mXXTexture, mXL2Texture, mXL3Texture,
			mBoomTexture, mWXTexture, mFailedBGTexture, mGameXinTexture,
			mWBTexture, mXXLTexture, mWBLoginTexture;
	private Texture mPassBGTexture, mPassNextTexture, mPassReplayTexture,
			mPassMenuTexture, mPassXXTexture, mPassScoreTexture,
			mCardBGTexture, mCardJSTexture, mCardXLTexture;
	private TextureRegion mWXTextureRegion, mBGTextureRegion, mYunTextureRegion,
			mLiziTextureRegion, mFailedBGTextureRegion, mGameXinTextureRegion,
			mWBTextureRegion, mWBLoginTextureRegion;
	private TiledTextureRegion mXLTextureRegion, mXXTextureRegion,
			mBoomTextureRegion, mPassXXTextureRegion, mXXLTextureRegion, mXL2TextureRegion,mXL3TextureRegion;
	private TextureRegion mPassMenuTextureRegion, mPassBGTextureRegion,
			mPassNextTextureRegion, mPassReplayTextureRegion,
			mPassScoreTextureRegion, mCardBGTextureRegion,
			mCardJSTextureRegion, mCardXLTextureRegion;
	public Sprite game_xin;
	private Font mFont;
	protected Scene mMainScene;
	protected MenuScene mStaticMenuScene;
	protected TextureRegion mMenuScoresTextureRegion;
	protected TextureRegion mMenuPlayTextureRegion;
	protected TextureRegion mMenuOptionsTextureRegion;
	protected TextureRegion mMenuHelpTextureRegion;
	private CircleParticleEmitter particleEmitter;
	private ParticleSystem particleSystem;

	protected static final int MENU_SCORES = 101;
	protected static final int MENU_PLAY = 100;
	protected static final int MENU_OPTIONS = MENU_SCORES + 1;
	protected static final int MENU_HELP = MENU_SCORES + 2;
	protected static final int MENU_QUIT = 1;
	protected static final int MENU_ABOUT = 0;

	/**
	 * Score holds gameScale formatted as text. setScoreAsyncTask uploads it, and it is also stored
	 * in preferences.
	 */
	public Sound boomSound, passSound, failedSound, BiggerSound;
	public Music gameMusic;
	public SharedPreferences audioOptions;
	public String Score;
	public ChangeableText scoreText, scoreName1,
			scoreName2, scoreName3, scoreName4, scoreName5;
	/**
	 * XiaoLianNumText shows how many placements remain. ScaleText is handed to each ThreadBiger.
	 */
	ChangeableText ScaleText, XiaoLianNumText;
	Scene passScene, failedScene;
	/**
	 * Each new star overwrites this field with its ThreadMove. The collision handler calls backXX
	 * on it, and onDestroy clears its isMove flag.
	 */
	ThreadMove xxMove;
	/**
	 * Set from the "login" preference in onLoadEngine. It decides whether the pass scene shows the
	 * five ranking lines or a login button, and whether the card buttons request a card or open
	 * the login screen.
	 */
	private Boolean isLogin = false;
	private Random gen;
	/**
	 * XLNum is the number of smileys allowed per round (10, or 12 with the smiley card). xxSpeed
	 * is passed to each new star's ThreadMove (13, or 4 with the slow-down card). XINGXINGNum
	 * counts the stars created so far and is the next free index in xingxing.
	 */
	private int XLNum = 10, xxSpeed = 13, XINGXINGNum = 0;

	private AnimatedSprite xingxingLu;
	AnimatedSprite boom, pass_xingxing;
	private AnimatedSprite[] xingxing = new AnimatedSprite[10];

	/**
	 * Counts placements in this round. Unlike XIAOLIANNum, it is not lowered when a smiley
	 * explodes, so a lost smiley still uses up one of the XLNum placements. Example: with XLNum
	 * 10, after three placements and one explosion, XIAOLIANNum is 2 and this field is 3, leaving
	 * seven placements.
	 */
	public int XIAOLIANScroeNum = 0;

	/**
	 * The Handler is created while the activity is constructed, so every runnable posted to it
	 * runs on the activity's main thread, not on the engine's update thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Creates one star 50 by 50 just off-screen at (-100, -50). It uses a clone of the star region
	 * so each star keeps its own animation frame, and starts a ThreadMove at xxSpeed for it. The
	 * star is attached to the top layer of the main scene and the failed scene. onLoadComplete
	 * posts this runnable.
	 */
	private Runnable xingxingAddRun = new Runnable() {
		public void run() {
			// The post-increment gives the old count as this star's slot, so the first star goes
			// into xingxing[0] and XINGXINGNum becomes 1.
			final int i = XINGXINGNum++;
			xingxing[i] = new AnimatedSprite(-100, -50, 50, 50,
					mXXTextureRegion.clone());
			xingxing[i].animate(500);
			xxMove = new ThreadMove(xingxing[i], xxSpeed);
			xxMove.start();
			mMainScene.getLastChild().attachChild(xingxing[i]);
			failedScene.getLastChild().attachChild(xingxing[i]);
			if (XINGXINGNum <= 0) {
				mHandler.postDelayed(xingxingAddRun, 1000);
			}
		}
	};

	/**
	 * Drops a second kind of star at a random x in [0, 400) from y = -50. It shrinks from full
	 * size to half size over one second and moves with a ThreadMove at speed 10.
	 */
	private Runnable xingxingLuAddRun = new Runnable() {
		public void run() {
			final float X = gen.nextFloat() * 400;
			xingxingLu = new AnimatedSprite(X, -50, mXXLTextureRegion);
			xingxingLu.registerEntityModifier(new ParallelEntityModifier(
					new ScaleModifier(1, 1, 0.5f)));
			xingxingLu.animate(500);
			ThreadMove xxMove = new ThreadMove(xingxingLu, 10);
			xxMove.start();
			mMainScene.getLastChild().attachChild(xingxingLu);
			// After the first 10 seconds the moving star alternates between hidden and shown every
			// 10 seconds, through hideXingXing and showXingXing posting each other.
			mHandler.postDelayed(hideXingXing, 10000);
		}
	};

	private Runnable hideXingXing = new Runnable() {
		public void run() {
			xingxingLu.setVisible(false);
			mHandler.postDelayed(showXingXing, 10000);
		}
	};
	private Runnable showXingXing = new Runnable() {
		public void run() {
			xingxingLu.setVisible(true);
			mHandler.postDelayed(hideXingXing, 10000);
		}
	};

	private Runnable hideLizi = new Runnable() {
		public void run() {
			particleSystem.setParticlesSpawnEnabled(false);
		}
	};
	private Runnable hideBoom = new Runnable() {
		public void run() {
			boom.setVisible(false);
		}
	};
	/**
	 * Clears the same ThreadBiger.isRun flag that touch-up and collisions clear.
	 */
	private Runnable stopBig = new Runnable() {
		public void run() {
			ThreadBiger.isRun = false;

		}
	};

	/**
	 * Copies the saved login (id, name, pass, score) from the "xbl_user" preferences into
	 * StaticClass.userinfo when "login" is true. It then turns the two card flags into this game's
	 * smiley count and star speed, and builds a fullscreen landscape engine with music and sound
	 * enabled.
	 */
	@Override
	public Engine onLoadEngine() {
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		SharedPreferences userInfo = getSharedPreferences("xbl_user",
				Context.MODE_PRIVATE);
		if (userInfo.getBoolean("login", false)) {
			isLogin = true;
			StaticClass.userinfo.setID(userInfo.getString("wb_id", ""));
			StaticClass.userinfo.setName(userInfo.getString("wb_name", ""));
			StaticClass.userinfo.setPass(userInfo.getString("pass", ""));
			StaticClass.userinfo.setScore(userInfo.getString("score", ""));
		}
		// Each card flag is cleared as soon as it is read, so a card affects only one game start.
		// Example: isXLCard true gives XLNum 12 now, and the next launch falls back to 10 unless a
		// new card is granted.
		if (StaticClass.isXLCard) {
			XLNum = 12;
			StaticClass.isXLCard = false;
		} else {
			XLNum = 10;
		}
		if (StaticClass.isJSCard) {
			xxSpeed = 4;
			StaticClass.isJSCard = false;
		} else {
			xxSpeed = 13;
		}
		// Used by xingxingLuAddRun to choose the x position of its star.
		gen = new Random();
		return new Engine(new EngineOptions(true,
				ScreenOrientation.LANDSCAPE, new FillResolutionPolicy(),
				this.mCamera).setNeedsMusic(true).setNeedsSound(true));
	}

	/**
	 * Loads each image into its own texture, sized as a power of two large enough for the asset,
	 * and registers the texture with the engine. Tiled regions created with 2 columns and 1 row
	 * give the two frames that animate() cycles through. Sounds load from the "sound/" folder. If
	 * any load throws, the exception is only printed, and that field and every field after it in
	 * the try block stay null.
	 */
	@Override
	public void onLoadResources() {
		this.mFontTexture = new Texture(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBGTexture = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBGTextureRegion = TextureRegionFactory.createFromAsset(
				this.mBGTexture, this, "game_bg.jpg", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mBGTexture);

		// The base path applies to the createFromAsset call below, so it has to be set before the
		// font is built.
		FontFactory.setAssetBasePath("font/");
		this.mFont = FontFactory.createFromAsset(this.mFontTexture, this,
				"ttf2.TTF", 20, true, Color.WHITE);
		this.mEngine.getTextureManager().loadTexture(this.mFontTexture);
		this.mEngine.getFontManager().loadFont(this.mFont);

		this.mYunTexture = new Texture(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mYunTextureRegion = TextureRegionFactory.createFromAsset(
				this.mYunTexture, this, "game_yun.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mYunTexture);

		this.mXLTexture = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Cutting the image into 2 columns by 1 row produces the two animation frames of a smiley.
		this.mXLTextureRegion = TextureRegionFactory.createTiledFromAsset(
				this.mXLTexture, this, "xl_lr.png", 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(this.mXLTexture);

		this.mXL2Texture = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mXL2TextureRegion = TextureRegionFactory.createTiledFromAsset(
				this.mXL2Texture, this, "xl_updown2.png", 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(this.mXL2Texture);
		
		this.mXL3Texture = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mXL3TextureRegion = TextureRegionFactory.createTiledFromAsset(
				this.mXL3Texture, this, "xl_updown.png", 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(this.mXL3Texture);

		this.mXXTexture = new Texture(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mXXTextureRegion = TextureRegionFactory.createTiledFromAsset(
				this.mXXTexture, this, "xx_hong.png", 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(this.mXXTexture);

		this.mLiziTexture = new Texture(32, 32,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mLiziTextureRegion = TextureRegionFactory.createFromAsset(
				this.mLiziTexture, this, "game_lizi.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mLiziTexture);

		this.mBoomTexture = new Texture(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBoomTextureRegion = TextureRegionFactory.createTiledFromAsset(
				this.mBoomTexture, this, "boom.png", 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(this.mBoomTexture);

		this.mPassBGTexture = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassBGTextureRegion = TextureRegionFactory.createFromAsset(
				this.mPassBGTexture, this, "pass_bg.jpg", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mPassBGTexture);

		this.mFailedBGTexture = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFailedBGTextureRegion = TextureRegionFactory.createFromAsset(
				this.mFailedBGTexture, this, "failed_bg.jpg", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mFailedBGTexture);

		this.mPassNextTexture = new Texture(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassNextTextureRegion = TextureRegionFactory.createFromAsset(
				this.mPassNextTexture, this, "pass_next.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mPassNextTexture);

		this.mPassReplayTexture = new Texture(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassReplayTextureRegion = TextureRegionFactory.createFromAsset(
				this.mPassReplayTexture, this, "pass_replay.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mPassReplayTexture);

		this.mPassMenuTexture = new Texture(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassMenuTextureRegion = TextureRegionFactory.createFromAsset(
				this.mPassMenuTexture, this, "pass_menu.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mPassMenuTexture);

		this.mPassXXTexture = new Texture(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassXXTextureRegion = TextureRegionFactory.createTiledFromAsset(
				this.mPassXXTexture, this, "pass_xingxing.png", 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(this.mPassXXTexture);

		this.mCardBGTexture = new Texture(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mCardBGTextureRegion = TextureRegionFactory.createFromAsset(
				this.mCardBGTexture, this, "card_bg.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mCardBGTexture);

		this.mCardJSTexture = new Texture(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mCardJSTextureRegion = TextureRegionFactory.createFromAsset(
				this.mCardJSTexture, this, "card_js.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mCardJSTexture);

		this.mCardXLTexture = new Texture(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mCardXLTextureRegion = TextureRegionFactory.createFromAsset(
				this.mCardXLTexture, this, "card_xl.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mCardXLTexture);

		this.mPassScoreTexture = new Texture(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassScoreTextureRegion = TextureRegionFactory.createFromAsset(
				this.mPassScoreTexture, this, "pass_score.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mPassScoreTexture);

		this.mGameXinTexture = new Texture(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mGameXinTextureRegion = TextureRegionFactory.createFromAsset(
				this.mGameXinTexture, this, "game_xin.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mGameXinTexture);

		this.mWBTexture = new Texture(128, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mWBTextureRegion = TextureRegionFactory.createFromAsset(
				this.mWBTexture, this, "share_weibo.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mWBTexture);

		this.mWXTexture = new Texture(128, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mWXTextureRegion = TextureRegionFactory.createFromAsset(
				this.mWXTexture, this, "share_weixin.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mWXTexture);

		this.mWBLoginTexture = new Texture(256, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mWBLoginTextureRegion = TextureRegionFactory.createFromAsset(
				this.mWBLoginTexture, this, "wb_login.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mWBLoginTexture);

		MusicFactory.setAssetBasePath("sound/");
		SoundFactory.setAssetBasePath("sound/");
		try {
			boomSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), getApplicationContext(),
					"boom.mp3");
			gameMusic = MusicFactory.createMusicFromAsset(
					this.mEngine.getMusicManager(), getApplicationContext(),
					"game_sound.MP3");
			// Background music loops until it is paused in onPauseGame or the activity ends.
			gameMusic.setLooping(true);
			passSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), getApplicationContext(),
					"pass_music.mp3");
			failedSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), getApplicationContext(),
					"failed_music.mp3");
			BiggerSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), getApplicationContext(),
					"sound_bigger.mp3");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the main scene with three layers, plus the pass and failed scenes with one layer
	 * each. The pass and failed scenes are only shown later, as child scenes of the main scene
	 * through setChildScene, and clearChildScene removes them again. getLastChild returns the top
	 * layer, so sprites attached there are drawn above earlier ones.
	 */
	@Override
	public Scene onLoadScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());

		// Centers the background image in the camera. Example: a 1024 by 512 region gives (800 -
		// 1024) / 2 = -112 and (480 - 512) / 2 = -16. The pass and failed backgrounds reuse this
		// same offset.
		final int centerX = (CAMERA_WIDTH - this.mBGTextureRegion.getWidth()) / 2;
		final int centerY = (CAMERA_HEIGHT - this.mBGTextureRegion.getHeight()) / 2;
		this.mMainScene = new Scene(3);
		this.passScene = new Scene(1);
		this.failedScene = new Scene(1);

		Sprite pass_bg = new Sprite(centerX, centerY, this.mPassBGTextureRegion);
		passScene.getLastChild().attachChild(pass_bg);

		// Star on the pass scene that grows from 1 to 1.5 times its size in 0.1 s and animates its
		// two frames.
		pass_xingxing = new AnimatedSprite(270, 50, mPassXXTextureRegion);
		pass_xingxing.registerEntityModifier(new ParallelEntityModifier(
				new ScaleModifier(0.1f, 1, 1.5f)));
		pass_xingxing.animate(500);
		passScene.getLastChild().attachChild(pass_xingxing);

		// Replay acts on touch-down: it removes the pass child scene, resets the round through
		// replay() and restarts the game music.
		Sprite pass_replay = new Sprite(90, 150, this.mPassReplayTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,
							1f));
					mMainScene.clearChildScene();
					replay();
					gameMusic.play();
					break;
				case MotionEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,
							1f));
					break;
				}
				return true;
			}
		};
		// Slides the button from y = 400 up to y = 300 over one second.
		pass_replay.registerEntityModifier(new ParallelEntityModifier(
				new MoveYModifier(1, 400, 300)));
		passScene.getLastChild().attachChild(pass_replay);
		passScene.registerTouchArea(pass_replay);

		// On release it finishes this activity and starts the level-two ActivityGame. finish()
		// only requests the close, so the startActivity call that follows still runs.
		Sprite pass_next = new Sprite(310, 80, this.mPassNextTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,
							1f));
					break;
				case MotionEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,
							1f));
					finish();
					Intent itNext = new Intent();
					itNext.setClass(ActivityGame.this,
							com.dorsatro.xiaolian.lv2.ActivityGame.class);
					startActivity(itNext);
					break;
				}
				return true;
			}
		};
		pass_next.registerEntityModifier(new ParallelEntityModifier(
				new MoveYModifier(1, 400, 360)));
		passScene.getLastChild().attachChild(pass_next);
		passScene.registerTouchArea(pass_next);

		// On release it only finishes the activity, returning to whatever activity is beneath it
		// in the back stack.
		Sprite pass_menu = new Sprite(530, 150, this.mPassMenuTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,
							1f));
					break;
				case MotionEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,
							1f));
					finish();
					break;
				}
				return true;
			}
		};
		pass_menu.registerEntityModifier(new ParallelEntityModifier(
				new MoveYModifier(1, 400, 300)));
		passScene.getLastChild().attachChild(pass_menu);
		passScene.registerTouchArea(pass_menu);

		// Opens ShareWBActivity without finishing, so coming back returns to the pass scene. The
		// button grows to 1.2 times its size while pressed and shrinks back on release.
		Sprite weibo = new Sprite(720, 200, 80, 80, this.mWBTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1f,
							1.2f));
					break;
				case MotionEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1.2f,
							1f));
					Intent shareIt = new Intent();
					shareIt.setClass(ActivityGame.this, ShareWBActivity.class);
					startActivity(shareIt);
					break;
				}
				return true;
			}
		};
		passScene.getLastChild().attachChild(weibo);
		passScene.registerTouchArea(weibo);

		// Same press behaviour as the weibo button, but opens WXEntryActivity.
		Sprite weixin = new Sprite(720, 100, 80, 80, this.mWXTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1f,
							1.2f));
					break;
				case MotionEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1.2f,
							1f));
					Intent shareIt = new Intent();
					shareIt.setClass(ActivityGame.this, WXEntryActivity.class);
					startActivity(shareIt);
					break;
				}
				return true;
			}
		};
		passScene.getLastChild().attachChild(weixin);
		passScene.registerTouchArea(weixin);

		// Ranking panel that bounces in from 0.1 to full size over three seconds. The score text
		// and name lines are attached to it, so their positions are relative to the panel.
		Sprite score_bg = new Sprite(200, 30, 400, 240,
				this.mPassScoreTextureRegion);
		score_bg.registerEntityModifier(new ScaleModifier(3, 0.1f, 1,
				EaseBounceInOut.getInstance()));
		passScene.getLastChild().attachChild(score_bg);

		// Five ranking lines, 35 px apart and each limited to 30 characters. The first starts as
		// "loading" text. All five are passed to ScoreListXML when the score upload reply is
		// parsed.
		scoreName1 = new ChangeableText(150, 70, mFont, "加载中", 30);
		scoreName2 = new ChangeableText(150, 105, mFont, "小明", 30);
		scoreName3 = new ChangeableText(150, 140, mFont, "Pebbles", 30);
		scoreName4 = new ChangeableText(150, 175, mFont, "小红", 30);
		scoreName5 = new ChangeableText(150, 210, mFont, "小青", 30);
		scoreText = new ChangeableText(380, 20, mFont, "分数", 30);
		score_bg.attachChild(scoreText);

		// Logged-in players see the ranking lines. Otherwise a login button in the same panel
		// opens WBAuthActivity.
		if (isLogin) {
			score_bg.attachChild(scoreName1);
			score_bg.attachChild(scoreName2);
			score_bg.attachChild(scoreName3);
			score_bg.attachChild(scoreName4);
			score_bg.attachChild(scoreName5);
		} else {
			Sprite wb_login = new Sprite(100, 100, this.mWBLoginTextureRegion) {
				@Override
				public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					switch (pAreaTouchEvent.getAction()) {
					case MotionEvent.ACTION_DOWN:
						this.registerEntityModifier(new ScaleModifier(0.1f, 1f,
								1.2f));
						break;
					case MotionEvent.ACTION_UP:
						this.registerEntityModifier(new ScaleModifier(0.1f,
								1.2f, 1f));
						Intent loginIt = new Intent();
						loginIt.setClass(ActivityGame.this,
								WBAuthActivity.class);
						startActivity(loginIt);
						break;
					}
					return true;
				}
			};
			score_bg.attachChild(wb_login);
			// The touch area is registered on passScene even though the sprite is attached to
			// score_bg, so the pass scene delivers its touches.
			passScene.registerTouchArea(wb_login);
		}

		// FAILED
		Sprite failed_bg = new Sprite(centerX, centerY,
				this.mFailedBGTextureRegion);
		failedScene.getLastChild().attachChild(failed_bg);

		// Uses a clone of the menu region so this sprite does not share a region object with
		// pass_menu. On release it hides itself and finishes the activity.
		Sprite game_menu = new Sprite(500, 350,
				this.mPassMenuTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,
							1f));
					break;
				case MotionEvent.ACTION_UP:
					this.setVisible(false);
					finish();
					break;
				}
				return true;
			}
		};
		game_menu.registerEntityModifier(new ParallelEntityModifier(
				new MoveYModifier(1, 400, 320)));
		failedScene.getLastChild().attachChild(game_menu);
		failedScene.registerTouchArea(game_menu);

		// Replay on the failed scene also acts on touch-down: it removes the child scene and calls
		// replay(). On release it only hides the button.
		Sprite game_replay = new Sprite(130, 350,
				this.mPassReplayTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,
							1f));
					mMainScene.clearChildScene();
					replay();
					break;
				case MotionEvent.ACTION_UP:
					this.setVisible(false);
					break;
				}
				return true;
			}
		};
		game_replay.registerEntityModifier(new ParallelEntityModifier(
				new MoveYModifier(1, 400, 320)));
		failedScene.getLastChild().attachChild(game_replay);
		failedScene.registerTouchArea(game_replay);

		// Card panel that bounces in over four seconds. Both card buttons are attached to it.
		Sprite tools_bg = new Sprite(200, 50, 400, 240, this.mCardBGTextureRegion);
		tools_bg.registerEntityModifier(new ParallelEntityModifier(
				new ScaleModifier(4f, 0.1f, 1, EaseBounceInOut.getInstance())));
		failedScene.getLastChild().attachChild(tools_bg);

		// Slow-down card, handled on release only. Without login, it finishes the game and opens
		// the login screen. With login, it shows a "loading" toast and asks the server for a "js"
		// card. The card takes effect only at the next replay() or game start, through
		// StaticClass.isJSCard.
		Sprite card_js = new Sprite(30, 50, 150, 150,
				this.mCardJSTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case MotionEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,
							1f));
					if (!isLogin) {
						finish();
						Intent loginIt = new Intent();
						loginIt.setClass(ActivityGame.this,
								WBAuthActivity.class);
						startActivity(loginIt);
					} else {
						Toast.makeText(ActivityGame.this, "稍等数据加载中..",
								Toast.LENGTH_SHORT).show();
						setCardAsyncTask cardTask = new setCardAsyncTask("js");
						cardTask.execute();
					}
					break;
				}
				return true;
			}
		};
		tools_bg.attachChild(card_js);
		failedScene.registerTouchArea(card_js);

		// Extra-smiley card. It follows the same flow as card_js but requests an "xl" card, which
		// sets StaticClass.isXLCard.
		Sprite card_xl = new Sprite(230, 50, 150, 150,
				this.mCardXLTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case MotionEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,
							1f));
					if (!isLogin) {
						finish();
						Intent loginIt = new Intent();
						loginIt.setClass(ActivityGame.this,
								WBAuthActivity.class);
						startActivity(loginIt);
					} else {
						Toast.makeText(ActivityGame.this, "稍等数据加载中..",
								Toast.LENGTH_SHORT).show();
						setCardAsyncTask cardTask = new setCardAsyncTask("xl");
						cardTask.execute();
					}
					break;
				}
				return true;
			}
		};
		tools_bg.attachChild(card_xl);
		failedScene.registerTouchArea(card_xl);

		// The full-screen background doubles as the touch surface for placing smileys. Its own
		// xiaolian field hides the static array and holds the sprite that the current touch is
		// dragging.
		final Sprite loading_bg = new Sprite(centerX, centerY,
				this.mBGTextureRegion) {
			AnimatedSprite xiaolian;

			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The remaining count is computed before addXiaoLian increments
					// XIAOLIANScroeNum. Example: with XLNum 10 and no placements, this shows 9,
					// which is correct once this smiley is placed.
					if (XIAOLIANScroeNum < XLNum) {
						int xiaolianScroe = (XLNum - 1 - XIAOLIANScroeNum);
						XiaoLianNumText.setText("笑脸剩余:" + xiaolianScroe);
						xiaolian = addXiaoLian(pAreaTouchEvent.getX(),
								pAreaTouchEvent.getY());
						// isRun is raised before the thread starts. Touch-up, the collision checks
						// and stopBig lower it again.
						ThreadBiger.isRun = true;
						ThreadBiger xiaolianThrad = new ThreadBiger(xiaolian,mMainScene, passScene, ScaleText, game_xin,BiggerSound);
						xiaolianThrad.start();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// Dragging is ignored while the pass or failed scene is showing.
					if (mMainScene.getChildScene() == null) {
						xiaolian.setPosition(pAreaTouchEvent.getX()
								- xiaolian.getWidth() / 2, pAreaTouchEvent
								.getY() - xiaolian.getHeight() / 2);
					}
					break;
				case MotionEvent.ACTION_UP:
					// The placement that uses up XLNum has already raised XIAOLIANScroeNum to
					// XLNum on touch-down, so the release of that same touch goes to the else
					// branch and ends the round. The getChildScene check keeps a second release
					// from ending the round again.
					if (XIAOLIANScroeNum < XLNum) {
						ThreadBiger.isRun = false;
					} else if (mMainScene.getChildScene() == null) {
						ThreadBiger.isRun = false;
						// all smileys placed: enough fill passes the level
						if (gameScale > 240) {
							mMainScene.setChildScene(passScene);
							passSound.play();
							// "0.00" always prints two decimals. Example: a gameScale of 245.5
							// becomes "245.50" and is shown as "245.50分".
							DecimalFormat myFormat = new DecimalFormat("0.00");
							Score = myFormat.format(gameScale);
							scoreText.setText(Score + "分");
							SharedPreferences userInfo = getSharedPreferences(
									"xbl_user", Context.MODE_PRIVATE);
							// For a saved login, pass is stored as "0" and the new score as Score,
							// each with its own commit, before the upload task runs.
							if (userInfo.getBoolean("login", false)){
								userInfo.edit().putString("pass", "0").commit();
								userInfo.edit().putString("score", Score).commit();
								setScoreAsyncTask setScore = new setScoreAsyncTask();
								setScore.execute();
							}
							
						} else {
							mMainScene.setChildScene(failedScene);
							failedSound.play();
						}
					}

					break;
				}
				return true;
			}
		};
		// The background is registered as a touch area first. Smileys, the explosion and the texts
		// attached to the same layer after it are drawn above it.
		this.mMainScene.registerTouchArea(loading_bg);
		mMainScene.getLastChild().attachChild(loading_bg);

		// 200 by 200 explosion. The collision code places it 100 px left of and above the smiley's
		// top-left corner.
		boom = new AnimatedSprite(0, 0, 200, 200, this.mBoomTextureRegion);
		// The explosion animates all the time but is hidden. A collision shows it, and hideBoom
		// hides it again after 500 ms.
		boom.animate(100);
		boom.setVisible(false);
		mMainScene.getLastChild().attachChild(boom);

		// Starts at the full XLNum. Each touch-down lowers the number shown.
		XiaoLianNumText = new ChangeableText(50, 5, this.mFont, "笑脸剩余:" + XLNum);
		mMainScene.getLastChild().attachChild(XiaoLianNumText);
		ScaleText = new ChangeableText(200, 5, this.mFont, "填充:  0  %");
		mMainScene.getLastChild().attachChild(ScaleText);

		// Heart sprite squeezed to zero size almost at once. It is not attached to any scene here
		// and is only handed to each ThreadBiger.
		game_xin = new Sprite(0, 0, 100, 100, mGameXinTextureRegion);
		game_xin.registerEntityModifier(new ScaleModifier(0.01f, 1, 0));

		// Runs on the engine's update thread every frame, while the smiley sprites it reads are
		// also moved and replaced from the touch handler.
		this.mMainScene.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {

			}

			@Override
			public void onUpdate(float pSecondsElapsed) {

				// Checks every star against every current smiley. An exception while checking one
				// star is printed, and the loop moves on to the next star.
				for (int j = 0; j < XINGXINGNum; j++) {
					try {
						for (int i = 0; i < XIAOLIANNum; i++) {
							if (xiaolian[i].collidesWith(xingxing[j])) {

								// backXX is called on the ThreadMove currently held in xxMove.
								xxMove.backXX();
								// a star hitting the smiley that is still growing blows it up
								if (i == XIAOLIANNum - 1) {
									if (ThreadBiger.isRun) {
										playSound(boomSound);
										ThreadBiger.isRun = false;
										ThreadBiger.isBoom = true;
										// The exploded smiley is hidden and moved far off-screen.
										// Lowering XIAOLIANNum lets the next addXiaoLian reuse its
										// slot, while XIAOLIANScroeNum still counts it as placed.
										xiaolian[i].reset();
										xiaolian[i].setVisible(false);
										boom.setPosition(xiaolian[i].getX()
												- 100, xiaolian[i].getY() - 100);
										boom.setVisible(true);
										mHandler.postDelayed(hideBoom, 500);
										xiaolian[i].setPosition(-100000,
												-100000);
										XIAOLIANNum--;
									}
								}

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// the growing smiley stops when it touches another one
				try {
					// Compares each earlier smiley with the newest one, at index XIAOLIANNum - 1.
					// Any overlap lowers isRun. With fewer than two smileys the loop body never
					// runs.
					for (int i = 0; i < XIAOLIANNum - 1; i++) {
						if (xiaolian[i].collidesWith(xiaolian[XIAOLIANNum - 1])) {
							ThreadBiger.isRun = false;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});

		return this.mMainScene;
	}

	/**
	 * Runs once the scene is loaded: starts the looping music and posts the star runnable to the
	 * handler.
	 */
	@Override
	public void onLoadComplete() {
		playMusic(gameMusic);
		mHandler.post(xingxingAddRun);
	}

	/**
	 * Pauses the music and stops the failed sound when the game is paused. onResumeGame resumes
	 * only the music.
	 */
	@Override
	public void onPauseGame() {
		super.onPauseGame();
		gameMusic.pause();
		failedSound.stop();
	}

	@Override
	public void onResumeGame() {
		super.onResumeGame();
		gameMusic.resume();
	}

	/**
	 * Because these fields are static, they are cleared here so that a relaunch or the next level
	 * does not inherit this game's smileys, fill or counters. The movement flags of the latest
	 * star thread and of every ThreadDrop in its static list are cleared, and that list is then
	 * emptied.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		gameScale = 0;
		for (int i = 0; i < XIAOLIANNum - 1; i++) {
			xiaolian[i].setPosition(-1000, -1000);
		}
		XIAOLIANNum = 0;
		XIAOLIANScroeNum = 0;
		// the stars and the released smileys stop moving with the game
		xxMove.isMove = false;
		for (ThreadDrop drop : ThreadDrop.drops) {
			drop.isMove = false;
		}
		ThreadDrop.drops.clear();
		XINGXINGNum = 0;
	}

	/**
	 * Moves the explosion sprite onto the top layer of the pass scene.
	 */
	public void setPassScene() {
		passScene.getLastChild().attachChild(boom);

	}

	/**
	 * Puts a 100 by 100 smiley centered on the touch, in the next free slot, and raises both
	 * counters. Example: a touch at (300, 200) places the sprite at (250, 150). Slot 1 uses the
	 * xl_updown2 frames, slot 5 uses xl_updown, and every other slot uses xl_lr. Each smiley gets
	 * a cloned region so it animates on its own.
	 */
	private AnimatedSprite addXiaoLian(float X, float Y) {
		final int i = XIAOLIANNum++;
		XIAOLIANScroeNum++;
		if (i == 1) {
			xiaolian[i] = new AnimatedSprite(X - 50, Y - 50, 100, 100,
					mXL2TextureRegion.clone());
		}else if(i == 5) {
			xiaolian[i] = new AnimatedSprite(X - 50, Y - 50, 100, 100,
					mXL3TextureRegion.clone());
		} else {
			try {
				xiaolian[i] = new AnimatedSprite(X - 50, Y - 50, 100, 100,
						mXLTextureRegion.clone());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		xiaolian[i].animate(500);
		mMainScene.getLastChild().attachChild(xiaolian[i]);
		return xiaolian[i];
	}

	private void playMusic(Music mMusic) {
		mMusic.play();
	}

	private void playSound(Sound mSound) {
		mSound.play();
	}

	/**
	 * Smileys are moved far off-screen rather than detached, so they stay in the scene. An
	 * exception while moving them is printed and ends the loop.
	 */
	private void clearXiaoLian() {
		try {
			for (int i = 0; i <= XIAOLIANScroeNum; i++) {
				xiaolian[i].setPosition(-100000, -100000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-reads and clears the card flags as onLoadEngine does. Here the star speed goes to the
	 * static ThreadMove.speed: 5 with the slow-down card, 13 otherwise. clearXiaoLian has to run
	 * before the counters are zeroed, because it uses XIAOLIANScroeNum as its loop bound.
	 */
	private void replay() {
		if (StaticClass.isXLCard) {
			XLNum = 12;
			StaticClass.isXLCard = false;
		} else {
			XLNum = 10;
		}
		if (StaticClass.isJSCard) {
			ThreadMove.speed = 5;
			StaticClass.isJSCard = false;
		}else{
		ThreadMove.speed = 13;
		}
		clearXiaoLian();
		XIAOLIANNum = 0;
		XIAOLIANScroeNum = 0;
		gameScale = 0;
		XiaoLianNumText.setText("笑脸剩余:" + XLNum);
	}

	/**
	 * Asks the server for a card. flag ("js" or "xl") is appended to StaticClass.Url +
	 * "card.php?", and the wb_id of the stored login is sent with it. doInBackground runs off the
	 * main thread, and onPostExecute turns the reply into a StaticClass card flag or an error path
	 * on the main thread.
	 */
	class setCardAsyncTask extends AsyncTask<Void, Integer, Void> {
		String upStr, flag;

		public setCardAsyncTask(String f) {
			flag = f;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			UpFile upfile = new UpFile();
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			try {
				params.add(new BasicNameValuePair("wb_id",
						StaticClass.userinfo.getID()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The reply is trimmed so that trailing whitespace does not hide the final character
			// that onPostExecute tests.
			upStr = upfile.getResultHttp(StaticClass.Url + "card.php?" + flag,
					params).trim();
			return null;
		}

		protected void onPostExecute(Void result) {
			// Only the last character is tested. A reply ending in "0" grants the card and sets
			// its flag for the next replay or game start. One ending in "2" means the cards are
			// used up: the game finishes and ActivitySet opens. Any other reply shows a
			// network-failure toast.
			if (upStr.endsWith("0")) {
				if (flag.equals("xl")) {
					StaticClass.isXLCard = true;
					Toast.makeText(ActivityGame.this, "已经增加了2个笑脸，开始游戏吧！",
							Toast.LENGTH_LONG).show();
				} else {
					StaticClass.isJSCard = true;
					Toast.makeText(ActivityGame.this, "减速卡已经减速，开始游戏吧！",
							Toast.LENGTH_LONG).show();
				}
			}else if(upStr.endsWith("2")) {
				finish();
				Toast.makeText(ActivityGame.this, "抱歉！您的卡片已经使用完毕！"
						, Toast.LENGTH_LONG).show();
				Intent setIt = new Intent();
				setIt.setClass(ActivityGame.this,
						ActivitySet.class);
				startActivity(setIt);
			} else {
				Toast.makeText(ActivityGame.this, "抱歉！网络原因使用失败！",
						Toast.LENGTH_LONG).show();
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

	}

	/**
	 * Uploads the stored wb_id and the formatted Score to score.php?set, then fills the five
	 * ranking lines from the XML reply.
	 */
	class setScoreAsyncTask extends AsyncTask<Void, Integer, Void> {
		String upStr;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			UpFile upfile = new UpFile();
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			try {
				params.add(new BasicNameValuePair("wb_id",
						StaticClass.userinfo.getID()));
				params.add(new BasicNameValuePair("score", Score));
			} catch (Exception e) {
				e.printStackTrace();
			}
			upStr = upfile.getResultHttp(StaticClass.Url + "score.php?set",
					params).trim();
			return null;
		}

		protected void onPostExecute(Void result) {
			// Replies of four characters or fewer are not parsed, so the ranking lines keep their
			// current text. A parse failure is only printed and leaves the lines as ScoreListXML
			// left them.
			if (upStr.length() > 4) {
				try {
					ScoreListXML mycontenthandler = new ScoreListXML(
							scoreName1, scoreName2, scoreName3, scoreName4,
							scoreName5);

					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					XMLReader xmlreader = parser.getXMLReader();
					// external entities in the server reply resolve to nothing
					xmlreader.setEntityResolver(new EntityResolver() {
						@Override
						public InputSource resolveEntity(String publicId,
								String systemId) {
							return new InputSource(new StringReader(""));
						}
					});

					xmlreader.setContentHandler(mycontenthandler);
					xmlreader.parse(new InputSource(new StringReader(upStr)));
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}
	}
}
