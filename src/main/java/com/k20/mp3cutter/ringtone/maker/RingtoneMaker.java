/*
 * Reads the whole song into memory once and scans it into a list of MP3 frames with byte offsets
 * and microsecond times. That scan fills the end field with the song's length and, on Save, picks
 * out the frames that start inside the chosen seconds. SaveRingtone checks the name and the range,
 * cuts, writes the file, then inserts a media-store row with the cut's own length before opening
 * SavedRingtone. readFrames is the only parser; lengthMs and cut are static wrappers over it that
 * need no activity.
 */
package com.k20.mp3cutter.ringtone.maker;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Cuts the MP3 frames between a start and an end second out of the song whose absolute path
 * arrives in the extra "key", saves them as "<external storage>/<app_name>/<name>.mp3" and
 * registers that file in the media store as a ringtone.
 */
public class RingtoneMaker extends AppCompatActivity {
    /** Layer III bitrates in kbit/s by bitrate index, for MPEG 1 and for MPEG 2 and 2.5. */
    private static final int[] MPEG1_BITRATES = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2_BITRATES = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    /** MPEG 1 sample rates by index; MPEG 2 halves them and MPEG 2.5 quarters them. */
    private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

    private String songPath;
    /**
     * The whole file in bytes, or an empty array when reading fails. An empty array makes lengthMs
     * 0 and every cut empty, so Save then reports error_no_audio.
     */
    private byte[] songData;
    private TextView SongNameTextView;
    private EditText StartEditText;
    private EditText EndEditText;
    private EditText NameEditText;
    private TextView ErrorTextView;
    private Button SaveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_maker);
        songPath = getIntent().getStringExtra("key");
        SongNameTextView = findViewById(R.id.ringtoneMakerSongName);
        StartEditText = findViewById(R.id.startEditText);
        EndEditText = findViewById(R.id.endEditText);
        NameEditText = findViewById(R.id.ringtoneNameEditText);
        ErrorTextView = findViewById(R.id.errorTextView);
        SaveButton = findViewById(R.id.saveButton);

        Constant.setFont(SongNameTextView, Constant.RALEWAY_SEMIBOLD);
        Constant.setFont(StartEditText, Constant.RALEWAY_REGULER);
        Constant.setFont(EndEditText, Constant.RALEWAY_REGULER);
        Constant.setFont(NameEditText, Constant.RALEWAY_REGULER);
        Constant.setFont(ErrorTextView, Constant.RALEWAY_REGULER);
        Constant.setFont(SaveButton, Constant.RALEWAY_SEMIBOLD);
        Constant.textchangeListnerOnEdittext(NameEditText, ErrorTextView);

        File songFile = new File(songPath);
        SongNameTextView.setText(songFile.getName());
        try {
            songData = readFile(songFile);
        } catch (IOException e) {
            songData = new byte[0];
        }
        StartEditText.setText("0");
        // Rounds the length to whole seconds: 9000 ms gives 9, and 2976 ms would give 3.
        EndEditText.setText(String.valueOf(Math.round(lengthMs(songData) / 1000.0)));
        SaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveRingtone();
            }
        });
    }

    /**
     * Each refusal puts its message in the error text and writes nothing.
     */
    private void SaveRingtone() {
        String name = NameEditText.getText().toString().trim();
        int start = seconds(StartEditText);
        int end = seconds(EndEditText);
        if (name.length() == 0) {
            ErrorTextView.setText(R.string.error_empty_name);
            return;
        }
        // Equal values are refused too, because [start, end) would then hold no frame start.
        if (end <= start) {
            ErrorTextView.setText(R.string.error_end_before_start);
            return;
        }
        // Cutting comes before any file work, so each refusal above, and this one, leaves no
        // folder behind.
        byte[] piece = cut(songData, start, end);
        if (piece.length == 0) {
            ErrorTextView.setText(R.string.error_no_audio);
            return;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        File ringtone = new File(dir, name + ".mp3");
        try {
            // If the folder cannot be made, the FileOutputStream constructor throws
            // FileNotFoundException, an IOException, and the save ends in error_write.
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(ringtone);
            try {
                out.write(piece);
            } finally {
                // Closing in finally releases the file even when write throws.
                out.close();
            }
        } catch (IOException e) {
            ErrorTextView.setText(R.string.error_write);
            return;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DATA, ringtone.getAbsolutePath());
        values.put(MediaStore.Audio.Media.TITLE, name);
        // Null when the source song has no media-store row.
        values.put(MediaStore.Audio.Media.ARTIST, songArtist());
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        // The duration comes from the frames actually written, not from end minus start: cutting
        // seconds 4 to 9 of a stream of 24 ms frames stores 4992 ms.
        values.put(MediaStore.Audio.Media.DURATION, lengthMs(piece));
        // Reached only after the file was written in full.
        getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

        startActivity(new Intent(this, SavedRingtone.class));
        finish();
    }

    /** The artist of the song's media-store row, or null when the store has no row for it. */
    private String songArtist() {
        // Matches the exact absolute path from the "key" extra; only the first matching row is
        // read.
        Cursor c = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.ARTIST}, MediaStore.Audio.Media.DATA + " = ?",
                new String[]{songPath}, null);
        String artist = null;
        if (c != null) {
            if (c.moveToFirst()) {
                artist = c.getString(0);
            }
            c.close();
        }
        return artist;
    }

    /** An empty field counts as 0. */
    private static int seconds(EditText editText) {
        String text = editText.getText().toString().trim();
        // Text that is not a whole number makes Integer.parseInt throw NumberFormatException,
        // which neither this method nor SaveRingtone catches.
        return text.length() == 0 ? 0 : Integer.parseInt(text);
    }

    private static byte[] readFile(File file) throws IOException {
        // Sized from the file's length at this moment; readFully throws EOFException if fewer
        // bytes arrive.
        byte[] data = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        return data;
    }

    /** The length in ms of the MP3 frames in data. */
    static long lengthMs(byte[] data) {
        ArrayList<long[]> frames = readFrames(data);
        // Frames follow one another in time from 0, so the last frame's end time is the total.
        // Dividing microseconds by 1000 truncates: 3000000 gives 3000.
        return frames.isEmpty() ? 0 : frames.get(frames.size() - 1)[3] / 1000;
    }

    /** The frames of data whose start time lies in [start, end) seconds, one after another. */
    static byte[] cut(byte[] data, int start, int end) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (long[] frame : readFrames(data)) {
            // Seconds are widened to long before being scaled to microseconds, because an int
            // times 1000000 overflows past 2147 seconds. A frame is kept by its start alone, so it
            // may run past end.
            if (frame[2] >= start * 1000000L && frame[2] < end * 1000000L) {
                // Frames are copied whole, headers included, so the result is again a run of
                // frames that readFrames can parse.
                out.write(data, (int) frame[0], (int) frame[1]);
            }
        }
        return out.toByteArray();
    }

    /**
     * The MPEG 1, 2 and 2.5 Layer III frames of data in order, each as {offset, length, start time,
     * end time}, times in microseconds. An ID3v2 tag at the front and an ID3v1 tag at the end are
     * skipped; bytes that start no valid frame header are passed over one at a time.
     */
    static ArrayList<long[]> readFrames(byte[] data) {
        ArrayList<long[]> frames = new ArrayList<>();
        int pos = 0;
        int end = data.length;
        if (end >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // The ID3v2 size has 28 bits, 7 from each of bytes 6 to 9 with each top bit dropped,
            // and it leaves out the 10-byte header. Size bytes 0, 0, 0, 118 give 118, so frames
            // are looked for from byte 128.
            int size = (data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f);
            // Flag 0x10: a 10-byte footer follows the tag.
            pos = 10 + size + ((data[5] & 0x10) != 0 ? 10 : 0);
        }
        // An ID3v1 tag is the last 128 bytes and begins with TAG. Requiring 128 bytes after pos
        // keeps it clear of the ID3v2 skip; if that skip lands past the end, neither this check
        // nor the loop runs and no frames are found.
        if (end - pos >= 128 && data[end - 128] == 'T' && data[end - 127] == 'A' && data[end - 126] == 'G') {
            end -= 128;
        }
        double time = 0;
        while (pos + 4 <= end) {
            // Each byte is masked with 0xff so that a negative byte does not sign-extend over the
            // higher bits.
            int header = (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16
                    | (data[pos + 2] & 0xff) << 8 | (data[pos + 3] & 0xff);
            int version = (header >> 19) & 3; // 3: MPEG 1, 2: MPEG 2, 0: MPEG 2.5, 1: reserved
            int layer = (header >> 17) & 3; // 1: Layer III
            int bitrateIndex = (header >> 12) & 15;
            int rateIndex = (header >> 10) & 3;
            // The unsigned shift leaves the top 11 bits, which must all be set for a frame sync.
            // Any reserved or unusable field means this is not a header, so the scan moves on by
            // one byte and tries again.
            if ((header >>> 21) != 0x7ff || version == 1 || layer != 1 || bitrateIndex == 0
                    || bitrateIndex == 15 || rateIndex == 3) {
                pos++;
                continue;
            }
            boolean mpeg1 = version == 3;
            int bitrate = (mpeg1 ? MPEG1_BITRATES : MPEG2_BITRATES)[bitrateIndex] * 1000;
            // For example, rate index 1 gives 48000 Hz for MPEG 1, 24000 for MPEG 2 and 12000 for
            // MPEG 2.5.
            int sampleRate = SAMPLE_RATES[rateIndex] / (mpeg1 ? 1 : version == 2 ? 2 : 4);
            int samples = mpeg1 ? 1152 : 576;
            // Frame length is samples/8 times bitrate over sample rate, truncated, plus the
            // padding bit: 1152/8 = 144, and 144*128000/48000 = 384. At 44100 Hz the same sum
            // gives 417, or 418 when padded.
            int length = samples / 8 * bitrate / sampleRate + ((header >> 9) & 1);
            // A frame cut short by the end of data ends the scan, so its bytes are neither listed
            // nor timed.
            if (pos + length > end) {
                break;
            }
            // Time adds up in a double and is rounded per frame, so rounding errors never pile up:
            // 1152 samples at 44100 Hz last 26122.45 µs, and every start stays within half a
            // microsecond of the exact value.
            double next = time + samples * 1000000.0 / sampleRate;
            frames.add(new long[]{pos, length, Math.round(time), Math.round(next)});
            time = next;
            pos += length;
        }
        return frames;
    }
}
