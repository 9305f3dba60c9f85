/*
 * Bounces a released sprite around the screen every 50 ms until isMove is cleared, moving it 2
 * units on X and 3 on Y per tick. Each instance adds itself to the static drops list when it is
 * built, even if it is never started.
 */
package com.dorsatro.xiaolian.lv3;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;

public class ThreadDrop extends Thread
{
	Boolean isXBack=false,isYBack=false;//判断是否反向移动
	float moveX=0,moveY=0;
	public volatile Boolean isMove=true; //判断是否移动
	AnimatedSprite xl;
	public Scene mMainScene;
		
	/** Every drop thread started, so that the game can stop them when it is destroyed. */
	public static final List<ThreadDrop> drops = new CopyOnWriteArrayList<ThreadDrop>();

	public ThreadDrop(AnimatedSprite xl,Scene scene)
	{
		this.xl=xl;
		// Added in the constructor, so the list can hold threads that never ran.
		drops.add(this);
		mMainScene=scene;
	}
	@Override
	public void run() 
	{
		super.run();		
		while(isMove)
		{
			//控制范围，是否移动超出边界
			if(moveX>750 - xl.getHeightScaled()/2)
				isXBack=true;
			// The lower X margin also moves in by half the scaled height. moveX holds the previous
			// tick's target, so each turn lands one tick late.
			if(moveX<-50+xl.getHeightScaled()/2)
				isXBack=false;
			//设置没超范围的移动速度与方向		
			if(isXBack==false)
				moveX=xl.getX()+2;
			if(isXBack==true)
				moveX=xl.getX()-2;
			//控制范围，是否移动超出边界
			if(moveY>430 - xl.getHeightScaled()/2)
				isYBack=true;
			if(moveY<50)
				isYBack=false;
			//设置没超范围的移动速度与方向
			if(isYBack==false)
				moveY=xl.getY()+3;
			if(isYBack==true)
				moveY=xl.getY()-3;
			xl.setPosition(moveX, moveY);
			try 
			{
				ThreadDrop.sleep(50);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}	
	}
}
