package com.melreza.minicad.utils;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.lang.Character.UnicodeBlock;
import java.util.List;

/**
 * Archive helpers: extracting a zip (names written by Chinese Windows tools are GBK, not UTF-8),
 * spotting wrongly decoded names, and the encryption flag of a rar entry.
 */
public class Unzip {

    /**
     * Extracts every entry of zipFile into folderPath, keeping the folders inside the archive.
     * Entry names that are not flagged UTF-8 and read as garbage are read as GBK instead. With
     * deleteZip the archive is removed after a successful extract.
     */
    public static void upZipFile(File zipFile, String folderPath, boolean deleteZip) throws ZipException {
        ZipFile zFile = new ZipFile(zipFile);
        if (!zFile.isValidZipFile()) {
            throw new ZipException("压缩文件不合法,可能被损坏.");
        }
        if (namesNeedGBK(zFile)) {
            zFile = new ZipFile(zipFile);
            zFile.setFileNameCharset("GBK");
        }
        File destDir = new File(folderPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        zFile.extractAll(folderPath);
        if (deleteZip) {
            zipFile.delete();
        }
    }

    private static boolean namesNeedGBK(ZipFile zFile) throws ZipException {
        List headers = zFile.getFileHeaders();
        if (headers == null) return false;
        for (Object o : headers) {
            FileHeader header = (FileHeader) o;
            if (!header.isFileNameUTF8Encoded() && isMessyCode(header.getFileName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when a rar entry is encrypted (it cannot be extracted without a password).
     */
    public static boolean isEncrypt(de.innosystec.unrar.rarfile.FileHeader fileHeader) {
        return fileHeader != null && fileHeader.isEncrypted();
    }

    /**
     * True when a name looks wrongly decoded: it holds replacement characters, or most of its
     * non-ASCII characters are neither Chinese nor CJK punctuation (GBK bytes read as another
     * code page turn into accented letters and box-drawing signs).
     */
    public static boolean isMessyCode(String strName) {
        if (strName == null) return false;
        int nonAscii = 0;
        int odd = 0;
        for (int i = 0; i < strName.length(); i++) {
            char c = strName.charAt(i);
            if (c == '\uFFFD') return true;
            if (c < 0x80) continue;
            nonAscii++;
            if (!isChinese(c)) odd++;
        }
        return nonAscii > 0 && odd / (float) nonAscii > 0.4f;
    }

    private static boolean isChinese(char c) {
        UnicodeBlock ub = UnicodeBlock.of(c);
        return ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == UnicodeBlock.GENERAL_PUNCTUATION;
    }
}
