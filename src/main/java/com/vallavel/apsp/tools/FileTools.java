package com.vallavel.apsp.tools;

import java.io.File;

public class FileTools {

    /**
     * Deletes the folder at path with everything in it.
     */
    public static void deleteDir(String path) {
        deleteFiles(path);
        new File(path).delete();
    }

    /**
     * Deletes everything inside the folder at path, keeping the folder.
     */
    public static void deleteFiles(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteDir(f.getPath());
            } else {
                f.delete();
            }
        }
    }
}
