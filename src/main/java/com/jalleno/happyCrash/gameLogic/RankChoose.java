/*
 * Shows a vertically scrolling level map and moves the player's marker across it as levels are
 * cleared. loadAssets queues textures, atlases and particle effects, plus a data loader that reads
 * object definitions and numbered map layout files until one is missing, then builds the map
 * script. init takes regions from the loaded assets, builds the map once (guarded by isInit), and
 * adds the background, scroll pane and main UI to stage layers. Each frame, run advances a
 * MapState machine: ready scrolls to the player's point, adjust waits for the scroll to settle,
 * checkEnd and checkOpen play completion and unlock animations on MapPoint actors, and stop waits
 * for auto-advance. Public static fields such as rankCompleted, autoNext, curFruit and maxRank
 * carry progress between this screen and other code.
 */
package com.jalleno.happyCrash.gameLogic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Array;
import com.jalleno.happyCrash.GMain;
import com.jalleno.happyCrash.core.animation.GAnimationManager;
import com.jalleno.happyCrash.core.animation.GSimpleAnimation;
import com.jalleno.happyCrash.core.exSprite.GNumSprite;
import com.jalleno.happyCrash.core.exSprite.GShapeSprite;
import com.jalleno.happyCrash.core.exSprite.particle.GParticleSprite;
import com.jalleno.happyCrash.core.particle.XparticleActor;
import com.jalleno.happyCrash.core.script.GEvent;
import com.jalleno.happyCrash.core.script.GEvent_Tree;
import com.jalleno.happyCrash.core.script.GParser;
import com.jalleno.happyCrash.core.script.GScript;
import com.jalleno.happyCrash.core.transitions.GTransitionFade;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GRes;
import com.jalleno.happyCrash.core.util.GScreen;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.base.Data;
import com.jalleno.happyCrash.gameLogic.base.TextActor;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;
import com.jalleno.happyCrash.gameLogic.define.CustomVar;
import com.jalleno.happyCrash.gameLogic.define.UseSound;
import com.jalleno.happyCrash.gameLogic.net.Icon;
import com.jalleno.happyCrash.gameLogic.net.RankingUp;
import com.jalleno.happyCrash.gameLogic.net.TaskUI;
import com.jalleno.happyCrash.gameLogic.ui.ChallengeStart;
import com.jalleno.happyCrash.gameLogic.ui.ChallengeUI;
import com.jalleno.happyCrash.gameLogic.ui.DiscountGift;
import com.jalleno.happyCrash.gameLogic.ui.MainUI;
import com.jalleno.happyCrash.gameLogic.ui.StartUI;

/**
 * Singleton screen: the private constructor stores itself in me, and getInstance creates the
 * instance on first use, so the built map and its isInit flag survive between visits.
 */
public class RankChoose extends GScreen {

    public static RankChoose me;

    /**
     * Current step of the state machine in run. init sets checkEnd, the setup runnables set ready,
     * and MapPoint animations set pause or checkOpen.
     */
    private MapState state = MapState.ready;
    /**
     * Map tutorial script, built by initScript inside the data loader, so it exists before begin
     * binds it.
     */
    private GScript script;
    /**
     * Rebuilt by initTvScript on every begin; it stays null when no script file matches the chosen
     * index.
     */
    private GScript tvScript;

    public TextureAtlas effectAtlas;

    /**
     * Atlas prefixes indexed by rank type. init combines entries 1 to 5 with the suffixes 0, 1 and
     * 2; for example, fname[2] gives "pg0", "pg1" and "pg2".
     */
    private String[] fname = {"bl", "bl", "pg", "tz", "xg", "yz",
            "tengshu1", "tengshu2", "tengshu3",
            "tengshu4", "yezi0", "yezi1", "yezi2",
            "yezi4", "yezi5", "yezi6", "yezi7", "yezi8", "yezi3"};

    private NewBg bg;
    private BigMap map;
    private ScrollPane scrollPane;

    /**
     * maph starts at 1000, but build replaces it with the sum of mapH over all loaded layout
     * files.
     */
    private int mapw = 480, maph = 1000;
    /**
     * Slots 0 to 13 come from mainui.pack regions "qj0" to "qj13", and slot 14 comes from the
     * standalone map/qj14.png texture.
     */
    private TextureRegion[] bgSlices = new TextureRegion[15];
    private TextureRegion bossRegion;
    private TextureRegion guoshi5;
    /**
     * Indexed as [rankType][column]: column 0 is the closed look, 1 is open with no stars, and 2
     * is used for any star count. Row 0 holds the boss region in all three columns.
     */
    private TextureRegion[][] fruitRegions = new TextureRegion[6][3];
    private TextureRegion fruitBgRegion;
    private TextureRegion starRegion;

    private Group particle;
    private Group fruit;
    /**
     * Map points in the order initDecorations creates them. Because rankID is a running counter, a
     * point's index equals its rankID, and Global.myRank and maxRank index straight into this
     * array.
     */
    private Array<MapPoint> points = new Array<MapPoint>(0);
    /**
     * One entry per EmptyMap_n.json file, in file order. The loader appends to it and dispose
     * clears it, so a reload does not add duplicate entries.
     */
    private Array<Data.MapDecData> decDatas = new Array<Data.MapDecData>(0);
    private TextureAtlas yunAtlas;

    private Data.MapObjDef[] objDef;

    public MainUI mainUI;
    private Group uncontrollable;
    private Icon icon;
    private XparticleActor heianguozi;

    /**
     * True while map input is blocked (setUnCtrl). MapPoint touchDown accepts a touch only when it
     * is false, and the exit handler only leaves when it is false.
     */
    private boolean isRun;
    /**
     * Set after the first build. Later inits reuse the existing actors and skip reloading
     * yun.pack.
     */
    private boolean isInit;
    /**
     * Set by the icon script's "isNext" command. begin binds iconScript only when this is true.
     */
    private boolean isNext;
    /**
     * Set when a cloud lock finishes opening. The next initTvScript passes it to getTVIndex and
     * then clears it, so it affects one script choice only.
     */
    private boolean isTv;

    private GNumSprite rankNumSprite;
    public static BitmapFont nameFont;

    /**
     * Highest point whose unlock has been shown. checkOpen steps it up by one per pass until it
     * reaches Global.myRank.
     */
    public static int maxRank = 0;
    public static boolean rankCompleted;
    public static boolean autoNext;
    public static int curFruit;
    public static boolean isYFGift;
    public static int curRank;

    /**
     * Horizontal draw offsets per background slice. NewBg.draw reads only index 14.
     */
    private final float[] bgOffsetsX = {
            0.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 288.0f,
            0.0f, 0.0f, 0.0f,
            0.0f, 0.0f

    };

    // 动画信息
    public static String[] animalAnimations = new String[]{
            "panda"
    };

    private RankChoose() {
        me = this;
    }

