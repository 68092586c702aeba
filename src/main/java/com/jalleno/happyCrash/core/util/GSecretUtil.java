package com.jalleno.happyCrash.core.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Activation codes and the gifts redeemed with them. A valid code maps to a gift index 0 to 22;
 * no code list ships with the game, so every code is refused. Which indexes were redeemed is kept
 * and saved with the game's record.
 */
public final class GSecretUtil {

    private static final boolean[] giftGet = new boolean[23];

    private GSecretUtil() {
    }

    /** The gift index of the code, or a negative number for a code that is not valid: every code. */
    public static int checkNum(String code) {
        return -1;
    }

    public static boolean isGiftGet(int num) {
        return giftGet[num];
    }

    /** Marks the gift index as redeemed. */
    public static void setGiftGet(int num) {
        giftGet[num] = true;
    }

    /** Writes the redeemed flags: their count, then one boolean each. */
    public static void writeGiftGet(DataOutputStream dos) throws IOException {
        dos.writeInt(giftGet.length);
        for (int i = 0; i < giftGet.length; i++) {
            dos.writeBoolean(giftGet[i]);
        }
    }

    /** Reads the flags as {@link #writeGiftGet(DataOutputStream)} wrote them. */
    public static void readGiftGet(DataInputStream dis) throws IOException {
        int length = dis.readInt();
        for (int i = 0; i < length; i++) {
            giftGet[i] = dis.readBoolean();
        }
    }
}
