/*
 * Runs the game's portrait main menu through the engine's load lifecycle, which the base activity
 * drives as onLoadEngine, onLoadResources, onLoadScene, then onLoadComplete. onLoadEngine copies
 * saved user fields from the "xbl_user" preferences into StaticClass.userinfo and builds a 480 by
 * 800 camera and a sound-enabled engine. onLoadResources loads the font, each image into a texture
 * of its own, and the boom sound. onLoadScene places the background, a cloud and four buttons:
 * play, settings, help and Weibo, each of which swells on press and opens its activity on release.
 * onLoadComplete then schedules the boom sound two seconds later.
 */
package com.dorsatro.xiaolian;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.dorsatro.xiaolian.user.StaticClass;
import com.dorsatro.xiaolian.weibo.WBAuthActivity;

import java.io.IOException;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.menu.MenuScene;
import org.anddev.andengine.entity.sprite.Sprite;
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

/**
 *<pre>
 * 小脸对抗
 * 主Activity
 **/
public class MainActivity extends BaseGameActivity {

	/**
	 * 摄像机宽度
	 */
	private static final int CAMERA_WIDTH = 480;
	/**
	 * 摄像机高度
	 */
	private static final int CAMERA_HEIGHT = 800;
	/**
	 * 摄像机
	 */
	private Camera mCamera;

	/**
	 * 主场景
	 */
	protected Scene mMainScene;
	//MenuScene
	/**
	 * 开始游戏
	 */
	protected static final int MENU_PLAY = 100;
	/**
	 * 游戏排行榜
	 */
	protected static final int MENU_SCORES = MENU_PLAY + 1;
	/**
	 * 设置界面
	 */
	protected static final int MENU_OPTIONS = MENU_SCORES + 1;
	/**
	 * 帮助界面
	 */
	protected static final int MENU_HELP = MENU_OPTIONS + 1;
	/**
	 * 退出
	 */
	protected static final int MENU_QUIT = 1;
	/**
	 * 游戏简介
	 */
	protected static final int MENU_ABOUT = 0;
	//主菜单
	/**
	 * 主菜单场景
	 */
	protected MenuScene mStaticMenuScene;
	/**
	 * 主菜单开始游戏字体纹理
	 */
	protected TextureRegion mMenuPlayTextureRegion;
	/**
	 * 主菜单设置字体纹理
	 */
	protected TextureRegion mMenuOptionsTextureRegion;
	/**
	 * 主菜单帮助字体纹理
	 */
	protected TextureRegion mMenuHelpTextureRegion;
	/**
	 * 主菜单排行字体纹理
	 */
	protected TextureRegion mMenuScoresTextureRegion;
	
	/**
	 * Created while the activity is constructed, so it posts to the main thread's looper;
	 * onLoadComplete uses it to delay playSound.
	 */
	private Handler mHandler = new Handler();
	private String pass = "0";
	
	@Override
	public Engine onLoadEngine() {

		// The camera spans world units 0..480 by 0..800, and every sprite position in onLoadScene
		// is given in this space; FillResolutionPolicy stretches it over the whole screen without
		// keeping the aspect ratio.
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// The "xbl_user" file holds the login flag and the four user
		// fields read below, each defaulting to "" when absent.
		SharedPreferences userInfo = getSharedPreferences("xbl_user", MODE_PRIVATE); // 存在则打开它，不存在则创建它
		// A missing flag reads as false, so a first launch takes the else branch.
		boolean islogin = userInfo.getBoolean("login", false);
		
		if(islogin){
			StaticClass.userinfo.setID(userInfo.getString("wb_id","")); 
			StaticClass.userinfo.setName(userInfo.getString("wb_name", ""));
			StaticClass.userinfo.setPass(userInfo.getString("pass", ""));
			StaticClass.userinfo.setScore(userInfo.getString("score", ""));
		}else{
			// Only the pass field is reset when logged out; the other userinfo fields keep
			// whatever StaticClass already holds.
			StaticClass.userinfo.setPass("0");
		}
		// The first argument requests full screen. Sound must be enabled here because
		// onLoadResources creates boomSound through the engine's sound manager.
		return new Engine(new EngineOptions(true,
				EngineOptions.ScreenOrientation.PORTRAIT,
				new FillResolutionPolicy(), mCamera).setNeedsSound(true));
	}

