/*
 * Runs one level of a touch game on AndEngine. A press places a smiley sprite that grows while
 * held, and two moving sprites cross the screen and burst the newest smiley if they touch it while
 * it grows. onLoadEngine reads the login state and card flags, onLoadResources loads the textures,
 * font and sounds, and onLoadScene builds the main, pass and failed scenes with their touch
 * handlers. A per-frame update handler checks collisions against shared static counters and
 * ThreadBiger flags. Releasing the last allowed smiley compares gameScale with 240 to choose the
 * pass or the failed scene. Two AsyncTasks call the server: one uploads the score and parses the
 * XML reply into five name labels, and the other spends a card that changes the next round.
 */
package com.dorsatro.xiaolian.lv7;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.dorsatro.xiaolian.ActivitySet;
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
 * BaseGameActivity calls the overrides below in a fixed order: onLoadEngine, onLoadResources,
 * onLoadScene, then onLoadComplete, so later steps may rely on fields set by earlier ones.
 */
public class ActivityGame extends BaseGameActivity {
	/**
	 * Fixed virtual resolution. FillResolutionPolicy stretches it to the screen, so every sprite
	 * coordinate in this class is in this 800x480 space.
	 */
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;
	protected static final int MENU_ABOUT = 0;
	protected static final int MENU_QUIT = 1;

	protected static final int MENU_PLAY = 100;
	protected static final int MENU_SCORES = 101;
	protected static final int MENU_OPTIONS = 102;
	protected static final int MENU_HELP = 103;
	
	/**
	 * Set once in onLoadEngine from the saved preferences and never refreshed afterwards. It
	 * decides whether the pass scene shows name labels or a login button, and whether card taps
	 * call the server or open WBAuthActivity.
	 */
	private Boolean isLogin = false;

	private Camera mCamera;
	protected TextureRegion mMenuPlayTextureRegion;
	protected TextureRegion mMenuScoresTextureRegion;
	protected TextureRegion mMenuOptionsTextureRegion;
	protected TextureRegion mMenuHelpTextureRegion;

	private Texture mFontTexture;
	private Texture mBGTexture;
	private TextureRegion mBGTextureRegion;
	private Texture mYunTexture;
	private TextureRegion mYunTextureRegion;
	private Texture mXLTexture;
	private TiledTextureRegion mXLTextureRegion;
	private Texture mXL2Texture;
	private TiledTextureRegion mXL2TextureRegion;
	private Texture mXL3Texture;
	private TiledTextureRegion mXL3TextureRegion;
	private Texture mXXTexture;
	private TiledTextureRegion mXXTextureRegion;
	private Texture mXXLTexture;
	private TiledTextureRegion mXXLTextureRegion;
	private Texture mLiziTexture;
	private TextureRegion mLiziTextureRegion;
	private Texture mBoomTexture;
	private TiledTextureRegion mBoomTextureRegion;
	private Texture mPassBGTexture;
	private TextureRegion mPassBGTextureRegion;
	private Texture mFailedBGTexture;
	private TextureRegion mFailedBGTextureRegion;

	private Texture mPassNextTexture;
	private TextureRegion mPassNextTextureRegion;
	private Texture mPassReplayTexture;
	private TextureRegion mPassReplayTextureRegion;
	private Texture mPassMenuTexture;
	private TextureRegion mPassMenuTextureRegion;
	private Texture mPassXXTexture;
	private TiledTextureRegion mPassXXTextureRegion;

	private Texture mCardBGTexture;
	private TextureRegion mCardBGTextureRegion;
	private Texture mCardJSTexture;
	private TextureRegion mCardJSTextureRegion;
	private Texture mCardXLTexture;
	private TextureRegion mCardXLTextureRegion;
	private Texture mPassScoreTexture;
	private TextureRegion mPassScoreTextureRegion;
	private Texture mGameXinTexture;
	private TextureRegion mGameXinTextureRegion;

	private Texture mWBTexture;
	private TextureRegion mWBTextureRegion;
	private Texture mWXTexture;
	private TextureRegion mWXTextureRegion;
	private Texture mWBLoginTexture;
	private TextureRegion mWBLoginTextureRegion;

