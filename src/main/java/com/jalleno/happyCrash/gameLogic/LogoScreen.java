/*
 * Splash screen that shows a particle logo on a black background while queuing later assets for
 * GAssetsManager. init builds the logo group and queues the particle effects and textures. render
 * then uses one running timer to spawn the logo, pump asset loading, and switch to the Loading
 * screen after 2.5 s.
 */
package com.jalleno.happyCrash.gameLogic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalleno.happyCrash.core.exSprite.particle.GParticleSystem;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GScreen;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;

public class LogoScreen extends GScreen {
	private TextureRegion logoRegion;
	TextureActor logoActor;
	private float timer;

	public String logoName ="logo1.png";

	private Group group;
	GParticleSystem logo1;

	
	private boolean islogo=true;
	public LogoScreen(){
		
	}

	public void init() {
		GStage.setClearColor(Color.BLACK);
		group = new Group();
		group.setSize(640f, 640f);
		GStage.addToLayer(GLayer.ui, group);

		// The logo particle system is built here but only spawned by render.
		logo1=new GParticleSystem("logo/logo1.p", 1, 1);
		
		GAssetsManager.loadParticleEffect("KJ/kaijibiaoti.p");
		GAssetsManager.loadParticleEffect("KJ/kaijibiaoti1.p");
		GAssetsManager.loadParticleEffect("KJ/starshan1.p");
		
		GAssetsManager.loadTexture("loading/BG.png");
		GAssetsManager.loadTexture("loading/loaddi.png");
		GAssetsManager.loadTexture("loading/loadtiao.png");
		
		GAssetsManager.loadTexture("141.png");
		GAssetsManager.loadTexture("tishiban.png");
		GAssetsManager.loadTexture("teach/pass.png");
		

	}

	public void render(float delta) {
		super.render(delta);
		timer += delta;
		// islogo makes the logo spawn once, on the first frame after 0.5 s, at 320,568, which is
		// half of the 640x1136 screen size.
		if(timer>.5f&&islogo){

			logo1.create(group, 320f, 568f);
			islogo=false;
		}
		// timer is zeroed before the check below, so the frame that switches screens does not call
		// update.
		if (timer > 2.5f) {
			timer=0;
			setScreen(Loading.getInstance());
		}
		if(timer>.2){
			// Asset loading is pumped on every frame once 0.2 s have passed.
			GAssetsManager.update();
		}
	}

	public void dispose() {
	   // Only the logoName texture is unloaded, and only when it is registered under the texture/
	   // prefix.
	   if (GAssetsManager.isLoaded("texture/" + logoName)) {
		   Gdx.app.debug("LogoScreen.dispose",""+logoName);
	    	GAssetsManager.unloadTexture(logoName);
	   }
	}

}
