package com.jalleno.happyCrash.core.util;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalleno.happyCrash.core.transitions.GTransition;

/**
 * The screen shown while the next screen's assets load: it shows the loading actor, queues the
 * next screen's assets, feeds the actor the progress each frame, and when all is loaded hands over
 * to the next screen, which then only runs {@link GScreen#init()}.
 */
public class LoadScreen extends GScreen {

    /** What a loading screen shows; {@link #progress} goes from 0 to 1 as the assets load. */
    public static abstract class LoadingActor extends Group {
        protected float progress;

        /** Called each time a load starts. */
        public void init() {
        }
    }

    private final GScreen next;
    private final GTransition transition;
    private final LoadingActor actor;
    private boolean finished;

    LoadScreen(GScreen next, GTransition transition, LoadingActor actor) {
        this.next = next;
        this.transition = transition;
        this.actor = actor;
    }

    @Override
    public void init() {
        if (actor != null) {
            actor.progress = 0;
            GStage.addToLayer(GLayer.top, actor);
            actor.init();
        }
        next.loadAssets();
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        if (GAssetsManager.update()) {
            // The actor gets one frame at full progress before the next screen takes over.
            if (finished) {
                GDirectedGame.me.showLoaded(next, transition);
            }
            finished = true;
        }
        if (actor != null) {
            actor.progress = finished ? 1 : GAssetsManager.getProgress();
        }
    }
}
