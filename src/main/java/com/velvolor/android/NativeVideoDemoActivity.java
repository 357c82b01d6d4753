/*
 * Shows a native video ad from ADShow inside custom_container and reports back to the activity
 * that started it. The ad manager is created in onCreate and is passed the activity's onResume,
 * onPause and onDestroy as onResume, onStop and destroy. An ad error or the ad's close callback
 * sets result code 2 with the extra result set to videoFinish, then finishes the activity. An
 * error also shows its message as a toast.
 */
package com.velvolor.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zenrerix.android.Alnair.downjoy.R;
import com.ij.gdt.ADNativeMediaListener;
import com.ij.gdt.ADShow;
import com.qq.e.comm.util.AdError;

/**
 * 广点通原生视频广告Demo
 */

public class NativeVideoDemoActivity extends Activity implements ADNativeMediaListener {

    private static final String TAG = NativeVideoDemoActivity.class.getSimpleName();
    public static final int AD_COUNT = 1;  // 一次请求广告data数量。
    private AQuery mAQuery;
    private FrameLayout adContainer;
    private ADShow.ADNativeMedia mADManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_video_demo2);
        initView();
        // A failure here is only logged and leaves mADManager null; every later use of it checks
        // for null first.
        try {
            //加载视频广告
            initNativeVideoAD();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void initView() {
        mAQuery = new AQuery((RelativeLayout) findViewById(R.id.root));
        adContainer = (FrameLayout) findViewById(R.id.custom_container);
    }

    private void initNativeVideoAD() throws Exception{
        mADManager = ADShow.getInstance().addNativeMedia(this,adContainer,true,true,true,1,this);
    }

    /**
     * Requests AD_COUNT ads; a thrown error is shown as a toast instead of being passed up.
     */
    private void loadAD() {
        if (mADManager != null) {
            try {
                mADManager.loadAd(AD_COUNT);
            }catch (Exception error){
                Toast.makeText(getApplicationContext(), "视频加载失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        if (mADManager != null) {
            mADManager.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.i(TAG, "onPause");
        if (mADManager != null) {
            mADManager.onStop();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        if (mADManager != null) {
            // The try block lets super.onDestroy still run if destroy throws.
            try {
                mADManager.destroy();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(AdError adError) {
        F_videoFinish();
        Toast.makeText(this, adError.getErrorMsg(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClose(int i, View view) {
        F_videoFinish();
    }


    private void F_videoFinish(){
        Intent intent = getIntent();
        intent.putExtra("result", "videoFinish");
        setResult(2, intent);
        finish();
    }
}
