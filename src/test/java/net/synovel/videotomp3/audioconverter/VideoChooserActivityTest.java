/*
 * Opens the chooser from the launcher in cutter mode against the fake media provider. It checks
 * the row texts, the search filter, and that picking a row opens the cutter with that video's
 * path. It also checks what happens with a deleted file, with no videos, and when the query fails.
 * Each test waits until the progress bar is hidden, which marks the end of loading.
 */
package net.synovel.videotomp3.audioconverter;

import static net.synovel.videotomp3.audioconverter.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import net.synovel.videotomp3.audioconverter.activity.MainActivity;
import net.synovel.videotomp3.audioconverter.activity.VideoChooserActivity;
import net.synovel.videotomp3.audioconverter.utils.Utils;
import net.synovel.videotomp3.audioconverter.video_cutter.VideoCutterActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J2: pick a video from the device's list, search it, and the missing-file and empty cases. */
@RunWith(RobolectricTestRunner.class)
public class VideoChooserActivityTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // Each test starts from empty rows and a fresh provider, with failing reset to false.
        registerMedia();
    }

    private VideoChooserActivity openList() throws Exception {
        MainActivity main = launcher();
        click(main, R.id.btn_video_cutter);
        final VideoChooserActivity chooser = next(main, VideoChooserActivity.class);
        // The progress bar hides once loading ends, whether or not it found rows, so the error
        // cases wait here too.
        waitFor(() -> !visible(chooser, R.id.progress_bar));
        return chooser;
    }

    @Test
    public void listsSearchesAndOpensTheCutter() throws Exception {
        // Rows are served in the order added, so "City Night" is at position 1.
        addVideo(tmp.getRoot(), "Beach", 2);
        File city = addVideo(tmp.getRoot(), "City Night", 3);
        VideoChooserActivity chooser = openList();
        final RecyclerView list = chooser.findViewById(R.id.rv_songs);
        assertEquals(2, list.getAdapter().getItemCount());

        View second = row(list, 1);
        assertEquals("City Night", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
        // The row's 3000 ms duration shows as "00:03".
        assertEquals("00:03", ((TextView) second.findViewById(R.id.tv_duration)).getText().toString());
        assertEquals(Utils.formatFileSize(city.length()), ((TextView) second.findViewById(R.id.tv_size)).getText().toString());
        assertNotNull(((ImageView) second.findViewById(R.id.iv_thumb)).getDrawable());

        ((EditText) chooser.findViewById(R.id.search)).setText("cITY");
        // The filter may apply later, so the count is polled instead of read at once.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).performClick();

        VideoCutterActivity cutter = next(chooser, VideoCutterActivity.class);
        assertEquals(city.getAbsolutePath(), cutter.getIntent().getStringExtra("VideoPath"));
        // The chooser finishes itself after handing over the video.
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void removedFileIsRefused() throws Exception {
        // The row stays listed while its file is gone.
        addVideo(tmp.getRoot(), "Gone", 1).delete();
        VideoChooserActivity chooser = openList();
        row((RecyclerView) chooser.findViewById(R.id.rv_songs), 0).performClick();
        assertEquals("File not exist", ShadowToast.getTextOfLatestToast());
        // The refusal keeps the chooser open so another video can be picked.
        assertTrue(!chooser.isFinishing());
    }

    @Test
    public void noVideosShowsTheError() throws Exception {
        VideoChooserActivity chooser = openList();
        assertTrue(visible(chooser, R.id.tv_error));
        assertEquals("Empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedQueryShowsTheError() throws Exception {
        // The provider then returns a null cursor.
        failing = true;
        VideoChooserActivity chooser = openList();
        assertTrue(visible(chooser, R.id.tv_error));
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }
}
