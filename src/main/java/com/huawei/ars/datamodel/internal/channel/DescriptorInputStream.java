/*
 * Exposes a received file descriptor to the application as a DataModelInputStream by delegating
 * every read to an AutoCloseInputStream.
 */
package com.huawei.ars.datamodel.internal.channel;

import android.os.ParcelFileDescriptor;

import com.huawei.ars.datamodel.DataModelInputStream;

import java.io.IOException;

/**
 * DescriptorInputStream.
 *
 */
public class DescriptorInputStream extends DataModelInputStream {
    private ParcelFileDescriptor.AutoCloseInputStream stream;

    /**
     * Package-private, so only this package wraps descriptors. Closing the wrapper closes the
     * descriptor.
     */
    DescriptorInputStream(ParcelFileDescriptor descriptor) {
        stream = new ParcelFileDescriptor.AutoCloseInputStream(descriptor);
    }

    @Override
    public void close() throws IOException {
        stream.close();
    }

    @Override
    public int read() throws IOException {
        return stream.read();
    }

    @Override
    public int read(byte[] b) throws IOException {
        return stream.read(b);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return stream.read(b, off, len);
    }
}
