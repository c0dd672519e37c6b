/*
 * Start screen that saves the output folder path in preferences, starts the ffmpeg loading and
 * sends four buttons through one shared click listener. The listener writes the chosen mode into
 * the static Constant.type before it opens VideoChooserActivity, so the mode is already set when
 * that screen and the later ones start. Because Constant.type is static, it keeps the last choice
 * until another button replaces it.
 */
package net.synovel.videotomp3.audioconverter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import java.io.File;

import net.synovel.videotomp3.audioconverter.R;
import net.synovel.videotomp3.audioconverter.command.LoadFFmpeg;
import net.synovel.videotomp3.audioconverter.utils.Constant;
import net.synovel.videotomp3.audioconverter.utils.SPHelper;

/**
 * The start screen: saves the output folder, loads ffmpeg once and offers the four modes. Each
 * button sets Constant.type and opens VideoChooserActivity.
 */
public class MainActivity extends Activity {

    private Context mContext;
    private Button btnVideoCutter, btnVideoToMp3, btnAddAudio, btnMuteVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Kept so the anonymous listener below can build its Intent without naming the outer
        // class.
        mContext = MainActivity.this;

        // Output files go to <external storage>/<app name>; VideoCutterActivity reads it back.
        new SPHelper(mContext).setString("FOLDER_PATH",
                Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name));
        // Runs on every onCreate, so it runs again when the activity is recreated after a
        // configuration change.
        LoadFFmpeg._loadFFmpeg(this);

        btnVideoCutter = findViewById(R.id.btn_video_cutter);
        btnVideoToMp3 = findViewById(R.id.btn_video_to_mp3);
        btnAddAudio = findViewById(R.id.btn_add_audio);
        btnMuteVideo = findViewById(R.id.btn_mute_video);

        // All four buttons share one listener, which tells them apart by view id in the switch.
        btnVideoCutter.setOnClickListener(click);
        btnVideoToMp3.setOnClickListener(click);
        btnAddAudio.setOnClickListener(click);
        btnMuteVideo.setOnClickListener(click);
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The mode is written before startActivity, so the next screen never sees an old value
            // for this tap.
            switch (v.getId()) {
                case R.id.btn_video_cutter:
                    Constant.type = Constant.TYPE.VIDEO_CUTTER;
                    break;
                case R.id.btn_video_to_mp3:
                    Constant.type = Constant.TYPE.VIDEO_TO_MP3;
                    break;
                case R.id.btn_add_audio:
                    Constant.type = Constant.TYPE.ADD_AUDIO;
                    break;
                case R.id.btn_mute_video:
                    Constant.type = Constant.TYPE.MUTE_VIDEO;
                    break;
                // An unknown id leaves Constant.type unchanged and opens nothing.
                default:
                    return;
            }
            startActivity(new Intent(mContext, VideoChooserActivity.class));
        }
    };
}
