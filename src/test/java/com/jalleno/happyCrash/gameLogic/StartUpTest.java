/*
 * Follows a new player's start from the logo through the title's loading, the name panel and the
 * skipped opening to the map, checking that the save file appears only once the map is reached. A
 * second test renders frames a quarter second apart to check that the loading bar stays until the
 * title's assets are loaded. Before each test, Loading's private static instance is cleared by
 * reflection.
 */
package com.jalleno.happyCrash.gameLogic;

import static com.jalleno.happyCrash.GameHost.find;
import static com.jalleno.happyCrash.GameHost.screen;
import static com.jalleno.happyCrash.GameHost.tap;
import static com.jalleno.happyCrash.GameHost.until;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.jalleno.happyCrash.GameHost;
import com.jalleno.happyCrash.core.animation.GSimpleAnimation;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.core.util.GAssetsManager;
import com.jalleno.happyCrash.gameLogic.base.TextureButton;
import com.jalleno.happyCrash.gameLogic.net.InputName;
import com.jalleno.happyCrash.gameLogic.net.Ranking;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;

/** From the logo to the level map, as a new player. */
public class StartUpTest {
    /** Each test starts the program as a new process would: the title screen is made anew. */
    @Before
    public void newProcess() throws Exception {
        Field loading = Loading.class.getDeclaredField("loading");
        loading.setAccessible(true);
        loading.set(null, null);
    }

    /** Whether the save (record 0) exists: it marks an installed game. */
    private static boolean saved() {
        return Gdx.files.local("slm_game_sx_0").exists();
    }

    @Test
    public void logoTitleNameAndOpeningSkipReachTheMap() throws Exception {
        GdxTestHost.run(() -> {
            GameHost.start(true);
            assertTrue(until(() -> screen() instanceof LogoScreen, 1));
            assertTrue(until(() -> screen() instanceof Loading, 5));
            assertTrue(until(() -> find(InputName.class) != null, 8));
            GameHost.frames(1);
            String before = Ranking.meInfo.name;
            // Tapping create with the offered name unchanged still replaces it, but nothing is
            // saved yet.
            tap(find(find(InputName.class), TextureButton.class));
            assertNotEquals(before, Ranking.meInfo.name);
            assertFalse(saved());
            GameHost.frames(3);
            tap(278, 759);
            assertTrue(until(() -> find(GSimpleAnimation.class) != null, 3));
            tap(560, 1092);
            assertTrue(until(() -> screen() instanceof RankChoose, 10));
            assertTrue(saved());
        });
    }

    /** A slow device, drawing a frame every quarter second: the bar goes only once the title's assets are loaded. */
    @Test
    public void onASlowDeviceTheBarWaitsForTheAssets() throws Exception {
        GdxTestHost.run(() -> {
            GameHost.start(true);
            assertTrue(until(() -> screen() instanceof Loading, 5));
            Loading loading = Loading.getInstance();
            // At most 200 frames, 50 seconds of game time at 0.25 each; the loop ends as soon as
            // the private loadProgress field becomes null.
            for (int frame = 0; frame < 200 && MapStart.field(loading, "loadProgress") != null; frame++) {
                // Read before the frame, so if that frame removes the bar the assets must already
                // have been loaded when it began.
                boolean loaded = GAssetsManager.isFinished();
                // Renders directly with a quarter-second delta, so each call stands for one slow
                // frame.
                GameHost.game.render(0.25f);
                if (MapStart.field(loading, "loadProgress") == null) {
                    assertTrue("the bar stays until the assets are loaded", loaded);
                }
            }
            assertTrue(until(() -> find(InputName.class) != null, 8));
        });
    }
}
