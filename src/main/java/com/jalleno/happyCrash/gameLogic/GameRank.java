/*
 * Runs one game level as a screen. It queues and frees the level's atlases, background, music and
 * animation data, then builds the board, the game UI and an optional tutorial script. init calls
 * inGame, which calls reset; reset rebuilds every per-level value from rankData, slides the map in
 * and, after a 1.8 s delay, either starts play through begin or shows the task tip. Most state is
 * public static (map, score, timer, task, atlases), so other classes read and change it through
 * GameRank, and the static score helpers show floating numbers and forward events to the current
 * task. render counts the timer down, and endGame runs a timed slide-out before showing the
 * victory or fail screen.
 */
package com.jalleno.happyCrash.gameLogic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.jalleno.happyCrash.GMain;
import com.jalleno.happyCrash.core.exSprite.GNumSprite;
import com.jalleno.happyCrash.core.particle.XParticle;
import com.jalleno.happyCrash.core.script.GEvent;
import com.jalleno.happyCrash.core.script.GEvent_Tree;
import com.jalleno.happyCrash.core.script.GParser;
import com.jalleno.happyCrash.core.script.GScript;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GScreen;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.base.Data;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;
import com.jalleno.happyCrash.gameLogic.define.CustomVar;
import com.jalleno.happyCrash.gameLogic.define.Tasks;
import com.jalleno.happyCrash.gameLogic.define.UseSound;
import com.jalleno.happyCrash.gameLogic.tile.AutoTile;
import com.jalleno.happyCrash.gameLogic.tile.CandyTile;
import com.jalleno.happyCrash.gameLogic.tile.Tile;
import com.jalleno.happyCrash.gameLogic.ui.FailUI;
import com.jalleno.happyCrash.gameLogic.ui.GameUI;
import com.jalleno.happyCrash.gameLogic.ui.ItemGroup;
import com.jalleno.happyCrash.gameLogic.ui.TaskTipUI;
import com.jalleno.happyCrash.gameLogic.ui.Tip;
import com.jalleno.happyCrash.gameLogic.ui.VictoryUI;

public class GameRank extends GScreen {

	public GScript script;

	public boolean activeScript;
	boolean paused;
	boolean isSkipped;

	public static TextureAtlas tileAtlas;
	public static TextureAtlas animationAtlas;
	public static TextureAtlas effectAtlas;
	public static TextureAtlas autoTile;
	public static TextureRegion numRegion;

	public static ItemGroup itemGroup;

	public static GNumSprite timeNum;
	private TextureRegion timeNumRegion;
	public static Tasks.TaskListener task;

	public int mapID;
	public static GameMap map;
	/**
	 * Starts at 1. countScore raises it by one for each nonzero score, and resetCombo puts it back
	 * to 1; countFixedScore leaves it alone.
	 */
	public static int comboNum = 1;
	/**
	 * Moves allowed for the level, loaded from rankData.steps by reset; steps, below, is zeroed
	 * alongside it.
	 */
	public static int stepCount;
	public static int score;
	public static int steps;
	public static int stepGift;
	/**
	 * Seconds left, loaded from rankData.time by reset and counted down in render while play is
	 * unpaused and the level has a time limit.
	 */
	public static float timeCount;
	public static boolean isBossRank = false;// 是否是BOSS关
	/**
	 * Read by render to gate the clock; reset sets it true and begin clears it, so time only runs
	 * once begin has been called.
	 */
	public static boolean isPaused;
	private TextureActor bgActor;
	private String bgMusicName = "bgm3.ogg";
	public String bgName = "bg1.jpg";
	public static Data.RankData rankData;
	public static GameUI gameUI;
	float waitTime;
	public static Group tipGroup;// 提示组
	public static boolean isChallenge;// 是挑战
	/**
	 * Points at the most recently constructed screen; each constructor overwrites it.
	 */
	public static GameRank me;
	public static TaskTipUI taskTip;

	/**
	 * Every new screen clears the static isChallenge flag, so a value from an earlier level does
	 * not carry over; the two-argument constructor then sets it.
	 */
	public GameRank(int mapID) {
		me = this;
		this.mapID = mapID;
		isChallenge = false;
	}