	/**
	 * 摄像机字体纹理
	 */
	private Texture mFontTexture;
	/**
	 * 摄像机字体
	 */
	private Font mFont;
	/**
	 * 背景纹理
	 */
	private Texture mBGTexture;
	/**
	 * 背景纹理区域
	 */
	private TextureRegion mBGTextureRegion;
	/**
	 * 开始游戏纹理
	 */
	private Texture mPlayTexture;
	/**
	 * 开始游戏纹理区域
	 */
	private TextureRegion mPlayTextureRegion;
	/**
	 * 设置纹理
	 */
	private Texture mSetTexture;
	/**
	 * 设置纹理区域
	 */
	private TextureRegion mSetTextureRegion;
	/**
	 * 帮助纹理
	 */
	private Texture mHelpTexture;
	/**
	 * 帮助纹理区域
	 */
	private TextureRegion mHelpTextureRegion;
	/**
	 * 微博纹理
	 */
	private Texture mWBTexture;
	/**
	 * 微博纹理区域
	 */
	private TextureRegion mWBTextureRegion;
	/**
	 * 小脸Logo
	 */
	private Texture mXLTexture;
	/**
	 * 小脸Logo
	 */
	private TiledTextureRegion mXLTextureRegion;
	/**
	 * 云纹理
	 */
	private Texture mYunTexture;
	/**
	 * 云纹理区域
	 */
	private TextureRegion mYunTextureRegion;
	
	/**
	 * Each image sits at 0,0 in a texture of its own, so each texture must be at least as large as
	 * its image, and all sizes are powers of two. Every texture and the font must be handed to the
	 * engine's texture and font managers before anything drawn with them can appear.
	 */
	@Override
	public void onLoadResources() {
		
		//设置摄像机字体纹理，字体
		this.mFontTexture = new Texture(512, 256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The base path is prefixed to the asset name, so the font is read from font/ttf2.TTF at
		// 50 pixels, antialiased and white; it must be set before createFromAsset runs.
		FontFactory.setAssetBasePath("font/");
		this.mFont = FontFactory.createFromAsset(
				this.mFontTexture,this,"ttf2.TTF", 50, true,
				android.graphics.Color.WHITE);

		
		this.mEngine.getTextureManager().loadTexture(this.mFontTexture);
		this.mEngine.getFontManager().loadFont(this.mFont);
		//设置背景纹理，纹理区域
		this.mBGTexture = new Texture(512, 1024,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mBGTextureRegion = TextureRegionFactory.createFromAsset(
				this.mBGTexture, this, "main/main_bg.jpg",0,0);
		this.mEngine.getTextureManager().loadTexture(this.mBGTexture);
		//开始游戏按钮
		this.mPlayTexture = new Texture(256, 256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mPlayTextureRegion = TextureRegionFactory.createFromAsset(
				this.mPlayTexture, this, "main/main_play.png",0,0);
		this.mEngine.getTextureManager().loadTexture(this.mPlayTexture);
		//设置按钮
		this.mSetTexture = new Texture(256, 256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mSetTextureRegion = TextureRegionFactory.createFromAsset(
				this.mSetTexture, this, "main/main_set.png",0,0);
		this.mEngine.getTextureManager().loadTexture(this.mSetTexture);
		//帮助按钮
		this.mHelpTexture = new Texture(256, 256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mHelpTextureRegion = TextureRegionFactory.createFromAsset(
				this.mHelpTexture, this, "main/main_help.png",0,0);
		this.mEngine.getTextureManager().loadTexture(this.mHelpTexture);
		//微博按钮
		this.mWBTexture = new Texture(128, 128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mWBTextureRegion = TextureRegionFactory.createFromAsset(
				this.mWBTexture, this, "main/main_weibo.png",0,0);
		this.mEngine.getTextureManager().loadTexture(this.mWBTexture);
		//云纹理
		this.mYunTexture = new Texture(256, 128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.mYunTextureRegion = TextureRegionFactory.createFromAsset(
				this.mYunTexture, this, "main/main_yun.png",0,0);
		this.mEngine.getTextureManager().loadTexture(this.mYunTexture);
		//音乐
		SoundFactory.setAssetBasePath("sound/");
		// Either failure only prints the stack trace, and loading carries on without boomSound
		// being assigned.
		try {
			this.boomSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(),
					this.getApplicationContext(),"boom.mp3");
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * 爆炸音效
	 */
	public Sound boomSound;
	//播放爆炸声音
	Runnable playSound = new Runnable() {

		// Posted to mHandler by onLoadComplete, so the boom plays on the main thread.
		@Override
		public void run() {
			MainActivity.this.boomSound.play();
		}
	};

	/**
	 * Scene(1) has a single layer, returned by getLastChild, and every sprite is attached to it.
	 * Later attachments draw over earlier ones, which is why the background is attached first.
	 */
	@Override
	public Scene onLoadScene() {

		// 日志
		this.mEngine.registerUpdateHandler(new FPSLogger());
		//坐标
		int ClientPosX;
		int ClientPosY;
		//主场景
		this.mMainScene = new Scene(1);
		//加载背景
		ClientPosX = (CAMERA_WIDTH - this.mBGTextureRegion.getWidth()) / 2;
		// Centers the background with integer division. A 480 by 800 image lands at 0,0, while a
		// 512-pixel-wide one would start at (480 - 512) / 2 = -16.
		ClientPosY = (CAMERA_HEIGHT - this.mBGTextureRegion.getHeight()) / 2;
		Sprite loading_bg = new Sprite(ClientPosX, ClientPosY,this.mBGTextureRegion);
		this.mMainScene.getLastChild().attachChild(loading_bg);
		//加载开始游戏按钮
		Sprite play = new Sprite(180,600,110,100,this.mPlayTextureRegion){

			// Play sits at 180,600 and is drawn at 110 by 100, between the settings button at x 50
			// and the help button at x 330.
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				
				// ACTION_DOWN scales the sprite from 1.0 to 1.2 over 0.1 s, and ACTION_UP scales
				// it back and opens ActivityGame. Other actions such as moves fall through without
				// effect.
				switch(pAreaTouchEvent.getAction()){
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1.0f, 1.2f));break;
				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1.2f, 1.0f));
					Intent it = new Intent(MainActivity.this, ActivityGame.class);
					MainActivity.this.startActivity(it);
					break;
				}
				
				// Returning true marks the touch as handled, whatever the action was.
				return true;
			}
			
		};
		this.mMainScene.getLastChild().attachChild(play);	
		// Without this registration the scene would never call onAreaTouched for the sprite.
		this.mMainScene.registerTouchArea(play);
		//加载设置按钮
		Sprite set = new Sprite(50,600,90,80,this.mSetTextureRegion){

			// Same press and release pattern as the play button, opening ActivitySet.
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1.0f,
							1.2f));
					break;
				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1.2f,
							1.0f));
					Intent it = new Intent(MainActivity.this, ActivitySet.class);
					MainActivity.this.startActivity(it);
					break;
				}

