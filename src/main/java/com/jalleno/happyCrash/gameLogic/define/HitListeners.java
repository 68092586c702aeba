package com.jalleno.happyCrash.gameLogic.define;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.jalleno.happyCrash.gameLogic.GameMap;
import com.jalleno.happyCrash.gameLogic.GameRank;
import com.jalleno.happyCrash.gameLogic.base.Data;
import com.jalleno.happyCrash.gameLogic.tile.CandyTile;
import com.jalleno.happyCrash.gameLogic.tile.Tile;

/**
 * What a hit does beyond the tile itself: damage to the blocks beside a match, the candies that
 * ladybugs pick, and the ids of the special candies, which turn a candy into a special in place.
 * Special ids follow the kinds of {@link Data}: colour c of a kind is the kind's first id + c - 1.
 */
public class HitListeners {
    private static final int STRIPED_H = 6;
    private static final int STRIPED_V = 12;
    private static final int THIRD = 18;
    private static final int LADYBUG = 24;
    private static final int SON = 30;

    /** Hits the layer-3 block in the cell, if any, and scores it; cells off the board are ignored. */
    public static void hitBlock(int row, int col) {
        Tile tile = GameMap.getTile(3, row, col);
        if (tile != null) {
            GameRank.countFixedScore(tile.hit(), GameMap.getCellX(col), GameMap.getCellY(row));
        }
    }

    /**
     * Picks up to {@code num} candies at random and locks them. With {@code anyCandy} false only plain
     * candies that are neither locked nor reserved are taken; with {@code anyCandy} true (bonus time)
     * any candy of a colour in play that is not already hit. Never returns null.
     */
    public static CandyTile[] lockCandyTiles(int num, boolean anyCandy) {
        Array<CandyTile> found = new Array<CandyTile>();
        for (int row = 0; row < 9; row++) {
            for (int col = 0; col < 9; col++) {
                CandyTile tile = GameMap.getCandyTile(row, col);
                if (tile == null || tile.isHit || tile.data.color < 1
                        || tile.data.color > GameRank.rankData.colors) {
                    continue;
                }
                if (anyCandy || (!tile.isLocked && !tile.isMoving && GameMap.isBaseCandy(tile))) {
                    found.add(tile);
                }
            }
        }
        found.shuffle();
        CandyTile[] tiles = new CandyTile[Math.min(num, found.size)];
        for (int i = 0; i < tiles.length; i++) {
            tiles[i] = found.get(i);
            tiles[i].isLocked = true;
        }
        return tiles;
    }

    /** Turns the candy into a striped candy of its colour, across or down at random. */
    public static void toSecond(CandyTile tile) {
        change(tile, MathUtils.randomBoolean() ? STRIPED_H : STRIPED_V);
    }

    public static void toSecondH(CandyTile tile) {
        change(tile, STRIPED_H);
    }

    public static void toSecondV(CandyTile tile) {
        change(tile, STRIPED_V);
    }

    /** The bonus-time upgrade: the same as {@link #toSecond}. */
    public static void toSecondBonus(CandyTile tile) {
        toSecond(tile);
    }

    /** Turns the candy into the 3x3 bomb of its colour. */
    public static void toThird(CandyTile tile) {
        change(tile, THIRD);
    }

    /** Turns the candy into the ladybug of its colour. */
    public static void toBomb(CandyTile tile) {
        change(tile, LADYBUG);
    }

    /** Id of the striped candy of the colour whose sweep runs along its row. */
    public static int getSecondTileH(int color) {
        return STRIPED_H + color - 1;
    }

    /** Id of the striped candy of the colour whose sweep runs down its column. */
    public static int getSecondTileV(int color) {
        return STRIPED_V + color - 1;
    }

    public static int getThirdTile(int color) {
        return THIRD + color - 1;
    }

    /** Id of what a 3x3 bomb of the colour leaves after its first blast. */
    public static int getSon(int color) {
        return SON + color - 1;
    }

    /** Re-initialises the candy in its cell as the kind's tile of the candy's colour; flags stay. */
    private static void change(CandyTile tile, int kind) {
        tile.init(Data.tileDatas[kind + tile.data.color - 1], GameMap.tiles[4], tile.row, tile.col);
    }
}
