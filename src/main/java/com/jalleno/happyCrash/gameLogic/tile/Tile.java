package com.jalleno.happyCrash.gameLogic.tile;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.jalleno.happyCrash.gameLogic.GameMap;
import com.jalleno.happyCrash.gameLogic.GameRank;
import com.jalleno.happyCrash.gameLogic.base.Data;
import com.jalleno.happyCrash.gameLogic.base.TmxTile;
import com.jalleno.happyCrash.gameLogic.define.RemoveEvents;

/**
 * A pooled tile in one cell of one board layer: the base of CandyTile, AutoTile and FlagTile, and
 * itself the ice, block and cover tiles of layers 1, 3 and 5. It draws its {@link Data.TileData}'s
 * region from {@code GameRank.tileAtlas} at its cell, in map-local coordinates.
 */
public class Tile extends Actor implements Pool.Poolable {
    /** Seconds a hit tile takes to shrink and fade before it leaves its cell. */
    private static final float VANISH_TIME = 0.2f;
    /** Ladybugs a hit ladybug candy sends out. */
    private static final int LADYBUGS = 3;

    public int row, col;
    public int id;
    public int type;
    public int score;
    public int iceHit;
    public Data.TileData data;
    public boolean isMoving;
    public boolean isLocked;
    public boolean isHit;
    public boolean bombFlag;
    protected Tile[][] array;
    protected float delta;
    private TextureRegion region;
    private boolean removing;

    /** A plain tile of the definition {@code tile}, placed in {@code array[row][col]}. */
    public static Tile getInstance(TmxTile tile, Tile[][] array, int row, int col) {
        Tile actor = Pools.obtain(Tile.class);
        actor.init(tile, array, row, col);
        return actor;
    }

    /** Initialises the tile with the definition's {@link Data.TileData}. */
    public void init(TmxTile tile, Tile[][] array, int row, int col) {
        init(Data.tileDatas[tile.getId()], array, row, col);
    }

    /**
     * Takes the data's id, type, score and image and puts the tile in {@code array[row][col]} at
     * its cell. Also used to change a tile on the board in place: the flags (isHit, isMoving,
     * isLocked, bombFlag) are kept, and the tile is not added to any parent.
     */
    public void init(Data.TileData data, Tile[][] array, int row, int col) {
        this.data = data;
        id = data.id;
        type = data.type;
        score = data.score;
        iceHit = data.iceHit;
        this.array = array;
        setGrid(row, col);
        setBounds(GameMap.getCellX(col), GameMap.getCellY(row), 66, 66);
        setOrigin(33, 33);
        region = data.img == null ? null : GameRank.tileAtlas.findRegion(data.img);
        setVisible(true);
    }

    /** Puts the tile in {@code array[row][col]}; the old cell is left as it is. */
    public void setGrid(int row, int col) {
        this.row = row;
        this.col = col;
        array[row][col] = this;
    }

    /**
     * Damages the tile and returns its points; a tile already hit returns 0. A tile whose data
     * names a next tile turns into it in place; any other is marked hit, sets off its special
     * effect, and leaves its cell (with the task told) only after it vanished. Clears bombFlag.
     */
    public int hit() {
        return hitTile();
    }

    /** A hit by a 3x3 blast: the same as {@link #hit()}. */
    public int hit33() {
        return hitTile();
    }

    private int hitTile() {
        if (isHit) {
            return 0;
        }
        bombFlag = false;
        int points = score;
        if (data.next >= 0) {
            init(Data.tileDatas[data.next], array, row, col);
            return points;
        }
        switch (type) {
        case 1:
            GameMap.addRemoveEvent(RemoveEvents.hEvent(row, col, data.color));
            break;
        case 2:
            GameMap.addRemoveEvent(RemoveEvents.vEvent(row, col, data.color));
            break;
        case 3:
            // The blast itself replaces this candy with its leftover, without a task notice.
            isHit = true;
            GameMap.addRemoveEvent(RemoveEvents.TLEvent(row, col, data.color, true));
            return points;
        case 5:
            GameMap.addRemoveEvent(RemoveEvents.bombEvent(row, col, data.color, LADYBUGS));
            break;
        default:
            break;
        }
        delayRemoveGrid();
        return points;
    }

    /** Takes the tile off the board now: empties its cell, tells the task, and frees it. */
    public void removeGrid() {
        GameRank.hitNotify(this);
        removeGridWithoutNotify();
    }

    /** Takes the tile off the board now without telling the task; the cell is free at once. */
    public void removeGridWithoutNotify() {
        if (array[row][col] == this) {
            array[row][col] = null;
        }
        free();
    }

    /**
     * Marks the tile hit, lets it shrink and fade, then calls {@link #removeGrid()}. A second call
     * does nothing.
     */
    public void delayRemoveGrid() {
        if (removing) {
            return;
        }
        removing = true;
        isHit = true;
        addAction(Actions.sequence(
                Actions.parallel(Actions.scaleTo(0, 0, VANISH_TIME), Actions.fadeOut(VANISH_TIME)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        removeGrid();
                    }
                })));
    }

    /** Stops the tile's current movement. */
    public void stop() {
        clearActions();
    }

    /** Returns the tile to the pool of its class (which calls {@link #reset()}). */
    public void free() {
        Pools.free(this);
    }

    /** Detaches the tile and clears all per-use state. */
    @Override
    public void reset() {
        remove();
        clearActions();
        isHit = false;
        isMoving = false;
        isLocked = false;
        bombFlag = false;
        removing = false;
        data = null;
        array = null;
        region = null;
        delta = 0;
        setColor(Color.WHITE);
        setScale(1);
        setRotation(0);
        setVisible(true);
    }

    @Override
    public void act(float delta) {
        this.delta = delta;
        super.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (region == null) {
            return;
        }
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), region.getRegionWidth(),
                region.getRegionHeight(), getScaleX(), getScaleY(), getRotation());
    }
}
