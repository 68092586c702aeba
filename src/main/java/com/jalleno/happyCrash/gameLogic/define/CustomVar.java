package com.jalleno.happyCrash.gameLogic.define;

import com.jalleno.happyCrash.core.script.GScript;

/**
 * The script variables: {@link #vars}, saved and read back by Global, named v0 .. v9 in scripts.
 * Building one makes it the variable resolver of every {@link GScript}; vars keep their values.
 */
public class CustomVar implements GScript.VarResolver {
    public static int[] vars = new int[10];

    public CustomVar() {
        GScript.setVarResolver(this);
    }

    /** The value of vN. */
    @Override
    public int get(String name) {
        return vars[Integer.parseInt(name.substring(1))];
    }

    /** Sets vN. */
    @Override
    public void set(String name, int value) {
        vars[Integer.parseInt(name.substring(1))] = value;
    }
}
