package com.ij.gdt;

import com.qq.e.comm.util.AdError;

/**
 * Callbacks of a video paster added through ADShow.addNativeMediaPaster; the play callbacks come
 * from the paster view that shows the ad.
 */
public interface ADNativeMediaPasterListener {
    void onSuccess();

    void onError(AdError adError);

    void onPlayStart();

    void onPlayComplete();

    /**
     * Called when the ad's close button is clicked. Index and view are not passed on.
     */
    void onClose();

    void onPlayError(AdError adError);

    void onPlayStop();
}
