/*
 * Manages a small main-menu gift button, 84 by 77, that can be dressed as one of three offers,
 * plus a full-screen purchase overlay for the timed offer. showYFCount, showCountDown and
 * showXSCount each add a particle, icon, caption and touch listener to the shared giftButton; the
 * first two open DiscountGift popups, the third opens showXSGift. The timed paths need xsPTime,
 * which only the String constructor creates, and both start it from Global.xsGiftTime with a
 * one-hour span whose expiry removes the button and the overlay. Each popup reports back through a
 * Runnable that calls MainUI.showAction.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalleno.happyCrash.core.exSprite.GNumSprite;
import com.jalleno.happyCrash.core.particle.XparticleActor;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.core.util.GTools;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.RankChoose;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.GTimer;
import com.jalleno.happyCrash.gameLogic.base.ScaleButton;
import com.jalleno.happyCrash.gameLogic.base.ShapeActor;
import com.jalleno.happyCrash.gameLogic.base.TextActor;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;

public class GiftUI extends Group {
	ScaleButton giftButton;
	TextureRegion giftIcon4Region; // 限时特价礼包按钮图标
	TextureRegion xsRegion; // 限时特价图片
	TextureRegion xsWordsRegion; // menu按钮文字
	TextureRegion giftIcon29Region; // 特惠礼包按钮图标
	TextureRegion czWordsRegion; // 特惠礼包文字
	TextureRegion giftIcon1Region; //1元礼包按钮
	TextureRegion yfWordsRegion; //1元礼包文字
	
	XparticleActor xsParticle;
	XparticleActor czParticle;
	XparticleActor yfParticle;//1元礼包
	TextureRegion timeNumRegion;
	TextureRegion lastWordsRegion;
	TextureRegion closeRegion;
	TextureRegion buyRegion;
	TextureRegion downWordRegion; // 每日特价文字
	GNumSprite xsTimeNum; // 限时礼包倒计时数字
	GNumSprite xsCountDown;
	private final int TIME = 1000 * 3600;
	private BitmapFont font;
	private Group xsGroup;
	
	/**
	 * Created only by the String constructor; showXSCount and showXSGift dereference it, so on a
	 * GiftUI built with the no-argument constructor they throw NullPointerException.
	 */
	GTimer xsPTime;

	public GiftUI() {
		setSize(84, 77);
		setOrigin(30, 20);
		init();
	}
	
	/**
	 * 自定义倒计时(需要显示倒计时才使用)
	 */
	public GiftUI(String timerName) {
		this();
		xsPTime = new GTimer(timerName);
	}
	
	private void init() {
		giftIcon4Region = GAssetsManager.getAtlasRegion("mainui.pack", "mainbtn008");
		xsWordsRegion = GAssetsManager.getAtlasRegion("mainui.pack", "xianshitejia");
		giftIcon29Region = GAssetsManager.getAtlasRegion("mainui.pack", "item0");
		giftIcon1Region =GAssetsManager.getAtlasRegion("mainui.pack", "mainbtn019");
		timeNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzijfdjs");
		lastWordsRegion = GAssetsManager.getAtlasRegion("ui.pack", "shengyu");
		xsRegion = GAssetsManager.getTextureRegion("gift/xianshi1.png");
		downWordRegion = GAssetsManager.getTextureRegion("gift/mrsc.png");
		closeRegion = GAssetsManager.getAtlasRegion("ui.pack", "xxx");
		buyRegion = GAssetsManager.getAtlasRegion("ui.pack", "lijigm");
		czWordsRegion = GAssetsManager.getAtlasRegion("mainui.pack", "tuhaolibao");
		yfWordsRegion = GAssetsManager.getAtlasRegion("mainui.pack", "1yuanlibao");
		
		font=GAssetsManager.getBitmapFont("teach.fnt");
		giftButton = new ScaleButton();
		giftButton.setSize(84, 80);
	}
	
	/**
	 * 显示1元礼包按钮
	 */
	public void showYFCount() {
		yfParticle=XparticleActor.getInstance("mainbtn019", RankChoose.me.effectAtlas);
		yfParticle.setPosition(50, 40);
		giftButton.addActor(yfParticle);
		TextureActor giftActor = new TextureActor(yfWordsRegion);
		giftButton.addActor(new TextureActor(giftIcon1Region), 0,0);
		giftButton.addActor(RankChoose.me.mainUI.remindPoint(true,1),70,0);
		giftButton.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				// showScale() runs now, while showAction() waits until DiscountGift runs the
				// completion Runnable.
				MainUI.showScale();
				DiscountGift.show().showYFGift(false, new Runnable() {
					@Override
					public void run() {
						MainUI.showAction();
					}
				});
				return true;
			}
		});
		giftButton.setPosition(0, 0);
		addActor(giftButton);
		giftActor.setPosition(2, 85);
		addActor(giftActor);
	}
	
	/**
	 * 显示限时礼包按钮及倒计时
	 */
	public void showXSCount() {
		// Passes the stored Global.xsGiftTime and a span of 3,600,000 ms (one hour); when the
		// trigger fires, this button and any open overlay are removed.
		xsPTime.begin(Global.xsGiftTime, 1000 * 3600L,new GTimer.GTimeTrigger() {
			@Override
			public void run() {
				remove();
				if(xsGroup!=null) xsGroup.remove();
			}
		});
		// The button is built only while the offer flag is set and the timer has time left.
		// clear() on this group and on giftButton drops earlier children and listeners, so calling
		// this again rebuilds the button instead of stacking a second one.
		if (Global.isXSGifts && !xsPTime.isComplete()) {
			clear();
			giftButton.clear();
			// The "60:60:60" text only sizes the label at first; act() overwrites it every frame
			// with the remaining time from formatTime.
			TextActor textActor = new TextActor(font, "60:60:60", false) {
				@Override
				public void act(float delta) {
					super.act(delta);
					setText(GiftUI.this.formatTime(xsPTime.getRemainTime()));
				}
			};
			textActor.setPosition(15, 115);
			textActor.setColor(GTools.getColor(0x0A6DFF));
			textActor.setScale(0.9f);
			addActor(textActor);
			
			xsParticle=XparticleActor.getInstance("mainbtn008", RankChoose.me.effectAtlas);
			xsParticle.setPosition(50, 30);
			giftButton.addActor(xsParticle);
			
			TextureActor giftActor = new TextureActor(xsWordsRegion);
			giftButton.addActor(new TextureActor(giftIcon4Region), 0,0);
			giftButton.addActor(RankChoose.me.mainUI.remindPoint(true,1),70,0);
			giftButton.addListener(new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					GSound.playSound("button.mp3");
					MainUI.showScale();
					showXSGift(new Runnable() {
						@Override
						public void run() {
							MainUI.showAction();
						}
					});
					return true;
				}
			});
			giftButton.setPosition(0, 0);
			
			addActor(giftButton);
			giftActor.setPosition(0, 85);
			addActor(giftActor);
		}
	}
	
	/**
	 * 显示特惠礼包按钮
	 */
	public void showCountDown() {
		// Unlike the other two variants, this one adds no reminder dot and places its particle
		// higher, at y 100.
		czParticle=XparticleActor.getInstance("mainbtn018", RankChoose.me.effectAtlas);
		czParticle.setPosition(45, 100);
		giftButton.addActor(czParticle);
		TextureActor giftActor = new TextureActor(czWordsRegion);
		giftButton.addActor(new TextureActor(giftIcon29Region), 0,0);
		giftButton.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				MainUI.showScale();
				DiscountGift.show().showCZGift(false, new Runnable() {
					@Override
					public void run() {
						MainUI.showAction();
					}
				});
				return true;
			}
		});
		giftButton.setPosition(0, 0);
		addActor(giftButton);
		giftActor.setPosition(0, 85);
		addActor(giftActor);
	}
	
	/**
	 * Turns milliseconds into minutes:seconds:hundredths, each padded to two digits, with no hours
	 * field, so minutes can exceed 59. For example, 125430 gives temp 125, min 2, sec 5 and scc
	 * 43, which formats as "02:05:43"; a full hour, 3600000, gives "60:00:00".
	 */
	public String formatTime(long time) {
		int temp = (int)(time / 1000);
		int min = temp / 60;
		int sec = temp % 60;
		int scc = (int)(time % 1000) / 10;
		return ""+(min < 10 ? "0" : "") + min + ":" + (sec < 10 ? "0" : "") + sec + ":" + (scc < 10 ? "0" : "") + scc;
	}

	/**
	 * Builds the timed-offer overlay in xsGroup, puts it on the top layer and wires the ways out.
	 * The exit handler and the close icon remove only the overlay, while a purchase through
	 * DiscountGift.gifts4 also removes this button; each of these then calls runnable if it is not
	 * null.
	 */
	public void showXSGift(final Runnable runnable){
		xsGroup=new Group();
		xsGroup.setSize(640, 1136);
		xsGroup.setOrigin(xsGroup.getWidth()/2, xsGroup.getHeight()/2);
		
		ShapeActor shapeActor=new ShapeActor();
		shapeActor.setSize(640, 1136);
		shapeActor.setColor(0, 0, 0, 0.6f);
		xsGroup.addActor(shapeActor);


		Group imgXGroup=new Group();
		imgXGroup.setSize(640, 1136);
		imgXGroup.setPosition(0, 0);

		final Image img=new Image(xsRegion);
		img.setPosition(320-img.getWidth()/2, 120);
		imgXGroup.addActor(img);
		
		Image imgLast=new Image(lastWordsRegion);
		
		// Calls begin again with the same start time and span as showXSCount; this trigger removes
		// the overlay and this button but does not call runnable.
		xsPTime.begin(Global.xsGiftTime, 1000 * 3600L,new GTimer.GTimeTrigger() {
			@Override
			public void run() {
				if(xsGroup!=null) xsGroup.remove();
				remove();
			}
		});
		
		xsTimeNum = new GNumSprite(timeNumRegion,"60:60:60",":", -4, 0) {
			@Override
			public void act(float delta) {
				super.act(delta);
				if (xsPTime.isActived()) {
					long time = xsPTime.getRemainTime();
					setNum(GiftUI.this.formatTime(time));
				}
			}
		};
		xsTimeNum.setScale(0.6f);
		
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				if(xsGroup!=null) xsGroup.remove();
				if(runnable!=null) runnable.run();
			}
		});
		
		Group timeGroup=new Group();
		timeGroup.setPosition(270, 340);
		timeGroup.sizeBy(130, 18);
		timeGroup.setOrigin(45, 15);
		
	
		imgLast.setPosition(0, -1);
		xsTimeNum.setPosition(80, 34);
		timeGroup.addActor(xsTimeNum);

		SequenceAction pulse = Actions.sequence(Actions.scaleTo(1.06f, 1.06f, 0.2f),
				Actions.scaleTo(0.98f, 0.98f, 0.9f));
		// repeat(-1) loops the grow-and-shrink pulse for as long as timeGroup exists.
		timeGroup.addAction(Actions.repeat(-1, pulse));

		imgXGroup.addActor(timeGroup);
		imgXGroup.addActor( DiscountGift.downGroup(30,340,2,0.54f));
		
		Group closeGroup=new Group();
		closeGroup.sizeBy(40, 40);
		closeGroup.setPosition(410,180);
		Image close=new Image(closeRegion);
		close.setPosition(100, -40);
		closeGroup.addActor(close);
		imgXGroup.addActor(closeGroup);
		closeGroup.addListener(new ClickListener(){
			@Override
		    public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("button.mp3");
				// Util.getExit() comes first, as in the purchase path, while the exit handler
				// registered above only removes the overlay and calls runnable.
				Util.getExit();
				if(xsGroup!=null) xsGroup.remove();
				if(runnable!=null) runnable.run();
		    }
		});
		
		final Group anniuGroup=new Group();
		anniuGroup.sizeBy(172, 68);
		anniuGroup.setOrigin(86, 34);
		final TextureActor lingqu=new TextureActor(buyRegion);
		
		XparticleActor xparticleActor=XparticleActor.getInstance("anniu1", GAssetsManager.getTextureAtlas("effect.pack"));
		xparticleActor.setPosition(95, 50);
		anniuGroup.setPosition(320-lingqu.getWidth()/2, 740);
		anniuGroup.addActor(lingqu);
		anniuGroup.addActor(xparticleActor);
		imgXGroup.addActor(anniuGroup);
		anniuGroup.addListener(new InputListener(){
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				anniuGroup.setScale(0.95f, 0.95f);
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				// The first Runnable is the success path, which also removes this gift button;
				// runnable itself is passed separately as the second argument.
				DiscountGift.gifts4(new Runnable() {
					@Override
					public void run() {
						Util.getExit();
						remove();
						if(xsGroup!=null) xsGroup.remove();
						if(runnable!=null) runnable.run();
					}
				},runnable);
			}
		});
		
		
		final TextureActor downWord=new TextureActor(downWordRegion);
		downWord.setPosition(155, 900);
		imgXGroup.addActor(downWord);
		xsGroup.addActor(imgXGroup);

		GStage.addToLayer(GLayer.top, xsGroup);
	}
}
