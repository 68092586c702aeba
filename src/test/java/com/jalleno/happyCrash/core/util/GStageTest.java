/*
 * Tests GStage's layer groups and update services, GDirectedGame's screen switching and
 * GAssetsManager's loading on demand. setUp writes a 4x4 PNG, re-initialises the stage and builds
 * a fresh anonymous GDirectedGame. The Screen subclass writes each lifecycle step into log and
 * queues that PNG, so tests can compare the order of loading, init and dispose against a fixed
 * list. Each test runs its body through GdxTestHost.run and checks the log afterwards.
 */
package com.jalleno.happyCrash.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.core.transitions.GTransitionFade;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The engine frame: layers, update services, screen switches and on-demand assets. */
public class GStageTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty log.
     */
    private final List<String> log = new ArrayList<String>();
    private GDirectedGame game;

    /** A screen that writes its lifecycle into the log and queues one texture. */
    private class Screen extends GScreen {
        final String name;

        Screen(String name) {
            this.name = name;
        }

        @Override
        public void loadAssets() {
            log.add(name + ".loadAssets");
            // loadTexture only queues the texture; init then logs isLoaded, which shows whether
            // loading finished before init ran.
            GAssetsManager.loadTexture("engine-test.png");
        }

        @Override
        public void init() {
            // The ui layer's child count shows whether actors from the previous screen were
            // cleared before this init.
            log.add(name + ".init loaded=" + GAssetsManager.isLoaded("texture/engine-test.png")
                    + " children=" + GStage.getLayer(GLayer.ui).getChildren().size);
        }

        @Override
        public void dispose() {
            log.add(name + ".dispose");
            // The texture is unloaded on dispose, so the next screen's loadAssets has to load it
            // again.
            GAssetsManager.unloadTexture("engine-test.png");
        }
    }

    @Before
    public void setUp() throws Exception {
        GdxTestHost.run(() -> {
            Pixmap pixmap = new Pixmap(4, 4, Pixmap.Format.RGBA8888);
            PixmapIO.writePNG(Gdx.files.local("texture/engine-test.png"), pixmap);
            pixmap.dispose();
            GStage.init(640, 1136, 0, 0, null);
            game = new GDirectedGame() {
            };
        });
    }

    @Test
    public void layersAreInOrderAndAddingReparents() throws Exception {
        GdxTestHost.run(() -> {
            Group all = GStage.getStageLayer();
            for (GLayer layer : GLayer.values()) {
                // The stage layer holds one group per GLayer in ordinal order, so the draw order
                // follows the enum's declaration order.
                assertSame(GStage.getLayer(layer), all.getChildren().get(layer.ordinal()));
            }
            Actor a = new Actor(), b = new Actor();
            a.setName("a");
            GStage.addToLayer(GLayer.bottom, a);
            GStage.addToLayer(GLayer.top, b);
            // Adding a to a second layer moves it there, which is why bottom ends up empty.
            GStage.addToLayer(GLayer.top, a);
            assertSame(GStage.getLayer(GLayer.top), a.getParent());
            assertEquals(0, GStage.getLayer(GLayer.bottom).getChildren().size);
            assertSame(a, GStage.getLayer(GLayer.top).getChildren().peek());
            assertSame(a, all.findActor("a"));
            // clearStage removes added actors but keeps the layer groups themselves.
            GStage.clearStage();
            assertNull(all.findActor("a"));
            assertEquals(GLayer.values().length, all.getChildren().size);
        });
    }

    @Test
    public void addingAnActorTheLayerHoldsPutsItOnTop() throws Exception {
        GdxTestHost.run(() -> {
            Actor a = new Actor();
            GStage.addToLayer(GLayer.map, a);
            GStage.addToLayer(GLayer.map, new Actor());
            // Re-adding an actor its layer already holds moves it to the top without a second
            // copy, so the size stays 2.
            GStage.addToLayer(GLayer.map, a);
            assertSame(a, GStage.getLayer(GLayer.map).getChildren().peek());
            assertEquals(2, GStage.getLayer(GLayer.map).getChildren().size);
        });
    }

    @Test
    public void updateServicesAreReplacedRemovedAndSurviveSwitches() throws Exception {
        GdxTestHost.run(() -> {
            // ArrayList.add returns true, so the "first" and "second" services return false and
            // stay registered, while "once" returns true and is expected to run only once.
            // Registering "s" again replaces "first", which therefore never logs.
            GStage.registerUpdateService("s", delta -> log.add("first") == false);
            GStage.registerUpdateService("s", delta -> log.add("second") == false);
            GStage.registerUpdateService("once", delta -> log.add("once"));
            game.setScreen(new Screen("A"));
            // "second" logs on this render and the next two, 3 times in all, so the service
            // survives both setScreen and clearStage.
            game.render(0.1f);
            game.setScreen(new Screen("B"));
            game.render(0.1f);
            GStage.clearStage();
            game.render(0.1f);
            // Registering null under a name removes that service, so the last render adds no
            // "second".
            GStage.registerUpdateService("s", null);
            game.render(0.1f);
        });
        assertFalse(log.contains("first"));
        assertEquals(3, log.stream().filter("second"::equals).count());
        assertEquals(1, log.stream().filter("once"::equals).count());
    }

    @Test
    public void aSwitchRunsOnTheNextFrameInOrder() throws Exception {
        GdxTestHost.run(() -> {
            game.setScreen(new Screen("A"));
            game.render(0.1f);
            GStage.addToLayer(GLayer.ui, new Actor());
            // setScreen with a transition does not switch at once: "asked" is logged before
            // A.dispose. B.init sees 0 ui children although an actor was just added, so the switch
            // clears the stage first.
            game.setScreen(new Screen("B"), GTransitionFade.init(1f));
            log.add("asked");
            game.render(0.1f);
        });
        assertEquals(List.of("A.loadAssets", "A.init loaded=true children=0", "asked", "A.dispose",
                "B.loadAssets", "B.init loaded=true children=0"), log);
    }

    @Test
    public void loadScreenReachesFullProgressBeforeInit() throws Exception {
        final float[] seen = new float[1];
        // act copies the progress field each frame, so after the loop seen holds the value from
        // the last frame before B.init.
        LoadScreen.LoadingActor actor = new LoadScreen.LoadingActor() {
            @Override
            public void init() {
                log.add("actor.init");
            }

            @Override
            public void act(float delta) {
                seen[0] = progress;
            }
        };
        GdxTestHost.run(() -> {
            game.setScreen(new Screen("A"));
            game.render(0.1f);
            // Per the expected log, A is disposed before the loading actor's init and before B
            // queues its assets.
            game.loadScreen(new Screen("B"), GTransitionFade.init(1f), actor);
            // At most 10 frames are rendered, stopping once the last log entry is B.init, so a
            // switch that never completes fails the log check instead of hanging.
            for (int i = 0; i < 10 && !log.get(log.size() - 1).startsWith("B.init"); i++) {
                game.render(0.1f);
            }
            assertEquals(1f, seen[0], 0);
        });
        assertEquals(List.of("A.loadAssets", "A.init loaded=true children=0", "A.dispose",
                "actor.init", "B.loadAssets", "B.init loaded=true children=0"), log);
    }

    @Test
    public void gettersLoadOnDemandAndUnknownUnloadsAreIgnored() throws Exception {
        GdxTestHost.run(() -> {
            assertFalse(GAssetsManager.isLoaded("texture/engine-test.png"));
            assertNotNull(GAssetsManager.getTextureRegion("engine-test.png"));
            // Regions come back flipped in y, to match the y-down stage.
            assertTrue(GAssetsManager.getTextureRegion("engine-test.png").isFlipY());
            assertTrue(GAssetsManager.isLoaded("texture/engine-test.png"));
            // When the name is missing, getGameData builds the value with the given factory and
            // stores it under "animation/" + name.
            assertEquals("made", GAssetsManager.getGameData("probe", (name, file) -> "made"));
            assertTrue(GAssetsManager.isLoaded("animation/probe"));
            // The second unload and the unloads of names never loaded are expected to pass without
            // error.
            GAssetsManager.unload("probe");
            GAssetsManager.unload("probe");
            GAssetsManager.unload("never-loaded.ogg");
            GAssetsManager.unloadTexture("engine-test.png");
            GAssetsManager.unloadTextureAtlas("none.pack");
            assertFalse(GAssetsManager.isLoaded("animation/probe"));
            assertFalse(GAssetsManager.isLoaded("texture/engine-test.png"));
        });
    }
}
