package com.jalleno.happyCrash.gameLogic.base;

import com.jalleno.happyCrash.core.util.GStage;

/**
 * A wall-clock countdown to a deadline (start + duration, in milliseconds of
 * {@link System#currentTimeMillis()}). It runs as the GStage update service of its name, which
 * fires the trigger once, on the game's thread, in the first frame at or past the deadline; a
 * deadline already past when {@link #begin} is called fires in the next frame.
 */
public class GTimer {

    public interface GTimeTrigger {
        void run();
    }

    private final String name;
    private long deadline;
    private boolean began;
    private GTimeTrigger trigger;

    /** Registers the timer as the update service of this name, replacing the one there. */
    public GTimer(String name) {
        this.name = name;
        GStage.registerUpdateService(name, new GStage.GUpdateService() {
            @Override
            public boolean update(float delta) {
                if (trigger != null && isComplete()) {
                    GTimeTrigger fired = trigger;
                    trigger = null;
                    fired.run();
                }
                return false;
            }
        });
    }

    /** Counts down from start for duration ms, then fires the trigger; replaces any earlier one. */
    public void begin(long startMillis, long durationMillis, GTimeTrigger trigger) {
        deadline = startMillis + durationMillis;
        began = true;
        this.trigger = trigger;
    }

    /** Milliseconds left to the deadline, 0 once it is reached or before any begin. */
    public long getRemainTime() {
        return began ? Math.max(0, deadline - System.currentTimeMillis()) : 0;
    }

    /** Begun and not yet at the deadline. */
    public boolean isActived() {
        return began && System.currentTimeMillis() < deadline;
    }

    /** Begun and at or past the deadline. */
    public boolean isComplete() {
        return began && System.currentTimeMillis() >= deadline;
    }

    /** Ends the wait now; the trigger fires in the next frame. */
    public void skipTime() {
        deadline = System.currentTimeMillis();
    }

    /** Removes the update service. */
    public void dispose() {
        GStage.registerUpdateService(name, null);
    }

    /** Milliseconds as zero-padded minutes and seconds, "MM:SS". */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
