package com.jalleno.happyCrash.core.particle;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.jalleno.happyCrash.core.exSprite.particle.GParticleSprite;

/**
 * An actor playing a copy of a named effect ({@link XParticle}) centred on its position; act
 * advances the effect and draw only draws it. A one-shot effect frees the actor when it completes,
 * and {@link #free()} may be called again after that.
 */
public class XparticleActor extends GParticleSprite {

    private XparticleActor(PooledEffect effect) {
        super(effect);
    }

    public static XparticleActor getInstance(String name, TextureAtlas atlas) {
        return new XparticleActor(XParticle.getInstance(name, atlas).getEffect());
    }

    /** The effect, or null once the actor is freed. */
    public PooledEffect getEffect() {
        return effect;
    }
}
