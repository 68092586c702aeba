package com.jalleno.happyCrash.gameLogic;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Array;
import com.jalleno.happyCrash.core.animation.GSimpleAnimation;
import com.jalleno.happyCrash.core.util.GLayer;
import com.jalleno.happyCrash.core.util.GMessage;
import com.jalleno.happyCrash.core.util.GSound;
import com.jalleno.happyCrash.core.util.GStage;
import com.jalleno.happyCrash.gameLogic.base.Data;
import com.jalleno.happyCrash.gameLogic.base.TmxTile;
import com.jalleno.happyCrash.gameLogic.define.HitListeners;
import com.jalleno.happyCrash.gameLogic.define.RemoveEvents;
import com.jalleno.happyCrash.gameLogic.tile.AutoTile;
import com.jalleno.happyCrash.gameLogic.tile.CandyTile;
import com.jalleno.happyCrash.gameLogic.tile.FlagTile;
import com.jalleno.happyCrash.gameLogic.tile.Tile;
import com.jalleno.happyCrash.gameLogic.ui.AddStepUI;
import com.jalleno.happyCrash.gameLogic.ui.ChallengeStart;
import com.jalleno.happyCrash.gameLogic.ui.ChallengeVictoryUI;
import com.jalleno.happyCrash.gameLogic.ui.TaskFailed;
import com.jalleno.happyCrash.gameLogic.ui.Tip;

/**
 * The board of the level being played (one at a time: most state is static). Cells are 66 px,
 * map-local and y-down, in six layers {@code tiles[layer][row][col]} (0 board cells, 1 ice and
 * grass, 2 markers, 3 blocks, 4 candies, 5 covers) of at most 9 x 9. The rules:
 * <ul>
 * <li>A move: touch a candy and drag it towards a neighbour, only while {@link #isCtrl()} and the
 * game is not paused. A move that makes no line and no special pair swaps back and costs
 * nothing. Otherwise it costs a step (the hand item's swap is free and needs no line), resets
 * the combo, ticks the countdown bombs and tells the tutorial and the task.</li>
 * <li>Resolving ({@link State#check}): the effects queued with {@link #addRemoveEvent} run every
 * frame; candies fall into the empty cells below them and new ones (colours 1..colors, fruits
 * and countdown bombs as the level says) enter at the start markers; once nothing moves, each
 * group of lines of three or more becomes one {@code LinkEvent}, 3x3 leftovers go off a second
 * time and fruits on end markers leave, until the board is stable. Locked cells, reserved tiles
 * and covered candies stay put, and nothing is resolved while {@link #checkPaused}.</li>
 * <li>The end, once the board is stable: the task done with a score of at least
 * {@code scores[0]} wins, after bonus time turns the steps left into ladybugs; out of steps,
 * out of time or a countdown bomb at 0 offers {@link AddStepUI}, whose cancel loses.</li>
 * <li>No move: when the idle hint finds no swap that makes a line, the candies that can be
 * swapped are dealt into the same cells anew, with no line ready and at least one move, and
 * play goes on.</li>
 * </ul>
 */
public class GameMap extends Group {
    /** The board's states; a new map is {@link #ready}. */
    public enum State {
        /** Built, taking no move (before the level begins, or held by a tutorial). */
        ready,
        /** Resolving the board, then deciding the end; {@link #stop} once stable. */
        check,
        /** Idle, waiting for the player's move. */
        stop,
        /** Two candies changing places. */
        swap,
        /** The level is decided: waiting on the end dialogs. */
        end
    }

    private static final int SIZE = 66;
    private static final int LAYERS = 6;
    private static final int ROWS = 9;
    private static final int COLS = 9;
    /** GameRank.score takes in the points shown only when their number lands, 1.3 s later. */
    private static final float SCORE_DELAY = 1.5f;
    /** Idle seconds before the hint shows. */
    private static final float TIP_DELAY = 5f;
    private static final int LADYBUGS = 3;
    /** Deals tried when the board has no move left, and the seconds the candies slide. */
    private static final int SHUFFLES = 20;
    private static final float SHUFFLE_TIME = 0.3f;
    private static final int BOSS_TASK = 7;
    private static final int FRUIT = 42;
    private static final int COUNTDOWN = 36;
    private static final int WINDMILL = 53;
    private static final int COLOR_BOMB = 54;
    private static final int TYPE_THIRD = 3;
    private static final int TYPE_COUNTDOWN = 4;
    private static final int TYPE_LADYBUG = 5;
    private static final int TYPE_SON = 6;
    private static final int TYPE_COLOR_BOMB = 7;
    private static final int TYPE_FRUIT = 8;
    private static final int TYPE_WINDMILL = 9;
    private static final int TYPE_BLOCKER = 14;

