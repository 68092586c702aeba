package com.jalleno.happyCrash.gameLogic;

import static com.jalleno.happyCrash.GameHost.tap;
import static com.jalleno.happyCrash.GameHost.until;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalleno.happyCrash.GameHost;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.tile.CandyTile;
import com.jalleno.happyCrash.gameLogic.ui.FailUI;
import com.jalleno.happyCrash.gameLogic.ui.StartUI;
import com.jalleno.happyCrash.gameLogic.ui.TaskTipUI;

/**
 * A level played through the whole program (GameHost) from the level map (MapStart): the level's
 * start dialog, the goal card, then moves dragged on the board. Call on the render thread.
 */
public final class LevelPlay {
    private LevelPlay() {
    }

    /**
     * Taps the point of the level (1 to 35, before the first challenge; the boss level 201 lies
     * between 13 and 14) on the map; the start dialog shows.
     */
    public static void openLevel(int level) throws Exception {
        MapStart.tapPoint(level < 14 ? level - 1 : level == 201 ? 13 : level);
        assertTrue(until(StartUI::isShow, 1));
        GameHost.frames(1.5f);
    }

    /** From the map: the level's start dialog, its start button, the goal card; play begins. */
    public static void play(int rank) throws Exception {
        openLevel(rank);
        tap(275, 809);
        tapGoalCard();
        assertTrue(until(GameMap::isCtrl, 5));
    }

    /** Gives the level up once the board takes moves: back, the pause dialog's "end" (435,714); the fail panel shows. */
    public static void giveUp() {
        assertTrue(until(GameMap::isCtrl, 5));
        GameHost.back();
        GameHost.frames(0.5f);
        tap(435, 714);
        assertTrue(until(() -> GameHost.find(FailUI.class) != null, 6));
        GameHost.frames(1.5f);
    }

    /** Waits for the level's goal card and taps it away once it takes touches; play begins. */
    public static void tapGoalCard() {
        assertTrue(until(() -> GameHost.find(TaskTipUI.class) != null
                && GameHost.find(TaskTipUI.class).getListeners().size > 0, 10));
        tap(320, 568);
        assertTrue(until(() -> !GameRank.isPaused, 2));
    }

    /** The actor a touch at the stage point would reach, or null. */
    public static Actor hit(float x, float y) {
        return GStage.getStageLayer().getStage().hit(x, y, true);
    }

    /** The stage point of a cell's centre. */
    public static Vector2 cell(int row, int col) {
        return new Vector2(GameMap.getScreenX(col), GameMap.getScreenY(row));
    }

    /** Drags the candy of the first cell onto the second. */
    public static void swap(int row1, int col1, int row2, int col2) {
        Vector2 from = cell(row1, col1), to = cell(row2, col2);
        GameHost.drag(from.x, from.y, to.x, to.y);
    }

    /** Two plain neighbouring candies whose swap makes a line or not, as asked: {row1, col1, row2, col2}; or null. */
    public static int[] findSwap(boolean makesLine) {
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) {
                for (int side = 0; side < 2; side++) {
                    CandyTile a = GameMap.getCandyTile(row, col), b = GameMap.getCandyTile(row + side, col + 1 - side);
                    if (a == null || b == null || a.swap != 1 || b.swap != 1 || a.type != 0 || b.type != 0
                            || GameMap.getTile(5, row, col) != null
                            || GameMap.getTile(5, b.row, b.col) != null) {
                        continue;
                    }
                    GameMap.tiles[4][a.row][a.col] = b;
                    GameMap.tiles[4][b.row][b.col] = a;
                    boolean line = a.linkType > 0 && GameMap.me.checkLink(b.row, b.col, a.linkType)
                            || b.linkType > 0 && GameMap.me.checkLink(a.row, a.col, b.linkType);
                    GameMap.tiles[4][a.row][a.col] = a;
                    GameMap.tiles[4][b.row][b.col] = b;
                    if (line == makesLine) {
                        return new int[] { a.row, a.col, b.row, b.col };
                    }
                }
            }
        }
        return null;
    }

    /**
     * Plays the first line found and waits until the board takes the next move or the level
     * pauses at its end; false when no line was found.
     */
    public static boolean playMatch() {
        int[] move = findSwap(true);
        if (move == null) {
            return false;
        }
        swap(move[0], move[1], move[2], move[3]);
        until(() -> GameMap.isCtrl() || GameRank.isPaused, 20);
        return true;
    }
}
