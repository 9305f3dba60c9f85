/*
 * Shows a help screen: a background image centred in a 480x800 portrait camera, plus a back button
 * that closes the activity. BaseGameActivity calls onLoadEngine, onLoadResources and onLoadScene
 * in that order, so the camera exists first, textures and the font load next, and the scene reads
 * regions that are already filled. The back sprite is both attached and registered as a touch
 * area, and its onAreaTouched runs only because of that registration.
 */
package com.dorsatro.xiaolian;

import android.graphics.Color;
import android.view.MotionEvent;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.FillResolutionPolicy;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class ActivityHelp extends BaseGameActivity {
	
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
	private Texture mBackTexture;
	private TextureRegion mBackTextureRegion;
	protected Scene mMainScene;
	
	@Override
	public Engine onLoadEngine() {
		// The camera fixes the logical space at 480 by 800, every position below uses these units,
		// and FillResolutionPolicy stretches that space to the whole screen.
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
		mFont = FontFactory.createFromAsset(mFontTexture, this,
				"ttf2.TTF", 50, true, Color.WHITE);
		mEngine.getTextureManager().loadTexture(mFontTexture);
		mEngine.getFontManager().loadFont(mFont);

		// CONFIGURE BACKGROUND
		mBGTexture = new Texture(512, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The region sits at texel 0,0 of a 512 by 1024 texture, so the background image must fit
		// within those bounds.
		mBGTextureRegion = TextureRegionFactory.createFromAsset(mBGTexture,
				this, "set/help_bg.jpg", 0, 0);
		mEngine.getTextureManager().loadTexture(mBGTexture);

		mBackTexture = new Texture(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBackTextureRegion = TextureRegionFactory.createFromAsset(mBackTexture, this, "set/help_back.png",0,0);
		mEngine.getTextureManager().loadTexture(mBackTexture);
	}

	@Override
	public Scene onLoadScene() {
		mMainScene = new Scene(1);

		// Integer centring: a 400-pixel-wide image gives (480 - 400) / 2 = 40, and an image wider
		// than the camera gives a negative offset so it overflows evenly on both sides.
		final int Adress_X = (CAMERA_WIDTH - mBGTextureRegion.getWidth()) / 2;
		final int Adress_Y = (CAMERA_HEIGHT - mBGTextureRegion.getHeight()) / 2;
		Sprite loading_bg = new Sprite(Adress_X, Adress_Y, mBGTextureRegion);
		// Scene(1) has one layer, so getLastChild returns it for every attach; children attached
		// later draw on top, which keeps the back button above the background.
		mMainScene.getLastChild().attachChild(loading_bg);
		
		Sprite back = new Sprite(370, 700, 80, 80, mBackTextureRegion){
			@Override
			public boolean onAreaTouched(TouchEvent pAreaTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				switch (pAreaTouchEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1, 1.2f));					
					break;
				case MotionEvent.ACTION_UP:
					this.registerEntityModifier(new ScaleModifier(0.1f, 1, 1.2f));
					// On release the activity ends; returning true below consumes every action so
					// no other touch area receives it.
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
		return mMainScene;
	}

	@Override
	public void onLoadComplete() {
	}

}