	private ParticleSystem particleSystem;
	private CircleParticleEmitter particleEmitter;
	/**
	 * Static, so it keeps its value across activity instances in the same process. That is why
	 * onDestroy and replay zero it. The result check needs it above 240, and on a pass 4000 is
	 * added to it before it is formatted as the score.
	 */
	public static float gameScale = 0;
	/**
	 * Number of occupied slots in the xiaolian array and the index of the next slot. It drops by
	 * one when the newest smiley explodes, so the next press reuses that slot.
	 */
	public static int XIAOLIANNum = 0;
	/**
	 * Smileys allowed per round: 10, or 12 when the card flag was set before onLoadEngine or
	 * replay.
	 */
	private int XLNum = 10;
	/**
	 * Passed to every ThreadMove built in xingxingAddRun: 30 normally, 20 with the card.
	 */
	private int xxSpeed = 30;
	/**
	 * Count of moving sprites created so far, and also the next index. The collision loop and
	 * onDestroy only walk this many entries of xingxing and xxMoves.
	 */
	private int XINGXINGNum = 0;
	/**
	 * Presses used this round. Unlike XIAOLIANNum it is never decremented on an explosion, so a
	 * burst smiley still counts against XLNum.
	 */
	public int XIAOLIANScroeNum = 0;
	public String Score;
	ChangeableText ScaleText;
	public Sprite game_xin;
	ChangeableText XiaoLianNumText;
	/**
	 * Twelve slots, matching the largest XLNum of 12.
	 */
	public static AnimatedSprite[] xiaolian = new AnimatedSprite[12];
	private AnimatedSprite[] xingxing = new AnimatedSprite[10];
	private AnimatedSprite xingxingLu;
	ThreadMove xxMove;
	ThreadMove[] xxMoves = new ThreadMove[10];
	AnimatedSprite boom;
	AnimatedSprite pass_xingxing;

	protected Scene mMainScene;
	Scene passScene;
	Scene failedScene;
	protected MenuScene mStaticMenuScene;
	public Music gameMusic;
	public Sound boomSound;
	public Sound passSound;
	public Sound failedSound;
	public Sound BiggerSound;
	public SharedPreferences audioOptions;
	public ChangeableText scoreText;
	public ChangeableText scoreName1;
	public ChangeableText scoreName2;
	public ChangeableText scoreName3;
	public ChangeableText scoreName4;
	public ChangeableText scoreName5;
	private Random gen;
	private Font mFont;
	/**
	 * Created with the instance, so it is bound to the main looper and every Runnable below runs
	 * on the UI thread, not on the engine's update thread.
	 */
	private Handler mHandler = new Handler();
	private Runnable xingxingAddRun = new Runnable() {
		public void run() {
			// Post-increment gives the slot. On the first run it takes index 0, the count becomes
			// 1 and the Runnable is reposted. On the second run it takes index 1, the count
			// becomes 2 and it stops, so exactly two movers exist.
			int num = XINGXINGNum++;
			xingxing[num] = new AnimatedSprite(-100,-50, 50,
					50, mXXTextureRegion.clone());
			xingxing[num].animate(500);
			// The xxMove field is overwritten on each run. xxMoves keeps every mover so that the
			// collision handler and onDestroy can reach each one.
			xxMove = new ThreadMove(xingxing[num], xxSpeed);
			xxMoves[num] = xxMove;
			xxMove.start();
			mMainScene.getLastChild().attachChild(xingxing[num]);
			failedScene.getLastChild().attachChild(xingxing[num]);
			if (XINGXINGNum > 1) {

			} else {
				mHandler.postDelayed(xingxingAddRun, 1000);
			}
		}
	};

	/**
	 * Creates the scaled star and starts a 10 s hide/show cycle through hideXingXing and
	 * showXingXing, which repost each other indefinitely on mHandler.
	 */
	private Runnable xingxingLuAddRun = new Runnable() {
		public void run() {
			// Random start column in the range [0, 400).
			float X = gen.nextFloat() * 400;
			xingxingLu = new AnimatedSprite(X,-50, mXXLTextureRegion);
			xingxingLu.registerEntityModifier(new ParallelEntityModifier(
					new ScaleModifier(1, 1f, 0.5f)));
			xingxingLu.animate(500);
			ThreadMove xxMove = new ThreadMove(xingxingLu, 10);
			xxMove.start();
			mMainScene.getLastChild().attachChild(xingxingLu);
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
	/**
	 * Posted 500 ms after an explosion, so the 200x200 boom animation stays visible for half a
	 * second.
	 */
	private Runnable hideBoom = new Runnable() {
		public void run() {
			boom
			.setVisible(false);
		}
	};
	private Runnable stopBig = new Runnable() {
		public void run() {
			ThreadBiger.isRun = false;
		}
	};
	@Override
	public Engine onLoadEngine() {

		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// Restores a saved session into StaticClass.userinfo. Missing keys fall back to empty
		// strings.
		SharedPreferences userInfo=getSharedPreferences("xbl_user", MODE_PRIVATE);
		if(userInfo.getBoolean("login", false)){
			isLogin=true;
			StaticClass.userinfo.setID(userInfo.getString("wb_id", ""));
			StaticClass.userinfo.setName(userInfo.getString("wb_name", ""));
			StaticClass.userinfo.setPass(userInfo.getString("pass",""));
			StaticClass.userinfo.setScore(userInfo.getString("score", ""));
		}
		// Card flags are consumed here and cleared at once, so a card bought on the failed screen
		// applies to one round only.
		if(StaticClass.isXLCard){
			XLNum=12;
			StaticClass.isXLCard=false;
		}else{
			XLNum=10;
		}
		if(StaticClass.isJSCard){
			xxSpeed=20;
			StaticClass.isJSCard=false;
		}else{
			xxSpeed=30;
		}
		gen = new Random();
		// Music and sound must be enabled here, or the engine will not provide the managers that
		// onLoadResources uses.
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE,
				new FillResolutionPolicy(), this.mCamera).setNeedsMusic(true)
				.setNeedsSound(true));
	}

