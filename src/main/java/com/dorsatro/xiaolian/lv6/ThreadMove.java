/*
 * Moves a sprite on its own thread by speed units on both axes every 50 ms while isMove is true,
 * reversing x past 0 or 750 and y past 0 or 430. backXX and backXY flip a direction from outside
 * the loop. XXCollide flips the horizontal direction when the sprite overlaps entries of
 * ActivityGame.xiaolian.
 */
package com.dorsatro.xiaolian.lv6;

import org.anddev.andengine.entity.sprite.AnimatedSprite;

public class ThreadMove extends Thread {
	public AnimatedSprite xx;
	public volatile Boolean isMove=true;
	public Boolean isXBack=false;
	public  Boolean isYBack=false;
	public  float pX=0;
	public float pY=0;
	/**
	 * Static: each new instance overwrites it, so all instances move at the last speed given.
	 */
	public static int speed;
	public ThreadMove(AnimatedSprite x,int s){ 
		super(); 
		xx=x;
		speed=s;
	}
	
	@Override
	public void run() {
		super.run();
		float moveX=0;
		float moveY=0;
		while(isMove)
		{
			
			if(moveX>750)
			{
				isXBack=true;
			}
			
			if(moveX<0)
			{
				isXBack=false;
			}
			if(!isXBack)
			{
				moveX=xx.getX()+speed;
			}
			if(isXBack)
			{
				moveX=xx.getX()-speed;
			}
			
	
			if(moveY>430)
			{
				isYBack=true;
			}
				
			if(moveY<0)
			{
				isYBack=false;
			}
			if(!isYBack)
			{
				moveY=xx.getY()+speed;
			}
			if(isYBack)
			{
				moveY=xx.getY()-speed;
			}
			xx.setPosition(moveX, moveY);
			
			try { 
				
				this.sleep(50); 
			} catch (InterruptedException e) { 
				e.printStackTrace(); 
				} 
		}
	}
	
	public  void backXX()
	{
		if(isXBack)isXBack=false;
		else isXBack=true;
	};
	public void backXY()
	{
		if(isYBack)isYBack=false;
		else isYBack=true;
	};
public void XXCollide()
{
	
	float beginX1=xx.getX()+xx.getHeightScaled()-25; 
	float beginY1=xx.getY()+xx.getHeightScaled()-25; 
	float endX1=xx.getX()+xx.getHeightScaled()+25; 
	float endY1=xx.getY()+xx.getHeightScaled()+25; 
	float beginX2;
	float beginY2;
	float endX2;
	float endY2;
	for(int i=0;i< ActivityGame.XIAOLIANNum;i++)
	{
		
		beginX2=ActivityGame.xiaolian[i].getX()+ActivityGame.xiaolian[i].getHeightScaled()-50;
		beginY2=ActivityGame.xiaolian[i].getY()+ActivityGame.xiaolian[i].getHeightScaled()-50;
		endX2=ActivityGame.xiaolian[i].getX()+ActivityGame.xiaolian[i].getHeightScaled()+50;
		endY2=ActivityGame.xiaolian[i].getY()+ActivityGame.xiaolian[i].getHeightScaled()+50;
		// Each hit flips the x direction, so two hits in one call cancel out. E.g. a sprite at
		// (100,100) with height 40 tests the point (115,115). Another at (90,90) with height 40
		// spans 80 to 180, so it hits.
		if(
		(beginX1>beginX2)&&(beginX1<endX2)&&
		(beginY1>beginY2)&&(beginY1<endY2)
		)
		{
			backXX();
			
		}
	}
			
}
}
