/*
 * Runs one round of a touch game on AndEngine. Each press on the background places a smiley that
 * ThreadBiger grows while the finger stays down, and the smiley follows the finger as it moves.
 * Meanwhile up to five animated stars, driven by ThreadMove, cross the screen. A per-frame update
 * handler checks collisions: it explodes the smiley that is still growing when a star hits it, and
 * stops growth when that smiley meets another one. When the last allowed smiley is released, a
 * gameScale above 240 shows passScene with the score, otherwise failedScene with card offers;
 * static counters and StaticClass card flags are shared with the helper threads and later rounds,
 * so replay and onDestroy reset them, and two AsyncTasks send card use and scores to the server.
 */
package com.dorsatro.xiaolian.lv10;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.MotionEvent;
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
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ActivityGame extends BaseGameActivity {
	/**
	 * Set in onLoadEngine from the stored login flag. It decides whether the pass screen shows the
	 * ranking rows or a login button, and whether the card buttons call the server or open
	 * WBAuthActivity.
	 */
	private Boolean isLogin=false;
	protected static final int MENU_PLAY = 100;
	protected static final int MENU_SCORES = MENU_PLAY + 1;
	protected static final int MENU_OPTIONS = MENU_SCORES + 1;
	protected static final int MENU_HELP = MENU_OPTIONS + 1;
	protected static final int MENU_ABOUT = 0;
	protected static final int MENU_QUIT = MENU_ABOUT + 1;
	/**
	 * Fixed camera size in scene units. FillResolutionPolicy stretches it to the screen, and
	 * onLoadScene centres the backgrounds against it.
	 */
	private static final int CAMERA_WIDTH =800;
	private static final int CAMERA_HEIGHT = 480;
	protected TextureRegion mMenuPlayTextureRegion;
	protected TextureRegion mMenuScoresTextureRegion;
	protected TextureRegion mMenuOptionsTextureRegion;
	protected TextureRegion mMenuHelpTextureRegion;
	protected MenuScene mStaticMenuScene;
	protected Scene mMainScene;
	Scene passScene,failedScene;
	/**
	 * Number of smileys allowed per round: 10, or 12 when an xl card was granted. The static
	 * xiaolian array has 12 slots to cover the larger case.
	 */
	private int XLNum=10;
	private Camera mCamera;
	private Font mFont;
	private Texture mFontTexture,mBGTexture,mXLTexture,mYunTexture,mBoomTexture,mXL2Texture,mLiziTexture,mPassBGTexture,mFailedBGTexture,mPassNextTexture
	,mPassReplayTexture,mPassMenuTexture,mXXTexture,mXXLTexture,mPassXXTexture,mCardBGTexture,mCardJSTexture,mCardXLTexture,mGameXinTexture
	,mPassScoreTexture,mWBTexture,mWXTexture,mWBLoginTexture,mXL3Texture; 
	private TextureRegion mBGTextureRegion;
	private TiledTextureRegion mXLTextureRegion,mBoomTextureRegion,mXL2TextureRegion,mXL3TextureRegion;
	private TiledTextureRegion mXXTextureRegion,mXXLTextureRegion;
	private TextureRegion mYunTextureRegion,mLiziTextureRegion,mPassBGTextureRegion,mFailedBGTextureRegion,mPassNextTextureRegion,mPassReplayTextureRegion,mPassMenuTextureRegion;
	private TiledTextureRegion mPassXXTextureRegion;
	private TextureRegion mCardBGTextureRegion,mCardJSTextureRegion,mCardXLTextureRegion,mPassScoreTextureRegion;
	private TextureRegion mGameXinTextureRegion;
	private TextureRegion mWBTextureRegion,mWXTextureRegion,mWBLoginTextureRegion;
	private CircleParticleEmitter particleEmitter;
	private ParticleSystem particleSystem;
	/**
	 * Passed to each new star's ThreadMove: 40 normally, 30 when a js card is in effect at engine
	 * load.
	 */
	private int xxSpeed=40;
	/**
	 * Smileys of the current round. Index XIAOLIANNum-1 is the one placed last, the one that can
	 * grow, explode or be dragged.
	 */
	public static AnimatedSprite[] xiaolian = new AnimatedSprite[12];
	AnimatedSprite boom,pass_xingxing;
	/**
	 * Count of stars spawned. xingxingAddRun stops at five, so only indices 0 to 4 of xingxing and
	 * xxMoves get filled.
	 */
	private int XINGXINGNum=0;
	private AnimatedSprite[] xingxing=new AnimatedSprite[10];
	/**
	 * Number of live smileys. It drops by one when a smiley explodes, so the next placement reuses
	 * that slot.
	 */
	public static int XIAOLIANNum=0;
	/**
	 * Placements made this round, exploded ones included, compared with XLNum to end the round. An
	 * explosion does not lower it, so a lost smiley still uses up one of the allowance.
	 */
	public int XIAOLIANScroeNum=0;
	ThreadMove xxMove;
	ThreadMove[] xxMoves=new ThreadMove[10];
	/**
	 * Compared with 240 when the round ends. This class only resets it and adds the 4000 pass
	 * bonus; being static, it survives into the next activity unless onDestroy clears it.
	 */
	public static float gameScale=0;
	ChangeableText XiaoLianNumText;
	public ChangeableText scoreText,scoreName1,scoreName2,scoreName3,scoreName4,scoreName5;
	/**
	 * Formatted final score, set on the UI thread before setScoreAsyncTask reads it in the
	 * background.
	 */
	public String Score;
	ChangeableText ScaleText;
	public Sprite game_xin;
	
	private Random gen;
	public Sound boomSound,passSound,failedSound,BiggerSound;
	public Music gameMusic;
	public SharedPreferences audioOptions;
	/**
	 * Handler bound to the main thread, used to schedule the star spawns and the short timed
	 * effects below.
	 */
	private Handler mHandler=new Handler();
	/**
	 * Spawns one star per run and reschedules itself every second until five exist. Run 1 leaves
	 * XINGXINGNum at 1 and reposts; run 5 leaves it at 5, the test 5 <= 4 fails and the chain
	 * stops.
	 */
	private Runnable xingxingAddRun=new Runnable(){

		@Override
		public void run() {
			int i=XINGXINGNum++;
			// Starts just off the top left edge at 50 by 50. The cloned region lets each star run
			// its two-frame animation on its own.
			xingxing[i]=new AnimatedSprite(-100, -50, 50, 50, mXXTextureRegion.clone());
			xingxing[i].animate(500);
			xxMove=new ThreadMove(xingxing[i],xxSpeed);
			xxMoves[i]=xxMove;
			xxMove.start();
			// The same star goes on the top layer of both the main scene and failedScene.
			mMainScene.getLastChild().attachChild(xingxing[i]);
			failedScene.getLastChild().attachChild(xingxing[i]);
			if(XINGXINGNum<=4){
				mHandler.postDelayed(xingxingAddRun, 1000);
			}
		}
		
	};
	private AnimatedSprite xingxingLu;
	/**
	 * Drops one extra star at a random X from 0 up to 400 and shrinks it from full to half size
	 * over one second. It moves with a speed of 10, then starts the ten-second hide and show
	 * cycle.
	 */
	private Runnable xingxingLuAddRun=new Runnable(){

		@Override
		public void run() {
			float X=gen.nextFloat()*400;
			xingxingLu=new AnimatedSprite(X, -50, mXXLTextureRegion);
			xingxingLu.registerEntityModifier(new ParallelEntityModifier(new ScaleModifier(1.0f,1.0f, 0.5f)));
			xingxingLu.animate(500);
			ThreadMove xxMove=new ThreadMove(xingxingLu,10);
			xxMove.start();
			mMainScene.getLastChild().attachChild(xingxingLu);
			mHandler.postDelayed(hideXingXing, 10000);
		}};
	/**
	 * hideXingXing and showXingXing post each other, so once started the extra star toggles
	 * visibility every ten seconds for as long as the handler runs.
	 */
	private Runnable hideXingXing=new Runnable(){

		@Override
		public void run() {
			xingxingLu.setVisible(false);
			mHandler.postDelayed(showXingXing, 10000);
		}
		
	};
	private Runnable showXingXing=new Runnable(){

		@Override
		public void run() {
			xingxingLu.setVisible(true);
			mHandler.postDelayed(hideXingXing, 10000);
		}
		
	};	
	/**
	 * Turns off new particle spawning on particleSystem.
	 */
	private Runnable hideLizi=new Runnable(){

		@Override
		public void run() {
			particleSystem.setParticlesSpawnEnabled(false);
		}
	};
	
	/**
	 * Posted 500 ms after an explosion so the blast sprite shows only briefly.
	 */
	private Runnable hideBoom=new Runnable(){

		@Override
		public void run() {
			boom.setVisible(false);
		}
	};
	/**
	 * Stops growth by clearing ThreadBiger's shared static run flag.
	 */
	private Runnable stopBig=new Runnable(){

		@Override
		public void run() {
			ThreadBiger.isRun=false;
		}
	};
	@Override
	public Engine onLoadEngine() {
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// Missing keys fall back to false or empty strings, so a fresh install runs as logged out.
		SharedPreferences userInfo=getSharedPreferences("xbl_user", MODE_PRIVATE);
		if(userInfo.getBoolean("login", false)){
			isLogin=true;
			StaticClass.userinfo.setID(userInfo.getString("wb_id", ""));
			StaticClass.userinfo.setName(userInfo.getString("wb_name",""));
			StaticClass.userinfo.setPass(userInfo.getString("pass",""));
			StaticClass.userinfo.setScore(userInfo.getString("score",""));
		}
		if(StaticClass.isXLCard){
			XLNum=12;
			StaticClass.isXLCard=false;
		}else{
			XLNum=10;
		}
		if(StaticClass.isJSCard){
			xxSpeed=30;
			StaticClass.isJSCard=false;
		}else{
			xxSpeed=40;
		}
		gen=new Random();
		// Landscape and full screen (the true first argument is the fullscreen flag), with the
		// music and sound managers enabled.
		return new Engine(new EngineOptions(true, ScreenOrientation.LANDSCAPE,
				new FillResolutionPolicy(), this.mCamera).setNeedsMusic(true).setNeedsSound(true));
	}

	@Override
	public void onLoadResources() {
		this.mFontTexture = new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBGTexture = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBGTextureRegion = TextureRegionFactory.createFromAsset(this.mBGTexture, this,"game_bg.jpg", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mBGTexture);
		FontFactory.setAssetBasePath("font/");
		// 20-pixel antialiased white font from the font/ asset folder, used by every
		// ChangeableText label.
		this.mFont = FontFactory.createFromAsset(this.mFontTexture, this, "ttf2.TTF", 20,true, Color.WHITE);		
		this.mEngine.getTextureManager().loadTexture(this.mFontTexture);
		this.mEngine.getFontManager().loadFont(this.mFont);
		this.mYunTexture = new Texture(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mYunTextureRegion = TextureRegionFactory.createFromAsset(this.mYunTexture, this, "game_yun.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mYunTexture);
		this.mXLTexture = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mXLTextureRegion = TextureRegionFactory.createTiledFromAsset(this.mXLTexture, this,"xl_lr.png", 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(this.mXLTexture);
		this.mXL2Texture = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mXL2TextureRegion = TextureRegionFactory.createTiledFromAsset(this.mXL2Texture, this,"xl_updown2.png", 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(this.mXL2Texture);
		this.mXL3Texture = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mXL3TextureRegion = TextureRegionFactory.createTiledFromAsset(this.mXL3Texture, this,"xl_updown.png", 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(this.mXL3Texture);
		this.mXXTexture = new Texture(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mXXTextureRegion = TextureRegionFactory.createTiledFromAsset(this.mXXTexture, this,"xx_hong3.png", 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(this.mXXTexture);
		this.mLiziTexture = new Texture(32, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLiziTextureRegion = TextureRegionFactory.createFromAsset(this.mLiziTexture, this,"game_lizi.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mLiziTexture);
		this.mBoomTexture = new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBoomTextureRegion = TextureRegionFactory.createTiledFromAsset(this.mBoomTexture, this,"boom.png", 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(this.mBoomTexture);
		this.mPassBGTexture = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassBGTextureRegion = TextureRegionFactory.createFromAsset(this.mPassBGTexture, this,"pass_bg.jpg", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mPassBGTexture);
		this.mFailedBGTexture = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFailedBGTextureRegion = TextureRegionFactory.createFromAsset(this.mFailedBGTexture, this,"failed_bg.jpg", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mFailedBGTexture);
		this.mPassNextTexture = new Texture(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassNextTextureRegion = TextureRegionFactory.createFromAsset(this.mPassNextTexture, this,"pass_next.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mPassNextTexture);
		this.mPassReplayTexture = new Texture(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassReplayTextureRegion = TextureRegionFactory.createFromAsset(this.mPassReplayTexture, this,"pass_replay.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mPassReplayTexture);
		this.mPassMenuTexture = new Texture(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassMenuTextureRegion = TextureRegionFactory.createFromAsset(this.mPassMenuTexture, this,"pass_menu.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mPassMenuTexture);
		this.mPassXXTexture = new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassXXTextureRegion = TextureRegionFactory.createTiledFromAsset(this.mPassXXTexture, this,"pass_xingxing.png", 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(this.mPassXXTexture);
		this.mCardBGTexture = new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mCardBGTextureRegion = TextureRegionFactory.createFromAsset(this.mCardBGTexture, this,"card_bg.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mCardBGTexture);
		this.mCardJSTexture = new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mCardJSTextureRegion = TextureRegionFactory.createFromAsset(this.mCardJSTexture, this,"card_js.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mCardJSTexture);
		this.mCardXLTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mCardXLTextureRegion = TextureRegionFactory.createFromAsset(this.mCardXLTexture, this,"card_xl.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mCardXLTexture);
		this.mPassScoreTexture = new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassScoreTextureRegion = TextureRegionFactory.createFromAsset(this.mPassScoreTexture, this,"pass_score.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mPassScoreTexture);
		this.mGameXinTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mGameXinTextureRegion = TextureRegionFactory.createFromAsset(this.mGameXinTexture, this,"game_xin.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mGameXinTexture);
		this.mWBTexture = new Texture(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mWBTextureRegion = TextureRegionFactory.createFromAsset(this.mWBTexture, this,"share_weibo.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mWBTexture);
		this.mWXTexture = new Texture(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mWXTextureRegion = TextureRegionFactory.createFromAsset(this.mWXTexture, this,"share_weixin.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mWXTexture);
		this.mWBLoginTexture = new Texture(256, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mWBLoginTextureRegion = TextureRegionFactory.createFromAsset(this.mWBLoginTexture, this,"wb_login.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mWBLoginTexture);
		MusicFactory.setAssetBasePath("sound/");
		SoundFactory.setAssetBasePath("sound/");
		// If a sound fails to load, the error is printed, and that sound and any after it in this
		// block stay null.
		try {
			this.boomSound=SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "boom.mp3");
			gameMusic=MusicFactory.createMusicFromAsset(this.mEngine.getMusicManager(), this.getApplicationContext(), "game_sound.MP3");
			// Looped so the music keeps playing through the round.
			gameMusic.setLooping(true);	
			this.passSound=SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "pass_music.mp3");
			this.failedSound=SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "failed_music.mp3");
			this.BiggerSound=SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.getApplicationContext(), "sound_bigger.mp3");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public Scene onLoadScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());
		// Offsets that centre the background on the 800 by 480 camera. The pass and failed
		// backgrounds reuse them, so they assume images of the same size.
		int x = (CAMERA_WIDTH - mBGTextureRegion.getWidth()) / 2;
		int y = (CAMERA_HEIGHT - mBGTextureRegion.getHeight()) / 2;
		// The main scene has three layers. getLastChild() is the top layer, where each sprite of
		// the round is attached.
		mMainScene = new Scene(3);
		passScene=new Scene(1);
		failedScene=new Scene(1);
		Sprite pass_bg=new Sprite(x,y, mPassBGTextureRegion);
		passScene.getLastChild().attachChild(pass_bg);
		pass_xingxing=new AnimatedSprite(270, 50, mPassXXTextureRegion);
		pass_xingxing.registerEntityModifier(new ParallelEntityModifier(new ScaleModifier(0.1f, 1.0f, 1.5f)));
		pass_xingxing.animate(500);
		passScene.getLastChild().attachChild(pass_xingxing);
		// Replay acts on the press itself: it drops the pass scene, resets the round through
		// replay() and starts the game music again.
		Sprite pass_replay=new Sprite(90, 150, mPassReplayTextureRegion){
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()){
				case MotionEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f,0.8f, 1.0f));
					mMainScene.clearChildScene();
					replay();
					gameMusic.play();
					break;
				case MotionEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1.0f));
					break;
				}
				return true;
			}
			
		};
		// Buttons slide in over one second from y = 400 to their resting height.
		pass_replay.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1.0f, 400, 300)));
		passScene.getLastChild().attachChild(pass_replay);
		passScene.registerTouchArea(pass_replay);
		
		// Next finishes this activity and starts the ActivityGame of the parent package, a
		// different class with the same simple name.
		Sprite pass_next=new Sprite(310, 80, mPassNextTextureRegion){
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()){
				case MotionEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1.0f));
					break;
				case MotionEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1.0f));
					finish();
					Intent itNext=new Intent();
					itNext.setClass(ActivityGame.this, com.dorsatro.xiaolian.ActivityGame.class);
					startActivity(itNext);
					break;
				}
				return true;
			}
		};
		pass_next.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1.0f, 400, 360)));
		passScene.getLastChild().attachChild(pass_next);
		passScene.registerTouchArea(pass_next);
		
		// Menu only finishes the activity.
		Sprite pass_menu=new Sprite(530, 150, mPassMenuTextureRegion){
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()){
				case MotionEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1.0f));
					break;
				case MotionEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1.0f));
					finish();
					break;
				}
				return true;
			}
		};
		pass_menu.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1.0f, 400, 300)));
		passScene.getLastChild().attachChild(pass_menu);
		passScene.registerTouchArea(pass_menu);
		
		// Share buttons grow to 1.2 on press, shrink back on release, and open their activity only
		// on release.
		Sprite weibo=new Sprite(720, 200, 80, 80, mWBTextureRegion){
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()){
				case MotionEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f,1.0f, 1.2f));
					break;
				case MotionEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1.2f, 1.0f));
					Intent shareIt=new Intent();
					shareIt.setClass(ActivityGame.this, ShareWBActivity.class);
					startActivity(shareIt);
					break;
				}
				return true;
			}
			
		};
		passScene.getLastChild().attachChild(weibo);
		passScene.registerTouchArea(weibo);
		Sprite weixin=new Sprite(720, 100, 80, 80, mWXTextureRegion){
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()){
				case MotionEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f,1.0f, 1.2f));
					break;
				case MotionEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1.2f, 1.0f));
					Intent shareIt=new Intent();
					shareIt.setClass(ActivityGame.this, WXEntryActivity.class);
					startActivity(shareIt);
					break;
				}
				return true;
			}
			
		};
		passScene.getLastChild().attachChild(weixin);
		passScene.registerTouchArea(weixin);
		// Score panel that pops in from 0.1 to full size over three seconds with bounce easing.
		// The score label and ranking rows are its children, so their positions are relative to
		// it.
		Sprite score_bg=new Sprite(200, 30, 400, 240, mPassScoreTextureRegion);
		score_bg.registerEntityModifier(new ScaleModifier(3.0f, 0.1f, 1.0f ,EaseBounceInOut.getInstance()));
		passScene.getLastChild().attachChild(score_bg);
		// Placeholder rows that setScoreAsyncTask fills from the server's reply through
		// ScoreListXML.
		scoreName1=new ChangeableText(150,70, mFont, "加载中",30); 
		scoreName2=new ChangeableText(150, 105, mFont, "小明",30); 
		scoreName3=new ChangeableText(150, 140, mFont, "Pebble",30); 
		scoreName4=new ChangeableText(150, 175, mFont, "阿福",30); 
		scoreName5=new ChangeableText(150, 210, mFont, "青禾",30); 
		scoreText=new ChangeableText(380,20,mFont,"分数",30); 
		score_bg.attachChild(scoreText);
		// Logged-in players see the five ranking rows; others get a button to WBAuthActivity in
		// their place.
		if(isLogin){
			score_bg.attachChild(scoreName1);
			score_bg.attachChild(scoreName2);
			score_bg.attachChild(scoreName3);
			score_bg.attachChild(scoreName4);
			score_bg.attachChild(scoreName5);
		}else{
			Sprite wb_login=new Sprite(100, 100, mWBLoginTextureRegion){
				@Override
				public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					switch(pAreaTouchEvent.getAction()){
					case MotionEvent.ACTION_DOWN:
						this.registerEntityModifier(new ScaleModifier(0.1f,1.0f, 1.2f));
						break;
					case MotionEvent.ACTION_UP:
						this.registerEntityModifier(new ScaleModifier(0.1f,  1.2f, 1.0f));
						Intent loginIt=new Intent();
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
		Sprite failed_bg=new Sprite(x,y, mFailedBGTextureRegion);
		failedScene.getLastChild().attachChild(failed_bg);
		// The failed scene's buttons reuse the pass textures through cloned regions.
		Sprite game_menu=new Sprite(500, 350, mPassMenuTextureRegion.clone()){
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()){
				case MotionEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1.0f));
					break;
				case MotionEvent.ACTION_UP:
					this.setVisible(false);
					finish();
					break;
				}
				return true;
			}	
		};
		game_menu.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1.0f, 400, 320)));
		failedScene.getLastChild().attachChild(game_menu);
		failedScene.registerTouchArea(game_menu);
		
		// Replay resets the round on the press and hides the button on release.
		Sprite game_replay=new Sprite(130, 350, mPassReplayTextureRegion.clone()){
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()){
				case MotionEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1.0f));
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
		game_replay.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1.0f, 400, 320)));
		failedScene.getLastChild().attachChild(game_replay);
		failedScene.registerTouchArea(game_replay);
		
		Sprite tools_bg=new Sprite(200, 50, 400, 240, mCardBGTextureRegion);
		tools_bg.registerEntityModifier(new ParallelEntityModifier(new ScaleModifier(4.0f, 0.1f, 1.0f,EaseBounceInOut.getInstance())));
		failedScene.getLastChild().attachChild(tools_bg);
		
		
		// Card buttons react only to release. When logged out, this activity closes and
		// WBAuthActivity opens. When logged in, setCardAsyncTask asks the server for the card
		// named by its flag: js here, xl below.
		Sprite card_js=new Sprite(30, 50, 150, 150, mCardJSTextureRegion.clone()){
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()){
				case MotionEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f,0.8f, 1.0f));
					if(!isLogin){
						finish();
						Intent loginIt=new Intent();
						loginIt.setClass(ActivityGame.this, WBAuthActivity.class);
						startActivity(loginIt);
					}else{
						Toast.makeText(ActivityGame.this, "稍等数据加载中..", Toast.LENGTH_SHORT).show();
						setCardAsyncTask cardTask=new setCardAsyncTask("js");
						cardTask.execute();
					}
					
					break;
				}
				return true;
			}
		};
		tools_bg.attachChild(card_js);
		failedScene.registerTouchArea(card_js);
		
		Sprite card_xl=new Sprite(230, 50, 150, 150, mCardXLTextureRegion.clone()){
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()){
				case MotionEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1.0f));
					if(!isLogin){
						finish();
						Intent loginIt=new Intent();
						loginIt.setClass(ActivityGame.this, WBAuthActivity.class);
						startActivity(loginIt);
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
		
		// Full-screen background that takes all gameplay touches. A press places a smiley and
		// starts its growth thread, a release stops growth or ends the round, and a move drags the
		// newest smiley.
		Sprite loading_bg=new Sprite(x,y, mBGTextureRegion) {
			// Smiley placed by the last press; inside this sprite it shadows the static array of
			// the same name.
			AnimatedSprite xiaolian;
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				switch (pAreaTouchEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The remaining count shown is worked out before addXiaoLian raises
					// XIAOLIANScroeNum. With XLNum 10 and none placed, it shows 9, the number left
					// after this one.
					if(XIAOLIANScroeNum<XLNum){
						int xiaolianScroe=XLNum-1-XIAOLIANScroeNum;
						XiaoLianNumText.setText("笑脸剩余:"+xiaolianScroe);
						xiaolian=addXiaoLian(pAreaTouchEvent.getX(), pAreaTouchEvent.getY()); 
						// The run flag is static, so it is set true before the thread starts, and
						// clearing it anywhere stops every ThreadBiger at once.
						ThreadBiger.isRun=true;
						ThreadBiger xiaolianThrad=new ThreadBiger(xiaolian, mMainScene, passScene, ScaleText,game_xin,BiggerSound);
						xiaolianThrad.start();
					}
					break;
				case MotionEvent.ACTION_UP:
					// After the last allowed press, XIAOLIANScroeNum equals XLNum, so that release
					// ends the round instead of only stopping growth. The child scene check keeps
					// this from running twice.
					if(XIAOLIANScroeNum<XLNum){
						ThreadBiger.isRun=false;
					}else if(mMainScene.getChildScene()==null){
						ThreadBiger.isRun=false;
						// Pass needs more than 240. Example: a gameScale of 312.5 becomes 4312.5
						// and shows as "4312.50" with the 0.00 pattern.
						if(gameScale>240){
							mMainScene.setChildScene(passScene);
							passSound.play();
							gameScale+=4000;
							DecimalFormat myFormat = new DecimalFormat("0.00"); 
							Score=myFormat.format(gameScale);
							scoreText.setText(Score+"分");
							// Only a logged-in player's score is saved locally and sent; pass is
							// stored as "0" before the upload starts.
							SharedPreferences userInfo=getSharedPreferences("xbl_user", MODE_PRIVATE);
							if(userInfo.getBoolean("login", false)){
								userInfo.edit().putString("pass","0").commit();
								userInfo.edit().putString("score",Score).commit();
								setScoreAsyncTask setScore=new setScoreAsyncTask();
								setScore.execute();
							}
						}else{
							mMainScene.setChildScene(failedScene);
							failedSound.play();
						}
					}

					break;
				case MotionEvent.ACTION_MOVE:
					// Dragging stops once a result scene is up. The smiley is centred under the
					// finger by subtracting half its size.
					if(mMainScene.getChildScene()==null){
						xiaolian.setPosition(pAreaTouchEvent.getX()-(xiaolian.getWidth()/2), pAreaTouchEvent.getY()-(xiaolian.getHeight()/2));
					}
					break;
				}
				return true;
			}
		};
		mMainScene.registerTouchArea(loading_bg);
		mMainScene.getLastChild().attachChild(loading_bg);
		// One 200 by 200 blast sprite, reused for each explosion by moving it and toggling its
		// visibility.
		this.boom = new AnimatedSprite(0,0, 200,200,this.mBoomTextureRegion);
		boom.animate(100);
		boom.setVisible(false);
		mMainScene.getLastChild().attachChild(boom);
		this.XiaoLianNumText=new ChangeableText(50, 5, this.mFont, "笑脸剩余:"+XLNum);
		mMainScene.getLastChild().attachChild(XiaoLianNumText);
		this.ScaleText=new ChangeableText(200, 5, this.mFont, "填充:  0  %");
		mMainScene.getLastChild().attachChild(ScaleText);
		// game_xin is scaled to zero almost at once. It is not attached here but is passed to each
		// ThreadBiger along with ScaleText and BiggerSound.
		game_xin=new Sprite(0, 0, 100, 100,mGameXinTextureRegion);
		game_xin.registerEntityModifier(new ScaleModifier(0.01f,1.0f ,0.0f));
		// Runs each frame to check stars against smileys and the newest smiley against the others.
		mMainScene.registerUpdateHandler(new IUpdateHandler(){
			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				// a star hitting the smiley that is still growing makes it explode
				for(int i=0;i<XINGXINGNum;i++){
					// Each star's checks have their own try, so an exception on one star doesn't
					// skip the rest of the frame.
					try{
						for(int j=0;j<XIAOLIANNum;j++){
							// Any smiley touched by a star makes that star's ThreadMove call
							// backXX. Only the newest smiley explodes, and only while it is
							// growing.
							if(xiaolian[j].collidesWith(xingxing[i])){
								xxMoves[i].backXX();
								if(j==XIAOLIANNum-1&&ThreadBiger.isRun){
									playSound(boomSound);
									ThreadBiger.isRun=false;
									ThreadBiger.isBoom=true;
									// The exploded smiley is hidden and parked far off screen, and
									// XIAOLIANNum drops so the next press reuses its slot.
									// XIAOLIANScroeNum is unchanged, so the press still counts.
									xiaolian[j].reset();
									xiaolian[j].setVisible(false);
									// The blast's corner goes 100 left and 100 up from the
									// smiley's corner; hideBoom hides it 500 ms later.
									boom.setPosition(xiaolian[j].getX()-100, xiaolian[j].getY()-100);
									boom.setVisible(true);
									mHandler.postDelayed(hideBoom, 500);
									xiaolian[j].setPosition(-100000, -100000);
									XIAOLIANNum--;
									
								}
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				// the growing smiley stops once it touches another one
				try{
				// Compares the newest smiley with each earlier one. With fewer than two smileys
				// the loop body doesn't run, so index -1 is never read.
				for(int j=0;j<(XIAOLIANNum-1);j++){
					if(xiaolian[j].collidesWith(xiaolian[XIAOLIANNum-1])){
						ThreadBiger.isRun=false;
					}
				}
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
		});
	
		return mMainScene;
	}

	@Override
	public void onLoadComplete() {
		playMusic(gameMusic);
		mHandler.post(xingxingAddRun);
	}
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
	@Override
	protected void onDestroy() {
		super.onDestroy();
		gameScale=0;
		for(int j=0;j<(XIAOLIANNum-1);j++){
			xiaolian[j].setPosition(-1000, -1000);
		}
		XIAOLIANNum=0;
		XIAOLIANScroeNum=0;
		// the stars and the released smileys stop moving with the game
		for (int i = 0; i < XINGXINGNum; i++) {
			// Only stars spawned so far have movers, so the loop stops at XINGXINGNum.
			xxMoves[i].isMove = false;
		}
		for (ThreadDrop drop : ThreadDrop.drops) {
			drop.isMove = false;
		}
		ThreadDrop.drops.clear();
		XINGXINGNum=0;
	}
	/**
	 * Attaches the blast sprite to the pass scene's top layer.
	 */
	public void setPassScene(){
		passScene.getLastChild().attachChild(boom);
	}
	/**
	 * Takes the next free slot and counts the placement, then builds a 100 by 100 smiley centred
	 * on the touch point. Slot 1 uses the xl_updown2 frames, slot 5 the xl_updown frames and each
	 * other slot xl_lr. Each smiley gets a cloned region so its animation runs on its own.
	 */
	private AnimatedSprite addXiaoLian(float X,float Y) {	
		int i=XIAOLIANNum++;
		XIAOLIANScroeNum++;
		if(i==1){
			xiaolian[i] = new AnimatedSprite(X-50,Y-50,100,100,this.mXL2TextureRegion.clone());
		}else if(i==5){
			xiaolian[i] = new AnimatedSprite(X-50,Y-50,100,100,this.mXL3TextureRegion.clone());
		}else{
			xiaolian[i] = new AnimatedSprite(X-50,Y-50,100,100,this.mXLTextureRegion.clone());	
		}
		xiaolian[i].animate(500);	
		mMainScene.getLastChild().attachChild(xiaolian[i]);
		return xiaolian[i];

	}
	private void playMusic(Music mMusic){
		mMusic.play();
	}
	private void playSound(Sound mSound){
		mSound.play();
	}
	/**
	 * Parks the smileys from index 0 to XIAOLIANScroeNum far off screen instead of detaching them;
	 * any exception ends the loop and is printed.
	 */
	private void clearXiaoLian(){
		try{
			for(int j=0;j<=XIAOLIANScroeNum;j++){
				xiaolian[j].setPosition(-100000, -100000);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Resets for a new round inside the same activity. Card flags are consumed here as in
	 * onLoadEngine, but the js card sets the static ThreadMove.speed to 5 instead of the normal
	 * 13, not xxSpeed.
	 */
	private void replay(){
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
		// Parking the old smileys has to happen before XIAOLIANScroeNum is zeroed, since that
		// count bounds the loop.
		clearXiaoLian();
		XIAOLIANNum=0;
		XIAOLIANScroeNum=0;
		gameScale=0;
		XiaoLianNumText.setText("笑脸剩余:"+XLNum);
	}
	/**
	 * Calls card.php with the card flag and the player's wb_id on a background thread, then reacts
	 * on the UI thread.
	 */
	class setCardAsyncTask extends AsyncTask<Void, Integer, Void> {
		String upStr;
		String flag;
		public setCardAsyncTask(String f){
			flag=f;
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			UpFile upfile=new UpFile();
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();	
			try {					
				params.add(new BasicNameValuePair("wb_id", StaticClass.userinfo.getID()));
			} catch (Exception e2) {
				e2.printStackTrace();
			}		
			// upStr holds the trimmed reply for onPostExecute.
			upStr=upfile.getResultHttp(StaticClass.Url+"card.php?"+flag, params).trim();
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Only the reply's last character matters. 0 grants the card, 2 means none are left
			// and sends the player to ActivitySet, and anything else shows a network error.
			if(upStr.endsWith("0")){
				if(flag.equals("xl")){
					// The flag is read by replay or the next onLoadEngine, so the card takes
					// effect on the next round, not the one in progress.
					StaticClass.isXLCard=true;
					Toast.makeText(ActivityGame.this, "已经增加了2个笑脸，开始游戏吧！", Toast.LENGTH_LONG).show();
				}else{
					StaticClass.isJSCard=true;
					Toast.makeText(ActivityGame.this, "减速卡已经减速，开始游戏吧！", Toast.LENGTH_LONG).show();
				}
			}else if(upStr.endsWith("2")){
				finish();
				Toast.makeText(ActivityGame.this, "抱歉！您的卡片已经使用完毕！", Toast.LENGTH_LONG).show();
				Intent setIt=new Intent();
				setIt.setClass(ActivityGame.this, ActivitySet.class);
				startActivity(setIt);
			}else{
				Toast.makeText(ActivityGame.this, "抱歉！网络原因使用失败！", Toast.LENGTH_LONG).show();
			}
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
		}
	}
	/**
	 * Sends wb_id and the formatted Score to score.php?set, then fills the ranking rows from the
	 * XML reply.
	 */
	class setScoreAsyncTask extends AsyncTask<Void, Integer, Void> {
		String upStr;
		@Override
		protected Void doInBackground(Void... arg0) {
			UpFile upfile=new UpFile();
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();	
			try {
				params.add(new BasicNameValuePair("wb_id", StaticClass.userinfo.getID()));	
				params.add(new BasicNameValuePair("score", Score));	
			} catch (Exception e2) {
				e2.printStackTrace();
			}		
			upStr=upfile.getResultHttp(StaticClass.Url+"score.php?set", params).trim();
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
		}
		@Override
		protected void onPostExecute(Void result) {
			// Replies of four characters or fewer are skipped, leaving the placeholder rows as
			// they are.
			if(upStr.length()>4){
				try {
					// ScoreListXML receives the five rows, and the SAX parser feeds it the reply;
					// parse errors are printed.
					ScoreListXML mycontenthandler = new ScoreListXML(scoreName1,scoreName2,scoreName3,scoreName4,scoreName5);
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					XMLReader xmlreader = parser.getXMLReader();
					xmlreader.setContentHandler(mycontenthandler);
					xmlreader.parse(new InputSource(new StringReader(upStr)));	
				} catch (SAXException e1) {
					e1.printStackTrace();
				} catch (ParserConfigurationException e1) {
					e1.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
		}
	}
}
