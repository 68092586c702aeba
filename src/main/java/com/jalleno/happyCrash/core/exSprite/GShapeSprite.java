package com.jalleno.happyCrash.core.exSprite;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * One rectangle or circle in the actor's colour, filled or outlined, placed in the actor's own
 * coordinates (y down). It takes the touches that land on the shape itself, whatever the actor's
 * size, so an unsized full-screen rectangle blocks every touch even when fully transparent.
 */
public class GShapeSprite extends Actor {
    private static ShapeRenderer renderer;

    private boolean circle;
    private boolean filled;
    private float x, y, width, height, radius;

    /** Replaces the shape by a rectangle with its top-left at (x, y). */
    public void createRectangle(boolean filled, float x, float y, float width, float height) {
        this.circle = false;
        this.filled = filled;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** Replaces the shape by a circle centred on (centerX, centerY). */
    public void createCircle(boolean filled, float centerX, float centerY, float radius) {
        this.circle = true;
        this.filled = filled;
        this.x = centerX;
        this.y = centerY;
        this.radius = radius;
    }

    /**
     * Draws the shape, moved by the actor's position, into a renderer that has begun; the caller
     * chooses the shape type and colour.
     */
    public void drawShape(ShapeRenderer renderer) {
        if (circle) {
            renderer.circle(getX() + x, getY() + y, radius);
        } else {
            renderer.rect(getX() + x, getY() + y, width, height);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        if (color.a * parentAlpha == 0) {
            return;
        }
        if (renderer == null) {
            renderer = new ShapeRenderer();
        }
        batch.end();
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        renderer.setProjectionMatrix(batch.getProjectionMatrix());
        renderer.setTransformMatrix(batch.getTransformMatrix());
        renderer.begin(filled ? ShapeType.Filled : ShapeType.Line);
        renderer.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        drawShape(renderer);
        renderer.end();
        batch.begin();
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        if (touchable && getTouchable() != Touchable.enabled || !isVisible()) {
            return null;
        }
        float dx = x - this.x, dy = y - this.y;
        boolean inside = circle ? dx * dx + dy * dy <= radius * radius
                : dx >= 0 && dx < width && dy >= 0 && dy < height;
        return inside ? this : null;
    }
}
