/*
 * Concrete splash screen that supplies a placeholder drawable and a null logo, which the base
 * class then hides. It returns to its caller with result code 2 and the extra result set to
 * splashFinish.
 */
package com.velvolor.android;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.zenrerix.android.Alnair.downjoy.R;
import com.ij.gdt.splash.SplashActivity;

public class GDTSplashActivity extends SplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean showLogo() {
        return true;
    }

    @Override
    protected Drawable getSplashDrawable() {
        return getResources().getDrawable(R.drawable.splash_holder);
    }

    @Override
    protected void gotoActivity(boolean isErr) {
        // The error and normal paths end the same way, since isErr is not read.
        Intent intent = getIntent();
        intent.putExtra("result", "splashFinish");
        setResult(2, intent);
        finish();
    }

    @Override
    protected Drawable getLogoDrawable() {
        return null;
    }
}
