/*
 * Previews one video and lets the user pick a time range, then runs one of four commands chosen by
 * the global Constant.type: trim to .mkv, extract audio to .mp3, mute to .mkv, or mute and then
 * add a picked song. The seek bar listener writes the left and right bounds into videoPlayerState,
 * and each command method reads them back as whole seconds. Playing starts at the left bound, and
 * StateObserver polls every 50 ms until the right bound, then pauses. In ADD_AUDIO mode the
 * video's own sound is silenced and a second MediaPlayer, mp, plays the song picked in
 * SongSelectionActivity. After a command reports success, the activity finishes and opens a viewer
 * for the output path.
 */
package net.synovel.videotomp3.audioconverter.video_cutter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

import net.synovel.videotomp3.audioconverter.R;
import net.synovel.videotomp3.audioconverter.activity.SongPreviewActivity;
import net.synovel.videotomp3.audioconverter.activity.SongSelectionActivity;
import net.synovel.videotomp3.audioconverter.activity.VideoViewActivity;
import net.synovel.videotomp3.audioconverter.command.AddAudioVideo;
import net.synovel.videotomp3.audioconverter.command.ExtractAudioVideo;
import net.synovel.videotomp3.audioconverter.command.MuteVideo;
import net.synovel.videotomp3.audioconverter.command.VideoCutter;
import net.synovel.videotomp3.audioconverter.interfaces.CommandListener;
import net.synovel.videotomp3.audioconverter.utils.Constant;
import net.synovel.videotomp3.audioconverter.utils.DialogUtils;
import net.synovel.videotomp3.audioconverter.utils.FileHelper;
import net.synovel.videotomp3.audioconverter.utils.KeyboardHelper;
import net.synovel.videotomp3.audioconverter.utils.SPHelper;
import net.synovel.videotomp3.audioconverter.utils.Utils;

/**
 * Each output file goes into the folder stored under "FOLDER_PATH", named by the user with a
 * default of app name plus current milliseconds.
 */
public class VideoCutterActivity extends Activity {

