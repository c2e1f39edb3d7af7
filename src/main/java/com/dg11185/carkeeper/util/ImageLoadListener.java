/*
 * An image-loader listener that overrides only the failure callback, logging a warning with the
 * image URI and the failure type. Every other loading event keeps the base class's empty handling.
 */
package com.dg11185.carkeeper.util;

import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Logs an image that could not be loaded; the view then keeps the options' placeholder.
 */
public class ImageLoadListener extends SimpleImageLoadingListener {

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Log.w("ImageLoadListener", "load failed: " + imageUri + " " + failReason.getType());
    }
}
