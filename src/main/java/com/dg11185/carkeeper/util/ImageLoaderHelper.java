/*
 * Builds Universal Image Loader display options that show one placeholder drawable while loading,
 * for an empty URI and on failure, and that cache images in memory and on disk. Callers get the
 * shared instance through getInstance and pass getOptions to the loader.
 */
package com.dg11185.carkeeper.util;

import com.dg11185.carkeeper.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Universal Image Loader display options, one set per kind of image.
 */
public class ImageLoaderHelper {

    private static ImageLoaderHelper shopLogoHelper;

    private final DisplayImageOptions options;

    private ImageLoaderHelper(int placeholder) {
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /**
     * type 1 is the shop logo, the only kind so far.
     */
    public static synchronized ImageLoaderHelper getInstance(int type) {
        // The first call builds the shop-logo instance and every later call returns that same one.
        // synchronized stops two first calls from each building an instance.
        if (shopLogoHelper == null) {
            shopLogoHelper = new ImageLoaderHelper(R.drawable.ic_shop_logo);
        }
        return shopLogoHelper;
    }

    public DisplayImageOptions getOptions() {
        return options;
    }
}
