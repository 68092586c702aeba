/*
 * Builds and drives the in-game HUD as a scene2d Group: a score bar whose fill and flame particle
 * chase GameRank.score, a step or time counter, task tiles read from GameRank.task, and four item
 * buttons along the top edge. init() clears and rebuilds every child from GameRank.rankData,
 * GameRank.isChallenge, GameMap.me and Global.tools, so these must be ready before construction.
 * Board-targeting items work through GameRank.tipGroup: an item's check enlarges it to catch taps,
 * its listener turns a tap into a row and column for Global.useItem, and releaser() shrinks it
 * again and ends the item through GameRank.itemGroup. act() copies score and remaining steps or
 * time into the number sprites every frame. Buying an empty item pauses the game until a GMessage
 * result arrives, then grants the item and plays a pop-up from addBigDojo.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.jalleno.happyCrash.core.exSprite.GNumSprite;
import com.jalleno.happyCrash.core.particle.XparticleActor;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GMessage;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.GameMap;
import com.jalleno.happyCrash.gameLogic.GameRank;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.base.Data;
import com.jalleno.happyCrash.gameLogic.base.SelectButton;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;

public class GameUI extends Group {

	// 收集ui是否是步数模式
	private boolean isStepMode = true;
	/**
	 * Message ids for GMessage.send and the locked-item toast, indexed by itemId - 7, so item ids
	 * are expected to fall in 7..12.
	 */
	private int[] sendIds = {
			10,
			11,
			7,
			-1,
			-1,
			12
	};
	private SelectButton.SelectButtonGroup buttonGroup;
	/**
	 * Flame particle at the tip of the score bar; static and replaced by each new ScoreBar, and
	 * acted and drawn by ScoreBar itself rather than as a child.
	 */
	public static Actor burnPoint;
	public GNumSprite count;
	public GNumSprite scoreSprite;
	public GameItem item0;
	private TextureRegion yezi1, yezi2, rankRegion, taskBG, taskNum, gouRegion, limitBG, limitTitle, limitNum;

	private TextureRegion limitBG_blue;
	private TextureRegion limitBG_red;
	private TextureRegion limit_small;
	private TextureRegion limit_cover;
	private TextureRegion score;
	private TextureRegion scoreNum;
	private TextureRegion barBG;
	private TextureRegion bar;
	private TextureRegion key;
	private TextureRegion star;
	private TextureRegion starBG;
	private TextureRegion iconbg;
	private TextureRegion numbg;
	private TextureRegion numRegion;
	private TextureActor redSmall, redBG, redBGB;
	private TextureRegion rankNum;
	public TaskArray taskArray;
	public GameUI() {

		// A rank with a positive step limit counts steps; any other rank counts time, which also
		// picks the counter title region below.
		isStepMode = GameRank.rankData.steps > 0;
		yezi1 = GAssetsManager.getAtlasRegion("ui.pack", "yezi1");
		yezi2 = GAssetsManager.getAtlasRegion("ui.pack", "yezi2");
		rankRegion = GAssetsManager.getAtlasRegion("ui.pack", "diguan");
		taskBG = GAssetsManager.getAtlasRegion("ui.pack", "gameing008");
		taskNum = GAssetsManager.getAtlasRegion("ui.pack", "shuzi14");
		gouRegion = GAssetsManager.getAtlasRegion("ui.pack", "gou");
		limitBG = GAssetsManager.getAtlasRegion("ui.pack", "gameing003");
		limitTitle = GAssetsManager.getAtlasRegion("ui.pack",
				isStepMode ? "zi002" : "zi003");
		limitNum = GAssetsManager.getAtlasRegion("ui.pack", "shuzi3");
		limitBG_blue = GAssetsManager.getAtlasRegion("ui.pack", "gameing006_");
		limitBG_red = GAssetsManager.getAtlasRegion("ui.pack", "gameing006");
		limit_small = GAssetsManager.getAtlasRegion("ui.pack", "gameing011");
		limit_cover = GAssetsManager.getAtlasRegion("ui.pack", "gameing007");
		score = GAssetsManager.getAtlasRegion("ui.pack", "defen");
		scoreNum = GAssetsManager.getAtlasRegion("ui.pack", "shuzi16");
		barBG = GAssetsManager.getAtlasRegion("ui.pack", "gameing005");
		bar = GAssetsManager.getAtlasRegion("ui.pack", "gameing004");
		key = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm018");
		star = GAssetsManager.getAtlasRegion("ui.pack", "25");
		starBG = GAssetsManager.getAtlasRegion("ui.pack", "26");
		iconbg = GAssetsManager.getAtlasRegion("ui.pack", "gameing007");
		numbg = GAssetsManager.getAtlasRegion("ui.pack", "gameing007bg");
		numRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi5");
		init();
	}

	public SelectButton.SelectButtonGroup getButtonGroup() {
		return buttonGroup;
	}

	public void init() {
		// Removes all children first, so calling init again rebuilds the HUD from the current
		// GameRank state instead of stacking duplicates.
		clear();
		ScoreBar ui;
	
		if (GameRank.isChallenge) {
			ui = new ScoreBar(true);
		} else {
			ui = new ScoreBar();
		}
		// ScoreBar overrides setPosition, so this call also moves burnPoint to match the bar's
		// current fill.
		ui.setPosition(0, 13);
		addActor(ui);
		XparticleActor xuqi = XparticleActor.getInstance("xuqi",GameRank.effectAtlas);
		xuqi.setPosition(75,80);
		ui.addActor(xuqi);
		TextureActor limit = new TextureActor(limitTitle);

		limit.setPosition(18, 24);
		ui.addActor(limit);
		count = new GNumSprite(limitNum, 99, ":-", -6, 4);
		// Time mode shows a formatted "m:ss" string from formatTime, which is placed differently
		// from the plain step number.
		if (!isStepMode) {
			count.setPosition(94, 68);
		} else {
			count.setPosition(72, 95);
		}
		ui.addActor(count);

		Gdx.app.debug("GameUI.init", String.valueOf(GameMap.me.bossAnimation != null));
		if (!GameRank.isChallenge) {

			int taskType2 = GameRank.rankData.taskType;
		}

		scoreSprite = new GNumSprite(scoreNum, 0, "", -2, 0);
		scoreSprite.setPosition(435, 78);
		ui.addActor(scoreSprite);
		taskArray = null;
		// Task tiles are built only when the task string is non-empty; TaskArray.init would
		// otherwise dereference an unset region array.
		if (GameRank.task.toString().length() > 0) {
			taskArray = new TaskArray();
			taskArray.init();
			for (int i = 0; i < taskArray.taskArray.size; i++) {
				ui.addActor(taskArray.taskArray.get(i));
			}
 			GameRank.task.setXY(270, 115, 76);
		}
		new MidMenu(this);
		// Task type 4 passes isTime, which grays out the add-step item so setSkip and its count
		// badge are disabled.
		boolean isTimeTask = GameRank.rankData.taskType == 4;
		item0 = new GameItem(Global.ITEM_ADDSTEP ,isTimeTask);
		item0.setName("item0");
		item0.setPosition(6, 935);
		// Each item starts at a tenth of its size above its slot and is grown into place by
		// active().
		item0.setScale(0.1f);
		item0.setRunnable(new SelectButton.CheckCallBack() {

			@Override
			public void cancel() {
			}

			@Override
			public boolean check() {
				// The add-step item is used at once and returns true, so the shared callback does
				// not hand it to itemGroup for board targeting.
				Global.useItem(Global.ITEM_ADDSTEP, 0, 0);
				return true;
			}

		});
		active(item0, 6);
		addActor(item0);
		item0.setStartTime(3.05f);
		GameItem item1 = new GameItem(Global.ITEM_HAMMER,false);
		item1.setName("item1");
		item1.setPosition(164, 900);
		item1.setScale(0.1f);
		item1.setRunnable(new SelectButton.CheckCallBack() {

			@Override
			public void cancel() {
			}

			@Override
			public boolean check() {
				// Enlarging tipGroup to 640x900 lets its touch listener receive taps on the board;
				// returning false makes the shared callback register this item with itemGroup.
				GameRank.tipGroup.setSize(640, 900);
				return false;

			}
		});
		active(item1, 164);
		addActor(item1);
		item1.setStartTime(2.25f);
		GameItem item2 = new GameItem(Global.ITEM_MAGIC,false);
		item2.setName("item2");
		item2.setPosition(322, 900);
		item2.setScale(0.1f);
		item2.setRunnable(new SelectButton.CheckCallBack() {
			@Override
			public void cancel() {
			}

			@Override
			public boolean check() {
				GameRank.tipGroup.setSize(640, 900);
				return false;
			}

		});
		active(item2, 322);
		addActor(item2);
		item2.setStartTime(1.45f);
		GameItem item3 = new GameItem(Global.ITEM_HAND,false);
		item3.setName("item3");
		item3.setPosition(480, 900);
		item3.setScale(0.1f);
		item3.setRunnable(new SelectButton.CheckCallBack() {
			@Override
			public void cancel() {
				// Cancelling the hand clears GameMap.isMove and calls Global.getItem for this item
				// with a count of 1.
				GameMap.isMove = false;
				Global.getItem(Global.ITEM_HAND, 1);
			}

			@Override
			public boolean check() {
				// The hand does not use board taps here, so tipGroup is shrunk to zero size before
				// the item is consumed.
				GameRank.tipGroup.setSize(0, 0);
				Global.useItem(Global.ITEM_HAND, 0, 0);
				return false;
			}

		});
		active(item3, 480);
		addActor(item3);
		item3.setStartTime(0.85f);

		// Only the three board items join the group; item0 is outside it and is never the selected
		// button the tap listener looks for.
		buttonGroup = new SelectButton.SelectButtonGroup();
		buttonGroup.add(item1, item2, item3);
		GameRank.tipGroup.addListener(new InputListener() {

			SelectButton selectButton;

			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// A tap is consumed (true) whenever a board item is selected, even outside the
				// board, so the tap does not fall through while targeting.
				selectButton = buttonGroup.getSelectButton();
				if (selectButton != null) {
					int tx = (int) (x - GameMap.me.getX());
					int ty = (int) (y - GameMap.me.getY());
					// 9x9 格子，每格 66 像素
					if (tx >= 0 && ty >= 0 && tx < 594 && ty < 594) {
						// Tap offsets are taken from GameMap.me's position; for example tx 140 and
						// ty 70 give column 2 and row 1.
						int row = ty / 66;
						int column = tx / 66;
						boolean isRemove = false;
						// The target item is chosen by the name given in init: "item1" is the
						// hammer, "item2" the magic wand.
						if (selectButton.getName() == "item1")
						{
							isRemove = Global.useItem(Global.ITEM_HAMMER,row,column);
							if (isRemove) 
							{
								GameRank.map.hideTip();
							}
						} 
						else if(selectButton.getName() == "item2")
						{
							isRemove = Global.useItem(Global.ITEM_MAGIC,row,column);
						}
						// Only a successful use releases the selection; a failed tap leaves the
						// item selected for another try.
						if (isRemove)
						{
							releaser();
						}
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Cancels the selected item's own callback (reduce runs its cancel) before releasing the group
	 * and ending the item.
	 */
	public void clearItem() {
		GameItem gameItem = (GameItem) buttonGroup.getSelectButton();
		if (gameItem != null)
			gameItem.reduce();
		releaser();
	}

	/**
	 * Ends targeting: deselects the group, shrinks tipGroup so it stops catching taps, and tells
	 * itemGroup the item is over.
	 */
	public void releaser() {
		buttonGroup.release();
		GameRank.tipGroup.setSize(0, 0);
		GameRank.itemGroup.itemEnd();
	}

	/**
	 * Runs a 0.5 s parallel scale-to-full and ease-in drop to y 915, then a 0.5 s damped move back
	 * to y 935, giving a bounce into the slot at x.
	 */
	private void active(Actor actor, float x) {
		Action scale = Actions.scaleTo(1, 1, 0.5f);
		Action move = CustomActions.goTo(x, 915, 0.5f, Interpolation.pow2In);
		Action damp = CustomActions.goTo(x, 935, 0.5f, CustomActions.damp3);
		actor.addAction(Actions.sequence(Actions.parallel(scale, move), damp));
	}

	/**
	 * Score bar whose fill width and flame follow the displayed score, which steps up toward
	 * GameRank.score; scores[2] is treated as the top threshold.
	 */
	class ScoreBar extends Group {
		float[][] starPosition = new float[3][2];
		float[] keyPosition = new float[2];
		boolean[] showStar = new boolean[3];
		TextureActor[] stars = new TextureActor[3];
		float barX = 141;
		float barY = 55;
		/**
		 * barWidth caps the fill at 576, beyond the 480 that maps to scores[2], so the bar can run
		 * up to 120 % of the top threshold.
		 */
		int barWidth = 576;
		int startWidth = 0;
		int countWidth = 480;
		private boolean isChallenge = false;

		/**
		 * Normal ranks get three star markers; field initializers run before this body even though
		 * scores is declared further down.
		 */
		public ScoreBar() {
			scores = GameRank.rankData.scores;
			// Star x is barX + scores[i] * 480 / scores[2] - 75 in integer division; with scores
			// {1000, 2000, 3000} the stars sit at 226, 386 and 546.
			for (int i = 0; i < starPosition.length; i++) {
				// 生成星星位置
				starPosition[i][0] = barX + startWidth
						+ scores[i] * countWidth / scores[2] - 75;
				starPosition[i][1] = barY + 8+100;
				stars[i] = new TextureActor(starBG, 13, 13);
				stars[i].setPosition(starPosition[i][0] - 45,
						starPosition[i][1] - 8);
				addActor(stars[i]);
			}
			burnPoint = XparticleActor.getInstance("burn", GameRank.effectAtlas);
			setScore(0);
		}

		private int score;
		private int targetScore;
		private XparticleActor taskStar;// 任务粒子
		private TextureActor keyActor;
		int[] scores;

		/**
		 * The challenge variant creates no stars, only a key marker at the first threshold, and
		 * act skips star handling for it.
		 */
		public ScoreBar(boolean isChallenge) {
			this.isChallenge = isChallenge;
			scores = GameRank.rankData.scores;

			keyPosition[0] = barX + startWidth + scores[0] * countWidth
					/ scores[2];
			keyPosition[1] = barY + 110;
			keyActor = new TextureActor(key, 21, 26);
			keyActor.setPosition(keyPosition[0], keyPosition[1]);
			addActor(keyActor);

			burnPoint = XparticleActor.getInstance("burn", GameRank.effectAtlas);
			setScore(0);
		}

		/**
		 * Converts a score to a fill width by min(576, 480 * score / scores[2]); for a score of
		 * 1500 out of 3000 the bar region becomes 240 pixels wide.
		 */
		private void setScore(int score) {
			this.score = score;
			// The region's vertical flip is toggled before reading its coordinates and toggled
			// again after the int setRegion call, which recomputes the region from pixel
			// coordinates.
			bar.flip(false, true);
			int w = startWidth
					+ (int) Math
							.min(barWidth, (float) countWidth * score / scores[2]);
			bar.setRegion(bar.getRegionX(), bar.getRegionY(), w,
					bar.getRegionHeight());
			bar.flip(false, true);
			burnPoint.setPosition(
					getX() + barX + w - 117,
					getY() + barY + bar.getRegionHeight() / 2 + 99);
		}

		/**
		 * burnPoint is not a child, so its stage-space position is recomputed here from the bar
		 * origin and the current fill width.
		 */
		@Override
		public void setPosition(float x, float y) {
			super.setPosition(x, y);
			int w = startWidth
					+ (int) Math
							.min(barWidth, (float) countWidth * score / scores[2]);
			burnPoint.setPosition(
					getX() + barX + w - 117,
					getY() + barY + bar.getRegionHeight() / 2 + 99);
		}
		/**
		 * burnPoint is acted here because it is never added to a group that would act it.
		 */
		@Override
		public void act(float delta) {
			super.act(delta);
			targetScore = GameRank.score;
			burnPoint.act(delta);
			if (score < targetScore) {
				// The shown score rises by one percent of scores[2] per frame and is clamped to
				// the target; with scores[2] at 3000 it climbs 30 per frame.
				score = (int) (score + scores[2] / 100f);
				score = Math.min(score, targetScore);
				setScore(score);
			}

			// showStar latches each star, so its particle burst is added once when the shown score
			// first reaches the threshold.
			if (!isChallenge) {
				for (int i = 0; i < scores.length; i++) {

					if (!showStar[i] && score >= scores[i]) {
						showStar[i] = true;
						stars[i].setRegion(star, 13, 13);

						if (i < 3) {
							taskStar = XparticleActor
									.getInstance("01starboom",GameRank.effectAtlas);
						} else {
							taskStar = XparticleActor
									.getInstance("02starboom",GameRank.effectAtlas);
						}
						taskStar.setPosition(starPosition[i][0],
								starPosition[i][1]);
						addActor(taskStar);
					}

				}
			}
		}

		/**
		 * Draws the counter background and the bar beneath the children; the flame is drawn last
		 * and only while the shown score has not passed scores[2].
		 */
		@Override
		public void draw(Batch batch, float parentAlpha) {

			final Color c = getColor();

			batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
			batch.draw(limitBG, getX() - 4, getY());
			batch.draw(bar, getX() + barX-20-100, getY() + barY-5+106);
			super.draw(batch, parentAlpha);
			if (score <= scores[2]) {
				burnPoint.draw(batch, parentAlpha);
			}
		}
	}

	/**
	 * Item button showing an icon and a count badge from Global.tools[itemId][0]; a zero in
	 * Global.tools[itemId][1] or a timed rank marks it gray.
	 */
	public class GameItem extends SelectButton {
		private TextureRegion iconRegion;
		private GNumSprite itemNumSprite;
		private int itemId;
		private CheckCallBack runnable;
		private int itemCount;
		/** 是否提交 */
		private boolean isNext;
		private Actor numbgActor;
		/** 限时未购买的道具灰色 */
		private boolean isGray;

		public GameItem(int itemId,boolean isTime) {
			setSize(105, 105);
			this.itemId = itemId;
			iconRegion = GAssetsManager.getAtlasRegion("ui.pack", "item" + itemId);
			getCount();
			numbgActor = new TextureActor(numbg);
			itemNumSprite = new GNumSprite(numRegion, itemCount, -5, (byte) 4);
			if(isTime || Global.tools[itemId][1]==0){
				isGray = true;
				iconRegion = GAssetsManager.getAtlasRegion("ui.pack", "grayitem" + itemId);
			}
			initButton();
			setNumVisible();
		}

		public int getCount() {
			itemCount = Global.tools[itemId][0];
			return itemCount;
		}

		/**
		 * Gray items ignore skip changes, so act() cannot toggle the add-step item when it is
		 * gray.
		 */
		@Override
		public void setSkip(boolean skip) {
			if(!isGray){
				super.setSkip(skip);
			}
		}
		/**
		 * The count badge and number are kept as fields so setNumVisible can hide them later.
		 */
		private void initButton() {
			addActor(new TextureActor(iconbg, -10, -15));
			addActor(new TextureActor(iconRegion), 26, 30);
			addActor(numbgActor, 110, 15);
			addActor(itemNumSprite, 135, 38);

			setCallBack(new CheckCallBack() {
				@Override
				public boolean check() {
					boolean next = false;
					// 播放音效
					GSound.playSound("paopao.ogg");

					// Item taps are ignored unless the map accepts control, bonus time is off and
					// the game is not paused.
					if (GameMap.isCtrl() && !GameMap.isBonusTime
							&& !GameRank.isPaused) {
						// A locked item shows a toast chosen by its sendIds entry and opens the
						// StartUI.noDojo panel on the ui layer.
						if (Global.tools[itemId][1] == 0) {
							switch (sendIds[ itemId - 7]) {
                            case 7:
                                GMessage.toast("移动次数在8关开启购买或使用", 1);
                                break;
                            case 10:
                                GMessage.toast("彩虹锤子在7关开启购买或使用", 1);
                                break;
                            case 11:
                                GMessage.toast("神奇魔棒在19关开启购买或使用", 1);
                                break;
                            case 12:
                                GMessage.toast("神之右手在17关开启购买或使用", 1);
                                break;
                            default:
                                break;
                            }
							GStage.addToLayer(GLayer.ui, StartUI.noDojo());
						} else if (isGray) {
							Gdx.app.debug("GameUI.GameItem.initButton().check", "时间关卡");
						} else if (Global.tools[itemId][0] <= 0) {
							GameRank.isPaused = true;
							isNext = false;
							// The helper actor carries an action that polls isNext each frame, so
							// the grant runs during the stage's act after sendSuccess sets the
							// flag.
							Actor actor = new Actor();
							GMessage.send(sendIds[itemId - 7],
									new GMessage.NoticeInterface() {
										@Override
										public void sendSuccess() {
											isNext = true;
										}

										@Override
										public void sendFail() {
											GameRank.isPaused = false;
											actor.remove();
										}

										@Override
										public void sendCancel() {
											GameRank.isPaused = false;
											actor.remove();
										}
									});
							actor.sizeBy(0, 0);
							Action action = new Action() {
								@Override
								public boolean act(float delta) {
									// On success the rank grants Data.itemDatas[itemId].num items,
									// refreshes the count through setVisible, shows the pop-up,
									// and only unpauses after MainUI.isFirstLottery calls back.
									if (isNext) {
										isNext = false;
										Global.getItem(itemId,
												Data.itemDatas[itemId].num);
										setVisible(true);
										final Runnable nextRunnable = new Runnable() {

											@Override
											public void run() {
												GameRank.isPaused = false;
											}
										};
										addBigDojo(itemId, new Runnable() {
											@Override
											public void run() {
												MainUI.isFirstLottery(
														Global.firstLottery,
														nextRunnable);
											}
										});
										return true;
									}
									return false;
								}
							};
							// Returning true from the polling action lets the sequence continue to
							// removeActor, so the helper removes itself once the grant runs.
							actor.addAction(Actions.sequence(action,
									Actions.removeActor()));
							addActor(actor);
						} else {
							if (runnable != null) {
								next = runnable.check();
							}
							setNumVisible();
							if (!next) {
								GameRank.itemGroup.addItem(GameItem.this,
										 itemId );
								return true;
							}
						}
					}else{
						System.out.println("GameUI.GameItem.initButton().new CheckCallBack() {...}.check():::");
					}
					return false;
				}

				// Undoes targeting for this button, then runs the item-specific cancel and
				// refreshes the count.
				@Override
				public void cancel() {
					GameRank.tipGroup.setSize(0, 0);
					GameRank.itemGroup.itemEnd();
					if (runnable != null) {
						runnable.cancel();
					}
					setNumVisible();
				}
			});
		}

		public void setRunnable(CheckCallBack runnable) {
			this.runnable = runnable;
		}

		/**
		 * Rereads the count from Global.tools each time; the badge hides at zero or below and
		 * always for gray items.
		 */
		private void setNumVisible() {
			itemNumSprite.setNum(getCount());
			System.err.println("GameRank.GameItem.setNumVisible():::id"+itemId+" : 个数"+itemCount);
			if (itemCount <= 0) {
				itemNumSprite.setVisible(false);
				numbgActor.setVisible(false);
			} else {
				numbgActor.setVisible(!isGray);
				itemNumSprite.setVisible(!isGray);
			}
		}
		/**
		 * Refreshes the count before showing, so an item made visible after a purchase shows its
		 * new total.
		 */
		@Override
		public void setVisible(boolean visible) {
			setNumVisible();
			super.setVisible(visible);
		}
		public void reduce() {
			if (runnable != null)
				runnable.cancel();
		}
	}

	/**
	 * Parses GameRank.task as comma-separated "region:value" entries and lays out one TaskSingle
	 * per entry, centred on x.
	 */
	public class TaskArray {
		public Array<TaskSingle> taskArray = new Array<GameUI.TaskSingle>(2);
		public TaskArray() {
			String temp = GameRank.task.toString();
			System.err.println("GameUI.TaskGroup.TaskGroup()" + temp);
			if (temp.length() > 0) {
				String[] tasks = temp.split(",");
				// startX is half the span of all tiles; for three tasks it is 76, giving tile x
				// positions 162, 238 and 314.
				startX = offsetX * (tasks.length - 1) / 2;
				item = new TextureRegion[tasks.length];
				for (int i = 0; i < tasks.length; i++) {
					String[] task = tasks[i].split(":");
					item[i] = GAssetsManager.getAtlasRegion("ui.pack", task[0]);
					System.err.println("GameUI.TaskGroup.TaskGroup()" + task[0]);
				}
			}
		}

		private int offsetX = 76;
		private float x = 238;
		private float y = 38;
		private int startX;
		private TextureRegion[] item;

		/**
		 * x is advanced in place, so a second call would place another set of tiles after the
		 * first.
		 */
		public void init() {

			
			for (int i = 0; i < item.length; i++) {
				TaskSingle single = new TaskSingle(item[i], i);
				single.setPosition(x - startX, y + 15);
				x += offsetX;
				taskArray.add(single);

			}
		}

	}

	/**
	 * One task tile showing progress text until GameRank.task reports it complete, then a check
	 * mark.
	 */
	public class TaskSingle extends Group {
		private GNumSprite numSprite = new GNumSprite(taskNum, 0, "/", 0, 3);
		private boolean iscomplete = false;
		private TextureActor gouActor;
		private int id;

		public TaskSingle(TextureRegion taskRegion, int id) {
			this.id = id;
			setSize(70, 84);
			setOrigin(35, 42);
			TextureActor taskBgActor = new TextureActor(taskBG);
			taskBgActor.setPosition(-3, 3);
			addActor(taskBgActor);

			TextureActor taskActor = new TextureActor(taskRegion);
			taskActor.setPosition(31 - taskActor.getWidth() / 2, 12);
			addActor(taskActor);

			numSprite.setPosition(32, 68);
			addActor(numSprite);
			gouActor = new TextureActor(gouRegion);
			gouActor.setPosition(37, 35);
			gouActor.setVisible(false);
			addActor(gouActor);
		}

		public int getId() {
			return id;
		}

		@Override
		public void act(float delta) {
			super.act(delta);
			// Completion latches: once set, the tile stops rereading the task string.
			if (iscomplete) {
				numSprite.setVisible(false);
				gouActor.setVisible(true);

			} else {
				String temp = GameRank.task.toString();
				if (temp.length() > 0) {
					String[] tasks = temp.split(",");
					if (tasks.length > id) {
						String[] task = tasks[id].split(":");
						// The value after the colon is shown as text; for entries named "boss" the
						// number is hidden.
						numSprite.setNum(task[1]);
						numSprite.setVisible(!"boss".equals(task[0]));
					}

				}
				// Completion is read after the update, so the check mark appears on the following
				// frame.
				iscomplete = GameRank.task.isCompleted(id);
			}

		}

		/**
		 * Only starts when no action is running, so repeated calls during a shake do not stack
		 * sounds or rotations.
		 */
		public void shake() {
			if (getActions().size == 0) {
				GSound.playSound("buttonother.ogg");
				addAction(CustomActions.rotateTo(10, 1, CustomActions.damp4));
			}
		}
	}

	/**
	 * Draws all task entries directly in one Actor, reparsing the task string on every draw
	 * instead of using child tiles.
	 */
	class TaskGroup extends Actor {
		GNumSprite numSprite = new GNumSprite(taskNum, 0, "/", 0, 3);
		int offsetX = 76;
		int startX;
		TextureRegion[] item;
		String[] itemDis;

		public TaskGroup() {
			String temp = GameRank.task.toString();
			System.err.println("GameUI.TaskGroup.TaskGroup()" + temp);
			if (temp.length() > 0) {
				String[] tasks = temp.split(",");
				startX = offsetX * (tasks.length - 1) / 2;
				item = new TextureRegion[tasks.length];
				itemDis = new String[tasks.length];
				for (int i = 0; i < tasks.length; i++) {
					String[] task = tasks[i].split(":");
					item[i] = GAssetsManager.getAtlasRegion("ui.pack", task[0]);
					itemDis[i] = task[1];
				}
			}
		}

		public void upDate() {
			String temp = GameRank.task.toString();
			if (temp.length() > 0) {
				String[] tasks = temp.split(",");
				for (int i = 0; i < tasks.length; i++) {
					String[] task = tasks[i].split(":");
					itemDis[i] = task[1];
				}
			}
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			final Color c = getColor();

			batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
			upDate();
			float x = getX();
			float y = getY();
			// Each entry is drawn offset by 76 pixels, reusing the single numSprite for every
			// value.
			for (int i = 0; i < itemDis.length; i++) {
				batch.draw(taskBG, x - 37 - startX, y - 34);
				batch.draw(item[i], x - 16 - startX, y - 16);
				numSprite.setNum(itemDis[i]);
				numSprite.setPosition(x - startX, 26 + y);
				numSprite.draw(batch, parentAlpha);
				x += offsetX;
			}
		}
	}

	public void addFlyTile(Actor actor) {
		addActor(actor);
	}

	/**
	 * Shows a pop-up of the item icon and granted count on the top layer, then runs the callback
	 * and removes itself.
	 */
	public static void addBigDojo(int itemId, final Runnable runnable) {
		Group group = new Group();
		group.setSize(150, 150);
		group.setOrigin(75, 75);
		group.setVisible(false);

		TextureRegion dojo = GAssetsManager.getAtlasRegion("ui.pack", "dj" + itemId);// 道具图标
		TextureActor dojoActor = new TextureActor(dojo);
		dojoActor.setOrigin(dojoActor.getWidth() / 2, dojoActor.getHeight() / 2);
		group.addActor(dojoActor);

		TextureRegion shuzi8 = GAssetsManager.getAtlasRegion("ui.pack", "shuzi8");// 道具数量
		GNumSprite numX =

		new GNumSprite(shuzi8, Data.itemDatas[itemId].num, null, 0, 0);
		numX.setPosition(133, 95);
		group.addActor(numX);

		XparticleActor dojojiesuo = XparticleActor.getInstance("get",GameRank.effectAtlas);
		dojojiesuo.setPosition(75, 75);
		group.addActor(dojojiesuo);

		// Child actions run even while the group is hidden, so the sound plays about 0.5 s after
		// the pop-up is added.
		dojoActor.addAction(Actions.sequence(Actions.delay(0.5f),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						GSound.playSound("uknock.ogg");
					}
				})));

		group.setPosition(245, 493);
		// Shrinks hidden over 0.1 s, appears, grows over 0.3 s, holds 1.2 s and shrinks over 0.3
		// s, so the callback runs about 1.9 s in.
		group.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.1f),
				Actions.visible(true), Actions.scaleTo(1f, 1f, 0.3f),
				Actions.delay(1.2f), Actions.scaleTo(0.1f, 0.1f, 0.3f),
				new Action() {
					@Override
					public boolean act(float delta) {
						if (runnable != null) {
							runnable.run();
						}
						return true;
					}
				}, Actions.removeActor()));
		GStage.addToLayer(GLayer.top, group);
	}

	/**
	 * 秒变时分
	 * 
	 * @param second
	 * @return minute:second
	 */
	public static String formatTime(final float second) {
		// Splits seconds into minutes and a zero-padded second count; 125.7 gives "2:05".
		int min = (int) (second / 60);
		int sec = (int) (second % 60);
		return new StringBuilder(String.valueOf(min)).append(":").append(sec < 10 ? "0" : "")
				.append(sec).toString();
	}

	/**
	 * Pushes the current score and the remaining steps or time into the number sprites every
	 * frame.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);

		scoreSprite.setNum(GameRank.score);
		if (isStepMode) {
			count.setNum(GameRank.stepCount);
		} else {
			count.setNum(formatTime(GameRank.timeCount));
		}
		// In step ranks item0's skip flag is set while 1 to 5 steps remain and cleared at 0, at 6
		// or more, or during bonus time.
		if (GameRank.rankData.steps > 0) {
			if (GameMap.isBonusTime || GameRank.stepCount == 0) {
				item0.setSkip(false);
			} else {
				item0.setSkip(GameRank.stepCount < 6);
			}
		}
	}
}