    /**
     * Queues assets for the asset manager. task.pack is queued only while tasks remain, which is
     * why dispose checks whether it is loaded before unloading it. yun.pack is queued only until
     * the first build.
     */
    @Override
    public void loadAssets() {
        GAssetsManager.loadMusic( "gamestartbgm.ogg");

        GAssetsManager.loadTexture("map/bg.png");
        GAssetsManager.loadTexture("map/qj14.png");

        GAssetsManager.loadTextureAtlas("deck.pack");
        if (!TaskUI.isCompleteAllTask()) {
            GAssetsManager.loadTextureAtlas("task.pack");
        }
        GAssetsManager.loadTextureAtlas("marketRecive.pack");
        GAssetsManager.loadTextureAtlas("paihang.pack");

        // Runs when the "data" entry loads. It reads object definitions, then EmptyMap_0.json,
        // EmptyMap_1.json and so on until loadMapObjData returns null; if files 0 to 9 exist,
        // decDatas ends with ten entries. initScript runs here, after the data it needs has been
        // loaded.
        GAssetsManager.GDataAssetLoad load = new GAssetsManager.GDataAssetLoad() {
            @Override
            public Object load(String fileName, FileHandle file) {
                objDef = Data.loadMapObjDef("data/objDef.json");
                int idx = 0;
                while (true) {
                    Data.MapDecData data = Data.loadMapObjData("data/EmptyMap_" + idx + ".json");
                    if (data == null)
                        break;
                    else
                        decDatas.add(data);
                    idx++;
                }
                initScript();
                return true;
            }
        };
        GAssetsManager.loadGameData("data", load);

        // i028 is the animation data that YunLock uses for its cloud animations.
        GAssetsManager.loadGameData("i028", Util.animationLoad);
        for (String animalName : animalAnimations) {
            GAssetsManager.loadTextureAtlas(animalName + ".pack");
            GAssetsManager.loadGameData(animalName, Util.animationLoad);
        }

        // Unlock effects are baked into effect.pack. The plain "unlock" effect is the default, and
        // unlock1 to unlock4 match rank types 2 to 5 through rankType - 1 in MapPoint.
        GAssetsManager.loadParticleEffectAsTextureAtlas(
                "unlock.p" , "effect.pack");
        for (int i = 1; i < 5; i++) {
            GAssetsManager.loadParticleEffectAsTextureAtlas(
                    "unlock" + i + ".p", "effect.pack");
        }

        GAssetsManager.loadParticleEffectAsTextureAtlas(
                "tiaozhanguozi.p", "effect.pack");
        GAssetsManager.loadParticleEffectAsTextureAtlas(
                "guozidangqian.p", "effect.pack");
        GAssetsManager.loadParticleEffectAsTextureAtlas(
                "guozidaiji.p", "effect.pack");

        GAssetsManager.loadParticleEffectAsTextureAtlas(
                "mainbtn008.p" , "effect.pack");
        GAssetsManager.loadParticleEffectAsTextureAtlas(
                "mainbtn010.p" , "effect.pack");
        GAssetsManager.loadParticleEffectAsTextureAtlas(
                "mainbtn018.p" , "effect.pack");
        GAssetsManager.loadParticleEffectAsTextureAtlas(
                "mainbtn019.p" , "effect.pack");

        GAssetsManager.loadTextureAtlas("ui.pack");

        if (!isInit) {
            GAssetsManager.loadTextureAtlas("yun.pack");
        }
    }

    /**
     * Releases the assets loadAssets queued, then drops the object definitions and layout data so
     * the next loader run starts from an empty list. Progress is saved last.
     */
    @Override
    public void dispose() {
        GAssetsManager.unloadTexture("map/bg.png");
        GAssetsManager.unloadTexture("map/qj14.png");
        GAssetsManager.unloadTextureAtlas("ui.pack");
        GAssetsManager.unloadTextureAtlas("deck.pack");
        if (GAssetsManager.isLoaded("textureAtlas/task.pack")) {
            GAssetsManager.unloadTextureAtlas("task.pack");
        }
        GAssetsManager.unloadTextureAtlas("marketRecive.pack");
        GAssetsManager.unloadTextureAtlas("paihang.pack");
        GAssetsManager.unload("data");

        GAssetsManager.unload("i028");
        for (String animalName : animalAnimations) {
            GAssetsManager.unloadTextureAtlas(animalName + ".pack");
            GAssetsManager.unload(animalName);
        }
        GAssetsManager.unloadParticleEffect(
                "unlock.p");
        for (int i = 1; i < 5; i++) {
            GAssetsManager.unloadParticleEffect(
                    "unlock" + i + ".p");
        }

        GAssetsManager.unloadParticleEffect(
                "tiaozhanguozi.p");
        GAssetsManager.unloadParticleEffect(
                "guozidangqian.p");
        GAssetsManager.unloadParticleEffect(
                "guozidaiji.p");

        GAssetsManager.unloadParticleEffect(
                "mainbtn008.p");
        GAssetsManager.unloadParticleEffect(
                "mainbtn010.p");
        GAssetsManager.unloadParticleEffect(
                "mainbtn018.p");
        GAssetsManager.unloadParticleEffect(
                "mainbtn019.p");

        objDef = null;
        decDatas.clear();
        Global.saveWrite();
    }

    public static RankChoose getInstance() {
        if (me == null) {
            me = new RankChoose();
        }
        return me;
    }

    public boolean isRun() {
        return isRun;
    }

