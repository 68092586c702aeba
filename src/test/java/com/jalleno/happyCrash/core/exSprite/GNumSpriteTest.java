/*
 * Tests how GNumSprite lays out text from a horizontal strip of equal-width glyphs, digits 0 to 9
 * followed by '/'. draw captures each batch call with Mockito to see which region went where, and
 * every expected number follows from the 10 x 20 glyph size, the spacing and the anchor. The last
 * test checks that the pool hands back a freed sprite detached and reset.
 */
package com.jalleno.happyCrash.core.exSprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

/** Text layout from a glyph strip: width, glyph choice, spacing and the anchor. */
public class GNumSpriteTest {

    /** A flipped strip of 11 glyphs (0-9 and '/'), each 10 x 20. */
    private static TextureRegion strip() {
        // The mocked texture only needs a size for TextureRegion to work out u and v; nothing is
        // loaded.
        Texture texture = mock(Texture.class);
        when(texture.getWidth()).thenReturn(110);
        when(texture.getHeight()).thenReturn(20);
        TextureRegion strip = new TextureRegion(texture, 0, 0, 110, 20);
        // A vertical flip swaps v and v2, and the first test checks that glyph regions keep it.
        strip.flip(false, true);
        return strip;
    }

    /** Draws the sprite and returns the regions, x and y of its glyphs. */
    private static List<?>[] draw(GNumSprite sprite, int glyphs) {
        Batch batch = mock(Batch.class);
        sprite.draw(batch, 1);
        ArgumentCaptor<TextureRegion> region = ArgumentCaptor.forClass(TextureRegion.class);
        ArgumentCaptor<Float> x = ArgumentCaptor.forClass(Float.class), y = ArgumentCaptor.forClass(Float.class);
        // times(glyphs) also fails on extra draws; the captors gather values in draw order.
        verify(batch, times(glyphs)).draw(region.capture(), x.capture(), y.capture(), anyFloat(), anyFloat(),
                anyFloat(), anyFloat(), anyFloat(), anyFloat(), anyFloat());
        return new List<?>[] {region.getAllValues(), x.getAllValues(), y.getAllValues()};
    }

    @Test
    public void textWithASymbolTakesItsGlyphsSpacedAndKeepsTheFlip() {
        GNumSprite sprite = new GNumSprite(strip(), "12/3", "/", -2, 0);
        sprite.setPosition(100, 200);
        // Four glyphs of 10 with three gaps of -2 give 40 - 6 = 34.
        assertEquals(4 * 10 - 3 * 2, sprite.getWidth(), 0);
        assertEquals(20, sprite.getHeight(), 0);
        List<?>[] drawn = draw(sprite, 4);
        // Each glyph starts 10 - 2 = 8 after the last: 100, 108, 116, 124.
        assertEquals(Arrays.asList(100f, 108f, 116f, 124f), drawn[1]);
        TextureRegion slash = (TextureRegion) drawn[0].get(2), three = (TextureRegion) drawn[0].get(3);
        // '/' is the eleventh glyph, at x 100 of 110, so u = 100/110; '3' is at x 30.
        assertEquals(100f / 110, slash.getU(), 1e-6);
        assertEquals(30f / 110, three.getU(), 1e-6);
        // The flip is kept: v is 1 and v2 is 0.
        assertEquals(1, slash.getV(), 0);
        assertEquals(0, slash.getV2(), 0);
    }

    @Test
    public void unknownCharactersLeaveAnEmptySlot() {
        // The two spaces are not in the strip: their 10-wide slots count toward the width of 40
        // but draw nothing, so '/' lands at 20 and '2' at 30.
        GNumSprite sprite = new GNumSprite(strip(), "  /2", "/", 0, 0);
        assertEquals(40, sprite.getWidth(), 0);
        assertEquals(Arrays.asList(20f, 30f), draw(sprite, 2)[1]);
    }

    @Test
    public void theAnchorPlacesTheTextAroundThePosition() {
        // anchor -> offset of the text's top-left from the position; the text is 34 x 20
        int[][] cases = {{0, 0, 0}, {1, 0, -10}, {3, -17, 0}, {4, -17, -10}, {5, -17, -20}};
        // Each row holds an anchor and the expected x and y shift of the first glyph: -17 is half
        // the width of 34, while -10 and -20 are half and all of the height of 20.
        for (int[] c : cases) {
            GNumSprite sprite = new GNumSprite(strip(), "12/3", "/", -2, c[0]);
            sprite.setPosition(100, 200);
            List<?>[] drawn = draw(sprite, 4);
            assertEquals("anchor " + c[0], 100f + c[1], drawn[1].get(0));
            assertEquals("anchor " + c[0], 200f + c[2], drawn[2].get(0));
        }
    }

    @Test
    public void aFreedSpriteComesBackFromThePoolDetachedAndReset() {
        Group parent = new Group();
        // A pooled sprite given a parent, a scale and an action, so the test can see free undo
        // each of them.
        GNumSprite sprite = GNumSprite.getNumSprite(strip(), 5, 0, 4);
        parent.addActor(sprite);
        sprite.setScale(0.5f);
        sprite.addAction(Actions.delay(1));
        sprite.free();
        assertNull(sprite.getParent());
        GNumSprite again = GNumSprite.getNumSprite(strip(), "12", "/", 0, 0);
        // The same instance proves free returned it to the pool; scale 1, no actions and width 20
        // for "12" show it was reset and laid out again.
        assertSame(sprite, again);
        assertEquals(1, again.getScaleX(), 0);
        assertEquals(0, again.getActions().size);
        assertEquals(20, again.getWidth(), 0);
    }
}
