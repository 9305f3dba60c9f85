/*
 * Runs one round of a touch game on an 800x480 landscape AndEngine scene. The player presses the
 * background to drop a smiley sprite and drags it while holding, and the next press drops the next
 * one. A per-frame update handler checks the smileys against three moving star sprites and against
 * each other. When the last smiley is released, the round ends in a pass scene or a failed scene
 * depending on the static gameScale. The pass scene uploads the score and fills the top-five texts
 * from the server's XML reply. The failed scene can request an extra-smiley or slow-down card
 * through a background HTTP task; the card takes effect on the next replay or the next launch.
 */
package com.dorsatro.xiaolian.lv3;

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

/**
 * Counters and the xiaolian array are static, so they outlive this activity instance; onDestroy
 * and replay put them back to zero before the next round relies on them.
 */
public class ActivityGame extends BaseGameActivity{
	private Camera mCamera;
	private static final int CAMERA_WIDTH = 800; 
	private static final int CAMERA_HEIGHT = 480;
	/**
	 * Score measure read only by the pass/fail test: above 240 passes. It is zeroed by replay and
	 * onDestroy and raised outside the code shown here.
	 */
	public static float gameScale = 0;
	
	/**
	 * Number of live smileys and also the next free slot in xiaolian; it falls when a smiley
	 * bursts, so that slot is reused by the next placement.
	 */
	public static int XIAOLIANNum = 0;
	/**
	 * Twelve slots, which matches the largest XLNum (12 with the extra-smiley card).
	 */
	public static AnimatedSprite xiaolian[] = new AnimatedSprite[12];
	
	public Music gameMusic;
	public Sound passSound;
	public Sound failedSound;
	public Sound boomSound;
	public Sound BiggerSound;
	public SharedPreferences audioOptions;
	
	protected Scene mMainScene;
	protected MenuScene mStaticMenuScene;
	protected TextureRegion mMenuPlayTextureRegion;
	protected TextureRegion mMenuScoresTextureRegion;
	protected TextureRegion mMenuOptionsTextureRegion;
	protected TextureRegion mMenuHelpTextureRegion;
	/*场景菜单*/
	Scene passScene;
	Scene failedScene;
	
	/*场景菜单按钮*/
	AnimatedSprite pass_xingxing;
	public Sprite game_xin;
	
	public ChangeableText scoreName1;
	public ChangeableText scoreName2;
	public ChangeableText scoreName3;
	public ChangeableText scoreName4;
	public ChangeableText scoreName5;
	public ChangeableText scoreText;
	
	
	private Texture mBGTexture;
	private TextureRegion mBGTextureRegion;
	private Texture mYunTexture;
	private TextureRegion mYunTextureRegion;
	private Texture mXLTexture;
	private Texture mXL2Texture;
	private Texture mXL3Texture;
	private TiledTextureRegion mXLTextureRegion;
	private TiledTextureRegion mXL2TextureRegion;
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
	
	private Texture mPassMenuTexture;
	private TextureRegion mPassMenuTextureRegion;
	private Texture mPassNextTexture;
	private TextureRegion mPassNextTextureRegion;
	private Texture mPassReplayTexture;
	private TextureRegion mPassReplayTextureRegion;
	private Texture mPassXXTexture;
	private TiledTextureRegion mPassXXTextureRegion;
	
	private Texture mCardBGTexture;
	private TextureRegion mCardBGTextureRegion;
	private Texture mCardJSTexture;
	private TextureRegion mCardJSTextureRegion;
	private Texture mCardXLTexture;
	private TextureRegion mCardXLTextureRegion;
	
	private Texture mGameXinTexture;
	private TextureRegion mGameXinTextureRegion;
	
	private Texture mPassScoreTexture;
	private TextureRegion mPassScoreTextureRegion;
	
	private Texture mWXTexture;
	private TextureRegion mWXTextureRegion;
	
	
	private Font mFont;
	private Texture mFontTexture;
	
	/*微博分享与登录*/
	private Texture mWBTexture;
	private TextureRegion mWBTextureRegion;
	private Texture mWBLoginTexture;
	private TextureRegion mWBLoginTextureRegion;
	/**
	 * Set from the "login" preference in onLoadEngine; it decides whether the pass scene shows the
	 * score list or a login button, and whether the card buttons call the server.
	 */
	private Boolean isLogin = false;
	
	private CircleParticleEmitter particleEmitter;
	private ParticleSystem particleSystem;
	
	private AnimatedSprite xingxingLu;
	
	/**
	 * Smileys allowed this round: 10, or 12 when the extra-smiley card flag was set.
	 */
	private int XLNum = 10;
	/**
	 * Speed handed to each star's ThreadMove: 4 with the slow-down card, else 13.
	 */
	private int xxSpeed = 13;

	/**
	 * Stars created so far; xingxingAddRun stops after three, so only slots 0 to 2 of xingxing and
	 * xxMoves are filled.
	 */
	private int XINGXINGNum = 0;
	private AnimatedSprite[] xingxing = new AnimatedSprite[10];
	/**
	 * Smileys placed this round, including burst ones; unlike XIAOLIANNum it never falls until
	 * replay or onDestroy, so it is the count checked against XLNum.
	 */
	public int XIAOLIANScroeNum = 0;
	
