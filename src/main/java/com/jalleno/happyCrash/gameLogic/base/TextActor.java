package com.jalleno.happyCrash.gameLogic.base;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

/**
 * Text in a (flipped, shared) bitmap font: its y is the top of the first line, and each '\n'
 * starts a new line. Lines are aligned ({@link Align}, left by default) within the actor's width,
 * which is 0 until set, so centred text with no width is centred on x. The text is drawn in the
 * actor's colour times the parent's alpha, scaled about the origin; the font's own scale and colour
 * are put back after each draw.
 */
public class TextActor extends Actor {
    private final BitmapFont font;
    private final int align;
    private final GlyphLayout bounds = new GlyphLayout();
    private final Color fontColor = new Color();
    private String text;

    /**
     * multiLine tells a text that holds line breaks from a single line; both are laid out the same
     * way.
     */
    public TextActor(BitmapFont font, String text, boolean multiLine) {
        this(font, text, multiLine, Align.left);
    }

    public TextActor(BitmapFont font, String text, boolean multiLine, int align) {
        this.font = font;
        this.align = align;
        setText(text);
    }

    public void setText(String text) {
        this.text = text;
        bounds.setText(font, text);
    }

    /** The size of the whole text at the font's own scale, whatever the actor's scale. */
    public GlyphLayout getTextBounds() {
        return bounds;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float scaleX = getScaleX(), scaleY = getScaleY();
        if (scaleX == 0 || scaleY == 0) {
            return; // nothing shows, and a font cannot take a zero scale
        }
        float fontScaleX = font.getData().scaleX, fontScaleY = font.getData().scaleY;
        fontColor.set(font.getColor());
        font.getData().setScale(fontScaleX * scaleX, fontScaleY * scaleY);
        Color color = getColor();
        font.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        font.draw(batch, text, getX() + getOriginX() * (1 - scaleX), getY() + getOriginY() * (1 - scaleY),
                getWidth() * scaleX, align, false);
        font.getData().setScale(fontScaleX, fontScaleY);
        font.setColor(fontColor);
    }

    /** A group of texts scaled together; its scale multiplies theirs. */
    public static class TextFont extends Group {
    }
}
