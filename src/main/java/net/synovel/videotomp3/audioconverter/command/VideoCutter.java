/*
 * Cuts a time range from a video with ffmpeg on a background thread, keeping the selected video
 * and audio streams without re-encoding. A non-cancelable progress dialog is shown before the
 * listener's onStart. The dialog is dismissed before the one onSuccess or onError call.
 */
package net.synovel.videotomp3.audioconverter.command;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.netcompss.loader.LoadJNI;

import net.synovel.videotomp3.audioconverter.interfaces.CommandListener;

public class VideoCutter extends AsyncTask<Void,Void,Boolean> {
    String outputPath;
    String duration;
    String start, inputFile;
    CommandListener listener;
    Context mContext;
    private final ProgressDialog dialog;

    public VideoCutter(Context context, String start, String duration,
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
        // The -ss and -t before -i choose the range on input, so start "60" with duration "10"
        // keeps seconds 60 to 70. The -codec copy flag applies to every output stream. Because
        // nothing is re-encoded, the cut may land on nearby keyframes, and -y overwrites an
        // existing output.
        String[] complexCommand =  new String[]{LoadFFmpeg.getFFmpeg(mContext), "-y", "-ss", start, "-t", duration, "-i", "" + inputFile, "-codec", "copy",  "-preset","ultrafast", outputPath};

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
