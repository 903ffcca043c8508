// Stand-in for OkGo's model.Progress: state of one download.
package com.lzy.okgo.model;

public class Progress {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String folder;
    public String fileName;
    public int priority;
    public long currentSize;
    public long totalSize;
    /**
     * Nothing here updates fraction from the sizes; OkGo's Progress does that as bytes arrive.
     */
    public float fraction;
    public int status = NONE;
    public Throwable exception;

    @Override
    public String toString() {
        return "Progress{tag=" + tag + ", status=" + status + ", currentSize=" + currentSize
                + ", totalSize=" + totalSize + ", fraction=" + fraction + ", file=" + folder + "/"
                + fileName + ", exception=" + exception + "}";
    }
}
