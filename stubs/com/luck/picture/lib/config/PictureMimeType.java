// Stand-in for PictureSelector's PictureMimeType: media kind and file suffix constants.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static final String PNG = ".png";

    public static int ofImage() {
        return 1;
    }
}
