/*
 * Stand-in for one ad of the ad SDK's native media ads (an ad service, not rebuilt here). A video
 * ad (pattern type 2) "plays" for 20 seconds in its MediaView: ready with its duration, start,
 * then complete; stop pauses it and play goes on from there. Ads here are never apps.
 */
package com.qq.e.ads.nativ;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.util.List;

public class NativeMediaADData implements NativeADDataRef {
    private static final long LENGTH = 20000;

    private final int patternType;
    private final List<String> images;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaListener mediaListener;
    private boolean ready;
    private boolean playing;
    private long position;
    private long startedAt;

    private final Runnable start = new Runnable() {
        @Override
        public void run() {
            if (!ready) {
                ready = true;
                mediaListener.onVideoReady(LENGTH);
            }
            mediaListener.onVideoStart();
            handler.postDelayed(complete, LENGTH - position);
        }
    };

    private final Runnable complete = new Runnable() {
        @Override
        public void run() {
            playing = false;
            position = LENGTH;
            mediaListener.onVideoComplete();
        }
    };

    NativeMediaADData(int patternType, List<String> images) {
        this.patternType = patternType;
        this.images = images;
    }

    public int getAdPatternType() {
        return patternType;
    }

    public boolean isVideoAD() {
        return patternType == 2;
    }

    public String getImgUrl() {
        return images.get(0);
    }

    public List<String> getImgList() {
        return images;
    }

    /**
     * Empty here, so nothing is drawn into the MediaView, whereas the SDK binds the ad's video to
     * that view.
     */
    public void bindView(MediaView mediaView, boolean useDefaultController) {
    }

    public void setMediaListener(MediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * Starts or resumes the video; its callbacks come on the main thread.
     */
    public void play() {
        if (!isVideoAD() || playing || position >= LENGTH) {
            return;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        handler.post(start);
    }

    public void stop() {
        if (!playing) {
            return;
        }
        playing = false;
        handler.removeCallbacks(start);
        handler.removeCallbacks(complete);
        position += SystemClock.uptimeMillis() - startedAt;
        mediaListener.onVideoPause();
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getCurrentPosition() {
        return playing ? position + SystemClock.uptimeMillis() - startedAt : position;
    }

    public void setVolumeOn(boolean volumeOn) {
        Log.i("NativeMediaADData", volumeOn ? "volume on" : "volume off");
    }

    public boolean isAPP() {
        return false;
    }

    public int getAPPStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }
}
