/*
 * Runs one level of an AndEngine touch game in which the player presses on the background to place
 * smiley sprites while a few stars move across the screen. Each press creates a smiley and starts
 * a ThreadBiger worker on it. Each frame an update handler tests stars against smileys and the
 * newest smiley against the older ones. When the last allowed smiley is released, the static
 * gameScale decides between a pass scene (score upload and leaderboard) and a failed scene (replay
 * and server-side cards). The engine calls onLoadEngine, onLoadResources, onLoadScene and
 * onLoadComplete in that order, and each step relies on fields set by the one before. Static
 * fields such as gameScale, XIAOLIANNum and the xiaolian array are shared with the worker classes
 * and are reset by replay and onDestroy.
 */
package com.dorsatro.xiaolian.lv6;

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

/**
 * One activity instance plays one level; the pass scene's next button finishes it and starts the
 * lv7 activity.
 */
public class ActivityGame extends BaseGameActivity  {
	/**
	 * Logical camera size in pixels. FillResolutionPolicy stretches it to the screen, so every
	 * sprite position below is in this 800x480 space.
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
	 * Static and public so the worker threads can share it. On the final release a value above 240
	 * passes, and the value plus 4000 becomes the score; for example 250.5 becomes 4250.50.
	 */
	public static float gameScale = 0;
	/**
	 * Number of live smileys in the xiaolian array, with the newest at index XIAOLIANNum - 1. An
	 * explosion decreases it, so that slot is overwritten by the next smiley placed.
	 */
	public static int XIAOLIANNum = 0;
	public Music gameMusic;
	// 所有关于音效的定义
	public Sound boomSound;		// 爆炸声音效
	public Sound passSound;		// 通关音效
	public Sound failedSound;	// 失败音效
	public Sound BiggerSound;	// 正在变大的音效
	/**
	 * Filled once in onLoadEngine from saved preferences. onLoadScene uses it to pick the
	 * leaderboard rows or a login button, so logging in later does not change this instance.
	 */
	private Boolean isLogin = false;
	public SharedPreferences audioOptions;

	// 定义起始对象
	public static AnimatedSprite[] xiaolian = new AnimatedSprite[12];
	/**
	 * Smileys allowed per round: 12 when the smiley card flag was set, otherwise 10.
	 */
	private int XLNum = 10; //系统默认10个笑脸数量
	/**
	 * Speed handed to each star's ThreadMove when the star is created. replay() writes
	 * ThreadMove.speed instead, so the two paths use different values (13/20 here, 5/13 there).
	 */
	private int xxSpeed = 20; //系统默认20数量的星星速度
	/**
	 * Stars created so far. The spawner stops after four: it reposts itself while the count after
	 * increment is at most 3, which gives the counts 1, 2 and 3 plus one final run.
	 */
	private int XINGXINGNum = 0;
	AnimatedSprite boom;
	private AnimatedSprite[] xingxing = new AnimatedSprite[10];
	/**
	 * Smileys placed this round. Unlike XIAOLIANNum it is never decreased, so an exploded smiley
	 * still uses up one of the XLNum allowed.
	 */
	public int XIAOLIANScroeNum = 0;	// 用于记录笑脸的数量

	// ===========================================================
	// Fields
	// ===========================================================

	private ParticleSystem particleSystem;
	private CircleParticleEmitter particleEmitter;

	protected MenuScene mStaticMenuScene;
	protected Scene mMainScene;
	
	protected TextureRegion mMenuPlayTextureRegion;
	protected TextureRegion mMenuScoresTextureRegion;
	protected TextureRegion mMenuOptionsTextureRegion;
	protected TextureRegion mMenuHelpTextureRegion;

	// 定义所需要的相关变量
	private Camera mCamera;
	private Texture mBGTexture;
	private TextureRegion mBGTextureRegion;
	private TextureRegion mYunTextureRegion;
	private Texture mYunTexture;
	private Texture mFontTexture;
	private Font mFont;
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
	private TextureRegion mPassBGTextureRegion;
	private Texture mPassBGTexture;
	private Texture mPassNextTexture;
	private TextureRegion mPassNextTextureRegion;
	private Texture mPassReplayTexture;
	private TextureRegion mPassReplayTextureRegion;
	private Texture mPassMenuTexture;
	private TextureRegion mPassMenuTextureRegion;
	private Texture mPassXXTexture;
	private TiledTextureRegion mPassXXTextureRegion;	
	private Texture mFailedBGTexture;
	private TextureRegion mFailedBGTextureRegion;
	private Texture mCardBGTexture;
	private TextureRegion mCardBGTextureRegion;
	private Texture mCardJSTexture;
	private TextureRegion mCardJSTextureRegion;
	private Texture mCardXLTexture;
	private TextureRegion mCardXLTextureRegion;
	//填充比例文字
	ChangeableText ScaleText;
	//笑脸数量
	ChangeableText XiaoLianNumText;
	//通关界面
	Scene passScene;
	Scene failedScene;
	private Texture mWBTexture; // 微博分享
	private TextureRegion mWBTextureRegion;
	private Texture mWXTexture;// 微信分享
	private TextureRegion mWXTextureRegion;
	
