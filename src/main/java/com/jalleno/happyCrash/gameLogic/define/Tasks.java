package com.jalleno.happyCrash.gameLogic.define;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.jalleno.happyCrash.gameLogic.GameMap;
import com.jalleno.happyCrash.gameLogic.GameRank;
import com.jalleno.happyCrash.gameLogic.base.TextureActor;
import com.jalleno.happyCrash.gameLogic.tile.Tile;

/**
 * A level's task: entries {@code name:count[,name:count...]} (see {@code Data.RankData.task}), each
 * counted down to 0. {@code star} counts the points scored; {@code boss} counts the special candies
 * that leave the board; any other name counts the tiles whose {@code TileData.task} is that name
 * as they leave the board, and each one flies to its task icon in the HUD.
 */
public class Tasks {
    private static final String STAR = "star";
    private static final String BOSS = "boss";
    /** Seconds a counted tile takes to fly to its task icon. */
    private static final float FLY_TIME = 0.8f;

    /** What the level is told while it is played; see {@link Tasks}. */
    public interface TaskListener {
        /** A tile left the board. */
        void hitNotify(Tile tile);

        /** The player made a move with the tile {@code src} (id {@code imgId}, type {@code type}). */
        void swapNotify(int imgId, int type, Tile src);

        /** Points were scored. */
        void scoreNotify(int score);

        /** Whether entry {@code index} (in the order of {@link #toString()}) has reached 0. */
        boolean isCompleted(int index);

        /** Whether every entry has reached 0; true for a task without entries. */
        boolean isCompleted();

        /** The stage centre of the first task icon and the spacing of the icons, which fly targets use. */
        void setXY(int x, int y, int offsetX);

        /** The live counts, {@code name:count,...}, or "" for a task without entries. */
        @Override
        String toString();
    }

    /** The task of the spec; a null or empty spec gives a task without entries. Never null. */
    public static TaskListener getTask(String task) {
        return new Counter(task == null ? "" : task);
    }

    private static class Counter implements TaskListener {
        private final String[] names;
        private final int[] counts;
        private boolean hasTarget;
        private int x, y, offsetX;

        Counter(String task) {
            String[] entries = task.length() == 0 ? new String[0] : task.split(",");
            names = new String[entries.length];
            counts = new int[entries.length];
            for (int i = 0; i < entries.length; i++) {
                String[] entry = entries[i].split(":");
                names[i] = entry[0].trim();
                counts[i] = Integer.parseInt(entry[1].trim());
            }
        }

        @Override
        public void hitNotify(Tile tile) {
            for (int i = 0; i < names.length; i++) {
                boolean counted = BOSS.equals(names[i]) ? hurtsBoss(tile.type) : names[i].equals(tile.data.task);
                if (counted && counts[i] > 0) {
                    counts[i]--;
                    fly(tile, i);
                }
            }
        }

        /** A move changes no count. */
        @Override
        public void swapNotify(int imgId, int type, Tile src) {
        }

        @Override
        public void scoreNotify(int score) {
            for (int i = 0; i < names.length; i++) {
                if (STAR.equals(names[i])) {
                    counts[i] = Math.max(0, counts[i] - score);
                }
            }
        }

        @Override
        public boolean isCompleted(int index) {
            return counts[index] <= 0;
        }

        @Override
        public boolean isCompleted() {
            for (int count : counts) {
                if (count > 0) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void setXY(int x, int y, int offsetX) {
            this.x = x;
            this.y = y;
            this.offsetX = offsetX;
            hasTarget = true;
        }

        @Override
        public String toString() {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < names.length; i++) {
                text.append(i == 0 ? "" : ",").append(names[i]).append(':').append(counts[i]);
            }
            return text.toString();
        }

        /** Striped (1, 2), ladybug (5), 3x3 leftover (6: a 3x3 bomb leaves through it), colour bomb (7). */
        private static boolean hurtsBoss(int type) {
            return type == 1 || type == 2 || type == 5 || type == 6 || type == 7;
        }

        /**
         * Sends a copy of the tile's image from its cell to icon {@code index}; the icon row is
         * centred on the first icon's position, as GameUI lays it out.
         */
        private void fly(Tile tile, int index) {
            if (!hasTarget || tile.data.img == null || GameRank.gameUI == null) {
                return;
            }
            TextureRegion region = GameRank.tileAtlas.findRegion(tile.data.img);
            TextureActor actor = new TextureActor(region, region.getRegionWidth() / 2f, region.getRegionHeight() / 2f);
            actor.setPosition(GameMap.getScreenX(tile.col), GameMap.getScreenY(tile.row));
            float targetX = x + index * offsetX - offsetX * (names.length - 1) / 2f;
            actor.addAction(Actions.sequence(Actions.parallel(Actions.moveTo(targetX, y, FLY_TIME, Interpolation.pow2In),
                    Actions.scaleTo(0.5f, 0.5f, FLY_TIME)), Actions.removeActor()));
            GameRank.gameUI.addFlyTile(actor);
        }
    }
}