    /**
     * The setup order matters: regions and effects must exist before build creates MapPoints, and
     * setScrollCutY needs the points that build adds. The icon pop-in and layer additions run on
     * every visit, not only the first.
     */
    @Override
    public void init() {

        Util.clearExitArray();
        // The exit handler leaves for the loading screen only while isRun is false, meaning the
        // map is not blocked by an animation or popup.
        Util.addExit(new Runnable() {
            @Override
            public void run() {
                if (isRun == false)
                    setScreen(Loading.getInstance(), GTransitionFade.init(1));
            }
        });

        GSound.initMusic("gamestartbgm.ogg");
        GSound.playMusic();

        // The loop runs to length - 1, so it fills slots 0 to 13. Slot 14 comes from a separate
        // texture on the next line.
        for (int i = 0; i < bgSlices.length - 1; i++) {
            bgSlices[i] = GAssetsManager.getAtlasRegion("mainui.pack", "qj" + i);
        }
        bgSlices[14] = GAssetsManager.getTextureRegion("map/qj14.png");
        bossRegion = GAssetsManager.getAtlasRegion("deck.pack", "bossa");
        guoshi5 = GAssetsManager.getAtlasRegion("deck.pack", "guoshi5");

        // Row 0 is filled with the boss image so every rankType row is non-null. Rows 1 to 5 come
        // from fname.
        fruitRegions[0][0] = bossRegion;
        fruitRegions[0][1] = bossRegion;
        fruitRegions[0][2] = bossRegion;
        for (int i = 1; i < 6; i++) {
            for (int j = 0; j < 3; j++) {
                fruitRegions[i][j] = GAssetsManager.getAtlasRegion("deck.pack", fname[i]+""+j);
            }
        }
        fruitBgRegion = GAssetsManager.getAtlasRegion("deck.pack", "bg");

        yunAtlas = GAssetsManager.getTextureAtlas("yun.pack");
        starRegion = GAssetsManager.getAtlasRegion("deck.pack", "27");
        effectAtlas = GAssetsManager.getTextureAtlas("effect.pack");
        // heianguozi is one shared effect actor that MapPoint.challenging moves. dangqianEffect is
        // the pooled effect inside the guozidangqian actor and is drawn by whichever point has
        // isCur set.
        heianguozi = XparticleActor.getInstance("tiaozhanguozi",effectAtlas);
        dangqianEffect = XparticleActor.getInstance("guozidangqian",effectAtlas).getEffect();

        // When an icon script exists for the current rank, this clears isYFGift before the check
        // below, so the gift popup is skipped on those ranks.
        initIconScript();
        readyTime=0;
       // Starts in checkEnd. The setup runnable later switches to ready, which scrolls to the
       // player's point. The returning-visit path without a gift never runs it, so that path goes
       // straight to checkEnd.
       state = MapState.checkEnd;

        // Shared setup that runs after any popup closes: it shows the main UI icons and plays the
        // task talk once. CustomVar.vars[5] goes from 0 to 1 and is saved, so a completed task
        // list triggers the talk only once.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mainUI.initIcon();
                MainUI.showAction();
                if (TaskUI.isCompleteAllTask()&& CustomVar.vars[5] == 0) {
                    mainUI.taskTalk();
                    CustomVar.vars[5]++;
                    Global.saveWrite();
                }
                state = MapState.ready;
            }
        };

        TaskUI.updateTask();
        // First visit to the built map: build, set the scroll cut, then either show the receive
        // popup (first launch) or run the setup directly.
        if (!isInit) {
            UseSound.initPublicSound();
            build();
            setScrollCutY();
            isInit = true;
            System.out.println("RankChoose.init()" + Global.myRank + " : " + isNext);

            // On first launch the popup's callback repeats the shared setup. Until it runs, state
            // stays as set above.
            if (Global.isFirstTime) {
                GStage.addToLayer(GLayer.top, Receive.showReceive(new Runnable() {
                    @Override
                    public void run() {
                        Gdx.app.log("RankChoose.init()", "isFirstTime" + Global.isFirstTime + " isYiFen" + Global.isYiFen);
                        if (Global.myRank > 0) {
                            if (Global.isYiFen) {
                                mainUI.initIcon();
                                MainUI.showAction();
                                if (TaskUI.isCompleteAllTask()&& CustomVar.vars[5] == 0) {
                                    mainUI.taskTalk();
                                    CustomVar.vars[5]++;
                                    Global.saveWrite();
                                }
                                state = MapState.ready;
                            } else {
                                mainUI.initIcon();
                                MainUI.showAction();
                                if (TaskUI.isCompleteAllTask()&& CustomVar.vars[5] == 0) {
                                    mainUI.taskTalk();
                                    CustomVar.vars[5]++;
                                    Global.saveWrite();
                                }
                                state = MapState.ready;
                            }
                        } else {
                            mainUI.initIcon();
                            MainUI.showAction();
                            if (TaskUI.isCompleteAllTask()&& CustomVar.vars[5] == 0) {
                                mainUI.taskTalk();
                                CustomVar.vars[5]++;
                                Global.saveWrite();
                            }
                            state = MapState.ready;
                        }
                    }
                }));
            } else {
                if (Global.myRank >= 1) {
                    runnable.run();
                } else {

                    runnable.run();
                }
            }
            isYFGift = false;
        } else {
            // Returning visit. The discount gift is shown only when the player has passed rank 0,
            // a gift is pending and isYiFen is false; its callback is the shared runnable, which
            // ends by setting ready.
            if (Global.myRank >= 1 && isYFGift && !Global.isYiFen) {
                DiscountGift.show().showYFGift(runnable);
                isYFGift = false;
            } else {
                mainUI.initIcon();
                MainUI.showAction();
                if (TaskUI.isCompleteAllTask() && CustomVar.vars[5] == 0) {
                    mainUI.taskTalk();
                    CustomVar.vars[5]++;
                    Global.saveWrite();
                }
            }
        }
        // Pop-in for the player marker: it hides, shrinks to 0.1, reappears and squashes back to
        // 1.0 over about 0.46 s. The origin is set below, before the first act, so scaling pivots
        // on the marker's bottom centre.
        Action action = Actions.sequence(
                Actions.hide(),
                Actions.scaleTo(0.1f, 0.1f, 0.01f),
                Actions.show(),
                Actions.scaleTo(1.1f, 1.1f, 0.1f),
                Actions.scaleTo(1.3f, 0.75f, 0.1f),
                Actions.scaleTo(1.0f, 1.0f, 0.05f),
                Actions.scaleTo(0.9f, 1.2f, 0.1f),
                Actions.scaleTo(1.0f, 1.0f, 0.1f)
        );
        icon.addAction(action);

        GStage.addToLayer(GLayer.map, bg);
        GStage.addToLayer(GLayer.map, scrollPane);
        GStage.addToLayer(GLayer.ui, mainUI);

        // Empty group on the top layer that acts as an input blocker. setUnCtrl sizes it to the
        // full 640x1136 screen and setCtrl shrinks it to zero, and setUnCtrl is called here, so
        // the map starts blocked.
        uncontrollable = new Group();
        GStage.addToLayer(GLayer.top, uncontrollable);
        setUnCtrl();
        // Added only for a player still on rank 0: a fully transparent full-screen rectangle on
        // the additive layer.
        if (Global.myRank == 0) {

            GShapeSprite mapUnTouch = new GShapeSprite();
            mapUnTouch.createRectangle(true, 0, 0, 640, 1136);
            mapUnTouch.setColor(0, 0, 0, 0);
            GStage.addToLayer(GLayer.additive, mapUnTouch);
        }

        // Refreshes every point's icon and current-marker flag from saved progress, since stars
        // may have changed while another screen was active.
        for (MapPoint point : points) {
            point.upDateIcon();
            point.challenging();
        }
        icon.setOrigin(icon.getWidth() / 2f, icon.getHeight());
        TextureRegion numRegion = GAssetsManager.getAtlasRegion("deck.pack", "shuzi2");
        // One number sprite shared by all points. MapPoint.draw sets its number and position each
        // time before drawing it.
        rankNumSprite = new GNumSprite(numRegion, 0, -3, (byte) 5);
        nameFont = GRes.loadFont("teach.fnt");
    }

    /**
     * Replaces the cloud lock. The old one is removed, and a new one is added only while
     * challengeScores[10][2] is not positive.
     */
    private void addCloud() {
        if (yunLock != null) {
            fruit.removeActor(yunLock);
            yunLock = null;
        }
        if (Global.challengeScores[10][2] <= 0) {
            yunLock = new YunLock();
            yunLock.setPosition();
            fruit.addActor(yunLock);
        }
    }

    /**
     * Sets the visible map height to the y of point (size - getChallengePoint()) plus 150, or to
     * the fixed 19560 once challengeScores[10][2] is positive. Changing the map height triggers
     * BigMap.sizeChanged, which recomputes the draw offset.
     */
    private void setScrollCutY() {
        scrollCutY = points.get(points.size - Global.getChallengePoint()).getY() + 150;
        if (Global.challengeScores[10][2] > 0) {
            scrollCutY = 19560;
        }
        map.setHeight(scrollCutY);
    }

    public void setState(MapState state) {
        this.state = state;
    }

    /**
     * Builds the actor tree once: the map group holds the particle and fruit layers, and the
     * scroll pane wraps the map. The map height is the sum of the layout file heights, and the
     * marker is placed 18 right of and 135 below the point at Global.myRank.
     */
    private void build() {

        maph = 0;
        for (Data.MapDecData data : decDatas) {
            maph += data.mapH;
        }
        bg = new NewBg();
        map = new BigMap();
        particle = new Group();
        particle.setSize(mapw, maph);
        fruit = new Group();
        fruit.setSize(mapw, maph);
        map.addActor(particle);
        map.addActor(fruit);
        scrollPane = new ScrollPane(map);
        scrollPane.setSize(640, 1136);
        // Vertical overscroll only; horizontal overscroll is off.
        scrollPane.setOverscroll(false, true);
        GStage.addToLayer(GLayer.map, scrollPane);


        mainUI = new MainUI();

        initDecorations();
        // curFruit and maxRank both start at saved progress, so checkOpen has nothing to unlock
        // until Global.myRank grows past maxRank.
        curFruit = maxRank = Global.myRank;
        icon = new Icon();
        icon.setPosition(points.get(Global.myRank).getX() + 18, points.get(Global.myRank).getY() - 135);
        fruit.addActor(icon);
        addCloud();
    }

    /**
     * layout() refreshes the scroll limits before scrolling. The target rect starts 528 below y
     * and is 1136 tall, with centring on. Callers pass a point's drawn y (y + offY). For example,
     * with maph 19560, map height 5000 and point y 18000, y is 3440 and the rect spans 2912 to
     * 4048.
     */
    public void backToCurrentPosition(float y) {
        scrollPane.layout();
        scrollPane.scrollTo(0, y - 1136 / 2 + 40, 0, 1136, true, true);
        Gdx.app.debug("RankChoose.backToCurrentPosition", "y" + y + " : " + (y - 1136 / 2 + 40) + " : " + scrollPane.getScrollY());
    }

    /**
     * Linear search of objDef for a matching id. It returns the array index, or -1 when the id is
     * not defined.
     */
    private int getObjIndex(int id) {
        for (int i = 0; i < objDef.length; i++) {
            Data.MapObjDef def = objDef[i];
            if (def.id == id) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Stacks the layout files from the top down: offY starts at maph and drops by each file's
     * height. For example, with two files of 1000, file 0 sits at offY 1000 and file 1 at 0. Only
     * definitions at indices 0 to 6 become MapPoints; the rest of the layout entries are skipped.
     */
    private void initDecorations() {
        int count = decDatas.size;
        if (count == 0) return;
        int fruitID = 0;
        for (int j = 0, offY = maph; j < count; j++) {
            Data.MapDecData decData = decDatas.get(j);
            offY -= decData.mapH;
            for (int i = 0; i < decData.data.length; i++) {
                int type = decData.data[i].id;
                int x = decData.data[i].x;
                int y = decData.data[i].y;
                int tMode = decData.data[i].tMode;
                int id = getObjIndex(type);
                if (id != -1) {
                    int offsetX = objDef[id].offsetX;
                    int offsetY = objDef[id].offsetY;
                    String img = objDef[id].imgID;
                    TextureRegion region = GAssetsManager.getAtlasRegion("deck.pack", img);
                    if (id < 7) {
                        // fruitID counts points across all files, so rankIDs run 0, 1, 2... in
                        // creation order. The layout type id becomes the point's rankType, and
                        // exDat supplies its rank info array.
                        MapPoint point = new MapPoint(fruitID, decData.data[i].exDat, type, region);
                        // The layout x is scaled by 1.33; for example, x 300 is placed at 399.
                        point.setPosition((x) * 1.33f, y + offY);
                        point.setSize(region.getRegionWidth(), region.getRegionHeight());
                        fruit.addActor(point);
                        points.add(point);
                        fruitID++;
                    }
                }
            }
        }
    }

    /**
     * Reused list of visible candidate points for getFruit.
     */
    Array<MapPoint> curScreenFruit = new Array<MapPoint>(9);
    private float readyTime = 0;
    /**
     * Frame delta stored by run so MapPoint.draw can advance the shared current-point effect.
     */
    private float frameDelta = 0;
    /**
     * Time since idle particles were last picked. run resets it after 1.2 s.
     */
    private float changeTime = 0;

    /**
     * Picks 1 to 3 visible points (no more than there are), other than the one at maxRank, to play
     * the idle effect. Each y is flipped against 19560 so it can be compared with scrollY.
     */
    public void getFruit() {
        curScreenFruit.clear();
        float[] pointsY = new float[points.size];
        float startY = scrollPane.getScrollY();
        float h = 1136;
        float endY = startY + h;
        for (int j = 0; j < points.size; j++) {
            pointsY[j] = 19560 - points.get(j).getY();
            if (pointsY[j] >= startY && pointsY[j] <= endY) {
                if (points.get(j).rankID != maxRank) {
                    curScreenFruit.add(points.get(j));
                }
            }
        }

        // For example, if random gives 3 but only 2 points are visible, n is 2. With none visible
        // n is 0 and nothing plays.
        int n = Math.min(MathUtils.random(1, 3), curScreenFruit.size);
        for (int j = 0; j < n; j++) {
            // Removing the picked entry keeps the same point from being chosen twice in one pass.
            int index = MathUtils.random(0, curScreenFruit.size - 1);
            MapPoint mPoint = curScreenFruit.get(index);
            curScreenFruit.removeIndex(index);
            mPoint.playParticle();
        }
    }

    /**
     * Opens the start popup only when rank data exists for the rank. curFruit records which point
     * was opened so checkEnd can animate it when rankCompleted comes back true.
     */
    public void showStartUI(int rankIndex, final int rank) {
        autoNext = false;
        if (Data.getRankData(rank) != null) {
            curFruit = rankIndex;
            RankChoose.curRank = rank;
            Gdx.app.debug("RankChoose.showStartUI", " maxRank:" + maxRank + " : myRank" + Global.myRank);

            RankingUp.stars();
            GStage.addToLayer(GLayer.top, StartUI.show(rank, false));
        }
    }

    public void showChallengeUI(int rankIndex, int[] rankInfo) {
        autoNext = false;
        curFruit = rankIndex;
        GStage.addToLayer(GLayer.top, ChallengeUI.show(rankInfo));
    }

    /**
     * Stops the state machine in stop, binds the map tutorial script, and rebuilds the TV script.
     * The icon and TV scripts are bound to a fresh bottom-layer actor only when auto-advance is
     * off; stop then only acts if autoNext is set again.
     */
    public void begin() {
        state = MapState.stop;
        map.clearActions();

        Tutorial.bindScript(map, script);
        System.err.println("RankChoose.begin()::02???????????\u03a9\u00b7??\u00af"+isRun+" :autoNext"+autoNext);
        initTvScript();
        if (!autoNext) {
            Actor c = new Actor();
            GStage.addToLayer(GLayer.bottom, c);
            if (isNext) {
                Tutorial.bindScript(c, iconScript);
            }
            Tutorial.bindScriptDelay(c, tvScript, 1);
        }
    }

    /**
     * Makes the map interactive: clears isRun so points accept touches and the exit handler works,
     * and shrinks the blocker to zero size.
     */
    public void setCtrl() {
        isRun = false;
        if (uncontrollable != null) {
            uncontrollable.setSize(0, 0);
        }
    }

    /**
     * Blocks map input. It is null-checked because YunLock.change may call it before init has
     * created the blocker.
     */
    public void setUnCtrl() {
        isRun = true;
        if (uncontrollable != null) {
            uncontrollable.setSize(640, 1136);
        }
    }

    /**
     * Advances the map state machine, then picks idle particles every 1.2 s whatever the state.
     */
    @Override
    public void run(float delta) {
        frameDelta=delta;
        switch (state) {
            case ready:
                // A 0.1 s wait before scrolling, so the scroll pane has had at least one frame to
                // lay out.
                readyTime +=delta;
                if(readyTime>=0.1f){
                    // Converts the point's y to a distance from the top. For example, with maph
                    // 19560 and point y 18000, tempY is 1560; at scrollY 0 the view covers 0 to
                    // 1136, so it scrolls.
                    final float tempY = maph - points.get(Global.myRank).getY();
                    if (tempY < scrollPane.getScrollY() || tempY > (scrollPane.getScrollY() + scrollPane.getHeight())) {
                        backToCurrentPosition(points.get(Global.myRank).getY() - (maph - map.getHeight()));
                    }
                    Gdx.app.debug("RankChoose.run", "state" + MapState.ready);
                    state = MapState.adjust;
                }
                break;
            case adjust:
                // Waits until the smoothed visual scroll has caught up with the target.
                if (scrollPane.getVisualScrollY() == scrollPane.getScrollY()) {
                    state = MapState.checkEnd;
                    Gdx.app.debug("RankChoose.run", "state" + MapState.adjust);
                }

                break;
            case checkEnd:
                // A cleared level returns here with rankCompleted set. The opened point plays its
                // end animation, and state pauses until that animation sets checkOpen.
                if (rankCompleted) {
                    rankCompleted = false;
                    state = MapState.checkEnd;
                    points.get(curFruit).isCur = false;
                    points.get(curFruit).checkEnd();
                    state = MapState.pause;
                } else {
                    begin();
                }
                break;

            case checkOpen:
                // Unlocks at most one point per pass. active() ends by calling begin, so state
                // returns to stop after each unlock animation.
                if (maxRank < Global.myRank) {
                    maxRank += 1;
                    points.get(maxRank).active();
                    state = MapState.pause;
                } else {
                    begin();
                }
                break;
            case stop:
                // Auto-advance only moves on when the point after curFruit is the newest unlocked
                // one. The point opens 1.7 s later through an icon action, and pause keeps this
                // from being scheduled again.
                if (autoNext) {
                    if ((curFruit + 1) == maxRank) {
                        icon.addAction(Actions.sequence(Actions.delay(1.7f), new Action() {

                            @Override
                            public boolean act(float delta) {
                                points.get(curFruit + 1).open();
                                return true;
                            }
                        }));
                        state = MapState.pause;
                    }
                }

                break;
            default:
                break;
        }

        changeTime+=delta;
        if(changeTime>1.2f){
            getFruit();
            changeTime =0;
        }
    }

    /**
     * Map content that is drawn shifted down by offY = height - maph, so a map shorter than maph
     * shows only its top band. For example, with maph 19560 and height 5000, offY is -14560, and a
     * child at y 18000 is drawn at 3440.
     */
    private class BigMap extends Group {
        private float offY;

        public BigMap() {
            setSize(mapw, maph);
        }

        @Override
        protected void sizeChanged() {
            offY = getHeight() - maph;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // The shift applies only while drawing. The actor's stored position is restored
            // straight after.
            moveBy(0, offY);
            super.draw(batch, parentAlpha);
            moveBy(0, -offY);
        }

        @Override
        public Actor hit(float x, float y, boolean touchable) {
            // Hit tests undo the same shift, so touches line up with where the children were
            // drawn.
            return super.hit(x, y - offY, touchable);
        }
    }


    /**
     * Steps of the map state machine in run: ready then adjust then checkEnd, which either
     * animates a cleared point into checkOpen or calls begin into stop. pause waits for an
     * animation callback to set the next state.
     */
    public enum MapState {
        /**
         * 准备就绪
         */
        ready,
        /**
         * 调整移动画面
         */
        adjust,
        /**
         * 检查是否通关
         */

        checkEnd,
        /**
         * 检查是否开下一关
         */
        checkOpen,
        /**
         * 任务停止
         */
        stop,
        /**
         * 暂停
         */
        pause
    }


    /**
     * One level node on the map. It draws its fruit image, stars and rank number, opens the start
     * or challenge UI on tap, and plays the wobble, unlock and star-fly animations that drive the
     * outer state machine.
     */
    private class MapPoint extends Actor {
        /**
         * Display states. ST_ONE to ST_THREE mean one to three stars earned, and upDateIcon maps
         * all three to the same image column.
         */
        public static final int ST_CLOSE = 0;
        public static final int ST_OPEN = 1;
        public static final int ST_ONE = 2;
        public static final int ST_TWO = 3;
        public static final int ST_THREE = 4;
        public static final int ST_CHALLENGE = 5;

        /**
         * rankType is the layout object id. 6 marks a challenge point; other values index the rows
         * of fruitRegions.
         */
        public static final int RANK_TYPE_NORMAL = 1;
        public static final int RANK_TYPE_CHALLENGE = 6;

        private int state = ST_CLOSE;
        private int rankType;
        private int rankID;
        private TextureRegion region;
        private int starNum;
        /**
         * When true, draw places the shared current-point effect on this point. Only one point is
         * meant to hold it at a time.
         */
        private boolean isCur;

        /**
         * Rank info from the layout entry. rank[0] is used as the level number for stars, data
         * lookup and the drawn number.
         */
        private int[] rank;
        protected float playTime;
        protected float time;
        protected boolean isPlay;

        protected XparticleActor actorParticle;

        /**
         * Points with rankID -1 get no size, listener or initial state.
         */
        public MapPoint(int rankID, int[] rank, int type, TextureRegion r) {
            rankType = type;
            this.rankID = rankID;
            this.rank = rank;
            this.region = r;
            if (rankID != -1) {
                setSize(r.getRegionWidth(), r.getRegionHeight());
                setOrigin(43, 32);
                addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Claims the touch only while the map is not blocked and only for the
                        // first pointer, so touchUp fires only for such touches.
                        return !isRun && pointer <= 0;
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                        setRotation(0);
                        clearActions();
                        addAction(Actions.sequence(CustomActions.rotateTo(10, 1.5f, CustomActions.damp4)));
                        // Always wobbles. It opens only when the player has reached this point and
                        // it is not a challenge already at count 3; a locked point plays the
                        // locked sound instead.
                        if (!Global.isChallenging(rankID) || Global.getCount(rankID, rank) != 3) {
                            if (Global.myRank >= rankID) {
                                open();
                            }else{
                                GSound.playSound( "buttonother.ogg");
                            }
                        }
                    }
                });

                // Sets the initial image from saved stars.
                setState(getState());
            }
        }

        private void setState(int _state) {
            state = _state;
            upDateIcon();
        }

        /**
         * Hides the tutorial hand, shows the popup for this point's type, then unblocks the map
         * with setCtrl.
         */
        private void open() {
            MainUI.showScale();
            if (Tutorial.hand != null) {
                Tutorial.hand.setVisible(false);
            }
            GSound.playSound( "dianbaoshi.ogg");
            switch (rankType) {
                case RANK_TYPE_CHALLENGE:
                    showChallengeUI(rankID, rank);
                    break;
                default:
                    showStartUI(rankID, rank[0]);
                    break;
            }
            setCtrl();
            Gdx.app.debug("RankChoose.MapPoint.open", ":03???????????\u03a9\u00b7??\u00af" + isRun);

        }
        /**
         * Opens the challenge start popup for this point and records it as the current fruit.
         */
        private void changeOpen(){
            RankChoose.curFruit=rankID;
            GStage.addToLayer(GLayer.ui,
                    ChallengeStart.show(ChallengeStart.ui.challengeRank));
        }

        /**
         * 获取当前点星星状态
         */
        private int getState() {
            // Points beyond Global.myRank return ST_CLOSE. Reached points map stars 0 to 3 to
            // ST_OPEN to ST_THREE; for example, 2 stars gives ST_TWO (3). starNum is updated as a
            // side effect and is what draw uses. Star counts outside 0 to 3 return ST_CLOSE.
            int tmpState = ST_CLOSE;
            if (rankID > Global.myRank) {
                state = ST_CLOSE;
            } else if (rankID <= Global.myRank) {
                starNum = Global.getStars(rank[0], rank[0]);
                switch (starNum) {
                    case 0:
                        tmpState = ST_OPEN;
                        break;
                    case 1:
                        tmpState = ST_ONE;
                        break;
                    case 2:
                        tmpState = ST_TWO;
                        break;
                    case 3:
                        tmpState = ST_THREE;
                        break;
                    default:
                        break;
                }
            }
            return tmpState;
        }

        private GParticleSprite challengeFruit;
        /**
         * True only for a challenge point that is both the newest unlocked point and the player's
         * current rank.
         */
        private boolean areChallenging() {
            boolean b = false;
            switch (rankType) {
                case RANK_TYPE_CHALLENGE:
                    if (Global.myRank == maxRank && maxRank == rankID) {
                        b = true;
                    }
                    break;
                default:
                    break;
            }
            return b;
        }

        /**
         * Updates the current marker: a challenge point being challenged moves the shared dark
         * effect onto itself unless its count is 3; otherwise isCur is set only on the normal
         * point at the player's rank.
         */
        private void challenging() {
            if (challengeFruit != null) {
                challengeFruit.free();
            }
            if (areChallenging()) {
                if (Global.getCount(rankID, rank) != 3) {
                    heianguozi.setPosition(getX() + 40, getY() + 65);
                }
            } else {
                if (rankID == Global.myRank && rankType != RANK_TYPE_CHALLENGE) {
                    isCur = true;
                } else {
                    isCur = false;
                }
            }
        }

        /**
         * Unlock animation for the newest point. The point first queues a run action, so the
         * marker's walk starts from inside it. The marker then walks for 1 s to this point, with
         * the camera following after 0.8 s, and the point opens with an effect and becomes current
         * 1 s later. The final begin() returns the outer state to stop.
         */
        private void active() {
            setRotation(0);
            clearActions();
            Action rotateTo = CustomActions.rotateTo(10, 1.5f, CustomActions.damp4);
            Action action = Actions.run(new Runnable() {
                @Override
                public void run() {
                    // Same offset from the point as the marker's initial position in build, so the
                    // marker stands at the same spot.
                    Action moveTo = Actions.parallel(Actions.moveTo(points.get(rankID).getX() + 18, points.get(rankID).getY() - 135, 1f));
                    Action moveTomap = Actions.sequence(Actions.delay(0.8f), new Action() {

                        @Override
                        public boolean act(float delta) {
                            backToCurrentPosition(points.get(Global.myRank).getY() - (maph - map.getHeight()));
                            return true;
                        }
                    });
                    Action action = Actions.parallel(moveTo, moveTomap);

                    Action nextAction = Actions.run(new Runnable() {
                        @Override
                        public void run() {

                            setState(ST_OPEN);
                            if (!areChallenging()) {

                                GSound.playSound( "shake.ogg");

                                switch (rankType) {
                                    case 2:
                                    case 3:
                                    case 4:
                                    case 5:
                                        // Rank types 2 to 5 use unlock1 to unlock4; for example,
                                        // type 3 plays "unlock2". All other types use the plain
                                        // effect.
                                        unlockActor = XparticleActor.getInstance("unlock" + (rankType - 1),effectAtlas);
                                        break;

                                    default:
                                        unlockActor = XparticleActor.getInstance("unlock",effectAtlas);
                                        break;
                                }
                                unlockActor.setPosition(getX() + 45, getY() + 55);
                                fruit.addActor(unlockActor);
                                addAction(Actions.sequence(Actions.delay(1.0f), new Action() {

                                    @Override
                                    public boolean act(float delta) {

                                        isCur = true;
                                        return true;
                                    }
                                }));
                            } else {
                                challenging();
                            }
                            begin();
                        }
                    });
                    Action action0 = new Action() {


                        @Override
                        public boolean act(float delta) {

                            GSound.playSound( "footsteps.ogg");
                            return true;
                        }
                    };
                    icon.addAction(Actions.sequence(action0, action, nextAction));
                }
            });
            addAction(Actions.sequence(action, Actions.delay(1.0f), rotateTo));
        }

        /**
         * Flies newly earned stars to the main UI star counter. beY converts the point's y into a
         * screen offset using the 19560 map height and the current scroll.
         */
        public float flyStar() {
            float beY = 1170f - (19560 - getY() - scrollPane.getScrollY());

            int count = Global.getStars(rank[0], rank[0]);
            // With no upgrade, num is 3, so no index reaches it and no star flies. After an
            // upgrade only the last increment stars fly; for example, 3 stars with increment 1
            // gives num 2, so only star i = 2 flies.
            int num=3;
            if(RankingUp.isUpgrade()){
                num=count-RankingUp.increment();
            }
            for (int i = 0; i < count; i++) {
                if (i >= num) {

                    final Action scaleAction = Actions.sequence(
                            Actions.scaleTo(1.7f, 1.7f, 0.3f),
                            Actions.scaleTo(1.2f, 1.2f, 0.3f),
                            Actions.scaleTo(1.7f, 1.7f, 0.3f),
                            Actions.scaleTo(1.0f, 1.0f, 0.01f)
                    );
                    final Action moveTo = Actions.moveTo(330, mainUI.getStarY() + 25, 0.4f);
                    Action beginAction = Actions.sequence(
                            Actions.delay(0.1f),
                            Actions.visible(true),
                            scaleAction, Actions.delay(0.4f * i),
                            moveTo,
                            Actions.removeActor()
                    );
                    TextureActor star = new TextureActor(starRegion);
                    star.setOrigin(star.getWidth() / 2f, star.getHeight() / 2f);
                    star.setVisible(false);
                    // Spreads the stars 26 apart around the point's centre; with 3 stars the
                    // offsets are -26, 0 and +26 from x + 43, matching draw.
                    star.setPosition(getX() + 43f-(count-1)*13+i*26, 60 + beY);
                    star.addAction(beginAction);
                    GStage.addToLayer(GLayer.ui, star);
                }
            }
            // Returns count * 0.4 s; for example, 3 stars gives 1.2.
            return (count - 1) * 0.4f + 0.4f;
        }

        /**
         * End animation for a cleared level. The state only ever rises, so a worse replay does not
         * lower the shown stars. A non-challenging point wobbles and then sets the outer state to
         * checkOpen.
         */
        private void checkEnd() {

            setRotation(0);
            clearActions();

            int s = getState();
            if (s > state) {
                state = s;
                upDateIcon();
            }
            // Star flights start only once the player's rank is 11 or higher.
            if(Global.myRank>=11){
                flyStar();
            }
            Action rotateTo = CustomActions.rotateTo(10, 1.5f, CustomActions.damp4);
            Action endAction = Actions.run(new Runnable() {

                @Override
                public void run() {
                    RankChoose.this.state = MapState.checkOpen;
                }
            });

            challenging();
            if (!areChallenging()) {

                GSound.playSound( "shake.ogg");
                addAction(Actions.sequence(rotateTo, endAction));

                switch (rankType) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        unlockActor = XparticleActor.getInstance("unlock" + (rankType - 1),effectAtlas);
                        break;

                    default:
                        unlockActor = XparticleActor.getInstance("unlock",effectAtlas);
                        break;
                }
                unlockActor.setPosition(getX() + 43, getY() + 60);
                fruit.addActor(unlockActor);

            }
            isCur = false;
        }

        /**
         * Challenge points always use the same image. Other points pick column 0, 1 or 2 of their
         * rankType row from the current state.
         */
        private void upDateIcon() {
            switch (rankType) {
                case RANK_TYPE_CHALLENGE:
                    region = guoshi5;
                    break;
                default:
                    switch (state) {
                        case ST_CLOSE:
                            region = fruitRegions[rankType][0];
                            break;
                        case ST_OPEN:
                            region = fruitRegions[rankType][1];
                            break;
                        case ST_ONE:
                        case ST_TWO:
                        case ST_THREE:
                            region = fruitRegions[rankType][2];
                            break;
                        default:
                            break;
                    }
                    break;
            }

        }

        /**
         * Idle sparkle on this point, lasting a random 1.5 to 2.5 s. act frees it when the time
         * runs out.
         */
        public void playParticle() {
            actorParticle = XparticleActor.getInstance(
                   "guozidaiji"  ,effectAtlas);
            actorParticle.setPosition(getX()+ 38, getY()+ 65);
            fruit.addActor(actorParticle);
            isPlay = true;
            time = MathUtils.random(1.5f, 2.5f);
        }

        /**
         * Counts play time only while an idle particle is active. At the end it frees the effect
         * and resets the timers so playParticle can start a new one.
         */
        @Override
        public void act(float delta) {
            super.act(delta);
            if (isPlay) {
                playTime += delta;
                if (playTime > time) {
                    if (actorParticle != null)
                        actorParticle.free();
                    actorParticle = null;
                    time = 0;
                    playTime = 0;
                    isPlay = false;
                }
            }
        }

        /**
         * Draws at the actor's own position with its origin, scale and rotation, so the wobble
         * actions show. Stars and the number are drawn at fixed offsets without rotation.
         */
        public void draw(Batch batch, float parentAlpha) {

            float x = getX();
            float y = getY();
            if (isCur) {
               dangqianEffect.setPosition(x + 48,y+ 60);
                // dangqianEffect is a single effect shared by all points. It is moved to this point
                // before drawing, and drawing also advances it by frameDelta.
                dangqianEffect.draw(batch, frameDelta);
            }
            batch.draw(region, x, y, getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
            if (rankType != RANK_TYPE_CHALLENGE) {
                for (int i = 0; i < starNum; i++) {
                    // Stars are centred at x + 43, 26 apart, on a row 94 above the point.
                    batch.draw(starRegion, x + 43-(starNum-1)*13+i*26, y + 94);
                }

                // Ranks above 200 show the boss badge instead of a number.
                if (rank[0] > 200) {
                    batch.draw(bossRegion, x + 24, y + 6);
                } else {
                    rankNumSprite.setNum(rank[0]);
                    rankNumSprite.setPosition(x + 54, y + 92);
                    rankNumSprite.draw(batch, parentAlpha);
                }
            }
        }

    }

    /**
     * Opens the newest unlocked point, as if it had been tapped.
     */
    public void open() {
        points.get(maxRank).open();
    }

    /**
     * Runs on the marker's next act rather than immediately. Returning true finishes the action
     * after one run.
     */
    public void sureChallengeBoard(){
        icon.addAction(new Action() {

            @Override
            public boolean act(float delta) {
                MainUI.showScale();
                points.get(maxRank).changeOpen();
                return true;
            }
        });
    }

    /**
     * Chooses which tv script to load. maxRank 21 gives 0, maxRank 211 with a positive scores[200]
     * gives 12, and otherwise, when istv is set, it returns the first challenge whose score is 0,
     * or 11 once challengeScores[10][2] exceeds 1. Everything else gives -1.
     */
    private int getTVIndex(boolean istv) {
        if(maxRank==21)
            return 0;
        else if(maxRank==211&& Global.scores[200]>0)
            return 12;
        else if (istv) {
            for (int i = 0; i < Global.challengeScores.length; i++) {
                if (Global.challengeScores[i][0] == 0) {
                    return i;
                }
            }
            if (Global.challengeScores[10][2] > 1) {
                return 11;
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * The index picks script/tv<inx>.json, and the script is built only when that file exists. For
     * example, index 0 loads tv0.json; for -1 the name is tv-1.json.
     */
    private void initTvScript() {
        tvScript = null;
        int inx = getTVIndex(isTv);
        isTv = false;
        FileHandle handle = Gdx.files.internal("script/tv" + inx + ".json");
        if (handle.exists()) {
            new CustomVar();
            autoNext = false;
            GParser parser = new GParser() {

                @Override
                protected boolean checkIn(Object tag, GScript script, GEvent event) {
                    return event.isTrigger();
                }


                @Override
                protected void parse(Object tag, GScript script, GEvent.SOrder order) {
                    String cmd = order.getCommand();
                    System.err.println("RankChoose.initTVScript.tvParser.command===="+cmd);
                    // Arguments by position: 0 story index, 1 text, 2 background, 3-4 group
                    // position, 5-6 actor position, 7-8 animal scale, 9 pack, 10 animal name, 11
                    // sound, and 12 a flag where 1 means true.
                    if (cmd.equals("showTv")) {
                        int index = order.getInt(0);
                        String str = order.getString(1);
                        String bg = order.getString(2);
                        float groupx = order.getFloat(3);
                        float groupy = order.getFloat(4);
                        float actx = order.getFloat(5);
                        float acty = order.getFloat(6);
                        float animalSX = order.getFloat(7);
                        float animalSY = order.getFloat(8);

                        String pack = order.getString(9);
                        String animalName = order.getString(10);
                        String soundName = order.getString(11);
                        boolean bl = order.getInt(12) == 1 ? true : false;
                        Story.showTv(index, str, bg, groupx, groupy, actx, acty, animalSX, animalSY, pack, animalName, soundName, bl);
                    } else if (cmd.equals("actionGroup")) {
                        int wave = order.getInt(0);
                        float acting = order.getFloat(1);
                        Story.actionGroup(wave, acting);
                    } else if (cmd.equals("clearGroup")) {
                        int wave = order.getInt(0);
                        float acting = order.getFloat(1);
                        Story.clearGroup(wave, acting);
                    } else if (cmd.equals("isWait")) {
                        // A value of 1 holds the script on the "waitPress" proxy until other code
                        // finishes it.
                        if (order.getInt(0) == 1 ? true : false)
                            GEvent_Tree.setProxy(tag, "waitPress");
                    } else if (cmd.equals("showDang")) {
                        Story.showDang();
                        Global.saveWrite();
                    } else if (cmd.equals("hideTv")) {
                        Story.hideTv();
                    }

                }
            };
            this.tvScript = new GScript("tv" + inx + ".json", 1, parser);
        }
    }

    private GScript iconScript;

    /**
     * Loads script/icon<myRank>.json when it exists and runs its "init" event at once. The loop
     * repeats the run until checkEventStatus reports status 2 for "init", so any isNext flag is
     * set before begin reads it.
     */
    private void initIconScript() {
        isNext = false;
        iconScript = null;

        FileHandle handle = Gdx.files.internal("script/icon" + Global.myRank + ".json");
        System.out.println("RankChoose.initIconScript()....isNext====..."+isNext);
        if (handle.exists()) {
            isYFGift= false;
            // Above rank 20 with CustomVar.vars[1] equal to 1, this sets GMain.isSevenGift.
            if(Global.myRank>20&&CustomVar.vars[1]==1){
                GMain.isSevenGift=true;
            }
            new CustomVar();
            autoNext = false;
            GParser parser = new GParser() {

                @Override
                protected boolean checkIn(Object tag, GScript script, GEvent event) {
                    return event.isTrigger();
                }


                @Override
                protected void parse(Object tag, GScript script, GEvent.SOrder order) {
                    String cmd = order.getCommand();
                    System.err.println("RankChoose.initIconScript().command:"+cmd+"Global.var[3]:"+ CustomVar.vars[3]);
                    if ("isNext".equals(cmd)) {
                        isNext = true;
                        // CustomVar.vars[3] equal to 6 cancels the isNext just set, so the icon
                        // script is not bound in begin.
                        if(CustomVar.vars[3]==6){
                            isNext=false;
                        }


                    }else if (cmd.equals("showIconCicle")) {


                        // Arguments by position: 0 index string, 1-2 position, 3 scale, 4-5
                        // offsets, 6 start text, and 7 where 1 means with talk.
                        String index = order.getString(0);
                        int x = order.getInt(1);
                        int y = order.getInt(2);
                        float s = order.getFloat(3);
                        int ox = order.getInt(4);
                        int oy = order.getInt(5);
                        String beginStr = order.getString(6);
                        int haveTalk = order.getInt(7);

                        Tutorial.showIconCicle(index,x,y,s,ox,oy,beginStr,haveTalk == 1);
                        Global.saveWrite();
                    } else if (cmd.equals("showXS")) {
                        // The gift's close callback releases the "waitTouch" proxy that an isWait
                        // command may have set.
                        DiscountGift.show().showCZGift(false, new Runnable() {
                            @Override
                            public void run() {
                                GEvent_Tree.finishProxy("waitTouch" );
                                MainUI.showAction();
                            }
                        });
                        Global.saveWrite();
                    } else if (cmd.equals("showYY")) {
                        GEvent_Tree.finishProxy( "waitTouch");
                        MainUI.showAction();
                        Global.saveWrite();
                    }else if (cmd.equals("isWait")) {
                        // A value of 1 holds the script on "waitTouch" until showXS's callback or
                        // showYY releases it.
                        if (order.getInt(0) == 1 ? true : false)
                            GEvent_Tree.setProxy(tag, "waitTouch");
                    }
                }
            };
            iconScript = new GScript("icon" + Global.myRank + ".json", 1, parser);

            do {

                iconScript.run(  null, "init", 0);
            } while (!iconScript.checkEventStatus("init", 2));
        }

    }

    /**
     * Builds the map tutorial script from map.json. Its showText command places a text group on
     * the top layer that either fades after a set time or waits for a tap.
     */
    private void initScript() {
        new CustomVar();
        GParser parser = new GParser() {

            @Override
            protected boolean checkIn(Object tag, GScript script, GEvent event) {
                return event.isTrigger();
            }

            @Override
            protected void checkOut(Object tag, GScript script, GEvent event) {
            }

            @Override
            protected void parse(Object tag, GScript script, GEvent.SOrder order) {
                String cmd = order.getCommand();
                if (cmd.equals("showText")) {
                    int id = order.getInt(0);
                    int x = order.getInt(1);
                    int y = order.getInt(2);
                    String context = order.getString(3);
                    final TextActor text = new TextActor(nameFont, context, true);
                    text.setPosition(x, y);
                    final Group group = new Group();
                    group.addActor(text);
                    group.setPosition(0, 0);
                    GStage.addToLayer(GLayer.top, group);
                    int time = order.getInt(4);
                    // A positive time fades the text out after that delay. Zero or less makes a
                    // full-screen tap target that holds the script on the group proxy and releases
                    // the "lock" proxy when tapped.
                    if (time > 0) {
                        group.addAction(Actions.delay(time, Actions.sequence(Actions.fadeOut(0.5f), Actions.removeActor())));
                    } else {
                        group.setSize(640, 1136);
                        group.addListener(new InputListener() {
                            @Override
                            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                                GEvent_Tree.finishProxy("lock");
                                group.remove();
                                return true;
                            }
                        });
                        GEvent_Tree.setProxy(tag, group);
                    }
                } else if (cmd.equals("rankTouch")) {
                    int rank = order.getInt(0);
                    Global.rankTouch = rank;
                } else if (cmd.equals("showChallenge")) {
                    int challenge = order.getInt(0);
                } else if (cmd.equals("startRank")) {
                    int startRank = order.getInt(0);
                } else if ("showMapCircle".equals(cmd)) {

                    // The +18 matches the marker's x offset from a point, so the circle lines up
                    // with the marker.
                    int x = order.getInt(0)+18;
                    int y = order.getInt(1);
                    float s = order.getFloat(2);
                    Tutorial.showMapCircle(x, y, s);
                    if(Global.isFirstTime&&Tutorial.hand!=null){
                        Tutorial.hand.setVisible(false);
                    }
                }
            }
        };
        script = new GScript("map.json", 1, parser);
    }

    /**
     * Draws fruitBgRegion at its own size, shifted down and left by ox and oy, which also act as
     * its rotation and scale origin.
     */
    public class DecorateActor extends Actor {
        private float ox;
        private float oy;
        private int id;

        public DecorateActor(int id) {
            this(id, 0, 0);
        }

        public void setRegion(int id, float ox, float oy) {
            int w = fruitBgRegion.getRegionWidth();
            int h = fruitBgRegion.getRegionHeight();

            setSize(w, h);
            setOrigin(ox, oy);
            this.ox = ox;
            this.oy = oy;

        }

        public DecorateActor(int id, float ox, float oy) {
            setRegion(id, ox, oy);
            this.id = id;
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            Color color = getColor();
            // The actor alpha is multiplied by the parent alpha so fades on parent groups apply.
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            batch.draw(fruitBgRegion, getX() - ox, getY() - oy, getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(),
                    getScaleY(), getRotation());
        }
    }

    /**
     * Visible map height chosen by setScrollCutY, either a point's y plus 150 or 19560.
     */
    private float scrollCutY;


    /**
     * Parallax background. Each slice's height is interpolated between h_min and h_max by the
     * scroll fraction. Only slice 14 has a non-zero range: from -1176 at scroll 0 up to 0 at
     * scroll maph; for example, halfway gives -588, drawn at -548.
     */
    private class NewBg extends Actor {
        float[] bgHeights = new float[15];
        float[] h_min = new float[15];
        float[] h_max = new float[15];

        public NewBg() {
            h_min[14] = -1176;
            h_max[14] = 0;
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            float percent = scrollPane.getScrollY() / (float) maph;
            for (int i = 0; i < bgHeights.length; i++) {

                bgHeights[i] = h_min[i] + (h_max[i] - h_min[i]) * percent;
            }
        }

        public void draw(Batch batch, float parentAlpha) {
            batch.setColor(getColor());
            batch.draw(bgSlices[14], bgOffsetsX[14], bgHeights[14] + 40);
        }

    }

    public YunLock yunLock;

    /**
     * Last unlock effect created by MapPoint. It is shared, so each unlock overwrites the
     * reference.
     */
    private XparticleActor unlockActor;
    private ParticleEffectPool.PooledEffect dangqianEffect;

    /**
     * Cloud cover over the next locked challenge point: three copies of the same animation at
     * staggered offsets and fading alpha. change plays their dissolve and then moves progress on.
     */
    public class YunLock extends Group {

        private GSimpleAnimation yunAnimation1;
        private GSimpleAnimation yunAnimation2;
        private GSimpleAnimation yunAnimation3;

        public YunLock() {
            initYun();
        }

        public void initYun() {
            clear();
            yunAnimation1 = GSimpleAnimation.getInstance("i028", "g_0", yunAtlas);
            yunAnimation2 = GSimpleAnimation.getInstance("i028", "g_0", yunAtlas);
            yunAnimation3 = GSimpleAnimation.getInstance("i028", "g_0", yunAtlas);
            // Positions are set relative to this group, so setPosition can later move all three
            // clouds together.
            yunAnimation1.setPosition(this.getX() + 20, getY() - 400 + 120);
            yunAnimation2.setPosition(this.getX() + 100, getY() - 310 + 120);
            yunAnimation3.setPosition(this.getX() - 30, getY() - 220 + 120);
            yunAnimation2.setColor(1, 1, 1, 0.8f);
            yunAnimation3.setColor(1, 1, 1, 0.6f);
            this.addActor(yunAnimation1);
            this.addActor(yunAnimation2);
            this.addActor(yunAnimation3);
        }

        /**
         * Removes a cloud copy from the group once its dissolve animation completes.
         */
        GAnimationManager.GAnimationCompleteListener completeListener = new GAnimationManager.GAnimationCompleteListener() {

            @Override
            public void complete(Actor animation) {
                animation.remove();
            }
        };

        /**
         * Places the group 50 below the point at index getChallengePoint().
         */
        public void setPosition() {
            final float x = points.get(Global.getChallengePoint()).getX();
            final float y = points.get(Global.getChallengePoint()).getY() - 50;
            setPosition(x, y);


            Gdx.app.debug("RankChoose.YunLock.setPosition", " cloud x:"+x+" : cloud y:"+y);
        }


        /**
         * Blocks input, then switches the clouds to "g_1" back to front at 0.5 s intervals: 3,
         * then 2, then 1. The first cloud's completion opens the map further and restarts the
         * state machine in checkEnd.
         */
        public void change() {
            setUnCtrl();
            Action change3 = new Action() {
                @Override
                public boolean act(float delta) {

                    if (yunAnimation3 != null) {
                        yunAnimation3.changeAnimation("g_1");
                        yunAnimation3.setCompleteListener(completeListener);
                    }

                    return true;
                }
            };
            Action change2 = new Action() {
                @Override
                public boolean act(float delta) {

                    if (yunAnimation2 != null) {
                        yunAnimation2.changeAnimation("g_1");
                        yunAnimation2.setCompleteListener(completeListener);
                    }


                    return true;
                }
            };
            Action change1 = new Action() {
                @Override
                public boolean act(float delta) {
                    if (yunAnimation1 != null) {
                        yunAnimation1.changeAnimation("g_1");
                        yunAnimation1.setCompleteListener(new GAnimationManager.GAnimationCompleteListener() {

                            @Override
                            public void complete(Actor animation) {

                                yunAnimation1.remove();
                                // The new cut height must be set before scrolling. rankCompleted
                                // and isTv make the next checkEnd play the end animation and pick
                                // a TV script. addCloud then removes this cloud, and adds a new
                                // one if challengeScores[10][2] is still not positive.
                                setScrollCutY();
                                backToCurrentPosition(points.get(Global.myRank).getY() - (maph - map.getHeight()));
                                rankCompleted = true;
                                isTv = true;
                                state = MapState.checkEnd;

                                addCloud();
                            }
                        });
                    }
                    return true;
                }
            };
            this.addAction(Actions.sequence(change3, Actions.delay(0.5f), change2, Actions.delay(0.5f), change1));
        }


    }
}
