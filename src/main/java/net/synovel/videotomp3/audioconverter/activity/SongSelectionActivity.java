/*
 * Lets the user pick a song and a time range from it, trims that range to a new MP3 and returns
 * the output path to the caller. LoadSongsTask fills the song list in the background, and the
 * search box filters the list. Tapping a row opens a dialog that plays the song with a MediaPlayer
 * and a two-thumb SliceSeekBar. The dialog's player, seek bar and play button are fields rebuilt
 * on every popup and read by StateObserver, which polls playback. Done runs TrimAudio and, on
 * success, finishes with RESULT_OK; Back shows an interstitial ad once before leaving.
 */
package net.synovel.videotomp3.audioconverter.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

import net.synovel.videotomp3.audioconverter.R;
import net.synovel.videotomp3.audioconverter.adapter.SongsAdapter;
import net.synovel.videotomp3.audioconverter.command.TrimAudio;
import net.synovel.videotomp3.audioconverter.interfaces.CommandListener;
import net.synovel.videotomp3.audioconverter.interfaces.SongLoadTaskListener;
import net.synovel.videotomp3.audioconverter.utils.LoadSongsTask;
import net.synovel.videotomp3.audioconverter.utils.RVClickListener;
import net.synovel.videotomp3.audioconverter.utils.RVGridSpacing;
import net.synovel.videotomp3.audioconverter.utils.Utils;
import net.synovel.videotomp3.audioconverter.video_cutter.SliceSeekBar;
import net.synovel.videotomp3.audioconverter.video_cutter.VideoPlayerState;

public class SongSelectionActivity extends Activity {

    private RelativeLayout relativeToolbar;
    private ImageView ivBack;
    private TextView tvTitle;
    private RecyclerView rvSongs;
    private TextView tvError;
    private ProgressBar progressBar;
    private SongsAdapter adapter;
    /**
     * Filled once, when the load task succeeds; the dialog and the trim both look up the chosen
     * song here by its position.
     */
    private ArrayList<LoadSongsTask.Song> songs = new ArrayList<LoadSongsTask.Song>();
    private EditText etSearch;
    private String app_name;
    /**
     * Shared by the list rows and all three dialog buttons, so one 500 ms debounce covers them
     * all. For example, with a tap accepted at 1000 ms elapsed, a tap at 1300 ms on any of them is
     * ignored and one at 1600 ms is accepted.
     */
    private long mLastClickTime = 0;
    /**
     * Replaced by each popupSongConfirmation call; onPause dismisses whichever dialog was last
     * built.
     */
    Dialog dialog;
    ImageView ivPlayPause;
    Context mContext;
    /**
     * A new player is created for each dialog, and the dialog's dismiss listener stops and
     * releases it.
     */
    MediaPlayer mp;
    private SliceSeekBar videoSliceSeekBar;
    /**
     * Holds the file name and the start and stop of the chosen range in milliseconds, taken from
     * the seek bar thumbs; Done reads the range from here.
     */
    private VideoPlayerState videoPlayerState = new VideoPlayerState();
    private StateObserver videoStateObserver = new StateObserver();

    private InterstitialAd mInterstitialAd;

