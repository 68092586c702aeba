/*
 * Shows the start screen: it loads assets in two batches behind a timed progress bar, then
 * animates the title characters, a start button and a settings menu into place. render steps
 * through an index-based state machine, init picks the entry state (2 on the singleton's first
 * init, 1 afterwards), and loadAssets queues the first batch. A local marker file decides whether
 * this is a first run. If the file is missing, the CG animation, its sounds and a skip button are
 * loaded, the start button first asks for a name, and pressing start plays the three-part CG
 * before moving to RankChoose. The inner SetupGroup reads the outer screen's ui atlas while it is
 * being constructed, so it can only be built after loadAnimal fetches that atlas.
 */
package com.jalleno.happyCrash.gameLogic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalleno.happyCrash.GMain;
import com.jalleno.happyCrash.core.animation.GAnimationManager;
import com.jalleno.happyCrash.core.animation.GSimpleAnimation;
import com.jalleno.happyCrash.core.exSprite.particle.GParticleSystem;
import com.jalleno.happyCrash.core.particle.XParticle;
import com.jalleno.happyCrash.core.particle.XparticleActor;
import com.jalleno.happyCrash.core.transitions.GTransitionFade;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GImage;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GMessage;
import com.jalleno.happyCrash.core.util.GScreen;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.core.util.GTools;
import com.jalleno.happyCrash.gameLogic.base.ScaleButton;
import com.jalleno.happyCrash.gameLogic.base.ShapeActor;
import com.jalleno.happyCrash.gameLogic.base.TextActor;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.base.TextureButton;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;
import com.jalleno.happyCrash.gameLogic.define.UseSound;
import com.jalleno.happyCrash.gameLogic.net.InputName;
import com.jalleno.happyCrash.gameLogic.net.RankingData;
import com.jalleno.happyCrash.gameLogic.ui.Bulletin;
import com.jalleno.happyCrash.gameLogic.ui.HelpGroup;
import com.jalleno.happyCrash.gameLogic.ui.MainUI;

import java.util.HashMap;
import java.util.Map;

public class Loading extends GScreen {
	/**
	 * Set true at the end of the first init. Because the screen is a singleton, the flag survives
	 * later visits and keeps the one-off texture loads, Global.initVariable and the loading actor
	 * from repeating.
	 */
	private boolean isInit;
	private TextureAtlas lodingAtlas;
	/**
	 * Seconds accumulated in render. It is reset to 0 when state 2 ends, so the bar measures time
	 * from when it appears, and again when state 3 finishes.
	 */
	private float timer;
	private LoadProgress loadProgress;
	/**
	 * Current state of the render switch. init overwrites it before the first frame.
	 */
	private int index = 0;
	private TextureActor bg;
	/**
	 * Lazily created single instance returned by getInstance.
	 */
	private static Loading loading;
	private TextureAtlas uiAtlas;
	private TextureAtlas effectAtlas;
	private GParticleSystem xxlLight;
	private TextureActor xxl;
	private GParticleSystem xxlWord;
	private TextureRegion gameLoadingRegion;
	private TextureRegion gameLoading2Region;
	private GParticleSystem starshan;
	private TextureActor hl;
	private TextureActor hz;
	private TextureActor tz;
	private TextureActor xj;
	private TextureActor xm;
	private Group hzGroup;
	private TextureRegion hzsRegion;
	private TextureRegion hlRegion;
	private TextureRegion hzRegion;
	private TextureRegion tzRegion;
	private TextureRegion xjRegion;
	private TextureRegion xmRegion;
	private TextureRegion beginBtn;
	private TextureRegion beginWord;
	private TextureRegion bgRegion;

	private ScaleButton beginButton;
	/**
	 * True when the marker file exists. loadAssets refreshes it, and unMusic sets it back to true
	 * once the CG is over, so later start presses skip the CG.
	 */
	private boolean isExists = true;

	private Loading() {

	}
	@Override
	public void loadAssets() {
		 System.out.println("Loading.loadAssets()");
		GAssetsManager.loadMusic("gamestartbgm.ogg");
		// The presence of this local file marks a previous run. When it is absent, the install
		// date is recorded in Global.
		FileHandle fileHandle = Gdx.files.local("slm_game_sx_0");
		isExists=fileHandle.exists();
		if(isExists==false){
			Global.firstInstall = Global.getYMD();
		}
		// Particle effects and loading textures are queued only before the first init, so later
		// visits reuse them.
		if (!isInit) {
			GAssetsManager.loadParticleEffect("KJ/kaijibiaoti.p");
			GAssetsManager.loadParticleEffect("KJ/kaijibiaoti1.p");
			GAssetsManager.loadParticleEffect("KJ/starshan1.p");
			GAssetsManager.loadTexture("loading/BG.png");
			GAssetsManager.loadTexture("loading/loaddi.png");
			GAssetsManager.loadTexture("loading/loadtiao.png");
			GAssetsManager.loadTexture("141.png");
			GAssetsManager.loadTexture("teach/pass.png");
		}
		// Queued on every visit because initAssets reads regions from this atlas each time init
		// runs.
		GAssetsManager.loadTextureAtlas("loding.pack");
	}
	/**
	 * Second asset batch, queued from state 2 once the bar is on screen. On a first run it also
	 * queues the CG animation, its atlas, its sounds and the skip-button texture.
	 */
	private void loadAssetsBefore(){
		if(isExists==false){
			GAnimationManager.load("CG");
			GAssetsManager.loadTextureAtlas("cg.pack");
			UseSound.loadCGSound();
			GAssetsManager.loadTexture("loading/tgbutton.png");
		}
		
		GAssetsManager.loadGameData("rabbit", Util.animationLoad);
		GAssetsManager.loadTextureAtlas("mainui.pack");
		GAssetsManager.loadTextureAtlas("effect.pack");
		GAssetsManager.loadTextureAtlas("ui.pack");
		GAssetsManager.loadTexture("touxiang.png");
		
	}
	@Override
	public void dispose() {
		// Unloads only the rabbit game data and clears the stage. The atlases stay loaded for the
		// following screens.
		if (GAssetsManager.isLoaded("animation/rabbit")) {
			GAssetsManager.unload("rabbit");
		}
		GStage.clearStage();
	}

