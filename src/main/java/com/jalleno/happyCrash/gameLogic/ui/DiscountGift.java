/*
 * Builds and shows full-screen offer panels on the stage's top layer, each with a purchase button
 * that starts a purchase through GMessage. The purchase starters (gifts29, giftsRx29, gifts4,
 * gifts0Dot1, fee15) grant rewards and save in the success callback, then raise a static flag. A
 * polling Action on a bottom-layer Actor sees the flag on a later frame and shows the reward
 * dialog from GetItemUI. The panel and reward callbacks then run the caller's Runnables. Instance
 * methods rely on textures loaded when the singleton from show() is created, so get the instance
 * through show().
 */
package com.jalleno.happyCrash.gameLogic.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.jalleno.happyCrash.core.particle.XparticleActor;
import com.jalleno.happyCrash.core.script.GEvent_Tree;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GMessage;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.RankChoose;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.ShapeActor;
import com.jalleno.happyCrash.gameLogic.base.TextActor;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;
import com.jalleno.happyCrash.gameLogic.define.CustomVar;

/**
 * Singleton holder for offer-panel textures plus static helpers; the instance methods need the
 * texture fields, while the purchase and dialog helpers are static and share state through the
 * static flags below.
 */
public class DiscountGift {
	/**
	 * Time of the last accepted tap on the showYFGift purchase button, compared against
	 * Global.getTime() to ignore repeat taps; it lives on the singleton, so it carries over
	 * between panel openings.
	 */
	private long intervalTime = 0;

	private DiscountGift() {
	}
	
	/**
	 * Formats a millisecond count as "mm:ss:cc", where the last field is hundredths of a second;
	 * for example 65432 gives temp 65, min 1, sec 5, scc 43, so the result is "01:05:43".
	 */
	public String formatTime(long time) {
		int temp = (int) (time / 1000);
		int min = temp / 60;
		int sec = temp % 60;
		// The cast applies to time % 1000 before the integer division by 10, so 432 ms becomes 43
		// hundredths.
		int scc = (int) (time % 1000) / 10;
		return (min < 10 ? "0" : "") + min + ":" + (sec < 10 ? "0" : "") + sec
				+ ":" + (scc < 10 ? "0" : "") + scc;
	}

	/**
	 * Returns an empty Group placed at (x, y); the panel builders add it as a child at their own
	 * offsets.
	 */
	public static Group downGroup(int x, int y, int animalID, float scale) {
		Group downGroup = new Group();
		downGroup.setPosition(x, y);
		return downGroup;
	}

