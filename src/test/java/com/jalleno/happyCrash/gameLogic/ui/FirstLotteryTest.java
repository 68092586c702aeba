package com.jalleno.happyCrash.gameLogic.ui;

import static com.jalleno.happyCrash.GameHost.at;
import static com.jalleno.happyCrash.GameHost.find;
import static com.jalleno.happyCrash.GameHost.frames;
import static com.jalleno.happyCrash.GameHost.purchases;
import static com.jalleno.happyCrash.GameHost.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalleno.happyCrash.GameHost;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.MapStart;

import org.junit.Test;

import java.lang.reflect.Field;

/**
 * The first purchase of the day opens the lottery: a box's prize on close, or all four bought, whose
 * two hours of free lives the save keeps.
 */
public class FirstLotteryTest {
    /** Buys the first coin pack from the money bubble and opens a box of the lottery it brings. */
    private static FirstLottery buyAndOpenABox() {
        tap(MainUI.moneyGroup);
        frames(1);
        tap(161, 492);
        frames(2);
        FirstLottery lottery = find(FirstLottery.class);
        assertTrue(Global.firstLottery);
        tap(lottery.findActor("box0"));
        frames(4.5f);
        return lottery;
    }

    @Test
    public void closingGrantsTheChosenBoxAndBuyingGrantsAllFour() throws Exception {
        GdxTestHost.run(() -> {
            MapStart.openSignedIn(2, () -> {
                Global.money = 0;
                Global.firstLottery = false;
            });
            GameHost.pay = true;
            FirstLottery lottery = buyAndOpenABox();
            assertEquals(20, Global.money);
            tap(at(lottery, 540, 45));
            frames(1);
            assertNull(find(FirstLottery.class));
            // 68 or 28 coins, or two hours of free lives.
            assertTrue(Global.money == 88 || Global.money == 48 || Global.isFreehour);

            // Another day: the lottery comes back.
            Global.firstLottery = false;
            int money = Global.money + 20;
            lottery = buyAndOpenABox();
            GameHost.pay = false;
            Actor getAll = at(lottery, 145, 630);
            tap(getAll);
            assertEquals(17, (int) purchases.get(purchases.size() - 1));
            assertEquals(money, Global.money);
            GameHost.pay = true;
            Global.isFreehour = false;
            tap(getAll);
            assertEquals(money + 666 + 68 + 28, Global.money);
            assertTrue(Global.isFreehour);
            frames(0.5f);
            tap(at(lottery, 0, 130));
            frames(1);
            assertNull(find(FirstLottery.class));
            Global.money = 0;
            Global.saveRead();
            assertEquals(money + 762, Global.money);

            // A restart begins with the one-hour window; the save keeps the two hours won.
            Field freeLife = Global.class.getDeclaredField("freeLife");
            freeLife.setAccessible(true);
            freeLife.set(null, 3600000L);
            Global.saveRead();
            assertTrue(Global.Free2HourTime() > 3600000L);
        });
    }
}
