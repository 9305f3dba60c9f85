/*
 * Runs one level of a smiley-placing game on AndEngine. Each press on the field places a smiley
 * and starts a ThreadBiger thread for it, controlled through the static ThreadBiger.isRun flag.
 * Two stars, each handed to its own ThreadMove thread, are added at load. A per-frame update
 * handler explodes the newest smiley when it is still growing and a star hits it, and stops its
 * growth when it touches an earlier smiley. After the last allowed smiley, the finger lift
 * compares the static gameScale with 240 and shows a pass or failed child scene. The pass scene
 * uploads a logged-in user's score and fills five name texts from the reply, and the failed scene
 * lets a logged-in user spend a card whose StaticClass flag is read and cleared by onLoadEngine or
 * replay.
 */
package com.dorsatro.xiaolian.lv2;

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
 * The smiley slots, the live smiley count and gameScale are static, so they keep their values
 * after an activity instance is gone; onDestroy and replay reset them.
 */
public class ActivityGame extends BaseGameActivity{
	/**游戏页面第二关，
	 * 增加减速卡
	 * 增加笑脸卡（2）
	 * 
	 */	
	
	private static final int CAMERA_WIDTH = 800;
	/**
	 * The 800x480 camera fixes the coordinate space for every sprite position, every touch point
	 * and the far off-screen parking spots used below.
	 */
	private static final int CAMERA_HEIGHT = 480;
	private Camera mCamera; 
	
	private Texture mFontTexture;
	private Font mFont;
	private Texture mBGTexture;
	private Texture mYunTexture;
	private Texture mXLTexture;
	private Texture mXL2Texture;
	private Texture mXL3Texture;
	private Texture mXXTexture;
	private Texture mLiziTexture;
	private Texture mBoomTexture;
	private Texture mPassBGTexture;
	private Texture mFailedBGTexture;
	private Texture mPassNextTexture;
	private Texture mPassReplayTexture;
	private Texture mPassMenuTexture;
	private Texture mPassXXTexture;
	private Texture mCardBGTexture;
	private Texture mCardJSTexture;
	private Texture mCardXLTexture;
	private Texture mXXLTexture;
	private Texture mPassScoreTexture;
	private Texture mGameXinTexture;
	
	private Texture mWBTexture;
	private Texture mWXTexture;
	private Texture mWBLoginTexture;	
	/**
	 * Fill value of the current round. The lift after the last smiley passes the level only when
	 * it is above 240, and the pass branch adds 1000 to it before showing it as the score.
	 */
	public  static float gameScale=0;
	/**
	 * Number of smileys still on the field, and also the next free slot in xiaolian. An explosion
	 * decrements it, so the next press reuses the exploded smiley's slot.
	 */
	public static int XIAOLIANNum = 0;
	/**
	 * Twelve slots match the largest allowance, XLNum 12 with the extra-smiley card.
	 */
	public static AnimatedSprite xiaolian[]=new AnimatedSprite[12];	
	/**
	 * Smileys allowed per round: 10, or 12 when the extra-smiley card flag was set.
	 */
	private int XLNum=10;
	
	private TiledTextureRegion mXLTextureRegion;
	private TiledTextureRegion mXL2TextureRegion;
	private TiledTextureRegion mXL3TextureRegion;
	private TiledTextureRegion mXXTextureRegion;
	private TiledTextureRegion mXXLTextureRegion;	
	private TextureRegion mBGTextureRegion;
	private TextureRegion mYunTextureRegion;
	private TextureRegion mLiziTextureRegion;
	private TiledTextureRegion mBoomTextureRegion;
	private TextureRegion mPassBGTextureRegion;
	private TextureRegion mFailedBGTextureRegion;
	private TextureRegion mPassNextTextureRegion;
	private TextureRegion mPassReplayTextureRegion;
	private TextureRegion mPassMenuTextureRegion;
	private TiledTextureRegion mPassXXTextureRegion;
	private TextureRegion mCardBGTextureRegion;
	private TextureRegion mCardJSTextureRegion;
	private TextureRegion mCardXLTextureRegion;
	private TextureRegion mPassScoreTextureRegion;
	private TextureRegion mGameXinTextureRegion;
	private TextureRegion mWBTextureRegion;
	private TextureRegion mWXTextureRegion;
	private TextureRegion mWBLoginTextureRegion;

	private CircleParticleEmitter particleEmitter;
	private ParticleSystem particleSystem;
	
	public Sound BiggerSound;
	public Sound boomSound;
	public Sound passSound;
	public Sound failedSound;
	public Music gameMusic;
	
	public SharedPreferences audioOptions;
	
	protected static final int MENU_PLAY = 100;
	protected static final int MENU_SCORES = MENU_PLAY + 1;
	protected static final int MENU_OPTIONS = MENU_SCORES + 1;
	protected static final int MENU_HELP = MENU_OPTIONS + 1;	
	protected Scene mMainScene;	
	protected MenuScene mStaticMenuScene;
	protected TextureRegion mMenuPlayTextureRegion;
	protected TextureRegion mMenuScoresTextureRegion;
	protected TextureRegion mMenuOptionsTextureRegion;
	protected TextureRegion mMenuHelpTextureRegion;	
	protected static final int MENU_ABOUT = 0;
	protected static final int MENU_QUIT = MENU_ABOUT + 1;
	
	/**
	 * Set from the saved login flag in onLoadEngine. It decides whether the pass scene shows the
	 * name list or a login button, and whether the cards open login or call the server.
	 */
	private Boolean isLogin = false;
	
