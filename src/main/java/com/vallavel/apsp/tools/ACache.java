/*
 * Stores and returns Serializable values by key. Each put writes one file holding a deadline in
 * milliseconds and the value, and getAsObject reads the deadline first and deletes the file once
 * it has passed or the file cannot be read. Instances hold no state beyond the directory, so
 * separate get calls share entries.
 */
package com.vallavel.apsp.tools;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * File cache under the app's cache dir. Each key is one file holding its expiry time (0 = never)
 * and the serialized value; an expired entry reads as missing and its file is removed.
 */
public class ACache {
    private final File dir;

    /**
     * mkdirs runs on every construction, so a cleared cache directory is recreated before the next
     * put.
     */
    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    private File file(String key) {
        // The file name is the decimal form of the key's hashCode, so the same key always reaches
        // the same file across instances.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, Serializable value) {
        put(key, value, 0);
    }

    public void put(String key, Serializable value, int saveTimeSeconds) {
        // Seconds are multiplied by 1000L in long arithmetic, which keeps large values from
        // overflowing int. For example, 60 seconds gives now plus 60000 ms. A value of 0 or below
        // stores 0, meaning no expiry.
        long deadline = saveTimeSeconds > 0 ? System.currentTimeMillis() + saveTimeSeconds * 1000L : 0;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeLong(deadline);
            out.writeObject(value);
        } catch (Exception e) {
            // Write failures are only printed. A file cut short after the deadline was written
            // fails on its next read and is then deleted.
            e.printStackTrace();
        }
    }

    public Object getAsObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            long deadline = in.readLong();
            // For example, a deadline of 0 always passes this test, while a stored deadline of T
            // is served only while the clock reads less than T.
            if (deadline == 0 || System.currentTimeMillis() < deadline) {
                return in.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached for an expired entry and after any read exception, such as a corrupt file or a
        // class that no longer deserializes. Both cases remove the file and report a miss.
        f.delete();
        return null;
    }

    public String getAsString(String key) {
        // The cast throws ClassCastException to the caller if the key holds a non-String value.
        return (String) getAsObject(key);
    }

    public String getAsString(String key, String defaultValue) {
        String value = getAsString(key);
        return value == null ? defaultValue : value;
    }

    public void remove(String key) {
        // Deleting a key that has no file does nothing.
        file(key).delete();
    }
}