	AnimatedSprite boom;
	ThreadMove xxMove;
	ThreadMove[] xxMoves = new ThreadMove[10];
	
	/**
	 * Created with the activity on the main thread, so the star spawner and boom-hiding runnables
	 * run on the UI thread, not the engine update thread.
	 */
	private Handler mHandler = new Handler();
	private Random gen;
	/**
	 * Score text with two decimals, set on a pass and sent by setScoreAsyncTask.
	 */
	public String Score;
	
	//全局菜单项常量
	protected static final int MENU_PLAY = 100;
	protected static final int MENU_SCORES = 101;
	protected static final int MENU_OPTIONS = 102;
	protected static final int MENU_QUIT = 1;
	protected static final int MENU_HELP = 103;
	protected static final int MENU_ABOUT = 0;
	
	/*文字区域*/
	ChangeableText XiaoLianNumText;
	ChangeableText ScaleText;
	
	/**
	 * Builds the camera and engine, and first copies the saved login data and any pending card
	 * flags into this round's settings.
	 */
	@Override
	public Engine onLoadEngine() {
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// "xbl_user" is the preference file that is also written on a pass and read again when the
		// round ends.
		SharedPreferences userInfo = this.getSharedPreferences("xbl_user", MODE_PRIVATE);
		if (userInfo.getBoolean("login", false)) {
			isLogin = true;
			/*获取用户信息*/
			StaticClass.userinfo.setID(userInfo.getString("wb_id", ""));
			StaticClass.userinfo.setName(userInfo.getString("wb_name", ""));
			StaticClass.userinfo.setPass(userInfo.getString("pass", ""));
			StaticClass.userinfo.setScore(userInfo.getString("score", ""));
		} 
		
		// Card flags are consumed here: once read they are cleared, so a card lasts for one round
		// only.
		if (StaticClass.isXLCard == true) {
			XLNum = 12;
			StaticClass.isXLCard = false;
		} else {
			XLNum = 10;
		}
		
		if (StaticClass.isJSCard == true) {
			xxSpeed = 4;
			StaticClass.isJSCard = false;
		} else {
			xxSpeed = 13;
		}
		
		gen = new Random();
		// Music and sound support must be requested here, or the factories in onLoadResources
		// cannot create Music or Sound objects.
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new FillResolutionPolicy(), this.mCamera).setNeedsMusic(true).setNeedsSound(true));
	}

	@Override
	public void onLoadResources() {
		// AndEngine textures here have power-of-two sizes large enough to hold each asset image at
		// offset 0,0.
		this.mFontTexture = new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBGTexture = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBGTextureRegion = TextureRegionFactory.createFromAsset(this.mBGTexture, this, "game_bg.jpg", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mBGTexture);

		//设置字体文件地址，新建字体
		FontFactory.setAssetBasePath("font/");
		// Size-20 white anti-aliased font from assets/font/ttf2.TTF; it is used for every
		// ChangeableText in the scene.
		this.mFont = FontFactory.createFromAsset(this.mFontTexture, this, "ttf2.TTF", 20, true, Color.WHITE);
		this.mEngine.getTextureManager().loadTexture(this.mFontTexture);
		this.mEngine.getFontManager().loadFont(this.mFont);
		
		this.mYunTexture = new Texture(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mYunTextureRegion = TextureRegionFactory.createFromAsset(this.mYunTexture, this, "game_yun.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mYunTexture);
		
		this.mXLTexture = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Tiled regions are split into 2 columns by 1 row, giving two animation frames that
		// animate(500) swaps every 500 ms.
		this.mXLTextureRegion = TextureRegionFactory.createTiledFromAsset(this.mXLTexture, this, "xl_lr.png", 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(this.mXLTexture);
		
		this.mXL2Texture = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mXL2TextureRegion = TextureRegionFactory.createTiledFromAsset(this.mXL2Texture, this, "xl_updown2.png", 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(this.mXL2Texture);
		
		this.mXL3Texture = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mXL3TextureRegion = TextureRegionFactory.createTiledFromAsset(this.mXL3Texture, this, "xl_updown.png", 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(this.mXL3Texture);
		
		this.mXXTexture = new Texture(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mXXTextureRegion = TextureRegionFactory.createTiledFromAsset(this.mXXTexture, this, "xx_hong.png", 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(this.mXXTexture);
		
		this.mLiziTexture = new Texture(32, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mLiziTextureRegion = TextureRegionFactory.createFromAsset(this.mLiziTexture, this, "game_lizi.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mLiziTexture);
		
		this.mBoomTexture = new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBoomTextureRegion = TextureRegionFactory.createTiledFromAsset(this.mBoomTexture, this, "boom.png", 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(this.mBoomTexture);
		
		this.mPassBGTexture = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassBGTextureRegion = TextureRegionFactory.createFromAsset(this.mPassBGTexture, this, "pass_bg.jpg", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mPassBGTexture);
		
		this.mFailedBGTexture = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFailedBGTextureRegion = TextureRegionFactory.createFromAsset(this.mFailedBGTexture, this, "failed_bg.jpg", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mFailedBGTexture);
		
		this.mPassNextTexture = new Texture(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassNextTextureRegion = TextureRegionFactory.createFromAsset(this.mPassNextTexture, this, "pass_next.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mPassNextTexture);
		
		this.mPassReplayTexture = new Texture(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassReplayTextureRegion = TextureRegionFactory.createFromAsset(this.mPassReplayTexture, this, "pass_replay.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mPassReplayTexture);
		
		this.mPassMenuTexture = new Texture(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassMenuTextureRegion = TextureRegionFactory.createFromAsset(this.mPassMenuTexture, this, "pass_menu.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mPassMenuTexture);
		
		this.mPassXXTexture = new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassXXTextureRegion = TextureRegionFactory.createTiledFromAsset(this.mPassXXTexture, this, "pass_xingxing.png", 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(this.mPassXXTexture);
		
		this.mCardBGTexture = new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mCardBGTextureRegion = TextureRegionFactory.createFromAsset(this.mCardBGTexture, this, "card_bg.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mCardBGTexture);
		
		this.mCardJSTexture = new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mCardJSTextureRegion = TextureRegionFactory.createFromAsset(this.mCardJSTexture, this, "card_js.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mCardJSTexture);
		
		this.mCardXLTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mCardXLTextureRegion = TextureRegionFactory.createFromAsset(this.mCardXLTexture, this, "card_xl.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mCardXLTexture);
		
		this.mPassScoreTexture = new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassScoreTextureRegion = TextureRegionFactory.createFromAsset(this.mPassScoreTexture, this, "pass_score.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mPassScoreTexture);
		
		this.mGameXinTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mGameXinTextureRegion = TextureRegionFactory.createFromAsset(this.mGameXinTexture, this, "game_xin.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mGameXinTexture);
		
		this.mWBTexture = new Texture(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mWBTextureRegion = TextureRegionFactory.createFromAsset(this.mWBTexture, this, "share_weibo.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mWBTexture);
		
		this.mWXTexture = new Texture(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mWXTextureRegion = TextureRegionFactory.createFromAsset(this.mWXTexture, this, "share_weixin.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mWXTexture);
		
		this.mWBLoginTexture = new Texture(256, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mWBLoginTextureRegion = TextureRegionFactory.createFromAsset(this.mWBLoginTexture, this, "wb_login.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mWBLoginTexture);
		
		// Both factories resolve file names under assets/sound/.
		MusicFactory.setAssetBasePath("sound/");
		SoundFactory.setAssetBasePath("sound/");
		
		// If one asset fails to load, the exception is only printed, and that field and every
		// field assigned after it stay null.
		try {
			this.boomSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "boom.mp3");		
			this.gameMusic = MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this.getApplicationContext(), "game_sound.MP3");			
			// Only the background music loops; the four sounds are one-shot effects.
			this.gameMusic.setLooping(true);
			this.passSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "pass_music.mp3");	
			this.failedSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "failed_music.mp3");	
			this.BiggerSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "sound_bigger.mp3");	
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds three scenes: the main game scene, and the pass and failed scenes that are shown over
	 * it as child scenes. It wires every button's touch handler and registers the per-frame
	 * collision check.
	 */
	@Override
	public Scene onLoadScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());
		
		// Offsets that centre the background image in the 800x480 camera; they are also used to
		// place the pass and failed backgrounds.
		int screenCenterX = (CAMERA_WIDTH - this.mBGTextureRegion.getWidth()) / 2;
		int screenCenterY = (CAMERA_HEIGHT - this.mBGTextureRegion.getHeight()) / 2;

		// Three layers; everything in this method goes on the last layer, so the most recently
		// attached sprites draw on top.
		this.mMainScene = new Scene(3);	
		
		/*过关与失败场景*/
		this.passScene = new Scene(1);
		this.failedScene = new Scene(1);
		
		
		/*过关窗口部分*/
		Sprite pass_bg = new Sprite(screenCenterX, screenCenterY, this.mPassBGTextureRegion);
		// Attached first so the buttons and texts added after it draw above it.
		this.passScene.getLastChild().attachChild(pass_bg);
		/*过关窗口星星*/
		this.pass_xingxing = new AnimatedSprite(270, 50, this.mPassXXTextureRegion);
		// A 0.1 s scale from 1 to 1.5, so the star appears enlarged.
		pass_xingxing.registerEntityModifier(new ParallelEntityModifier(new ScaleModifier(0.1f, 1f, 1.5f)));
		pass_xingxing.animate(500);
		this.passScene.getLastChild().attachChild(pass_xingxing);
		
		// Replay acts on press, not release: it removes the pass overlay, resets the round state
		// and restarts the music.
		Sprite pass_replay = new Sprite(90, 150, this.mPassReplayTextureRegion){
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1.0f));
						mMainScene.clearChildScene();
						replay();
						gameMusic.play();
						break;
					case TouchEvent.ACTION_UP:
						registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1.0f));	
						break;
				}
				return true;
			}
		};
		// Slides the button vertically from y 400 to y 300 over one second; the other buttons do
		// the same with their own end points.
		pass_replay.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1, 400, 300)));
		this.passScene.getLastChild().attachChild(pass_replay);
		this.passScene.registerTouchArea(pass_replay);
		
		// Next-level button: on release it finishes this activity and opens the lv4 ActivityGame,
		// so back navigation does not return here.
		Sprite pass_next = new Sprite(310, 80, this.mPassNextTextureRegion){
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1.0f));
						break;	
					case TouchEvent.ACTION_UP:
						registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1.0f));
						finish();
						Intent itNext = new Intent();
						itNext.setClass(ActivityGame.this, com.dorsatro.xiaolian.lv4.ActivityGame.class);
						startActivity(itNext);
						break;
				}
				return true;
			}
		};
		pass_next.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1, 400, 360)));
		this.passScene.getLastChild().attachChild(pass_next);
		this.passScene.registerTouchArea(pass_next);
		
		// Menu button: finishing the activity returns to whatever screen launched it.
		Sprite pass_menu = new Sprite(530, 150, this.mPassMenuTextureRegion)
		{
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()){
					case TouchEvent.ACTION_DOWN:
						registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1.0f));
						break;	
					case TouchEvent.ACTION_UP:
						registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1.0f));
						finish();
						break;
				}
				return true;
			}
		};
		pass_menu.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1, 400, 300)));
		this.passScene.getLastChild().attachChild(pass_menu);
		this.passScene.registerTouchArea(pass_menu);
		
		// Width and height are forced to 80x80 whatever the texture size; the press enlarges the
		// icon to 1.2 and the release shrinks it back.
		Sprite weibo = new Sprite(720,200,80,80,this.mWBTextureRegion)
		{
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()){
					case TouchEvent.ACTION_DOWN:
						registerEntityModifier(new ScaleModifier(0.1f, 1.0f, 1.2f));		
						break;
					case TouchEvent.ACTION_UP:
						registerEntityModifier(new ScaleModifier(0.1f, 1.2f, 1.0f));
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
		
		Sprite weixin = new Sprite(720,100,80,80,this.mWXTextureRegion)
		{
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()){
					case TouchEvent.ACTION_DOWN:
						registerEntityModifier(new ScaleModifier(0.1f, 1.0f, 1.2f));
						break;
					case TouchEvent.ACTION_UP:
						registerEntityModifier(new ScaleModifier(0.1f, 1.2f, 1.0f));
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
		
		// The score board pops in with a bounce, from scale 0.1 to 1 over three seconds.
		Sprite score_bg = new Sprite(200, 30, 400, 240, this.mPassScoreTextureRegion);
		score_bg.registerEntityModifier(new ScaleModifier(3,0.1f,1,EaseBounceInOut.getInstance()));
		this.passScene.getLastChild().attachChild(score_bg);
		
		// The five rows are placeholders with room for 30 characters; ScoreListXML rewrites them
		// after a successful upload.
		scoreName1 = new ChangeableText(150, 70, this.mFont, "加载中", 30);	
		scoreName2 = new ChangeableText(150, 105, this.mFont, "玩家甲", 30);	
		scoreName3 = new ChangeableText(150, 140, this.mFont, "玩家乙", 30);	
		scoreName4 = new ChangeableText(150, 175, this.mFont, "玩家丙", 30);	
		scoreName5 = new ChangeableText(150, 210, this.mFont, "玩家丁", 30);	
		
		// Child of score_bg, so its position is relative to the board, not the screen.
		scoreText = new ChangeableText(380, 20, this.mFont, "分数", 30);	
		
		score_bg.attachChild(scoreText);
		
		// Which variant appears is fixed when the scene is built; logging in later does not add
		// the score rows to this scene.
		if (isLogin) {
			score_bg.attachChild(scoreName1);	
			score_bg.attachChild(scoreName2);	
			score_bg.attachChild(scoreName3);	
			score_bg.attachChild(scoreName4);	
			score_bg.attachChild(scoreName5);	
		} else {
			// Login button shown only to users who are not logged in; it opens the Weibo
			// authorisation screen.
			Sprite wb_login = new Sprite(100, 100, this.mWBLoginTextureRegion){
				public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					switch(pAreaTouchEvent.getAction()){
						case TouchEvent.ACTION_DOWN:
							registerEntityModifier(new ScaleModifier(0.1f, 1.0f, 1.2f));
							break;
						case TouchEvent.ACTION_UP:
							registerEntityModifier(new ScaleModifier(0.1f, 1.2f, 1.0f));
							Intent loginIt = new Intent();
							loginIt.setClass(ActivityGame.this, WBAuthActivity.class);
							startActivity(loginIt);
							break;
					}
					return true;
				}
			};
			score_bg.attachChild(wb_login);
		    // The button is a child of score_bg but is still registered with the scene, because
		    // only registered areas get touch events.
		    this.passScene.registerTouchArea(wb_login);
		}		
		
		
		/*失败重来部分*/
		Sprite failed_bg = new Sprite(screenCenterX, screenCenterY, this.mFailedBGTextureRegion);
		this.failedScene.getLastChild().attachChild(failed_bg);
		
		/*复制一个菜单按钮*/
		Sprite game_menu = new Sprite(500, 350, this.mPassMenuTextureRegion.clone())
		{
			// Menu copy on the failed scene: on release it hides itself and finishes the activity.
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()){
					case TouchEvent.ACTION_DOWN:
						registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1.0f));
						break;	
					case TouchEvent.ACTION_UP:					
						setVisible(false);
						finish();
						break;
				}
				return true;
			}
		};
		game_menu.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1, 400, 320)));
		this.failedScene.getLastChild().attachChild(game_menu);
		this.failedScene.registerTouchArea(game_menu);
		
		/*复制一个重来按钮*/
		Sprite game_replay = new Sprite(130, 350, this.mPassReplayTextureRegion.clone())
		{
			// As on the pass scene, replay fires on press; the release only hides the button.
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()){
					case TouchEvent.ACTION_DOWN:
						registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1.0f));	
						mMainScene.clearChildScene();
						replay();
						break;
					case TouchEvent.ACTION_UP:
						setVisible(false);
						break;
				}
				return true;
			}
		};
		game_replay.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1, 400, 320)));
		this.failedScene.getLastChild().attachChild(game_replay);
		this.failedScene.registerTouchArea(game_replay);
		
		// Card panel on the failed scene, bouncing in from scale 0.1 over four seconds.
		Sprite tools_bg = new Sprite(200, 50, 400, 240, this.mCardBGTextureRegion);
		tools_bg.registerEntityModifier(new ParallelEntityModifier(new ScaleModifier(4,0.1f,1,EaseBounceInOut.getInstance())));
		this.failedScene.getLastChild().attachChild(tools_bg);
		
		// Slow-down card: only a release triggers it.
		Sprite card_js = new Sprite(30, 50, 150, 150, this.mCardJSTextureRegion.clone()){
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction())
				{
					case TouchEvent.ACTION_UP:
						registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1.0f));
						// Without a login the card cannot be claimed, so the round is closed and
						// the user is sent to authorise; with a login the server is asked for the
						// "js" card.
						if (!isLogin) {
							finish();
							Intent loginIt = new Intent();
							loginIt.setClass(ActivityGame.this, WBAuthActivity.class);
							startActivity(loginIt);
						} else {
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
		
		// Extra-smiley card: same flow as the slow-down card, but sends "xl".
		final Sprite card_xl = new Sprite(230, 50, 150, 150, this.mCardXLTextureRegion.clone()){
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction())
				{
					case TouchEvent.ACTION_UP:
						registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1.0f));
						if (!isLogin) {
							finish();
							Intent loginIt = new Intent();
							loginIt.setClass(ActivityGame.this, WBAuthActivity.class);
							startActivity(loginIt);
						} else {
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
		
		Sprite loading_bg = new Sprite(screenCenterX, screenCenterY, this.mBGTextureRegion){
			// The smiley currently being placed, kept so ACTION_MOVE can drag it.
			AnimatedSprite xiaolian;
			//点击屏幕放笑脸，笑脸用完后切换到过关或失败场景
			public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Flow of one touch: press drops a smiley, move drags it, release stops it, and
				// the release that follows the last drop ends the round.
				switch(pAreaTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						// Example: with XLNum 10 and no smileys used, the label shows 9, which
						// counts this smiley as already placed.
						if (XIAOLIANScroeNum < XLNum) {
							int xiaolianScroe = XLNum - 1 - XIAOLIANScroeNum;
							XiaoLianNumText.setText("笑脸剩余:" + xiaolianScroe);	
							// The sprite is centred on the finger; addXiaoLian also raises
							// XIAOLIANScroeNum.
							xiaolian = addXiaoLian(pAreaTouchEvent.getX(), pAreaTouchEvent.getY());
							// Setting the shared flag before starting the thread lets the release,
							// a collision or a burst stop it through that one flag.
							ThreadBiger.isRun = true;
							ThreadBiger xiaolianThrad = new ThreadBiger(xiaolian, mMainScene, passScene, ScaleText, game_xin, BiggerSound);
							xiaolianThrad.start();
						}
						break;
						
					case TouchEvent.ACTION_UP:
						// Checked after addXiaoLian has run, so the release of the last smiley
						// already falls into the else branch. With XLNum 10, the tenth press makes
						// the count 10, and its release ends the round.
						if (XIAOLIANScroeNum < XLNum) {
							ThreadBiger.isRun = false;
						} else if (mMainScene.getChildScene() == null) {
							ThreadBiger.isRun = false;
							// Pass if gameScale is over 240; the bonus below is added only after
							// this test.
							if (gameScale > 240) {
								//过关
								mMainScene.setChildScene(passScene);
								passSound.play();
								// Example: a gameScale of 250.5 becomes 2250.5 and is shown as
								// "2250.50分".
								gameScale += 2000;
								DecimalFormat myFormat=new DecimalFormat("0.00");
								Score = myFormat.format(gameScale);
								scoreText.setText(Score + "分");
								
								// Login state is read again from preferences here, not from
								// isLogin.
								SharedPreferences userInfo = getSharedPreferences("xbl_user", MODE_PRIVATE);
								if (userInfo.getBoolean("login", false)) {
									// Each commit writes its own edit; the upload reads Score from
									// the field, not from these values.
									userInfo.edit().putString("pass", "0").commit();
									userInfo.edit().putString("score", Score).commit();
									setScoreAsyncTask setScore = new setScoreAsyncTask();
									setScore.execute();		
								}
							} else {
								//失败
								mMainScene.setChildScene(failedScene);
								// The failed scene is shown; onPauseGame stops this sound if the
								// activity is paused.
								failedSound.play();
							}
						}	
						break;
					case TouchEvent.ACTION_MOVE:
						// Dragging stops once an overlay scene is showing.
						if (mMainScene.getChildScene() == null) {
							xiaolian.setPosition(pAreaTouchEvent.getX() - xiaolian.getWidth() / 2, pAreaTouchEvent.getY() - xiaolian.getHeight() / 2);
						}
						break;
				}
				return true;
			}
		};
		// The background is the only touch area on the main scene, so every press anywhere in the
		// game goes through the handler above.
		this.mMainScene.registerTouchArea(loading_bg);
		this.mMainScene.getLastChild().attachChild(loading_bg);
		
		/*加载爆炸效果*/
		boom = new AnimatedSprite(0, 0, 200, 200, this.mBoomTextureRegion);
		// The boom sprite is created once and animated all the time; it is only moved and made
		// visible when a smiley bursts.
		boom.animate(100);		
		boom.setVisible(false);
		this.mMainScene.getLastChild().attachChild(boom);
		
		/*加载文字*/
		XiaoLianNumText = new ChangeableText(50, 5, this.mFont, "笑脸剩余:" + XLNum);
		// Shows the starting count; the press handler rewrites it after each drop.
		this.mMainScene.getLastChild().attachChild(XiaoLianNumText);
		
		// Placeholder fill text; it is handed to ThreadBiger along with the other objects.
		ScaleText = new ChangeableText(200, 5, this.mFont, "填充:  "+0+"  %");
		this.mMainScene.getLastChild().attachChild(ScaleText);
		
		// Not attached here; it is passed to each ThreadBiger.
		this.game_xin = new Sprite(0,0,100,100,this.mGameXinTextureRegion);
		// Scales from 1 to 0 in 0.01 s, so the sprite starts out shrunk to nothing.
		game_xin.registerEntityModifier(new ScaleModifier(0.01f,1,0));
		
		// Runs on the engine's update thread every frame, while the counters it reads are changed
		// from touch handlers and runnables.
		mMainScene.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {
			}
			@Override
			public void onUpdate(final float pSecondsElapsed) {
				// Star j against every live smiley. The try is inside the star loop, so an
				// exception skips only the rest of that star's pass.
				for (int j=0; j< XINGXINGNum; j++) {
					try {
						for (int i=0; i < XIAOLIANNum; i++) {
							if(xiaolian[i].collidesWith(xingxing[j]))
							{
								// Each star that touches any smiley is sent back through its
								// ThreadMove.
								xxMoves[j].backXX();
								// Only the newest smiley can burst, and only while its ThreadBiger
								// is still running; older, settled smileys just deflect stars.
								if (i == XIAOLIANNum - 1 && ThreadBiger.isRun)	{
									playSound(boomSound);
									ThreadBiger.isRun = false;
									ThreadBiger.isBoom = true;
									xiaolian[i].reset();
									xiaolian[i].setVisible(false);
									// The 200x200 boom is placed 100 px up and left of the
									// smiley's top-left corner.
									boom.setPosition(xiaolian[i].getX() - 100, xiaolian[i].getY() - 100);
									boom.setVisible(true);
									// The boom hides after 500 ms on the main thread.
									mHandler.postDelayed(hideBoom, 500);
									// Moving the sprite far off screen keeps it from colliding
									// again, since collidesWith does not take visibility into
									// account.
									xiaolian[i].setPosition(-100000, -100000);
									// The burst slot becomes the next placement slot, while
									// XIAOLIANScroeNum still counts the smiley as used.
									XIAOLIANNum --;
								}
							}
						}
					} catch (Exception e) {
		        		e.printStackTrace();
		        	}
				}
				try {
					// The newest smiley is at index XIAOLIANNum-1; touching any earlier smiley
					// stops its ThreadBiger through the shared flag.
					for (int i=0; i < XIAOLIANNum - 1; i++) {
						if (xiaolian[i].collidesWith(xiaolian[XIAOLIANNum -1])) {
							ThreadBiger.isRun = false;
						}	
					}
				} catch (Exception e) {
        			e.printStackTrace();
        		}		
			}
		});
		// The engine shows this scene; the pass and failed scenes appear only through
		// setChildScene.
		return this.mMainScene;
	}

	@Override
	public void onLoadComplete() {
		// playMusic calls play on gameMusic, which has to have loaded in onLoadResources.
		playMusic(gameMusic);
		// Starts the star spawner, which posts itself until three stars exist.
		this.mHandler.post(xingxingAddRun);
	}

	 /**
	  * Pauses the music so onResumeGame can continue it from the same point, and stops the failed
	  * sound outright.
	  */
	 @Override
	 public void onPauseGame() {
	     super.onPauseGame();
	     this.gameMusic.pause();
	     this.failedSound.stop();
	 }   


    @Override
    public void onResumeGame() {
        super.onResumeGame();
        this.gameMusic.resume();
    }
	
    /**
     * Static state is reset here because the next activity reads the same statics; without it, the
     * next round would start with stale counts.
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	gameScale = 0;
    	// Moves the smileys off screen before the count is cleared; the loop stops one short of
    	// XIAOLIANNum.
    	for (int i=0; i < XIAOLIANNum -1; i++) {
			xiaolian[i].setPosition(-1000, -1000);	
		}
    	// Both smiley counters must be back at zero, or the next round's addXiaoLian would start
    	// mid-array and the "remaining" test would be wrong.
    	XIAOLIANNum = 0;
    	XIAOLIANScroeNum = 0;
    	// the stars and the released smileys stop moving with the game
    	for (int i = 0; i < XINGXINGNum; i++) {
    		xxMoves[i].isMove = false;
    	}
    	// Star threads and the entries in the static ThreadDrop.drops list are told to stop
    	// through their isMove flags, then the list is emptied.
    	for (ThreadDrop drop : ThreadDrop.drops) {
    		drop.isMove = false;
    	}
    	ThreadDrop.drops.clear();
    	XINGXINGNum = 0;
    }
    
    /**
     * Moves the boom sprite onto the last layer of the pass scene.
     */
    public void setPassScene()
    {
    	this.passScene.getLastChild().attachChild(boom);	
    }

	private AnimatedSprite addXiaoLian(float x, float y) {
		// The slot is taken from XIAOLIANNum before the increment, so a slot freed by a burst is
		// refilled.
		final int i = XIAOLIANNum;
		XIAOLIANNum++;
		XIAOLIANScroeNum ++;	

		// Slot 1 uses the xl_updown2 art, slot 5 uses xl_updown, and every other slot uses xl_lr.
		if (i == 1) {
			// The tiled region is cloned so each sprite keeps its own current frame while
			// animating.
			xiaolian[i] = new AnimatedSprite(x - 50, y - 50, 100, 100, this.mXL2TextureRegion.clone());	
		} else if (i == 5){
			xiaolian[i] = new AnimatedSprite(x - 50, y - 50, 100, 100, this.mXL3TextureRegion.clone());	
		} else {
			xiaolian[i] = new AnimatedSprite(x - 50, y - 50, 100, 100, this.mXLTextureRegion.clone());	
		}
		xiaolian[i].animate(500);
		// Attached to the main scene's last layer, so a newer smiley draws over older ones.
		this.mMainScene.getLastChild().attachChild(xiaolian[i]);
		return xiaolian[i];
	}	
	private void playMusic(Music mMusic)
	{
		mMusic.play();
	}
	
	private void playSound(Sound mSound)
	{
		mSound.play();
	}	
	
	/**
	 * Moves placed smileys off screen. The loop runs to XIAOLIANScroeNum inclusive, and the try
	 * ends it when it meets an empty slot or runs past the array.
	 */
	private void clearXiaoLian()
	{
		try {
			for (int i=0; i <= XIAOLIANScroeNum; i++) {
				xiaolian[i].setPosition(-100000, -100000);		
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/*重置*/
	private void replay()
	{
		
		// Resets one round without restarting the activity. Pending card flags are consumed as in
		// onLoadEngine, but the slow-down speed is written to the static ThreadMove.speed as 5 or
		// 13, not to xxSpeed.
		if (StaticClass.isXLCard == true) {
			XLNum = 12;
			StaticClass.isXLCard = false;
		} else {
			XLNum = 10;
		}
		
		if (StaticClass.isJSCard == true) {
			ThreadMove.speed = 5;
			StaticClass.isJSCard = false;
		} else {
			ThreadMove.speed = 13;
		}	
		
		
		// Runs before the counters are zeroed, because clearXiaoLian uses XIAOLIANScroeNum as its
		// upper bound.
		clearXiaoLian();
		XIAOLIANNum = 0;
		XIAOLIANScroeNum = 0;
		gameScale = 0;
		XiaoLianNumText.setText("笑脸剩余:" + XLNum);
	}
	
	private Runnable hideLizi = new Runnable() {	
		@Override
		public void run() {
			particleSystem.setParticlesSpawnEnabled(false);
		}
	};
	
	/**
	 * Hides the explosion; posted 500 ms after a burst.
	 */
	private Runnable hideBoom = new Runnable() {	
		@Override
		public void run() {
			boom.setVisible(false);
		}
	};
	/**
	 * Adds one star at (-100, -50) with its own ThreadMove, then posts itself again after one
	 * second. Example: the runs take XINGXINGNum to 1, 2 and 3, and the test fails after the
	 * third, so exactly three stars are made.
	 */
	private Runnable xingxingAddRun = new Runnable() {
		@Override
		public void run() {
            final int i = XINGXINGNum;
            XINGXINGNum++;

            xingxing[i] = new AnimatedSprite(-100, -50, 50, 50, mXXTextureRegion.clone());
    		xingxing[i].animate(500);
    		// The ThreadMove is stored in xxMoves at the same index as its sprite, so the
    		// collision check can call backXX on the right one.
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
    
    private Runnable xingxingLuAddRun = new Runnable() {
		@Override
		public void run() {
			float randomX = gen.nextFloat() * 400;
			xingxingLu = new AnimatedSprite(randomX, -50, mXXLTextureRegion);
			xingxingLu.registerEntityModifier(new ParallelEntityModifier(new ScaleModifier(1, 1f, 0.5f)));
			xingxingLu.animate(500);
			ThreadMove xxMove = new ThreadMove(xingxingLu, 10);
			xxMove.start();
			mMainScene.getLastChild().attachChild(xingxingLu);	
			mHandler.postDelayed(hideXingXing, 10000);
        }
    };
    
    /**
     * hideXingXing and showXingXing post each other, so once started xingxingLu switches between
     * hidden and shown every ten seconds.
     */
    private Runnable hideXingXing = new Runnable() {
		@Override
		public void run() {
			xingxingLu.setVisible(false);
			mHandler.postDelayed(showXingXing, 10000);
        }
    };
    
    private Runnable showXingXing = new Runnable() {
		@Override
		public void run() {
			xingxingLu.setVisible(true);
			mHandler.postDelayed(hideXingXing, 10000);
        }
    };
    
	private Runnable stopBig = new Runnable() {
		@Override
		public void run() {
			ThreadBiger.isRun = false;
        }
    };
    
    /**
     * Asks the server to spend one card of the given type ("js" or "xl") for the logged-in Weibo
     * id. The HTTP call runs in doInBackground off the UI thread, and onPostExecute on the UI
     * thread reads the reply.
     */
    class setCardAsyncTask extends AsyncTask<Void, Integer, Void> {
    	String upStr;
    	String flag;
    	
    	public setCardAsyncTask(String cardType){
    		flag = cardType;
    	}
    	
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			UpFile upfile = new UpFile();
			List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>();
			try {
				params1.add(new BasicNameValuePair("wb_id", StaticClass.userinfo.getID()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The card type is appended as the bare query string, for example card.php?xl; the id
			// is sent in the parameter list.
			upStr = upfile.getResultHttp(StaticClass.Url+"card.php?"+flag, params1).trim();
			return null;
		}

		
		/**
		 * The reply is judged only by its last character after trimming: "0" grants the card, "2"
		 * means no cards are left, and anything else is treated as a network failure.
		 */
		@Override
		protected void onPostExecute(Void result) {
			if (upStr.endsWith("0")) {
				// Granting only sets the StaticClass flag; the card applies when replay or
				// onLoadEngine next reads it.
				if (flag.equals("xl")) {
					StaticClass.isXLCard = true;
					Toast.makeText(ActivityGame.this, "已经增加了2个笑脸，开始游戏吧！", Toast.LENGTH_LONG).show();	
				} else {
					StaticClass.isJSCard = true;
					Toast.makeText(ActivityGame.this, "减速卡已经减速，开始游戏吧！", Toast.LENGTH_LONG).show();
				}	
			} else if (upStr.endsWith("2")) {
				// With no cards left, the round is closed and the settings screen is opened.
				finish();
				Toast.makeText(ActivityGame.this, "抱歉！您的卡片已经使用完毕！", Toast.LENGTH_LONG).show();
				Intent setIt = new Intent();
				setIt.setClass(ActivityGame.this, ActivitySet.class);
				startActivity(setIt);
			}else {
				Toast.makeText(ActivityGame.this, "抱歉！网络原因使用失败！", Toast.LENGTH_LONG).show();	
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
    	
    }
	/**
	 * Uploads Score for the logged-in Weibo id, then parses the reply as XML and writes it into
	 * the five score-row texts.
	 */
	class setScoreAsyncTask extends AsyncTask<Void, Integer, Void> {
    	String upStr;
    	
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			UpFile upfile = new UpFile();
			List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>();
			try {
				params1.add(new BasicNameValuePair("wb_id", StaticClass.userinfo.getID()));
				params1.add(new BasicNameValuePair("score", Score));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Score is read when the task runs, after the pass handler has set it.
			upStr = upfile.getResultHttp(StaticClass.Url+"score.php?set", params1).trim();
			return null;
		}
		
		/**
		 * Runs on the UI thread, so ScoreListXML may update the ChangeableTexts directly.
		 */
		@Override
		protected void onPostExecute(Void result) {
			// Replies of four characters or fewer are not parsed, and the placeholder names stay.
			if (upStr.length() > 4) {
					try {
						ScoreListXML mycontenthandler = new ScoreListXML(scoreName1, scoreName2, scoreName3, scoreName4, scoreName5);
			            SAXParserFactory factory=SAXParserFactory.newInstance();
			            SAXParser parser = null;
						parser = factory.newSAXParser();
			            XMLReader xmlreader=parser.getXMLReader();
			            // 不解析服务器返回内容中的外部实体
			            try {
			            	// External general and parameter entities are turned off; if the
			            	// parser rejects either feature, the error is printed and parsing
			            	// still goes ahead.
			            	xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			            	xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			            } catch (SAXException e) {
			            	e.printStackTrace();
			            }
			            xmlreader.setContentHandler(mycontenthandler);
			            // The whole reply string is parsed in memory; parse errors are only
			            // printed, and rows already written keep their new text.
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
