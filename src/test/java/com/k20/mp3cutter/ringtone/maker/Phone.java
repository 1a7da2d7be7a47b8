/*
 * Gives tests one place to register providers, build MP3 files that RingtoneMaker.readFrames can
 * parse, and seed media-store and contacts rows through the app's ContentResolver. setUp must run
 * before any add method, since those insert through the registered authorities. Songs go under
 * external storage in Music, and saved ringtones in the folder named by app_name, which is where
 * RingtoneMaker writes.
 */
package com.k20.mp3cutter.ringtone.maker;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import providers.PhoneProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone that the tests and the Start run the app on: the stand-in media store and contacts
 * provider, and MP3 files made here.
 */
final class Phone {
    /** MPEG 1 Layer III, 128 kbit/s, 48 kHz: each frame is 384 bytes and 24 ms long. */
    static final int FRAME_BYTES = 384;
    /**
     * 1152 samples at 48000 Hz last 24 ms, so 125 frames make 3000 ms.
     */
    static final int FRAME_MS = 24;

    private Phone() {
    }

    /** Registers the stand-in providers; background tasks run at once, their results on the main looper. */
    static void setUp() {
        // The same provider class serves both the media and the contacts authorities.
        Robolectric.setupContentProvider(PhoneProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
        // Runs each AsyncTask's background work on the calling thread as soon as it is executed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Grants or refuses the app's right to write the system settings (Robolectric grants it). */
    static void allowWriteSettings(boolean allowed) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    static byte[] mp3(int frames) {
        // Only the first three bytes of each frame are set, once every FRAME_BYTES, and the rest
        // stay zero, so frames lie back to back with nothing between them.
        byte[] data = new byte[frames * FRAME_BYTES];
        for (int i = 0; i < frames; i++) {
            data[i * FRAME_BYTES] = (byte) 0xFF;
            data[i * FRAME_BYTES + 1] = (byte) 0xFB;
            data[i * FRAME_BYTES + 2] = (byte) 0x94;
        }
        return data;
    }

    /** The music row of a song: its path, title, artist and duration in ms. */
    static Uri addSong(String path, String title, String artist, long duration) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, path);
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.DURATION, duration);
        // IS_MUSIC 1 lets MyApplication.getSongArrayList, which keeps only rows with IS_MUSIC !=
        // 0, pick up the row.
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /** An MP3 of that many frames in external storage's Music folder, with its music row. */
    static File addSong(String title, String artist, int frames) throws IOException {
        // The duration is computed, not measured: 375 frames give 9000 ms. The long cast keeps the
        // product from overflowing int.
        File file = write(new File(Environment.getExternalStorageDirectory(), "Music"), title, frames);
        addSong(file.getAbsolutePath(), title, artist, (long) frames * FRAME_MS);
        return file;
    }

    /** A file in the app's own folder, as RingtoneMaker saves one, without its media-store row. */
    static File write(String name, int frames) throws IOException {
        String appName = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        // Same folder RingtoneMaker saves to: external storage plus the app_name string.
        return write(new File(Environment.getExternalStorageDirectory(), appName), name, frames);
    }

    /** A file in the app's own folder with its media-store row, as RingtoneMaker saves one. */
    static File addSaved(String name, int frames) throws IOException {
        File file = write(name, frames);
        // The artist is always Ann here.
        addSong(file.getAbsolutePath(), name, "Ann", (long) frames * FRAME_MS);
        return file;
    }

    private static File write(File dir, String name, int frames) throws IOException {
        File file = new File(dir, name + ".mp3");
        // The folder is made first because Files.write does not create missing folders; an
        // existing file of that name is overwritten.
        dir.mkdirs();
        Files.write(file.toPath(), mp3(frames));
        return file;
    }

    static void addContact(String name) {
        ContentValues values = new ContentValues();
        // Only DISPLAY_NAME is set; ChooseContactActivity reads each row's _ID alongside it.
        values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(ContactsContract.Contacts.CONTENT_URI, values);
    }
}
