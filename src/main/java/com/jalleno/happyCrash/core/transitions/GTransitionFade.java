package com.jalleno.happyCrash.core.transitions;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * A cross-fade: the old screen fades out over the new one.
 */
public class GTransitionFade extends GTransition {
    private static final GTransitionFade instance = new GTransitionFade();

    /** The shared fade, set to the given length in seconds. */
    public static GTransitionFade init(float duration) {
        instance.duration = duration;
        return instance;
    }

    @Override
    public void render(Batch batch, TextureRegion from, float progress) {
        batch.setColor(1, 1, 1, 1 - progress);
        batch.draw(from, 0, 0, from.getRegionWidth(), from.getRegionHeight());
        batch.setColor(1, 1, 1, 1);
    }
}
