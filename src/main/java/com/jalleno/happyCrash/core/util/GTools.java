package com.jalleno.happyCrash.core.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;

/** Small helpers for strings and colours. */
public final class GTools {

    private GTools() {
    }

    /**
     * Splits the string at each occurrence of the delimiter, taken literally. Empty fields stay,
     * also at the end: "a,,b," gives "a", "", "b", "".
     */
    public static String[] splitString(String s, String delimiter) {
        Array<String> fields = new Array<String>(String.class);
        int start = 0;
        int end;
        while ((end = s.indexOf(delimiter, start)) >= 0) {
            fields.add(s.substring(start, end));
            start = end + delimiter.length();
        }
        fields.add(s.substring(start));
        return fields.toArray();
    }

    /** The colour of an RGBA8888 value, 0xRRGGBBAA. */
    public static Color getColor(int rgba8888) {
        return new Color(rgba8888);
    }
}
