/*
 * Plays the local video whose path arrives in the intent extra "path", keeps a seek bar and two
 * time labels in step with it, and offers share buttons for the same file. onCreate loads the ads,
 * binds the views, reads the path and calls play(0); once the player is prepared, the
 * UpdateSongTime runnable polls the position on myHandler and reposts itself. Dragging the seek
 * bar removes that runnable, seeks, then posts it again. The first back press shows the
 * interstitial if one is loaded, and closing it sets isAdClosed and re-enters onBackPressed so the
 * activity then finishes.
 */
package net.synovel.videotomp3.audioconverter.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import net.synovel.videotomp3.audioconverter.R;
import net.synovel.videotomp3.audioconverter.utils.FileHelper;
import net.synovel.videotomp3.audioconverter.utils.Utils;

//VideoViewActivity is used to show the Video.
public class VideoViewActivity extends Activity {

    private final String TAG = "main";
    private VideoView vvVideoview;
    private RelativeLayout relativeTop;
    private ImageView back;
    private ImageView btnPause;
    private LinearLayout relativeBottom;
    private TextView startTime, endTime;
    private SeekBar seekBar;
    private TextView tv_song;


    private String offline_path;
    private boolean isPlaying;
    /**
     * Created while the activity is built on the main thread, so runnables posted here run on the
     * UI thread and may touch the seek bar and labels.
     */
    private Handler myHandler = new Handler();
    private ImageView ivScreen, ivInsta, ivFb, ivWhatsapp, ivYoutube, iv_more;
    private InterstitialAd mInterstitialAd;
    private Context mContext;
    /**
     * Becomes true only in onAdClosed; from then on onBackPressed skips the ad and finishes
     * directly.
     */
    private boolean isAdClosed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoview);

        mContext = this;
        //Load banner ad
        AdView adView = findViewById(R.id.adView);
        AdRequest mAdRequest = new AdRequest.Builder().build();
        adView.loadAd(mAdRequest);

        //Load interstitial ad
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitialad_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
                // The flag is set before re-entering onBackPressed so that second call takes the
                // finishing branch instead of showing the ad again.
                isAdClosed = true;
                onBackPressed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Each failed load immediately issues another request, so the ad may be ready by
                // the time back is pressed.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        seekBar = findViewById(R.id.seekBar);
        // Must run before the next lines, which use tv_song and btnPause.
        initViews();
        offline_path = getIntent().getStringExtra("path");

        // new File(null) throws NullPointerException, so the intent has to carry a "path" extra.
        tv_song.setText(new File(offline_path).getName());

        btnPause.setOnClickListener(click);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Removing the runnable first keeps updateProgressBar from starting a second
                // polling loop next to the one already posted.
                myHandler.removeCallbacks(UpdateSongTime);
                int totalDuration = vvVideoview.getDuration();
                // Example: progress 50 on a 125,400 ms video gives 125 s, then 62 s, then 62,000
                // ms.
                int currentPosition = progressToTimer(seekBar.getProgress(), totalDuration);
                vvVideoview.seekTo(currentPosition);
                updateProgressBar();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the polling while the thumb is dragged, so the loop does not move it under
                // the user's finger.
                myHandler.removeCallbacks(UpdateSongTime);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }

        });

        seekBar.setProgress(0);
        // A maximum of 100 makes progress a percentage, the unit used by getProgressPercentage and
        // progressToTimer.
        seekBar.setMax(100);
        play(0);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Asks the media scanner to index the file; the result is only logged.
        MediaScannerConnection.scanFile(mContext, new String[]{offline_path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {
                Log.i(TAG, "Scanned_PATH" + path);
            }
        });


        ivInsta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileHelper.share(mContext, offline_path, FileHelper.INSTAGRAM);

            }
        });

        ivFb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileHelper.share(mContext, offline_path, FileHelper.FACEBOOK);

            }
        });
        ivWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileHelper.share(mContext, offline_path, FileHelper.WHATSAPP);

            }
        });

        ivYoutube.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileHelper.share(mContext, offline_path, FileHelper.YOUTUBE);

            }
        });


        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FileHelper.share(mContext, offline_path, null);

            }
        });

    }

    private void initViews() {
        vvVideoview = findViewById(R.id.vv_videoview);
        relativeTop = findViewById(R.id.relative_top);
        back = findViewById(R.id.back);
        btnPause = findViewById(R.id.btn_pause);
        relativeBottom = findViewById(R.id.relative_bottom);
        startTime = findViewById(R.id.start_time);
        seekBar = findViewById(R.id.seekBar);
        endTime = findViewById(R.id.end_time);
        tv_song = findViewById(R.id.tv_song);

        ivWhatsapp = findViewById(R.id.iv_whatsapp);
        ivFb = findViewById(R.id.iv_fb);
        ivInsta = findViewById(R.id.iv_insta);
        ivYoutube = findViewById(R.id.iv_youtube);
        iv_more = findViewById(R.id.iv_more);

    }

    protected void play(int pCurrentPosition) {
        Log.i(TAG, " Access to video files.");
        @SuppressLint("SdCardPath") File file = new File(offline_path);
        // If the file is missing, no path or listeners are set, so the polling loop never starts
        // and the seek bar stays at 0.
        if (file.exists() == false) {
            Toast.makeText(this, "Video file path is wrong", Toast.LENGTH_SHORT).show();
            return;
        }
        Log.i(TAG, "The specified video source path");
        vvVideoview.setVideoPath(file.getAbsolutePath());
        Log.i(TAG, "Start playing");
        vvVideoview.start();
        vvVideoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Polling begins only after preparation, because VideoView reports a duration of
                // -1 before then.
                myHandler.postDelayed(UpdateSongTime, 0);
            }
        });
        vvVideoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A selected btnPause marks the paused state, so the next tap on it calls start()
                // and plays again from the rewound position.
                btnPause.setSelected(true);
                vvVideoview.seekTo(0);
            }
        });
        vvVideoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false leaves the error unhandled, so VideoView carries on with its
                // default error handling.
                return false;
            }
        });
    }

    /**
     * Each run converts the position into a percentage for the seek bar, writes both times through
     * Utils.getDuration and reposts itself after 5 ms. It stops only when removed in onDestroy or
     * at a seek-bar touch.
     */
    Runnable UpdateSongTime = new Runnable() {
        public void run() {
            long totalDuration = vvVideoview.getDuration();
            long currentDuration = vvVideoview.getCurrentPosition();

            int progress = getProgressPercentage(currentDuration, totalDuration);
            seekBar.setProgress(progress);
            startTime.setText(Utils.getDuration(vvVideoview.getCurrentPosition()));
            endTime.setText(Utils.getDuration(vvVideoview.getDuration()));
            // Run again after 5 milliseconds
            myHandler.postDelayed(this, 5);
        }
    };

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only btnPause is given this listener in the code shown.
            switch (v.getId()) {
                case R.id.btn_pause:
                    pause();
                    break;
                default:
                    break;
            }
        }
    };

    protected void replay() {
        if (vvVideoview != null && vvVideoview.isPlaying()) {
            vvVideoview.seekTo(0);
            Toast.makeText(this, "Playback", Toast.LENGTH_LONG).show();
            btnPause.setSelected(true);
        } else {
            isPlaying = false;
            play(0);
        }
    }

    /**
     * Toggles using btnPause's selected state: selected means paused, so it resumes; otherwise a
     * playing video is paused and the button selected. If the video is neither playing nor marked
     * paused, nothing happens.
     */
    protected void pause() {
        if (btnPause.isSelected()) {
            btnPause.setSelected(false);
            vvVideoview.start();
        } else if (vvVideoview != null && vvVideoview.isPlaying()) {
            vvVideoview.pause();
            btnPause.setSelected(true);
        }
    }

    protected void stop() {
        if (vvVideoview != null && vvVideoview.isPlaying()) {

            // Only a video that is playing at that moment is stopped.
            vvVideoview.stopPlayback();
            isPlaying = false;

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The button is marked as paused so a tap resumes playback; onResume does not restart the
        // video by itself.
        if (vvVideoview != null && vvVideoview.isPlaying()) {
            vvVideoview.pause();
            btnPause.setSelected(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loop is removed before stopping, so no further posts reach the player or views after
        // the activity is destroyed.
        myHandler.removeCallbacks(UpdateSongTime);
        stop();
    }

    @Override
    public void onBackPressed() {
        // Once the ad has been closed, back finishes at once; otherwise a loaded ad is shown and
        // onAdClosed calls back here again.
        if (isAdClosed) {
            super.onBackPressed();
        } else {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                super.onBackPressed();
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        }
    }

    public void updateProgressBar() {
        // The 20 ms delay gives the seek a moment before the first position read.
        myHandler.postDelayed(UpdateSongTime, 20);
    }

    /**
     * Works in whole seconds: 30,500 ms of 120,900 ms gives 30 / 120 * 100 = 25. With a duration
     * and position both under one second the division is 0/0, which is NaN, and its intValue is 0.
     */
    public int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage = (double) 0;

        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        percentage = (((double) currentSeconds) / totalSeconds) * 100;

        // return percentage
        return percentage.intValue();
    }

    private SeekBar.OnSeekBarChangeListener change = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
            if (vvVideoview != null && vvVideoview.isPlaying()) {
                vvVideoview.seekTo(progress);
            }
        }
    };

    /**
     * The inverse of getProgressPercentage, also truncated to whole seconds before converting back
     * to milliseconds: progress 25 of 120,900 ms gives 120 s, then 30 s, then 30,000 ms.
     */
    public int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double) progress) / 100) * totalDuration);

        // return current duration in milliseconds
        return currentDuration * 1000;
    }
}
