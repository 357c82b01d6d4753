package com.ij.gdt;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrerix.android.Alnair.downjoy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the screen named by -Dscreen from its Intent, as the game would, with the permissions
 * granted, and lets it run a second at a time for up to a minute, printing the log and the texts
 * shown. -Dclose=N
 * clicks the ad's close button at second N. Run through the README's command, not with the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRun {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // The screen under test asks for these three; granting them lets it go on as if the user
        // accepted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // -Dscreen must be a fully qualified Activity class name; any other class throws
        // ClassCastException.
        Class<? extends Activity> screen = Class.forName(System.getProperty("screen")).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen,
                new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
        // The default -1 never matches a second, so nothing is clicked.
        int close = Integer.getInteger("close", -1);
        for (int second = 1; second <= 60 && !activity.isFinishing(); second++) {
            // Moves the main looper's clock one second, so delayed posts such as countdown ticks
            // run.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            System.out.println("-- " + second + " s, showing:" + texts(activity.getWindow().getDecorView()));
            if (second == close) {
                // Tries the one-image paster's close button first, then the three-image one. If
                // neither is shown, the click throws.
                View button = activity.findViewById(R.id.n2_t2_btn);
                (button != null ? button : activity.findViewById(R.id.n3_btn)).performClick();
            }
        }
        if (activity.isFinishing()) {
            Intent result = shadowOf(activity).getResultIntent();
            System.out.println("finished with result code " + shadowOf(activity).getResultCode()
                    + ", result=" + (result == null ? null : result.getStringExtra("result")));
        } else {
            System.out.println("still showing after 60 s");
        }
    }

    private static String texts(View view) {
        // isShown also checks the ancestors, so whole hidden subtrees add nothing.
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof TextView) {
            return " [" + ((TextView) view).getText() + "]";
        }
        StringBuilder texts = new StringBuilder();
        // A view that is not a ViewGroup gets no loop pass and adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }
}
