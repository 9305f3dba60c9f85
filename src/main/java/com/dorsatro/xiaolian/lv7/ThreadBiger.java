/*
 * Grows an animated sprite on its own thread and shows the growth as a fill percentage, then hands
 * the sprite to a ThreadDrop once it reaches the screen bounds. Each 50 ms pass rescales the
 * sprite, adds the growing step to the shared ActivityGame.gameScale total and writes that total,
 * out of 420, to the text. resetRun then rewards growth above 65 with a sound and an image, or
 * rolls the total back when isBoom is set.
 */
package com.dorsatro.xiaolian.lv7;

import java.text.DecimalFormat;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;

/*
 * 实现AnimatedSprite的放大、缩小
 */
public class ThreadBiger extends Thread{
	public AnimatedSprite ansprite;
	/**
	 * Static, so it is shared by every instance; the loop ends when another thread clears it or
	 * when the sprite reaches the bounds.
	 */
	public static volatile Boolean isRun=true;
	public static Boolean isBoom=false;
	public float preScale=0f;
	public float Scale=0.7f;
	public Scene mMainScene;
	public Scene mChildScene;
	private ChangeableText ScaleText;
	private Sprite xin;
	private Sound BiggerSound;
	
	public ThreadBiger(AnimatedSprite asp,Scene scene,Scene chileScene,ChangeableText scaleText,Sprite x,Sound BSound){
		ansprite=asp;
		mMainScene=scene;
		mChildScene=chileScene;
		ScaleText=scaleText;
		// Total at construction, the baseline for the reward check and the value restored on
		// isBoom.
		preScale=ActivityGame.gameScale;
		xin=x;		//需显示的图片；
		BiggerSound=BSound;
	}
	
	@Override
	public void run() {
		super.run();
		while(isRun){

			ansprite.registerEntityModifier(new ScaleModifier(0.01f, 0.7f, Scale));
			// The step grows by 0.04 each pass, so the first pass adds 0.74 to the total and the
			// second adds 0.78.
			Scale+=0.04f;
			ActivityGame.gameScale+= Scale;
			//进度显示
			float scaleNum=ActivityGame.gameScale/420f*100f;
		 	DecimalFormat myFormat=new DecimalFormat("0.00");
    	  	String strFloat=myFormat.format(scaleNum);
    	  	ScaleText.setText("填充:"+strFloat+"%");
    	  	
    	  	
			try {
				Thread.sleep(50);//50毫秒执行完一个循环 相当于20帧
			} catch (InterruptedException e) {e.printStackTrace();}
			// Stops once half the scaled height, measured from the position, passes -60 or 775 in
			// x, or -60 or 440 in y.
			if(ansprite.getX()-ansprite.getHeightScaled()/2<-60||
					ansprite.getX()+ansprite.getHeightScaled()/2>775||
					ansprite.getY()-ansprite.getHeightScaled()/2<-60||
					ansprite.getY()+ansprite.getHeightScaled()/2>440)
				isRun=false;
		}
		if(!isRun){
			resetRun();			
		}
	}
	public void resetRun(){
		ansprite.registerEntityModifier(new ScaleModifier(0.5f, Scale, Scale+0.3f));
		ThreadDrop threaddrop=new ThreadDrop(ansprite,mMainScene);
		threaddrop.start();

		// Growth of more than 65 since construction plays the sound and attaches an image that
		// shrinks to nothing over 2 seconds.
		if(ActivityGame.gameScale-preScale>65){
			BiggerSound.play();
			ansprite.attachChild(xin);
			xin.registerEntityModifier(new ScaleModifier(2f, 1f, 0f));//图片缩小消失效果
		}
		// Discards this run's growth, resets the text to the baseline and clears the flag for the
		// next run.
		if(isBoom){
			ActivityGame.gameScale=preScale;
			//进度显示
			float scaleNum=preScale/420f*100f;
		 	DecimalFormat myFormat=new DecimalFormat("0.00");
    	  	String strFloat=myFormat.format(scaleNum);
    	  	ScaleText.setText("填充:"+strFloat+"%");
			isBoom=false;
		}
	}
	
	public void setPassScene(){
		Scene passScene=new Scene();
	}
}
