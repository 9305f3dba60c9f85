/*
 * Runs one level of a touch game on AndEngine: each press drops a face that grows while the finger
 * is held, stars drift across the screen, and once every face is used the fill amount decides
 * between a pass overlay and a failed overlay. BaseGameActivity calls onLoadEngine,
 * onLoadResources, onLoadScene and onLoadComplete in that order, so textures, fonts and sounds
 * exist before sprites are built, and stars only start once the scene is ready. Growth is handed
 * to a ThreadBiger started on each press and star motion to ThreadMove objects, and this class
 * switches them with static flags such as ThreadBiger.isRun. Static face arrays and counters are
 * shared across these parts and are reset in onDestroy and replay. Logged-in players can spend
 * cards and upload scores through two AsyncTask classes that call a server and then update static
 * card flags or the score board.
 */
package com.dorsatro.xiaolian.lv8;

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
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ActivityGame extends BaseGameActivity {
	/* 常量管理 */
	// ===========================================================
	private static final int CAMERA_WIDTH = 800;
	/**
	 * The 800 by 480 camera sets the coordinate space for every sprite position below, and
	 * FillResolutionPolicy stretches that space to fill the device screen.
	 */
	private static final int CAMERA_HEIGHT = 480;
	protected static final int MENU_PLAY = 100;
	protected static final int MENU_ABOUT = 0;
	protected static final int MENU_QUIT = 1;
	protected static final int MENU_SCORES = 101;
	protected static final int MENU_OPTIONS = 102;
	protected static final int MENU_HELP = 103;
	/* 变量管理 */
	// ===========================================================

	private Camera mCamera;
	private Texture mXLTexture;// 小脸贴图地址
	private TiledTextureRegion mXLTextureRegion;// 小脸贴图和转换缓存
	private Texture mXXTexture;// 星星贴图地址
	private TiledTextureRegion mXXTextureRegion;// 星星贴图和转换缓存
	private Texture mXXLTexture;// 星星贴图地址
	private TiledTextureRegion mXXLTextureRegion;// 星星贴图和转换缓存
	private Texture mBGTexture;// 背景贴图地址
	private TextureRegion mBGTextureRegion;// 背景贴图和转换缓存
	private Texture mLiziTexture;
	private TextureRegion mLiziTextureRegion;
	private Texture mBoomTexture;
	private TiledTextureRegion mBoomTextureRegion;
	private Texture mFailedBGTexture;
	private TextureRegion mFailedBGTextureRegion;
	private Texture mPassBGTexture;
	private TextureRegion mPassBGTextureRegion;
	private Texture mCardBGTexture;
	private TextureRegion mCardBGTextureRegion;
	private Texture mCardJSTexture;
	private TextureRegion mCardJSTextureRegion;
	private Texture mCardXLTexture;
	private TextureRegion mCardXLTextureRegion;

	private Texture mPassScoreTexture;// 游戏通关背景贴图地址
	private TextureRegion mPassScoreTextureRegion;// 游戏通关背景贴图和转换缓存
	private Texture mPassXXTexture;
	private TiledTextureRegion mPassXXTextureRegion;
	private Texture mPassNextTexture;// 游戏通关动画下一关地址
	private TextureRegion mPassNextTextureRegion;// 游戏通关动画下一关和转换缓存
	private Texture mPassReplayTexture;
	private TextureRegion mPassReplayTextureRegion;
	private Texture mPassMenuTexture;
	private TextureRegion mPassMenuTextureRegion;

	private Texture mGameXinTexture;// 游戏中爱心图片地址
	private TextureRegion mGameXinTextureRegion;// 游戏中爱心转换缓存

	private Texture mYunTexture;// 云彩贴图地址
	private TextureRegion mYunTextureRegion;// 云彩贴图和转换缓存
	private Texture mFontTexture;// 字体地址
	private Font mFont;// 字体绘制
	private Texture mXL2Texture;// 点小脸--小脸贴图地址
	private TiledTextureRegion mXL2TextureRegion;// 点小脸--小脸贴图和转换缓存
	private Texture mXL3Texture;// 点小脸--小脸贴图地址
	private TiledTextureRegion mXL3TextureRegion;// 点小脸--小脸贴图和转换缓存
	
	private Texture mWBTexture;
	private TextureRegion mWBTextureRegion;
	private Texture mWXTexture;
	private TextureRegion mWXTextureRegion;
	private Texture mWBLoginTexture;
	private TextureRegion mWBLoginTextureRegion;

	protected TextureRegion mMenuPlayTextureRegion;
	protected TextureRegion mMenuScoresTextureRegion;
	protected TextureRegion mMenuOptionsTextureRegion;
	protected TextureRegion mMenuHelpTextureRegion;
	protected MenuScene mStaticMenuScene;
	
	/**
	 * Both overlays are shown by setting them as the child scene of mMainScene. A non-null child
	 * scene is how the touch handler tells that the round is already over.
	 */
	Scene failedScene;
	Scene passScene;

	/**
	 * Holds the number of faces that collision checks cover, and the slot where the next face is
	 * stored. It drops by one when a growing face bursts on a star. Because it is static it
	 * outlives this activity, so onDestroy and replay set it back to 0.
	 */
	public static int XIAOLIANNum = 0;// 小脸总数
	private CircleParticleEmitter particleEmitter;// 变大时候的周围ICON
	private ParticleSystem particleSystem;// 粒子特效
	/**
	 * Twelve slots cover the largest face count, which is 12 with the face card. A slot is only
	 * filled while XIAOLIANScroeNum is below XLNum, and XIAOLIANNum never exceeds
	 * XIAOLIANScroeNum.
	 */
	public static AnimatedSprite xiaolian[] = new AnimatedSprite[12];// 小脸对象
	/**
	 * Created during field initialisation on the thread that builds the activity, so every
	 * runnable posted to it runs on that thread's looper.
	 */
	private Handler mHandler = new Handler();// 动画停留

	public Music gameMusic;// 游戏BGM
	public Sound BiggerSound;// 小脸变大对象
	public Sound boomSound;// 吹大到极限爆炸声
	public Sound passSound;// 通关声音
	public Sound failedSound;// 失败声音
	/**
	 * On the release of the last face this is compared with 240. A pass adds 4000 before it is
	 * shown as the score, and onDestroy and replay reset it to 0.
	 */
	public static float gameScale = 0;// 小脸长大比例

	public Sprite game_xin;// 爱心图片
	/**
	 * Counts the faces used in the current round. Unlike XIAOLIANNum it is not lowered when a face
	 * bursts, so a burst face still uses up one of the XLNum turns.
	 */
	public int XIAOLIANScroeNum = 0;// 以小脸数量为分数
	/**
	 * Set as the two-decimal text on a pass, then read by setScoreAsyncTask in the background to
	 * send it to the server.
	 */
	public String Score;// 分数

	AnimatedSprite boom;
	AnimatedSprite pass_xingxing;
	private Random gen;
	/**
	 * Number of faces allowed per round. It is 12 when a face card was pending at start or replay,
	 * and 10 otherwise.
	 */
	private int XLNum = 10;// 小脸数量
	/**
	 * Passed to each ThreadMove that xingxingAddRun creates. It is 20 when a slow card was pending
	 * in onLoadEngine, and 30 otherwise.
	 */
	private int xxSpeed = 30; //星星移动时间
	/* 星星对象管理 */
	// ===========================================================
	private int XINGXINGNum = 0;
	/**
	 * xingxing and xxMoves are parallel arrays indexed by the same star number, and XINGXINGNum
	 * counts them. This lets the update handler send the mover of star j back when that star is
	 * hit.
	 */
	private AnimatedSprite xingxing[] = new AnimatedSprite[10];// 星星对象
	private AnimatedSprite xingxingLu;// 每隔一段时间出现的大将星想星星对象
	ThreadMove xxMove;// 星星移动的创建
	ThreadMove[] xxMoves = new ThreadMove[10];

	/**
	 * Each run adds one star. It takes the next index, starts the sprite off-screen at (-100, -50)
	 * with a cloned tiled region so the sprite animates its own frames, starts its mover, and
	 * attaches it to both the main and failed scenes. It reposts itself one second later while
	 * XINGXINGNum is at most 2. Successive runs leave the count at 1, 2 and then 3, so three stars
	 * appear one second apart.
	 */
	private Runnable xingxingAddRun = new Runnable() {
		public void run() {
			int i = XINGXINGNum;
			XINGXINGNum++;
			xingxing[i] = new AnimatedSprite(-100, -50, 50, 50, mXXTextureRegion
					.clone());
			xingxing[i].animate(500);
			xxMove = new ThreadMove(xingxing[i], xxSpeed);
			xxMoves[i] = xxMove;
			xxMove.start();
			mMainScene.getLastChild().attachChild(xingxing[i]);
			failedScene.getLastChild().attachChild(xingxing[i]);
			if (XINGXINGNum <= 2) {
				mHandler.postDelayed(xingxingAddRun, 1000);
			}
		}
	};
	/**
	 * Places a larger star at a random x from 0 up to 400, which is CAMERA_WIDTH - 400 times a
	 * float in [0, 1). It shrinks the star from full to half size over one second and starts a
	 * mover with 10. After 10 seconds hideXingXing runs, and from then on hideXingXing and
	 * showXingXing repost each other, so the star toggles visibility every 10 seconds.
	 */
	private Runnable xingxingLuAddRun = new Runnable() {
		public void run() {
			float pX = gen.nextFloat() * (CAMERA_WIDTH - 400);
			xingxingLu = new AnimatedSprite(pX, -50, mXXLTextureRegion);
			xingxingLu.registerEntityModifier(new ParallelEntityModifier(
					new ScaleModifier(1, 1, 0.5f)));
			xingxingLu.animate(500);
			ThreadMove xxMove = new ThreadMove(xingxingLu, 10);
			xxMove.start();
			mMainScene.getLastChild().attachChild(xingxingLu);
			mHandler.postDelayed(hideXingXing, 10000);
		}
	};

	// 隐藏星星
	private Runnable hideXingXing = new Runnable() {
		public void run() {
			xingxingLu.setVisible(false);
			mHandler.postDelayed(showXingXing, 10000);
		}
	};

	// 显示星星
	private Runnable showXingXing = new Runnable() {
		public void run() {
			xingxingLu.setVisible(true);
			mHandler.postDelayed(hideXingXing, 10000);
		}
	};

	// 停止产生粒子
	private Runnable hideLizi = new Runnable() {
		public void run() {
			particleSystem.setParticlesSpawnEnabled(false);
		}
	};

	// 隐藏boom
	private Runnable hideBoom = new Runnable() {
		public void run() {
			boom.setVisible(false);
		}
	};

	// 变大停止
	private Runnable stopBig = new Runnable() {
		public void run() {
			ThreadBiger.isRun = false;
		}
	};

	/**
	 * Set only in onLoadEngine from the stored preferences. In onLoadScene it decides whether the
	 * score board shows names or a login button. In the card buttons it decides whether a card
	 * request goes to the server.
	 */
	private Boolean isLogin = false;// 没有登录

	@Override
	public Engine onLoadEngine() {
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);

		// 读取用户信息
		SharedPreferences userInfo = getSharedPreferences("xbl_user", MODE_PRIVATE);
		// The stored account is copied into the shared StaticClass.userinfo only when the login
		// flag is stored as true. Any missing key falls back to an empty string.
		if (userInfo.getBoolean("login", false)) {
			isLogin = true;
			StaticClass.userinfo.setID(userInfo.getString("wb_id", ""));
			StaticClass.userinfo.setName(userInfo.getString("wb_name", ""));
			StaticClass.userinfo.setPass(userInfo.getString("pass", ""));
			StaticClass.userinfo.setScore(userInfo.getString("score", ""));
		}
		// 更改游戏中数据值---小脸总数和星星移动时间
		if (StaticClass.isXLCard) {
			// Card flags are consumed here: each flag is cleared as soon as it is read, so one
			// bought card affects only this game. replay reads the same flags again for a
			// restarted round.
			XLNum = 12;
			StaticClass.isXLCard = false;
		} else {
			XLNum = 10;
		}
		if (StaticClass.isJSCard) {
			xxSpeed = 20;
			StaticClass.isJSCard = false;
		} else {
			xxSpeed = 30;
		}
		gen = new Random();

		// Landscape engine with music and sound enabled. The music and sound managers used in
		// onLoadResources are available only when these options are set, which is why that block
		// catches IllegalStateException.
		return new Engine(new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE, new FillResolutionPolicy(),
				this.mCamera).setNeedsMusic(true).setNeedsSound(true));
	}

	@Override
	public void onLoadResources() {
		// 设置贴图
		this.mFontTexture = new Texture(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Every image follows the same steps: allocate a power-of-two texture big enough for the
		// asset, place the asset at the texture's top-left corner, and load the texture so its
		// region can be drawn.
		this.mBGTexture = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBGTextureRegion = TextureRegionFactory.createFromAsset(
				this.mBGTexture, this, "game_bg.jpg", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mBGTexture);

		// 字体设定
		FontFactory.setAssetBasePath("font/");
		// Size 20, antialiased, white, backed by the 512 by 256 texture made above. Both the
		// texture and the font must be loaded before any ChangeableText can draw with mFont.
		this.mFont = FontFactory.createFromAsset(this.mFontTexture, this,
				"ttf2.TTF", 20, true, Color.WHITE);
		this.mEngine.getTextureManager().loadTexture(this.mFontTexture);
		this.mEngine.getFontManager().loadFont(this.mFont);

		this.mYunTexture = new Texture(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mYunTextureRegion = TextureRegionFactory.createFromAsset(mYunTexture, this,
						"game_yun.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mYunTexture);

		this.mXLTexture = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The tiled region splits the image into 2 columns and 1 row. This gives two frames, which
		// animate(500) cycles through at half a second each.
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
				this.mXXTexture, this, "xx_hong3.png", 0, 0, 2, 1);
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
		this.mEngine.getTextureManager().loadTexture(mPassBGTexture);

		this.mFailedBGTexture = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFailedBGTextureRegion = TextureRegionFactory.createFromAsset(
				mFailedBGTexture, this, "failed_bg.jpg", 0, 0);
		this.mEngine.getTextureManager().loadTexture(mFailedBGTexture);

		this.mPassNextTexture = new Texture(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassNextTextureRegion = TextureRegionFactory.createFromAsset(
				mPassNextTexture, this, "pass_next.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(mPassNextTexture);

		this.mPassReplayTexture = new Texture(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassReplayTextureRegion = TextureRegionFactory.createFromAsset(
				mPassReplayTexture, this, "pass_replay.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(mPassReplayTexture);

		this.mPassMenuTexture = new Texture(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassMenuTextureRegion = TextureRegionFactory.createFromAsset(
				mPassMenuTexture, this, "pass_menu.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(mPassMenuTexture);

		this.mPassXXTexture = new Texture(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassXXTextureRegion = TextureRegionFactory.createTiledFromAsset(
				mPassXXTexture, this, "pass_xingxing.png", 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(mPassXXTexture);

		this.mCardBGTexture = new Texture(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mCardBGTextureRegion = TextureRegionFactory.createFromAsset(
				mCardBGTexture, this, "card_bg.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(mCardBGTexture);

		this.mCardJSTexture = new Texture(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mCardJSTextureRegion = TextureRegionFactory.createFromAsset(
				mCardJSTexture, this, "card_js.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(mCardJSTexture);

		this.mCardXLTexture = new Texture(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mCardXLTextureRegion = TextureRegionFactory.createFromAsset(
				mCardXLTexture, this, "card_xl.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(mCardXLTexture);

		this.mPassScoreTexture = new Texture(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassScoreTextureRegion = TextureRegionFactory.createFromAsset(
				mPassScoreTexture, this, "pass_score.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(mPassScoreTexture);

		this.mGameXinTexture = new Texture(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mGameXinTextureRegion = TextureRegionFactory.createFromAsset(
				mGameXinTexture, this, "game_xin.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(mGameXinTexture);

		this.mWBTexture = new Texture(128, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mWBTextureRegion = TextureRegionFactory.createFromAsset(mWBTexture, this,
						"share_weibo.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mWBTexture);

		this.mWXTexture = new Texture(128, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mWXTextureRegion = TextureRegionFactory.createFromAsset(mWXTexture, this,
						"share_weixin.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mWXTexture);
		
		this.mWBLoginTexture = new Texture(256, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mWBLoginTextureRegion = TextureRegionFactory.createFromAsset(mWBLoginTexture, this,
						"wb_login.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mWBLoginTexture);

		// 声音设定
		MusicFactory.setAssetBasePath("sound/");
		SoundFactory.setAssetBasePath("sound/");

		// The first exception skips the rest of the try block. So if one asset fails, it and every
		// asset after it in this order stay null.
		try {
			this.boomSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this.getApplicationContext(),
					"boom.mp3");

			// 音乐设定
			this.gameMusic = MusicFactory.createMusicFromAsset(mEngine
					.getMusicManager(), this.getApplicationContext(),
					"game_sound.MP3");
			// Looping keeps the background track going for the whole level. Pause and resume
			// handle it in onPauseGame and onResumeGame.
			this.gameMusic.setLooping(true);

			this.passSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this.getApplicationContext(),
					"pass_music.mp3");

			this.failedSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this.getApplicationContext(),
					"failed_music.mp3");

			this.BiggerSound = SoundFactory.createSoundFromAsset(mEngine
					.getSoundManager(), this.getApplicationContext(),
					"sound_bigger.mp3");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	protected Scene mMainScene;

	@Override
	public Scene onLoadScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());
		// Offsets that centre the background region on the camera, and they are reused for the
		// pass and failed backgrounds. For example, a region 1000 pixels wide gives (800 - 1000) /
		// 2 = -100.
		final int centerX = (CAMERA_WIDTH - this.mBGTextureRegion.getWidth()) / 2;
		final int centerY = (CAMERA_HEIGHT - this.mBGTextureRegion.getHeight()) / 2;

		// The main scene gets three layers and the overlays one each. getLastChild() returns the
		// topmost layer, and every entity in this method is attached there.
		this.mMainScene = new Scene(3);
		this.passScene = new Scene(1);
		this.failedScene = new Scene(1);
		
		/* 通过Scene */
		// ===========================================================
		Sprite pass_bg = new Sprite(centerX, centerY, mPassBGTextureRegion);
		passScene.getLastChild().attachChild(pass_bg);

		// Placed at x = 800 / 2 - 130 = 270. It grows from 1 to 1.5 times its size over 0.1
		// seconds and keeps cycling its two frames.
		pass_xingxing = new AnimatedSprite(CAMERA_WIDTH / 2 - 130, 50,
				mPassXXTextureRegion);
		pass_xingxing.registerEntityModifier(new ParallelEntityModifier(
				new ScaleModifier(0.1f, 1.0f, 1.5f)));
		pass_xingxing.animate(500);
		passScene.getLastChild().attachChild(pass_xingxing);

		// On press, the overlay is removed, replay() resets the round counters and the music is
		// started again. On release, only the scale effect plays.
		Sprite pass_replay = new Sprite(CAMERA_WIDTH / 2 - 310, 150,
				mPassReplayTextureRegion) {
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,
							1.0f));
					 mMainScene.clearChildScene();
					 replay();
					 gameMusic.play();
					break;
				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,
							1.0f));
					break;
				}
				return true;
			}
		};
		// Slides the button up from y 400 to 300 over one second. The other overlay buttons use
		// the same kind of entry with their own end points.
		pass_replay.registerEntityModifier(new ParallelEntityModifier(
				new MoveYModifier(1.0f, 400, 300)));
		passScene.getLastChild().attachChild(pass_replay);
		passScene.registerTouchArea(pass_replay);

		Sprite pass_next = new Sprite(CAMERA_WIDTH / 2 - 90, 80,
				mPassNextTextureRegion) {
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,
							1.0f));
					break;

				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,
							1.0f));
					// The level is finished before the ActivityGame in the lv9 package is started,
					// so going back does not return to this level.
					ActivityGame.this.finish();
					Intent itNext = new Intent();
					itNext.setClass(ActivityGame.this, com.dorsatro.xiaolian.lv9.ActivityGame.class);
					startActivity(itNext);
					break;
				}
				return true;
			}
		};
		pass_next.registerEntityModifier(new ParallelEntityModifier(
				new MoveYModifier(1.0f, 400, 360)));
		passScene.getLastChild().attachChild(pass_next);
		passScene.registerTouchArea(pass_next);

		Sprite pass_menu = new Sprite(CAMERA_WIDTH / 2 + 130, 150,
				mPassMenuTextureRegion) {
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,
							1.0f));
					break;

				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,
							1.0f));
					// Finishing the activity returns to whichever activity started this level.
					ActivityGame.this.finish();
					break;
				}
				return true;
			}
		};
		pass_menu.registerEntityModifier(new ParallelEntityModifier(
				new MoveYModifier(1.0f, 400, 300)));
		passScene.getLastChild().attachChild(pass_menu);
		passScene.registerTouchArea(pass_menu);

		// Both share buttons are 80 by 80 at x = 720, with y 200 and 100. On release they open
		// ShareWBActivity or WXEntryActivity without finishing the level.
		Sprite weibo = new Sprite(CAMERA_WIDTH / 2 + 320, 200, 80,80, mWBTextureRegion){
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1.0f,
							1.2f));
					break;

				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1.2f,
							1.0f));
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
		
		Sprite weixin = new Sprite(CAMERA_WIDTH / 2 + 320, 100, 80,80, mWXTextureRegion){
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1.0f,
							1.2f));
					break;

				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1.2f,
							1.0f));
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
		
		// The 400 by 240 board bounces from a tenth of its size to full size over three seconds.
		// The texts attached to it are positioned relative to the board.
		Sprite score_bg = new Sprite(CAMERA_WIDTH / 2 - 200, 30,
				400,240,
				mPassScoreTextureRegion);
		score_bg.registerEntityModifier(new ScaleModifier(3, 0.1f, 1.0f,
				EaseBounceInOut.getInstance()));
		passScene.getLastChild().attachChild(score_bg);
		// Each text is created with room for 30 characters, which is the longest string setText
		// can show later. The initial strings are placeholders until ScoreListXML fills the names.
		scoreName1 = new ChangeableText(150, 70, mFont, "加载中", 30);
		scoreName2 = new ChangeableText(150, 105, mFont, "玩家二", 30);
		scoreName3 = new ChangeableText(150, 140, mFont, "Player3", 30);
		scoreName4 = new ChangeableText(150, 175, mFont, "玩家四", 30);
		scoreName5 = new ChangeableText(150, 210, mFont, "玩家五", 30);
		scoreText = new ChangeableText(380, 20, mFont, "分数", 30);
		score_bg.attachChild(scoreText);

		// Logged-in players see five name lines. Everyone else gets a login button that opens
		// WBAuthActivity. The button is attached to the board but must also be registered on
		// passScene to receive touches.
		if (isLogin) {
			score_bg.attachChild(scoreName1);
			score_bg.attachChild(scoreName2);
			score_bg.attachChild(scoreName3);
			score_bg.attachChild(scoreName4);
			score_bg.attachChild(scoreName5);
		} else {
			Sprite wb_login = new Sprite(100,100,mWBLoginTextureRegion){
				public boolean onAreaTouched(final TouchEvent pAreaTouchEvent,
						final float pTouchAreaLocalX,
						final float pTouchAreaLocalY) {
					switch (pAreaTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						this.registerEntityModifier(new ScaleModifier(0.1f, 1.0f,
								1.2f));
						break;

					case TouchEvent.ACTION_UP:
						this.registerEntityModifier(new ScaleModifier(0.1f, 1.2f,
								1.0f));
						Intent loginIt = new Intent();
						loginIt.setClass(ActivityGame.this, WBAuthActivity.class);
						startActivity(loginIt);
						
						break;	
					}
					return true;
				}
			};
			score_bg.attachChild(wb_login);
			passScene.registerTouchArea(wb_login);
		}

		/* 失败Scene */
		// ===========================================================
		Sprite failed_bg = new Sprite(centerX, centerY, mFailedBGTextureRegion);
		failedScene.getLastChild().attachChild(failed_bg);

		Sprite game_menu = new Sprite(500, 350, mPassMenuTextureRegion.clone()) {
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,
							1.0f));
					break;

				case TouchEvent.ACTION_UP:
					// On release the button hides itself and the level finishes.
					setVisible(false);
					ActivityGame.this.finish();
					break;
				}
				return true;
			}

		};
		game_menu.registerEntityModifier(new ParallelEntityModifier(
				new MoveYModifier(1.0f, 400, 320)));
		failedScene.getLastChild().attachChild(game_menu);
		failedScene.registerTouchArea(game_menu);

		Sprite game_replay = new Sprite(130, 350, mPassReplayTextureRegion
				.clone()) {
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,
							1.0f));
					// On press, the overlay is removed and replay() resets faces, counters and
					// card values for a new round on the same scene.
					ActivityGame.this.mMainScene.clearChildScene();
					replay();
					break;

				case TouchEvent.ACTION_UP:
					setVisible(false);
					break;
				}
				return true;
			}
		};
		game_replay.registerEntityModifier(new ParallelEntityModifier(
				new MoveYModifier(1.0f, 400, 320)));
		failedScene.getLastChild().attachChild(game_replay);
		failedScene.registerTouchArea(game_replay);

		// 道具Scene
		Sprite tools_bg = new Sprite(CAMERA_WIDTH / 2 - 200, 50,400,240, mCardBGTextureRegion);
		// The card board bounces in over four seconds. Both card sprites are attached to it, so
		// their positions are relative to the board.
		tools_bg.registerEntityModifier(new ParallelEntityModifier(
				new ScaleModifier(4, 0.1f, 1.0f, EaseBounceInOut
						.getInstance())));
		failedScene.getLastChild().attachChild(tools_bg);

		Sprite card_js = new Sprite(30, 50, 150,150, mCardJSTextureRegion.clone()) {
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {

				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,
							1.0f));
					// Only logged-in players can use a card. The task sends "js" or "xl" to the
					// server and sets the matching static flag on success. Anyone else is sent to
					// WBAuthActivity and this level is finished.
					if (isLogin){
						Toast.makeText(ActivityGame.this, "稍等数据加载中..", Toast.LENGTH_SHORT)
						.show();
						setCardAsyncTask cardTask = new setCardAsyncTask("js");
						cardTask.execute();
					}else{
						 ActivityGame.this.finish();
						 Intent loginIt = new Intent();
						 loginIt.setClass(ActivityGame.this, WBAuthActivity.class);
						 startActivity(loginIt);
					}
					break;

				}
				return true;
			}

		};
		tools_bg.attachChild(card_js);
		failedScene.registerTouchArea(card_js);

		Sprite card_xl = new Sprite(230, 50, 150,150, mCardXLTextureRegion
				.clone()) {
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,
							1.0f));
					if (isLogin){
						Toast.makeText(ActivityGame.this, "稍等数据加载中..", Toast.LENGTH_SHORT)
						.show();
						setCardAsyncTask cardTask = new setCardAsyncTask("xl");
						cardTask.execute();
					}else{
						 ActivityGame.this.finish();
						 Intent loginIt = new Intent();
						 loginIt.setClass(ActivityGame.this, WBAuthActivity.class);
						 startActivity(loginIt);
					}
					break;
				}
				return true;
			}

		};


		tools_bg.attachChild(card_xl);
		failedScene.registerTouchArea(card_xl);

		/* 游戏Scene */
		// ===========================================================

		Sprite loading_bg = new Sprite(centerX, centerY, mBGTextureRegion){
			// Holds the face from the most recent press so that ACTION_MOVE can drag it. Inside
			// this sprite it hides the static xiaolian array.
			AnimatedSprite xiaolian;
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				/* 鼠标按下的时候增加一个小脸 */
				case TouchEvent.ACTION_DOWN:

					// With XLNum 10 and no faces used, the counter shows 10 - 1 - 0 = 9, already
					// counting the face placed now. On the tenth press it shows 0 and
					// XIAOLIANScroeNum reaches 10, so later presses add nothing.
					if (XIAOLIANScroeNum < XLNum) {
						int xiaolianScroe = XLNum - 1 - XIAOLIANScroeNum;
						XiaoLianNumText.setText("笑脸剩余:" + xiaolianScroe);

						xiaolian = addXiaoLian(pAreaTouchEvent.getX(),
								pAreaTouchEvent.getY());
						// The shared flag is set to true just before the new ThreadBiger starts.
						// Every release, collision or burst handled in this class sets it back to
						// false.
						ThreadBiger.isRun = true;
						ThreadBiger xiaolianThrad = new ThreadBiger(xiaolian, ActivityGame.this.mMainScene, ActivityGame.this.passScene, ScaleText,game_xin, BiggerSound);
						xiaolianThrad.start();
					}
					break;
				// The release after the last face decides the round. While faces remain, or an
				// overlay is already shown, a release only stops growth. Otherwise a fill above
				// 240 passes and anything else fails. For example, a fill of 250.5 becomes 4250.5
				// and is shown as 4250.50 with the 分 suffix.
				case TouchEvent.ACTION_UP:
					// 松开时停止变大，小脸用完后判断是否通关
					if (XIAOLIANScroeNum < XLNum || ActivityGame.this.mMainScene.getChildScene() != null) {
						ThreadBiger.isRun = false;
					} else if (ActivityGame.gameScale > 240) {
						ThreadBiger.isRun = false;
						ActivityGame.this.mMainScene.setChildScene(passScene);
						// 播放通关声音
						passSound.play();
						// 算出分数
						gameScale += 4000;
						// The 0.00 pattern always gives two decimals, so 4240 is shown as 4240.00.
						DecimalFormat myFormat = new DecimalFormat("0.00");
						Score = myFormat.format(gameScale);
						scoreText.setText(Score+"分");
						
						// 保存并上传分数
						SharedPreferences userInfo = getSharedPreferences("xbl_user", MODE_PRIVATE);
						// Only when the stored login flag is set, the result is saved as pass 0
						// with the formatted score, and then setScoreAsyncTask uploads it. The two
						// edits are committed separately.
						if (userInfo.getBoolean("login", false)) {
							userInfo.edit().putString("pass", "0").commit();
							userInfo.edit().putString("score", Score).commit();
							setScoreAsyncTask setScore = new setScoreAsyncTask();
							setScore.execute();
						}
					} else {
						ThreadBiger.isRun = false;
						ActivityGame.this.mMainScene
								.setChildScene(failedScene);
						failedSound.play();
					}
					break;
				case TouchEvent.ACTION_MOVE:
					// Dragging works only while no overlay is shown. Subtracting half the width
					// and height centres the face on the finger.
					if (ActivityGame.this.mMainScene.getChildScene() == null) {
						xiaolian.setPosition(pAreaTouchEvent.getX()
								- xiaolian.getWidth() / 2, pAreaTouchEvent
								.getY()
								- xiaolian.getHeight() / 2);
					}
				}
				return true;
			}

		};
	
		// Registering the background as a touch area is what routes screen touches to the handler
		// above. It is attached first, so every sprite added later draws on top of it.
		mMainScene.registerTouchArea(loading_bg);
		mMainScene.getLastChild().attachChild(loading_bg);
		

		// One 200 by 200 explosion is reused for every burst. It keeps animating at 100 ms per
		// frame but stays hidden until a collision shows it.
		boom = new AnimatedSprite(0, 0, 200,200, mBoomTextureRegion);
		boom.animate(100);
		boom.setVisible(false);
		mMainScene.getLastChild().attachChild(boom);

		XiaoLianNumText = new ChangeableText(50, 5, mFont, "笑脸剩余:" + XLNum);
		mMainScene.getLastChild().attachChild(XiaoLianNumText);

		// This text and the heart sprite are handed to each ThreadBiger. This class only sets
		// their starting state.
		ScaleText = new ChangeableText(200, 5, mFont, "填充:  0  %");
		mMainScene.getLastChild().attachChild(ScaleText);

		// The heart shrinks to zero scale within 0.01 seconds and is not attached in this method.
		// It only reaches the screen through whatever ThreadBiger does with it.
		game_xin = new Sprite(0, 0,100,100, mGameXinTextureRegion);
		game_xin.registerEntityModifier(new ScaleModifier(0.01f, 1.0f, 0f));
		

		// Runs on every engine update of the main scene. It checks stars against faces, then
		// checks the newest face against the others.
		mMainScene.registerUpdateHandler(new IUpdateHandler() {

			public void reset() {
			}

			public void onUpdate(float pSecondsElapsed) {
				/* 吃星星的检测以及消失 */
				for (int j = 0; j < XINGXINGNum; j++) {
					try {
						for (int i = 0; i < XIAOLIANNum; i++) {
							if (xiaolian[i]
									.collidesWith(ActivityGame.this.xingxing[j])) {
								xxMoves[j].backXX();
								// Only the newest face, and only while it is still growing, bursts
								// on a star. A hit on any other face just sends the star back.
								if (i == XIAOLIANNum - 1 && ThreadBiger.isRun) {
									playSound(boomSound);
									ThreadBiger.isRun = false;
									ThreadBiger.isBoom = true;
									xiaolian[i].reset();
									xiaolian[i].setVisible(false);
									// The explosion sits 100 pixels up and left of the face's
									// corner, so it spreads around the face. The face is moved far
									// off-screen and XIAOLIANNum is lowered so later checks skip
									// it, while XIAOLIANScroeNum still counts the turn as used.
									boom.setPosition(xiaolian[i].getX() - 100,
											xiaolian[i].getY() - 100);
									boom.setVisible(true);
									mHandler.postDelayed(hideBoom, 500);
									xiaolian[i].setPosition(-100000, -100000);
									XIAOLIANNum--;
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// 正在变大的小脸碰到其他小脸时停止变大
				try {
					// Compares the newest face, at XIAOLIANNum - 1, with every earlier face. With
					// fewer than two faces the loop body never runs.
					for (int i = 0; i < XIAOLIANNum - 1; i++) {
						if (xiaolian[i]
								.collidesWith(xiaolian[XIAOLIANNum - 1])) {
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
		// Music starts first, then the first star is posted. xingxingAddRun chains the remaining
		// stars itself.
		this.playMusic(gameMusic);

		mHandler.post(xingxingAddRun);// 创建星星
	}

	@Override
	public void onPauseGame() {
		// Pausing stops the failure sound and pauses the music. Resuming only restarts the music.
		super.onPauseGame();
		this.gameMusic.pause();
		failedSound.stop();
	}

	@Override
	public void onResumeGame() {
		super.onResumeGame();
		this.gameMusic.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These statics outlive the activity instance, so they are cleared here for the next level
		// or restart. The face sprites are pushed off-screen before the count is zeroed.
		gameScale = 0;
		for (int i = 0; i < XIAOLIANNum - 1; i++) {
			xiaolian[i].setPosition(-1000, -1000);
		}
		XIAOLIANNum = 0;
		XIAOLIANScroeNum = 0;
		// the stars and the released smileys stop moving with the game
		for (int i = 0; i < XINGXINGNum; i++) {
			xxMoves[i].isMove = false;
		}
		// ThreadDrop.drops is static. Each entry is stopped and the list is then emptied, so the
		// next game starts with no entries.
		for (ThreadDrop drop : ThreadDrop.drops) {
			drop.isMove = false;
		}
		ThreadDrop.drops.clear();
		XINGXINGNum = 0;
	}

	/**
	 * Moves the shared explosion sprite onto the pass overlay's layer.
	 */
	public void setPassScene() {
		passScene.getLastChild().attachChild(boom);
	}

	/**
	 * The new face is stored in the slot given by XIAOLIANNum before both counters rise, so the
	 * slot of a burst face is reused by the next face. Slots 1 and 5 use the two alternate face
	 * images. The 100 by 100 face is offset by 50 to centre it on the touch point, and it gets a
	 * cloned region so its frames are its own.
	 */
	private AnimatedSprite addXiaoLian(final float pX, final float pY) {
		final int i = XIAOLIANNum;
		XIAOLIANNum++;
		XIAOLIANScroeNum++;
		if (i == 1) {
			xiaolian[i] = new AnimatedSprite(pX - 50, pY - 50, 100,100,
					mXL2TextureRegion.clone());
		} else if (i == 5) {
			xiaolian[i] = new AnimatedSprite(pX - 50, pY - 50, 100,100,
					mXL3TextureRegion.clone());
		} else {
			xiaolian[i] = new AnimatedSprite(pX - 50, pY - 50, 100,100,
					this.mXLTextureRegion.clone());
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
	 * Faces are moved far off-screen rather than detached, so they stay on the layer. Any
	 * exception ends the whole loop and is printed.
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
	 * Resets a round without recreating the activity. It reads the card flags as onLoadEngine
	 * does, but it sets the static ThreadMove.speed (5 with the slow card, 13 otherwise) rather
	 * than xxSpeed. Stars and their movers keep running.
	 */
	private void replay() {
		// 更改游戏中数据值---小脸总数和星星移动时间
		if (StaticClass.isXLCard) {
			XLNum = 12;
			StaticClass.isXLCard = false;
		} else {
			XLNum = 10;
		}
		if (StaticClass.isJSCard) {
			ThreadMove.speed = 5;
			StaticClass.isJSCard = false;
		} else {
			ThreadMove.speed = 13;
		}
		// 消除小脸
		clearXiaoLian();
		// The counters are zeroed only after clearXiaoLian, because that method uses
		// XIAOLIANScroeNum as its loop bound.
		XIAOLIANNum = 0;
		XIAOLIANScroeNum = 0;
		gameScale = 0;
		XiaoLianNumText.setText("笑脸剩余:" + XLNum);
	}

	// 游戏中和通关界面的文字
	ChangeableText XiaoLianNumText, ScaleText;
	public ChangeableText scoreText, scoreName1,
			scoreName2, scoreName3, scoreName4, scoreName5;

	/* 使用卡片 */
	// ===========================================================
	class setCardAsyncTask extends AsyncTask<Void, Integer, Void> {
		/**
		 * Holds "js" or "xl" as passed by the two card sprites. It is appended to the request
		 * path, and on success it chooses which static card flag is set.
		 */
		String flag;

		public setCardAsyncTask(String f) {
			super();
			this.flag = f;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Runs off the UI thread. It sends the player's wb_id to card.php with the flag as the
			// query and keeps the trimmed reply in upStr for onPostExecute on the UI thread.
			UpFile upfile = new UpFile();
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			try {
				params.add(new BasicNameValuePair("wb_id", StaticClass.userinfo
						.getID()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			upStr = upfile.getResultHttp(StaticClass.Url + "card.php?"+flag,
					params).trim();
			return null;
		}

		String upStr;

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Void result) {
			// Only the last character of the reply is checked. 0 means the card was applied, 2
			// means none are left and the player is sent to ActivitySet, and anything else is
			// reported as a network failure. A success only sets the static flag, which takes
			// effect when replay or onLoadEngine next reads it.
			if (upStr
					.endsWith("0")) {
				if(flag.equals("xl")){
					StaticClass.isXLCard = true;
					Toast.makeText(ActivityGame.this, "已经增加了2个笑脸，开始游戏吧！", Toast.LENGTH_LONG)
					.show();	
				}else{
					StaticClass.isJSCard = true;
					Toast.makeText(ActivityGame.this, "减速卡已经减速，开始游戏吧！", Toast.LENGTH_LONG)
					.show();	
				}
			} else if (upStr.endsWith("2")) {
				ActivityGame.this.finish();
				Toast.makeText(ActivityGame.this, "抱歉！您的卡片已经使用完毕！", Toast.LENGTH_LONG)
						.show();
				Intent setIt = new Intent();
				setIt.setClass(ActivityGame.this, ActivitySet.class);
				startActivity(setIt); 
			} else {
				Toast.makeText(ActivityGame.this, "抱歉！网络原因使用失败！", Toast.LENGTH_LONG)
						.show();
			}

			super.onPostExecute(result);
		}

	}

	/* 获取分数 */
	// ===========================================================
	class setScoreAsyncTask extends AsyncTask<Void, Integer, Void> {
		String upStr;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Sends wb_id together with the formatted Score text to score.php with the set query,
			// and stores the trimmed reply for onPostExecute.
			UpFile upfile = new UpFile();
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			try {
				params.add(new BasicNameValuePair("wb_id", StaticClass.userinfo
						.getID()));
				params.add(new BasicNameValuePair("score", Score));
			} catch (Exception e) {
				e.printStackTrace();
			}
			upStr = upfile.getResultHttp(StaticClass.Url + "score.php?set",
					params).trim();
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Void result) {
			// Replies of four characters or fewer are ignored. Longer ones are parsed as XML by
			// ScoreListXML, which receives the five name texts to fill.
			if (upStr.length()>4) {
				try {
					ScoreListXML mycontenthandler = new ScoreListXML(
					scoreName1,scoreName2,scoreName3,scoreName4,scoreName5);
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					XMLReader xmlreader = parser.getXMLReader();
					// 不加载外部实体
					try {
						// Both external entity features are switched off before parsing. If the
						// reader rejects either feature, the exception is printed and parsing goes
						// ahead anyway.
						xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException e) {
						e.printStackTrace();
					}
					xmlreader.setContentHandler(mycontenthandler);
					xmlreader.parse(new InputSource(new StringReader(upStr)));
				} catch (SAXException e) {
					e.printStackTrace();
				} catch (ParserConfigurationException e1) {
					e1.printStackTrace();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}

			super.onPostExecute(result);
		}

	}

}
