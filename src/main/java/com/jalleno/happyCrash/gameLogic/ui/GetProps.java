/*
 * Builds a popup announcing an unlocked item from Data.itemDatas[id], showing its icon and name
 * images from ui.pack and the last line of its info text. The constructor resolves the regions and
 * calls init(), which lays everything out in an inner group and grants tool uses as a side effect.
 * Both buttons and the exit handler lead to hide(), which slides the group away, removes the popup
 * and runs the caller's Runnable once.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalleno.happyCrash.core.exSprite.particle.GParticleSystem;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GRes;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.Data;
import com.jalleno.happyCrash.gameLogic.base.ScaleButton;
import com.jalleno.happyCrash.gameLogic.base.TextActor;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.base.TextureButton;

public class GetProps extends Group {

	/**
	 * Static, so each new popup overwrites it with its own button; it refers to the most recently
	 * built one.
	 */
	private static ScaleButton nextButton;
	
	private GParticleSystem daiji;
	private GParticleSystem dojojiesuo;
	
	private Group group;
	private TextureRegion bgRegion;
	private TextureRegion closeRegion;
	private TextureRegion buyRegion;
	private TextureRegion jixuRegion;
	private TextureRegion buyCharRegion;
	private TextureRegion jixuCharRegion;
	private TextureRegion iconBgRegion;
	private TextureRegion iconRegion;
	private TextureRegion nameRegion;
	private TextureActor iconActor;
	private TextActor textUp;
	private TextActor textDown;
	private TextureActor name;
	private String[] infoLines;
	
	final String shuoming = "恭喜！成功解锁新魔法道具啦！";
	
	private int id;
	private Runnable runnable;
	/**
	 * id must be a valid index into Data.itemDatas or this throws before anything is built;
	 * runnable may be null.
	 */
	public GetProps( int id,Runnable runnable){
		group=new Group();
		this.id=id;
		this.runnable=runnable;
		bgRegion = GAssetsManager.getTextureRegion("tishiban.png");
		closeRegion = GAssetsManager.getAtlasRegion("ui.pack", "29");	
		buyRegion = GAssetsManager.getAtlasRegion("ui.pack", "02a");	
		jixuRegion = GAssetsManager.getAtlasRegion("ui.pack", "03");	
		
		TextureRegion charRegion= GAssetsManager.getTextureRegion("141.png");
		buyCharRegion=GRes.createRegionFromTextureRegion(charRegion, 0, 0, 132, 80);
		jixuCharRegion=GRes.createRegionFromTextureRegion(charRegion, 0, 0, 132, 80);
		
		iconBgRegion=GAssetsManager.getAtlasRegion("ui.pack", "itemBG");
		
		String icon= Data.itemDatas[id].icon+"a";
		String name = Data.itemDatas[id].icon+"c";
		iconRegion = GAssetsManager.getAtlasRegion("ui.pack", icon);
		nameRegion = GAssetsManager.getAtlasRegion("ui.pack", name);
		// Text without a newline yields a one-element array, so textDown in init() always has a
		// line to show.
		infoLines= Data.itemDatas[id].info.split("\n");
		init();
	}
	
	public void setRunnable(Runnable runnable) {
		this.runnable = runnable;
	}
	
	void init(){		
		setSize(640, 1136);
		BitmapFont font=GAssetsManager.getBitmapFont("teach.fnt");
		
		group.clear();
		addActor(group);
		group.setPosition(0,100);
		TextureActor bg = new TextureActor(bgRegion);
		bg.setPosition(320 - bg.getWidth() / 2, 100);
		bg.setScaleY(1.1f);
		group.addActor(bg);
		
		Actor closeActor = new TextureButton(closeRegion);
		closeActor.setPosition(530, 121);
		group.addActor(closeActor);
		closeActor.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("button.mp3");
				// Both buttons call Util.getExit() before hide(), while the handler registered
				// through Util.addExit below calls hide() alone.
				Util.getExit();
				hide();
			}
		});
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				hide();
			}
		});

		TextureActor iconBG=new TextureActor(iconBgRegion);
		iconBG.setPosition(185, 190);
		group.addActor(iconBG);
		
		dojojiesuo=new GParticleSystem("daojujiesuo/get.p", 1,3);
		dojojiesuo.create(group, 277, 290);
		
		iconActor=new TextureActor(iconRegion);
		// Centres the icon on iconBG, but measured from (187, 180) rather than iconBG's (185,
		// 190), which nudges it 2 right and 10 down.
		iconActor.setPosition(iconBG.getWidth()/2-iconActor.getWidth()/2+187, iconBG.getHeight()/2-iconActor.getHeight()/2+180);
		group.addActor(iconActor);

		name=new TextureActor(nameRegion);
		name.setPosition(320-name.getWidth()/2, 370);
		group.addActor(name);
		

		iconActor.addAction(Actions.sequence(Actions.delay(0.5f),Actions.run(new Runnable() {
			
			@Override
			public void run() {
				GSound.playSound("uknock.ogg");
			}
		})));
		
		daiji=new GParticleSystem("sanxing/02daiji.p", 1,3);
		daiji.create(group, 240, 250);
		
		
		
		nextButton = new ScaleButton();
		nextButton.setSize(185, 65);
		nextButton.setPosition(202, 528);
		nextButton.addActor(new TextureActor(jixuRegion),0,50);
		nextButton.addActor(new TextureActor(jixuCharRegion),50, 50);
		group.addActor(nextButton);
		// Uses touchDown, not a full click, so closing starts as soon as the button is pressed.
		nextButton.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				Util.getExit();
				hide();
				return true;
			}
		});

		// Adds three uses to Global.tools[id][0] for ids 0 to 3, 5 and 6; id 4 and ids of 7 or
		// more get nothing. init() runs once per construction, so two popups for id 2 add 6.
		if (id < 7 && id != 4)
			Global.tools[id][0] += 3;
		
		
		textUp = new TextActor(font,shuoming, false,Align.center);
		textUp.setColor(0,17/255F, 105/255F, 1);
		textUp.setPosition(320+6, 470);
		textUp.setScale(0.85f);
		
		textDown=new TextActor(font,infoLines[infoLines.length-1], false,Align.center);
		textDown.setSize(480, 25);
		textDown.setPosition(0, 500);
		textDown.setScale(0.85f);
		textDown.setOriginX(326);
		textDown.setColor(0,17/255F, 105/255F, 1);
		
		group.addActor(textUp);
		group.addActor(textDown);
	

	}

	private void hide() {
		group.addAction(Actions.sequence(Actions.moveTo(group.getX(), -450,
				0.3f, Interpolation.pow2In), new Action() {
			@Override
			public boolean act(float delta) {
				remove();
				if (runnable != null)
					runnable.run();
				// Clearing runnable keeps the callback to one call when hide() is started twice,
				// for example by tapping both buttons during the slide, since each started
				// sequence reaches this action.
				runnable=null;
				// Returning true ends this action after its first act.
				return true;
			}
		}));
	}
	
}
