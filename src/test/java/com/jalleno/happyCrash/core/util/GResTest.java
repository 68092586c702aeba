/*
 * Checks GRes.createRegionFromTextureRegion on regions flipped in y. An 8x8 blue PNG with a red
 * 3x2 block at (2,5) is written and loaded as a region, then cut twice, once from the loaded
 * region and once from the first cut. The pixels helper maps each region back onto the Pixmap
 * through its u/v coordinates and lists which covered pixels are red, so each expected string
 * shows exactly where a cut landed.
 */
package com.jalleno.happyCrash.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.jalleno.happyCrash.GdxTestHost;

import org.junit.Test;

/** A region cut from a flipped region covers the image pixels counted from its top-left. */
public class GResTest {

    /** The colour of each image pixel the region covers, row by row from the top. */
    private static String pixels(Pixmap image, TextureRegion region) {
        // A flipped region has v and v2 swapped, so the smaller of each pair is the top-left edge
        // in Pixmap coordinates, where y grows downward. Multiplying by the image size turns that
        // edge into a pixel index.
        int left = Math.round(Math.min(region.getU(), region.getU2()) * image.getWidth());
        int top = Math.round(Math.min(region.getV(), region.getV2()) * image.getHeight());
        StringBuilder rows = new StringBuilder();
        for (int y = top; y < top + region.getRegionHeight(); y++) {
            for (int x = left; x < left + region.getRegionWidth(); x++) {
                // 'R' marks a red pixel and '.' any other; '/' ends each row.
                rows.append(image.getPixel(x, y) == Color.rgba8888(Color.RED) ? 'R' : '.');
            }
            rows.append('/');
        }
        return rows.toString();
    }

    @Test
    public void aCutRegionCoversThePixelsBelowAndRightOfTheSourceTopLeft() throws Exception {
        GdxTestHost.run(() -> {
            Pixmap image = new Pixmap(8, 8, Pixmap.Format.RGBA8888);
            image.setColor(Color.BLUE);
            image.fill();
            image.setColor(Color.RED);
            // The red block covers columns 2-4 and rows 5-6.
            image.fillRectangle(2, 5, 3, 2);
            PixmapIO.writePNG(Gdx.files.local("texture/gres-test.png"), image);

            TextureRegion whole = GAssetsManager.getTextureRegion("gres-test.png");
            // Cutting at (1,4) with size 4x3, counted from the top-left, covers columns 1-4 and
            // rows 4-6. Row 4 is all blue and rows 5-6 are red in columns 2-4, which gives
            // "..../.RRR/.RRR/".
            TextureRegion cut = GRes.createRegionFromTextureRegion(whole, 1, 4, 4, 3);
            assertTrue(cut.isFlipY());
            assertEquals("..../.RRR/.RRR/", pixels(image, cut));
            // The offset (1,0) is taken inside the cut region, so this 2x2 region covers image
            // columns 2-3 and rows 4-5: one blue row, then one red row.
            TextureRegion inner = GRes.createRegionFromTextureRegion(cut, 1, 0, 2, 2);
            assertTrue(inner.isFlipY());
            assertEquals("../RR/", pixels(image, inner));
            GAssetsManager.unloadTexture("gres-test.png");
            image.dispose();
        });
    }
}
