/*
 * Builds the tutorial overlays on the shared stage: masks made from shape records, looping hand
 * hints, slide-in dialogs and info panels, a bobbing head image, a skip button and full-screen
 * touch areas that let only one rectangle through to the game board or item logic. All state lives
 * in static fields, so each show call stores the actor that its hide counterpart later slides off
 * or removes (showDialog fills dialog, hideDialog animates it away and nulls it). hideItemDialog,
 * hideDialog, hideInfo, swapCompleted and waitForTouch call GEvent_Tree.finishProxy with "lock" or
 * "itemLock", which is how a waiting script step is released. bindScript and bindScriptDelay
 * attach never-ending actions that run a GScript once per frame.
 */
package com.jalleno.happyCrash.gameLogic;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.jalleno.happyCrash.core.animation.GAnimationManager;
import com.jalleno.happyCrash.core.animation.GSimpleAnimation;
import com.jalleno.happyCrash.core.exSprite.GShapeSprite;
import com.jalleno.happyCrash.core.exSprite.particle.GParticleSystem;
import com.jalleno.happyCrash.core.script.GEvent_Tree;
import com.jalleno.happyCrash.core.script.GScript;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.base.Mask;
import com.jalleno.happyCrash.gameLogic.base.SelectButton;
import com.jalleno.happyCrash.gameLogic.base.ShapeActor;
import com.jalleno.happyCrash.gameLogic.base.TextActor;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;
import com.jalleno.happyCrash.gameLogic.net.Ranking;
import com.jalleno.happyCrash.gameLogic.net.TaskUI;
import com.jalleno.happyCrash.gameLogic.ui.Bulletin;
import com.jalleno.happyCrash.gameLogic.ui.MainUI;
import com.jalleno.happyCrash.gameLogic.ui.StarGroup;
import com.jalleno.happyCrash.gameLogic.ui.Tip;

public class Tutorial {
	/**
	 * Holder for the icon tutorial's mask image, texts and pictures; created once and reused
	 * across calls, emptied with clear() and detached by hideIconCircle.
	 */
	static Group groupIcon = new Group();
	public static GSimpleAnimation hand;
	/**
	 * Builds a new non-touchable hand on every call after loading the "hand" definitions; it
	 * neither stores the result in the hand field nor adds it to the stage, so the caller must
	 * place it.
	 */
	public static GSimpleAnimation getHand() {
		GAnimationManager.load("hand");
		GSimpleAnimation animation = new GSimpleAnimation();
		animation.setAtlas(GAssetsManager.getTextureAtlas("panda.pack"));
		animation.changeAnimation("hand", "g_0", (byte) 2, false);
		animation.setTouchable(Touchable.disabled);
		return animation;
	}
	/**
	 * Created lazily and shared by showDrag, showHand and waitForTouch; hideGameHand,
	 * hideItemDialog, hideDialog and swapCompleted stop and remove it.
	 */
	private static GSimpleAnimation handGame;

	/**
	 * Loops a drag hint: snap to (x1, y1) at full alpha, wait 1 s, glide to (x2, y2) in 0.5 s,
	 * fade out in 0.5 s, wait 1 s, so one cycle lasts 3 s and repeats until hideGameHand clears
	 * the actions.
	 */
	public static void showDrag(final float x1, final float y1, final float x2,
			final float y2) {
		if (handGame == null) {
			GAnimationManager.load("hand");
			handGame = new GSimpleAnimation();
			handGame.setAtlas(GAssetsManager.getTextureAtlas("panda.pack"));
			
			handGame.setTouchable(Touchable.disabled);
		}
		// Placed before the loop starts so the first frame is already at the start point rather
		// than where a previous hint left the hand.
		handGame.setPosition(x1, y1);
		handGame.changeAnimation("hand", "g_0", (byte) 0, false);
		Action init = Actions.run(new Runnable() {

			@Override
			public void run() {
				// Each cycle ends at the target point fully faded, so position and alpha must be
				// reset before the gesture plays again.
				handGame.setPosition(x1, y1);
				handGame.setColor(1, 1, 1, 1);
				handGame.changeAnimation("g_0");
			}
		});
		Action delay = Actions.delay(1f);
		Action move = CustomActions.goTo(x2, y2, 0.5f);
		Action fadeout = Actions.fadeOut(0.5f);
		// A count of -1 repeats with no limit; actions already on handGame are not cleared here,
		// only by the hide methods.
		handGame.addAction(Actions.repeat(-1,
				Actions.sequence(init, delay, move, fadeout, Actions.delay(1f))));
		GStage.addToLayer(GLayer.top, handGame);
	}

	public static void hideGameHand() {
		if (handGame != null) {
			handGame.clearActions();
			handGame.remove();
		}
	}

	public static void hideHand() {
		if (hand != null) {
			hand.clearActions();
			hand.remove();
		}
	}

	/**
	 * Head image from showHead; hideItemDialog, hideDialog and hideInfo each slide it off to x=700
	 * at height yImg.
	 */
	private static Image img;
	private static Group itemDialog;
	private static Group infoGroup;
	private static Mask mapCircle;
	private static Actor iconTouch, mapMask, mapTouch, mapFocus;
	private static Mask mask;
	private static Mask maskCircle;
	private static Mask itemMask;
	/**
	 * Gates the two-hour panel's click handler; set true by a delayed action and reset by the
	 * first accepted click.
	 */
	private static boolean isMove = false;

