/*
 * Pulls the audio out of a segment of a video and encodes it as MP3 by running ffmpeg on a
 * background thread. A non-cancelable progress dialog is shown before the work and dismissed after
 * it. The listener's onStart comes after the dialog appears, and its single onSuccess or onError
 * call comes after the dialog closes.
 */
package net.synovel.videotomp3.audioconverter.command;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.netcompss.loader.LoadJNI;

import net.synovel.videotomp3.audioconverter.interfaces.CommandListener;

public class ExtractAudioVideo extends AsyncTask<Void,Void,Boolean> {
    String outputPath;
    String duration, start;
    String inputFile;
    CommandListener listener;
    Context mContext;
    private final ProgressDialog dialog;

    public ExtractAudioVideo(Context context, String start, String duration,
                             String input, String output, CommandListener listener){
        this.mContext = context;
        inputFile =input;
        this.outputPath=output;
        this.start = start;
        this.duration = duration;
        this.listener = listener;
        dialog= new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setMessage("Please wait..");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog appears before the listener is told, and both happen on the UI thread.
        dialog.show();
        listener.onStart();
    }
    @Override
    protected Boolean doInBackground(Void... params) {
        // Placing -ss and -t before -i selects the segment on input, so start "10" with duration
        // "5" reads seconds 10 to 15. The -vn flag drops the video, -acodec mp3 re-encodes the
        // audio, and -y overwrites an existing output file.
        String[] complexCommand =  new String[]{LoadFFmpeg.getFFmpeg(mContext), "-y", "-ss", start, "-t", duration, "-i", ""+inputFile , "-vn", "-acodec", "mp3" , "-preset","ultrafast",outputPath};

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
        dialog.dismiss();
        // Both outcomes are reported here, on the UI thread.
        if (aBoolean) {
            listener.onSuccess(outputPath);
        } else {
            listener.onError();
        }
    }
}
