package com.vallavel.apsp.tools;

import android.support.annotation.DrawableRes;

import com.bumptech.glide.request.RequestOptions;

/**
 * Glide options; the drawable is shown when loading fails.
 */
public class GlideTools {

    public static RequestOptions initOptions(@DrawableRes int res) {
        return new RequestOptions().error(res);
    }

    public static RequestOptions initOptionsWithCenterCrop(@DrawableRes int res) {
        return new RequestOptions().centerCrop().error(res);
    }

    /**
     * Also shows the drawable while loading.
     */
    public static RequestOptions initOptionsWithPlaceholderAndCenterCrop(@DrawableRes int res) {
        return new RequestOptions().centerCrop().placeholder(res).error(res);
    }
}
