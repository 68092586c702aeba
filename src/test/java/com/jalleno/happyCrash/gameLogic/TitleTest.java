package com.jalleno.happyCrash.gameLogic;

import static com.jalleno.happyCrash.GameHost.back;
import static com.jalleno.happyCrash.GameHost.find;
import static com.jalleno.happyCrash.GameHost.frames;
import static com.jalleno.happyCrash.GameHost.tap;
import static com.jalleno.happyCrash.GameHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.jalleno.happyCrash.GameHost;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.base.TextureButton;
import com.jalleno.happyCrash.gameLogic.net.InputName;

import org.junit.Test;

/** The title's settings gear (sound, music, about, person) and quitting from the title. */
public class TitleTest {
    /** Starts a new install and names the player, which leaves the title to the player. */
    public static void title() {
        GameHost.exited = false;
        GameHost.start(true);
        assertTrue(until(() -> find(InputName.class) != null, 10));
        frames(1);
        back();
        assertFalse("back is paused while the name is asked", GameHost.exited);
        tap(find(find(InputName.class), TextureButton.class));
        frames(1);
    }

    /** Taps the settings gear, where Loading.SetupGroup and the map place it, and waits out its pop-in. */
    public static void gear() {
        tap(41, 1062);
        frames(1);
    }

    @Test
    public void soundAndMusicSwitchAboutShowsAndBackFoldsThenQuits() throws Exception {
        GdxTestHost.run(() -> {
            title();
            gear();
            // the icons' centres as Loading.SetupGroup places them (68x72 each): sound, music,
            // help, about, person
            tap(102, 928);
            assertFalse(Global.isSoundOpen);
            tap(162, 968);
            assertFalse(Global.isMusicOpen);
            tap(102, 928);
            tap(162, 968);
            assertTrue(Global.isSoundOpen && Global.isMusicOpen);

            tap(219, 1096);
            assertTrue(until(() -> find(Image.class) != null, 1));
            frames(1);
            tap(569, 306);
            assertTrue(until(() -> find(Image.class) == null, 1));

            Group top = GStage.getLayer(GLayer.top);
            int shown = top.getChildren().size;
            gear();
            tap(32, 916);
            assertEquals("the person shows the not-open hint", shown + 1, top.getChildren().size);
            tap(320, 300);
            assertTrue(until(() -> top.getChildren().size == shown, 1));

            gear();
            back();
            frames(0.5f);
            tap(102, 928);
            assertTrue("the folded menu takes no tap", Global.isSoundOpen);
            assertFalse(GameHost.exited);
            back();
            assertTrue(GameHost.exited);
        });
    }
}
