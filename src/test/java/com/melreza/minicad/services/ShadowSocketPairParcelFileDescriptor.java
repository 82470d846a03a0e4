package com.melreza.minicad.services;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Robolectric's ParcelFileDescriptor with a createSocketPair whose two ends are connected real descriptors: a named
 * pipe, [0] the end written to and [1] the end read from (the way the data model channels use the pair). Robolectric
 * itself gives descriptors with no file behind them there. Set globally in robolectric.properties.
 */
@Implements(ParcelFileDescriptor.class)
public class ShadowSocketPairParcelFileDescriptor extends ShadowParcelFileDescriptor {

    @Implementation
    protected static ParcelFileDescriptor[] createSocketPair() throws IOException {
        File fifo = new File(System.getProperty("java.io.tmpdir"), "socketpair-" + UUID.randomUUID());
        try {
            if (new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor() != 0) {
                throw new IOException("mkfifo failed: " + fifo);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
        // kept while the tests run, so that dup() can open another descriptor of an end
        fifo.deleteOnExit();
        // the writing end first: opening the reading end alone would wait for a writer
        ParcelFileDescriptor write = ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_WRITE_ONLY);
        ParcelFileDescriptor read = ParcelFileDescriptor.open(fifo, ParcelFileDescriptor.MODE_READ_ONLY);
        return new ParcelFileDescriptor[] {write, read};
    }
}
