/*
 * Grows the face sprite on a worker thread while the shared isRun flag holds, then hands the
 * sprite to a ThreadDrop. Each 50 ms step sets the sprite's scale, raises Scale by 0.04, adds it
 * to ActivityGame.gameScale and shows that total as a percentage of 420. Once the sprite crosses
 * the field bounds, the loop ends and resetRun enlarges the sprite once more. resetRun also
 * rewards growth above 65 with a sound and the heart sprite, and undoes the gain if isBoom was
 * set.
 */
package com.dorsatro.xiaolian;

import java.text.DecimalFormat;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;

public class ThreadBiger extends Thread{

	/**
	 * Static, so every instance shares it. The loop leaves it false, so it must be set true again
	 * before another thread can grow the sprite.
	 */
	public static volatile Boolean isRun = true;
	public static Boolean isBoom = false;
	public AnimatedSprite ansprite;
	public Scene mMainScene;
	public Scene mChildScene;
	private ChangeableText ScaleText;
	public float preScale = 0.0f;
	public float Scale = 0.7f;
	private Sprite xin;
	private Sound BiggerSound;
	
	public ThreadBiger(AnimatedSprite asp,Scene scene,Scene chileScene,ChangeableText scaleText,Sprite x,Sound BSound){
		ansprite = asp;
		mMainScene = scene;
		mChildScene = chileScene;
		ScaleText = scaleText;
		preScale = ActivityGame.gameScale;
		xin = x;
		this.BiggerSound = BSound;
	}
	
	@Override
	public void run() {
		super.run();
		

			while (isRun) {
				//Dy:-60/Dx:-60/Width:775/Height:440.y向量向下。
				ansprite.registerEntityModifier(new ScaleModifier(0.01f, 0.7f,Scale));
				// The modifier above snaps the scale from 0.7 to the current Scale before this
				// increase, so the first step uses 0.7 and the second uses 0.74.
				Scale += 0.04f;
				ActivityGame.gameScale += Scale;
				DecimalFormat myFormat;
				// Example: a gameScale of 210 gives 210 / 420 * 100 = 50, shown as 填充:50.00%.
				float scaleNum = ActivityGame.gameScale/420.0f*100.0f;
				myFormat = new DecimalFormat("0.00");
				String strFloat = myFormat.format(scaleNum);
				ScaleText.setText("填充:" + strFloat + "%");
				try {
					sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				//判断碰撞,小脸先判断左下角碰撞
				// Stops growing once the half-height around the sprite position crosses the field
				// bounds -60..775 horizontally or -60..440 vertically; the height is used for both
				// axes.
				if (ansprite.getX() - ansprite.getHeightScaled() / 2 < -60.0f
						||ansprite.getX() + ansprite.getHeightScaled() / 2 > 775.0f
						||ansprite.getY() - ansprite.getHeightScaled() / 2 < -60.0f
						||ansprite.getY() + ansprite.getHeightScaled() / 2 > 440.0f
						) {
					isRun = false;
				}


			}
			if(isRun == false )resetRun();
	}
	
	public void resetRun(){
		ansprite.registerEntityModifier(new ScaleModifier(0.5f, Scale,Scale+0.3f));
		ThreadDrop threaddrop = new ThreadDrop(ansprite,mMainScene);
		threaddrop.start();
		// Example: preScale 100 and gameScale 170 give a gain of 70. That is enough to play
		// BiggerSound and attach the heart, which then shrinks from scale 1 to 0 over 2 s.
		if(ActivityGame.gameScale-preScale > 65){
			this.BiggerSound.play();
			ansprite.attachChild(xin);
			xin.registerEntityModifier(new ScaleModifier(2.0f, 1.0f, 0.0f));
		}
		// When isBoom is set, gameScale goes back to its value when this thread was built, and the
		// flag is cleared for the next round.
		if(isBoom){
			ActivityGame.gameScale = preScale;
			float scaleNum = preScale/420.0f*100.0f;
			DecimalFormat myFormat = new DecimalFormat("0.00");
			String strFloat = myFormat.format(scaleNum);
			ScaleText.setText("填充:" + strFloat + "%");
			isBoom = false;
		}
	}
	public void setPassScene(){
		Scene passScene = new Scene();
	}

}
