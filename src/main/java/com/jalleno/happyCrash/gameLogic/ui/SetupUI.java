/*
 * Builds a fold-out settings menu: a corner toggle button opens an arc backdrop and five buttons
 * that pop in one after another, and a second press, a tap on the full-screen catcher or the
 * registered exit callback folds them back. show() and recover() are the two halves, and
 * showSetupUI() picks between them from isOpen. The person, help and quit handlers all go through
 * showSetupUI() before doing their own work. isMoveTo is shared by the toggle listener and the
 * animations: it blocks new toggles from an accepted press until that animation's last step sets
 * it back.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalleno.happyCrash.core.transitions.GTransitionFade;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GImage;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.Loading;
import com.jalleno.happyCrash.gameLogic.RankChoose;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.ScaleButton;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.base.TextureButton;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;
import com.jalleno.happyCrash.gameLogic.net.SelectIcon;

public class SetupUI extends Group
{

	private ScaleButton				setupButton;

	private GImage					setupIcon1, setupIcon2;
	private TextureActor			arcBg;

	private Group					bg;

	private TextureButton			person, quit, help, sound, music;

	private TextureRegion			setupRegion;

	/**
	 * Tells showSetupUI() which half to run next; show() sets it true and recover() sets it false.
	 */
	private boolean					isOpen;

	/**
	 * Starts true so the first press is accepted. An accepted press clears it, and it is set true
	 * again at the end of quit's pop-in (about 0.61 s after show) or of person's fold (0.2 s after
	 * recover).
	 */
	private boolean					isMoveTo				= true;

	private TextureRegion			setupIconRegion2, setupIconRegion1;

	/**
	 * Holds the toggle button and its label; init() adds it last so it draws above the arc and the
	 * five buttons.
	 */
	private Group					setGroup				= new Group();

	private TextureRegion			personRegion;

	private TextureRegion			quitRegion;

	private TextureRegion			helpRegion;

	private TextureRegion			soundRegion;

	private TextureRegion			musicRegion;

	private TextureRegion			soundRegion_close;

	private TextureRegion			musicRegion_close;

	private TextureRegion			arcRegion;

	public SetupUI()
	{
		setupRegion = GAssetsManager.getAtlasRegion("ui.pack", "48");
		setupIconRegion1 = GAssetsManager.getAtlasRegion("ui.pack", "46");
		setupIconRegion2 = GAssetsManager.getAtlasRegion("ui.pack", "45");

		setGroup.setSize(100, 128);
		setGroup.setOrigin(50, 64);

		setGroup.setPosition(-15, 1015);

		personRegion = GAssetsManager.getAtlasRegion("ui.pack", "64");
		quitRegion = GAssetsManager.getAtlasRegion("ui.pack", "61");
		helpRegion = GAssetsManager.getAtlasRegion("ui.pack", "60");
		soundRegion = GAssetsManager.getAtlasRegion("ui.pack", "58");
		musicRegion = GAssetsManager.getAtlasRegion("ui.pack", "59");
		soundRegion_close = GAssetsManager.getAtlasRegion("ui.pack", "63");
		musicRegion_close = GAssetsManager.getAtlasRegion("ui.pack", "62");

		arcRegion = GAssetsManager.getAtlasRegion("ui.pack", "menu1");

		// init() uses showButtonListener and the tx/ty fields, which as instance initializers are
		// already assigned before this constructor body runs.
		init();
	}

	public void init()
	{
		setOrigin(50, 1050);
		bg = new Group();
		// A 0x0 catcher takes no touches until show() stretches it over the screen.
		bg.setSize(0, 0);
		addActor(bg);

		person = new TextureButton(personRegion);
		quit = new TextureButton(quitRegion);
		help = new TextureButton(helpRegion);
		sound = new TextureButton(soundRegion);
		music = new TextureButton(musicRegion);

		// Home positions; recover() moves each button back here after hiding it, so the next
		// show() starts from the same spots.
		person.setPosition(tx1, ty1);
		sound.setPosition(tx2, ty2);
		music.setPosition(tx3, ty3);
		help.setPosition(tx4, ty4);
		quit.setPosition(tx5, ty5);

		// Hidden until the sequences in show() make them visible.
		person.setVisible(false);
		quit.setVisible(false);
		help.setVisible(false);
		sound.setVisible(false);
		music.setVisible(false);

		person.setOrigin(32, 36);
		quit.setOrigin(32, 36);
		help.setOrigin(32, 36);
		sound.setOrigin(32, 36);
		music.setOrigin(32, 36);

		arcBg = new TextureActor(arcRegion);
		// Rotated 180 degrees about (209, 0) and shrunk to 0.1 so show() only has to grow it to
		// full size.
		arcBg.setOrigin(209, 0);
		arcBg.setRotation(180);
		arcBg.setPosition(-134, 1136);
		arcBg.setScale(0.1f);
		arcBg.setVisible(false);

		InputListener listener = new InputListener()
		{
			// Stops the touch from bubbling to ancestor groups of help, sound and music; returning
			// true keeps the gesture for the other listeners on those buttons.
			@Override
			public boolean touchDown( InputEvent event, float x, float y, int pointer, int button )
			{
				event.setBubbles(false);
				return true;
			}
		};

		help.addListener(listener);
		sound.addListener(listener);
		music.addListener(listener);

		// The catcher shares the toggle listener, so while it covers the screen a tap outside the
		// buttons folds the menu.
		bg.addListener(showButtonListener);

		// Add order is draw order: arc first, then the buttons, then setGroup on top.
		addActor(arcBg);
		addActor(person);
		addActor(sound);
		addActor(music);
		addActor(help);
		addActor(quit);

		person.addListener(new ClickListener()
		{
			@Override
			public boolean touchDown( InputEvent event, float x, float y, int pointer, int button )
			{
				GSound.playSound("button.mp3");
				MainUI.downActions(person);
				return true;
			}

			@Override
			public void touchUp( InputEvent event, float x, float y, int pointer, int button )
			{
				MainUI.upActions(person);
				// The menu is open whenever this button can be pressed, so showSetupUI() folds it
				// before the icon picker opens on the top layer.
				showSetupUI();

				GStage.addToLayer(GLayer.top, new SelectIcon().show());
			}
		});

		sound.addListener(new ClickListener()
		{
			@Override
			public boolean touchDown( InputEvent event, float x, float y, int pointer, int button )
			{
				GSound.playSound("button.mp3");
				MainUI.downActions(sound);
				return true;
			}

			@Override
			public void touchUp( InputEvent event, float x, float y, int pointer, int button )
			{
				// Flip the global flag first; resetIcon() reads it to choose the region.
				Global.changeSound();
				MainUI.upActions(sound);
				resetIcon();
			}
		});

		music.addListener(new ClickListener()
		{
			@Override
			public boolean touchDown( InputEvent event, float x, float y, int pointer, int button )
			{
				GSound.playSound("button.mp3");
				MainUI.downActions(music);
				return true;
			}

			@Override
			public void touchUp( InputEvent event, float x, float y, int pointer, int button )
			{
				// Same order as sound: toggle the flag, then re-sync the icon.
				Global.changeMusic();
				MainUI.upActions(music);
				resetIcon();
			}
		});

		help.addListener(new ClickListener()
		{
			@Override
			public boolean touchDown( InputEvent event, float x, float y, int pointer, int button )
			{
				GSound.playSound("button.mp3");
				MainUI.downActions(help);
				return true;
			}

			@Override
			public void touchUp( InputEvent event, float x, float y, int pointer, int button )
			{
				MainUI.upActions(help);
				showSetupUI();
				showHelp();
			}
		});

		quit.addListener(new ClickListener()
		{
			@Override
			public boolean touchDown( InputEvent event, float x, float y, int pointer, int button )
			{
				GSound.playSound("button.mp3");
				MainUI.downActions(quit);
				return true;
			}

			@Override
			public void touchUp( InputEvent event, float x, float y, int pointer, int button )
			{
				MainUI.upActions(quit);
				showSetupUI();
				// The 0.2 s delay covers the fold in recover() (two 0.1 s moves) before the screen
				// switch; the action returns true, so it runs once.
				addAction(Actions.sequence(Actions.delay(.2f), new Action()
				{
					@Override
					public boolean act( float delta )
					{
						RankChoose.me.setScreen(Loading.getInstance(), GTransitionFade.init(1f));
						return true;
					}
				}));
			}
		});

		setupButton = new ScaleButton();
		setupIcon1 = new GImage(setupIconRegion1);
		setupIcon2 = new GImage(setupIconRegion2);
		setupIcon2.setVisible(false);
		setupButton.setSize(70, 70);
		setupButton.addActor(setupIcon1, 15, 0);
		setupButton.addActor(setupIcon2, 15, 0);

		TextureActor setup = new TextureActor(setupRegion);

		setupButton.addListener(showButtonListener);

		setupButton.setPosition(21, 12);
		setGroup.addActor(setupButton);
		setup.setPosition(26, 82);
		setGroup.addActor(setup);

		addActor(setGroup);
	}

	private InputListener	showButtonListener	= new InputListener()
												{
													public boolean touchDown( InputEvent event, float x, float y, int pointer, int button )
													{
														// Returning false while an animation is running also
														// means touchUp is not delivered for that press.
														boolean result = false;
														GSound.playSound("button.mp3");
														if (isMoveTo)
														{
															isMoveTo = false;
															// Clearing actions and resetting scale makes the
															// press animation start from rest even if an earlier
															// one was cut short.
															setupButton.clearActions();
															setupButton.setScale(1f);
															MainUI.downActions(setupButton);
															showSetupUI();
															result = true;
														}
														return result;
													}

													@Override
													public void touchUp( InputEvent event, float x, float y, int pointer, int button )
													{
														setupButton.clearActions();
														setupButton.setScale(1f);
														MainUI.upActions(setupButton);
													}
												};

	private void resetIcon()
	{
		// Each icon shows the open or closed region to match the current global flag.
		sound.setRegion(Global.isSoundOpen ? soundRegion : soundRegion_close);
		music.setRegion(Global.isMusicOpen ? musicRegion : musicRegion_close);
	}

	private void showHelp()
	{
		HelpGroup helpGroup = new HelpGroup();
		helpGroup.show();
		GStage.addToLayer(GLayer.top, helpGroup);
	}

	/**
	 * (tx, ty) is the point the buttons fold into; tx1..tx5 and ty1..ty5 are the home positions of
	 * person, sound, music, help and quit, in that order.
	 */
	int	tx	= 25, ty = 1020;

	int	tx1	= -2, tx2 = 68, tx3 = 128, tx4 = 168, tx5 = 185;

	int	ty1	= 880, ty2 = 892, ty3 = 932, ty4 = 990, ty5 = 1060;

	public void show()
	{
		// Stretch the catcher over the full 640x1136 area so outside taps reach
		// showButtonListener.
		bg.setBounds(0, 0, 640, 1136);

		resetIcon();

		isOpen = true;
		arcBg.addAction(Actions.sequence(Actions.visible(true), Actions.scaleTo(1f, 1f, 0.1f)));

		// Drop any pending fold moves so a quick reopen does not mix them with the pop-in.
		person.clearActions();
		sound.clearActions();
		music.clearActions();
		help.clearActions();
		quit.clearActions();

		// Each button shrinks to 0.1 over 0.01 s, waits 0.1 s times its place in the order (person
		// 0.1 s, quit 0.5 s), appears, grows to full size over 0.1 s and then hands over to
		// Util.autoScaleAction.
		person.addAction(
				Actions.sequence(
						Actions.scaleTo(0.1f, 0.1f, 0.01f),
						Actions.delay(0.1f),
						Actions.visible(true),
						Actions.scaleTo(1f, 1f, 0.1f),
						Util.autoScaleAction(-1, 1.03f, 0.97f, 1.0f, CustomActions.linear)));

		sound.addAction(
				Actions.sequence(
						Actions.scaleTo(0.1f, 0.1f, 0.01f),
						Actions.delay(0.2f),
						Actions.visible(true),
						Actions.scaleTo(1f, 1f, 0.1f),
						Util.autoScaleAction(-1, 1.03f, 0.97f, 1.0f, CustomActions.linear)));

		music.addAction(
				Actions.sequence(
						Actions.scaleTo(0.1f, 0.1f, 0.01f),
						Actions.delay(0.3f),
						Actions.visible(true),
						Actions.scaleTo(1f, 1f, 0.1f),
						Util.autoScaleAction(-1, 1.03f, 0.97f, 1.0f, CustomActions.linear)));

		help.addAction(
				Actions.sequence(
						Actions.scaleTo(0.1f, 0.1f, 0.01f),
						Actions.delay(0.4f),
						Actions.visible(true),
						Actions.scaleTo(1f, 1f, 0.1f),
						Util.autoScaleAction(-1, 1.03f, 0.97f, 1.0f, CustomActions.linear)));

		quit.addAction(
				Actions.sequence(
						Actions.scaleTo(0.1f, 0.1f, 0.01f),
						Actions.delay(0.5f),
						Actions.visible(true),
						Actions.scaleTo(1f, 1f, 0.1f),
						new Action()
						{
							@Override
							public boolean act( float delta )
							{
								isMoveTo = true;
								return true;
							}
						},
						Util.autoScaleAction(-1, 1.03f, 0.97f, 1.0f, CustomActions.linear)));

		// Swap the toggle icon to its open-state image.
		setupIcon1.setVisible(false);
		setupIcon2.setVisible(true);
	}

	public void recover()
	{
		// Shrink the catcher back to 0x0 so touches pass through to what lies beneath.
		bg.setBounds(0, 0, 0, 0);
		isOpen = false;

		// The scaleTo has no duration, so the arc shrinks at once and is then hidden.
		arcBg.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f), Actions.visible(false)));

		// Drop what show() left running, so a pop-in still pending shows no button after the fold.
		person.clearActions();
		sound.clearActions();
		music.clearActions();
		help.clearActions();
		quit.clearActions();

		// Each button moves to (25, 1020) in 0.1 s, hides, then returns home in 0.1 s while
		// invisible.
		quit.addAction(Actions.sequence(Actions.moveTo(tx, ty, 0.1f), Actions.visible(false), Actions.moveTo(tx5, ty5, 0.1f)));
		help.addAction(Actions.sequence(Actions.moveTo(tx, ty, 0.1f), Actions.visible(false), Actions.moveTo(tx4, ty4, 0.1f)));
		music.addAction(Actions.sequence(Actions.moveTo(tx, ty, 0.1f), Actions.visible(false), Actions.moveTo(tx3, ty3, 0.1f)));
		sound.addAction(Actions.sequence(Actions.moveTo(tx, ty, 0.1f), Actions.visible(false), Actions.moveTo(tx2, ty2, 0.1f)));
		// All five sequences last 0.2 s; person's alone carries the step that releases isMoveTo.
		person.addAction(Actions.sequence(Actions.moveTo(tx, ty, 0.1f), Actions.visible(false), Actions.moveTo(tx1, ty1, 0.1f),
				new Action()
				{
					@Override
					public boolean act( float delta )
					{
						isMoveTo = true;
						return true;
					}
				}));

		setupIcon1.setVisible(true);
		setupIcon2.setVisible(false);
	}

	float	time	= 0;

	/**
	 * Toggles the menu. Opening registers a Runnable with Util.addExit that calls recover();
	 * closing calls Util.getExit().
	 */
	private void showSetupUI()
	{
		if (isOpen)
		{
			recover();
			Util.getExit();
		}
		else
		{
			show();
			Util.addExit(new Runnable()
			{
				@Override
				public void run()
				{
					recover();
				}
			});
		}
	}
}
