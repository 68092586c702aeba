/*
 * Builds and animates the level-victory panel: a dark full-screen overlay plus a sliding group
 * that holds stars, score, level number and replay/next/close buttons. show() reuses one lazily
 * created instance and calls init(), which clears all children and rebuilds them each time. Timers
 * chained on the group decide when input opens: an item unlock first shrinks the panel and shows a
 * reward popup, the first-tutorial case shows a hand, and otherwise the exit handler is registered
 * at once. Every way out goes through hide(Runnable), which slides the group off screen and runs
 * the given continuation, sometimes wrapped in a ranking-change panel by showUP.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalleno.happyCrash.core.animation.GAnimationManager;
import com.jalleno.happyCrash.core.animation.GSimpleAnimation;
import com.jalleno.happyCrash.core.exSprite.GNumSprite;
import com.jalleno.happyCrash.core.exSprite.particle.GParticleSystem;
import com.jalleno.happyCrash.core.particle.XparticleActor;
import com.jalleno.happyCrash.core.transitions.GTransitionFade;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GRes;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.GameRank;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.ItemTeach;
import com.jalleno.happyCrash.gameLogic.RankChoose;
import com.jalleno.happyCrash.gameLogic.Tutorial;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.ScaleButton;
import com.jalleno.happyCrash.gameLogic.base.ShapeActor;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.base.TextureButton;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;
import com.jalleno.happyCrash.gameLogic.net.Ranking;
import com.jalleno.happyCrash.gameLogic.net.RankingUp;

public class VictoryUI extends Group {
	/**
	 * Single shared instance created lazily by show(); init() rebuilds its contents each time it
	 * is reused.
	 */
	private static VictoryUI ui;
	/**
	 * Read from RankingUp.isUpgrade() in init; with Global.myRank it decides whether the
	 * ranking-change panel or the sliding ranking button appears.
	 */
	private boolean isUp;
	private String winSound = "win.ogg";

	private Group group;

	private GSimpleAnimation hand;
	private Actor closeActor;

	/**
	 * Gates the close and next clicks; init sets it from Global.rankTouch, and the tutorial or
	 * item-unlock sequences set it to true later.
	 */
	private boolean isRun;
	private TextureRegion bg;
	private TextureRegion charRegion;
	private TextureRegion replayRegion;
	private TextureRegion nextRegion;
	private TextureRegion buttonBg;
	private TextureRegion buttonBg2;
	private TextureRegion star;
	private TextureRegion star1;
	private TextureRegion diguan;
	private TextureRegion rankNumRegion;
	private TextureRegion close;
	private TextureRegion defen;
	private TextureRegion defenNum;
	private TextureRegion defenBg;

	private TextureAtlas atlas;
	private ScaleButton next;
	private TextureRegion rankingBgRegion;
	private TextureRegion rankingRegion;
	/**
	 * Seconds to wait before the unlock or tutorial step, so it starts after the earned stars have
	 * played; 0 when no star threshold is met.
	 */
	private float delayTime = 0;

	/**
	 * 构造函数
	 */
	public VictoryUI() {
		// Runs once per instance because show() reuses it; the regions loaded here are reused by
		// every later init().
		group = new Group();
		atlas = GAssetsManager.getTextureAtlas("panda.pack");

		bg = GAssetsManager.getTextureRegion("xinxiban.png");
		charRegion = GAssetsManager.getTextureRegion("anniuzi1.png");
		replayRegion = GRes.createRegionFromTextureRegion(charRegion, 0, 155,
				238, 80);
		nextRegion = GRes.createRegionFromTextureRegion(charRegion, 0, 233,
				238, 80);

		buttonBg = GAssetsManager.getAtlasRegion("ui.pack", "01");
		buttonBg2 = GAssetsManager.getAtlasRegion("ui.pack", "03");
		star = GAssetsManager.getAtlasRegion("ui.pack", "40");
		star1 = GAssetsManager.getAtlasRegion("ui.pack", "41");
		diguan = GAssetsManager.getAtlasRegion("ui.pack", "guankadi");
		rankNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi12");
		close = GAssetsManager.getAtlasRegion("ui.pack", "29");

		defen = GAssetsManager.getAtlasRegion("ui.pack", "bigScore");
		defenNum = GAssetsManager.getAtlasRegion("ui.pack", "shuzi12");
		defenBg = GAssetsManager.getAtlasRegion("ui.pack", "shengming6");
		rankingBgRegion = GAssetsManager.getAtlasRegion("ui.pack", "tiaotiao");
		rankingRegion = GAssetsManager.getAtlasRegion("ui.pack", "paimingup");
		GAnimationManager.load("i018");
	}

	/**
	 * Shared by the grey star slots, the lit stars and their particle bursts so all three line up;
	 * index 0 is the left star, tilted -20 degrees.
	 */
	private int[] starX = {105, 270, 436};
	private int[] starY = {204, 170, 187};
	private int[] starRotation = {-20, 0, 20};

	/**
	 * 初始化函数
	 */
	public void init() {
		// Removes everything from the previous showing, since the same instance is reused.
		clear();
		group.clear();
		setSize(640, 1136);
		ShapeActor shape = new ShapeActor();
		shape.setSize(640, 1136);
		shape.setColor(0, 0, 0, 0.6f);
		addActor(shape);

		// Starts the group below the visible area; the sequence built further down slides it to
		// y=120 and then settles it at y=140.
		group.setPosition(28, -800);
		addActor(group);

		isUp = RankingUp.isUpgrade();
		if (isUp) {
			Ranking.change();
		}
		// -1 means no item is unlocked for this level; any other value triggers the
		// shrink-and-reward path at the end of init.
		final int item = Global.unlockItem(RankChoose.curRank);

		// Exit handling stays paused until addExit() resumes it, which happens after any tutorial
		// or unlock step.
		Util.pauseExit();
		delayTime = 0;
		int iK;
		// Finds the highest star threshold reached. Example: if score meets scores[1] but not
		// scores[2], the loop stops at iK=1 and delayTime = 2.5.
		for (iK = 2; iK >= 0; iK--) {
			if (GameRank.score >= GameRank.rankData.scores[iK]) {
				delayTime = iK + 1.5f;
				break;
			}
		}

		// Ranking shortcut; it stays hidden unless the slide-in sequence below reveals it for an
		// upgrade at myRank 4 or above.
		final Group seeRanking = new Group();
		seeRanking.setSize(327, 114);
		seeRanking.setPosition(70, 130);
		group.addActor(seeRanking);

		TextureActor seebg = new TextureActor(rankingBgRegion);
		seebg.setPosition(-10, 0);
		seeRanking.addActor(seebg);

		final TextureActor seeButton = new TextureActor(rankingRegion);
		seeButton.setPosition(130, 20);
		seeRanking.addActor(seeButton);

		XparticleActor seeXparticleActor = XparticleActor.getInstance(
				"paiming", GameRank.effectAtlas);
		seeXparticleActor.setPosition(200, 20);
		seeRanking.addActor(seeXparticleActor);
		Action ud = CustomActions.goTo(130, 4, 1,
				CustomActions.linear);
		seeButton.addAction(Actions.repeat(-1, ud));
		seeRanking.setVisible(false);
		final Action moveAction = CustomActions.goTo(28, 120, 0.4f);
		final Action damp = CustomActions.goTo(28, 140, 0.8f,
				CustomActions.damp4);
		// The inline action runs once the slide and damp finish, so the win sound plays as the
		// panel settles.
		group.addAction(Actions.sequence(moveAction, damp, new Action() {
			@Override
			public boolean act(float delta) {
				GSound.playSound(winSound);
				if (isUp && Global.myRank >= 4) {
					// When an item is unlocked, the ranking button waits delayTime so it appears
					// after the stars; otherwise it rises at once.
					Action dAction = Actions.delay(item > -1 ? delayTime : 0);
					MoveToAction moveAction = Actions.moveTo(70, 800, 0.6f,
							Interpolation.linear);
					seeRanking.addAction(Actions.sequence(dAction,
							Actions.show(), moveAction));
				}
				return true;
			}
		}));

		TextureActor bgActor = new TextureActor(bg);
		group.addActor(bgActor);

		XparticleActor xxActor = XparticleActor.getInstance("victory",
				GameRank.effectAtlas);
		xxActor.setScale(2);
		xxActor.setPosition(300, -25);
		group.addActor(xxActor);

		TextureActor diguanActor = new TextureActor(diguan);
		diguanActor.setPosition(184, 10);
		group.addActor(diguanActor);

		GNumSprite rankNumSprite = new GNumSprite(rankNumRegion, GameRank.me.mapID, null,
				-4, 4);
		rankNumSprite.setPosition(297, 56);
		group.addActor(rankNumSprite);

		// Task type 7 hides the level badge and its number.
		if (GameRank.rankData.taskType == 7) {
			diguanActor.setVisible(false);
			rankNumSprite.setVisible(false);
		}

		closeActor = new TextureButton(close);
		closeActor.setPosition(515, 22);
		group.addActor(closeActor);

		closeActor.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				// isRun is false only during the first-time tutorial (rankTouch == 1) until the
				// hand appears, or the item unlock brings the buttons back, so close and next
				// ignore clicks until then.
				if (!isRun) {
					return;
				}
				GSound.playSound("button.mp3");
				close();
			}
		});

		// 灰色的星星底
		for (int i = 0; i < 3; i++) {
			TextureActor actor = new TextureActor(star1, 52, 50);
			actor.setPosition(starX[i], starY[i]);
			actor.setRotation(starRotation[i]);
			group.addActor(actor);
		}

		ScaleButton replay = new ScaleButton();
		replay.setBounds(37, 635, 171, 68);
		replay.addActor(new TextureActor(buttonBg), 12, 20);
		replay.addActor(new TextureActor(replayRegion), 15, 13);
		group.addActor(replay);
		replay.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("button.mp3");
				hide(new Runnable() {
					@Override
					public void run() {
						Util.getExit();
						GStage.addToLayer(GLayer.top,
								StartUI.show(RankChoose.curRank, true));
					}
				});
			}
		});
		// Replay is hidden when Global.myRank equals RankChoose.maxRank + 1.
		if (RankChoose.maxRank + 1 == Global.myRank) {
			replay.setVisible(false);
		}

		// 按得分依次点亮星星
		for (int i = 0; i < 3
				&& GameRank.score >= GameRank.rankData.scores[i]; i++) {
			// This loop stops at the first unmet threshold, so lit stars always form a run from
			// the left. Each lights 0.6 s after the previous one, e.g. 1.0, 1.6 and 2.2 s.
			final int p = i;
			final TextureActor starActor = new TextureActor(star, 52, 50);
			starActor.setPosition(starX[i], starY[i]);
			starActor.setRotation(starRotation[i]);
			group.addActor(starActor);
			// Starts at five times size and hidden; the sequence shows it and shrinks it to 1 in
			// 0.2 s so it appears to slam into its slot.
			starActor.setScale(5);
			starActor.setVisible(false);

			DelayAction da = Actions.delay(1.0f + 0.6f * i);
			Action show = Actions.show();
			Action sca = Actions.scaleTo(1.0f, 1.0f, 0.2f);
			Action rp = Actions.run(new Runnable() {
				@Override
				public void run() {
					Action sc = CustomActions.scaleTo(1.2f, 1.2f,
							0.3f, CustomActions.parabola);
					starActor.addAction(sc);

					// Reads the group position when the star lands, so each star nudges the panel
					// 10 px up from wherever it currently sits.
					group.addAction(CustomActions.goTo(group.getX(),
							group.getY() + 10, 0.4f,
							CustomActions.damp3));

					GParticleSystem ps = new GParticleSystem(
							"sanxing/star.p", 1, 3);
					ps.create(group, starX[p], starY[p]);
					GParticleSystem ps1 = new GParticleSystem(
							"sanxing/02daiji.p", 1, 3);
					ps1.create(group, starX[p], starY[p]);

					GSound.playSound("threestars.ogg");
				}
			});

			Action sequence = Actions.sequence(da, show, sca, rp);
			starActor.addAction(sequence);
		}
		// Extra bursts for three stars are queued on bgActor rather than on group, so hide()'s
		// group.clearActions() does not cancel them.
		if (GameRank.score >= GameRank.rankData.scores[2]) {
			for (int j = 0; j < 3; j++) {
				final int p = j;
				DelayAction d = Actions.delay(3.0f + j * 0.2f);
				RunnableAction ra = Actions.run(new Runnable() {
					@Override
					public void run() {
						GParticleSystem ps = new GParticleSystem(
								"sanxing/star.p", 1, 3);
						ps.create(group, starX[p], starY[p]);
					}
				});
				Action sequence = Actions.sequence(d, ra);
				bgActor.addAction(sequence);
			}
		}

		GSimpleAnimation animation = GSimpleAnimation.getInstance("panda",
				"g_3", atlas);
		animation.setScale(0.8f);
		animation.setPosition(275, 520);
		group.addActor(animation);

		Group title = new Group();
		TextureActor t = new TextureActor(defenBg);
		t.setPosition(95, 560);
		group.addActor(t);

		TextureActor defenActor = new TextureActor(defen);
		defenActor.setPosition(-80, 20);
		title.addActor(defenActor);

		GNumSprite snum = new GNumSprite(defenNum, GameRank.score, "", -3, 1);
		snum.setPosition(88, 46);
		title.addActor(snum);
		title.setPosition(200, 550);
		group.addActor(title);

		next = new ScaleButton();
		next.setBounds(298, 635, 171, 68);
		next.addActor(new TextureActor(buttonBg2), 0, 20);
		next.addActor(new TextureActor(nextRegion), 0, 13);
		group.addActor(next);

		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Sets RankChoose.autoNext when maxRank equals curFruit, and never for level 200,
				// then loads the level-choice screen with a fade.
				RankChoose.autoNext = (RankChoose.maxRank == RankChoose.curFruit);
				if (RankChoose.curRank == 200) {
					RankChoose.autoNext = false;
				}
				GameRank.me.loadScreen(RankChoose.getInstance(),
						GTransitionFade.init(1), Util.loadingActor);
			}
		};

		// Clicks on next and close are ignored only on the pass where Global.rankTouch is 1.
		isRun = Global.rankTouch != 1;
		System.err.println("VictoryUI.init.isRun======" + isRun + " : myRank:"
				+ Global.myRank);
		next.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
				if (!isRun) {
					return;
				}
				GSound.playSound("button.mp3");
				Util.getExit();
				// At myRank 3 after an upgrade, the ranking-change panel (flag 0) is shown before
				// the level-choice screen loads.
				if (isUp && Global.myRank == 3) {
					hide(showUP(runnable, 0));
				} else {
					hide(runnable);
				}
			}
		});

		// Reacts on touch down and does not check isRun, so the ranking button works as soon as it
		// is visible; it always opens the ranking panel with flag 1.
		seeButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				Util.getExit();
				hide(showUP(runnable, 1));
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
			}
		});

		// Unlock path: next and close stay hidden until hide(item) runs after delayTime and
		// restores them.
		if (item > -1) {
			DelayAction dAction = Actions.delay(delayTime);
			next.setVisible(false);
			closeActor.setVisible(false);
			Action bAction = Actions.run(new Runnable() {
				@Override
				public void run() {
					hide(item);
				}
			});
			group.addAction(Actions.sequence(dAction, bAction));
		} else if (Global.rankTouch == 1) {
			RunnableAction showHand = Actions.run(new Runnable() {
				@Override
				public void run() {
					if (hand == null) {
						hand = Tutorial.getHand();
						hand.setPosition(400, 685);
						hand.setVisible(false);
						hand.addAction(Actions.sequence(Actions.delay(0.2f),
								Actions.visible(true)));
						group.addActor(hand);
					}
				}
			});
			group.addAction(Actions.sequence(Actions.delay(delayTime), showHand,
					new Action() {
						public boolean act(float delta) {
							isRun = true;
							addExit();
							return true;
						}
					}));
			Global.rankTouch++;
		} else {
			addExit();
		}
	}

	/**
	 * Resumes exit handling and registers close() as the exit action.
	 */
	private void addExit() {
		Util.resumeExit();
		Util.addExit(new Runnable() {
			public void run() {
				close();
			}
		});
	}

	/**
	 * Same exit as the next button but without setting autoNext.
	 */
	private void close() {
		Runnable runnable = new Runnable() {
			public void run() {
				GameRank.me.loadScreen(RankChoose.getInstance(),
						GTransitionFade.init(1), Util.loadingActor);
			}
		};

		if (isUp && Global.myRank == 3) {
			hide(showUP(runnable, 0));
		} else {
			hide(runnable);
		}
	}

	/**
	 * 隐藏窗口 移出后执行runnable
	 */
	public void hide(final Runnable runnable) {
		if (winSound != null) {
			GSound.stopSound(winSound);
		}
		// Cancels pending group sequences, such as a delayed unlock or tutorial step, so they
		// cannot fire while the panel leaves.
		group.clearActions();
		Action moveAction = CustomActions.goTo(28, -900, 0.4f);

		RunnableAction end = Actions.run(new Runnable() {
			@Override
			public void run() {
				if (runnable != null) {
					runnable.run();
				}
				// Runs the continuation first, then detaches the whole panel, overlay included.
				VictoryUI.this.remove();
			}
		});

		group.addAction(Actions.sequence(moveAction, end));
		// Set as soon as hiding starts, not when the slide finishes.
		RankChoose.rankCompleted = true;
		if (hand != null) {
			hand.remove();
			hand = null;
		}
	}

	/**
	 * Wraps a continuation so the RankingUp panel opens on the top layer first and receives it;
	 * isUpDowngrade is passed on unchanged.
	 */
	private Runnable showUP(final Runnable runnable, final int isUpDowngrade) {
		return new Runnable() {
			@Override
			public void run() {
				GStage.addToLayer(GLayer.top,
						RankingUp.show(runnable, isUpDowngrade));
			}
		};
	}

	public void hide(final int item) {
		// Scales about this origin, so the panel shrinks toward one point; growBack() uses the
		// same origin to reverse it.
		group.setOrigin(240, 424);

		Action shrink = Actions.scaleTo(0, 0, 0.5f, Interpolation.exp10In);

		group.addAction(Actions.sequence(shrink, new Action() {

			@Override
			public boolean act(float delta) {
				isRun = true;
				addExit();
				showUnlockItem(item);
				next.setVisible(true);
				closeActor.setVisible(true);
				return true;
			}
		}));
	}

	/**
	 * Undoes hide(int) by scaling the group back to 1 over one second; called when the reward
	 * popup finishes.
	 */
	private VictoryUI growBack() {
		group.setOrigin(240, 424);
		group.addAction(Actions.scaleTo(1, 1, 1f, Interpolation.exp10Out));
		return this;
	}

	public void showUnlockItem(int item) {
		// The item is granted at once; the popup slides in from y=-600 to 0 in 0.4 s. When it
		// finishes, growBack() grows the panel back to full size.
		GetProps getProps = new GetProps(item, null);
		Global.getItem(item, 1);
		// 设置得到道具后的动画 得时候
		getProps.setRunnable(new Runnable() {
			public void run() {
				growBack();
			}
		});
		// 设置初始位置
		getProps.setPosition(0, -600);
		// 设置移动动画 得道具的出现过程
		MoveToAction moveToAction = Actions.moveTo(0, 0, 0.4f);

		getProps.addAction(moveToAction);
		// 添加到最顶层
		GStage.addToLayer(GLayer.top, getProps);
	}

	/**
	 * Callers add the returned panel to a stage layer; each call rebuilds it and first calls
	 * ItemTeach.onTask with RankChoose.maxRank.
	 */
	public static VictoryUI show() {
		if (ui == null) {
			ui = new VictoryUI();
		}
		ItemTeach.onTask(RankChoose.maxRank, false);
		Gdx.app.debug("VictoryUI.show", " maxRank:" + RankChoose.maxRank
				+ " : myRank" + Global.myRank);
		ui.init();
		return ui;
	}

}
