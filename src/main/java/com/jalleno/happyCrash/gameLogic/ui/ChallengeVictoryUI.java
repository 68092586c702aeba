/*
 * Shows the challenge victory panel: the static show call reuses one instance but rebuilds all of
 * its actors through init each time, slides the panel up and plays the win sound once it settles.
 * The panel shows GameRank.score and a key animation that runs in two stages and then swaps the
 * lock and key images to their unlocked regions. The close button, the confirm button and the exit
 * handler all call hide, which stops the win sound, slides the panel down and then loads the
 * RankChoose screen with a fade; only the confirm button also calls sureChallengeBoard.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalleno.happyCrash.core.animation.GAnimationManager;
import com.jalleno.happyCrash.core.animation.GSimpleAnimation;
import com.jalleno.happyCrash.core.exSprite.GNumSprite;
import com.jalleno.happyCrash.core.exSprite.GShapeSprite;
import com.jalleno.happyCrash.core.particle.XparticleActor;
import com.jalleno.happyCrash.core.transitions.GTransitionFade;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GRes;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.gameLogic.GameRank;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.RankChoose;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.ScaleButton;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.base.TextureButton;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;

import java.util.HashMap;
import java.util.Map;

public class ChallengeVictoryUI extends Group{
	/**
	 * hide stops this sound by name; show plays the same file name directly.
	 */
	private String winSound = "win.ogg";
	private Group group = new Group();
	private TextureRegion bg = GAssetsManager.getTextureRegion("xinxiban.png");
	private TextureRegion buttonBg = GAssetsManager.getAtlasRegion("ui.pack", "03");
	private TextureRegion charRegion = GAssetsManager.getTextureRegion("141.png");
	/**
	 * A 132 by 80 sub-region of charRegion whose top-left corner is at (0, 160).
	 */
	private TextureRegion sureRegion = GRes.createRegionFromTextureRegion(charRegion, 0, 160, 132, 80);
	private TextureRegion close = GAssetsManager.getAtlasRegion("ui.pack", "29");
	private TextureRegion defen = GAssetsManager.getAtlasRegion("ui.pack", "bigScore");
	private TextureRegion defenNum = GAssetsManager.getAtlasRegion("ui.pack","shuzi12");
	private TextureRegion defenBg = GAssetsManager.getAtlasRegion("ui.pack", "11");

	private TextureRegion lockBgBefore = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm015");
	private TextureRegion lockBgAfter = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm014");
	private TextureRegion keyLock = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm012");
	private TextureRegion keyUnlock = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm013");
	private TextureRegion challengeSuccess = GAssetsManager.getAtlasRegion("ui.pack", "tiaozhan4");
	private TextureAtlas keyAtlas = GAssetsManager.getTextureAtlas("key.pack");

	private TextureActor keyBg;
	private TextureActor key;


	private static ChallengeVictoryUI ui;

	/**
	 * Loads the key animations once, as the instance is reused across shows.
	 */
	public ChallengeVictoryUI() {
		GAnimationManager.load("key");
	}
	
	public void init()
	{
		// Both clears run first because init runs on every show; without them each show would
		// stack another copy of every actor.
		clear();
		group.clear();

		setSize(640, 1136);
		// A fresh exit handler is registered on every init; each button calls Util.getExit before
		// it hides the panel.
		Util.addExit(new Runnable() {
			@Override
			public void run()
			{
				hide(new Runnable() {
					
					@Override
					public void run() 
					{
						GameRank.me.loadScreen(RankChoose.getInstance(), GTransitionFade.init(1), Util.loadingActor);
					}
				});
			}
		});
		GShapeSprite shape = new GShapeSprite();
		shape.createRectangle(true, 0, 0, 640, 1136);
		shape.setColor(0, 0, 0, 0.6f);
		addActor(shape);
		
		group.setPosition(10,130);
		addActor(group);
		
		Actor  bgActor = new TextureActor(bg);
		group.addActor(bgActor);
		
		Actor closeActor = new TextureButton(close);
		closeActor.setPosition(520, 22); 
		group.addActor(closeActor);
		
		
		closeActor.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("button.mp3");
				Util.getExit();
				hide(new Runnable() {
					
					@Override
					public void run() {
						GameRank.me.loadScreen(RankChoose.getInstance(), GTransitionFade.init(1), Util.loadingActor);		
					}
				});    

			}
		});
		Actor title = XparticleActor.getInstance("victory", GameRank.effectAtlas);
		title.setPosition(300,25);
		group.addActor(title);
		
		// Sets ChallengeStart.animation to true, and updates the start time only when
		// ChallengeStart.count is not 2.
		ChallengeStart.animation = true;
		if(ChallengeStart.count!=2)
		{
			Global.startTime = Global.getTime();
			System.out.println("ChallengeFailUI.init()"+Global.startTime);
		}
		
		TextureActor challenge4 = new TextureActor(challengeSuccess);
		// Centres the image across a width of 590, e.g. a 300 wide image lands at x 145.
		challenge4.setPosition((590-challenge4.getWidth())/2, 320);
		group.addActor(challenge4);

		keyBg = new TextureActor(lockBgBefore);
		keyBg.setPosition(208.5f,130);
		group.addActor(keyBg);

		key = new TextureActor(keyLock);
		key.setPosition(238.5f,152);
		group.addActor(key);

		Actor defenBgActor = new TextureActor(defenBg);
		defenBgActor.setPosition((640-defenBgActor.getWidth())/2-28,386);
		group.addActor(defenBgActor);
		
		Group defenGroup = new Group();
		
		Actor defenActor = new TextureActor(defen);
		defenGroup.addActor(defenActor);
		
		GNumSprite number = new GNumSprite(defenNum,GameRank.score,"",-3,1);
		number.setPosition(128,28);
		defenGroup.addActor(number);
		
		// Centres the label and number by the number's width, e.g. a width of 100 gives
		// (640-100-77)/2-40 = 191.5.
		defenGroup.setPosition((640-number.getWidth()-77)/2-40,395);
		group.addActor(defenGroup);

		final GSimpleAnimation keyFly = new GSimpleAnimation();
		keyFly.setAtlas(keyAtlas);
		keyFly.changeAnimation("key", "g_1");
		keyFly.setPosition(270,347);
		group.addActor(keyFly);
		// Stage one: when g_1 ends, the static key is hidden, g_2 starts with the lock sound, and
		// a new listener handles the end of g_2.
		keyFly.setCompleteListener(new GAnimationManager.GAnimationCompleteListener() {
			@Override
			public void complete(Actor animation) {
				key.setVisible(false);
				keyFly.changeAnimation("g_2");
				GSound.playSound("lock.ogg");
				// Replacing the listener means the stage-one step runs once and this unlock step
				// runs after g_2.
				keyFly.setCompleteListener(new GAnimationManager.GAnimationCompleteListener() {
					@Override
					public void complete(Actor animation) {
						keyBg.setRegion(lockBgAfter, 0, 0);
						key.setRegion(keyUnlock, 0, 0);
						key.setRotation(4);
						// Rotated 4 degrees and moved by (2.5, -5) to sit on the unlocked
						// background; the flying key is then removed.
						key.moveBy(2.5f, -5);
						key.setVisible(true);
						keyFly.remove();
					}
				});
			}
		});
		
		ScaleButton next = new ScaleButton ();
		next.setBounds(162,600,171,68);
		next.addActor(new TextureActor(buttonBg));
		next.addActor(new TextureActor(sureRegion),46,0);
		group.addActor(next);
		
		next.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("button.mp3");
				Util.getExit();
				hide(new Runnable() {
					@Override
					public void run() {
						GameRank.me.loadScreen(RankChoose.getInstance(), GTransitionFade.init(1), Util.loadingActor);		
						RankChoose.me.sureChallengeBoard();
					}
				});
			}
		});
		
		
	}
	
	public void hide(final Runnable runnable) {
		// Cancels an entrance still running, so the sound action at the end of show's sequence
		// cannot fire after the panel starts to leave.
		group.clearActions();
		if(winSound != null)
			GSound.stopSound(winSound);
		Action move = CustomActions.goTo(28,-900, 0.4f);
		Action end = Actions.run(new Runnable() {
			@Override
			public void run() {
				if(runnable!=null)runnable.run();
				remove();
			}
		});
		group.addAction(Actions.sequence(move, end));
	}
	
	
	public static ChallengeVictoryUI show() {
		if(ui==null)ui = new ChallengeVictoryUI();
		ui.init();;
		ui.group.setPosition(28,-900);
		Action move = CustomActions.goTo(28,130, 0.4f);
		Action damp =CustomActions.goTo(28,150, 0.8f, CustomActions.damp4);
		// Returning true ends the action after its first act call, so the win sound plays once,
		// after the damp move.
		ui.group.addAction(Actions.sequence(move, damp, new Action() {
			public boolean act(float delta) {
				GSound.playSound("win.ogg");
				return true;
			}
		}));
		// Same fruit grouping as in ChallengeUI but counted from 1, e.g. curFruit 52 gives
		// (52-36)/16+1 = 2.
		int rankIndex = (RankChoose.curFruit-36)/16+1;
		Map<String, Object> tzMap = new HashMap<String, Object>();
		tzMap.put("rank", ""+rankIndex);
		tzMap.put("index", ""+ChallengeStart.count);

		return ui;
	}
	

	
}