	public GameRank(int mapID, boolean isChallenge) {
		this(mapID);
		GameRank.isChallenge = isChallenge;
	}

	@Override
	public void loadAssets() {
		// The background name depends on the map, and dispose unloads the same name, so bgName
		// must not change between the two.
		bgName = "bg" + Global.getImageCount(mapID) + ".png";
		rankData = Data.getRankData(mapID);
		GAssetsManager.loadTextureAtlas("tile.pack");
		GAssetsManager.loadTextureAtlas("animationAtlas.pack");
		GAssetsManager.loadTextureAtlas("ui.pack");
		GAssetsManager.loadTextureAtlas("autoTile.pack");
		GAssetsManager.loadTexture(bgName);
		GAssetsManager.loadMusic(bgMusicName);
		UseSound.loadGameRankSound();
		{
			// This list must match the one in dispose so that every animation entry loaded here is
			// unloaded there.
			String[] arr = new String[] { "i002", "i004", "i005", "i006",
					"i007", "i008", "i009", "i010", "i011", "i022", "i026",
					"i030" };
			for (int i = 0; i < arr.length; i++) {
				GAssetsManager.loadGameData(arr[i], Util.animationLoad);
			}
			GAssetsManager.loadGameData("panda", Util.animationLoad);
		}
	}

	@Override
	public void dispose() {
		// gameUI is nulled so that the next reset builds a fresh GameUI rather than
		// re-initialising this one; progress is saved last.
		map.dispose();
		gameUI = null;
		GAssetsManager.unloadTextureAtlas("tile.pack");
		GAssetsManager.unloadTextureAtlas("animationAtlas.pack");
		GAssetsManager.unloadTextureAtlas("ui.pack");
		GAssetsManager.unloadTextureAtlas("autoTile.pack");
		GAssetsManager.unloadTexture(bgName);
		GSound.unloadMusic(bgMusicName);
		UseSound.unloadGameRankSound();
		{
			String[] arr = new String[] { "i002", "i004", "i005", "i006",
					"i007", "i008", "i009", "i010", "i011", "i022", "i026",
					"i030" };
			for (int i = 0; i < arr.length; i++) {
				GAssetsManager.unload(arr[i]);
			}
			GAssetsManager.unload("panda");
		}
		Global.saveWrite();
	}

	@Override
	public void init() {
		// Atlases are fetched into public static fields after loadAssets queued them, so other
		// classes can reach them through GameRank.
		autoTile = GAssetsManager.getTextureAtlas("autoTile.pack");
		AutoTile.setTexture(autoTile);
		effectAtlas = GAssetsManager.getTextureAtlas("effect.pack");
		tileAtlas = GAssetsManager.getTextureAtlas("tile.pack");
		animationAtlas = GAssetsManager.getTextureAtlas("animationAtlas.pack");
		numRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi16");
		timeNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi7");
		timeNum = new GNumSprite(timeNumRegion, 9, -9);
		CandyTile.select = XParticle.getInstance("select", effectAtlas)
				.getEffect();
		TextureRegion bgRegion = GAssetsManager.getTextureRegion(bgName);
		bgActor = new TextureActor(bgRegion);
		GStage.addToLayer(GLayer.bottom, bgActor);
		// initSound must come before inGame, because reset, reached through inGame, calls
		// GSound.playMusic on the track that initSound prepares.
		initSound();
		inGame();
	}

	public void inGame() {
		System.err.println("GameRank.inGame.......");
		// tipGroup and itemGroup are created here once; reset does not recreate them, so a replay
		// reuses them.
		tipGroup = new Group();
		GStage.addToLayer(GLayer.ui, tipGroup);
		itemGroup = new ItemGroup();
		GStage.addToLayer(GLayer.sprite, itemGroup);
		reset();
	}

