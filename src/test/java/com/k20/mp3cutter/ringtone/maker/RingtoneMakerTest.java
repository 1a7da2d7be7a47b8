/*
 * Tests RingtoneMaker end to end through Robolectric, and its frame parsing directly. The first
 * test opens the editor from SongList for a 375-frame song, tries each refusal of Save, saves two
 * cuts and checks that SavedRingtone lists both with their durations. The second builds byte
 * arrays with ID3 tags, and an MPEG 2.5 stream, to check what readFrames counts and what cut
 * keeps.
 */
package com.k20.mp3cutter.ringtone.maker;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RingtoneMakerTest {

    private static String text(RingtoneMaker editor, int id) {
        return ((TextView) editor.findViewById(id)).getText().toString();
    }

    /** Fills the fields and taps Save. */
    private static void save(RingtoneMaker editor, String start, String end, String name) {
        ((EditText) editor.findViewById(R.id.startEditText)).setText(start);
        ((EditText) editor.findViewById(R.id.endEditText)).setText(end);
        ((EditText) editor.findViewById(R.id.ringtoneNameEditText)).setText(name);
        editor.findViewById(R.id.saveButton).performClick();
    }

    @Test
    public void tapCutsASpanOfTheSongAndSavedRingtoneListsIt() throws Exception {
        Phone.setUp();
        // 375 frames of 24 ms make 9000 ms, so the end field starts at 9.
        Phone.addSong("Nine", "Ann", 375);
        Phone.allowWriteSettings(true);
        SongList songList = Robolectric.buildActivity(SongList.class).setup().get();
        shadowOf((ListView) songList.findViewById(R.id.songcutterListview)).performItemClick(0);
        Intent open = shadowOf(songList).getNextStartedActivity();
        RingtoneMaker editor = Robolectric.buildActivity(RingtoneMaker.class, open).setup().get();
        assertEquals("Nine.mp3", text(editor, R.id.ringtoneMakerSongName));
        assertEquals("0", text(editor, R.id.startEditText));
        assertEquals("9", text(editor, R.id.endEditText));

        File dir = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name));
        save(editor, "2", "5", "");
        assertEquals(editor.getString(R.string.error_empty_name), text(editor, R.id.errorTextView));
        ((EditText) editor.findViewById(R.id.ringtoneNameEditText)).setText("F");
        // Typing in the name field clears the error text.
        assertEquals("", text(editor, R.id.errorTextView));
        save(editor, "5", "5", "First");
        assertEquals(editor.getString(R.string.error_end_before_start), text(editor, R.id.errorTextView));
        // The song ends at 9000 ms, so no frame starts in [10 s, 12 s) and nothing is written; the
        // folder check below shows that refusals create no folder.
        save(editor, "10", "12", "First");
        assertEquals(editor.getString(R.string.error_no_audio), text(editor, R.id.errorTextView));
        assertFalse(dir.exists());

        // The 125 frames starting from 2016 ms to 4992 ms give a 3000 ms file; the check allows
        // one frame of slack.
        save(editor, "2", "5", "First");
        File first = new File(dir, "First.mp3");
        assertEquals(3000, RingtoneMaker.lengthMs(Files.readAllBytes(first.toPath())), Phone.FRAME_MS);
        assertTrue(editor.isFinishing());
        Intent saved = shadowOf(editor).getNextStartedActivity();
        assertEquals(SavedRingtone.class.getName(), saved.getComponent().getClassName());

        // Reuses the intent from SongList, so the second editor reads the same song.
        RingtoneMaker second = Robolectric.buildActivity(RingtoneMaker.class, open).setup().get();
        // [4 s, 9 s) holds the 208 frames starting from 4008 ms to 8976 ms, or 4992 ms, which the
        // list shows as 00:04.
        save(second, "4", "9", "Second");
        SavedRingtone savedList = Robolectric.buildActivity(SavedRingtone.class, saved).setup().get();
        ListView list = savedList.findViewById(R.id.savedRingtoneListview);
        assertEquals(2, list.getAdapter().getCount());
        String[] shown = new String[2];
        for (int i = 0; i < 2; i++) {
            TextView name = list.getAdapter().getView(i, null, list).findViewById(R.id.songcutterName);
            TextView duration = list.getAdapter().getView(i, null, list).findViewById(R.id.songduration);
            shown[i] = name.getText() + " " + duration.getText();
        }
        // Sorted so that the check does not depend on the list's order.
        Arrays.sort(shown);
        assertArrayEquals(new String[]{"First 00:03", "Second 00:04"}, shown);
    }

    @Test
    public void framesSkipTagsAndACutTakesTheFramesStartingInTheSpan() throws Exception {
        byte[] frames = Phone.mp3(125);
        // Tags filled with what looks like frame headers: counted as frames, they would add time.
        byte[] filler = Arrays.copyOf(frames, 118);
        ByteArrayOutputStream mp3 = new ByteArrayOutputStream();
        // An ID3v2 header with size bytes 0, 0, 0, 118: the 118 filler bytes after it are skipped,
        // so frames are looked for from byte 128.
        mp3.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 118});
        mp3.write(filler);
        mp3.write(frames);
        // TAG plus the 125 bytes after it make the 128-byte ID3v1 tag at the end of the data.
        mp3.write(new byte[]{'T', 'A', 'G'});
        mp3.write(Arrays.copyOf(frames, 125));
        byte[] data = mp3.toByteArray();

        // Only the 125 real frames count: 125 times 24 ms is 3000 ms.
        assertEquals(3000, RingtoneMaker.lengthMs(data));
        // Frames start every 24 ms: those from 1008 ms to 1992 ms start in [1 s, 2 s).
        byte[] piece = RingtoneMaker.cut(data, 1, 2);
        assertEquals(42 * Phone.FRAME_BYTES, piece.length);
        assertArrayEquals(Arrays.copyOfRange(frames, 42 * Phone.FRAME_BYTES, 84 * Phone.FRAME_BYTES), piece);
        // The last frame starts at 2976 ms, before 3 s, so nothing is kept.
        assertEquals(0, RingtoneMaker.cut(data, 3, 4).length);

        // MPEG 2.5 Layer III at 8 kbit/s and 8 kHz: 72 bytes and 72 ms a frame.
        byte[] mpeg25 = new byte[10 * 72];
        for (int i = 0; i < mpeg25.length; i += 72) {
            mpeg25[i] = (byte) 0xFF;
            mpeg25[i + 1] = (byte) 0xE3;
            mpeg25[i + 2] = (byte) 0x18;
        }
        // Each frame is 576/8 = 72 times 8000/8000 = 72 bytes, and 576 samples at 8000 Hz last 72
        // ms, so 10 frames give 720 ms.
        assertEquals(720, RingtoneMaker.lengthMs(mpeg25));
    }
}
