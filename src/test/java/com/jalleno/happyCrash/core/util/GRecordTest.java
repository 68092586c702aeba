/*
 * Tests GRecord, which writes and reads a numbered record file through DataOutputStream and
 * DataInputStream callbacks. The first test writes a long record, then a shorter one in the save's
 * layout: a counted int array, a long, a boolean, an int, a UTF string, the gift flags and an int.
 * It reads that record back and expects the stream to end after the last int, so the second write
 * replaced the file. The second test deletes the file to check that no reader is called, then cuts
 * a record short and reads it with a loop that stops only on an exception.
 */
package com.jalleno.happyCrash.core.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.jalleno.happyCrash.GdxTestHost;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Records: the save's layout round-trips, a missing record reads nothing, a short one keeps its start. */
public class GRecordTest {
    /**
     * Both tests use this record id, and the second test reaches its file directly as
     * "slm_game_sx_" + ID.
     */
    private static final int ID = 9;

    /** Reads counted int blocks, as Global.saveRead does, until the record ends. */
    private static final class Blocks implements GRecord.RecordReader {
        final List<int[]> read = new ArrayList<int[]>();

        @Override
        public void read(DataInputStream dis) throws IOException {
            // This loop has no exit of its own and ends only when readInt throws at the end of the
            // data, so the test depends on readRecord ending the read and keeping the blocks
            // already added.
            while (true) {
                int[] block = new int[dis.readInt()];
                // The block is listed before it is filled, so a block cut off part way still shows
                // up, with its unread ints left at 0.
                read.add(block);
                for (int i = 0; i < block.length; i++) {
                    block[i] = dis.readInt();
                }
            }
        }
    }

    @Test
    public void theSaveLayoutRoundTripsAndReplacesTheFile() throws Exception {
        final Object[] read = new Object[8];
        GdxTestHost.run(() -> {
            // The 100-byte first record is longer than the second one, so any of its bytes left
            // behind would make read[6] something other than -1.
            GRecord.writeRecord(ID, dos -> dos.write(new byte[100]));
            // Flag 4 is set before the write so that writeGiftGet stores it inside the record,
            // between the string and the final int.
            GSecretUtil.setGiftGet(4);
            GRecord.writeRecord(ID, dos -> {
                dos.writeInt(3);
                for (int i = 0; i < 3; i++) {
                    dos.writeInt(i * 7);
                }
                dos.writeLong(1234567890123L);
                dos.writeBoolean(true);
                dos.writeInt(2);
                dos.writeUTF("玩家");
                GSecretUtil.writeGiftGet(dos);
                dos.writeInt(120);
            });
            GRecord.readRecord(ID, dis -> {
                int[] scores = new int[dis.readInt()];
                for (int i = 0; i < scores.length; i++) {
                    scores[i] = dis.readInt();
                }
                read[0] = scores;
                read[1] = dis.readLong();
                read[2] = dis.readBoolean();
                read[3] = dis.readInt();
                read[4] = dis.readUTF();
                GSecretUtil.readGiftGet(dis);
                read[5] = dis.readInt();
                // read() returns -1 at the end of the stream, which shows that nothing follows the
                // final 120.
                read[6] = dis.read();
            });
        });
        assertArrayEquals(new int[] {0, 7, 14}, (int[]) read[0]);
        assertEquals(1234567890123L, read[1]);
        assertEquals(true, read[2]);
        assertEquals(2, read[3]);
        assertEquals("玩家", read[4]);
        assertEquals(120, read[5]);
        assertEquals(-1, read[6]);
        assertTrue(GSecretUtil.isGiftGet(4));
    }

    @Test
    public void aMissingRecordCallsNoReaderAndAShortOneKeepsWhatWasRead() throws Exception {
        final Blocks blocks = new Blocks();
        GdxTestHost.run(() -> {
            FileHandle file = Gdx.files.local("slm_game_sx_" + ID);
            // Deleting the file makes the record missing, so the reader below must not run; if it
            // did, its AssertionError would fail the test.
            file.delete();
            GRecord.readRecord(ID, dis -> {
                throw new AssertionError("read a missing record");
            });
            // Two counted blocks, each with a count of 2 followed by two ints: {5, 6} and {8, 9}.
            GRecord.writeRecord(ID, dos -> {
                dos.writeInt(2);
                dos.writeInt(5);
                dos.writeInt(6);
                dos.writeInt(2);
                dos.writeInt(8);
                dos.writeInt(9);
            });
            byte[] bytes = file.readBytes();
            // Dropping the last two bytes leaves the final int (9) incomplete. The second block
            // therefore keeps 8 and a 0, and the failed readInt ends Blocks.read.
            file.writeBytes(java.util.Arrays.copyOf(bytes, bytes.length - 2), false);
            GRecord.readRecord(ID, blocks);
        });
        assertEquals(2, blocks.read.size());
        assertArrayEquals(new int[] {5, 6}, blocks.read.get(0));
        assertArrayEquals(new int[] {8, 0}, blocks.read.get(1));
    }
}
