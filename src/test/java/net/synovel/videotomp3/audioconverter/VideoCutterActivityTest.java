/*
 * Runs the cutter screen end to end. Each test opens it from the launcher in one mode, picks a
 * slice by dragging the thumbs, names the output in the dialog, and waits for the result screen.
 * The files are real: a 6 s clip goes in, and each output is read back with ffmpeg to check its
 * streams and its length. The last test calls each command class directly on a missing input to
 * check how failure is reported.
 */
package net.synovel.videotomp3.audioconverter;

import static net.synovel.videotomp3.audioconverter.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.synovel.videotomp3.audioconverter.activity.SongPreviewActivity;
import net.synovel.videotomp3.audioconverter.activity.VideoViewActivity;
import net.synovel.videotomp3.audioconverter.command.AddAudioVideo;
import net.synovel.videotomp3.audioconverter.command.ExtractAudioVideo;
import net.synovel.videotomp3.audioconverter.command.MuteVideo;
import net.synovel.videotomp3.audioconverter.command.TrimAudio;
import net.synovel.videotomp3.audioconverter.command.VideoCutter;
import net.synovel.videotomp3.audioconverter.interfaces.CommandListener;
import net.synovel.videotomp3.audioconverter.utils.SPHelper;
import net.synovel.videotomp3.audioconverter.video_cutter.SliceSeekBar;
import net.synovel.videotomp3.audioconverter.video_cutter.VideoCutterActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import ws.schild.jave.info.MultimediaInfo;

