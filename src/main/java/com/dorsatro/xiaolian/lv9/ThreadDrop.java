/*
 * Bounces a sprite on its own thread until isMove is cleared, stepping it 2 px horizontally and 3
 * px vertically every 50 ms. Each instance adds itself to the static drops list when it is built,
 * so all of them can be found and stopped together.
 */
package com.dorsatro.xiaolian.lv9;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;

/*
 * 实现AnimatedSprite在边界内的来回移动
 */
public class ThreadDrop extends Thread{
	public volatile Boolean isMove=true;
	Boolean isXBack=false;
	Boolean isYBack=false;
	AnimatedSprite xl;
	float moveX=0;
	float moveY=0;
	public Scene mMainScene;
	
	/** Every drop thread started, so that the game can stop them when it is destroyed. */
	public static final List<ThreadDrop> drops = new CopyOnWriteArrayList<ThreadDrop>();

	public ThreadDrop(AnimatedSprite xl,Scene scene){
		this.xl=xl;
		drops.add(this);
		mMainScene=scene;
	}
	@Override
	public void run() {
		super.run();
		while(isMove){
			
			/*
			 * 上下左右的边界检测
			 * 改变xlBack,从而改变移动的方向
			 * */
			if(moveX>750-xl.getHeightScaled()/2)
				isXBack=true;
			// The right and bottom limits shrink by half the scaled height, so a bigger sprite
			// turns sooner. Because moveX and moveY start at 0 and both flags start false, the
			// first pass always moves right and down.
			if(moveX<-50+xl.getHeightScaled()/2)
				isXBack=false;
			if(!isXBack)
				moveX=xl.getX()+2;
			if(isXBack)
				moveX=xl.getX()-2;
			if(moveY>430-xl.getHeightScaled()/2)
				isYBack=true;
			if(moveY<50)
				isYBack=false;
			if(!isYBack)
				moveY=xl.getY()+3;
			if(isYBack)
				moveY=xl.getY()-3;
			
			//移动的速度
			xl.setPosition(moveX,moveY);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {e.printStackTrace();}
		}
	}
}
