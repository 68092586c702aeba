package com.jalleno.happyCrash.gameLogic.base;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * The game's static tables, read once at start-up from the internal folder {@code data/}, and the
 * map decorations that the level map reads. Every file is JSON whose keys are the field names of
 * the classes below; a key left out keeps the field's default.
 * <ul>
 * <li>{@code data/tile.json}: an array of {@link TileData}, each with its {@code id}; ids may leave
 * gaps. Kinds in six colours, colour c at the kind's first id + c - 1: 0 plain candies, 6 striped H,
 * 12 striped V, 18 3x3 bombs, 24 ladybugs, 30 3x3 leftovers, 36 countdown bombs. Then 42 fruit,
 * 48 stone, 52 grass block, 53 windmill, 54 colour bomb (layer 4); 60 ice, 61 double ice, 62 grass
 * (layer 1); 70 block, 71 double block (layer 3); 80 cover, 81 double cover (layer 5); 90 board cell
 * (layer 0); 95 start, 96 end, 97 fruit end markers (layer 2).</li>
 * <li>{@code data/item.json}: an array of {@link ItemData}; the array index is the item id (0-16).</li>
 * <li>{@code data/level.json}: an object of three keys. {@code "levels"} is an array of
 * {@link RankData}, one per level id. {@code "boards"} maps a board name (a level's
 * {@code rankName}) to an object whose keys are layer names ({@code bg ice flag block candy cover}
 * = layers 0-5); each layer is an array of rows from the top, one character per column, and rows
 * or layers left out are empty. {@code "keys"} maps each character to a tile id; {@code '.'} is an
 * empty cell and {@code '?'} a candy of a random colour ({@link #RANDOM_CANDY}).</li>
 * <li>{@code data/objDef.json} ({@link MapObjDef}[]) and {@code data/EmptyMap_<n>.json}
 * ({@link MapDecData}): the map decorations, read by {@link #loadMapObjDef} and
 * {@link #loadMapObjData}.</li>
 * </ul>
 */
public class Data {
    /** The board value of a cell that gets a candy of a random colour 1..colors. */
    public static final int RANDOM_CANDY = -2;
    /** Names of the board layers 0-5 in {@code data/level.json}. */
    private static final String[] LAYERS = { "bg", "ice", "flag", "block", "candy", "cover" };

    /** Tile definitions indexed by tile id (null where the table has no such id). */
    public static TileData[] tileDatas;
    /** One shared {@link TmxTile} per tile id, as {@link #tileDatas}. */
    public static TmxTile[] tmxTiles;
    /** Items indexed by item id 0-16. */
    public static ItemData[] itemDatas;
    private static IntMap<RankData> rankDatas;
    private static ObjectMap<String, int[][][]> boards;

    /** Reads {@code data/tile.json} into {@link #tileDatas} and {@link #tmxTiles}. */
    public static void loadTile() {
        TileData[] list = new Json().fromJson(TileData[].class, Gdx.files.internal("data/tile.json"));
        int size = 0;
        for (TileData data : list) {
            size = Math.max(size, data.id + 1);
        }
        tileDatas = new TileData[size];
        tmxTiles = new TmxTile[size];
        for (TileData data : list) {
            tileDatas[data.id] = data;
            tmxTiles[data.id] = new TmxTile(data.id, data.props);
        }
    }

    /** Reads the levels and their boards from {@code data/level.json}. */
    public static void loadRankData() {
        JsonValue root = new JsonReader().parse(Gdx.files.internal("data/level.json"));
        ObjectMap<Character, Integer> keys = new ObjectMap<Character, Integer>();
        keys.put('.', -1);
        keys.put('?', RANDOM_CANDY);
        for (JsonValue key = root.get("keys").child; key != null; key = key.next) {
            keys.put(key.name.charAt(0), key.asInt());
        }
        boards = new ObjectMap<String, int[][][]>();
        for (JsonValue board = root.get("boards").child; board != null; board = board.next) {
            int[][][] layers = new int[LAYERS.length][9][9];
            for (int layer = 0; layer < LAYERS.length; layer++) {
                String[] rows = board.has(LAYERS[layer]) ? board.get(LAYERS[layer]).asStringArray() : new String[0];
                for (int row = 0; row < 9; row++) {
                    for (int col = 0; col < 9; col++) {
                        char c = row < rows.length && col < rows[row].length() ? rows[row].charAt(col) : '.';
                        layers[layer][row][col] = keys.get(c);
                    }
                }
            }
            boards.put(board.name, layers);
        }
        rankDatas = new IntMap<RankData>();
        Json json = new Json();
        for (JsonValue level = root.get("levels").child; level != null; level = level.next) {
            RankData data = json.readValue(RankData.class, level);
            rankDatas.put(data.id, data);
        }
    }

    /** Reads {@code data/item.json} into {@link #itemDatas}. */
    public static void loadItemData() {
        itemDatas = new Json().fromJson(ItemData[].class, Gdx.files.internal("data/item.json"));
    }

    /** The level's data, or null when the table has no level {@code rank}. */
    public static RankData getRankData(int rank) {
        return rankDatas.get(rank);
    }

    /**
     * The board named {@code rankName}, as tile ids {@code [layer][row][col]} (6 layers of 9 x 9):
     * -1 for an empty cell, {@link #RANDOM_CANDY} for a random candy; null for an unknown name.
     */
    public static int[][][] getBoard(String rankName) {
        return boards.get(rankName);
    }

    /** The map's object definitions from the internal file {@code path}. */
    public static MapObjDef[] loadMapObjDef(String path) {
        return new Json().fromJson(MapObjDef[].class, Gdx.files.internal(path));
    }

    /** One slice of the map's decorations, or null when the internal file {@code path} is missing. */
    public static MapDecData loadMapObjData(String path) {
        FileHandle file = Gdx.files.internal(path);
        return file.exists() ? new Json().fromJson(MapDecData.class, file) : null;
    }

    /** A tile definition. */
    public static class TileData {
        public int id;
        /** Region name in {@code tile.pack}, or null for a tile that draws no region of its own. */
        public String img;
        /**
         * Behaviour code: 0 plain candy, 1/2 striped H/V, 3 3x3 bomb, 4 countdown bomb, 5 ladybug, 6 3x3
         * leftover, 7 colour bomb, 8 fruit, 9 windmill, 10 board cell, 11 ice or grass, 12 cover, 13
         * marker, 14 blocker.
         */
        public int type;
        /** Candy colour 1-6; 0 cannot be matched. */
        public int color;
        /** 1 when the candy can be swapped, 0 when it cannot. */
        public int swap;
        public int score;
        /** Id of the tile left in place by a hit, or -1 when a hit removes the tile. */
        public int next = -1;
        /** 1 when an effect that hits this candy also hits the ice or grass under it. */
        public int iceHit;
        /** Name of the task entry that counts this tile when it leaves the board, or null. */
        public String task;
        /** Marker properties of its {@link TmxTile} ({@code start}, {@code end}, {@code fruitEnd}), or null. */
        public String[] props;
    }

    /** A level. */
    public static class RankData {
        public int id;
        /** Name of the level's board (see {@link #getBoard}). */
        public String rankName;
        /** 1 score, 2 ice, 3 fruit, 4 score in time, 5 animals, 7 boss. */
        public int taskType;
        /**
         * Task entries {@code name:count[,name:count...]}: {@code star} (points), {@code boss}, or a
         * {@link TileData#task} name ({@code animal1}-{@code animal6}, {@code ice}, {@code fruit}).
         */
        public String task;
        /** Moves allowed (0 in a timed level). */
        public int steps;
        /** Seconds allowed (0 in a step level). */
        public int time;
        /** Number of candy colours in play, 1-6. */
        public int colors;
        /** Points for one, two and three stars; scores[0] is the pass mark. */
        public int[] scores;
        /** Pre-game item ids offered, left to right; a 0 ends the list. */
        public int[] tools;
        /** Countdown bombs {spawn every n moves, most on the board, starting count}, or null. */
        public int[] dl;
        /** Fruit {most on the board, spawn every n moves}, or null. */
        public int[] fruit;
    }

    /** An item of the shop and the game. */
    public static class ItemData {
        public String name;
        /** Description; lines split by \n. */
        public String info;
        /** Base name of its {@code ui.pack} regions ({@code icon+"a"} picture, {@code icon+"c"} name). */
        public String icon;
        /** Units granted per purchase. */
        public int num;
        /** Price in coins. */
        public int price;
    }

    /** A kind of map object; the first seven (ids 0-6) are map points. */
    public static class MapObjDef {
        public int id;
        public int offsetX;
        public int offsetY;
        /** Region name in {@code deck.pack}. */
        public String imgID;
    }

    /** One slice of the map: its height and its objects. */
    public static class MapDecData {
        public int mapH;
        public MapObjData[] data;
    }

    /** One object on a map slice; {@code exDat} holds the level ids of a map point. */
    public static class MapObjData {
        public int id;
        public int x;
        public int y;
        public int tMode;
        public int[] exDat;
    }
}
