package com.jalleno.happyCrash.core.transitions;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * How one screen gives way to the next: drawn each frame over the new screen, with the old
 * screen's last frame, for {@link #getDuration()} seconds.
 */
public abstract class GTransition {
    protected float duration;

    public float getDuration() {
        return duration;
    }

    /**
     * Draws over the new screen, which is already drawn; the batch draws in stage coordinates.
     *
     * @param from     the old screen's last frame, the size of the stage
     * @param progress from 0 at the start to 1 at the end
     */
    public abstract void render(Batch batch, TextureRegion from, float progress);
}
