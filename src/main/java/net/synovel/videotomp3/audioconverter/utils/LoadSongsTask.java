/*
 * Background query of MediaStore audio that turns each row into a Song holding its title and file
 * path. AsyncTask runs onPreExecute and onPostExecute on the main thread and doInBackground on a
 * worker thread, so the listener is always called on the main thread. A list is returned on
 * success, or null when the query or a column lookup fails, and onPostExecute turns these into
 * onError, onEmpty or onSuccess.
 */
package net.synovel.videotomp3.audioconverter.utils;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;

import net.synovel.videotomp3.audioconverter.interfaces.SongLoadTaskListener;

/**
 * Reads the device's audio files from MediaStore on a background thread. A null result means the
 * query failed and is reported as onError.
 */
public class LoadSongsTask extends AsyncTask<Void, Void, ArrayList<LoadSongsTask.Song>> {

    /**
     * One song: name is the media title, path the file on storage.
     */
    public static class Song {
        public String name;
        public String path;
    }

    /**
     * Held for the whole run of the task, because the query goes through its ContentResolver.
     */
    private Context mContext;
    private SongLoadTaskListener listener;

    public LoadSongsTask(Context context, SongLoadTaskListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onStart();
    }

    @Override
    protected ArrayList<Song> doInBackground(Void... params) {
        // Only the two columns that Song needs are read.
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, null);
            // A null cursor means the provider could not answer, and that is reported as an error,
            // not as an empty list.
            if (cursor == null) {
                return null;
            }
            ArrayList<Song> songs = new ArrayList<>();
            while (cursor.moveToNext()) {
                Song song = new Song();
                // getColumnIndexOrThrow throws for a missing column; the catch turns that into
                // null, so the caller sees onError.
                song.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                song.name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                songs.add(song);
            }
            return songs;
        } catch (Exception e) {
            Log.e("LoadSongsTask", "doInBackground: " + e.toString());
            return null;
        } finally {
            // finally closes the cursor on every path, including the early return and the
            // exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    protected void onPostExecute(ArrayList<Song> songs) {
        super.onPostExecute(songs);
        // null and an empty list are kept apart so the screen can show "failed" and "no songs"
        // differently.
        if (songs == null) {
            listener.onError();
        } else if (songs.isEmpty()) {
            listener.onEmpty();
        } else {
            listener.onSuccess(songs);
        }
    }
}
