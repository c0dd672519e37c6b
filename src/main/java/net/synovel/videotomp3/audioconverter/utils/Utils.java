/*
 * Stateless static helpers used across screens: a temp folder path, millisecond time texts, file
 * size texts and the screen width.
 */
package net.synovel.videotomp3.audioconverter.utils;

import android.content.Context;
import android.content.res.Resources;

import java.io.File;
import java.util.Locale;

/**
 * Small static helpers: the app's temp folder, time and file size texts, the screen width.
 */
public class Utils {

    /**
     * The app's own folder for temp files, made when missing.
     */
    public static String getTempPath(Context context) {
        // getExternalFilesDir returns null when external storage is not available, and then the
        // internal files folder is used instead.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File temp = new File(base, "temp");
        if (!temp.exists()) {
            // The folder is created on first use, so callers can write into the returned path
            // right away.
            temp.mkdirs();
        }
        return temp.getAbsolutePath();
    }

    /**
     * 65000 ms gives "01:05" ("1:05" when twoDigitMinutes is false); 3725000 ms gives "1:02:05".
     */
    public static String getTimeForTrackFormat(int ms, boolean twoDigitMinutes) {
        return formatTime(ms, twoDigitMinutes);
    }

    /**
     * Always uses two-digit minutes, e.g. 9000 ms gives "00:09".
     */
    public static String getDuration(int ms) {
        return formatTime(ms, true);
    }

    public static String generateTime(long ms) {
        return formatTime(ms, true);
    }

    private static String formatTime(long ms, boolean twoDigitMinutes) {
        // Negative input counts as 0 and gives "00:00". Division truncates, so 2500 ms shows as 2
        // seconds.
        long totalSeconds = Math.max(0, ms) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds / 60) % 60;
        long seconds = totalSeconds % 60;
        // Hours appear only from 3600000 ms onward, and then minutes always have two digits,
        // whatever twoDigitMinutes says.
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, twoDigitMinutes ? "%02d:%02d" : "%d:%02d", minutes, seconds);
    }

    public static int getScreenWidth() {
        // Reads the whole display from system resources, so no Context is needed.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * 512 gives "512 B", 1536 gives "1.5 KB"; units go up to GB.
     */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = bytes / 1024.0;
        int unit = 0;
        // The unit stops at GB, so 5242880 bytes gives "5.0 MB" and two terabytes give "2048.0
        // GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}
