/*
 * Runs a full-screen splash screen whose views are built in code. It obtains runtime permissions
 * where needed, then loads a splash ad through ADShow into a container that sits above an optional
 * logo. Subclasses supply the logo, the placeholder image and gotoActivity, which receives true
 * when the ad fails or cannot be added and false when it ends normally. The ADSplashListener
 * callbacks drive the views: onSuccess reveals the skip button and hides the placeholder, onTick
 * updates the countdown, and onDismissed or onError leave the screen. The canJump flag, shared by
 * onPause, onResume, onDismissed and tryJump, holds back leaving until the activity is in the
 * foreground.
 */
package com.ij.gdt.splash;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ij.gdt.ADShow;
import com.ij.gdt.ADSplashListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public abstract class SplashActivity extends Activity implements  ADSplashListener{

    /**
     * False while paused and true once resumed; tryJump also sets it when a dismissal arrives
     * during a pause, so the next onResume completes the exit.
     */
    public boolean canJump = false;
    protected abstract boolean showLogo();
    protected abstract Drawable getLogoDrawable();
    protected abstract Drawable getSplashDrawable();
    /**
     * Called to end the splash; isAdErr is true from onError or a failed addSplash, and false from
     * a normal dismissal.
     */
    protected abstract void gotoActivity(boolean isAdErr);

    private ADShow.ADSplash adSplash;
    private ViewGroup adContainer;
    private TextView skipButton;
    private ImageView logoImage;
    private ImageView splashImage;


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 1024 matches the request code used in requestRequiredPermissions. Any other code, or any
        // denial, opens this app's settings page and closes the splash without calling
        // gotoActivity.
        if (requestCode == 1024 && allPermissionsGranted(grantResults)) {
            loadSplashAd(this, this.adContainer, this.skipButton, this, 0);
        } else {
            Toast.makeText(this, "应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
            finish();
        }
    }


    private static final String skipTextFormat = "点击跳过 %d";

    /**
     * An empty array counts as all granted, since the loop then finds nothing to reject.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private int dpToPx(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 45 dp at density 1.5 gives
        // 67.5 + 0.5 = 68.0, so 68 px.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化 ADShow
        ADShow.init(this);
        RelativeLayout rootView = new RelativeLayout(this);
        rootView.setBackgroundColor(Color.parseColor("#ffffffff"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rootView.addView(linearLayout, new RelativeLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        this.adContainer = new FrameLayout(this);
        // Weight 1 gives the ad container all the height that the logo below it leaves free.
        linearLayout.addView(this.adContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));

        this.logoImage = new ImageView(this);
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        logoParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(this.logoImage, logoParams);

        Drawable logoDrawable = getLogoDrawable();
        // showLogo only sets the starting visibility; a null drawable hides the logo below even
        // when showLogo returns true.
        this.logoImage.setVisibility(showLogo() ? View.VISIBLE : View.GONE);

        if (logoDrawable == null) {
            this.logoImage.setVisibility(View.GONE);
        } else {
            this.logoImage.setImageDrawable(logoDrawable);
        }


        this.skipButton = new TextView(this);

        this.skipButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        this.skipButton.setGravity(Gravity.CENTER);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.skipButton.setBackground(createSkipButtonBackground());
        } else {
            this.skipButton.setBackgroundDrawable(createSkipButtonBackground());
        }

        this.skipButton.setPadding(dpToPx(8), dpToPx(3), dpToPx(8), dpToPx(3));

        this.skipButton.setClickable(true);
        this.skipButton.setText("点击跳过");
        this.skipButton.setTextColor(Color.WHITE);
        // Stays invisible until onSuccess, so no skip control shows before an ad is ready; onTick
        // later replaces this label with the countdown text.
        this.skipButton.setVisibility(View.INVISIBLE);
        // The fixed 96 dp width keeps the button the same size as the countdown text changes; the
        // rules pin it top-right with 16 dp margins.
        RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(dpToPx(96), FrameLayout.LayoutParams.WRAP_CONTENT);
        int skipMargin = dpToPx(16);
        skipParams.setMargins(skipMargin, skipMargin, skipMargin, skipMargin);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rootView.addView(this.skipButton, skipParams);

        // The placeholder is added after the ad layout and the skip button, so it is drawn above
        // them and covers the screen until onSuccess hides it.
        this.splashImage = new ImageView(this);
        this.splashImage.setScaleType(ImageView.ScaleType.FIT_XY);// 适应分辨率

        RelativeLayout.LayoutParams splashParams = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootView.addView(this.splashImage, splashParams);
        Drawable splashDrawable = getSplashDrawable();

        if (splashDrawable == null) {
            this.splashImage.setVisibility(View.GONE);
        } else {
            this.splashImage.setImageDrawable(splashDrawable);
        }

        setContentView(rootView, params);
        // Runtime permission requests exist only from Android 6.0 on; older versions grant
        // permissions at install, so the ad loads at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestRequiredPermissions();
        } else {
            loadSplashAd(this, this.adContainer, this.skipButton, this, 0);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.canJump = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A dismissal that arrived while paused left canJump true, so the exit happens here. On
        // the first resume after onCreate it is still false and nothing happens.
        if (this.canJump) {
            this.tryJump();
        }
        this.canJump = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back and home are consumed, so keys cannot leave the splash before it ends.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return (true);
        }
        return (super.onKeyDown(keyCode, keyEvent));
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestRequiredPermissions() {
        // Collects only permissions not yet granted; when all three are already held, the dialog
        // is skipped and the ad loads directly.
        List<String> list = new ArrayList<String>();

        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            list.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (list.size() == 0) {
            loadSplashAd(this, adContainer, this.skipButton, this, 0);
        } else {
            String[] array = new String[list.size()];
            list.toArray(array);
            this.requestPermissions(array, 1024);
        }
    }

    private GradientDrawable createSkipButtonBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        // Alpha 0x80 is 128 of 255, so the fill is a roughly half-transparent black.
        gradientDrawable.setColor(Color.parseColor("#80000000"));
        gradientDrawable.setCornerRadius(dpToPx(45.0f));
        return gradientDrawable;
    }

    private void loadSplashAd(final Activity activity, final ViewGroup container, final View anchor, final ADSplashListener listener, final int timeout) {
        // The 500 ms delay gives the new layout time to be attached first. A failed addSplash
        // brings no callback, so it leaves as onError does.
        this.adContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The skip button is passed as the anchor view, and every caller in this class
                    // passes a timeout of 0.
                    adSplash = ADShow.getInstance().addSplash(activity,container,anchor,timeout,listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    gotoActivity(true);
                }
            }
        }, 500);

    }

    private void tryJump() {

        // In the foreground it leaves now; otherwise it marks a pending dismissal that onResume
        // will act on.
        if (canJump) {
            this.gotoActivity(false);
        } else {
            canJump = true;
        }
    }

    @Override
    public void onSuccess() {
        this.skipButton.setVisibility(View.VISIBLE);
        this.splashImage.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onTick(long whenLeftMillsecond) {
        // Rounds to the nearest second: 4600 ms gives 4.6 and shows 5, while 400 ms rounds to 0
        // and leaves the previous text in place.
        int seconds = Math.round(whenLeftMillsecond / 1000.0f);
        if (seconds > 0) {
            this.skipButton.setText(String.format(skipTextFormat, seconds));
        }
    }

    @Override
    public void onClicked() {
    }

    @Override
    public void onDismissed() {
        this.tryJump();
    }

    @Override
    public void onError(AdError error) {
        gotoActivity(true);
    }

}
