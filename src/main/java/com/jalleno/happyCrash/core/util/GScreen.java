package com.jalleno.happyCrash.core.util;

import com.badlogic.gdx.Gdx;
import com.jalleno.happyCrash.core.transitions.GTransition;

/**
 * A screen of the game. The game calls, in this order: {@link #loadAssets()}, then (once every
 * queued asset is loaded) {@link #init()}, then {@link #render(float)} each frame, and at the
 * switch to the next screen {@link #dispose()}. A screen may be entered again after dispose.
 * Screens only add actors to the stage's layers; the game acts and draws the stage.
 */
public abstract class GScreen {

    /** Queues the assets the screen needs; they are all loaded before {@link #init()}. */
    public void loadAssets() {
    }

    public void init() {
    }

    public void dispose() {
    }

    /** Called once per frame after the stage is drawn; runs {@link #run(float)}. */
    public void render(float delta) {
        run(delta);
    }

    public void run(float delta) {
    }

    /** Gets the touches no actor of the stage handled. */
    public boolean gTouchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    /** Switches to the next screen at the start of the next frame. */
    public void setScreen(GScreen next) {
        GDirectedGame.me.setScreen(next);
    }

    public void setScreen(GScreen next, GTransition transition) {
        GDirectedGame.me.setScreen(next, transition);
    }

    /** Switches to the next screen through a loading screen that shows the actor. */
    public void loadScreen(GScreen next, GTransition transition, LoadScreen.LoadingActor actor) {
        GDirectedGame.me.loadScreen(next, transition, actor);
    }

    public static boolean isKeyPressed(int keycode) {
        return Gdx.input.isKeyPressed(keycode);
    }
}
