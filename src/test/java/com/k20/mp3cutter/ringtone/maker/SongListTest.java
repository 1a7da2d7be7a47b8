/*
 * Drives the app's launcher song list under Robolectric, with three songs in the media store, and
 * checks the rows it shows, its search filter, what a tap and a long press start, and deletion.
 * Positions always count in the list as filtered, so several tests type a search first to put a
 * chosen song at row 0 and then check that the action hit that song. Results are read back from
 * the intents the activity started, the files on disk and the media store rows.
 */
package com.k20.mp3cutter.ringtone.maker;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SongListTest {
    private File alpha;
    private File beta;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        // Alpha and Beta Song are expected at rows 0 and 1, and their files are kept to compare
        // paths and existence.
        alpha = Phone.addSong("Alpha", "Ann", 125);
        beta = Phone.addSong("Beta Song", "Bob", 250);
        // The only song with an explicit path. Start passes a length in ms in this place, so
        // 3725000 ms is 3725 s, one hour, two minutes and five seconds, which the row shows as
        // 01:02:05. Its m4a ending shows as the format, while the other two show mp3.
        Phone.addSong("/sdcard/Music/Long.m4a", "Long", "Cy", 3725000);
    }

    /** Starts the app the way the launcher does. */
    private SongList launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails as soon as the manifest's launcher is no longer SongList, before any row is
        // checked.
        assertEquals(SongList.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SongList.class, intent).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Inflates the row at position afresh, with no view to recycle, and compares its four text
     * columns.
     */
    private static void assertRow(ListView list, int position, String name, String artist, String duration, String format) {
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(name, text(row, R.id.songcutterName));
        assertEquals(artist, text(row, R.id.songalbumname));
        assertEquals(duration, text(row, R.id.songduration));
        assertEquals(format, text(row, R.id.songtypeformate));
    }

    private static void type(SongList activity, String query) {
        ((EditText) activity.findViewById(R.id.SongSearchEditText)).setText(query);
    }

    private static ListView list(SongList activity) {
        return activity.findViewById(R.id.songcutterListview);
    }

    private static void longPress(SongList activity, int position, int action) {
        ListView list = list(activity);
        // Calls the long-click listener directly with a null view and the position as the id, so
        // the handler must work from the position alone.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
    }

    @Test
    public void startShowsEverySongOfTheMediaStore() {
        SongList activity = launch();
        ListView list = list(activity);
        assertEquals(3, list.getAdapter().getCount());
        assertRow(list, 0, "Alpha", "Ann", "00:03", "mp3");
        assertRow(list, 1, "Beta Song", "Bob", "00:06", "mp3");
        assertRow(list, 2, "Long", "Cy", "01:02:05", "m4a");
        // Passes when no dialog was ever shown; it fails only if one is still showing after
        // start-up.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }

        // A row recycled for a song without art doesn't keep the art of the song before.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 PNG is enough to decode to a bitmap; PNG compression ignores the quality of 100.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ((SongModel) list.getItemAtPosition(0)).setSongImage(png.toByteArray());
        View row = list.getAdapter().getView(0, null, list);
        ImageView image = row.findViewById(R.id.songeditImage);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // Passing row back as the recycled view for Beta Song, which has no art, must clear the
        // same ImageView.
        list.getAdapter().getView(1, row, list);
        assertFalse(image.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void searchFiltersByPrefixAndCancelRestores() {
        SongList activity = launch();
        activity.findViewById(R.id.SearchImageView).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchlayout).getVisibility());

        // Expected to match by prefix after spaces are dropped and case ignored: " bE ta" becomes
        // beta and picks Beta Song alone.
        type(activity, " bE ta");
        assertEquals(1, list(activity).getAdapter().getCount());
        assertEquals(beta.getAbsolutePath(), ((SongModel) list(activity).getItemAtPosition(0)).getSongFullpath());

        // song occurs in Beta Song but not at its start, so nothing matches and the list is
        // hidden.
        type(activity, "song");
        assertEquals(View.GONE, list(activity).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.NosongfoundTextView).getVisibility());

        activity.findViewById(R.id.SongSerchcancel).performClick();
        // Runs the tasks that cancel posted, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((EditText) activity.findViewById(R.id.SongSearchEditText)).getText().toString());
        assertEquals(View.VISIBLE, list(activity).getVisibility());
        assertEquals(3, list(activity).getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.searchlayout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toplayout).getVisibility());
    }

    @Test
    public void tapOpensTheEditorOnlyWithTheWriteSettingsGrant() {
        // Without the write-settings grant, a tap must open the system screen for that grant,
        // aimed at this package.
        Phone.allowWriteSettings(false);
        SongList activity = launch();
        shadowOf(list(activity)).performItemClick(0);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        Phone.allowWriteSettings(true);
        // With the grant, row 0 of the beta search is Beta Song, and the editor must receive its
        // path as the key extra.
        type(activity, "beta");
        shadowOf(list(activity)).performItemClick(0);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingtoneMaker.class.getName(), editor.getComponent().getClassName());
        assertEquals(beta.getAbsolutePath(), editor.getStringExtra("key"));
    }

    @Test
    public void longPressEditsSharesAndDeletesTheSong() {
        SongList activity = launch();
        // Row 0 is Alpha for edit; row 1 is Beta Song for share, wrapped in a chooser.
        longPress(activity, 0, R.id.editTextView);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(RingtoneMaker.class.getName(), editor.getComponent().getClassName());
        assertEquals(alpha.getAbsolutePath(), editor.getStringExtra("key"));

        longPress(activity, 1, R.id.ShareTextView);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("audio/*", share.getType());
        assertEquals(Uri.parse("file:///" + beta.getAbsolutePath()), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Deleting the only match of a search removes that song, not the first of the whole list,
        // and the search stays.
        type(activity, "beta");
        longPress(activity, 0, R.id.DeleteTextView);
        assertFalse(beta.exists());
        // Its media store row must be gone as well as its file.
        assertEquals(0, countRows(activity, beta));
        assertEquals(0, list(activity).getAdapter().getCount());
        // Clearing the search shows the other two songs in their former order.
        type(activity, "");
        assertEquals(2, list(activity).getAdapter().getCount());
        assertEquals("Alpha", ((SongModel) list(activity).getItemAtPosition(0)).getSongname());
        assertEquals("Long", ((SongModel) list(activity).getItemAtPosition(1)).getSongname());
    }

    @Test
    public void deleteOfASongThatTheMediaStoreLacksChangesNothing() {
        SongList activity = launch();
        // Removes Alpha's media store row but leaves its file, before the long press on row 0.
        activity.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.DATA + " = ?", new String[]{alpha.getAbsolutePath()});
        // Delete acts through the media store row; with no row matched, the file must stay and the
        // list must keep all three songs.
        longPress(activity, 0, R.id.DeleteTextView);
        assertTrue(alpha.exists());
        assertEquals(3, list(activity).getAdapter().getCount());
    }

    private static int countRows(SongList activity, File file) {
        // Counts media store rows whose _data column equals the file's path, and closes the cursor
        // because only the count is returned.
        android.database.Cursor c = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Audio.Media.DATA + " = ?", new String[]{file.getAbsolutePath()}, null);
        int count = c.getCount();
        c.close();
        return count;
    }
}
