// Stand-in for java-unrar (de.innosystec.unrar.rarfile.FileHeader), which Maven Central does not serve: one entry
// of a RAR archive, read by the served junrar (com.github.junrar), whose header it wraps.
package de.innosystec.unrar.rarfile;

import java.util.Date;

public class FileHeader {

    private final com.github.junrar.rarfile.FileHeader header;

    public FileHeader(com.github.junrar.rarfile.FileHeader header) {
        this.header = header;
    }

    /** The junrar header this entry wraps. */
    public com.github.junrar.rarfile.FileHeader getHeader() {
        return header;
    }

    /** The entry's path inside the archive, in the archive's own (non-Unicode) name field. */
    public String getFileNameString() {
        return header.getFileNameString();
    }

    /** The entry's path from the Unicode name field (empty when the archive stores none). */
    public String getFileNameW() {
        return header.getFileNameW();
    }

    public boolean isUnicode() {
        return header.isUnicode();
    }

    public boolean isDirectory() {
        return header.isDirectory();
    }

    public boolean isEncrypted() {
        return header.isEncrypted();
    }

    public long getFullUnpackSize() {
        return header.getFullUnpackSize();
    }

    public Date getMTime() {
        return header.getMTime();
    }
}
