/*
 * Test helpers that fake the device and drive the app. A content provider registered under
 * MediaStore's "media" authority serves rows that tests add to static lists. The files behind
 * those rows are real clips made by running the ffmpeg binary found by JAVE. A typical test calls
 * registerMedia, adds media, then calls openCutter: that goes launcher, mode button, chooser,
 * first row, cutter with its VideoView prepared. Background work is awaited by idling the main
 * looper in a loop, and started activities are taken from the shadow and built with their intents.
 */
package net.synovel.videotomp3.audioconverter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.synovel.videotomp3.audioconverter.activity.MainActivity;
import net.synovel.videotomp3.audioconverter.activity.VideoChooserActivity;
import net.synovel.videotomp3.audioconverter.video_cutter.SliceSeekBar;
import net.synovel.videotomp3.audioconverter.video_cutter.VideoCutterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ws.schild.jave.MultimediaObject;
import ws.schild.jave.info.MultimediaInfo;
import ws.schild.jave.process.ffmpeg.DefaultFFMPEGLocator;

/**
 * Test input and host glue: the device's media (a "media" content provider holding the rows a
 * test adds, files made with the served ffmpeg) and waiting for background work.
 */
public class TestSupport {

    /**
     * Static, so these rows are shared by every test in the JVM; registerMedia clears them, and
     * tests must call it first.
     */
    static final List<Map<String, Object>> videos = new ArrayList<>();
    static final List<Map<String, Object>> songs = new ArrayList<>();
    /** When set, a query gives no cursor, as a failing provider does. */
    static boolean failing;

