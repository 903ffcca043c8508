/*
 * Progress callback with bytes written so far, total length and a done flag.
 */
package com.vallavel.apsp.callback;

public interface ProgressListener {

    void onProgress(long bytesWritten, long contentLength, boolean done);

}
