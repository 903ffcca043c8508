/*
 * Subclasses Glide's AppGlideModule without overriding anything, so Glide's defaults stay in
 * effect.
 */
package com.vallavel.apsp.tools;

import com.bumptech.glide.module.AppGlideModule;

public class CustomGlideModule extends AppGlideModule {
}
