/*
 * End-to-end Robolectric test of the add-audio mode: it opens the cutter on a 6-second clip,
 * narrows the slice, picks and trims a song, plays it with the clip and saves the mix. Results
 * between activities are passed by hand with receiveResult, using the request kept by
 * peekNextStartedActivity, because Robolectric does not deliver them on its own. Every MediaPlayer
 * created is recorded, so the test can drive the shadow player that the song dialog and the cutter
 * create.
 */
package net.synovel.videotomp3.audioconverter;

import static net.synovel.videotomp3.audioconverter.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.synovel.videotomp3.audioconverter.activity.SongSelectionActivity;
import net.synovel.videotomp3.audioconverter.activity.VideoViewActivity;
import net.synovel.videotomp3.audioconverter.utils.FileHelper;
import net.synovel.videotomp3.audioconverter.utils.SPHelper;
import net.synovel.videotomp3.audioconverter.utils.Utils;
import net.synovel.videotomp3.audioconverter.video_cutter.SliceSeekBar;
import net.synovel.videotomp3.audioconverter.video_cutter.VideoCutterActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import ws.schild.jave.info.MultimediaInfo;

/** J7 add audio: pick and trim a song, lay it over the muted slice, temp files cleaned up. */
@RunWith(RobolectricTestRunner.class)
public class AddAudioTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        registerMedia();
        // Runs before each test, so the list holds only this test's players in creation order.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** A tap on the song screen, past its guard against double taps. */
    private static void tap(Dialog dialog, int id) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        dialog.findViewById(id).performClick();
    }

    @Test
    public void laysTheTrimmedSongOverTheMutedSlice() throws Exception {
        File video = addVideo(tmp.getRoot(), "Clip", 6);
        File tune = addSong(tmp.getRoot(), "Tune", 8);
        addSong(tmp.getRoot(), "Other", 5);
        // Only Tune gets shadow media info, 8000 ms long; the shadow player cannot play the other
        // song.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(tune.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(8000, 0));
        VideoCutterActivity cutter = openCutter(R.id.btn_add_audio, video, 6000);
        assertTrue(visible(cutter, R.id.iv_add_audio));
        SliceSeekBar slice = cutter.findViewById(R.id.seek_bar);
        // The slice becomes 1500..4500, a 3000 ms piece of the 6000 ms clip.
        slide(slice, 6000, 0, 1500);
        slide(slice, 6000, 6000, 4500);

        click(cutter, R.id.iv_add_audio);
        Intent request = shadowOf(cutter).peekNextStartedActivity();
        SongSelectionActivity songs = next(cutter, SongSelectionActivity.class);
        // Backing out without a pick takes the cancel branch, which the toast below checks.
        songs.onBackPressed();
        shadowOf(cutter).receiveResult(request, shadowOf(songs).getResultCode(), shadowOf(songs).getResultIntent());
        assertEquals("Song Selection cancelled..", ShadowToast.getTextOfLatestToast());

        click(cutter, R.id.iv_add_audio);
        request = shadowOf(cutter).peekNextStartedActivity();
        final SongSelectionActivity picker = next(cutter, SongSelectionActivity.class);
        final RecyclerView list = picker.findViewById(R.id.rv_songs);
        waitFor(() -> list.getAdapter() != null);
        // The same 600 ms clock step as tap(), so the row click is not taken for a double tap.
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        row(list, 1).performClick();
        assertEquals("Song can not be played..", ShadowToast.getTextOfLatestToast());
        // The song that cannot play opens no trim dialog.
        assertNull(ShadowDialog.getLatestDialog());
        ((EditText) picker.findViewById(R.id.et_search)).setText("TUN");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        row(list, 0).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The shadow player does not report prepared on its own; until this call the bar has no
        // length.
        shadowOf(players.get(players.size() - 1)).invokePreparedListener();
        SliceSeekBar bar = (SliceSeekBar) dialog.findViewById(R.id.iv_audio_seekbar);
        assertEquals(8000, bar.getRightProgress());
        assertEquals("00:08", ((TextView) dialog.findViewById(R.id.right_pointer)).getText().toString());
        slide(bar, 8000, 0, 2500);
        // 2500 ms is shown as "00:02" because the formatting drops the part of a second.
        assertEquals("00:02", ((TextView) dialog.findViewById(R.id.left_pointer)).getText().toString());
        tap(dialog, R.id.iv_play_pause);
        assertTrue(players.get(players.size() - 1).isPlaying());
        tap(dialog, R.id.iv_done);
        waitFor(picker::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        String trimmed = shadowOf(picker).getResultIntent().getStringExtra("path");
        // The trimmed file's real length is checked with a tolerance of 300 ms.
        assertAbout(5000, info(trimmed).getDuration(), 300);

        shadowOf(cutter).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(trimmed), new ShadowMediaPlayer.MediaInfo(5000, 0));
        click(cutter, R.id.iv_play_pause);
        MediaPlayer song = players.stream().filter(p -> DataSource.toDataSource(trimmed).equals(shadowOf(p).getDataSource())).findFirst().get();
        shadowOf(song).invokePreparedListener();
        assertTrue(song.isPlaying());
        ((VideoView) cutter.findViewById(R.id.videoview)).seekTo(slice.getRightProgress());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(song.isPlaying());
        createAs(cutter, "mix");
        resultScreen(cutter, VideoViewActivity.class);

        // The mix lands in FOLDER_PATH, the preference MainActivity sets, under the typed name
        // plus ".mkv".
        MultimediaInfo mix = info(new SPHelper(cutter).getString("FOLDER_PATH") + File.separator + "mix.mkv");
        assertNotNull(mix.getVideo());
        assertEquals("mp3", mix.getAudio().getDecoder().substring(0, 3));
        // Its length follows the 3000 ms video slice, not the song, with a tolerance of 1100 ms.
        assertAbout(3000, mix.getDuration(), 1100);
        // Every intermediate file in the temp folder must be gone after saving.
        assertTrue(FileHelper.loadFiles(Utils.getTempPath(cutter)).isEmpty());
    }

    @Test
    public void noSongsShowsTheError() throws Exception {
        // No songs are added here, so once loading ends the screen must show its error view.
        final SongSelectionActivity picker = Robolectric.buildActivity(SongSelectionActivity.class).setup().get();
        waitFor(() -> !visible(picker, R.id.progress_bar));
        assertTrue(visible(picker, R.id.tv_error));
    }
}
