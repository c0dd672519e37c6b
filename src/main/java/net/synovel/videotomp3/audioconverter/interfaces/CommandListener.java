/*
 * Callbacks for one ffmpeg command: onStart first, then onSuccess with the output path or onError.
 */
package net.synovel.videotomp3.audioconverter.interfaces;

/**
 * Reports the progress of one ffmpeg command: started, written to outPath, or failed.
 */
public interface CommandListener {
    void onStart();

    void onSuccess(String outPath);

    void onError();
}