				return true;
			}
			
		};
		this.mMainScene.getLastChild().attachChild(set);	
		this.mMainScene.registerTouchArea(set);
		
		//加载帮助按钮
		Sprite help = new Sprite(330, 600, 90, 80, this.mHelpTextureRegion) {

			// Same press and release pattern, opening ActivityHelp.
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1.0f,
							1.2f));
					break;
				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1.2f,
							1.0f));
					Intent it = new Intent(MainActivity.this, ActivityHelp.class);
					MainActivity.this.startActivity(it);
					break;
				}

				return true;
			}

		};
		this.mMainScene.getLastChild().attachChild(help);
		this.mMainScene.registerTouchArea(help);
		//加载云纹理
		Sprite yun = new Sprite(0,200,100,50,this.mYunTextureRegion);
		// The cloud is handed to a newly started ThreadYun before it is attached. It has no touch
		// area, so it ignores touches.
		ThreadYun threadyun = new ThreadYun(yun);
		threadyun.start();
		this.mMainScene.getLastChild().attachChild(yun);
		//加载微博按钮
		Sprite weibo = new Sprite(400,450,80,80,this.mWBTextureRegion){

			// The Weibo button sits at the right edge: x 400 plus its width of 80 reaches the 480
			// camera width.
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				switch (pAreaTouchEvent.getAction()) {
				case TouchEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1.0f,
							1.2f));
					break;
				case TouchEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1.2f,
							1.0f));
					// Setting the class afterwards gives the same explicit intent as the
					// two-argument constructor the other buttons use.
					Intent weiboIntent = new Intent();
					weiboIntent.setClass(MainActivity.this, WBAuthActivity.class);
					MainActivity.this.startActivity(weiboIntent);

					break;
				}

				return true;
			}
			
		};
		this.mMainScene.getLastChild().attachChild(weibo);
		this.mMainScene.registerTouchArea(weibo);
		return this.mMainScene;
	}

	@Override
	public void onLoadComplete() {
		// playSound runs 2000 ms after loading completes.
		mHandler.postDelayed(playSound, 2000);
	}
	
}
