// Stand-in for OkServer's OkDownload: download tasks by tag (in memory).
package com.lzy.okserver;

import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OkDownload {
    private static final OkDownload INSTANCE = new OkDownload();
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /** The task already registered under tag, else a new one for this request. */
    public static DownloadTask request(String tag, Request<File, ? extends Request> request) {
        return INSTANCE.tasks.computeIfAbsent(tag, t -> new DownloadTask(t, request));
    }

    public DownloadTask getTask(String tag) {
        return tasks.get(tag);
    }
}
