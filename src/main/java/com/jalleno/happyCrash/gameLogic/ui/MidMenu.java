/*
 * A pause button opens a fan-shaped menu: an arc background grows in, then the sound, music, help
 * and quit buttons pop up one after another and keep pulsing. showButtonListener sits on both the
 * pause button and a full-area overlay, and calls showSetupUI, which switches between opening
 * (showIcon) and closing (recover) based on isOpen. The isMoveTo flag blocks another toggle until
 * the final step of the current open or close animation has run. One shared instance is made by
 * show(), which runs init on every call.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.jalleno.happyCrash.GMain;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.GameMap;
import com.jalleno.happyCrash.gameLogic.GameRank;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.Util;
import com.jalleno.happyCrash.gameLogic.base.ScaleButton;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.base.TextureButton;
import com.jalleno.happyCrash.gameLogic.define.CustomActions;

/**
 * 设置、帮助、音效、音乐小UI
 */

public class MidMenu {


    /**
     * Created lazily by show() and read directly by remove(), so remove() needs show() to have run
     * first.
     */
    private static MidMenu menu;
    /**
     * True while the menu is expanded; showSetupUI reads it to choose between closing and opening.
     */
    private TextureButton quit, help, sound, music;
    private boolean isOpen;
    private TextureActor arcBg;
    /**
     * Holds the arc, overlay, four buttons and pause button; it is moved to the sprite layer while
     * open and back into uiGroup when closed.
     */
    private Group group = new Group();
    /**
     * Size 0 while closed, so the group itself takes no touches; it is set to 640 by 1136 while
     * open, so a tap anywhere outside the buttons reaches showButtonListener and closes the menu.
     */
    private Group tipGroup = new Group();
    private ScaleButton pauseButton;
    private Group uiGroup;

    /**
     * uiGroup must be set before init(), because init() adds group to it.
     */
    public MidMenu(Group uiGroup) {
        this();
        this.uiGroup = uiGroup;
        init();
    }

    /**
     * Leaves uiGroup null; show() assigns it before calling init().
     */
    public MidMenu() {

    }


    /**
     * (tx, ty) is the point the buttons slide to when closing, next to the pause button at (550,
     * 5); tx1..tx4 and ty1..ty4 are the home spots of sound, music, help and quit.
     */
    int tx = 560, ty = 5, tx1 = 380, tx2 = 402, tx3 = 467, tx4 = 555,
            ty1 = 8, ty2 = 90, ty3 = 150, ty4 = 180;

