/*
 * Returns a new CommonLog on each call; the logger keeps no per-instance state.
 */
package com.obtazo.MediaHomeReceiver.util;

public class LogFactory {

    public static CommonLog createLog() {
        return new CommonLog();
    }
}
