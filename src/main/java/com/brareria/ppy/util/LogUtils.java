/*
 * Holds a fixed tag and three static entry points for message logging.
 */
package com.brareria.ppy.util;

public class LogUtils {
    private static String label = "YUEXIA";

    public static void logDebug(String msg) {
    }

    public static void logEvent(String msg, String value) {
    }

    public static void logError(String msg) {
    }
}
