/*
 * Thin wrapper around one SharedPreferences file that stores and reads string settings.
 */
package net.synovel.videotomp3.audioconverter.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings in the app's default-named SharedPreferences, e.g. "FOLDER_PATH".
 */
public class SPHelper {

    private SharedPreferences sp;

    public SPHelper(Context mContext) {
        // packageName + "_preferences" is the same file name PreferenceManager uses for its
        // default preferences.
        sp = mContext.getSharedPreferences(mContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /**
     * The saved value, or null when nothing was saved under key.
     */
    public String getString(String key) {
        return sp.getString(key, null);
    }

    public void setString(String key, String value) {
        // apply() writes to disk in the background but updates memory at once, so a getString
        // right after it sees the new value.
        sp.edit().putString(key, value).apply();
    }
}
