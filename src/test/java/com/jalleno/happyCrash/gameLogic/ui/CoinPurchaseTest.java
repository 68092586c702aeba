/*
 * Buys a shop coin item twice, with the steps running in this order because every tap hits a fixed
 * screen point. With 40 coins, the confirmation's buy button only toasts the shortage and leaves
 * money and stock alone, and its other button closes it. With 100 coins, the same item is charged
 * and added to the tools.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import static com.jalleno.happyCrash.GameHost.find;
import static com.jalleno.happyCrash.GameHost.frames;
import static com.jalleno.happyCrash.GameHost.tap;
import static com.jalleno.happyCrash.GameHost.toasts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jalleno.happyCrash.GameHost;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.MapStart;
import com.jalleno.happyCrash.gameLogic.base.ScaleButton;
import com.jalleno.happyCrash.gameLogic.base.TextureButton;

import org.junit.Test;

/** An item bought with coins: the shop's coin page opens the confirmation. */
public class CoinPurchaseTest {
    @Test
    public void theConfirmationChargesTheDiscountedPriceOnlyWhenCoinsSuffice() throws Exception {
        GdxTestHost.run(() -> {
            MapStart.openSignedIn(2, () -> {
                Global.money = 40;
                Global.tools[Global.ITEM_RAINROW][1] = 1;
            });
            tap(MainUI.shopGroup);
            frames(1);
            // Swipes 300 px left to turn the shop to its coin page; the half second after lets the
            // slide settle before the slot is tapped.
            GameHost.drag(455, 497, 155, 497);
            frames(0.5f);
            // The second coin item, 50 coins at 90 %.
            tap(301, 497);
            frames(1);
            ConfigUI confirm = find(ConfigUI.class);
            tap(find(confirm, ScaleButton.class));
            assertEquals("金币不足", toasts.get(0));
            assertEquals(40, Global.money);
            tap(find(confirm, TextureButton.class));
            frames(1);
            assertNull(find(ConfigUI.class));
            // Index 0 of an item's tools row is the count owned, so 0 here means nothing was
            // granted.
            assertEquals(0, Global.tools[Global.ITEM_RAINROW][0]);

            Global.money = 100;
            tap(301, 497);
            frames(1);
            // Reuses the `confirm` found earlier, so this relies on the shop showing the same
            // `ConfigUI` instance when the item is tapped again.
            tap(find(confirm, ScaleButton.class));
            // 100 − 55 = 45, which is the 50-coin price at 90 %.
            assertEquals(55, Global.money);
            frames(3);
            assertNull(find(ConfigUI.class));
            assertEquals(1, Global.tools[Global.ITEM_RAINROW][0]);
        });
    }
}
