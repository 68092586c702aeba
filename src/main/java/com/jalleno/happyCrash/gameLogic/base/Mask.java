package com.jalleno.happyCrash.gameLogic.base;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.jalleno.happyCrash.core.exSprite.GShapeSprite;

/**
 * A dark layer over the whole 640x1136 screen, wherever the mask sits, with holes where the shapes
 * given to {@link #addEmpty} lie (in the mask's own coordinates). The holes add up until
 * {@link #removeAllEmpty()}. It takes touches only over its own size, none while it has no size.
 * <p>
 * The layer is a picture at a quarter of the screen's resolution, smoothed when stretched, made
 * again when the holes change or the mask moves: its pixels are clear where a hole's shape takes a
 * touch.
 */
public class Mask extends Actor {
    private static final int WIDTH = 640, HEIGHT = 1136, STEP = 4;

    private final Array<GShapeSprite> empties = new Array<GShapeSprite>();
    private final Vector2 offset = new Vector2(), madeAt = new Vector2();
    private Texture texture;

    /** A layer of black at 0.6. */
    public Mask() {
        this(0.6f);
    }

    /** A layer of black at this alpha. */
    public Mask(float alpha) {
        setColor(0, 0, 0, alpha);
    }

    public void addEmpty(GShapeSprite empty) {
        empties.add(empty);
        dispose();
    }

    public void removeAllEmpty() {
        empties.clear();
        dispose();
    }

    private void dispose() {
        if (texture != null) {
            texture.getTextureData().consumePixmap().dispose();
            texture.dispose();
            texture = null;
        }
    }

    /** The picture of the layer for the mask's place on the screen, offset in stage coordinates. */
    private Texture make(Vector2 offset) {
        Pixmap pixmap = new Pixmap(WIDTH / STEP, HEIGHT / STEP, Pixmap.Format.RGBA8888);
        pixmap.setBlending(Pixmap.Blending.None);
        pixmap.setColor(Color.WHITE);
        pixmap.fill();
        for (int px = 0; px < pixmap.getWidth(); px++) {
            for (int py = 0; py < pixmap.getHeight(); py++) {
                float x = px * STEP + STEP / 2f - offset.x, y = py * STEP + STEP / 2f - offset.y;
                for (GShapeSprite empty : empties) {
                    if (empty.hit(x - empty.getX(), y - empty.getY(), false) != null) {
                        pixmap.drawPixel(px, py, 0);
                        break;
                    }
                }
            }
        }
        Texture texture = new Texture(new PixmapTextureData(pixmap, null, false, false, true));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        offset.set(0, 0);
        localToStageCoordinates(offset);
        if (texture == null || !madeAt.equals(offset)) {
            dispose();
            texture = make(offset);
            madeAt.set(offset);
        }
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(texture, getX() - offset.x, getY() - offset.y, WIDTH, HEIGHT, 0, 0, texture.getWidth(),
                texture.getHeight(), false, true);
    }
}
