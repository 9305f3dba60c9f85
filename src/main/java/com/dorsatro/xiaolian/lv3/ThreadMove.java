/*
 * Moves a sprite diagonally every 50 ms until isMove is cleared, turning at 0 and 750 on X and at
 * 0 and 430 on Y. backXX and backXY flip a direction from outside the loop. XXCollide flips X when
 * the sprite's reference point falls inside the box around any entry of ActivityGame.xiaolian.
 */
package com.dorsatro.xiaolian.lv3;

import org.anddev.andengine.entity.sprite.AnimatedSprite;

public class ThreadMove extends Thread
{
	public volatile Boolean isMove=true;//判断是否移动
	public Boolean isXBack=false,isYBack=false;
	public float pX=0,pY=0;//x,y坐标
	/**
	 * Static: the last ThreadMove constructed sets the step for all instances.
	 */
	public static int speed;//设置移动速度
	public AnimatedSprite xx;
	
	public ThreadMove(AnimatedSprite x,int s)
	{
		xx=x;
		speed=s;
	}
	@Override
	public void run() 
	{
		super.run();
		// Both start at zero, so the first tick keeps whatever directions are set.
		float moveX=0,moveY=0;//控制X与Y坐标		
		while(isMove)
		{
			//控制范围，是否移动超出边界
			if(moveX>750)
				isXBack=true;
			if(moveX<0)
				isXBack=false;
			//设置没超范围的移动速度与方向		
			if(isXBack==false)
				moveX=xx.getX()+speed;
			if(isXBack==true)
				moveX=xx.getX()-speed;
			//控制范围，是否移动超出边界
			if(moveY>430)
				isYBack=true;
			if(moveY<0)
				isYBack=false;
			//设置没超范围的移动速度与方向
			if(isYBack==false)
				moveY=xx.getY()+speed;
			if(isYBack==true)
				moveY=xx.getY()-speed;
			xx.setPosition(moveX, moveY);
			try 
			{
				ThreadMove.sleep(50);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}		
	}
	public void backXX()
	{
		if(isXBack)
			isXBack=false;
		else
			isXBack=true;
	}
	public void backXY()
	{
		if(isYBack)
			isYBack=false;
		else
			isYBack=true;
	}
	public void XXCollide()
	{
		//得到小猴子的坐标
		float beginX1 = xx.getX()+xx.getHeightScaled()-25 ;
		float beginY1 = xx.getY()+xx.getHeightScaled()-25 ;
		float endX1 = xx.getX()+xx.getHeightScaled()+25;
		float endY1 = xx.getY()+xx.getHeightScaled()+25;
		//遍历小连
		for(int i = 0 ;i < ActivityGame.XIAOLIANNum ; i++ )
		{
			// The box spans 50 either side of getX plus the scaled height; x 100 with height 40
			// gives 90 to 190.
			float beginX2 = ActivityGame.xiaolian[i].getX()
			+ActivityGame.xiaolian[i].getHeightScaled()-50;
			float beginY2 = ActivityGame.xiaolian[i].getY()
			+ActivityGame.xiaolian[i].getHeightScaled()-50;
			float endX2 = ActivityGame.xiaolian[i].getX()
			+ActivityGame.xiaolian[i].getHeightScaled()+50;
			float endY2 = ActivityGame.xiaolian[i].getY()
			+ActivityGame.xiaolian[i].getHeightScaled()+50;
			//判断小猴子的位置是否在小连的范围中
			if(beginX1 >beginX2 && beginX1<endX2 && beginY1>beginY2 &&beginY1<endY2)
			{
				// Each overlapping entry toggles the direction, so two overlaps in one call cancel
				// out.
				backXX();//改变移动方向
			}
		}
	}
}
