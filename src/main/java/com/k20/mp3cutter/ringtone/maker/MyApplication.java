/*
 * Keeps a static reference to the running Application so static code can reach a ContentResolver.
 * It also builds, on first request, one shared list of music rows from the media store, sorted by
 * title.
 */
package com.k20.mp3cutter.ringtone.maker;

import android.app.Application;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Holds the songs of the media store for the whole run of the app.
 */
public class MyApplication extends Application {
    public static final String TAG = Constant.TAG;
    private static MyApplication instance;
    private static ArrayList<SongModel> songArrayList;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Clears the list so the first getSongArrayList call after onCreate queries the store
        // again.
        songArrayList = null;
    }

    /**
     * Every music row of the media store, read on the first call of this run; later calls return
     * the same list object, so removals made by a screen stay for the others.
     */
    public static ArrayList<SongModel> getSongArrayList() {
        // Uses instance, so it works only after onCreate has run. A null cursor leaves the list
        // empty but non-null, so no later call queries again.
        if (songArrayList == null) {
            songArrayList = new ArrayList<>();
            String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.DATA};
            Cursor cursor = instance.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
                    MediaStore.Audio.Media.TITLE);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    SongModel songModel = new SongModel();
                    songModel.setSongID(cursor.getString(0));
                    songModel.setSongname(cursor.getString(1));
                    songModel.setArtistname(cursor.getString(2));
                    // Column 3 is read as a long and kept as its decimal string, the length in
                    // milliseconds, for example "9000".
                    songModel.setSongduration(String.valueOf(cursor.getLong(3)));
                    songModel.setSongFullpath(cursor.getString(4));
                    songArrayList.add(songModel);
                }
                cursor.close();
            }
        }
        return songArrayList;
    }
}