    private Context mContext;
    private RelativeLayout layoutToolbar, relative_controls, rlcontainer;
    private ImageView btn_back, btn_createvideo, videoControlBtn, ivScreen;
    private VideoView videoView;
    private SliceSeekBar videoSliceSeekBar;
    private TextView textViewLeft, textViewRight, iv_add_audio;
    private ProgressBar progress_bar;
    /**
     * folder_path is the output directory, and sourcePath is the input video passed in the
     * "VideoPath" extra.
     */
    private String app_name, folder_path, sourcePath;
    private SPHelper sp;
    private int screenWidth;
    /**
     * Holds the selected start and stop and is handed back through
     * onRetainNonConfigurationInstance, so a configuration change keeps the range.
     */
    private VideoPlayerState videoPlayerState = new VideoPlayerState();
    private StateObserver videoStateObserver = new StateObserver();
    /**
     * Request code that onActivityResult matches to take the song path from SongSelectionActivity.
     */
    private int REQ_SONG = 1000;
    /**
     * Stays null until a song is picked. Every ADD_AUDIO playback path checks it before using the
     * song player, and create asks for a song while it is null.
     */
    String song_path = null;
    /**
     * Song player for ADD_AUDIO. It is created at the end of onCreate and released in onDestroy.
     */
    MediaPlayer mp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_cutter);

        mContext = VideoCutterActivity.this;
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        app_name = mContext.getString(R.string.app_name);
        sp = new SPHelper(mContext);
        // The folder comes from shared preferences, so the output location is set elsewhere in the
        // app.
        folder_path = sp.getString("FOLDER_PATH");

        File folder = new File(folder_path);
        // mkdir creates only the last directory level, so the parent directories must already
        // exist.
        if (!folder.exists()) {
            folder.mkdir();
        }

        // initViews must run before initData and initActions, because both use the views it looks
        // up.
        initViews();
        initData();
        initActions();

        mp = new MediaPlayer();
    }

    private void initViews() {
        layoutToolbar = findViewById(R.id.relative_toolbar);
        relative_controls = findViewById(R.id.relative_controls);
        rlcontainer = findViewById(R.id.rl_container);
        // The cast requires rl_container's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlcontainer.getLayoutParams();

        screenWidth = Utils.getScreenWidth();
        // Width and height both take the screen width, which gives a square preview area.
        params.width = screenWidth;
        params.height = screenWidth;
        rlcontainer.setLayoutParams(params);

        btn_back = findViewById(R.id.btn_back);
        textViewLeft = findViewById(R.id.left_pointer);
        textViewRight = findViewById(R.id.right_pointer);
        videoSliceSeekBar = findViewById(R.id.seek_bar);
        btn_createvideo = findViewById(R.id.iv_create);
        videoControlBtn = findViewById(R.id.iv_play_pause);
        videoView = findViewById(R.id.videoview);
        progress_bar = findViewById(R.id.progress_bar);
        ivScreen = findViewById(R.id.ivScreen);
        iv_add_audio = findViewById(R.id.iv_add_audio);

        // The add-audio button stays hidden unless the layout shows it by default, and only
        // ADD_AUDIO makes it visible here.
        if (Constant.type == Constant.TYPE.ADD_AUDIO) {
            iv_add_audio.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        sourcePath = getIntent().getStringExtra("VideoPath");

        // This is non-null only after a configuration change, and it returns the object saved by
        // onRetainNonConfigurationInstance, so the earlier range wins over a fresh state.
        Object object = getLastNonConfigurationInstance();
        if (object != null) {
            videoPlayerState = (VideoPlayerState) object;
        } else {
            videoPlayerState.setFilename(sourcePath);
        }
        videoView.setVideoPath(sourcePath);

        // Glide shows a still frame of the video in ivScreen, which covers the VideoView while
        // playback is stopped.
        Glide.with(mContext).load(sourcePath).into(ivScreen);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Duration is in milliseconds, so for a 60000 ms clip the bar spans 0 to 60000 and
                // the whole clip starts out selected.
                videoSliceSeekBar.setMaxValue(mp.getDuration());
                videoSliceSeekBar.setLeftProgress(0);
                videoSliceSeekBar.setRightProgress(mp.getDuration());
                videoSliceSeekBar.setProgressMinDiff(0);
                if (Constant.type == Constant.TYPE.ADD_AUDIO) {
                    // The clip's own audio is silenced so only the picked song is heard in the
                    // ADD_AUDIO preview.
                    mp.setVolume(0, 0);
                }
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoControlBtn.setImageResource(R.drawable.crop_play);
            }
        });
    }

    private void initActions() {
        iv_add_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview is paused before leaving for song selection. The chosen path comes
                // back in onActivityResult under REQ_SONG.
                videoPlayerState.reset();
                if (videoView.isPlaying()) {
                    videoView.pause();
                }
                Intent i = new Intent(mContext, SongSelectionActivity.class);
                startActivityForResult(i, REQ_SONG);
            }
        });


        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_createvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardHelper.hideKeyboard(VideoCutterActivity.this);

                if (videoView != null && videoView.isPlaying()) {
                    pauseVideo();
                }

                // The suggested name is the app name, an underscore and the current time in
                // milliseconds.
                String defaultName = app_name + "_" + System.currentTimeMillis();
                // Each branch follows the same name dialog, overwrite check and command call, and
                // they differ only in extension and command. A type outside these four does
                // nothing.
                if (Constant.type == Constant.TYPE.VIDEO_CUTTER) {
                    DialogUtils.nameInputDialog(mContext, defaultName, new DialogUtils.NameListener() {
                        @Override
                        public void close() {
                            Toast.makeText(mContext, "Name input cancelled..", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void empty() {
                            Toast.makeText(mContext, "Empty name..", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void success(String inputName) {
                            // With an existing target file, the command runs only after the user
                            // confirms the overwrite. Cancelling that dialog leaves nothing
                            // running.
                            final String oPath = folder_path + File.separator + inputName + ".mkv";
                            if (new File(oPath).exists()) {
                                DialogUtils.overwriteDialog(mContext, new DialogUtils.ConfirmListener() {
                                    @Override
                                    public void yes() {
                                        trimVideo(oPath);
                                    }
                                });
                            } else {
                                trimVideo(oPath);
                            }
                        }
                    });
                } else if (Constant.type == Constant.TYPE.VIDEO_TO_MP3) {
                    DialogUtils.nameInputDialog(mContext, defaultName, new DialogUtils.NameListener() {
                        @Override
                        public void close() {
                            Toast.makeText(mContext, "Name input cancelled..", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void empty() {
                            Toast.makeText(mContext, "Empty name..", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void success(String inputName) {
                            // This is the only branch that writes .mp3, because it extracts the
                            // audio track instead of writing a video.
                            final String oPath = folder_path + File.separator + inputName + ".mp3";
                            if (new File(oPath).exists()) {
                                DialogUtils.overwriteDialog(mContext, new DialogUtils.ConfirmListener() {
                                    @Override
                                    public void yes() {
                                        videoMp3(oPath);
                                    }
                                });
                            } else {
                                videoMp3(oPath);
                            }
                        }
                    });
                } else if (Constant.type == Constant.TYPE.ADD_AUDIO) {
                    // Adding audio needs a song first, so without one the name dialog is never
                    // shown.
                    if (song_path == null) {
                        Toast.makeText(mContext, "Please select a song first..", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    DialogUtils.nameInputDialog(mContext, defaultName, new DialogUtils.NameListener() {
                        @Override
                        public void close() {
                            Toast.makeText(mContext, "Name input cancelled..", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void empty() {
                            Toast.makeText(mContext, "Empty name..", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void success(String inputName) {
                            final String oPath = folder_path + File.separator + inputName + ".mkv";
                            if (new File(oPath).exists()) {
                                DialogUtils.overwriteDialog(mContext, new DialogUtils.ConfirmListener() {
                                    @Override
                                    public void yes() {
                                        addAudio(oPath);
                                    }
                                });
                            } else {
                                addAudio(oPath);
                            }
                        }
                    });
                } else if (Constant.type == Constant.TYPE.MUTE_VIDEO) {
                    DialogUtils.nameInputDialog(mContext, defaultName, new DialogUtils.NameListener() {
                        @Override
                        public void close() {
                            Toast.makeText(mContext, "Name input cancelled..", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void empty() {
                            Toast.makeText(mContext, "Empty name..", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void success(String inputName) {
                            final String oPath = folder_path + File.separator + inputName + ".mkv";
                            if (new File(oPath).exists()) {
                                DialogUtils.overwriteDialog(mContext, new DialogUtils.ConfirmListener() {
                                    @Override
                                    public void yes() {
                                        muteVideo(oPath);
                                    }
                                });
                            } else {
                                muteVideo(oPath);
                            }
                        }
                    });
                }
            }
        });

        videoControlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performVideoViewClick();
            }
        });

        videoSliceSeekBar.setSeekBarChangeListener(new SliceSeekBar.SeekBarChangeListener() {
            @Override
            public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                // Only when getSelectedThumb returns 1 does the preview frame follow the left
                // bound. Other thumb values update the times without seeking.
                if (videoSliceSeekBar.getSelectedThumb() == 1) {
                    videoView.seekTo(videoSliceSeekBar.getLeftProgress());
                }
                if (Constant.type == Constant.TYPE.ADD_AUDIO) {
                    if (mp != null && song_path != null) {
                        // Any range change rewinds the song, so the next play starts it from its
                        // beginning along with the new left bound.
                        mp.seekTo(0);
                    }
                }

                // Both labels show the thumb positions, which are milliseconds, in track time
                // format.
                textViewLeft.setText(Utils.getTimeForTrackFormat(leftThumb, true));
                textViewRight.setText(Utils.getTimeForTrackFormat(rightThumb, true));

                // These are the values that addAudio, muteVideo, videoMp3 and trimVideo later turn
                // into seconds.
                videoPlayerState.setStart(leftThumb);
                videoPlayerState.setStop(rightThumb);
            }
        });
    }

    /**
     * Works in two stages. MuteVideo writes the selected range without sound to a temporary .mkv,
     * and the path its success callback reports becomes the video input that AddAudioVideo joins
     * with song_path into oPath.
     */
    private void addAudio(final String oPath) {
        // Integer division truncates to whole seconds. A start of 12500 ms becomes "12" and a
        // duration of 45999 ms becomes "45", so any fraction of a second is dropped.
        final String startTime = String.valueOf(videoPlayerState.getStart() / 1000);
        final String duration = String.valueOf(videoPlayerState.getDuration() / 1000);

        // The temporary file gets a time-based name inside the app's temp directory, apart from
        // the user's output folder.
        String outPath = Utils.getTempPath(mContext) + File.separator + app_name + "_" + System.currentTimeMillis() + ".mkv";
        new MuteVideo(mContext, startTime, duration, sourcePath, outPath, new CommandListener() {
            @Override
            public void onSuccess(final String outPath) {
                // The same truncated duration is passed on, so the song is applied over the length
                // of the muted clip.
                new AddAudioVideo(mContext, outPath, oPath, song_path, duration, new CommandListener() {
                    @Override
                    public void onSuccess(String outPath) {
                        ((Activity) mContext).finish();

                        // Every file in the temp directory is removed, including the intermediate
                        // clip this method made.
                        deleteTemp();

                        Intent intent = new Intent(mContext, VideoViewActivity.class);
                        intent.putExtra("path", outPath);
                        intent.putExtra("from", "edit");
                        mContext.startActivity(intent);
                        Toast.makeText(mContext, "Audio Added Successfully Successfully", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError() {

                    }
                }).execute();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError() {

            }
        }).execute();
    }

    /**
     * Writes the selected range without sound directly to oPath in one command, then opens the
     * result in VideoViewActivity.
     */
    private void muteVideo(final String oPath) {
        final String startTime = String.valueOf(videoPlayerState.getStart() / 1000);
        final String duration = String.valueOf(videoPlayerState.getDuration() / 1000);

        new MuteVideo(mContext, startTime, duration, sourcePath, oPath, new CommandListener() {
            @Override
            public void onSuccess(String outPath) {
                ((Activity) mContext).finish();

                Intent intent = new Intent(mContext, VideoViewActivity.class);
                intent.putExtra("path", outPath);
                mContext.startActivity(intent);
                Toast.makeText(mContext, "Video Muted successfully..", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError() {

            }
        }).execute();
    }

    /**
     * Extracts the selected range's audio into the .mp3 at oPath and opens it in
     * SongPreviewActivity, with "from" set to "edit".
     */
    private void videoMp3(final String oPath) {
        final String startTime = String.valueOf(videoPlayerState.getStart() / 1000);
        final String duration = String.valueOf(videoPlayerState.getDuration() / 1000);

        new ExtractAudioVideo(mContext, startTime, duration, sourcePath, oPath, new CommandListener() {
            @Override
            public void onSuccess(String outPath) {
                ((Activity) mContext).finish();

                Intent intent = new Intent(mContext, SongPreviewActivity.class);
                intent.putExtra("path", outPath);
                intent.putExtra("from", "edit");
                mContext.startActivity(intent);
                Toast.makeText(mContext, "Audio Extracted Successfully..", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError() {

            }
        }).execute();
    }

    /**
     * Cuts the selected range of sourcePath into oPath. Start and duration are truncated to whole
     * seconds, as in the other commands.
     */
    private void trimVideo(final String oPath) {
        String startTime = String.valueOf(videoPlayerState.getStart() / 1000);
        String duration = String.valueOf(videoPlayerState.getDuration() / 1000);

        new VideoCutter(mContext, startTime, duration, sourcePath, oPath, new CommandListener() {

            @Override
            public void onSuccess(String outPath) {
                Intent intent = new Intent(mContext, VideoViewActivity.class);
                intent.putExtra("path", outPath);
                mContext.startActivity(intent);

                ((Activity) mContext).finish();
                Toast.makeText(mContext, "Video Trimed successfully..", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError() {

            }
        }).execute();

    }

    /**
     * Loads the list of paths in the temp directory and deletes each one that still exists.
     */
    private void deleteTemp() {
        ArrayList<String> tempFiles = FileHelper.loadFiles(Utils.getTempPath(mContext));
        for (int i = 0; i < tempFiles.size(); i++) {
            if (new File(tempFiles.get(i)).exists()) {
                new File(tempFiles.get(i)).delete();
            }
        }
    }

    /**
     * The platform keeps this object across a configuration change, and initData reads it back.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        return videoPlayerState;
    }

    // Polls the playback position to move the progress thumb and stops at the right slice bound
    private class StateObserver extends Handler {
        /**
         * The guard makes sure at most one poll message is queued at a time, even when play is
         * pressed again during a poll.
         */
        private boolean alreadyStarted = false;

        /**
         * Each delayed run goes back through startVideoProgressObserving, which sends message 0 to
         * handleMessage again.
         */
        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };

        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // The flag is cleared first so the next scheduled run can queue a new message.
            alreadyStarted = false;

            // The progress thumb is moved to the current position in milliseconds on every poll.
            videoSliceSeekBar.videoPlayingProgress(videoView.getCurrentPosition());
            // Polling stops when playback has already stopped, or when it reaches the right bound.
            // For example, with a right bound of 30000, a position of 30010 pauses the video and
            // the song.
            if (!videoView.isPlaying() || videoView.getCurrentPosition() >= videoSliceSeekBar.getRightProgress()) {
                // The pause happens only if the video is still playing, which means it reached the
                // bound rather than being stopped elsewhere.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    videoControlBtn.setImageResource(R.drawable.crop_play);
                    ivScreen.setVisibility(View.VISIBLE);
                }
                // The picked song stops with the video.
                if (Constant.type == Constant.TYPE.ADD_AUDIO && mp != null && mp.isPlaying()) {
                    mp.pause();
                }
                // The slice is unblocked and the playback thumb removed, the same as in
                // pauseVideo.
                videoSliceSeekBar.setSliceBlocked(false);
                videoSliceSeekBar.removeVideoStatusThumb();
            } else {
                // Polls about every 50 ms while playback is inside the range.
                postDelayed(observerWork, 50);
            }
        }
    }

    /**
     * A single button toggles playback, using VideoView's current playing state to choose.
     */
    private void performVideoViewClick() {
        if (videoView != null && videoView.isPlaying()) {
            pauseVideo();
        } else {
            playVideo();
        }
    }

    /**
     * Every play restarts at the left bound rather than resuming. With a left bound of 5000 and a
     * pause at 12000, pressing play starts again at 5000.
     */
    private void playVideo() {
        if (Constant.type == Constant.TYPE.ADD_AUDIO) {
            if (mp != null && song_path != null) {
                // In ADD_AUDIO the song is loaded again from its beginning before the video
                // starts.
                playSong(song_path);
            }
        }
        videoView.seekTo(videoSliceSeekBar.getLeftProgress());
        videoView.start();
        // The thumb is placed at once, before the first poll message runs.
        videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
        // Starts the polling that later stops playback at the right bound.
        videoStateObserver.startVideoProgressObserving();
        videoControlBtn.setImageResource(R.drawable.crop_pause);
        ivScreen.setVisibility(View.GONE);
    }

    /**
     * Exceptions are swallowed, so calling this when the views or players are not in a pausable
     * state has no visible effect.
     */
    private void pauseVideo() {
        try {
            ivScreen.setVisibility(View.VISIBLE);
            videoControlBtn.setImageResource(R.drawable.crop_play);
            if (Constant.type == Constant.TYPE.ADD_AUDIO) {
                if (mp != null && mp.isPlaying()) {
                    mp.pause();
                }
            }
            videoView.pause();
            videoSliceSeekBar.setSliceBlocked(false);
            videoSliceSeekBar.removeVideoStatusThumb();
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    protected void onResume() {
        // Restores the frame to the time stored in the player state before the activity becomes
        // visible.
        videoView.seekTo(videoPlayerState.getCurrentTime());
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen always pauses both the video and any playing song.
        pauseVideo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_SONG) {
            if (resultCode == RESULT_OK) {
                // The picked song's path arrives in the "path" extra and enables the ADD_AUDIO
                // create flow.
                song_path = data.getStringExtra("path");
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(mContext, "Song Selection cancelled..", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "Error in Song Selection..", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Resets the song player whether or not it is playing, then loads the path with a blocking
     * prepare call. Failures are only logged.
     */
    public void playSong(String path) {
        try {
            if (mp.isPlaying()) {
                //The player is already playing, stop it and go back to start
                mp.stop();
                mp.reset();
            } else {
                //The player is not playing, so just reset it to go back to start
                mp.reset();
            }
            // A reset is needed before setDataSource, because the player accepts a new source only
            // from the idle state.
            mp.setDataSource(path);
            mp.prepare();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    VideoCutterActivity.this.mp.start();
                }
            });
        } catch (Exception ex) {
            Log.d("MPPPPPP", "popupSongConfirmation: " + ex.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Frees the song player's native resources when the activity is destroyed.
        if (mp != null) {
            mp.release();
        }
    }
}