	/**
	 * Restores all per-level state from rankData and rebuilds the map, so it serves both the first
	 * start and a replay. index is zeroed so that endGame's two-stage timeline can run again.
	 */
	public void reset() {
		Util.clearExitArray();
		isSkipped = false;
		isPaused = true;
		activeScript = false;
		score = 0;
		stepGift = 0;
		timeCount = rankData.time;
		stepCount = rankData.steps;
		steps = 0;
		index = 0;
		// On a replay the old map and its boss animation leave the stage before the new map is
		// added.
		if (null != map) {
			map.clear();
			map.remove();
			if (map.bossAnimation != null) {
				map.bossAnimation.remove();
			}
		}
		map = new GameMap(rankData.rankName);
		// The map starts off to the right at x = 700 and slides in after 0.8 s. The target centres
		// it: with maxWidth 9, (640 - 9 * 66) / 2 = 23, so a1 goes to 23 with pow2In and a2
		// settles at 43 with damp3.
		map.setPosition(700, 260);
		Action a1;// 移动到(x,y)
		Action a2;// 回弹
		a1 = CustomActions.goTo((640 - map.maxWidth * 66) / 2, 260, 0.5f,
				Interpolation.pow2In
		);
		a2 = CustomActions.goTo((640 - map.maxWidth * 66) / 2 + 20, 260, 0.5f,
				CustomActions.damp3
		);
		map.addAction(Actions.sequence(Actions.delay(0.8f), a1, a2));
		GStage.addToLayer(GLayer.sprite, map);
		// Boss levels do not start the regular track here.
		if (!isBossRank) {
			GSound.playMusic();
			GSound.setMusicVolume(0.6f);
		}
		task = Tasks.getTask(rankData.task);
		// GameUI is built and staged once, then re-initialised on replays; dispose nulls it, so a
		// new screen builds its own.
		if (null != gameUI) {
			gameUI.init();
		} else {
			gameUI = new GameUI();
			GStage.addToLayer(GLayer.map, gameUI);
		}
		if (null == taskTip) {
			taskTip = new TaskTipUI();
		}
		initScript();
		// Waits 1.8 s using the screen's shared time field, then either binds the tutorial script
		// and calls begin, or shows the task tip. Returning true removes the action, so it fires
		// once per reset.
		bgActor.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				time += delta;
				if (time > 1.8f) {
					time = 0;
					if (isShowTaskTip()) {
						System.err.println("GameRank.reset.act........");
						Tutorial.bindScript(map, script);
						begin();
					} else {
						GStage.addToLayer(GLayer.ui, taskTip);
						taskTip.show();
						Tip.isEnd = true;
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Returns true without reaching the switch when Global.myRank is below 7 and the current rank
	 * equals CustomVar.vars[0] + 1. Otherwise only the listed ranks can return true, each only
	 * when vars[0] + 1 equals its paired number: rank 9 with vars[0] = 7 gives 8 and returns true,
	 * while rank 10 falls to default and returns false. reset binds the script and begins on true,
	 * and shows the task tip on false.
	 */
	public boolean isShowTaskTip() {
		boolean b = true;
		if (Global.myRank >= 7 || RankChoose.curRank != CustomVar.vars[0] + 1) {
			switch (RankChoose.curRank) {
			case 9:
				if (CustomVar.vars[0] + 1 != 8) {
					b = false;
				}
				break;
			case 11:
				if (CustomVar.vars[0] + 1 != 9) {
					b = false;
				}
				break;
			case 15:
				if (CustomVar.vars[0] + 1 != 11) {
					b = false;
				}
				break;
			case 17:
				if (CustomVar.vars[0] + 1 != 12) {
					b = false;
				}
				break;
			case 19:
				if (CustomVar.vars[0] + 1 != 13) {
					b = false;
				}
				break;
			case 21:
				if (CustomVar.vars[0] + 1 != 14) {
					b = false;
				}
				break;
			case 25:
				if (CustomVar.vars[0] + 1 != 15) {
					b = false;
				}
				break;
			case 51:
				if (CustomVar.vars[0] + 1 != 16) {
					b = false;
				}
				break;
			case 66:
				if (CustomVar.vars[0] + 1 != 17) {
					b = false;
				}
				break;
			case 81:
				if (CustomVar.vars[0] + 1 != 18) {
					b = false;
				}
				break;
			case 96:
				if (CustomVar.vars[0] + 1 != 19) {
					b = false;
				}
				break;
			case 111:
				if (CustomVar.vars[0] + 1 != 20) {
					b = false;
				}
				break;
			case 156:
				if (CustomVar.vars[0] + 1 != 21) {
					b = false;
				}
				break;
			case 186:
				if (CustomVar.vars[0] + 1 != 22) {
					b = false;
				}
				break;
			case 201:
				if (CustomVar.vars[0] + 1 != 10) {
					b = false;
				}
				break;
			default:
				b = false;
				break;
			}
		}
		return b;
	}

	/**
	 * Accumulator for reset's delayed action; that action zeroes it when it fires.
	 */
	float time = 0;

	/**
	 * Starts play. A boss level adds its boss and other levels put the map into the check state;
	 * clearing isPaused lets render start the clock.
	 */
	public void begin() {
		if (isBossRank) {
			// The regular track loaded in loadAssets goes, as dispose unloads only bgMusicName.
			GSound.unloadMusic(bgMusicName);
			bgMusicName = "bossbgm.ogg";
			map.addBoss();
		} else {
			map.setState(GameMap.State.check);
		}
		isPaused = false;
		// The exit handler quits only when GameMap.isCtrl() reports true. reset calls
		// Util.clearExitArray before a later begin adds another handler.
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				if (GameMap.isCtrl()) {
					GMain.gameExit();
				}
			}
		});
	}

