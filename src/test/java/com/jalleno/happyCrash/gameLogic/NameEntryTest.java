/*
 * Drives the name panel a new install shows: the type helper starts a new install, clears the
 * offered name with backspaces, types through the input processor and taps create. The tests check
 * how the typed name is filtered, that name and install day come back from the save after a
 * restart with start(false), that two taps in one frame run the panel's end callback only once,
 * and that an empty entry is replaced by a generated name.
 */
package com.jalleno.happyCrash.gameLogic;

import static com.jalleno.happyCrash.GameHost.find;
import static com.jalleno.happyCrash.GameHost.frames;
import static com.jalleno.happyCrash.GameHost.screen;
import static com.jalleno.happyCrash.GameHost.tap;
import static com.jalleno.happyCrash.GameHost.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.jalleno.happyCrash.GameHost;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.core.animation.GSimpleAnimation;
import com.jalleno.happyCrash.gameLogic.base.TextureButton;
import com.jalleno.happyCrash.gameLogic.net.InputName;
import com.jalleno.happyCrash.gameLogic.net.Ranking;
import com.jalleno.happyCrash.gameLogic.net.RankingData;

import java.util.Arrays;

import org.junit.Test;

/**
 * The name a new player types (a double tap on create ends the panel once), and what the save
 * keeps of the install across a restart.
 */
public class NameEntryTest {
    /** Starts a new install, clears the offered name and types the text into the name field. */
    private static void type(String text) {
        GameHost.start(true);
        assertTrue(until(() -> find(InputName.class) != null, 10));
        frames(1);
        // Tapping the field's right end puts the cursor after the offered name, so the backspaces
        // below delete it.
        tap(300, 582); // the right end of the name field
        // Twenty backspaces clear an offered name of up to twenty characters.
        for (int i = 0; i < 20; i++) {
            Gdx.input.getInputProcessor().keyTyped('\b');
        }
        for (char c : text.toCharArray()) {
            Gdx.input.getInputProcessor().keyTyped(c);
        }
        // The create button is the panel's TextureButton, found inside the panel rather than by
        // screen point.
        tap(find(find(InputName.class), TextureButton.class));
        frames(1);
    }

    @Test
    public void aTypedNameKeepsEightLettersOrDigitsAndTheSaveKeepsItAcrossARestart() throws Exception {
        GdxTestHost.run(() -> {
            type("Ab1!x中yz9QW");
            // "!" and the Chinese character are dropped, leaving "Ab1xyz9QW", and only the first
            // eight characters are kept: "Ab1xyz9Q".
            assertEquals("Ab1xyz9Q", Ranking.meInfo.name);
            tap(278, 759);
            assertTrue(until(() -> find(GSimpleAnimation.class) != null, 3));
            // Skips the opening animation; reaching the map is the point at which the save exists
            // (see StartUpTest).
            tap(560, 1092);
            assertTrue(until(() -> screen() instanceof RankChoose, 10));
            // Kept only to prove below that meInfo after the restart is a new object read from the
            // save, not the one in memory.
            RankingData.UserInfo before = Ranking.meInfo;
            GameHost.start(false);
            assertTrue(until(() -> screen() instanceof Loading, 5));
            frames(3);
            assertNull("a returning player is not asked the name", find(InputName.class));
            tap(278, 759);
            assertNull("nor shown the opening", find(GSimpleAnimation.class));
            assertTrue(until(() -> screen() instanceof RankChoose, 10));
            assertNotSame("read from the save", before, Ranking.meInfo);
            assertEquals("Ab1xyz9Q", Ranking.meInfo.name);
            // Only the first three entries of each array are compared.
            assertArrayEquals("the install day", Arrays.copyOf(Global.getYMD(), 3), Arrays.copyOf(Global.firstInstall, 3));
        });
    }

    @Test
    public void aDoubleTapOnCreateEndsThePanelOnce() throws Exception {
        GdxTestHost.run(() -> {
            GameHost.start(true);
            assertTrue(until(() -> find(InputName.class) != null, 10));
            frames(1);
            InputName panel = find(InputName.class);
            // The panel's own end callback, read by reflection, is wrapped so the count goes up
            // and the normal flow to the title still runs.
            Runnable shown = (Runnable) MapStart.field(panel, "runnable");
            int[] runs = {0};
            panel.show(() -> {
                runs[0]++;
                shown.run();
            });
            // A quick double tap on create, both taps coming in one (slow) frame.
            TextureButton create = find(panel, TextureButton.class);
            Vector2 at = create.localToStageCoordinates(new Vector2(create.getWidth() / 2, create.getHeight() / 2));
            // Both press-and-release pairs go in before any frame is drawn, as two taps inside one
            // slow frame.
            for (int i = 0; i < 2; i++) {
                Gdx.input.getInputProcessor().touchDown((int) at.x, (int) at.y, 0, 0);
                Gdx.input.getInputProcessor().touchUp((int) at.x, (int) at.y, 0, 0);
            }
            frames(0.5f);
            assertNull(find(InputName.class));
            assertEquals(1, runs[0]);
        });
    }

    @Test
    public void anEmptyNameGetsAGeneratedOne() throws Exception {
        GdxTestHost.run(() -> {
            // The name is blanked first so the check below cannot pass on a name left from an
            // earlier test.
            Ranking.meInfo.name = "";
            type("");
            assertFalse(Ranking.meInfo.name.isEmpty());
        });
    }
}
