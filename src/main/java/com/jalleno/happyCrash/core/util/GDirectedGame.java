package com.jalleno.happyCrash.core.util;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.jalleno.happyCrash.core.transitions.GTransition;

/**
 * The game: owns the current screen and runs each frame (update services, stage, screen).
 * A screen switch asked for during a frame happens at the start of the next one: the old screen is
 * disposed, the stage cleared, the new screen's assets loaded and then its init run. With a
 * transition, the last frame of the old screen is drawn over the new one as the transition says,
 * and touches wait until it ends.
 */
public abstract class GDirectedGame implements ApplicationListener {

    static GDirectedGame me;

    private GScreen screen;
    private GScreen next;
    private GTransition nextTransition;
    private boolean nextLoaded;

    private GTransition transition;
    private FrameBuffer from;
    private float transitionTime;

    public GDirectedGame() {
        me = this;
    }

    public GScreen getScreen() {
        return screen;
    }

    public void setScreen(GScreen next) {
        setScreen(next, null);
    }

    public void setScreen(GScreen next, GTransition transition) {
        switchTo(next, transition, false);
    }

    public void loadScreen(GScreen next, GTransition transition, LoadScreen.LoadingActor actor) {
        setScreen(new LoadScreen(next, transition, actor), transition);
    }

    /** Called by a LoadScreen once the next screen's assets are loaded. */
    void showLoaded(GScreen next, GTransition transition) {
        switchTo(next, transition, true);
    }

    private void switchTo(GScreen next, GTransition transition, boolean loaded) {
        this.next = next;
        this.nextTransition = transition;
        this.nextLoaded = loaded;
    }

    private void doSwitch() {
        GScreen old = screen;
        GScreen target = next;
        boolean loaded = nextLoaded;
        transition = nextTransition;
        next = null;
        nextTransition = null;
        if (transition != null) {
            captureFrame();
        }
        if (old != null) {
            old.dispose();
        }
        GStage.clearStage();
        screen = target;
        if (!loaded) {
            target.loadAssets();
            GAssetsManager.finishLoading();
        }
        target.init();
    }

    private void captureFrame() {
        if (from == null) {
            from = new FrameBuffer(Pixmap.Format.RGBA8888, (int) GStage.getStage().getWidth(),
                    (int) GStage.getStage().getHeight(), false);
        }
        from.begin();
        GStage.draw();
        from.end();
        transitionTime = 0;
        GStage.getStage().getRoot().setTouchable(Touchable.disabled);
    }

    @Override
    public void create() {
    }

    @Override
    public void render() {
        render(Gdx.graphics.getDeltaTime());
    }

    /** One frame of the given length. */
    public void render(float delta) {
        if (next != null) {
            doSwitch();
        }
        GStage.render(delta);
        if (screen != null) {
            screen.render(delta);
        }
        if (transition != null) {
            transitionTime += delta;
            float progress = Math.min(1, transitionTime / transition.getDuration());
            Batch batch = GStage.getStage().getBatch();
            batch.setProjectionMatrix(GStage.getStage().getCamera().combined);
            batch.begin();
            transition.render(batch, new TextureRegion(from.getColorBufferTexture()), progress);
            batch.end();
            if (progress >= 1) {
                transition = null;
                GStage.getStage().getRoot().setTouchable(Touchable.enabled);
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        GStage.resize(width, height);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        if (screen != null) {
            screen.dispose();
        }
        GAssetsManager.dispose();
    }
}
