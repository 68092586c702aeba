/*
 * Plays level 24 for a player holding one of each bar item. One test checks that a matched line
 * spends a step and raises the score. The other uses the step, hammer, wand and hand items in turn
 * and checks each effect and that all four are used up. Both tests share one running level through
 * the static `playing` flag, so `play` opens it only on the first call. Since JUnit fixes no
 * method order, either test may open it, and the second starts from whatever board the first left.
 */
package com.jalleno.happyCrash.gameLogic.ui;

import static com.jalleno.happyCrash.GameHost.tap;
import static com.jalleno.happyCrash.GameHost.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.jalleno.happyCrash.GameHost;
import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.gameLogic.GameMap;
import com.jalleno.happyCrash.gameLogic.GameRank;
import com.jalleno.happyCrash.gameLogic.Global;
import com.jalleno.happyCrash.gameLogic.LevelPlay;
import com.jalleno.happyCrash.gameLogic.MapStart;
import com.jalleno.happyCrash.gameLogic.tile.CandyTile;

import org.junit.Test;

/** Playing level 24 (an ice task, 28 steps): a move, and the items of the bar at the bottom. */
public class GameUITest {
    /**
     * The four items granted before play; the final loop in the item test expects every count back
     * at 0.
     */
    private static final int[] ITEMS = { Global.ITEM_HAMMER, Global.ITEM_MAGIC, Global.ITEM_ADDSTEP, Global.ITEM_HAND };
    /**
     * Static, so it stays true for the rest of the class's run and later tests reuse the same
     * board.
     */
    private static boolean playing;

    /** The first test opens the level, for a player with one of each bar item. */
    private static void play() throws Exception {
        if (!playing) {
            MapStart.openPassed(24);
            for (int item : ITEMS) {
                Global.tools[item][0] = 1;
            }
            LevelPlay.play(24);
            playing = true;
        }
    }

    private static void tapCell(int row, int col) {
        // `LevelPlay.cell` gives the screen point of a board cell, so the tap lands on that candy.
        Vector2 cell = LevelPlay.cell(row, col);
        tap(cell.x, cell.y);
    }

    @Test
    public void aLineScoresAndSpendsAStep() throws Exception {
        GdxTestHost.run(() -> {
            play();
            // Both values are read before the move so the change can be measured.
            int steps = GameRank.stepCount, score = GameRank.score;
            assertTrue(LevelPlay.playMatch());
            assertEquals(steps - 1, GameRank.stepCount);
            // The score rises only after the clearing plays out, so it is polled rather than read
            // at once.
            assertTrue(until(() -> GameRank.score > score, 3));
        });
    }

    @Test
    public void theBarItemsActOnTheBoard() throws Exception {
        GdxTestHost.run(() -> {
            play();
            GameUI ui = GameRank.gameUI;
            int steps = GameRank.stepCount;
            tap(ui.item0);
            // `item0` acts on tap, with no cell to pick.
            assertEquals("+5 steps", steps + 5, GameRank.stepCount);

            CandyTile hit = GameMap.getCandyTile(4, 4);
            // Select button 0 is the hammer; it acts on the cell tapped next.
            tap(ui.getButtonGroup().getSelectButton(0));
            tapCell(4, 4);
            // Hit, it vanishes; candies are pooled, so the same object may come back in the cell.
            assertTrue("the hammer took the candy", hit.isHit);
            // `isCtrl` true means the board has settled and takes input, which `findSwap` and the
            // next item need.
            assertTrue(until(GameMap::isCtrl, 10));

            // `findSwap` gives a swap as row, column, row, column; the wand uses only the first
            // cell.
            int[] plain = LevelPlay.findSwap(false);
            tap(ui.getButtonGroup().getSelectButton(1));
            tapCell(plain[0], plain[1]);
            int type = GameMap.getCandyTile(plain[0], plain[1]).type;
            assertTrue("the wand makes it striped", type == 1 || type == 2);

            plain = LevelPlay.findSwap(false);
            CandyTile a = GameMap.getCandyTile(plain[0], plain[1]);
            steps = GameRank.stepCount;
            tap(ui.getButtonGroup().getSelectButton(2));
            // Choosing the hand puts the board in move mode, which the finished swap turns off
            // again.
            assertTrue(GameMap.isMove);
            LevelPlay.swap(plain[0], plain[1], plain[2], plain[3]);
            assertTrue(until(GameMap::isCtrl, 10));
            assertSame("the hand swaps without a line", a, GameMap.getCandyTile(plain[2], plain[3]));
            // The hand's swap spends no step.
            assertEquals(steps, GameRank.stepCount);
            assertFalse(GameMap.isMove);
            for (int item : ITEMS) {
                assertEquals(0, Global.tools[item][0]);
            }

            tap(ui.getButtonGroup().getSelectButton(0));
            // The hammer is out, so its purchase point 10 (the same one the shop uses for the
            // hammer) is requested; with no pay answer set, the host grants nothing.
            assertEquals("none left: the purchase is asked", Integer.valueOf(10), GameHost.purchases.get(0));
            assertEquals("and refused", 0, Global.tools[Global.ITEM_HAMMER][0]);
            // A refused purchase must not leave the game paused.
            assertFalse(GameRank.isPaused);
        });
    }
}
