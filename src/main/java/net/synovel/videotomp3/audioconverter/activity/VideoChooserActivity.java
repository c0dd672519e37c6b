/*
 * Lists the device's videos, found by LoadVideosTask through the content resolver, and filters
 * them as text is typed in the search box. Tapping an existing video opens VideoCutterActivity for
 * that file and closes this list. Back shows an interstitial ad once, and its close callback calls
 * onBackPressed again to leave, as in the song screen.
 */
package net.synovel.videotomp3.audioconverter.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import net.synovel.videotomp3.audioconverter.adapter.VideoOnlineAdapter;
import net.synovel.videotomp3.audioconverter.interfaces.VideoLoadTaskListener;
import net.synovel.videotomp3.audioconverter.model.LocalVideo;
import net.synovel.videotomp3.audioconverter.utils.LoadVideosTask;
import net.synovel.videotomp3.audioconverter.utils.RVClickListener;
import net.synovel.videotomp3.audioconverter.video_cutter.VideoCutterActivity;

public class VideoChooserActivity extends Activity {

    ArrayList<String> songs = new ArrayList<>();
    ArrayList<String> lyrics = new ArrayList<>();
    VideoOnlineAdapter adapter;
    private RelativeLayout relativeTopBar;
    private TextView tvTitle;
    private ImageView ivBack;
    private EditText search;
    private RecyclerView rvVideos;
    private TextView tvError;
    private ProgressBar progressBar;

    /**
     * Kept in a field so that onDestroy can cancel the scan.
     */
    private LoadVideosTask mGetVideoTask;
    private Context mContext;

    private InterstitialAd mInterstitialAd;
    /**
     * Becomes true only when the ad closes, which makes the next onBackPressed leave without
     * showing the ad.
     */
    private boolean isAdClosed =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_chooser);
        mContext = VideoChooserActivity.this;

        mInterstitialAd = new InterstitialAd(VideoChooserActivity.this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitialad_id));
        // Loading begins at creation so the ad may be ready by the first back press.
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
                // isAdClosed is already true here, so this call takes the super path and the
                // screen closes.
                onBackPressed();
            }
        });

        // The views must be found before the task starts, because its callbacks change the
        // progress bar, the error text and the list.
        initViews();
        initActions();
        getDatas();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Until the scan succeeds there is no adapter, so early search text is not
                // applied.
                if (adapter != null){
                    adapter.getFilter().filter(s.toString());

                }
            }
        });
    }

    private void initActions() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public void initViews() {
        relativeTopBar = findViewById(R.id.relative_top_bar);
        tvTitle = findViewById(R.id.tv_title);
        ivBack = findViewById(R.id.iv_settings);
        search = findViewById(R.id.search);
        rvVideos = findViewById(R.id.rv_songs);
        tvError = findViewById(R.id.tv_error);
        progressBar = findViewById(R.id.progress_bar);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mContext);

        rvVideos.setLayoutManager(mLayoutManager);
    }

    private void getDatas() {
        mGetVideoTask = new LoadVideosTask(mContext, new VideoLoadTaskListener() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onError() {
                // An error and an empty result look the same here, apart from the toast text: both
                // hide the progress bar and show the error text.
                progressBar.setVisibility(View.GONE);
                tvError.setVisibility(View.VISIBLE);
                Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onEmpty() {
                progressBar.setVisibility(View.GONE);
                tvError.setVisibility(View.VISIBLE);
                Toast.makeText(mContext, "Empty", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(ArrayList<LocalVideo> videos) {
                progressBar.setVisibility(View.GONE);

                // Taps are not debounced here; the first tap finishes this screen.
                adapter = new VideoOnlineAdapter(mContext,videos, new RVClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        String full_path = videos.get(position).path;
                        // A file can be gone since the scan ran, so its existence is checked
                        // before the cutter opens.
                        if (!new File(full_path).exists()) {
                            Toast.makeText(mContext, "File not exist", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent videoTrimmer =  new Intent(mContext, VideoCutterActivity.class);
                        videoTrimmer.putExtra("VideoPath", full_path);
                        // The full path is sent under both keys, and "local" is sent as the type.
                        videoTrimmer.putExtra("VideoName", full_path);
                        videoTrimmer.putExtra("type", "local");
                        startActivity(videoTrimmer);

                        // Finishing removes this list from the back stack, so going back from the
                        // cutter does not return here.
                        finish();
                    }
                });
                rvVideos.setAdapter(adapter);
            }
        });
        // The content resolver is passed to the task as its argument for the query.
        mGetVideoTask.execute(getContentResolver());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A scan still running is cancelled, so it reports to no finished screen.
        mGetVideoTask.cancel(false);
    }

    @Override
    public void onBackPressed() {
        // The first back press shows the ad if one has loaded, and the screen stays open until the
        // ad closes.
        if(isAdClosed){
            super.onBackPressed();
        }
        else {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                super.onBackPressed();
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        }
    }
}
