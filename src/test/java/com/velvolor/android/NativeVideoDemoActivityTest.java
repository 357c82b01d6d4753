/*
 * Drives NativeVideoDemoActivity under Robolectric and checks what ADShow.ADNativeMedia puts into
 * its custom_container. A video ad goes into AdNative2I2T with a 20-second countdown and a close
 * button that appears after a second and finishes the screen with result code 2 and "videoFinish".
 * Pausing freezes the countdown and resuming restarts it, a three-image ad goes into AdNative3I
 * and fetches its three images, and no ad finishes the screen at once with a toast. The properties
 * gdt.ad and gdt.ad.images pick the ad case and the image base address, and both are cleared after
 * each test.
 */
package com.velvolor.android;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ij.gdt.view.AdNative2I2T;
import com.ij.gdt.view.AdNative3I;
import com.ij.gdt.view.AdNativePasterView;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenrerix.android.Alnair.downjoy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeVideoDemoActivityTest {
    private ActivityController<NativeVideoDemoActivity> controller;
    private NativeVideoDemoActivity activity;

    @After
    public void clearAdKind() {
        System.clearProperty("gdt.ad");
        System.clearProperty("gdt.ad.images");
    }

    /**
     * Idling the looper after setup runs the posted work that puts the loaded ad into the
     * container; null means no ad view was added.
     */
    private View start() {
        controller = Robolectric.buildActivity(NativeVideoDemoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NativeVideoDemoActivity.class)).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
        ViewGroup container = (ViewGroup) activity.findViewById(R.id.custom_container);
        return container.getChildCount() == 0 ? null : container.getChildAt(0);
    }

    /**
     * n2_t2_desc is the AdNative2I2T text that the countdown writes to.
     */
    private String countDown() {
        return ((TextView) activity.findViewById(R.id.n2_t2_desc)).getText().toString();
    }

    private void assertVideoFinish() {
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals("videoFinish", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void aVideoAdPlaysWithCountdownAndItsCloseButtonHandsBackVideoFinish() {
        assertTrue(start() instanceof AdNative2I2T);
        assertTrue(activity.findViewById(R.id.n2_t2_gdt_media).isShown());
        View close = activity.findViewById(R.id.n2_t2_btn);
        // Hidden at first; the delay before it shows is handed over through setDelayShowClosed.
        assertEquals(View.GONE, close.getVisibility());
        // Matches the ceiling in countDown: a 20 s video at position 0 shows 20.
        assertEquals("20", countDown());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("19", countDown());
        // One second later the count reads 19 and the close button has appeared.
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertVideoFinish();
    }

    @Test
    public void pauseStopsAndResumeRestartsPlayback() {
        start();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        controller.pause();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        String paused = countDown();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Three more paused seconds must leave the count unchanged.
        assertEquals(paused, countDown());

        controller.resume();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Only a drop is checked, not an exact value.
        assertTrue(Integer.parseInt(countDown()) < Integer.parseInt(paused));
    }

    @Test
    public void aThreeImageAdShowsInAdNative3IAndRequestsItsImages() throws Exception {
        final List<String> requested = Collections.synchronizedList(new ArrayList<String>());
        // Port 0 lets the system pick a free port; every request is recorded and answered with
        // 404, since only the paths matter.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requested.add(exchange.getRequestURI().getPath());
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            }
        });
        server.start();
        try {
            System.setProperty("gdt.ad", "image3");
            // Points the ad's image URLs at this server.
            System.setProperty("gdt.ad.images", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            assertTrue(start() instanceof AdNative3I);
            assertTrue(activity.findViewById(R.id.n3_img1).isShown());
            // The images are fetched off the main thread, so this sleeps for up to 100 × 50 ms = 5
            // s waiting for three requests instead of idling the looper.
            for (int i = 0; i < 100 && requested.size() < 3; i++) {
                Thread.sleep(50);
            }
            // Sorted because the three fetches can arrive in any order.
            Collections.sort(requested);
            assertEquals(Arrays.asList("/0_1.png", "/0_2.png", "/0_3.png"), requested);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void turningFromPortraitToLandscapeFillsTheFrame() {
        // Built directly, without an activity, since only the layout params are checked.
        AdNative2I2T oneImage = new AdNative2I2T(RuntimeEnvironment.getApplication());
        AdNative3I threeImages = new AdNative3I(RuntimeEnvironment.getApplication());
        AdNativePasterView[] pasters = {oneImage, threeImages};
        View[][] views = {{oneImage.mediaView, oneImage.imageView}, {threeImages.mediaView, threeImages.imgLayout}};
        for (int i = 0; i < pasters.length; i++) {
            AdNativePasterView paster = pasters[i];
            paster.setMediaViewLayoutParams(Configuration.ORIENTATION_PORTRAIT);
            for (View view : views[i]) {
                assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, view.getLayoutParams().height);
            }
            paster.setMediaViewLayoutParams(Configuration.ORIENTATION_LANDSCAPE);
            for (View view : views[i]) {
                assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
            }
        }
    }

    @Test
    public void noAdHandsBackVideoFinishAndToastsTheError() {
        System.setProperty("gdt.ad", "none");
        start();
        // With no ad, the screen has already finished by the time start() returns.
        assertVideoFinish();
        assertEquals("没有广告", ShadowToast.getTextOfLatestToast());
    }
}
