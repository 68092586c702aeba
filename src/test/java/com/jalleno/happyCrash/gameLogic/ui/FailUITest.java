/*
 * Plays level 14 and gives it up twice to drive the fail panel. Pass fails for lack of coins.
 * Replay goes back to the start screen and the level restarts with 22 steps and a score of 0.
 * After the second give-up, pass with 100 coins ends on the victory screen with level 14's score
 * and the next rank saved. Lives read 15 after the first give-up and still 15 at the end.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import static com.jalleno.happyCrash.GameHost.find;
import static com.jalleno.happyCrash.GameHost.frames;
import static com.jalleno.happyCrash.GameHost.tap;
import static com.jalleno.happyCrash.GameHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalleno.happyCrash.GameHost;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.gameLogic.GameRank;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.LevelPlay;
import com.jalleno.happyCrash.gameLogic.MapStart;

import org.junit.Test;

/**
 * Level 14 given up from the pause dialog (back, then "end" at 435,714): the fail panel's replay
 * (162,784) and pass (415,784) buttons.
 */
public class FailUITest {
    @Test
    public void replayRestartsTheLevelAndPassBuysItsStars() throws Exception {
        GdxTestHost.run(() -> {
            MapStart.openPassed(14);
            // The first purchase's lottery was drawn today.
            Global.firstLottery = true;
            LevelPlay.play(14);
            assertTrue(LevelPlay.playMatch());
            LevelPlay.giveUp();
            assertEquals(15, Global.life);

            tap(415, 784);
            // The first argument is only the failure message; the check is that the shortage toast
            // was shown.
            assertTrue("no coins", GameHost.toasts.contains("金币不足"));
            tap(162, 784);
            assertTrue(until(StartUI::isShow, 2));
            frames(1.5f);
            tap(275, 809);
            // Checks run after the goal card is dismissed, when the restarted level's counters are
            // readable.
            LevelPlay.tapGoalCard();
            assertEquals(22, GameRank.stepCount);
            assertEquals(0, GameRank.score);

            LevelPlay.giveUp();
            Global.money = 100;
            tap(415, 784);
            assertTrue(until(() -> find(VictoryUI.class) != null, 3));
            // 100 − 11 = 89 coins is what passing the level cost.
            assertEquals(11, Global.money);
            assertEquals(7500, Global.scores[14]);
            assertEquals(15, Global.myRank);
            assertEquals(15, Global.life);
        });
    }
}
