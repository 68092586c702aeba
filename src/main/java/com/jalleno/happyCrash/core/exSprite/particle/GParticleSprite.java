package com.jalleno.happyCrash.core.exSprite.particle;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * An actor playing one pooled particle effect centred on its position and scaled with it. When the
 * effect completes the actor frees itself; a continuous effect plays until it is freed or its
 * parent goes.
 */
public class GParticleSprite extends Actor {
    /** The effect, or null once freed. */
    protected PooledEffect effect;
    private float scale = 1;

    protected GParticleSprite(PooledEffect effect) {
        this.effect = effect;
        effect.start();
    }

    @Override
    protected void positionChanged() {
        if (effect != null) {
            effect.setPosition(getX(), getY());
        }
    }

    @Override
    protected void scaleChanged() {
        if (effect != null) {
            effect.scaleEffect(getScaleX() / scale);
            scale = getScaleX();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (effect != null) {
            effect.update(delta);
            if (effect.isComplete()) {
                free();
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (effect != null) {
            effect.draw(batch);
        }
    }

    /** Detaches the actor and gives its effect back to the pool; a second call does nothing more. */
    public void free() {
        remove();
        if (effect != null) {
            effect.free();
            effect = null;
        }
    }
}
