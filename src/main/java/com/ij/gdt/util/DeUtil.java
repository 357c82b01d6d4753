package com.ij.gdt.util;

import android.annotation.SuppressLint;
import android.os.Build;

/**
 * Device information.
 */
public class DeUtil {

    /**
     * The serial number as Android gives it; from Android O it needs READ_PHONE_STATE, without
     * which the old field (then "unknown") is given.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getSerialNo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                return Build.getSerial();
            } catch (SecurityException e) {
                // This is the fallback when the permission is missing.
                return Build.SERIAL;
            }
        }
        // Before Android O the field is read directly, with no permission.
        return Build.SERIAL;
    }
}
