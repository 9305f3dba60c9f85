/*
 * Drifts a sprite right one pixel every 50 ms at y 100, wrapping it to x -100 once the previous
 * target passes 480.
 */
package com.dorsatro.xiaolian;

import org.anddev.andengine.entity.sprite.Sprite;

public class ThreadYun extends Thread
{
	public Sprite yun;

	public ThreadYun(Sprite y)
	{
		yun = y;
	}

	public Boolean isMove = true;
	
	public void run()
	{
		float moveX = 0;
		while (isMove)
		{
			

			if (moveX > 480)
			{
				yun.setPosition(-100, 100);
			}
			moveX = yun.getX() + 1;
			yun.setPosition(moveX, 100);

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
