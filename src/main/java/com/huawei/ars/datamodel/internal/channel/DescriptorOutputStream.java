/*
 * Exposes a file descriptor to the application as a DataModelOutputStream. Writes are delegated to
 * an AutoCloseOutputStream, and each array write is capped at 16384 bytes.
 */
package com.huawei.ars.datamodel.internal.channel;

import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.huawei.ars.datamodel.DataModelOutputStream;

import java.io.IOException;

/**
 * DescriptorOutputStream.
 *
 */
public class DescriptorOutputStream extends DataModelOutputStream {
    private ParcelFileDescriptor.AutoCloseOutputStream stream;

    DescriptorOutputStream(ParcelFileDescriptor descriptor) {
        this.stream = new ParcelFileDescriptor.AutoCloseOutputStream(descriptor);
    }

    @Override
    public void close() throws IOException {
        this.stream.close();
    }

    @Override
    public void write(int b) throws IOException {
        this.stream.write(b);
    }

    @Override
    public void write(@NonNull byte[] b) throws IOException {
        // 16384 matches the read buffer size in the receiving StreamReader. Longer arrays must be
        // split by the caller, while single-byte writes have no limit.
        if (b.length > 16384) {
            throw new IOException("length exceed max limit ");
        }

        this.stream.write(b);
    }

    @Override
    public void write(@NonNull byte[] b, int off, int len) throws IOException {
        if (len > 16384) {
            throw new IOException("length exceed max limit ");
        }

        this.stream.write(b, off, len);
    }
}
