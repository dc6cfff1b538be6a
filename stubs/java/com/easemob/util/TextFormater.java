// In-process stand-in for the chat SDK (com.easemob): formats a byte count for display.
package com.easemob.util;

import java.util.Locale;

public class TextFormater {

    public static String getDataSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }
}
