/*
 * Checks that checkNum refuses each listed code with a negative result. It also checks that the
 * redeemed-gift flags written by writeGiftGet come back through readGiftGet, with readGiftGet
 * taking only its own bytes so that an int written after them still reads correctly.
 */
package com.jalleno.happyCrash.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/** Activation codes: none is accepted; redeemed flags read back exactly what was written. */
public class GSecretUtilTest {

    @Test
    public void everyCodeIsRefused() {
        for (String code : new String[] {"", "0", "22", "ABCDEFGH", "1234-5678-9012", " abc "}) {
            assertTrue(code, GSecretUtil.checkNum(code) < 0);
        }
    }

    @Test
    public void aRedeemedFlagSurvivesWriteAndReadAndTheStreamIsReadExactly() throws Exception {
        // This stream holds a count of 23 followed by 23 zero bytes; after it is read, flag 22 is
        // expected to be unset.
        ByteArrayOutputStream cleared = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(cleared);
        dos.writeInt(23);
        dos.write(new byte[23]);
        // The flags live in static state shared with other tests, so reading the cleared stream
        // first gives this test a known start.
        GSecretUtil.readGiftGet(new DataInputStream(new ByteArrayInputStream(cleared.toByteArray())));
        GSecretUtil.setGiftGet(22);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        dos = new DataOutputStream(saved);
        GSecretUtil.writeGiftGet(dos);
        // The trailing 77 marks where the flag data ends; reading it right after readGiftGet shows
        // that no byte was skipped or left over.
        dos.writeInt(77);

        GSecretUtil.readGiftGet(new DataInputStream(new ByteArrayInputStream(cleared.toByteArray())));
        assertFalse(GSecretUtil.isGiftGet(22));
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(saved.toByteArray()));
        GSecretUtil.readGiftGet(dis);
        assertTrue(GSecretUtil.isGiftGet(22));
        // Only flag 22 was set, so its neighbour must stay unset.
        assertFalse(GSecretUtil.isGiftGet(21));
        assertEquals(77, dis.readInt());
    }
}
