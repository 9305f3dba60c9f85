/*
 * Bounces a sprite on its own thread while isMove is true, moving it 2 units in x and 3 in y every
 * 50 ms and reversing each axis when the last computed position passes a bound.
 */
package com.dorsatro.xiaolian.lv6;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;

public class ThreadDrop extends Thread {
	
	public Scene mMainScene;
	public volatile Boolean isMove=true;
	Boolean isXBack=false;
	Boolean isYBack=false;
	AnimatedSprite xl;
	float moveX=0;
	float moveY=0;
	/** Every drop thread started, so that the game can stop them when it is destroyed. */
	public static final List<ThreadDrop> drops = new CopyOnWriteArrayList<ThreadDrop>();

	public ThreadDrop(AnimatedSprite xl,Scene mainScene){ 
		super(); 
		this.xl=xl;
		drops.add(this);
		
		this.mMainScene=mainScene;
	}
	
	
	@Override
	public void run() {
		super.run();
	
		while(isMove)
		{
		
			// The bounds test the previous tick's position. On the first tick both values are 0:
			// with height 200, 0 < -50+100 keeps it moving right, and 0 < 50 keeps it moving down.
			if(moveX>750-xl.getHeightScaled()/2)
			{
				isXBack=true;
			}
			
			if(moveX<-50+xl.getHeightScaled()/2)
			{
				isXBack=false;
			}
			if(!isXBack)
			{
				moveX=xl.getX()+2;
			}
			if(isXBack)
			{
				moveX=xl.getX()-2;
			}
			
	
			if(moveY>430-xl.getHeightScaled()/2)
			{
				isYBack=true;
			}
				
			if(moveY<50)
			{
				isYBack=false;
			}
			if(!isYBack)
			{
				moveY=xl.getY()+3;
			}
			if(isYBack)
			{
				moveY=xl.getY()-3;
			}
			xl.setPosition(moveX, moveY);
			
			try { 
				
				this.sleep(50); 
			} catch (InterruptedException e) { 
				e.printStackTrace(); 
				} 
		}
	}

}
