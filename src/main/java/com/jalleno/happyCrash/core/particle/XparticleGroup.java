package com.jalleno.happyCrash.core.particle;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A named effect in a group of its own, at the group's origin, so that rotating or scaling the group
 * turns and stretches the whole effect. The group removes itself once its effect completes.
 */
public class XparticleGroup extends Group {

    public static XparticleGroup getInstance(String name, TextureAtlas atlas) {
        XparticleGroup group = new XparticleGroup();
        group.addActor(XparticleActor.getInstance(name, atlas));
        return group;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (!hasChildren()) {
            remove();
        }
    }
}
