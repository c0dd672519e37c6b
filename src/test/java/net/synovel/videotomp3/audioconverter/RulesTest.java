/*
 * Checks two things. The first is how SliceSeekBar keeps its two thumbs apart, clamps them to the
 * range, and ignores drags while a video is playing. The second is the fixed texts Utils makes
 * from milliseconds and byte counts. The bar is driven with real touch events through slide, and
 * the listener's last values are captured in an array.
 */
package net.synovel.videotomp3.audioconverter;

import static net.synovel.videotomp3.audioconverter.TestSupport.slide;
import static org.junit.Assert.assertEquals;

import net.synovel.videotomp3.audioconverter.utils.Utils;
import net.synovel.videotomp3.audioconverter.video_cutter.SliceSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: the slice bar's limits and the time and size texts. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void sliceKeepsItsMinimumAndIsBlockedWhilePlaying() {
        SliceSeekBar bar = new SliceSeekBar(RuntimeEnvironment.getApplication());
        // A two-slot array lets the lambda store the latest left and right values it is told
        // about.
        final int[] reported = new int[2];
        bar.setSeekBarChangeListener((left, right) -> { reported[0] = left; reported[1] = right; });
        bar.setMaxValue(6000);
        bar.setRightProgress(6000);
        bar.setProgressMinDiff(1000);
        // Setting the right progress already notifies the listener.
        assertEquals(6000, reported[1]);

        // With the left thumb at 0 and a minimum gap of 1000, dragging the right thumb down to 500
        // stops at 0 + 1000 = 1000.
        slide(bar, 6000, 6000, 500);
        assertEquals(1000, bar.getRightProgress());
        // The left thumb cannot pass right minus the gap (1000 - 1000 = 0), so dragging it toward
        // 5000 leaves it at 0.
        slide(bar, 6000, 0, 5000);
        assertEquals(0, bar.getLeftProgress());
        assertEquals(0, bar.getSelectedThumb());

        // Once playing progress is reported, drags are ignored until setSliceBlocked(false) is
        // called, so the right thumb stays at 1000.
        bar.videoPlayingProgress(500);
        slide(bar, 6000, 1000, 5000);
        assertEquals(1000, bar.getRightProgress());
        bar.setSliceBlocked(false);
        // A drag past the end (9000 of 6000) is clamped to the maximum, and the listener gets that
        // clamped value.
        slide(bar, 6000, 1000, 9000);
        assertEquals(6000, bar.getRightProgress());
        assertEquals(6000, reported[1]);
    }

    @Test
    public void timesAndSizes() {
        // 65999 ms is 65.999 s, truncated to 1 min 5 s rather than rounded; true pads the minutes
        // to two digits.
        assertEquals("01:05", Utils.getTimeForTrackFormat(65999, true));
        assertEquals("1:05", Utils.getTimeForTrackFormat(65000, false));
        // 3725000 ms is 3725 s, which is 1 h, 2 min, 5 s.
        assertEquals("1:02:05", Utils.generateTime(3725000L));
        assertEquals("512 B", Utils.formatFileSize(512));
        // 1536 / 1024 = 1.5, shown with one decimal; under 1024 bytes the count stays whole in B.
        assertEquals("1.5 KB", Utils.formatFileSize(1536));
        assertEquals("3.0 GB", Utils.formatFileSize(3L * 1024 * 1024 * 1024));
    }
}
