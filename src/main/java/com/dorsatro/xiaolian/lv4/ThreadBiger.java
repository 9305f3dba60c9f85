/*
 * Grows a sprite step by step on its own thread, adding each step to the shared total in
 * ActivityGame.gameScale and showing that total as a fill percentage. The loop stops once the
 * sprite's half height reaches past the screen margins, or when isRun is cleared elsewhere.
 * resetRun then swells the sprite once more and starts a ThreadDrop that bounces it. If isBoom is
 * set by then, resetRun restores the total captured at construction.
 */
package com.dorsatro.xiaolian.lv4;

import java.text.DecimalFormat;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;

public class ThreadBiger extends Thread 
{
	/**
	 * Static, so clearing it ends the loop of every running instance at once.
	 */
	public static volatile Boolean isRun=true;//判断是否继续膨胀
	public static Boolean isBoom=false;//判断是否爆破
	public float preScale = 0,Scale = 0.7f;	
	public AnimatedSprite ansprite;
	public Scene mMainScene,mChildScene;
	private ChangeableText ScaleText;
	private Sprite xin;
    private Sound BiggerSound;
	public ThreadBiger(AnimatedSprite asp,Scene scene,
			Scene chileScene,ChangeableText scaleText,Sprite x,Sound BSound)
	{
		ansprite=asp;
		mMainScene= scene;
		mChildScene=chileScene;
		ScaleText = scaleText;
		// Baseline for both the sound threshold and the isBoom rollback in resetRun.
		preScale = ActivityGame.gameScale;
		xin = x;
		BiggerSound = BSound;
	}
	@Override
	public void run() 
	{
		super.run();		
		while(isRun)
		{
			ansprite.registerEntityModifier(new ScaleModifier(0.01f, 0.7f, Scale));//设置每次膨胀的幅度
			// Scale starts at 0.7, so the first step adds 0.74 to the total, the next 0.78, and so
			// on.
			Scale += 0.04f;//取每次膨胀的幅度增量值
			ActivityGame.gameScale += Scale;//累加总的填充比值	
			//设置并显示填充百分比率
			float scaleNum = ActivityGame.gameScale / 420f * 100;
			//创建一个数值格式化对象
			DecimalFormat myFormat = new DecimalFormat("0.00");
			//使用格式化对象转换数据
			String strFloat = myFormat.format(scaleNum);
			// The total over 420 as a percent: a total of 210 shows 50.00.
			ScaleText.setText("填充:"+ strFloat +"%");
			try 
			{
				ThreadBiger.sleep(50);
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}		
			//超出边界则停止膨胀
			if(ansprite.getX() - ansprite.getHeightScaled()/2 < -60
					|| ansprite.getX() + ansprite.getHeightScaled()/2 > 775
					|| ansprite.getY() - ansprite.getHeightScaled()/2 < -60
					|| ansprite.getY() +  ansprite.getHeightScaled()/2 > 440 )
			{
				isRun = false;
			}
		}	
		if(!isRun) 
		{ 
			resetRun();//暂停膨胀时调用	
		}  
	}
	//停止膨胀时调用
	public void resetRun()
	{
       ansprite.registerEntityModifier(new ScaleModifier(0.5f, Scale, Scale+0.3f));
	   ThreadDrop threaddrop=new ThreadDrop(ansprite,mMainScene);
	   threaddrop.start();
	   // The growth sums 0.74, 0.78 and so on; 42 steps give about 65.5, the first sum over 65.
	   if(ActivityGame.gameScale - preScale > 65)
	   {
		   BiggerSound.play();
		   ansprite.attachChild(xin);
			xin.registerEntityModifier(new ScaleModifier(2f, 1f, 0f));//缩小xin图片直至消失	
	   }
	   if(isBoom)
	   {		  
			ActivityGame.gameScale = preScale ;//恢复总的填充比值	
			//设置并显示填充百分比率
			float scaleNum = preScale / 420f * 100;
			//创建一个数值格式化对象
			DecimalFormat myFormat = new DecimalFormat("0.00");
			//使用格式化对象转换数据
			String strFloat = myFormat.format(scaleNum);
			ScaleText.setText("填充:"+ strFloat +"%");
			isBoom = false;//重置爆破判断		
	   }
	}
	public void setPassScene()
	{
		Scene passScene=new Scene(); 
	}
 
}
