package com.ij.gdt;

import android.view.View;

import com.qq.e.comm.util.AdError;

/**
 * Callbacks of a native media ad added through ADShow.addNativeMedia.
 */
public interface ADNativeMediaListener {
    /**
     * Called once the ad's view is in its container and the container is visible.
     */
    void onSuccess();

    void onError(AdError adError);

    /**
     * The close button of the ad at index i, shown in view, was clicked.
     */
    void onClose(int i, View view);
}
