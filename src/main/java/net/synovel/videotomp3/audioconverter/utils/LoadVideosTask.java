/*
 * Background query of MediaStore video that turns each row into a LocalVideo with its path, title,
 * size and duration. The caller passes the ContentResolver to execute(), and onPreExecute and
 * onPostExecute run on the main thread around the worker-thread query. Success gives a list and
 * any failure gives null, which onPostExecute turns into onError, onEmpty or onSuccess.
 */
package net.synovel.videotomp3.audioconverter.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;

import net.synovel.videotomp3.audioconverter.interfaces.VideoLoadTaskListener;
import net.synovel.videotomp3.audioconverter.model.LocalVideo;

/**
 * Reads the device's videos from MediaStore on a background thread. A null result means the
 * query failed and is reported as onError.
 */
public class LoadVideosTask extends AsyncTask<ContentResolver, Void, ArrayList<LocalVideo>> {

    private Context mContext;
    private VideoLoadTaskListener listener;

    public LoadVideosTask(Context context, VideoLoadTaskListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listener.onStart();
    }

    @Override
    protected ArrayList<LocalVideo> doInBackground(ContentResolver... params) {
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DURATION};
        Cursor cursor = null;
        try {
            cursor = params[0].query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
            if (cursor == null) {
                return null;
            }
            // These two indexes are looked up once, before the loop, and reused for every row.
            int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
            int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
            ArrayList<LocalVideo> videos = new ArrayList<>();
            while (cursor.moveToNext()) {
                LocalVideo video = new LocalVideo();
                video.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                video.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                video.size = cursor.getLong(sizeIndex);
                // Always a plain decimal count of milliseconds, since the adapter parses it.
                video.duration = cursor.isNull(durationIndex) ? "0" : String.valueOf(cursor.getLong(durationIndex));
                videos.add(video);
            }
            return videos;
        } catch (Exception e) {
            Log.e("LoadVideosTask", "doInBackground: " + e.toString());
            return null;
        } finally {
            if (cursor != null) {
                // The cursor is closed on every path, including the early return and the
                // exception.
                cursor.close();
            }
        }
    }

    @Override
    protected void onPostExecute(ArrayList<LocalVideo> videos) {
        super.onPostExecute(videos);
        if (videos == null) {
            listener.onError();
        } else if (videos.isEmpty()) {
            listener.onEmpty();
        } else {
            listener.onSuccess(videos);
        }
    }
}
