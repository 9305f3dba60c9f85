/*
 * Runs one game level on AndEngine. Touching the background spawns a smiley sprite that a
 * ThreadBiger thread grows while the finger stays down; dragging moves it, and releasing stops the
 * growth. Three stars, moved by ThreadMove threads, roam the screen. A per-frame update handler
 * blows up the newest smiley if it hits a star while growing, and stops its growth once it touches
 * an older smiley. When the last allowed smiley is released, the static gameScale picks an
 * overlay: pass (score saved, uploaded and ranked) or failed (server-granted cards offered).
 * Counters live in static fields, so replay() and onDestroy() reset them.
 */
package com.dorsatro.xiaolian.lv5;

import android.content.Intent;
import android.content.SharedPreferences;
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
 * BaseGameActivity calls onLoadEngine, onLoadResources, onLoadScene and onLoadComplete in that
 * order. Each step reads fields set by the earlier ones (card flags and isLogin, then textures and
 * sounds, then scenes), so work moved between these callbacks must keep that order.
 */
public class ActivityGame extends BaseGameActivity {

	
	
	//游戏状态
	private Boolean isLogin=false;			//判断用户是否登陆
	
	
	//游戏数据
		private int XLNum=10;				//限制笑脸数
		/**
		 * Speed handed to each star's ThreadMove constructor. It is set once in onLoadEngine: 13
		 * with a pending slowdown card, otherwise 20. replay() sets the static ThreadMove.speed
		 * instead and leaves this value alone.
		 */
		private int xxSpeed=20;				//星星速度
		/**
		 * Fill value that decides the verdict: above 240 on the last release passes. In this file
		 * it is only written by the resets and the 4000 bonus. Being static, it survives the
		 * activity, which is why onDestroy and replay set it back to 0.
		 */
		public static float gameScale=0;	//填充比例
		/**
		 * Number of smileys on the field and the index the next one takes in xiaolian. The newest
		 * smiley is always at XIAOLIANNum-1. An explosion lowers it, so the exploded slot is
		 * reused by the next spawn.
		 */
		public static int XIAOLIANNum=0;	
		/**
		 * Stars spawned so far. xingxingAddRun stops at 3, and the update handler and onDestroy
		 * loop over slots 0 to XINGXINGNum-1.
		 */
		private int XINGXINGNum=0;			//星星的数量
		private AnimatedSprite[] xingxing=new AnimatedSprite[10];
		/**
		 * Twelve slots cover the largest limit, XLNum 12 with the extra-smiley card.
		 */
		public static AnimatedSprite[] xiaolian=new AnimatedSprite[12];
		/**
		 * Smileys spent this round. Unlike XIAOLIANNum it is not lowered by an explosion, so an
		 * exploded smiley still counts against XLNum.
		 */
		public int XIAOLIANScroeNum=0;		//笑脸使用个数
		/**
		 * Random source for the falling star's X position, created in onLoadEngine.
		 */
		private Random gen;

	//星星移动线程
		ThreadMove xxMove;
		/**
		 * Movers indexed like xingxing. The update handler calls backXX on the mover of the star
		 * that collided, and onDestroy stops each one. xxMove only holds the most recently started
		 * mover.
		 */
		ThreadMove[] xxMoves=new ThreadMove[10];
	
	//加载类
	public Music gameMusic;

	//窗口
	private static final int CAMERA_WIDTH = 800;
	/**
	 * Fixed 800×480 world. FillResolutionPolicy stretches it to the screen, so every sprite
	 * position below is in these units.
	 */
	private static final int CAMERA_HEIGHT = 480;
	
	//音乐 音效
	public Sound BiggerSound;
	public Sound boomSound;
	public Sound failedSound;
	public Sound passSound;
	public SharedPreferences audioOptions;
	
		
	//参数设置
	private Camera mCamera;
	
		//Scene
		protected Scene mMainScene;
		/**
		 * Overlays shown over mMainScene with setChildScene. Touch handlers check whether a child
		 * scene is set to tell that the round has ended.
		 */
		Scene passScene;
		Scene failedScene;
		
		
		//心形图片
		private Texture mGameXinTexture;
		private TextureRegion mGameXinTextureRegion;
		
		//纹理贴图
		private Texture mBGTexture;
		private TextureRegion mBGTextureRegion;
		
		//字体
		private Font mFont;
		private Texture mFontTexture;
		/**
		 * ScaleText is handed to ThreadBiger as the fill display. XiaoLianNumText shows smileys
		 * left; it is rewritten on each spawn and by replay.
		 */
		ChangeableText ScaleText;
		ChangeableText XiaoLianNumText;
		
