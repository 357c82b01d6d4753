/*
 * Plays a native media paster ad from ADShow in the layout's splash_container and reports the
 * outcome to the activity that started it. On success the listener tells the Unity object Canvas
 * to stop sound. On play completion or close it reopens the sound, sets result code 2 with the
 * extra result set to videoFinish, and finishes. An ad error finishes with result videoError
 * instead, while play errors, starts and stops are only logged.
 */
package com.zenrerix.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.zenrerix.android.Alnair.downjoy.R;
import com.ij.gdt.ADNativeMediaPasterListener;
import com.ij.gdt.ADShow;
import com.qq.e.comm.util.AdError;
import com.unity3d.player.UnityPlayer;

public class GDTVideoActivity extends Activity {
    private ADShow.ADNativeMediaPaster mADManager;

    /**
     * Passes the object name, method name and string value directly to
     * UnityPlayer.UnitySendMessage.
     */
    public void SendUnityMessage(String ObjStr, String FunStr, String ValStr) {
        UnityPlayer.UnitySendMessage(ObjStr, FunStr, ValStr);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash_1);
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.splash_container);
        // If the layout has no splash_container, no ad is created, and nothing in this activity
        // then sets a result or finishes it.
        if (adContainer != null) {
            this.mADManager = ADShow.getInstance().addNativeMediaPaster(this, adContainer, true, true, 15, new ADNativeMediaPasterListener() {
                @Override
                public void onSuccess() {
                    // Game sound is muted while the ad plays; onClose and onPlayComplete turn it
                    // back on.
                    GDTVideoActivity.this.SendUnityMessage("Canvas", "stopSound", "");
                    Log.i("videoooooooooooooooooooooooo2", "onSuccess");
                }

                @Override
                public void onError(AdError adError) {
                    Log.i("videoooooooooooooooooooooooo2", "onError");
                    // The launching intent is reused as the result data, so any extras the caller
                    // put in it come back along with result.
                    Intent intent = GDTVideoActivity.this.getIntent();
                    intent.putExtra("result", "videoError");
                    GDTVideoActivity.this.setResult(2, intent);
                    GDTVideoActivity.this.finish();
                }

                @Override
                public void onPlayStart() {
                    Log.i("videoooooooooooooooooooooooo2", "onPlayStart");
                }

                @Override
                public void onPlayComplete() {
                    // Completion and close report the same videoFinish value, so the caller cannot
                    // tell which one happened.
                    GDTVideoActivity.this.SendUnityMessage("Canvas", "openSound", "");
                    Log.i("videoooooooooooooooooooooooo2", "onPlayComplete");
                    Intent intent = GDTVideoActivity.this.getIntent();
                    intent.putExtra("result", "videoFinish");
                    GDTVideoActivity.this.setResult(2, intent);
                    GDTVideoActivity.this.finish();
                }

                @Override
                public void onClose() {
                    GDTVideoActivity.this.SendUnityMessage("Canvas", "openSound", "");
                    Log.i("videoooooooooooooooooooooooo2", "onClose");
                    Intent intent = GDTVideoActivity.this.getIntent();
                    intent.putExtra("result", "videoFinish");
                    GDTVideoActivity.this.setResult(2, intent);
                    GDTVideoActivity.this.finish();
                }

                @Override
                public void onPlayError(AdError adError) {
                    // A playback error only logs and does not finish the activity.
                    Log.i("videoooooooooooooooooooooooo2", "onPlayError");
                }

                @Override
                public void onPlayStop() {
                    Log.i("videoooooooooooooooooooooooo2", "onPlayStop");
                }
            });
            this.mADManager.setVolumeOn(true);
            this.mADManager.setVisible(false);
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
        this.canJump = true;
    }

    /**
     * False after onPause and true after onResume.
     */
    public boolean canJump = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Consuming back and home keeps the user from leaving before a result is set.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
}
