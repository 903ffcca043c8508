// Stand-in for OkServer's download.DownloadTask: fetches one file into folder/fileName.
package com.lzy.okserver.download;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class DownloadTask implements Runnable {
    public final Progress progress = new Progress();
    private final Request<File, ? extends Request> request;
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();

    public DownloadTask(String tag, Request<File, ? extends Request> request) {
        progress.tag = tag;
        this.request = request;
    }

    /**
     * The priority is only stored in this stub; OkServer uses it to order tasks waiting in its
     * thread pool.
     */
    public DownloadTask priority(int priority) {
        progress.priority = priority;
        return this;
    }

    public DownloadTask folder(String folder) {
        progress.folder = folder;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        return this;
    }

    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    /** Listeners are kept by their tag; call on the main thread. */
    public DownloadTask register(DownloadListener listener) {
        listeners.put(listener.tag, listener);
        return this;
    }

    public void unRegister(String tag) {
        listeners.remove(tag);
    }

    /** Starts a download on its own thread unless one is already waiting or running. */
    public void start() {
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) return;
        progress.status = Progress.WAITING;
        progress.currentSize = 0;
        progress.fraction = 0;
        progress.exception = null;
        post(l -> l.onStart(progress));
        // Each start downloads from byte zero on a fresh thread, unlike OkServer, which resumes a
        // partial file and runs tasks on its own pool.
        new Thread(this, "download-" + progress.tag).start();
    }

    @Override
    public void run() {
        progress.status = Progress.LOADING;
        File file = new File(progress.folder, progress.fileName);
        File part = new File(progress.folder, progress.fileName + ".part");
        try (okhttp3.Response response = request.getRawCall().execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            ResponseBody body = response.body();
            progress.totalSize = body.contentLength();
            part.getParentFile().mkdirs();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long lastPost = Long.MIN_VALUE / 2;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    progress.currentSize += n;
                    if (progress.totalSize > 0) progress.fraction = (float) progress.currentSize / progress.totalSize;
                    long now = System.nanoTime() / 1000000;
                    if (now - lastPost >= 300) {
                        lastPost = now;
                        post(l -> l.onProgress(progress));
                    }
                }
            }
            // The finished file appears under its name only once complete.
            if (!part.renameTo(file)) throw new IOException("cannot rename " + part);
            progress.totalSize = progress.currentSize;
            progress.fraction = 1;
            progress.status = Progress.FINISH;
            post(l -> {
                l.onProgress(progress);
                l.onFinish(file, progress);
            });
        } catch (Exception e) {
            part.delete();
            progress.exception = e;
            progress.status = Progress.ERROR;
            post(l -> l.onError(progress));
        }
    }

    private interface Event {
        void send(DownloadListener listener);
    }

    private void post(Event event) {
        OkGo.getInstance().runOnUiThread(() -> {
            for (DownloadListener l : new ArrayList<>(listeners.values())) event.send(l);
        });
    }
}