    private boolean isAdClosed =false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_selection);
        mContext = SongSelectionActivity.this;

        // The ad starts loading at creation, so it has time to be ready by the time the user
        // presses back.
        mInterstitialAd = new InterstitialAd(SongSelectionActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitialad_id));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the interstitial ad is closed.
                isAdClosed =true;
                // isAdClosed must be set before this call, so that onBackPressed takes the super
                // path and leaves instead of showing the ad again.
                onBackPressed();
            }
        });

        app_name = mContext.getString(R.string.app_name);
        // initViews must run first, because the actions and the load callbacks use the views it
        // finds.
        initViews();
        initData();
        initActions();
    }

    private void initActions() {

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The adapter exists only after the songs have loaded, so text typed before then
                // filters nothing.
                if (adapter != null){
                    adapter.getFilter().filter(s.toString());
                }
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    private void initData() {
        // The callbacks change the progress bar, the error text and the list as the background
        // load moves through its stages.
        new LoadSongsTask(mContext, new SongLoadTaskListener() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onEmpty() {
                progressBar.setVisibility(View.GONE);
                tvError.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(ArrayList<LoadSongsTask.Song> loadedSongs) {
                progressBar.setVisibility(View.GONE);
                songs.addAll(loadedSongs);
                // An empty list shows tvError, as onEmpty does. onError just hides the progress bar.
                if (songs.isEmpty()){
                    tvError.setVisibility(View.VISIBLE);
                }
                // The click handler passes the row position to popupSongConfirmation, which uses
                // it as an index into songs.
                adapter = new SongsAdapter(mContext,songs, new RVClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 500){
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        popupSongConfirmation(position);

                    }
                });
                rvSongs.setAdapter(adapter);
                rvSongs.setVisibility(View.VISIBLE);
            }
        }).execute();
    }

    public void initViews() {
        relativeToolbar = findViewById(R.id.relative_toolbar);
        ivBack = findViewById(R.id.iv_settings);
        tvTitle = findViewById(R.id.tv_title);
        rvSongs = findViewById(R.id.rv_songs);
        tvError = findViewById(R.id.tv_error);
        progressBar = findViewById(R.id.progress_bar);
        etSearch = findViewById(R.id.et_search);

        // A grid with one span lays the rows out as a single column; RVGridSpacing adds 5 units of
        // spacing, outer edges included.
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);
        rvSongs.setLayoutManager(manager);

        int spanCount = 1;
        int spacing = 5;
        boolean includeEdge = true;
        rvSongs.addItemDecoration(new RVGridSpacing(spanCount, spacing, includeEdge));
    }

    /**
     * Builds and shows the trim dialog for one song. If setting up the player throws, it returns
     * before the dismiss listener is attached and before the dialog is shown.
     */
    public void popupSongConfirmation(int position) {
        dialog = new Dialog(mContext);
        // Window features have to be requested before setContentView adds the content, or Android
        // throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_confirm_songs);

        RelativeLayout relativeTop = dialog.findViewById(R.id.relative_top);
        TextView tvDialogTitle = dialog.findViewById(R.id.tv_dialog_title);
        TextView ivCancel = dialog.findViewById(R.id.iv_cancel);
        LinearLayout linearContainer = dialog.findViewById(R.id.linear_container);
        RelativeLayout relativeControls = dialog.findViewById(R.id.relative_controls);
        ivPlayPause = dialog.findViewById(R.id.iv_play_pause);
        videoSliceSeekBar = dialog.findViewById(R.id.iv_audio_seekbar);
        TextView ivDone = dialog.findViewById(R.id.iv_done);
        final TextView textViewLeft = dialog.findViewById(R.id.left_pointer);
        final TextView textViewRight = dialog.findViewById(R.id.right_pointer);


        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                dialog.dismiss();
            }
        });

        ivPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // Pausing frees the slice thumbs and hides the playback marker. Starting always
                // seeks to the left thumb first, so playback begins at the start of the range, and
                // then the progress polling starts.
                if (mp.isPlaying()) {
                    mp.pause();

                    // The selected state of this button marks the paused state here and in every
                    // other place that sets it.
                    ivPlayPause.setSelected(true);
                    videoSliceSeekBar.setSliceBlocked(false);
                    videoSliceSeekBar.removeVideoStatusThumb();
                } else {
                    ivPlayPause.setSelected(false);
                    mp.seekTo(videoSliceSeekBar.getLeftProgress());
                    mp.start();
                    videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
                    // The polling stops itself when playback reaches the right thumb or stops.
                    videoStateObserver.startVideoProgressObserving();
                }
            }
        });

        ivDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                dialog.dismiss();

                // Integer division by 1000 truncates milliseconds to whole seconds, so a start of
                // 12500 ms is passed as "12".
                String start = String.valueOf((videoPlayerState.getStart())/1000);
                String duration = String.valueOf((videoPlayerState.getDuration())/1000);
                // The current time in milliseconds makes each output name in the temp folder
                // different from the last.
                String outPath = Utils.getTempPath(mContext)+ File.separator+app_name+"_"+System.currentTimeMillis()+".mp3";

                new TrimAudio(mContext, start, duration, songs.get(position).path, outPath, new CommandListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String outPath) {
                        Intent intent=new Intent();
                        intent.putExtra("path",outPath);
                        setResult(RESULT_OK,intent);
                        finish();
                    }

                    @Override
                    public void onError() {

                    }
                }).execute();

            }
        });

        // A failure anywhere in the player setup is logged and told, and the dialog is not shown.
        try{
            mp = new MediaPlayer();

            if (mp.isPlaying()) {
                mp.stop();
                mp.reset();
            }
            else {
                mp.reset();
            }

            // The same path is stored in the state and given to the player.
            videoPlayerState.setFilename(songs.get(position).path);

            mp.setDataSource(songs.get(position).path);
            mp.prepare();

            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {

                    int mDuration = mediaPlayer.getDuration();
                    Log.i("DURATIONNN", "onPrepared: "+mDuration);

                    // The slice starts out covering the whole track in milliseconds, with the
                    // thumbs at 0 and at the full duration and no minimum gap between them.
                    videoSliceSeekBar.setMaxValue(mDuration);
                    videoSliceSeekBar.setLeftProgress(0);
                    videoSliceSeekBar.setRightProgress(mDuration);
                    videoSliceSeekBar.setProgressMinDiff(0);
                    textViewLeft.setText(Utils.getTimeForTrackFormat(0, true));
                    textViewRight.setText(Utils.getTimeForTrackFormat(mDuration, true));
                    ivPlayPause.setSelected(true);

                }
            });

            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Reaching the end of the track puts the button back in its paused state.
                    ivPlayPause.setSelected(true);

                }
            });


        }
        catch (Exception e){
            Log.d("MPPPPPP", "popupSongConfirmation: "+e.toString());
            Toast.makeText(mContext, "Song can not be played..", Toast.LENGTH_SHORT).show();
            return;
        }

        // Each time the dialog closes, its player is stopped and released and the chosen range is
        // cleared.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mp != null){
                    mp.stop();
                    mp.release();
                }
                videoPlayerState.reset();
            }
        });

        dialog.show();

        // Each move of a thumb updates both time labels and stores the new range in
        // videoPlayerState, which is where Done reads it. While thumb 1 is selected, the player
        // also seeks to the left progress.
        videoSliceSeekBar
                .setSeekBarChangeListener(new SliceSeekBar.SeekBarChangeListener() {
                    @Override
                    public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                        if (videoSliceSeekBar.getSelectedThumb() == 1){
                            mp.seekTo(videoSliceSeekBar.getLeftProgress());
                        }
                        textViewLeft.setText(Utils.getTimeForTrackFormat(leftThumb, true));
                        textViewRight.setText(Utils.getTimeForTrackFormat(rightThumb, true));
                        videoPlayerState.setStart(leftThumb);
                        videoPlayerState.setStop(rightThumb);
                    }
                });

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here runs the dismiss listener, so leaving the screen also stops and releases
        // the dialog's player.
        if (dialog != null){
            dialog.dismiss();
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Hands the range state to the system to keep across a configuration change.
        return videoPlayerState;
    }

    @Override
    protected void onDestroy() {
        // release video player
        super.onDestroy();
        if (mp != null){
            mp.release();
        }
    }
    /**
     * Polls playback on the main thread to move the seek bar's progress marker. Each message
     * updates the marker, and while the track is playing short of the right thumb it posts
     * observerWork 50 ms later, which sends the next message.
     */
    private class StateObserver extends Handler {
        private Runnable observerWork = new Runnable() {
            @Override
            public void run() {
                startVideoProgressObserving();
            }
        };
        /**
         * Set while a message is pending and cleared when it is handled, so repeated start calls
         * never queue a second polling loop.
         */
        private boolean alreadyStarted = false;

        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            try{
                alreadyStarted = false;
                videoSliceSeekBar.videoPlayingProgress(mp.getCurrentPosition());
                // The loop ends once the position reaches the right thumb or playback has stopped.
                // For example, with the right thumb at 30000 ms and the position at 30020 ms, the
                // player is paused and the controls are reset.
                if (mp.isPlaying()&& mp.getCurrentPosition() < videoSliceSeekBar.getRightProgress()) {
                    postDelayed(observerWork, 50);
                } else {
                    if (mp.isPlaying()) {
                        mp.pause();
                    }
                    ivPlayPause.setSelected(true);
                    videoSliceSeekBar.setSliceBlocked(false);
                    videoSliceSeekBar.removeVideoStatusThumb();
                }
            }
            catch (Exception e){

            }
        }
    }

    /**
     * The ad is shown at most once per back press. Its close callback sets isAdClosed and calls
     * this again to leave.
     */
    @Override
    public void onBackPressed() {
        if(isAdClosed){
            super.onBackPressed();
        }
        else {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                // If no ad has loaded yet, the screen closes at once, and no later back press will
                // wait for an ad.
                super.onBackPressed();
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        }
    }
}
