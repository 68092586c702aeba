/*
 * Game entry point and its two modal dialogs. create() sets up a 640x1136 virtual stage, sound
 * flags and the logo screen. It also registers an update service that watches BACKSPACE and runs
 * whatever Runnable Util.getExit returns. exitAll (quit prompt) and gameExit (in-game pause panel)
 * share one flow: call load for the static overlay and regions, register a close handler with
 * Util.addExit, then add the dim overlay and a new Group to GLayer.top and slide the group in.
 * Every close path removes both the group and the shared overlay.
 */
package com.jalleno.happyCrash;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalleno.happyCrash.core.exSprite.GNumSprite;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GDirectedGame;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GMessage;
import com.jalleno.happyCrash.core.util.GRes;
import com.jalleno.happyCrash.core.util.GScreen;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.GameMap;
import com.jalleno.happyCrash.gameLogic.GameRank;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.LogoScreen;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.ScaleButton;
import com.jalleno.happyCrash.gameLogic.base.ShapeActor;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;
import com.jalleno.happyCrash.gameLogic.define.UseSound;
import com.jalleno.happyCrash.gameLogic.ui.DiscountGift;
import com.jalleno.happyCrash.gameLogic.ui.LessLife;

public class GMain extends GDirectedGame
{
	/**
	 * Assigned in the constructor, so it refers to the most recently constructed instance.
	 */
	public static GMain me;
	public static Group gameExitGroup;
	public static Group exitGroup;
	/**
	 * Full-game-size black overlay at 60% alpha. load creates it once, both dialogs reuse it, and
	 * every close path removes it from the stage.
	 */
	public static ShapeActor shape;

	/**
	 * These regions stay null until load runs; exitAll and gameExit call load before building any
	 * actor from them.
	 */
	public static TextureRegion exitBan;
	public static TextureRegion exitWordRegion;
	public static TextureRegion charRegion;
	public static TextureRegion jixuRegion;
	public static TextureRegion endRegion;
	public static TextureRegion closeRegion;
	public static TextureRegion redBgRegion;
	public static TextureRegion blueBgRegion;
	public static TextureRegion kafeiBgRegion;
	public static TextureRegion gouRegion;
	public static TextureRegion chaRegion;
	public static TextureRegion starRegion;
	public static TextureRegion scoreNumRegion;
	public static TextureRegion taskNumRegion;
	public static TextureRegion frameRegion;

	/**
	 * Device pixel size read in create, unlike the fixed virtual size gameWidth x gameHeight.
	 */
	public static float screenHeight;
	public static float screenWidth;

	public GMain()
	{
		me = this;
	}

	/**
	 * Virtual resolution passed to GStage.init; dialog coordinates below are in these units.
	 */
	public static final int gameWidth = 640;
	public static final int gameHeight = 1136;
	/**
	 * Byte values 0 to 18 with 6 absent, since no m7 is declared.
	 */
	public static final byte m1 = 0, m2 = 1, m3 = 2, m4 = 3, m5 = 4, m6 = 5, m8 = 7, m9 = 8, m10 = 9, m11 = 10,
			m12 = 11, m13 = 12, m14 = 13, m15 = 14, m16 = 15, m17 = 16, m18 = 17, m19 = 18;

	/**
	 * Read only by exitAll's end button, together with Global.myRank > 20.
	 */
	public static boolean isSevenGift = false;

	@Override
	public void create()
	{
		screenWidth = Gdx.graphics.getWidth();
		screenHeight = Gdx.graphics.getHeight();
		Gdx.app.setLogLevel(Application.LOG_DEBUG);

		InputMultiplexer inputMultiplexer = new InputMultiplexer();
		Gdx.input.setInputProcessor(inputMultiplexer);

		GStage.init(gameWidth, gameHeight, 0, 0, null);
		Global.init();

		UseSound.loadPublicSound();
		// The flags are overwritten only when GMessage reports music enabled. Otherwise they keep
		// their prior values, which the two calls below still apply.
		if (GMessage.isMusicEnable())
		{
			Global.isMusicOpen = GMessage.isMusicEnable();
			// 如果音乐开着的话，默认音效声音也是开的
			Global.isSoundOpen = GMessage.isMusicEnable();
		}
		UseSound.changeMusic(Global.isMusicOpen);
		UseSound.changeSound(Global.isSoundOpen);
		setScreen(new LogoScreen());

		// Edge-triggered back key: the isKeyPressed latch makes a held key act once, e.g. holding
		// BACKSPACE for 30 updates runs the exit Runnable a single time. The latch clears only on
		// an update where the key is up.
		GStage.registerUpdateService("deviceKeyUpdate", new GStage.GUpdateService()
		{
			private boolean isKeyPressed = false;

			@Override
			public boolean update(float delta)
			{
				if (!isKeyPressed && GScreen.isKeyPressed(Keys.BACKSPACE))
				{
					isKeyPressed = true;
					// The early return leaves the latch set, so the key must still be released
					// before it can act again.
					if (Util.isExit())
					{
						return false;
					}
					System.out.println("GUpdateService().update():Key");
					Runnable runnable = Util.getExit();
					if (runnable != null)
					{
						runnable.run();
					}
				}

				if (!GScreen.isKeyPressed(Keys.BACKSPACE))
				{
					isKeyPressed = false;
				}
				// update returns false on every path.
				return false;
			}
		});
	}