	ThreadMove xxMove;
	/**
	 * Indexed like xingxing, so slot j holds the thread of star j.
	 */
	ThreadMove[] xxMoves = new ThreadMove[10];
	Scene passScene;
	Scene failedScene;
	public ChangeableText scoreText;
	public ChangeableText scoreName1;
	public ChangeableText scoreName2;
	public ChangeableText scoreName3;
	public ChangeableText scoreName4;
	public ChangeableText scoreName5;
	/**
	 * Two-decimal score text, shown on the pass scene, saved to preferences and sent by
	 * setScoreAsyncTask.
	 */
	public String Score;
	AnimatedSprite boom;
	ChangeableText ScaleText;
	public Sprite game_xin;
	AnimatedSprite pass_xingxing;
	ChangeableText XiaoLianNumText;
	
	/**
	 * Runs before the resources and the scene are built, so the card flags read here already set
	 * XLNum and xxSpeed for the first round. Each flag is cleared once it is applied, so a card
	 * lasts one round. Saved login data is copied into StaticClass.userinfo only when the login
	 * flag is true; otherwise isLogin stays false.
	 */
	@Override
	public Engine onLoadEngine() {
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		
		//验证登录
		SharedPreferences userInfo = getSharedPreferences("xbl_user",MODE_PRIVATE);
		if (userInfo.getBoolean("login", false)) {
			isLogin = true;
			StaticClass.userinfo.setID(userInfo.getString("wb_id", ""));
			StaticClass.userinfo.setName(userInfo.getString("wb_name", ""));
			StaticClass.userinfo.setPass(userInfo.getString("pass", ""));
			StaticClass.userinfo.setScore(userInfo.getString("score", ""));
		}
		
		if (StaticClass.isXLCard) {
			XLNum=12;
			StaticClass.isXLCard = false;
		}else {
			XLNum=10;
		}
		
		if (StaticClass.isJSCard) {
			xxSpeed=4;
			StaticClass.isJSCard = false;
		}else {
			xxSpeed=13;
		}
		
		gen=new Random();
		// Music and sound are enabled here because onLoadResources creates its sounds and music
		// through the engine's sound and music managers.
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new FillResolutionPolicy(), mCamera).setNeedsMusic(true).setNeedsSound(true));
	}

	/**
	 * Each image gets its own power-of-two texture, which is loaded into the texture manager as
	 * soon as its region is created.
	 */
	@Override
	public void onLoadResources() {
		mFontTexture = new Texture(512, 256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBGTexture = new Texture(1024, 512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBGTextureRegion = TextureRegionFactory.createFromAsset(this.mBGTexture, this, "game_bg.jpg", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mBGTexture);
		
		// The font texture must be loaded and the font registered before onLoadScene builds its
		// ChangeableText objects with mFont.
		FontFactory.setAssetBasePath("font/");
		this.mFont = FontFactory.createFromAsset(this.mFontTexture, this,	"ttf2.TTF", 20, true, Color.WHITE);
		mEngine.getTextureManager().loadTexture(this.mFontTexture);
		mEngine.getFontManager().loadFont(this.mFont);
		
		mYunTexture = new Texture(256, 128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mYunTextureRegion= TextureRegionFactory.createFromAsset(this.mYunTexture, this, "game_yun.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mYunTexture);

		mXLTexture = new Texture(1024, 512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// A tiled region splits its image into two columns and one row, which gives the two frames
		// that animate() alternates.
		this.mXLTextureRegion= TextureRegionFactory.createTiledFromAsset(this.mXLTexture, this, "xl_lr.png", 0, 0, 2, 1);
		mEngine.getTextureManager().loadTexture(this.mXLTexture);
	
		mXL2Texture = new Texture(1024, 512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mXL2TextureRegion= TextureRegionFactory.createTiledFromAsset(this.mXL2Texture, this, "xl_updown2.png",	0, 0, 2, 1);
		mEngine.getTextureManager().loadTexture(this.mXL2Texture);
		
		mXL3Texture = new Texture(1024, 512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mXL3TextureRegion= TextureRegionFactory.createTiledFromAsset(this.mXL3Texture, this, "xl_updown.png",	0, 0, 2, 1);
		mEngine.getTextureManager().loadTexture(this.mXL3Texture);
		
		mXXTexture = new Texture(256, 128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mXXTextureRegion = TextureRegionFactory.createTiledFromAsset(this.mXXTexture, this, "xx_hong.png",	0, 0, 2, 1);
		mEngine.getTextureManager().loadTexture(this.mXXTexture);
		
		mLiziTexture = new Texture(32, 32,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mLiziTextureRegion = TextureRegionFactory.createFromAsset(this.mLiziTexture, this, "game_lizi.png",0, 0);
		mEngine.getTextureManager().loadTexture(this.mLiziTexture);
		
		mBoomTexture = new Texture(512, 256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBoomTextureRegion = TextureRegionFactory.createTiledFromAsset(this.mBoomTexture, this, "boom.png", 0, 0, 2, 1);
		mEngine.getTextureManager().loadTexture(this.mBoomTexture);
		
		mPassBGTexture = new Texture(1024, 512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassBGTextureRegion = TextureRegionFactory.createFromAsset(this.mPassBGTexture, this, "pass_bg.jpg", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mPassBGTexture);
		
		mFailedBGTexture = new Texture(1024, 512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFailedBGTextureRegion= TextureRegionFactory.createFromAsset(this.mFailedBGTexture, this, "failed_bg.jpg", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mFailedBGTexture);
		
		mPassNextTexture = new Texture(256, 128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassNextTextureRegion = TextureRegionFactory.createFromAsset(this.mPassNextTexture, this, "pass_next.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mPassNextTexture);
		
		mPassReplayTexture = new Texture(256, 128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassReplayTextureRegion = TextureRegionFactory.createFromAsset(this.mPassReplayTexture, this, "pass_replay.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mPassReplayTexture);
		
		mPassMenuTexture = new Texture(256, 128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassMenuTextureRegion = TextureRegionFactory.createFromAsset(this.mPassMenuTexture, this, "pass_menu.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mPassMenuTexture);
		
		mPassXXTexture = new Texture(512, 256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassXXTextureRegion = TextureRegionFactory.createTiledFromAsset(this.mPassXXTexture, this, "pass_xingxing.png",0, 0, 2, 1);
		mEngine.getTextureManager().loadTexture(this.mPassXXTexture);
		
		mCardBGTexture = new Texture(512, 256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mCardBGTextureRegion = TextureRegionFactory.createFromAsset(this.mCardBGTexture, this, "card_bg.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mCardBGTexture);
		
		mCardJSTexture = new Texture(512, 256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mCardJSTextureRegion = TextureRegionFactory.createFromAsset(this.mCardJSTexture, this, "card_js.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mCardJSTexture);
		
		mCardXLTexture = new Texture(256, 256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mCardXLTextureRegion = TextureRegionFactory.createFromAsset(this.mCardXLTexture, this, "card_xl.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mCardXLTexture);
		
		mPassScoreTexture = new Texture(512, 256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassScoreTextureRegion = TextureRegionFactory.createFromAsset(this.mPassScoreTexture, this, "pass_score.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mPassScoreTexture);
		
		mGameXinTexture = new Texture(256, 256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mGameXinTextureRegion = TextureRegionFactory.createFromAsset(this.mGameXinTexture, this, "game_xin.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mGameXinTexture);
		
		mWBTexture = new Texture(128, 128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mWBTextureRegion = TextureRegionFactory.createFromAsset(this.mWBTexture, this, "share_weibo.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mWBTexture);
		
		mWXTexture = new Texture(128, 128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mWXTextureRegion = TextureRegionFactory.createFromAsset(this.mWXTexture, this, "share_weixin.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mWXTexture);
		
		mWBLoginTexture = new Texture(256, 64,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mWBLoginTextureRegion = TextureRegionFactory.createFromAsset(this.mWBLoginTexture, this, "wb_login.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mWBLoginTexture);
		
		// An IOException or IllegalStateException is only printed and ends the block, so every
		// sound after the failing one stays unassigned.
		MusicFactory.setAssetBasePath("sound/");
		SoundFactory.setAssetBasePath("sound/");
	    try {
	    	this.boomSound=SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), getApplicationContext(), "boom.mp3");
			this.gameMusic=MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this.getApplicationContext(), "game_sound.MP3");
			// Looping keeps the music going for the whole round; onPauseGame pauses it and
			// onResumeGame resumes it.
			this.gameMusic.setLooping(true);
	    	
			this.passSound=SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), getApplicationContext(), "pass_music.mp3");
			this.failedSound=SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), getApplicationContext(), "failed_music.mp3");
			this.BiggerSound=SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), getApplicationContext(), "sound_bigger.mp3");							
			
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the main scene with three layers and the one-layer pass and failed scenes, which are
	 * set as child scenes of it at the end of a round. Every button is a sprite that handles its
	 * own touch area, so it must be both attached and registered with the scene that shows it. The
	 * main background sprite takes all game input, and one update handler runs the per-frame
	 * collision checks.
	 */
	@Override
	public Scene onLoadScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());
		// Offsets that center an image the size of the game background on the camera; the pass and
		// failed backgrounds use them too.
		final int centerX = (CAMERA_WIDTH - this.mBGTextureRegion.getWidth()) / 2;
		final int centerY = (CAMERA_HEIGHT - this.mBGTextureRegion.getHeight()) / 2;
		
		// The argument is the layer count. Every entity goes on getLastChild(), the topmost layer,
		// so later attachments draw above earlier ones.
		mMainScene = new Scene(3);
		passScene = new Scene(1);
		failedScene = new Scene(1);
				
		Sprite pass_bg;
		pass_bg = new Sprite(centerX,centerY,this.mPassBGTextureRegion);
		passScene.getLastChild().attachChild(pass_bg);
		
		pass_xingxing = new AnimatedSprite(270,50,this.mPassXXTextureRegion);
		// Enlarges the animated pass sprite from scale 1 to 1.5 over 0.1 s.
		pass_xingxing.registerEntityModifier(new ParallelEntityModifier(new ScaleModifier(0.1f,1,1.5f)));
		pass_xingxing.animate(500);
		passScene.getLastChild().attachChild(pass_xingxing);
		Sprite pass_replay = new Sprite(90, 150, this.mPassReplayTextureRegion){
			@Override
			public boolean onAreaTouched(
					TouchEvent pAreaTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// Replay acts on the press itself: it removes the pass scene from the main scene,
				// resets the round and restarts the game music. The lift only repeats the press
				// animation.
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1));
					mMainScene.clearChildScene();
					replay();
					gameMusic.play();					
					break;
				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,1));	
					
					break;
				}
				return true;
			}
		};
		// Each MoveYModifier here slides its button up from y 400 over one second; this one stops
		// at y 300.
		pass_replay.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1f, 400, 300)));
		
		passScene.getLastChild().attachChild(pass_replay);				
		
		 
		passScene.registerTouchArea(pass_replay);
				

		Sprite pass_next = new Sprite(310, 80, this.mPassNextTextureRegion){
			@Override
			public boolean onAreaTouched(
					TouchEvent pAreaTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1));					
					break;
				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f,1));
					// The lift finishes this level and starts the next level's activity; the press
					// only animates.
					ActivityGame.this.finish();
					Intent itNext = new Intent();
					itNext.setClass(ActivityGame.this, com.dorsatro.xiaolian.lv3.ActivityGame.class);
					ActivityGame.this.startActivity(itNext);
					break;
				}
				return true;
			}
		};
		pass_next.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1f, 400, 360)));
		
		passScene.getLastChild().attachChild(pass_next);
		passScene.registerTouchArea(pass_next);
									
				// Finishing without starting another activity returns to the activity below this
				// one on the back stack.
				Sprite pass_menu = new Sprite(530 , 150 , this.mPassMenuTextureRegion){
					@Override
					public boolean onAreaTouched(
							TouchEvent pAreaTouchEvent,
							final float pTouchAreaLocalX,
							final float pTouchAreaLocalY) {
						switch (pAreaTouchEvent.getAction()) {
						case TouchEvent.ACTION_DOWN:
							this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1));					
							break;
						case TouchEvent.ACTION_UP:							
							this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1));
							ActivityGame.this.finish();
							break;
						}
						return true;
					}
				};
				pass_menu.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1f, 400, 300)));				
				passScene.getLastChild().attachChild(pass_menu);
				passScene.registerTouchArea(pass_menu);
				
				// Both share buttons are fixed at 80x80 and start their sharing activity on the
				// lift. They work whether or not the user is logged in.
				Sprite weibo = new Sprite(720, 200, 80, 80, this.mWBTextureRegion){
					@Override
					public boolean onAreaTouched(final TouchEvent pAreaTouchEvent,final float pTouchAreaLocalX,final float pTouchAreaLocalY) {
						switch (pAreaTouchEvent.getAction()) {
						case TouchEvent.ACTION_DOWN:
							this.registerEntityModifier(new ScaleModifier(0.1f, 1f, 1.2f));
							break;
						case TouchEvent.ACTION_UP:
							this.registerEntityModifier(new ScaleModifier(0.1f, 1.2f, 1f));
							Intent shareIt = new Intent();
							shareIt.setClass(ActivityGame.this, ShareWBActivity.class);
							ActivityGame.this.startActivity(shareIt);							
							break;
						}
						return true;
					}
				};				
				passScene.getLastChild().attachChild(weibo);
				passScene.registerTouchArea(weibo);
				
				Sprite weixin = new Sprite(720, 100, 80, 80, this.mWXTextureRegion){
					@Override
					public boolean onAreaTouched(final TouchEvent pAreaTouchEvent,final float pTouchAreaLocalX,final float pTouchAreaLocalY) {
						switch (pAreaTouchEvent.getAction()) {
						case TouchEvent.ACTION_DOWN:
							this.registerEntityModifier(new ScaleModifier(0.1f, 1f, 1.2f));
							break;
						case TouchEvent.ACTION_UP:
							this.registerEntityModifier(new ScaleModifier(0.1f, 1.2f, 1f));
							Intent shareIt = new Intent();
							shareIt.setClass(ActivityGame.this, WXEntryActivity.class);
							ActivityGame.this.startActivity(shareIt);
							break;
						}
						return true;
					}
				};
				passScene.getLastChild().attachChild(weixin);
				passScene.registerTouchArea(weixin);
				// The score panel grows from scale 0.1 to 1 over 3 s with a bounce ease. The texts
				// attached to it are placed relative to it and scale with it.
				Sprite score_bg = new Sprite(200,30,400,240,this.mPassScoreTextureRegion);
				score_bg.registerEntityModifier(new ScaleModifier(3,0.1f,1,EaseBounceInOut.getInstance()));
				passScene.getLastChild().attachChild(score_bg);
				 
				// The five name texts start with placeholder strings and hold up to 30 characters.
				// They are handed to ScoreListXML when the reply to the score upload is parsed.
				scoreName1 = new ChangeableText(150, 70, mFont, "加载中", 30);
				scoreName2 = new ChangeableText(150, 105, mFont, "玩家二", 30);
				scoreName3 = new ChangeableText(150, 140, mFont, "玩家三", 30);
				scoreName4 = new ChangeableText(150, 175, mFont, "玩家四", 30);
				scoreName5 = new ChangeableText(150, 210, mFont, "玩家五", 30);
				
				scoreText = new ChangeableText(380, 20, mFont, "分数", 30);
				score_bg.attachChild(scoreText);
				// The login state is read once in onLoadEngine, so logging in through the button
				// leaves this panel unchanged until a new activity instance builds it.
				if (isLogin) {					
					score_bg.attachChild(scoreName1);
					score_bg.attachChild(scoreName2);
					score_bg.attachChild(scoreName3);
					score_bg.attachChild(scoreName4);
					score_bg.attachChild(scoreName5);

				}else {
					Sprite wb_login = new Sprite(100, 100, this.mWBLoginTextureRegion){
						@Override
						public boolean onAreaTouched(
								final TouchEvent pAreaTouchEvent,
								final float pTouchAreaLocalX,
								final float pTouchAreaLocalY) {
							switch (pAreaTouchEvent.getAction()) {
							case TouchEvent.ACTION_DOWN:								
								this.registerEntityModifier(new ScaleModifier(0.1f, 1f, 1.2f));
								break;
							case TouchEvent.ACTION_UP:
								this.registerEntityModifier(new ScaleModifier(0.1f, 1.2f, 1f));
								Intent loginIt = new Intent();
								loginIt.setClass(ActivityGame.this, WBAuthActivity.class);
								ActivityGame.this.startActivity(loginIt);
								break;
							}
							return true;
						}
					};
					score_bg.attachChild(wb_login);
					// The login button is a child of the score panel, but it still has to be
					// registered with passScene to receive touches.
					passScene.registerTouchArea(wb_login);
				}
								
				Sprite failed_bg;
				failed_bg = new Sprite(centerX,centerY,this.mFailedBGTextureRegion);
				failedScene.getLastChild().attachChild(failed_bg);
				
				// The failed scene clones the menu and replay regions, so it uses its own region
				// objects over the same textures.
				Sprite game_menu = new Sprite(500, 350, this.mPassMenuTextureRegion.clone()){
					@Override
					public boolean onAreaTouched(
							final TouchEvent pAreaTouchEvent,
							final float pTouchAreaLocalX,
							final float pTouchAreaLocalY) {
						switch (pAreaTouchEvent.getAction()) {
						case TouchEvent.ACTION_DOWN:
							this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1));
							break;
						case TouchEvent.ACTION_UP:
							this.setVisible(false);
							ActivityGame.this.finish();							
							break;
						}
						return true;
					}
				};
				game_menu.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1f, 400, 320)));				
				failedScene.getLastChild().attachChild(game_menu);
				failedScene.registerTouchArea(game_menu);
				
				// As in the pass scene, replay runs on the press; the lift then hides this button.
				Sprite game_replay = new Sprite(130, 350, this.mPassReplayTextureRegion.clone()){
					@Override
					public boolean onAreaTouched(
							final TouchEvent pAreaTouchEvent,
							final float pTouchAreaLocalX,
							final float pTouchAreaLocalY) {
						switch (pAreaTouchEvent.getAction()) {
						case TouchEvent.ACTION_DOWN:
							this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1));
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
				game_replay.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1f, 400, 320)));				
				failedScene.getLastChild().attachChild(game_replay);
				failedScene.registerTouchArea(game_replay);
								
				Sprite tools_bg;
				tools_bg = new Sprite(200, 50, 400, 240, this.mCardBGTextureRegion);
				// The card panel grows from scale 0.1 to full size over 4 s with a bounce ease,
				// and the two cards on it scale with it.
				tools_bg.registerEntityModifier(new ParallelEntityModifier(new ScaleModifier(4,0.1f,1,EaseBounceInOut.getInstance())));
				failedScene.getLastChild().attachChild(tools_bg);				

				
				// Both cards act on the lift only. Without a login the activity finishes and opens
				// the login activity. With a login, setCardAsyncTask asks the server, and its flag
				// ("js" here, "xl" on the other card) becomes the query of the card request.
				Sprite card_js = new Sprite(30, 50, 150, 150, this.mCardJSTextureRegion.clone()){
					@Override
					public boolean onAreaTouched(
							final TouchEvent pAreaTouchEvent,
							final float pTouchAreaLocalX,
							final float pTouchAreaLocalY) {
						switch (pAreaTouchEvent.getAction()) {
						case TouchEvent.ACTION_DOWN:
							break;
						case TouchEvent.ACTION_UP:
							this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1));
							if (!ActivityGame.this.isLogin) {
								ActivityGame.this.finish();
								Intent loginIt = new Intent();
								loginIt.setClass(ActivityGame.this, WBAuthActivity.class);
								ActivityGame.this.startActivity(loginIt);
							}else {								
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
				failedScene.registerTouchArea(card_js);
				
				Sprite card_xl = new Sprite(230, 50, 150, 150, this.mCardXLTextureRegion.clone()) {
					@Override
					public boolean onAreaTouched(
							final TouchEvent pAreaTouchEvent,
							final float pTouchAreaLocalX,
							final float pTouchAreaLocalY) {
						switch (pAreaTouchEvent.getAction()) {
						case TouchEvent.ACTION_DOWN:
							break;
						case TouchEvent.ACTION_UP:
							this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1));
							if (!ActivityGame.this.isLogin) {
								ActivityGame.this.finish();
								Intent loginIt = new Intent();
								loginIt.setClass(ActivityGame.this, WBAuthActivity.class);
								ActivityGame.this.startActivity(loginIt);
							}else {								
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
				failedScene.registerTouchArea(card_xl);
		
		// The full-screen background is the game's only input area. A press places a smiley while
		// the allowance lasts, a move drags the newest smiley, and a lift either stops its growth
		// or, after the last smiley, decides the round.
		final Sprite loading_bg = new Sprite(centerX, centerY, mBGTextureRegion){
			// Holds the smiley placed by the latest press. Inside this sprite, this field hides
			// the static xiaolian array.
			AnimatedSprite xiaolian;
			@Override
			public boolean onAreaTouched(
					TouchEvent pAreaTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					// XIAOLIANScroeNum counts every smiley placed this round, exploded ones
					// included, because an explosion only decrements XIAOLIANNum.
					if (XIAOLIANScroeNum < XLNum) {
						// The count left after this press. With XLNum 10 and 3 smileys already
						// placed, it shows 10-1-3 = 6.
						int xiaolianScroe = XLNum-1-XIAOLIANScroeNum;
						XiaoLianNumText.setText("笑脸剩余:"+xiaolianScroe);
						this.xiaolian = addXiaoLian(pAreaTouchEvent.getX(),pAreaTouchEvent.getY());//增加笑脸						
						// Growth is switched on through the static flag before the thread starts.
						// The lift, an explosion and contact with an earlier smiley clear it.
						ThreadBiger.isRun=true;
						ThreadBiger xiaolianThrad=new ThreadBiger(this.xiaolian,mMainScene,passScene,ScaleText,game_xin, BiggerSound);												
						xiaolianThrad.start();
					}
					break;	
				case TouchEvent.ACTION_UP:						
					// addXiaoLian has already counted the smiley from this touch. With XLNum 10,
					// the tenth press raises the count to 10, so its lift takes the result branch.
					if (XIAOLIANScroeNum < XLNum) {
						ThreadBiger.isRun=false;
					}else if (mMainScene.getChildScene() == null) {
						ThreadBiger.isRun=false;
						if (gameScale>240) {
							mMainScene.setChildScene(passScene);
							passSound.play();
							// Example: a fill of 250.5 passes because it is above 240. It becomes
							// 1250.5 and is shown as 1250.50分 through the two-decimal format.
							gameScale = gameScale+1000;
							DecimalFormat myFormat = new DecimalFormat("0.00");
							Score = myFormat.format(gameScale);
							scoreText.setText(Score+"分");
							SharedPreferences userInfo = getSharedPreferences("xbl_user",MODE_PRIVATE);
							// Only a logged-in user's score is stored locally and uploaded. The
							// upload runs off the UI thread in setScoreAsyncTask.
							if (userInfo.getBoolean("login", false)) {
								userInfo.edit().putString("pass", "0").commit();
								userInfo.edit().putString("score", Score).commit();
								setScoreAsyncTask setScore = new setScoreAsyncTask();
								setScore.execute();								
							}	
						}else {
							 mMainScene.setChildScene(failedScene);
							 failedSound.play();
						}
					}	
					break;
				case TouchEvent.ACTION_MOVE:
					// Dragging is ignored while a result scene is shown.
					if (mMainScene.getChildScene() == null) {					
						this.xiaolian.setPosition(pAreaTouchEvent.getX()-this.xiaolian.getWidth()/2, pAreaTouchEvent.getY()-this.xiaolian.getHeight()/2);
					}
					break;
				}
				return true;
			}
		};
		
		// The background is attached before any smiley, so the smileys draw above it. Touches
		// still reach it, because the smileys are not registered as touch areas.
		mMainScene.registerTouchArea(loading_bg);
		mMainScene.getLastChild().attachChild(loading_bg);

		// A single explosion sprite, animated from the start but hidden, is moved to each
		// explosion point and shown for 500 ms.
		boom = new AnimatedSprite(0,0,200,200,mBoomTextureRegion);
		boom.animate(100);
		boom.setVisible(false);
		mMainScene.getLastChild().attachChild(boom);
		
		// Starts at the full allowance; each press then shows the count left after it.
		this.XiaoLianNumText= new ChangeableText(50, 5, this.mFont, "笑脸剩余:" + XLNum);
		mMainScene.getLastChild().attachChild(XiaoLianNumText);
		
		this.ScaleText= new ChangeableText(200, 5, this.mFont, "填充:  0  %");
		mMainScene.getLastChild().attachChild(ScaleText);
		
		// game_xin is not attached here. It shrinks from scale 1 to 0 in 0.01 s and is passed to
		// each ThreadBiger.
		this.game_xin = new Sprite(0, 0, 100, 100, mGameXinTextureRegion);
		this.game_xin.registerEntityModifier(new ScaleModifier(0.01f,1,0));
		
		// Runs every frame on the engine's update thread, while the ThreadMove and ThreadBiger
		// threads run beside it, and reads the shared static arrays and counts. Each loop is
		// wrapped in a try, so an exception in one frame is printed and the handler keeps running.
		mMainScene.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {				
			}						
									
					
			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Any placed smiley that touches a star calls backXX on that star's thread. Only
				// the newest smiley, at index XIAOLIANNum-1 and still growing, explodes.
				for (int j=0;j<XINGXINGNum;j++) {
					try {											
						for (int i = 0; i < XIAOLIANNum; i++) {												
							if (xiaolian[i].collidesWith(xingxing[j])) {									
								xxMoves[j].backXX();										
								if (i == XIAOLIANNum-1 && ThreadBiger.isRun) {
									playSound(boomSound);							
									ThreadBiger.isRun = false;
									ThreadBiger.isBoom = true;
									// The exploded smiley is reset, hidden and parked far off
									// screen. XIAOLIANNum is lowered so the next press fills its
									// slot, but the placement still counts against XLNum.
									xiaolian[i].reset();								
									xiaolian[i].setVisible(false);								
									// The 200x200 explosion is offset by 100 on each axis, so it
									// centers on the smiley's top-left corner. It is hidden again
									// by hideBoom after 500 ms.
									boom.setPosition(xiaolian[i].getX()-100,xiaolian[i].getY()-100);									
									boom.setVisible(true);
									mHandler.postDelayed(hideBoom, 500);
									xiaolian[i].setPosition(-100000, -100000);
									XIAOLIANNum = XIAOLIANNum - 1;									
								}
							}
						}
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					// Only the newest smiley is tested against the earlier ones, and touching any
					// of them stops its growth. With fewer than two smileys the loop body never
					// runs.
					for (int xlj = 0; xlj<XIAOLIANNum-1; xlj++) {
						if(xiaolian[xlj].collidesWith(xiaolian[XIAOLIANNum-1])){
							ThreadBiger.isRun = false;
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return mMainScene;
	}


	@Override
	public void onLoadComplete() {
		// Music starts and the first star is added only after loading completes. xingxingAddRun
		// posts itself once more, so the round gets two stars.
		this.playMusic(this.gameMusic);	
		this.mHandler.post(this.xingxingAddRun);
	}

	@Override
	public void onPauseGame() {
		super.onPauseGame();	
		// Pausing stops the failed sound outright, while the music is only paused and is resumed
		// in onResumeGame.
		this.gameMusic.pause();
		this.failedSound.stop();		
	}
	
	@Override
	public void onResumeGame() {
		super.onResumeGame();
		this.gameMusic.resume();
	}
	
	/**
	 * Resets the static counts and the fill value. It stops every star thread, and every
	 * ThreadDrop in the shared ThreadDrop.drops list, then clears that list. The parking loop
	 * moves slots 0 through XIAOLIANNum-2 off screen, so with three live smileys it moves slots 0
	 * and 1.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		gameScale = 0;
		for (int xlj = 0; xlj<XIAOLIANNum-1; xlj++) {
			xiaolian[xlj].setPosition(-1000, -1000);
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
		XINGXINGNum=0;
	}
	
	/**
	 * Attaches the explosion sprite to the pass scene's layer so it is drawn in that scene.
	 */
	public void setPassScene(){
		passScene.getLastChild().attachChild(boom);
		
	}
	
	/**
	 * Takes the next free slot from XIAOLIANNum and counts the placement in both counters. The
	 * 100x100 smiley is centered on the touch point by subtracting 50 from each coordinate. Slot 1
	 * gets the second smiley image, slot 5 the third and every other slot the first. Example: a
	 * press at (400, 240) that lands in slot 1 creates the second image at (350, 190).
	 */
	private AnimatedSprite addXiaoLian( float X,float Y){
		int i = XIAOLIANNum;		
		XIAOLIANNum++;
		XIAOLIANScroeNum++;
		if (i == 1) {
			this.xiaolian[i] = new AnimatedSprite(X - 50, Y-50, 100, 100,this.mXL2TextureRegion.clone());
		}else if (i == 5) {
			this.xiaolian[i] = new AnimatedSprite(X - 50, Y-50, 100, 100,this.mXL3TextureRegion.clone());
		}else {
			this.xiaolian[i] = new AnimatedSprite(X - 50, Y-50, 100, 100,this.mXLTextureRegion.clone());
		}
		// Each of the two frames is shown for 500 ms.
		xiaolian[i].animate(500);
		mMainScene.getLastChild().attachChild(this.xiaolian[i]);
		return xiaolian[i];
	}
	private void playMusic(Music mMusic){		
		mMusic.play();
	}
	private void playSound(final Sound mSound){		
		mSound.play();
	}
	
	/**
	 * Parks slots 0 through XIAOLIANScroeNum inclusive off screen; with 3 placed smileys it moves
	 * slots 0 to 3. The loop runs at least once. A null slot, or an index past the twelve slots,
	 * ends it through the caught exception.
	 */
	private void clearXiaoLian(){
		int xlj =0;
			try {
				do {
					xiaolian[xlj].setPosition(-100000, -100000);
					xlj++;
				} while (xlj<=XIAOLIANScroeNum);
			}catch (Exception e) {
				e.printStackTrace();
			}
	}
	/**
	 * Restarts the round inside the same activity. It applies and clears any card bought on the
	 * failed scene, then parks the old smileys before the counters are zeroed, because
	 * clearXiaoLian reads XIAOLIANScroeNum. The deceleration card sets the static ThreadMove.speed
	 * to 5, otherwise it is 13. The existing stars and their threads are kept.
	 */
	private void replay(){
		if (StaticClass.isXLCard) {
			XLNum=12;
			StaticClass.isXLCard = false;
		}else {
			XLNum=10;
		}
		
		if (StaticClass.isJSCard) {			
			ThreadMove.speed=5;
			StaticClass.isJSCard = false;
		}else {
			ThreadMove.speed=13;
		}
		clearXiaoLian();
		XIAOLIANNum = 0;
		XIAOLIANScroeNum = 0;
		gameScale=0;
		XiaoLianNumText.setText("笑脸剩余:" + XLNum);
	}
	
////////////////////////////////增星星///////////////////////////////////////////////
	
	
	private Random gen;	
	
	/**
	 * Number of stars created so far; it also gives the next index in xingxing and xxMoves.
	 */
	private int XINGXINGNum = 0;
	private AnimatedSprite xingxing[]=new AnimatedSprite[10];
	/**
	 * Passed to each new ThreadMove. onLoadEngine sets it to 4 with the deceleration card and 13
	 * otherwise.
	 */
	private int xxSpeed = 13; //第一个星星到达顶部时间
	private AnimatedSprite xingxingLu;
	public int XIAOLIANScroeNum=0;//笑脸得分数
	
    /**
     * Created while the activity is constructed on the UI thread, so every runnable below that is
     * posted through it runs on that thread.
     */
    private Handler mHandler=new Handler(); 
	private Runnable xingxingAddRun=new Runnable(){
	    	@Override        
		public void run() {
	    					
			// XINGXINGNum is read and then bumped first, so the star and its thread share index i.
			final int i=XINGXINGNum;
				
			XINGXINGNum++;
	    		// Stars start off screen at (-100, -50).
	    		xingxing[i] = new AnimatedSprite(-100, -50,50,50,mXXTextureRegion.clone());
	    		xingxing[i].animate(500);
	    		// xxMoves keeps each star's thread at the star's index, so a collision sends back
	    		// the star that hit.
	    		xxMove = new ThreadMove(xingxing[i],xxSpeed);
	    		xxMoves[i] = xxMove;
	    		xxMove.start() ;
	    		mMainScene.getLastChild().attachChild(xingxing[i]);
	    		failedScene.getLastChild().attachChild(xingxing[i]);
	    		// Reposts itself one second later only after the first star: XINGXINGNum is 1
	    		// then, and 2 after the second run, which ends the chain.
	    		if (XINGXINGNum<=1) {
					mHandler.postDelayed(xingxingAddRun,1000);
				}	    		
	    }
	};	
	private Runnable xingxingLuAddRun = new Runnable() {		
		@Override
		public void run() {
			// X is uniform in [0, 400), and the bonus star starts 50 above the top edge.
			final float X = gen.nextFloat()*400;
			xingxingLu = new AnimatedSprite(X, -50, mXXLTextureRegion);
			xingxingLu.registerEntityModifier(new ParallelEntityModifier(new ScaleModifier(1,1,0.5f)));
			xingxingLu.animate(500);
			ThreadMove xxMove = new ThreadMove(xingxingLu,10);
			// The falling bonus star moves on its own thread with travel time 10. After 10 seconds
			// it begins blinking through hideXingXing and showXingXing.
			xxMove.start();
			mMainScene.getLastChild().attachChild(xingxingLu);
			mHandler.postDelayed(hideXingXing, 10000);
		}
	};
	/**
	 * hideXingXing and showXingXing post each other every 10 s, so once started the bonus star
	 * keeps alternating between hidden and shown.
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
	/**
	 * Stops the particle system from spawning new particles.
	 */
	private Runnable hideLizi = new Runnable() {
		
		@Override
		public void run() {
			particleSystem.setParticlesSpawnEnabled(false);			
		}
	};
	
	private Runnable hideBoom = new Runnable() {		
		@Override
		public void run() {
			boom.setVisible(false);
		}
	};
	
	/**
	 * Stops smiley growth by clearing the shared static flag.
	 */
	private Runnable stopBig = new Runnable() {		
		@Override
		public void run() {
			ThreadBiger.isRun=false;			
		}
	};
	
	/**
	 * Uploads the round's score for the logged-in user and shows the list the server returns.
	 * doInBackground runs on a worker thread and only stores the reply. onPostExecute runs on the
	 * UI thread, where the name texts are updated through ScoreListXML.
	 */
	class setScoreAsyncTask extends AsyncTask<Void, Integer, Void>{
		String upStr;
		@Override
		protected Void doInBackground(Void... arg0) {
			UpFile upfile = new UpFile();
			List<BasicNameValuePair> params= new ArrayList<BasicNameValuePair>();
			
			try {
				// The parameters are the saved account ID and the formatted Score. An exception
				// while adding them is printed, and the request is still sent with whatever was
				// added.
				params.add(new BasicNameValuePair("wb_id", StaticClass.userinfo.getID()));			
				params.add(new BasicNameValuePair("score",Score));
			}catch (Exception e) {
				e.printStackTrace();
			}
			// The reply is trimmed, so the length check below ignores surrounding whitespace.
			upStr = upfile.getResultHttp(StaticClass.Url+"score.php?set", params).trim();
			return null;
		}
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
		}
		@Override
		protected void onPostExecute(Void result) {
			
			// Replies of four characters or fewer are not parsed, and the name texts keep their
			// placeholder strings.
			if (upStr.length() >4) {
				try {
					// The SAX reader feeds the reply string to the handler that holds the five
					// texts. A parse, configuration or read error is printed and leaves the texts
					// as they were at that point.
					ScoreListXML mycontenthandler = new ScoreListXML(scoreName1,scoreName2,scoreName3,scoreName4,scoreName5);
					SAXParserFactory factory = SAXParserFactory.newInstance();
					XMLReader xmlreader = factory.newSAXParser().getXMLReader();
					// 不解析外部实体
					xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					xmlreader.setContentHandler(mycontenthandler);
					xmlreader.parse(new InputSource(new StringReader(upStr)));					
				}catch (SAXException e) {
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
	 * Spends one card on the server. The flag is appended to card.php? as the query, and the last
	 * character of the trimmed reply decides the result: 0 grants the card, 2 means none are left,
	 * anything else is a failure.
	 */
	class setCardAsyncTask extends AsyncTask<Void, Integer, Void>{
		String upStr;
		String flag;
		
		public setCardAsyncTask(String f) {
			this.flag = f;
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			UpFile upfile = new UpFile();
			List<BasicNameValuePair> params= new ArrayList<BasicNameValuePair>();
			
			try {
				params.add(new BasicNameValuePair("wb_id", StaticClass.userinfo.getID()));						
			}catch (Exception e) {
				e.printStackTrace();
			}
			// Example: the flag "xl" requests StaticClass.Url + "card.php?xl" with the wb_id
			// parameter.
			upStr = upfile.getResultHttp(StaticClass.Url+"card.php?"+flag, params).trim();			
			return null;
		}
		@Override
		protected void onPreExecute() {
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
		}
		@Override
		protected void onPostExecute(Void result) {			
			// A granted card only sets its StaticClass flag. It takes effect when replay or the
			// next onLoadEngine reads and clears that flag. Any flag other than "xl" is handled as
			// the deceleration card.
			if (upStr.endsWith("0")) {
				if (flag.equals("xl")) {
					StaticClass.isXLCard = true;
					Toast.makeText(ActivityGame.this, "已经增加了2个笑脸，开始游戏吧！", Toast.LENGTH_LONG).show();
				}else {
					StaticClass.isJSCard = true;
					Toast.makeText(ActivityGame.this, "减速卡已经减速，开始游戏吧！", Toast.LENGTH_LONG).show();
				}				
			}else if (upStr.endsWith("2")) {
				// With no cards left, the activity finishes, a toast is shown and ActivitySet is
				// started.
				ActivityGame.this.finish();
				Toast.makeText(ActivityGame.this, "抱歉！您的卡片已经使用完毕！", Toast.LENGTH_LONG).show();
				Intent setIt = new Intent();
				setIt.setClass(ActivityGame.this, ActivitySet.class);
				ActivityGame.this.startActivity(setIt);
			}else {
				// Any other last character, an empty reply included, is reported as a network
				// failure.
				Toast.makeText(ActivityGame.this, "抱歉！网络原因使用失败！", Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
	}
}
