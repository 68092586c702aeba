/*
 * Shows a short failure banner and then hands off the end of the level. show() rebuilds one shared
 * instance, which slides a board in from y -200, holds it for a second, slides it back and
 * detaches. In challenge mode it then adds ChallengeFailUI; otherwise it ends the game as a loss.
 * A fully transparent 640x1136 shape is drawn above the board.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.jalleno.happyCrash.core.animation.GSimpleAnimation;
import com.jalleno.happyCrash.core.exSprite.GShapeSprite;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.GameRank;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;

public class TaskFailed extends Group {

	private TextureRegion bgRegion = GAssetsManager.getAtlasRegion("ui.pack",
			"shibaiban");
	private TextureRegion failRegion = GAssetsManager.getAtlasRegion("ui.pack",
			"weiwancheng");
	private GSimpleAnimation foxAnimation;
	private Group group;

	private void init() {
		// Clears the old children so repeated shows do not stack boards.
		this.clear();
		group = new Group();
		group.setPosition(0, -200);
		this.group.addActor(new TextureActor(bgRegion));
		TextureActor fail = new TextureActor(failRegion);
		fail.setPosition(236, 99);
		group.addActor(fail);
		this.addActor(group);
		GShapeSprite dangBan = new GShapeSprite();
		dangBan.createRectangle(true, 0, 0, 640, 1136);
		dangBan.setColor(0, 0, 0, 0);
		addActor(dangBan);
	}

	public static TaskFailed show() {
		if (ui == null) {
			ui = new TaskFailed();
		}
		GSound.playSound("menuin.ogg");
		Util.clearExitArray();
		ui.init();
		// Timeline: 0.4 s up to 350, 0.4 s damped to 370, 1 s hold, exit sound, 0.4 s back to
		// -200, then the end step, about 2.2 s in all.
		Action move = CustomActions.goTo(0, 350, 0.4f, Interpolation.pow2In);
		Action damp = CustomActions.goTo(0, 370, 0.4f, CustomActions.damp2);
		Action delay = Actions.delay(1f);
		Action moveOut = CustomActions.goTo(0, -200, 0.4f, Interpolation.pow2In);
		Action end = Actions.run(new Runnable() {

			@Override
			public void run() {
				ui.remove();
				// GameRank.isChallenge picks the follow-up screen after the banner is detached.
				if (GameRank.isChallenge) {
					GStage.addToLayer(GLayer.ui, ChallengeFailUI.show());
				} else {
					GameRank.me.endGame(false);
				}
			}
		});
		ui.group.addAction(Actions.sequence(move, damp, delay, new Action() {

			@Override
			public boolean act(float delta) {
				GSound.playSound("menuout.ogg");
				return true;
			}
		}, moveOut, end));
		return ui;
	}

	private static TaskFailed ui;

}