	@Override
	public void onLoadResources() {

		// Each asset is drawn at (0,0) of its own power-of-two texture, which must be at least as
		// large as the image. loadTexture then hands it to the texture manager.
		this.mFontTexture = new Texture(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBGTexture = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBGTextureRegion = TextureRegionFactory.createFromAsset(
				mBGTexture, this, "game_bg.jpg", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mBGTexture);
		// The base path must be set before createFromAsset, because it is prefixed to "ttf2.TTF".
		FontFactory.setAssetBasePath("font/");
		this.mFont = FontFactory.createFromAsset(this.mFontTexture, this,
				"ttf2.TTF", 20, true, Color.WHITE);
		mEngine.getTextureManager().loadTexture(this.mFontTexture);
		this.mEngine.getFontManager().loadFont(this.mFont);
		this.mYunTexture = new Texture(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mYunTextureRegion = TextureRegionFactory.createFromAsset(
				mYunTexture, this, "game_yun.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mYunTexture);
		this.mXLTexture = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mXLTextureRegion = TextureRegionFactory.createTiledFromAsset(
				mXLTexture, this, "xl_lr.png", 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(this.mXLTexture);
		this.mXL2Texture = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mXL2TextureRegion = TextureRegionFactory.createTiledFromAsset(
				mXL2Texture, this, "xl_updown2.png", 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(this.mXL2Texture);
		this.mXL3Texture = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mXL3TextureRegion = TextureRegionFactory.createTiledFromAsset(
				mXL3Texture, this, "xl_updown.png", 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(this.mXL3Texture);
		this.mXXTexture = new Texture(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mXXTextureRegion = TextureRegionFactory.createTiledFromAsset(
				mXXTexture, this, "xx_hong3.png", 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(this.mXXTexture);
		this.mLiziTexture = new Texture(32, 32,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mLiziTextureRegion = TextureRegionFactory.createFromAsset(
				mLiziTexture, this, "game_lizi.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mLiziTexture);
		this.mBoomTexture = new Texture(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBoomTextureRegion = TextureRegionFactory.createTiledFromAsset(
				mBoomTexture, this, "boom.png", 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(this.mBoomTexture);

		this.mPassBGTexture = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassBGTextureRegion = TextureRegionFactory.createFromAsset(
				mPassBGTexture, this, "pass_bg.jpg", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mPassBGTexture);
		this.mFailedBGTexture = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFailedBGTextureRegion = TextureRegionFactory.createFromAsset(
				mFailedBGTexture, this, "failed_bg.jpg", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mFailedBGTexture);
		this.mPassNextTexture = new Texture(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassNextTextureRegion = TextureRegionFactory.createFromAsset(
				mPassNextTexture, this, "pass_next.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mPassNextTexture);
		this.mPassReplayTexture = new Texture(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassReplayTextureRegion = TextureRegionFactory.createFromAsset(
				mPassReplayTexture, this, "pass_replay.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mPassReplayTexture);
		this.mPassMenuTexture = new Texture(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassMenuTextureRegion = TextureRegionFactory.createFromAsset(
				mPassMenuTexture, this, "pass_menu.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mPassMenuTexture);
		this.mPassXXTexture = new Texture(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassXXTextureRegion = TextureRegionFactory.createTiledFromAsset(
				mPassXXTexture, this, "pass_xingxing.png", 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(this.mPassXXTexture);

		this.mCardBGTexture = new Texture(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mCardBGTextureRegion = TextureRegionFactory.createFromAsset(
				mCardBGTexture, this, "card_bg.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mCardBGTexture);
		this.mCardJSTexture = new Texture(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mCardJSTextureRegion = TextureRegionFactory.createFromAsset(
				mCardJSTexture, this, "card_js.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mCardJSTexture);
		this.mCardXLTexture = new Texture(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mCardXLTextureRegion = TextureRegionFactory.createFromAsset(
				mCardXLTexture, this, "card_xl.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mCardXLTexture);
		this.mPassScoreTexture = new Texture(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassScoreTextureRegion = TextureRegionFactory.createFromAsset(
				mPassScoreTexture, this, "pass_score.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mPassScoreTexture);
		this.mGameXinTexture = new Texture(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mGameXinTextureRegion = TextureRegionFactory.createFromAsset(
				mGameXinTexture, this, "game_xin.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mGameXinTexture);
		this.mWBTexture = new Texture(128, 128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mWBTextureRegion = TextureRegionFactory.createFromAsset(mWBTexture, this, "share_weibo.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mWBTexture);
		this.mWXTexture = new Texture(128, 128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mWXTextureRegion = TextureRegionFactory.createFromAsset(mWXTexture, this, "share_weixin.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mWXTexture);
		this.mWBLoginTexture = new Texture(256, 64,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mWBLoginTextureRegion = TextureRegionFactory.createFromAsset(mWBLoginTexture, this, "wb_login.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mWBLoginTexture);
		MusicFactory.setAssetBasePath("sound/");
		SoundFactory.setAssetBasePath("sound/");
		// If one creation throws, the exception is printed. That sound and every sound after it in
		// this block stay unassigned.
		try {
			boomSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), getApplicationContext(),
					"boom.mp3");

			gameMusic = MusicFactory.createMusicFromAsset(mEngine
					.getMusicManager(), getApplicationContext(), "game_sound.MP3");
			gameMusic.setLooping(true);
			passSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), getApplicationContext(),
					"pass_music.mp3");
			failedSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), getApplicationContext(),
					"failed_music.mp3");
			BiggerSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), getApplicationContext(),
					"sound_bigger.mp3");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public Scene onLoadScene() {
		mEngine.registerUpdateHandler(new FPSLogger());

		// Offsets that center the background region on the 800x480 camera. The pass and failed
		// backgrounds use the same offsets.
		final int centerX = (CAMERA_WIDTH - mBGTextureRegion.getWidth()) / 2;
		final int centerY = (CAMERA_HEIGHT - mBGTextureRegion.getHeight()) / 2;

		// The main scene has three layers. getLastChild returns the top layer, which holds every
		// game entity.
		mMainScene = new Scene(3);
		passScene=new Scene(1);
		failedScene=new Scene(1);

		Sprite pass_bg = new Sprite(centerX, centerY, mPassBGTextureRegion);
		passScene.getLastChild().attachChild(pass_bg);
		pass_xingxing=new AnimatedSprite(270,50,mPassXXTextureRegion);
		pass_xingxing.registerEntityModifier(new ParallelEntityModifier(new ScaleModifier(0.1f,1,1.5f)));
		pass_xingxing.animate(500);
		passScene.getLastChild().attachChild(pass_xingxing);
		Sprite pass_replay = new Sprite(90, 150, mPassReplayTextureRegion) {
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// This button acts on DOWN: it drops the child scene, resets the round through
				// replay, and restarts the music that was running before.
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,1f));
					mMainScene.clearChildScene();
					replay();
					gameMusic.play();
					break;

				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,1f));

					break;
				case TouchEvent.ACTION_MOVE:
					break;

				case TouchEvent.ACTION_CANCEL:
					break;
				}

				return true;
			}
		};
		// Slides the button in over 1 second from y=400 to y=300.
		pass_replay.registerEntityModifier(new ParallelEntityModifier(
				new MoveYModifier(1, 400,300)));
		passScene.getLastChild().attachChild(pass_replay);
		passScene.registerTouchArea(pass_replay);

		Sprite pass_next = new Sprite(310, 80, mPassNextTextureRegion) {
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,1f));


					break;

				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,1f));
					// Ends this level and opens the lv8 activity. onDestroy then clears the static
					// counters that are shared between instances.
					finish();
					Intent itNext=new Intent();
					itNext.setClass(ActivityGame.this, com.dorsatro.xiaolian.lv8.ActivityGame.class);
					ActivityGame.this.startActivity(itNext);
					break;
				case TouchEvent.ACTION_MOVE:
					break;
				case TouchEvent.ACTION_CANCEL:
					break;
				}

				return true;
			}
		};
		pass_next.registerEntityModifier(new ParallelEntityModifier(
				new MoveYModifier(1, 400,360)));
		passScene.getLastChild().attachChild(pass_next);
		passScene.registerTouchArea(pass_next);

		Sprite pass_menu = new Sprite(530, 150,
				mPassMenuTextureRegion) {
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {

				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,1f));
					break;

				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,1f));
					finish();
					break;

				case TouchEvent.ACTION_MOVE:
					break;

				case TouchEvent.ACTION_CANCEL:
					break;
				}

				return true;
			}
		};
		pass_menu.registerEntityModifier(new ParallelEntityModifier(
				new MoveYModifier(1, 400,300)));
		passScene.getLastChild().attachChild(pass_menu);
		passScene.registerTouchArea(pass_menu);
		// Both share buttons grow to 1.2x on DOWN and shrink back on UP before opening their
		// activity.
		Sprite weibo=new Sprite(720,200,80,80,mWBTextureRegion){
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {

				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1,1.2f));
					break;

				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1.2f,1));
					Intent shareIt=new Intent();
					shareIt.setClass(ActivityGame.this, ShareWBActivity.class);		
					ActivityGame.this.startActivity(shareIt);
					break;
				case TouchEvent.ACTION_MOVE:
					break;

				case TouchEvent.ACTION_CANCEL:
					break;
				}
				return true;
			}
		};
		passScene.getLastChild().attachChild(weibo);
		passScene.registerTouchArea(weibo);
		Sprite weixin=new Sprite(720,100,80,80,mWXTextureRegion){
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {

				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1,1.2f));
					break;

				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1.2f,1));
					Intent shareIt=new Intent();
					shareIt.setClass(ActivityGame.this, WXEntryActivity.class);		
					ActivityGame.this.startActivity(shareIt);
					break;
				case TouchEvent.ACTION_MOVE:
					break;

				case TouchEvent.ACTION_CANCEL:
					break;
				}
				return true;
			}
		};
		passScene.getLastChild().attachChild(weixin);
		passScene.registerTouchArea(weixin);
		Sprite score_bg=new Sprite(200,30,400,240,mPassScoreTextureRegion);
		// The score card bounces in from 0.1x to full size over 3 seconds.
		score_bg.registerEntityModifier(new ScaleModifier(3f, 0.1f, 1,EaseBounceInOut.getInstance()));
		passScene.getLastChild().attachChild(score_bg);
		// The last argument caps each text at 30 characters for later setText calls. The initial
		// strings stay until the score reply is parsed.
		scoreName1 =new ChangeableText(150,70,mFont,"加载中",30);
		scoreName2 =new ChangeableText(150,105,mFont,"玩家二",30);
		scoreName3 =new ChangeableText(150,140,mFont,"Player3",30);
		scoreName4 =new ChangeableText(150,175,mFont,"玩家四",30);
		scoreName5 =new ChangeableText(150,210,mFont,"玩家五",30);
		scoreText=new ChangeableText(380, 20, mFont,"分数",30);
		score_bg.attachChild(scoreText);

		// A logged-in player gets the five name labels. Otherwise the card shows a login button,
		// which is registered on passScene even though it is attached to score_bg.
		if(isLogin){
			score_bg.attachChild(scoreName1);
			score_bg.attachChild(scoreName2);
			score_bg.attachChild(scoreName3);
			score_bg.attachChild(scoreName4);
			score_bg.attachChild(scoreName5);
		}else{
			Sprite wb_login=new Sprite(100,100,mWBLoginTextureRegion){
				@Override
				public boolean onAreaTouched(
						final TouchEvent pSceneTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {

					switch (pSceneTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						this.registerEntityModifier(new ScaleModifier(0.1f, 1,1.2f));
						break;

					case TouchEvent.ACTION_UP:
						this.registerEntityModifier(new ScaleModifier(0.1f, 1.2f,1));
						Intent loginIt=new Intent();
						loginIt.setClass(ActivityGame.this, WBAuthActivity.class);		
						ActivityGame.this.startActivity(loginIt);
						break;
					case TouchEvent.ACTION_MOVE:
						break;

					case TouchEvent.ACTION_CANCEL:
						break;
					}
					return true;
				}
			};		
			score_bg.attachChild(wb_login);
			passScene.registerTouchArea(wb_login);
		}




		Sprite failed_bg = new Sprite(centerX, centerY, mFailedBGTextureRegion);
		failedScene.getLastChild().attachChild(failed_bg);

		Sprite game_menu = new Sprite(500, 350,mPassMenuTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// Menu on the failed scene: UP hides the button and closes the activity.
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,1f));
					break;

				case TouchEvent.ACTION_UP:
					this.setVisible(false);
					finish();
					break;

				case TouchEvent.ACTION_MOVE:
					break;

				case TouchEvent.ACTION_CANCEL:
					break;
				}

				return true;
			}
		};
		game_menu.registerEntityModifier(new ParallelEntityModifier(
				new MoveYModifier(1, 400,320)));
		failedScene.getLastChild().attachChild(game_menu);
		failedScene.registerTouchArea(game_menu);

		Sprite game_replay = new Sprite(130, 350,mPassReplayTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// Replay acts on DOWN, which clears the failed scene and resets the round. UP only
				// hides the button.
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,1f));

