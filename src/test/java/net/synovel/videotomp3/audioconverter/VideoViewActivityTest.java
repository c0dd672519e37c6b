/*
 * Robolectric tests for the screen that plays a finished video and shares it. Before each test a
 * 4-second clip is made in a temporary folder and the activity is started with its absolute path
 * under "path", so every test works on a real file. The tests drive the VideoView and SeekBar
 * through Robolectric shadows, click buttons, and read back the started intents and toasts. One
 * test also checks the wrong-path toast of SongPreviewActivity.
 */
package net.synovel.videotomp3.audioconverter;

import static net.synovel.videotomp3.audioconverter.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.time.Duration;

import net.synovel.videotomp3.audioconverter.activity.SongPreviewActivity;
import net.synovel.videotomp3.audioconverter.activity.VideoViewActivity;
import net.synovel.videotomp3.audioconverter.utils.FileHelper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** J8 view the result and J9 share it, on the screen that the cutter opens with "path". */
@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File result;
    private ActivityController<VideoViewActivity> controller;
    private VideoViewActivity viewer;

    @Before
    public void setUp() throws Exception {
        // testsrc at 10 fps for 4 seconds gives 40 frames, and the ".mkv" name is what the title
        // label must show later.
        result = ffmpeg(new File(tmp.getRoot(), "result.mkv"), "-f", "lavfi", "-i",
                "testsrc=duration=4:size=160x120:rate=10", "-c:v", "mpeg4");
        controller = Robolectric.buildActivity(VideoViewActivity.class,
                new Intent().putExtra("path", result.getAbsolutePath())).setup();
        viewer = controller.get();
    }

    @Test
    public void playsSeeksPausesAndScans() throws Exception {
        VideoView videoView = viewer.findViewById(R.id.vv_videoview);
        SeekBar seekBar = viewer.findViewById(R.id.seekBar);
        assertEquals("result.mkv", ((TextView) viewer.findViewById(R.id.tv_song)).getText().toString());
        assertEquals(result.getAbsolutePath(), shadowOf(videoView).getVideoPath());
        // Playback starts during setup() with no click, and the file is handed to the media
        // scanner at the same time.
        assertTrue(videoView.isPlaying());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(result.getAbsolutePath()));

        // The shadow VideoView has no real duration, so 4000 ms is set by hand; with the position
        // at 2000 ms the bar reads 2000 / 4000 = 50 and the labels read 00:02 and 00:04.
        shadowOf(videoView).setDuration(4000);
        videoView.seekTo(2000);
        // Calling the prepared listener starts the activity's progress updates, which run on the
        // looper, so the test waits for them rather than checking at once.
        shadowOf(videoView).getOnPreparedListener().onPrepared(null);
        waitFor(() -> seekBar.getProgress() == 50);
        assertEquals("00:02", ((TextView) viewer.findViewById(R.id.start_time)).getText().toString());
        assertEquals("00:04", ((TextView) viewer.findViewById(R.id.end_time)).getText().toString());

        // Setting the progress alone does not seek; the seek happens only when tracking stops, and
        // 75 % of 4000 ms is 3000 ms.
        seekBar.setProgress(75);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(3000, videoView.getCurrentPosition());

        // The pause button toggles: the first click pauses and marks it selected, and the second
        // resumes.
        click(viewer, R.id.btn_pause);
        assertFalse(videoView.isPlaying());
        assertTrue(viewer.findViewById(R.id.btn_pause).isSelected());
        click(viewer, R.id.btn_pause);
        assertTrue(videoView.isPlaying());

        click(viewer, R.id.back);
        assertTrue(viewer.isFinishing());

        // After destroy, the progress updates must stop, so moving the video to 0 and running the
        // looper for 100 ms must leave the bar where it was.
        int shown = seekBar.getProgress();
        controller.pause().stop().destroy();
        videoView.seekTo(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(shown, seekBar.getProgress());
    }

    @Test
    public void wrongPathsAreReported() {
        // Neither path exists, so each screen shows its own error toast instead of playing.
        Robolectric.buildActivity(VideoViewActivity.class, new Intent().putExtra("path", "/nowhere/x.mkv")).setup();
        assertEquals("Video file path is wrong", ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(SongPreviewActivity.class, new Intent().putExtra("path", "/nowhere/x.mp3")).setup();
        assertEquals("Audio file path is wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesToEachAppOrThroughAChooser() {
        // ids[i] and apps[i] are paired by position, so the two arrays must stay in the same
        // order.
        int[] ids = {R.id.iv_insta, R.id.iv_fb, R.id.iv_whatsapp, R.id.iv_youtube};
        String[] apps = {FileHelper.INSTAGRAM, FileHelper.FACEBOOK, FileHelper.WHATSAPP, FileHelper.YOUTUBE};
        for (int i = 0; i < ids.length; i++) {
            click(viewer, ids[i]);
            Intent sent = shadowOf(viewer).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(apps[i], sent.getPackage());
            assertEquals("video/*", sent.getType());
            assertEquals(Uri.fromFile(result), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        }
        // The "more" button wraps the send intent in a chooser, so the stream is checked on the
        // inner EXTRA_INTENT.
        click(viewer, R.id.iv_more);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Uri.fromFile(result), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
                .getParcelableExtra(Intent.EXTRA_STREAM));

        // With activity checking on, startActivity throws ActivityNotFoundException when nothing
        // handles the intent, which makes the activity show its not-installed toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(viewer, R.id.iv_whatsapp);
        assertEquals("App not installed", ShadowToast.getTextOfLatestToast());
    }
}
