/*
 * Loads the tile, level and item tables once on the test host and checks how the game reads them.
 * One level is checked field by field, along with cells of its board. The tests also check the
 * null returned outside the id range, the rules that levels 1 to 234 all keep, and how tiles, TMX
 * tiles and items are indexed by id.
 */
package com.jalleno.happyCrash.gameLogic.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalleno.happyCrash.GdxTestHost;

import java.util.Set;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;

/** The tables under data/ as the game reads them at start-up. */
public class DataTest {

    /**
     * Runs once for the class. The three loads fill the static tables that every test here reads.
     */
    @BeforeClass
    public static void load() throws Exception {
        GdxTestHost.run(() -> {
            Data.loadTile();
            Data.loadRankData();
            Data.loadItemData();
        });
    }

    @Test
    public void levelIsReadWholeWithItsBoard() {
        Data.RankData level = Data.getRankData(3);
        assertEquals("tutorial3", level.rankName);
        assertEquals(2, level.taskType);
        assertEquals("ice:27", level.task);
        assertEquals(20, level.steps);
        assertEquals(0, level.time);
        assertEquals(4, level.colors);
        assertArrayEquals(new int[] { 1100, 2200, 3300 }, level.scores);
        assertEquals(0, level.tools.length);
        assertNull(level.dl);
        // A board is indexed by layer and then by two cell coordinates, and -1 marks an empty
        // cell. For example, layer 1 holds 60 at [3][0] and -1 at [2][0].
        int[][][] board = Data.getBoard(level.rankName);
        assertEquals(90, board[0][8][8]);
        assertEquals(60, board[1][3][0]);
        assertEquals(-1, board[1][2][0]);
        assertEquals(95, board[2][0][4]);
        assertEquals(-1, board[2][1][4]);
        assertEquals(1, board[4][4][4]);
        assertEquals(0, board[4][5][4]);
        assertEquals(-1, board[5][0][0]);
        assertEquals(Data.RANDOM_CANDY, Data.getBoard("full")[4][0][0]);
    }

    @Test
    public void absentLevelIsNull() {
        // Ids 0 and 235 sit just outside the 1-234 range that the next test walks, and both give
        // null.
        assertNull(Data.getRankData(0));
        assertNull(Data.getRankData(235));
    }

    /** Every level the map opens (1-200, boss 201, challenges 202-234) holds what its callers read. */
    @Test
    public void everyLevelIsPlayableAndEveryTaskTypeIsPresent() {
        Set<Integer> types = new TreeSet<Integer>();
        for (int id = 1; id <= 234; id++) {
            Data.RankData level = Data.getRankData(id);
            String at = "level " + id;
            types.add(level.taskType);
            assertEquals(at, 3, level.scores.length);
            assertTrue(at, 0 < level.scores[0] && level.scores[0] < level.scores[1] && level.scores[1] < level.scores[2]);
            // Exactly one of steps and time is positive, so each level is limited either by moves
            // or by a clock.
            assertTrue(at, (level.steps > 0) != (level.time > 0));
            assertTrue(at, level.colors >= 1 && level.colors <= 6);
            assertTrue(at, level.tools.length <= 3);
            for (int[][] layer : Data.getBoard(level.rankName)) {
                for (int[] row : layer) {
                    for (int tile : row) {
                        // A negative cell is empty. Any other value indexes tileDatas, and that
                        // tile's colour may not exceed the level's count: a level with colors 4
                        // cannot hold a colour-5 candy.
                        assertTrue(at, tile < 0 || Data.tileDatas[tile].color <= level.colors);
                    }
                }
            }
        }
        // TreeSet sorts the types, so the string lists them in ascending order. No level has type
        // 6, and the boss level 201 has type 7.
        assertEquals("[1, 2, 3, 4, 5, 7]", types.toString());
        assertEquals(7, Data.getRankData(201).taskType);
    }

    @Test
    public void tilesAndItemsAreIndexedById() {
        // tileDatas is zero-based: the candy of colour c sits at c - 1 with type 0. Entry 54, like
        // TMX tile 61, carries its own index as its id.
        for (int color = 1; color <= 6; color++) {
            Data.TileData candy = Data.tileDatas[color - 1];
            assertEquals(color, candy.color);
            assertEquals(0, candy.type);
        }
        assertEquals(54, Data.tileDatas[54].id);
        assertTrue(Data.tmxTiles[95].getProperties().containsKey("start"));
        assertTrue(Data.tmxTiles[97].getProperties().containsKey("fruitEnd"));
        assertFalse(Data.tmxTiles[97].getProperties().containsKey("end"));
        assertEquals(61, Data.tmxTiles[61].getId());
        assertEquals(17, Data.itemDatas.length);
        assertEquals(3, Data.itemDatas[7].num);
        assertNotNull(Data.itemDatas[16].info);
    }

    @Test
    public void missingMapSliceIsNull() throws Exception {
        // A path that names no map slice yields null instead of an exception.
        GdxTestHost.run(() -> assertNull(Data.loadMapObjData("data/EmptyMap_999.json")));
    }
}
