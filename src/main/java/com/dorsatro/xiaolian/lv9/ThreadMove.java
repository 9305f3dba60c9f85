/*
 * Moves a sprite on its own thread until isMove is cleared, stepping both coordinates by the
 * static speed every 50 ms. Each axis turns back past 0 and past 750 horizontally or 430
 * vertically. backXX, backXY and XXCollide let other code flip the direction. XXCollide tests this
 * sprite's box against each of the first XIAOLIANNum smileys in ActivityGame.xiaolian.
 */
package com.dorsatro.xiaolian.lv9;

import org.anddev.andengine.entity.sprite.AnimatedSprite;

/*
 * 实现AnimatedSprite的线程移动控制
 */
public class ThreadMove  extends Thread{
	/**
	 * Because this is static, building any ThreadMove sets the speed that every ThreadMove uses.
	 */
	public static int speed;
	public volatile Boolean isMove=true;
	public Boolean isXBack=false;
	public Boolean isYBack=false;
	public float pX=0;
	public float pY=0;
	public AnimatedSprite xx;
	
	public ThreadMove(AnimatedSprite x,int s){
		xx=x;
		speed=s;
	}

	@Override
	public void run() {
		super.run();
		float moveX=0;
		float moveY=0;
		while(isMove){
			
			/*
			 * 上下左右的边界检测
			 * 改变xxBack,从而改变移动的方向
			 * */
			if(moveX>750)
				isXBack=true;
			if(moveX<0)
				isXBack=false;
			if(!isXBack)
				moveX=xx.getX()+speed;
			if(isXBack)
				moveX=xx.getX()-speed;
			if(moveY>430)
				isYBack=true;
			if(moveY<0)
				isYBack=false;
			if(!isYBack)
				moveY=xx.getY()+speed;
			if(isYBack)
				moveY=xx.getY()-speed;
			
			//移动的速度
			xx.setPosition(moveX,moveY);
			try {
				sleep(50);
			} catch (InterruptedException e) {e.printStackTrace();}
		}
	}
	
	public void backXX(){
		if(isXBack){
			isXBack=false;
		}
		else{
			isXBack=true;
		}
	}
	
	public void backXY(){
		if(isYBack)
			isYBack=false;
		else
			isYBack=true;
	}
	
	public void XXCollide(){
		
		float beginX1,beginY1,endX1,endY1;
		// Each box edge is the position plus the scaled height, ±25 here and ±50 for each smiley.
		// For example, at x 200 with height 100, this box spans 275..325. Only this box's starting
		// corner is tested inside the other box.
		beginX1 = xx.getX()+xx.getHeightScaled()-25;
		beginY1 = xx.getY()+xx.getHeightScaled()-25;
		endX1 = xx.getX()+xx.getHeightScaled()+25;
		endY1 = xx.getY()+xx.getHeightScaled()+25;
		
		// Each overlap toggles the horizontal direction, so an even number of hits leaves it
		// unchanged.
		for (int i = 0; i < ActivityGame.XIAOLIANNum; i++) {
			float beginX2,beginY2,endX2,endY2;
			beginX2 = ActivityGame.xiaolian[i].getX()+ActivityGame.xiaolian[i].getHeightScaled()-50;
			beginY2 = ActivityGame.xiaolian[i].getY()+ActivityGame.xiaolian[i].getHeightScaled()-50;
			endX2 = ActivityGame.xiaolian[i].getX()+ActivityGame.xiaolian[i].getHeightScaled()+50;
			endY2 = ActivityGame.xiaolian[i].getY()+ActivityGame.xiaolian[i].getHeightScaled()+50;
			
			//如果与其他气球碰撞，则翻转移动方向
			if((beginX1>beginX2 && beginX1<endX2)&&
					(beginY1>beginY2 && beginY1<endY2)){
				backXX();
			}
		}
	}
}
