package com.jalleno.happyCrash.core.exSprite;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Pool;

/**
 * A number or short text drawn from a strip of equal-width glyphs: the digits 0 to 9, then one
 * glyph for each character of the symbols string, in its order. A character that has no glyph
 * (a space) leaves an empty slot. Glyphs are spacing pixels apart (negative: they overlap), so
 * n characters are n * glyph width + (n - 1) * spacing wide; that is the actor's width, and the
 * strip's height its height.
 * <p>
 * The anchor says which point of the text the position is: anchor = h * 3 + v, h being 0 left,
 * 1 centre, 2 right and v 0 top, 1 middle, 2 bottom (so 0 is the top-left, 4 the centre and 5
 * the bottom centre). Scale and rotation turn about the origin, relative to that point.
 * It only shows: touches go through it to what lies under it (a candy under a flying score).
 */
public class GNumSprite extends Actor {
    private static final Pool<GNumSprite> pool = new Pool<GNumSprite>() {
        @Override
        protected GNumSprite newObject() {
            return new GNumSprite(null, "", "", 0, 0);
        }
    };

    private TextureRegion[] glyphs;
    private String symbols;
    private String text;
    private int spacing;
    private int anchor;
    private float glyphWidth, glyphHeight;

    public GNumSprite(TextureRegion strip, String text, String symbols, int spacing, int anchor) {
        set(strip, text, symbols, spacing, anchor);
        setTouchable(Touchable.disabled);
    }

    public GNumSprite(TextureRegion strip, int num, String symbols, int spacing, int anchor) {
        this(strip, String.valueOf(num), symbols, spacing, anchor);
    }

    public GNumSprite(TextureRegion strip, int num, int spacing) {
        this(strip, num, null, spacing, 0);
    }

    public GNumSprite(TextureRegion strip, int num, int spacing, int anchor) {
        this(strip, num, null, spacing, anchor);
    }

    public static GNumSprite getNumSprite(TextureRegion strip, int num, int spacing, int anchor) {
        return getNumSprite(strip, String.valueOf(num), null, spacing, anchor);
    }

    public static GNumSprite getNumSprite(TextureRegion strip, int num, String symbols, int spacing, int anchor) {
        return getNumSprite(strip, String.valueOf(num), symbols, spacing, anchor);
    }

    /** A pooled sprite, reset as a new one would be; see {@link #free()}. */
    public static GNumSprite getNumSprite(TextureRegion strip, String text, String symbols, int spacing, int anchor) {
        GNumSprite sprite = pool.obtain();
        sprite.clear();
        sprite.setPosition(0, 0);
        sprite.setOrigin(0, 0);
        sprite.setScale(1);
        sprite.setRotation(0);
        sprite.setColor(Color.WHITE);
        sprite.setVisible(true);
        sprite.setTouchable(Touchable.disabled);
        sprite.set(strip, text, symbols, spacing, anchor);
        return sprite;
    }

    /** Cuts the strip into its glyphs, keeping its vertical flip (v and v2 stay as they are). */
    private void set(TextureRegion strip, String text, String symbols, int spacing, int anchor) {
        this.symbols = symbols == null ? "" : symbols;
        this.spacing = spacing;
        this.anchor = anchor;
        glyphs = new TextureRegion[strip == null ? 0 : 10 + this.symbols.length()];
        glyphWidth = strip == null ? 0 : strip.getRegionWidth() / (float) glyphs.length;
        glyphHeight = strip == null ? 0 : strip.getRegionHeight();
        for (int i = 0; i < glyphs.length; i++) {
            float u = strip.getU() + (strip.getU2() - strip.getU()) * i / glyphs.length;
            float u2 = strip.getU() + (strip.getU2() - strip.getU()) * (i + 1) / glyphs.length;
            glyphs[i] = new TextureRegion(strip.getTexture(), u, strip.getV(), u2, strip.getV2());
        }
        setNum(text);
    }

    public void setNum(int num) {
        setNum(String.valueOf(num));
    }

    public void setNum(String text) {
        this.text = text;
        int n = text.length();
        setSize(n == 0 ? 0 : n * glyphWidth + (n - 1) * spacing, glyphHeight);
    }

    /** Detaches the sprite and hands it back to the pool of {@link #getNumSprite}. */
    public void free() {
        remove();
        pool.free(this);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        float left = -getWidth() * (anchor / 3) / 2, top = -getHeight() * (anchor % 3) / 2;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int glyph = c >= '0' && c <= '9' ? c - '0' : symbols.indexOf(c) < 0 ? -1 : 10 + symbols.indexOf(c);
            if (glyph < 0) {
                continue;
            }
            float x = left + i * (glyphWidth + spacing);
            batch.draw(glyphs[glyph], getX() + x, getY() + top, getOriginX() - x, getOriginY() - top,
                    glyphWidth, glyphHeight, getScaleX(), getScaleY(), getRotation());
        }
    }
}
