package com.galvovex.fendou.digital.util;

import android.os.SystemClock;

/**
 * Drops a tap that comes within 500 ms of the last one let through.
 */
public class ClickGuard {
    private static final long INTERVAL = 500;
    private static long lastClickTime = -INTERVAL;

    public static boolean isBlocked() {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