    /** The device's MediaStore: video and audio rows, served for the "media" authority. */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (failing) return null;
            // Any URI whose path contains "audio" is served from songs; every other URI is served
            // from videos.
            List<Map<String, Object>> rows = uri.getPath().contains("audio") ? songs : videos;
            // Columns follow the caller's projection in its order; a column that a row lacks comes
            // back as null.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Map<String, Object> row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        /**
         * Writes and type lookups are not supported; these return null or 0 and change nothing.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Must run before the app first queries media, since it resets the row lists and the failing
     * flag and then registers the provider.
     */
    static void registerMedia() {
        videos.clear();
        songs.clear();
        failing = false;
        // "media" is MediaStore's authority, so the app's MediaStore queries reach MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    /** A clip with a video and an audio stream, listed as a device video. */
    static File addVideo(File dir, String title, int seconds) throws Exception {
        // Two lavfi sources: a 160x120, 10 fps test pattern and a 440 Hz tone, both `seconds`
        // long. -shortest ends the file at the shorter stream.
        File file = ffmpeg(new File(dir, title + ".mp4"), "-f", "lavfi", "-i",
                "testsrc=duration=" + seconds + ":size=160x120:rate=10", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=" + seconds, "-shortest", "-c:v", "mpeg4", "-c:a", "aac");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Video.Media.TITLE, title);
        row.put(MediaStore.Video.Media.SIZE, file.length());
        // Stored in milliseconds, for example 6 s becomes 6000L.
        row.put(MediaStore.Video.Media.DURATION, seconds * 1000L);
        videos.add(row);
        return file;
    }

    /** An mp3 song, listed as a device song. */
    static File addSong(File dir, String title, int seconds) throws Exception {
        File file = ffmpeg(new File(dir, title + ".mp3"), "-f", "lavfi", "-i",
                "sine=frequency=660:duration=" + seconds, "-acodec", "mp3");
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
        row.put(MediaStore.Audio.Media.TITLE, title);
        songs.add(row);
        return file;
    }

    static File ffmpeg(File out, String... args) throws Exception {
        List<String> command = new ArrayList<>();
        // The executable comes from JAVE's locator. -y overwrites an existing output, and the
        // output path is always added as the last argument.
        command.add(new DefaultFFMPEGLocator().getExecutablePath());
        command.add("-y");
        for (String arg : args) command.add(arg);
        command.add(out.getAbsolutePath());
        // The combined output is discarded, so the process cannot block on a full pipe; only the
        // exit code is checked.
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (process.waitFor() != 0) throw new IllegalStateException("ffmpeg failed for " + out);
        return out;
    }

    /** What ffmpeg reads of a file: duration in ms, audio and video stream (null when absent). */
    static MultimediaInfo info(String path) throws Exception {
        return new MultimediaObject(new File(path)).getInfo();
    }

    /**
     * Passes when the gap is within the tolerance: expected 3000, actual 3900, tolerance 1100
     * gives a gap of 900, which passes.
     */
    static void assertAbout(long expectedMs, long actualMs, long toleranceMs) {
        if (Math.abs(expectedMs - actualMs) > toleranceMs) throw new AssertionError("duration " + actualMs);
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 60 s with an AssertionError rather than hanging the build.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // Runs the work posted to the main looper, such as results that background threads
            // hand back, before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    /** Starts, as the app does, the activity that `from` asked for last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent off the queue, so a second call sees the next start, not this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", got " + intent);
        }
        // Building with the intent passes its extras to the new activity, as a real start would.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main thread before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The video player reports it is prepared, with the clip's real duration. */
    static void prepareVideo(VideoView videoView, String path, int durationMs) throws Exception {
        // Registers the clip's duration for that path so the shadow player can prepare it; the 0
        // is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        // Calls the VideoView's own prepared listener with this player, as the real player would
        // once the clip loads.
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
    }

    /** The launcher, started by a user who has granted the storage permissions. */
    static MainActivity launcher() {
        // Permissions are granted before the launcher is built, so its permission checks pass at
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Launcher, the mode's button, the device's first video listed: the cutter, its video prepared. */
    static VideoCutterActivity openCutter(int modeButton, File video, int durationMs) throws Exception {
        MainActivity main = launcher();
        click(main, modeButton);
        VideoChooserActivity chooser = next(main, VideoChooserActivity.class);
        final RecyclerView list = chooser.findViewById(R.id.rv_songs);
        // The adapter is set only after the background query finishes, so its presence marks the
        // list as loaded.
        waitFor(() -> list.getAdapter() != null);
        row(list, 0).performClick();
        VideoCutterActivity cutter = next(chooser, VideoCutterActivity.class);
        prepareVideo((VideoView) cutter.findViewById(R.id.videoview), video.getAbsolutePath(), durationMs);
        return cutter;
    }

    /** Lays the list out on a 480x800 screen and gives the row shown at position. */
    static View row(RecyclerView list, int position) {
        // Without a measure and layout pass, RecyclerView creates no view holders and
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Drags a thumb of the slice bar with the finger from one value to another (ms). */
    static void slide(SliceSeekBar bar, int max, int fromMs, int toMs) {
        // The bar is laid out at 400x60 only when nothing has given it a size yet.
        if (bar.getWidth() == 0) {
            bar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
            bar.layout(0, 0, 400, 60);
        }
        // The track starts r pixels from each edge. At density 1 that is 10 px, so 2500 of 6000 ms
        // maps to 10 + 380 * 2500 / 6000 ≈ 168.3 px.
        float r = 10 * bar.getResources().getDisplayMetrics().density;
        float from = r + (bar.getWidth() - 2 * r) * fromMs / max, to = r + (bar.getWidth() - 2 * r) * toMs / max;
        long t = SystemClock.uptimeMillis();
        // A down, move and up at mid-height (y 30 of 60) make one drag. Times rise by 10 ms so the
        // events are in order.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 30, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, 30, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 30, 0));
    }

    /** Taps create and answers the name dialog with name (OK). */
    static void createAs(Activity cutter, String name) {
        click(cutter, R.id.iv_create);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The name dialog's field is found by walking its view tree, since it has no known id
        // here.
        EditText field = findEditText(dialog.getWindow().getDecorView());
        field.setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the work the OK button posted, such as a job start, a toast or another
        // dialog, happen before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search; returns the first EditText found, or null when the tree has none.
     */
    static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits for the screen that a finished ffmpeg command opens. */
    static <T extends Activity> T resultScreen(Activity from, Class<T> type) throws InterruptedException {
        // peek leaves the intent in place, so next can still take and check it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
