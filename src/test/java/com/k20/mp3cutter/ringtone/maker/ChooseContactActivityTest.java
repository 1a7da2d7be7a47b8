/*
 * Drives ChooseContactActivity the way a user reaches it. Each test saves one 125-frame ringtone
 * named Ring, opens SavedRingtone, taps that row and its assign option, and starts
 * ChooseContactActivity with the intent SavedRingtone produced. One test taps a contact and reads
 * every contact back to check that only that one got the ringtone; the other checks the empty-list
 * views.
 */
package com.k20.mp3cutter.ringtone.maker;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseContactActivityTest {
    private File ring;

    @Before
    public void setUp() throws Exception {
        Phone.setUp();
        // 125 frames of 24 ms give a 3000 ms file; its path becomes the expected ringtone uri.
        ring = Phone.addSaved("Ring", 125);
    }

    /** SavedRingtone's tap, then Assign to contact. */
    private static ChooseContactActivity assignToContact() {
        SavedRingtone saved = Robolectric.buildActivity(SavedRingtone.class).setup().get();
        // Row 0 is the only saved file.
        shadowOf((ListView) saved.findViewById(R.id.savedRingtoneListview)).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.assignContactTextView).performClick();
        Intent intent = shadowOf(saved).getNextStartedActivity();
        // Built from the intent SavedRingtone started, so the songuri extra comes from there.
        return Robolectric.buildActivity(ChooseContactActivity.class, intent).setup().get();
    }

    @Test
    public void tapOnAContactSetsItsRingtone() {
        Phone.addContact("Carol");
        Phone.addContact("Alice");
        Phone.addContact("Bob");
        ChooseContactActivity activity = assignToContact();
        // Rows are requested sorted by name, so the list reads Alice, Bob, Carol and position 1 is
        // Bob.
        shadowOf((ListView) activity.findViewById(R.id.contactListview)).performItemClick(1);

        Map<String, String> ringtones = new HashMap<>();
        // A null projection reads every column, CUSTOM_RINGTONE included.
        Cursor c = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        while (c.moveToNext()) {
            ringtones.put(c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)),
                    c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.CUSTOM_RINGTONE)));
        }
        c.close();
        assertEquals(Uri.fromFile(ring).toString(), ringtones.get("Bob"));
        assertEquals(null, ringtones.get("Alice"));
        assertEquals(null, ringtones.get("Carol"));
        assertEquals(activity.getString(R.string.contact_ringtone_set, "Bob"), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noContactShowsTheNoContactText() {
        // No contacts were added, so the query returns no rows.
        ChooseContactActivity activity = assignToContact();
        assertEquals(View.GONE, activity.findViewById(R.id.contactListview).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.NocontactTextView).getVisibility());
    }
}