		//填充线
		private Texture mYunTexture;
		private TextureRegion mYunTextureRegion;
		
		//笑脸
		private Texture mXLTexture;
		private TiledTextureRegion mXLTextureRegion;
		private Texture mXL2Texture;
		private TiledTextureRegion mXL2TextureRegion;
		private Texture mXL3Texture;
		private TiledTextureRegion mXL3TextureRegion;
		
		//星星
		private Texture mXXTexture;
		private TiledTextureRegion mXXTextureRegion;
		
		//黄色星星
		private Texture mXXLTexture;
		private TiledTextureRegion mXXLTextureRegion;
		/**
		 * The falling star built by xingxingLuAddRun. hideXingXing and showXingXing act on it, so
		 * it must exist before either runs.
		 */
		private AnimatedSprite xingxingLu;
		
		//粒子
		private Texture mLiziTexture;
		private TextureRegion mLiziTextureRegion;
				
	    private ParticleSystem particleSystem;

	    private CircleParticleEmitter particleEmitter;
	    
	    //爆炸
	    private Texture mBoomTexture;
	    private TiledTextureRegion mBoomTextureRegion;
	    
	    //过关场景相关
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
	    private Texture mPassScoreTexture;
	    private TextureRegion mPassScoreTextureRegion;
	    private Texture mCardBGTexture;
	    private TextureRegion mCardBGTextureRegion;
	    private Texture mCardJSTexture;
	    private TextureRegion mCardJSTextureRegion;
	    private Texture mCardXLTexture;
	    private TextureRegion mCardXLTextureRegion;
	    private Texture mWBTexture;
	    private TextureRegion mWBTextureRegion;
	    private Texture mWXTexture;
	    private TextureRegion mWXTextureRegion;
	    private Texture mWBLoginTexture;
	    private TextureRegion mWBLoginTextureRegion;
	    
	    /**
	     * Heart sprite created in onLoadScene and only handed to ThreadBiger. It starts scaled to
	     * 0 and is not attached to a scene here.
	     */
	    public Sprite game_xin;
	    
	    AnimatedSprite pass_xingxing;

	protected static final int MENU_PLAY = 100;
	protected static final int MENU_OPTIONS = 102;
	protected static final int MENU_SCORES = 101;
	protected static final int MENU_QUIT = 1;
	protected static final int MENU_ABOUT = 0;
    protected static final int MENU_HELP = 103;
	
	
	//菜单
	protected MenuScene mStaticMenuScene;

	protected TextureRegion mMenuPlayTextureRegion;
	protected TextureRegion mMenuScoresTextureRegion;
	protected TextureRegion mMenuOptionsTextureRegion;
	protected TextureRegion mMenuHelpTextureRegion;
	
	//爆炸动画
	AnimatedSprite boom;
	
	//成绩
	public  String Score;
	/**
	 * scoreText shows the final score. scoreName1 to scoreName5 are the five leaderboard rows that
	 * ScoreListXML fills after the upload.
	 */
	public ChangeableText scoreText;
	public ChangeableText scoreName1;
	public ChangeableText scoreName2;
	public ChangeableText scoreName3;
	public ChangeableText scoreName4;
	public ChangeableText scoreName5;
	//调用Handler，动画效果
		private Handler mHandler = new Handler();
		/**
		 * Spawns one star per run, off screen at (-100, -50), and starts its mover. It re-posts
		 * itself after 1 s while XINGXINGNum is at most 2. Successive runs leave the count at 1, 2
		 * and 3, so exactly three stars appear, one per second.
		 */
		private Runnable xingxingAddRun = new Runnable(){
			public void run() {
				// Read-then-increment, so this star takes the next free slot and the counter
				// already includes it for the re-post test below.
				final int xingxingIndex=XINGXINGNum++;
				// clone() gives each star its own tiled region, so their 500 ms frame animations
				// run independently.
				xingxing[xingxingIndex]=new AnimatedSprite(-100, -50, 50, 50, mXXTextureRegion.clone());
				xingxing[xingxingIndex].animate(500);
				xxMove=new ThreadMove(xingxing[xingxingIndex],xxSpeed);
				xxMoves[xingxingIndex]=xxMove;
				xxMove.start();
					// The same sprite is attached to the top layer of both the main scene and the
					// failed overlay.
					mMainScene.getLastChild().attachChild(xingxing[xingxingIndex]);
					failedScene.getLastChild().attachChild(xingxing[xingxingIndex]);
				if(XINGXINGNum<=2){
					mHandler.postDelayed(xingxingAddRun, 1000);
				}
			}
		};
		
