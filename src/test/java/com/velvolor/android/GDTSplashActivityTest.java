/*
 * Drives GDTSplashActivity under Robolectric on a virtual main-looper clock. Once all permissions
 * are granted, the splash ad shows at 500 ms with a five-second skip countdown, and the screen
 * then finishes with result code 2 and the result "splashFinish". A dismissal while paused waits
 * for resume, no ad or a throwing SDK finishes the screen at once, a denial opens the app's
 * settings and cancels, and back is ignored. The system property gdt.ad picks the ad case and is
 * cleared after each test.
 */
package com.velvolor.android;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GDTSplashActivityTest {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    private ActivityController<GDTSplashActivity> controller;
    private GDTSplashActivity activity;

    /**
     * System properties outlive the activity, so clearing this keeps one test's case from leaking
     * into the next.
     */
    @After
    public void clearAdKind() {
        System.clearProperty("gdt.ad");
    }

    /**
     * Starts the screen and answers its permission request for all three permissions.
     */
    private void startAndAnswer(int answer) {
        // setup() runs create, start and resume, which is when the screen asks for its
        // permissions.
        controller = Robolectric.buildActivity(GDTSplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GDTSplashActivity.class)).setup();
        activity = controller.get();
        // The screen must ask for exactly these three, in this order.
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(
                shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        int[] results = new int[PERMISSIONS.length];
        Arrays.fill(results, answer);
        // The request code 1024 is the one the screen expects; the same answer goes to all three
        // permissions.
        activity.onRequestPermissionsResult(1024, PERMISSIONS, results);
    }

    /**
     * Index 1 of the root layout is the skip text and index 2 is the splash image.
     */
    private View rootChild(int index) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        return ((ViewGroup) content.getChildAt(0)).getChildAt(index);
    }

    private void assertSplashFinish() {
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals("splashFinish", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void showsTheAdAfterHalfASecondAndHandsBackSplashFinishWhenDismissed() {
        startAndAnswer(PackageManager.PERMISSION_GRANTED);
        TextView skip = (TextView) rootChild(1);
        View splashImage = rootChild(2);
        // At 499 ms the ad is one tick short of showing: the skip text is still hidden and the
        // splash image still covers the screen.
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, skip.getVisibility());
        assertEquals(View.VISIBLE, splashImage.getVisibility());

        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, skip.getVisibility());
        // The count starts at 5 and drops by one each second, so 4 more seconds after "4" end the
        // splash.
        assertEquals("点击跳过 5", skip.getText().toString());
        assertEquals(View.INVISIBLE, splashImage.getVisibility());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("点击跳过 4", skip.getText().toString());
        assertFalse(activity.isFinishing());

        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertSplashFinish();
    }

    @Test
    public void aDismissWhilePausedWaitsForResume() {
        startAndAnswer(PackageManager.PERMISSION_GRANTED);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        controller.pause();
        // Five paused seconds go past the end of the countdown, yet the screen stays open.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(activity.isFinishing());

        controller.resume();
        // Resuming alone, with no more clock time, finishes the screen.
        assertSplashFinish();
    }

    @Test
    public void noAdOrAnSdkThatThrowsFinishesAtOnceWithSplashFinish() {
        // Each case builds a fresh activity, and the property is set before it starts.
        for (String kind : new String[]{"none", "error"}) {
            System.setProperty("gdt.ad", kind);
            startAndAnswer(PackageManager.PERMISSION_GRANTED);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            assertSplashFinish();
        }
    }

    @Test
    public void aDeniedPermissionOpensTheAppSettingsAndFinishesWithNoResult() {
        startAndAnswer(PackageManager.PERMISSION_DENIED);
        assertEquals("应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。", ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        // The denial finishes with no result, unlike the splashFinish path.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void backIsSwallowed() {
        startAndAnswer(PackageManager.PERMISSION_GRANTED);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
    }
}
