/*
 * Tests the limited-time gift over two host runs with a real pause between them. A sign-in moves
 * the day count to 2 and, once the reward's timer fires, arms the gift stamped with the current
 * time. Closing the offer leaves a map button that reopens it; an unpaid buy is requested but not
 * granted, and a paid one adds 300 coins and items and ends the offer. A second test arms a gift
 * taken one minute earlier and checks that the map places its button at y 450.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import static com.jalleno.happyCrash.GameHost.frames;
import static com.jalleno.happyCrash.GameHost.purchases;
import static com.jalleno.happyCrash.GameHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalleno.happyCrash.GameHost;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.MapStart;
import com.jalleno.happyCrash.gameLogic.RankChoose;
import com.jalleno.happyCrash.gameLogic.Receive;

import java.util.Calendar;

import org.junit.Test;

/** Signing in on a gift day offers the limited-time gift for an hour. */
public class LimitedGiftTest {
    @Test
    public void aGiftDaySignInOffersTheLimitedGift() throws Exception {
        // On the 31st only a make-up sign-in (10 coins) can be made.
        final boolean lastDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 31;
        GdxTestHost.run(() -> {
            MapStart.openSignedIn(2, () -> {
                Global.money = 10;
                Global.isRegister = lastDay;
                Receive.dayCount = 1;
                Global.firstInstall = Global.getYMD();
                Global.firstInstall[0]--;
                Global.firstInstall[3] = Global.firstInstall[0] + 1;
                Global.firstInstall[4] = Global.firstInstall[1];
            });
            tap(MainUI.sginGroup);
            frames(1);
            if (lastDay) {
                tap(339, 605);
            } else {
                tap(539, 764);
            }
            frames(2);
            // `dayCount` going from 1 to 2 shows the sign-in counted.
            assertEquals(2, Receive.dayCount);
            assertFalse(Global.isXSGifts);
        });
        // The gift comes on the timer of the sign-in's reward.
        Thread.sleep(3500);
        GdxTestHost.run(() -> {
            frames(1);
            assertTrue(Global.isXSGifts);
            // The gift's time stamp must be within 5000 ms of now.
            assertEquals(Global.getTime(), Global.xsGiftTime, 5000);
            // Closed, the offer stays on the map as a button that opens it again.
            assertNull(MainUI.xsGroup.getParent());
            GameHost.back();
            frames(1);
            // Backing out of the offer puts its button on the map's main UI.
            assertEquals(RankChoose.me.mainUI, MainUI.xsGroup.getParent());
            assertTrue(MapStart.backToMap(Receive.class));
            assertTrue(MainUI.xsGroup.isVisible());
            tap(MainUI.xsGroup);
            frames(1);
            // Read after the offer opens, so the unpaid tap can be shown to change nothing.
            int money = Global.money;
            tap(320, 774);
            // Purchase point 18 is requested, but pay is not yet set, so nothing is granted.
            assertEquals(18, (int) purchases.get(0));
            assertEquals(money, Global.money);
            GameHost.pay = true;
            tap(320, 774);
            assertEquals(money + 300, Global.money);
            assertEquals(3, Global.tools[Global.ITEM_ADVANCE][0]);
            assertEquals(1, Global.tools[Global.ITEM_ADDTIME][0]);
            frames(1);
            tap(320, 1000);
            frames(1);
            // Closing the summary ends the offer and takes its button off the map.
            assertFalse(Global.isXSGifts);
            assertNull(MainUI.xsGroup.getParent());
        });
    }

    @Test
    public void theMapShowsTheOfferWithinItsHour() throws Exception {
        GdxTestHost.run(() -> {
            MapStart.openSignedIn(23, () -> {
                Global.isXSGifts = true;
                // Taken 60 s earlier, well within the hour, so opening the map should show the
                // button.
                Global.xsGiftTime = Global.getTime() - 60000;
            });
            assertEquals(RankChoose.me.mainUI, MainUI.xsGroup.getParent());
            assertEquals(450, MainUI.xsGroup.getY(), 0);
        });
    }
}
