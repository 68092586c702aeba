/*
 * A MoneyPop variant that shows a heart bar filled in proportion to Global.life over
 * Global.life_max, the life count and maximum, a countdown for the free period and a per-life
 * recovery countdown. Widgets are built in the overridden init. After that, each number sprite and
 * the bar poll Global in act or draw, and several also switch sibling actors on and off, so
 * visibility follows Global.isFreehour frame by frame.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalleno.happyCrash.core.exSprite.GNumSprite;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.base.GTimer;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;

public class LifePop extends MoneyPop{
	TextureRegion jindutiaoRegion,freeRegion,xiaoshuzi;
	public GTimer lifeGTimer ;
	private GNumSprite lifeNum,                 //生命值
	                   maxLifeNum,              //最大的生命值
	                   free2Hour,               //倒计时
	                   lifeTimeNum;				//恢复倒计时
	
	private TextureActor wuxianActor,
			jiaActor; 							//无限图标+
	int proWidth = 72, startWidth = 18, index = proWidth;
	
	private TextureRegion jia1;
	
	public LifePop(boolean isAdd) {
		super(isAdd);
	}
	
	protected void init(){
		System.out.println("生命泡泡！！！！");
		lifeGTimer=new GTimer("lifeTimer");
		freeRegion=GAssetsManager.getTextureRegion("life/lifetime2.png");
		xiaoshuzi =GAssetsManager.getTextureRegion("life/lifetime3.png");
		jindutiaoRegion =GAssetsManager.getTextureRegion("life/aixinjindutiao.png");
		jia1=GAssetsManager.getTextureRegion("life/lifejia1.png");
		
		//纹理区域
		TextureRegion lifeRegion = GAssetsManager.getAtlasRegion("ui.pack", "13");

		addActor(new TextureActor(lifeRegion), 13, 15);
		
		//无限
		TextureRegion wuxianRegion = GAssetsManager.getAtlasRegion("ui.pack", "wuxian");
	    wuxianActor = new TextureActor(wuxianRegion);
		addActor(wuxianActor, 30, 44);
		
		addActor(new TextureActor(haloBgRegion), -5, -5);
		Actor jinduActor = new Actor(){		
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
				jindutiaoRegion.flip(false, true);
				// Bar width scales the life ratio to 114 px; e.g. life 3 of 5 gives 3 * 114 / 5 =
				// 68.4, truncated to 68. The max with 0 keeps a negative life from producing a
				// negative width, and the region is re-cropped each frame to that width and a
				// height of 40.
				int w = (int) Math.max(0, Global.life * 114 / (Global.life_max * 1f));
				jindutiaoRegion.setRegion(jindutiaoRegion.getRegionX(), jindutiaoRegion.getRegionY(), w, 40);
				jindutiaoRegion.flip(false, true);
				batch.draw(jindutiaoRegion, this.getX()-26.5f, this.getY()-15.5f);
			}
		};
		jinduActor.setSize(proWidth, 18.5f);
		jinduActor.setPosition(22, 97);
		
		addActor(jinduActor);
		lifeNum = new GNumSprite(xiaoshuzi, "30/30", "/:", -4, 4){
			public void act(float delta) {
				super.act(delta);
				// The count hides during the free period, where free2Hour takes its place.
				lifeNum.setVisible(!Global.isFreehour);
				lifeNum.setNum(Global.life);
			}
		};
		addActor(lifeNum, 40, 102);
		
		maxLifeNum = new GNumSprite(xiaoshuzi, "  /20", "/:", -4, 1){
			public void act(float delta) {
				super.act(delta);
				maxLifeNum.setNum("  /"+Global.life_max);
			}
		};
		maxLifeNum.setPosition(28, 102);
		addActor(maxLifeNum);
		
		free2Hour = new GNumSprite(xiaoshuzi, "0:00:00", "/:",-4,4){
			public void act(float delta) {
				super.act(delta);
				// Besides its own countdown, this sprite turns the infinity icon on and the
				// max-life text off during the free period.
				long lifeFree = Global.Free2HourTime();
				free2Hour.setVisible(Global.isFreehour);
				free2Hour.setNum(formatTime(lifeFree));
				wuxianActor.setVisible(Global.isFreehour);
				maxLifeNum.setVisible(!Global.isFreehour);
			}
		};
		
		free2Hour.setPosition(53, 102);
		addActor(free2Hour);

		lifeTimeNum = new GNumSprite(freeRegion,"00:00", ":",-3,4){
			public void act(float delta) {
				super.act(delta);
				// A result of -1 from Global.time is treated as no recovery running and hides both
				// the countdown and its plus icon; the free period hides them too.
				long time = Global.time(300000L);
				if(Global.isFreehour){
					lifeTimeNum.setVisible(false);
					jiaActor.setVisible(false);
				}else if(time!=-1) {
					lifeTimeNum.setVisible(true);
					jiaActor.setVisible(true);
					lifeTimeNum.setNum(GTimer.formatTime(time));
				}else{
					lifeTimeNum.setVisible(false);
					jiaActor.setVisible(false);
				}
			}
		};
		addActor(lifeTimeNum, 30, 124);
		
		jiaActor = new TextureActor(jia1);
		jiaActor.setPosition(55, 115);
		addActor(jiaActor);
		
		// isAdd is inherited; when it is set, a plus icon is placed at x 55.
		if(isAdd)
		{
			addActor(new TextureActor(addRegion), 55, 0);			
		}
     }
	
		/**
		 * Formats milliseconds as h:mm:ss with the hour unpadded; e.g. 3725000 ms is 3725 s, which
		 * gives hour 1, minute 2 and second 5, so 1:02:05.
		 */
		private String formatTime(long millis) {
			int temp = (int) (millis / 1000);
			int hour = temp / 3600;
			temp = temp % 3600;
			int min = temp /60;
			int sec = temp % 60;
			return hour + ":" +(min<10?"0":"")+ min +":"+(sec<10?"0" : "") + sec;
		}		
}
