/*
 * Runs one level of a smiley-placing game on AndEngine. Each touch on the background drops a
 * smiley and starts a ThreadBiger for it; the code clears ThreadBiger.isRun to stop the smiley
 * growing. Meanwhile four stars, each driven by its own ThreadMove, roam the scene and blow up the
 * newest smiley if they hit it while it grows. BaseGameActivity calls onLoadEngine,
 * onLoadResources, onLoadScene and onLoadComplete in that order, so the scene code relies on the
 * login state, textures and sounds set up before it. Touch handlers, a per-frame update handler
 * and runnables posted on mHandler all share the static counters XIAOLIANNum and gameScale, the
 * static xiaolian array and the ThreadBiger flags. Once the last allowed smiley is released the
 * round is judged against gameScale, and a pass or failed child scene lets the player replay, go
 * on, share or spend a card through background HTTP tasks.
 */
package com.dorsatro.xiaolian.lv9;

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
 * Keeps every texture, region, sprite and scene in fields so the anonymous touch handlers and
 * runnables below can reach them. Several counters are static and outlive the activity instance,
 * which is why onDestroy resets them.
 */
public class ActivityGame extends BaseGameActivity {
	//这关是手拉动;
	protected static final int MENU_PLAY = 100;
	protected static final int MENU_SCORES = 101;
	protected static final int MENU_OPTIONS = 102;
	protected static final int MENU_HELP = 103;
	protected static final int MENU_QUIT = 1;
	protected static final int MENU_ABOUT = 0;
	
	/**
	 * Scene coordinates are laid out for this fixed 800 by 480 camera. FillResolutionPolicy
	 * stretches it to the screen, so touch X and Y arrive in these units whatever the device size.
	 */
	private static final int CAMERA_WIDTH = 800;
	private static final int CAMERA_HEIGHT = 480;
	
	private Camera mCamera;
	private Texture mFontTexture;
	private Texture mBGTexture;
	private TextureRegion mBGTextureRegion;
	private Font mFont;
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
	
	private Texture mLiziTexture;
	private TextureRegion mLiziTextureRegion;
	private CircleParticleEmitter particleEmitter;
	private ParticleSystem particleSystem;
	
	private Texture mBoomTexture;
	private TiledTextureRegion mBoomTextureRegion;
	
	/**
	 * Thread of the most recently spawned star. xxMoves keeps each star's thread at the same index
	 * as xingxing, so a collision with star j reaches xxMoves[j].
	 */
	ThreadMove xxMove;
	ThreadMove[] xxMoves = new ThreadMove[10];
	
	/**
	 * Static, so it survives from one activity instance to the next. In this class it is only
	 * compared with 240, raised by 4000 on a pass, and zeroed by replay and onDestroy.
	 */
	public static float gameScale = 0;
	/**
	 * Number of live smileys in xiaolian. The slot at XIAOLIANNum - 1 is the newest, the only one
	 * that may be growing. An explosion decrements it, so the next placement reuses that slot.
	 */
	public static int XIAOLIANNum = 0;
	/**
	 * Twelve slots match the largest XLNum, which the XL card raises from 10 to 12.
	 */
	public static AnimatedSprite[] xiaolian = new AnimatedSprite[12];
	
	public Music gameMusic;
	
	AnimatedSprite boom;

	public Sound passSound;
	public Sound failedSound;
	
	protected Scene mMainScene;
	protected MenuScene mStaticMenuScene;
	protected TextureRegion mMenuPlayTextureRegion;
	protected TextureRegion mMenuScoresTextureRegion;
	protected TextureRegion mMenuOptionsTextureRegion;
	protected TextureRegion mMenuHelpTextureRegion;
    
    private Texture mXXLTexture;
	private TiledTextureRegion mXXLTextureRegion;
	private Texture mPassBGTexture;
	private TextureRegion mPassBGTextureRegion;
	private Texture mPassNextTexture;
	private TextureRegion mPassNextTextureRegion;
	private Texture mPassReplayTexture;
	private TextureRegion mPassReplayTextureRegion;
	private Texture mPassXXTexture;
	private TiledTextureRegion mPassXXTextureRegion;
	private Texture mPassMenuTexture;
	private TextureRegion mPassMenuTextureRegion;
	
	AnimatedSprite pass_xingxing;
	Scene passScene;
	
	Scene failedScene;
	private Texture mFailedBGTexture;
	private TextureRegion mFailedBGTextureRegion;
	
	private Texture mGameXinTexture;
	private TextureRegion mGameXinTextureRegion;
	public Sprite game_xin;
	
	private Texture mCardBGTexture;
	private TextureRegion mCardBGTextureRegion;
	private Texture mCardJSTexture;
	private TextureRegion mCardJSTextureRegion;
	private Texture mCardXLTexture;
	private TextureRegion mCardXLTextureRegion;
	
	private Texture mPassScoreTexture;
	private TextureRegion mPassScoreTextureRegion;
	
	private Texture mWBTexture;
	private TextureRegion mWBTextureRegion;
	private Texture mWXTexture;
	private TextureRegion mWXTextureRegion;
	private Texture mWBLoginTexture;
	private TextureRegion mWBLoginTextureRegion;
	
	public ChangeableText scoreName1;
	public ChangeableText scoreName2;
	public ChangeableText scoreName3;
	public ChangeableText scoreName4;
	public ChangeableText scoreName5;
	public ChangeableText scoreText;
	
