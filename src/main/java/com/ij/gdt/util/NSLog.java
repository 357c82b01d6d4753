/*
 * Wraps android.util.Log so that every tag gets the fixed suffix "1.0.3". Only e() also reports
 * the message: it builds JSON holding the medium code, the device serial, the text and the local
 * time, then sends it from a new thread so the caller never waits on the network.
 */
package com.ij.gdt.util;

import android.util.Log;

import com.ij.gdt.ADShow;
import com.ij.gdt.net.ApiService;

import org.json.JSONObject;

public class NSLog {

    /**
     * A failure while building or sending the report is only printed. Nothing is retried or
     * returned to the caller.
     */
    private static void sendLogToServer(final String description) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("MediumCode", ADShow.MediumCode);
                    jsonObject.put("serial_no", DeUtil.getSerialNo());
                    jsonObject.put("Description", description);
                    jsonObject.put("LogTime", TsUtil.formatDate());

                    ApiService.getInstance().reportLog(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void d(String tag, String msg) {
        Log.d(tag + "1.0.3", msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag + "1.0.3", msg, tr);
        // The message and the throwable are joined by plain string concatenation, so a null tr
        // ends the report with the text "null".
        sendLogToServer(tag + "1.0.3" + ">>" + msg + tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag + "1.0.3", msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag + "1.0.3", msg);
    }
}
