/*
 * Builds a modal help panel that pages through five help images. The constructor loads the
 * regions, and init builds a dimming layer directly on this group plus an inner group holding the
 * board, a page-indicator dot, the clipped strip of pages and an exit button. Dragging shifts the
 * strip freely. A fling steps teachIndex within 0 to 4 and moves the dot, and the touchUp that
 * follows snaps the strip to that page. show slides the inner group into place, and the exit
 * button or the Util.addExit callback slides it back out and then detaches this whole group.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.jalleno.happyCrash.core.exSprite.GShapeSprite;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GClipGroup;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.ScaleButton;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;

public class HelpGroup extends Group {
	Group group = new Group();
	private TextureActor imgKong = null;
	private TextureActor imgPoint = null;
	ScrollPane scrollPane;
	TextureActor exit;
	Group Gsliding1 = new Group();
	Group Gsliding2 = new Group();
	Group Gsliding3 = new Group();
	Group Gsliding4 = new Group();
	Group Gsliding5 = new Group();
	Group gslidingsGroup = new Group();
	/**
	 * Width of one page step: page k sits at x = 508*k + 110 in the strip, so moving the strip to
	 * -508*k lines page k up at x 110.
	 */
	int imgSliding = 508;
	/**
	 * Current page, kept between 0 and 4 by fling; it drives both the dot position and the snap
	 * target.
	 */
	int teachIndex = 0;
	/**
	 * Dot position for page 0; each later page moves it 50 px right, so page 3 puts it at x 378.
	 */
	private int dianX = 228;
	private int dianY = 505;
	private TextureRegion bangziRegion = GAssetsManager.getTextureRegion("tishiban.png");
	private TextureRegion diantiao=GAssetsManager.getAtlasRegion("ui.pack", "diantiao");
	private TextureRegion exitRegion;
	private TextureRegion slidingOne, slidingTwo, slidingThree, slidingFour, slidingFive;
	private GShapeSprite shape;

	public HelpGroup() {
		imgPoint=new TextureActor(GAssetsManager.getAtlasRegion("ui.pack", "dian1"));
		exitRegion = GAssetsManager.getAtlasRegion("ui.pack", "29");
		slidingOne = GAssetsManager.getAtlasRegion("ui.pack", "help002");
		slidingTwo = GAssetsManager.getAtlasRegion("ui.pack", "help003");
		slidingThree = GAssetsManager.getAtlasRegion("ui.pack", "help004");
		slidingFour = GAssetsManager.getAtlasRegion("ui.pack", "help005");
		slidingFive = GAssetsManager.getAtlasRegion("ui.pack", "help006");
		// init uses every region loaded above, so it must run last.
		init();
	}

	private void init() {
		// Registers a callback with Util that slides the panel out the same way the exit button
		// does, but without the sound or the Util.getExit call.
		Util.addExit(new Runnable() {

			@Override
			public void run() {
				group.addAction(rmAction());
			}
		});
		// The dimming layer goes on this group rather than on group, so it stays still while group
		// slides.
		shape = new GShapeSprite();
		shape.createRectangle(true, 0, 0, 640, 1136);
		shape.setColor(0, 0, 0, 0.6f);
		addActor(shape);
		TextureActor bangziActor = new TextureActor(bangziRegion);
		// Centers the board on x 333; the dot strip below uses the same center.
		bangziActor.setPosition(333 - bangziActor.getWidth() / 2, 0);
		group.addActor(bangziActor);
		TextureActor ziActor = new TextureActor(GAssetsManager.getAtlasRegion("ui.pack", "43"));
		ziActor.setPosition(228, 0);
		group.addActor(ziActor);

		TextureActor dianActor=new TextureActor(diantiao);
		dianActor.setPosition(333-dianActor.getWidth()/2, 500);
		group.addActor(dianActor);
		
		imgPoint.setPosition(dianX, dianY);
		group.addActor(imgPoint);

        TextureActor sliding1 = new TextureActor(slidingOne);
		sliding1.setPosition(110, 120);
		Gsliding1.addActor(sliding1);
		gslidingsGroup.addActor(Gsliding1);
		
		TextureActor sliding2 = new TextureActor(slidingTwo);
		sliding2.setPosition(imgSliding + 110, 120);
		Gsliding2.addActor(sliding2);
		gslidingsGroup.addActor(Gsliding2);

		TextureActor sliding3 = new TextureActor(slidingThree);
		sliding3.setPosition(imgSliding * 2 + 110, 120);
		Gsliding3.addActor(sliding3);
		gslidingsGroup.addActor(Gsliding3);

		TextureActor sliding4 = new TextureActor(slidingFour);
		sliding4.setPosition(imgSliding * 3 + 110, 120);
		Gsliding4.addActor(sliding4);
		gslidingsGroup.addActor(Gsliding4);

		TextureActor sliding5 = new TextureActor(slidingFive);
		sliding5.setPosition(imgSliding * 4 + 110, 120);
		Gsliding5.addActor(sliding5);
		gslidingsGroup.addActor(Gsliding5);
		
		GClipGroup gClipGroup = new GClipGroup();
		gClipGroup.setPosition(0, 0);
		gClipGroup.setClipArea(70, 110, 520, 440);
		gClipGroup.addActor(gslidingsGroup);
		group.addActor(gClipGroup);
		
		// The listener sits on group, so the x and y passed to pan are in group's local
		// coordinates.
		group.addListener(new ActorGestureListener() {

			@Override
			public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
				// ignore drags starting on the top-left corner area
				if (x < 0 || x > 74|| y < 0 || y > 78) {
					// Follows the finger with no bounds; the snap in touchUp brings the strip back
					// onto a page.
					gslidingsGroup.setX(gslidingsGroup.getX() + deltaX);
					super.pan(event, x, y, deltaX, deltaY);
				}
			}

			@Override
			public void fling(InputEvent event, float velocityX,
					float velocityY, int button) {
				// A positive horizontal velocity steps back one page; zero or negative steps
				// forward. The clamp means a forward fling on page 4 stays on page 4.
				if (velocityX > 0) {
					System.out.println("手指向右滑动" + velocityX+"teachIndex"+teachIndex);
					teachIndex--;
					teachIndex = Math.max(0, teachIndex);
					imgPoint.setPosition(dianX + teachIndex * 50, dianY);
				} else {
					teachIndex++;
					System.out.println("手指向左滑动" + velocityX+"teachIndex"+teachIndex);
					teachIndex = Math.min(teachIndex, 4);
					imgPoint.setPosition(dianX + teachIndex * 50, dianY);
				}
				super.fling(event, velocityX, velocityY, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				System.out.println("滑动松开"+"teachIndex"+teachIndex);
				// The gesture detector reports a fling before this touchUp, so the snap uses the
				// updated index. For index 2 the strip moves to x = -1016.
				gslidingsGroup.addAction(Actions.moveTo(-imgSliding*teachIndex, gslidingsGroup.getY(),0.2f));
				super.touchUp(event, x, y, pointer, button);
			}

		});

		exit = new TextureActor(exitRegion);
		ScaleButton exitButton = new ScaleButton();
		exitButton.addActor(exit);
		exitButton.setPosition(560, 20);
		exitButton.setSize(35, 35);
		group.addActor(exitButton);

		exitButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				// Util.getExit runs before the slide-out starts; returning true claims the touch
				// for this button.
				Util.getExit();
				group.addAction(rmAction());
				return true;
			}
		});
		addActor(group);
	}

	private Action rmAction() {
		// Slides group back to its start position over 0.3 s. The custom action then finishes in a
		// single step, resets this group's Y and detaches it. setY and remove resolve to
		// HelpGroup, because Action has neither method.
		return Actions.sequence(Actions.moveTo(-18, 848, 0.3f,Interpolation.pow2In),new Action() {

			@Override
			public boolean act(float delta) {
				setY(0);
				remove();
				return true;
			}
		});
	}

	public void show() {
		// Starts from the same spot rmAction leaves group at, so show works again after a removal.
		group.setPosition(-18, 848);
		Action move = CustomActions.goTo(-18, 230, 0.2f);
		// The first leg reaches y 230 in 0.2 s, then this leg moves to the resting y 260 over 0.4
		// s with damp2 easing.
		Action damp = CustomActions.goTo(-18, 260, 0.4f,CustomActions.damp2);
		group.addAction(Actions.sequence(move, damp));
	}
}
