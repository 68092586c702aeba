/*
 * Opens the help from the title's settings gear. It swipes the page strip left five times and
 * right once, checking its x after each swipe, then closes the help and checks that back now exits
 * the game.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import static com.jalleno.happyCrash.GameHost.back;
import static com.jalleno.happyCrash.GameHost.find;
import static com.jalleno.happyCrash.GameHost.frames;
import static com.jalleno.happyCrash.GameHost.tap;
import static com.jalleno.happyCrash.GameHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalleno.happyCrash.GameHost;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.gameLogic.TitleTest;

import org.junit.Test;

/** The help, opened from the title's settings gear. */
public class HelpTest {
    @Test
    public void helpTurnsItsFivePagesAndCloses() throws Exception {
        GdxTestHost.run(() -> {
            TitleTest.title();
            TitleTest.gear();
            tap(202, 1026);
            assertTrue(until(() -> find(HelpGroup.class) != null, 1));
            frames(1);
            Group pages = find(HelpGroup.class).gslidingsGroup;
            for (int page = 1; page <= 5; page++) {
                GameHost.drag(450, 500, 200, 500);
                frames(0.5f);
                // Pages are 508 px apart and the strip stops at −508 × 4 = −2032, so the fifth
                // swipe leaves it where the fourth did.
                assertEquals(-508 * Math.min(page, 4), pages.getX(), 1);
            }
            GameHost.drag(200, 500, 450, 500);
            frames(0.5f);
            // One swipe right from the last stop gives −508 × 3 = −1524.
            assertEquals(-508 * 3, pages.getX(), 1);

            tap(559, 297);
            assertTrue(until(() -> find(HelpGroup.class) == null, 1));
            // With the help closed, back is expected to reach the title and exit.
            back();
            assertTrue("the help's back entry went with it", GameHost.exited);
        });
    }
}
