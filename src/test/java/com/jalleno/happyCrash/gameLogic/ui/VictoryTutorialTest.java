package com.jalleno.happyCrash.gameLogic.ui;

import static com.jalleno.happyCrash.GameHost.back;
import static com.jalleno.happyCrash.GameHost.find;
import static com.jalleno.happyCrash.GameHost.frames;
import static com.jalleno.happyCrash.GameHost.tap;
import static com.jalleno.happyCrash.GameHost.until;
import static org.junit.Assert.assertTrue;

import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.gameLogic.GameRank;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.LevelPlay;
import com.jalleno.happyCrash.gameLogic.MapStart;
import com.jalleno.happyCrash.gameLogic.RankChoose;

import org.junit.Test;

/**
 * Level 7 won by the player at rank 6 still owed the first-time victory tutorial
 * (rankTouch 1); a class of its own, as VictoryUITest's game does not start again in one JVM.
 */
public class VictoryTutorialTest {
    @Test
    public void nextWorksAfterTheItemUnlock() throws Exception {
        GdxTestHost.run(() -> {
            MapStart.openPassed(6);
            Global.rankTouch = 1;
            LevelPlay.play(7);
            for (int step = 0; step < 20 && !GameRank.isPaused; step++) {
                assertTrue("a line to play", LevelPlay.playMatch());
            }
            assertTrue("level 7 unlocks +5 steps", until(() -> find(GetProps.class) != null, 15));
            frames(1);
            back();
            frames(1.5f);
            // The panel's next button, back once the item popup is closed.
            tap(411, 809);
            assertTrue(until(() -> StartUI.isShow() && RankChoose.curRank == 8, 20));
        });
    }
}
