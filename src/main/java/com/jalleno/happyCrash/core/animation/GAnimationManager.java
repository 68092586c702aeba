package com.jalleno.happyCrash.core.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.ObjectMap;
import com.jalleno.happyCrash.core.util.GAssetsManager;

/**
 * The animation data sets that {@link GSimpleAnimation} plays, kept by {@link GAssetsManager} under
 * the key "animation/" + name (so {@code GAssetsManager.unload(name)} releases one), and the frame
 * parser that runs the orders carried by frames.
 */
public final class GAnimationManager {

    /** Told each time an animation reaches the end of its action; the argument is the animation. */
    public interface GAnimationCompleteListener {
        void complete(Actor animation);
    }

    /** Runs a frame's orders: orders[i][0] is the command, orders[i][1] its comma-separated arguments. */
    public interface GAnimationScriptParser {
        void parse(Actor animation, String[][] orders);
    }

    private static final GAssetsManager.GDataAssetLoad LOADER = new GAssetsManager.GDataAssetLoad() {
        @Override
        public Object load(String fileName, FileHandle file) {
            return read(fileName);
        }
    };

    static GAnimationScriptParser frameParser;

    private GAnimationManager() {
    }

    /** Loads the data set now unless it is loaded already. */
    public static void load(String name) {
        get(name);
    }

    /** The data set, loaded now if need be. */
    static AnimationData get(String name) {
        return (AnimationData) GAssetsManager.getGameData(name, LOADER);
    }

    /** Sets the parser that every animation hands its frames' orders to; null drops it. */
    public static void setFrameParser(GAnimationScriptParser parser) {
        frameParser = parser;
    }

    /**
     * Reads the data set {@code animation/<name>.json}, a JSON object:
     * <pre>
     * { "atlas": "cg.pack",
     *   "actions": {
     *     "g_1": [ { "d": 0.1, "parts": [ { "img": "cg1", "x": -320, "y": -568 } ] },
     *              { "d": 0.1, "parts": [ { "img": "cg2" } ],
     *                "orders": [ ["cast", "cg11.ogg"], ["particleAdd", "starshan,320,500"] ] } ] } }
     * </pre>
     * <ul>
     * <li>{@code atlas} (optional): the atlas under "textureAtlas/" that the regions come from when
     * the animation is given none.</li>
     * <li>{@code actions}: each action's frames, played in order.</li>
     * <li>A frame shows for {@code d} seconds (more than 0). Its {@code parts} (optional) are atlas
     * regions drawn with their top-left at the animation's position plus ({@code x}, {@code y}),
     * y down, both 0 when left out. Its {@code orders} (optional) go as they are to the frame
     * parser when the frame is entered.</li>
     * </ul>
     */
    public static AnimationData read(String name) {
        JsonValue root = new JsonReader().parse(Gdx.files.internal("animation/" + name + ".json"));
        AnimationData data = new AnimationData(root.getString("atlas", null));
        for (JsonValue action = root.get("actions").child; action != null; action = action.next) {
            Frame[] frames = new Frame[action.size];
            int i = 0;
            for (JsonValue frame = action.child; frame != null; frame = frame.next) {
                frames[i++] = readFrame(frame);
            }
            data.actions.put(action.name, frames);
        }
        return data;
    }

    private static Frame readFrame(JsonValue json) {
        JsonValue parts = json.get("parts"), orders = json.get("orders");
        Frame frame = new Frame(json.getFloat("d"), parts == null ? 0 : parts.size);
        int i = 0;
        for (JsonValue part = parts == null ? null : parts.child; part != null; part = part.next, i++) {
            frame.images[i] = part.getString("img");
            frame.x[i] = part.getFloat("x", 0);
            frame.y[i] = part.getFloat("y", 0);
        }
        if (orders != null) {
            frame.orders = new String[orders.size][];
            i = 0;
            for (JsonValue order = orders.child; order != null; order = order.next) {
                frame.orders[i++] = order.asStringArray();
            }
        }
        return frame;
    }

    /** One data set: the atlas it names (or null) and each action's frames. */
    public static final class AnimationData {
        final String atlas;
        final ObjectMap<String, Frame[]> actions = new ObjectMap<String, Frame[]>();

        AnimationData(String atlas) {
            this.atlas = atlas;
        }
    }

    /** A frame: how long it shows, its regions and their offsets, and its orders (or null). */
    static final class Frame {
        final float duration;
        final String[] images;
        final float[] x, y;
        String[][] orders;

        Frame(float duration, int parts) {
            this.duration = duration;
            images = new String[parts];
            x = new float[parts];
            y = new float[parts];
        }
    }
}
