package com.jalleno.happyCrash.gameLogic.net;

import com.badlogic.gdx.math.MathUtils;

/**
 * Random player names: two pinyin syllables and a digit or two, such as "xiaomei7", in lowercase
 * letters and digits and at most 8 characters long, as the name field takes them.
 */
public class GetName {

    private static final String[] SYLLABLES = {"xiao", "mei", "tian", "le", "huan", "bao", "ke", "ai",
            "tang", "guo", "meng", "tu", "niu", "hua", "yun", "xin", "lan", "bei", "duo", "qi"};

    private static final int MAX_LENGTH = 8;

    /** A fresh random name on each call. */
    public static String getName() {
        StringBuilder name = new StringBuilder(SYLLABLES[MathUtils.random(SYLLABLES.length - 1)]);
        name.append(SYLLABLES[MathUtils.random(SYLLABLES.length - 1)]);
        int digits = MathUtils.random(1, 2);
        for (int i = 0; i < digits && name.length() < MAX_LENGTH; i++) {
            name.append(MathUtils.random(9));
        }
        return name.toString();
    }
}
