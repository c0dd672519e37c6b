/*
 * Starts the launcher under Robolectric and checks the output folder it stores by default. It then
 * clicks the four mode buttons in turn. For each one it checks the label, the static mode the
 * click sets, and that the click starts the video chooser.
 */
package net.synovel.videotomp3.audioconverter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.Button;

import java.io.File;

import net.synovel.videotomp3.audioconverter.activity.MainActivity;
import net.synovel.videotomp3.audioconverter.activity.VideoChooserActivity;
import net.synovel.videotomp3.audioconverter.utils.Constant;
import net.synovel.videotomp3.audioconverter.utils.SPHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1: the launcher offers the four modes, each opens the video list in its mode. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachModeSetsTypeAndOpensVideoList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After setup, the launcher has stored under "FOLDER_PATH" the external storage root
        // joined with the app's name.
        assertEquals(Environment.getExternalStorageDirectory() + File.separator + main.getString(R.string.app_name),
                new SPHelper(main).getString("FOLDER_PATH"));

        // The three arrays are parallel: index i pairs a button id with its expected label and
        // mode.
        int[] ids = {R.id.btn_video_cutter, R.id.btn_video_to_mp3, R.id.btn_add_audio, R.id.btn_mute_video};
        String[] words = {"Video Cutter", "Video to MP3", "Add Audio", "Mute Video"};
        Constant.TYPE[] types = {Constant.TYPE.VIDEO_CUTTER, Constant.TYPE.VIDEO_TO_MP3,
                Constant.TYPE.ADD_AUDIO, Constant.TYPE.MUTE_VIDEO};
        for (int i = 0; i < ids.length; i++) {
            Button button = main.findViewById(ids[i]);
            assertEquals(words[i], button.getText().toString());
            button.performClick();
            // Constant.type is one static value, so each click overwrites the last mode, and the
            // check must come straight after the click.
            assertEquals(types[i], Constant.type);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start caused by its own click.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(VideoChooserActivity.class.getName(), started.getComponent().getClassName());
        }
    }
}
