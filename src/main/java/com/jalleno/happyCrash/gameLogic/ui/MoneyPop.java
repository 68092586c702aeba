/*
 * Shows the player's money as a 90 by 100 group: a halo background, a coin icon and a number
 * sprite started from Global.money, plus an add icon when it is clickable. A clickable instance
 * dims to 80% alpha, stops its pulse, shrinks to 0.9 and runs the Runnable from setListener on
 * press, then restores alpha on release. setMoney animates the number, and setVisible resets it to
 * Global.money. Subclasses can override initRegion and init, which the constructor calls in that
 * order.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.jalleno.happyCrash.core.exSprite.GNumSprite;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;

/**
 * 金钱小窗口，可点击和不可点击
 */
public class MoneyPop extends Group {

	/**
	 * Stays null if an overriding init does not build it, which is why the setters check for null.
	 */
	private GNumSprite moneyNumSprite;

	protected TextureRegion addRegion, timeNumRegion, haloBgRegion;

	/**
	 * Fixed at construction; it decides both the touch listener and the add icon.
	 */
	protected boolean isAdd;
	protected Group my;

	protected Runnable runnable;

	public MoneyPop(boolean isInClick) {

		// Must be set before initRegion and init, because both read it.
		this.isAdd = isInClick;
		setSize(90, 100);
		setOrigin(45, 50);

		my = this;
		// Starts the pulse that touchDown stops.
		Util.autoScale(my);

		if (isInClick) {
			addListener(new InputListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					getColor().a = 0.8f;
					Util.autoScaleStop(my);
					setScale(0.9f);
					// The callback runs on press, not on release; it is null until setListener is
					// called.
					if (runnable != null)
						runnable.run();

					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

					getColor().a = 1f;
				}
			});
		}

		initRegion();
		init();
	}

	public void setListener(Runnable runnable) {
		this.runnable = runnable;
	}

	protected void initRegion() {
		timeNumRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzi15");

		haloBgRegion = GAssetsManager.getAtlasRegion("ui.pack", "15");
		if (isAdd)
			addRegion = GAssetsManager.getAtlasRegion("ui.pack", "16");
	}

	protected void init() {

		moneyNumSprite = GNumSprite.getNumSprite(timeNumRegion, Global.money, ":", -1, (byte) 4);
		moneyNumSprite.setPosition(45, 85);

		TextureRegion moneyRegion = GAssetsManager.getAtlasRegion("ui.pack", "14");

		// Draw order goes halo, then coin, then number, with the add icon on top.
		addActor(new TextureActor(haloBgRegion), -5, -5);
		addActor(new TextureActor(moneyRegion), 18, 15);

		addActor(moneyNumSprite, 53, 100);
		if (isAdd)
			addActor(new TextureActor(addRegion), 56, 0);
	}

	/**
	 * Counts from Global.money to Global.money + n over dt without changing Global.money; with
	 * money 100 and n 50 it shows 100 rising to 150.
	 */
	public void setMoney(int n, float dt) {
		if (moneyNumSprite != null) {
			moneyNumSprite.addAction(Util.changeNumAction(moneyNumSprite, Global.money, Global.money + n, dt));
		}

	}

	/**
	 * Counts from start, not up by a delta as the overload above does.
	 */
	public void setMoney(int start, int newMoney, float dt) {
		if (moneyNumSprite != null) {
			moneyNumSprite.addAction(Util.changeNumAction(moneyNumSprite, start, newMoney, dt));
		}

	}

	/**
	 * The number is reset to Global.money on every visibility change, whether showing or hiding.
	 */
	public void setVisible(boolean b) {
		initMoney();
		super.setVisible(b);

	}

	public void initMoney() {
		if (moneyNumSprite != null) {
			// Jumps straight to the value with no animation.
			moneyNumSprite.setNum(Global.money);
		}
	}

	public void addActor(Actor actor, float x, float y) {
		actor.setPosition(x, y);
		addActor(actor);
	}

	/**
	 * Keeps the origin centred for scaling; at 90 by 100 that is (45, 50).
	 */
	@Override
	protected void sizeChanged() {
		super.sizeChanged();
		setOrigin(getWidth() / 2, getHeight() / 2);
	}

}
