/*
 * Tests GSimpleAnimation and GAnimationManager against a small animation file written to local
 * storage and a two-region atlas built in memory. Each playback test plays the "g_0" action of
 * "walk", recording in one shared log both the orders the installed parser receives and the
 * completion listener's calls, then checks the log, the size and the finished state. The last test
 * checks read's parsing of each field on its own. setUp installs a static parser and tearDown
 * clears it, so no later test logs into this instance's list.
 */
package com.jalleno.happyCrash.core.animation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.core.animation.GAnimationManager.AnimationData;
import com.jalleno.happyCrash.core.animation.GAnimationManager.Frame;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Playing animation data: once or looping, completion, frame orders, and reading the data. */
public class GSimpleAnimationTest {
    /**
     * Shared by the parser and the listener, so the order of entries shows the order of the calls.
     */
    private final List<String> log = new ArrayList<String>();
    private TextureAtlas atlas;

    /** "walk": two frames of 0.1 s; the second has two parts and an order. */
    @Before
    public void setUp() throws Exception {
        GdxTestHost.run(() -> {
            // Frame one has a single part "a"; frame two places "a" at (-2, 1) and "b" at (10, 0)
            // and carries two orders, each a command and its argument.
            Gdx.files.local("animation/walk.json").writeString("{ \"actions\": { \"g_0\": ["
                    + " { \"d\": 0.1, \"parts\": [ { \"img\": \"a\" } ] },"
                    + " { \"d\": 0.1, \"parts\": [ { \"img\": \"a\", \"x\": -2, \"y\": 1 }, { \"img\": \"b\", \"x\": 10 } ],"
                    + "   \"orders\": [ [\"cast\", \"step.ogg\"], [\"particleAdd\", \"dust,1,2\"] ] } ] } }", false);
            atlas = new TextureAtlas();
            // A 16 x 16 texture is enough: "a" is the 4 x 4 region at the origin and "b" the 8 x 6
            // region beside it.
            Texture texture = new Texture(new Pixmap(16, 16, Pixmap.Format.RGBA8888));
            atlas.addRegion("a", texture, 0, 0, 4, 4);
            atlas.addRegion("b", texture, 4, 0, 8, 6);
        });
        GAnimationManager.setFrameParser(new GAnimationManager.GAnimationScriptParser() {
            @Override
            public void parse(Actor animation, String[][] orders) {
                // Logs the first order's command and the second order's argument, so one line
                // proves that both orders arrived, in file order.
                log.add("orders " + orders[0][0] + " " + orders[1][1]);
            }
        });
    }

    @After
    public void tearDown() {
        // The parser is static in GAnimationManager, so leaving it set would carry this instance's
        // log into other tests.
        GAnimationManager.setFrameParser(null);
    }

    /**
     * The tests pass mode 0 to play once and 2 to loop.
     */
    private GSimpleAnimation animation(byte mode) {
        GSimpleAnimation animation = new GSimpleAnimation();
        animation.setAtlas(atlas);
        animation.changeAnimation("walk", "g_0", mode, false);
        animation.setCompleteListener(new GAnimationManager.GAnimationCompleteListener() {
            @Override
            public void complete(Actor a) {
                log.add("complete");
            }
        });
        return animation;
    }

    @Test
    public void onceStopsAfterOnePassAndTellsTheListenerOnce() throws Exception {
        GdxTestHost.run(() -> {
            GSimpleAnimation animation = animation((byte) 0);
            // Three steps of 0.06 s make 0.18 s, short of the 0.2 s pass, so the animation is not
            // finished yet.
            for (int i = 0; i < 3; i++) {
                animation.act(0.06f);
            }
            assertFalse(animation.isFinished());
            // Ten more steps reach 0.78 s, far past the end; the log then holds the orders once
            // and complete once, so nothing repeats while it rests on the last frame.
            for (int i = 0; i < 10; i++) {
                animation.act(0.06f);
            }
            assertTrue(animation.isFinished());
            assertEquals(List.of("orders cast dust,1,2", "complete"), log);
            // It rests on the last frame, whose two parts span 20 wide.
            assertEquals(20, animation.getWidth(), 0);
        });
    }

    @Test
    public void loopTellsTheListenerEachPassAndStaysFinished() throws Exception {
        GdxTestHost.run(() -> {
            GSimpleAnimation animation = animation((byte) 2);
            // Six steps of 0.1 s make 0.6 s, three passes of 0.2 s, hence three completes.
            for (int i = 0; i < 6; i++) {
                animation.act(0.1f);
            }
            assertEquals(3, log.stream().filter("complete"::equals).count());
            // In loop mode finished stays true after the first pass; changing the action clears
            // it.
            assertTrue(animation.isFinished());
            animation.changeAnimation("g_0");
            assertFalse(animation.isFinished());
        });
    }

    @Test
    public void aFrameHandsItsOrdersToTheParserWhenEnteredAndTheSizeFollowsTheFrame() throws Exception {
        GdxTestHost.run(() -> {
            GSimpleAnimation animation = animation((byte) 2);
            // The first frame's single part is 4 wide.
            assertEquals(4, animation.getWidth(), 0);
            // At 0.09 s the first 0.1 s frame still shows, so nothing is logged; 0.02 s more
            // reaches 0.11 s and enters frame two, which hands its orders over once.
            animation.act(0.09f);
            assertTrue(log.isEmpty());
            animation.act(0.02f);
            assertEquals(List.of("orders cast dust,1,2"), log);
            // parts at x -2..2 and 10..18, y 1..5 and 0..6
            assertEquals(20, animation.getWidth(), 0);
            // The height comes from "b" spanning y 0 to 6; "a" lies within it at y 1 to 5.
            assertEquals(6, animation.getHeight(), 0);
        });
    }

    @Test
    public void theReaderTakesEveryFieldAndAMinimalFile() throws Exception {
        GdxTestHost.run(() -> {
            // The bare file has no atlas key and no actions.
            Gdx.files.local("animation/bare.json").writeString("{ \"actions\": {} }", false);
            Gdx.files.local("animation/full.json").writeString("{ \"atlas\": \"cg.pack\", \"actions\": {"
                    + " \"g_1\": [ { \"d\": 0.5 } ], \"g_2\": [ { \"d\": 0.1, \"parts\": [ { \"img\": \"x\", \"y\": 3 } ],"
                    + " \"orders\": [ [\"particleEdl\", \"star\"] ] } ] } }", false);
            AnimationData bare = GAnimationManager.read("bare"), full = GAnimationManager.read("full");
            assertNull(bare.atlas);
            assertEquals(0, bare.actions.size);
            assertEquals("cg.pack", full.atlas);
            // g_1's frame has only a duration: it reads as an empty image array and null orders,
            // not an empty orders array.
            Frame empty = full.actions.get("g_1")[0], part = full.actions.get("g_2")[0];
            assertEquals(0.5f, empty.duration, 0);
            assertEquals(0, empty.images.length);
            assertNull(empty.orders);
            assertArrayEquals(new String[] {"x"}, part.images);
            // A missing x reads as 0 while the given y of 3 is kept.
            assertEquals(0, part.x[0], 0);
            assertEquals(3, part.y[0], 0);
            assertArrayEquals(new String[][] {{"particleEdl", "star"}}, part.orders);
        });
    }
}
