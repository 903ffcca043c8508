/*
 * Turns drawables into bitmaps and inserts bitmaps into the system gallery.
 */
package com.vallavel.apsp.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;

public class ImageFormat {

    /**
     * Adds the bitmap to the system gallery (MediaStore images); true when it was stored.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        // insertImage returns the new item's URI as a string, or null on failure. The title is
        // "apsp_" plus the current time in milliseconds.
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "apsp_" + System.currentTimeMillis(), null) != null;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // Hands back the drawable's own bitmap, not a copy.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1; Math.max keeps the bitmap at least 1 × 1 px,
        // since createBitmap rejects zero or negative sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
