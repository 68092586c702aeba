/*
 * Shows a modal panel for a three-step challenge sequence, using one instance that is created on
 * first use and then reused. show() slides the inner group in, installs the rank numbers and calls
 * info(). info() asks Global how many of those ranks the current progress has passed, restyles the
 * three lock cells and picks one of three bottom panels: a start button, a 24-hour countdown with
 * a paid skip, or a final confirmation. The shared GTimer drives the countdown, and its trigger
 * replaces the wait panel with the start panel. The close, start and confirm paths all leave
 * through hide(), which slides the group away, runs an optional follow-up and detaches the panel.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalleno.happyCrash.core.animation.GSimpleAnimation;
import com.jalleno.happyCrash.core.exSprite.GNumSprite;
import com.jalleno.happyCrash.core.exSprite.GShapeSprite;
import com.jalleno.happyCrash.core.particle.XparticleActor;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GRes;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.RankChoose;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.Data;
import com.jalleno.happyCrash.gameLogic.base.DialogButton;
import com.jalleno.happyCrash.gameLogic.base.GTimer;
import com.jalleno.happyCrash.gameLogic.base.ScaleButton;
import com.jalleno.happyCrash.gameLogic.base.ShapeActor;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.base.TextureButton;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;

public class ChallengeStart extends Group {
	/**
	 * Static so the notification toggle's choice carries over between panels; waitChallenge
	 * restores it into each new DialogButton.
	 */
	public static boolean isNotice = true;
	private Actor close;
	private GSimpleAnimation[] rankLocks;// 解锁动画
	private TextureActor[] rankLockBGs;// 解锁底背景
	/**
	 * True when all three challenge ranks are passed (rank == 3); it blocks starting and sends the
	 * close button and cell taps down the finished path.
	 */
	public boolean isChallenge;
	private String[] lockAnimations = { "g_1", "g_1", "g_2" };
	/**
	 * Number of challenge ranks passed, 0..3; as an index into the cell arrays it is used only
	 * while below 3.
	 */
	private int rank;// 进度 0-3
	/**
	 * Read only in init, where it picks each cell's first background and animation; element 0 is
	 * set to 1 before init, so the first cell starts as unlockable and the others as not reached.
	 */
	private int[] rankState = new int[3];// 进度锁状态 0,1,2 未到,可解锁,解锁过
	/**
	 * Replaced by show() with the caller's array, which needs at least three entries because
	 * challengeIndex, up to 2, indexes it.
	 */
	public int[] challengeRank = { 202, 203, 204 };// 挑战的排名编号
	private Group group = new Group();
	private Group panel;
	private TextureRegion bgRegion = GAssetsManager.getTextureRegion("xinxiban.png");
	private TextureRegion titleRegion = GAssetsManager.getAtlasRegion("mainui.pack", "146");
	private TextureRegion closeRegion = GAssetsManager.getAtlasRegion("ui.pack", "29");
	private TextureRegion[] rankBGRegions = new TextureRegion[3];
	private TextureRegion taskBGRegion;
	private TextureRegion taskIconRegion;
	private TextureRegion taskCharRegion;
	private TextureRegion taskNumRegion;
	private TextureRegion boardRegion;
	private TextureRegion fulfilTaskRegion;
	private TextureRegion fulfilChallengeRegion;
	private TextureRegion waitRegion;
	private TextureRegion challenge2Region;
	private TextureRegion challenge3Region;
	private TextureRegion sureRegion;
	private TextureRegion dialogbgRegion;
	private TextureRegion dialogRegion;
	private TextureRegion diguan;
	private TextureRegion rankNumRegion;
	private TextureRegion timeNumRegion;
	private TextureRegion sureCharRegion;
	private TextureRegion buttonBGRegion_red;
	private TextureRegion buttonSkipRegion;
	private TextureRegion buttonRegion_challenge;
	private GNumSprite num;
	private GNumSprite challengeTime;
	private GTimer timer;// 挑战等待的cd
	/**
	 * Single shared instance from show(), so init() runs once and later shows only restyle the
	 * existing actors.
	 */
	public static ChallengeStart ui;
	/**
	 * When set, the next updateLock plays the unlock animation on the most recently passed cell;
	 * updateLock clears it.
	 */
	public static boolean animation;
	private Group bgGroup;
	/**
	 * Copy of rank taken in info(); indexes challengeRank for the start and score lookups and
	 * decides which hint a cell tap shows.
	 */
	private int challengeIndex;// 需要挑战的排名
	private static final int challengeRankNum = 3;
	/**
	 * Set to challengeIndex just before a challenge starts.
	 */
	public static int count;// 解锁进度
	public static int index;// 解锁档次

	public ChallengeStart() {
		rankBGRegions[0] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm016");
		rankBGRegions[1] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm015");
		rankBGRegions[2] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm014");
		taskBGRegion = GAssetsManager.getAtlasRegion("ui.pack", "11");
		taskIconRegion = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm018");
		taskCharRegion = GAssetsManager.getAtlasRegion("ui.pack", "mubiao");
		taskNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi12");
		boardRegion = GAssetsManager.getTextureRegion("mubiaoban.png");
		fulfilTaskRegion = GAssetsManager.getAtlasRegion("mainui.pack", "tiaozhan");
		fulfilChallengeRegion = GAssetsManager.getAtlasRegion("mainui.pack", "tiaozhan1");
		waitRegion = GAssetsManager.getAtlasRegion("mainui.pack", "dengdai");
		challenge2Region = GAssetsManager.getAtlasRegion("mainui.pack", "tiaozhan2");
		challenge3Region = GAssetsManager.getAtlasRegion("mainui.pack", "tiaozhan3");
		sureRegion = GAssetsManager.getAtlasRegion("ui.pack", "03");
		dialogbgRegion = GAssetsManager.getAtlasRegion("ui.pack", "shengming8");
		dialogRegion = GAssetsManager.getAtlasRegion("ui.pack", "shengming7");
		diguan = GAssetsManager.getAtlasRegion("ui.pack", "guankadi");
		rankNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi16");
		timeNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi17");
		sureCharRegion = GRes.createRegionFromTextureRegion(GAssetsManager.getTextureRegion("141.png"), 0, 160, 132, 80);
		buttonBGRegion_red = GAssetsManager.getAtlasRegion("ui.pack", "08");
		buttonSkipRegion=GAssetsManager.getAtlasRegion("mainui.pack", "tiaoguo24");
		buttonRegion_challenge=GAssetsManager.getAtlasRegion("mainui.pack", "tiaozhan");
		
		
		// Loads the i013 animation data that every lock GSimpleAnimation plays.
		GAssetsManager.getGameData("i013", Util.animationLoad);
		rankState[0] = 1;
		init();
	}

	/**
	 * Builds the fixed actors once: a 60% black backdrop over the 640x1136 screen, then the
	 * sliding group with background, title, close button and three lock cells. The score and
	 * countdown sprites are created here but attached only by the panel builders.
	 */
	void init() {
		setSize(640, 1136);
		ShapeActor shape = new ShapeActor();
		shape.setSize(640, 1136);
		shape.setColor(0, 0, 0, 0.6f);
		this.addActor(shape);
		addActor(group);
		TextureActor bg = new TextureActor(bgRegion);
		group.addActor(bg);
		TextureActor title = new TextureActor(titleRegion);
		title.setPosition(190, 0);
		group.addActor(title);
		close = new TextureButton(closeRegion);
		close.setPosition(520, 22);
		group.addActor(close);
		// Hides with no follow-up and, when the sequence is complete, tells RankChoose to move on,
		// as the confirm button of challengeSuccess does.
		close.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GSound.playSound("button.mp3");
				Util.getExit();
				hide(null);
				MainUI.showAction();
				if (isChallenge) {
					RankChoose.autoNext = true;
					RankChoose.me.yunLock.change();
				}
				Util.getExit();
				return true;
			}
		});

		// 进度
		Group[] lockRank = new Group[challengeRankNum];
		rankLocks = new GSimpleAnimation[challengeRankNum];
		rankLockBGs = new TextureActor[challengeRankNum];
		// Cells are 127x126 and spaced 156 apart from x 53.5, so cell 2 starts at 2 * 156 + 53.5 =
		// 365.5.
		for (int i = 0; i < challengeRankNum; i++) {
			float tx = 53.5f, ty = 117f;
			lockRank[i] = new Group();
			lockRank[i].setSize(127, 126);
			lockRank[i].setPosition(i * 156 + tx, ty);
			lockRank[i].addListener(getInputListener(i));
			lockRank[i].setColor(Color.RED);// 测试边框
			group.addActor(lockRank[i]);

			// Background and animation are both chosen by rankState; lockAnimations maps states 0
			// and 1 to g_1 and state 2 to g_2.
			rankLockBGs[i] = new TextureActor(rankBGRegions[rankState[i]], 63, 63);
			rankLockBGs[i].setPosition(63.5f, 63f);
			lockRank[i].addActor(rankLockBGs[i]);
			rankLocks[i] = new GSimpleAnimation();
			rankLocks[i].setAtlas(GAssetsManager.getTextureAtlas("ui.pack"));
			rankLocks[i].changeAnimation("i013", lockAnimations[rankState[i]], (byte) 2, false);
			rankLocks[i].setPosition(82f, 80f);
			// Cells not yet reached keep their lock animation hidden until updateLock or the timer
			// trigger shows it.
			rankLocks[i].setVisible(rankState[i] != 0);// 初始状态显示
			lockRank[i].addActor(rankLocks[i]);
		}

		// Starts at 20000; info() overwrites it with the first score of the current challenge
		// rank.
		num = new GNumSprite(taskNumRegion, 20000, -3);
		num.setPosition(180, 154);
		timer = new GTimer("challengeTimer");
		challengeTime = GNumSprite.getNumSprite(timeNumRegion, "00:00:00", ":-", -5, (byte) 4);

	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (timer.isActived()) {
			long time = timer.getRemainTime();
			challengeTime.setNum(formatTime(time));
		}
	}

	/**
	 * Turns milliseconds into HH:MM:SS with two-digit padding, dropping the sub-second part.
	 * Example: 3725000 ms is 3725 s, hour 1, remainder 125, min 2, sec 5, giving "01:02:05". Hours
	 * of 100 or more print with three digits.
	 */
	private String formatTime(long millis) {
		int temp = (int) (millis / 1000);
		int hour = temp / 3600;
		temp %= 3600;

		int min = temp / 60;
		int sec = temp % 60;
		return (hour < 10 ? "0" : "") + hour + ":" + (min < 10 ? "0" : "") + min + ":" + (sec < 10 ? "0" : "") + sec;
	}

	void hide(final Runnable runnable) {
		// No touch reaches the panel while it slides out, so a second one starts no second hide.
		group.setTouchable(Touchable.disabled);
		// Slides the inner group to y -950 in 0.3 s; show() puts it back at -900 and re-enables
		// touch.
		Action move = Actions.moveTo(group.getX(), -950f, 0.3f, Interpolation.pow2In);
		Action end = Actions.run(new Runnable() {
			@Override
			public void run() {
				// The follow-up runs after the slide-out and before this panel is removed, so a
				// next screen added here appears once this one has left.
				if (runnable != null) {
					runnable.run();
				}
				ChallengeStart.this.remove();
				System.err.println("ChallengeStart.hide.run.remove===" + (ChallengeStart.this == null));
			}
		});
		group.addAction(Actions.sequence(move, end));
	}

	/**
	 * Builds the start panel: title, rank number, target score row and a start button. The rank
	 * number shows challengeIndex + 1, so index 0 reads 1.
	 */
	private Group challenge() {
		final Group group = new Group();
		group.setSize(480, 330);
		TextureActor taskTile = new TextureActor(fulfilTaskRegion);
		taskTile.setPosition((640 - taskTile.getWidth()) / 2f - 58, 55);
		group.addActor(taskTile);
		GNumSprite gNum = new GNumSprite(rankNumRegion, challengeIndex + 1, 0);
		gNum.setPosition(345f, 60f);
		group.addActor(gNum);
		TextureActor taskBG = new TextureActor(taskBGRegion);
		group.addActor(taskBG);
		taskBG.setPosition((640 - taskBG.getWidth()) / 2f - 28, 135);
		TextureActor icon = new TextureActor(taskIconRegion);
		icon.setPosition(taskBG.getX(), 144);
		group.addActor(icon);
		TextureActor mubiao = new TextureActor(taskCharRegion);
		mubiao.setPosition(taskBG.getX() + icon.getWidth() + 5, 148);
		group.addActor(mubiao);
		// num is shared; adding it here moves it out of any earlier panel, since a scene2d actor
		// has only one parent.
		num.setPosition(252, 154);
		group.addActor(num);
		ScaleButton button = new ScaleButton();
		button.setBounds(88, 400, 310, 68);
		button.addActor(new TextureActor(buttonBGRegion_red));
		TextureActor char1 = new TextureActor(buttonRegion_challenge);
		char1.setPosition(148, 15);
		button.addActor(char1);
		group.addActor(button);

		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("button.mp3");
				// Starting is refused while the cooldown runs or after all three ranks are passed.
				if (timer.isActived() || isChallenge) {
					return;
				}
				ChallengeStart.count = challengeIndex;
				RankChoose.curRank = challengeRank[challengeIndex];
				Gdx.app.log("aaa", (RankChoose.curFruit - 36) / 16 + "");
				Util.getExit();
				// The challenge UI is added from hide's follow-up, after the 0.3 s slide-out.
				hide(new Runnable() {
					@Override
					public void run() {
						GStage.addToLayer(GLayer.top, StartChallengeUI.show(challengeRank[challengeIndex], false));
					}
				});
			}
		});

		return group;
	}

	/**
	 * Builds the cooldown panel: countdown text, a notification toggle and a skip button.
	 */
	private Group waitChallenge() {
		final Group group = new Group();
		group.setSize(480, 330);
		TextureActor fulfilChallenge = new TextureActor(fulfilChallengeRegion);
		fulfilChallenge.setPosition((640 - fulfilChallenge.getWidth()) / 2f - 28, 50);
		group.addActor(fulfilChallenge);
		TextureActor waitActor = new TextureActor(waitRegion);
		waitActor.setPosition((640 - waitActor.getWidth()) / 2f - 28, 150);
		group.addActor(waitActor);
		// challengeTime is shared like num; act() keeps updating it wherever it is attached.
		challengeTime.setPosition(290, 205);
		group.addActor(challengeTime);
		TextureActor challenge3 = new TextureActor(challenge3Region);
		challenge3.setPosition((640 - challenge3.getWidth()) / 2f - 28, 270);
		group.addActor(challenge3);

		DialogButton dButton = new DialogButton(dialogbgRegion, dialogRegion);
		dButton.setPosition((640 - dButton.getWidth()) / 2f - 28, 300);
		dButton.setListen(new DialogButton.DialogListen() {

			@Override
			public void on(boolean notice) {
				Gdx.app.debug("TestScreen.init().new DialogListen() {...}.on", "服务被开启" + notice);
				isNotice = notice;
			}

			@Override
			public void off(boolean notice) {
				Gdx.app.debug("TestScreen.init().new DialogListen() {...}.off", "服务被关闭" + notice);
				isNotice = notice;
			}
		});
		dButton.setNotice(isNotice);
		group.addActor(dButton);

		Group button = new Group();
		button.setBounds(88, 390, 310, 68);
		button.addActor(new TextureActor(buttonBGRegion_red));
		TextureActor char1 = new TextureActor(buttonSkipRegion);
		char1.setPosition(55, 8);
		button.addActor(char1);
		group.addActor(button);

		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// getTapCount counts rapid successive taps, so a double tap pays only once.
				if (getTapCount() > 1) {
					return;
				}
				// Charges 19 through Global.changeMoney; on true the timer is skipped and
				// Global.startTime moved back a full 86400000 ms, so a later begin in info()
				// starts from a period already elapsed. On false ConfigUI.fee15 runs instead.
				if (Global.changeMoney(-19)) {
					timer.skipTime();
					Global.startTime = System.currentTimeMillis() - 86400000L;
				} else {
					ConfigUI.fee15();
				}
				GSound.playSound("button.mp3");
			}
		});

		return group;
	}

	/**
	 * Builds the final panel; its button hides this panel, sets RankChoose.autoNext and calls
	 * yunLock.change.
	 */
	private Group challengeSuccess() {
		final Group group = new Group();
		group.setSize(480, 330);
		TextureActor challenge2 = new TextureActor(challenge2Region);
		challenge2.setPosition((640 - challenge2.getWidth()) / 2f - 28, 70);
		group.addActor(challenge2);

		ScaleButton button = new ScaleButton();
		button.setBounds(165, 280, 171, 68);
		button.addActor(new TextureActor(sureRegion));
		TextureActor char1 = new TextureActor(sureCharRegion);
		char1.setPosition(43, 0);
		button.addActor(char1);
		group.addActor(button);

		button.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("button.mp3");
				Util.getExit();
				hide(null);
				MainUI.showAction();
				RankChoose.autoNext = true;
				RankChoose.me.yunLock.change();
			}
		});

		return group;
	}

	/**
	 * Called by show() on each display. It registers a back handler through Util.addExit that
	 * hides the panel and calls MainUI.showAction, then restyles the cells and picks the bottom
	 * panel.
	 */
	void info() {
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				ChallengeStart.this.hide(null);
				MainUI.showAction();
			}
		});
		// Compares RankChoose.curFruit with the three challenge ranks; the result is used as 0..3
		// below.
		rank = Global.getCount(RankChoose.curFruit, challengeRank);// 获得当前关卡之前排名
		// Integer division; e.g. curFruit 52 gives (52 - 36) / 16 = 1.
		index = (RankChoose.curFruit - 36) / 16;// 当前已达到关卡的位置 0 , 1
		isChallenge = (rank == 3);// 已解锁过
		updateLock();
		if (!isChallenge) {
			// Starts a 24-hour cooldown from Global.startTime; its trigger marks the next cell
			// unlockable and swaps in the start panel. rank is read when the trigger fires, not
			// when it is created.
			timer.begin(Global.startTime, 86400000L, new GTimer.GTimeTrigger() {
				@Override
				public void run() {
					rankLockBGs[rank].setRegion(rankBGRegions[1], 63, 63);
					rankLocks[rank].setVisible(true);// 可解锁
					long time = timer.getRemainTime();
					challengeTime.setNum(formatTime(time));
					addPanel(challenge());
				}
			});
			// The next challenge is the first one not yet passed.
			challengeIndex = rank;
			num.setNum(Data.getRankData(challengeRank[challengeIndex]).scores[0]);
			// The wait panel is added only while the cooldown is incomplete; the start panel is
			// added only by the trigger above.
			if (!timer.isComplete()) {
				// 等待中
				addPanel(waitChallenge());
			}
		} else {
			addPanel(challengeSuccess());
		}

	}

	/**
	 * touchDown only plays a sound and returns true so that touchUp reaches this listener.
	 */
	private InputListener getInputListener(final int i) {
		return new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GSound.playSound("buttonother.ogg");

				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Hint 1 when the sequence is done or cell i is already passed, 3 for a later
				// cell, 2 during cooldown; otherwise the tap starts the challenge as the start
				// button does. Example: with challengeIndex 1, cell 0 gives hint 1 and cell 2
				// gives hint 3.
				if (isChallenge) {
					hintGroup(1);
				} else if (challengeIndex > i) // 上一个已经解锁了
				{
					hintGroup(1);
				} else if (challengeIndex < i) // 上一个还未解锁
				{
					hintGroup(3);
				} else if (timer.isActived())// 在cd中
				{
					hintGroup(2);
				} else {
					ChallengeStart.count = challengeIndex;
					RankChoose.curRank = challengeRank[challengeIndex];
					Util.getExit();
					hide(new Runnable() {
						@Override
						public void run() {
							GStage.addToLayer(GLayer.top, StartChallengeUI.show(challengeRank[challengeIndex], false));
						}
					});
				}
			}
		};
	}

	/**
	 * Shows hint board "baby" + num on the top layer; bgGroup holds only the latest board.
	 */
	private void hintGroup(int num) {
		bgGroup = new Group();
		bgGroup.setSize(640, 1136);
		GStage.addToLayer(GLayer.top, bgGroup);
		GShapeSprite dangBan = new GShapeSprite();
		// Fully transparent full-screen rectangle, so a tap anywhere reaches bgGroup's click
		// listener.
		dangBan.createRectangle(true, 0, 0, 640, 1136);
		dangBan.setColor(0, 0, 0, 0);
		bgGroup.addActor(dangBan);
		Group hintGroup = new Group();
		hintGroup.setSize(480, 300);
		bgGroup.addActor(hintGroup);
		Group boardGroup = new Group();
		boardGroup.setPosition(500, 370);
		TextureActor board = new TextureActor(boardRegion);
		board.setPosition(0, 0);
		boardGroup.addActor(board);
		TextureActor babyWord = new TextureActor(GAssetsManager.getAtlasRegion("mainui.pack", "baby" + num));
		babyWord.setPosition(320 - babyWord.getWidth() / 2, 130);
		boardGroup.addActor(babyWord);
		// The board starts at x 500 and slides to x 0 after 0.1 s.
		boardGroup.addAction(Actions.sequence(Actions.delay(0.1f), Actions.moveTo(0, 370f, 0.2f)));
		GSound.playSound("menuin.ogg");
		hintGroup.addActor(boardGroup);

		bgGroup.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("menuout.ogg");
				// Slides the whole hint to x 500 in 0.15 s, then removes it from the stage.
				bgGroup.addAction(Actions.sequence(Actions.moveTo(500, 0, 0.15f), Actions.removeActor()));

			}
		});
	}

	/**
	 * Keeps a single bottom panel: the old one is detached and cleared, the new one placed at y
	 * 240. Builders run before this call, so shared sprites the new panel uses have already left
	 * the old one.
	 */
	private void addPanel(Group panelGroup) {
		if (panel != null) {
			group.removeActor(panel);
			panel.clear();
		}
		panel = panelGroup;
		panel.setY(240);
		group.addActor(panel);
	}

	/**
	 * Marks every passed cell (i < rank) as unlocked; cells at rank and above keep their current
	 * look.
	 */
	private void updateLock() {
		for (int i = 0; i < rank; i++) {
			// Only the last passed cell animates, and only when animation is set: it shows as
			// unlockable and plays g_0 first.
			if (i == rank - 1 && animation) {
				rankLockBGs[i].setRegion(rankBGRegions[1], 63, 63);
				rankLocks[i].setPosition(80, 80.5f);
				rankLocks[i].changeAnimation("i013", lockAnimations[1], (byte) 2, false);
				rankLocks[i].changeAnimation("g_0");
				final int index = i;
				// 解锁动画的实现
				rankLocks[index].addAction(new Action() {
					@Override
					public boolean act(float delta) {
						boolean flag = false;
						if (rankLocks[index].isFinished()) {
							rankLockBGs[index].setRegion(rankBGRegions[2], 63, 63);
							rankLocks[index].changeAnimation(lockAnimations[2]);
							XparticleActor actor = XparticleActor.getInstance("tiaozhanunlock",
									RankChoose.me.effectAtlas);
							actor.setPosition(index * 156 + 117, 180);
							GSound.playSound("buttonstart.ogg");// 解锁的声音
							group.addActor(actor);
							flag = true;
						}
						return flag;
					}
				});
			} else {
				rankLockBGs[i].setRegion(rankBGRegions[2], 63, 63);
				rankLocks[i].changeAnimation("i013", lockAnimations[2], (byte) 2, false);
				rankLocks[i].setPosition(80f, 80.5f);
			}
			rankLocks[i].setVisible(true);
		}
		// Cleared so later calls show passed cells without replaying the animation.
		animation = false;
	}

	/**
	 * Creates the instance on first use, slides the group in from y -900 (to 130 in 0.2 s, then
	 * damped to 150 in 0.4 s), re-enables touch that hide() turned off, installs the ranks and
	 * calls info(). The caller still has to add the returned group to the stage.
	 */
	public static ChallengeStart show(int[] ranks) {
		if (ui == null) {
			ui = new ChallengeStart();
		}
		ui.group.setPosition(28, -900);
		ui.group.setTouchable(Touchable.enabled);
		Action move = CustomActions.goTo(28, 130, 0.2f);
		Action damp = CustomActions.goTo(28, 150, 0.4f, CustomActions.damp2);
		ui.group.addAction(Actions.sequence(move, damp));
		ui.challengeRank = ranks;
		ui.info();
		return ui;
	}
}
