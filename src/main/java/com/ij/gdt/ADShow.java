/*
 * Wraps the ad SDK's splash and native media ads for the app's screens. init(Context) copies the
 * four ids from manifest meta-data into static fields that the ad objects read when they are
 * built; ADSplash relies on an earlier init, while ADNativeMedia calls init itself. getInstance
 * hands out one shared ADShow, and each add method builds a wrapper whose constructor creates the
 * SDK ad object and passes the SDK's callbacks on to the caller's listener. ADNativeMedia requests
 * one ad and puts it into a paster view inside the caller's container. ADNativeMediaPaster reuses
 * it, adapting its listener and passing the view's play callbacks through.
 */
package com.ij.gdt;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ij.gdt.view.AdNative2I2T;
import com.ij.gdt.view.AdNative3I;
import com.ij.gdt.view.AdNativePasterView;
import com.qq.e.ads.nativ.NativeMediaAD;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Adds the ad SDK's ads to the app's screens. Its settings are the app's manifest meta-data
 * com.ij.gdt.MediumCode, com.ij.gdt.AppId, com.ij.gdt.SplashPosId and com.ij.gdt.NativePosId.
 */
public class ADShow {
    /**
     * Filled by init; until then it is null.
     */
    public static String MediumCode;
    private static String appId;
    private static String splashPosId;
    private static String nativePosId;
    private static ADShow instance;

