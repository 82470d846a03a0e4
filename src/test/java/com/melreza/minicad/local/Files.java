package com.melreza.minicad.local;

import com.melreza.minicad.AppDriver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Files the local tests put on storage. */
final class Files {
    private Files() {
    }

    static final byte[] DWG = "AC1015 drawing".getBytes(StandardCharsets.UTF_8);

    /** The device path some screens name outright (the received-file folders, the device browser's start). */
    static final File SDCARD = new File("/mnt/sdcard");

    /** A small drawing file (the engine stand-in reads any bytes). */
    static File drawing(File dir, String name) throws IOException {
        return AppDriver.file(dir, name, "AC1015 drawing");
    }

    /** A file of the given size (sparse, so it costs no disk). */
    static File sized(File dir, String name, long size) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(size);
        }
        return f;
    }

    /** A ZIP holding a drawing at each entry name. */
    static File zip(File dir, String name, String... entries) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            for (String e : entries) {
                z.putNextEntry(new ZipEntry(e));
                z.write(DWG);
                z.closeEntry();
            }
        }
        return f;
    }

    /** A RAR (4.x, entries stored uncompressed) holding a drawing at each entry name ("\" between folders). */
    static File rar(File dir, String name, String... entries) throws IOException {
        dir.mkdirs();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0x52, 0x61, 0x72, 0x21, 0x1A, 0x07, 0x00});
        block(out, 0x73, 0, new byte[6]);
        for (String e : entries) {
            byte[] n = e.getBytes(StandardCharsets.ISO_8859_1);
            CRC32 crc = new CRC32();
            crc.update(DWG);
            ByteArrayOutputStream h = new ByteArrayOutputStream();
            le(h, DWG.length, 4);          // packed size
            le(h, DWG.length, 4);          // unpacked size
            h.write(2);                    // host OS: Windows
            le(h, crc.getValue(), 4);
            le(h, 0x5A210000L, 4);         // DOS time
            h.write(20);                   // version to unpack
            h.write(0x30);                 // method: store
            le(h, n.length, 2);
            le(h, 0x20, 4);                // attributes: archive
            h.write(n);
            block(out, 0x74, 0x8000, h.toByteArray());
            out.write(DWG);
        }
        block(out, 0x7B, 0x4000, new byte[0]);
        File f = new File(dir, name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(out.toByteArray());
        }
        return f;
    }

    private static void block(ByteArrayOutputStream out, int type, int flags, byte[] rest) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(type);
        le(b, flags, 2);
        le(b, 7 + rest.length, 2);
        b.write(rest);
        CRC32 crc = new CRC32();
        crc.update(b.toByteArray());
        le(out, crc.getValue() & 0xFFFF, 2);
        out.write(b.toByteArray());
    }

    private static void le(ByteArrayOutputStream o, long v, int n) {
        for (int i = 0; i < n; i++) o.write((int) (v >> (8 * i)) & 0xFF);
    }

    static void delete(File f) {
        File[] kids = f.listFiles();
        if (kids != null) for (File k : kids) delete(k);
        f.delete();
    }
}
