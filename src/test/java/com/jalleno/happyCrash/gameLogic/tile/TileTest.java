/*
 * Starts level 1 on the test host for each test and works on tiles of its board directly. It
 * builds flag tiles from TMX marker tiles and hits a candy, which scores, counts toward the task
 * and vanishes after its animation. It also removes a candy without touching the task and changes
 * one in place.
 */
package com.jalleno.happyCrash.gameLogic.tile;

import static com.jalleno.happyCrash.gameLogic.LevelHost.frames;
import static com.jalleno.happyCrash.gameLogic.LevelHost.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalleno.happyCrash.GdxTestHost;
import com.jalleno.happyCrash.gameLogic.GameMap;
import com.jalleno.happyCrash.gameLogic.GameRank;
import com.jalleno.happyCrash.gameLogic.base.Data;
import com.jalleno.happyCrash.gameLogic.define.HitListeners;
import com.jalleno.happyCrash.gameLogic.define.Tasks;

import org.junit.Test;

/** Tiles on the idle board of level 1, whose candies are fixed: (0,0) has colour 4, (1,0) colour 2. */
public class TileTest {

    @Test
    public void aMarkerTileTakesItsIdCellAndFlags() throws Exception {
        GdxTestHost.run(() -> {
            start(1);
            Tile[][] array = new Tile[9][9];
            // obtain stores the tile into the given array at the given cell. Marker 95 is a hidden
            // start point, and 97 is a visible fruit end whose col takes the last argument.
            FlagTile start = FlagTile.obtain(Data.tmxTiles[95], array, 2, 3);
            assertEquals(95, start.id);
            assertSame(start, array[2][3]);
            assertTrue(start.isStartPoint && !start.isEndPoint && !start.isVisible());
            FlagTile fruitEnd = FlagTile.obtain(Data.tmxTiles[97], array, 8, 1);
            assertEquals(1, fruitEnd.col);
            assertTrue(fruitEnd.isEndPoint && fruitEnd.isFruitEndPoint && fruitEnd.isVisible());
        });
    }

    @Test
    public void aHitTileLeavesAfterItsVanishAndAReplacedOneAtOnce() throws Exception {
        GdxTestHost.run(() -> {
            start(1);
            // The entries animal4 and animal2 match the colours of the first two cells, so the
            // counts show which tile left.
            GameRank.task = Tasks.getTask("animal4:5,animal2:5");
            CandyTile tile = GameMap.getCandyTile(0, 0);
            // The first hit scores 60 and marks the tile, which keeps its cell until it vanishes.
            // A second hit scores 0, so a tile cannot score twice. After 0.3 s the cell is empty
            // and animal4 has dropped by one.
            assertEquals(60, tile.hit());
            assertTrue(tile.isHit);
            assertSame(tile, GameMap.getCandyTile(0, 0));
            assertEquals(0, tile.hit());
            frames(0.3f);
            assertNull(GameMap.getCandyTile(0, 0));
            assertEquals("animal4:4,animal2:5", GameRank.task.toString());

            // Empties the cell at once and leaves the task counts unchanged.
            GameMap.getCandyTile(1, 0).removeGridWithoutNotify();
            assertNull(GameMap.getCandyTile(1, 0));
            assertEquals("animal4:4,animal2:5", GameRank.task.toString());
        });
    }

    @Test
    public void anInPlaceChangeKeepsBombFlag() throws Exception {
        GdxTestHost.run(() -> {
            start(1);
            CandyTile tile = GameMap.getCandyTile(2, 0);
            tile.bombFlag = true;
            // toThird sets type 3 on the same object in the same cell, keeps bombFlag and leaves
            // the tile unmarked as hit.
            HitListeners.toThird(tile);
            assertEquals(3, tile.type);
            assertSame(tile, GameMap.getCandyTile(2, 0));
            assertTrue(tile.bombFlag);
            assertFalse(tile.isHit);
        });
    }
}
