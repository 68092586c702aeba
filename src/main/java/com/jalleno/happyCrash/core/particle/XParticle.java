package com.jalleno.happyCrash.core.particle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.ObjectMap;
import com.jalleno.happyCrash.core.util.GAssetsManager;

/**
 * A named particle effect: the file particle/&lt;name&gt;.p, its images taken from an atlas, and a
 * pool of its copies. Entries are kept by name until {@link #removeXParticle} drops one; asking
 * for a name with another atlas builds the entry anew.
 */
public class XParticle {
    private static final ObjectMap<String, XParticle> particles = new ObjectMap<String, XParticle>();

    private final TextureAtlas atlas;
    private final ParticleEffectPool pool;

    /** Takes the effect that GAssetsManager holds under this name, else loads it now from the atlas. */
    private XParticle(String name, TextureAtlas atlas) {
        this.atlas = atlas;
        ParticleEffect effect;
        if (GAssetsManager.isLoaded("particle/" + name + ".p")) {
            effect = GAssetsManager.getParticleEffect(name + ".p");
        } else {
            effect = new ParticleEffect();
            effect.load(Gdx.files.internal("particle/" + name + ".p"), atlas);
            effect.flipY();
        }
        pool = new ParticleEffectPool(effect, 4, 64);
    }

    public static XParticle getInstance(String name, TextureAtlas atlas) {
        XParticle particle = particles.get(name);
        if (particle == null || particle.atlas != atlas) {
            particle = new XParticle(name, atlas);
            particles.put(name, particle);
        }
        return particle;
    }

    /** A started copy of the effect, to be given back with its free(). */
    public PooledEffect getEffect() {
        return pool.obtain();
    }

    public static void removeXParticle(String name) {
        particles.remove(name);
    }
}