	/**
	 * Set once in onLoadEngine from the stored preference. The pass scene therefore chooses
	 * between leaderboard names and a login button once per activity, and the card buttons test it
	 * on every tap.
	 */
	private Boolean isLogin = false;
	
	ChangeableText XiaoLianNumText;
	/**
	 * Smileys the player may place per round: 10, or 12 when an XL card was pending at load or
	 * replay.
	 */
	private int XLNum = 10;
	/**
	 * Passed to each star's ThreadMove constructor: 30 normally, 20 when a JS card was pending at
	 * load.
	 */
	private int xxSpeed = 30;
	
	private Random gen;
	/**
	 * Count of stars spawned so far, and also the next free index in xingxing and xxMoves.
	 */
	private int XINGXINGNum = 0;
	private AnimatedSprite[] xingxing = new AnimatedSprite[10];
	private AnimatedSprite xingxingLu;
	
	ChangeableText ScaleText;
	public Sound boomSound;
	public Sound BiggerSound;
	
	/**
	 * Placements made this round, checked against XLNum. Unlike XIAOLIANNum it is not decremented
	 * when a smiley explodes, so an exploded smiley still uses up one of the allowed placements.
	 */
	public int XIAOLIANScroeNum = 0;
	
	public SharedPreferences audioOptions;
	
