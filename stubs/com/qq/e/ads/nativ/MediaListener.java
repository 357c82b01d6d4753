/*
 * Stand-in for the ad SDK's video playback callbacks (the ad service is not rebuilt here).
 */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface MediaListener {
    void onVideoReady(long videoDuration);

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();

    void onVideoError(AdError error);

    void onFullScreenChanged(boolean inFullScreen);

    void onReplayButtonClicked();

    void onADButtonClicked();
}
