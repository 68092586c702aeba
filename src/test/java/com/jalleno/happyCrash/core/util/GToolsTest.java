/*
 * Checks that GTools.splitString treats the separator literally, so "|" splits rather than acting
 * as a regex, and keeps empty fields, including trailing ones that String.split would drop.
 */
package com.jalleno.happyCrash.core.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class GToolsTest {

    @Test
    public void splitStringIsLiteralAndKeepsEmptyFields() {
        assertArrayEquals(new String[] {"a", "", "b", ""}, GTools.splitString("a,,b,", ","));
        assertArrayEquals(new String[] {"", "1.5"}, GTools.splitString("|1.5", "|"));
        assertArrayEquals(new String[] {"x"}, GTools.splitString("x", ","));
    }
}
