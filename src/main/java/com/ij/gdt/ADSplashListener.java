package com.ij.gdt;

import com.qq.e.comm.util.AdError;

/**
 * Callbacks of a splash ad added through ADShow.addSplash.
 */
public interface ADSplashListener {
    void onSuccess();

    /**
     * Milliseconds left before the splash ends, as the SDK's tick gives them.
     */
    void onTick(long whenLeftMillsecond);

    void onClicked();

    void onDismissed();

    void onError(AdError error);
}
