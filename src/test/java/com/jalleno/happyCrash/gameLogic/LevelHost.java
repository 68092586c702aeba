package com.jalleno.happyCrash.gameLogic;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalleno.happyCrash.core.util.GDirectedGame;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.tile.CandyTile;

import java.util.function.BooleanSupplier;

/**
 * Plays a level headless as the game does: the GameRank screen on the stage, with the shipped
 * level data and assets; frames are driven by the test. Call on the render thread (GdxTestHost).
 */
public final class LevelHost {
    private static final float FRAME = 1 / 60f;
    private static GDirectedGame game;

    private LevelHost() {
    }

    /**
     * Opens the level with fresh game state (progress past the tutorials) and the pre-game items
     * given, begins play, lets it settle.
     */
    public static void start(int level, int... items) {
        GStage.init(640, 1136, 0, 0, null);
        game = new GDirectedGame() {
        };
        Global.init();
        Global.myRank = 7;
        Global.life = 20;
        Global.isFreehour = false;
        RankChoose.curRank = level;
        GameRank.gameUI = null;
        GameMap.item = items;
        game.setScreen(new GameRank(level));
        game.render(0);
        GameRank.me.begin();
        frames(0.5f);
    }

    public static void frames(float seconds) {
        for (float time = 0; time < seconds; time += FRAME) {
            game.render(FRAME);
        }
    }

    /** Runs frames until the condition holds, for at most the seconds given; returns whether it held. */
    public static boolean framesUntil(BooleanSupplier condition, float seconds) {
        for (float time = 0; time < seconds && !condition.getAsBoolean(); time += 0.1f) {
            frames(0.1f);
        }
        return condition.getAsBoolean();
    }

    /** Replaces the candy in the cell with a new tile of the id. */
    public static CandyTile put(int row, int col, int id) {
        GameMap.getCandyTile(row, col).removeGridWithoutNotify();
        return (CandyTile) GameMap.addNewTile(id, 4, row, col);
    }

    /** The player drags the candy of the first cell onto the second, through the board's listener. */
    public static void drag(int row1, int col1, int row2, int col2) {
        GameMap.me.listener.touchDown(null, col1 * 66 + 33, row1 * 66 + 33, 0, 0);
        GameMap.me.listener.touchDragged(null, col2 * 66 + 33, row2 * 66 + 33, 0);
    }

    /** The first actor of the class on the layer, or null. */
    public static <T> T find(GLayer layer, Class<T> type) {
        for (Actor actor : GStage.getLayer(layer).getChildren()) {
            if (type.isInstance(actor)) {
                return type.cast(actor);
            }
        }
        return null;
    }
}