		/**
		 * Drops a star from a random X in [0, 400) at y -50 with a mover of speed 10. It shrinks
		 * the star from scale 1 to 0.5 over 1 s, then starts the 10 s hide/show cycle.
		 */
		private Runnable xingxingLuAddRun =new Runnable(){
			public void run(){
				float X=gen.nextFloat()*400;
				xingxingLu=new AnimatedSprite(X, -50, mXXLTextureRegion);
				xingxingLu.registerEntityModifier(new ParallelEntityModifier(new ScaleModifier(1, 1, 0.5f)));
				xingxingLu.animate(500);
				ThreadMove xxMove=new ThreadMove(xingxingLu,10);
				xxMove.start();
				mMainScene.getLastChild().attachChild(xingxingLu);
				mHandler.postDelayed(hideXingXing,10000);
			}
		};
		
		/**
		 * hideXingXing and showXingXing post each other, so once started the falling star
		 * alternates 10 s hidden and 10 s shown.
		 */
		private Runnable hideXingXing=new Runnable(){

			public void run() {
				xingxingLu.setVisible(false);
				mHandler.postDelayed(showXingXing, 10000);
			}
			
		};
		
		private Runnable showXingXing=new Runnable(){

			public void run() {
				xingxingLu.setVisible(true);
				mHandler.postDelayed(hideXingXing, 10000);
			}
			
		};
		
		
		/**
		 * Stops spawning new particles; particles already alive run out on their own.
		 */
		private Runnable hideLizi=new Runnable(){

			public void run() {
				particleSystem.setParticlesSpawnEnabled(false);
			}
			
		};
		
		/**
		 * Posted 500 ms after an explosion to hide the burst again.
		 */
		private Runnable hideBoom=new Runnable(){

			public void run() {
				boom.setVisible(false);
			}
			
		};
		
		
		/**
		 * Clears ThreadBiger.isRun, the same flag that a touch release, a star hit or smiley
		 * contact clears.
		 */
		private Runnable stopBig =new Runnable(){

			public void run() {				
				ThreadBiger.isRun=false;
			}
			
		};
	
