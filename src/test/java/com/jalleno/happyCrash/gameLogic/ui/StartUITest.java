/*
 * Drives the level start dialog through the test host. The first test opens level 13 with 12
 * passed, checks how ticking and closing affect item 1's free daily use, checks that start with
 * four lives brings up LessLife instead of the level, then starts with the item ticked and
 * dismisses the goal card. The second test touches start twice and checks that the replay's dialog
 * still shows one frame later. Both lean on static state in Global, StartUI and GameRank, so the
 * order of steps matters.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import static com.jalleno.happyCrash.GameHost.at;
import static com.jalleno.happyCrash.GameHost.back;
import static com.jalleno.happyCrash.GameHost.find;
import static com.jalleno.happyCrash.GameHost.screen;
import static com.jalleno.happyCrash.GameHost.tap;
import static com.jalleno.happyCrash.GameHost.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalleno.happyCrash.GameHost;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.gameLogic.GameMap;
import com.jalleno.happyCrash.gameLogic.GameRank;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.LevelPlay;
import com.jalleno.happyCrash.gameLogic.MapStart;
import com.jalleno.happyCrash.gameLogic.RankChoose;

import org.junit.Test;

/** The level's start dialog: its pre-level item, the lives check, the start; then the goal card. */
public class StartUITest {
    /** Taps the first pre-level item of the dialog (level 13 offers item 1, free once a day). */
    private static void tickItem() {
        // Child 1 of the item's icon group takes the touch, and each tap toggles the tick: two
        // calls in a row flip Global.itemIsFree(1) from true back to false.
        tap(StartUI.items.get(0).iconGroup.getChildren().get(1));
    }

    @Test
    public void theDialogChecksLivesAndTakesTheTickedItemIntoTheLevel() throws Exception {
        GdxTestHost.run(() -> {
            MapStart.openPassed(12);
            LevelPlay.openLevel(13);
            assertTrue("a newly unlocked item comes ticked", StartUI.items.get(0).isSelect());
            // While the item is ticked, its free use counts as spent.
            assertFalse(Global.itemIsFree(1));
            back();
            assertTrue(until(() -> !StartUI.isShow(), 2));
            assertTrue("closing gives the free use back", Global.itemIsFree(1));

            // Four lives, the refill just started.
            Global.life = 4;
            Global.timeStart = Global.getTime();
            LevelPlay.openLevel(13);
            // The start button; with only four lives the test expects LessLife rather than the
            // level.
            tap(275, 809);
            assertTrue(until(() -> find(LessLife.class) != null, 2));
            GameHost.frames(1);
            // One frame on, the screen is still RankChoose, so the lives check kept the level from
            // loading.
            assertTrue(screen() instanceof RankChoose);
            back();
            assertTrue(until(() -> find(LessLife.class) == null, 2));

            // The dialog stays open behind LessLife, so with twenty lives the next start tap
            // begins the level.
            Global.life = 20;
            tickItem();
            assertTrue(Global.itemIsFree(1));
            tickItem();
            assertFalse(Global.itemIsFree(1));
            tap(275, 809);
            assertTrue(until(() -> screen() instanceof GameRank, 10));
            // GameMap.item holds the items taken into the level, which here is only the ticked
            // item 1.
            assertArrayEquals(new int[] { 1 }, GameMap.item);
            assertTrue(until(() -> find(TaskTipUI.class) != null, 5));
            // The goal card keeps the game paused until it is tapped.
            assertTrue(GameRank.isPaused);
            LevelPlay.tapGoalCard();
            assertFalse(GameRank.isPaused);
            assertTrue(until(GameMap::isCtrl, 5));
        });
    }

    @Test
    public void startTouchedTwiceInTheSlideOutStartsOnceAndTheReplayDialogStays() throws Exception {
        GdxTestHost.run(() -> {
            MapStart.openSignedIn(14, () -> { });
            LevelPlay.openLevel(14);
            // The actor is taken once, so both taps land on the same start button while it slides
            // out.
            Actor start = at(StartUI.ui, 165, 625);
            tap(start);
            tap(start);
            LevelPlay.tapGoalCard();
            LevelPlay.giveUp();
            tap(162, 784); // replay
            assertTrue(until(StartUI::isShow, 2));
            // The replay's dialog waits for its start: no slide-out left over from the double touch.
            GameHost.frames(1);
            assertTrue(StartUI.isShow());
        });
    }
}
