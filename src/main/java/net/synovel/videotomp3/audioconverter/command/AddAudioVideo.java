/*
 * Replaces the soundtrack of a video with the audio from another file by running ffmpeg on a
 * background thread. The listener gets onStart before the work. When the task ends it gets either
 * onSuccess with the output path or onError. Success here means only that the native run returned
 * without throwing. Build the task with the paths and a duration string, then call execute from
 * the UI thread so the pre and post steps run there.
 */
package net.synovel.videotomp3.audioconverter.command;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.netcompss.loader.LoadJNI;

import net.synovel.videotomp3.audioconverter.interfaces.CommandListener;

public class AddAudioVideo extends AsyncTask<Void,Void,Boolean> {
    String outputPath;
    String duration;
    String inputFile, audio;
    CommandListener listener;
    Context mContext;
    ProgressDialog dialog;

    public AddAudioVideo(Context context, String input, String output, String
            audio, String duration, CommandListener listener){
        this.mContext = context;
        inputFile =input;
        this.outputPath=output;
        this.audio=audio;
        this.duration=duration;
        this.listener=listener;
        dialog= new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setMessage("Please wait..");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // This runs on the UI thread before doInBackground starts, so the caller can update its
        // views before any ffmpeg work begins.
        listener.onStart();
    }
    @Override
    protected Boolean doInBackground(Void... params) {
        Log.d("JNP__AUDIO_PATH", "doInBackground: "+audio);
        Log.d("JNP__AUDIO_INPUT", "doInBackground: "+inputFile);
        Log.d("JNP__AUDIO_OUTPUT", "doInBackground: "+outputPath);
        // Both inputs start at 0. The -t before -i caps how much of the video is read, and the -t
        // before the output caps the result, so a duration of "30" yields at most 30 seconds. Map
        // 0:0 takes the video file's first stream and 1:0 takes the audio file's first stream.
        // Both are copied without re-encoding, and -y overwrites an existing output file.
        String[] complexCommand =  new String[]{LoadFFmpeg.getFFmpeg(mContext), "-y", "-ss", "0", "-t", ""+duration, "-i", inputFile, "-ss", "0", "-i", ""+audio, "-map", "0:0", "-map", "1:0", "-acodec", "copy", "-vcodec", "copy", "-preset","ultrafast", "-ss", "0" , "-t" , ""+duration, outputPath};

        try {
            LoadJNI vk = new LoadJNI();
            vk.run(complexCommand, mContext.getFilesDir().getAbsolutePath(), mContext);
            Log.i("ffmpeg4android","ffmpeg4android finished successfully");
            return true;
        } catch (Throwable e) {
            Log.e("ffmpeg4android", "vk run exception.", e);
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // Runs on the UI thread after doInBackground returns, and reports either outcome.
        if (aBoolean) {
            listener.onSuccess(outputPath);
        } else {
            listener.onError();
        }
    }
}
