package com.jalleno.happyCrash.core.script;

/**
 * The game's side of a {@link GScript}: it decides which events are read in and carries out every
 * order that the engine does not handle itself. The tag handed to each method is the running node
 * of the event ({@link GEvent_Tree}); {@link GEvent_Tree#setProxy} on it blocks that event.
 */
public abstract class GParser {

    /** Carries out one order; unknown commands are the parser's to ignore. */
    protected abstract void parse(Object tag, GScript script, GEvent.SOrder order);

    /** Called once per event when the script is read; an event refused here never runs. */
    protected abstract boolean checkIn(Object tag, GScript script, GEvent event);

    /** Called once when an event ends, after its last order or when its condition fails. */
    protected void checkOut(Object tag, GScript script, GEvent event) {
    }
}
