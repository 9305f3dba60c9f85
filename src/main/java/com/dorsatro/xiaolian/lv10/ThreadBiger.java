/*
 * Grows a sprite on its own thread every 50 ms, adding each new scale to the shared
 * ActivityGame.gameScale and showing it as a fill percentage, until the sprite's edges pass the
 * play area. resetRun then gives a last scale pop, starts a ThreadDrop to move the sprite, and
 * plays a reward when enough was added.
 */
package com.dorsatro.xiaolian.lv10;

import java.text.DecimalFormat;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;

public class ThreadBiger extends Thread
{
	public AnimatedSprite ansprite;
	/**
	 * Static and shared by every instance; run only ever sets it to false.
	 */
	public static volatile Boolean isRun = true;
	public static Boolean isBoom = false;
	public float preScale = 0;
	public float Scale = 0.7f;
	public Scene mMainScene;
	public Scene mChildScene;
	private Sprite xin;
	private Sound BiggerSound;
	private ChangeableText ScaleText;

	public ThreadBiger(AnimatedSprite asp, Scene scene, Scene chileScene, ChangeableText scaleText, Sprite x, Sound BSound)
	{
		ansprite = asp;
		mMainScene = scene;
		mChildScene = chileScene;
		ScaleText = scaleText;
		preScale = ActivityGame.gameScale;
		xin = x;
		BiggerSound = BSound;
	}

	public void run()
	{
		super.run();

		while (isRun)
		{
			ansprite.registerEntityModifier(new ScaleModifier(0.01f, 0.7f, Scale));
			Scale = Scale + 0.04f;

			ActivityGame.gameScale = ActivityGame.gameScale + Scale;

			// Percent of 420: a gameScale of 210 shows 50.00.
			float scaleNum = ((ActivityGame.gameScale / 420) * 100);
			DecimalFormat myFormat = new DecimalFormat("0.00");
			String strFloat = myFormat.format(scaleNum);
			ScaleText.setText("填充:" + strFloat + "%");

			try
			{
				sleep(50);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}


			// Edges are taken as half the scaled height around X and Y; once they pass -60..775 or
			// -60..440 the growth ends.
			if (ansprite.getX() - (ansprite.getHeightScaled()) / 2 < -60 || ansprite.getX() + (ansprite.getHeightScaled()) / 2 > 775 || ansprite.getY() - (ansprite.getHeightScaled()) / 2 < -60 || ansprite.getY() + (ansprite.getHeightScaled()) / 2 > 440)
			{
				isRun = false;
			}
		}

		if (!isRun)
		{
			resetRun();
		}

	}

	public void resetRun()
	{
		ansprite.registerEntityModifier(new ScaleModifier(0.5f, Scale, Scale + 0.3f));

		ThreadDrop threaddrop = new ThreadDrop(ansprite, mMainScene);
		threaddrop.start();

		// Passes add 0.74, 0.78 and so on, so 42 passes add about 65.5 and the 42nd is the first
		// to clear 65.
		if ((ActivityGame.gameScale - preScale) > 65)
		{
			BiggerSound.play();
			ansprite.attachChild(xin);
			xin.registerEntityModifier(new ScaleModifier(2, 1f, 0));
		}

		// isBoom discards this thread's whole addition by restoring gameScale to its value at
		// construction.
		if (isBoom)
		{
			ActivityGame.gameScale = preScale;
			float scaleNum = ((ActivityGame.gameScale / 420) * 100);
			DecimalFormat myFormat = new DecimalFormat("0.00");
			String strFloat = myFormat.format(scaleNum);
			ScaleText.setText("填充:" + strFloat + "%");
			isBoom = false;
		}
	}

	public void setPassScene()
	{
		Scene passScene = new Scene();

	}

}
