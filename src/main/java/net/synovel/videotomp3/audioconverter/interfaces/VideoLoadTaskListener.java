/*
 * Results of LoadVideosTask, delivered on the main thread: onStart before the query, then onError,
 * onEmpty or onSuccess according to the result.
 */
package net.synovel.videotomp3.audioconverter.interfaces;

import java.util.ArrayList;

import net.synovel.videotomp3.audioconverter.model.LocalVideo;

/**
 * Callbacks of LoadVideosTask: started, failed, found nothing, or found videos.
 */
public interface VideoLoadTaskListener {
    void onStart();

    void onError();

    void onEmpty();

    void onSuccess(ArrayList<LocalVideo> videos);
}
