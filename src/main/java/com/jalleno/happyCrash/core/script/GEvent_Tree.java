package com.jalleno.happyCrash.core.script;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;

/**
 * The running state of one event of a {@link GScript}: its status (0 not started, 1 running, 2
 * finished), the next order, a timed wait and a proxy. A node is the tag its parser gets. Proxies
 * are kept in one registry shared by all scripts alive at once.
 */
public class GEvent_Tree {
    private static final ArrayList<GEvent_Tree> waiting = new ArrayList<GEvent_Tree>();

    final GEvent event;
    int status;
    private int next;
    private float wait;
    private Object proxy;

    GEvent_Tree(GEvent event) {
        this.event = event;
    }

    /**
     * Blocks the event whose node is tag, after the current order, until
     * {@link #finishProxy(Object)} is called with an equal key. An {@link Actor} proxy is also done
     * once it has been removed from its parent.
     */
    public static void setProxy(Object tag, Object proxy) {
        GEvent_Tree node = (GEvent_Tree) tag;
        node.proxy = proxy;
        waiting.add(node);
    }

    /** Releases every event waiting on a key equal to proxy; with none waiting it does nothing. */
    public static void finishProxy(Object proxy) {
        for (int i = waiting.size() - 1; i >= 0; i--) {
            GEvent_Tree node = waiting.get(i);
            if (proxy.equals(node.proxy)) {
                node.proxy = null;
                waiting.remove(i);
            }
        }
    }

    private boolean blocked() {
        if (proxy instanceof Actor && ((Actor) proxy).getParent() == null) {
            finishProxy(proxy);
        }
        return proxy != null;
    }

    /**
     * Runs the event's orders from where it stopped until one blocks or none is left. On the
     * first call the condition is tested: when it fails the event ends without running.
     */
    void run(GScript script, GParser parser, float delta) {
        if (status == 2) {
            return;
        }
        if (status == 0) {
            status = 1;
            if (!event.holds(GScript.resolver)) {
                next = event.orders.length;
            }
        } else if (blocked() || wait > 0 && (wait -= delta) > 0) {
            return;
        }
        while (next < event.orders.length) {
            GEvent.SOrder order = event.orders[next++];
            String command = order.getCommand();
            if (command.equals("wait")) {
                wait = order.getFloat(0);
                if (wait > 0) {
                    return;
                }
            } else if (command.equals("set")) {
                GScript.resolver.set(order.getString(0), order.getInt(1));
            } else if (command.equals("add")) {
                GScript.resolver.set(order.getString(0), GScript.resolver.get(order.getString(0)) + order.getInt(1));
            } else {
                parser.parse(this, script, order);
                if (proxy != null) {
                    return;
                }
            }
        }
        status = 2;
        parser.checkOut(this, script, event);
    }
}
