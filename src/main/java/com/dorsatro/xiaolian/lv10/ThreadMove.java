/*
 * Bounces an animated sprite inside an 800 by 480 area on its own thread, moving it speed pixels
 * per axis every 50 ms until isMove is false. backXX and backXY flip a direction from outside, and
 * XXCollide flips X when the sprite nears any ActivityGame.xiaolian entry.
 */
package com.dorsatro.xiaolian.lv10;

import org.anddev.andengine.entity.sprite.AnimatedSprite;

public class ThreadMove extends Thread
{
	/**
	 * Static, so constructing any ThreadMove sets the step for every instance in this package.
	 */
	public static int speed;
	public volatile Boolean isMove = true;
	public Boolean isXBack = false;
	public Boolean isYBack = false;
	public AnimatedSprite xx;
	public float pX = 0;
	public float pY = 0;

	public ThreadMove(AnimatedSprite x, int s)
	{
		xx = x;
		speed = s;
	}

	public void run()
	{
		super.run();
		float moveX = 0;
		float moveY = 0;

		while (isMove)
		{

			// Bounds use the previous target, not the sprite's current X: with speed 5, a target
			// of 753 exceeds 750, so the next step goes back to 748.
			if (moveX > 800 - 50)
			{
				isXBack = true;
			}
			if (moveX < 0)
			{
				isXBack = false;
			}
			if (isXBack == false)
			{
				moveX = xx.getX() + speed;
			}
			if (isXBack == true)
			{
				moveX = xx.getX() - speed;
			}

			if (moveY > 480 - 50)
			{
				isYBack = true;
			}
			if (moveY < 0)
			{
				isYBack = false;
			}
			if (isYBack == false)
			{
				moveY = xx.getY() + speed;
			}
			if (isYBack == true)
			{
				moveY = xx.getY() - speed;
			}

			xx.setPosition(moveX, moveY);

			try
			{
				sleep(50);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

	}

	public void backXX()
	{
		if (isXBack)
		{
			isXBack = false;
		} else
		{
			isXBack = true;
		}
	}

	public void backXY()
	{
		if (isYBack)
		{
			isYBack = false;
		} else
		{
			isYBack = true;
		}
	}

	public void XXCollide()
	{

		float beginX1 = (xx.getX() + xx.getHeightScaled()) - 25;
		float beginY1 = (xx.getY() + xx.getHeightScaled()) - 25;

		float endX1 = xx.getX() + xx.getHeightScaled() + 25;
		float endY1 = xx.getY() + xx.getHeightScaled() + 25;

		for (int i = 0; i < ActivityGame.XIAOLIANNum; i++)
		{

			float beginX2 = ActivityGame.xiaolian[i].getX() + ActivityGame.xiaolian[i].getHeightScaled() - 50;
			float beginY2 = ActivityGame.xiaolian[i].getY() + ActivityGame.xiaolian[i].getHeightScaled() - 50;

			float endX2 = ActivityGame.xiaolian[i].getX() + ActivityGame.xiaolian[i].getHeightScaled() + 50;
			float endY2 = ActivityGame.xiaolian[i].getY() + ActivityGame.xiaolian[i].getHeightScaled() + 50;

			// Each hit toggles X once, so two hits in one call cancel out.
			if ((beginX1 > beginX2 && beginX1 < endX2)
					&& (beginY1 > beginY2 && beginY1 < endY2))
			{
				backXX();
			}

		}
	}

}
