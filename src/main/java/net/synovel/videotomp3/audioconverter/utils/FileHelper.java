/*
 * Static helpers for result files: share() builds an ACTION_SEND intent typed from the file
 * extension, and loadFiles() lists a folder's plain files. share() either opens a chooser or
 * targets one package, and catches a missing app only in the targeted case.
 */
package net.synovel.videotomp3.audioconverter.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * Shares a result file with one app (or any app through a chooser) and lists a folder's files.
 */
public class FileHelper {

    /**
     * Package names for Intent.setPackage; any other installed app can be reached by passing null.
     */
    public static final String INSTAGRAM = "com.instagram.android";
    public static final String FACEBOOK = "com.facebook.katana";
    public static final String WHATSAPP = "com.whatsapp";
    public static final String YOUTUBE = "com.google.android.youtube";

    /**
     * appPackage null means any app, picked in a chooser. The file is shared by path (targetSdk 23).
     */
    public static void share(Context mContext, String path, String appPackage) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(path.toLowerCase().endsWith(".mp3") ? "audio/*" : "video/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));

        // The chooser path has no try, because the system chooser handles the case where no app
        // matches.
        if (appPackage == null) {
            mContext.startActivity(Intent.createChooser(intent, "Share via"));
            return;
        }
        intent.setPackage(appPackage);
        // With a package set, the system throws ActivityNotFoundException when that app is not
        // installed, and the user gets a toast instead of a crash.
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d("FileHelper", "share: " + e.toString());
            Toast.makeText(mContext, "App not installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Absolute paths of the files in folder; an empty list when the folder is missing.
     */
    public static ArrayList<String> loadFiles(String folder) {
        ArrayList<String> paths = new ArrayList<>();
        // listFiles() returns null when the path does not exist or is not a directory, and that
        // case gives the empty list.
        File[] files = new File(folder).listFiles();
        if (files != null) {
            for (File file : files) {
                // Subfolders are skipped, and the order is whatever listFiles() returns, not
                // sorted.
                if (file.isFile()) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        return paths;
    }
}
