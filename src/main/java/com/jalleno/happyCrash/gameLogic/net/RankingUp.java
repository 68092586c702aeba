/*
 * Shows an animated rank-up popup using a single reused group. A caller snapshots the star total
 * with stars(); isUpgrade and increment then compare Global's current total with that snapshot.
 * show() creates the instance once, rebuilds its children through init with Ranking.meInfo and
 * stores the close callback. init ends by starting a chain in which each animation's closing
 * action starts the next: the player card, the heading, the rank banner, then the confirm button.
 * Sparkle particles are spawned on the top layer while the popup acts, and hide runs the callback,
 * detaches the group and frees them.
 */
package com.jalleno.happyCrash.gameLogic.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalleno.happyCrash.core.exSprite.GNumSprite;
import com.jalleno.happyCrash.core.particle.XparticleActor;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GRes;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.GameRank;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.ScaleButton;
import com.jalleno.happyCrash.gameLogic.base.TextActor;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;

public class RankingUp extends Group{
	
	/**
	 * Spinning glow, hidden until the card finishes its entry.
	 */
	private BgRotation bgRotation;
	
	private int allStars;
	
	private TextureRegion sureBgRegion;
	private TextureRegion sureRegion;
	private Group upGroup;
	private Group outliftGroup;
	private Group rankingNumGroup;
	private GNumSprite starNumSprite;
	private ScaleButton  sureButton;
	private TextActor userName;
	private XparticleActor numParticle;
	private XparticleActor[] upParticle;
	
	private TextureActor topFontActor;
	
	private TextureRegion bjgRegion;
	private TextureRegion[] heads;
	private TextureRegion outliftRegion;
	
	private TextureRegion upRegion;

	private TextureRegion shuzissRegion;
	private TextureRegion shuzislRegion;
	private TextureRegion shuzi3Region;
	
	private TextureRegion upTopFont0;
	private TextureRegion upTopFont1;
	
	private TextureRegion starRegion;
	
	private BitmapFont font;
	
	/**
	 * Star total snapshot taken by stars(). The star counter animates from it, and the rank gain
	 * is measured from it.
	 */
	public static int nextStars;
	
	private Runnable runnable;
	
	/**
	 * The one instance that show() reuses.
	 */
	private static RankingUp rankingUp;
	
	/**
	 * Stars gained since the snapshot, read once per init.
	 */
	private int increment;

	/**
	 * Call this before stars change; until a snapshot is taken nextStars is 0, and the whole total
	 * counts as the gain.
	 */
	public static void stars(){
		nextStars = Global.getAllStars();
	}
	
	public static boolean isUpgrade(){
		return Global.getAllStars()-nextStars>0;
	}
	
	public static int increment(){
		return Global.getAllStars()-nextStars;
	}
	
	
	private RankingUp(){
	}
	
	/**
	 * Turns 150 degrees a second, wrapped into 0 to 360, and is drawn at 0.6 scale around its
	 * region's centre with additive blending at 80 percent alpha.
	 */
	class BgRotation extends Actor{
		@Override
		public void act(float delta) {
			super.act(delta);
			setRotation(( getRotation() + 150*delta)%360);
		}
		
		@Override
		public void draw(Batch batch, float parentAlpha) {
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
			
			Color c=  getColor();
			batch.setColor(c.r,c.g,c.b,0.8f*parentAlpha);
			
			batch.draw(bjgRegion, getX(), getY(),bjgRegion.getRegionWidth()/2, bjgRegion.getRegionHeight()/2,
					bjgRegion.getRegionWidth(), bjgRegion.getRegionHeight(), 0.6f, 0.6f, getRotation());
			
			// Restores the usual alpha blend so later actors draw normally.
			batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		}
	}
	
