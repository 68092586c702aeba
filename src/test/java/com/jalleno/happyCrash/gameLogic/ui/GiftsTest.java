package com.jalleno.happyCrash.gameLogic.ui;

import static com.jalleno.happyCrash.GameHost.frames;
import static com.jalleno.happyCrash.GameHost.purchases;
import static com.jalleno.happyCrash.GameHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalleno.happyCrash.GameHost;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.MapStart;

import org.junit.Test;

/** The gift packs of the map's buttons: granted when paid, then a summary that a tap closes. */
public class GiftsTest {
    /** Opens the gift of the map button and taps its buy button. */
    private static void buy(Actor button, int point) {
        tap(button);
        frames(1);
        tap(320, 660);
        assertEquals(point, (int) purchases.get(purchases.size() - 1));
        frames(1);
    }

    /** Closes the summary, and waits for the gift to close after it. */
    private static void closeSummary() {
        tap(320, 1000);
        frames(3);
        assertEquals(1, GStage.getLayer(GLayer.top).getChildren().size);
    }

    @Test
    public void eachGiftGrantsItsBundleWhenPaid() throws Exception {
        GdxTestHost.run(() -> {
            MapStart.openSignedIn(2, () -> {
                Global.money = 0;
                Global.isYiFen = false;
            });
            GameHost.pay = true;
            // The big spender's pack: +288 coins, 10 more lives at most.
            buy(MainUI.giftGroup, 15);
            assertEquals(288, Global.money);
            assertEquals(30, Global.life_max);
            assertEquals(1, Global.tools[Global.ITEM_HAND][0]);
            closeSummary();
            // The one-yuan pack: +88, and its button goes.
            assertFalse(Global.isYiFen);
            buy(MainUI.yfGroup, 13);
            assertTrue(Global.isYiFen);
            assertEquals(376, Global.money);
            assertEquals(1, Global.tools[Global.ITEM_DEBUG][0]);
            closeSummary();
            assertNull(MainUI.yfGroup.getParent());
            // The level-pass pack (+188) and the best seller (+68).
            buy(MainUI.chuangguanGroup, 14);
            assertEquals(564, Global.money);
            assertEquals(1, Global.tools[Global.ITEM_LUCKY][0]);
            closeSummary();
            buy(MainUI.rexgroup, 16);
            assertEquals(632, Global.money);
            assertEquals(1 + 1 + 2, Global.tools[Global.ITEM_HAMMER][0]);
            assertEquals(1 + 2, Global.tools[Global.ITEM_ROLL][0]);
            closeSummary();
            Global.money = 0;
            Global.saveRead();
            assertEquals(632, Global.money);
            // Unpaid: nothing, and the close button shuts the gift.
            GameHost.pay = false;
            buy(MainUI.giftGroup, 15);
            assertEquals(632, Global.money);
            tap(540, 140);
            frames(1);
            assertEquals(1, GStage.getLayer(GLayer.top).getChildren().size);
        });
    }
}
