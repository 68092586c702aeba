/*
 * Plays level 14 until its steps run out, twice. The first time an owned add-step item is spent by
 * the offer's continue button, and play resumes with 5 steps. The second time no item is owned, so
 * continue goes to a purchase, and the level is lost: TaskFailed shows first, then FailUI replaces
 * it.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import static com.jalleno.happyCrash.GameHost.find;
import static com.jalleno.happyCrash.GameHost.tap;
import static com.jalleno.happyCrash.GameHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalleno.happyCrash.GameHost;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.gameLogic.GameMap;
import com.jalleno.happyCrash.gameLogic.GameRank;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.LevelPlay;
import com.jalleno.happyCrash.gameLogic.MapStart;
import com.jalleno.happyCrash.gameLogic.base.ScaleButton;

import org.junit.Test;

/** Out of steps in level 14 (a fruit task): the offer of 5 more steps, then the failure banner. */
public class AddStepUITest {
    /** The last step is played: the offer shows; its continue button is tapped. */
    private static void lastStepThenContinue() {
        // With the count at 1, the next match is the last step. The offer appears and the game
        // pauses, and one frame passes before its ScaleButton is tapped.
        GameRank.stepCount = 1;
        assertTrue(LevelPlay.playMatch());
        assertTrue(until(() -> find(AddStepUI.class) != null, 5));
        assertTrue(GameRank.isPaused);
        GameHost.frames(1);
        tap(find(find(AddStepUI.class), ScaleButton.class));
    }

    @Test
    public void anOwnedItemPlaysOnAndAnUnpaidOneLoses() throws Exception {
        GdxTestHost.run(() -> {
            MapStart.openPassed(14);
            // One owned item, so the first continue spends it: 5 steps, an item count of 0 and no
            // offer left on screen.
            Global.tools[Global.ITEM_ADDSTEP][0] = 1;
            LevelPlay.play(14);
            lastStepThenContinue();
            assertTrue(until(GameMap::isCtrl, 3));
            assertEquals(5, GameRank.stepCount);
            assertEquals(0, Global.tools[Global.ITEM_ADDSTEP][0]);
            assertNull(find(AddStepUI.class));

            lastStepThenContinue();
            assertTrue(until(() -> find(TaskFailed.class) != null, 3));
            // No item is left, so continue records a purchase offer in GameHost.purchases before
            // the failure banner.
            assertEquals("the steps were offered for sale", Integer.valueOf(7), GameHost.purchases.get(0));
            assertEquals("a lost level costs 5 lives", 15, Global.life);
            assertTrue(until(() -> find(FailUI.class) != null, 5));
            assertNull(find(TaskFailed.class));
        });
    }
}
