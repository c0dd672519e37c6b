/*
 * Screen that shows a result file's name and plays it straight away with a MediaPlayer, offering
 * one button that toggles pause and resume. The button's selected flag is the only record of
 * whether playback is paused, and the completion listener also sets it. The player exists only
 * after play() has prepared it successfully; pause() and onDestroy check for null, so a missing or
 * unplayable file leaves a screen whose button does nothing.
 */
package net.synovel.videotomp3.audioconverter.activity;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import net.synovel.videotomp3.audioconverter.R;

/**
 * Plays the mp3 named by the "path" extra (written by VideoCutterActivity) as soon as it opens.
 * The pause button's selected state stands for paused.
 */
public class SongPreviewActivity extends Activity {

    private final String TAG = "SongPreview";
    private Context mContext;
    private ImageView back, btnPause;
    private TextView tv_song;
    /**
     * The caller must supply this extra, because onCreate wraps it in a File right away to show
     * the name.
     */
    private String path;
    /**
     * Stays null when the file is missing or could not be prepared.
     */
    private MediaPlayer mp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_preview);
        mContext = SongPreviewActivity.this;

        back = findViewById(R.id.back);
        btnPause = findViewById(R.id.btn_pause);
        tv_song = findViewById(R.id.tv_song);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pause();
            }
        });

        path = getIntent().getStringExtra("path");
        // Only the last part of the path is shown, e.g. "/x/y/song.mp3" shows "song.mp3".
        tv_song.setText(new File(path).getName());
        play();
    }

    private void play() {
        // Checking the file first gives a clear toast and leaves mp null, so the pause button
        // later returns early.
        if (!new File(path).exists()) {
            Toast.makeText(mContext, "Audio file path is wrong", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            mp = new MediaPlayer();
            mp.setDataSource(path);
            // prepare() is synchronous, so start() can follow at once, and the file is decoded on
            // the main thread.
            mp.prepare();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // A tap after the end plays the song again from the start.
                    btnPause.setSelected(true);
                }
            });
            mp.start();
            // Cleared means playing; pause() reads this flag instead of asking the player.
            btnPause.setSelected(false);
        } catch (Exception e) {
            Log.d(TAG, "play: " + e.toString());
            mp.release();
            mp = null;
        }
    }

    /**
     * Toggles playback: selected (paused) resumes, playing pauses.
     */
    private void pause() {
        // Covers the cases where the file was missing or preparing it failed.
        if (mp == null) {
            return;
        }
        // Checked before isPlaying(), so both a user pause and the completion callback resume
        // through start().
        if (btnPause.isSelected()) {
            btnPause.setSelected(false);
            mp.start();
        } else if (mp.isPlaying()) {
            mp.pause();
            btnPause.setSelected(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing frees the native player, and nulling the field stops pause() from touching a
        // released instance.
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }
}
