/*
 * Runs a GTimer against the wall clock inside a bare GDirectedGame after GStage.init. The
 * remaining time must fall between reads, and the callback must arrive through game.render, once,
 * and never from begin.
 */
package com.jalleno.happyCrash.gameLogic.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.core.util.GDirectedGame;
import com.jalleno.happyCrash.core.util.GStage;

import org.junit.Test;

public class GTimerTest {
    /**
     * A field, because the lambdas cannot change a local.
     */
    private int fired;

    @Test
    public void countsDownAndFiresOnceAtTheDeadline() throws Exception {
        GdxTestHost.run(() -> {
            GStage.init(640, 1136, 0, 0, null);
            GDirectedGame game = new GDirectedGame() {
            };
            GTimer timer = new GTimer("testTimer");
            long now = System.currentTimeMillis();
            timer.begin(now, 60000, () -> fired++);
            long first = timer.getRemainTime();
            Thread.sleep(20);
            assertTrue(first <= 60000 && timer.getRemainTime() < first);
            assertTrue(timer.isActived() && !timer.isComplete());
            game.render(0.02f);
            assertEquals(0, fired);

            // A deadline already past fires in the next frame, and only once.
            timer.begin(now - 2000, 1000, () -> fired++);
            // A start 2000 ms back with a 1000 ms length puts the deadline 1000 ms in the past, so
            // the timer is complete at once and its remaining time clamps to 0.
            assertTrue(timer.isComplete());
            assertEquals(0, timer.getRemainTime());
            game.render(0.02f);
            game.render(0.02f);
            assertEquals(1, fired);
            timer.dispose();
        });
    }
}
