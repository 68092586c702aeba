package com.jalleno.happyCrash.core.util;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/** Regions cut from other regions, and fonts. */
public final class GRes {

    private GRes() {
    }

    /**
     * A new region of w x h image pixels whose top-left corner lies (x, y) pixels right of and
     * below the top-left corner of the source as the image shows it, flipped like the source.
     */
    public static TextureRegion createRegionFromTextureRegion(TextureRegion src, int x, int y, int w, int h) {
        Texture texture = src.getTexture();
        int left = Math.round(Math.min(src.getU(), src.getU2()) * texture.getWidth());
        int top = Math.round(Math.min(src.getV(), src.getV2()) * texture.getHeight());
        TextureRegion region = new TextureRegion(texture, left + x, top + y, w, h);
        region.flip(src.isFlipX(), src.isFlipY());
        return region;
    }

    /** The font from the "font/" folder, shared through {@link GAssetsManager}. */
    public static BitmapFont loadFont(String name) {
        return GAssetsManager.getBitmapFont(name);
    }
}
