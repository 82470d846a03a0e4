// Stand-in for java-unrar (de.innosystec.unrar.Archive), which Maven Central does not serve: opens a RAR file
// with the served junrar (com.github.junrar), which reads the headers and extracts the entries.
package de.innosystec.unrar;

import de.innosystec.unrar.exception.RarException;
import de.innosystec.unrar.rarfile.FileHeader;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Archive implements Closeable {

    private final com.github.junrar.Archive archive;
    private final Map<com.github.junrar.rarfile.FileHeader, FileHeader> wrapped = new IdentityHashMap<>();

    public Archive(File file) throws RarException, IOException {
        try {
            archive = new com.github.junrar.Archive(file);
        } catch (com.github.junrar.exception.RarException e) {
            throw new RarException(e);
        }
    }

    /** Every entry of the archive, in archive order. */
    public List<FileHeader> getFileHeaders() {
        List<FileHeader> list = new ArrayList<>();
        for (com.github.junrar.rarfile.FileHeader header : archive.getFileHeaders()) {
            list.add(wrap(header));
        }
        return list;
    }

    /** The next entry on each call, or null after the last one. */
    public FileHeader nextFileHeader() {
        com.github.junrar.rarfile.FileHeader header = archive.nextFileHeader();
        return header == null ? null : wrap(header);
    }

    public boolean isEncrypted() throws RarException {
        try {
            return archive.isEncrypted();
        } catch (com.github.junrar.exception.RarException e) {
            throw new RarException(e);
        }
    }

    /** Writes the unpacked content of entry to out. */
    public void extractFile(FileHeader entry, OutputStream out) throws RarException {
        try {
            archive.extractFile(entry.getHeader(), out);
        } catch (com.github.junrar.exception.RarException e) {
            throw new RarException(e);
        }
    }

    @Override
    public void close() throws IOException {
        archive.close();
    }

    private FileHeader wrap(com.github.junrar.rarfile.FileHeader header) {
        FileHeader entry = wrapped.get(header);
        if (entry == null) {
            entry = new FileHeader(header);
            wrapped.put(header, entry);
        }
        return entry;
    }
}
