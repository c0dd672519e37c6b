/*
 * Cuts a time range from an audio file with ffmpeg on a background thread, copying streams rather
 * than re-encoding them. A non-cancelable progress dialog is shown before the listener's onStart.
 * The dialog is dismissed before the one onSuccess or onError call.
 */
package net.synovel.videotomp3.audioconverter.command;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.netcompss.loader.LoadJNI;

import net.synovel.videotomp3.audioconverter.interfaces.CommandListener;

public class TrimAudio extends AsyncTask<Void,Void,Boolean> {
    Context mContext;
    String inputFile, duration, start, outputPath;
    CommandListener listener;
    private final ProgressDialog dialog;

    public TrimAudio(Context context, String start, String duration,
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
        // Placing -ss and -t before -i selects the range, so start "30" with duration "15" keeps
        // seconds 30 to 45. The -c copy flag writes the streams unchanged, and ffmpeg picks the
        // output container from the extension of outputPath.
        String[] complexCommand =  new String[]{LoadFFmpeg.getFFmpeg(mContext), "-y", "-ss", start, "-t", duration, "-i", "" + inputFile , "-c", "copy", "-preset","ultrafast", outputPath};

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