	/**
	 * The overlay is built only on the first call, but every region is fetched again on each call.
	 * jixuRegion is the top-left 132x80 area of charRegion.
	 */
	public static void load()
	{
		if (shape == null)
		{
			shape = new ShapeActor();
			shape.setSize(gameWidth, gameHeight);
			shape.setColor(0, 0, 0, 0.6f);
		}
		exitBan = GAssetsManager.getTextureRegion("tishiban.png");
		exitWordRegion = GAssetsManager.getAtlasRegion("ui.pack", "tuichutishi");
		charRegion = GAssetsManager.getTextureRegion("141.png");
		jixuRegion = GRes.createRegionFromTextureRegion(charRegion, 0, 0, 132, 80);
		endRegion = GAssetsManager.getAtlasRegion("ui.pack", "gameover");
		closeRegion = GAssetsManager.getAtlasRegion("ui.pack", "29");
		redBgRegion = GAssetsManager.getAtlasRegion("ui.pack", "03");
		blueBgRegion = GAssetsManager.getAtlasRegion("ui.pack", "02a");
		kafeiBgRegion = GAssetsManager.getAtlasRegion("ui.pack", "01");
		gouRegion = GAssetsManager.getAtlasRegion("ui.pack", "gou");
		chaRegion = GAssetsManager.getAtlasRegion("ui.pack", "cha");
		starRegion = GAssetsManager.getAtlasRegion("ui.pack", "68");
		scoreNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi9");
		taskNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi11");
		frameRegion = GAssetsManager.getAtlasRegion("ui.pack", "12");
	}

	public static void exit()
	{
		GMessage.exit();
	}

