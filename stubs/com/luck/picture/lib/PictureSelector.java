// Stand-in for PictureSelector: starts the system image picker and reads its answer back as LocalMedia.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    /**
     * In this stub the earlier picks and the limit pass from forResult to obtainMultipleResult
     * through these static fields, unlike PictureSelector, which reads the selection from the
     * result Intent, so only one pick can be in progress at a time.
     */
    static List<LocalMedia> pending = new ArrayList<>();
    static int pendingMax = 9;
    private static Context appContext;
    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        appContext = activity.getApplicationContext();
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    /** Earlier selection plus the Uris the picker returned (data, then ClipData), up to the maximum. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>(pending);
        List<Uri> uris = new ArrayList<>();
        if (data != null && data.getClipData() != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            if (result.size() >= pendingMax) break;
            result.add(new LocalMedia(toPath(uri)));
        }
        return result;
    }

    /** file: Uris give their path; others are copied into the cache folder PictureFileUtils empties. */
    private static String toPath(Uri uri) {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) return uri.getPath();
        File dir = new File(appContext.getCacheDir(), "picture_selector");
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + "_" + uri.getLastPathSegment().replace('/', '_'));
        try (InputStream in = appContext.getContentResolver().openInputStream(uri)) {
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            return uri.toString();
        }
        return out.getPath();
    }
}
