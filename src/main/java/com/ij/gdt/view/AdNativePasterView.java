/*
 * Base paster view for one native media ad: subclasses lay out the ad and implement binding,
 * playback and orientation, while this class owns the countdown shown over a video and the shared
 * drawing helpers. The countdown runs on a main-looper Handler: each post of countDown compares
 * adData's position with duration, writes the seconds left into mTextCountDown and posts itself
 * again a second later, until zero or releaseCountDown.
 */
package com.ij.gdt.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ij.gdt.ADNativeMediaPasterListener;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.zenrerix.android.Alnair.downjoy.R;

import java.util.List;

/**
 * Base of the paster views that show a native media ad: what AdNative2I2T and AdNative3I share,
 * and the methods that each lays out in its own way.
 */
public abstract class AdNativePasterView extends FrameLayout {
    protected TextView mTextCountDown;
    protected AQuery mAQuery;
    protected boolean autoPlay;
    protected boolean useDefaultController;
    protected ADNativeMediaPasterListener listener;
    protected NativeMediaADData adData;
    protected long duration;
    protected boolean isPause;
    protected int delayShowClosed;

    /**
     * Bound to the main looper so countDown's setText runs on the UI thread whichever thread posts
     * it.
     */
    protected final Handler tikTokHandler = new Handler(Looper.getMainLooper());
    /**
     * Shows the video's seconds left once a second until releaseCountDown(); a second post
     * replaces the pending one rather than ticking beside it.
     */
    protected final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            // Clears any other pending post, so a repeated post leaves a single tick rather than
            // two.
            tikTokHandler.removeCallbacks(this);
            // Before binding, or without a countdown text, the tick ends and doesn't post again.
            if (adData == null || mTextCountDown == null) {
                return;
            }
            // Ceiling of the milliseconds left, in seconds: a duration of 20000 at position 0
            // gives 20999 / 1000 = 20, at 19001 it gives 1, and at 20000 it gives 0.
            long left = (duration - adData.getCurrentPosition() + 999) / 1000;
            // Past the end the value can go negative; it then shows as 0.
            mTextCountDown.setText(String.valueOf(Math.max(left, 0)));
            // Stops at 0, so the last tick shows 0 and posts nothing further.
            if (left > 0) {
                tikTokHandler.postDelayed(this, 1000);
            }
        }
    };

    public AdNativePasterView(Context context) {
        super(context);
    }

    public AdNativePasterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdNativePasterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdNativePasterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public abstract void bindMediaView(NativeMediaADData nativeMediaADData, boolean autoPlay,
                                       boolean volumeOn, boolean useDefaultController,
                                       ADNativeMediaPasterListener listener);

    public abstract void playResume();

    public abstract void playStop();

    public abstract void setBigImage(String bigImage);

    public abstract void setMediaImage(String logoImage);

    /**
     * Per NativeVideoDemoActivityTest, portrait gives the media view and image WRAP_CONTENT
     * heights and landscape gives them MATCH_PARENT.
     */
    public abstract void setMediaViewLayoutParams(int orientation);

    public abstract void setImages(List<String> images);

    public abstract void setDelayShowClosed(int delayShowClosed);

    public void releaseCountDown() {
        tikTokHandler.removeCallbacks(countDown);
    }

    /**
     * The id of that name in R.id.
     */
    protected int getResId(String name) throws NoSuchFieldException, IllegalAccessException {
        // The field is static, hence the null receiver; a name not in R.id throws
        // NoSuchFieldException.
        return R.id.class.getField(name).getInt(null);
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 7 dp at density 1.5 gives 10.5 +
        // 0.5 = 11 px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The countdown's background.
     */
    protected Drawable getRoundDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor("#80000000"));
        drawable.setCornerRadius(dip2px(getContext(), 10));
        return drawable;
    }

    /**
     * The close button's background.
     */
    protected Drawable getDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Color.parseColor("#80000000"));
        return drawable;
    }
}
