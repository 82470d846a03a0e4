package com.melreza.minicad.utils;

/**
 * File-type checks for the drawing viewer.
 */
public class FileUtils {

    /**
     * True for a drawing the viewer opens: a .dwg or .dxf file (any letter case).
     */
    public static boolean isSupported(String path) {
        return path != null && FileManager.isDrawingFile(path);
    }
}