	/**
	 * Quit prompt. The Runnable handed to Util.addExit lets the back key close the prompt. It
	 * reads exitGroup when it runs, so assigning exitGroup after registering it is fine.
	 */
	public static void exitAll()
	{
		Util.addExit(new Runnable()
		{

			@Override
			public void run()
			{
				exitGroup.remove();
				if (shape != null)
				{
					shape.remove();
				}

			}
		});
		// Starts at y = 640 + 208 = 848 and is animated down by the actions at the end of this
		// method.
		exitGroup = new Group();
		exitGroup.setPosition(0, gameWidth + 208);
		exitGroup.setSize(gameWidth, gameHeight);

		load();
		// The overlay is added to the top layer before the group, so the group draws above it.
		GStage.addToLayer(GLayer.top, shape);
		TextureActor exitBoard = new TextureActor(exitBan);
		exitBoard.setPosition(gameWidth / 2 - exitBoard.getWidth() / 2, 240);
		exitGroup.addActor(exitBoard);

		TextureActor exitWord = new TextureActor(exitWordRegion);
		exitWord.setPosition(gameWidth / 2 - exitWord.getWidth() / 2, 380);
		exitGroup.addActor(exitWord);

		ScaleButton nextButton = new ScaleButton();
		nextButton.setSize(171, 68);
		nextButton.addActor(new TextureActor(redBgRegion), 0, 40);
		nextButton.addActor(new TextureActor(jixuRegion), 25, 40);
		nextButton.setPosition(120, 440);
		exitGroup.addActor(nextButton);
		// Removes the prompt and overlay, then calls GMessage.moreGame.
		nextButton.addListener(new InputListener()
		{

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				Util.getExit();
				GSound.playSound("button.mp3");
				exitGroup.remove();
				if (shape != null)
				{
					shape.remove();
				}
				GMessage.moreGame();
				return true;
			}
		});
		ScaleButton endButton = new ScaleButton();
		endButton.setSize(171, 68);
		endButton.addActor(new TextureActor(blueBgRegion), 0, 60);
		endButton.addActor(new TextureActor(endRegion), 40, 75);
		endButton.setPosition(gameWidth / 2 - blueBgRegion.getRegionWidth() / 2, 480);
		exitGroup.addActor(endButton);
		// touchUp is delivered only because touchDown returns true. On release the optional gift
		// is shown and the overlay removed, then System.exit(0) ends the process in the same call.
		endButton.addListener(new InputListener()
		{

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				GSound.playSound("button.mp3");
				System.out.println("生命开关是否启动：" + LessLife.isRemind + ":::" + System.currentTimeMillis());
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				// Requires both a rank above 20 and isSevenGift set.
				if (Global.myRank > 20 && isSevenGift)
				{
					DiscountGift.show().sevenGift(null);
				}
				if (shape != null)
				{
					shape.remove();
				}

				System.exit(0);
			}
		});
		TextureActor close = new TextureActor(closeRegion);
		close.setPosition(gameWidth - 95, 264 - 2);
		exitGroup.addActor(close);
		close.addListener(new InputListener()
		{

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				Util.getExit();
				GSound.playSound("button.mp3");
				if (shape != null)
				{
					shape.remove();
				}
				exitGroup.remove();
				return true;
			}
		});
		// Two goTo actions run in sequence, each over 0.2s: first to (0,0) with pow2In, then to
		// (0,-20) with damp3.
		Action move = CustomActions.goTo(0, 0, 0.2f, Interpolation.pow2In);
		Action damp = CustomActions.goTo(0, -20, 0.2f, CustomActions.damp3);

		exitGroup.addAction(Actions.sequence(move, damp));
		GStage.addToLayer(GLayer.top, exitGroup);
	}

	/**
	 * In-game pause panel. It pauses GameRank and the audio first; the Util.addExit handler, the
	 * resume button and the close icon each undo that. The panel shows score against the first
	 * target, per-task progress, and resume and give-up buttons.
	 */
	public static void gameExit()
	{
		Util.addExit(new Runnable()
		{

			@Override
			public void run()
			{
				gameExitGroup.remove();
				if (shape != null)
				{
					shape.remove();
				}
				GameRank.isPaused = false;
				GSound.playMusic();
				GSound.resumeSound();
				System.err.println("GMain.gameExit.exit.................");
			}
		});
		GameRank.isPaused = true;
		GSound.pauseMusic();
		GSound.stopSound();
		gameExitGroup = new Group();
		// 640 + 224 - 16 = 848, the same start height as the quit prompt; the give-up button moves
		// the group back here.
		gameExitGroup.setPosition(0, gameWidth + 224 - 16);
		gameExitGroup.setSize(gameWidth, gameHeight);

		load();
		GStage.addToLayer(GLayer.top, shape);
		TextureActor exitBoard = new TextureActor(exitBan);
		exitBoard.setPosition(gameWidth / 2 - exitBoard.getWidth() / 2, 240);
		exitBoard.setScaleY(1.1f);
		gameExitGroup.addActor(exitBoard);

		TextureActor exitWord = new TextureActor(exitWordRegion);
		exitWord.setPosition(gameWidth / 2 - exitWord.getWidth() / 2, 360);
		gameExitGroup.addActor(exitWord);

		// Text is the current score, "/", then rankData.scores[0], e.g. 1200/3000.
		GNumSprite scoreNum = new GNumSprite(scoreNumRegion, GameRank.score + "/" + GameRank.rankData.scores[0], "/", -5, 4);
		scoreNum.setPosition(320, 460);
		gameExitGroup.addActor(scoreNum);

		String temp = GameRank.task.toString();
		// The task row is built only when the task string is non-empty and has no "star:". Entries
		// are comma-separated and each is split on ':'. Part 0 plus "a" names an atlas region, and
		// part 1 is the number text.
		if (temp.length() > 0 && !temp.contains("star:"))
		{
			final GNumSprite numSprite = new GNumSprite(taskNumRegion, 0, "/", -4, 3);
			final String[] tasks = temp.split(",");
			Actor actor = new Actor()
			{
				int offsetX = 100;
				// Integer offset that centres the icons around x + 144, 100 units apart: 3 tasks
				// give 100*2/2 = 100, and 2 tasks give 100*1/2 = 50.
				int startX = offsetX * (tasks.length - 1) / 2;
				TextureRegion[] item = new TextureRegion[tasks.length];
				String[] itemDis = new String[tasks.length];
				{
					for (int j = 0; j < tasks.length; j++)
					{
						String[] temp = tasks[j].split(":");
						item[j] = GAssetsManager.getAtlasRegion("ui.pack", temp[0] + "a");
						itemDis[j] = temp[1];
					}
				}

				// Runs on every draw. Each call adds a new tick or cross TextureActor to
				// gameExitGroup for each task, depending on task.isCompleted(j).
				public void draw(Batch batch, float parentAlpha)
				{
					batch.draw(frameRegion, getX(), getY());
					float x = getX() + 144;
					float y = getY() + 12;
					for (int j = 0; j < tasks.length; j++)
					{
						batch.draw(item[j], x - 30 - startX, y);
						numSprite.setNum(itemDis[j]);
						numSprite.setPosition(x - startX, 57 + y);
						// The number sits 57 units above its icon and is skipped when taskType is
						// 7.
						if (GameRank.rankData.taskType != 7) numSprite.draw(batch, parentAlpha);
						if (GameRank.task.isCompleted(j))
						{
							TextureActor gou = new TextureActor(gouRegion);
							gou.setPosition(x - startX + 15, y + 15);
							gameExitGroup.addActor(gou);
						}
						else
						{
							TextureActor cha = new TextureActor(chaRegion);
							cha.setPosition(x - startX + 15, y + 15);
							gameExitGroup.addActor(cha);
						}
						x += offsetX;
					}
				}
			};
			actor.setPosition(168, 550);
			gameExitGroup.addActor(actor);
		}

		// Tick when the score has reached the first target, otherwise a cross. It sits 30 units
		// right of half the number's width from x = 320.
		if (GameRank.score >= GameRank.rankData.scores[0])
		{
			TextureActor gou = new TextureActor(gouRegion);
			gou.setPosition(320 + scoreNum.getWidth() / 2 + 30, 440);
			gameExitGroup.addActor(gou);
		}
		else
		{
			TextureActor cha = new TextureActor(chaRegion);
			cha.setPosition(320 + scoreNum.getWidth() / 2 + 30, 440);
			gameExitGroup.addActor(cha);
		}

		ScaleButton nextButton = new ScaleButton();
		nextButton.setSize(171, 68);
		nextButton.addActor(new TextureActor(redBgRegion), 0, 0);
		nextButton.addActor(new TextureActor(jixuRegion), 48, 0);
		nextButton.setPosition(60, 700);
		gameExitGroup.addActor(nextButton);
		// Resume repeats the registered exit handler: it removes the overlay and panel, unpauses
		// GameRank and restarts the audio.
		nextButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				Util.getExit();
				GSound.playSound("button.mp3");
				if (shape != null)
				{
					shape.remove();
				}
				gameExitGroup.remove();
				GameRank.isPaused = false;
				GSound.playMusic();
				GSound.resumeSound();
			};
		});

		ScaleButton endGameButton = new ScaleButton();
		endGameButton.setSize(171, 68);
		endGameButton.addActor(new TextureActor(kafeiBgRegion), 0, 0);
		endGameButton.addActor(new TextureActor(endRegion), 42, 13);
		endGameButton.setPosition(350, 700);
		gameExitGroup.addActor(endGameButton);
		// Give up slides the group back to y = 848 over 0.2s and waits 0.3s. It then removes the
		// panel and calls GameMap.gameLoss; GameRank.isPaused is not reset on this path.
		endGameButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				Util.getExit();
				GSound.playSound("button.mp3");
				Action move = Actions.moveTo(0, gameWidth + 224 - 16, 0.2f);
				Action delay = Actions.delay(0.3f);
				Action end = Actions.run(new Runnable()
				{
					public void run()
					{
						if (shape != null)
							shape.remove();
						gameExitGroup.remove();
						GameMap.gameLoss();
					}
				});
				gameExitGroup.addAction(Actions.sequence(move, delay, end));
			};
		});
		// The close icon behaves like the resume button.
		TextureActor close = new TextureActor(closeRegion);
		close.setPosition(gameWidth - 100, 262);
		gameExitGroup.addActor(close);
		close.addListener(new InputListener()
		{

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				Util.getExit();
				GSound.playSound("button.mp3");
				if (shape != null)
				{
					shape.remove();
				}
				gameExitGroup.remove();
				GameRank.isPaused = false;
				GSound.playMusic();
				GSound.resumeSound();
				return true;
			}
		});
		Action move = CustomActions.goTo(0, 0, 0.2f, Interpolation.pow2In);
		Action damp = CustomActions.goTo(0, -20, 0.2f, CustomActions.damp3);
		gameExitGroup.addAction(Actions.sequence(move, damp));
		GStage.addToLayer(GLayer.top, gameExitGroup);
	}
}