	/**
	 * shapes is a flat int list of records: type 0 is a rectangle whose next four values go to
	 * createRectangle (5 ints in all), type 1 is a circle x, y, r (4 ints). For {0,10,20,100,50,
	 * 1,320,568,60} id goes 0 → 5 → 9 and two shapes are added. Any other type throws, and a short
	 * last record throws ArrayIndexOutOfBoundsException. The mask is reused, so shapes pile up
	 * across calls until hideMask removes them.
	 */
	public static void showMask(int[] shapes) {
		if (mask == null) {
			mask = new Mask();
		}
		for (int id = 0; id < shapes.length;) {
			GShapeSprite empty = new GShapeSprite();
			switch (shapes[id]) {
			case 0:
				empty.createRectangle(true, shapes[id + 1], shapes[id + 2],
						shapes[id + 3], shapes[id + 4]);
				id = id + 5;
				break;
			case 1:
				empty.createCircle(true, shapes[id + 1], shapes[id + 2],
						shapes[id + 3]);
				id = id + 4;
				break;
			default:
				throw new RuntimeException("error shape type : " + shapes[id]);
			}
			mask.addEmpty(empty);
		}
		// With touchable disabled the mask and its children never take hits, so touches reach the
		// actors under it.
		mask.setTouchable(Touchable.disabled);
		GStage.addToLayer(GLayer.ui, mask);
	}

	/**
	 * The dim cover is shared by showWXSM, showIconCicle and showMapCircle; each reassigns it, so
	 * a later hide removes only the most recent cover.
	 */
	private static Group twoHours;
	private static ShapeActor dangBan;