	@Override
	public void init() {
		bgRegion = GAssetsManager.getTextureRegion("loading/BG.png");
		// Placeholder only. The isInit branch below always replaces it with 2 or 1.
		index = 3;
		Util.clearExitArray();
		// Must run before loadAnimal, which builds its actors from the regions cached here.
		initAssets();

		bg = new TextureActor(bgRegion);
		bg.setSize(640, 1136);
		bg.setPosition(0, 0);

		GStage.addToLayer(GLayer.sprite, bg);

		gameLoadingRegion = GAssetsManager
				.getTextureRegion("loading/loaddi.png");
		gameLoading2Region = GAssetsManager
				.getTextureRegion("loading/loadtiao.png");

		
		xxlLight = new GParticleSystem("KJ/kaijibiaoti.p", 1, 3);
		xxlLight.create(GStage.getLayer(GLayer.ui), 300.0f, 230.0f);
		xxl = new TextureActor(GAssetsManager.getAtlasRegion("loding.pack",
				"bt"));
		xxl.setPosition(61f, 123f);
		GStage.addToLayer(GLayer.ui, xxl);
		
		starshan = new GParticleSystem("KJ/starshan1.p", 1, 3);
		starshan.create(GStage.getLayer(GLayer.top), 320.0f, 150f);
		// The bar is rebuilt on every init but is only added to the stage when state 2 ends.
		loadProgress = new LoadProgress(gameLoading2Region);
		loadProgress.setPosition(117, 820);
		
		GSound.initMusic("gamestartbgm.ogg");
		GSound.playMusic();
		// On a first run the three CG music tracks are queued here. The update pumping in states 0
		// and 3 finishes loading them.
		if(isExists==false){
			UseSound.initCGSound();
			initMusic();
		}
		// First init: state 2 (delay, second batch, bar). Later inits: state 1, which goes
		// straight to building the menu.
		if (!isInit) {
			Global.initVariable();
			Util.loadingActor = new LoadingGroup();
			index = 2;
		} else {
			index = 1;
		}
		
		isInit = true;
		// Collects the player's rank, coins and maximum life as strings keyed by name.
		Map<String, Object> startMap = new HashMap<String, Object>();
		startMap.put("level", "" + Global.myRank);
		startMap.put("coin", "" + Global.money);
		startMap.put("maxLife", "" + Global.life_max);
	}

	@Override
	public void render(float delta) {
		super.render(delta);
		timer += delta;
		// The screen is a small state machine. State 2 waits 0.2 s, queues the second asset batch
		// and shows the bar. State 0 pumps the loader until the bar completes and the loader has
		// finished. State 1 removes the bar and builds the menu. State 3 waits 1 s, then pumps the
		// loader until it finishes and moves to 10, which no case handles, so stepping stops there.
		switch (index) {
		case 0:
			// Because of the short-circuit, GAssetsManager.update() runs every frame, and the
			// bar's flag is checked only once the loader reports done. The bar keeps advancing
			// until both conditions hold.
			if (GAssetsManager.update() && loadProgress.isCompleted)
				index = 1;
			else
				loadProgress.upDate(timer);
			break;

		case 1:
			// The null check makes this step harmless when setIndex forces state 1 again after the
			// bar is already gone.
			if (loadProgress != null) {
				loadProgress.remove();
				loadProgress = null;
			}

			loadAnimal();

			index = 3;
			break;

		case 2:
			// Waits 0.2 s before queueing the second batch and showing the bar.
			if (timer < 0.2f) {
				break;
			} else {
				timer = 0;
				loadAssetsBefore();
				GStage.addToLayer(GLayer.effect, loadProgress);
				index = 0;
			}
			break;
		case 3:
			if (timer < 1f) {
				break;
			} else {
				GAssetsManager.update();
				if (GAssetsManager.isFinished()) {
					index = 10;
					timer = 0;
				}
				break;
			}
		}
	}

