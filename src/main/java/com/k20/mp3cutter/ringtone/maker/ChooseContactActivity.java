/*
 * Reads every contact's id and display name from the contacts provider, sorted by name, into two
 * parallel lists and shows the names. A tap takes the id at the same position and writes the
 * "songuri" extra into that contact's CUSTOM_RINGTONE column, then shows a toast naming the
 * contact and closes. With no contacts, the list is hidden and the no-data text is shown instead.
 */
package com.k20.mp3cutter.ringtone.maker;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Lists the contacts by name; a tap makes the ringtone uri of the extra "songuri" that contact's
 * own ringtone.
 */
public class ChooseContactActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Passed to the provider as it arrives; null when the intent has no "songuri" extra.
     */
    private String songUri;
    /**
     * Same size and order as contactNames: index i of both comes from one cursor row, which is how
     * onItemClick turns a list position into an id.
     */
    private ArrayList<String> contactIds;
    private ArrayList<String> contactNames;
    private ListView ContactListview;
    private TextView NodataTextView;
    private TextView TitleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_contact);
        songUri = getIntent().getStringExtra("songuri");
        ContactListview = findViewById(R.id.contactListview);
        NodataTextView = findViewById(R.id.NocontactTextView);
        TitleTextView = findViewById(R.id.chooseContactTitle);
        Constant.setFont(TitleTextView, Constant.RALEWAY_SEMIBOLD);
        Constant.setFont(NodataTextView, Constant.RALEWAY_SEMIBOLD);

        contactIds = new ArrayList<>();
        contactNames = new ArrayList<>();
        // A null selection takes every contact, and sorting by DISPLAY_NAME fixes the on-screen
        // order: Carol, Alice and Bob inserted in that order show as Alice, Bob, Carol.
        Cursor c = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                null, null, ContactsContract.Contacts.DISPLAY_NAME);
        if (c != null) {
            while (c.moveToNext()) {
                // Indexes 0 and 1 follow the projection order above.
                contactIds.add(c.getString(0));
                contactNames.add(c.getString(1));
            }
            c.close();
        }
        if (contactNames.size() > 0) {
            // The adapter reads contactNames itself, so list positions are indexes into
            // contactIds. The click listener is attached only when there is a row to tap.
            ContactListview.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, contactNames));
            ContactListview.setOnItemClickListener(this);
        } else {
            ContactListview.setVisibility(View.GONE);
            NodataTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, songUri);
        // Matches the one row whose _ID was read at that position. The toast and finish follow
        // whatever row count the update returns.
        getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
                ContactsContract.Contacts._ID + " = ?", new String[]{contactIds.get(position)});
        Toast.makeText(this, getString(R.string.contact_ringtone_set, contactNames.get(position)),
                Toast.LENGTH_SHORT).show();
        finish();
    }
}
