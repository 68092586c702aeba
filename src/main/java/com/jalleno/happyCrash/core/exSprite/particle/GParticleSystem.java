package com.jalleno.happyCrash.core.exSprite.particle;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalleno.happyCrash.core.util.GAssetsManager;

/**
 * A pool of copies of one particle effect file under "particle/" (its images beside it), loaded
 * now through {@link GAssetsManager} if it is not loaded yet.
 */
public class GParticleSystem {
    private final ParticleEffectPool pool;

    public GParticleSystem(String path, int initialCapacity, int max) {
        pool = new ParticleEffectPool(GAssetsManager.getParticleEffect(path), initialCapacity, max);
    }

    /** Starts a copy of the effect centred on (x, y) in the group; it frees itself when it completes. */
    public GParticleSprite create(Group parent, float x, float y) {
        GParticleSprite sprite = new GParticleSprite(pool.obtain());
        sprite.setPosition(x, y);
        parent.addActor(sprite);
        return sprite;
    }
}
