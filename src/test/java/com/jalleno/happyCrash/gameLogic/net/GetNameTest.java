package com.jalleno.happyCrash.gameLogic.net;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GetNameTest {

    /** The name field keeps at most 8 characters and only letters and digits. */
    @Test
    public void namesPassTheNameFieldsFilter() {
        for (int i = 0; i < 200; i++) {
            String name = GetName.getName();
            assertTrue(name, name.length() > 0 && name.length() <= 8);
            for (char c : name.toCharArray()) {
                assertTrue(name, Character.isDigit(c) || Character.isLowerCase(c) || Character.isUpperCase(c));
            }
        }
    }
}