    public static GameMap me;
    public static Tile[][][] tiles;
    /** Ids of the pre-game items the player ticked, applied when the board is built. */
    public static int[] item;
    /** The level's countdown bombs {spawn every n moves, most on the board, starting count}, or null. */
    public static int[] dl;
    /** The hand item: the next swap needs no line. */
    public static boolean isMove;
    public static boolean isBonusTime;
    public static boolean checkPaused;
    /** Effects drawn under the candies, map-local. */
    public static Group bgEffect;
    private static final Array<RemoveEvents.RemoveEvent> events = new Array<RemoveEvents.RemoveEvent>();
    private static boolean[][] locked = new boolean[ROWS][COLS];

    /** Columns up to the last board cell. */
    public int maxWidth;
    public Actor bossAnimation;
    /** The touch handler; it reads only its x, y arguments (map-local). */
    public InputListener listener;

    private State state = State.ready;
    private final Group[] layers = new Group[LAYERS];
    private CandyTile selected, swapA, swapB;
    private float waitTime;
    private float delta;
    private Tip tip1, tip2;
    private int fruitStep, bombStep;
    /** ITEM_LUCKY was ticked and has not yet saved the level. */
    private boolean lucky;

    /**
     * Builds the board named {@code rankName} for GameRank.rankData's level, applies the pre-game
     * items and ItemTeach; no task is told and nothing is scored.
     */
    public GameMap(String rankName) {
        me = this;
        for (RemoveEvents.RemoveEvent event : events) {
            event.free();
        }
        events.clear();
        tiles = new Tile[LAYERS][ROWS][COLS];
        locked = new boolean[ROWS][COLS];
        isMove = isBonusTime = checkPaused = false;
        dl = GameRank.rankData.dl;
        GameRank.isBossRank = GameRank.rankData.taskType == BOSS_TASK;
        Tip.isEnd = false;
        Tip.time = 0;
        bgEffect = new Group();
        for (int layer = 0; layer < LAYERS; layer++) {
            layers[layer] = new Group();
            if (layer == 3) {
                addActor(bgEffect);
            }
            addActor(layers[layer]);
        }
        setSize(COLS * SIZE, ROWS * SIZE);
        int[][][] board = Data.getBoard(rankName);
        for (int layer = 0; layer < LAYERS; layer++) {
            for (int row = 0; row < ROWS; row++) {
                for (int col = 0; col < COLS; col++) {
                    int id = board[layer][row][col];
                    if (id == Data.RANDOM_CANDY) {
                        id = freeColor(row, col) - 1;
                    }
                    if (id >= 0) {
                        addNewTile(id, layer, row, col);
                    }
                    if (id >= 0 && layer == 0) {
                        maxWidth = Math.max(maxWidth, col + 1);
                    }
                }
            }
        }
        applyItems();
        ItemTeach.initItem();
        listener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!canMove()) {
                    return false;
                }
                hideTip();
                CandyTile tile = getCandyTile(cell(y), cell(x));
                select(tile != null && canSwap(tile) ? tile : null);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (selected == null || !canMove()) {
                    return;
                }
                float dx = x - getCellX(selected.col) - SIZE / 2, dy = y - getCellY(selected.row) - SIZE / 2;
                if (Math.max(Math.abs(dx), Math.abs(dy)) < SIZE / 2) {
                    return;
                }
                CandyTile from = selected;
                select(null);
                if (Math.abs(dx) > Math.abs(dy)) {
                    trySwap(from, from.row, from.col + (dx > 0 ? 1 : -1));
                } else {
                    trySwap(from, from.row + (dy > 0 ? 1 : -1), from.col);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                select(null);
            }
        };
        addListener(listener);
    }

    public static boolean isCtrl() {
        return me != null && me.state == State.stop && !isMoving();
    }

    /** Whether a candy is moving or held by an effect. */
    public static boolean isMoving() {
        for (Tile[] row : tiles[4]) {
            for (Tile tile : row) {
                if (tile != null && tile.isMoving) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The player gave up the level: it is lost. */
    public static void gameLoss() {
        me.lose();
    }

    /** The tile of the layer in the cell; null for an empty cell or one off the board. */
    public static Tile getTile(int layer, int row, int col) {
        if (row < 0 || row >= ROWS || col < 0 || col >= COLS) {
            return null;
        }
        return tiles[layer][row][col];
    }

    public static CandyTile getCandyTile(int row, int col) {
        return (CandyTile) getTile(4, row, col);
    }

    /** Puts a new tile of the id in the empty cell of the layer, on the map, and returns it. */
    public static Tile addNewTile(int tileId, int layer, int row, int col) {
        TmxTile definition = Data.tmxTiles[tileId];
        Tile tile;
        switch (layer) {
        case 0:
            tile = AutoTile.getInstance(definition, tiles[0], row, col);
            break;
        case 2:
            tile = FlagTile.getInstance(definition, tiles[2], row, col);
            break;
        case 4:
            tile = CandyTile.getInstance(definition, tiles[4], row, col);
            break;
        default:
            tile = Tile.getInstance(definition, tiles[layer], row, col);
            break;
        }
        me.layers[layer].addActor(tile);
        return tile;
    }

    /** The same as {@link #addNewTile}. */
    public static void createTile(int tileId, int layer, int row, int col) {
        addNewTile(tileId, layer, row, col);
    }

    /** Queues an effect; it runs every frame until its update returns true, then it is freed. */
    public static void addRemoveEvent(RemoveEvents.RemoveEvent event) {
        events.add(event);
    }

    /** Reserves the cell for a running effect: nothing falls into or out of it, nor matches there. */
    public static void lockArea(int row, int col) {
        if (row >= 0 && row < ROWS && col >= 0 && col < COLS) {
            locked[row][col] = true;
        }
    }

    /** Frees the cell; cells off the board are ignored. */
    public static void unlockArea(int row, int col) {
        if (row >= 0 && row < ROWS && col >= 0 && col < COLS) {
            locked[row][col] = false;
        }
    }

    /** Whether the candy is a plain one (no special). */
    public static boolean isBaseCandy(CandyTile tile) {
        return tile.type == 0;
    }

    /** Whether the board has a cell there. */
    public static boolean tileIsExist(int row, int col) {
        return getTile(0, row, col) != null;
    }

    /**
     * Map-local left edge of the column. (Named getX(int) in the 0.9.9 code; libGDX 1.x's
     * Actor.getX(int alignment) now holds that name.)
     */
    public static int getCellX(int col) {
        return col * SIZE;
    }

    /** Map-local top edge of the row (getY(int) in the 0.9.9 code). */
    public static int getCellY(int row) {
        return row * SIZE;
    }

    /** Stage x of the centre of the column's cells. */
    public static float getScreenX(int col) {
        return me.getX() + getCellX(col) + SIZE / 2;
    }

    /** Stage y of the centre of the row's cells. */
    public static float getScreenY(int row) {
        return me.getY() + getCellY(row) + SIZE / 2;
    }

    public void setState(State state) {
        this.state = state;
        waitTime = 0;
    }

    /** The boss enters with its music, and play begins. */
    public void addBoss() {
        GSound.initMusic("bossbgm.ogg");
        GSound.playMusic();
        GSimpleAnimation boss = GSimpleAnimation.getInstance("i002", "g_0", GameRank.animationAtlas);
        boss.setPosition(getScreenX(COLS / 2), getY() - SIZE);
        GStage.addToLayer(GLayer.effect, boss);
        bossAnimation = boss;
        setState(State.check);
    }

    /** Hides the hint and restarts its idle time. */
    public void hideTip() {
        Tip.time = 0;
        if (tip1 != null) {
            tip1.hideTip();
            tip2.hideTip();
        }
    }

    /** Whether a candy of the colour in the cell would make a line of three with its neighbours. */
    public boolean checkLink(int row, int col, int color) {
        return run(row, col, 0, 1, color) + run(row, col, 0, -1, color) >= 2
                || run(row, col, 1, 0, color) + run(row, col, -1, 0, color) >= 2;
    }

    /** Frees the tiles and the effects. */
    public void dispose() {
        for (RemoveEvents.RemoveEvent event : events) {
            event.free();
        }
        events.clear();
        for (Tile[][] layer : tiles) {
            for (Tile[] row : layer) {
                for (Tile tile : row) {
                    if (tile != null) {
                        tile.removeGridWithoutNotify();
                    }
                }
            }
        }
        if (bossAnimation != null) {
            bossAnimation.remove();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        this.delta = delta;
        for (int i = 0; i < events.size; i++) {
            RemoveEvents.RemoveEvent event = events.get(i);
            if (event.update(delta)) {
                events.removeIndex(i--);
                event.free();
            }
        }
        switch (state) {
        case swap:
            if (!swapA.isMoving && !swapB.isMoving) {
                endSwap();
            }
            break;
        case check:
            check(delta);
            break;
        case stop:
            if (outOfSteps() || outOfTime()) {
                setState(State.check);
            } else if (Tip.isEnd && (Tip.time += delta) > TIP_DELAY) {
                showTip();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (tip1 != null) {
            tip1.draw(batch, delta);
            tip2.draw(batch, delta);
        }
    }

    private boolean canMove() {
        return isCtrl() && !GameRank.isPaused;
    }

    private static int cell(float position) {
        return (int) Math.floor(position / SIZE);
    }

    private void select(CandyTile tile) {
        if (selected != null) {
            selected.select(false);
        }
        selected = tile;
        if (tile != null) {
            tile.select(true);
        }
    }

    private static boolean canSwap(CandyTile tile) {
        return tile.swap == 1 && !tile.isMoving && !tile.isHit && getTile(5, tile.row, tile.col) == null
                && !locked[tile.row][tile.col];
    }

    private void trySwap(CandyTile a, int row, int col) {
        CandyTile b = getCandyTile(row, col);
        if (b == null || !canSwap(a) || !canSwap(b)) {
            return;
        }
        int row1 = a.row, col1 = a.col;
        a.beSwaped(row, col);
        b.beSwaped(row1, col1);
        swapA = a;
        swapB = b;
        setState(State.swap);
    }

    /** The swapped candies have arrived: the move counts, or they go back. */
    private void endSwap() {
        CandyTile a = swapA, b = swapB;
        if (!combo(a, b) && !isMove && findGroups().size == 0) {
            a.beResume();
            b.beResume();
            setState(State.stop);
            return;
        }
        GameRank.resetCombo();
        if (isMove) {
            isMove = false;
            GameRank.gameUI.releaser();
        } else {
            GameRank.steps++;
            if (GameRank.rankData.steps > 0) {
                GameRank.stepCount--;
            }
            for (CandyTile bomb : candies()) {
                if (dl != null && bomb.type == TYPE_COUNTDOWN && bomb.time > 0) {
                    bomb.time--;
                }
            }
        }
        Tutorial.swapCompleted();
        GameRank.swapNotify(a.id, a.type, a);
        setState(State.check);
    }

    /**
     * Starts the effect of a special pair centred on the dragged candy's new cell:
     * a windmill rolls the way it moved; a colour bomb clears a colour, upgrades the candies of
     * the other special's colour, or (two bombs) clears the board; a ladybug turns candies into
     * the other special; two striped candies sweep a cross, striped and 3x3 three rows and
     * columns, two 3x3 bombs a 5x5 area. False when the pair is none of these.
     */
    private boolean combo(CandyTile a, CandyTile b) {
        int row = a.row, col = a.col;
        if (a.type == TYPE_WINDMILL || b.type == TYPE_WINDMILL) {
            CandyTile mill = a.type == TYPE_WINDMILL ? a : b;
            int dRow = mill.row - mill.lastRow, dCol = mill.col - mill.lastCol;
            int dir = dCol < 0 ? 0 : dCol > 0 ? 1 : dRow < 0 ? 2 : 3;
            mill.delayRemoveGrid();
            addRemoveEvent(RemoveEvents.rollEvent(mill.row, mill.col, dir));
            return true;
        }
        if (a.type == TYPE_COLOR_BOMB || b.type == TYPE_COLOR_BOMB) {
            CandyTile bomb = a.type == TYPE_COLOR_BOMB ? a : b, other = bomb == a ? b : a;
            if (other.type == TYPE_COLOR_BOMB) {
                addRemoveEvent(RemoveEvents.clearEvent(row, col));
            } else if (isSpecial(other)) {
                addRemoveEvent(RemoveEvents.levelUpEvent(bomb, other));
            } else if (other.linkType > 0) {
                addRemoveEvent(RemoveEvents.colorClearEvent(bomb, other.linkType));
            } else {
                return false;
            }
            return true;
        }
        if (!isSpecial(a) || !isSpecial(b) || a.type == TYPE_LADYBUG && b.type == TYPE_LADYBUG) {
            return false;
        }
        if (a.type == TYPE_LADYBUG || b.type == TYPE_LADYBUG) {
            CandyTile bug = a.type == TYPE_LADYBUG ? a : b, other = bug == a ? b : a;
            addRemoveEvent(RemoveEvents.bombEvent_up(bug, LADYBUGS, other, other.type == TYPE_THIRD ? 1 : 0));
            return true;
        }
        a.delayRemoveGrid();
        b.delayRemoveGrid();
        if (a.type == TYPE_THIRD && b.type == TYPE_THIRD) {
            addRemoveEvent(RemoveEvents.TLTLEvent(row, col));
        } else if (a.type == TYPE_THIRD || b.type == TYPE_THIRD) {
            addRemoveEvent(RemoveEvents.hvEvent(row, col, a.type == TYPE_THIRD ? a.linkType : b.linkType));
        } else {
            addRemoveEvent(RemoveEvents.hEvent(row, col, a.linkType));
            addRemoveEvent(RemoveEvents.vEvent(row, col, b.linkType));
        }
        return true;
    }

    /** Striped (1, 2), 3x3 (3) and ladybug (5): the candies whose hit sets off an effect. */
    private static boolean isSpecial(CandyTile tile) {
        return tile.type == 1 || tile.type == 2 || tile.type == TYPE_THIRD || tile.type == TYPE_LADYBUG;
    }

    /**
     * One frame of resolving: falls and refills, then, once settled, second blasts, fruits
     * leaving and matches; on a stable board bonus time and the win, or the end checks (after
     * the score shown has landed), or idle.
     */
    private void check(float delta) {
        if (checkPaused) {
            return;
        }
        if (fall() || !settled()) {
            waitTime = 0;
            return;
        }
        if (detonateSons() || fruitOut() || link()) {
            return;
        }
        if (isBonusTime) {
            if (!detonateSpecials() && (waitTime += delta) >= SCORE_DELAY) {
                win();
            }
            return;
        }
        boolean done = GameRank.task.isCompleted(), exploded = exploded();
        if (!done && !exploded && !outOfSteps() && !outOfTime()) {
            setState(State.stop);
            return;
        }
        if ((waitTime += delta) < SCORE_DELAY || GameRank.isPaused) {
            return;
        }
        if (done && GameRank.score >= GameRank.rankData.scores[0]) {
            isBonusTime = true;
            if (GameRank.stepCount > 0) {
                addRemoveEvent(RemoveEvents.bonusTime1(GameRank.stepCount));
            }
            waitTime = 0;
        } else if (exploded) {
            offer(3, true);
        } else if (outOfSteps()) {
            offer(1, false);
        } else if (outOfTime()) {
            offer(2, false);
        } else {
            setState(State.stop);
        }
    }

    private static boolean outOfSteps() {
        return GameRank.rankData.steps > 0 && GameRank.stepCount <= 0;
    }

    private static boolean outOfTime() {
        return GameRank.rankData.time > 0 && GameRank.timeCount <= 0;
    }

    private static boolean exploded() {
        for (CandyTile tile : candies()) {
            if (dl != null && tile.type == TYPE_COUNTDOWN && tile.time <= 0 && !tile.isHit) {
                return true;
            }
        }
        return false;
    }

    /** No effect runs, no candy moves and no tile is vanishing (3x3 leftovers wait as they are). */
    private static boolean settled() {
        if (events.size > 0 || isMoving()) {
            return false;
        }
        for (int layer = 3; layer <= 4; layer++) {
            for (Tile[] row : tiles[layer]) {
                for (Tile tile : row) {
                    if (tile != null && tile.isHit && tile.type != TYPE_SON) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Moves each candy that can fall one cell down into an empty open cell below it, and puts a
     * new candy into each empty start cell; true when anything moved.
     */
    private boolean fall() {
        boolean moved = false;
        for (int row = ROWS - 1; row >= 0; row--) {
            for (int col = 0; col < COLS; col++) {
                if (!tileIsExist(row, col) || tiles[4][row][col] != null || tiles[3][row][col] != null
                        || locked[row][col]) {
                    continue;
                }
                CandyTile above = getCandyTile(row - 1, col);
                if (above != null) {
                    if (canFall(above)) {
                        above.moveTo(row, col);
                        moved = true;
                    }
                } else if (getTile(2, row, col) != null && ((FlagTile) getTile(2, row, col)).isStartPoint) {
                    CandyTile tile = (CandyTile) addNewTile(newTileId(), 4, row, col);
                    tile.setY(getCellY(row) - SIZE);
                    tile.moveTo(row, col);
                    moved = true;
                }
            }
        }
        return moved;
    }

    private static boolean canFall(CandyTile tile) {
        return !tile.isMoving && !tile.isLocked && (!tile.isHit || tile.type == TYPE_SON)
                && tile.type != TYPE_BLOCKER && getTile(5, tile.row, tile.col) == null
                && !locked[tile.row][tile.col];
    }

    /**
     * A fruit when the level has fewer on the board than it allows and enough moves passed since
     * the last, else a countdown bomb likewise, else a candy of a random colour in play.
     */
    private int newTileId() {
        int[] fruit = GameRank.rankData.fruit;
        int color = MathUtils.random(1, GameRank.rankData.colors);
        if (fruit != null && count(TYPE_FRUIT) < fruit[0] && GameRank.steps - fruitStep >= fruit[1]) {
            fruitStep = GameRank.steps;
            return FRUIT;
        }
        if (dl != null && count(TYPE_COUNTDOWN) < dl[1] && GameRank.steps - bombStep >= dl[0]) {
            bombStep = GameRank.steps;
            return COUNTDOWN + color - 1;
        }
        return color - 1;
    }

    private static int count(int type) {
        int count = 0;
        for (CandyTile tile : candies()) {
            count += tile.type == type ? 1 : 0;
        }
        return count;
    }

    /** The candies on the board, row by row. */
    private static Array<CandyTile> candies() {
        Array<CandyTile> candies = new Array<CandyTile>();
        for (Tile[] row : tiles[4]) {
            for (Tile tile : row) {
                if (tile != null) {
                    candies.add((CandyTile) tile);
                }
            }
        }
        return candies;
    }

    /** Sets off the second blast of each 3x3 leftover; true when there was one. */
    private static boolean detonateSons() {
        boolean found = false;
        for (CandyTile tile : candies()) {
            if (tile.type == TYPE_SON) {
                addRemoveEvent(RemoveEvents.TLEvent(tile.row, tile.col, tile.data.color, false));
                tile.removeGrid();
                found = true;
            }
        }
        return found;
    }

    /** Lets each fruit on an end marker leave the board; true when one did. */
    private static boolean fruitOut() {
        boolean found = false;
        for (CandyTile tile : candies()) {
            Tile flag = getTile(2, tile.row, tile.col);
            if (tile.isFruit && flag != null && ((FlagTile) flag).isEndPoint) {
                tile.fallOut();
                found = true;
            }
        }
        return found;
    }

    /** Bonus time: hits every special left on the board; true when there was one. */
    private static boolean detonateSpecials() {
        boolean found = false;
        for (CandyTile tile : candies()) {
            if (isSpecial(tile) && !tile.isHit) {
                addRemoveEvent(RemoveEvents.defaultEvent(tile));
                found = true;
            }
        }
        return found;
    }

    /**
     * Starts one LinkEvent for each group of lines of three or more; its pivot (first) is the
     * candy where the special goes: on a run of five, else where the lines cross, else on a run
     * of four, preferring the candies just swapped. True when a group was found.
     */
    private boolean link() {
        Array<Array<CandyTile>> groups = findGroups();
        for (Array<CandyTile> group : groups) {
            CandyTile pivot = group.first();
            int base = 0;
            for (CandyTile tile : group) {
                int rank = rank(tile) - rank(pivot);
                if (rank > 0 || rank == 0 && (tile == swapA || tile == swapB)) {
                    pivot = tile;
                }
                // link() adds a countdown bomb's own score.
                base += tile.type == TYPE_COUNTDOWN ? 0 : tile.score;
            }
            group.swap(0, group.indexOf(pivot, true));
            addRemoveEvent(RemoveEvents.linkEvent(group, pivot, base));
        }
        swapA = swapB = null;
        return groups.size > 0;
    }

    private static int rank(CandyTile tile) {
        if (tile.hLink >= 5 || tile.vLink >= 5) {
            return 3;
        }
        if (tile.hLink >= 3 && tile.vLink >= 3) {
            return 2;
        }
        return tile.hLink >= 4 || tile.vLink >= 4 ? 1 : 0;
    }

    /**
     * Sets each candy's hLink and vLink to the lengths of the same-colour runs through it and
     * returns the groups of candies joined by runs of three or more.
     */
    private Array<Array<CandyTile>> findGroups() {
        for (CandyTile tile : candies()) {
            tile.checked = false;
            tile.hLink = matchable(tile) ? 1 + run(tile.row, tile.col, 0, 1, tile.linkType) + run(tile.row, tile.col, 0, -1, tile.linkType) : 0;
            tile.vLink = matchable(tile) ? 1 + run(tile.row, tile.col, 1, 0, tile.linkType) + run(tile.row, tile.col, -1, 0, tile.linkType) : 0;
        }
        Array<Array<CandyTile>> groups = new Array<Array<CandyTile>>();
        for (CandyTile start : candies()) {
            if (start.checked || start.hLink < 3 && start.vLink < 3) {
                continue;
            }
            Array<CandyTile> group = new Array<CandyTile>();
            start.checked = true;
            group.add(start);
            for (int i = 0; i < group.size; i++) {
                CandyTile tile = group.get(i);
                if (tile.hLink >= 3) {
                    joinRun(group, tile, 0, 1);
                    joinRun(group, tile, 0, -1);
                }
                if (tile.vLink >= 3) {
                    joinRun(group, tile, 1, 0);
                    joinRun(group, tile, -1, 0);
                }
            }
            groups.add(group);
        }
        return groups;
    }

    /** Adds to the group the unvisited candies of the tile's run in the direction (dRow, dCol). */
    private void joinRun(Array<CandyTile> group, CandyTile tile, int dRow, int dCol) {
        for (int step = 1; step <= run(tile.row, tile.col, dRow, dCol, tile.linkType); step++) {
            CandyTile next = getCandyTile(tile.row + dRow * step, tile.col + dCol * step);
            if (!next.checked) {
                next.checked = true;
                group.add(next);
            }
        }
    }

    /** How many matchable candies of the colour follow the cell in the direction (dRow, dCol). */
    private static int run(int row, int col, int dRow, int dCol, int color) {
        int count = 0;
        for (CandyTile tile = getCandyTile(row + dRow, col + dCol); tile != null && tile.linkType == color
                && matchable(tile); tile = getCandyTile(row + dRow * (count + 1), col + dCol * (count + 1))) {
            count++;
        }
        return count;
    }

    private static boolean matchable(CandyTile tile) {
        return tile.linkType > 0 && !tile.isHit && !tile.isMoving && !locked[tile.row][tile.col];
    }

    /** A colour for a new random candy that makes no line, if there is one. */
    private int freeColor(int row, int col) {
        int colors = GameRank.rankData.colors, first = MathUtils.random(colors - 1);
        for (int i = 0; i < colors; i++) {
            int color = (first + i) % colors + 1;
            if (!checkLink(row, col, color)) {
                return color;
            }
        }
        return first + 1;
    }

    /**
     * Pre-game items: a ladybug (ITEM_DEBUG), a colour bomb (ITEM_RAINROW) or a windmill
     * (ITEM_ROLL) in place of a random plain candy, or 30 more seconds (ITEM_TIME). ITEM_ADVANCE
     * turns a random plain candy whose right-hand neighbour is plain, both swappable, into a
     * row-striped candy and that neighbour into a column-striped one: the plainest specials (a
     * line of four or the wand makes them), which keep their colours, so no line appears, and
     * whose swap sweeps a row and a column. ITEM_LUCKY: the first time the level would be lost
     * for its steps or time running out, it goes on with what the offer gives (5 steps or 16
     * seconds) without the offer; the second time the offer comes as usual.
     */
    private void applyItems() {
        if (item == null) {
            return;
        }
        for (int id : item) {
            Array<CandyTile> plain = new Array<CandyTile>();
            for (CandyTile tile : candies()) {
                if (isBaseCandy(tile)) {
                    plain.add(tile);
                }
            }
            CandyTile tile = plain.random();
            if (tile == null && id != Global.ITEM_TIME && id != Global.ITEM_LUCKY) {
                continue;
            }
            switch (id) {
            case Global.ITEM_DEBUG:
                HitListeners.toBomb(tile);
                break;
            case Global.ITEM_RAINROW:
            case Global.ITEM_ROLL:
                tile.removeGridWithoutNotify();
                addNewTile(id == Global.ITEM_ROLL ? WINDMILL : COLOR_BOMB, 4, tile.row, tile.col);
                break;
            case Global.ITEM_TIME:
                Global.itemUse(Global.ITEM_TIME);
                break;
            case Global.ITEM_ADVANCE:
                plain.shuffle();
                for (CandyTile left : plain) {
                    CandyTile right = getCandyTile(left.row, left.col + 1);
                    if (right != null && isBaseCandy(right) && canSwap(left) && canSwap(right)) {
                        HitListeners.toSecondH(left);
                        HitListeners.toSecondV(right);
                        break;
                    }
                }
                break;
            case Global.ITEM_LUCKY:
                lucky = true;
                break;
            default:
                break;
            }
        }
    }

    /** Shows the hint on a swap that would make a line; with none, shuffles the board. */
    private void showTip() {
        CandyTile[] move = findMove();
        if (move == null) {
            hideTip();
            shuffle();
            return;
        }
        if (tip1 == null) {
            tip1 = new Tip();
            tip2 = new Tip();
        }
        tip1.show(getScreenX(move[0].col), getScreenY(move[0].row));
        tip2.show(getScreenX(move[1].col), getScreenY(move[1].row));
    }

    /** The first two neighbours, row by row, whose swap would make a line; null when none would. */
    private CandyTile[] findMove() {
        for (CandyTile a : candies()) {
            for (int side = 0; side < 2; side++) {
                CandyTile b = getCandyTile(a.row + side, a.col + 1 - side);
                if (b == null || !canSwap(a) || !canSwap(b)) {
                    continue;
                }
                tiles[4][a.row][a.col] = b;
                tiles[4][b.row][b.col] = a;
                boolean line = checkLink(b.row, b.col, a.linkType) && a.linkType > 0
                        || checkLink(a.row, a.col, b.linkType) && b.linkType > 0;
                tiles[4][a.row][a.col] = a;
                tiles[4][b.row][b.col] = b;
                if (line) {
                    return new CandyTile[] { a, b };
                }
            }
        }
        return null;
    }

    /**
     * Deals the candies that can be swapped into their cells again, up to {@link #SHUFFLES}
     * times: in a random order, each cell row by row taking the first candy left that makes no
     * line there; the first deal with no line and a move is kept and its candies slide to their
     * new cells. When none is, every candy stays where it was.
     */
    private void shuffle() {
        Array<CandyTile> movable = new Array<CandyTile>();
        for (CandyTile tile : candies()) {
            if (canSwap(tile)) {
                movable.add(tile);
            }
        }
        int[] rows = new int[movable.size], cols = new int[movable.size];
        for (int i = 0; i < movable.size; i++) {
            rows[i] = movable.get(i).row;
            cols[i] = movable.get(i).col;
        }
        for (int n = 0; n < SHUFFLES; n++) {
            Array<CandyTile> left = new Array<CandyTile>(movable);
            left.shuffle();
            for (int i = 0; i < rows.length; i++) {
                tiles[4][rows[i]][cols[i]] = null;
            }
            for (int i = 0; i < rows.length; i++) {
                CandyTile next = left.first();
                for (CandyTile tile : left) {
                    if (tile.linkType == 0 || !checkLink(rows[i], cols[i], tile.linkType)) {
                        next = tile;
                        break;
                    }
                }
                left.removeValue(next, true);
                next.setGrid(rows[i], cols[i]);
            }
            if (findGroups().size == 0 && findMove() != null) {
                for (CandyTile tile : movable) {
                    tile.moveTo(tile.row, tile.col, SHUFFLE_TIME);
                }
                return;
            }
        }
        for (int i = 0; i < rows.length; i++) {
            movable.get(i).setGrid(rows[i], cols[i]);
        }
    }

    /** Out of steps, time or a bomb: the continue offer, which ITEM_LUCKY spares once; a cancel loses. */
    private void offer(int index, final boolean isBomb) {
        if (lucky && !isBomb) {
            lucky = false;
            Global.itemUse(index == 1 ? Global.ITEM_ADDSTEP : Global.ITEM_ADDTIME);
            setState(State.stop);
            return;
        }
        setState(State.end);
        GameRank.isPaused = true;
        AddStepUI ui = new AddStepUI(index, isBomb, new GMessage.NoticeInterface() {
            @Override
            public void sendSuccess() {
                GameRank.isPaused = false;
                for (CandyTile tile : candies()) {
                    if (isBomb && tile.type == TYPE_COUNTDOWN && tile.time <= 0) {
                        tile.time = dl[2];
                    }
                }
            }

            @Override
            public void sendFail() {
            }

            @Override
            public void sendCancel() {
                lose();
            }
        });
        GStage.addToLayer(GLayer.ui, ui);
        ui.show();
    }

    private void win() {
        setState(State.end);
        GameRank.isPaused = true;
        if (GameRank.isChallenge) {
            Global.submitScore(GameRank.score, (RankChoose.curFruit - 36) / 16, ChallengeStart.count);
            GStage.addToLayer(GLayer.ui, ChallengeVictoryUI.show());
        } else {
            Global.submitScore(GameRank.score, RankChoose.curRank);
            GameRank.me.endGame(true);
        }
    }

    /** The level is lost: it costs lives, and the failure banner leads on. */
    private void lose() {
        setState(State.end);
        GameRank.isPaused = true;
        Global.reduceLife();
        GStage.addToLayer(GLayer.ui, TaskFailed.show());
    }
}
