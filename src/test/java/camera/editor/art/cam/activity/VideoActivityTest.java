/*
 * Drives VideoActivity under Robolectric with the file that video() builds: a silent two-second
 * WAV inserted into the fake MediaStore as an mp4 video, whose path is passed as the
 * "saved_media_file" extra. Most tests start the activity, advance the main looper until
 * isPlaybackEnded turns true, and then work the duration text, seek bar, play, loop and speed
 * buttons, info dialog, frame grab, share and cancel. Before each test the default time zone is
 * switched to a half-hour offset, and it is restored afterwards.
 */
package camera.editor.art.cam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import art.photo.editor.art.cam.R;

import com.google.android.exoplayer2.Player;

import media.MediaUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.List;
import java.util.TimeZone;

/**
 * The player under Robolectric: ExoPlayer plays a 2 s PCM WAV stored as a MediaStore video, and
 * the frames MediaMetadataRetriever hands out are registered with its shadow.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /**
     * Captured when the instance is built, before mediaStore changes the zone; JUnit builds one
     * instance per test, so restoreZone puts back the zone that was current at that moment.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void mediaStore() {
        // Registered before every test so the insert in video() has a provider to reach.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        // A half-hour zone: durations must still read 00:02, not 30:02.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** A 2 s mono 16-bit 8 kHz WAV inserted as a video, with its first frame and the one at 2 s registered. */
    static String video(Application app) throws Exception {
        // 16000 samples at 8000 Hz gives 2 s of audio; at 2 bytes each that is 32000 data bytes,
        // and with the 44-byte header the buffer holds 32044.
        int samples = 16000;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is 36 + 32000 = 32036, the file length minus 8. The fmt chunk is 16 bytes:
        // format 1 (PCM), 1 channel, 8000 Hz, byte rate 16000 = 8000 × 2, block align 2, and 16
        // bits. The data chunk length is 32000. The samples stay zero from allocate, so the clip
        // is silence.
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(samples * 2);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "clip.mp4");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
        // 32044 bytes; divided by 1024 that is 31 whole units, the figure the info dialog test
        // expects as "31 KB".
        values.put(MediaStore.MediaColumns.SIZE, wav.capacity());
        // 2000 ms matches the WAV's 2 s, the value the tests expect as the seek bar maximum and as
        // "00:02".
        values.put(MediaStore.Video.Media.DURATION, 2000L);
        Uri uri = app.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        // Writing through the resolver puts the WAV bytes into the file the provider created for
        // this row.
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            out.write(wav.array());
        }
        // The inserted URI is turned into a file path and back into the video URI, and the frames
        // below are keyed by the data source built from that URI.
        String path = camera.gif.BitmapLoader.getPathFromUri(app, uri);
        Uri playUri = MediaUtils.getVideoUri(app, path);
        // A 16 × 9 frame, which the info dialog test expects as "Width: 16" and "Height: 9".
        Bitmap frame = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        // Retriever times are in microseconds: one frame at 1 µs and one at 2000000 µs, the 2 s
        // end of the clip.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(app, playUri), 1, frame);
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(app, playUri), 2000000, frame);
        return path;
    }

    /**
     * setup() takes the activity through create, start and resume before the test touches it.
     */
    private VideoActivity play(String path) {
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app, VideoActivity.class).putExtra("saved_media_file", path)).setup();
        return controller.get();
    }

    /**
     * At most 300 rounds of 100 ms looper time, or 30 s simulated; the short real sleep gives
     * threads outside the main looper time to advance playback.
     */
    private static void idleUntilEnded(VideoActivity video) throws InterruptedException {
        for (int i = 0; i < 300 && !video.isPlaybackEnded; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertTrue("played to its end", video.isPlaybackEnded);
    }

    private static String text(VideoActivity video, int id) {
        return ((TextView) video.findViewById(id)).getText().toString();
    }

    @Test
    public void playsToTheEndWithDurationPositionAndSeekBar() throws Exception {
        VideoActivity video = play(video(app));
        idleUntilEnded(video);

        assertEquals("00:02", text(video, R.id.video_duration_text));
        assertEquals(2000, video.seekBar.getMax());
        assertEquals(Player.STATE_ENDED, video.player.getPlaybackState());
    }

    @Test
    public void playPauseAndLoopButtons() throws Exception {
        VideoActivity video = play(video(app));
        idleUntilEnded(video);
        // Seeking pauses; then play resumes and a second tap pauses again.
        shadowOf(video.seekBar).getOnSeekBarChangeListener().onProgressChanged(video.seekBar, 1000, true);
        assertTrue(!video.player.getPlayWhenReady());
        video.playButton.performClick();
        assertTrue(video.player.getPlayWhenReady());
        video.playButton.performClick();
        assertTrue(!video.player.getPlayWhenReady());

        video.loopButton.performClick();
        assertTrue(video.loopEnabled);
        video.loopButton.performClick();
        assertTrue(!video.loopEnabled);
    }

    @Test
    public void speedButtonRestartsAtTheChosenRate() throws Exception {
        VideoActivity video = play(video(app));
        idleUntilEnded(video);
        video.speed2.performClick();
        // Gives the posted restart 450 ms of main-looper time before the new rate and button
        // colours are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));

        assertEquals(2.0f, video.player.getPlaybackParameters().speed, 0f);
        // The chosen speed button shows 0xFFF7B935 while the others return to white; playback has
        // restarted, so it is no longer ended.
        assertEquals(0xFFF7B935, video.speed2.getCurrentTextColor());
        assertEquals(0xFFFFFFFF, video.speed1.getCurrentTextColor());
        assertTrue(!video.isPlaybackEnded);
    }

    @Test
    public void leavingRightAfterASpeedTapDoesNotCrash() throws Exception {
        // Built directly rather than through play() so the controller is kept for the lifecycle
        // calls below.
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class,
                new Intent(app, VideoActivity.class).putExtra("saved_media_file", video(app))).setup();
        controller.get().speed2.performClick();
        // The activity is destroyed before the work the speed tap posted has run; the idle
        // afterwards then runs that work against a destroyed activity.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        assertTrue(controller.get().player == null);
    }

    @Test
    public void seekBarSeeksAndPauses() throws Exception {
        VideoActivity video = play(video(app));
        // Only 200 ms of looper time, so the seek happens while the clip is still loaded rather
        // than after it has ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        shadowOf(video.seekBar).getOnSeekBarChangeListener().onProgressChanged(video.seekBar, 1500, true);

        assertEquals(1500, video.player.getCurrentPosition());
        assertTrue(!video.isPlaying);
    }

    @Test
    public void infoDialogShowsNameSizeFrameSizeAndDuration() throws Exception {
        VideoActivity video = play(video(app));
        // No idling first: the dialog values come from the stored clip and the registered 16 × 9
        // frame.
        video.infoButton.performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        // The display name was "clip.mp4", and the dialog shows it without the extension.
        assertEquals("Name: clip", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Width: 16", ((TextView) dialog.findViewById(R.id.width)).getText().toString());
        assertEquals("Height: 9", ((TextView) dialog.findViewById(R.id.height)).getText().toString());
        assertEquals("Duration: 00:02", ((TextView) dialog.findViewById(R.id.duration)).getText().toString());
        assertEquals("Size: 31 KB", ((TextView) dialog.findViewById(R.id.size)).getText().toString());
    }

    @Test
    public void grabbedFrameLandsInMediaStoreAndSaveAnnouncesIt() throws Exception {
        VideoActivity video = play(video(app));
        idleUntilEnded(video);
        video.shootButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Lets the frame grab finish writing its image before its path is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        String shot = video.shootImagePath;
        // The pattern is Pic_, an 8-digit date, an underscore, a 6-digit time, then anything
        // before .jpg.
        assertTrue(shot, new File(shot).getName().matches("Pic_\\d{8}_\\d{6}.*\\.jpg"));
        assertTrue(new File(shot).isFile());
        // Looks the grabbed image up by its exact file path and checks that it was filed under a
        // DCIM/ relative path.
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.RELATIVE_PATH}, MediaStore.MediaColumns.DATA + "=?", new String[]{shot}, null)) {
            assertTrue(c.moveToFirst());
            assertTrue(c.getString(0).startsWith("DCIM/"));
        }

        dialog.findViewById(R.id.shoot_save).performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The broadcast sent last is the one the save click produced.
        Intent announce = sent.get(sent.size() - 1);
        assertEquals("refresh_video_shoot_image", announce.getAction());
        assertEquals(shot, announce.getStringExtra("video_shoot_image_path"));
        assertTrue(new File(shot).isFile());
    }

    @Test
    public void shareSendsTheGrabbedFrame() throws Exception {
        VideoActivity video = play(video(app));
        idleUntilEnded(video);
        video.shootButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        ShadowDialog.getLatestDialog().findViewById(R.id.shoot_share).performClick();
        // The activity started is a chooser, and the ACTION_SEND it wraps must carry the grabbed
        // frame as its stream.
        Intent chooser = shadowOf(video).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void cancelCloses() throws Exception {
        VideoActivity video = play(video(app));
        video.cancelButton.performClick();
        assertTrue(video.isFinishing());
    }
}
