/*
 * Stand-in for the ad SDK's native ad data (the ad service is not rebuilt here): what an app ad
 * tells of its download state.
 */
package com.qq.e.ads.nativ;

public interface NativeADDataRef {
    boolean isAPP();

    /**
     * 0 not installed, 1 installed, 2 update available, 4 downloading, 8 downloaded, 16 failed.
     */
    int getAPPStatus();

    int getProgress();
}
