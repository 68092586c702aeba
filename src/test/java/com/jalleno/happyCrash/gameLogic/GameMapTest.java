/*
 * Each test rebuilds the game through LevelHost.start and renders frames by hand. It then acts on
 * the board through drags, item use, placed tiles or direct writes to GameRank and GameMap
 * statics, and asserts on those statics. The statics are shared, so every test starts its level
 * again before acting. Level 1 begins with 20 steps, and the step count is checked to tell whether
 * a move was taken. Several tests set the task to "ice:1" before playing.
 */
package com.jalleno.happyCrash.gameLogic;

import static com.jalleno.happyCrash.gameLogic.LevelHost.drag;
import static com.jalleno.happyCrash.gameLogic.LevelHost.find;
import static com.jalleno.happyCrash.gameLogic.LevelHost.frames;
import static com.jalleno.happyCrash.gameLogic.LevelHost.framesUntil;
import static com.jalleno.happyCrash.gameLogic.LevelHost.put;
import static com.jalleno.happyCrash.gameLogic.LevelHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.gameLogic.define.Tasks;
import com.jalleno.happyCrash.gameLogic.tile.CandyTile;
import com.jalleno.happyCrash.gameLogic.ui.AddStepUI;
import com.jalleno.happyCrash.gameLogic.ui.FailUI;
import com.jalleno.happyCrash.gameLogic.ui.Tip;
import com.jalleno.happyCrash.gameLogic.ui.VictoryUI;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * The rules of play on the tutorial boards of the level data, whose candies are fixed: on level 1
 * dragging (5,4) onto (4,4) makes a line of three in row 4; levels 2, 5 and 4 make four, five
 * and an L the same way, all of colour 1.
 */
public class GameMapTest {

    @Test
    public void aSwapWithoutALineGoesBackForFree() throws Exception {
        GdxTestHost.run(() -> {
            start(1);
            CandyTile a = GameMap.getCandyTile(0, 0), b = GameMap.getCandyTile(1, 0);
            drag(0, 0, 1, 0);
            // Half a second lets the swap and its return play out before the cells are compared.
            frames(0.5f);
            assertSame(a, GameMap.getCandyTile(0, 0));
            assertSame(b, GameMap.getCandyTile(1, 0));
            // No line was made, so no step is spent: the count stays at the starting 20 and the
            // board takes input again.
            assertEquals(20, GameRank.stepCount);
            assertTrue(GameMap.isCtrl());
        });
    }

    @Test
    public void linesBecomeTheirSpecials() throws Exception {
        // level, dragged cell, target cell, type at the target after the match (-1: nothing made)
        int[][] cases = { { 1, 5, 4, 4, 4, -1 }, { 2, 5, 4, 4, 4, 2 }, { 5, 5, 2, 4, 2, 7 }, { 4, 5, 4, 4, 4, 3 } };
        GdxTestHost.run(() -> {
            for (int[] c : cases) {
                start(c[0]);
                drag(c[1], c[2], c[3], c[4]);
                // Only 0.15 s is run, so the step is counted and the target cell is read just
                // after the match. For example, level 2 dragging (5,4) onto (4,4) leaves a type-2
                // tile of colour 1 at (4,4).
                frames(0.15f);
                // Every case is one successful move, so 20 steps become 19.
                assertEquals(19, GameRank.stepCount);
                CandyTile made = GameMap.getCandyTile(c[3], c[4]);
                if (c[5] < 0) {
                    assertTrue("level " + c[0], made.isHit);
                } else {
                    assertEquals("level " + c[0], c[5], made.type);
                    // The type-7 result of level 5 has colour 0; the other specials keep colour 1.
                    assertEquals(c[5] == 7 ? 0 : 1, made.data.color);
                }
            }
        });
    }

