package com.jalleno.happyCrash.gameLogic.ui;

import static com.jalleno.happyCrash.GameHost.find;
import static com.jalleno.happyCrash.GameHost.frames;
import static com.jalleno.happyCrash.GameHost.tap;
import static com.jalleno.happyCrash.GameHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.MapStart;

import org.junit.Test;

/** Star collection at level 11 with levels 1-10 at three stars: 30 stars reach the first reward only. */
public class StarCollectionTest {
    @Test
    public void claimTheReachedRewardAndNotTheNext() throws Exception {
        GdxTestHost.run(() -> {
            MapStart.open(() -> {
                Global.myRank = 11;
                for (int level = 1; level <= 10; level++) {
                    Global.setStars(level, level);
                }
            });
            assertTrue(MapStart.ready());
            int hammers = Global.tools[7][0];
            tap(310, 1040); // the star button
            frames(1);
            tap(286, 745); // claim
            assertTrue(until(() -> find(StarGroup.class) == null, 3));
            assertEquals(1, Global.isStarHave[0]);
            assertEquals(hammers + 1, Global.tools[7][0]);
            Global.isStarHave[0] = 0;
            Global.saveRead();
            assertEquals(1, Global.isStarHave[0]);

            assertTrue(MapStart.iconsShown());
            tap(310, 1040);
            frames(1);
            tap(286, 704); // go collect (51 stars needed)
            assertTrue(until(() -> find(StarGroup.class) == null, 1));
            assertEquals(0, Global.isStarHave[1]);
            assertEquals(hammers + 1, Global.tools[7][0]);
        });
    }
}
