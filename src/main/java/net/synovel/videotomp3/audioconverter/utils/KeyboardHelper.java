/*
 * Hides the soft keyboard through InputMethodManager, using the window token of the view that
 * currently has focus.
 */
package net.synovel.videotomp3.audioconverter.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard of the focused view, if any.
 */
public class KeyboardHelper {

    public static void hideKeyboard(Activity activity) {
        // With no focused view there is no window token to pass, and no keyboard to close.
        View view = activity.getCurrentFocus();
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
