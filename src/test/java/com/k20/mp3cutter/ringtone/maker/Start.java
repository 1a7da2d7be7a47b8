/*
 * Fills the media store from a folder and prints the song list of the activity named by the
 * manifest's launcher intent. Each .mp3 is measured by RingtoneMaker.lengthMs from its whole
 * contents and added under its absolute path, with its file name as the title and no artist. Each
 * adapter row is then printed as name, artist, duration and format.
 */
package com.k20.mp3cutter.ringtone.maker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * The Start: runs the app from its launcher activity under Robolectric, with the stand-in media
 * store holding the .mp3 files of the folder named by -Dsongs, and prints what the song list shows.
 * mvn -B -q test -Dtest=Start -Dsongs=/path/to/folder
 * Its name keeps it out of the test suite's run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Phone.setUp();
        // listFiles returns null when the folder is missing or unreadable; the check below then
        // adds no song, and the list prints empty.
        File[] files = new File(System.getProperty("songs", ".")).listFiles((dir, name) -> name.endsWith(".mp3"));
        for (File file : files == null ? new File[0] : files) {
            long length = RingtoneMaker.lengthMs(Files.readAllBytes(file.toPath()));
            Phone.addSong(file.getAbsolutePath(), file.getName(), null, length);
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Resolves the launcher class by name, so this runs whichever activity the manifest names,
        // not a fixed class.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        ListView list = activity.findViewById(R.id.songcutterListview);
        System.out.println(((TextView) activity.findViewById(R.id.Cuttermusicplayertitle)).getText()
                + ": " + list.getAdapter().getCount() + " songs");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println(text(row, R.id.songcutterName) + " | " + text(row, R.id.songalbumname) + " | "
                    + text(row, R.id.songduration) + " | " + text(row, R.id.songtypeformate));
        }
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
