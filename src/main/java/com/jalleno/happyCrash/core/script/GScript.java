package com.jalleno.happyCrash.core.script;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

/**
 * A script read from {@code script/<fileName>} (an internal file) and run against a
 * {@link GParser}. The file is JSON:
 *
 * <pre>
 * { "events": [
 *   { "name": "run",               // the name run(..) and checkEventStatus(..) take
 *     "trigger": true,             // optional, default true: GEvent.isTrigger()
 *     "if": [["v0", "==", 0]],     // optional: [var, op, int] tests that must all hold
 *     "orders": [ ["showDialog", 120, 600, "Hello", 0, 0], ["add", "v0", 1] ] } ] }
 * </pre>
 *
 * <ul>
 * <li>Every event the parser's checkIn accepts runs side by side with the others, in file order
 * within one {@link #run} call. Its condition is tested once, when it is first run: ops are
 * {@code == != < <= > >=}, the vars those of the registered {@link VarResolver}; when it fails the
 * event ends at once, unrun.</li>
 * <li>An order is an array: token 0 is the command, the rest its arguments, numbers or strings, each
 * kept as its literal text ({@link GEvent.SOrder}).</li>
 * <li>The engine carries out {@code ["wait", seconds]} (the event waits until the deltas given to
 * run reach that sum), {@code ["set", var, int]} and {@code ["add", var, int]}. Every other order
 * goes to the parser; when the parser sets a proxy on the tag ({@link GEvent_Tree#setProxy}), the
 * event stops until the proxy is finished.</li>
 * <li>An event runs its orders, several a call, until one blocks; after the last one its status is 2
 * and the parser's checkOut is called.</li>
 * </ul>
 */
public class GScript {

    /** The script variables that conditions, set and add name. */
    public interface VarResolver {
        int get(String name);

        void set(String name, int value);
    }

    static VarResolver resolver;

    private final GParser parser;
    private final ArrayList<GEvent_Tree> events = new ArrayList<GEvent_Tree>();

    /** Makes resolver the one all scripts read and write their variables through. */
    public static void setVarResolver(VarResolver resolver) {
        GScript.resolver = resolver;
    }

    /**
     * Reads the script and hands each event to the parser's checkIn. A missing file is logged and
     * gives a script with no events. flag is unused (callers pass 1).
     */
    public GScript(String fileName, int flag, GParser parser) {
        this.parser = parser;
        FileHandle file = Gdx.files.internal("script/" + fileName);
        if (!file.exists()) {
            Gdx.app.error("GScript", "no script file " + file.path());
            return;
        }
        JsonValue list = new JsonReader().parse(file).get("events");
        for (JsonValue value = list == null ? null : list.child; value != null; value = value.next) {
            GEvent_Tree node = new GEvent_Tree(new GEvent(value));
            if (parser.checkIn(node, this, node.event)) {
                events.add(node);
            }
        }
    }

    /** Advances the event named eventName, or every event when it is null, by delta seconds. */
    public void run(Object target, String eventName, float delta) {
        for (int i = 0; i < events.size(); i++) {
            GEvent_Tree node = events.get(i);
            if (eventName == null || eventName.equals(node.event.name)) {
                node.run(this, parser, delta);
            }
        }
    }

    /** True when the named event's status is status: 0 not started, 1 running, 2 finished. */
    public boolean checkEventStatus(String eventName, int status) {
        for (int i = 0; i < events.size(); i++) {
            GEvent_Tree node = events.get(i);
            if (eventName.equals(node.event.name)) {
                return node.status == status;
            }
        }
        return false;
    }
}
