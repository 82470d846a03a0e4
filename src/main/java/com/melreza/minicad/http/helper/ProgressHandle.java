package com.melreza.minicad.http.helper;

/**
 * Receives the progress of a download made through Api (see Api.setHandle), on the main thread.
 * progress and total are bytes (total is -1 when the server does not tell); done is true once
 * the whole body has been read.
 */
public interface ProgressHandle {
    void onProgress(long progress, long total, boolean done);
}
