package com.jalleno.happyCrash.gameLogic.ui;

import static com.jalleno.happyCrash.GameHost.back;
import static com.jalleno.happyCrash.GameHost.find;
import static com.jalleno.happyCrash.GameHost.frames;
import static com.jalleno.happyCrash.GameHost.purchases;
import static com.jalleno.happyCrash.GameHost.tap;
import static com.jalleno.happyCrash.GameHost.toasts;
import static com.jalleno.happyCrash.GameHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalleno.happyCrash.GameHost;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.MapStart;

import org.junit.Test;

/**
 * The shop from the map: items and coin packs bought by message, locked items refused; a coin pack
 * credits its own coins once paid, even when the shop closes at once.
 */
public class ShopTest {
    @Test
    public void itemsAndCoinPacksAreGrantedOnlyWhenPaid() throws Exception {
        GdxTestHost.run(() -> {
            MapStart.openSignedIn(2, () -> {
                Global.money = 10;
                Global.tools[Global.ITEM_HAMMER][1] = 1;
            });
            tap(MainUI.shopGroup);
            frames(1);
            // Page 0, first slot: the hammer, purchase point 10.
            tap(161, 527);
            assertEquals(10, (int) purchases.get(0));
            assertEquals(0, Global.tools[Global.ITEM_HAMMER][0]);
            GameHost.pay = true;
            tap(161, 527);
            assertEquals(3, Global.tools[Global.ITEM_HAMMER][0]);
            // The wand beside it opens at level 19.
            tap(301, 527);
            assertEquals(2, purchases.size());
            assertEquals("神奇魔棒在19关解锁购买", toasts.get(0));
            // The gold tab, first pack: purchase point 0, 20 coins once paid.
            frames(0.5f);
            tap(392, 863);
            GameHost.pay = false;
            tap(161, 522);
            frames(2);
            assertEquals(0, (int) purchases.get(2));
            assertEquals(10, Global.money);
            GameHost.pay = true;
            tap(161, 522);
            frames(2);
            assertEquals(30, Global.money);
            // The save holds the coins.
            Global.money = 0;
            Global.saveRead();
            assertEquals(30, Global.money);
            // The first pack cancelled, then the third paid: its 90 coins.
            GameHost.pay = null;
            tap(161, 522);
            GameHost.pay = true;
            tap(441, 522);
            frames(2);
            assertEquals(120, Global.money);
            // The first pack paid, and the shop closed before its coins finish flying: they are kept.
            tap(161, 522);
            back();
            assertTrue(until(() -> find(MarketUI.class) == null, 2));
            assertEquals(140, Global.money);
            Global.money = 0;
            Global.saveRead();
            assertEquals(140, Global.money);
        });
    }
}
