package com.melreza.minicad.local;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Files the local tests put on storage. */
final class Files {
    private Files() {
    }

    /** A small drawing file (the engine stand-in reads any bytes). */
    static File drawing(File dir, String name) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("AC1015 drawing".getBytes("UTF-8"));
        }
        return f;
    }
}
