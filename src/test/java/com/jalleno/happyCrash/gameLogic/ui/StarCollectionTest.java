package com.jalleno.happyCrash.gameLogic.ui;

import static com.jalleno.happyCrash.GameHost.find;
import static com.jalleno.happyCrash.GameHost.frames;
import static com.jalleno.happyCrash.GameHost.tap;
import static com.jalleno.happyCrash.GameHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.MapStart;

import org.junit.Test;

import java.util.Arrays;

/**
 * Star collection at level 11 with levels 1-10 at three stars: 30 stars reach the first reward only;
 * with all 603 stars and every reward claimed, nothing is left to claim.
 */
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
            Group panel = (Group) MapStart.field(find(StarGroup.class), "jiangLiGroup");
            int parts = panel.getChildren().size;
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
            // The panel holds this showing's board and buttons only.
            assertEquals(parts, panel.getChildren().size);
            tap(286, 704); // go collect (51 stars needed)
            assertTrue(until(() -> find(StarGroup.class) == null, 1));
            assertEquals(0, Global.isStarHave[1]);
            assertEquals(hammers + 1, Global.tools[7][0]);
        });
    }

    @Test
    public void everyRewardClaimedOffersNothingMoreToClaim() throws Exception {
        GdxTestHost.run(() -> {
            // Every level at three stars (the map kept at level 11, where no story is told).
            MapStart.openSignedIn(11, () -> {
                for (int level = 1; level <= 201; level++) {
                    Global.setStars(level, level);
                }
                Arrays.fill(Global.isStarHave, 1);
            });
            // The last reward, 603 stars: two windmills (item 3).
            int windmills = Global.tools[3][0];
            tap(310, 1040); // the star button
            frames(1);
            assertNotNull(find(StarGroup.class));
            tap(286, 704); // go collect, where claim would also lie
            frames(3);
            assertEquals(windmills, Global.tools[3][0]);
            assertNull(find(StarGroup.class));
        });
    }
}
