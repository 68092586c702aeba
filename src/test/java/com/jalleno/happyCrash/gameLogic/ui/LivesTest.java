/*
 * Checks the timed refill of lives and the life panel's coin purchase. A save with no lives and a
 * start time just over one period ago yields one life on opening, and the wait for the next is
 * measured from the end of that period. With 10 coins, the panel's buy only toasts the shortage;
 * with 50, it charges 20, fills lives to `life_max`, closes the panel, and the save keeps the full
 * bar.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import static com.jalleno.happyCrash.GameHost.find;
import static com.jalleno.happyCrash.GameHost.frames;
import static com.jalleno.happyCrash.GameHost.tap;
import static com.jalleno.happyCrash.GameHost.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.MapStart;
import com.jalleno.happyCrash.gameLogic.base.ScaleButton;
import com.jalleno.happyCrash.gameLogic.base.TextureButton;

import org.junit.Test;

/** Lives: one comes back every five minutes, and the life panel sells a full bar for coins. */
public class LivesTest {
    @Test
    public void livesRefillByTimeAndAreBoughtWithCoins() throws Exception {
        GdxTestHost.run(() -> {
            MapStart.openSignedIn(2, () -> {
                Global.money = 10;
                Global.life = 0;
                // One period plus 1 s ago, so exactly one life is due and 1 s of the next period
                // has already run.
                Global.timeStart = Global.getTime() - Global.EVERY_LIFE_TIME - 1000;
            });
            assertEquals(1, Global.life);
            // The next one is counted from the end of the period just passed.
            long next = Global.time(Global.EVERY_LIFE_TIME);
            // Counted from the end of the period, the wait is under a period less 1000 ms; counted
            // from now, it would be a full period.
            assertTrue(next > 0 && next < Global.EVERY_LIFE_TIME - 1000);

            tap(MainUI.lifeGroup);
            frames(1);
            assertNotNull(find(LessLife.class));
            tap(260, 434);
            frames(1);
            ConfigUI confirm = find(ConfigUI.class);
            tap(find(confirm, ScaleButton.class));
            assertEquals("金币不足", toasts.get(0));
            // The confirmation's `TextureButton` closes it without buying.
            tap(find(confirm, TextureButton.class));
            frames(1);
            assertEquals(1, Global.life);

            Global.money = 50;
            tap(260, 434);
            frames(1);
            // Reuses the `confirm` found earlier, so this relies on the panel showing the same
            // `ConfigUI` instance again.
            tap(find(confirm, ScaleButton.class));
            frames(4);
            // 50 − 30 = 20 coins for a full bar.
            assertEquals(30, Global.money);
            assertEquals(Global.life_max, Global.life);
            assertNull(find(LessLife.class));
            Global.life = 0;
            // Reloading the save after zeroing lives shows the filled bar was written.
            Global.saveRead();
            assertEquals(Global.life_max, Global.life);
        });
    }
}