	/**
	 * Rebuilds the whole popup for one display; a nonzero ness selects the gxpmss heading, and
	 * zero selects gxndrph.
	 */
	public void init(final RankingData.UserInfo userInfo, int ness){
		
		initRegion();
		
		// Because the instance is reused, clear drops the previous display's children, actions and
		// listeners before anything is added.
		clear();
		
		// The exit path closes the popup through hide.
		Util.addExit(new Runnable() {
			
			@Override
			public void run() {
				RankingUp.this.hide();
			}
		});
		
		GSound.playSound("paimingup.ogg");//排名
		
		bgRotation = new BgRotation();
		bgRotation.setPosition(-200, -110);
		// Stays hidden until upGroup finishes its entry in showUpGroup.
		bgRotation.setVisible(false);
		addActor(bgRotation);
		
		increment = RankingUp.increment();
		allStars = Global.getAllStars();
		
		upGroup = new Group();
		upGroup.setSize(589,423);
		
		// head must be 0 to 9, one of the ten cells cut in initRegion.
		TextureActor headActor = new TextureActor(heads[userInfo.head]);
		headActor.setPosition(77,90);
		upGroup.addActor(headActor);
		
		TextureActor bgUpActor = new TextureActor(upRegion);
		upGroup.addActor(bgUpActor);
		
		userName = new  TextActor(font, userInfo.name,false);
		userName.setPosition(210, 136);
		userName.setColor(0.3686f, 0.0588f, 0f, 1f);
		upGroup.addActor(userName);
			
		// The counter starts at the old total; showUpGroup counts it up.
		starNumSprite = new GNumSprite(shuzislRegion, nextStars,0);
		starNumSprite.setPosition(188, 172);
		upGroup.addActor(starNumSprite);
		
		TextureActor starActor = new TextureActor(starRegion);
		starActor.setPosition(310, 160);
		// Returns false, so it runs every frame and keeps the counter's right edge at x 280 while
		// its width changes during the count.
		starActor.addAction(new Action(){
			@Override
			public boolean act(float delta) {
				starNumSprite.setX(280-starNumSprite.getWidth());
				return false;
			}
		});
		upGroup.addActor(starActor);
		
		upGroup.setOrigin(299, 211);
		// Starts at half size near the top; showUpGroup brings it to (40, 60) at full size.
		upGroup.setScale(0.5f);
		upGroup.setPosition(40, 900);
		
		addActor(upGroup);
		
		upParticle = new XparticleActor[4];
		
		
		// Roughly every 1.5 seconds it refills the first one to four slots, freeing any old
		// particle there. Each new particle is placed at random within x 60 to 400 and y 80 to 700
		// on the top layer and revealed 0.2 seconds after the previous one. Returning false makes
		// it repeat while the group acts.
		Action sj = new Action(){
			private float time=0;

			@Override
			public boolean act(float delta) {
				if(time>1.5f){
					int ran = MathUtils.random(1, 4);
					for(int i=0;i<ran;i++){

						if(upParticle[i]!=null){
							upParticle[i].free();
							upParticle[i].remove();
						}
						
						upParticle[i] = XparticleActor.getInstance("paimingup1", GameRank.effectAtlas);
						upParticle[i].setPosition(MathUtils.random(60, 400), MathUtils.random(80, 700));
						upParticle[i].setVisible(false);
						
						GStage.addToLayer(GLayer.top, upParticle[i]);
						
						Action delay = Actions.delay(i*0.2f);
						Action show = Actions.visible(true);
						upParticle[i].addAction(Actions.sequence(delay,show));
					}
					time=0;
				}
				time+=delta;
				return false;
			}
			
		};
		addAction(sj);
		
		
		TextureRegion upTopFontRegion;
		if(ness!=0){
			upTopFontRegion = upTopFont1; 
		}else{
			upTopFontRegion = upTopFont0; 
		}
		
		topFontActor = new TextureActor(upTopFontRegion,upTopFontRegion.getRegionWidth()/2,upTopFontRegion.getRegionHeight()/2);
		topFontActor.setPosition(310, 700);
		topFontActor.setVisible(false);
		addActor(topFontActor);
		
		
		// Higher star totals give lower rank numbers, so a gain makes this positive: going from 50
		// to 60 stars gives 7038 minus 7000, which is 38.
		int upData=RankingData.getRK(RankingUp.nextStars)-RankingData.getRK(allStars);
		
		int upExceed=upData;
		
		Gdx.app.debug("RankingUp.init", "upData:"+upData+"nextStars"+RankingUp.nextStars+" allStars:"+allStars);
		int ran=0;
		
		// Under 60 stars, a gain of 2 adds 1000 to 2000 to upData, and upExceed adds another 150
		// to 600 on top.
		if(allStars<60){
			ran= MathUtils.random(increment*500, increment*1000);
			
			upData+=ran;
			Gdx.app.debug("RankingUp.init", "upData:"+upData +" random:"+ran);// 排名上升起点区间
			
			upExceed = (int)(increment*15*MathUtils.random(5f, 20f))+upData;// 起点区域超过 的
			
			Gdx.app.debug("RankingUp.init", "upExceed:"+upExceed);
			
		}else if(allStars<403){
			// From 60 to 402 stars the jitter is up to 400 either way per star gained, and a
			// negative sum is flipped to positive.
			ran= MathUtils.random(increment*-400, increment*400);// 居中区域提升范围
			
			upData+=ran;
			Gdx.app.debug("RankingUp.init", "upData:"+upData +" random:"+ran);
			if(upData<0){
				upData=-upData;
			}
			
			upExceed = (int)(increment*15*MathUtils.random(5f, 12f))+upData;// 居中超过 的
			
			Gdx.app.debug("RankingUp.init", "upExceed:"+upExceed);
		}else if(allStars<590){
			// From 403 to 589 stars the jitter is up to 100 either way per star, and upExceed
			// equals upData; from 590 up, upExceed is only the rank difference.
			ran= MathUtils.random(increment*-100, increment*100);// 高样区域提升范围
			
			upData+=ran;
			
			if(upData<0){
				upData=-upData;
			}
			upExceed=upData;
		}
		
		
		System.out.println("RankingUp.init() "+"increment"+increment+ " :upData "+upData+" :random "+ran);
		
		// The banner starts hidden at 0.3 scale around its centre; showOutlift pops it in.
		outliftGroup = new Group();
		outliftGroup.setSize(480,92);
		outliftGroup.setOrigin(240, 46);
		outliftGroup.setScale(0.3f);
		
		outliftGroup.setVisible(false);
		
		outliftGroup.setPosition(0, 525);
		addActor(outliftGroup);
		
		TextureActor bgOutlift = new TextureActor(outliftRegion);
		bgOutlift.setPosition(14, 5);
		outliftGroup.addActor(bgOutlift);
		
		// Current rank, shown inside the banner.
		int rk = RankingData.getRk(allStars);
		
		rankingNumGroup = new Group();
		
		GNumSprite rankingNumSprite = new GNumSprite(shuzissRegion, rk,-6);
		float oX = rankingNumSprite.getWidth();
		float oY = rankingNumSprite.getWidth();
		rankingNumSprite.setPosition(88, -170);
			
		rankingNumGroup.setOrigin(oX/2, oY/2);
		rankingNumGroup.setPosition(232-oX/2,-8);
			
		rankingNumGroup.addActor(rankingNumSprite);
		outliftGroup.addActor(rankingNumGroup);
			
		// This number shows upExceed.
		GNumSprite rankingSprite = new GNumSprite(shuzi3Region, upExceed,"",-5,4);
		oX = rankingSprite.getWidth();
		oY = rankingSprite.getWidth();
		rankingSprite.setOrigin(oX/2, oY/2);
		rankingSprite.setPosition(270-oX/2+128,148);
		outliftGroup.addActor(rankingSprite);
				
		// Sparkle effect centred on the banner.
		numParticle = XparticleActor.getInstance("starshan", GameRank.effectAtlas);
		numParticle.setPosition(240, 46);
		
		outliftGroup.addActor(numParticle);
		
		sureButton = new ScaleButton();
		sureButton.setSize(200, 80);
		sureButton.setPosition(195-0, 765);
		
		
		sureButton.addActor(new TextureActor(sureBgRegion));
		sureButton.addActor(new TextureActor(sureRegion),50,0);
		
		addActor(sureButton);
		
		// The button starts hidden at 0.3 scale; showSureButton pops it in last.
		sureButton.setOrigin(200/2-7.5f, 80/2-7.5f);
		sureButton.setScale(0.3f);
		sureButton.setVisible(false);
		// Tapping the button calls Util.getExit and then hides the popup.
		sureButton.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y){
				Util.getExit();
				hide();
			}
			

		});

		// Entry chain showUpGroup, showTopFont, showOutlift, showSureButton. Each step starts the
		// next from its closing action, so the button appears last.
		showUpGroup();
	}

		
	
	/**
	 * Moves the card from (40, 900) at half size to (40, 60) at full size in 0.35 seconds, then
	 * applies a 0.2 second CustomActions scale. Its closing action reveals the glow, starts the
	 * heading and counts the stars up.
	 */
	private void showUpGroup(){

		Action upMoveAction = Actions.moveTo(40, 60, 0.35f,Interpolation.linear);
		Action upScaleAction = Actions.scaleTo(1, 1, 0.35f,Interpolation.linear);
		Action upScale = CustomActions.scaleTo(1.2f, 1.2f, 0.2f,CustomActions.linear);
		Action upEndAction = new Action(){

			@Override
			public boolean act(float delta) {
				bgRotation.setVisible(true);
				showTopFont();
				
				
				// Counts starNumSprite from the snapshot total up to the current total.
				starNumSprite.addAction(Util.changeNumAction(starNumSprite, nextStars, allStars,increment*0.3f));
				
				return true;
			}
		};

		Action allAction = Actions.sequence(Actions.parallel(upMoveAction,upScaleAction),upScale,upEndAction);

		upGroup.addAction(allAction);
	}
	
	/**
	 * Shows the heading and drops it from y 700 to 460 in 0.3 seconds, then starts the banner.
	 */
	private void showTopFont(){
		Action upMoveAction = Actions.moveTo(310, 460, 0.3f,Interpolation.linear);
		Action upEndAction = new Action(){

			@Override
			public boolean act(float delta) {
		
				showOutlift();
				return true;
			}
		};

		Action allAction = Actions.sequence(Actions.show(),upMoveAction,upEndAction);

		topFontActor.addAction(allAction);
	}
	
	/**
	 * After 0.2 seconds it shows the banner and scales it from 0.3 to 1.15 and then to 1. It then
	 * adds Util.autoScale to the rank number and starts the button.
	 */
	private void showOutlift(){
		
		Action show = Actions.visible(true);
		Action outliftBigAction = Actions.scaleTo(1.15f, 1.15f, 0.3f,Interpolation.linear);
		Action outliftAction = Actions.scaleTo(1, 1, 0.1f,Interpolation.linear);
		Action endAction = new Action(){

			@Override
			public boolean act(float delta) {
				
				rankingNumGroup.addAction(Util.autoScale());
				showSureButton();
				return true;
			}
		};

		Action allAction = Actions.sequence(Actions.delay(0.2f),show,outliftBigAction,outliftAction,endAction);

		outliftGroup.addAction(allAction);
	}
	
	private void showSureButton(){
		
		// Drops any actions already on the button before its entry sequence.
		sureButton.clearActions();
		Action show = Actions.visible(true);
		Action outliftBigAction = Actions.scaleTo(1.08f, 1.08f, 0.3f,Interpolation.linear);
		Action outliftAction = Actions.scaleTo(1, 1, 0.1f,Interpolation.linear);

		Action allAction = Actions.sequence(Actions.delay(0.05f),show,outliftBigAction,outliftAction,Util.autoScale());

		sureButton.addAction(allAction);
	}
	
	
	
	
	
	
	/**
	 * All regions are looked up again on every init.
	 */
	private void initRegion() {
		bjgRegion = GAssetsManager.getTextureRegion("bjg.png");
		
		upRegion = GAssetsManager.getAtlasRegion("ui.pack","sl");
		
		upTopFont0 = GAssetsManager.getAtlasRegion("ui.pack", "gxndrph");
		upTopFont1 = GAssetsManager.getAtlasRegion("ui.pack", "gxpmss");
		
		outliftRegion = GAssetsManager.getAtlasRegion("ui.pack", "gxgx");
		
		shuzissRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuziss");
		shuzislRegion = GAssetsManager.getAtlasRegion("ui.pack", "shuzisl");
		
		shuzi3Region = GAssetsManager.getAtlasRegion("ui.pack", "shuziss");
		
		sureBgRegion = GAssetsManager.getAtlasRegion("ui.pack", "03");
		starRegion = GAssetsManager.getAtlasRegion("ui.pack", "68");
		
		// The confirm label is a 132 by 80 cut at (0, 160) of 141.png.
		sureRegion = GRes.createRegionFromTextureRegion(GAssetsManager.getTextureRegion("141.png"),0,160,132,80);
		
		TextureRegion headRegion = GAssetsManager.getTextureRegion("touxiang.png");
		
		heads = new TextureRegion[10];
		// Two rows of five 100-pixel heads on a 101-pixel stride fill indexes 0 to 4 and 5 to 9.
		for(int i=0;i<5;i++){
			heads[i] = GRes.createRegionFromTextureRegion(headRegion,i*101,0,100,100);
			heads[i+5] = GRes.createRegionFromTextureRegion(headRegion,i*101,101,100,100);
		}
		
		font = GAssetsManager.getBitmapFont("name.fnt");
	}
	
	/**
	 * Runs the caller's callback before detaching the popup and freeing its sparkles, which lie on
	 * the top layer.
	 */
	private void hide(){
		if(runnable!=null){
			runnable.run();
		}
		remove();
		for(XparticleActor particle:upParticle){
			if(particle!=null){
				particle.free();
			}
		}
	}
	
	/**
	 * Builds the instance once and rebuilds it with init on each call. The callback is stored
	 * after init, replacing the previous call's callback, and runs from hide. The group is not
	 * added to a stage here.
	 */
	public static RankingUp show(final Runnable runnable, int ness){
		
		System.err.println("RankingUp.show() is null"+(rankingUp==null));
		
		if(rankingUp==null){
			rankingUp = new RankingUp();
		}
		
		rankingUp.init(Ranking.meInfo, ness);
		
		rankingUp.runnable = runnable;
		
		return rankingUp;
	}
	
}
