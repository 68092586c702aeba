package com.jalleno.happyCrash.core.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The game's saved records. Record n is the local file "slm_game_sx_" + n, holding what its writer
 * wrote as big-endian Data*Stream values; the reader reads them back in the same order. Call from
 * the render thread.
 */
public final class GRecord {

    public interface RecordWriter {
        void write(DataOutputStream dos) throws IOException;
    }

    public interface RecordReader {
        void read(DataInputStream dis) throws IOException;
    }

    private GRecord() {
    }

    private static FileHandle file(int id) {
        return Gdx.files.local("slm_game_sx_" + id);
    }

    /**
     * Replaces record id whole with what the writer writes. If the writer fails, the error is
     * logged and the file stays as it was.
     */
    public static void writeRecord(int id, RecordWriter writer) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            DataOutputStream dos = new DataOutputStream(bytes);
            writer.write(dos);
            dos.flush();
            file(id).writeBytes(bytes.toByteArray(), false);
        } catch (Exception e) {
            Gdx.app.error("GRecord", "cannot write record " + id, e);
        }
    }

    /**
     * Hands record id to the reader. A missing record calls no reader. A short or damaged record
     * is logged, and what the reader read before the fault stays.
     */
    public static void readRecord(int id, RecordReader reader) {
        FileHandle file = file(id);
        if (!file.exists()) {
            return;
        }
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(file.read(4096));
            reader.read(dis);
        } catch (Exception e) {
            Gdx.app.error("GRecord", "cannot read record " + id + " whole", e);
        } finally {
            StreamUtils.closeQuietly(dis);
        }
    }
}
