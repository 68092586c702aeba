package com.jalleno.happyCrash.core.script;

import com.badlogic.gdx.utils.JsonValue;

/**
 * One event of a script as read from its file (format in {@link GScript}): its name, whether it is
 * a trigger, its condition on the script variables and its orders.
 */
public class GEvent {

    /** One order: token 0 is the command, argument i is token i + 1, read as its literal text. */
    public static class SOrder {
        private final String[] order;

        SOrder(String[] order) {
            this.order = order;
        }

        public String getCommand() {
            return order[0];
        }

        public String[] getOrder() {
            return order;
        }

        public String getString(int argIndex) {
            return order[argIndex + 1];
        }

        public int getInt(int argIndex) {
            return Integer.parseInt(order[argIndex + 1]);
        }

        public float getFloat(int argIndex) {
            return Float.parseFloat(order[argIndex + 1]);
        }
    }

    final String name;
    private final boolean trigger;
    private final JsonValue condition;
    final SOrder[] orders;

    GEvent(JsonValue event) {
        name = event.getString("name", null);
        trigger = event.getBoolean("trigger", true);
        condition = event.get("if");
        JsonValue list = event.get("orders");
        orders = new SOrder[list == null ? 0 : list.size];
        for (int i = 0; i < orders.length; i++) {
            JsonValue order = list.get(i);
            String[] tokens = new String[order.size];
            for (int j = 0; j < tokens.length; j++) {
                tokens[j] = order.get(j).asString();
            }
            orders[i] = new SOrder(tokens);
        }
    }

    public boolean isTrigger() {
        return trigger;
    }

    /** True when every [var, op, value] of the condition holds (or there is none). */
    boolean holds(GScript.VarResolver vars) {
        if (condition == null) {
            return true;
        }
        for (JsonValue test = condition.child; test != null; test = test.next) {
            int a = vars.get(test.getString(0));
            String op = test.getString(1);
            int b = test.getInt(2);
            boolean held = op.equals("==") ? a == b : op.equals("!=") ? a != b
                    : op.equals("<") ? a < b : op.equals("<=") ? a <= b
                    : op.equals(">") ? a > b : op.equals(">=") && a >= b;
            if (!held) {
                return false;
            }
        }
        return true;
    }
}