    @Test
    public void cascadesRaiseTheComboAndTheBoardFillsAgain() throws Exception {
        GdxTestHost.run(() -> {
            start(1);
            GameRank.task = Tasks.getTask("ice:1");
            // After row 4 goes, (3,4) falls next to the two colour-2 candies below it.
            put(3, 4, 1);
            drag(5, 4, 4, 4);
            // The board hands control back only after the cascades end, so this allows up to 20 s.
            assertTrue(framesUntil(GameMap::isCtrl, 20));
            // The first match and at least two follow-on matches bring the combo to at least 3.
            assertTrue(GameRank.comboNum >= 3);
            // Every one of the 9 × 9 cells holds a candy again after refilling.
            for (int row = 0; row < 9; row++) {
                for (int col = 0; col < 9; col++) {
                    assertNotNull(GameMap.getCandyTile(row, col));
                }
            }
        });
    }

    @Test
    public void theHammerAndTheWandActOnTheChosenCell() throws Exception {
        GdxTestHost.run(() -> {
            start(7);
            GameRank.task = Tasks.getTask("ice:1");
            Global.tools[Global.ITEM_HAMMER][0] = 1;
            // Layer 3 of cell (8,4) holds a tile on level 7, which the hammer is aimed at.
            assertNotNull(GameMap.getTile(3, 8, 4));
            assertTrue(Global.useItem(Global.ITEM_HAMMER, 8, 4));
            frames(0.05f);
            assertTrue(GameMap.getTile(3, 8, 4).isHit);
            // Only the chosen cell is hit; its neighbour (8,3) is untouched.
            assertFalse(GameMap.getTile(3, 8, 3).isHit);
            assertTrue(framesUntil(GameMap::isCtrl, 20));
            assertNull(GameMap.getTile(3, 8, 4));
            // The single hammer was used up.
            assertEquals(0, Global.tools[Global.ITEM_HAMMER][0]);

            Global.tools[Global.ITEM_MAGIC][0] = 1;
            int col = 0;
            // Scans row 0 for the first plain candy (type 0); the wand is used on it.
            while (GameMap.getCandyTile(0, col).type != 0) {
                col++;
            }
            int color = GameMap.getCandyTile(0, col).linkType;
            assertTrue(Global.useItem(Global.ITEM_MAGIC, 0, col));
            CandyTile wand = GameMap.getCandyTile(0, col);
            // The wand turns it into type 1 or 2 and keeps its colour.
            assertTrue(wand.type == 1 || wand.type == 2);
            assertEquals(color, wand.linkType);
        });
    }

    @Test
    public void aCompletedTaskWinsAfterTheBonus() throws Exception {
        GdxTestHost.run(() -> {
            start(1);
            Global.scores[1] = 0;
            // One step left and 900 points scored; setting the state to check makes the game judge
            // the level.
            GameRank.stepCount = 1;
            GameRank.countFixedScore(900, 0, 0);
            GameMap.me.setState(GameMap.State.check);
            assertTrue(framesUntil(() -> find(GLayer.ui, VictoryUI.class) != null, 30));
            assertTrue(GameMap.isBonusTime);
            assertEquals(0, GameRank.stepCount);
            // The bonus spends the last step, and the total must reach at least 900 + 3 × 1020 =
            // 3960. That final score is stored as level 1's best.
            assertTrue(GameRank.score >= 900 + 3 * 1020);
            assertEquals(GameRank.score, Global.scores[1]);
        });
    }

    @Test
    public void outOfStepsOffersStepsAndACancelLoses() throws Exception {
        GdxTestHost.run(() -> {
            start(1);
            GameRank.task = Tasks.getTask("ice:1");
            GameRank.stepCount = 1;
            drag(5, 4, 4, 4);
            assertTrue(framesUntil(() -> find(GLayer.ui, AddStepUI.class) != null, 20));
            assertNull(find(GLayer.ui, FailUI.class));
            // Running the top exit handler dismisses the step offer; the game then shows FailUI
            // and lives fall from the 20 set by start to 15.
            Util.getExit().run();
            frames(5);
            assertEquals(15, Global.life);
            assertNotNull(find(GLayer.ui, FailUI.class));
        });
    }

