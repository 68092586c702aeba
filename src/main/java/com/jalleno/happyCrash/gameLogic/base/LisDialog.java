package com.jalleno.happyCrash.gameLogic.base;

/**
 * A native dialog described by the game: the platform calls {@link #info()} first, then reads
 * the texts (a null title or button text means there is none) and calls back the button chosen,
 * on the game's thread.
 */
public abstract class LisDialog {

    /** Fills in the texts; called before any getter. */
    public abstract void info();

    public abstract String getTitle();

    public abstract String getMessage();

    public abstract String getNegative();

    public abstract String getPositive();

    /** Whether the dialog can be cancelled (back key or a tap outside). */
    public abstract boolean isCancel();

    public abstract void negative();

    public abstract void positive();

    public abstract void cancel();
}
