/*
 * Grows a sprite on its own thread in 50 ms steps while the static isRun flag is true, adds each
 * step's scale to the shared ActivityGame.gameScale and shows that total as a fill percentage on
 * the text. When the loop stops, resetRun plays a last scale-up, starts a ThreadDrop for the
 * sprite and settles the score.
 */
package com.dorsatro.xiaolian.lv5;

import java.text.DecimalFormat;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;

public class ThreadBiger extends Thread {
	public Scene mMainScene;
	public Scene mChildScene;
	public AnimatedSprite ansprite;
	private ChangeableText ScaleText;
	/**
	 * Static, so clearing it from any thread stops the loop of every running instance.
	 */
	public static volatile Boolean isRun=true;
	public static   Boolean isBoom=false;
	public float preScale=0;
	public float Scale=0.7f;
	private Sprite xin;
	private Sound BiggerSound;
	public ThreadBiger(AnimatedSprite asp,Scene scene,Scene chileScene,ChangeableText scaleText,Sprite x,Sound BSound)
	{
		ansprite=asp;
		mMainScene=scene;
		mChildScene=chileScene;
		ScaleText=scaleText;
		// Baseline taken at construction: resetRun measures the gain against it and restores it
		// when isBoom is set.
		preScale= ActivityGame.gameScale;
		xin=x;
		BiggerSound=BSound;
		
	}
	
	@Override
	public void run() {
		super.run();
		while(isRun)
		{
			// Each tick animates from 0.7 to the current Scale, then Scale grows by 0.04: the
			// first tick goes 0.7 to 0.7, the second 0.7 to 0.74.
			ansprite.registerEntityModifier(new ScaleModifier(0.01f, 0.7f,Scale)); 
			Scale+=0.04f;
						  ActivityGame.gameScale+=Scale;
			// Total as a percent of 420, e.g. a gameScale of 105 shows 25.00.
			float   scaleNum=( ActivityGame.gameScale/420)*100;   
			DecimalFormat  myFormat=new  DecimalFormat("0.00");   
			String strFloat  =myFormat.format(scaleNum); 
			ScaleText.setText("填充:"+strFloat+"%");
	
			try { 
				
				this.sleep(50); 
			} catch (InterruptedException e) { 
				e.printStackTrace(); 
				} 
			
			//检查是否碰到边界：
			  if(
					  (ansprite.getX()-ansprite.getHeightScaled()/2<-60)||
					  (ansprite.getX()+ansprite.getHeightScaled()/2>750+25) ||
					  (ansprite.getY()-ansprite.getHeightScaled()/2<-60) ||
					  (ansprite.getY()+ansprite.getHeightScaled()/2>420+20)
					  
					  )
	            {
	                 
	                // The limits are -60 to 775 on x and -60 to 440 on y, each tested against half
	                // the scaled height.
	                isRun=false; 
	            }
		}
		// The loop only ends with isRun false, so a normal finish always calls resetRun.
		if(!isRun)
			resetRun();
		
	}
	public void resetRun()
	{
		           ansprite.registerEntityModifier(new ScaleModifier(0.5f, Scale,Scale+0.3f));  
		            ThreadDrop threaddrop;
		            threaddrop=new ThreadDrop(ansprite,mMainScene);
					threaddrop.start();
					// A gain of more than 65 since construction plays the sound and attaches the
					// sprite with a 2 s shrink to zero.
					if( ActivityGame.gameScale-preScale>65)
					{
						BiggerSound.play();
						ansprite.attachChild(xin);
						xin.registerEntityModifier(new ScaleModifier(2.0f,1f,0));
					}
					
					if(isBoom)
					{
						ActivityGame.gameScale=preScale;
						float  scaleNum=( ActivityGame.gameScale/420)*100;   
						DecimalFormat  myFormat=new  DecimalFormat("0.00");   
						String strFloat  =myFormat.format(scaleNum); 
						ScaleText.setText("填充:"+strFloat+"%");
						isBoom=false;
						
					}
					
		
	}
	public void setPassScene()
	{
		Scene passScene=new Scene();
	}

}
