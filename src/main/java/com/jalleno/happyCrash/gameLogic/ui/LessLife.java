/*
 * Builds and runs a single full-screen panel, reached through getInstance, that shows the player's
 * lives, a countdown to full lives, a remind toggle and buttons to invite friends, ask for help or
 * buy lives. Every widget is built once in init. After that, overridden act methods poll Global
 * each frame and switch pieces on and off, so the panel needs no explicit refresh. show slides the
 * inner panel in from below and enlarges the life and money pops, while closeLesslife shrinks
 * them, slides the panel away and detaches the group. Util's show, hide and exit runnables connect
 * the panel to the screen beneath it.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalleno.happyCrash.core.animation.GAnimationManager;
import com.jalleno.happyCrash.core.animation.GSimpleAnimation;
import com.jalleno.happyCrash.core.exSprite.GNumSprite;
import com.jalleno.happyCrash.core.exSprite.particle.GParticleSystem;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GMessage;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.DialogButton;
import com.jalleno.happyCrash.gameLogic.base.ShapeActor;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.base.TextureButton;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;
import com.jalleno.happyCrash.gameLogic.net.RankingData;

public class LessLife extends Group{
	/**
	 * Lazily created single instance; see getInstance.
	 */
	private static LessLife lessLife;
	/**
	 * 提示时间组--邀请好友组--寻求帮助组
	 */
	private Group lessGroup,inviteBtGroup = new Group(),forHelpBtGroup=new Group(),buyBtGroup=new Group(),daojiShiGroup;
	private String buttonNormal = "button.mp3";
	private TextureActor tongzhiActor;
	private Actor smallBox;

	private Group cryGroup;
	private TextureActor cryActor,lifeBGActor,noLifeActor,moreActor;
	private GSimpleAnimation smile;
	/**
	 * Set only by a successful purchase; it decides whether closeLesslife sends the panel up or
	 * down, and is cleared when the close animation ends.
	 */
	private boolean isBuySuccess = false;
	public ShapeActor shapeActor;
	private GNumSprite maxLifeNum,time;
	private LifePop lifeGroup;
	private MoneyPop moneyGroup;
	private GParticleSystem cryEffect;
	private DialogButton dLifeButton;

	public MoneyPop getMoneyPop(){
		return moneyGroup;
	}

	/**
	 * Static, so the choice outlives the panel instance; both toggle callbacks write it, and init
	 * reads it once to set the toggle's starting state.
	 */
	public static boolean isRemind = true;//体力为满时是否提醒

	private Actor exitActor;
	private TextureRegion lifeBG=GAssetsManager.getTextureRegion("xinxiban.png"),	//背景
			buttonLongBG=GAssetsManager.getAtlasRegion("ui.pack", "09"),
			exitRegion = GAssetsManager.getAtlasRegion("ui.pack", "29"),			//退出
			moreLifeRegion = GAssetsManager.getAtlasRegion("ui.pack", "huodeshengming1"),//生命加号
			addFriendRegion = GAssetsManager.getAtlasRegion("ui.pack", "jiahaoyou"),//加号
			zibuyLife = GAssetsManager.getTextureRegion("life/goumaishengming.png"),
			qiuXin = GAssetsManager.getAtlasRegion("ui.pack", "qiuxin"),//求心背景	
			helpFriend = GAssetsManager.getAtlasRegion("ui.pack", "qiuzhu"),//求助背景
			noLife = GAssetsManager.getAtlasRegion("ui.pack", "shengming1"),
			cry = GAssetsManager.getAtlasRegion("ui.pack", "shengming2"),
			slideButton = GAssetsManager.getAtlasRegion("ui.pack", "shengming7"),
			offOrOn = GAssetsManager.getAtlasRegion("ui.pack", "shengming8"),
			inviteFriend = GAssetsManager.getAtlasRegion("ui.pack", "yaoqing"),
			ziNoticeRegion=GAssetsManager.getTextureRegion("life/tongzhi.png"),
			zhe8 = GAssetsManager.getTextureRegion("life/8zhe.png"),
			timeRegion=GAssetsManager.getTextureRegion("life/daojishi.png"),
			text5Region=GAssetsManager.getTextureRegion("life/huifu5dian.png");
	/**
	 * Private, so getInstance is the only way to create the panel.
	 */
	private LessLife(){
		init();
	}
	private void init(){
		this.setSize(640f, 1136f);
		/*** 屏蔽触摸层 	***/
		shapeActor = new ShapeActor();
		shapeActor.setVisible(true);
		shapeActor.setSize(640f, 1136f);
		// Black at 60% alpha over the whole 640x1136 area; it is added first, so it draws beneath
		// the panel and dims the screen behind it.
		shapeActor.setColor(0f, 0f, 0f, .60f);

		addActor(shapeActor);
		/* 总体缩放，弹出效果 */
		lessGroup = new Group();
		lessGroup.sizeBy(467, 600);
		this.addActor(lessGroup);

		/*** 背景 ***/
		lifeBGActor = new TextureActor(lifeBG);
		lifeBGActor.setPosition(16, 0);
		lessGroup.addActor(lifeBGActor);
		
	
		/*** 没有生命，爱心的关闭 	***/
		noLifeActor = new TextureActor(noLife);
		noLifeActor.setPosition(192, 126);
		lessGroup.addActor(noLifeActor);
		
	    moreActor = new TextureActor(moreLifeRegion);
	    moreActor.setPosition(183.5f, 126);
	    lessGroup.addActor(moreActor);
	    
	    
	    cryGroup = new Group();
	    cryGroup.sizeBy(91.0f,85.0f);
	    cryGroup.setPosition(25.0f, 60.0f);
	    cryActor = new TextureActor(cry);
	    cryActor.setPosition(50.0f, 50.0f);
	    cryGroup.addActor(cryActor);
	    cryEffect = new GParticleSystem("cry/liulei.p",1,3);
	    cryEffect.create(cryGroup,200 , 129);
		lessGroup.addActor(cryGroup);
		
		/**时间热字体**/
		daojiShiGroup = new Group();
		daojiShiGroup.setSize(480, 15);
		daojiShiGroup.setPosition(70,210);
		
		lessGroup.addActor(daojiShiGroup);
		
		time = new GNumSprite(timeRegion, "00:00", ":", 1, 5){
			public void act(float delta) {
				super.act(delta);
				// Remaining time until lives are full: each missing life other than the one now
				// recovering counts 300000 ms (five minutes), plus what Global.time(300000L)
				// reports for the current one; e.g. life_max 5 and life 2 give 2 * 300000 = 600000
				// ms before that value is added.
				time.setNum(MainUI.formatTime((Global.life_max - Global.life-1) * 300000L+ Global.time(300000L)));
			}
		
		};
		time.setPosition(170, 20);
		daojiShiGroup.addActor(time);
		
		TextureActor text = new TextureActor(text5Region);
		text.setPosition(221, -1);
		daojiShiGroup.addActor(text);
		
		maxLifeNum = new GNumSprite(timeRegion, "00", ":", 1, 5){
			public void act(float delta) {
				super.act(delta);
				maxLifeNum.setNum(Global.life_max);
				// scene2d still calls act on children of a hidden group, so this check keeps
				// running. It hides the countdown whenever lives are full and can show it again
				// once a life is missing.
				daojiShiGroup.setVisible(Global.life < Global.life_max);
			}
		};
		
		daojiShiGroup.addActor(maxLifeNum);
		maxLifeNum.setPosition(289, 19);
		
		GAnimationManager.load("i025");
		smile = new GSimpleAnimation("i025", "g_0");
		smile.setPosition(115, 150);
		lessGroup.addActor(smile);

		/* 退出 */
		exitActor = new TextureButton(exitRegion);
		exitActor.setPosition(535, 23);
		// Plays the click sound, runs Util's exit hook, then starts the close animation.
		exitActor.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GSound.playSound(buttonNormal);
				Util.getExit();
				closeLesslife();
			}
		});
		lessGroup.addActor(exitActor);
		
		/*** 通知 ***/
		tongzhiActor = new TextureActor(ziNoticeRegion);
		tongzhiActor.setPosition(200, 500);
		lessGroup.addActor(tongzhiActor);
		
		/**开关**/
		dLifeButton = new DialogButton(offOrOn, slideButton);
		dLifeButton.setPosition(210, 540);
		// Both callbacks store the flag they receive, so isRemind follows the toggle's latest
		// state.
		dLifeButton.setListen(new DialogButton.DialogListen() {
			
			@Override
			public void on(boolean onNotice) {
				Gdx.app.debug("TestScreen.init().new DialogListen() {...}.on", "服务被开启"+onNotice);
				isRemind = onNotice;
			}
			
			@Override
			public void off(boolean offNotice) {
				 Gdx.app.debug("TestScreen.init().new DialogListen() {...}.off", "服务被关闭"+offNotice);
				 isRemind = offNotice;
			}
		});
		// init runs once per instance, so the toggle takes isRemind's value at build time only.
		dLifeButton.setNotice(isRemind);
		lessGroup.addActor(dLifeButton);

		/*** 邀请好友按钮 ***/
		inviteBtGroup = new Group();
		inviteBtGroup.setSize(300, 68);
		inviteBtGroup.setPosition(100, 380);
		// Origin at the centre of the 300x68 group, so the press scale shrinks toward the middle;
		// the other two button groups use the same layout.
		inviteBtGroup.setOrigin(150, 34);
		lessGroup.addActor(inviteBtGroup);
		
		TextureActor addFriendActor = new TextureActor(addFriendRegion);
		addFriendActor.setPosition(25, 2);
		inviteBtGroup.addActor(addFriendActor);
		
        TextureActor inviTextureActor = new TextureActor(inviteFriend);
        inviTextureActor.setPosition(0, 0);
		inviteBtGroup.addActor(inviTextureActor);

		inviteBtGroup.addListener(new ClickListener(){
			// Returning true claims the touch so touchUp is delivered; the 0.9 scale gives press
			// feedback.
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GSound.playSound(buttonNormal);
				inviteBtGroup.addAction(Actions.scaleTo(0.9f, 0.9f, 0.15f));
				return true;
			}
			// Release restores full size and pushes RankingData.showOpen() onto the top layer; the
			// help button below does the same.
			public void touchUp(InputEvent event, float x, float y, int pointer,	int button) {
				inviteBtGroup.addAction(Actions.scaleTo(1f, 1f, 0.15f));
				GStage.addToLayer(GLayer.top, RankingData.showOpen());
			}
		});
		/*** 求助按钮 ***/
		forHelpBtGroup = new Group();
		forHelpBtGroup.setSize(300, 68);
		forHelpBtGroup.setPosition(100, 630);
		forHelpBtGroup.setOrigin(150, 34);
		lessGroup.addActor(forHelpBtGroup);
		
		TextureActor qiuxinActor = new TextureActor(qiuXin);
		qiuxinActor.setPosition(25, 2);
		forHelpBtGroup.addActor(qiuxinActor);
		
		TextureActor helpFriendActor = new TextureActor(helpFriend);
		helpFriendActor.setPosition(0, 0);
		forHelpBtGroup.addActor(helpFriendActor);

		forHelpBtGroup.addListener(new ClickListener(){
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GSound.playSound(buttonNormal);
				forHelpBtGroup.addAction(Actions.scaleTo(0.9f, 0.9f,0.15f));
				return true;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer,int button){
				
				forHelpBtGroup.addAction(Actions.scaleTo(1f, 1f,0.15f));
				GStage.addToLayer(GLayer.top, RankingData.showOpen());
			}
		});
		
		/*** 购买生命按钮 ***/
		buyBtGroup = new Group(){
			public void act(float delta) {
				super.act(delta);
				// Shown only while Global.life is below 5, polled each frame like the other
				// visibility checks.
				this.setVisible(Global.life< 5);
			}
		};
		buyBtGroup.setSize(300, 68);
		buyBtGroup.setPosition(100, 250);
		buyBtGroup.setOrigin(150, 34);
		lessGroup.addActor(buyBtGroup);
		
		buyBtGroup.addActor(new TextureActor(buttonLongBG));
		
		TextureActor zhekouActor = new TextureActor(zhe8);
		zhekouActor.setPosition(5, -40);
		buyBtGroup.addActor(zhekouActor);
		
		TextureActor zibuyActor = new TextureActor(zibuyLife);
		zibuyActor.setPosition(50, 10);
	
		// smallBox is added before zibuyActor, so the label draws above it; act drives its
		// visibility from Global.firstLottery.
		smallBox= MainUI.SmallBox(Global.firstLottery, 310, 37);	
		buyBtGroup.addActor(smallBox);
		
		buyBtGroup.addActor(zibuyActor);
		
		buyBtGroup.addListener(new ClickListener(){
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GSound.playSound(buttonNormal);
				
				buyBtGroup.addAction(Actions.scaleTo(0.9f, 0.9f,0.15f));
				return true;
			}
			public void touchUp(InputEvent event, float x, float y, int pointer,int button){
				buyBtGroup.addAction(Actions.scaleTo(1f, 1f,0.15f));
				// Registers the bubble grow/shrink pair with Util before the purchase dialog
				// opens.
				addRunnable();
				// Money before the purchase, captured so the money pop can count from this value
				// to the new total.
				final int start = Global.money;
				
				ConfigUI configUI = ConfigUI.show(10,new GMessage.NoticeInterface(){
					
					// On success the item is granted with the same 10 passed to ConfigUI.show, the
					// money pop animates from start to the new Global.money over 0.4 s, and the
					// data is saved. isBuySuccess is set before closing so the panel leaves
					// upward.
					@Override
					public void sendSuccess() {
						Global.getItem(10,Global.life_max);
						moneyGroup.setMoney(start, Global.money, 0.4f);
						Global.saveWrite();
					    isBuySuccess = true;
						closeLesslife();
					}
					
					@Override
					public void sendFail() {
					}
					
					// Cancel clears the flag, so a later close slides downward; failure leaves
					// state untouched.
					public void sendCancel() {
						isBuySuccess = false;
					}
				});
				GStage.addToLayer(GLayer.top,configUI);
			}
		});
		
		
		/**财富列表**/
		
		lifeGroup = new LifePop(false);
		lifeGroup.setPosition(15, 18);
		this.addActor(lifeGroup);
		
			
		moneyGroup = new MoneyPop(false);
		moneyGroup.setPosition(515, 18);
		this.addActor(moneyGroup);
	}
	
	/**
	 * Shrinks the pops, then moves lessGroup to y 650 after a purchase or to -650 otherwise, over
	 * 0.3 s with pow2In easing. Only after the move does it run Util's show hook, detach this
	 * group and clear isBuySuccess. The instance is only detached, so the next show reuses it.
	 */
	private void closeLesslife() {
		SmallerBubbles();
		lessGroup.addAction(Actions.sequence(Actions.moveTo(lessGroup.getX(), isBuySuccess?650: -650, 0.3f, Interpolation.pow2In), Actions.run(new Runnable() {
			
			@Override
			public void run() {
				Util.getShow().run();
				remove();
				isBuySuccess = false;
			}
		})));
	}
	
	/**
	 * Per-frame visibility: the remind toggle and notice appear only while lives are below the
	 * maximum, the crying art and empty heart only at zero or fewer lives, and the smile and plus
	 * heart only above zero.
	 */
	public void act(float delta) {
		super.act(delta);
		smallBox.setVisible(!Global.firstLottery);
		dLifeButton.setVisible(Global.life < Global.life_max);
		tongzhiActor.setVisible(Global.life < Global.life_max);
		cryGroup.setVisible(Global.life <= 0);
		noLifeActor.setVisible(Global.life <= 0);
		
		smile.setVisible(Global.life >0);
		moreActor.setVisible(Global.life >0);
	}

    /** 小泡泡 **/
	private void SmallerBubbles() {
		// Hides the overlay at once; each pop snaps to 0.1 scale and then turns invisible, with no
		// duration on either step.
		shapeActor.setVisible(false);
		lifeGroup.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f), Actions.visible(false)));
		moneyGroup.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f), Actions.visible(false)));
	}

	/** 大泡泡 **/
	public void LargerBubbles() {
		shapeActor.setVisible(true);
		// Clearing pending actions first stops a queued shrink from hiding a pop after it has been
		// shown again.
		lifeGroup.clearActions();
		moneyGroup.clearActions();
		// Each pop restarts from 0.1 scale, turns visible, grows to full size over 0.5 s, then
		// hands over to Util.autoScale.
		lifeGroup.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f), Actions.visible(true),
				Actions.scaleTo(1, 1, 0.5f), Util.autoScale()));
		moneyGroup.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f), Actions.visible(true),
				Actions.scaleTo(1, 1, 0.5f), Util.autoScale()));
	}
	
	public void LargerAll(){
		LargerBubbles();		
		// Each button is hidden, shrunk to 0.2 over 0.01 s, then shown and grown back to full size
		// over 0.5 s, so it pops in from small.
		forHelpBtGroup.addAction(Actions.sequence(Actions.visible(false), Actions.scaleTo(0.2f,0.2f,0.01f),Actions.visible(true),
			    Actions.scaleTo(1,1,0.5f)));
		inviteBtGroup.addAction(Actions.sequence(Actions.visible(false), Actions.scaleTo(0.2f,0.2f,0.01f),Actions.visible(true),
			    Actions.scaleTo(1,1,0.5f)));
		buyBtGroup.addAction(Actions.sequence(Actions.visible(false), Actions.scaleTo(0.2f,0.2f,0.01f),Actions.visible(true),
			    Actions.scaleTo(1,1,0.5f)));
	}		
	
	/** 注册显示/隐藏时的泡泡缩放 **/
	private void addRunnable() {
		// The first runnable grows the pops and the second shrinks them; Util decides when each
		// one is called.
		Util.addShowAndHide(new Runnable() {
			public void run() {
				LargerBubbles();
			}
		}, new Runnable() {
			public void run() {
				SmallerBubbles();
			}
		});
	}
	
	public static LessLife getInstance(){
		// Created on the first call and returned unchanged afterward, so init runs only once.
		if(lessLife ==null){
			lessLife = new LessLife();
		}
		return lessLife;
	}	
	
	public void show(){
		show(true);
	}
	
	/**
	 * Runs Util's hide hook for the screen beneath, resets the pops and buttons, then drops
	 * lessGroup to y -600. From there it animates to y 130 in 0.2 s and on to 150 with the damp2
	 * curve over 0.4 s. The exit hook registered last routes Util's exit to closeLesslife. This
	 * method does not add the group to a stage itself.
	 */
	public void show(boolean isPlaySound){
		Util.getHide().run();
		LargerAll();
		lessGroup.setPosition(10 , -600);
		shapeActor.setVisible(true);
		Action move = CustomActions.goTo(10, 130, 0.2f);
		Action damp = CustomActions.goTo(10, 150, 0.4f, CustomActions.damp2);
		lessGroup.addAction(Actions.sequence(move,damp));
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				closeLesslife();
			}
		});
	}
}
