/*
 * Checks that a one-shot effect named "spark", taking its image from an atlas, removes its group
 * from the layer and clears its actor's effect when it ends, and that XParticle.getInstance caches
 * one instance per name and atlas.
 */
package com.jalleno.happyCrash.core.particle;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.core.exSprite.particle.GParticleSystemTest;

import org.junit.Test;

/** Named effects from an atlas: one-shot actors and groups go away by themselves. */
public class XparticleActorTest {

    private static TextureAtlas atlas() {
        TextureAtlas atlas = new TextureAtlas();
        // The region carries the name of the effect's image without its extension.
        atlas.addRegion("dot", new Texture(new Pixmap(4, 4, Pixmap.Format.RGBA8888)), 0, 0, 4, 4);
        return atlas;
    }

    @Test
    public void aCompletedEffectRemovesItsActorAndGroup() throws Exception {
        GdxTestHost.run(() -> {
            GParticleSystemTest.writeEffect("particle/spark.p", "dot.png");
            TextureAtlas atlas = atlas();
            Group layer = new Group();
            XparticleGroup group = XparticleGroup.getInstance("spark", atlas);
            // The group's first child is the effect actor, kept to be checked after the group is
            // gone.
            XparticleActor actor = (XparticleActor) group.getChildren().first();
            layer.addActor(group);
            // Twenty steps of 0.05 s cap the loop at 1 s; it stops once the group is detached.
            for (int i = 0; i < 20 && group.getParent() != null; i++) {
                layer.act(0.05f);
            }
            assertNull(group.getParent());
            assertNull(actor.getEffect());
            actor.free();

            XParticle particle = XParticle.getInstance("spark", atlas);
            assertSame(particle, XParticle.getInstance("spark", atlas));
            // The same name with a new atlas gives a different instance, so the atlas is part of
            // the cache key.
            assertNotSame(particle, XParticle.getInstance("spark", atlas()));
        });
    }
}
