package com.jalleno.happyCrash.gameLogic;

import static com.jalleno.happyCrash.GameHost.back;
import static com.jalleno.happyCrash.GameHost.find;
import static com.jalleno.happyCrash.GameHost.frames;
import static com.jalleno.happyCrash.GameHost.tap;
import static com.jalleno.happyCrash.GameHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalleno.happyCrash.GameHost;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.gameLogic.define.CustomVar;
import com.jalleno.happyCrash.gameLogic.net.TaskUI;
import com.jalleno.happyCrash.gameLogic.ui.MainUI;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.mockito.MockedStatic;

import java.util.Calendar;

/**
 * The first launch of a day, on 15 May 2024 (the game's clock, which the sign-in path and the
 * seven-day event read): the sign-in panel opens by itself, and once it closes the monkey says the
 * event, begun on 1 May, is over. Reopened the next day, the panel counts from that day.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DailySignInTest {
    private static MockedStatic<Calendar> clock;

    @BeforeClass
    public static void openMapOnANewDay() throws Exception {
        GdxTestHost.run(() -> {
            clock = MapStart.fixClock();
            MapStart.open(() -> {
                Global.startGameTime = Global.getTime() - 86400000L;
                Global.myRank = 5;
                Global.money = 4;
                // Installed on the 10th, signed up to cell 2 this month.
                Global.firstInstall = new int[] {2024, Calendar.MAY, 10, 2024, Calendar.MAY};
                Receive.dayCount = 2;
                MapStart.eventBegan(1);
            });
        });
    }

    /** Waits for the game's one-second timer (libGDX's, posted between runs) to end the reward's pause. */
    private static void afterTheReward() throws Exception {
        for (int i = 0; i < 50 && GdxTestHost.call(() -> Util.isExit()); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void signInToday() throws Exception {
        GdxTestHost.run(() -> {
            assertTrue(until(() -> find(Receive.class) != null, 3));
            frames(1);
            tap(540, 765); // sign in
            frames(1.5f);
            assertTrue(Global.isRegister);
            assertEquals(3, Receive.dayCount);
            assertEquals(10, Global.money);
        });
        afterTheReward();
        GdxTestHost.run(() -> {
            tap(340, 606); // make up a past day for 10 coins
            frames(1.5f);
            assertEquals(4, Receive.dayCount);
            assertEquals(6, Global.money);
        });
        afterTheReward();
        GdxTestHost.run(() -> {
            tap(340, 606);
            assertEquals("金币不足", GameHost.toasts.get(GameHost.toasts.size() - 1));
            assertEquals(4, Receive.dayCount);
            assertEquals(6, Global.money);
        });
    }

    @Test
    public void trialOverTalkFollowsOnceTheEventHasEnded() throws Exception {
        GdxTestHost.run(() -> {
            assertTrue(TaskUI.isCompleteAllTask());
            back();
            assertTrue(until(() -> find(Receive.class) == null, 2));
            assertEquals(1, CustomVar.vars[5]);
            tap(320, 568); // the monkey's talk
            assertTrue(MapStart.ready());
            CustomVar.vars[5] = 0;
            Global.saveRead();
            assertEquals(1, CustomVar.vars[5]);
        });
    }

    @Test
    public void whenReopenedTheNextDayThePanelCountsFromThatDay() throws Exception {
        GdxTestHost.run(() -> {
            // Signed up to cell 5, the game ran on past midnight: on the 16th one more past day
            // can be made up.
            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DATE, 1);
            clock.when(Calendar::getInstance).thenAnswer(invocation -> tomorrow.clone());
            Receive.dayCount = 5;
            Global.money = 10;
            tap(MainUI.sginGroup);
            assertTrue(until(() -> find(Receive.class) != null, 2));
            frames(1);
            tap(340, 606);
            frames(1.5f);
            assertEquals(6, Receive.dayCount);
            assertEquals(6, Global.money);
        });
        afterTheReward();
    }

    @AfterClass
    public static void restoreClock() throws Exception {
        GdxTestHost.run(() -> clock.close());
    }
}
