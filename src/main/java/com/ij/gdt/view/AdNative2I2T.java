/*
 * Builds a paster ad view in code: a MediaView for video, an ImageView for a still picture, a
 * countdown label at the top left and a close button at the top right, all stacked in this
 * container. bindMediaView attaches a video ad, switches from the image to the video, and forwards
 * the SDK's playback events to the caller's listener while posting the inherited countdown
 * runnable to tikTokHandler. playStop and playResume share the isPause flag, so resume only
 * restarts what stop halted. setMediaViewLayoutParams swaps cached full-screen or normal params by
 * orientation, and setDelayShowClosed reveals the close button after a delay.
 */
package com.ij.gdt.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.ij.gdt.ADNativeMediaPasterListener;
import com.ij.gdt.util.NSLog;
import com.qq.e.ads.nativ.MediaListener;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class AdNative2I2T extends AdNativePasterView {
    private final String tag = "AdNative2I2T";

    /**
     * Every constructor builds the children through initViews. Checked exceptions declared by
     * initViews are printed, not thrown, so one that fires midway leaves the later children
     * unbuilt and their fields null.
     */
    public AdNative2I2T(Context context) {
        super(context);
        try {
            initViews();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public AdNative2I2T(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            initViews();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public AdNative2I2T(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            initViews();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdNative2I2T(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        try {
            initViews();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * These fields are public and stay null if initViews failed before creating them.
     */
    public MediaView mediaView;
    public ImageView imageView;
    public TextView buttonView;
    /**
     * Layout params cached by setMediaViewLayoutParams so that orientation switches reuse the same
     * objects. Each is null until first needed.
     */
    private FrameLayout.LayoutParams mediaViewNormalParams;
    private FrameLayout.LayoutParams mediaViewFullParams;
    private FrameLayout.LayoutParams imageNormalParams;
    private FrameLayout.LayoutParams imageFullParams;

    /**
     * Children are added in a fixed order, and later children draw over earlier ones, so the
     * countdown and close button sit above the video or image. Ids come from getResId by name, and
     * the image loaders find the image view again by that same id.
     */
    private void initViews() throws IllegalAccessException, NoSuchFieldException {
        {
            mediaView = new MediaView(getContext());
            mediaView.setId(getResId("n2_t2_gdt_media"));

            // Full width with content height. setMediaViewLayoutParams later replaces these
            // params.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            addView(mediaView, params);
        }
        {
            imageView = new ImageView(getContext());
            imageView.setId(getResId("n2_t2_img2"));
            // FIT_XY stretches the picture to the view bounds without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            addView(imageView, params);
            // Starts hidden. Within this class only bindMediaView touches its visibility, and it
            // hides it again.
            imageView.setVisibility(View.GONE);
        }
        {
            // Stored in the inherited mTextCountDown field. The label stays GONE until
            // onVideoReady reports a duration.
            this.mTextCountDown = new TextView(getContext());
            this.mTextCountDown.setId(getResId("n2_t2_desc"));
            this.mTextCountDown.setTextColor(Color.WHITE);
            this.mTextCountDown.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    11);
            this.mTextCountDown.setGravity(Gravity.CENTER);
            mTextCountDown.setPadding(dip2px(getContext(), 6),
                    dip2px(getContext(), 3), dip2px(getContext(), 6),
                    dip2px(getContext(), 3));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            int margin = dip2px(getContext(), 5);
            params.setMargins(margin, margin, margin, margin);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            // setBackground exists from API 16. Older releases need the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.mTextCountDown.setBackground(getRoundDrawable());
            } else {
                this.mTextCountDown.setBackgroundDrawable(getRoundDrawable());
            }
            this.mTextCountDown.setVisibility(View.GONE);

            this.addView(this.mTextCountDown, params);
        }
        {
            // The close button is a text glyph on the drawable from getDrawable, 28dp square,
            // pinned to the top right, and hidden until setDelayShowClosed reveals it.
            buttonView = new TextView(getContext());
            buttonView.setId(getResId("n2_t2_btn"));
            buttonView.setTextColor(Color.WHITE);
            buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    15);
            buttonView.setText("╳");
            buttonView.setGravity(Gravity.CENTER);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                buttonView.setBackground(getDrawable());
            } else {
                buttonView.setBackgroundDrawable(getDrawable());
            }

            int buttonSize = dip2px(getContext(), 28);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(buttonSize, buttonSize);
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            this.addView(buttonView, params);
            buttonView.setVisibility(View.GONE);
        }
        // mAQuery is rooted at this view, so find(id) searches these children when loading images.
        mAQuery = new AQuery(this);
    }

    /**
     * The flags and the listener are stored first, so they are kept even when the early return
     * skips a non-video ad or a missing mediaView.
     */
    @Override
    public void bindMediaView(final NativeMediaADData nativeMediaADData,
                              final boolean autoPlay,
                              final boolean volumeOn,
                              final boolean useDefaultController,
                              final ADNativeMediaPasterListener listener) {
        this.autoPlay = autoPlay;
        this.useDefaultController = useDefaultController;
        this.listener = listener;

        // only video ads are bound to the media view
        if (nativeMediaADData.getAdPatternType() != 2 ||
                mediaView == null) {
            return;
        }
        // adData is only replaced for video ads. playStop, playResume and the callbacks below all
        // act on it.
        adData = nativeMediaADData;
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
        if (mediaView != null) {
            mediaView.setVisibility(View.VISIBLE);
        }
        // bindView ties the ad to mediaView, with the SDK's default controls when
        // useDefaultController is true. autoPlay then starts playback at once, and the media
        // listener is attached after that.
        nativeMediaADData.bindView(mediaView, useDefaultController);
        if (autoPlay) {
            nativeMediaADData.play();
        }
        // Each callback reads the listener from the field, which may be null, so a later
        // bindMediaView call changes where events go.
        nativeMediaADData.setMediaListener(new MediaListener() {
            @Override
            public void onVideoReady(long videoDuration) {
                NSLog.i(tag, "onVideoReady, videoDuration = " + videoDuration);
                // The duration is saved in the inherited duration field before the label is shown.
                // The countdown runnable itself is posted only in onVideoStart.
                AdNative2I2T.this.duration = videoDuration;

                if (mTextCountDown != null) {
                    mTextCountDown.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onVideoStart() {
                // If tikTokHandler is null no countdown runs, but the listener is still told that
                // playback started.
                if (tikTokHandler != null) {
                    tikTokHandler.post(countDown);
                }
                if (AdNative2I2T.this.listener != null) {
                    AdNative2I2T.this.listener.onPlayStart();
                }

                // Applies the volumeOn argument captured from bindMediaView once playback has
                // begun.
                adData.setVolumeOn(volumeOn);
            }

            @Override
            public void onVideoPause() {
                if (AdNative2I2T.this.listener != null) {
                    AdNative2I2T.this.listener.onPlayStop();
                }
            }

            @Override
            public void onVideoComplete() {
                // The countdown is released before the listener hears of completion.
                releaseCountDown();

                if (AdNative2I2T.this.listener != null) {
                    AdNative2I2T.this.listener.onPlayComplete();
                }
            }

            @Override
            public void onVideoError(AdError error) {
                // Logged with android.util.Log directly, so unlike NSLog.e nothing is reported to
                // the server.
                Log.i(tag, String.format("onVideoError, errorCode: %d, errorMsg: %s",
                        error.getErrorCode(),
                        error.getErrorMsg()));

                releaseCountDown();

                if (AdNative2I2T.this.listener != null) {
                    AdNative2I2T.this.listener.onPlayError(error);
                }
            }

            @Override
            public void onFullScreenChanged(boolean inFullScreen) {
                Log.i(tag, "onFullScreenChanged, inFullScreen = " + inFullScreen);
                // A full-screen switch re-applies the volumeOn choice from bindMediaView.
                if (adData != null) {
                    adData.setVolumeOn(volumeOn);
                }
            }

            @Override
            public void onReplayButtonClicked() {
                Log.i(tag, "onReplayButtonClicked");
            }

            @Override
            public void onADButtonClicked() {
                Log.i(tag, "onADButtonClicked");
            }
        });

    }


    @Override
    public void playResume() {
        // Within this class isPause is set only in playStop and cleared here once play() is called
        // again, so this restarts a video ad that playStop halted.
        if (adData != null && adData.isVideoAD() && isPause) {
            adData.play();
            isPause = false;
        }
    }

    @Override
    public void playStop() {
        // Stops only while the ad is playing, so isPause marks an actual stop and a second call
        // does nothing.
        if (adData != null && adData.isPlaying()) {
            adData.stop();
            isPause = true;
        }
    }

    @Override
    public void setBigImage(String bigImage) {
        // Loads the URL into the still image found by id, with the memory cache off and the file
        // cache on. Errors are printed and leave the image unchanged.
        try {
            mAQuery.find(getResId("n2_t2_img2")).image(bigImage, false, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setMediaImage(String logoImage) {
        try {
            // Loads into the same image view, but the callback draws the bitmap only while that
            // view is visible. After bindMediaView hides it for a video ad, a late download is
            // discarded.
            mAQuery.find(getResId("n2_t2_img2")).image(logoImage, false, true, 0, 0, new BitmapAjaxCallback() {
                @Override
                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    if (iv.getVisibility() == View.VISIBLE) {
                        iv.setImageBitmap(bm);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void setMediaViewLayoutParams(int orientation) {
        if (mediaView != null) {
            // Landscape makes both the video and the image fill this container, centred.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // A first landscape call saves the current (portrait) params as the portrait
                // params; later calls reuse the cached objects.
                if (mediaViewNormalParams == null) {
                    mediaViewNormalParams = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
                }

                if (mediaViewFullParams == null) {
                    mediaViewFullParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    mediaViewFullParams.gravity = Gravity.CENTER;
                }
                mediaView.setLayoutParams(mediaViewFullParams);

                if (imageNormalParams == null) {
                    imageNormalParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                }

                if (imageFullParams == null) {
                    imageFullParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    imageFullParams.gravity = Gravity.CENTER;
                }

                imageView.setLayoutParams(imageFullParams);

            } else {
                // Other orientations restore the cached portrait params. If landscape was never
                // seen, they build full-width, content-height params instead.
                if (mediaViewNormalParams == null) {
                    mediaViewNormalParams =
                            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT);
                }

                mediaView.setLayoutParams(mediaViewNormalParams);

                if (imageNormalParams == null) {
                    imageNormalParams =
                            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT);
                }

                imageView.setLayoutParams(imageNormalParams);
            }
        }
    }

    /**
     * This layout has a single image view, so the list is ignored.
     */
    @Override
    public void setImages(List<String> images) {

    }

    /**
     * delayShowClosed is in seconds: 3 posts a reveal after 3000 ms, while 0 or less shows the
     * button at once. If buttonView is null, only the value is stored.
     */
    @Override
    public void setDelayShowClosed(int delayShowClosed) {
        this.delayShowClosed = delayShowClosed;
        if (buttonView != null) {
            if (this.delayShowClosed <= 0) {
                buttonView.setVisibility(View.VISIBLE);
            } else {
                buttonView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (buttonView != null) {
                            buttonView.setVisibility(View.VISIBLE);
                        }
                    }
                }, delayShowClosed * 1000);
            }
        }
    }


}