	public void initSound() {
		GSound.initMusic(bgMusicName);
		UseSound.initGameRankSound();
	}

	/**
	 * Points of 0 add nothing and leave the combo alone. Any other value is shown, reported to
	 * the task and advances comboNum, which starts at 1.
	 */
	public static int countScore(int points, float posX, float posY) {
		if (points == 0) {
			points = 0;
		} else {
			showNumber(points, posX, posY);
			scoreNotify(points);
			comboNum++;
		}
		return points;
	}

	/**
	 * 不需要累加COMBO的得分
	 */
	public static int countFixedScore(int points, float posX, float posY) {
		// Works like countScore except that comboNum is left unchanged; zero points show and
		// report nothing.
		if (points == 0) {
			points = 0;
		} else {
			showNumber(points, posX, posY);
			scoreNotify(points);
		}
		return points;
	}

	/**
	 * 指定位置显示数字加分
	 */
	public static void showNumber(final int number, float posX, float posY) {
		// Places the sprite at the tile centre in stage coordinates: the map position plus the
		// tile offset plus 33, half of the 66-pixel cell used when reset centres the map.
		final GNumSprite numSprite = GNumSprite.getNumSprite(numRegion, number,
				0, (byte) 4);
		numSprite.setPosition(map.getX() + posX + 33, map.getY() + posY + 33);

		Action a1;// 向上弹起
		Action a2;// 移动到sum
		Action a3;// 缩小
		Action par;// 动作组合
		Action a4;// 累加数字移除

		// The number moves by -20 on y over 0.8 s, then flies to GameUI.burnPoint while shrinking
		// to half size; both endings free the sprite.
		a1 = Actions.moveBy(0, -20, 0.8f, Interpolation.pow3Out);
		a2 = CustomActions.local(GameUI.burnPoint, 0.5f, Interpolation.pow2In);
		a3 = Actions.scaleTo(0.5f, 0.5f, 0.5f);
		par = Actions.parallel(a2, a3);
		a4 = Actions.run(new Runnable() {
			@Override
			public void run() {
				score += number;
				numSprite.free();
			}
		});
		Action freeSprite = new Action() {
			@Override
			public boolean act(float delta) {
				numSprite.free();
				return true;
			}
		};
		// During bonus time the score is added at once. Otherwise it is added only when the number
		// reaches burnPoint, so the total lags the sprite by 0.8 + 0.5 = 1.3 s.
		if (GameMap.isBonusTime) {
			score += number;
			numSprite.addAction(Actions.sequence(a1, par, freeSprite));
		} else {
			numSprite.addAction(Actions.sequence(a1, par, a4));
		}
		GStage.addToLayer(GLayer.top, numSprite);
	}

	/**
	 * 重置COMBO
	 */
	public static void resetCombo() {
		comboNum = 1;
	}

