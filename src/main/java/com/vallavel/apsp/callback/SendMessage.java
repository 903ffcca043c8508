/*
 * Callback set for a send task: progress with item position, pause, completion and error.
 */
package com.vallavel.apsp.callback;

public interface SendMessage {

    void onProgress(long current, long max, int position);

    void onPause();

    void onComplete();

    void onError();
}