	private Texture mPassScoreTexture;
	private TextureRegion mPassScoreTextureRegion;
	private Random gen;
	
	private TextureRegion mWBLoginTextureRegion;
	private Texture mWBLoginTexture;
	private Texture mGameXinTexture;
	private TextureRegion mGameXinTextureRegion;
	public Sprite game_xin;
	/**
	 * Parallel to xingxing: xxMoves[j] is the mover of star j, which lets the collision handler
	 * call backXX on the right thread.
	 */
	ThreadMove xxMove;
	ThreadMove[] xxMoves = new ThreadMove[10];
	
	// Methods for/from SuperClass/Interfaces
	public Engine onLoadEngine() {
		// Runs first. The camera built here is shared with the engine options returned below.
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// 读取用户信息
		SharedPreferences myUserinfo = getSharedPreferences("xbl_user", MODE_PRIVATE);
		// The user fields are restored into StaticClass only when the saved login flag is true;
		// otherwise StaticClass.userinfo keeps whatever it held.
		if (myUserinfo.getBoolean("login", false)) {
			isLogin = true;
			StaticClass.userinfo.setID(myUserinfo.getString("wb_id", ""));
			StaticClass.userinfo.setName(myUserinfo.getString("wb_name", ""));
			StaticClass.userinfo.setPass(myUserinfo.getString("pass", ""));
			StaticClass.userinfo.setScore(myUserinfo.getString("score", ""));
		}
		// 获取卡片的使用情况(是否有增加笑脸所需要的数量)
		if (StaticClass.isXLCard) {
			XLNum = 12;
			StaticClass.isXLCard = false;
		} else
			XLNum = 10;
		if (StaticClass.isJSCard) {
			xxSpeed = 13;
			StaticClass.isJSCard = false;
		} else
			xxSpeed = 20;
		
		// 开启随机数对象
		gen = new Random();
		// Music and sound must be enabled here; MusicFactory and SoundFactory in onLoadResources
		// need the managers these options create.
		return new Engine(new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE, new FillResolutionPolicy(),
				this.mCamera).setNeedsMusic(true).setNeedsSound(true));
	}

	/**
	 * Each asset goes into its own texture, whose sizes are powers of two at least as large as the
	 * image. Each texture is loaded into the engine's texture manager right after its region is
	 * cut.
	 */
	public void onLoadResources() {
		// 字体
		this.mFontTexture = new Texture(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// 背景
		this.mBGTexture = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBGTextureRegion = TextureRegionFactory.createFromAsset(
				this.mBGTexture, this, "game_bg.jpg", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mBGTexture);
		
		// The base path must be set before createFromAsset, because the font file is looked up
		// relative to it.
		FontFactory.setAssetBasePath("font/");
		this.mFont = FontFactory.createFromAsset(this.mFontTexture, this,
				"ttf2.TTF", 20, true, Color.WHITE);
		mEngine.getTextureManager().loadTexture(this.mFontTexture);
		mEngine.getFontManager().loadFont(this.mFont);
		
		//云
		this.mYunTexture = new Texture(256, 128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mYunTextureRegion = TextureRegionFactory.createFromAsset(
				this.mYunTexture, this, "game_yun.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mYunTexture);
		//笑脸
		this.mXLTexture = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// A tiled region of 2 columns and 1 row splits the image into two frames, which
		// animate(500) later alternates every 500 ms.
		this.mXLTextureRegion = TextureRegionFactory.createTiledFromAsset(
				this.mXLTexture, this, "xl_lr.png", 0, 0, 2, 1);
		mEngine.getTextureManager().loadTexture(this.mXLTexture);
		this.mXL2Texture = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mXL2TextureRegion = TextureRegionFactory.createTiledFromAsset(
				this.mXL2Texture, this, "xl_updown2.png", 0, 0, 2, 1);
		mEngine.getTextureManager().loadTexture(this.mXL2Texture);
		this.mXL3Texture = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mXL3TextureRegion = TextureRegionFactory.createTiledFromAsset(
				this.mXL3Texture, this, "xl_updown.png", 0, 0, 2, 1);
		mEngine.getTextureManager().loadTexture(this.mXL3Texture);
		// 星星
		this.mXXTexture = new Texture(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mXXTextureRegion = TextureRegionFactory.createTiledFromAsset(
				this.mXXTexture, this, "xx_hong2.png", 0, 0, 2, 1);
		mEngine.getTextureManager().loadTexture(this.mXXTexture);
		// 粒子
		this.mLiziTexture = new Texture(32, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mLiziTextureRegion = TextureRegionFactory.createFromAsset(this.mLiziTexture, this, "game_lizi.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mLiziTexture);
		// 爆炸动画
		this.mBoomTexture = new Texture(512, 256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBoomTextureRegion = TextureRegionFactory.createTiledFromAsset(
				this.mBoomTexture, this, "boom.png", 0, 0, 2, 1);
		mEngine.getTextureManager().loadTexture(this.mBoomTexture);
		
		// PASS背景
		this.mPassBGTexture = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassBGTextureRegion = TextureRegionFactory.createFromAsset(
				this.mPassBGTexture, this, "pass_bg.jpg", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mPassBGTexture);
		// 失败背景
		this.mFailedBGTexture = new Texture(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFailedBGTextureRegion = TextureRegionFactory.createFromAsset(
				this.mFailedBGTexture, this, "failed_bg.jpg", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mFailedBGTexture);
		// PASS进入下一关按钮
		this.mPassNextTexture = new Texture(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassNextTextureRegion = TextureRegionFactory.createFromAsset(
				this.mPassNextTexture, this, "pass_next.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mPassNextTexture);
		// PASS重来一次按钮
		this.mPassReplayTexture = new Texture(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassReplayTextureRegion = TextureRegionFactory.createFromAsset(
				this.mPassReplayTexture, this, "pass_replay.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mPassReplayTexture);
		// PASS回到目录按钮
		this.mPassMenuTexture = new Texture(256, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassMenuTextureRegion = TextureRegionFactory.createFromAsset(
				this.mPassMenuTexture, this, "pass_menu.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mPassMenuTexture);
		// PASS五角星
		this.mPassXXTexture = new Texture(512, 256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassXXTextureRegion = TextureRegionFactory.createTiledFromAsset(
				this.mPassXXTexture, this, "pass_xingxing.png", 0, 0, 2, 1);
		mEngine.getTextureManager().loadTexture(this.mPassXXTexture);
		// 卡片背景
		this.mCardBGTexture = new Texture(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mCardBGTextureRegion = TextureRegionFactory.createFromAsset(
				this.mCardBGTexture, this, "card_bg.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mCardBGTexture);
		// 卡片减速
		this.mCardJSTexture = new Texture(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mCardJSTextureRegion = TextureRegionFactory.createFromAsset(
				this.mCardJSTexture, this, "card_js.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mCardJSTexture);
		// 卡片笑脸
		this.mCardXLTexture = new Texture(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mCardXLTextureRegion = TextureRegionFactory.createFromAsset(
				this.mCardXLTexture, this, "card_xl.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mCardXLTexture);
		// PASS分数背景
		this.mPassScoreTexture = new Texture(512, 256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassScoreTextureRegion = TextureRegionFactory.createFromAsset(
				this.mPassScoreTexture, this, "pass_score.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mPassScoreTexture);
		
		// 信
		this.mGameXinTexture = new Texture(256, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mGameXinTextureRegion = TextureRegionFactory.createFromAsset(
				this.mGameXinTexture, this, "game_xin.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mGameXinTexture);
		
		// 微博分享按钮
		this.mWBTexture = new Texture(128, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mWBTextureRegion = TextureRegionFactory.createFromAsset(
				this.mWBTexture, this, "share_weibo.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mWBTexture);
		// 微信分享按钮
		this.mWXTexture = new Texture(128, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mWXTextureRegion = TextureRegionFactory.createFromAsset(
				this.mWXTexture, this, "share_weixin.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mWXTexture);
		// 微博登录
		this.mWBLoginTexture = new Texture(256, 64,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mWBLoginTextureRegion = TextureRegionFactory.createFromAsset(
				this.mWBLoginTexture, this, "wb_login.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mWBLoginTexture);		
		
		
		// 所有的声音文件
		MusicFactory.setAssetBasePath("sound/");
		SoundFactory.setAssetBasePath("sound/");
		// A failure here is only printed, and every sound after the failing one stays null.
		try {
			this.boomSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),  getApplicationContext(), "boom.mp3");
			this.gameMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), getApplicationContext(), "game_sound.MP3");
			this.gameMusic.setLooping(true);
			this.passSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),  getApplicationContext(), "pass_music.mp3");
			this.failedSound =  SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),  getApplicationContext(), "failed_music.mp3");
			this.BiggerSound =  SoundFactory.createSoundFromAsset(mEngine.getSoundManager(),  getApplicationContext(), "sound_bigger.mp3");
		} catch (final IllegalStateException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	public Scene onLoadScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());
		
		// Offsets that center the background region in the camera; a region of exactly 800x480
		// gives 0,0. The pass and failed backgrounds reuse them.
		final int centerX = (CAMERA_WIDTH - mBGTextureRegion.getWidth()) / 2;
		final int centerY = (CAMERA_HEIGHT - mBGTextureRegion.getHeight()) / 2;
		// The main scene has three layers and the pass and failed scenes one each. getLastChild()
		// returns the top layer, where everything is attached.
		mMainScene = new Scene(3);
		passScene = new Scene(1);
		failedScene = new Scene(1);		
   
		// 定义通关界面
		final Sprite pass_bg = new Sprite(centerX, centerY, mPassBGTextureRegion);
		this.passScene.getLastChild().attachChild(pass_bg);
		
		// Assigns the field declared near the end of the class. The stars pop from 1x to 1.5x in
		// 0.1 s.
		this.pass_xingxing = new AnimatedSprite(270f, 50f, this.mPassXXTextureRegion);
		this.pass_xingxing.registerEntityModifier(new ParallelEntityModifier(new ScaleModifier(0.1f,1f,1.5f)));
		this.pass_xingxing.animate(500);
		this.passScene.getLastChild().attachChild(this.pass_xingxing);
		
		// Replay acts on press rather than release. It drops the pass overlay, resets counters
		// through replay() and restarts the music.
		final Sprite pass_replay = new Sprite(90f, 150f, mPassReplayTextureRegion){
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f,0.8f,1f));
					mMainScene.clearChildScene();
					replay();
					gameMusic.play();
					break;
				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f,0.8f,1f));
					break;
				}

				return true;
			}
		};
		// Buttons slide vertically over one second to their resting height.
		pass_replay.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1f, 400f, 300f)));
		this.passScene.getLastChild().attachChild(pass_replay);
		this.passScene.registerTouchArea(pass_replay);
		// Next ends this activity and opens the next level's activity on release.
		final Sprite pass_next = new Sprite(310f, 80f, mPassNextTextureRegion)
		{
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f,0.8f,1f));  
					break;
				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f,0.8f,1f));
					finish();
					Intent itNext = new Intent();
					itNext.setClass(ActivityGame.this, com.dorsatro.xiaolian.lv7.ActivityGame.class);
					startActivity(itNext);
					break;
				}

				return true;
			}
		};
		pass_next.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1f, 400f, 360f)));
		this.passScene.getLastChild().attachChild(pass_next);
		this.passScene.registerTouchArea(pass_next);
		final Sprite pass_menu = new Sprite(530f, 150f, mPassMenuTextureRegion){
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f,0.8f,1f));
					break;
				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f,0.8f,1f));
					finish();
					break;
				}
				return true;
			}
		};
		pass_menu.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1f, 400f, 300f)));
		this.passScene.getLastChild().attachChild(pass_menu);
		this.passScene.registerTouchArea(pass_menu);
		
		// 定义分享按钮
		final Sprite weibo = new Sprite(720f, 200f, 80f, 80f, mWBTextureRegion){
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					registerEntityModifier(new ScaleModifier(0.1f,1f,1.2f));
					break;
				case TouchEvent.ACTION_UP:
					registerEntityModifier(new ScaleModifier(0.1f,1.2f,1f));
					Intent shareIt = new Intent();
					shareIt.setClass(ActivityGame.this, ShareWBActivity.class);
					startActivity(shareIt);
					break;
				}
				return true;
			}
		};
		this.passScene.getLastChild().attachChild(weibo);
		this.passScene.registerTouchArea(weibo);
		
		final Sprite weixin = new Sprite(720f, 100f, 80f, 80f, mWXTextureRegion){
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
			switch (pAreaTouchEvent.getAction()) {
			case TouchEvent.ACTION_DOWN:
				registerEntityModifier(new ScaleModifier(0.1f,1f,1.2f));
				break;
			case TouchEvent.ACTION_UP:
				registerEntityModifier(new ScaleModifier(0.1f,1.2f,1f));
				Intent shareIt = new Intent();
				shareIt.setClass(ActivityGame.this, WXEntryActivity.class);
				startActivity(shareIt);
				break;
			}
			return true;
			}
		};
		this.passScene.getLastChild().attachChild(weixin);
		this.passScene.registerTouchArea(weixin);
		
		// PASS分数显示
		final Sprite score_bg = new Sprite(200f, 30f, 400f, 240f, mPassScoreTextureRegion);
		score_bg.registerEntityModifier(new ScaleModifier(3f, 0.1f, 1f,EaseBounceInOut.getInstance()));
		this.passScene.getLastChild().attachChild(score_bg);

		// 显示分数
		this.scoreName1 = new ChangeableText(150f, 70f, mFont, "加载中", 30);		
		this.scoreName2 = new ChangeableText(150f, 105f, mFont, "玩家甲", 30);
		this.scoreName3 = new ChangeableText(150f, 140f, mFont, "玩家乙", 30);
		this.scoreName4 = new ChangeableText(150f, 175f, mFont, "玩家丙", 30);
		this.scoreName5 = new ChangeableText(150f, 210f, mFont, "玩家丁", 30);
		this.scoreText = new ChangeableText(380f, 20f, mFont, "分数", 30);
		
		score_bg.attachChild(this.scoreText);
		
		// Logged-in players see the leaderboard rows. Others get a button that opens the login
		// activity, and the rows are never attached.
		if (isLogin)
		{
			// 已经登录了，先加载出文字框
			score_bg.attachChild(this.scoreName1);
			score_bg.attachChild(this.scoreName2);
			score_bg.attachChild(this.scoreName3);
			score_bg.attachChild(this.scoreName4);
			score_bg.attachChild(this.scoreName5);
		}
		else
		{
			final Sprite wb_login = new Sprite(100f, 100f, mWBLoginTextureRegion){
				public boolean onAreaTouched(TouchEvent pAreaTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
					switch (pAreaTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						registerEntityModifier(new ScaleModifier(0.1f,1f,1.2f));
						break;
					case TouchEvent.ACTION_UP:
						registerEntityModifier(new ScaleModifier(0.1f,1.2f,1f));
						Intent loginIt = new Intent();
						loginIt.setClass(ActivityGame.this, WBAuthActivity.class);
						startActivity(loginIt);						
						break;
					}
					return true;
				}
			};
			score_bg.attachChild(wb_login);
			this.passScene.registerTouchArea(wb_login);
		}
		
		
		//失败场景
		final Sprite failed_bg = new Sprite(centerX, centerY, mFailedBGTextureRegion);
		this.failedScene.getLastChild().attachChild(failed_bg);
		//以下2个是界面上的相关按钮
		final Sprite game_menu = new Sprite(500f, 350f, mPassMenuTextureRegion.clone())
		{
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f,0.8f,1f));
					break;
				case TouchEvent.ACTION_UP:
					this.setVisible(false);
					finish();
					break;
				}

				return true;
			}
		};
		game_menu.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1f, 400f, 320f)));
		this.failedScene.getLastChild().attachChild(game_menu);
		this.failedScene.registerTouchArea(game_menu);
		// Replay happens on press; release only hides the button.
		final Sprite game_replay = new Sprite(130f, 350f, mPassReplayTextureRegion.clone())
		{
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
			switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f,0.8f,1f));
					mMainScene.clearChildScene();
					replay();
					break;
				case TouchEvent.ACTION_UP:
					this.setVisible(false);
					break;
				}
			return true;
		}
	};
		game_replay.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1f, 400f, 320f)));
		this.failedScene.getLastChild().attachChild(game_replay);
		this.failedScene.registerTouchArea(game_replay);
		// 卡片背景
		final Sprite tools_bg = new Sprite(200f, 50f, 400f, 240f, mCardBGTextureRegion);
		tools_bg.registerEntityModifier(new ParallelEntityModifier(new ScaleModifier(4f, 0.1f, 1f,EaseBounceInOut.getInstance())));
		this.failedScene.getLastChild().attachChild(tools_bg);
		
		// 卡片减速
		final Sprite card_js = new Sprite(30f, 50f, 150f, 150f, mCardJSTextureRegion.clone())
		{
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_UP:
					registerEntityModifier(new ScaleModifier(0.1f,0.8f,1f));
					// 使用减速卡片
					if (!isLogin) {
						// 马上登陆
						finish();
						Intent loginIt = new Intent();
						loginIt.setClass(ActivityGame.this, WBAuthActivity.class);
						startActivity(loginIt);
					}
					else
					{
						Toast.makeText(ActivityGame.this, "稍等数据加载中..", Toast.LENGTH_SHORT).show();
						setCardAsyncTask cardTask = new setCardAsyncTask("js");
						cardTask.execute();
					}
					break;
				}
				return true;
			}
		};
		tools_bg.attachChild(card_js);
		this.failedScene.registerTouchArea(card_js);
		// 卡片笑脸
		final Sprite card_xl = new Sprite(230f, 50f, 150f, 150f, mCardXLTextureRegion.clone())
{
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_UP:
					registerEntityModifier(new ScaleModifier(0.1f,0.8f,1f));
					// 增加笑脸
					if (!isLogin) {
						// 马上登陆
						finish();
						Intent loginIt = new Intent();
						loginIt.setClass(ActivityGame.this, WBAuthActivity.class);
						startActivity(loginIt);
					}
					else
					{
						Toast.makeText(ActivityGame.this, "稍等数据加载中..", Toast.LENGTH_SHORT).show();
						setCardAsyncTask cardTask = new setCardAsyncTask("xl");
						cardTask.execute();
					}					
					break;
				}
				return true;
			}
		};
		tools_bg.attachChild(card_xl);
		this.failedScene.registerTouchArea(card_xl);

		
		// 主游戏
		final Sprite loading_bg = new Sprite(centerX, centerY, mBGTextureRegion)
		{
			AnimatedSprite xiaolian;
			
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent, float pTouchAreaLocalX,float pTouchAreaLocalY)
			{
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					// Presses after XLNum smileys have been placed add nothing.
					if (XIAOLIANScroeNum < XLNum)
					{
						// The remaining count is computed before addXiaoLian increments the
						// counter; with XLNum 10 and none placed, the text shows 9.
						int xiaolianScroe = XLNum - 1 - XIAOLIANScroeNum;
						XiaoLianNumText.setText("笑脸剩余:"+xiaolianScroe);
						xiaolian = addXiaoLian(pAreaTouchEvent.getX(), pAreaTouchEvent.getY());
						// The static flag must be true before the worker starts. Release,
						// collisions and the star handler clear it to end the worker's run.
						ThreadBiger.isRun = true;
						ThreadBiger xiaolianThrad = new ThreadBiger(xiaolian,mMainScene, passScene, ScaleText,game_xin,BiggerSound);
						xiaolianThrad.start();
					}
					break;
				case TouchEvent.ACTION_MOVE:
					// Dragging is ignored while a pass or failed scene is shown.
					if (mMainScene.getChildScene() == null)
						xiaolian.setPosition(pAreaTouchEvent.getX() - xiaolian.getWidth() / 2,pAreaTouchEvent.getY() - xiaolian.getHeight() / 2);
					break;
				case TouchEvent.ACTION_UP:
					// Each release stops the worker. The round is judged only on releasing the
					// last allowed smiley while no overlay is shown.
					if (XIAOLIANScroeNum < XLNum || mMainScene.getChildScene() != null)
						ThreadBiger.isRun = false;
					else
					{
						ThreadBiger.isRun = false;
						if (gameScale > 240)
						{
							mMainScene.setChildScene(passScene);
							passSound.play();
							gameScale += 4000;
							DecimalFormat myFormat = new DecimalFormat("0.00");
							// "0.00" keeps two decimals; 4250.5 is shown as 4250.50. Score is read
							// later by the upload task.
							Score = myFormat.format(gameScale);
							scoreText.setText(Score+"分");
							// 判断是否登陆，如果登陆的话，需要上传数据
							SharedPreferences myUserinfo = getSharedPreferences("xbl_user", MODE_PRIVATE);
							// Preferences are re-read instead of using isLogin, so a login made
							// after this activity started still uploads. The saved score is
							// overwritten before the request runs.
							if (myUserinfo.getBoolean("login", false)) {
								myUserinfo.edit().putString("pass", "0").commit();
								myUserinfo.edit().putString("score", Score).commit();
								setScoreAsyncTask setScore = new setScoreAsyncTask();
								setScore.execute();
							}
						}
						else
						{
							// The failed scene offers replay and the two cards.
							mMainScene.setChildScene(failedScene);
							failedSound.play();
						}
					}
					break;
				}
				return true;
			}
		};
		this.mMainScene.registerTouchArea(loading_bg);
		this.mMainScene.getLastChild().attachChild(loading_bg);
		// 增加爆炸动画
		boom = new AnimatedSprite(0, 0, 200, 200, mBoomTextureRegion);
		boom.animate(100);
		boom.setVisible(false);
		this.mMainScene.getLastChild().attachChild(boom);
		//进度 
		this.XiaoLianNumText = new ChangeableText(50f,5f,this.mFont,"笑脸剩余:" + XLNum);
		this.mMainScene.getLastChild().attachChild(this.XiaoLianNumText);
		this.ScaleText = new ChangeableText(200f, 5f, this.mFont, "填充:  0  %");
		this.mMainScene.getLastChild().attachChild(ScaleText);
		// Starts at full size and shrinks to zero in 0.01 s. It is not attached here but handed to
		// each ThreadBiger.
		this.game_xin = new Sprite(0f, 0f, 100f, 100f, mGameXinTextureRegion);
		this.game_xin.registerEntityModifier(new ScaleModifier(0.01f,1f,0f));
		// Runs on the engine's update thread every frame, alongside the ThreadBiger and ThreadMove
		// threads that touch the same sprites and static counters.
		this.mMainScene.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {

			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				// 发送所有的星星碰撞检测
				for (int j = 0;j < XINGXINGNum; j++)
				{
					try {
						// Any exception inside the smiley loop is printed and the check moves on
						// to the next star.
						for (int i = 0; i < XIAOLIANNum; i++) {
							// Every hit sends the star back through its mover, whichever smiley it
							// touched.
							if (xiaolian[i].collidesWith(xingxing[j])) {
								// 碰撞了			
								xxMoves[j].backXX();
								// Only the newest smiley can explode, and only while its worker is
								// running; older smileys just deflect stars.
								if (i == XIAOLIANNum - 1)
								{
									// 正在变大的笑脸被星星碰到：爆炸并移除
									if (ThreadBiger.isRun)
									{
										playSound(boomSound);
										ThreadBiger.isRun = false;
										ThreadBiger.isBoom = true;
										xiaolian[i].reset();
										xiaolian[i].setVisible(false);
										boom.setPosition(xiaolian[i].getX()- 100, xiaolian[i].getY() - 100);
										boom.setVisible(true);
										mHandler.postDelayed(hideBoom, 500);
										// 清除
										xiaolian[i].setPosition(-100000,-100000);
										XIAOLIANNum--;
									}
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				
				// 笑脸之间的碰撞
				try {
					// The newest smiley is compared with each older one, and any overlap stops its
					// worker. With zero or one smiley the loop does not run.
					for (int i = 0; i < XIAOLIANNum - 1; i++) {
						if (xiaolian[i].collidesWith(xiaolian[XIAOLIANNum - 1])) {
							// 需要中止变大的线程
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

	/**
	 * Runs once the scene is shown; posting the spawner here starts the first star immediately on
	 * the main thread.
	 */
	public void onLoadComplete() {
		this.playMusic(gameMusic);
		this.mHandler.post(this.xingxingAddRun);
	}
	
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
		for (int i = 0; i < XINGXINGNum; i++) {
			xxMoves[i].isMove = false;
		}
		for (ThreadDrop drop : ThreadDrop.drops) {
			drop.isMove = false;
		}
		ThreadDrop.drops.clear();
		XINGXINGNum = 0;
	}
	
	// ===========================================================
	// Methods
	// ===========================================================

	public void setPassScene() {
		this.passScene.getLastChild().attachChild(this.boom);
	}
	/**
	 * 增加一个笑脸
	 * @param X
	 * @param Y
	 * @return AnimatedSprite
	 */
	private AnimatedSprite addXiaoLian(float X, float Y) {
		// The post-increment gives the new slot's index, and XIAOLIANScroeNum counts the same
		// smiley toward the round limit.
		int i = XIAOLIANNum++; // 记录个数
		XIAOLIANScroeNum++; // 记录分数
		// 第2个和第6个笑脸使用不同的动画
		if (i == 1)
			xiaolian[i] = new AnimatedSprite(X - 50, Y - 50, 100, 100, mXL2TextureRegion.clone());
		else if(i == 5)
			xiaolian[i] = new AnimatedSprite(X - 50, Y - 50, 100, 100, mXL3TextureRegion.clone());
		else
			xiaolian[i] = new AnimatedSprite(X - 50, Y - 50, 100, 100,mXLTextureRegion.clone());
		xiaolian[i].animate(500);
		// Attached to the main scene's top layer, above the background, so the sprite draws over
		// it.
		this.mMainScene.getLastChild().attachChild(xiaolian[i]);
		return xiaolian[i];
	}

	private void playMusic(Music mMusic) {
		mMusic.play();
	}

	private void playSound(Sound mSound) {
		mSound.play();
	}
	
	private void clearXiaoLian()
	{
		// Smileys are moved far off-screen instead of detached. Any exception, for example from an
		// empty slot, ends the sweep and is only printed.
		try {
			for (int i = 0; i <= this.XIAOLIANScroeNum; i++)
			{
				xiaolian[i].setPosition(-100000,-100000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private void replay()
	{
		// 获取卡片的使用情况(是否有增加笑脸所需要的数量)
		if (StaticClass.isXLCard) {
			XLNum = 12;
			StaticClass.isXLCard = false;
		} else
			XLNum = 10;
		if (StaticClass.isJSCard) {
			ThreadMove.speed = 5;
			StaticClass.isJSCard = false;
		} else
			ThreadMove.speed = 13;
		
		
		// Must run before the counters are zeroed, because the sweep's range is taken from
		// XIAOLIANScroeNum.
		clearXiaoLian();
		XIAOLIANNum = 0;
		this.XIAOLIANScroeNum = 0;
		gameScale = 0;
		XiaoLianNumText.setText("笑脸剩余:" + XLNum);
	}
	
	
	/**
	 * Uploads the player's score and refreshes the leaderboard; started only after a passing round
	 * by a logged-in player.
	 */
	class setScoreAsyncTask extends AsyncTask<Void, Integer, Void>{
		String upStr;
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... arg0) {	
			UpFile upfile = new UpFile();
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			try {
				// An exception while building the parameters is only printed; the request is still
				// sent with the pairs added so far.
				params.add(new BasicNameValuePair("wb_id", StaticClass.userinfo.getID())); // 微博ID
				params.add(new BasicNameValuePair("score", Score)); // 分数
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The request runs on the background thread. The trimmed reply is kept for
			// onPostExecute, which runs on the main thread.
			upStr = upfile.getResultHttp(StaticClass.Url+ "score.php?set", params).trim();
			return null;
			
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(Void result) {
			// Replies of four characters or fewer are treated as having no leaderboard and are not
			// parsed.
			if (upStr.length()>4) {
				try {
					ScoreListXML mycontenthandler = new ScoreListXML(scoreName1,scoreName2,scoreName3,scoreName4,scoreName5);
					SAXParserFactory factory = SAXParserFactory.newInstance();
					XMLReader xmlreader;
					xmlreader = factory.newSAXParser().getXMLReader();
					// 禁止解析外部实体
					try {
						// If the parser rejects a feature, the exception is printed and parsing
						// still goes ahead.
						xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException e) {
						e.printStackTrace();
					}
					xmlreader.setContentHandler(mycontenthandler);
					// ScoreListXML writes straight into the five text rows created in onLoadScene.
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
	}
	
	/**
	 * Asks the server to spend one card. The flag "xl" or "js" comes from the card that was
	 * touched and is appended to the request path.
	 */
	class setCardAsyncTask extends AsyncTask<Void, Integer, Void>{
		String upStr;
		String flag;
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
				params.add(new BasicNameValuePair("wb_id", StaticClass.userinfo.getID())); // 微博ID
			} catch (Exception e) {
				e.printStackTrace();
			}
			upStr = upfile.getResultHttp(StaticClass.Url+ "card.php?" + flag, params).trim();
			return null;
			
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(Void result) {

			// A reply ending in "0" means the card was granted. It only sets the StaticClass flag,
			// which replay() or the next onLoadEngine consumes.
			if (upStr.endsWith("0")) {
				if (flag.equals("xl"))
				{
					StaticClass.isXLCard = true;
					Toast.makeText(ActivityGame.this, "已经增加了2个笑脸，开始游戏吧！", Toast.LENGTH_LONG).show();
				}
				else // js
				{
					StaticClass.isJSCard = true;
					Toast.makeText(ActivityGame.this, "减速卡已经减速，开始游戏吧！", Toast.LENGTH_LONG).show();
				}
			} 
			else if (upStr.endsWith("2")) {
				finish();
				Toast.makeText(ActivityGame.this, "抱歉！您的卡片已经使用完毕！", Toast.LENGTH_LONG).show();
				Intent setIt = new Intent();
				setIt.setClass(ActivityGame.this, ActivitySet.class);
				startActivity(setIt);
			}else
				Toast.makeText(ActivityGame.this, "抱歉！网络原因使用失败！", Toast.LENGTH_LONG).show();

			super.onPostExecute(result);

		}		
	}

	
	/**
	 * Created when the activity is constructed, so posted runnables run on that thread's looper,
	 * the main thread.
	 */
	private Handler mHandler = new Handler();
	public ChangeableText scoreText;
	public ChangeableText scoreName1;
	public ChangeableText scoreName2;
	public ChangeableText scoreName3;
	public ChangeableText scoreName4;
	public ChangeableText scoreName5;
	/**
	 * Two-decimal text of the final score, shared between the pass handler and setScoreAsyncTask.
	 */
	public String Score;
	
	// 通关界面的五角星
	AnimatedSprite pass_xingxing;
	

	/**
	 * Each run creates one 50x50 star just outside the top-left corner, starts its mover at
	 * xxSpeed and attaches it to both the main and the failed scene.
	 */
	private Runnable xingxingAddRun = new Runnable(){	
		@Override
		public void run() {
			int i = XINGXINGNum;XINGXINGNum++;
			
			xingxing[i] = new AnimatedSprite(-100, -50, 50, 50, mXXTextureRegion.clone());
			xingxing[i].animate(500);
			xxMove = new ThreadMove(xingxing[i],xxSpeed);
			xxMoves[i] = xxMove;
			xxMove.start();
			mMainScene.getLastChild().attachChild(xingxing[i]);
			failedScene.getLastChild().attachChild(xingxing[i]);
			// Reposting every second yields four stars: the check fails once the count reaches 4.
			if (XINGXINGNum <= 3)
				mHandler.postDelayed(xingxingAddRun, 1000);
		}};
	
	// 以下是可移动的星星
	private AnimatedSprite xingxingLu;
	private Runnable xingxingLuAddRun = new Runnable(){	
		@Override
		public void run() {
			// The random start X falls in the range 0 to 400, and the sprite starts 50 pixels
			// above the screen.
			float X = gen.nextFloat() * 400;
			xingxingLu = new AnimatedSprite(X, -50, mXXLTextureRegion);

			// 需要动画缩放一次
			xingxingLu.registerEntityModifier(
					new ParallelEntityModifier(new ScaleModifier(1f, 1f, 0.5f))
				);
			
			
			xingxingLu.animate(500);
			// 记录下每个星星的相关移动线程吧
			ThreadMove xxMove = new ThreadMove(xingxingLu,10);
			xxMove.start();
			mMainScene.getLastChild().attachChild(xingxingLu);
			mHandler.postDelayed(hideXingXing, 10000);
		}};
		/**
		 * hideXingXing and showXingXing repost each other every 10 s, so the moving star blinks on
		 * and off for as long as the handler runs.
		 */
		private Runnable hideXingXing = new Runnable(){
			@Override
			public void run()
			{
				xingxingLu.setVisible(false);
				mHandler.postDelayed(showXingXing, 10000);
			}
		};
		private Runnable showXingXing = new Runnable(){
			@Override
			public void run()
			{
				xingxingLu.setVisible(true);
				mHandler.postDelayed(hideXingXing, 10000);
			}
		};
		private Runnable hideLizi = new Runnable(){
			@Override
			public void run()
			{
				particleSystem.setParticlesSpawnEnabled(false);
			}
		};
		/**
		 * Posted 500 ms after an explosion; it hides the shared explosion sprite so that it can be
		 * shown again.
		 */
		private Runnable hideBoom = new Runnable(){
			@Override
			public void run()
			{
				boom.setVisible(false);
			}
		};
		private Runnable stopBig = new Runnable(){
			@Override
			public void run()
			{
				ThreadBiger.isRun = false;
			}
		};
}