	/**
	 * Created together with the activity, so it is bound to the main thread's looper. Runnables
	 * posted to it run there, not on the engine's update thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Formatted score, written by the judging touch handler just before setScoreAsyncTask reads it
	 * in the background.
	 */
	public String Score;
	/**
	 * Loads any stored login into StaticClass.userinfo, applies pending card flags, then builds a
	 * full-screen landscape engine. Music and sound must be enabled here, or the MusicFactory and
	 * SoundFactory calls in onLoadResources cannot use the managers. Each card flag is set back to
	 * false once read, so a card affects only this load or the next replay, which reads the flags
	 * again.
	 */
	@Override
	public Engine onLoadEngine() {
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		
		SharedPreferences userInfo = this.getSharedPreferences("xbl_user",MODE_PRIVATE);
		// The id, name, pass and score are copied only when the stored login flag is true.
		// Otherwise userinfo keeps whatever it already held and isLogin stays false.
		if(userInfo.getBoolean("login", false) == true){
			isLogin = true;
			StaticClass.userinfo.setID(userInfo.getString("wb_id", ""));
			StaticClass.userinfo.setName(userInfo.getString("wb_name", ""));
			StaticClass.userinfo.setPass(userInfo.getString("pass", ""));
			StaticClass.userinfo.setScore(userInfo.getString("score", ""));
		}
		//会员卡处理
		if(StaticClass.isXLCard){
			XLNum = 12;
			StaticClass.isXLCard = false;
		}else{
			XLNum = 10;
		}
		if(StaticClass.isJSCard){
			xxSpeed = 20;
			StaticClass.isJSCard = false;
		}else{
			xxSpeed = 30;
		}
		
		gen = new Random();
		
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE, new FillResolutionPolicy(), mCamera).setNeedsMusic(true).setNeedsSound(true));
	}
	
	/**
	 * Gives each asset its own power-of-two Texture big enough for the image, cuts a region at (0,
	 * 0) and loads the texture through the texture manager; sprites using a region draw only once
	 * its texture is loaded. Tiled regions are cut two columns by one row, which gives two
	 * animation frames.
	 */
	@Override
	public void onLoadResources() {
		//场景1
		this.mFontTexture = new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);	
		this.mBGTexture = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        this.mBGTextureRegion = TextureRegionFactory.createFromAsset(this.mBGTexture, this, "game_bg.jpg", 0, 0);
        mEngine.getTextureManager().loadTexture(this.mBGTexture);
		// The base path must be set before createFromAsset so the font file resolves under font/.
		// The font is 20 px, antialiased and white; both its texture and the font itself must be
		// loaded.
		FontFactory.setAssetBasePath("font/");
		this.mFont = FontFactory.createFromAsset(this.mFontTexture, this, "ttf2.TTF", 20, true, Color.WHITE);
		mEngine.getTextureManager().loadTexture(this.mFontTexture);
		mEngine.getFontManager().loadFont(this.mFont);
		
		this.mYunTexture = new Texture(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mYunTextureRegion = TextureRegionFactory.createFromAsset(mYunTexture, this, "game_yun.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mYunTexture);
		
		this.mXLTexture = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);	
        // There are three smiley skins. addXiaoLian gives slot 1 the second, slot 5 the third and
        // every other slot this one.
        this.mXLTextureRegion = TextureRegionFactory.createTiledFromAsset(this.mXLTexture, this, "xl_lr.png", 0, 0, 2, 1);
        mEngine.getTextureManager().loadTexture(this.mXLTexture);
        
		this.mXL2Texture = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);	
        this.mXL2TextureRegion = TextureRegionFactory.createTiledFromAsset(this.mXL2Texture, this, "xl_updown2.png", 0, 0, 2, 1);
        mEngine.getTextureManager().loadTexture(this.mXL2Texture);
        
        this.mXL3Texture = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);	
        this.mXL3TextureRegion = TextureRegionFactory.createTiledFromAsset(this.mXL3Texture, this, "xl_updown.png", 0, 0, 2, 1);
        mEngine.getTextureManager().loadTexture(this.mXL3Texture);
		
		this.mXXTexture = new Texture(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);	
        this.mXXTextureRegion = TextureRegionFactory.createTiledFromAsset(this.mXXTexture, this, "xx_hong3.png", 0, 0, 2, 1);
        mEngine.getTextureManager().loadTexture(this.mXXTexture);
        
        this.mLiziTexture = new Texture(32, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mLiziTextureRegion = TextureRegionFactory.createFromAsset(mLiziTexture, this, "game_lizi.png", 0, 0);
		mEngine.getTextureManager().loadTexture(this.mLiziTexture);
			
		this.mBoomTexture = new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);	
        this.mBoomTextureRegion = TextureRegionFactory.createTiledFromAsset(this.mBoomTexture, this, "boom.png", 0, 0, 2, 1);
        mEngine.getTextureManager().loadTexture(this.mBoomTexture);
        
        this.mPassBGTexture = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        this.mPassBGTextureRegion = TextureRegionFactory.createFromAsset(this.mPassBGTexture, this, "pass_bg.jpg", 0, 0);
        mEngine.getTextureManager().loadTexture(this.mPassBGTexture);
        
        
        this.mFailedBGTexture = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        this.mFailedBGTextureRegion = TextureRegionFactory.createFromAsset(this.mFailedBGTexture, this, "failed_bg.jpg", 0, 0);
        mEngine.getTextureManager().loadTexture(this.mFailedBGTexture);
        
        
        this.mPassNextTexture = new Texture(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);	
        this.mPassNextTextureRegion = TextureRegionFactory.createFromAsset(this.mPassNextTexture, this, "pass_next.png", 0, 0);
        mEngine.getTextureManager().loadTexture(this.mPassNextTexture);
		
        this.mPassReplayTexture = new Texture(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);	
        this.mPassReplayTextureRegion = TextureRegionFactory.createFromAsset(this.mPassReplayTexture, this, "pass_replay.png", 0, 0);
        mEngine.getTextureManager().loadTexture(this.mPassReplayTexture);
		
        this.mPassMenuTexture = new Texture(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);	
        this.mPassMenuTextureRegion = TextureRegionFactory.createFromAsset(this.mPassMenuTexture, this, "pass_menu.png", 0, 0);
        mEngine.getTextureManager().loadTexture(this.mPassMenuTexture);
	        
        this.mPassXXTexture = new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);	
        this.mPassXXTextureRegion = TextureRegionFactory.createTiledFromAsset(this.mPassXXTexture, this, "pass_xingxing.png", 0, 0, 2, 1);
        mEngine.getTextureManager().loadTexture(this.mPassXXTexture);
      
        
        this.mCardBGTexture = new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        this.mCardBGTextureRegion = TextureRegionFactory.createFromAsset(this.mCardBGTexture, this, "card_bg.png", 0, 0);
        mEngine.getTextureManager().loadTexture(this.mCardBGTexture);
        
        this.mCardJSTexture = new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        this.mCardJSTextureRegion = TextureRegionFactory.createFromAsset(this.mCardJSTexture, this, "card_js.png", 0, 0);
        mEngine.getTextureManager().loadTexture(this.mCardJSTexture);
        
        this.mCardXLTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        this.mCardXLTextureRegion = TextureRegionFactory.createFromAsset(this.mCardXLTexture, this, "card_xl.png", 0, 0);
        mEngine.getTextureManager().loadTexture(this.mCardXLTexture);
        
        this.mPassScoreTexture = new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        this.mPassScoreTextureRegion = TextureRegionFactory.createFromAsset(this.mPassScoreTexture, this, "pass_score.png", 0, 0);
        mEngine.getTextureManager().loadTexture(this.mPassScoreTexture);
        
        this.mGameXinTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        this.mGameXinTextureRegion = TextureRegionFactory.createFromAsset(this.mGameXinTexture, this, "game_xin.png", 0, 0);
        mEngine.getTextureManager().loadTexture(this.mGameXinTexture);
        
        this.mWBTexture = new Texture(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        this.mWBTextureRegion = TextureRegionFactory.createFromAsset(this.mWBTexture, this, "share_weibo.png", 0, 0);
        mEngine.getTextureManager().loadTexture(this.mWBTexture);
        
        this.mWXTexture = new Texture(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        this.mWXTextureRegion = TextureRegionFactory.createFromAsset(this.mWXTexture, this, "share_weixin.png", 0, 0);
        mEngine.getTextureManager().loadTexture(this.mWXTexture);
        
        this.mWBLoginTexture = new Texture(256, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        this.mWBLoginTextureRegion = TextureRegionFactory.createFromAsset(this.mWBLoginTexture, this, "wb_login.png", 0, 0);
        mEngine.getTextureManager().loadTexture(this.mWBLoginTexture);
        
		// From here on both factories resolve sound and music names under sound/.
		MusicFactory.setAssetBasePath("sound/");
        SoundFactory.setAssetBasePath("sound/");
		
		// Failures are only printed, so any sound or music not created before the exception stays
		// null.
		try {
			boomSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), getApplicationContext(), "boom.mp3");
			
			this.gameMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), getApplicationContext(), "game_sound.MP3");
			// Looping keeps the background track going for the whole level. onPauseGame and
			// onResumeGame pause and resume it.
			this.gameMusic.setLooping(true);
			
			passSound =  SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), getApplicationContext(), "pass_music.mp3");
			failedSound =  SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), getApplicationContext(), "failed_music.mp3");
			
			BiggerSound = SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), getApplicationContext(), "sound_bigger.mp3");
			
		} catch (IllegalStateException e) {
			e.printStackTrace();
			} catch (IOException e) {
			e.printStackTrace();
			}
	}
	
	/**
	 * Builds three scenes: the play scene with three layers, and two single-layer overlays, pass
	 * and failed, that later become its child scene. A full-screen background sprite on the play
	 * scene takes all play touches, and a per-frame update handler checks collisions. While a
	 * child scene is set, the play handlers treat the round as judged.
	 */
	@Override
	public Scene onLoadScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());
		
		// Centres a background region on the camera. A region 760 px wide would give x = (800 -
		// 760) / 2 = 20. The pass and failed backgrounds reuse the same offsets.
		final int centerX = (CAMERA_WIDTH - this.mBGTextureRegion.getWidth()) / 2;
        final int centerY = (CAMERA_HEIGHT - this.mBGTextureRegion.getHeight()) / 2;
        
        // Scene(n) creates n layers. getLastChild returns the top layer, and every entity in this
        // method is attached there.
        this.mMainScene = new Scene(3);
        //过关场景
        this.passScene = new Scene(1);
        this.failedScene = new Scene(1);
        
        Sprite pass_bg = new Sprite(centerX, centerY, this.mPassBGTextureRegion);
        this.passScene.getLastChild().attachChild(pass_bg);
        
        pass_xingxing = new AnimatedSprite(270,50, this.mPassXXTextureRegion);
        // The pass badge scales from 1 to 1.5 in 0.1 s, and animate(500) then switches its two
        // frames every 500 ms.
        pass_xingxing.registerEntityModifier(new ParallelEntityModifier(new ScaleModifier(0.1f, 1f, 1.5f)));
        pass_xingxing.animate(500);
        this.passScene.getLastChild().attachChild(pass_xingxing);
        //再来一局;
        final Sprite pass_replay = new Sprite(90, 150, this.mPassReplayTextureRegion){
			@Override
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
         // Slides the button from y 400 up to y 300 over one second. The other buttons use the
         // same modifier with their own end heights.
         pass_replay.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1f,400f,300f)));
         this.passScene.getLastChild().attachChild(pass_replay);
         passScene.registerTouchArea(pass_replay);
        
         //下一关
         final Sprite pass_next = new Sprite(310, 80, this.mPassNextTextureRegion){
         	@Override
             public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
             	    switch(pAreaTouchEvent.getAction()) {
             	        case TouchEvent.ACTION_DOWN:
             	        	registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1.0f));
             	          break;
             	        case TouchEvent.ACTION_UP:
             	        	registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1.0f));
             	        	finish();
             	        	Intent itNext = new Intent();
             	    		itNext.setClass(ActivityGame.this, com.dorsatro.xiaolian.lv10.ActivityGame.class);
             	    		ActivityGame.this.startActivity(itNext);
             	        break;
             	    }
             	    return true;
             	}
         };
          pass_next.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1f,400f,360f)));
          this.passScene.getLastChild().attachChild(pass_next);
          passScene.registerTouchArea(pass_next);
          
          //返回主菜单;
          final Sprite pass_menu = new Sprite(530, 150, this.mPassMenuTextureRegion){
          	@Override
              public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
              	    switch(pAreaTouchEvent.getAction()) {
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
          pass_menu.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1f,400f,300f)));
          this.passScene.getLastChild().attachChild(pass_menu);
          passScene.registerTouchArea(pass_menu);
          //微博分享;
          final Sprite weibo = new Sprite(720, 200, 80, 80, this.mWBTextureRegion){
            	@Override
                public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                	    switch(pAreaTouchEvent.getAction()) {
                	        case TouchEvent.ACTION_DOWN:
                	        	registerEntityModifier(new ScaleModifier(0.1f, 1.0f, 1.2f));
                	          break;
                	        case TouchEvent.ACTION_UP:
                	        	registerEntityModifier(new ScaleModifier(0.1f, 1.2f, 1.0f));
                	        	Intent shareIt = new Intent();
                	        	shareIt.setClass(ActivityGame.this, ShareWBActivity.class);
                	        	ActivityGame.this.startActivity(shareIt);
                	        	break;
                	    }
                	    return true;
                	}
          };
        this.passScene.getLastChild().attachChild(weibo);
        passScene.registerTouchArea(weibo);
        //微信分享
        final Sprite weixin = new Sprite(720, 100, 80, 80, this.mWXTextureRegion){
           	@Override
               public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
               	    switch(pAreaTouchEvent.getAction()) {
               	        case TouchEvent.ACTION_DOWN:
               	        	registerEntityModifier(new ScaleModifier(0.1f, 1.0f, 1.2f));
               	          break;
               	        case TouchEvent.ACTION_UP:
               	        	registerEntityModifier(new ScaleModifier(0.1f, 1.2f, 1.0f));
               	        	Intent shareIt = new Intent();
               	        	shareIt.setClass(ActivityGame.this, WXEntryActivity.class);
               	        	ActivityGame.this.startActivity(shareIt);
               	        	break;
               	    }
               	    return true;
               	}
         };
       this.passScene.getLastChild().attachChild(weixin);
       passScene.registerTouchArea(weixin);
       //分数榜
       final Sprite score_bg = new Sprite(200,30, 400, 240, this.mPassScoreTextureRegion);
       score_bg.registerEntityModifier(new ScaleModifier(3f, 0.1f, 1.0f, EaseBounceInOut.getInstance()));
       this.passScene.getLastChild().attachChild(score_bg);
       // The five name lines start with placeholder text, which ScoreListXML overwrites when
       // setScoreAsyncTask gets a reply. The last argument, 30, is the most characters each text
       // can later hold.
       scoreName1 = new ChangeableText(150, 70, this.mFont, "加载中", 30);
       scoreName2 = new ChangeableText(150, 105, this.mFont, "玩家甲", 30);
       scoreName3 = new ChangeableText(150, 140, this.mFont, "玩家乙", 30);
       scoreName4 = new ChangeableText(150, 175, this.mFont, "玩家丙", 30);
       scoreName5 = new ChangeableText(150, 210, this.mFont, "玩家丁", 30);
       
       scoreText = new ChangeableText(380, 20,this.mFont,"分数", 30);
       score_bg.attachChild(scoreText);
       
       // Logged-in players see the name lines. Others get a login button instead, which is
       // registered on passScene so it receives touches even though it is a child of the board.
       if(isLogin == true){
           score_bg.attachChild(scoreName1);
           score_bg.attachChild(scoreName2);
           score_bg.attachChild(scoreName3);
           score_bg.attachChild(scoreName4);
           score_bg.attachChild(scoreName5);
       }else{
           final Sprite wb_login = new Sprite(100,100,this.mWBLoginTextureRegion){
          	 @Override
               public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                 	    switch(pAreaTouchEvent.getAction()) {
                 	        case TouchEvent.ACTION_DOWN:
                 	        	registerEntityModifier(new ScaleModifier(0.1f, 1.0f, 1.2f));
                 	          break;
                 	        case TouchEvent.ACTION_UP:
                 	        	registerEntityModifier(new ScaleModifier(0.1f, 1.2f, 1.0f));
                 	        	Intent loginIt = new Intent();
                 	        	loginIt.setClass(ActivityGame.this, WBAuthActivity.class);
                 	        	ActivityGame.this.startActivity(loginIt);
                 	        	break;
                 	    }
                 	    return true;
                 	}
           };
           score_bg.attachChild(wb_login);
           this.passScene.registerTouchArea(wb_login);
       }
       
       //游戏失败;
         Sprite failed_bg = new Sprite(centerX, centerY, this.mFailedBGTextureRegion);
         this.failedScene.getLastChild().attachChild(failed_bg);
         // clone gives this sprite its own region over the shared menu texture, so the pass
         // scene's menu button is not altered. On ACTION_UP it hides itself and finishes the
         // activity.
         final Sprite game_menu = new Sprite(500, 350, this.mPassMenuTextureRegion.clone()){
         	@Override
             public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
             	    switch(pAreaTouchEvent.getAction()) {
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
          game_menu.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1f,400f,320f)));
          this.failedScene.getLastChild().attachChild(game_menu);
          failedScene.registerTouchArea(game_menu);
          
          // Like the pass replay button it acts on ACTION_DOWN, clearing the overlay and calling
          // replay. It does not call play on the music, and it hides itself on ACTION_UP.
          final Sprite game_replay = new Sprite(130, 350, this.mPassReplayTextureRegion.clone()){
          	@Override
              public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
              	    switch(pAreaTouchEvent.getAction()) {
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
           game_replay.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1f,400f,320f)));
           this.failedScene.getLastChild().attachChild(game_replay);
           failedScene.registerTouchArea(game_replay);
         	
           // Card board that bounces in over 4 s. The two cards below are its children and are
           // registered on failedScene for touches.
           Sprite tools_bg = new Sprite(200, 50, 400,240, this.mCardBGTextureRegion);
           tools_bg.registerEntityModifier(new ParallelEntityModifier(new ScaleModifier(4f,0.1f,1f, EaseBounceInOut.getInstance())));
           this.failedScene.getLastChild().attachChild(tools_bg);
           
           // On ACTION_UP, with no stored login the level finishes and WBAuthActivity opens. With
           // a login, setCardAsyncTask asks the server to spend a "js" card, whose flag is read by
           // the next replay.
           final Sprite card_js = new Sprite(30, 50, 150,150, this.mCardJSTextureRegion.clone()){
          	 @Override
               public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
               	    switch(pAreaTouchEvent.getAction()) {
               	        case TouchEvent.ACTION_DOWN:
               	        	break;
               	        case TouchEvent.ACTION_UP:
               	        	registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1.0f));
                 	        if(isLogin == false){
                 	        	finish();
                	        	Intent loginIt = new Intent();
                	        	loginIt.setClass(ActivityGame.this, WBAuthActivity.class);
                	        	ActivityGame.this.startActivity(loginIt);
                 	        }else{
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
           
           // Same flow as the JS card, sending "xl". On success the next replay allows 12 smileys.
           final Sprite card_xl = new Sprite(230, 50, 150,150, this.mCardXLTextureRegion.clone()){
          	 @Override
               public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
               	    switch(pAreaTouchEvent.getAction()) {
               	        case TouchEvent.ACTION_DOWN:
               	        	break;
               	        case TouchEvent.ACTION_UP:
               	        	registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1.0f));
                 	        if(isLogin == false){
                 	        	finish();
                	        	Intent loginIt = new Intent();
                	        	loginIt.setClass(ActivityGame.this, WBAuthActivity.class);
                	        	ActivityGame.this.startActivity(loginIt);
                 	        }else{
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
           
           // Full-screen background sprite that receives every play touch. Its own field xiaolian
           // holds the smiley placed by the latest DOWN and shadows the activity's static xiaolian
           // array inside this anonymous class.
           final Sprite loading_bg = new Sprite(centerX, centerY, this.mBGTextureRegion){
        	   AnimatedSprite xiaolian;
        	   @Override
               public boolean onAreaTouched(final TouchEvent pAreaTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
               	    switch(pAreaTouchEvent.getAction()) {
               	        case TouchEvent.ACTION_MOVE:
               	        	// Until the round is judged, dragging moves the smiley under the finger.
               	        	if(mMainScene.getChildScene() == null)
               	        	xiaolian.setPosition(pAreaTouchEvent.getX() - xiaolian.getWidth()/2, pAreaTouchEvent.getY() - xiaolian.getHeight()/2);
               	        break;
               	        case TouchEvent.ACTION_UP:
               	        	// While smileys remain, lifting the finger only stops the current
               	        	// smiley from growing. The UP that follows the last smiley stops it too
               	        	// and judges the round, once.
               	        	if(XIAOLIANScroeNum < XLNum){
               	        	ThreadBiger.isRun = false;
               	        	}else if(mMainScene.getChildScene() == null){
               	        		ThreadBiger.isRun = false;
               	        		// A pass needs gameScale above 240. The 4000 bonus is added only
               	        		// on a pass, so 312.5 becomes 4312.5 and is shown as "4312.50分",
               	        		// because the "0.00" pattern always keeps two decimals.
               	        		if(gameScale > 240){
               	        			// Setting the pass scene as child scene also ends play, since
               	        			// the MOVE branch and this judging branch both require that no
               	        			// child scene is set.
               	        			mMainScene.setChildScene(passScene);
               	        			passSound.play();
               	        			gameScale += 4000;
               	        			
               	        			DecimalFormat myFormat = new DecimalFormat("0.00"); 
               	        			Score = myFormat.format(gameScale);
               	        			scoreText.setText(Score + "分");
               	        			
               	        			// The preferences are committed before the upload starts.
               	        			// Without a stored login the score is neither saved nor sent,
               	        			// and the board keeps showing the login button.
               	        			SharedPreferences userInfo = ActivityGame.this.getSharedPreferences("xbl_user",MODE_PRIVATE);
               	        	 		if(userInfo.getBoolean("login", false) == true){
               	        	 			userInfo.edit().putString("pass", "0").commit();
               	        	 			userInfo.edit().putString("score", Score).commit();
               	        	        	setScoreAsyncTask setScore = new setScoreAsyncTask();
               	        	        	setScore.execute();
               	        	 		}
               	        		}else{
               	        			// At or below 240 the failed overlay appears, where cards can
               	        			// be spent before the player replays.
               	        			mMainScene.setChildScene(failedScene);
               	        			failedSound.play();
               	        		}
               	        	}
               	        	
               	        	break;
               	        // Each DOWN places a new smiley while placements remain; once
               	        // XIAOLIANScroeNum reaches XLNum it does nothing.
               	        case TouchEvent.ACTION_DOWN:
               	        	if(XIAOLIANScroeNum < XLNum){
               	        		// The remaining count is shown before addXiaoLian increments
               	        		// XIAOLIANScroeNum. With XLNum 10 and no placement yet it shows 10
               	        		// - 1 - 0 = 9.
               	        		int xiaolianScroe = (XLNum -1) - XIAOLIANScroeNum;
               	            	XiaoLianNumText.setText("笑脸剩余:" + xiaolianScroe);
               	        		xiaolian = addXiaoLian(pAreaTouchEvent.getX(),pAreaTouchEvent.getY());
               	        		// isRun is set before the thread starts, so the new ThreadBiger
               	        		// sees it true. Each DOWN starts a fresh thread, and the shared
               	        		// static flag is what the UP, collision and explosion code clear.
               	        		ThreadBiger.isRun = true;
               	        	ThreadBiger xiaolianThrad = new ThreadBiger(xiaolian, mMainScene, passScene, ScaleText, game_xin, BiggerSound);
               	        	xiaolianThrad.start();
               	        	}
               	        break;
               	    }
               	    
               	    return true;
               	}
            };
            
            // Registering the sprite as a touch area is what routes touches to onAreaTouched;
            // attaching it alone only draws it.
            mMainScene.registerTouchArea(loading_bg);
            this.mMainScene.getLastChild().attachChild(loading_bg);       
            
            // One reusable 200 by 200 explosion sprite, animating all the time but hidden until a
            // star hits a growing smiley.
            boom = new AnimatedSprite(0,0,200,200,this.mBoomTextureRegion);
            boom.animate(100);
            boom.setVisible(false);
            this.mMainScene.getLastChild().attachChild(boom);
            
            this.XiaoLianNumText = new ChangeableText(50, 5, this.mFont, "笑脸剩余:" + XLNum);
            this.mMainScene.getLastChild().attachChild(XiaoLianNumText);
            
            // Fill percentage text, handed to each ThreadBiger together with game_xin and
            // BiggerSound.
            ScaleText = new ChangeableText(200, 5, this.mFont, "填充:  0  %");
            this.mMainScene.getLastChild().attachChild(ScaleText);
            
            // Scaled from 1 to 0 in 0.01 s and never attached to a scene here; it is only passed
            // to each ThreadBiger.
            game_xin = new Sprite(0, 0, 100, 100, this.mGameXinTextureRegion);
            game_xin.registerEntityModifier(new ScaleModifier(0.01f, 1.0f, 0f));
            
            //游戏实时监测
            mMainScene.registerUpdateHandler(new IUpdateHandler() {
	            @Override
	            public void reset() {}
	 
	            @Override
	            public void onUpdate(float pSecondsElapsed) {
            	// Every spawned star is tested against every live smiley. Only the newest smiley,
            	// and only while ThreadBiger.isRun is set, explodes; older ones only trigger
            	// backXX.
            	for(int j = 0; j < XINGXINGNum; j++){
            		try{
            			for(int i = 0; i < XIAOLIANNum; i++){
            				if (xiaolian[i].collidesWith(xingxing[j]))
            				{
            					// Calls backXX on the ThreadMove of the star that hit.
            					xxMoves[j].backXX();
            					//正在变大的笑脸被星星撞到则爆炸
            					if(i == XIAOLIANNum-1 && ThreadBiger.isRun){
            						playSound(boomSound);
            						ThreadBiger.isRun = false;
            						ThreadBiger.isBoom = true;
            						xiaolian[i].reset();
            						xiaolian[i].setVisible(false);
            						boom.setPosition(xiaolian[i].getX()-100, xiaolian[i].getY()-100);
            						boom.setVisible(true);
            						// Hides the explosion after 500 ms through hideBoom.
            						mHandler.postDelayed(hideBoom, 500);
            						// Parking the smiley far off screen and decrementing
            						// XIAOLIANNum frees its slot. The next addXiaoLian overwrites
            						// that slot, while XIAOLIANScroeNum still counts the lost
            						// placement.
            						xiaolian[i].setPosition(-100000,-100000);
            						XIAOLIANNum--;
            					}
            				}
            			}
            		}catch(Exception e){
            			e.printStackTrace();
            		}
            	}
            	try{
            		//笑脸之间碰撞则停止变大
            		for(int xlj = 0; xlj < XIAOLIANNum - 1; xlj++){
        				if (xiaolian[xlj].collidesWith(xiaolian[XIAOLIANNum-1]))
        				{
        					ThreadBiger.isRun = false;
        				}
        			}}catch(Exception e){
        			e.printStackTrace();
        		}
                }
            }); 
            
		return this.mMainScene;
	}

	/**
	 * Called once the scene is ready. It starts the looping music and posts the first star spawn,
	 * which reposts itself until four stars exist.
	 */
	@Override
	public void onLoadComplete() {
		playMusic(gameMusic);
		mHandler.post(xingxingAddRun);
	}
	
	/**
	 * Pauses the music and stops failedSound so neither plays while the game is hidden.
	 * onResumeGame resumes only the music.
	 */
	@Override
	public void onPauseGame() {
		super.onPauseGame();
		this.gameMusic.pause();
		failedSound.stop();
	}

	@Override
	public void onResumeGame() {
		super.onResumeGame();
		this.gameMusic.resume();
	}
	
	/**
	 * Static state outlives the activity, so it is cleared here for the next level instance. That
	 * covers the score, the smiley counters, each star thread through isMove, and each ThreadDrop
	 * in the shared drops list, which is emptied afterwards.
	 */
	@Override  
    protected void onDestroy() {  
        super.onDestroy();  
        gameScale = 0;
        for(int xlj = 0; xlj < XIAOLIANNum -1; xlj++){
        	xiaolian[xlj].setPosition(-1000, -1000);
        }
        XIAOLIANNum = 0;
        XIAOLIANScroeNum = 0;
        // the stars and the released smileys stop moving with the game
        for (int i = 0; i < XINGXINGNum; i++) {
        	xxMoves[i].isMove = false;
        }
        // isMove is cleared on every drop before clear empties the list, so each running drop is
        // told to stop before its reference is dropped.
        for (ThreadDrop drop : ThreadDrop.drops) {
        	drop.isMove = false;
        }
        ThreadDrop.drops.clear();
        XINGXINGNum = 0;
    }
	
	public void setPassScene(){
		passScene.getLastChild().attachChild(boom);
	}
	
	/**
	 * Spawns one star per run, 1000 ms apart, at index XINGXINGNum read before the increment. The
	 * repost test comes after the increment, so the runs leave XINGXINGNum at 1, 2, 3 and 4. The
	 * fourth run sees 4 > 3 and stops, so exactly four stars exist.
	 */
	private Runnable xingxingAddRun = new Runnable() {
		public void run() {
			int i = XINGXINGNum++;
			// Every star starts at (-100, -50).
			xingxing[i] = new AnimatedSprite(-100,-50, 50, 50, mXXTextureRegion.clone());
			xingxing[i].animate(500); 
			// xxMove holds the thread of the last star spawned; xxMoves keeps each star's.
			xxMove = new ThreadMove(xingxing[i],xxSpeed);
			xxMoves[i] = xxMove;
			xxMove.start();
			// The same star sprite is attached to the top layer of both the play scene and the
			// failed scene.
			mMainScene.getLastChild().attachChild(xingxing[i]);
			failedScene.getLastChild().attachChild(xingxing[i]);
			
			if(XINGXINGNum <= 3){
				mHandler.postDelayed(xingxingAddRun, 1000);
			}
		}
	};
	
	private Runnable xingxingLuAddRun = new Runnable() {
		public void run() {
			float X = gen.nextFloat() * CAMERA_WIDTH/2;
			xingxingLu = new AnimatedSprite(X, -50,mXXLTextureRegion);
			xingxingLu.registerEntityModifier(new ParallelEntityModifier(new ScaleModifier(1f, 1f, 0.5f)));
			xingxingLu.animate(500); 
			ThreadMove xxMove = new ThreadMove(xingxingLu,10);
			xxMove.start();
			mMainScene.getLastChild().attachChild(xingxingLu);
			mHandler.postDelayed(hideXingXing, 10000);
		}
	};
	
	/**
	 * hideXingXing and showXingXing repost each other every 10 s, toggling xingxingLu's
	 * visibility indefinitely once started.
	 */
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
	
	private Runnable stopBig = new Runnable() {
		public void run() {
			ThreadBiger.isRun = false;
			
		}
	};
	
	/**
	 * Takes the next slot from XIAOLIANNum and counts one placement. The sprite is 100 by 100 and
	 * centred on the touch, so a touch at (300, 200) puts its top-left corner at (250, 150). Each
	 * clone gives the sprite its own region over the shared skin texture.
	 */
	private AnimatedSprite addXiaoLian(float X, float Y) {
		int i= XIAOLIANNum ++;
		XIAOLIANScroeNum ++;
		if(i == 1){
		xiaolian[i] = new AnimatedSprite(X - 50,Y - 50, 100, 100, mXL2TextureRegion.clone());
		}else if(i==5){
			xiaolian[i] = new AnimatedSprite(X - 50,Y - 50, 100, 100, mXL3TextureRegion.clone());
		}else{
			xiaolian[i] = new AnimatedSprite(X - 50,Y - 50, 100, 100, mXLTextureRegion.clone());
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
	 * Parks slots 0 through XIAOLIANScroeNum far off screen. An exception ends the loop and is
	 * only printed.
	 */
	private void clearXiaoLian() {
		try{
			for(int xlj = 0; xlj <= XIAOLIANScroeNum; xlj++){
				xiaolian[xlj].setPosition(-100000,-100000);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Resets the round in place without rebuilding scenes. It reads and clears the card flags as
	 * onLoadEngine does, parks old smileys, zeroes both counters and gameScale, and refreshes the
	 * remaining text. The JS card here writes the static ThreadMove.speed, 5 with the card and 13
	 * without, rather than xxSpeed.
	 */
	private void replay(){
		if(StaticClass.isXLCard){
			XLNum = 12;
			StaticClass.isXLCard = false;
		}else{
			XLNum = 10;
		}
		if(StaticClass.isJSCard){
			ThreadMove.speed = 5;
			StaticClass.isJSCard = false;
		}else{
			ThreadMove.speed = 13;
		}
		// Must run before the counters are zeroed, because it uses XIAOLIANScroeNum as its loop
		// bound.
		clearXiaoLian();
		XIAOLIANNum = 0;
        XIAOLIANScroeNum = 0;
        gameScale = 0;
        XiaoLianNumText.setText("笑脸剩余:" + XLNum);
	}
	
	/**
	 * Spends one card on the server: flag "js" or "xl" is appended to the card.php query, and the
	 * stored wb_id is sent as a parameter. doInBackground runs off the main thread and stores the
	 * reply in upStr. onPostExecute runs on the main thread after it, so the toasts and activity
	 * changes happen there.
	 */
	class setCardAsyncTask extends AsyncTask<Void, Integer, Void> {
		String upStr;
		String flag;

		public setCardAsyncTask(String cardFlag) {
			flag = cardFlag;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			UpFile upfile = new UpFile();

			List<BasicNameValuePair> params2 = new ArrayList<BasicNameValuePair>();
			try {
				params2.add(new BasicNameValuePair("wb_id", StaticClass.userinfo
						.getID()));

			} catch (Exception e) {
				e.printStackTrace();
			}
			// trim strips surrounding whitespace so the endsWith tests below look at the last real
			// character of the reply.
			upStr = upfile.getResultHttp(StaticClass.Url + "card.php?" + flag,
					params2).trim();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// A reply ending in "0" sets the matching card flag, which replay or the next
			// onLoadEngine applies and clears. A reply ending in "2" finishes the level and opens
			// ActivitySet. Anything else is reported as a network failure.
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
			} else if (upStr.endsWith("2")) {
				ActivityGame.this.finish();
				Toast.makeText(ActivityGame.this, "抱歉！您的卡片已经使用完毕！",
						Toast.LENGTH_LONG).show();
				Intent setIt = new Intent();
				setIt.setClass(ActivityGame.this, ActivitySet.class);
				ActivityGame.this.startActivity(setIt);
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
	 * Uploads Score and the stored wb_id to score.php?set in the background. Then, on the main
	 * thread, it fills the five leaderboard lines from the XML reply.
	 */
	class setScoreAsyncTask extends AsyncTask<Void, Integer, Void> {
		String upStr;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {
			UpFile upfile = new UpFile();

			List<BasicNameValuePair> params2 = new ArrayList<BasicNameValuePair>();
			try {
				params2.add(new BasicNameValuePair("wb_id", StaticClass.userinfo
						.getID()));
				params2.add(new BasicNameValuePair("score", Score));
			} catch (Exception e) {
				e.printStackTrace();
			}
			upStr = upfile.getResultHttp(StaticClass.Url + "score.php?set",
					params2).trim();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Replies of four characters or fewer are not parsed, so the lines keep their
			// placeholder text. Longer replies go to ScoreListXML, which was given the five text
			// fields to fill.
			if (upStr.length() > 4) {
				try {

					ScoreListXML mycontenthandler = new ScoreListXML(
							scoreName1, scoreName2, scoreName3, scoreName4,
							scoreName5);
					SAXParserFactory factory = SAXParserFactory.newInstance();
					SAXParser parser = factory.newSAXParser();
					XMLReader xmlreader = parser.getXMLReader();
					// 不解析外部实体
					try {
						xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException e) {
						e.printStackTrace();
					}
					xmlreader.setContentHandler(mycontenthandler);
					// The reply text is fed straight through a StringReader. Parse, configuration
					// and I/O errors are only printed, leaving the lines with whatever had been
					// set by then.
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
