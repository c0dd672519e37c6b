/*
 * Results of LoadSongsTask, delivered on the main thread: onStart before the query, then onError,
 * onEmpty or onSuccess according to the result.
 */
package net.synovel.videotomp3.audioconverter.interfaces;

import java.util.ArrayList;

import net.synovel.videotomp3.audioconverter.utils.LoadSongsTask;

/**
 * Callbacks of LoadSongsTask: started, failed, found nothing, or found songs.
 */
public interface SongLoadTaskListener {
    void onStart();

    void onError();

    void onEmpty();

    void onSuccess(ArrayList<LoadSongsTask.Song> songs);
}