/** J3 choose a slice and preview it; J4 cut, J5 video to mp3, J6 mute, each from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class VideoCutterActivityTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File video;

    @Before
    public void setUp() throws Exception {
        registerMedia();
        // A 6 s clip with video and audio, listed as the device's only video.
        video = addVideo(tmp.getRoot(), "Clip", 6);
    }

    /** Picks the slice 2.5 s .. 5.5 s with the finger: the commands get "-ss 2 -t 3". */
    private static void chooseSlice(VideoCutterActivity cutter) {
        SliceSeekBar bar = cutter.findViewById(R.id.seek_bar);
        // The left thumb moves first; the right drag then starts at its end value, 6000.
        slide(bar, 6000, 0, 2500);
        slide(bar, 6000, 6000, 5500);
    }

    private static String output(VideoCutterActivity cutter, String file) {
        // Outputs go into the folder the launcher stored under "FOLDER_PATH".
        return new SPHelper(cutter).getString("FOLDER_PATH") + File.separator + file;
    }

    @Test
    public void sliceSpansTheClipAndPreviewPlaysInsideIt() throws Exception {
        VideoCutterActivity cutter = openCutter(R.id.btn_video_cutter, video, 6000);
        SliceSeekBar bar = cutter.findViewById(R.id.seek_bar);
        TextView left = cutter.findViewById(R.id.left_pointer), right = cutter.findViewById(R.id.right_pointer);
        assertEquals(0, bar.getLeftProgress());
        assertEquals(6000, bar.getRightProgress());
        assertEquals("00:06", right.getText().toString());
        // The add-audio control stays hidden in cutter mode.
        assertFalse(visible(cutter, R.id.iv_add_audio));

        chooseSlice(cutter);
        // 2500 ms and 5500 ms show as whole seconds, truncated: "00:02" and "00:05".
        assertEquals("00:02", left.getText().toString());
        assertEquals("00:05", right.getText().toString());

        VideoView videoView = cutter.findViewById(R.id.videoview);
        click(cutter, R.id.iv_play_pause);
        assertTrue(videoView.isPlaying());
        // Playback starts at the left thumb, not at the clip's start.
        assertEquals(bar.getLeftProgress(), videoView.getCurrentPosition());
        assertFalse(visible(cutter, R.id.ivScreen));

        videoView.seekTo(bar.getRightProgress());
        // Seeking to the slice end and moving the main clock 100 ms must stop playback and bring
        // back ivScreen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(videoView.isPlaying());
        assertTrue(visible(cutter, R.id.ivScreen));
    }

    @Test
    public void cutWritesTheSliceAndShowsIt() throws Exception {
        VideoCutterActivity cutter = openCutter(R.id.btn_video_cutter, video, 6000);
        chooseSlice(cutter);
        createAs(cutter, "cut");
        VideoViewActivity viewer = resultScreen(cutter, VideoViewActivity.class);
        assertEquals("Video Trimed successfully..", ShadowToast.getTextOfLatestToast());

        MultimediaInfo info = info(output(cutter, "cut.mkv"));
        assertNotNull(info.getVideo());
        assertNotNull(info.getAudio());
        // A 3 s slice is expected, with up to 1.1 s either way accepted.
        assertAbout(3000, info.getDuration(), 1100);
        assertEquals("cut.mkv", ((TextView) viewer.findViewById(R.id.tv_song)).getText().toString());
    }

    @Test
    public void nameDialogCancelEmptyAndOverwrite() throws Exception {
        VideoCutterActivity cutter = openCutter(R.id.btn_video_cutter, video, 6000);
        click(cutter, R.id.iv_create);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The suggested name starts with the app name and an underscore.
        assertTrue(findEditText(dialog.getWindow().getDecorView()).getText().toString().startsWith(cutter.getString(R.string.app_name) + "_"));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Name input cancelled..", ShadowToast.getTextOfLatestToast());

        // A name made only of spaces is refused with a toast.
        createAs(cutter, "   ");
        assertEquals("Empty name..", ShadowToast.getTextOfLatestToast());

        // A file that already exists under the chosen name makes the cutter ask before
        // overwriting.
        File existing = new File(output(cutter, "old.mkv"));
        existing.getParentFile().mkdirs();
        assertTrue(existing.createNewFile());
        createAs(cutter, "old");
        AlertDialog overwrite = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Declining leaves the file at length 0 and starts no screen.
        overwrite.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, existing.length());
        assertNull(shadowOf(cutter).peekNextStartedActivity());

        createAs(cutter, "old");
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        resultScreen(cutter, VideoViewActivity.class);
        assertTrue(existing.length() > 0);
    }

    @Test
    public void videoToMp3WritesTheSlicesAudioAndPlaysIt() throws Exception {
        final List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created, so the last one, the preview's, can be checked for
        // playback.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        VideoCutterActivity cutter = openCutter(R.id.btn_video_to_mp3, video, 6000);
        chooseSlice(cutter);
        createAs(cutter, "sound");
        String mp3 = output(cutter, "sound.mp3");
        waitFor(() -> shadowOf(cutter).peekNextStartedActivity() != null);
        // The duration is registered once the mp3 exists but before the preview is built, so the
        // preview's player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3), new ShadowMediaPlayer.MediaInfo(3000, 0));
        SongPreviewActivity preview = next(cutter, SongPreviewActivity.class);

        MultimediaInfo info = info(mp3);
        assertNull(info.getVideo());
        assertEquals("mp3", info.getAudio().getDecoder().substring(0, 3));
        // A tighter 300 ms tolerance applies to the mp3.
        assertAbout(3000, info.getDuration(), 300);
        assertEquals("sound.mp3", ((TextView) preview.findViewById(R.id.tv_song)).getText().toString());
        assertTrue(players.get(players.size() - 1).isPlaying());
    }

    @Test
    public void muteWritesTheSliceWithoutSound() throws Exception {
        VideoCutterActivity cutter = openCutter(R.id.btn_mute_video, video, 6000);
        chooseSlice(cutter);
        createAs(cutter, "quiet");
        resultScreen(cutter, VideoViewActivity.class);
        assertEquals("Video Muted successfully..", ShadowToast.getTextOfLatestToast());

        MultimediaInfo info = info(output(cutter, "quiet.mkv"));
        assertNotNull(info.getVideo());
        // The muted output has no audio stream at all, not a silent one.
        assertNull(info.getAudio());
        assertAbout(3000, info.getDuration(), 1100);
    }

    @Test
    public void failingCommandsReportOnlyOnErrorOnTheUiThread() throws Exception {
        // Synchronized because callbacks might come from background threads.
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        CommandListener listener = new CommandListener() {
            @Override public void onStart() { }
            @Override public void onSuccess(String outPath) { calls.add("success"); }
            // Records whether onError ran on the main thread, so a call from another thread shows
            // up as a different entry.
            @Override public void onError() { calls.add(Looper.myLooper() == Looper.getMainLooper() ? "error" : "error off the UI thread"); }
        };
        VideoCutterActivity cutter = openCutter(R.id.btn_video_cutter, video, 6000);
        // The input file does not exist, so all five commands must fail.
        String in = tmp.getRoot() + "/missing.mp4", out = tmp.getRoot() + "/out.mkv";
        new VideoCutter(cutter, "0", "1", in, out, listener).execute();
        new MuteVideo(cutter, "0", "1", in, out, listener).execute();
        new ExtractAudioVideo(cutter, "0", "1", in, out, listener).execute();
        new TrimAudio(cutter, "0", "1", in, out, listener).execute();
        new AddAudioVideo(cutter, in, out, in, "1", listener).execute();
        waitFor(() -> calls.size() >= 5);
        // One more idle lets any late callback arrive, so an extra success or error would change
        // the list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.nCopies(5, "error"), calls);
        // Failed commands leave no output file behind.
        assertFalse(new File(out).exists());
    }
}
