package com.jalleno.happyCrash.core.util;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A group whose children show only inside its clip area, a rectangle in the group's own
 * coordinates that need not match the group's size. Nothing shows until the area is set.
 * Touches are not clipped.
 */
public class GClipGroup extends Group {

    private float clipX, clipY, clipWidth, clipHeight;

    public void setClipArea(float x, float y, float width, float height) {
        clipX = x;
        clipY = y;
        clipWidth = width;
        clipHeight = height;
    }

    /** Draws the children inside the clip area; the area follows the group as it moves or scales. */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        applyTransform(batch, computeTransform());
        if (clipBegin(clipX, clipY, clipWidth, clipHeight)) {
            drawChildren(batch, parentAlpha);
            batch.flush();
            clipEnd();
        }
        resetTransform(batch);
    }
}
