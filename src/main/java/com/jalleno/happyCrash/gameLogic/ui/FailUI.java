/*
 * Shows the level-failed panel as one shared instance: show rebuilds it through init, slides it up
 * from below and then stops the music to play the lose sound. The panel explains why the level
 * failed from the rank's task type, and shows the level number, the current score and an animated
 * panda. It has three ways out: close or exit returns to level selection, replay opens the start
 * dialog for the same rank, and a paid pass button. The pass button charges 89 coins, submits the
 * rank's scores[2] value as the score, adds 5 lives and opens the victory screen. Every exit goes
 * through hide, which stops the fail sound, slides the panel away and detaches it before running
 * the follow-up action.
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

public class FailUI extends Group {

	private Group group;
	private Data.RankData data;
	/**
	 * Atlas regions are fetched once per instance; replay and pass labels are cut from the same
	 * button-text sheet.
	 */
	private TextureRegion close, bg, buttonBg, buttonBg2, fail, charRegion, dialogRegion, replayRegion, passRegion,
			diguan, defen, defenNum, defenBg, rankNumRegion;

	private static FailUI ui;
	private TextureAtlas atlas;
	private Actor smallBox;
	private BitmapFont font;
	private String failSound = "lose.ogg";
	private TextActor textActor;

	public FailUI() {
		group = new Group();
		bg = GAssetsManager.getTextureRegion("xinxiban.png");
		buttonBg = GAssetsManager.getAtlasRegion("ui.pack", "03");
		buttonBg2 = GAssetsManager.getAtlasRegion("ui.pack", "02a");
		charRegion = GAssetsManager.getTextureRegion("anniuzi1.png");
		// Both labels are 238x80 slices of anniuzi1.png, at y 155 for replay and y 476 for pass.
		replayRegion = GRes.createRegionFromTextureRegion(charRegion, 0, 155, 238, 80);
		passRegion = GRes.createRegionFromTextureRegion(charRegion, 0, 476, 238, 80);
		fail = GAssetsManager.getAtlasRegion("ui.pack", "39");
		dialogRegion = GAssetsManager.getAtlasRegion("ui.pack", "73");
		diguan = GAssetsManager.getAtlasRegion("ui.pack", "guankadi");
		rankNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi12");
		close = GAssetsManager.getAtlasRegion("ui.pack", "29");
		defen = GAssetsManager.getAtlasRegion("ui.pack", "bigScore");
		defenNum = GAssetsManager.getAtlasRegion("ui.pack", "shuzi12");
		defenBg = GAssetsManager.getAtlasRegion("ui.pack", "shengming6");
		atlas = GAssetsManager.getTextureAtlas("panda.pack");

		// The i018 animation set is loaded here because init later creates a GSimpleAnimation from
		// it.
		GAnimationManager.load("i018");

		font = GAssetsManager.getBitmapFont("teach.fnt");
	}

	/**
	 * Clears both this group and the inner panel so the shared instance can be rebuilt on every
	 * failure without duplicating actors.
	 */
	public void init() {
		clear();
		group.clear();
		setSize(640, 1136);
		// The exit hook hides the panel and then loads the level selection screen with a fade, the
		// same as the close button.
		Util.addExit(new Runnable() {

			@Override
			public void run() {
				hide(new Runnable() {

					@Override
					public void run() {
						GameRank.me.loadScreen(RankChoose.getInstance(), GTransitionFade.init(1), Util.loadingActor);
					}
				});
			}
		});

		ShapeActor shapeActor = new ShapeActor();
		shapeActor.setSize(640, 1136);
		shapeActor.setColor(0, 0, 0, 0.6f);
		addActor(shapeActor);

		group.setPosition(10, 130);
		addActor(group);

		Actor bgActor = new TextureActor(bg);
		bgActor.setPosition(18, 0);
		group.addActor(bgActor);

		Actor titleActor = new TextureActor(fail);
		titleActor.setPosition(178, 0);
		group.addActor(titleActor);

		TextureActor dialogBg = new TextureActor(dialogRegion);
		dialogBg.setPosition(203, 88);
		group.addActor(dialogBg);
		wordsPlay();

		// The level number banner is skipped for rank task type 7.
		if (!(GameRank.rankData.taskType == 7)) {
			Actor diguanActor = new TextureActor(diguan);
			diguanActor.setPosition(200, -100);
			group.addActor(diguanActor);
			GNumSprite mNumSprite = new GNumSprite(rankNumRegion, GameRank.me.mapID, null, -4, 4);
			mNumSprite.setPosition(313, -54);
			group.addActor(mNumSprite);
		}

		Actor closeButton = new TextureButton(close);
		closeButton.setPosition(530, 22);
		group.addActor(closeButton);
		closeButton.addListener(new InputListener() {
			// Unlike the other buttons, this reacts on press, and returns true to claim the touch.
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GSound.playSound("button.mp3");
				Util.getExit();
				hide(new Runnable() {

					@Override
					public void run() {
						GameRank.me.loadScreen(RankChoose.getInstance(), GTransitionFade.init(1), Util.loadingActor);
					}
				});
				return true;
			}
		});

		// The life effect is added 1.5s after init and stays hidden while Global.isFreehour is
		// set.
		group.addAction(Actions.delay(1.5f, Actions.run(new Runnable() {

			@Override
			public void run() {
				XparticleActor life = XparticleActor.getInstance("xin", GameRank.effectAtlas);
				life.setPosition(360, 150);

				life.setVisible(!Global.isFreehour);
				group.addActor(life);
			}
		})));

		GSimpleAnimation pandaAnimation = GSimpleAnimation.getInstance("panda", "g_0", atlas);
		pandaAnimation.setScale(0.8f);
		pandaAnimation.setPosition(285, 485);
		group.addActor(pandaAnimation);

		GSimpleAnimation gSimpleAnimation = new GSimpleAnimation("i018", "g_1");
		gSimpleAnimation.setPosition(325, 325);
		group.addActor(gSimpleAnimation);

		Group defenGroup = new Group();

		Actor defenBgActor = new TextureActor(defenBg);
		defenBgActor.setPosition(124, 520);
		// The score backdrop goes into the panel itself, while the score label and number go into
		// defenGroup.
		group.addActor(defenBgActor);

		Actor defenActor = new TextureActor(defen);
		defenActor.setPosition(-75, 70);
		defenGroup.addActor(defenActor);

		GNumSprite gNumSprite = new GNumSprite(defenNum, GameRank.score, "", -2, 1);
		gNumSprite.setPosition(55, 96);
		defenGroup.addActor(gNumSprite);
		// Centres the label plus number on the 640-wide screen, e.g. a 100-wide number puts the
		// group at x (640 − 100 − 69) / 2 = 235.5.
		defenGroup.setPosition((640 - gNumSprite.getWidth() - 69) / 2, 460);
		group.addActor(defenGroup);

		ScaleButton button = new ScaleButton();
		button.setBounds(67, 600, 171, 68);

		button.addActor(new TextureActor(buttonBg), -1, 26);
		button.addActor(new TextureActor(replayRegion), -5, 20);
		group.addActor(button);
		button.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("button.mp3");
				Util.getExit();
				hide(new Runnable() {

					@Override
					public void run() {
						GStage.addToLayer(GLayer.top, StartUI.show(RankChoose.curRank, true));
					}
				});
			}
		});

		button = new ScaleButton();
		button.setBounds(320, 600, 171, 68);
		button.addActor(new TextureActor(buttonBg2), -1, 26);
		button.addActor(new TextureActor(passRegion), -1, 19);

		// The small box badge is built from Global.firstLottery, but show later sets its
		// visibility to the negation of that flag.
		smallBox = MainUI.SmallBox(Global.firstLottery, 175, 26);
		button.addActor(smallBox);
		group.addActor(button);
		// The pass button is hidden once the saved score for the current rank already reaches the
		// rank's first score threshold.
		if (Global.scores[RankChoose.curRank] >= GameRank.rankData.scores[0]) {
			button.setVisible(false);
		}
		button.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("button.mp3");
				// The fixed cost of passing; on failure only the shortage toast shown by ConfigUI
				// appears.
				if (Global.changeMoney(-89)) {
					Util.getExit();
					hide(new Runnable() {
						public void run() {
							GSound.stopSound(failSound);
							// Both the saved result and GameRank.score are set to the rank's
							// scores[2] before the victory screen reads them.
							Global.submitScore(GameRank.rankData.scores[2], RankChoose.curRank);
							GameRank.score = GameRank.rankData.scores[2];
							MainUI.isFirstLottery(new Runnable() {
								public void run() {
									Global.addLife(5);
									GStage.addToLayer(GLayer.ui, VictoryUI.show());
								}
							});
						}
					});
				} else {
					ConfigUI.fee15();
				}

			}
		});

	}

	/**
	 * Chooses the failure reason. Case 1 gives the target-score text. Cases 2 to 4 give the same
	 * text only when the task is completed but the score is still below scores[0], and otherwise
	 * the task-specific text. Case 5 gives the timed-score text, and any other mapped type gives
	 * the pressed-exit text.
	 */
	public void wordsPlay() {
		String word1 = "你未集齐所有蛋\n糕！";
		String word2 = "你未消除所有冰\n块！";
		String word3 = "你未消除所有指定\n动物！";
		String word4 = "你未达到目标分\n数！";
		String word5 = "你未在规定时间内\n达到目标分数！";
		String word6 = "你已按下“退出”按钮！";

		int taskType;
		// Reads the rank data for RankChoose.curRank and maps its raw task type through
		// StartUI.getTask before switching.
		data = Data.getRankData(RankChoose.curRank);
		taskType = StartUI.getTask(data.taskType);
		switch (taskType) {
		case 1:
			textActor = new TextActor(font, word4, true);
			break;
		case 2:
			if (GameRank.task.isCompleted() && GameRank.score < data.scores[0]) {
				textActor = new TextActor(font, word4, true);
			} else {
				textActor = new TextActor(font, word2, true);
			}
			break;
		case 3:
			if (GameRank.task.isCompleted() && GameRank.score < data.scores[0]) {
				textActor = new TextActor(font, word4, true);
			} else {
				textActor = new TextActor(font, word1, true);
			}
			break;
		case 4:
			if (GameRank.task.isCompleted() && GameRank.score < data.scores[0]) {
				textActor = new TextActor(font, word4, true);
			} else {
				textActor = new TextActor(font, word3, true);
			}
			break;
		case 5:
			textActor = new TextActor(font, word5, true);
			break;
		default:
			textActor = new TextActor(font, word6, true);
			break;
		}
		textActor.setColor(0, 0.06666667f, 0.47843137f, 1);
		textActor.setScale(0.9f);
		textActor.setPosition(225, 115);
		group.addActor(textActor);
	}

	/**
	 * The sound is stopped before the slide so the lose sound does not continue into the next
	 * screen.
	 */
	public void hide(final Runnable runnable) {
		GSound.stopSound(failSound);
		Action move = CustomActions.goTo(10, -600, 0.4f);
		Action end = Actions.run(new Runnable() {

			@Override
			public void run() {
				if (runnable != null)
					runnable.run();
				remove();
			}
		});
		group.addAction(Actions.sequence(move, end));
	}

	public static FailUI show() {
		if (ui == null)
			ui = new FailUI();
		ui.init();

		ui.group.setPosition(10, -600);
		ui.smallBox.setVisible(!Global.firstLottery);
		Action move = CustomActions.goTo(10, 130, 0.4f);
		Action damp = CustomActions.goTo(10, 150, 0.8f, CustomActions.damp4);
		// The lose sound starts only after both slide actions finish; the inline act returns true
		// so it fires once.
		ui.group.addAction(Actions.sequence(move, damp, new Action() {

			@Override
			public boolean act(float delta) {
				GSound.stopMusic();
				GSound.playSound("lose.ogg");
				return true;
			}
		}));
		return ui;
	}
}
