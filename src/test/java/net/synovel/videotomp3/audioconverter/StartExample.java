/*
 * Finds the activity that answers the MAIN/LAUNCHER intent inside this package and starts it
 * through its full lifecycle. It then prints the text of every visible TextView in its window.
 * This works without naming the launcher class, because the class is loaded by reflection from the
 * resolved manifest entry.
 */
package net.synovel.videotomp3.audioconverter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example (README): resolves the manifest's MAIN/LAUNCHER activity, starts it under
 * Robolectric and prints the words on its screen. Run with: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // Takes the first match; if the manifest declares no launcher, get(0) throws
        // IndexOutOfBoundsException.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // asSubclass throws ClassCastException when the resolved class is not an Activity.
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type).setup().get();
        System.out.println("Started " + info.activityInfo.name + "; its screen shows:");
        print(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first walk of the view tree. Buttons are TextViews, so their labels print too. Only
     * TextViews are checked for visibility, so the children of a hidden ViewGroup are still
     * visited.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
