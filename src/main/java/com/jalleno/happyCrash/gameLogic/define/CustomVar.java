package com.jalleno.happyCrash.gameLogic.define;

import com.jalleno.happyCrash.core.script.GScript;
import com.jalleno.happyCrash.gameLogic.Global;

/**
 * The script variables: {@link #vars}, saved and read back by Global, named v0 .. v9 in scripts,
 * and myRank, the player's level.
 * Building one makes it the variable resolver of every {@link GScript}; vars keep their values.
 */
public class CustomVar implements GScript.VarResolver {
    public static int[] vars = new int[10];

    public CustomVar() {
        GScript.setVarResolver(this);
    }

    /** The value of vN, or of myRank (read only), the player's level. */
    @Override
    public int get(String name) {
        if (name.equals("myRank")) {
            return Global.myRank;
        }
        return vars[Integer.parseInt(name.substring(1))];
    }

    /** Sets vN. */
    @Override
    public void set(String name, int value) {
        vars[Integer.parseInt(name.substring(1))] = value;
    }
}
