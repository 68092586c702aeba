package com.jalleno.happyCrash.gameLogic.net;

import static com.jalleno.happyCrash.GameHost.find;
import static com.jalleno.happyCrash.GameHost.until;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.MapStart;
import com.jalleno.happyCrash.gameLogic.Receive;

import org.junit.Test;
import org.mockito.MockedStatic;

import java.util.Calendar;

/**
 * The seven-day tasks on day 3 of the event (its first launch that day), at level 31, on a clock
 * that runs on between its reads as a device's does: the days are counted whole. (A launch of its
 * own: the day moves on only at the first launch in a run, so NoviceTasksTest cannot hold it.)
 */
public class NoviceTasksDayCountTest {
    @Test
    public void dayThreesTaskIsDoneAndDayTwosOnlyToBeRetried() throws Exception {
        GdxTestHost.run(() -> {
            MockedStatic<Calendar> clock = MapStart.fixClock();
            Calendar now = Calendar.getInstance();
            clock.when(Calendar::getInstance).thenAnswer(invocation -> {
                now.add(Calendar.MILLISECOND, 1);
                return now.clone();
            });
            MapStart.open(() -> {
                Global.startGameTime = Global.getTime() - 86400000L;
                Global.myRank = 31;
                MapStart.eventBegan(13);
            });
            assertTrue(until(() -> find(Receive.class) != null, 3));
            assertTrue(TaskUI.isComplete(2));
            assertFalse(TaskUI.isComplete(1));
            clock.close();
        });
    }
}
