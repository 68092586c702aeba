/*
 * Shows the player's star total against the next reward threshold, with a particle effect while a
 * reached reward is still unclaimed, and a button that opens StarGroup. reInit() recomputes the
 * counter; it runs in init(), whenever the group is made visible, and from the Runnable passed to
 * StarGroup.show. starsNum and Global.isStarHave are read with the same index, and the index
 * chosen by reInit() is also read by the nested progress actor.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.jalleno.happyCrash.core.exSprite.GNumSprite;
import com.jalleno.happyCrash.core.particle.XparticleActor;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.RankChoose;
import com.jalleno.happyCrash.gameLogic.base.ScaleButton;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;

public class StarCollection extends Group
{
	private TextureRegion	starNumberRegion;

	private XparticleActor	starParticle;
	private StarProgress	starProgress;
	private TextureRegion	starBlock;
	private TextureRegion	starIconRegion;
	private TextureRegion	starCollectRegion;
	private int				starAll;
	private GNumSprite		starNum;
	/**
	 * 23 ascending thresholds; entry i pairs with Global.isStarHave[i].
	 */
	private final int[]		starsNum	= { 30, 51, 72, 96, 123, 150, 180, 210, 246, 270, 288, 308, 336, 363, 390, 420, 448, 472, 500, 530, 555, 576, 603 };

	/**
	 * Set by reInit() to the threshold currently shown; StarProgress reads it as well.
	 */
	private int				index;

	public StarCollection()
	{

		setSize(64, 60);
		setOrigin(32, 20);

		init();
	}

	private void init()
	{
		starBlock = GAssetsManager.getAtlasRegion("mainui.pack", "mainbtn011");
		starIconRegion = GAssetsManager.getAtlasRegion("mainui.pack", "mainbtn010");
		starCollectRegion = GAssetsManager.getAtlasRegion("mainui.pack", "mainbtn009");
		starNumberRegion = GAssetsManager.getAtlasRegion("mainui.pack", "xingxingshuzi");
		starNum = GNumSprite.getNumSprite(starNumberRegion, 0, "/", -4, (byte) 0);

		starParticle = XparticleActor.getInstance("mainbtn010", RankChoose.me.effectAtlas);
		starParticle.setPosition(25, 35);
		starParticle.setVisible(false);
		addActor(starParticle);
		// reInit() needs starParticle and starNum, so it runs only after both exist.
		reInit();

		ScaleButton starButton = new ScaleButton();
		starButton.setSize(60, 60);
		starButton.addActor(new TextureActor(starIconRegion), 0, 0);
		TextureActor starActor = new TextureActor(starCollectRegion);
		starButton.addListener(new InputListener()
		{
			@Override
			public boolean touchDown( InputEvent event, float x, float y, int pointer, int button )
			{
				MainUI.addRunable();
				// StarGroup receives reInit() as its Runnable, so the counter is recomputed when
				// that Runnable runs.
				StarGroup.show(new Runnable()
				{
					@Override
					public void run()
					{
						reInit();
					}
				});
				GSound.playSound("button.mp3");
				return true;
			}
		});
		starButton.setPosition(0, 0);
		addActor(starButton);
		starActor.setPosition(-2, 84);
		addActor(starActor);
		addActor(starNum);
	}

	private void reInit()
	{
		starAll = Global.getAllStars();

		// Stops at the first threshold not yet reached or not yet claimed. Example: 60 stars with
		// reward 0 claimed and reward 1 not: i=0 passes, i=1 has 51 <= 60 but is unclaimed, so
		// index = 1. If the loop never breaks, index stays at the last entry, 22.
		for (int i = 0; i < starsNum.length; i++)
		{
			index = i;
			if (starsNum[i] > starAll || Global.isStarHave[i] == 0)
			{
				break;
			}
		}

		// Visible only when the chosen threshold is reached and unclaimed: 60 stars at index 1
		// (51) shows it, while 40 stars stops at index 1 because 51 > 40 and hides it.
		starParticle.setVisible(starAll >= starsNum[index] && Global.isStarHave[index] == 0);

		starNum.setNum(starAll + "/" + starsNum[index]);
		// Centres the "total/threshold" text on x = 50.
		starNum.setPosition(50 - starNum.getWidth() / 2f, 62);
	}

	@Override
	public void setVisible( boolean visible )
	{
		// Recompute before showing so the counter matches the current global totals.
		if (visible)
		{
			reInit();
		}
		super.setVisible(visible);
	}

	private class StarProgress extends Actor
	{
		private TextureRegion	region;

		public StarProgress(TextureRegion region)
		{
			this.region = region;
			setWidth(60);
			height = 61;
		}

		private float	height;

		private int		filledHeight;

		public void upDate(float progress)
		{
			// Progress is capped at the current threshold. Example: target 51 and progress 30 give
			// 61 * 30 / 51 = 35.88, cast to 35 pixels; any progress of 51 or more gives 61.
			int target = starsNum[index];

			if (progress > target)
			{
				progress = target;
			}

			filledHeight = (int) Math.min(height, height * progress / (target * 1.0F));
		}

		@Override
		public void draw( Batch batch, float parentAlpha )
		{
			Color color = getColor();
			batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

			float x = getX();
			// top is the unfilled height. With filledHeight 35, top = 26: the texture rows from
			// regionY + 26 for 35 rows are drawn flipped vertically at getY() + 26, filling up to
			// getY() + 61.
			int top = (int) (height - filledHeight);
			float y = getY() + height - filledHeight;

			float originX = getOriginX();
			float originY = getOriginY();
			float scaleX = getScaleX();
			float scaleY = getScaleY();
			float width = getWidth();
			float rotation = getRotation();

			region.flip(false, true);

			batch.draw(region.getTexture(), x, y, originX, originY, width, filledHeight, scaleX, scaleY, rotation, region.getRegionX(), region.getRegionY() + top, region.getRegionWidth(),
					filledHeight, false, true);

			// restore the region's original orientation
			region.flip(false, true);

			setColor(color);
		}
	}
}
