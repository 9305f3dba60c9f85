/*
 * Moves a sprite diagonally on its own thread, 2 pixels in X and 3 in Y every 50 ms, until isMove
 * is false. Each axis reverses at bounds that shrink with half the sprite's scaled height, and
 * each instance registers itself in drops.
 */
package com.dorsatro.xiaolian.lv2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;

public class ThreadDrop extends Thread
{
	AnimatedSprite xl;
	Boolean isXBack = false;
	Boolean isYBack = false;
	/**
	 * Last targets, compared before each step.
	 */
	float moveX = 0;
	float moveY = 0;
	public volatile Boolean isMove = true;
	public Scene mMainScene;
	/** Every drop thread started, so that the game can stop them when it is destroyed. */
	public static final List<ThreadDrop> drops = new CopyOnWriteArrayList<ThreadDrop>();

	public ThreadDrop(AnimatedSprite xl,Scene scene)
	{
		this.xl = xl;
		drops.add(this);
		this.mMainScene = scene;
	}

	public void run()
	{
		super.run();

		while (isMove)
		{
			
			// With a scaled height of 100, X reverses once the last target exceeds 700 and turns
			// forward again below 0.
			if (moveX > 750 - xl.getHeightScaled() / 2)
			{
				isXBack = true;
			}
			if (moveX < -50 + xl.getHeightScaled() / 2)
			{
				isXBack = false;
			}
			if (isXBack == false)
			{
				moveX = xl.getX() + 2;
			}
			if (isXBack == true)
			{
				moveX = xl.getX() - 2;
			}

			if (moveY > 430 - xl.getHeightScaled() / 2)
			{
				isYBack = true;
			}
			if (moveY < 50)
			{
				isYBack = false;
			}
			if (isYBack == false)
			{
				moveY = xl.getY() + 3;
			}
			if (isYBack == true)
			{
				moveY = xl.getY() - 3;
			}

			xl.setPosition(moveX, moveY);

			try
			{
				sleep(50);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

	}
}
