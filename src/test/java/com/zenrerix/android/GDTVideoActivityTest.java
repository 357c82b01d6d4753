/*
 * Robolectric tests for GDTVideoActivity, run against the stub ad SDK and the stub Unity player.
 * Each test starts the activity, advances the main looper's clock and checks three things: what
 * the game was sent (the "Unity" log), which views are visible, and the result the activity
 * finishes with.
 */
package com.zenrerix.android;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.zenrerix.android.Alnair.downjoy.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GDTVideoActivityTest {
    private GDTVideoActivity activity;

    /**
     * loadAD reads gdt.ad on every load, so a value left set by one test would change the ads that
     * later tests get.
     */
    @After
    public void clearAdKind() {
        System.clearProperty("gdt.ad");
    }

    private void start() {
        activity = Robolectric.buildActivity(GDTVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GDTVideoActivity.class)).setup().get();
        // The stub loader answers through a post to the main looper, and the stub video starts
        // through another post. Idling the looper delivers both before the test makes its checks.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The stub UnitySendMessage only writes to the log under the tag "Unity". Reading those
     * entries back, in order, gives the sequence of messages the game would have received.
     */
    private List<String> unityMessages() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    private void assertResult(String result) {
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
        assertEquals(result, shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void mutesTheGamePlaysTheVideoAndAtItsEndRestoresTheSoundAndHandsBackVideoFinish() {
        start();
        assertEquals(Arrays.asList("UnitySendMessage(Canvas, stopSound, )"), unityMessages());
        assertTrue(activity.findViewById(R.id.n2_t2_gdt_media).isShown());
        assertEquals("20", ((android.widget.TextView) activity.findViewById(R.id.n2_t2_desc)).getText().toString());

        // The stub posts the completion callback 20000 ms after the video starts. At 19 s the
        // activity is still open, and only the extra second ends it.
        ShadowLooper.idleMainLooper(19, TimeUnit.SECONDS);
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertResult("videoFinish");
        assertEquals(Arrays.asList("UnitySendMessage(Canvas, stopSound, )",
                "UnitySendMessage(Canvas, openSound, )"), unityMessages());
    }

    @Test
    public void theCloseButtonShowsAfter15SecondsAndRestoresTheGameSound() {
        start();
        View close = activity.findViewById(R.id.n2_t2_btn);
        // Stopping at 14.9 s and then 15 s pins the moment the close button appears to exactly 15
        // s.
        ShadowLooper.idleMainLooper(14900, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, close.getVisibility());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, close.getVisibility());

        close.performClick();
        assertEquals(Arrays.asList("UnitySendMessage(Canvas, stopSound, )",
                "UnitySendMessage(Canvas, openSound, )"), unityMessages());
        assertResult("videoFinish");
    }

    @Test
    public void noAdHandsBackVideoError() {
        // With "none", the stub loader calls onNoAD instead of delivering ads.
        System.setProperty("gdt.ad", "none");
        start();
        assertResult("videoError");
    }

    @Test
    public void backIsSwallowed() {
        start();
        // Both the down and the up event are sent, so neither half of the back press may finish
        // the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
    }
}
