package com.jalleno.happyCrash.gameLogic.base;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * An actor that draws one region stretched over its size, honouring its colour, the parent's
 * alpha, scale (mirrored too) and rotation. Its size is the region's size until changed.
 * <p>
 * The region may be anchored at (ox, oy), a point inside it: the actor's position is then where
 * that point sits, and scale and rotation turn about it. Only the three-argument constructor and
 * {@link #setRegion(TextureRegion, float, float)} set the anchor; a later {@code setOrigin} moves
 * the pivot without moving the region.
 */
public class TextureActor extends Actor {
    private TextureRegion region;
    private float anchorX, anchorY;

    public TextureActor(TextureRegion region) {
        this(region, 0, 0);
    }

    /** The region anchored at (ox, oy), which is also its pivot. */
    public TextureActor(TextureRegion region, float ox, float oy) {
        setRegion(region, ox, oy);
    }

    /** Swaps the region, takes its size and anchors it at (ox, oy). */
    public void setRegion(TextureRegion region, float ox, float oy) {
        this.region = region;
        anchorX = ox;
        anchorY = oy;
        setSize(region.getRegionWidth(), region.getRegionHeight());
        setOrigin(ox, oy);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(region, getX() - anchorX, getY() - anchorY, getOriginX(), getOriginY(),
                getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    }

    /** Touches land where the region is drawn (exact while neither scaled nor rotated). */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        return super.hit(x + anchorX, y + anchorY, touchable);
    }
}