	@Override
	public Engine onLoadEngine() {
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		
		// Restores the signed-in user into StaticClass.userinfo when the login flag is stored;
		// missing keys become empty strings. isLogin later decides whether the pass overlay shows
		// the leaderboard or a login button.
		SharedPreferences userInfo=getSharedPreferences("xbl_user",MODE_PRIVATE);
		if(userInfo.getBoolean("login", false)){
			isLogin=true;
			StaticClass.userinfo.setID(userInfo.getString("wb_id", ""));
			StaticClass.userinfo.setName(userInfo.getString("wb_name", ""));
			StaticClass.userinfo.setPass(userInfo.getString("pass",""));
			StaticClass.userinfo.setScore(userInfo.getString("score", ""));
		}
		
		// Cards are one-shot. A pending extra-smiley card raises the limit to 12 and is cleared at
		// once, so the next load goes back to 10 unless another card is granted.
		if(StaticClass.isXLCard){
			XLNum=12;
			StaticClass.isXLCard=false;
		}else{
			XLNum=10;
		}
		
		// A pending slowdown card lowers this activity's star speed value from 20 to 13 and is
		// cleared the same way.
		if(StaticClass.isJSCard){
			xxSpeed=13;
			StaticClass.isJSCard=false;
		}else{
			xxSpeed=20;
		}
		gen = new Random();
		// Landscape, with music and sound enabled. The music and sound managers used in
		// onLoadResources need these two flags.
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.LANDSCAPE,
				new FillResolutionPolicy(), this.mCamera).setNeedsMusic(true).setNeedsSound(true));
	}
	
	@Override
	public void onLoadResources() {
		// Each texture is a power-of-two size large enough for its image. It must be loaded into
		// the texture manager before sprites using its region are drawn.
		this.mFontTexture= new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBGTexture = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBGTextureRegion = TextureRegionFactory.createFromAsset(this.mBGTexture, this,"game_bg.jpg", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mBGTexture);
		
		// The asset path must be set before createFromAsset. The font is 20 px, antialiased and
		// white, and both its texture and the font itself must be loaded.
		FontFactory.setAssetBasePath("font/");
		this.mFont = FontFactory.createFromAsset(this.mFontTexture, this,"ttf2.TTF", 20, true, android.graphics.Color.WHITE);
		mEngine.getTextureManager().loadTexture(this.mFontTexture);
		this.mEngine.getFontManager().loadFont(this.mFont);
		
		
		this.mYunTexture = new Texture(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mYunTextureRegion = TextureRegionFactory.createFromAsset(this.mYunTexture, this,"game_yun.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mYunTexture);
		
		this.mXLTexture = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Tiled 2×1: two frames side by side, which animate(500) swaps every 500 ms.
		this.mXLTextureRegion = TextureRegionFactory.createTiledFromAsset(this.mXLTexture, this,"xl_lr.png", 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(this.mXLTexture);
		
		this.mXL2Texture = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mXL2TextureRegion = TextureRegionFactory.createTiledFromAsset(this.mXL2Texture, this,"xl_updown2.png", 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(this.mXL2Texture);
		
		this.mXL3Texture = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mXL3TextureRegion = TextureRegionFactory.createTiledFromAsset(this.mXL3Texture, this,"xl_updown.png", 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(this.mXL3Texture);
		
		this.mXXTexture = new Texture(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mXXTextureRegion = TextureRegionFactory.createTiledFromAsset(this.mXXTexture, this,"xx_hong2.png", 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(this.mXXTexture);

		this.mLiziTexture = new Texture(32, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mLiziTextureRegion = TextureRegionFactory.createFromAsset(this.mLiziTexture, this,"game_lizi.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mLiziTexture);
		
		this.mBoomTexture = new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBoomTextureRegion = TextureRegionFactory.createTiledFromAsset(this.mBoomTexture, this,"boom.png", 0, 0,2,1);
		this.mEngine.getTextureManager().loadTexture(this.mBoomTexture);
		
		this.mPassBGTexture = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassBGTextureRegion = TextureRegionFactory.createFromAsset(this.mPassBGTexture, this,"pass_bg.jpg", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mPassBGTexture);
		
		this.mFailedBGTexture = new Texture(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mFailedBGTextureRegion = TextureRegionFactory.createFromAsset(this.mFailedBGTexture, this,"failed_bg.jpg", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mFailedBGTexture);
		
		this.mPassNextTexture = new Texture(256,128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassNextTextureRegion = TextureRegionFactory.createFromAsset(this.mPassNextTexture, this,"pass_next.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mPassNextTexture);
		
		this.mPassReplayTexture = new Texture(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassReplayTextureRegion = TextureRegionFactory.createFromAsset(this.mPassReplayTexture, this,"pass_replay.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mPassReplayTexture);
		
		this.mPassMenuTexture = new Texture(256, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassMenuTextureRegion = TextureRegionFactory.createFromAsset(this.mPassMenuTexture, this,"pass_menu.png", 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mPassMenuTexture);
		
		this.mPassXXTexture = new Texture(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPassXXTextureRegion = TextureRegionFactory.createTiledFromAsset(this.mPassXXTexture, this,"pass_xingxing.png", 0, 0,2,1);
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
		
		
		
		// Prefixes every sound and music asset name below with sound/.
		MusicFactory.setAssetBasePath("sound/");
		SoundFactory.setAssetBasePath("sound/");
		// All five sounds share one try, so a failure on one leaves it and every later one null.
		// gameMusic loops for the whole level.
		try {
			this.boomSound =SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), getApplicationContext(),"boom.mp3");
			this.gameMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), getApplicationContext(), "game_sound.MP3");
			this.gameMusic.setLooping(true);
			this.passSound=SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), getApplicationContext(),"pass_music.mp3");
			this.failedSound=SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), getApplicationContext(),"failed_music.mp3");
			this.BiggerSound=SoundFactory.createSoundFromAsset(mEngine.getSoundManager(), getApplicationContext(),"sound_bigger.mp3");		
			
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public Scene onLoadScene() {
		this.mEngine.registerUpdateHandler(new FPSLogger());
		// Centers a background image. With an 800×480 image both offsets are 0; a 1024-wide image
		// would give centerX = (800 - 1024) / 2 = -112.
		final int centerX = (CAMERA_WIDTH - this.mBGTextureRegion.getWidth()) / 2;
		final int centerY = (CAMERA_HEIGHT - this.mBGTextureRegion.getHeight()) / 2;
		
		
		// The main scene has three layers, and getLastChild() is the top one, where every game
		// sprite goes. Each overlay has a single layer.
		this.mMainScene = new Scene(3);
		passScene = new Scene(1);
		failedScene=new Scene(1);
		
		
		Sprite pass_bg = new Sprite(centerX, centerY, this.mPassBGTextureRegion);
		passScene.getLastChild().attachChild(pass_bg);

		pass_xingxing=new AnimatedSprite(270,50,this.mPassXXTextureRegion);
		// Grows from scale 1 to 1.5 in 0.1 s while its two frames keep alternating.
		pass_xingxing.registerEntityModifier(new ParallelEntityModifier(new ScaleModifier(0.1f, 1, 1.5f)));
		pass_xingxing.animate(500);
		passScene.getLastChild().attachChild(pass_xingxing);
		
		
		// Replay acts on ACTION_DOWN: it closes the overlay, resets the counters and restarts the
		// music. ACTION_UP only plays the press animation.
		Sprite pass_replay = new Sprite(90, 150, mPassReplayTextureRegion)
		{
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1f));
					mMainScene.clearChildScene();
					replay();
					gameMusic.play();
					break;
				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1f));
					break;
				}
				return true;
			}
		};
		// Slides the button from y 400 to y 300 over 1 s.
		pass_replay.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1,400, 300) ));
		passScene.getLastChild().attachChild(pass_replay);
		passScene.registerTouchArea(pass_replay);
		
		// Next level: finish() and then start the level-6 activity of the same name, so this
		// level's activity is not kept underneath.
		Sprite pass_next = new Sprite(310, 80, mPassNextTextureRegion)
		{
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1f));					
					break;
				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1f));
					finish();
					Intent itNext=new Intent();
					itNext.setClass(ActivityGame.this, com.dorsatro.xiaolian.lv6.ActivityGame.class);
					startActivity(itNext);					
					break;
				}
				return true;
			}
		};
		pass_next.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1,400, 360) ));
		passScene.getLastChild().attachChild(pass_next);
		passScene.registerTouchArea(pass_next);
		
		// Menu finishes this activity on release, returning to whatever activity is below it.
		Sprite pass_menu = new Sprite(530,150, mPassMenuTextureRegion)
		{
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1f));
					break;
				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1f));
					finish();
					break;
				}
				return true;
			}
		};
		pass_menu.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1,400, 300) ));
		passScene.getLastChild().attachChild(pass_menu);
		passScene.registerTouchArea(pass_menu);
		
		// Share buttons grow to 1.2 on press and shrink back on release, where they open the share
		// activity on top of the game.
		Sprite weibo= new Sprite(720,200,80,80,mWBTextureRegion)
		{
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1f, 1.2f));
					break;
				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1.2f, 1f));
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
		
		Sprite weixin= new Sprite(720,100,80,80,mWXTextureRegion)
		{
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1f, 1.2f));
					break;
				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1.2f, 1f));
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
		
		
		//积分榜
		Sprite score_bg = new Sprite(200,30, 400,240, mPassScoreTextureRegion);
		score_bg.registerEntityModifier(new ScaleModifier(3, 0.1f, 1f, EaseBounceInOut.getInstance()));
		passScene.getLastChild().attachChild(score_bg);
		
		// Each row allocates 30 characters. The first row reads as loading until the upload reply
		// is parsed.
		scoreName1=new ChangeableText(150,70, mFont, "加载中",30);
		scoreName2=new ChangeableText(150,105, mFont, "玩家二",30);
		scoreName3=new ChangeableText(150,140, mFont, "玩家三",30);
		scoreName4=new ChangeableText(150,175, mFont, "玩家四",30);
		scoreName5=new ChangeableText(150,210, mFont, "玩家五",30);
		scoreText=new ChangeableText(380,20, mFont, "分数",30);
		score_bg.attachChild(scoreText);
		// isLogin is fixed in onLoadEngine, so a sign-in made through the button below only shows
		// the leaderboard in a later activity instance.
		if(isLogin){
			score_bg.attachChild(scoreName1);
			score_bg.attachChild(scoreName2);
			score_bg.attachChild(scoreName3);
			score_bg.attachChild(scoreName4);
			score_bg.attachChild(scoreName5);
		}else{
			// The button is a child of score_bg but is registered on passScene directly, because a
			// scene only dispatches touches to areas registered with it.
			Sprite wb_login= new Sprite(100,100,mWBLoginTextureRegion)
			{
				@Override
				public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					switch (pAreaTouchEvent.getAction()) {
					case TouchEvent.ACTION_DOWN:
						this.registerEntityModifier(new ScaleModifier(0.1f, 1f, 1.2f));
						break;
					case TouchEvent.ACTION_UP:
						this.registerEntityModifier(new ScaleModifier(0.1f, 1.2f, 1f));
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
		
		//失败场景
		
		Sprite failed_bg = new Sprite(centerX,centerY, mFailedBGTextureRegion);
		failedScene.getLastChild().attachChild(failed_bg);
		
		
		// Cloned regions keep the failed overlay's buttons apart from the pass overlay's. A menu
		// release hides the button and finishes the activity.
		Sprite game_menu = new Sprite(500,350, mPassMenuTextureRegion.clone())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1f));
					break;
				case TouchEvent.ACTION_UP:
					setVisible(false);
					finish();
					break;
				}
				return true;
			}
		};
		game_menu.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1,400, 320) ));
		failedScene.getLastChild().attachChild(game_menu);
		failedScene.registerTouchArea(game_menu);
		
		// Like the pass replay button it resets on ACTION_DOWN, but it does not restart the music,
		// and on ACTION_UP it hides itself.
		Sprite game_replay = new Sprite(130, 350, mPassReplayTextureRegion.clone())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch(pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1f));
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
		game_replay.registerEntityModifier(new ParallelEntityModifier(new MoveYModifier(1,400, 320) ));
		failedScene.getLastChild().attachChild(game_replay);
		failedScene.registerTouchArea(game_replay);
		
		// Card panel bounces in from scale 0.1 to 1 over 4 s; the two cards are its children.
		Sprite tools_bg = new Sprite(200,50, 400,240, mCardBGTextureRegion);
		tools_bg.registerEntityModifier(new ParallelEntityModifier(new ScaleModifier(4, 0.1f, 1f, EaseBounceInOut.getInstance())));
		failedScene.getLastChild().attachChild(tools_bg);
		// Cards react only to ACTION_UP. Without a login, the activity finishes and the sign-in
		// screen opens. With one, the server is asked to spend a slowdown card (flag "js"), and a
		// granted reply sets StaticClass.isJSCard for the next replay.
		Sprite card_js = new Sprite(30,50, 150,150, mCardJSTextureRegion.clone())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1f));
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
		
		// Same flow with flag "xl", which raises the smiley limit to 12 on the next replay.
		Sprite card_xl = new Sprite(230,50, 150,150, mCardXLTextureRegion.clone())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 0.8f, 1f));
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
		
		//游戏场景
		Sprite loading_bg=new Sprite(centerX, centerY, this.mBGTextureRegion) {
			// Newest smiley spawned by a press here; ACTION_MOVE drags this one.
			AnimatedSprite xiaolian;
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					// A press spawns only while fewer than XLNum smileys are spent. The shown
					// count subtracts one more because this press spends one: with XLNum 10 and
					// none spent, it shows 9.
					if(XIAOLIANScroeNum<XLNum){
						int xiaolianScroe=XLNum-1-XIAOLIANScroeNum;
						XiaoLianNumText.setText("笑脸剩余:"+xiaolianScroe);
						xiaolian = addXiaoLian(pAreaTouchEvent.getX(), pAreaTouchEvent.getY());
						// isRun is set before the thread starts so the new ThreadBiger begins with
						// growth enabled.
						ThreadBiger.isRun=true;
						ThreadBiger xiaolianThrad=new ThreadBiger(xiaolian, mMainScene, passScene, ScaleText,game_xin,BiggerSound);
						xiaolianThrad.start();
					}
					break;
				case TouchEvent.ACTION_MOVE:
					// Dragging stops once an overlay is up. The smiley is centered on the finger
					// at its unscaled size: a 100×100 smiley touched at (400, 240) is placed at
					// (350, 190).
					if(mMainScene.getChildScene()==null){
						xiaolian.setPosition(pAreaTouchEvent.getX() - xiaolian.getWidth() / 2, pAreaTouchEvent.getY() - xiaolian.getHeight() / 2);
					}
					break;
				case TouchEvent.ACTION_UP:
					// Until the last allowed smiley is released, or while an overlay is shown, a
					// release only stops growth. With XLNum 10, the releases after presses 1 to 9
					// end here, and the tenth release reaches the verdict.
					if(XIAOLIANScroeNum<XLNum||mMainScene.getChildScene()!=null){
						ThreadBiger.isRun=false;
						break;
					}
					ThreadBiger.isRun=false;
					// Passing needs gameScale above 240. The 4000 bonus is added before
					// formatting, so 250.5 becomes 4250.5 and shows as "4250.50分".
					if(gameScale>240){
						mMainScene.setChildScene(passScene);
						passSound.play();
						gameScale+=4000;
						DecimalFormat myFormat = new DecimalFormat("0.00");
						Score=myFormat.format(gameScale);
						scoreText.setText(Score+"分");	
						// Only a stored login saves the score locally (with pass set to "0") and
						// uploads it. The two edits are committed separately.
						SharedPreferences userInfo=getSharedPreferences("xbl_user",MODE_PRIVATE);
						if(userInfo.getBoolean("login", false)){
							userInfo.edit().putString("pass","0").commit();
							userInfo.edit().putString("score", Score).commit();
							setScoreAsyncTask setScore = new setScoreAsyncTask();
							setScore.execute();
						}
					}else{
						// Otherwise the failed overlay with the card offers is shown.
						mMainScene.setChildScene(failedScene);
						failedSound.play();
					}
					
					break;
				}
				return true;
			}
		};
		// The background is the touch target for play and the first sprite on the top layer, so
		// smileys attached later draw over it.
		this.mMainScene.registerTouchArea(loading_bg);
		this.mMainScene.getLastChild().attachChild(loading_bg);
		
		// A 200×200 burst that animates at 100 ms per frame. It stays hidden until moved to an
		// explosion.
		boom=new AnimatedSprite(0,0,200,200,mBoomTextureRegion);
		boom.animate(100);
		boom.setVisible(false);
		mMainScene.getLastChild().attachChild(boom);
		
		
		XiaoLianNumText=new ChangeableText(50,5, this.mFont, "笑脸剩余:"+XLNum);
		mMainScene.getLastChild().attachChild(XiaoLianNumText);
		
		ScaleText=new ChangeableText(200, 5, this.mFont, "填充:  0  %");
		mMainScene.getLastChild().attachChild(ScaleText);
		
		// Scales from 1 to 0 in 0.01 s, so the heart starts invisible.
		game_xin=new Sprite(0,0,100,100,mGameXinTextureRegion);
		game_xin.registerEntityModifier(new ScaleModifier(0.01f, 1, 0));
		
		// Runs once per engine frame, checking stars against smileys while the mover and grower
		// threads change their positions and sizes.
		this.mMainScene.registerUpdateHandler(new IUpdateHandler() {
			public void reset() {
			}
			
			public void onUpdate(float pSecondsElapsed) {
					// For each star, any smiley touching it makes that star's mover call backXX.
					// Only the newest smiley explodes, and only while still growing: sound, growth
					// stopped, isBoom set, sprite hidden and parked far off screen, and
					// XIAOLIANNum lowered so its slot is reused. The try is per star, so an
					// exception skips only the rest of that star's checks.
					for(int j=0;j<XINGXINGNum;j++){
						try {
							for(int i=0;i<XIAOLIANNum;i++){
								if(xiaolian[i].collidesWith(xingxing[j])){
									xxMoves[j].backXX();
										if(i==XIAOLIANNum-1&&ThreadBiger.isRun){
											playSound(boomSound);
											ThreadBiger.isRun=false;
											ThreadBiger.isBoom=true;
											xiaolian[i].reset();
											xiaolian[i].setVisible(false);
											// The burst is offset by half its 200 px size, so its
											// center sits on the smiley's position point.
											boom.setPosition(xiaolian[i].getX()-100, xiaolian[i].getY()-100);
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
					try {
						// Growth also stops once the newest smiley touches any older one. With
						// zero or one smiley the loop does not run.
						for(int xlj=0;xlj<XIAOLIANNum-1;xlj++){
							if(xiaolian[xlj].collidesWith(xiaolian[XIAOLIANNum-1])){
								ThreadBiger.isRun=false;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}			
			}
		});
		
		
		return this.mMainScene;
	}

	@Override
	public void onLoadComplete() {
		// Music and the first star start only after loading, so xingxingAddRun finds the scenes
		// and textures in place.
		playMusic(gameMusic);
		mHandler.post(xingxingAddRun);
	}
	
	@Override
	public void onPauseGame(){
		// Pausing pauses the looping music and cuts off the failed jingle; resuming restarts only
		// the music.
		super.onPauseGame();
		this.gameMusic.pause();
		failedSound.stop();
	}
	
	@Override
	public void onResumeGame(){
		super.onResumeGame();
		this.gameMusic.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These statics outlive the activity, so they are reset here for the next instance. The
		// loop moves slots 0 to XIAOLIANNum-2 off screen.
		gameScale=0;
		for(int xlj=0;xlj<XIAOLIANNum-1;xlj++){
			xiaolian[xlj].setPosition(-1000, -1000);
		}
		XIAOLIANNum=0;
		XIAOLIANScroeNum=0;
		// the stars and the released smileys stop moving with the game
		for (int i = 0; i < XINGXINGNum; i++) {
			xxMoves[i].isMove = false;
		}
		for (ThreadDrop drop : ThreadDrop.drops) {
			drop.isMove = false;
		}
		// Clearing the static list drops the stopped movers, so a later game starts with none.
		ThreadDrop.drops.clear();
		XINGXINGNum=0;
		
	}
	
		public void setPassScene() {
			// Re-attaches the burst sprite to the pass overlay's layer so it can be shown over
			// that overlay.
			passScene.getLastChild().attachChild(boom);
		}
	
		/**
		 * The slot index is the old XIAOLIANNum, and both counters rise. Slot 1 uses the
		 * xl_updown2 frames, slot 5 uses xl_updown, and every other slot uses xl_lr. The 100×100
		 * sprite is offset by 50 to center it on the touch: touch (300, 200) gives (250, 150).
		 */
		private AnimatedSprite addXiaoLian(final float X, final float Y) {
			final int xlj=XIAOLIANNum++;
			XIAOLIANScroeNum++;
			if(xlj==1){
				xiaolian[xlj]=new AnimatedSprite(X-50, Y-50, 100,100, mXL2TextureRegion.clone());
			}else if (xlj==5) {
				xiaolian[xlj]=new AnimatedSprite(X-50, Y-50, 100,100, mXL3TextureRegion.clone());
			}else{
				xiaolian[xlj]=new AnimatedSprite(X-50, Y-50, 100,100, mXLTextureRegion.clone());
			}
			xiaolian[xlj].animate(500);
			this.mMainScene.getLastChild().attachChild(xiaolian[xlj]);
			return xiaolian[xlj];
		}
		
		private void playMusic(Music mMusic){
			mMusic.play();
		}
		
		private void playSound(Sound mSound){
			mSound.play();
		}
		
		/**
		 * The loop runs to XIAOLIANScroeNum inclusive. Reaching a slot never filled throws, and
		 * the catch absorbs it after every earlier slot has already been moved off screen.
		 */
		private void clearXiaoLian(){
			try {
				for(int xlj=0;xlj<=XIAOLIANScroeNum;xlj++){
					xiaolian[xlj].setPosition(-100000, -100000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Reads the card flags one-shot like onLoadEngine, but sets the static ThreadMove.speed: 5
		 * with a slowdown card, 13 without. clearXiaoLian must run before the counters are zeroed
		 * because it walks slots up to XIAOLIANScroeNum. Stars are not respawned; the three from
		 * onLoadComplete keep moving.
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
			clearXiaoLian();
			XIAOLIANNum=0;
			XIAOLIANScroeNum=0;
			gameScale=0;
			XiaoLianNumText.setText("笑脸剩余:"+XLNum);
		}
		
	/**
	 * Uploads the user id and the formatted Score on a worker thread. Then, on the UI thread, it
	 * parses the reply as XML into the five leaderboard rows.
	 */
	class setScoreAsyncTask extends AsyncTask<Void, Integer, Void> {

		String upStr;
		
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			UpFile upfile = new UpFile();
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(); 
			try {
				params.add(new BasicNameValuePair("wb_id", StaticClass.userinfo.getID()));
				params.add(new BasicNameValuePair("score", Score));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Posts to the score endpoint under StaticClass.Url and keeps the trimmed reply for
			// onPostExecute.
			upStr=upfile.getResultHttp(StaticClass.Url + "score.php?set", params);
			upStr=upStr.trim();
			return null;
		}

		protected void onProgressUpdate(Integer... values) {
			
		}

		@Override
		protected void onPostExecute(Void result) {
			// Replies of four characters or fewer leave the rows as they were.
			if(upStr.length()>4){
				try {
					ScoreListXML mycontenthandler = new ScoreListXML(scoreName1,scoreName2,scoreName3,scoreName4,scoreName5);
					SAXParserFactory factory = SAXParserFactory.newInstance();
					XMLReader xmlreader = factory.newSAXParser().getXMLReader();
					//不解析外部实体
					try {
						xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException e) {
						e.printStackTrace();
					}
					xmlreader.setContentHandler(mycontenthandler);
					// ScoreListXML receives the SAX events and writes the rows. A parse error is
					// printed and keeps any rows already written.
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
	 * Asks the server to spend one card of the kind named by flag, which is appended to the query
	 * as card.php?js or card.php?xl.
	 */
	class setCardAsyncTask extends AsyncTask<Void, Integer, Void> {

		String upStr;
		String flag;
		public setCardAsyncTask(String f){
			this.flag=f;
		}
		
		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			UpFile upfile = new UpFile();
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(); 
			try {
				params.add(new BasicNameValuePair("wb_id", StaticClass.userinfo.getID()));
			} catch (Exception e) {
				e.printStackTrace();
			}
			upStr=upfile.getResultHttp(StaticClass.Url + "card.php?"+flag, params);
			upStr=upStr.trim();
			return null;
		}

		protected void onProgressUpdate(Integer... values) {
			
		}

		@Override
		protected void onPostExecute(Void result) {
			// The reply is judged by its last character. "0" grants the card for the next replay;
			// "2" means no cards are left, so the settings activity replaces this one. Anything
			// else is reported as a network failure.
			if(upStr.endsWith("0")){
				if(flag.equals("xl")){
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
	}
}
