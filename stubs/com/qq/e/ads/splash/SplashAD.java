/*
 * Stand-in for the ad SDK's splash ad (an ad service, not rebuilt here). It shows a plain
 * solid-colour placeholder in the container, ticks once a second for five seconds, then dismisses;
 * a click on the skip view dismisses at once, a click on the placeholder counts as an ad click.
 * Run with the system property gdt.ad=none, it has no ad and answers with an AdError; with
 * gdt.ad=error it throws, as an SDK that isn't set up does.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private static final long LENGTH = 5000;

    private final ViewGroup container;
    private final SplashADListener listener;
    private long left = LENGTH;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (left <= 0) {
                dismiss();
                return;
            }
            listener.onADTick(left);
            left -= 1000;
            container.postDelayed(this, 1000);
        }
    };

    /**
     * fetchDelay is the longest wait for an ad in ms; this stand-in answers at once.
     */
    public SplashAD(Activity activity, ViewGroup container, View skipContainer, String appId,
                    String posId, SplashADListener listener, int fetchDelay) {
        this.container = container;
        this.listener = listener;
        if ("none".equals(System.getProperty("gdt.ad"))) {
            listener.onNoAD(new AdError(5004, "没有广告"));
            return;
        }
        if ("error".equals(System.getProperty("gdt.ad"))) {
            throw new IllegalStateException("ad SDK not set up");
        }
        View ad = new View(activity);
        ad.setBackgroundColor(Color.parseColor("#FF9800"));
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SplashAD.this.listener.onADClicked();
            }
        });
        container.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        skipContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        listener.onADPresent();
        tick.run();
    }

    private void dismiss() {
        container.removeCallbacks(tick);
        listener.onADDismissed();
    }
}
