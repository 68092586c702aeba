/*
 * Writes a small one-shot particle effect file with its image and checks that GParticleSystem
 * hands out sprites whose effect, once complete, detaches the sprite and returns to the system's
 * pool for reuse. writeEffect is public because XparticleActorTest writes its effect the same way.
 */
package com.jalleno.happyCrash.core.exSprite.particle;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.jalleno.happyCrash.GdxTestHost;

import java.io.Writer;

import org.junit.Test;

/** File-based effects: a one-shot effect frees itself back to its system's pool. */
public class GParticleSystemTest {

    /** Writes a one-shot effect (0.1 s of emission, particles living 0.1 s) drawing the image. */
    public static void writeEffect(String path, String image) throws Exception {
        ParticleEmitter emitter = new ParticleEmitter();
        emitter.setName("test");
        // Emission lasts 100 ms at up to 50 particles per second, each living up to 100 ms, so the
        // effect ends within about 0.2 s; at most 10 particles exist.
        emitter.getDuration().setLow(100);
        emitter.getEmission().setHigh(50);
        emitter.getLife().setHigh(100);
        emitter.setMaxParticleCount(10);
        // The image path is relative to the effect file, so the PNG below is written as its
        // sibling.
        emitter.setImagePaths(Array.with(image));
        ParticleEffect effect = new ParticleEffect();
        effect.getEmitters().add(emitter);
        Writer writer = Gdx.files.local(path).writer(false);
        // save writes the text format that ParticleEffect reads back when loading.
        effect.save(writer);
        writer.close();
        Pixmap pixmap = new Pixmap(4, 4, Pixmap.Format.RGBA8888);
        PixmapIO.writePNG(Gdx.files.local(path).sibling(image), pixmap);
        pixmap.dispose();
    }

    @Test
    public void aCompletedEffectIsDetachedAndPooled() throws Exception {
        GdxTestHost.run(() -> {
            writeEffect("particle/test/burst.p", "dot.png");
            GParticleSystem system = new GParticleSystem("test/burst.p", 1, 3);
            Group group = new Group();
            GParticleSprite sprite = system.create(group, 30, 40);
            PooledEffect effect = sprite.effect;
            assertSame(group, sprite.getParent());
            // Twenty steps of 0.05 s cap the loop at 1 s, far beyond the effect's life; it stops
            // early once the sprite's effect is cleared.
            for (int i = 0; i < 20 && sprite.effect != null; i++) {
                group.act(0.05f);
            }
            assertNull(sprite.getParent());
            assertNull(sprite.effect);
            sprite.free();
            GParticleSprite next = system.create(group, 0, 0);
            // The same effect object shows it went back to the system's pool instead of a new one
            // being made.
            assertSame(effect, next.effect);
            assertNotNull(next.getParent());
        });
    }
}
