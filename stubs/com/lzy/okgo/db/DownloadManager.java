// Stand-in for OkGo's db.DownloadManager: saved download progress by tag (in memory).
package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    /**
     * Lost when the process ends; OkGo keeps this in SQLite.
     */
    private final Map<String, Progress> saved = new ConcurrentHashMap<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public Progress get(String tag) {
        return saved.get(tag);
    }

    public void replace(Progress progress) {
        saved.put(progress.tag, progress);
    }
}
