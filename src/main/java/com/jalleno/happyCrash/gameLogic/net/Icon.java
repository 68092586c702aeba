/*
 * Shows the player's avatar in a frame: a 95x113 group holding a head actor with a frame image
 * added after it, so the frame draws on top. The head actor reads Ranking.meInfo.head on every
 * draw, so a new avatar index shows on the next frame without rebuilding anything.
 */
package com.jalleno.happyCrash.gameLogic.net;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GRes;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;

public class Icon extends Group {
	private IconHead iconHead;
	private TextureRegion bg;
	private TextureRegion heads[];

	public Icon() {
		setSize(95, 113);
		TextureRegion textureRegion = GAssetsManager
				.getTextureRegion("touxiang.png");
		heads = new TextureRegion[10];
		// The sheet holds two rows of five 100x100 heads on a 101-pixel stride; e.g. i = 2 gives
		// heads[2] at (202, 0) and heads[7] at (202, 101).
		for (int i = 0; i < 5; i++) {// 5头
			heads[i] = GRes.createRegionFromTextureRegion(textureRegion, i
					* 101, 0, 100, 100);
			heads[i + 5] = GRes.createRegionFromTextureRegion(textureRegion, i
					* 101, 101, 100, 100);
		}
		// 初始化底图
		bg = GAssetsManager.getAtlasRegion("mainui.pack", "youk");
		init();
	}

	private void init() {
		// 头像按钮
		iconHead = new IconHead();
		iconHead.setPosition(-12, -1);
		addActor(iconHead);
		// 框
		TextureActor bg = new TextureActor(this.bg);
		bg.setPosition(-28, -15);
		addActor(bg);
	}

	private class IconHead extends Actor {
		public IconHead() {
			setSize(75, 75);
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
			// The index must stay within 0 to 9 to match the ten regions built in the constructor.
			TextureRegion textureRegion = heads[Ranking.meInfo.head];
			batch.draw(textureRegion, getX(), getY());
		}
	}

}
