/*
 * A first start writes a save at myRank 4, and a restart with start(false) then plays as a
 * returning player. The title shows the bulletin first: begin at (278,759) does not reach the map
 * within two seconds. The close tap at (528,210) removes the bulletin, and begin then leads to the
 * map.
 */
package com.jalleno.happyCrash.gameLogic;

import static com.jalleno.happyCrash.GameHost.find;
import static com.jalleno.happyCrash.GameHost.frames;
import static com.jalleno.happyCrash.GameHost.screen;
import static com.jalleno.happyCrash.GameHost.tap;
import static com.jalleno.happyCrash.GameHost.until;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalleno.happyCrash.GameHost;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.gameLogic.ui.Bulletin;

import org.junit.Test;

/** A returning player past rank 3 reads the bulletin on the title before the begin button shows. */
public class TitleBulletinTest {
    @Test
    public void theBulletinComesFirstAndClosingItShowsBegin() throws Exception {
        GdxTestHost.run(() -> {
            GameHost.start(true);
            Global.myRank = 4;
            // Writes rank 4 into the save so the restart reads it.
            Global.saveWrite();
            GameHost.start(false);
            assertTrue(until(() -> find(Bulletin.class) != null, 10));
            frames(1);
            tap(278, 759);
            // until gives false once its two seconds pass without the map.
            assertFalse("begin waits for the bulletin", until(() -> screen() instanceof RankChoose, 2));
            tap(528, 210);
            assertTrue(until(() -> find(Bulletin.class) == null, 1));
            frames(0.5f);
            tap(278, 759);
            assertTrue(until(() -> screen() instanceof RankChoose, 10));
        });
    }
}
