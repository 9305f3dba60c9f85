/*
 * Moves a sprite diagonally on a worker thread, 2 units in x and 3 in y every 50 ms, reversing
 * each axis at its limits until isMove is cleared. Every instance adds itself to drops when built.
 */
package com.dorsatro.xiaolian;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;

public class ThreadDrop extends Thread{

	public Scene mMainScene;
	AnimatedSprite xl;
	
	/** Every drop thread started, so that the game can stop them when it is destroyed. */
	public static final List<ThreadDrop> drops = new CopyOnWriteArrayList<ThreadDrop>();

	/**
	 * Registration goes into a copy-on-write list, so other threads can iterate drops while new
	 * ones are added; this class never removes entries.
	 */
	public ThreadDrop(AnimatedSprite xl,Scene scene){
		this.xl = xl;
		drops.add(this);
		mMainScene = scene;
	}
	
	Boolean isXBack = false;
	Boolean isYBack = false;
	float moveX = 0.0f;
	float moveY = 0.0f;
	/**
	 * Volatile, so clearing it from another thread ends the loop after the current sleep.
	 */
	public volatile Boolean isMove = true;
	@Override
	public void run() {
		super.run();
		while (isMove) {
			//向量向右定义为+
			if (moveX > (750-xl.getHeightScaled()/2))isXBack = true;
			// The limits shrink as the sprite grows: at a scaled height of 100, x turns back once
			// past 700 and forward once below 0. moveX starts at 0, so the first check tests that
			// value rather than the sprite's position.
			if (moveX < (-50+xl.getHeightScaled()/2))isXBack = false;
			if (!(isXBack))moveX = xl.getX() + 2;
			if (isXBack)moveX = xl.getX() - 2;
			//向量向下定义为+
			if (moveY > (430-xl.getHeightScaled()/2))isYBack = true;
			// The lower y limit is fixed at 50, unlike the size-dependent upper limit.
			if (moveY < (50))isYBack = false;
			if (!(isYBack))moveY = xl.getY() + 3;
			if (isYBack)moveY = xl.getY() - 3;
			xl.setPosition(moveX, moveY);
			try {
				sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

}
