/*
 * Loading-screen actor that lays out a background with five bobbing decoration images and draws a
 * progress bar driven by the inherited progress value. The constructor fetches all regions in
 * initAssets and then builds the actors in start. Each frame, act crops the fill region to match
 * progress, and draw paints the empty bar and that fill over the children.
 */
package com.jalleno.happyCrash.gameLogic;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.LoadScreen;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;

class LoadingGroup extends LoadScreen.LoadingActor {
	
	TextureActor bg,xj,xm,hl,tz,hz;
	Group hzGroup;
	TextureRegion hzRegion,tzRegion,hzsRegion,xjRegion,xmRegion,hlRegion, region,
	gameLoadingRegion,gameLoading2Region;
	TextureAtlas lodingAtlas;
	/**
	 * This is the full pixel width of the fill region, captured in initAssets before act starts
	 * cropping that same region; act scales the fill from it.
	 */
	float width;
	
	
	public LoadingGroup() {
		setSize(640, 1136);
		// initAssets must run first because start builds its actors from the regions it fetches.
		initAssets();
		start();
	}

	public void initAssets() {
		// The background and bar textures are looked up by path, and LogoScreen queues those three
		// for loading; the six decoration regions come from the loding.pack atlas.
		lodingAtlas=GAssetsManager.getTextureAtlas("loding.pack");
		region = GAssetsManager.getTextureRegion("loading/BG.png");
		
		gameLoadingRegion=GAssetsManager.getTextureRegion("loading/loaddi.png");
		gameLoading2Region=GAssetsManager.getTextureRegion("loading/loadtiao.png");

		hzRegion=lodingAtlas.findRegion("hz");
		tzRegion=lodingAtlas.findRegion("tz");
		hzsRegion=lodingAtlas.findRegion("hzs");
		hlRegion=lodingAtlas.findRegion("hl");
		xjRegion=lodingAtlas.findRegion("j");
		xmRegion=lodingAtlas.findRegion("xm");
		
		width=gameLoading2Region.getRegionWidth();
	}

	private void start() {

		// clear removes any earlier children, so start can rebuild the scene without duplicating
		// actors.
		clear();
		System.out.println("LoadingGroup.start()");
		bg = new TextureActor(region);
		addActor(bg);
		
		tz = new TextureActor(tzRegion);
		tz.setOrigin(tz.getWidth()/2, tz.getHeight()/2);
		tz.setPosition(140, 420);
		// Each decoration bobs forever, moving a few pixels one way and back with equal durations,
		// so it returns to its start every cycle; tz moves 10 px over 0.7 s each way.
		tz.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 10, 0.7f),Actions.moveBy(0, -10, 0.7f)))); 
		addActor(tz);
		
		hl = new TextureActor(hlRegion);
		hl.setOrigin(hl.getWidth()/2, hl.getHeight()/2);
		hl.setPosition(-10, 400);
		hl.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 3, 0.3f),Actions.moveBy(0, -3, 0.3f)))); 
		addActor(hl);
		
		hzGroup = new Group();
		hzGroup.setSize(350, 230);
		hz = new TextureActor(hzRegion);
		// hzGroup is placed at y 1220, above the 1136-pixel height set in the constructor, and its
		// origin sits at its top-right corner; only hz inside it bobs.
		hzGroup.setPosition(210,1220);
		hz.setOrigin(hz.getWidth()/2, hz.getHeight()/2);
		hz.setPosition(0,0);
		hzGroup.addActor(hz);
		hzGroup.setOrigin(hzGroup.getWidth(),hzGroup.getHeight());
		hz.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, 3, 0.4f),Actions.moveBy(0, -3, 0.4f)))); 
		addActor(hzGroup);

		xj = new TextureActor(xjRegion);
		xj.setOrigin(xj.getWidth()/2, xj.getHeight()/2);
		xj.setPosition(20,10);
		xj.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, -3, 0.3f),Actions.moveBy(0, 3, 0.3f)))); 
		addActor(xj);

		xm = new TextureActor(xmRegion);
		xm.setOrigin(xm.getWidth()/2, xm.getHeight()/2);
		xm.setPosition(480,460);
		xm.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0, -10, 0.7f),Actions.moveBy(0, 10, 0.7f)))); 
		addActor(xm);

		
	}

	public void init() {
		Util.clearExitArray();
		Util.clearShowAndHide();
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// The fill width is width*progress (the *100/100f cancels), clamped to width and then
		// padded by 15 px. With width 400 and progress 0.5 the region becomes 215 px wide, and it
		// is still 15 px at progress 0.
		int max=(int) (width*progress*100/100f);
		max=(int) Math.min(width, max);
		max+=15;
		// setRegion rebuilds the texture coordinates from the pixel rectangle, so the vertical
		// flip is toggled before reading the region's x and y and toggled back after the resize.
		gameLoading2Region.flip(false, true);
		gameLoading2Region.setRegion(gameLoading2Region.getRegionX(), gameLoading2Region.getRegionY(), max, gameLoading2Region.getRegionHeight());
		gameLoading2Region.flip(false, true);
		
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The trough and the cropped fill are drawn after the children at the same offset, so the
		// fill covers the trough from its left edge.
		super.draw(batch, parentAlpha);
		batch.draw(gameLoadingRegion,getX()+117,getY()+820);
		batch.draw(gameLoading2Region,getX()+117,getY()+820);
		
	}

}