    /**
     * Reads the settings from the app's manifest.
     */
    public static void init(Context context) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // String.valueOf turns any meta-data value into text, so a number becomes its digits
            // and a missing key becomes the text "null".
            MediumCode = String.valueOf(metaData.get("com.ij.gdt.MediumCode"));
            appId = String.valueOf(metaData.get("com.ij.gdt.AppId"));
            splashPosId = String.valueOf(metaData.get("com.ij.gdt.SplashPosId"));
            nativePosId = String.valueOf(metaData.get("com.ij.gdt.NativePosId"));
        } catch (PackageManager.NameNotFoundException e) {
            // The error is only printed; the fields keep their earlier values.
            e.printStackTrace();
        }
    }

    /**
     * The one instance carries no state of its own; every setting lives in the static fields.
     */
    public static synchronized ADShow getInstance() {
        if (instance == null) {
            instance = new ADShow();
        }
        return instance;
    }

    /**
     * Needs init(Context) first, as the splash screen does.
     */
    public ADSplash addSplash(Activity activity, ViewGroup container, View skipView, int timeout,
                              ADSplashListener listener) {
        return new ADSplash(activity, container, skipView, timeout, listener);
    }

    /**
     * Starts loading one ad at once and shows it in container.
     */
    public ADNativeMedia addNativeMedia(Activity activity, ViewGroup container, boolean autoPlay,
                                        boolean volumeOn, boolean useDefaultController,
                                        int delayShowClosed, ADNativeMediaListener listener) {
        return new ADNativeMedia(activity, container, autoPlay, volumeOn, useDefaultController,
                delayShowClosed, listener, null);
    }

    /**
     * Starts loading one ad at once; the volume comes from setVolumeOn.
     */
    public ADNativeMediaPaster addNativeMediaPaster(Activity activity, ViewGroup container,
                                                    boolean autoPlay, boolean useDefaultController,
                                                    int delayShowClosed,
                                                    ADNativeMediaPasterListener listener) {
        return new ADNativeMediaPaster(activity, container, autoPlay, useDefaultController,
                delayShowClosed, listener);
    }

    /**
     * Hands the SDK's splash callbacks on to the listener.
     */
    public static class ADSplash implements SplashADListener {
        private final ADSplashListener listener;

        ADSplash(Activity activity, ViewGroup container, View skipView, int timeout,
                 ADSplashListener listener) {
            // Set before the SDK gets this object, so no callback can find it null.
            this.listener = listener;
            // The SplashAD isn't kept; the SDK reports back through this object, which forwards
            // each callback unchanged to the listener.
            new SplashAD(activity, container, skipView, appId, splashPosId, this, timeout);
        }

        /**
         * The SDK's names differ from the listener's: present becomes onSuccess and no ad becomes
         * onError.
         */
        @Override
        public void onADPresent() {
            listener.onSuccess();
        }

        @Override
        public void onADTick(long millisUntilFinished) {
            listener.onTick(millisUntilFinished);
        }

        @Override
        public void onADClicked() {
            listener.onClicked();
        }

        @Override
        public void onADDismissed() {
            listener.onDismissed();
        }

        @Override
        public void onNoAD(AdError error) {
            listener.onError(error);
        }
    }

    /**
     * A native media ad shown in a paster view: AdNative3I for a three-image ad, AdNative2I2T
     * otherwise.
     */
    public static class ADNativeMedia implements NativeMediaAD.NativeMediaADListener {
        protected final ViewGroup container;
        private final boolean autoPlay;
        /**
         * Not final: ADNativeMediaPaster's setVolumeOn changes it, and it is read only when
         * onADLoaded binds the view.
         */
        protected boolean volumeOn;
        private final boolean useDefaultController;
        private final int delayShowClosed;
        private final ADNativeMediaListener listener;
        /**
         * Null for a plain ADNativeMedia; the paster passes its listener here so the view's play
         * callbacks reach it.
         */
        private final ADNativeMediaPasterListener pasterListener;
        private final NativeMediaAD nativeMediaAD;
        /**
         * Null until onADLoaded, which is why the lifecycle methods check it.
         */
        private AdNativePasterView view;

        ADNativeMedia(Activity activity, ViewGroup container, boolean autoPlay, boolean volumeOn,
                      boolean useDefaultController, int delayShowClosed,
                      ADNativeMediaListener listener, ADNativeMediaPasterListener pasterListener) {
            this.container = container;
            this.autoPlay = autoPlay;
            this.volumeOn = volumeOn;
            this.useDefaultController = useDefaultController;
            this.delayShowClosed = delayShowClosed;
            this.listener = listener;
            this.pasterListener = pasterListener;
            // Resolves to ADShow.init, so the manifest ids are read again before the SDK object
            // below uses appId and nativePosId.
            init(activity);
            nativeMediaAD = new NativeMediaAD(activity, appId, nativePosId, this);
            // Every field is set before this request so the load callback finds them; only the
            // first ad of the result is used.
            loadAd(1);
        }

        public void loadAd(int count) {
            nativeMediaAD.loadAD(count);
        }

        @Override
        public void onADLoaded(List<NativeMediaADData> ads) {
            NativeMediaADData ad = ads.get(0);
            View closeButton;
            // Pattern type 3 takes the three-image layout; any other type, video or single image,
            // takes AdNative2I2T.
            if (ad.getAdPatternType() == 3) {
                AdNative3I threeImages = new AdNative3I(container.getContext());
                threeImages.imgLayout.setVisibility(View.VISIBLE);
                threeImages.setImages(ad.getImgList());
                closeButton = threeImages.buttonView;
                view = threeImages;
            } else {
                AdNative2I2T oneImage = new AdNative2I2T(container.getContext());
                // Only a non-video ad shows its big image; for a video the image keeps its
                // layout's visibility.
                if (!ad.isVideoAD()) {
                    oneImage.imageView.setVisibility(View.VISIBLE);
                    oneImage.setBigImage(ad.getImgUrl());
                }
                closeButton = oneImage.buttonView;
                view = oneImage;
            }
            view.bindMediaView(ad, autoPlay, volumeOn, useDefaultController, pasterListener);
            view.setDelayShowClosed(delayShowClosed);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the view field at click time and always gives index 0, since only one
                    // ad is shown.
                    listener.onClose(0, view);
                }
            });
            // Clearing first makes a later load replace the shown ad instead of stacking a second
            // one.
            container.removeAllViews();
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Overrides an earlier setVisible(false), which is how a paster appears once its ad
            // loads.
            container.setVisibility(View.VISIBLE);
            // Called after the view is in the container, so the listener can already find it
            // there.
            listener.onSuccess();
        }

        @Override
        public void onNoAD(AdError error) {
            listener.onError(error);
        }

        /**
         * Each lifecycle method does nothing before an ad has loaded.
         */
        public void onResume() {
            if (view != null) {
                view.playResume();
            }
        }

        public void onStop() {
            if (view != null) {
                view.playStop();
            }
        }

        public void destroy() {
            if (view != null) {
                view.playStop();
                // Removes the countdown's pending post so it stops ticking after teardown; the
                // view stays in the container.
                view.releaseCountDown();
            }
        }
    }

    /**
     * A video paster: hidden by setVisible(false) until its ad has loaded; the paster view's play
     * callbacks reach the listener.
     */
    public static class ADNativeMediaPaster extends ADNativeMedia {
        ADNativeMediaPaster(Activity activity, ViewGroup container, boolean autoPlay,
                            boolean useDefaultController, int delayShowClosed,
                            final ADNativeMediaPasterListener listener) {
            // Volume starts off until setVolumeOn; the adapter turns onClose(int, View) into the
            // paster listener's onClose() and drops both arguments.
            super(activity, container, autoPlay, false, useDefaultController, delayShowClosed,
                    new ADNativeMediaListener() {
                        @Override
                        public void onSuccess() {
                            listener.onSuccess();
                        }

                        @Override
                        public void onError(AdError adError) {
                            listener.onError(adError);
                        }

                        @Override
                        public void onClose(int i, View view) {
                            listener.onClose();
                        }
                    }, listener);
        }

        /**
         * Takes effect only if called before onADLoaded binds the view; a view that is already
         * bound keeps the earlier setting.
         */
        public void setVolumeOn(boolean volumeOn) {
            this.volumeOn = volumeOn;
        }

        public void setVisible(boolean visible) {
            // GONE rather than INVISIBLE, so the hidden container takes no space.
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