					mMainScene.clearChildScene();
					replay();
					break;

				case TouchEvent.ACTION_UP:
					this.setVisible(false);
					break;

				case TouchEvent.ACTION_MOVE:
					break;

				case TouchEvent.ACTION_CANCEL:
					break;
				}

				return true;
			}
		};
		game_replay.registerEntityModifier(new ParallelEntityModifier(
				new MoveYModifier(1, 400,320)));
		failedScene.getLastChild().attachChild(game_replay);
		failedScene.registerTouchArea(game_replay);
		
		Sprite tools_bg=new Sprite(200,50,400,240,mCardBGTextureRegion);
		tools_bg.registerEntityModifier(new ParallelEntityModifier(new ScaleModifier(4f,0.1f,1,EaseBounceInOut.getInstance())));
		failedScene.getLastChild().attachChild(tools_bg);
		// The 150x150 card sprites are children of tools_bg, so their positions are relative to
		// it.
		Sprite card_js = new Sprite(30, 50,150,150,mCardJSTextureRegion.clone()) {
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					break;

				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,1f));
					// Without a login, a card tap leaves the game for WBAuthActivity. With one,
					// the server request runs off the UI thread, and the result toast comes from
					// onPostExecute.
					if(!isLogin){
						finish();
						Intent loginIt=new Intent();
						loginIt.setClass(ActivityGame.this, WBAuthActivity.class);	
						ActivityGame.this.startActivity(loginIt);
					}else{
						Toast.makeText(ActivityGame.this, "稍等数据加载中..", Toast.LENGTH_SHORT).show();
						setCardAsyncTask cardTask=new setCardAsyncTask("js");
						cardTask.execute();
					}
					break;

				case TouchEvent.ACTION_MOVE:
					break;

				case TouchEvent.ACTION_CANCEL:
					break;
				}

				return true;
			}
		};
		tools_bg.attachChild(card_js);
		failedScene.registerTouchArea(card_js);
		Sprite card_xl = new Sprite(230, 50,150,150,mCardXLTextureRegion.clone()) {
			
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// This card only reacts to UP; other actions fall through to return true.
				switch (pSceneTouchEvent.getAction()) {

				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,1f));
					if(!isLogin){
						finish();
						Intent loginIt=new Intent();
						loginIt.setClass(ActivityGame.this, WBAuthActivity.class);	
						ActivityGame.this.startActivity(loginIt);
					}else{
						Toast.makeText(ActivityGame.this, "稍等数据加载中..", Toast.LENGTH_SHORT).show();
						setCardAsyncTask cardTask=new setCardAsyncTask("xl");
						cardTask.execute();
					}
					break;

				}
				return true;
			}
		};
		tools_bg.attachChild(card_xl);
		failedScene.registerTouchArea(card_xl);
		// Full-screen touch area that drives play. DOWN places and starts growing a smiley, MOVE
		// drags it, and UP stops growth. Once all smileys are used, UP also shows the result
		// scene, once.
		Sprite loading_bg = new Sprite(centerX, centerY, mBGTextureRegion) {
			// Shadows the static xiaolian array. It holds the sprite created by the latest DOWN so
			// that MOVE can drag it.
			AnimatedSprite xiaolian;
			@Override
			public boolean onAreaTouched(
					final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					if (XIAOLIANScroeNum < XLNum) {

						// Shows the count left after this press. With XLNum 10, the first press
						// has XIAOLIANScroeNum 0 and shows 9, and the tenth press shows 0.
						// addXiaoLian then raises the counter to 10, so later presses place
						// nothing.
						int Scroe = (XLNum - 1) - XIAOLIANScroeNum;
						XiaoLianNumText.setText("笑脸剩余:" + Scroe);
						xiaolian = addXiaoLian(pSceneTouchEvent.getX(), pSceneTouchEvent.getY());
						ThreadBiger.isRun = true;
						// Each press sets the shared flag and starts a new ThreadBiger. The flag
						// is cleared again on release, on collision or on explosion.
						ThreadBiger xiaolianThrad=new ThreadBiger(xiaolian,mMainScene,passScene,ScaleText,game_xin,BiggerSound);
						xiaolianThrad.start();
					}
					break;

				case TouchEvent.ACTION_UP:
					// On the tenth release, XIAOLIANScroeNum is already 10 from the matching DOWN,
					// so the else branch runs at once.
					if (XIAOLIANScroeNum < XLNum) {
						ThreadBiger.isRun = false;
					} else if (mMainScene.getChildScene() == null) {
						ThreadBiger.isRun = false;
						// Example: gameScale 250.5 passes, becomes 4250.5, and is formatted as
						// "4250.50" for the score label. A value of 240 or less shows the failed
						// scene.
						if (gameScale > 240) {
							mMainScene.setChildScene(passScene);
							passSound.play();
							gameScale+=4000;
							DecimalFormat myFormat = new DecimalFormat("0.00");
							Score = myFormat.format(gameScale);
							scoreText.setText(Score+"分");
							// Only a saved login triggers the upload. Score is assigned above,
							// before the task reads it in doInBackground.
							SharedPreferences userInfo=getSharedPreferences("xbl_user", MODE_PRIVATE);
							if(userInfo.getBoolean("login", false)){
								userInfo.edit().putString("pass", "0").commit();
								userInfo.edit().putString("score", Score).commit();
								setScoreAsyncTask setScore=new setScoreAsyncTask();
								setScore.execute();
							}
						}else{
							mMainScene.setChildScene(failedScene);
							failedSound.play();
						}
					}
					break;

				case TouchEvent.ACTION_MOVE:

					// Centers the current smiley under the finger using its current width and
					// height. This only happens while no result scene is shown.
					if (mMainScene.getChildScene() == null) {
						this.xiaolian.setPosition(pSceneTouchEvent.getX() - this.xiaolian.getWidth()/2, pSceneTouchEvent.getY() - this.xiaolian.getHeight()/2);

					}
					break;
				case TouchEvent.ACTION_CANCEL:
					break;
				}

				return true;											
			}
		};

		mMainScene.registerTouchArea(loading_bg);
		mMainScene.getLastChild().attachChild(loading_bg);
		// 200x200 explosion with 100 ms frames, hidden until a collision moves it into place.
		this.boom = new AnimatedSprite(0, 0, 200, 200, mBoomTextureRegion);
		boom.animate(100);
		boom.setVisible(false);
		mMainScene.getLastChild().attachChild(boom);
		XiaoLianNumText=new ChangeableText(50,5,mFont,"笑脸剩余:"+XLNum);
		mMainScene.getLastChild().attachChild(XiaoLianNumText);
		ScaleText=new ChangeableText(200,5,mFont,"填充:  "+0+"  %");
		mMainScene.getLastChild().attachChild(ScaleText);
		// Shrinks to 0 within 0.01 s. It is not attached here, only passed to each ThreadBiger.
		game_xin=new Sprite(0, 0, 100, 100, mGameXinTextureRegion);
		game_xin.registerEntityModifier(new ScaleModifier(0.01f, 1f, 0f));
		mMainScene.registerUpdateHandler(new IUpdateHandler() {

			public void reset() {
			}

			// Runs on the engine thread every frame and checks each moving sprite against every
			// occupied smiley slot.
			public void onUpdate(final float pSecondsElapsed) {
				for (int j = 0; j < XINGXINGNum; j++) {

					try {
						for (int i = 0; i < XIAOLIANNum; i++) {
							if (xiaolian[i].collidesWith(xingxing[j])) {
								// Any touched smiley sends the mover to backXX, but only the
								// newest slot can explode, and only while it is still growing.
								xxMoves[j].backXX();
								// only the smiley still growing explodes
								if (i == XIAOLIANNum - 1) {
									if (ThreadBiger.isRun) {
										playSound(boomSound);
										ThreadBiger.isRun = false;
										ThreadBiger.isBoom = true;
										xiaolian[i].reset();
										xiaolian[i].setVisible(false);
										// The boom is 200x200, so this offset puts its center on
										// the smiley's top-left corner. A smiley at (300,200) puts
										// the boom at (200,100).
										boom.setPosition(xiaolian[i].getX() - 100, xiaolian[i].getY() - 100);
										boom.setVisible(true);

										mHandler.postDelayed(hideBoom, 500);

										// Moves the sprite far off-screen and frees its slot.
										// XIAOLIANScroeNum is unchanged, so the press stays used.
										xiaolian[i].setPosition(-100000, -100000);
										XIAOLIANNum -= 1;
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();

					}
				}

				try {
					// Compares every older smiley with the newest one. Any overlap clears the
					// flag, which stops the newest one growing.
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
		return mMainScene;
	}

	@Override
	public void onLoadComplete() {
		playMusic(gameMusic);
		// First post of xingxingAddRun. It posts itself once more to create the second mover.
		mHandler.post(xingxingAddRun);


	}

	@Override
	public void onPauseGame() {
		super.onPauseGame();
		this.gameMusic.pause();
		// failedSound is stopped so that it does not carry on while the activity is in the
		// background.
		this.failedSound.stop();
	}

	@Override
	public void onResumeGame() {
		super.onResumeGame();
		this.gameMusic.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These counters are static and would otherwise carry into the next instance, including
		// the lv8 level and a relaunch.
		gameScale = 0;
		// Moves slots 0 to XIAOLIANNum-2 off-screen before the count is zeroed.
		for (int i = 0; i < XIAOLIANNum - 1; i++) {
			xiaolian[i].setPosition(-1000, -1000);
		}
		XIAOLIANNum = 0;
		XIAOLIANScroeNum=0;
		// the stars and the released smileys stop moving with the game
		for (int i = 0; i < XINGXINGNum; i++) {
			xxMoves[i].isMove = false;
		}
		// ThreadDrop.drops is a static list. Every mover in it is told to stop, and the list is
		// emptied so the next instance starts with none.
		for (ThreadDrop drop : ThreadDrop.drops) {
			drop.isMove = false;
		}
		ThreadDrop.drops.clear();
		XINGXINGNum = 0;

	}

	/**
	 * Moves the shared boom sprite onto the pass scene's top layer.
	 */
	public void setPassScene() {
		passScene.getLastChild().attachChild(boom);

	}

	private AnimatedSprite addXiaoLian(float X, float Y) {
		// Both counters rise together here, but only XIAOLIANNum falls on an explosion. Slot 1
		// (the second smiley) and slot 5 (the sixth) use the two updown regions, and every other
		// slot uses xl_lr.
		int num = XIAOLIANNum++;
		XIAOLIANScroeNum++;
		if(num==1){
			// The 100x100 sprite is offset by 50 so that it is centered on the touch point. The
			// region is cloned so that each sprite animates its own frames.
			xiaolian[num] = new AnimatedSprite(X - 50, Y - 50, 100, 100,
					mXL2TextureRegion.clone());
		}else if(num==5){
			xiaolian[num] = new AnimatedSprite(X - 50, Y - 50, 100, 100,
					mXL3TextureRegion.clone());
		}else{
			xiaolian[num] = new AnimatedSprite(X - 50, Y - 50, 100, 100,
					mXLTextureRegion.clone());
		}

		xiaolian[num].animate(500);
		mMainScene.getLastChild().attachChild(xiaolian[num]);
		return xiaolian[num];
	}

	private void playMusic(Music mMusic) {
		mMusic.play();
	}

	private void playSound(Sound mSound) {
		mSound.play();
	}

	private void clearXiaoLian() {
		try {
			// Runs through index XIAOLIANScroeNum, which is inclusive. An exception from a slot
			// with no sprite is printed and ends the loop.
			for (int i = 0; i <= XIAOLIANScroeNum; i++) {
				xiaolian[i].setPosition(-100000, -100000);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	private void replay() {
		// Consumes the card flags like onLoadEngine does, but the speed card sets the static
		// ThreadMove.speed (5 or 13) instead of xxSpeed.
		if(StaticClass.isXLCard){
			XLNum=12;
			StaticClass.isXLCard=false;
		}else{
			XLNum=10;
		}
		if(StaticClass.isJSCard){
			ThreadMove.speed=5;
			StaticClass.isJSCard=false;
		}else{
			ThreadMove.speed=13;
		}
		// This must come before the counters are zeroed, because clearXiaoLian reads
		// XIAOLIANScroeNum to know how many slots to move away.
		clearXiaoLian();
		XIAOLIANNum = 0;
		XIAOLIANScroeNum=0;
		gameScale = 0;
		XiaoLianNumText.setText("笑脸剩余:"+XLNum);

	}

	/**
	 * Uploads the current score. doInBackground runs on a worker thread, and onPostExecute parses
	 * the reply on the UI thread, where the text labels can be changed.
	 */
	class setScoreAsyncTask extends AsyncTask<Void, Integer, Void> {
		String upStr;
		@Override
		protected void onPostExecute(Void result) {
			// Replies of four characters or fewer after trimming are ignored, and the name labels
			// keep their current text.
			if(upStr.length()>4){
				try {
					// The content handler receives the five name labels. Any parser or I/O failure
					// is printed and leaves the labels untouched.
					ScoreListXML mycontenthandler=new ScoreListXML(scoreName1,scoreName2,scoreName3,scoreName4,scoreName5);
					SAXParserFactory factory = SAXParserFactory.newInstance(); 
					SAXParser parser = factory.newSAXParser(); 
					XMLReader xmlreader = parser.getXMLReader();
					// never load external entities from the server response
					xmlreader.setEntityResolver(new EntityResolver() {
						public InputSource resolveEntity(String publicId, String systemId) {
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
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			UpFile upfile = new UpFile();
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			try {
				// Sends the stored user ID and the formatted Score string as form pairs.
				params.add(new BasicNameValuePair("wb_id" , StaticClass.userinfo.getID()));
				params.add(new BasicNameValuePair("score" , Score));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// upStr is trimmed so that the length check in onPostExecute ignores surrounding
			// whitespace.
			upStr = upfile.getResultHttp(StaticClass.Url+"score.php?set", params).trim();
			return null;
		}
	}
	/**
	 * Spends one card on the server. flag is "js" or "xl" and becomes the query part of the
	 * request URL.
	 */
	class setCardAsyncTask extends AsyncTask<Void, Integer, Void> {
		String upStr;
		String flag;
		public setCardAsyncTask(String f){
			flag=f;
		}
		@Override
		protected void onPostExecute(Void result) {
			// Only the last character of the reply is checked. "0" means the card was granted, "2"
			// means no cards are left, and any other ending reports a network failure.
			if(upStr.endsWith("0")){
				// "xl" sets the extra-smileys flag. Any other flag sets the speed flag. Either one
				// takes effect at the next replay or onLoadEngine.
				if(flag.equals("xl")){
					StaticClass.isXLCard=true;
					Toast.makeText(ActivityGame.this, 
							"已经增加了2个笑脸，开始游戏吧！", Toast.LENGTH_LONG).show();
				}else{
					StaticClass.isJSCard=true;
					Toast.makeText(ActivityGame.this, 
							"减速卡已经减速，开始游戏吧！", Toast.LENGTH_LONG).show();
				}
			}else if(upStr.endsWith("2")){
				// With no cards left, the game closes and ActivitySet opens.
				finish();
				Toast.makeText(ActivityGame.this, 
						"抱歉！您的卡片已经使用完毕！", Toast.LENGTH_LONG).show();
				Intent setIt=new Intent();
				setIt.setClass(ActivityGame.this, ActivitySet.class);
				ActivityGame.this.startActivity(setIt);
			}else{
				Toast.makeText(ActivityGame.this, 
						"抱歉！网络原因使用失败！", Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			UpFile upfile = new UpFile();
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			try {
				params.add(new BasicNameValuePair("wb_id" , StaticClass.userinfo.getID()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Example: flag "xl" requests StaticClass.Url followed by "card.php?xl".
			upStr = upfile.getResultHttp(StaticClass.Url+"card.php?"+flag, params).trim();
			return null;
		}
	}
}
