/*
 * Draws a hint marker from two pooled particle effects: tipStart plays first, then tip. showTip
 * places two shared static instances at the two given points. Nothing animates unless the owner
 * calls draw each frame with its batch and delta.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.jalleno.happyCrash.core.particle.XParticle;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.gameLogic.GameRank;

public class Tip {
	private ParticleEffectPool.PooledEffect tipStart = XParticle.getInstance("tipStart", GameRank.effectAtlas).getEffect();
	private ParticleEffectPool.PooledEffect tip = XParticle.getInstance("tip", GameRank.effectAtlas).getEffect();
	private boolean visible;
	private int state;
	/**
	 * Static and shared by all instances; hideTip zeroes it.
	 */
	public static float time;
	public static boolean isEnd;
	
	public static void showTip(final int x1, final int y1, final int x2, final int y2){
		if(tip1==null){
			tip1 = new Tip();
		}
		if(tip2==null){
			tip2 = new Tip();
		}
		tip1.show(x1, y1);
		tip2.show(x2, y2);
	}
	
	/**
	 * Stops drawing at the next frame; the effects stay in their current state until the next
	 * show.
	 */
	public void hideTip(){
		time = 0;
		visible = false;
	}
	
	public void show(float x, float y){
		// Ignored while visible, so repeated calls neither restart nor move the marker.
		if(visible){
			return;
		}else{
			visible = true;
			state = 0;
			// Resets both effects so a new show plays from the start.
			tipStart.reset();
			tip.reset();
			tipStart.setPosition(x, y);
			tip.setPosition(x, y);
			GSound.playSound("tip.ogg");
		}
	}
	
	public void draw(Batch batch, float delta){
		if(!visible) return;
		switch (state) {
		case 0:{
			tipStart.draw(batch, delta);
			// Once tipStart completes it is reset for the next show, and only tip is drawn until
			// hideTip.
			if(tipStart.isComplete()){
				state = 1;
				tipStart.reset();
			}
		}
			break;
		case 1:{
			tip.draw(batch, delta);
		}
			break;
		default:
			break;
		}
	}
	
	private static Tip tip1;
	private static Tip tip2;
}
