/*
 * Builds two AlertDialogs and reports the user's choice through listener interfaces, because the
 * answer arrives after the method has returned. Both methods need a Context that can show a
 * dialog, and neither keeps a reference to it. AlertDialog buttons close the dialog before these
 * callbacks matter, so a caller that wants to ask again after empty() has to call nameInputDialog
 * again.
 */
package net.synovel.videotomp3.audioconverter.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * The output name dialog and the overwrite confirmation of the cutter screen.
 */
public class DialogUtils {

    /**
     * Exactly one of the three methods runs per dialog, and only if the user presses a button
     * rather than dismissing the dialog another way.
     */
    public interface NameListener {
        void close();

        void empty();

        void success(String name);
    }

    /**
     * There is no "no" callback, because the No button only closes the dialog.
     */
    public interface ConfirmListener {
        void yes();
    }

    /**
     * OK reports empty() for a blank name, else success() with the trimmed name; Cancel reports
     * close().
     */
    public static void nameInputDialog(Context mContext, String defaultName, final NameListener listener) {
        // The field is built in code and filled with defaultName, so the user can accept the
        // suggested name or edit it.
        final EditText etName = new EditText(mContext);
        // A single line keeps Enter from putting a line break into the file name.
        etName.setSingleLine(true);
        etName.setText(defaultName);

        new AlertDialog.Builder(mContext)
                .setTitle("Enter file name")
                .setView(etName)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Trimming means "   " counts as empty and " mix " arrives as "mix";
                        // spaces inside the name stay.
                        String name = etName.getText().toString().trim();
                        if (name.isEmpty()) {
                            listener.empty();
                        } else {
                            listener.success(name);
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.close();
                    }
                })
                .show();
    }

    /**
     * Yes reports yes(); No only closes the dialog.
     */
    public static void overwriteDialog(Context mContext, final ConfirmListener listener) {
        // Only a message with no title; Yes is the only path to the listener.
        new AlertDialog.Builder(mContext)
                .setMessage("File already exists. Overwrite?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.yes();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
