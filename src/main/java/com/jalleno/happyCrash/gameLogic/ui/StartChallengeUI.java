/*
 * Runs the panel shown before a challenge level starts. A 60% black full-screen shape dims the
 * screen, and a panel group slides in showing the level's task icon and title, its first score
 * target, item slots and close and begin buttons. show() reuses one static instance, stores
 * restart and calls showStartUI, which loads the rank's data and rebuilds the per-level parts.
 * Every exit goes through hide(), which disables touch, slides the group down, runs a callback and
 * then detaches the whole UI. restart decides where each callback leads.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.jalleno.happyCrash.core.exSprite.GNumSprite;
import com.jalleno.happyCrash.core.transitions.GTransition;
import com.jalleno.happyCrash.core.transitions.GTransitionFade;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GRes;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.GameMap;
import com.jalleno.happyCrash.gameLogic.GameRank;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.RankChoose;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.Data;
import com.jalleno.happyCrash.gameLogic.base.ScaleButton;
import com.jalleno.happyCrash.gameLogic.base.ShapeActor;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.base.TextureButton;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;

public class StartChallengeUI extends Group {


    /**
     * Six task icons indexed by StartUI.getTaskIcon(data.taskType); slot order here is the index
     * order, not the order of the atlas names.
     */
    TextureRegion[] taskRegion = new TextureRegion[6];
    private Group group = new Group();
    private ShapeActor shape;
    private TextureActor taskBgActor;
    private TextureActor taskIcon;
    private TextureActor taskTitle;
    private GNumSprite scoreNum;
    private Group taskIconGroup;
    private ScaleButton beginButton;
    TextureRegion bg = GAssetsManager.getTextureRegion("xinxiban.png");
    TextureRegion buttonBg = GAssetsManager.getAtlasRegion("ui.pack", "03");
    TextureRegion itemBg = GAssetsManager.getAtlasRegion("ui.pack", "landi1");
    // 字符
    TextureRegion charRegion = GAssetsManager.getTextureRegion("anniuzi1.png");
    /**
     * The begin label is the 238x80 strip at y 320 of the button-text texture.
     */
    TextureRegion beginRegion = GRes.createRegionFromTextureRegion(charRegion, 0, 320, 238, 80);
    TextureRegion region = GAssetsManager.getTextureRegion("51.png");
    /**
     * The title sheet is cut into 50-pixel rows; row 0 serves only until showStartUI picks the
     * level's row.
     */
    TextureRegion taskCharRegion = GRes.createRegionFromTextureRegion(region, 0, 0, 304, 50);
    private Actor closeActor;
    TextureRegion close = GAssetsManager.getAtlasRegion("ui.pack", "29");
    TextureRegion lockRegion = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm012");
    TextureRegion keyRegion = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm018");
    TextureRegion mubiaoRegion = GAssetsManager.getAtlasRegion("ui.pack", "mubiao");
    /**
     * Set by showStartUI and read by the begin button to build the new GameRank.
     */
    private int rank;
    TextureRegion defenNum = GAssetsManager.getAtlasRegion("ui.pack", "shuzi12");
    TextureRegion defenBg = GAssetsManager.getAtlasRegion("ui.pack", "11");
    private Data.RankData data;
    /**
     * Written by show() before showStartUI and read only inside hide callbacks, so it reflects the
     * latest show.
     */
    private boolean restart;

    public StartChallengeUI() {
        taskRegion[0] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm007");
        taskRegion[1] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm010");
        taskRegion[2] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm008");
        taskRegion[3] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm009");
        taskRegion[4] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm006");
        taskRegion[5] = GAssetsManager.getAtlasRegion("ui.pack", "gamestarttbgm011");
        init();
    }

    public void init() {
        // Same size as the shape so the dim layer covers the full 640x1136 screen.
        setSize(640, 1136);

        shape = new ShapeActor();
        shape.setSize(640, 1136);
        shape.setColor(0, 0, 0, 0.6f);
        addActor(shape);

        addActor(group);

        Actor bgActor = new TextureActor(bg);
        group.addActor(bgActor);

        TextureActor lock = new TextureActor(lockRegion);
        // Centres the lock on 640 and shifts it 28 left, using integer division: a 201-wide region
        // gives 439/2 = 219, minus 28 = 191.
        lock.setPosition((640 - lockRegion.getRegionWidth()) / 2 - 28, 90);
        group.addActor(lock);

        closeActor = new TextureButton(close);
        closeActor.setPosition(520, 22);
        group.addActor(closeActor);
        closeActor.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                GSound.playSound("button.mp3");
                Util.getExit();

                // After the slide-out, restart goes back to level choice through a 1 s fade,
                // otherwise to the main UI's show action.
                hide(new Runnable() {

                    @Override
                    public void run() {
                        if (restart) {


                            GameRank.me.loadScreen(RankChoose.getInstance(), GTransitionFade.init(1.0f), Util.loadingActor);

                        } else {
                            MainUI.showAction();
                        }
                    }
                });
                // Runs at once, not after the slide-out.
                StartUI.cancelSelect();
                return true;
            }
        });

        taskIconGroup = new Group();
        // Only y 200 lasts; showStartUI overwrites x for each level.
        taskIconGroup.setPosition(60, 200);
        taskIcon = new TextureActor(taskRegion[0]);

        taskTitle = new TextureActor(taskCharRegion);
        taskTitle.setPosition(15, 10);

        taskIconGroup.addActor(taskIcon);
        taskIconGroup.addActor(taskTitle);
        group.addActor(taskIconGroup);
        // 积分
        Group taskGroup = new Group();
        taskGroup.setPosition(80, 280);
        group.addActor(taskGroup);
        TextureActor taskBG = new TextureActor(defenBg);
        taskGroup.addActor(taskBG);
        TextureActor mubiao = new TextureActor(mubiaoRegion);
        TextureActor key = new TextureActor(keyRegion);
        key.setPosition(8, 9);
        taskGroup.addActor(key);
        mubiao.setPosition(60, 14);
        taskGroup.addActor(mubiao);
        // Digit sprite built with 0; showStartUI sets the level's target.
        scoreNum = new GNumSprite(defenNum, 0, 0, (byte) 1);
        scoreNum.setPosition(185, 38);
        taskGroup.addActor(scoreNum);

        beginButton = new ScaleButton();
        beginButton.setBounds(172, 640, 171, 68);
        beginButton.addActor(new TextureActor(buttonBg));
        beginButton.addActor(new TextureActor(beginRegion), 0, 3);
        group.addActor(beginButton);
        beginButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                // Items are read from the level data before the life check, so a rejected tap
                // still updates GameMap.item.
                GameMap.item = StartUI.getItems(data);
                GSound.playSound("buttonstart.ogg");
                // At least 5 life is needed: life 4 gives -1 and opens the buy-life dialog, life 5
                // gives 0 and proceeds. Returning false leaves the touch unhandled.
                if (Global.life - 5 < 0) {
                    // 体力不足
                    isBuyLife();
                    return false;
                }
                Util.getExit();

                // With restart the running GameRank is reset in place; otherwise a new GameRank
                // for rank loads from RankChoose.me behind a 1 s fade.
                hide(new Runnable() {

                    @Override
                    public void run() {
                        if (restart) {
                            GameRank.me.reset();
                        } else {

                            GTransition transition = GTransitionFade.init(1.0f);
                            RankChoose.me.loadScreen(new GameRank(rank, true), transition, Util.loadingActor);
                        }
                    }
                });

                return true;
            }
        });
    }


    /**
     * Registers the mask callbacks first, then shows the shared LessLife panel on the top layer.
     */
    public void isBuyLife() {

        addRunnable();

        LessLife lessLife = LessLife.getInstance();

        lessLife.show(true);

        GStage.addToLayer(GLayer.top, lessLife);
    }

    /**
     * Hands Util two callbacks: the first shows the dim shape, the second hides it. Item slots
     * register the same pair.
     */
    public void addRunnable() {
        Util.addShowAndHide(new Runnable() {
            @Override
            public void run() {
                showMask(true);
            }
        }, new Runnable() {
            @Override
            public void run() {

                showMask(false);
            }
        });
    }

    public void showMask(boolean isShow) {
        // No-op when the shape already has the requested visibility.
        if (shape.isVisible() == isShow)
            return;
        shape.setVisible(isShow);
    }

    /**
     * Called on every show, so each step below resets state left by the previous level.
     */
    public void showStartUI(final int rank) {
        this.rank = rank;
        data = Data.getRankData(rank);
        // Back-key handler: after the hide, the same as the close button.
        Util.addExit(new Runnable() {

            @Override
            public void run() {

                hide(new Runnable() {

                    @Override
                    public void run() {
                        if (restart) {
                            GameRank.me.loadScreen(RankChoose.getInstance(), GTransitionFade.init(1.0f), Util.loadingActor);
                        } else {
                            MainUI.showAction();
                        }
                    }
                });
                StartUI.cancelSelect();
            }
        });
        // tk picks the title row and the layout. tk 2 gives left 60, iconX (346+60)/2 = 203, group
        // x 147 and title x 30. tk 5 gives left 10, iconX 178, group x 122 and title x 55.
        int tk = StartUI.getTask(data.taskType);
        float left = 10;
        if (tk < 4) {
            left = 60;
        }
        float iconX = (346 + left) / 2f;
        taskIconGroup.setX(iconX - 56);
        taskIcon.setRegion(
                taskRegion[StartUI.getTaskIcon(data.taskType)], 0, 0);
        // Row tk starts at y tk*50, so tk 3 reads the strip at y 150.
        taskCharRegion = GRes.createRegionFromTextureRegion(region, 0, tk * 50, 304, 50);
        taskTitle.setRegion(taskCharRegion, 0, 0);

        taskTitle.setX(60 - left / 2);

        // Only the first entry of scores is shown.
        scoreNum.setNum(data.scores[0]);

        // 按钮效果
        closeActor.clearActions();
        // Starts from scale 0 after the old actions are cleared. After 0.1 s it grows to full size
        // in 0.4 s alongside a damped 30-degree rotation, then hands over to Util.autoScaleAction.
        closeActor.setScale(0);
        Action action = Actions.parallel(
                Actions.scaleTo(1, 1, 0.4f, Interpolation.linear),
                Actions.repeat(1, CustomActions.rotateTo(30, 0.8f, CustomActions.damp4))
        );
        closeActor.addAction(Actions.sequence(
                Actions.delay(0.1f),
                action,
                Util.autoScaleAction(-1, 1.03f, 0.97f, 1f, CustomActions.linear)
        ));

        // 按钮
        beginButton.clearActions();
        // Bounces to full size in 0.8 s while a damped 5-degree rotation runs, then Util.autoScale
        // takes over.
        beginButton.setScale(0);
        Action scaleTo = Actions.scaleTo(1, 1, 0.8f, Interpolation.bounce);
        Action rotateTo = Actions.repeat(1, CustomActions.rotateTo(5, 0.8f, CustomActions.damp4));
        beginButton.addAction(Actions.sequence(
                Actions.parallel(scaleTo, rotateTo),
                Util.autoScale()
        ));

        // item 框
        if (taskBgActor != null) {
            // Drops the previous show's backing so repeated shows do not stack it.
            taskBgActor.remove();
        }
        taskBgActor = new TextureActor(itemBg);
        taskBgActor.setPosition(52, 395);
        group.addActor(taskBgActor);

        // StartUI.items is a shared static list; old slots are detached and the list emptied
        // before the rebuild.
        for (Group startItem : StartUI.items) {
            startItem.remove();
        }
        StartUI.items.clear();
        for (int i = 0; i < data.tools.length; i++) {
            int index = data.tools[i];
            // A 0 tool ends the list: tools {3,5,0,2} give two slots at x 65 and 220, and the 2 is
            // ignored.
            if (index == 0) {
                break;
            }
            StartUI.StartItem item = new StartUI.StartItem(i, index);
            item.setPosition(i * 155 + 65, 375);
            // Each slot's runnable registers the mask show and hide pair.
            item.setRunnable(new Runnable() {
                @Override
                public void run() {
                    addRunnable();
                }
            });
            group.addActor(item);
            StartUI.items.add(item);
        }

        // 进入动画
        group.setPosition(28, -900);
        group.setTouchable(Touchable.enabled);

        Action move = CustomActions.goTo(28, 130, 0.2f);
        Action damp = CustomActions.goTo(28, 150, 0.4f, CustomActions.damp2);
        group.addAction(Actions.sequence(move, damp));
    }

    /**
     * Drops the group to y -950 over 0.3 s with pow2In, then runs runnable, which may be null, and
     * detaches this UI.
     */
    public void hide(final Runnable runnable) {

        // No touch reaches the panel while it slides out, so a second one starts no second hide.
        group.setTouchable(Touchable.disabled);
        Action move = Actions.moveTo(group.getX(), -950, 0.3f, Interpolation.pow2In);
        Action end = Actions.run(new Runnable() {

            @Override
            public void run() {
                if (runnable != null) {
                    runnable.run();
                }
                // Runs after the callback, so the callback still sees the UI attached.
                remove();
            }
        });
        group.addAction(Actions.sequence(move, end));
    }

    /**
     * Does not add the UI to the stage; the caller does that. restart is read later, when a hide
     * finishes.
     */
    public static StartChallengeUI show(int rankIndex, boolean restart) {
        if (ui == null) {
            ui = new StartChallengeUI();
        }
        ui.restart = restart;
        ui.showStartUI(rankIndex);
        return ui;
    }

    public static boolean isShow() {
        // Counts as shown only while the shared instance exists and has a parent, which hide
        // clears.
        return ui != null && ui.getParent() != null;
    }

    /**
     * The one shared instance, created on the first show().
     */
    public static StartChallengeUI ui;
}
