package com.jalleno.happyCrash.gameLogic.base;

import com.badlogic.gdx.maps.MapProperties;

/**
 * A tile definition, shared by every cell that holds it: its tile id (an index into
 * {@link Data#tileDatas}) and its marker properties. {@link Data#loadTile} makes one per tile id.
 */
public class TmxTile {
    private final int id;
    private final MapProperties properties = new MapProperties();

    /** A definition of tile {@code id} whose properties are the given marker keys (may be null). */
    public TmxTile(int id, String[] keys) {
        this.id = id;
        if (keys != null) {
            for (String key : keys) {
                properties.put(key, Boolean.TRUE);
            }
        }
    }

    public int getId() {
        return id;
    }

    /** The marker properties; only a key's presence matters. */
    public MapProperties getProperties() {
        return properties;
    }
}
