/*
 * Drives the SavedRingtone activity under Robolectric and checks its list, its search, its preview
 * player, and the row actions that set the ringtone, share and delete. Each test launches a fresh
 * activity. The helpers tap the first row, press one action in the dialog that opens, and advance
 * the paused main looper so that timed work such as playback progress runs. The preview tests read
 * the activity's player field and the seek bar's progress and max fields by reflection, so
 * renaming those fields breaks them.
 */
package com.k20.mp3cutter.ringtone.maker;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.k20.mp3cutter.ringtone.maker.View.CircularSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedRingtoneTest {
    /**
     * The saved file that setUp creates; the tests expect it at row 0 and act on it through tap().
     */
    private File ring;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        ring = Phone.addSaved("Ring", 125);
        // The MediaPlayer shadow reports 3000 ms for this path and prepares with no delay; the
        // preview test's end-of-playback timing rests on this 3000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ring.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // listsTheSavedFilesThatTheMediaStoreKnows expects exactly one row, so whatever this adds
        // must never show in the list.
        Phone.write("Unknown", 10);
    }

    private static SavedRingtone launch() {
        return Robolectric.buildActivity(SavedRingtone.class).setup().get();
    }

    private static ListView list(SavedRingtone activity) {
        return activity.findViewById(R.id.savedRingtoneListview);
    }

    /**
     * Always acts on row 0 of the list as it stands, so a search typed beforehand decides which
     * file that is. The dialog returned is the newest one after the click, which is the preview
     * when the action opens one.
     */
    private static Dialog tap(SavedRingtone activity, int action) {
        shadowOf(list(activity)).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due, which also moves
     * the shadow player's position; idle(0) runs only what is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void listsTheSavedFilesThatTheMediaStoreKnows() {
        ListView list = list(launch());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ring", ((TextView) row.findViewById(R.id.songcutterName)).getText().toString());
        assertEquals("00:03", ((TextView) row.findViewById(R.id.songduration)).getText().toString());
    }

    @Test
    public void noSavedRingtoneShowsTheNoDataText() {
        // With Ring's file gone before launch, the activity must find nothing to list and swap the
        // ListView for the no-song text.
        ring.delete();
        SavedRingtone activity = launch();
        assertEquals(View.GONE, list(activity).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.NosongfoundTextView).getVisibility());
    }

    @Test
    public void searchFiltersAndCancelRestores() {
        SavedRingtone activity = launch();
        activity.findViewById(R.id.SearchImageView).performClick();
        EditText search = activity.findViewById(R.id.SongSearchEditText);
        search.setText("x");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.NosongfoundTextView).getVisibility());
        // Spaces are expected to be dropped and case ignored, so " r I" becomes ri and matches
        // Ring; the list must become visible again, not just be refilled.
        search.setText(" r I");
        assertEquals(View.VISIBLE, list(activity).getVisibility());
        assertEquals(1, list(activity).getAdapter().getCount());
        activity.findViewById(R.id.SongSerchcancel).performClick();
        // The hide is checked only after the clock moves 1 s, so work posted with a delay of up to
        // a second has run.
        idle(1000);
        assertEquals(View.GONE, activity.findViewById(R.id.searchlayout).getVisibility());
    }

    @Test
    public void previewPlaysWithTheSeekBarFollowingAndClosesAtTheEnd() {
        SavedRingtone activity = launch();
        Dialog preview = tap(activity, R.id.PlayPreviewTextView);
        assertTrue(preview.isShowing());
        CircularSeekBar bar = preview.findViewById(R.id.seekbarDialog);
        MediaPlayer player = ReflectionHelpers.getField(activity, "player");
        idle(1000);
        assertTrue(player.getCurrentPosition() > 0);
        // After a second of playback, the bar's progress must equal the player's position, so
        // whatever updates the bar has run within that time.
        assertEquals(player.getCurrentPosition(), (int) ReflectionHelpers.getField(bar, "progress"));

        assertEquals(3000, (int) ReflectionHelpers.getField(bar, "max"));
        // A touch on the right of the ring is a quarter turn: the player seeks to 750 of 3000 ms.
        touchRight(activity, bar);
        assertEquals(750, player.getCurrentPosition());

        // From 750 ms, 3000 more ms run past the 3000 ms end, and completion must close the
        // preview.
        idle(3000);
        assertFalse(preview.isShowing());
    }

    @Test
    public void previewClosedEarlyPausedOrUnreadableNeitherLeaksNorCrashes() {
        ActivityController<SavedRingtone> controller = Robolectric.buildActivity(SavedRingtone.class).setup();
        SavedRingtone activity = controller.get();
        Dialog preview = tap(activity, R.id.PlayPreviewTextView);
        MediaPlayer player = ReflectionHelpers.getField(activity, "player");
        preview.dismiss();
        idle(0);
        // END is the state that release() leaves, so dismissing early must release the player once
        // the posted work has run.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        // Paused and resumed with a preview open, its seek bar has no player to move.
        preview = tap(activity, R.id.PlayPreviewTextView);
        controller.pause().resume();
        // The touch must not throw; the test needs nothing more from it.
        touchRight(activity, preview.findViewById(R.id.seekbarDialog));
        preview.dismiss();
        idle(0);

        // From here, setDataSource for Ring's path throws, so the next preview must still open and
        // stay shown while its player is not playing.
        ShadowMediaPlayer.addException(DataSource.toDataSource(ring.getAbsolutePath()), new IOException("unreadable"));
        preview = tap(activity, R.id.PlayPreviewTextView);
        idle(1000);
        assertTrue(preview.isShowing());
        // The field is read again because each preview may have stored a new player there.
        assertFalse(((MediaPlayer) ReflectionHelpers.getField(activity, "player")).isPlaying());
    }

    @Test
    public void setAsRingtonePointsTheDefaultRingtoneAtTheFile() {
        SavedRingtone activity = launch();
        tap(activity, R.id.setringtoneTextView);
        assertEquals(Uri.fromFile(ring).toString(),
                Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
        assertEquals(activity.getString(R.string.default_ringtone_success_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheFileAndDeleteRemovesIt() throws Exception {
        // A second saved file gives the search below something to leave out, and gives the media
        // store count a row that remains.
        Phone.addSaved("Tune", 10);
        SavedRingtone activity = launch();
        ((EditText) activity.findViewById(R.id.SongSearchEditText)).setText("ri");
        // ri matches Ring alone, so row 0 is Ring even though the search bar was never opened.
        tap(activity, R.id.ShareTextView);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse("file:///" + ring.getAbsolutePath()), share.getParcelableExtra(Intent.EXTRA_STREAM));

        tap(activity, R.id.DeleteTextView);
        assertFalse(ring.exists());
        // The search stays: its only match is gone.
        assertEquals(0, list(activity).getAdapter().getCount());
        // With no selection, the query counts every media store row; only Tune's must remain.
        assertEquals(1, activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null).getCount());
        ((EditText) activity.findViewById(R.id.SongSearchEditText)).setText("");
        assertEquals("Tune", ((SongModel) list(activity).getItemAtPosition(0)).getSongname());
    }

    /**
     * Presses once, 8 dp in from the right edge at half height, which the test takes as the middle
     * of the ring's stroke at its three o'clock point; scaling by density keeps that point on the
     * stroke at any screen density.
     */
    private static void touchRight(SavedRingtone activity, CircularSeekBar bar) {
        long now = SystemClock.uptimeMillis();
        float strokeMiddle = 8 * activity.getResources().getDisplayMetrics().density;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                bar.getWidth() - strokeMiddle, bar.getHeight() / 2f, 0));
        // Runs whatever the touch left due on the looper, so the seek has landed before the caller
        // checks the player.
        idle(0);
    }
}
