/*
 * Builds and animates a full-screen popup shown when a level is failed, kept as one reused
 * instance. show() creates the instance on first use, rebuilds its children through init(), places
 * the inner panel off-screen and slides it in with a damped settle before playing the lose sound.
 * init() picks the failure message from the current level's task type and the game's completion
 * and score state. It also wires the exit hook, the close button and the replay button. Each of
 * these ways out goes through hide(), which slides the panel down, runs the caller's follow-up and
 * then detaches the popup from its parent.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalleno.happyCrash.core.animation.GAnimationManager;
import com.jalleno.happyCrash.core.animation.GSimpleAnimation;
import com.jalleno.happyCrash.core.exSprite.GNumSprite;
import com.jalleno.happyCrash.core.particle.XparticleActor;
import com.jalleno.happyCrash.core.transitions.GTransitionFade;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GRes;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.GameRank;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.RankChoose;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.Data;
import com.jalleno.happyCrash.gameLogic.base.ScaleButton;
import com.jalleno.happyCrash.gameLogic.base.ShapeActor;
import com.jalleno.happyCrash.gameLogic.base.TextActor;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.base.TextureButton;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;

import java.util.HashMap;
import java.util.Map;

public class ChallengeFailUI extends Group{
	/**
	 * Shared instance created lazily by show() and reused on every failure, so init() must wipe
	 * what the previous showing added.
	 */
	private static ChallengeFailUI ui;
	
	private String failSound = "lose.ogg";
	/**
	 * Inner panel holding every visible widget; show() and hide() move it as one unit while the
	 * dimming shape stays in place.
	 */
	private Group group = new Group();
	private TextureRegion bg = GAssetsManager.getTextureRegion("xinxiban.png");
	private TextureRegion buttonBg = GAssetsManager.getAtlasRegion("ui.pack", "03");
	/**
	 * Cuts a 238 by 80 region at offset (0, 160) out of the loaded texture to use as the replay
	 * button's label.
	 */
	private TextureRegion replayRegion = GRes.createRegionFromTextureRegion(
			GAssetsManager.getTextureRegion("anniuzi1.png"), 0, 160, 238, 80);
	private TextureRegion fail = GAssetsManager.getAtlasRegion("ui.pack", "39");
	private TextureRegion dialogRegion = GAssetsManager.getAtlasRegion("ui.pack", "73");
	private TextureRegion diguan = GAssetsManager.getAtlasRegion("ui.pack", "diguan");
	private TextureRegion rankNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi5");
	private TextureRegion close = GAssetsManager.getAtlasRegion("ui.pack", "29");
	private TextureRegion defen = GAssetsManager.getAtlasRegion("ui.pack", "bigScore");
	private TextureRegion defenNum = GAssetsManager.getAtlasRegion("ui.pack", "shuzi12");
	private TextureRegion defenBg = GAssetsManager.getAtlasRegion("ui.pack", "11");
	private TextureAtlas atlas = GAssetsManager.getTextureAtlas("panda.pack");
	private BitmapFont font;
	private TextActor textActor;
	private Data.RankData data;
	
	/**
	 * Runs once for the shared instance; the per-showing layout is rebuilt in init().
	 */
	public ChallengeFailUI(){
		GAnimationManager.load("i018");
	
		//字体
		font = GAssetsManager.getBitmapFont("teach.fnt");
	}
	
	public void init(){
		// libGDX Group.clear() drops children, actions and listeners, so repeated showings neither
		// stack widgets nor keep stale animations.
		clear();
		group.clear();
		setSize(640, 1136);
		
		// The exit hook slides the popup away, stops the lose sound and loads the RankChoose
		// screen with a one-second fade.
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				hide(new Runnable() {
					@Override
					public void run() {
						GSound.stopSound(failSound);
						GameRank.me.loadScreen(RankChoose
								.getInstance(), GTransitionFade
								.init(1f), Util.loadingActor);
					}
				});
			}
		});
		// Added before the panel so it draws underneath and dims the whole 640x1136 area behind
		// the popup.
		ShapeActor shape=new ShapeActor();
		shape.setSize(640, 1136);
		shape.setColor(0, 0, 0, 0.6f);
		addActor(shape);
		group.setPosition(28, 130);
		addActor(group);
		
		Actor bgActor = new TextureActor(bg);
		group.addActor(bgActor);
		
		Actor title = new TextureActor(fail);
		title.setPosition(155, -10);
		group.addActor(title);
		
		//提示符
		TextureActor dialogActor = new TextureActor(dialogRegion);
		dialogActor.setPosition(133, 92);
		group.addActor(dialogActor);
		
		String text1 = "你未集齐所有果\n子！"; 
		String text2 = "你未消除所有冰\n块！";
		String text3 = "你未消除所有指定\n动物！";
		String text4 = "你未达到目标分\n数！";
		String text5 = "你未在规定时间内\n达到目标分数！";
		String text6 = "你已按下“退出”按钮！";
		data = Data.getRankData(RankChoose.curRank);
		// Cases 2 to 4 show the score message only when the task was completed but the score
		// missed scores[0]. For example, a completed task with score 800 against scores[0] of 1000
		// gets text4, and an incomplete one gets the task-specific text. Unknown task values fall
		// to the exit message.
		switch (StartUI.getTask(data.taskType)) {
		case 1:
			textActor = new TextActor(font, text4, true);
			break;
		case 2:
			if (GameRank.task.isCompleted() && GameRank.score < data.scores[0]) {
				textActor = new TextActor(font, text4, true);
			} else {
				textActor = new TextActor(font, text2, true);
			}
			break;
		case 3:
			if (GameRank.task.isCompleted() && GameRank.score < data.scores[0]) {
				textActor = new TextActor(font, text4, true);
			} else {
				textActor = new TextActor(font, text1, true);
			}
			break;
		case 4:
			if (GameRank.task.isCompleted() && GameRank.score < data.scores[0]) {
				textActor = new TextActor(font, text4, true);
			} else {
				textActor = new TextActor(font, text3, true);
			}
			break;
		
		case 5:
			textActor = new TextActor(font, text5, true);
			break;
		default:
			textActor = new TextActor(font, text6, true);
			break;
		}
		textActor.setColor(0, 0.06666667f, 0.47843137f, 1);
		textActor.setScale(0.9f);
		textActor.setPosition(195, 135);
		group.addActor(textActor);
		
		// The level badge and the mapID digits appear only outside challenge mode.
		if (!GameRank.isChallenge) {
			Actor diguanActor = new TextureActor(diguan);
			diguanActor.setPosition(26, 36);
			group.addActor(diguanActor);
			
			GNumSprite sprite = new GNumSprite(rankNumRegion, GameRank.me.mapID, null, 0, 4);
			sprite.setPosition(75, 50);
			group.addActor(sprite);
		}

		
		Actor closeActor = new TextureButton(close);
		closeActor.setPosition(520, 22);
		group.addActor(closeActor);
		// touchDown reacts on press rather than release; returning true claims the touch. After
		// the slide-out, the RankChoose screen is loaded before Util.getExit() is called.
		closeActor.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				if (failSound != null) {
					GSound.stopSound(failSound);
				}
				hide(new Runnable() {
					@Override
					public void run() {
						GameRank.me.loadScreen(RankChoose
								.getInstance(), GTransitionFade
								.init(1f), Util.loadingActor);
						Util.getExit();
					}
				});
				return true;
			}
		});
		
		// The particle effect is added 1.5 seconds after init, which lets the slide-in play first;
		// it is created hidden while Global.isFreehour is set.
		group.addAction(Actions.delay(1.5f, Actions.run(new Runnable() {
			@Override
			public void run() {
				final XparticleActor life = XparticleActor.getInstance("xin", GameRank.effectAtlas);
				life.setPosition(360, 150);
				if(Global.isFreehour){
					life.setVisible(false);
				}else{
					life.setVisible(true);
				}
				group.addActor(life);
			}
		})));
		
		
		
		GSimpleAnimation panda = GSimpleAnimation.getInstance("panda", "g_0", atlas);
		panda.setScale(0.8f);
		panda.setPosition(265, 490);
		group.addActor(panda);
		
		Group defenGroup = new Group();
		
		Actor defenBgActor = new TextureActor(defenBg);
		// Centres the backdrop on the 640-wide screen, then subtracts 28 because positions inside
		// the panel are offset by the panel's own x of 28.
		defenBgActor.setPosition((640 - defenBgActor.getWidth()) / 2-28, 526);
		group.addActor(defenBgActor);
		
		Actor defenActor = new TextureActor(defen);
		defenGroup.addActor(defenActor);
		
		defenGroup.addActor(defenActor);
		//分数
		GNumSprite number = new GNumSprite(defenNum, GameRank.score, "", 0, 1);
		number.setPosition(128, 28);
		defenGroup.addActor(number);
		defenGroup.setPosition(110, 535);
		group.addActor(defenGroup);
		
		ScaleButton replay = new ScaleButton();
		replay.setBounds(172, 640, 171, 68);
		replay.addActor(new TextureActor(buttonBg));
		replay.addActor(new TextureActor(replayRegion), 0, 0);
		group.addActor(replay);
		// ClickListener fires on release inside the button. After the panel leaves, a new
		// StartChallengeUI for the same rank is put on the top layer.
		replay.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("button.mp3");
				if (failSound != null) {
					GSound.stopSound(failSound);
				}
				hide(new Runnable() {
					@Override
					public void run() {
						GStage.addToLayer(GLayer.top, StartChallengeUI.show(RankChoose.curRank, true));
					}
				});
			}
		});
	}
	
	/**
	 * Slides the panel to y -900 over 0.4 seconds and then runs the callback before removing this
	 * popup. The callback is invoked without a null check, so callers must pass one.
	 */
	public void hide(final Runnable runnable){
		Action move = CustomActions.goTo(28, -900, 0.4f);
		Action end = Actions.run(new Runnable() {
			@Override
			public void run() {
				
				runnable.run();
				ChallengeFailUI.this.remove();
			}
		});
		group.addAction(Actions.sequence(move, end));
	}
	
	public static ChallengeFailUI show(){
		if(ui == null){
			ui = new ChallengeFailUI();
		}
		ui.init();
		// Starts the panel at the same off-screen y that hide() ends on, so every showing enters
		// from below.
		ui.group.setPosition(28, -900);
		
		Action move = CustomActions.goTo(28, 130, 0.4f);
		// After the 0.4-second move to y 130, an eased 0.8-second move to y 150 gives the settle.
		// The final action stops the music and plays the lose sound once, and returning true ends
		// it.
		Action damp = CustomActions.goTo(28, 150, 0.8f, CustomActions.damp4);
		ui.group.addAction(Actions.sequence(move, damp, new Action() {
			@Override
			public boolean act(float delta) {
				GSound.stopMusic();
				GSound.playSound("lose.ogg");
				return true;
			}
		}));
		
		// Integer division groups curFruit in blocks of 16 from 36. For example, 52 gives (52 -
		// 36) / 16 + 1 = 2, and 36 to 51 give 1.
		int rankIndex = (RankChoose.curFruit - 36) / 16 + 1;
		Map<String,Object> tzMap = new HashMap<String,Object>();
		tzMap.put("rank", "" + rankIndex);
		tzMap.put("index", "" + ChallengeStart.count);
		
		// Returns the instance without attaching it, so the caller must add it to a layer.
		return ui;
	}
	
	
}
