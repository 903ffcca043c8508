// Stand-in for the zxing capture module's CameraManager: no camera; it sees the image file named by system property zxing.capture.image.
package com.zxing.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class CameraManager {
    private static CameraManager cameraManager;
    private String image;

    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        String path = System.getProperty("zxing.capture.image");
        if (path == null || !new File(path).isFile()) {
            throw new IOException("no camera image: " + path);
        }
        image = path;
    }

    public void closeDriver() {
        image = null;
    }

    // There is no torch to switch.
    public void turnLightOn() {
    }

    public void turnLightOff() {
    }

    /** The current frame, or null while the driver is closed. */
    public Bitmap takeFrame() {
        if (image == null) {
            return null;
        }
        try {
            // read here: BitmapFactory.decodeFile's close needs java.io opened to Robolectric
            byte[] png = Files.readAllBytes(Paths.get(image));
            return BitmapFactory.decodeByteArray(png, 0, png.length);
        } catch (IOException e) {
            return null;
        }
    }
}
