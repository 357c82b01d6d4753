/*
 * Builds a paster ad view in code: a MediaView for video and, for picture ads, a row of three
 * equal image cells, plus a top-left countdown label and a top-right close button stacked over
 * them. bindMediaView attaches a video ad, hides the picture row, shows the video, and forwards
 * the SDK's playback events to the listener while posting the inherited countdown runnable to
 * tikTokHandler. setImages fills the three cells from a URL list by position. playStop and
 * playResume share isPause, and setMediaViewLayoutParams swaps cached full-screen or normal params
 * for the video and the row by orientation.
 */
package com.ij.gdt.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ij.gdt.ADNativeMediaPasterListener;
import com.ij.gdt.util.NSLog;
import com.qq.e.ads.nativ.MediaListener;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class AdNative3I extends AdNativePasterView {
    /**
     * Each constructor builds the children through initViews. Its checked exceptions are printed,
     * not thrown, so one that fires midway leaves the later children missing and their fields
     * null.
     */
    public AdNative3I(Context context) {
        super(context);
        try {
            initViews();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public AdNative3I(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            initViews();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public AdNative3I(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            initViews();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdNative3I(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        try {
            initViews();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * These fields are public and stay null if initViews stopped before creating them.
     */
    public MediaView mediaView;
    public LinearLayout imgLayout;
    /**
     * The three cells are reached by id through mAQuery in setImages, not through these fields.
     */
    private ImageView imageView1;

    private ImageView imageView2;
    private ImageView imageView3;

    public TextView buttonView;
    /**
     * Params cached by setMediaViewLayoutParams for the video and the picture row. Each is null
     * until first needed and then reused on every orientation switch.
     */
    private FrameLayout.LayoutParams mediaViewNormalParams;
    private FrameLayout.LayoutParams mediaViewFullParams;
    private FrameLayout.LayoutParams imgLayoutNormalParams;
    private FrameLayout.LayoutParams imgLayoutFullParams;

    private final String tag = "AdNative3I";

    /**
     * Children are added in order video, picture row, countdown, close button. Later ones draw on
     * top, so the label and the button stay above whichever content is shown.
     */
    private void initViews() throws IllegalAccessException, NoSuchFieldException {
        {
            mediaView = new MediaView(getContext());
            mediaView.setId(getResId("n2_t2_gdt_media"));
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            addView(mediaView, params);
        }
        {
            LinearLayout.LayoutParams params;
            imgLayout = new LinearLayout(getContext());
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            addView(imgLayout, params);
            // A weight sum of 3 with a weight of 1 on each cell splits the row into equal shares
            // for the three pictures.
            imgLayout.setWeightSum(3);
            imgLayout.setOrientation(LinearLayout.HORIZONTAL);
            // The row starts hidden. Within this class only bindMediaView changes its visibility,
            // and it hides it again for video.
            imgLayout.setVisibility(View.GONE);
        }
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            // A 3dp right margin on the first two cells makes the gaps between pictures. The third
            // cell has no margin, so the row ends flush.
            params.rightMargin = dip2px(getContext(), 3);
            imageView1 = new ImageView(getContext());
            imageView1.setId(getResId("n3_img1"));
            imageView1.setAdjustViewBounds(true);
            // FIT_XY stretches each picture to its cell. The ids n3_img1 to n3_img3 are the names
            // setImages looks up.
            imageView1.setScaleType(ImageView.ScaleType.FIT_XY);
            imgLayout.addView(imageView1, params);
        }
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.rightMargin = dip2px(getContext(), 3);
            imageView2 = new ImageView(getContext());
            imageView2.setId(getResId("n3_img2"));
            imageView2.setAdjustViewBounds(true);
            imageView2.setScaleType(ImageView.ScaleType.FIT_XY);
            imgLayout.addView(imageView2, params);
        }
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            imageView3 = new ImageView(getContext());
            imageView3.setId(getResId("n3_img3"));
            imageView3.setAdjustViewBounds(true);
            imageView3.setScaleType(ImageView.ScaleType.FIT_XY);
            imgLayout.addView(imageView3, params);
        }
        {
            this.mTextCountDown = new TextView(getContext());
            // The countdown label reuses the id name "n2_t2_desc", is stored in the inherited
            // mTextCountDown field, and stays GONE until onVideoReady.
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
            // setBackground needs API 16. Earlier releases fall back to setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.mTextCountDown.setBackground(getRoundDrawable());
            } else {
                this.mTextCountDown.setBackgroundDrawable(getRoundDrawable());
            }
            this.mTextCountDown.setVisibility(View.GONE);

            this.addView(this.mTextCountDown, params);
        }
        {
            // The close button is a 28dp square glyph at the top right, on the drawable from
            // getDrawable, and hidden until setDelayShowClosed reveals it.
            buttonView = new TextView(getContext());
            buttonView.setId(getResId("n3_btn"));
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
        // Rooting AQuery at this view lets setImages find the cells by id among these children.
        mAQuery = new AQuery(this);
    }

    /**
     * The flags and the listener are stored before the check, so they are kept even when a
     * non-video ad or a missing mediaView ends the call early.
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
        // adData changes only for video ads. playStop, playResume and the callbacks act on it.
        adData = nativeMediaADData;
        if (imgLayout != null) {
            imgLayout.setVisibility(View.GONE);
        }
        if (mediaView != null) {
            mediaView.setVisibility(View.VISIBLE);
        }
        // bindView attaches the ad to mediaView, using the SDK's default controls when requested.
        // autoPlay then starts playback before the listener is attached.
        nativeMediaADData.bindView(mediaView, useDefaultController);
        if (autoPlay) {
            nativeMediaADData.play();
        }
        // Callbacks read the listener field at event time, so a null listener is skipped and a
        // later bind redirects events.
        nativeMediaADData.setMediaListener(new MediaListener() {
            @Override
            public void onVideoReady(long videoDuration) {
                NSLog.i(tag, "onVideoReady, videoDuration = " + videoDuration);

                // The duration goes into the inherited duration field, then the label is shown.
                // The countdown runnable is posted later, in onVideoStart.
                AdNative3I.this.duration = videoDuration;

                if (mTextCountDown != null) {
                    mTextCountDown.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onVideoStart() {
                // With a null tikTokHandler no countdown is posted, but the listener still gets
                // onPlayStart.
                if (tikTokHandler != null) {
                    tikTokHandler.post(countDown);
                }
                if (AdNative3I.this.listener != null) {
                    AdNative3I.this.listener.onPlayStart();
                }

                // Applies the volumeOn argument captured by this callback from bindMediaView after
                // playback starts.
                adData.setVolumeOn(volumeOn);
            }

            @Override
            public void onVideoPause() {
                if (AdNative3I.this.listener != null) {
                    AdNative3I.this.listener.onPlayStop();
                }
            }

            @Override
            public void onVideoComplete() {
                // Completion releases the countdown before notifying the listener.
                releaseCountDown();

                if (AdNative3I.this.listener != null) {
                    AdNative3I.this.listener.onPlayComplete();
                }
            }

            @Override
            public void onVideoError(AdError error) {
                // Uses android.util.Log rather than NSLog.e, so the error is not reported to the
                // server.
                Log.i(tag, String.format("onVideoError, errorCode: %d, errorMsg: %s",
                        error.getErrorCode(),
                        error.getErrorMsg()));

                releaseCountDown();

                if (AdNative3I.this.listener != null) {
                    AdNative3I.this.listener.onPlayError(error);
                }
            }

            @Override
            public void onFullScreenChanged(boolean inFullScreen) {
                Log.i(tag, "onFullScreenChanged, inFullScreen = " + inFullScreen);
                // Each full-screen change re-applies the captured volumeOn choice.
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
        // isPause is set only by playStop and cleared here after play(), so this resumes a video
        // ad that playStop halted.
        if (adData != null && adData.isVideoAD() && isPause) {
            adData.play();
            isPause = false;
        }
    }

    @Override
    public void playStop() {
        // Acts only while playing. A repeated call, or one made before playback, leaves isPause
        // untouched.
        if (adData != null && adData.isPlaying()) {
            adData.stop();
            isPause = true;
        }
    }

    /**
     * This layout has no single big image, so the call has no effect.
     */
    @Override
    public void setBigImage(String bigImage) {

    }

    /**
     * No separate media image exists here either, so the URL is ignored.
     */
    @Override
    public void setMediaImage(String logoImage) {

    }

    @Override
    public void setMediaViewLayoutParams(int orientation) {
        if (mediaView != null) {
            // Landscape fills the container with both the video and the picture row, centred.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // A first landscape call caches the current (portrait) params as the portrait
                // params; cached objects are reused afterwards.
                if (mediaViewNormalParams == null) {
                    mediaViewNormalParams = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
                }

                if (mediaViewFullParams == null) {
                    mediaViewFullParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    mediaViewFullParams.gravity = Gravity.CENTER;
                }
                mediaView.setLayoutParams(mediaViewFullParams);

                if (imgLayoutNormalParams == null) {
                    imgLayoutNormalParams = (FrameLayout.LayoutParams) imgLayout.getLayoutParams();
                }

                if (imgLayoutFullParams == null) {
                    imgLayoutFullParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    imgLayoutFullParams.gravity = Gravity.CENTER;
                }

                imgLayout.setLayoutParams(imgLayoutFullParams);
            } else {
                // When params are built fresh here, the video is pinned to the top, while the
                // row's fresh params carry no gravity. Cached params from an earlier landscape
                // call are reused as they are.
                if (mediaViewNormalParams == null) {
                    mediaViewNormalParams =
                            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT);
                    mediaViewNormalParams.gravity = Gravity.TOP;
                }

                mediaView.setLayoutParams(mediaViewNormalParams);

                if (imgLayoutNormalParams == null) {
                    imgLayoutNormalParams =
                            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT);
                }

                imgLayout.setLayoutParams(imgLayoutNormalParams);
            }
        }
    }

    /**
     * Entries 0, 1 and 2 go to the three cells in order, each with the memory cache off and the
     * file cache on. A shorter list throws at the first missing index after the earlier cells were
     * already requested. A null list fails before any load. Extra entries are ignored, and every
     * failure is caught and printed.
     */
    @Override
    public void setImages(List<String> images) {
        try {
            mAQuery.find(getResId("n3_img1")).image(images.get(0), false, true);

            mAQuery.find(getResId("n3_img2")).image(images.get(1), false, true);

            mAQuery.find(getResId("n3_img3")).image(images.get(2), false, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The delay is in seconds: 2 posts the reveal after 2000 ms, while 0 or less shows the button
     * at once. Without a buttonView, only the value is stored.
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
