/*
 * Stand-in for the ad SDK's native media ad loader (an ad service, not rebuilt here). loadAD(count)
 * answers on the main thread with count ads of the kind the system property gdt.ad names: video
 * (the default), image3 (three images), or none (an AdError). Image URLs start with the system
 * property gdt.ad.images (default http://127.0.0.1:8687/).
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NativeMediaAD {
    public interface NativeMediaADListener {
        void onADLoaded(List<NativeMediaADData> ads);

        void onNoAD(AdError error);
    }

    private final NativeMediaADListener listener;

    /**
     * context, appId and posId are ignored here, whereas the SDK uses appId and posId to pick the
     * app and the ad slot.
     */
    public NativeMediaAD(Context context, String appId, String posId,
                         NativeMediaADListener listener) {
        this.listener = listener;
    }

    public void loadAD(final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String kind = System.getProperty("gdt.ad", "video");
                if ("none".equals(kind)) {
                    listener.onNoAD(new AdError(5004, "没有广告"));
                    return;
                }
                String base = System.getProperty("gdt.ad.images", "http://127.0.0.1:8687/");
                List<NativeMediaADData> ads = new ArrayList<NativeMediaADData>();
                for (int i = 0; i < count; i++) {
                    if ("image3".equals(kind)) {
                        ads.add(new NativeMediaADData(3, Arrays.asList(base + i + "_1.png",
                                base + i + "_2.png", base + i + "_3.png")));
                    } else {
                        ads.add(new NativeMediaADData(2, Arrays.asList(base + i + "_cover.png")));
                    }
                }
                listener.onADLoaded(ads);
            }
        });
    }
}
