package com.jalleno.happyCrash.gameLogic.base;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A rectangle of the actor's size filled with its colour (times the parent's alpha): a dimmer
 * at alpha 0.6, or at alpha 0 an invisible target that still takes touches.
 */
public class ShapeActor extends Actor {
    private static Texture white;

    /** A 1x1 white texture, made once, that the batch stretches and tints. */
    private static Texture white() {
        if (white == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            white = new Texture(new PixmapTextureData(pixmap, null, false, false, true));
        }
        return white;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(white(), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation(), 0, 0, 1, 1, false, false);
    }
}