	private void loadAnimal() {
		// uiAtlas must be assigned before SetupGroup is constructed below, because that class's
		// field initialisers call uiAtlas.findRegion.
		uiAtlas = GAssetsManager.getTextureAtlas("ui.pack");
		
		beginBtn = uiAtlas.findRegion("kaishiyouxi");
		// xm enters from below. It rushes to (480, 400) in 0.2 s, settles at (480, 460) with
		// damping, then bobs 10 px down and back every 1.4 s forever.
		xm = new TextureActor(xmRegion);
		xm.setOrigin(xm.getWidth() / 2, xm.getHeight() / 2);
		xm.setPosition(130, -250);
		Action action1 = CustomActions.goTo(480, 400, 0.2f);
		Action action2 = CustomActions.goTo(480, 460, 0.6f, CustomActions.damp2);
		xm.addAction(Actions.sequence(action1, action2, Actions.forever(Actions.sequence(
				Actions.moveBy(0, -10, 0.7f),
				Actions.moveBy(0, 10, 0.7f)
		))));

		GStage.addToLayer(GLayer.ui, xm);

		// Entrance delays are staggered: tz at 0.2 s, hl at 0.5 s, hzGroup at 0.8 s, xj at 1.0 s,
		// the buttons at 1.6 s and the settings icon at 1.8 s.
		tz = new TextureActor(tzRegion);
		tz.setOrigin(tz.getWidth() / 2, tz.getHeight() / 2);
		tz.setPosition(200, 980);
		tz.addAction(Actions.sequence(
				Actions.delay(0.2f),
				Actions.moveTo(140, 420, 0.2f),
				Actions.forever(Actions.sequence(
						Actions.moveBy(0, 10, 0.7f),
						Actions.moveBy(0, -10, 0.7f)
		))));

		hl = new TextureActor(hlRegion);
		hl.setOrigin(hl.getWidth() / 2, hl.getHeight() / 2);
		hl.setPosition(-10, 800);
		hl.addAction(Actions.sequence(
				Actions.delay(0.5f),
				Actions.moveTo(-10, 400, 0.2f),
				Actions.forever(Actions.sequence(
						Actions.moveBy(0, 3, 0.3f),
						Actions.moveBy(0, -3, 0.3f)
		))));

		hzGroup = new Group();
		hzGroup.setSize(350, 230);
		hz = new TextureActor(hzRegion);
		hzGroup.setPosition(295, 1210);
		hz.setOrigin(hz.getWidth() / 2, hz.getHeight() / 2);
		hz.setPosition(0, 0);
		hzGroup.addActor(hz);
		// The pivot sits at the group's top-right corner, so the 0.6 → 1.1 → 1 scale grows the
		// sign away from that corner while it drops to (210, 820).
		hzGroup.setOrigin(hzGroup.getWidth(), hzGroup.getHeight());
		hzGroup.setScale(0.6f);
		hzGroup.addAction(Actions.sequence(
				Actions.delay(0.8f),
				Actions.parallel(Actions.moveTo(210, 820, 0.2f),Actions.scaleTo(1.1f, 1.1f,0.2f)),
				Actions.scaleTo(1, 1,0.1f)
		));
		// The bob starts at 1.2 s, after the group has landed and settled (0.8 + 0.2 + 0.1 = 1.1
		// s).
		hz.addAction(Actions.sequence(Actions.delay(1.2f),Actions.forever(Actions.sequence(
				Actions.moveBy(0, 3, 0.4f),
				Actions.moveBy(0, -3, 0.4f)
		))));

		xj = new TextureActor(xjRegion);
		xj.setOrigin(xj.getWidth() / 2, xj.getHeight() / 2);
		xj.setPosition(650, 200);
		xj.addAction(Actions.sequence(
				Actions.delay(1f),
				Actions.moveTo(20, 10, 0.2f),
				Actions.forever(Actions.sequence(
						Actions.moveBy(0, -3, 0.3f),
						Actions.moveBy(0, 3, 0.3f)
		))));

		final TextureButton moreButton = new TextureButton(GAssetsManager.getTextureRegion("loading/moregame.png"));
		moreButton.setVisible(false);
		moreButton.clearActions();
		moreButton.setScale(0.1f);
		moreButton.setPosition(5, 670);
		moreButton.addAction(Actions.sequence(Actions.delay(1.6f), Actions.show(), Actions.scaleTo(1,1,0.3f), Actions.visible(true), Util.autoScale()));
		// touchDown returns true so this listener keeps the touch. The more-games request fires on
		// press, not on release.
		moreButton.addListener(new InputListener(){

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				GMessage.moreGame();
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
			}

		});
		// Built here rather than in init because its field initialisers need uiAtlas, which was
		// fetched at the top of this method.
		setGroup = new SetupGroup();
		setGroup.setScale(0.1f);
		setGroup.setVisible(false);
		setGroup.addAction(Actions.sequence(Actions.delay(1.6f),Actions.scaleTo(1,1,0.3f), Actions.visible(true)));;
		GStage.addToLayer(GLayer.top, setGroup);
		final Group beginGroup = new Group();

		beginGroup.setSize(171, 68);
		beginGroup.setPosition(155, 670);
		beginGroup.setOrigin(85, 34);
		beginButton = new ScaleButton();
		beginButton.addActor(new TextureActor(beginBtn));
		beginButton.setPosition(38, 55);
		beginButton.setOrigin(85, 34);
		// Stays hidden at scale 0.1 until buttonAction, or the popup callback it starts, reveals
		// it.
		beginGroup.setScale(0.1f);
		beginGroup.setVisible(false);
		beginGroup.addActor(beginButton);
		