    @Test
    public void aCountdownBombAtZeroOpensTheOffer() throws Exception {
        GdxTestHost.run(() -> {
            start(1);
            GameRank.task = Tasks.getTask("ice:1");
            GameMap.dl = new int[] { 99, 0, 5 };
            // Colour 6 is not in play, so no line takes the bomb away.
            CandyTile bomb = put(8, 0, 41);
            assertEquals(5, bomb.time);
            // With the timer at 1, the single move brings it to 0, which opens the offer.
            bomb.time = 1;
            drag(5, 4, 4, 4);
            assertTrue(framesUntil(() -> find(GLayer.ui, AddStepUI.class) != null, 20));
            assertEquals(0, bomb.time);
            // The move is still counted: 20 steps become 19.
            assertEquals(19, GameRank.stepCount);
        });
    }

    @Test
    public void theAdvanceItemSetsTwoStripedSideBySideThatGoOffWhenSwapped() throws Exception {
        GdxTestHost.run(() -> {
            start(1, Global.ITEM_ADVANCE);
            CandyTile h = null;
            // Cells are scanned row by row, with cell / 9 as row and cell % 9 as column; cell 40
            // is (4,4). The loop stops at the first type-1 tile.
            for (int cell = 0; cell < 81 && h == null; cell++) {
                CandyTile tile = GameMap.getCandyTile(cell / 9, cell % 9);
                h = tile.type == 1 ? tile : null;
            }
            // The item places the type-2 tile just right of the type-1 one.
            CandyTile v = GameMap.getCandyTile(h.row, h.col + 1);
            assertEquals(2, v.type);
            drag(h.row, h.col, v.row, v.col);
            frames(0.15f);
            assertEquals(19, GameRank.stepCount);
            // Swapping the two costs one step and sets both off at once.
            assertTrue(h.isHit && v.isHit);
        });
    }

    @Test
    public void theLuckyItemAddsFiveStepsOnceInsteadOfTheOffer() throws Exception {
        GdxTestHost.run(() -> {
            start(1, Global.ITEM_LUCKY);
            GameRank.task = Tasks.getTask("ice:1");
            // At zero steps the lucky item adds 5 steps and the offer stays closed.
            GameRank.stepCount = 0;
            assertTrue(framesUntil(() -> GameRank.stepCount == 5 && GameMap.isCtrl(), 20));
            assertNull(find(GLayer.ui, AddStepUI.class));
            // The item works only once: the second time the offer opens and the count stays 0.
            GameRank.stepCount = 0;
            assertTrue(framesUntil(() -> find(GLayer.ui, AddStepUI.class) != null, 20));
            assertEquals(0, GameRank.stepCount);
        });
    }

    @Test
    public void aBoardWithNoMoveIsDealtAgainWithAMoveAndNoLine() throws Exception {
        GdxTestHost.run(() -> {
            start(1);
            Tip.isEnd = true;
            // Stones all over but 1 2 1 2 1 in row 8: no swap makes a line.
            Set<CandyTile> row = new HashSet<CandyTile>();
            for (int cell = 0; cell < 81; cell++) {
                // Cells 72 to 76 are row 8, columns 0 to 4, and receive ids 0, 1, 0, 1, 0; for
                // example cell 73 is (8,1) with id 1. All other cells become id 48, and the set
                // keeps the five type-0 tiles.
                CandyTile tile = put(cell / 9, cell % 9, cell < 72 || cell > 76 ? 48 : cell % 2);
                if (tile.type == 0) {
                    row.add(tile);
                }
            }
            // Six seconds let the game find there is no move and deal the board again.
            frames(6);
            String colors = "";
            for (int col = 0; col < 5; col++) {
                // The same five tiles are dealt back into row 8, with no three of one colour side
                // by side.
                assertTrue(row.contains(GameMap.getCandyTile(8, col)));
                colors += GameMap.getCandyTile(8, col).linkType;
            }
            assertFalse(colors, colors.contains("111") || colors.contains("222"));
            // Tries each adjacent swap in row 8 until one costs a step; exactly one must succeed.
            for (int col = 0; col < 4 && GameRank.stepCount == 20; col++) {
                drag(8, col, 8, col + 1);
                frames(0.3f);
            }
            assertEquals(19, GameRank.stepCount);
        });
    }
}
