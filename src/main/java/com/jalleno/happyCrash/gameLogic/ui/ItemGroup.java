/*
 * Shows a dimmed overlay that spotlights one item button. addItem hides the real button and draws
 * its name, a shine particle and the item icon in its place, and tapping the icon calls regret on
 * that button. itemEnd undoes the overlay: it frees the particle, shows the button again and
 * removes every child.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalleno.happyCrash.core.exSprite.GShapeSprite;
import com.jalleno.happyCrash.core.particle.XparticleActor;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.gameLogic.GameRank;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.Data;
import com.jalleno.happyCrash.gameLogic.base.SelectButton;
import com.jalleno.happyCrash.gameLogic.base.TextActor;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;

public class ItemGroup extends Group {
	private SelectButton button;
	private GShapeSprite bg;
	/**
	 * Shared by every icon addItem creates; it reads the current button field at click time, not
	 * the one from when the icon was made.
	 */
	ClickListener buttonListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			if (button != null) {
				button.regret();
			}
			Util.getExit();
		}
	};
	BitmapFont font;
	private TextActor itemText;
	private XparticleActor shineParticle;

	public ItemGroup() {
		setSize(0, 0);
		font = GAssetsManager.getBitmapFont("teach.fnt");
	}
	
	
	/**
	 * id indexes Data.itemDatas and also forms the atlas name, so id 3 loads region dj3.
	 */
	public void addItem(SelectButton button,int id) {
		// Removes the previous overlay's actors so repeated calls do not stack them, giving back
		// its particle and showing its button again.
		if (shineParticle!=null) {
			shineParticle.free();
		}
		if (this.button!=null) {
			this.button.setVisible(true);
		}
		clear();
		this.button=button;
		setSize(640, 1136);
		bg=new GShapeSprite();
		bg.createRectangle(true, 0, 0, 640, 1136);
		bg.setColor(0, 0, 0, 0.6f);
        addActor(bg);
        shineParticle= XparticleActor.getInstance("guozidangqian", GameRank.effectAtlas);
		// Everything is offset from the button's position. For a button at (100, 200), the name
		// goes to (135, 200), the icon to (130, 220) and the shine to (170, 270).
		float px=button.getX();
		float py=button.getY();
		button.setVisible(false);
		itemText = new TextActor(font,Data.itemDatas[id].name, true);
		itemText.setPosition(35 + px, py);
		itemText.setScale(0.8f);
		addActor(itemText);
        shineParticle.setPosition(px+70,py+70);
		addActor(shineParticle);
		TextureRegion itemRegion = GAssetsManager.getAtlasRegion("ui.pack", "dj"+id);
		TextureActor item = new TextureActor(itemRegion);
		item.setPosition(30+px, py+20);
		item.setScale(0.7f);
		item.addListener(buttonListener);
		addActor(item);
		Util.addExit(new Runnable() {
			
			@Override
			public void run() {
				if (ItemGroup.this.button != null) {
					ItemGroup.this.button.regret();
				}
				
			}
		});
	}
	
	public void itemEnd() {
		// Returns to the zero size set in the constructor, then clears the overlay and calls
		// Util.getExit, as the icon tap does.
		setSize(0, 0);
		if (shineParticle!=null) {
			shineParticle.free();
		}
		if (button!=null) {
		    button.setVisible(true);
		}
	    clear();
	    Util.getExit();
	}
}