    public void init() {

        group.setSize(0, 0);
        group.setPosition(0, 0);

        tipGroup.setSize(0, 0);
        tipGroup.setPosition(0, 0);

        // Buttons start hidden; showIcon makes them visible through its animations.
        quit = new TextureButton(quitRegion);
        help = new TextureButton(helpRegion);
        sound = new TextureButton(soundRegion);
        music = new TextureButton(musicRegion);
        sound.setPosition(tx1, ty1);
        music.setPosition(tx2, ty2);
        help.setPosition(tx3, ty3);
        quit.setPosition(tx4, ty4);
        quit.setVisible(false);
        help.setVisible(false);
        sound.setVisible(false);
        music.setVisible(false);

        // The pivot (209, 0) with position 354 puts the scale centre at x 563 in group space,
        // beside the pause button, so the arc grows out from there starting at 0.1.
        arcBg = new TextureActor(arcRegion);
        arcBg.setOrigin(209, 0);
        arcBg.setPosition(354, 0);
        arcBg.setScale(0.1f);
        arcBg.setVisible(false);

        // Stops the touch from bubbling up to group and its parents, so a press on a button is
        // handled only by the button itself.
        InputListener listener = new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                event.setBubbles(false);
                return true;
            }
        };
        help.addListener(listener);
        sound.addListener(listener);
        music.addListener(listener);
        sound.addListener(listener);


        tipGroup.addListener(showButtonListener);// 只需要设置一个按钮，其他皆走这个消息

        // Add order is draw and hit order: the arc at the bottom, the overlay above it, and the
        // buttons above the overlay so they get touches first; the pause button, added last, is on
        // top.
        group.addActor(arcBg);
        group.addActor(tipGroup);
        group.addActor(sound);
        group.addActor(music);
        group.addActor(help);
        group.addActor(quit);

        // Adding group to a new parent takes it out of its old one, which is how showIcon and
        // recover move it between layers.
        uiGroup.addActor(group);

        System.out.println("MidMenu.init()");

        sound.addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                GSound.playSound("button.mp3");
                MainUI.downActions(sound);
                return true;
            }


            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer,
                                int button) {
                // The flag is toggled first, so resetIcon reads the new state when it picks the
                // icon.
                Global.changeSound();
                resetIcon();
                MainUI.upActions(sound);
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
            public void touchUp(InputEvent event, float x, float y, int pointer,
                                int button) {
                Global.changeMusic();
                resetIcon();
                MainUI.upActions(music);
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
            public void touchUp(InputEvent event, float x, float y, int pointer,
                                int button) {
                // A new HelpGroup is built and placed on the ui layer each time help is released.
                HelpGroup helpGroup = new HelpGroup();
                helpGroup.show();
                GStage.addToLayer(GLayer.ui, helpGroup);
                MainUI.upActions(help);
            }
        });

        quit.addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
                GSound.playSound("button.mp3");
                MainUI.downActions(quit);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer,
                                int button) {
                // Forcing isOpen to true sends showSetupUI down its closing branch before the game
                // exits.
                isOpen = true;
                showSetupUI();
                GMain.gameExit();
            }
        });

        // Uses the same listener as the overlay, so the pause button both opens and closes the
        // menu.
        pauseButton = new ScaleButton();
        pauseButton.addActor(new TextureActor(pauseRegion), 0, 0);
        pauseButton.setSize(70, 70);
        pauseButton.addListener(showButtonListener);
        pauseButton.setPosition(550, 5);
        group.addActor(pauseButton);
    }


    /**
     * Picks the open or closed icon from the Global flags; it runs on every open and after each
     * toggle.
     */
    private void resetIcon() {
        sound.setRegion(Global.isSoundOpen ? soundRegion : soundRegion_close);
        music.setRegion(Global.isMusicOpen ? musicRegion : musicRegion_close);
    }

    private void showIcon() {

        // While open, group sits on the sprite layer; recover moves it back.
        GStage.addToLayer(GLayer.sprite, group);
        resetIcon();

        // Set before the animations start, so a tap during opening takes the closing branch.
        isOpen = true;
        // 背景
        arcBg.addAction(Actions.sequence(Actions.visible(true),
                Actions.scaleTo(1, 1, 0.1f)));

        // 4个按钮

        sound.clearActions();
        // Clearing leftover actions from an earlier open or close keeps two sequences from running
        // on one button.
        music.clearActions();
        help.clearActions();
        quit.clearActions();
        // Each button snaps to 0.1 scale, waits (0.1, 0.2, 0.3 or 0.4 s), appears, grows to full
        // size in 0.1 s, and then runs Util.autoScaleAction.
        sound.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.01f),
                Actions.delay(0.1f), Actions.visible(true),
                Actions.scaleTo(1, 1, 0.1f),
                Util.autoScaleAction(-1, 1.03f, 0.97f, 1, CustomActions.linear)));

        music.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.01f),
                Actions.delay(0.2f), Actions.visible(true),
                Actions.scaleTo(1, 1, 0.1f),
                Util.autoScaleAction(-1, 1.03f, 0.97f, 1, CustomActions.linear)));

        help.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.01f),
                Actions.delay(0.3f), Actions.visible(true),
                Actions.scaleTo(1, 1, 0.1f),
                Util.autoScaleAction(-1, 1.03f, 0.97f, 1, CustomActions.linear)));

        // Quit appears last, about 0.51 s in; its inline action returns true, so it ends in one
        // frame after setting isMoveTo, which allows the next toggle.
        quit.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f, 0.01f),
                Actions.delay(0.4f), Actions.visible(true),
                Actions.scaleTo(1, 1, 0.1f), new Action() {

                    @Override
                    public boolean act(float delta) {
                        isMoveTo = true;
                        return true;
                    }
                },

                Util.autoScaleAction(-1, 1.03f, 0.97f, 1, CustomActions.linear)));
    }

    /**
     * Closing: each button slides to (tx, ty) in 0.1 s, hides, then slides back home while
     * invisible, so the next opening starts from the right spot.
     */
    private void recover() {

        uiGroup.addActor(group);
        isOpen = false;
        // scaleTo with no duration applies at once, so the arc shrinks and hides in the same
        // frame.
        arcBg.addAction(Actions.sequence(Actions.scaleTo(0.1f, 0.1f),
                Actions.visible(false)
        ));

        quit.addAction(Actions.sequence(Actions.moveTo(tx, ty, 0.1f),
                Actions.visible(false),
                Actions.moveTo(tx4, ty4, 0.1f)
        ));

        help.addAction(Actions.sequence(Actions.moveTo(tx, ty, 0.1f),
                Actions.visible(false),
                Actions.moveTo(tx3, ty3, 0.1f)
        ));

        music.addAction(Actions.sequence(Actions.moveTo(tx, ty, 0.1f),
                Actions.visible(false),
                Actions.moveTo(tx2, ty2, 0.1f)
        ));

        // Sound's sequence is the one that ends the close by setting isMoveTo, about 0.2 s after
        // recover starts.
        sound.addAction(Actions.sequence(Actions.moveTo(tx, ty, 0.1f),
                Actions.visible(false),
                Actions.moveTo(tx1, ty1, 0.1f), new Action() {

                    @Override
                    public boolean act(float delta) {
                        isMoveTo = true;
                        return true;
                    }
                }

        ));
    }

    /**
     * Shared by the pause button and the overlay; a toggle happens only when GameMap.isCtrl() is
     * true, the rank is not paused and no animation is in progress, and otherwise false is
     * returned, so this listener gets no touchUp.
     */
    private InputListener showButtonListener = new InputListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            boolean ret = false;
            GSound.playSound("button.mp3");

            if (GameMap.isCtrl() && !GameRank.isPaused && isMoveTo) {
                // Stays false until the last animation step of the open or close sets it back.
                isMoveTo = false;
                // Resets the scale so the press animation always starts from 1.
                pauseButton.clearActions();
                pauseButton.setScale(1.0f);
                MainUI.downActions(pauseButton);
                showSetupUI();
                ret = true;
            }

            return ret;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            // Runs only after touchDown returned true, and restores the pause button from its
            // pressed look.
            pauseButton.clearActions();
            pauseButton.setScale(1.0f);
            MainUI.upActions(pauseButton);
        }
    };


    /**
     * Field initializers run before the constructor body, so these regions are loaded by the time
     * init() uses them.
     */
    private TextureRegion pauseRegion = GAssetsManager.getAtlasRegion("ui.pack", "22");
    private TextureRegion quitRegion = GAssetsManager.getAtlasRegion("ui.pack", "61");
    private TextureRegion helpRegion = GAssetsManager.getAtlasRegion("ui.pack", "60");
    private TextureRegion soundRegion = GAssetsManager.getAtlasRegion("ui.pack", "58");
    private TextureRegion musicRegion = GAssetsManager.getAtlasRegion("ui.pack", "59");

    private TextureRegion soundRegion_close = GAssetsManager.getAtlasRegion("ui.pack", "63");
    private TextureRegion musicRegion_close = GAssetsManager.getAtlasRegion("ui.pack", "62");

    private TextureRegion arcRegion = GAssetsManager.getAtlasRegion("ui.pack", "menu1");

    /**
     * Starts true so the very first tap can open the menu.
     */
    private boolean isMoveTo = true;
    float time = 0;

    /**
     * Opening registers a Runnable with Util.addExit that shrinks the overlay and runs recover;
     * closing directly calls Util.getExit, shrinks the overlay and runs recover.
     */
    private void showSetupUI() {// 设置界面里的退出、帮助。。。

        if (isOpen) {// 点击关闭时，立即退出点击
            tipGroup.setSize(0, 0);
            Util.getExit();
            recover();

        } else {// 已经关闭了，然后点击快速弹出
            Util.addExit(new Runnable() {

                @Override
                public void run() {
                    tipGroup.setSize(0, 0);
                    recover();
                }
            });
            // Enlarging the overlay now gives the next tap outside the buttons a target that
            // closes the menu.
            tipGroup.setSize(640, 1136);
            showIcon();

        }
    }

    /**
     * The instance is made once, but init() runs on every call, not only when it is created.
     */
    public static MidMenu show() {
        if (menu == null) {
            menu = new MidMenu();
            // The layer GameRank puts gameUI on, the home of the menu that GameUI makes.
            menu.uiGroup = GStage.getLayer(GLayer.map);
        }

        menu.init();
        return menu;
    }

    /**
     * Takes group and tipGroup off their parents; it reads menu without a null check.
     */
    public static void remove() {
        if (menu.group != null && menu.tipGroup != null) {
            menu.group.remove();
            menu.tipGroup.remove();
        }
    }
}
