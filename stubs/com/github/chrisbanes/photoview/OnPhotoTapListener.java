// Stand-in for PhotoView's OnPhotoTapListener: a tap on the image, x and y relative (0..1) to it.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
