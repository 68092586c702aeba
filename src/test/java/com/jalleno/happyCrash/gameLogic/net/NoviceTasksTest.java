package com.jalleno.happyCrash.gameLogic.net;

import static com.jalleno.happyCrash.GameHost.back;
import static com.jalleno.happyCrash.GameHost.find;
import static com.jalleno.happyCrash.GameHost.frames;
import static com.jalleno.happyCrash.GameHost.tap;
import static com.jalleno.happyCrash.GameHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalleno.happyCrash.GameHost;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.MapStart;
import com.jalleno.happyCrash.gameLogic.Receive;

import org.junit.Test;
import org.mockito.MockedStatic;

import java.util.Calendar;

/**
 * The seven-day tasks on day 3 of the event (its first launch that day, which moves the event on),
 * at level 12: day 1 retried for coins and claimed, day 2 refused for want of coins; saved on close.
 */
public class NoviceTasksTest {
    @Test
    public void retryForCoinsThenClaimTheReward() throws Exception {
        GdxTestHost.run(() -> {
            MockedStatic<Calendar> clock = MapStart.fixClock();
            MapStart.open(() -> {
                Global.startGameTime = Global.getTime() - 86400000L;
                Global.myRank = 12;
                Global.money = 9;
                MapStart.eventBegan(13);
            });
            assertTrue(until(() -> find(Receive.class) != null, 3));
            assertTrue(MapStart.backToMap(Receive.class));
            assertTrue(MapStart.ready());
            tap(425, 1040); // the tasks button
            assertTrue(find(TaskUI.class) != null);
            frames(1);
            tap(361, 443); // day 1: retry for 9 coins
            assertEquals(0, Global.money);
            assertTrue(TaskUI.isComplete(0));
            int hammers = Global.tools[7][0];
            tap(361, 443); // day 1: claim
            assertTrue(TaskUI.isCollected(0));
            assertEquals(hammers + 1, Global.tools[7][0]);

            tap(361, 541); // day 2: retry
            assertEquals("金币不足", GameHost.toasts.get(GameHost.toasts.size() - 1));
            assertFalse(TaskUI.isComplete(1));
            int shown = GStage.getLayer(GLayer.top).getChildren().size;
            tap(399, 361); // the final reward: a hint, not all complete
            assertEquals(shown + 1, GStage.getLayer(GLayer.top).getChildren().size);
            back();
            back();
            assertTrue(until(() -> find(TaskUI.class) == null, 2));
            Global.tools[7][0] = 0;
            Global.saveRead();
            assertEquals(hammers + 1, Global.tools[7][0]);
            assertTrue(TaskUI.isCollected(0));
            clock.close();
        });
    }
}