	// 显示2小时界面
	public static Group showWXSM() {
		dangBan = new ShapeActor();
		dangBan.setSize(640, 1136);
		dangBan.setColor(0, 0, 0, 0.6f);
		GStage.addToLayer(GLayer.top, dangBan);
		twoHours = new Group();
		twoHours.setSize(640, 1136);
		twoHours.setPosition(0, -800);
		Image twoImg = new Image(GAssetsManager.getTextureRegion("gift/2hwxsm.png"));
		// 320 and 568 are half of the 640x1136 panel, so the image is centered on it.
		twoImg.setPosition(320 - twoImg.getWidth() / 2, 568
				- twoImg.getHeight() / 2);
		twoHours.addActor(twoImg);
		GParticleSystem dojojiesuo = new GParticleSystem(
				"daojujiesuo/get.p", 1, 3);
		// Emits the particle effect inside the panel group at (240, 424), so it moves with the
		// panel.
		dojojiesuo.create(twoHours, 240, 424);
		Action move = CustomActions.goTo(0, 0, 0.2f);
		Action damp = CustomActions.goTo(0, 20, 0.2f, CustomActions.damp2);
		twoHours.addAction(Actions.sequence(move, damp));
		// A custom Action that returns true ends after its first act, so the flag is set exactly
		// once, 2 s after the panel is shown.
		twoImg.addAction(Actions.sequence(Actions.delay(2), new Action() {
			@Override
			public boolean act(float delta) {
				isMove = true;
				return true;
			}
		}));
		twoHours.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Clicks before the delay ends or after the first accepted click are ignored, so
				// Free2Hour runs once for each time the flag is set.
				if (!isMove) {
					return;
				}
				isMove = false;
				if (dangBan != null) {
					dangBan.remove();
				}
				twoHours.addAction(Actions.sequence(
						CustomActions.goTo(0, -800, 0.2f), Actions.removeActor()));
				Global.Free2Hour();
			}
		});
		GStage.addToLayer(GLayer.top, twoHours);
		return twoHours;
	}

	/**
	 * Adds one circle of radius r centered at (x, y) to the reused maskCircle; circles from
	 * earlier calls stay until hideCircle.
	 */
	public static void showCircle(int x, int y, float r) {
		if (maskCircle == null) {
			maskCircle = new Mask();
		}
		GShapeSprite empty = new GShapeSprite();
		empty.createCircle(true, x, y, r);
		//前面加上这个圈了。
		maskCircle.addEmpty(empty);
		maskCircle.setTouchable(Touchable.disabled);
		GStage.addToLayer(GLayer.ui, maskCircle);
	}

	/**
	 * Highlights a main-screen icon: an invisible full-screen cover on the additive layer, a mask
	 * image centered on (touchX, touchY), an invisible 100x100 touch target with a circle of
	 * radius r, a looping hand offset by (+5, -5), and content parsed from cont into groupIcon.
	 */
	public static void showIconCicle(final String typeName, int touchX,
			int touchY, float r, int dangBanX, int dangBanY, String cont, boolean pd) {
		// the mirror parameter is not applied; nothing here is flipped
		boolean flip = false;
		// When typeName is "star" and every task is complete, the target moves to y=470, and each
		// content record below is raised by 200.
		if (typeName.equals("star") && TaskUI.isCompleteAllTask()) {
			touchY = 470;
		}
		BitmapFont cheungFont = GAssetsManager.getBitmapFont("teach.fnt");
		groupIcon.setSize(640, 1136);
		groupIcon.setPosition(0, 0);
		GStage.addToLayer(GLayer.top, groupIcon);
		dangBan = new ShapeActor();
		dangBan.setSize(640, 1136);
		dangBan.setColor(0, 0, 0, 0);
		GStage.addToLayer(GLayer.additive, dangBan);
		Image imgMask = new Image(GAssetsManager.getTextureRegion("ditumengban.png"));
		imgMask.setOrigin(imgMask.getWidth()/2, imgMask.getHeight()/2);
		imgMask.setPosition(touchX-imgMask.getWidth()/2, touchY-imgMask.getHeight()/2);
		groupIcon.addActor(imgMask);
		GShapeSprite touch = new GShapeSprite();
		// The 100x100 bounds are centered on the touch point, and the circle at local (50, 50)
		// shares that center.
		touch.setBounds(touchX - 50, touchY - 50, 100, 100);
		touch.createCircle(true, 50, 50, r);
		touch.setColor(0, 0, 0, 0);
		GStage.addToLayer(GLayer.top, touch);
		iconTouch = touch;
		// Only "rookie", "star", "pai" and "bulletin" act: each plays the button sound, tears the
		// overlay down with hideIconCircle, calls MainUI.addRunable, then opens its screen. Any
		// other name still consumes the touch but leaves the overlay up.
		touch.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (typeName.equals("rookie")) {
					GSound.playSound("button.mp3");// 声音
					hideIconCircle();
					MainUI.addRunable();
					GStage.addToLayer(GLayer.top, TaskUI.show());// 任务界面
				}
				if (typeName.equals("star")) {
					GSound.playSound("button.mp3");// 声音
					hideIconCircle();
					MainUI.addRunable();
					StarGroup.show(null);// 梦想成真界面
				}
				if (typeName.equals("pai")) {
					GSound.playSound("button.mp3");// 声音
					hideIconCircle();
					MainUI.addRunable();
					GStage.addToLayer(GLayer.top, Ranking.show());// 排行榜界面
				}
				if (typeName.equals("bulletin")) {
					GSound.playSound("button.mp3");// 声音
					hideIconCircle();
					MainUI.addRunable();
					Bulletin bulletin = Bulletin.showBulletin(null);
					GStage.addToLayer(GLayer.top, bulletin);// 公告界面
				}
				return true;
			}
		});

		GAnimationManager.load("hand");
		// A new hand replaces whatever the shared hand field held, so hideHand afterwards removes
		// only this one.
		hand = new GSimpleAnimation();
		hand.setAtlas(GAssetsManager.getTextureAtlas("panda.pack"));
		hand.setTouchable(Touchable.disabled);
		hand.setPosition(touchX + 5, touchY - 5);
		hand.setOrigin(hand.getWidth() / 2, hand.getHeight() / 2);
		hand.changeAnimation("hand", "g_0", (byte) 0, false);
		Action init = Actions.run(new Runnable() {

			@Override
			public void run() {
				hand.setColor(1, 1, 1, 1);
				hand.changeAnimation("g_0");
			}
		});
		// Every 0.5 s the "g_0" animation restarts at full alpha, repeating until hideHand clears
		// the actions.
		hand.addAction(Actions.repeat(-1, Actions
				.sequence(init, Actions.delay(0.5f))));
		if (flip) {
			hand.setScale(-1, 1);
			hand.setPosition(touchX - 5, touchY - 5);
		}
		GStage.addToLayer(GLayer.top, hand);
		// Fields are separated by "@", so text cannot contain "@". Records are: 0 text x@y@text (4
		// fields), 1 atlas region x@y@atlas@region (5), 2 animation x@y@pack@json@anim (6), 3
		// teach image x@y@name (4). "0@100@200@Hi@3@50@60@a" gives a text at (100, 200) then
		// teach/a.png at (50, 60), with index 0 → 4 → 8. A non-numeric type or coordinate throws
		// NumberFormatException, and an unknown type throws RuntimeException.
		String[] conts=cont.split("@");
		for (int index = 0; index < conts.length;) {
			int type = Integer.parseInt(conts[index]);
			switch (type) {
			case 0:// 文本
				int x = Integer.parseInt(conts[index + 1]);
				int y = Integer.parseInt(conts[index + 2]);
				if (typeName.equals("star") && TaskUI.isCompleteAllTask()) {
					y+=200;
				}
				String text = conts[index + 3];
				TextActor textActor = new TextActor(cheungFont, text, true);
				textActor.setColor(Color.BLACK);
				textActor.setScale(0.75f);
				textActor.setPosition(x, y);
				if (flip) {
					textActor.setScale(-1, 1);
				}
				groupIcon.addActor(textActor);
				index = index + 4;
				break;
			case 1:// texturePaack
				int imgPX = Integer.parseInt(conts[index + 1]);
				int imgPY = Integer.parseInt(conts[index + 2]);
				if (typeName.equals("star") && TaskUI.isCompleteAllTask()) {
					imgPY += 200;
				}
				String atlasName = conts[index + 3];
				String imgPName = conts[index + 4];
				TextureActor texturePActor = new TextureActor(GAssetsManager
						.getAtlasRegion(atlasName + ".pack", imgPName));
				texturePActor.setPosition(imgPX, imgPY);
				texturePActor.setOrigin(texturePActor.getWidth() / 2,
						texturePActor.getHeight() / 2);
				if (flip) {
					texturePActor.setScale(-1, 1);
				}
				groupIcon.addActor(texturePActor);
				index = index + 5;
				break;
			case 2:// GAnimation
				int imgAX = Integer.parseInt(conts[index + 1]);
				int imgAY = Integer.parseInt(conts[index + 2]);
				if (typeName.equals("star") && TaskUI.isCompleteAllTask()) {
					imgAY +=200;
				}
				String packName = conts[index + 3];
				String jsonName = conts[index + 4];
				String animationName = conts[index + 5];
				// The name "ku" is loaded from the panda pack instead.
				if ("ku".equals(packName)) {
					packName = "panda";
				}
				GAnimationManager.load(packName);
				GSimpleAnimation animation = new GSimpleAnimation();
				animation.setAtlas(GAssetsManager.getTextureAtlas(packName
						+ ".pack"));
				animation.changeAnimation(jsonName, animationName,
						(byte) 2, false);
				animation.setTouchable(Touchable.disabled);
				animation.setPosition(imgAX, imgAY);
				animation.setOrigin(animation.getWidth() / 2,
						animation.getHeight() / 2);
				if (flip) {
					animation.setScale(-1, 1);
				}
				groupIcon.addActor(animation);
				index = index + 6;
				break;
			case 3:
				int imgX = Integer.parseInt(conts[index+1]);
				int imgY = Integer.parseInt(conts[index+2]);
				if (typeName.equals("star") && TaskUI.isCompleteAllTask()) {
					imgY += 200;
				}
				String imgName = conts[index+3];
				TextureActor textureActor = new TextureActor(GAssetsManager.getTextureRegion("teach/"+imgName+".png"));
				textureActor.setPosition(imgX, imgY);
				textureActor.setOrigin(textureActor.getWidth()/2, textureActor.getHeight()/2);
				if (flip) {
					textureActor.setScale(-1, 1);
				}
				groupIcon.addActor(textureActor);
				index = index + 4;
				break;
			default:
				throw new RuntimeException("shorInfo error type : " + type);
			}
		}

	}

	/**
	 * Focuses a map point: an invisible cover and a mask image at a fixed offset from (x, y) on
	 * the ui layer, a focus particle at (x, y), an invisible 100x100 touch target on the additive
	 * layer that calls RankChoose.me.open, and a looping hand at (x, y+5). hideMapCircle removes
	 * these.
	 */
	public static void showMapCircle(int x, int y, float r) {
		dangBan = new ShapeActor();
		dangBan.setSize(640, 1136);
		dangBan.setColor(0, 0, 0, 0);
		GStage.addToLayer(GLayer.ui, dangBan);
		Image imgMask = new Image(
				GAssetsManager.getTextureRegion("ditumengban.png"));
		imgMask.setOrigin(imgMask.getWidth() / 2, imgMask.getHeight() / 2);
        imgMask.setPosition(x - 612, y - 1128);
		GStage.addToLayer(GLayer.ui, imgMask);
		mapMask = imgMask;
		GAssetsManager.loadParticleEffect("teachjujiao/jiaoxuejujiao.p");
		GParticleSystem jujiao = new GParticleSystem("teachjujiao/jiaoxuejujiao.p",1,3);
		mapFocus = jujiao.create(GStage.getLayer(GLayer.ui), x, y);
		GShapeSprite touch = new GShapeSprite();
		touch.setBounds(x - 50, y - 50, 100, 100);
		touch.createCircle(true, 50, 50, r);
		touch.setColor(0, 0, 0, 0);
		GStage.addToLayer(GLayer.additive, touch);
		mapTouch = touch;
		touch.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				RankChoose.me.open();
				return true;
			}
		});

		// The hand is reused if one exists, unlike showIconCicle, which always builds a new one.
		if (hand == null) {
			GAnimationManager.load("hand");
			hand = new GSimpleAnimation();
			hand.setAtlas(GAssetsManager.getTextureAtlas("panda.pack"));
			hand.setTouchable(Touchable.disabled);
		}
		hand.setPosition(x, y + 5);
		hand.changeAnimation("hand", "g_0", (byte) 0, false);
		Action init = Actions.run(new Runnable() {

			@Override
			public void run() {
				hand.setColor(1, 1, 1, 1);
				hand.changeAnimation("g_0");
			}
		});
		hand.addAction(Actions.repeat(-1, Actions
				.sequence(init, Actions.delay(0.5f))));
		GStage.addToLayer(GLayer.ui, hand);

	}

	/**
	 * Same shape record format as showMask. It shares the mask field, so a mask already made by
	 * showMask is reused with its original constructor argument, and 0.5f applies only when none
	 * exists yet. This method does not disable touch on the mask; hideMask removes it.
	 */
	public static void showItemMask(int[] shapes) {
		if (mask == null) {
			mask = new Mask(0.5f);
		}
		for (int id = 0; id < shapes.length;) {
			GShapeSprite empty = new GShapeSprite();
			switch (shapes[id]) {
			case 0:
				empty.createRectangle(true, shapes[id + 1], shapes[id + 2],
						shapes[id + 3], shapes[id + 4]);
				id = id + 5;
				break;
			case 1:
				empty.createCircle(true, shapes[id + 1], shapes[id + 2],
						shapes[id + 3]);
				id = id + 4;
				break;
			default:
				throw new RuntimeException("error shape type : " + shapes[id]);
			}
			mask.addEmpty(empty);
		}
		GStage.addToLayer(GLayer.ui, mask);
	}

	/**
	 * Adds a circle to the full-screen itemMask, reused across calls, and an invisible 100x100
	 * square centered on (x, y) on the top layer. Touching it calls regret on the game UI's select
	 * button at index, runs hideItemDialog, and removes the square.
	 */
	public static void showItemCircle(final int index, int x, int y, float r) {
		if (itemMask == null) {
			itemMask = new Mask();
			itemMask.setSize(640, 1136);
		}
		GShapeSprite empty = new GShapeSprite();
		empty.createCircle(true, x, y, r);
		itemMask.addEmpty(empty);
		GStage.addToLayer(GLayer.ui, itemMask);
		final ShapeActor touch = new ShapeActor();
		touch.setSize(100, 100);
		touch.setColor(0, 0, 0, 0);
		touch.setPosition(x - 50, y - 50);
		GStage.addToLayer(GLayer.top, touch);
		touch.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				SelectButton btn = GameRank.gameUI.getButtonGroup()
						.getSelectButton(index);
				btn.regret();
				hideItemDialog();
				touch.remove();
				return true;
			}
		});
	}

	/**
	 * Stationary form of showDrag: every 0.5 s the hand snaps back to (x, y) at full alpha and
	 * restarts "g_0", with no limit on repeats.
	 */
	public static void showHand(final float x, final float y) {
		if (handGame == null) {
			GAnimationManager.load("hand");
			handGame = new GSimpleAnimation();
			handGame.setAtlas(GAssetsManager.getTextureAtlas("panda.pack"));
			
			handGame.setTouchable(Touchable.disabled);
		}
	    
		handGame.setPosition(x, y);
		System.out.println("Tutorial.showHand()handhandhandhandhandhand");
		handGame.changeAnimation("hand", "g_0", (byte) 0, false);
		handGame.setTouchable(Touchable.disabled);
		Action init = Actions.run(new Runnable() {

			@Override
			public void run() {
				handGame.setPosition(x, y);
				handGame.setColor(1, 1, 1, 1);
				handGame.changeAnimation("g_0");
			}
		});
		handGame.addAction(Actions.repeat(-1,
				Actions.sequence(init, Actions.delay(0.5f))));
		GStage.addToLayer(GLayer.top, handGame);
	}

	/**
	 * Sets the map to the check state and slides a speech bubble from x=-480 to x in 0.2 s. With
	 * duration > 0 the container becomes full-screen and any touch runs hideItemDialog. With
	 * duration == 0 it is sized 640x640 and gets no listener. With a negative duration it gets
	 * neither.
	 */
	public static Group showItemDialog(float x, float y, String cont,
			boolean pd, float duration) {
		GAnimationManager.load("panda");
		BitmapFont cheungFont = GAssetsManager.getBitmapFont("teach.fnt");
		System.out.println("Tutorial.showItemDialog() is show Item Dialog");
		GameRank.map.setState(GameMap.State.check);
		xDialog = x;
		yDialog = y;
		TextActor textActor = new TextActor(cheungFont, cont, true);
		textActor.setColor(Color.BLACK);
		textActor.setScale(0.85f);
		Group group = new Group();
		TextureActor bg = new TextureActor(
				GAssetsManager.getTextureRegion("dialog.png"));
		group.addActor(bg);
		group.setPosition(x, y);
		// Text height picks the vertical offset: (15, 39) gives y+80, (39, 63) gives y+70,
		// everything else gives y+50, including exactly 39, 63 and 64. A 50-unit-high text
		// therefore sits at y+70. The x offset is 176 when mirrored and 41 otherwise.
		double height = textActor.getTextBounds().height;
		if (height > 15 && height < 39) {
			textActor.setPosition(x + (pd ? 176 : 41), y + 80);
		} else if (height > 39 && height < 63) {
			textActor.setPosition(x + (pd ? 176 : 41), y + 70);
		} else if (height > 64 && height < 88) {
			textActor.setPosition(x + (pd ? 176 : 41), y + 50);
		} else {
			textActor.setPosition(x + (pd ? 176 : 41), y + 50);
		}

		// Only the bubble group is flipped around x=222; the text is a sibling in itemDialog, so
		// it stays readable.
		if (pd) {
			group.setOrigin(222 , 0);
			group.setScale(-1, 1);
		}
		itemDialog = new Group();
		if (duration > 0) {
			itemDialog.setSize(640, 1136);
			itemDialog.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					hideItemDialog();
					return true;
				}
			});
		}
		itemDialog.setPosition(-480, 0);
		itemDialog.addActor(group);
		itemDialog.addActor(textActor);
		itemDialog.addAction(Actions.moveTo(x, 0, 0.2f));
		GStage.addToLayer(GLayer.ui, itemDialog);
		GSound.playSound("teach.ogg");// 声音
		if (duration == 0) {
			itemDialog.setSize(640, 640);
		}
		return itemDialog;
	}

	/**
	 * Releases "itemLock", clears and removes itemMask, slides the head image and dialog to x=700
	 * before removing them, then removes the touch area and game hand. Each removal is
	 * null-guarded.
	 */
	public static void hideItemDialog() {
		/***
		 * 结束事件
		 ***/
		GEvent_Tree.finishProxy("itemLock");
		if (itemMask != null) {
			itemMask.removeAllEmpty();
			itemMask.remove();
		}
		if (img != null) {
			img.addAction(Actions.sequence(Actions.moveTo(700, yImg, 0.4f),
					Actions.removeActor()));
		}
		if (itemDialog != null) {
			itemDialog.addAction(Actions.sequence(Actions.moveTo(700, 0, 0.5f),
					Actions.removeActor()));
		}
		if (touchArea != null) {
			touchArea.remove();
		}
		if (handGame != null) {
			handGame.clearActions();
			handGame.remove();
		}
		// Nulling touchArea makes a later swapCompleted skip its branch, so it does not remove the
		// area or finish "lock" a second time.
		touchArea = null;
		itemDialog = null;
	}

	public static void hideCircle() {
		if (maskCircle != null) {
			maskCircle.removeAllEmpty();
			maskCircle.remove();
		}
	}

	/**
	 * Group.clear in scene2d also drops the group's actions and listeners, not only its children,
	 * so groupIcon is left empty for the next showIconCicle.
	 */
	public static void hideIconCircle() {
		Tutorial.hideHand();
		if (dangBan != null) {
			dangBan.remove();
		}
		if (groupIcon != null) {
			groupIcon.clear();
			groupIcon.remove();
		}
		if (iconTouch != null) {
			iconTouch.remove();
		}
	}
	/**
	 * Undoes showMapCircle: the hand, the cover, the mask image, the touch target and the focus
	 * particle. The last three are removed together under the mapMask check.
	 */
	public static void hideMapCircle() {
		Tutorial.hideHand();
		if (dangBan != null) {
			dangBan.remove();
		}
		if (mapCircle != null) {
			mapCircle.removeAllEmpty();
			mapCircle.remove();
		}
		if (mapMask != null) {
			mapMask.remove();
			mapTouch.remove();
			mapFocus.remove();
		}
	}

	public static void hideMask() {
		if (mask != null) {
			mask.removeAllEmpty();
			mask.remove();
		}
	}

	/** 显示对话框 **/
	private static float xDialog;
	private static float yDialog;

	/**
	 * Like showItemDialog, but the bubble also holds a panda animation scaled 0.8 at (351, 180)
	 * and mirrors around x=287. Duration here means a timer: > 0 calls hideDialog after that many
	 * seconds, and 0 makes the dialog full-screen so any touch closes it.
	 */
	public static Group showDialog(float x, float y, String cont, boolean pd, float duration) {
		GAnimationManager.load("panda");
		BitmapFont cheungFont = GAssetsManager.getBitmapFont("teach.fnt");
		System.out.println("Tutorial.showDialog() is show Dialog check");
		GameRank.map.setState(GameMap.State.check);
		xDialog = x;
		yDialog = y;
		TextActor textActor = new TextActor(cheungFont, cont, true);
		textActor.setColor(Color.BLACK);
		textActor.setScale(0.85f);
		Group group = new Group();
		TextureActor bg = new TextureActor(
				GAssetsManager.getTextureRegion("dialog.png"));
		group.addActor(bg);
		GSimpleAnimation animation = new GSimpleAnimation();
		animation.setAtlas(GAssetsManager.getTextureAtlas("panda.pack"));
		animation.changeAnimation("panda", "g_1",
				(byte) 2, false);
		animation.setScale(0.8f);
		animation.setPosition(351, 180);
		group.addActor(animation);
		group.setPosition(x, y);
		double height = textActor.getTextBounds().height;
		if (height > 15 && height < 39) {
			textActor.setPosition(x + (pd ? 266 : 41), y + 80);
		} else if (height > 39 && height < 63) {
			textActor.setPosition(x + (pd ? 266 : 41), y + 70);
		} else if (height > 64 && height < 88) {
			textActor.setPosition(x + (pd ? 266 : 41), y + 50);
		} else {
			// The fallback band uses 276 rather than 266 when mirrored.
			textActor.setPosition(x + (pd ? 276 : 41), y + 50);
		}

		if (pd) {
			group.setOrigin(287 , 0);
			group.setScale(-1, 1);
		}
		dialog = new Group();
		if (duration > 0) {
			// hideDialog works on the static fields, so when the timer fires it closes whichever
			// dialog is current, which may not be this one.
			dialog.addAction(Actions.delay(duration, Actions.run(new Runnable() {
				@Override
				public void run() {
					hideDialog();
				}
			})));
		}
		dialog.setPosition(-480, 0);
		dialog.addActor(group);
		dialog.addActor(textActor);
		dialog.addAction(Actions.moveTo(x, 0, 0.2f));
		GStage.addToLayer(GLayer.ui, dialog);
		GSound.playSound("teach.ogg");// 声音
		if (duration == 0) {
			dialog.setSize(640, 1136);
			dialog.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					hideDialog();
					return true;
				}
			});
		}
		return dialog;
	}

	/**
	 * Releases "lock", slides the head image off in 0.4 s and the dialog in 0.5 s, then removes
	 * them and the game hand. Nulling dialog does not stop the slide, because the removeActor
	 * action stays on the group.
	 */
	public static void hideDialog() {
		/***
		 * 结束事件
		 ***/
		GEvent_Tree.finishProxy("lock");
		if (img != null) {
			img.addAction(Actions.sequence(Actions.moveTo(700, yImg, 0.4f),
					Actions.removeActor()));
		}
		if (dialog != null) {
			dialog.addAction(Actions.sequence(Actions.moveTo(700, 0, 0.5f),
					Actions.removeActor()));
		}
		if (handGame != null) {
			handGame.clearActions();
			handGame.remove();
		}
		dialog = null;
	}

	/**
	 * Current dialog from showDialog; nulled by hideDialog.
	 */
	private static Group dialog;

	// 隐藏脚本
	public static void hideScript() {
		System.out.println("Tutorial.hideScript()::::::: is hide Script");
		GameRank.map.setState(GameMap.State.check);
		if (imgSkip != null)
			imgSkip.remove();
		Tip.isEnd = true;
	}

	/** 显示信息 **/
	private static float xInfo;
	private static float yInfo;

	/**
	 * Builds a panel from "@" records: 0 text x@y@text (4 fields), 1 teach image x@y@name (4,
	 * where name "0" adds nothing), 2 animation x@y@pack@anim (5, where the pack name doubles as
	 * the animation set). The panel slides from x=-480 to 0. Duration > 0 hides it after that
	 * time, 0 makes it full-screen and closes it on touch, and a negative value leaves it until
	 * hideInfo.
	 */
	public static void showInfo(float x, float y, float width, float height,
			String cont, float duration) {
		GAnimationManager.load("panda");
		GSound.playSound("teach.ogg");// 声音
		xInfo = x;
		yInfo = y;
		infoGroup = new Group();
		infoGroup.setPosition(-480, 0);

		Group group = new Group();
		group.setPosition(x, y);

		BitmapFont cheungFont = GAssetsManager.getBitmapFont("teach.fnt");
		String[] contents=cont.split("@");
		for (int index = 0; index < contents.length;) {
			int type = Integer.parseInt(contents[index]);
			switch (type) {
			case 0:
				int x1 = Integer.parseInt(contents[index + 1]);
				int y1 = Integer.parseInt(contents[index + 2]);
				String text = contents[index + 3];
				TextActor textActor = new TextActor(cheungFont, text, true);
				textActor.setColor(Color.BLACK);
				textActor.setScale(0.85f);
				textActor.setPosition(x1, y1);
				group.addActor(textActor);
				index = index + 4;
				break;
			case 1:
				int imgX = Integer.parseInt(contents[index + 1]);
				int imgY = Integer.parseInt(contents[index + 2]);
				String imgName = contents[index + 3];
				if (imgName.equals("0")) {
					index = index + 4;
				} else {
					TextureActor textureActor = new TextureActor(
							GAssetsManager.getTextureRegion("teach/" + imgName
									+ ".png"));
					textureActor.setPosition(imgX, imgY);
					group.addActor(textureActor);
					index = index + 4;
				}
				break;
			case 2:
				int imgAX = Integer.parseInt(contents[index + 1]);
				int imgAY = Integer.parseInt(contents[index + 2]);
				String packName = contents[index + 3];
				String animationName = contents[index + 4];
				if ("ku".equals(packName)) {
					packName = "panda";
				}
				GAnimationManager.load(packName);
				GSimpleAnimation animation = new GSimpleAnimation();
				animation.setAtlas(GAssetsManager.getTextureAtlas(packName
						+ ".pack"));
				animation.changeAnimation(packName, animationName,
						(byte) 2, false);
				animation.setTouchable(Touchable.disabled);
				animation.setPosition(imgAX, imgAY);
				group.addActor(animation);
				index = index + 5;
				break;
			default:
				throw new RuntimeException("shorInfo error type : " + type);
			}
		}

		if (duration > 0) {
			infoGroup.addAction(Actions.delay(duration, new Action() {
				@Override
				public boolean act(float delta) {
					hideInfo();
					return true;
				}
			}));
		} else if (duration == 0) {
			infoGroup.setSize(640, 1136);
			infoGroup.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					hideInfo();
					return true;
				}
			});
		}
		infoGroup.addAction(Actions.moveTo(0, 0, 0.2f));
		infoGroup.addActor(group);
		GStage.addToLayer(GLayer.ui, infoGroup);
	}

	/**
	 * Slides the head image and panel to x=700 in 0.3 s and removes them, then releases "lock"
	 * after infoGroup has been cleared.
	 */
	public static void hideInfo() {
		/***
		 * 结束事件
		 ***/
		if (img != null) {
			img.addAction(Actions.sequence(Actions.moveTo(700, yImg, 0.3f),
					Actions.removeActor()));
		}
		if (infoGroup != null) {
			infoGroup.addAction(Actions.sequence(Actions.moveTo(700, 0, 0.3f),
					Actions.removeActor()));
		}
		infoGroup = null;
		GEvent_Tree.finishProxy("lock");
	}

	/**
	 * Skip button from skip; hideScript removes it.
	 */
	private static Image imgSkip;

	/**
	 * Places teach/<name>.png at (400, 1020). Pressing it shrinks it to 0.9. Releasing it removes
	 * it, tears down every tutorial overlay, releases "lock", sets GameRank.me.isSkipped, then
	 * runs the script inside this same touch event.
	 */
	public static Image skip(String name) {
		TextureRegion region = GAssetsManager.getTextureRegion("teach/" + name
				+ ".png");
		imgSkip = new Image(region);
		imgSkip.setPosition(400, 1020);
		imgSkip.setOrigin(imgSkip.getWidth() / 2, imgSkip.getHeight() / 2);
		GStage.addToLayer(GLayer.top, imgSkip);

		imgSkip.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");// 声音
				imgSkip.addAction(Actions.scaleTo(0.9f, 0.9f, 0.2f));
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				imgSkip.addAction(Actions.scaleTo(1, 1, 0.2f));
				imgSkip.remove();
				hideDialog();
				Tutorial.swapCompleted();
				hideMask();
				hideCircle();
				hideScript();
				hideInfo();
				GEvent_Tree.finishProxy("lock");
				GameRank.me.isSkipped = true;
				// run the script until its "run" event reaches status 2
				do {
					// Each pass feeds a fixed 1-second delta, so timed script steps finish without
					// waiting for frames.
					GameRank.me.script.run(null, null, 1f);
				} while (!GameRank.me.script.checkEventStatus("run", 2));
			}
		});
		return imgSkip;
	}

	/**
	 * yImg keeps the head's height so the hide slides move it straight across to x=700.
	 */
	private static float xImg, yImg;

	/**
	 * The image starts 400 px left of and 30 px above (x, y), slides there in 0.2 s, then bobs 3
	 * px up and down once a second with no end. Duration > 0 calls hideDialog later, and 0 closes
	 * on touch. Either path removes the image through hideDialog.
	 */
	public static Image showHead(float x, float y, String imgName, float duration) {
		xImg = x;
		yImg = y;
		TextureRegion region = GAssetsManager.getTextureRegion("teach/"
				+ imgName + ".png");
		img = new Image(region);
		img.setPosition(x - 400, 30 + y);
		img.addAction(Actions.sequence(Actions.moveTo(x, y, 0.2f),
				Actions.forever(Actions.sequence(Actions.moveBy(0, 3, 0.5f),
						Actions.moveBy(0, -3, 0.5f)))));
		if (duration > 0) {
			img.addAction(Actions.delay(duration, Actions.run(new Runnable() {
				@Override
				public void run() {
					hideDialog();
				}
			})));
		}
		GStage.addToLayer(GLayer.top, img);
		if (duration == 0) {
			img.addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					hideDialog();
					return true;
				}
			});
		}
		return img;
	}

	public static void waitForTouch(final int index, final float cx,
			final float cy, final float cw, final float ch) {
		// hit returns null when any visible child reports a hit, letting that touch pass through;
		// otherwise the full-screen group takes it. The only child is Touchable.disabled, and
		// Actor.hit returns null for such actors on touch hits, so in practice the group takes
		// every touch.
		touchArea = new Group() {
			private final Vector2 point = new Vector2();

			@Override
			public Actor hit(float x, float y, boolean touchable) {
				if (touchable && getTouchable() == Touchable.disabled) {
					return null;
				}
				Array<Actor> children = getChildren();
				for (int i = children.size - 1; i >= 0; i--) {
					Actor child = children.get(i);
					if (child.isVisible()) {
						child.parentToLocalCoordinates(point.set(x, y));
						Actor hit = child.hit(point.x, point.y, touchable);
						if (hit != null) {
							return null;
						}
					}
				}
				return super.hit(x, y, touchable);
			}

		};
		touchArea.setSize(640, 1136);
		Actor actor = new Actor();
		actor.setBounds(cx, cy, cw, ch);
		// setSize overrides cw and ch from setBounds, so the child is 50x50 at (cx, cy), while the
		// listener below still tests the full cw x ch rectangle.
		actor.setSize(50, 50);
		actor.setColor(0, 0, 0, 0);
		actor.setTouchable(Touchable.disabled);
		touchArea.addActor(actor);
		GStage.addToLayer(GLayer.top, touchArea);
		// (cx+25, cy+30) puts the hand near the center of the 50x50 child.
		showHand(cx + 25, cy + 30);
		touchArea.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				// Touches outside the rectangle are consumed with no effect, which blocks
				// everything beneath. A touch inside releases "itemLock" before the board check,
				// so it counts even if it then falls off the board.
				if (!hit(x, y, cx, cy, cw, ch)) {
					return true;
				} else {
					/***
					 * 结束事件
					 ***/
					GEvent_Tree.finishProxy("itemLock");
				}
				int tx = (int) (x - GameMap.me.getX());
				int ty = (int) (y - GameMap.me.getY());
				// 594 is nine 66-pixel cells. A touch 140 px right of and 70 px above the map
				// origin gives column 2 and row 1.
				if (tx < 0 || ty < 0 || tx >= 594
						|| ty >= 594) {
					return true;
				}
				int pRow = ty / 66;
				int pCol = tx / 66;
				boolean used = false;
				// Index 0 uses the hammer and hides the map tip on success; any other index uses
				// the magic item. A successful use then calls gameUI.releaser.
				if (index == 0) {
					System.out
							.println("Tutorial.waitForTouch.new InputListener().touchDown()锤子的监听、、、、、、");
					used = Global.useItem(Global.ITEM_HAMMER, pRow, pCol);
					if (used)
						GameRank.map.hideTip();
				} else {
					System.out
							.println("Tutorial.waitForTouch.new InputListener().touchDown()魔棒的监听、、、、、、");
					used = Global.useItem(Global.ITEM_MAGIC, pRow, pCol);
				}
				// 如果满足条件可以使用技能
				if (used) {
					GameRank.gameUI.releaser();
				}
				return true;
			}
		});
	}

	/**
	 * Shared by waitForTouch and clampTouchArea; removed by hideItemDialog and swapCompleted.
	 */
	private static Group touchArea;

	/**
	 * Builds a rectangle around both cells: half a 66-pixel cell is subtracted from the smaller
	 * column and row screen position, and the size is (|dc|+1)*66 by (|dr|+1)*66. Cells (2,3) and
	 * (2,4) give 132x66. It then loops a drag hint from the first cell to the second.
	 */
	public static void waitForSwap(final int row1, final int col1,
			final int row2, final int col2) {

		float cx = GameMap.getScreenX(Math.min(col1, col2)) - 33;
		float cy = GameMap.getScreenY(Math.min(row1, row2)) - 33;
		float cw = (Math.abs(col1 - col2) + 1) * 66;
		float ch = (Math.abs(row1 - row2) + 1) * 66;
		clampTouchArea(cx, cy, cw, ch);
		float x1 = GameMap.getScreenX(col1);
		float y1 = GameMap.getScreenY(row1);
		float x2 = GameMap.getScreenX(col2);
		float y2 = GameMap.getScreenY(row2);
		showDrag(x1, y1, x2, y2);


	}

	/**
	 * A full-screen group on the additive layer takes every touch. Only touchDown and touchDragged
	 * inside the rectangle are passed to GameMap.me.listener, in map-local coordinates. Returning
	 * true from touchDown makes scene2d send this pointer's later drags to the same listener.
	 */
	private static void clampTouchArea(final float cx, final float cy,
			final float cw, final float ch) {
		touchArea = new Group() {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
			}
		};
		touchArea.setSize(640, 1136);
		GStage.addToLayer(GLayer.additive, touchArea);
		touchArea.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (hit(x, y, cx, cy, cw, ch)) {
					GameMap.me.listener.touchDown(event, x - GameMap.me.getX(),
							y - GameMap.me.getY(), pointer, button);
				}
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				if (hit(x, y, cx, cy, cw, ch)) {
					GameMap.me.listener.touchDragged(event,
							x - GameMap.me.getX(), y - GameMap.me.getY(),
							pointer);
				}
				return;
			}
		});
	}

	/**
	 * Bounds are inclusive: a point on any edge, such as px == x + width, counts as inside.
	 */
	static boolean hit(float px, float py, float x, float y, float width,
			float height) {
		if (px < x || px > x + width || py < y || py > y + height) {
			return false;
		}
		return true;
	}

	/**
	 * Acts only while a touch area exists: it removes the area and the game hand, releases "lock",
	 * and nulls the field so a second call does nothing.
	 */
	public static void swapCompleted() {
		if (touchArea != null) {
			touchArea.remove();
			hideGameHand();
			GEvent_Tree.finishProxy("lock");
			touchArea = null;
		}

	}

	/**
	 * 0 sets the map ready and 1 stops it; any other value leaves the state unchanged.
	 */
	public static void isSwap(int swap) {
		switch (swap) {
		case 0:
			GameRank.map.setState(GameMap.State.ready);
			break;
		case 1:
			GameRank.map.setState(GameMap.State.stop);
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the actor's actions first so only one script driver runs. The added action returns
	 * false, so it never completes and advances the script by the frame delta on every act until
	 * the actor's actions are cleared. A null actor or script binds nothing.
	 */
	public static void bindScript(Actor actor, final GScript script) {
		System.out.println("Tutorial.bindScript()==actor=="+(actor==null)+"==script==="+(script==null));
		if (actor == null || script == null) {
			return;
		}
		actor.clearActions();
		Action action = new Action() {
			@Override
			public boolean act(float delta) {
				script.run(null, null, delta);
				return false;
			}
		};
		actor.addAction(action);
	}

	/**
	 * With a null actor or script, control is restored at once and nothing is bound. Otherwise
	 * setCtrl runs once after delay seconds (at 1.5 s for delay 1.5), and from then on the script
	 * runs every frame, with no end to that action.
	 */
	public static void bindScriptDelay(Actor actor, final GScript script,
			final float delay) {
		if (actor == null || script == null) {
			RankChoose.me.setCtrl();
			return;
		}
		actor.clearActions();
		Action ctrl = new Action() {

			@Override
			public boolean act(float delta) {
				RankChoose.me.setCtrl();
				return true;
			}
		};
		Action action = new Action() {
			@Override
			public boolean act(float delta) {
				script.run(null, null, delta);
				return false;
			}
		};
		actor.addAction(Actions.sequence(Actions.delay(delay), ctrl, action));
	}
}