	public static void hitNotify(Tile tile) {
		// task is assigned in reset from rankData.task, and these forwarders rely on reset having
		// run.
		task.hitNotify(tile);
	}

	/**
	 * 交换后通知
	 */
	public static void swapNotify(int imgId, int type, Tile src) {
		task.swapNotify(imgId, type, src);
	}

	public static void scoreNotify(int score) {
		task.scoreNotify(score);
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		if (!isPaused) {

			// Only levels with a positive time limit count down, and the value is clamped so it
			// stops at 0 instead of going negative.
			if (rankData.time > 0) {
				timeCount -= delta;
				timeCount = Math.max(0, timeCount);
			}
		}
	}

	/**
	 * delay and index drive endGame's timeline. index 0 means the slide-out has not run, 1 means
	 * the result screen is pending, and 2 means finished until reset zeroes it.
	 */
	private float delay = 0;
	private int index = 0;

	public void endGame(final boolean isVictory) {
		// Runs in two stages on the background actor. After 0.2 s the game UI slides to x = -700
		// and is removed while the map slides back to x = 700; after 1.2 s the victory or fail UI
		// is shown and the action ends. If endGame is called again before reset, index is already
		// 2, so neither stage runs.
		bgActor.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				delay += delta;
				if (delay > 0.2f && index == 0) {
					System.out
							.println("GameRank.endGame(...).new Action() {...}.act()");
					gameUI.addAction(Actions.sequence(Actions.moveTo(-700, 0,
							1f), Actions.removeActor()));
					gameUI.clear();
					map.addAction(CustomActions.goTo(700, 260, 0.3f,
							Interpolation.pow2In));
					index = 1;
				}
				if (delay > 1.2f && index == 1) {
					if (isVictory) {
						GStage.addToLayer(GLayer.ui, VictoryUI.show());
					} else {
						GStage.addToLayer(GLayer.ui, FailUI.show());
					}
					delay = 0;
					index++;
					return true;
				}
				return false;
			}
		});
	}

	public void initScript() {
		// script stays null when the level has no script/rank<mapID>.json file.
		script = null;
		FileHandle file = Gdx.files.internal("script/rank" + mapID + ".json");
		if (!file.exists()) {
			return;
		}
		// ====================================自定义判断
		System.err.println("GameRank.initScript()====v0=====" + CustomVar.vars[0]);
		// The board already exists here, since reset creates the map before calling initScript.
		// These checks read board tiles and item counts; when one matches, CustomVar.vars[0] is
		// raised and no script is built for this start, and at most one branch applies per call.
		CandyTile tile = GameMap.getCandyTile(2, 3);// 用于判断第九关
		if (Global.myRank == 8 && (tile == null || tile.type != 5)) {
			CustomVar.vars[0]++;
		} else if (Global.myRank == 6 && Global.tools[Global.ITEM_HAMMER][0] == 0) {// 用于判断第7关
			CustomVar.vars[0]++;
		} else {
			CandyTile tile2 = GameMap.getCandyTile(4, 4);// 用于判断第16关
			if (Global.myRank == 15 && (tile2 == null || tile2.id != 53)) {
				CustomVar.vars[0]++;
			} else if (Global.myRank == 17 && Global.tools[Global.ITEM_HAND][0] == 0) {// 用于判断第18关
				CustomVar.vars[0]++;
			} else if (Global.myRank == 19 && Global.tools[Global.ITEM_MAGIC][0] == 0) {// 用于判断第20关
				CustomVar.vars[0]++;
			} else {
				// ==========================================自定义判断==end
				new CustomVar();
				// Script commands are dispatched by name. showDialog, showItemDialog and showInfo
				// with a time of 0 or more, plus waitForSwap, waitForTouch and isWait with 1, call
				// GEvent_Tree.setProxy on the event tag with "lock" or "itemLock".
				GParser p = new GParser() {
					@Override
					protected void parse(Object tag, GScript script,
							GEvent.SOrder order) {
						String command = order.getCommand();
						System.err
								.println("GameRank.initScript.command==============================="
										+ command);
						// Once isSkipped is set, every command is ignored until reset clears it.
						if (!isSkipped) {
							// 显示直角对话框
							if (command.equals("showDialog")) {
								int x = order.getInt(0);
								int y = order.getInt(1);
								String context = order.getString(2);
								boolean isMirror = order.getInt(3) == 1 ? true
										: false;
								// The duration is read from the raw order array at position 5
								// rather than through getInt.
								int time = Integer.parseInt(order.getOrder()[5]);
								Tutorial.showDialog(x, y, context, isMirror,
										time);
								if (time >= 0) {
									GEvent_Tree.setProxy(tag, "lock");
								}
								return;
							}
							// 显示道具直角对话框
							else if (command.equals("showItemDialog")) {
								int x = order.getInt(0);
								int y = order.getInt(1);
								String context = order.getString(2);
								boolean isMirror = order.getInt(3) == 1 ? true
										: false;
								int time = Integer.parseInt(order.getOrder()[5]);
								Tutorial.showItemDialog(x, y, context,
										isMirror, time);
								if (time >= 0) {
									GEvent_Tree.setProxy(tag, "itemLock");
								}
							}
							// 显示手型
							else if (command.equals("showHand")) {
								float x = order.getFloat(0);
								float y = order.getFloat(1);
								Tutorial.showHand(x, y);
							}
							// 显示透明背景框
							else if ("showInfo".equals(command)) {
								int x = order.getInt(0);
								int y = order.getInt(1);
								int width = order.getInt(2);
								int height = order.getInt(3);
								String temp = order.getString(4);
								int time = order.getInt(5);
								if (time >= 0) {
									GEvent_Tree.setProxy(tag, "lock");
								}
								Tutorial.showInfo(x, y, width, height, temp,
										time);
							}
							// 隐藏对话框
							else if (command.equals("hideDialog")) {
								Tutorial.hideDialog();
								return;
							}
							// 隐藏道具直角对话框
							else if (command.equals("hideItemDialog")) {
								Tutorial.hideItemDialog();
								return;
							}
							// 指定多个位置矩形遮罩
							else if (command.equals("showGameMask")) {
								String[] temps = order.getOrder();
								// Each rectangle takes four values after temps[0]. temps[j] feeds
								// getScreenY and temps[j + 1] feeds getScreenX, both moved back 33
								// to the cell corner, while temps[j + 3] and temps[j + 2] become
								// width and height in 66-pixel cells. With nine entries, (9 - 1) /
								// 4 * 5 = 10 params describe two rectangles, and a partial
								// trailing group is dropped by the integer division.
								int[] params = new int[(temps.length - 1) / 4 * 5];
								for (int i = 0, j = 1; i < params.length; i += 5, j += 4) {
									// 参数格式{type,x,y,width,height,...}
									params[i] = 0;
									params[i + 1] = (int) map.getScreenX(Integer
											.parseInt(temps[j + 1])) - 33;
									params[i + 2] = (int) map.getScreenY(Integer
											.parseInt(temps[j])) - 33;
									params[i + 3] = Integer
											.parseInt(temps[j + 3]) * 66;
									params[i + 4] = Integer
											.parseInt(temps[j + 2]) * 66;
								}
								Tutorial.showMask(params);
								return;
							}
							// 指定多个位置的圆形遮罩
							else if (command.equals("showGameMaskCircle")) {
								String[] temps = order.getOrder();
								// Each circle takes three values and yields four params of type 1.
								// The centre is not shifted by 33, and the radius is scaled by 66;
								// seven entries give (7 - 1) / 3 * 4 = 8 params, which is two
								// circles.
								int[] params = new int[(temps.length - 1) / 3 * 4];
								for (int i = 0, j = 1; i < params.length; i += 4, j += 3) {
									// 参数格式为{type,x,y,radius,...}
									params[i] = 1;
									params[i + 1] = (int) map.getScreenX(Integer
											.parseInt(temps[j + 1]));
									params[i + 2] = (int) map.getScreenY(Integer
											.parseInt(temps[j]));
									params[i + 3] = Integer
											.parseInt(temps[j + 2]) * 66;
								}
								Tutorial.showMask(params);
								return;
							}
							// 显示一个圈
							else if ("showCircle".equals(command)) {
								int x = order.getInt(0);
								int y = order.getInt(1);
								float radius = order.getFloat(2);
								Tutorial.showCircle(x, y, radius);
							}

							// 收起遮罩
							else if (command.equals("hideMask")) {
								Tutorial.hideMask();
								return;
							}
							// 收起圈
							else if (command.equals("hideCircle")) {
								Tutorial.hideCircle();
								return;
							}
							// 等待交换
							else if (command.equals("waitForSwap")) {
								int sRow = order.getInt(0);
								int sCol = order.getInt(1);
								int dRow = order.getInt(2);
								int dCol = order.getInt(3);
								Tutorial.waitForSwap(sRow, sCol, dRow, dCol);
								GEvent_Tree.setProxy(tag, "lock");
							}
							// 等待点击继续
							else if (command.equals("waitForTouch")) {
								int sign = order.getInt(0);
								float x = order.getFloat(1);
								float y = order.getFloat(2);
								float width = order.getFloat(3);
								float height = order.getFloat(4);
								Tutorial.waitForTouch(sign, x, y, width, height);
								GEvent_Tree.setProxy(tag, "itemLock");
							}
							// 显示人物头像
							else if ("showHead".equals(command)) {
								int x = order.getInt(0);
								int y = order.getInt(1);
								String imgName = order.getString(2);
								int showTime = order.getInt(4);
								Tutorial.showHead(x, y, imgName, showTime);
							}
							// 结束脚本
							else if ("gameOver".equals(command)) {
								Tutorial.hideScript();
							}
							// 用于控制交换
							else if ("isSwap".equals(command)) {
								int sign = order.getInt(0);
								Tutorial.isSwap(sign);
								// Progress is saved straight after the swap setting changes.
								Global.saveWrite();
							}
							// 用于控制等待
							else if ("isWait".equals(command)) {
								boolean isWait = (order.getInt(0) == 1);
								if (isWait) {
									GEvent_Tree.setProxy(tag, "lock");
								}
							}
							// 用于跳过脚本
							else if ("skip".equals(command)) {
								String mode = order.getString(0);
								Tutorial.skip(mode);
							}
							// 指定多个道具矩形遮罩
							else if (command.equals("showItemMask")) {
								String[] temps = order.getOrder();
								// Uses the same parameter layout as showGameMask, but the result
								// goes to the item mask.
								int[] params = new int[(temps.length - 1) / 4 * 5];
								for (int i = 0, j = 1; i < params.length; i += 5, j += 4) {
									// 参数格式{type,x,y,width,height,...}
									params[i] = 0;
									params[i + 1] = (int) map.getScreenX(Integer
											.parseInt(temps[j + 1])) - 33;
									params[i + 2] = (int) map.getScreenY(Integer
											.parseInt(temps[j])) - 33;
									params[i + 3] = Integer
											.parseInt(temps[j + 3]) * 66;
									params[i + 4] = Integer
											.parseInt(temps[j + 2]) * 66;
								}
								Tutorial.showItemMask(params);
								return;
							}
							// 显示道具指定大小的一个圆形遮罩
							else if (command.equals("showItemCircle")) {
								int sign = order.getInt(0);
								int x = order.getInt(1);
								int y = order.getInt(2);
								float radius = order.getFloat(3);
								Tutorial.showItemCircle(sign, x, y, radius);
							}
						}
					}

					@Override
					protected boolean checkIn(Object tag, GScript script,
							GEvent event) {
						return event.isTrigger();// 指定仅可读入为触发器的事件
					}
				};
				script = new GScript("rank" + mapID + ".json", 1, p);
			}
		}
	}

	@Override
	public boolean gTouchDown(int screenX, int screenY, int pointer, int button) {
		// A right click prints every asset name to the console. Both paths return true, so every
		// touch is reported as handled.
		if (button == Buttons.RIGHT) {
			Array<String> al = GAssetsManager.getAssetNameList();
			for (String str : al) {
				System.out.println("GameRank :" + str);
			}
			return true;
		}
		return true;
	}
}
