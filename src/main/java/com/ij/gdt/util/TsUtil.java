/*
 * Produces display text: the current local time, and a short button label for a native ad based on
 * its app flag and download status. The two getNativeADSts overloads read the same status codes
 * but use different wording. The first uses longer prompts and appends progress only when it is
 * above zero.
 */
package com.ij.gdt.util;

import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeMediaADData;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间戳
 */
public class TsUtil {

    /**
     * A new SimpleDateFormat is built on each call, so no formatter instance is shared between
     * callers. The result is in the default time zone.
     */
    public static String formatDate() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return dateFormat.format(new Date());
    }

    /**
     * Returns "……" for null. Non-app ads and unlisted statuses get "查看详情". For status 4 the
     * progress is appended only when it is positive: progress 35 gives "下载中35%", while 0 gives
     * plain "下载中".
     */
    public static String getNativeADSts(NativeADDataRef dataRef) {
        String strSts = "……";

        if (dataRef == null) {
            return strSts;
        }

        if (!dataRef.isAPP()) {
            strSts = "查看详情";
        } else {
            switch (dataRef.getAPPStatus()) {
                case 0:
                    strSts = "点击下载";
                    break;
                case 4:
                    strSts = "下载中";
                    if (dataRef.getProgress() > 0) {
                        strSts = strSts + dataRef.getProgress() + "%";
                    }
                    break;
                case 2:
                    strSts = "点击更新";
                    break;
                case 8:
                    strSts = "下载完成";
                    break;
                case 1:
                    strSts = "点击启动";
                    break;
                case 16:
                    strSts = "下载失败,点击重试";
                    break;
                default:
                    strSts = "查看详情";
                    break;
            }
        }
        return strSts;
    }

    /**
     * This overload uses the same mapping with shorter labels, and status 4 always shows the bare
     * percentage, so progress 0 gives "0%". dataRef must be non-null because isAPP() is called on
     * it directly.
     */
    public static String getNativeADSts(NativeMediaADData dataRef) {
        String strSts = "……";

        if (!dataRef.isAPP()) {
            strSts = "浏览";
        } else {
            switch (dataRef.getAPPStatus()) {
                case 0:
                    strSts = "下载";
                    break;
                case 4:
                    strSts = "" + dataRef.getProgress() + "%";
                    break;
                case 2:
                    strSts = "更新";
                    break;
                case 8:
                    strSts = "安装";
                    break;
                case 1:
                    strSts = "启动";
                    break;
                case 16:
                    strSts = "下载失败，重新下载";
                    break;
                default:
                    strSts = "浏览";
                    break;
            }
        }
        return strSts;
    }
}
