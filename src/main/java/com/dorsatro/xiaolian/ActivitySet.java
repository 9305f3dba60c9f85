/*
 * Builds a settings screen with two tappable text labels, a back button and a two-state music
 * toggle, all on the single layer of a 480x800 portrait scene. Each label sets the public static
 * Card to "0" or "1" and then starts IPAActivity, so the value is set before that activity is
 * created. The toggle is two sprites on the same spot: one is visible and registered as a touch
 * area at a time, and releasing it hides itself and hands visibility and touch handling to the
 * other. Resources load in onLoadResources before onLoadScene reads their regions, following
 * BaseGameActivity's call order.
 */
package com.dorsatro.xiaolian;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;

import com.dorsatro.xiaolian.mm.IPAActivity;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class ActivitySet extends BaseGameActivity {
	
	protected static final int MENU_PLAY = 100;
	protected static final int MENU_OPTIONS = 102;
	protected static final int MENU_SCORES = 101;
	protected static final int MENU_ABOUT = 0;
	protected static final int MENU_QUIT = 1;
	protected static final int MENU_HELP = 103;
	
	private static final int CAMERA_WIDTH = 480;
	private static final int CAMERA_HEIGHT = 800;
	private Camera mCamera;
	private Texture mFontTexture;
	private Texture mBGTexture;
	private Font mFont;
	private TextureRegion mBGTextureRegion;
	private Texture mMusicOffTexture;
	private TextureRegion mMusicOffTextureRegion;
	private Texture mMusicOnTexture;
	private TextureRegion mMusicOnTextureRegion;
	/**
	 * Being static, Card outlives this activity instance and is visible to any class; it starts as
	 * "0" and only the two label release handlers change it.
	 */
	public static String Card = "0";
	private Texture mBackTexture;
	private TextureRegion mBackTextureRegion;
	protected Scene mMainScene;
	Sprite musicOff= null;
	Sprite musicOn= null;
	@Override
	public Engine onLoadEngine() {
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.PORTRAIT,
				new FillResolutionPolicy(), mCamera));
	}

	@Override
	public void onLoadResources() {
		// CONFIGURE TEXT RESOURCE
		mFontTexture = new Texture(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		FontFactory.setAssetBasePath("font/");
		// The font is built at size 40 into a 512 by 256 texture, and both the texture and font
		// managers must load it before the labels can render.
		mFont = FontFactory.createFromAsset(mFontTexture, this,
				"ttf2.TTF", 40, true, Color.WHITE);
		mEngine.getTextureManager().loadTexture(mFontTexture);
		mEngine.getFontManager().loadFont(mFont);

		// CONFIGURE BACKGROUND
		mBGTexture = new Texture(512, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBGTextureRegion = TextureRegionFactory.createFromAsset(mBGTexture,
				this, "set/set_bg.jpg", 0, 0);
		mEngine.getTextureManager().loadTexture(mBGTexture);
		
		// Each button image gets its own 128 by 128 texture with the region at 0,0, so each image
		// must fit within 128 pixels per side; the sprites later draw it at 70 or 80 units square.
		mMusicOnTexture = new Texture(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mMusicOnTextureRegion = TextureRegionFactory.createFromAsset(mMusicOnTexture, this, "set/music_on.png",0,0);
		mEngine.getTextureManager().loadTexture(mMusicOnTexture);
		mMusicOffTexture = new Texture(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mMusicOffTextureRegion = TextureRegionFactory.createFromAsset(mMusicOffTexture, this, "set/music_off.png",0,0);
		mEngine.getTextureManager().loadTexture(mMusicOffTexture);
		
		mBackTexture = new Texture(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBackTextureRegion = TextureRegionFactory.createFromAsset(mBackTexture, this, "set/help_back.png",0,0);
		mEngine.getTextureManager().loadTexture(mBackTexture);
	}

	@Override
	public Scene onLoadScene() {
		mMainScene = new Scene(1);

		// Same integer centring as the help screen: a 400-wide image gives (480 - 400) / 2 = 40.
		final int Adress_X = (CAMERA_WIDTH - mBGTextureRegion.getWidth()) / 2;
		final int Adress_Y = (CAMERA_HEIGHT - mBGTextureRegion.getHeight()) / 2;
		Sprite loading_bg = new Sprite(Adress_X, Adress_Y, mBGTextureRegion);
		mMainScene.getLastChild().attachChild(loading_bg);

		// The labels sit at 340,150 and 340,280, 130 units apart, and differ only in the Card
		// value their release writes.
		ChangeableText XLBuyTxt = new ChangeableText(340, 150, mFont, "我要爆"){
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1, 1.2f));					
					break;
				case MotionEvent.ACTION_UP:
					// Press grows the label from 1 to 1.2 over 0.1 seconds and release shrinks it
					// back from 1.2 to 1.
					this.registerEntityModifier(new ScaleModifier(0.1f, 1.2f, 1));
					// Card is written before startActivity, so by the time IPAActivity is created
					// it holds "0" for this label and "1" for the second.
					Card = "0";
					Intent itXLCare = new Intent();
					itXLCare.setClass(ActivitySet.this, IPAActivity.class);
					ActivitySet.this.startActivity(itXLCare);
					break;
				case MotionEvent.ACTION_OUTSIDE:
					break;
				case MotionEvent.ACTION_MOVE:
				}
				return true;
			}
		};
		mMainScene.getLastChild().attachChild(XLBuyTxt);
		mMainScene.registerTouchArea(XLBuyTxt);
		
		final ChangeableText JSBuyTxt = new ChangeableText(340, 280, mFont, "我要爆"){
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1, 1.2f));					
					break;
				case MotionEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1.2f, 1));
					Card = "1";
					Intent itJSCare = new Intent();
					itJSCare.setClass(ActivitySet.this, IPAActivity.class);
					ActivitySet.this.startActivity(itJSCare);
					break;
				case MotionEvent.ACTION_OUTSIDE:
					break;
				case MotionEvent.ACTION_MOVE:
				}
				return true;
			}
		};
		mMainScene.getLastChild().attachChild(JSBuyTxt);
		mMainScene.registerTouchArea(JSBuyTxt);
		
		Sprite back = new Sprite(390, 50, 80, 80, mBackTextureRegion){
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1, 1.2f));					
					break;
				case MotionEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1.2f, 1));
					// Release closes the settings screen; as in every handler here, returning true
					// consumes all actions, and ACTION_MOVE falls through with no work.
					finish();
					break;
				case MotionEvent.ACTION_OUTSIDE:
					break;
				case MotionEvent.ACTION_MOVE:
				}
				return true;
			}
		};
		mMainScene.getLastChild().attachChild(back);
		mMainScene.registerTouchArea(back);
		
		// musicOn and musicOff share position 260,30 and size 70 by 70, so swapping visibility
		// looks like one button changing image.
		musicOn = new Sprite(260, 30, 70, 70, mMusicOnTextureRegion){
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1, 1.2f));					
					break;
				case MotionEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1.2f, 1));
					// Unregistering this and registering the other keeps one of the pair as a
					// touch area; dropping either call would let the hidden sprite still take
					// touches or leave the visible one unresponsive.
					mMainScene.unregisterTouchArea(this);
					// musicOff is read from the field when the touch happens, so it is already
					// assigned here even though it is created after musicOn.
					mMainScene.registerTouchArea(musicOff);
					this.setVisible(false);
					musicOff.setVisible(true);
					break;
				case MotionEvent.ACTION_OUTSIDE:
					break;
				case MotionEvent.ACTION_MOVE:
				}
				return true;
			}
		};
		mMainScene.getLastChild().attachChild(musicOn);
		mMainScene.registerTouchArea(musicOn);
		
		musicOff = new Sprite(260, 30, 70, 70, mMusicOffTextureRegion){
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The off sprite pulses to 1.1 rather than 1.2.
					this.registerEntityModifier(new ScaleModifier(0.1f, 1, 1.1f));					
					break;
				case MotionEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1.1f, 1));
					mMainScene.unregisterTouchArea(this);
					mMainScene.registerTouchArea(musicOn);
					this.setVisible(false);
					musicOn.setVisible(true);
					break;
				case MotionEvent.ACTION_OUTSIDE:
					break;
				case MotionEvent.ACTION_MOVE:
				}
				return true;
			}
		};
		// Hidden at start so the screen opens in the on state.
		musicOff.setVisible(false);
		// musicOff becomes a touch area when musicOn's release swaps them.
		mMainScene.getLastChild().attachChild(musicOff);
		
		return mMainScene;
	}

	@Override
	public void onLoadComplete() {
	}

}
