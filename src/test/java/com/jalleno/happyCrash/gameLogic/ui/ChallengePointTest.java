/*
 * Opens the map with the save at level 36, taps map point 36, and polls until the challenge dialog
 * appears. It then checks that `RankChoose.curFruit` recorded that point and that the dialog can
 * be closed back to the map.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import static com.jalleno.happyCrash.GameHost.find;
import static com.jalleno.happyCrash.GameHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.MapStart;
import com.jalleno.happyCrash.gameLogic.RankChoose;

import org.junit.Test;

/** The map's first challenge point, reached at level 36 (point 36), opens the challenge dialog. */
public class ChallengePointTest {
    @Test
    public void challengePointOpensItsDialog() throws Exception {
        GdxTestHost.run(() -> {
            MapStart.open(() -> Global.myRank = 36);
            assertTrue(MapStart.ready());
            MapStart.tapPoint(36);
            assertTrue(until(() -> find(ChallengeUI.class) != null, 2));
            // `curFruit` holds the chosen point, so 36 shows that the dialog was opened for the
            // tapped point.
            assertEquals(36, RankChoose.curFruit);
            assertTrue(MapStart.backToMap(ChallengeUI.class));
        });
    }
}
