/*
 * Lists the audio files in a folder named after the app on external storage and shows those that
 * MediaStore knows in a list with a prefix search. Tapping a row opens one shared action dialog
 * whose buttons are rebound to that row's song: play a preview, set it as the default ringtone,
 * assign it to a contact, share it, or delete it. A preview builds a new MediaPlayer and a dialog
 * with a circular seek bar, and a runnable moves the bar once a second while audio plays. The
 * player field is shared by onCompletion, onPause and the preview dialog's dismiss listener;
 * whichever runs first stops and releases the player and sets it to null, and the others then skip
 * it.
 */
package com.k20.mp3cutter.ringtone.maker;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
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
import android.widget.Toast;

import com.k20.mp3cutter.ringtone.maker.View.CircularSeekBar;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class SavedRingtone extends AppCompatActivity implements TextWatcher, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, AdapterView.OnItemClickListener {
    /**
     * Absolute paths of every entry in the app folder, gathered on the UI thread before the
     * background MediaStore lookup reads them.
     */
    private ArrayList<String> mp3PathList;
    private String[] FilePathStrings;
    private File[] listFile;
    private MediaPlayer player;
    private boolean IsPause = false;
    private int current = 0;
    private int duration = 0;
    private CircularSeekBar bar;
    private Dialog MycustomeDialog;
    /**
     * Songs matched in MediaStore; the full, unfiltered list, and the one that delete positions
     * index into.
     */
    private ArrayList<SongModel> songArrayList;
    private MyProgressDialog myProgressDialog;
    private ListView CutterListview;
    private SongCutterAdapter cutterAdapter;
    private String CurrentSongId;
    private TextView NodataTextView;
    private RelativeLayout DefaultLayout;
    private LinearLayout SearchLayout;
    private ImageView SearchImageview;
    private TextView cancelTextview;
    private EditText SearcheditText;
    /**
     * Songs whose name starts with the current search text; cleared and rebuilt on every text
     * change.
     */
    private ArrayList<SongModel> FilterSongList;
    private String searchString;
    private Dialog ActionDialog;
    private TextView PlayPreview;
    private TextView SetRingtone;
    private TextView AssignContact;
    private TextView Share;
    private TextView Delete;
    private TextView Mp3CutterTitle;
    /**
     * Runs once a second only while the player is playing, reposting itself each time; when
     * playback stops the loop ends. The bar's max is the duration in milliseconds, so at 2.5 s
     * into playback the bar is set to 2500.
     */
    private Runnable onEverySecond = new Runnable() {

        public void run() {
            if (player != null) {
                if (player.isPlaying()) {
                    bar.setProgress(player.getCurrentPosition());
                    bar.postDelayed(onEverySecond, 1000);
                } else {
                    bar.removeCallbacks(onEverySecond);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_ringtone);
        // Shown before the scan starts; it is dismissed in onPostExecute once the background
        // lookup ends.
        myProgressDialog = MyProgressDialog.show(this, "", "", true, false, null);
        FilterSongList = new ArrayList<>();
        NodataTextView = findViewById(R.id.NosongfoundTextView);
        CutterListview = findViewById(R.id.savedRingtoneListview);
        SearchImageview = findViewById(R.id.SearchImageView);
        SearchLayout = findViewById(R.id.searchlayout);
        DefaultLayout = findViewById(R.id.toplayout);
        SearcheditText = findViewById(R.id.SongSearchEditText);
        cancelTextview = findViewById(R.id.SongSerchcancel);
        Mp3CutterTitle = findViewById(R.id.SavedRingTitle);
        songArrayList = new ArrayList<>();
        Constant.setFont(Mp3CutterTitle, Constant.RALEWAY_SEMIBOLD);
        Constant.setFont(cancelTextview, Constant.RALEWAY_SEMIBOLD);
        Constant.setFont(SearcheditText, Constant.RALEWAY_SEMIBOLD);
        Constant.setFont(NodataTextView, Constant.RALEWAY_SEMIBOLD);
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
        // The action dialog must exist before any row can be tapped, because onItemClick attaches
        // listeners to its text views.
        prepareDialog();
        getAllSavedMp3();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    /**
     * Cleanup runs only while the preview dialog is showing. The dismiss listener runs later, once
     * player is already null.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (MycustomeDialog.isShowing()) {
            bar.removeCallbacks(onEverySecond);
            MycustomeDialog.dismiss();
            // Setting player to null after release tells onPause and the dismiss listener that
            // there is nothing left to stop.
            mp.stop();
            mp.release();
            player = null;
        }
    }

    private void getAllSavedMp3() {
        mp3PathList = new ArrayList<String>();
        songArrayList = new ArrayList<SongModel>();
        // A trailing slash is added if missing so that appending the subfolder gives a path of the
        // form root/app_name/.
        String externalRootDir = Environment.getExternalStorageDirectory().getPath();
        if (!externalRootDir.endsWith("/")) {
            externalRootDir += "/";
        }
        String subdir = getString(R.string.app_name) + "/";
        String parentdir = externalRootDir + subdir;

        File parentDirFile = new File(parentdir);
        // If the folder is absent, the path list stays empty, the task finds nothing, and
        // setadapter shows the no-data text.
        if (parentDirFile.isDirectory()) {
            listFile = parentDirFile.listFiles();
            FilePathStrings = new String[listFile.length];
            for (int i = 0; i < listFile.length; i++) {
                String path = listFile[i].getAbsolutePath();
                mp3PathList.add(path);
            }
        }
        GetTrimmedMp3List();
    }

    private void GetTrimmedMp3List() {
        // Runs one MediaStore query per file path, so a file that the media scanner has not
        // indexed adds no row. Any exception ends the loop, and the songs collected up to that
        // point are still shown.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    for (int i = 0; i < mp3PathList.size(); i++) {
                        // The path is passed as a bound argument, so only rows whose DATA equals
                        // that exact path match.
                        String selection = MediaStore.Audio.Media.DATA + " == ?";
                        Cursor mCursor = getContentResolver().query(
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION}, selection, new String[]{mp3PathList.get(i)}, null);
                        while (mCursor.moveToNext()) {
                            SongModel songModel = new SongModel();
                            String songid = mCursor.getString(0);
                            String artist = mCursor.getString(1);
                            String songname = mCursor.getString(2);
                            String songPath = mCursor.getString(3);
                            // MediaStore gives the duration in milliseconds; it is stored as a
                            // string and parsed back in PlayPreviewDialog to set the seek bar's
                            // max.
                            long songduration = mCursor.getLong(4);
                            songModel.setArtistname(artist);
                            songModel.setSongID(songid);
                            songModel.setSongFullpath(songPath);
                            songModel.setSongduration(String.valueOf(songduration));
                            songModel.setSongname(songname);
                            songArrayList.add(songModel);
                        }
                        mCursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // setadapter dismisses the progress dialog only when the list is non-empty, so the
                // next line also covers an empty result.
                setadapter(songArrayList);
                myProgressDialog.dismiss();
            }
        }.execute();
    }

    /**
     * Creates a new player on each call and registers this activity as its listener, so playback
     * begins in onPrepared once asynchronous preparation ends. If setup throws, the error is
     * logged and preparation is never started.
     */
    public void play(final SongModel songModel) {
        try {
            player = getMediaplayer();
            player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);  //use music stream

            //Set up MediaPlayer event listeners
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);

            // Marks the new track as not paused, undoing any earlier PausePlayer call.
            IsPause = false;
            CurrentSongId = songModel.getSongID();
            player.setDataSource(songModel.getSongFullpath());
        } catch (Exception e) {
            Log.e("MUSIC SERVICE", "Error setting data source", e);
            return;
        }
        // Returns at once; the audio starts only when onPrepared fires.
        player.prepareAsync();
    }

    /**
     * Builds the action dialog once; its five text views are reused for every row, and their click
     * listeners are replaced in onItemClick.
     */
    private void prepareDialog() {
        ActionDialog = new Dialog(this, R.style.NewDialog);
        ActionDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActionDialog.setContentView(R.layout.action_layout);
        PlayPreview = ActionDialog.findViewById(R.id.PlayPreviewTextView);
        SetRingtone = ActionDialog.findViewById(R.id.setringtoneTextView);
        AssignContact = ActionDialog.findViewById(R.id.assignContactTextView);
        Share = ActionDialog.findViewById(R.id.ShareTextView);
        Delete = ActionDialog.findViewById(R.id.DeleteTextView);

        Constant.setFont(PlayPreview, Constant.RALEWAY_SEMIBOLD);
        Constant.setFont(SetRingtone, Constant.RALEWAY_SEMIBOLD);
        Constant.setFont(AssignContact, Constant.RALEWAY_SEMIBOLD);
        Constant.setFont(Share, Constant.RALEWAY_SEMIBOLD);
        Constant.setFont(Delete, Constant.RALEWAY_SEMIBOLD);
    }

    private void showSearchLayout() {
        // The check stops a repeated tap from replaying the slide animation while search is
        // already open.
        if (SearchLayout.getVisibility() == View.GONE) {
            DefaultLayout.setVisibility(View.GONE);
            Animation animation = AnimationUtils.loadAnimation(
                    this, R.anim.slide_out_left);
            SearchLayout.startAnimation(animation);
            SearchLayout.setVisibility(View.VISIBLE);
        }
    }

    private void HideSearchLayout() {
        // Clearing the text fires afterTextChanged, which shows the full list again before the
        // search bar slides away.
        if (SearcheditText.getText().toString().length() > 0)
            SearcheditText.setText("");

        Animation animation = AnimationUtils.loadAnimation(
                this, R.anim.slide_in_right);
        SearchLayout.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            // The visibility swap waits for the animation's end, so the search bar stays visible
            // while it slides out.
            @Override
            public void onAnimationEnd(Animation animation) {
                SearchLayout.setVisibility(View.GONE);
                DefaultLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds a new adapter over whichever list it is given, full or filtered. For an empty list it
     * only swaps visibility and keeps the previous adapter.
     */
    protected void setadapter(ArrayList<SongModel> songArrayList) {
        if (songArrayList.size() > 0) {
            CutterListview.setVisibility(View.VISIBLE);
            NodataTextView.setVisibility(View.GONE);
            cutterAdapter = new SongCutterAdapter(SavedRingtone.this, R.layout.song_cutter_listitem, songArrayList);
            CutterListview.setAdapter(cutterAdapter);
            CutterListview.setOnItemClickListener(this);
            myProgressDialog.dismiss();
        } else {
            CutterListview.setVisibility(View.GONE);
            NodataTextView.setVisibility(View.VISIBLE);
        }
    }

    private void PausePlayer() {
        // Needs a non-null, prepared player.
        player.pause();
        IsPause = true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops and frees the preview player. The bar null check is needed
        // because bar is set only once a preview has opened.
        if (player != null) {
            if (bar != null) {
                bar.removeCallbacks(onEverySecond);
            }
            player.stop();
            player.release();
            player = null;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace is removed from inside the text as well as at the ends, and matching is a
        // case-insensitive prefix test on the song name. For example, "my s" becomes "mys", which
        // matches "Mysong" but not "My song".
        searchString = SearcheditText.getText().toString();
        FilterSongList.clear();
        searchString = searchString.trim().replaceAll("\\s", "");
        // An empty search, or no songs at all, brings back the full list.
        if (songArrayList.size() > 0 && searchString.length() > 0) {
            for (SongModel songModel : songArrayList) {
                if (songModel.getSongname().toLowerCase().startsWith(searchString.toLowerCase())) {
                    FilterSongList.add(songModel);
                }
            }
            if (FilterSongList.size() > 0) {
                setadapter(FilterSongList);
            } else {
                // With no matches the list view is hidden, but its adapter still holds the earlier
                // list.
                CutterListview.setVisibility(View.GONE);
                NodataTextView.setVisibility(View.VISIBLE);
            }
        } else {
            FilterSongList.clear();
            setadapter(songArrayList);
        }
    }

    /**
     * Makes a new dialog on every preview and points the bar field at its seek bar, which is the
     * bar that onEverySecond updates.
     */
    private void PlayPreviewDialog(SongModel songModel) {
        MycustomeDialog = new Dialog(SavedRingtone.this, R.style.NewDialog);
        MycustomeDialog.setContentView(R.layout.progress_dialog);
        MycustomeDialog.setCancelable(true);
        TextView Title = MycustomeDialog.findViewById(R.id.appTitle);
        TextView SongName = MycustomeDialog.findViewById(R.id.SongNameDialog);
        bar = MycustomeDialog.findViewById(R.id.seekbarDialog);
        SongName.setText(songModel.getSongname());
        Constant.setFont(Title, Constant.RALEWAY_SEMIBOLD);
        Constant.setFont(SongName, Constant.RALEWAY_REGULER);
        bar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
                // Only drags by the user seek the audio; the runnable's own setProgress calls pass
                // fromUser as false.
                if (fromUser && player != null) {
                    player.seekTo(progress);
                }
            }

            public void onStartTrackingTouch(CircularSeekBar seekBar) {
            }

            public void onStopTrackingTouch(CircularSeekBar seekBar) {
            }
        });
        // Removing any pending tick first keeps a single loop running. The first tick comes a
        // second later, by which time playback has usually started.
        bar.removeCallbacks(onEverySecond);
        bar.postDelayed(onEverySecond, 1000);

        // The string duration in milliseconds is parsed and narrowed to int for the bar; a 30 s
        // clip gives a max of 30000.
        int duration = (int) Long.parseLong(songModel.getSongduration());
        bar.setProgress(0);
        bar.setMax(duration);
        play(songModel);

        // Dismissing stops and releases the player, unless onCompletion or onPause already did.
        MycustomeDialog.setOnDismissListener(new Dialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bar.removeCallbacks(onEverySecond);
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
            }
        });
        MycustomeDialog.show();
    }

    /**
     * Passes the file URI as a string extra named "songuri" to the contact picker. Any failure to
     * start the activity is logged and ignored.
     */
    private void AssignToContact(Uri uri) {
        try {
            Intent intent = new Intent(this, ChooseContactActivity.class);
            intent.putExtra("songuri", uri.toString());
            startActivity(intent);
        } catch (Exception e) {
            Log.e(MyApplication.TAG, "EXception : " + e.getMessage());
        }
    }

    private void ShareMp3Song(SongModel songModel) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("audio/*");
        // The file is shared by a file-scheme URI built from its path, through a system chooser.
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + songModel.getSongFullpath()));
        startActivity(Intent.createChooser(share, "Share Sound File"));
    }

    private void DeleteMp3FromMedia(SongModel songModel) {
        // The position comes from the full list, even when a filtered list is on screen, because
        // DeleteFile removes by index from songArrayList.
        DeleteFile(songModel.getSongFullpath(), songArrayList.indexOf(songModel));
    }

    /**
     * Looks up the MediaStore id by exact path, deletes that row, and asks for a rescan. Then,
     * only if the file still exists on disk, it deletes the file and removes the song from the
     * lists. If no row matches, nothing is deleted.
     */
    private void DeleteFile(String absolutePath, int position) {
        String[] projection = {MediaStore.Audio.Media._ID};
        String selection = MediaStore.Audio.Media.DATA + " = ?";
        String[] selectionArgs = {absolutePath};
        Uri queryUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = getContentResolver();
        Cursor c = contentResolver.query(queryUri, projection, selection, selectionArgs, null);
        if (c.moveToFirst()) {
            long id = c.getLong(c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)); // use the info from the projection
            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            contentResolver.delete(deleteUri, null, null);
            callBroadCast();

            File file = new File(absolutePath);
            if (file.exists()) {
                file.delete();
                // remove(position) returns the removed song, which is then also taken out of the
                // filtered list if it is there.
                FilterSongList.remove(songArrayList.remove(position));
                // The adapter is pointed at the filtered list only while search text is present,
                // matching what the user sees.
                cutterAdapter.setsongList(searchString == null || searchString.isEmpty() ? songArrayList : FilterSongList);
                cutterAdapter.notifyDataSetChanged();
            }
        } else {
            System.out.println(" File Not Found In Media Store ");
        }
        c.close();
    }

    /**
     * On API 14 and later it scans the whole external storage root; on older versions it sends a
     * media-mounted broadcast for that root instead.
     */
    public void callBroadCast() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Log.e("-->", " >= 14");
            MediaScannerConnection.scanFile(this, new String[]{Environment.getExternalStorageDirectory().toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {

                public void onScanCompleted(String path, Uri uri) {
                    Log.e("ExternalStorage", "Scanned " + path + ":");
                    Log.e("ExternalStorage", "-> uri=" + uri);
                }
            });
        } else {
            Log.e("-->", " < 14");
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false marks the error as unhandled, so MediaPlayer then calls onCompletion,
        // which closes the preview.
        return false;
    }

    /**
     * On KitKat and later, builds a SubtitleController through reflection, gives it a Handler on
     * the calling thread, and attaches it to the player with setSubtitleAnchor. Any reflective
     * failure is swallowed, and the player is returned without it.
     */
    private MediaPlayer getMediaplayer() {
        MediaPlayer mediaplayer = new MediaPlayer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class<?> cMediaTimeProvider = Class.forName("android.media.MediaTimeProvider");
                Class<?> cSubtitleController = Class.forName("android.media.SubtitleController");
                Class<?> iSubtitleControllerAnchor = Class.forName("android.media.SubtitleController$Anchor");
                Class<?> iSubtitleControllerListener = Class.forName("android.media.SubtitleController$Listener");

                Constructor constructor = cSubtitleController.getConstructor(new Class[]{Context.class, cMediaTimeProvider, iSubtitleControllerListener});

                Object subtitleInstance = constructor.newInstance(this, null, null);

                Field f = cSubtitleController.getDeclaredField("mHandler");

                f.setAccessible(true);
                try {
                    f.set(subtitleInstance, new Handler());
                } catch (IllegalAccessException e) {
                    // If the handler cannot be written, the player is returned before an anchor is
                    // set.
                    return mediaplayer;
                } finally {
                    // Access is switched back off whether or not the write succeeded.
                    f.setAccessible(false);
                }

                Method setsubtitleanchor = mediaplayer.getClass().getMethod("setSubtitleAnchor", cSubtitleController, iSubtitleControllerAnchor);

                setsubtitleanchor.invoke(mediaplayer, subtitleInstance, null);
            } catch (Exception e) {
            }
        }
        return mediaplayer;
    }

    /**
     * The song comes from the list's own adapter, so it is correct whether the full or the
     * filtered list is shown. Each click replaces all five button listeners, so the dialog always
     * acts on the last tapped row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final SongModel songModel = (SongModel) parent.getItemAtPosition(position);
        final Uri songuri = Uri.fromFile(new File(songModel.getSongFullpath()));
        AssignContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action closes the action dialog before it runs.
                ActionDialog.dismiss();
                AssignToContact(songuri);
            }
        });
        PlayPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionDialog.dismiss();
                PlayPreviewDialog(songModel);
            }
        });
        SetRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionDialog.dismiss();
                // Writes the file URI as the system default ringtone, then confirms with a toast.
                RingtoneManager.setActualDefaultRingtoneUri(SavedRingtone.this, RingtoneManager.TYPE_RINGTONE, songuri);
                Toast.makeText(SavedRingtone.this, R.string.default_ringtone_success_message,
                        Toast.LENGTH_SHORT).show();
            }
        });

        Delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionDialog.dismiss();
                DeleteMp3FromMedia(songModel);
            }
        });
        Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionDialog.dismiss();
                ShareMp3Song(songModel);
            }
        });
        // Shown only after every button has been bound to this row's song.
        ActionDialog.show();
    }
}
