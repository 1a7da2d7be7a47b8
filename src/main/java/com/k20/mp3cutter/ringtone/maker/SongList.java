/*
 * Lists audio tracks from the song list returned by MyApplication, lets the user filter them by
 * name prefix, and offers edit, share and delete actions. A tap opens RingtoneMaker with the
 * track's path under "key". On API 23 and up, if the write-settings permission is missing, the tap
 * first sends the user to that settings screen instead. Each search keystroke rebuilds the adapter
 * from either the full list or FilterSongList. A long press opens an action dialog built once in
 * prepareDialog and rebinds its buttons to the pressed row. Deletion removes the track from the
 * MediaStore, the file system and both in-memory lists, then refreshes the current adapter.
 */
package com.k20.mp3cutter.ringtone.maker;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class SongList extends AppCompatActivity implements AdapterView.OnItemClickListener, TextWatcher, AdapterView.OnItemLongClickListener {
    private ListView CutterListview;
    private ArrayList<SongModel> songArrayList;
    private SongCutterAdapter cutterAdapter;
    private MyProgressDialog myProgressDialog;
    private AdView adView;
    private LinearLayout SearchLayout;
    private RelativeLayout DefaultLayout;
    private EditText SearcheditText;
    /**
     * Current query after whitespace removal; it is null until the first text change, which
     * DeleteFile treats like an empty query.
     */
    private String searchString;
    /**
     * Matches for the current query; the same list is cleared and refilled on each keystroke.
     */
    private ArrayList<SongModel> FilterSongList;
    private TextView NodataTextView;
    private TextView cancelTextview;
    private TextView Mp3CutterTitle;
    private ImageView SearchImageview;
    private TextView DialogTitleTextView, EditMp3Textview, ShareMp3Textview, Deletemp3Textview;
    private Dialog ActionDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_list);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Progress dialog that stays up until setadapter first binds the list.
        myProgressDialog =MyProgressDialog.show(SongList.this, "", "", true, false, null);
        FilterSongList=new ArrayList<>();
        NodataTextView = findViewById(R.id.NosongfoundTextView);
        CutterListview = findViewById(R.id.songcutterListview);
        SearchImageview = findViewById(R.id.SearchImageView);
        SearchLayout = findViewById(R.id.searchlayout);
        DefaultLayout = findViewById(R.id.toplayout);
        SearcheditText = findViewById(R.id.SongSearchEditText);
        cancelTextview = findViewById(R.id.SongSerchcancel);
        Mp3CutterTitle = findViewById(R.id.Cuttermusicplayertitle);
        // The empty list is immediately replaced by whatever MyApplication.getSongArrayList
        // returns; that list is the one searched and deleted from.
        songArrayList=new ArrayList<>();
        songArrayList= MyApplication.getSongArrayList();

        Constant.setFont(Mp3CutterTitle,Constant.RALEWAY_SEMIBOLD);
        Constant.setFont(cancelTextview,Constant.RALEWAY_SEMIBOLD);
        Constant.setFont(SearcheditText,Constant.RALEWAY_SEMIBOLD);
        Constant.setFont(NodataTextView,Constant.RALEWAY_SEMIBOLD);

        SearcheditText.addTextChangedListener(this);
        SearchImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchLayout();
            }
        });
        cancelTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideSearchLayout();
            }
        });
        setadapter(songArrayList);

        // The action dialog is built once here; onItemLongClick only rebinds its buttons.
        prepareDialog();

    }

    /**
     * Full-screen dialog with the NewDialog style; its text views are cached in fields so each
     * long press can attach row-specific listeners.
     */
    private void prepareDialog() {
        ActionDialog = new Dialog(this, R.style.NewDialog);
        ActionDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionDialog.setContentView(R.layout.edit_dialog_layout);
        DialogTitleTextView = ActionDialog.findViewById(R.id.chooseActiontitle);
        EditMp3Textview = ActionDialog.findViewById(R.id.editTextView);
        ShareMp3Textview = ActionDialog.findViewById(R.id.ShareTextView);
        Deletemp3Textview = ActionDialog.findViewById(R.id.DeleteTextView);

        Constant.setFont(DialogTitleTextView, Constant.RALEWAY_REGULER);
        Constant.setFont(EditMp3Textview, Constant.RALEWAY_REGULER);
        Constant.setFont(ShareMp3Textview, Constant.RALEWAY_REGULER);
        Constant.setFont(Deletemp3Textview, Constant.RALEWAY_REGULER);
    }

    private void showSearchLayout() {
        // Acts only while the search bar is hidden, so repeated taps on the search icon do not
        // restart the animation.
        if (SearchLayout.getVisibility()==View.GONE)
        {
            DefaultLayout.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(this,R.anim.slide_out_left);
            SearchLayout.startAnimation(animation);
            SearchLayout.setVisibility(View.VISIBLE);
        }
    }

    private void HideSearchLayout() {
        // Clearing the text fires afterTextChanged with an empty query, which restores the full
        // list before the bar hides.
        if (SearcheditText.getText().toString().length()>0)
        {
            SearcheditText.setText("");
        }
        Animation animation = AnimationUtils.loadAnimation(this,R.anim.slide_in_right);
        SearchLayout.startAnimation(animation);
        // Visibility switches back only when the slide ends, so the search bar stays visible while
        // it animates away.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                SearchLayout.setVisibility(View.GONE);
                DefaultLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Called on start and on every query change; each call builds a new adapter around the given
     * list, shows the list view over the no-results text, reattaches both click listeners and
     * dismisses the progress dialog.
     */
    protected void setadapter(ArrayList<SongModel> songArrayList) {

        CutterListview.setVisibility(View.VISIBLE);
        NodataTextView.setVisibility(View.GONE);
        cutterAdapter=new SongCutterAdapter(this,R.layout.song_cutter_listitem, songArrayList);
        CutterListview.setAdapter(cutterAdapter);
        CutterListview.setOnItemClickListener(SongList.this);
        CutterListview.setOnItemLongClickListener(SongList.this);
        myProgressDialog.dismiss();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        System.out.println("==Clicked on==="+position);
        // On API 23 and up, editing needs the write-settings permission; without it the tap only
        // opens the system screen for this package with request code 101, and the user must tap
        // again after granting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 101);

            } else {
                // The item comes from the adapter, so during a search the position refers to the
                // filtered list.
                SongModel songModel = (SongModel) parent.getItemAtPosition(position);
                System.out.println("====Song Model"+songModel.getSongname());
                Intent intent=new Intent(SongList.this,RingtoneMaker.class);
                intent.putExtra("key", songModel.getSongFullpath());
                startActivity(intent);
            }
        } else {
            SongModel songModel = (SongModel) parent.getItemAtPosition(position);
            Intent intent=new Intent(SongList.this,RingtoneMaker.class);
            intent.putExtra("key", songModel.getSongFullpath());
            startActivity(intent);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace anywhere in the query is stripped before matching, so typing "my song" is
        // compared as "mysong" against the lower-cased start of each song name.
        searchString=SearcheditText.getText().toString();
        FilterSongList.clear();
        searchString=searchString.trim().replaceAll("\\s", "");
        // An empty query or an empty song list falls through to showing the full list again.
        if (songArrayList.size()>0 && searchString.length()>0)
        {
            for (SongModel songModel: songArrayList)
            {
                if (songModel.getSongname().toLowerCase().startsWith(searchString.toLowerCase()))
                {
                    FilterSongList.add(songModel);
                }
            }

            // With matches the list is rebuilt from FilterSongList; with none the list view hides
            // and the no-results text shows, leaving the previous adapter in place.
            if (FilterSongList.size()>0)
            {
                setadapter(FilterSongList);
            }else
            {
                CutterListview.setVisibility(View.GONE);
                NodataTextView.setVisibility(View.VISIBLE);
            }

        }else
        {
            FilterSongList.clear();
            setadapter(songArrayList);
        }
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, View view, final int position, long id) {
        // Captured once per long press for share and delete; the edit action looks the item up
        // again by position when tapped.
        final SongModel songModel1 = (SongModel) parent.getItemAtPosition(position);
        // Listeners are replaced on every long press so the shared dialog always acts on the row
        // just pressed.
        EditMp3Textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On API 23 and up without the permission, the settings screen is requested and
                // RingtoneMaker is still started right after it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(SongList.this)) {
                    	
						Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getApplicationContext().getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivityForResult(intent, 101);
						
                    }
                    ActionDialog.dismiss();
                    SongModel songModel = (SongModel) parent.getItemAtPosition(position);
                    Intent intent=new Intent(SongList.this,RingtoneMaker.class);
                    intent.putExtra("key", songModel.getSongFullpath());
                    startActivity(intent);
                    
                } else {
                    ActionDialog.dismiss();
                    SongModel songModel = (SongModel) parent.getItemAtPosition(position);
                    Intent intent=new Intent(SongList.this,RingtoneMaker.class);
                    intent.putExtra("key", songModel.getSongFullpath());
                    startActivity(intent);
                
             } 
                   
            }
        });

        Deletemp3Textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionDialog.dismiss();
                DeleteMp3FromMedia(songModel1);

            }
        });

        ShareMp3Textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionDialog.dismiss();
                ShareMp3Song(songModel1);
            }
        });

        ActionDialog.show();


        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    private void ShareMp3Song(SongModel songModel) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("audio/*");
        // The stream is a file URI built from the stored path, offered through a chooser to apps
        // that accept audio.
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///"+songModel.getSongFullpath()));
        startActivity(Intent.createChooser(share, "Share Sound File"));
    }

    private void DeleteMp3FromMedia(SongModel songModel1) {
        // The index is looked up in the full list, since DeleteFile removes by this index from
        // songArrayList; SongModel does not override equals, so indexOf matches the same object
        // instance.
        DeleteFile(songModel1.getSongFullpath() , songArrayList.indexOf(songModel1));
    }

    private void DeleteFile(String fDelete, int position) {

        // Finds the MediaStore audio row whose DATA column equals the file path, reading only its
        // _ID.
        String[] projection = new String[]{MediaStore.Audio.Media._ID};
        String selection = MediaStore.Audio.Media.DATA + " = ?";
        String[] selectionArgs = new String[]{fDelete};
        Uri queryUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = this.getContentResolver();

        Cursor c = contentResolver.query(
                queryUri,
                projection,
                selection,
                selectionArgs,
                null);

        // Without a matching row nothing is deleted, neither the file nor the list entry.
        if (c.moveToFirst()) {
            // We found the ID; remove the item from the media store
            long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
            // The row is deleted through a content URI built from the external audio collection
            // and the found ID.
            Uri deleteUri = ContentUris.withAppendedId(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    id);
            contentResolver.delete(deleteUri, null, null);

            //for updating media scanner to remove that deleted file from MediaScanner List
            callBroadCast();

            //for deleting actual file
            File file = new File(fDelete);
            // The lists change only if the file still existed. Removing by index from
            // songArrayList returns the model, and that same instance is then removed from
            // FilterSongList, which does nothing if it was not a match.
            if (file.exists()) {
                file.delete();
                FilterSongList.remove(songArrayList.remove(position));
                // Points the adapter at the list the screen currently shows: the full list when no
                // query has been typed or it is empty, otherwise the filtered list.
                cutterAdapter.setsongList(searchString == null || searchString.isEmpty() ? songArrayList : FilterSongList);
                cutterAdapter.notifyDataSetChanged();
            }
        } else {
            // File not found in media store DB
            System.out.println(" File Not Found In Media Store ");
        }
        c.close();
    }

    public void callBroadCast() {
        // From API 14 the whole external storage root is rescanned through MediaScannerConnection,
        // and the results are only logged; older versions broadcast ACTION_MEDIA_MOUNTED for that
        // root instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Log.e("-->", " >= 14");
            MediaScannerConnection.scanFile(this, new String[]{
                    Environment.getExternalStorageDirectory().toString()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Log.e("ExternalStorage", "Scanned " + path + ":");
                            Log.e("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        } else {
            Log.e("-->", " < 14");
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

 
}