		Action autoScale = new Action(){

			@Override
			public boolean act(float delta) {
				return true;
			}
			
		};
		
		// Chooses how the start button is revealed. First run: a name-input popup. Rank above 3: a
		// bulletin. Otherwise: an immediate show and scale-up.
		Action buttonAction;
		if(isExists==false) {
			
			// Returns true, so it finishes in one frame after adding the popup. The button appears
			// only when the popup runs its callback.
			buttonAction = new Action() {
				
				@Override
				public boolean act(float delta) {
					InputName inputName = new InputName().show(new Runnable() {
						
						@Override
						public void run() {
							beginGroup.addAction(Actions.sequence(Actions.show(),Actions.scaleTo(1,1,0.3f)));
						}
					});
					GStage.addToLayer(GLayer.top, inputName);
					return true;
				}
			};
		}else if(Global.myRank>3) {
			buttonAction = new Action() {
				
				@Override
				public boolean act(float delta) {
					Bulletin bulletin = Bulletin.showBulletin(new Runnable() {
						
						@Override
						public void run() {
							beginGroup.addAction(Actions.sequence(Actions.show(),Actions.scaleTo(1,1,0.3f)));
						}
					});
					GStage.addToLayer(GLayer.top, bulletin);
					
					return true;
				}
			};
			
		}else buttonAction = Actions.sequence(Actions.show(),Actions.scaleTo(1,1,0.3f));
		
		
		
		// After 1.6 s it registers an exit handler that quits the game, then runs the chosen
		// reveal. Both custom actions complete in a single act call.
		beginGroup.addAction(Actions.sequence(Actions.delay(1.6f),
				new Action() {

					@Override
					public boolean act(float delta) {
						Util.addExit(new Runnable(){

							@Override
							public void run() {
								GMain.exit();
								
							}
							
						});
						return true;
					}

				},buttonAction));
		// touchDown returns true so that touchUp is delivered to this listener.
		beginGroup.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("buttonstart.ogg");
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				
				// The flag is set before either path, so RankChoose sees it whether or not the CG
				// plays first.
				RankChoose.isYFGift = true;
				// First run plays the CG, and the CG hands over to RankChoose when it ends or is
				// skipped. Later runs fade to RankChoose directly.
				if(isExists==false)playCG();
				else
				loadScreen(RankChoose.getInstance(), GTransitionFade.init(1f),
						Util.loadingActor);
			}
		});
		GStage.addToLayer(GLayer.effect, hl);
		GStage.addToLayer(GLayer.effect, hzGroup);
		GStage.addToLayer(GLayer.effect, xj);
		GStage.addToLayer(GLayer.effect, tz);
		GStage.addToLayer(GLayer.ui, beginGroup);

	}
/**
 * i runs from 1 to 3, giving cg11, cg22 and cg33, the same tracks playCG switches between.
 */
private void initMusic(){
	for(int i=1;i<4;i++){
		GAssetsManager.loadMusic("cg"+(i*11)+".ogg");
	}
}
/**
 * Shared teardown for the CG's natural end and its skip button. It stops the current track,
 * unloads the three CG tracks under "sound/" if they are loaded, saves Global state, and clears
 * the first-run flag.
 */
