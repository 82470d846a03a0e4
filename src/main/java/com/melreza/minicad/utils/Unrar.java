/*
 * Walks the rar entries in archive order and writes each one under destDir. The wide-character
 * name is used when it is present, and backslashes become slashes. An entry whose canonical path
 * leaves destDir stops the whole extract with an IOException.
 */
package com.melreza.minicad.utils;

import de.innosystec.unrar.Archive;
import de.innosystec.unrar.rarfile.FileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Extracts a rar archive through the java-unrar API.
 */
public class Unrar {

    /**
     * Extracts every entry of rarFile into destDir, keeping the folders inside the archive
     * (rar names use "\" between folders).
     */
    public static void unrarFile(File rarFile, File destDir) throws Exception {
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        Archive archive = new Archive(rarFile);
        try {
            FileHeader fh = archive.nextFileHeader();
            while (fh != null) {
                String rawName = fh.getFileNameString();
                // A unicode header can still hold an empty wide name, so in that case the plain
                // name is kept.
                if (fh.isUnicode() && fh.getFileNameW() != null && fh.getFileNameW().length() > 0) {
                    rawName = fh.getFileNameW();
                }
                String name = rawName.trim().replace('\\', '/');
                File out = new File(destDir, name);
                String destPath = destDir.getCanonicalPath();
                String outPath = out.getCanonicalPath();
                // Example: "..\x.dwg" becomes "../x.dwg", which resolves beside destDir, so the
                // extract throws. The added separator stops a sibling such as "out2" from passing
                // the prefix test for "out". Entries written before the throw stay on disk.
                if (!outPath.equals(destPath) && !outPath.startsWith(destPath + File.separator)) {
                    throw new IOException("Entry is outside of the target dir: " + name);
                }
                if (fh.isDirectory()) {
                    out.mkdirs();
                } else {
                    File parent = out.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    FileOutputStream os = new FileOutputStream(out);
                    try {
                        archive.extractFile(fh, os);
                    } finally {
                        os.close();
                    }
                }
                fh = archive.nextFileHeader();
            }
        } finally {
            archive.close();
        }
    }
}