	/**
	 * Shows the panel that starts giftsRx29 from its button; closing removes the overlay and runs
	 * runnable, while a purchase removes it through remRunnable and passes runnable on as the
	 * after-dialog callback.
	 */
	public void showRXGift(final Runnable runnable) {
		final Group rxGroup = new Group();
		// 640 x 1136 is the full layout size every overlay in this class uses, so the dimmer
		// covers the whole screen.
		rxGroup.setSize(640, 1136);
		rxGroup.setOrigin(rxGroup.getWidth() / 2, rxGroup.getHeight() / 2);
		ShapeActor shapeActor = new ShapeActor();
		shapeActor.setSize(640, 1136);
		// Black at 60% alpha dims the game behind the panel.
		shapeActor.setColor(0, 0, 0, 0.6f);
		rxGroup.addActor(shapeActor);
		Group imgRGroup = new Group();
		imgRGroup.setSize(640, 1136);
		imgRGroup.setPosition(0, 0);
		Image img = new Image(rxRegion);
		img.setPosition(320 - img.getWidth() / 2, 120);
		imgRGroup.addActor(img);
		imgRGroup.addActor(downGroup(30, 340, 3, 0.54f));
		Group close = new Group();
		close.sizeBy(40, 40);
		close.setPosition(520, 120);
		Image closeAc = new Image(closeRegion);
		closeAc.setPosition(10, 10);
		close.addActor(closeAc);
		imgRGroup.addActor(close);

		// Registers an exit handler with Util that removes this overlay and runs the caller's
		// callback; the null checks let callers pass no callback.
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				if (rxGroup != null)
					rxGroup.remove();
				if (runnable != null) {
					runnable.run();
				}
			}
		});
		// The close button does the same removal and callback itself after playing the click sound
		// and calling Util.getExit().
		close.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("button.mp3");
				Util.getExit();
				if (rxGroup != null)
					rxGroup.remove();
				if (runnable != null) {
					runnable.run();
				}
			}
		});
		Group anniuGroup = new Group();
		// The button area is 172 x 68 with its origin at the centre (86, 34), so the 0.95 press
		// scale shrinks it around its middle.
		anniuGroup.sizeBy(172, 68);
		anniuGroup.setOrigin(86, 34);
		TextureActor lingqu = new TextureActor(goumaiRegion);
		lingqu.setPosition(0, 140);
		XparticleActor xparticleActor = XparticleActor.getInstance("anniu1",
				effectAtlas);
		xparticleActor.setPosition(120, 180);
		// Centres the button group horizontally on the 640-wide layout, using the purchase
		// texture's width.
		anniuGroup.setPosition(320 - lingqu.getWidth() / 2,
				620);
		anniuGroup.addActor(lingqu);
		anniuGroup.addActor(xparticleActor);
		imgRGroup.addActor(anniuGroup);
		// Passed as the "before" callback of giftsRx29, so the overlay is removed only after a
		// successful purchase and once the player taps away the reward dialog.
		final Runnable remRunnable = new Runnable() {

			@Override
			public void run() {
				Util.getExit();
				if (rxGroup != null)
					rxGroup.remove();
			}
		};
		// touchDown returns true so that scene2d delivers the matching touchUp to this listener;
		// the purchase starts on release, not on press.
		anniuGroup.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				anniuGroup.setScale(0.95f, 0.95f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// isMoney true sends a real purchase request; runnable becomes the "after"
				// callback handed to MainUI.isFirstLottery.
				giftsRx29(true, remRunnable, runnable);
			}
		});
		TextureActor downWord = new TextureActor(downWordRegion);
		downWord.setPosition(145, 1000);
		imgRGroup.addActor(downWord);
		rxGroup.addActor(imgRGroup);
		GStage.addToLayer(GLayer.top, rxGroup);
	}

	/**
	 * Shows the panel that buys through gifts29; isItem is passed through to choose that
	 * purchase's unlock reward, and runnable runs on close or after the reward dialog.
	 */
	public void showCZGift(final boolean isItem, final Runnable runnable) {
		final Group czGroup = new Group();
		czGroup.setSize(640, 1136);
		czGroup.setOrigin(czGroup.getWidth() / 2, czGroup.getHeight() / 2);
		ShapeActor shapeActor = new ShapeActor();
		shapeActor.setSize(640, 1136);
		shapeActor.setColor(0, 0, 0, 0.6f);
		czGroup.addActor(shapeActor);
		// Adds the slowly rotating glow from lightBG behind the panel content.
		czGroup.addActor(lightBG(-200, -120));
		Group imgCGroup = new Group();
		imgCGroup.setSize(640, 1136);
		imgCGroup.setPosition(0, 0);
		Image img = new Image(czRegion);
		img.setPosition(320 - img.getWidth() / 2, 120);
		imgCGroup.addActor(img);
		imgCGroup.addActor(downGroup(10, 320, 1, 0.54f));
		Group close = new Group();
		close.sizeBy(40, 40);
		close.setPosition(520, 120);
		Image closeAc = new Image(closeRegion);
		closeAc.setPosition(10, 10);
		close.addActor(closeAc);
		imgCGroup.addActor(close);

		// The exit handler closes the panel in one of two ways, depending on the progress counter
		// CustomVar.vars[3].
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				Action scaleGroup = Actions.scaleTo(0.1f, 0.05f, 0.2f);
				if (Global.isYiFen) {

				}
				// At counter value 3 the panel shrinks to 0.1 x 0.05 over 0.2 s, then the custom
				// Action removes it and finishes the "waitTouch" proxy of GEvent_Tree; the counter
				// advances to 4 and is saved, so this path runs at most once per value. Any other
				// value removes the panel at once.
				if (CustomVar.vars[3] == 3) {
					czGroup.addAction(Actions.sequence(scaleGroup, new Action() {
						@Override
						public boolean act(float delta) {
							czGroup.remove();
							GEvent_Tree.finishProxy("waitTouch");
							return true;
						}
					}));
					CustomVar.vars[3]++;
					Global.saveWrite();
				} else {
					czGroup.remove();
				}
				// The callback runs right away, before the 0.2 s shrink finishes on the animated
				// path.
				if (runnable != null) {
					runnable.run();
				}
			}
		});
		close.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("button.mp3");
				// Runs the Runnable returned by Util.getExit().
				Util.getExit().run();
			}
		});

		Group anniuGroup = new Group();
		anniuGroup.sizeBy(172, 68);
		anniuGroup.setOrigin(86, 34);
		TextureActor lingqu = new TextureActor(goumaiRegion);
		lingqu.setPosition(0, 140);
		XparticleActor xparticleActor = XparticleActor.getInstance("anniu1",
				effectAtlas);
		xparticleActor.setPosition(120, 180);
		anniuGroup.setPosition(320 - lingqu.getWidth() / 2,
				620);
		anniuGroup.addActor(lingqu);
		anniuGroup.addActor(xparticleActor);
		imgCGroup.addActor(anniuGroup);
		// After a successful purchase, refreshes the money display in MainUI.moneyGroup if one
		// exists, because gifts29 adds 288 to Global.money, and then removes this panel.
		final Runnable remRunnable = new Runnable() {

			@Override
			public void run() {
				if (MainUI.moneyGroup != null) {
					MainUI.moneyGroup.initMoney();
				}
				czGroup.remove();
				Util.getExit();
			}
		};
		anniuGroup.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				anniuGroup.setScale(0.95f, 0.95f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// Restores the normal button scale after the 0.95 press scale.
				anniuGroup.setScale(1, 1);
				gifts29(isItem, true, remRunnable, runnable);
			}
		});
		TextureActor downWord = new TextureActor(downWordRegion);
		downWord.setPosition(145, 1000);
		imgCGroup.addActor(downWord);
		czGroup.addActor(imgCGroup);
		GStage.addToLayer(GLayer.top, czGroup);
	}

	public void showYFGift(final Runnable runnable) {
		showYFGift(true, runnable);
	}

	/**
	 * Shows the panel that buys through gifts0Dot1; the one-argument overload passes isMain true.
	 * Closing may chain straight into showCZGift.
	 */
	public void showYFGift(final boolean isMain, final Runnable runnable) {
		final Group yfGroup = new Group();
		yfGroup.setSize(640, 1136);
		yfGroup.setOrigin(yfGroup.getWidth() / 2, yfGroup.getHeight() / 2);
		final ShapeActor shape = new ShapeActor();
		shape.sizeBy(640, 1136);
		shape.setColor(0, 0, 0, 0.6f);
		yfGroup.addActor(shape);
		Group imgYGroup = new Group();
		imgYGroup.setSize(640, 1136);
		imgYGroup.setPosition(0, 0);
		Image img = new Image(yfRegion);
		img.setPosition(320 - img.getWidth() / 2, 120);
		imgYGroup.addActor(img);
		imgYGroup.addActor(downGroup(30, 340, 2, 0.54f));
		Group close = new Group();
		close.sizeBy(40, 40);
		close.setPosition(520, 120);
		Image closeAc = new Image(closeRegion);
		closeAc.setPosition(10, 10);
		close.addActor(closeAc);
		imgYGroup.addActor(close);

		Util.addExit(new Runnable() {
			@Override
			public void run() {
				Action scaleGroup = Actions.scaleTo(0.1f, 0.05f, 0.2f);
				// Same pattern as showCZGift, but it fires at counter value 1: shrink, remove,
				// finish "waitTouch", advance to 2 and save.
				if (CustomVar.vars[3] == 1) {
					yfGroup.addAction(Actions.sequence(scaleGroup,
							new Action() {
								@Override
								public boolean act(float delta) {
									yfGroup.remove();
									GEvent_Tree.finishProxy("waitTouch");
									return true;
								}
							}));
					CustomVar.vars[3]++;
					Global.saveWrite();
				} else {
					yfGroup.remove();
				}
				// From the main screen with Global.myRank above 20, closing opens the showCZGift
				// panel and hands it the callback; for example rank 25 shows that panel and
				// runnable waits until it closes. Otherwise the callback runs now.
				if(isMain&&Global.myRank>20){
					DiscountGift.show().showCZGift(false, runnable);
	 			}else{
	 				if (runnable != null) {
	 					runnable.run();
	 				}
	 			}
				
			}
		});
		close.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				GSound.playSound("button.mp3");
				Util.getExit().run();
			}
		});

		Group anniuGroup = new Group();
		anniuGroup.sizeBy(172, 68);
		anniuGroup.setOrigin(86, 34);
		final TextureActor lingqu = new TextureActor(goumaiRegion);
		lingqu.setPosition(0, 140);
		XparticleActor xparticleActor = XparticleActor.getInstance("anniu1",
				effectAtlas);
		xparticleActor.setPosition(120, 180);
		anniuGroup.setPosition(320 - lingqu.getWidth() / 2,
				620);
		anniuGroup.addActor(lingqu);
		anniuGroup.addActor(xparticleActor);
		imgYGroup.addActor(anniuGroup);
		anniuGroup.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Ignore repeated taps within 5 seconds
				if (Global.getTime() - intervalTime < 5000)
					return false;
				// Accepted taps record their time. A rejected touchDown returns false, so no
				// touchUp follows and no second purchase request is sent; with a tap accepted at
				// 10000 ms, a tap at 13000 is ignored and one at 16000 is accepted.
				intervalTime = Global.getTime();
				GSound.playSound("button.mp3");
				anniuGroup.setScale(0.95f, 0.95f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {

				// The inner Runnable is the purchase's "before" callback, which runs after the
				// reward dialog is dismissed, and runnable is its "after" callback.
				gifts0Dot1(new Runnable() {

					@Override
					public void run() {
						// A purchase also advances the progress counter from 1 to 2, as closing
						// the panel does, so the panel's closing step does not repeat later.
						if (CustomVar.vars[3] == 1) {
							CustomVar.vars[3]++;
							Global.saveWrite();
						}
						Util.getExit();
						yfGroup.remove();
						 // Also removes the entry shown in MainUI.yfGroup and refreshes the main
						 // UI through updateSite.
						 if(MainUI.yfGroup!=null){
	 							MainUI.yfGroup.remove();
	 						}
						RankChoose.me.mainUI.updateSite();
					}
				}, runnable);

			}
		});
		TextureActor downWord = new TextureActor(downWordRegion);
		downWord.setPosition(145, 1000);
		imgYGroup.addActor(downWord);
		yfGroup.addActor(imgYGroup);
		GStage.addToLayer(GLayer.top, yfGroup);
	}

	/**
	 * Shows the panel that buys through fee15; it slides in from below, and closing removes it and
	 * runs runnable.
	 */
	public void sevenGift(final Runnable runnable) {
		final Group group = new Group();
		group.sizeBy(640, 1136);
		final ShapeActor shape = new ShapeActor();
		shape.sizeBy(640, 1136);
		shape.setColor(0, 0, 0, 0.6f);
		group.addActor(shape);
		Group sevenGroup = new Group();
		sevenGroup.sizeBy(640, 1136);
		// Starts 890 units below its final place; the actions added at the end of this method move
		// it up into view.
		sevenGroup.setPosition(0, -890);
		TextureActor giftBG = new TextureActor(sevenfoldRegion);
		giftBG.setPosition(320 - giftBG.getWidth() / 2, 120);
		sevenGroup.addActor(giftBG);

		sevenGroup.addActor(downGroup(60, 284, 0, 0.56f));
		Group anniuGroup = new Group();
		anniuGroup.sizeBy(172, 68);
		anniuGroup.setOrigin(86, 34);
		TextureActor lingqu = new TextureActor(goumaiRegion);
		lingqu.setPosition(0, 140);
		XparticleActor xparticleActor = XparticleActor.getInstance("anniu1",
				effectAtlas);
		xparticleActor.setPosition(120, 180);
		anniuGroup.setPosition(320 - lingqu.getWidth() / 2,
				620);

		anniuGroup.addActor(lingqu);
		anniuGroup.addActor(xparticleActor);
		sevenGroup.addActor(anniuGroup);

		anniuGroup.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				anniuGroup.setScale(0.95f, 0.95f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				anniuGroup.setScale(1f, 1f);
				// The purchase's "before" callback only removes this overlay; runnable is passed
				// as "after".
				fee15(new Runnable() {
					@Override
					public void run() {
						group.remove();
					}
				}, runnable);
			}
		});
		Group close = new Group();
		close.sizeBy(40, 40);
		close.setPosition(520, 120);
		// Exit handler for this panel: removes the overlay and runs the callback.
		Util.addExit(new Runnable() {
			@Override
			public void run() {
				if (group != null)
					group.remove();
				if (runnable != null) {
					runnable.run();
				}
			}
		});
		TextureActor closeActor = new TextureActor(closeRegion);
		closeActor.setPosition(10, 10);
		close.addActor(closeActor);
		// touchDown returns true so that touchUp, which closes the panel, is delivered.
		close.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				Util.getExit();
				group.remove();
				if (runnable != null)
					runnable.run();
			}
		});
		sevenGroup.addActor(close);
		TextureActor downWord = new TextureActor(downWordRegion);
		downWord.setPosition(145, 1000);
		sevenGroup.addActor(downWord);
		// The panel jumps to (0, 0) in 0.1 s, then a CustomActions.goTo toward (0, 20) over 0.2 s
		// with the damp2 curve; Actions.sequence runs the two moves one after the other.
		Action move = CustomActions.goTo(0, 0, 0.1f);
		Action damp = CustomActions.goTo(0, 20, 0.2f, CustomActions.damp2);
		sevenGroup.addAction(Actions.sequence(move, damp));
		group.addActor(sevenGroup);
		GStage.addToLayer(GLayer.top, group);
	}

	/**
	 * Builds, but does not add to the stage, a reward dialog showing content1 and content2 over a
	 * dimmed screen; callers add the returned group. A tap anywhere on it after the pop-in closes
	 * it and then runs runnable.
	 */
	public static Group GetItemUI(String content1, String content2,
			final Runnable runnable) {
		final Group group = new Group();
		group.setSize(640, 1136);

		final Group itemgroup = new Group();
		// The 480 x 330 dialog body scales around its centre (240, 165) during the pop-in and
		// pop-out.
		itemgroup.sizeBy(480, 330);
		itemgroup.setOrigin(240, 165);
		itemgroup.setPosition(0, 120);
		Actor itemShape = new ShapeActor();
		itemShape.sizeBy(640, 1136);
		itemShape.setPosition(0, 0);
		itemShape.setColor(0, 0, 0, 0.6f);
		group.addActor(itemShape);

		TextureAtlas effect = GAssetsManager
				.getTextureAtlas("effect.pack");
		final XparticleActor lightEffect = XparticleActor.getInstance("baox01",
				effect);
		lightEffect.setPosition(320, 210);
		itemgroup.addActor(lightEffect);

		TextureRegion itemBgRegion = GAssetsManager.getAtlasRegion(
				"ui.pack", "gmhd");
		BitmapFont font = GAssetsManager.getBitmapFont("teach.fnt");
		TextureActor itemBG = new TextureActor(itemBgRegion);
		itemBG.setPosition(0, 0);
		itemgroup.addActor(itemBG);
		final XparticleActor flyActor = XparticleActor.getInstance("bxjm",
				effect);
		// Places the "bxjm" particle effect at half the dialog width, above the text lines.
		flyActor.setPosition(480 / 2, 220 + 135);
		Gdx.app.debug("DiscountGift.GetItemUI",
				flyActor.getX() + "===" + flyActor.getY() + "==="
						+ flyActor.isVisible());
		itemgroup.addActor(flyActor);
		TextActor textContent = new TextActor(font, content1, false,
				Align.center);
		textContent.setSize(480, 25);
		textContent.setPosition(120, 365);
		textContent.setOriginX(200);
		textContent.setColor(240f / 255, 240f / 255, 240f / 255, 255f / 255);
		itemgroup.addActor(textContent);

		TextActor textContent2 = new TextActor(font, content2, false,
				Align.center);
		textContent2.setSize(480, 25);
		textContent2.setPosition(30, 395);
		textContent2.setOriginX(280);
		textContent2.setColor(240f / 255, 240f / 255, 240f / 255, 255f / 255);
		itemgroup.addActor(textContent2);
		// Starts hidden so that it appears only once it has been shrunk to 0.1, ready to grow.
		itemgroup.setVisible(false);
		final Action soundAction = Actions.run(new Runnable() {
			@Override
			public void run() {
				GSound.playSound("luckspinget.ogg");
			}
		});
		// Pop the dialog in, then close it on the next tap
		itemgroup.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.1f),
				Actions.visible(true), Actions.scaleTo(1, 1, 0.2f), soundAction,
				Actions.run(new Runnable() {
					// The close listener is added only at the end of the pop-in, so taps during
					// the 0.3 s animation do not close the dialog.
					public void run() {
						group.addListener(new ClickListener() {
							@Override
							public void clicked(InputEvent event, float x,
									float y) {
								super.clicked(event, x, y);
								// Closing shrinks and hides the body over 0.2 s, then removes the
								// whole dialog, clears the flying particle actor and runs the
								// callback, in that order.
								itemgroup
										.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.2f), Actions.visible(false),
												Actions.run(new Runnable() {
													public void run() {
														
														group.remove();
														if (flyActor != null) {
															Gdx.app.log("DiscountGift.GetItemUI(...)", "itemgroup");
															flyActor.clear();
														}
														if (runnable != null)
															runnable.run();
													}
												})));
							}
						});
					}
				})));

		group.addActor(itemgroup);
		return group;
	}

	/**
	 * Returns the background glow image, scaled to 0.7 about its centre and positioned at (x, y).
	 */
	public static Actor lightBG(int x, int y) {
		TextureRegion bjgRegion = GAssetsManager.getTextureRegion(
				"bjg.png");
		TextureActor bjImage = new TextureActor(bjgRegion) {
			@Override
			public void act(float delta) {
				super.act(delta);
				// Turns 1.6 degrees on each act call, not scaled by delta, so the speed follows
				// the frame rate (about 96 degrees per second at 60 frames per second); the modulo
				// keeps the angle in [0, 360).
				setRotation((getRotation() + 1.6f) % 360);
			}
		};
		bjImage.setScale(0.7f, 0.7f);
		bjImage.setOrigin(bjImage.getWidth() / 2, bjImage.getHeight() / 2);
		bjImage.setPosition(x, y);
		return bjImage;
	}

	/**
	 * Plays a heart animation of about 2 seconds on the top layer, then removes its actors and
	 * runs runnable; gifts29 uses it after raising the life maximum.
	 */
	public static void flyHeart(final Runnable runnable) {
		final ShapeActor shapeActor = new ShapeActor();
		shapeActor.setSize(640, 1136);
		// A fully transparent full-screen shape added first, so it sits under the hearts; it is
		// removed with them.
		shapeActor.setColor(0, 0, 0, 0);
		GStage.addToLayer(GLayer.top, shapeActor);
		TextureRegion lifeRegion = GAssetsManager
				.getAtlasRegion("ui.pack", "13");
		final TextureActor heartActor1 = new TextureActor(lifeRegion);
		heartActor1.setOriginX(heartActor1.getWidth() / 2);
		heartActor1.setPosition(213, 400);
		// Five flips of 0.2 s + 0.2 s each, mirroring the heart horizontally about its centre,
		// last 2.0 s in total.
		heartActor1.addAction(Actions.repeat(5, Actions.sequence(
				Actions.scaleTo(-1, 1, 0.2f), Actions.scaleTo(1, 1, 0.2f))));
		final TextureActor heartActor2 = new TextureActor(lifeRegion);
		heartActor2.setPosition(213, 400);
		// Five flights of 0.3 s to (50, 80) plus a hidden 0.1 s return also last 2.0 s, so the
		// flipping and flying end together; the final custom Action then cleans up and returns
		// true so it runs once.
		heartActor2.addAction(Actions.sequence(Actions.repeat(5, Actions
				.sequence(Actions.moveTo(50, 80, 0.3f), Actions.visible(false),
						Actions.moveTo(213, 400, 0.1f), Actions.visible(true))),
				new Action() {
					@Override
					public boolean act(float delta) {
						heartActor1.remove();
						heartActor2.remove();
						if (shapeActor != null)
							shapeActor.remove();
						if (runnable != null) {
							runnable.run();
						}
						return true;
					}
				}));
		GStage.addToLayer(GLayer.top, heartActor1);
		GStage.addToLayer(GLayer.top, heartActor2);
	}

	/**
	 * Textures for the panels, filled by the instance initializer below when the singleton is
	 * first created.
	 */
	private TextureRegion sevenfoldRegion;
	private TextureRegion yfRegion;
	private TextureRegion rxRegion;
	private TextureRegion closeRegion;
	private TextureRegion downWordRegion;
	private TextureRegion czRegion;
	private TextureAtlas effectAtlas;
	private TextureRegion goumaiRegion;
	private TextureRegion goumai280Region;
	/**
	 * The single instance created by show().
	 */
	private static DiscountGift ui;
	/**
	 * Dialog text lines used in pairs by the purchase helpers: indices 0 and 1 for gifts0Dot1, 2
	 * and 3 for gifts29, 4 and 5 for fee15, 6 and 7 for gifts4, 8 and 9 for giftsRx29.
	 */
	public static String[] itemContent = {
		"彩虹锤子+1，蜜蜂炸弹+1",
		"+88金，步数移动+1",
		"1移动次数+1神奇魔棒+1彩虹锤子",
		"1神之右手+288金",
		"1蜜蜂炸弹+1炫彩威风狮",
		"1转转风车+1幸运宝石+188金",
		"金币300，蜜蜂炸弹3个，组合动物3个，",
		"转转风车3个，额外时间1个，神奇魔棒3个",
		"+5步1个,彩虹锤子2个,神之右手1个",
		"转转风车2个,金币68"
		};

	{
		// Instance initializer: runs on each construction, which show() does only once, so the
		// textures are fetched from GAssetsManager on the first show() call.
		sevenfoldRegion = GAssetsManager
				.getTextureRegion("gift/chuangguan.png");
		yfRegion = GAssetsManager.getTextureRegion("gift/1yuan.png");
		rxRegion = GAssetsManager.getTextureRegion("gift/renxing1.png");
		closeRegion = GAssetsManager.getAtlasRegion("ui.pack",
				"xxx");
		downWordRegion = GAssetsManager.getTextureRegion("gift/mrsc.png");
		czRegion = GAssetsManager.getTextureRegion("gift/chaozhi1.png");
		effectAtlas = GAssetsManager
				.getTextureAtlas("effect.pack");
		goumaiRegion = GAssetsManager.getAtlasRegion(
				"effect.pack", "lijigm");
		goumai280Region = GAssetsManager.getAtlasRegion(
				"effect.pack", "lijilq");
	}

	/**
	 * Lazily creates the instance on first call and returns the same one after that; the private
	 * constructor leaves this as the only way to get one.
	 */
	public static DiscountGift show() {
		if (ui == null)
			ui = new DiscountGift();
		return ui;
	}

	/**
	 * Set to true by a purchase's success callback and polled by that purchase's Action; the
	 * polling Action clears the flag when it reacts, so each success shows one dialog.
	 */
	static boolean isNext0Dot1;
	static boolean isNext15;
	static boolean isNext29;
	static boolean isNextRx29;
	static boolean isNext4;
	/**
	 * Which extra reward gifts29 granted: -1 none yet, -2 raised life maximum, or the value
	 * returned by Global.unlock(4); the dialog text and follow-up animation branch only on -2 and
	 * 4.
	 */
	static int unlock;

	/**
	 * Grants the gifts29 rewards, through a purchase request when isMoney is true or at once when
	 * it is false, then shows the reward dialog. Dismissing it may play a follow-up animation
	 * before before runs and after is handed to MainUI.isFirstLottery.
	 */
	public static void gifts29(final boolean isItem, boolean isMoney,
			final Runnable before, final Runnable after) {
		// Clears the flag and the unlock result before the request, so results from an earlier
		// call are not shown.
		isNext29 = false;

		final Actor actor = new Actor();
		unlock = -1;
		GMessage.NoticeInterface sendInterface = new GMessage.NoticeInterface() {
			@Override
			public void sendSuccess() {
				// Advances the progress counter from 3 to 4, matching the closing path of
				// showCZGift.
				if (CustomVar.vars[3] == 3) {
					CustomVar.vars[3]++;
					Global.saveWrite();
				}

				// isItem chooses the unlock reward directly. Otherwise, a life maximum below 30 is
				// raised by 10 (20 becomes 30) and the regeneration timer restarts; in free-hour
				// mode life is also refilled. At 30 or more, the unlock is granted only if item 4
				// is not yet unlocked.
				if (isItem) {
					DiscountGift.unlock = Global.unlock(4);
				} else if (Global.life_max < 30) {
					Global.life_max += 10;
					Global.timeStart = Global.getTime();
					if (Global.isFreehour)
						Global.life = Global.life_max;
					DiscountGift.unlock = -2;
				} else if (!Global.itemUnlock(4)) {
					DiscountGift.unlock = Global.unlock(4);
				}

				// The fixed part of the reward, granted in every success case, is saved together
				// with the unlock or life change.
				Global.getItem(9, 1);
				Global.getItem(7, 1);
				Global.getItem(8, 1);
				Global.getItem(12, 1);
				Global.money += 288;
				Global.saveWrite();
				isNext29 = true;
			}

			@Override
			public void sendFail() {
				actor.remove();
			}

			@Override
			public void sendCancel() {
				actor.remove();
			}
		};
		// Without payment, sendSuccess runs synchronously, so the flag is already set when the
		// polling Action first acts.
		if (isMoney) {
			GMessage.send(15, sendInterface);
		} else {
			sendInterface.sendSuccess();
		}
		// Polls until the purchase succeeds, then shows the reward dialog
		Action action = new Action() {

			@Override
			public boolean act(float delta) {
				boolean consumed = false;
				// The dialog is built from the stage's act loop on a later frame, not inside the
				// purchase callback; returning true finishes this Action so the following
				// removeActor step detaches the polling actor.
				if (isNext29) {
					isNext29 = false;
					final Runnable scRunnable = new Runnable() {
						@Override
						public void run() {
							if (before != null)
								before.run();
							MainUI.isFirstLottery(after);
						}
					};
					String text = "";
					// Adds a line to the dialog text only for the -2 and 4 results; other values
					// leave it empty.
					switch (unlock) {
					case -2:
						text = "+10生命上限";
						break;
					case 4:
						text = "+解锁时空怀表";
						break;
					}
					Group group = GetItemUI(itemContent[2],
							itemContent[3] + text, new Runnable() {
								@Override
								public void run() {
									// After the dialog closes, -2 plays flyHeart and 4 slides a
									// GetProps panel up from y = -600 over 0.4 s; both receive
									// scRunnable, and any other value runs scRunnable at once.
									switch (unlock) {
									case -2:
										flyHeart(scRunnable);
										break;
									case 4:
										GetProps getProps = new GetProps(4,
												scRunnable);
										getProps.setPosition(0, -600);
										MoveToAction moveToAction = Actions.moveTo(0, 0,
												0.4f);
										getProps.addAction(moveToAction);
										GStage.addToLayer(GLayer.top, getProps);
										break;
									default:
										scRunnable.run();
										break;
									}
								}
							});
					GStage.addToLayer(GLayer.top, group);
					consumed = true;
				}
				return consumed;
			}
		};

		// The actor is added to the stage only so that its Action is polled each frame. On failure
		// or cancel the actor is removed, polling stops, and no dialog is shown.
		actor.addAction(Actions.sequence(action, Actions.removeActor()));
		GStage.addToLayer(GLayer.bottom, actor);

	}

	/**
	 * Purchase with request code 16 (or a direct grant when isMoney is false) that adds a fixed
	 * item bundle and 68 money, then shows texts 8 and 9; dismissing runs before, then
	 * MainUI.isFirstLottery(after).
	 */
	public static void giftsRx29(Boolean isMoney, final Runnable before,
			final Runnable after) {

		final Actor actor = new Actor();
		GMessage.NoticeInterface sendInterface = new GMessage.NoticeInterface() {
			@Override
			public void sendSuccess() {
				Global.getItem(12, 1);
				Global.getItem(3, 2);
				Global.getItem(9, 1);
				Global.getItem(7, 2);
				Global.money += 68;
				Global.saveWrite();
				isNextRx29 = true;
			}

			@Override
			public void sendFail() {
				actor.remove();
			}

			@Override
			public void sendCancel() {
				actor.remove();
			}
		};
		if (isMoney) {
			GMessage.send(16, sendInterface);
		} else {
			sendInterface.sendSuccess();
		}

		Action action = new Action() {

			@Override
			public boolean act(float delta) {
				boolean consumed = false;
				if (isNextRx29) {
					isNextRx29 = false;
					Runnable scRunnable = new Runnable() {
						@Override
						public void run() {
							if (before != null)
								before.run();
							MainUI.isFirstLottery(after);
						}
					};

					Group group = GetItemUI(itemContent[8], itemContent[9],
							scRunnable);
					GStage.addToLayer(GLayer.top, group);
					consumed = true;
				}
				return consumed;
			}
		};
		// Same polling scheme as gifts29: act until the flag is set, then remove the actor.
		actor.setSize(1, 1);
		actor.addAction(Actions.sequence(action, Actions.removeActor()));
		GStage.addToLayer(GLayer.bottom, actor);

	}

	/**
	 * Purchase with request code 18 that adds 300 money and a fixed item bundle; there is no free
	 * path here, since it always sends the request.
	 */
	public static void gifts4(final Runnable before, final Runnable after) {
		final Actor actor = new Actor();
		isNext4 = false;
		GMessage.send(18, new GMessage.NoticeInterface() {
			@Override
			public void sendSuccess() {

				Global.money += 300;
				Global.getItem(1, 3);
				Global.getItem(5, 3);
				Global.getItem(3, 3);
				Global.getItem(8, 3);
				Global.getItem(13, 1);
				Global.saveWrite();
				isNext4 = true;
			}

			@Override
			public void sendFail() {
				actor.remove();
			}

			@Override
			public void sendCancel() {
				actor.remove();
			}
		});
		Action action = new Action() {

			@Override
			public boolean act(float delta) {
				boolean consumed = false;
				if (isNext4) {
					isNext4 = false;
					Runnable scRunnable = new Runnable() {
						@Override
						public void run() {
							// Clears Global.isXSGifts before the caller's callbacks run, once the
							// reward dialog has been dismissed.
							Global.isXSGifts = false;
							if (before != null)
								before.run();
							MainUI.isFirstLottery(after);
						}
					};

					Group group = GetItemUI(itemContent[6], itemContent[7],
							scRunnable);
					GStage.addToLayer(GLayer.top, group);
					consumed = true;
				}
				return consumed;
			}
		};
		actor.setSize(1, 1);
		actor.addAction(Actions.sequence(action, Actions.removeActor()));
		GStage.addToLayer(GLayer.bottom, actor);
	}

	/**
	 * Purchase with request code 13 that sets Global.isYiFen, adds 88 money and three items;
	 * dismissing the dialog runs before and then after directly, without MainUI.isFirstLottery.
	 */
	public static void gifts0Dot1(final Runnable before, final Runnable after) {
		final Actor actor = new Actor();
		isNext0Dot1 = false;
		GMessage.send(13, new GMessage.NoticeInterface() {
			@Override
			public void sendSuccess() {
				Global.isYiFen = true;
				Global.money += 88;
				Global.getItem(9, 1);
				Global.getItem(1, 1);
				Global.getItem(7, 1);
				Global.saveWrite();
				isNext0Dot1 = true;
			}

			@Override
			public void sendFail() {
				actor.remove();
			}

			@Override
			public void sendCancel() {
				actor.remove();
			}
		});

		Action action = new Action() {

			@Override
			public boolean act(float delta) {
				// consumed starts true and is reset to false when the flag is not set yet, so the
				// result matches the other polling Actions: finish only once the dialog has been
				// shown.
				boolean consumed = true;
				if (isNext0Dot1) {
					isNext0Dot1 = false;
					Group group = GetItemUI(itemContent[0], itemContent[1],
							new Runnable() {
								@Override
								public void run() {
									if (before != null)
										before.run();
									if (after != null)
										after.run();
								}
							});
					GStage.addToLayer(GLayer.top, group);
				} else {
					consumed = false;
				}
				return consumed;
			}
		};
		actor.setSize(1, 1);
		actor.addAction(Actions.sequence(action, Actions.removeActor()));
		GStage.addToLayer(GLayer.bottom, actor);
	}

	/**
	 * Purchase with request code 14 that adds four items and 188 money, then shows texts 4 and 5.
	 */
	public static void fee15(final Runnable before, final Runnable after) {

		final Actor actor = new Actor();
		isNext15 = false;
		GMessage.send(14, new GMessage.NoticeInterface() {
			@Override
			public void sendSuccess() {
				System.out.println("领取7.5的礼包");
				Global.getItem(2, 1);
				Global.getItem(1, 1);
				Global.getItem(3, 1);
				Global.getItem(6, 1);
				Global.money += 188;
				Global.saveWrite();
				isNext15 = true;
			}

			@Override
			public void sendFail() {
				actor.remove();
			}

			@Override
			public void sendCancel() {
				actor.remove();
			}
		});

		Action action = new Action() {

			@Override
			public boolean act(float delta) {
				boolean consumed = false;
				if (isNext15) {
					isNext15 = false;
					Runnable scRunnable = new Runnable() {
						@Override
						public void run() {
							if (before != null)
								before.run();
							// Unlike the other helpers, it uses the two-argument
							// MainUI.isFirstLottery and passes Global.firstLottery along with
							// after.
							MainUI.isFirstLottery(Global.firstLottery, after);
						}
					};

					Group getItemGroup = GetItemUI(itemContent[4],
							itemContent[5], scRunnable);
					GStage.addToLayer(GLayer.top, getItemGroup);
					consumed = true;
				}
				return consumed;
			}
		};
		actor.setSize(1, 1);
		// The 1 x 1 polling actor on the bottom layer is removed after the dialog appears or when
		// the request fails or is cancelled.
		actor.addAction(Actions.sequence(action, Actions.removeActor()));
		GStage.addToLayer(GLayer.bottom, actor);

	}
}