private void unMusic(){
	GSound.stopMusic();
	for(int i=1;i<4;i++){
		if(GAssetsManager.isLoaded("sound/cg"+(i*11)+".ogg"))GAssetsManager.unload("sound/cg"+(i*11)+".ogg");
	}
	Global.saveWrite();
	isExists=true;
}
	//CG动画开始
	private void playCG(){
		
		// Clears the menu so the CG plays on an empty stage.
		GStage.clearStage();
		GSound.initMusic("cg11.ogg");
		GSound.playMusic(false);
		// Positioned at (320, 568), the centre of the 640×1136 layout.
		final GSimpleAnimation cg = new GSimpleAnimation("CG", "g_1");
		cg.setPosition(320, 568);
		// Completion listeners chain g_1 into g_2 into g_3. Each step plays its own track (cg11,
		// cg22, cg33) once without looping, and the last step hands over to cgListener.
		cg.setCompleteListener(new GAnimationManager.GAnimationCompleteListener(){

			@Override
			public void complete(com.badlogic.gdx.scenes.scene2d.Actor paramActor) {
				cg.changeAnimation("g_2");
				GSound.initMusic("cg22.ogg");
				GSound.playMusic(false);
				cg.setCompleteListener(new GAnimationManager.GAnimationCompleteListener(){

					@Override
					public void complete(
							com.badlogic.gdx.scenes.scene2d.Actor paramActor) {
						cg.changeAnimation("g_3");
						GSound.initMusic("cg33.ogg");
						GSound.playMusic(false);
						cg.setCompleteListener(cgListener);
						
					}
					
				});
				
			}
			
		});
		GStage.addToLayer(GLayer.ui, cg);
		// Assigned before the frame parser is installed, because particleAdd commands read
		// effectAtlas when frames play.
		effectAtlas = GAssetsManager.getTextureAtlas("effect.pack");
	 	skipRegion = GAssetsManager.getTextureRegion("loading/tgbutton.png");
	 	skipButton = new ScaleButton();
	 	skipButton.clearActions();
	 	skipButton.addActor(new TextureActor(skipRegion));
	 	skipButton.setPosition(520, 1065);
	 	skipButton.setOrigin(40, 27.5f);
	 	// Skipping performs the same handover as cgListener. It also frees the animation and
	 	// clears the stage, because the CG may still be mid-sequence.
	 	skipButton.addListener(new ClickListener(){
	 		@Override
			public void clicked(InputEvent event, float x, float y) {
	 			cg.free();
	 			cg.remove();
	 			GStage.clearStage();
	 			UseSound.unloadCGSound();
	 			unMusic();
	 			loadScreen(RankChoose.getInstance(), GTransitionFade.init(1f),
	 					Util.loadingActor);
	 			GAnimationManager.setFrameParser(null);
			}
	 		
	 	});
	 	// Holds every particle actor the frame parser spawns, so particleEdl can drop them all at
	 	// once.
	 	final Group particle = new Group();
	 	GStage.addToLayer(GLayer.ui, particle);
	 	GStage.addToLayer(GLayer.ui, skipButton);
	 	
		// Frame scripts arrive as rows of {command, comma-separated arguments}. The parser stays
		// installed until the CG ends or is skipped, when it is set back to null.
		GAnimationManager.setFrameParser(new GAnimationManager.GAnimationScriptParser(){

			@Override
			public void parse(Actor animation, String[][] orders) {
				for (int i = 0; i < orders.length; i++) {
					String cmd = orders[i][0];
					// cast plays the sound named by the first argument.
					if ("cast".equals(cmd)) {
						String[] order = GTools.splitString(orders[i][1], ",");
						String soundName = order[0];
						GSound.playSound(soundName);
					} else if ("particleAdd".equals(cmd)) {
						String[] order = GTools.splitString(orders[i][1], ",");
						String particleName = order[0];
						float x = Float.parseFloat(order[1]);
						float y = Float.parseFloat(order[2]);
						XparticleActor pActor = XparticleActor.getInstance(
								particleName, effectAtlas);
						pActor.setPosition(x, y);
						particle.addActor(pActor);
					} else if ("particleEdl".equals(cmd)) {
						String[] order = GTools.splitString(orders[i][1], ",");
						String particleName = order[0];
						particle.clear();
						XParticle.removeXParticle(particleName);
					}
				}
		}
			
		});
	}

	/**
	 * Created on first call and reused afterwards, so isInit and isExists carry across visits to
	 * this screen.
	 */
	public static Loading getInstance() {
		if (loading == null)
			loading = new Loading();
		return loading;
	}

	/**
	 * Caches the loding.pack regions. It relies on that atlas being loaded, which loadAssets
	 * requests on every visit.
	 */
	private void initAssets() {
		lodingAtlas = GAssetsManager.getTextureAtlas("loding.pack");
		hzRegion = lodingAtlas.findRegion("hz");
		tzRegion = lodingAtlas.findRegion("tz");
		hzsRegion = lodingAtlas.findRegion("hzs");
		hlRegion = lodingAtlas.findRegion("hl");
		xjRegion = lodingAtlas.findRegion("j");
		xmRegion = lodingAtlas.findRegion("xm");
		beginWord = lodingAtlas.findRegion("start");

	}

	/**
	 * Progress bar driven by elapsed time rather than by loader progress. It fills linearly over
	 * TIME seconds, and state 0 waits for both the bar and the loader.
	 */
	private class LoadProgress extends Actor {
		protected boolean isCompleted;
		protected float progress;

		private int w;
		private int TIME = 2;
		private TextureRegion region;
		private float width;

		public LoadProgress(TextureRegion region) {
			this.region = region;
			// The full width is captured before any cropping, because upDate narrows the same
			// region object in place.
			width = region.getRegionWidth();
		}

		/**
		 * Sets the fill width to width × progress / TIME, capped at width. For a 400 px region,
		 * 0.5 s gives 100 px, 1 s gives 200 px, and 2 s or more gives 400 px and marks the bar
		 * complete. Once the bar is complete, later calls return immediately.
		 */
		private void upDate(float progress) {
			if (isCompleted)
				return;
			this.progress = progress;
			w = (int) Math.min(width, width * progress / (TIME * 1.0f));
			region.flip(false, true);
			region.setRegion(region.getRegionX(), region.getRegionY(), w,
					region.getRegionHeight());
			region.flip(false, true);
			if (progress >= TIME)
				isCompleted = true;
		}

		public boolean isCompleted() {
			return isCompleted;
		}

		/**
		 * Draws the trough texture, then the cropped fill on top of it at the same origin.
		 */
		@Override
		public void draw(Batch batch, float parentAlpha) {
			super.draw(batch, parentAlpha);
			batch.draw(gameLoadingRegion, getX(), getY());
			batch.draw(region, getX(), getY());
		}
	}

	/**
	 * Forces state 1, so the next render removes any bar and rebuilds the menu actors.
	 */
	public void setIndex() {
		index = 1;
	}

	/**
	 * Installed as the completion listener of the third CG part, g_3. It removes the animation and
	 * the skip button, then runs the same teardown and handover as skipping.
	 */
	private GAnimationManager.GAnimationCompleteListener cgListener = new GAnimationManager.GAnimationCompleteListener() {

		@Override
		public void complete(Actor animation) {
			animation.remove();
			skipButton.remove();
			UseSound.unloadCGSound();
			unMusic();
			loadScreen(RankChoose.getInstance(), GTransitionFade.init(1f),
					Util.loadingActor);
			
			GAnimationManager.setFrameParser(null);
		}

	};

	private TextureRegion skipRegion;
	private ScaleButton skipButton;

	private SetupGroup setGroup;

	/**
	 * Settings menu in the top-left corner. A gear button toggles an arc of five buttons (person,
	 * sound, music, help, about). While the menu is open, a full-screen transparent layer closes
	 * it on any tap.
	 */
	class SetupGroup extends Group {
		private boolean isOpen;
		private Group bg;
		private TextureButton about;
		private TextureButton person;
		private TextureButton help;
		private TextureButton sound;
		private TextureButton music;
		private TextureActor arcBg;
		private ScaleButton setupButton;

		/**
		 * Field initialisers run at construction and read the outer uiAtlas, so it must already be
		 * assigned.
		 */
		private TextureRegion setupRegion = uiAtlas.findRegion("48");

		private TextureRegion setupIconRegion1 = uiAtlas.findRegion("46");
		private GImage setupIcon1;

		private TextureRegion setupIconRegion2 = uiAtlas.findRegion("45");
		private GImage setupIcon2;
		/**
		 * Gate that blocks toggling while the open or close animation runs. It is cleared on
		 * toggle and set again at the end of show or recover.
		 */
		private boolean isMoveTo = true;

		private InputListener showButtonListener = new InputListener() {
			// 显示设置选项
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				GSound.playSound("button.mp3");
				// While an animation is in progress the press is ignored. Returning false also
				// means this listener receives no touchUp.
				if (isMoveTo) {
					isMoveTo = false;
					setupButton.clearActions();
					setupButton.setScale(1);
					MainUI.downActions(setupButton);
					showSetupUI();
					return true;
				}

				return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				setupButton.clearActions();
				setupButton.setScale(1);
				MainUI.upActions(setupButton);
			}
		};
		/**
		 * This inner group, separate from the outer field of the same name, holds the gear button
		 * and its label, and pops in at 1.8 s.
		 */
		private Group setGroup = new Group();

		/**
		 * btn位置坐标
		 */
		int tx = 25;
		int ty = 1020;

		/**
		 * Resting slots of each menu button along the arc.
		 */
		int tx1 = -2;// person
		int tx2 = 68;// sound
		int tx3 = 128;// music
		int tx4 = 168;// help
		int tx5 = 185;// about

		int ty1 = 880;// person
		int ty2 = 892;// sound
		int ty3 = 932;// music
		int ty4 = 990;// help
		int ty5 = 1060;// about

		float time = 0;
		private TextureRegion personRegion;
		private TextureRegion soundRegion;
		private TextureRegion musicRegion;
		
		private TextureRegion soundRegion_close;
		private TextureRegion musicRegion_close;
		private TextureRegion helpRegion;
		private TextureRegion aboutRegion;
		private TextureRegion aboutWordRegion;
		private TextureRegion contentRegion;
		private TextureRegion arcRegion;
		private TextureRegion closeRegion;
		private TextureRegion tishiBan;

		public SetupGroup() {
			setGroup.setSize(100, 128);
			setGroup.setOrigin(50, 64);
			setGroup.setPosition(-15, 1015);

			personRegion = uiAtlas.findRegion("65");
			soundRegion = uiAtlas.findRegion("58");
			musicRegion = uiAtlas.findRegion("59");
			soundRegion_close = uiAtlas.findRegion("63");
			musicRegion_close = uiAtlas.findRegion("62");
			helpRegion = uiAtlas.findRegion("60");
			aboutRegion = uiAtlas.findRegion("66");
			aboutWordRegion = uiAtlas.findRegion("78");
			contentRegion = GAssetsManager.getTextureRegion("kefuxinxi.png");
			arcRegion = uiAtlas.findRegion("menu1");
			closeRegion = uiAtlas.findRegion("29");
			tishiBan = GAssetsManager.getTextureRegion("tishiban.png");
			init();
		}

		public void init() {
			setOrigin(50, 770);

			// Empty group sized 0 while the menu is closed. show stretches it to 640×1136 so taps
			// anywhere hit showButtonListener and close the menu, and recover shrinks it back.
			bg = new Group();
			bg.setSize(0, 0);
			addActor(bg);

			about = new TextureButton(aboutRegion);
			person = new TextureButton(personRegion);
			help = new TextureButton(helpRegion);
			sound = new TextureButton(soundRegion);
			music = new TextureButton(musicRegion);

			person.setPosition(tx1, ty1);
			sound.setPosition(tx2, ty2);
			music.setPosition(tx3, ty3);
			help.setPosition(tx4, ty4);
			about.setPosition(tx5, ty5);

			person.setOrigin(34, 36);
			sound.setOrigin(34, 36);
			music.setOrigin(34, 36);
			help.setOrigin(34, 36);
			about.setOrigin(34, 36);

			person.setVisible(false);
			help.setVisible(false);
			sound.setVisible(false);
			music.setVisible(false);
			about.setVisible(false);

			arcBg = new TextureActor(arcRegion);
			arcBg.setOrigin(209, 0);
			arcBg.setRotation(180);
			arcBg.setPosition(-134, 1136);
			arcBg.setScale(0.1f);
			arcBg.setVisible(false);

			// Stops touchDown on help, sound and music from bubbling up to ancestors.
			InputListener listener = new InputListener() {
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					event.setBubbles(false);
					return true;
				}
			};
			help.addListener(listener);
			sound.addListener(listener);
			music.addListener(listener);
			bg.addListener(showButtonListener);

			addActor(arcBg);
			addActor(sound);
			addActor(music);
			addActor(help);
			addActor(person);
			addActor(about);
			// Closes the menu first, then opens the ranking panel on the top layer.
			person.addListener(new ClickListener() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					GSound.playSound("button.mp3");
					MainUI.downActions(person);
					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					MainUI.upActions(person);
					showSetupUI();
					GStage.addToLayer(GLayer.top, RankingData.showOpen());
				}
			});

			sound.addListener(new ClickListener() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					GSound.playSound("button.mp3");
					MainUI.downActions(sound);
					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					// Toggles the global setting, then swaps the icon to the matching open or
					// closed region.
					Global.changeSound();
					MainUI.upActions(sound);
					resetIcon();
				}
			});

			music.addListener(new ClickListener() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					GSound.playSound("button.mp3");
					MainUI.downActions(music);
					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					Global.changeMusic();
					MainUI.upActions(music);
					resetIcon();
				}
			});

			help.addListener(new ClickListener() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					GSound.playSound("button.mp3");
					MainUI.downActions(help);
					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					MainUI.upActions(help);
					showSetupUI();
					showHelp();
				}
			});
			about.addListener(new ClickListener() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					GSound.playSound("button.mp3");
					MainUI.downActions(about);
					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					MainUI.upActions(about);
					showSetupUI();
					showAbout();
				}
			});

			// The gear shows icon1 while the menu is closed and icon2 while it is open. show and
			// recover swap them.
			setupButton = new ScaleButton();
			setupIcon1 = new GImage(setupIconRegion1);
			setupIcon2 = new GImage(setupIconRegion2);
			setupIcon2.setVisible(false);
			setupButton.setSize(70, 70);
			setupButton.addAction(Actions.sequence());

			setupButton.addActor(setupIcon1, 15, 0);
			setupButton.addActor(setupIcon2, 15, 0);

			TextureActor setup = new TextureActor(setupRegion);
			setupButton.addListener(showButtonListener);
			setupButton.setPosition(21, 12);
			setGroup.addActor(setupButton);
			setup.setPosition(26, 75);
			setGroup.addActor(setup);
			setGroup.setScale(0.1f);
			setGroup.setVisible(false);
			setGroup.addAction(Actions.sequence(Actions.delay(1.8f),
					Actions.visible(true), Actions.scaleTo(1, 1, 0.4f)));
			addActor(setGroup);

		}

		/**
		 * Picks the normal or closed region for each toggle from the Global flags. It is called on
		 * show and after each toggle.
		 */
		private void resetIcon() {
			sound.setRegion(Global.isSoundOpen ? soundRegion
					: soundRegion_close);
			music.setRegion(Global.isMusicOpen ? musicRegion
					: musicRegion_close);
		}

		// 显示帮助
		private void showHelp() {
			HelpGroup helpGroup = new HelpGroup();
			helpGroup.show();
			addActor(helpGroup);

		}

		/**
		 * Builds a dimmed overlay at 60% black with a panel. The panel starts at y = 848 and drops
		 * in, first to 0 in 0.2 s and then settling at 20 with damping.
		 */
		private void showAbout() {
			BitmapFont font = GAssetsManager.getBitmapFont("teach.fnt");
			final Group group = new Group();
			Actor shape = new ShapeActor();
			shape.setBounds(0, 0, 640, 1136);
			shape.setColor(0f, 0f, 0f, 0.6f);
			group.addActor(shape);

			final Group aboutGroup = new Group();
			aboutGroup.setSize(640, 1136);
			aboutGroup.setPosition(0, 848);
			group.addActor(aboutGroup);
			// One removal action is shared by the back handler and the close button. It slides the
			// panel back up to 848 and then removes the whole overlay.
			final Action rmGroup = Actions.sequence(Actions.moveTo(0, 848,
					0.3f, Interpolation.pow2In), Actions.run(new Runnable() {
				@Override
				public void run() {
					group.remove();
				}
			}));
			// Registers a back handler that closes the panel. The close button pairs with it by
			// calling Util.getExit before it starts the same removal.
			Util.addExit(new Runnable() {

				@Override
				public void run() {
					aboutGroup.addAction(rmGroup);
				}
			});

			Image tishiBanActor = new Image(tishiBan);
			tishiBanActor.setPosition(320 - tishiBanActor.getWidth() / 2, 230);
			aboutGroup.addActor(tishiBanActor);

			Image aboutImg = new Image(aboutWordRegion);
			aboutImg.setPosition(205, 225);
			aboutGroup.addActor(aboutImg);
			Image content = new Image(contentRegion);
			content.setPosition(320 - content.getWidth() / 2, 568
					- content.getHeight() / 2 - 30);
			aboutGroup.addActor(content);

			ScaleButton close = new ScaleButton();
			close.addActor(new TextureActor(closeRegion));
			close.setPosition(545, 262);

			aboutGroup.addActor(close);
			close.addListener(new InputListener() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) {
					GSound.playSound("button.mp3");
					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					Util.getExit();
					aboutGroup.addAction(rmGroup);
				}
			});

			String text = "";
			TextActor textActor = new TextActor(font, text, true);
			textActor.setColor(94f / 255, 49f / 255, 90f / 255, 1f);
			textActor.setScale(0.8f);
			textActor.setPosition(50, 310);
			aboutGroup.addActor(textActor);

			Action action1 = CustomActions.goTo(0, 0, 0.2f);
			Action action2 = CustomActions.goTo(0, 20, 0.4f, CustomActions.damp2);
			aboutGroup.addAction(Actions.sequence(action1, action2));

			addActor(group);
		}

		/**
		 * Opens the menu. The background catcher is enabled and the arc grows in 0.1 s. Each
		 * button first shrinks to 0.1, then waits 0.1 to 0.5 s in order, appears, grows to full
		 * size and keeps pulsing.
		 */
		public void show() {
			bg.setBounds(0, 0, 640, 1136);
			resetIcon();
			isOpen = true;
			arcBg.addAction(Actions.sequence(Actions.visible(true),
					Actions.scaleTo(1, 1, 0.1f)));
			person.clearActions();
			sound.clearActions();
			music.clearActions();
			help.clearActions();
			about.clearActions();

			person.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.01f), Actions.delay(0.1f), Actions.visible(true), Actions.scaleTo(1f,
					1f, 0.1f), Util.autoScaleAction(-1, 1.03f, 0.97f, 1f, CustomActions.linear)));
			sound.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.01f), Actions.delay(0.2f), Actions.visible(true), Actions.scaleTo(1f,
					1f, 0.1f), Util.autoScaleAction(-1, 1.03f, 0.97f, 1f, CustomActions.linear)));
			music.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.01f), Actions.delay(0.3f), Actions.visible(true), Actions.scaleTo(1f,
					1f, 0.1f), Util.autoScaleAction(-1, 1.03f, 0.97f, 1f, CustomActions.linear)));
			help.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.01f), Actions.delay(0.4f), Actions.visible(true), Actions.scaleTo(1f,
					1f, 0.1f), Util.autoScaleAction(-1, 1.03f, 0.97f, 1f, CustomActions.linear)));

			about.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.01f), Actions.delay(0.5f), Actions.visible(true), Actions.scaleTo(1f,
					1f, 0.1f), new Action() {
				@Override
				public boolean act(float delta) {
					isMoveTo = true;
					return true;
				}
			}, Util.autoScaleAction(-1, 1.03f, 0.97f, 1f, CustomActions.linear)));

			setupIcon1.setVisible(false);
			setupIcon2.setVisible(true);

		}

		/**
		 * Closes the menu. The arc shrinks instantly and each button slides to (tx, ty) in 0.1 s,
		 * hides, then moves back invisibly to its own slot so the next show reveals it in place.
		 */
		public void recover() {
			bg.setBounds(0, 0, 0, 0);
			isOpen = false;
			arcBg.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f),
					Actions.visible(false)));
			about.addAction(Actions.sequence(Actions.moveTo(tx, ty, 0.1f),
					Actions.visible(false), Actions.moveTo(tx5, ty5, 0.1f)));
			help.addAction(Actions.sequence(Actions.moveTo(tx, ty, 0.1f),
					Actions.visible(false), Actions.moveTo(tx4, ty4, 0.1f)));
			music.addAction(Actions.sequence(Actions.moveTo(tx, ty, 0.1f),
					Actions.visible(false), Actions.moveTo(tx3, ty3, 0.1f)));
			sound.addAction(Actions.sequence(Actions.moveTo(tx, ty, 0.1f),
					Actions.visible(false), Actions.moveTo(tx2, ty2, 0.1f)));
			// person's sequence re-enables toggling after its 0.2 s slide-and-return.
			person.addAction(Actions.sequence(Actions.moveTo(tx, ty, 0.1f),
					Actions.visible(false), Actions.moveTo(tx1, ty1, 0.1f),
					new Action() {
						@Override
						public boolean act(float delta) {
							isMoveTo = true;
							return true;
						}
					}));

			setupIcon1.setVisible(true);
			setupIcon2.setVisible(false);

		}

		/**
		 * Toggles the menu. Opening registers a back handler that calls recover, and closing calls
		 * Util.getExit to pair with that handler.
		 */
		private void showSetupUI() {

			if (isOpen) {
				recover();
				Util.getExit();
			} else {
				show();
				Util.addExit(new Runnable() {

					@Override
					public void run() {
						recover();
					}
				});
			}
		}
	}
}
