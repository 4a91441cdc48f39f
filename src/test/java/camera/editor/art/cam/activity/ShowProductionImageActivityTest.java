/*
 * Robolectric tests of the photo viewer. setUp registers FakeMediaProvider for the MediaStore
 * authority and inserts three 8x6 JPEGs in DCIM/Camera plus a clip from VideoActivityTest.video;
 * open then starts the viewer on [a, b, c, clip] at a chosen index. Tests swipe with
 * smoothScrollToPosition, press the buttons through tap and send the save broadcasts. They check
 * the shown card, the in-memory favourites, the favourites table, the details dialog, the started
 * intents and the deleted files and rows. The default time zone is UTC during each test, so the
 * details time is fixed, and it is restored afterwards.
 */
package camera.editor.art.cam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import art.photo.editor.art.cam.R;

import app.data.folder.SelectedPaths;
import app.scan.MediaConstants;

import camera.editor.art.cam.MainActivity;
import camera.editor.art.cam.adjust.crop.CropImageActivity;
import camera.gif.BitmapLoader;

import editor.gallery.core.db.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/** The viewer as the gallery opens it: SelectedPaths.paths and the tapped index. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowProductionImageActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The zone in force before the test, put back in restoreZone.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private String a, b, c, clip;
    private ActivityController<ShowProductionImageActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Registered first so the inserts and output streams in photo have a provider.
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        // The details show DATE_TAKEN in the default zone; UTC makes the stored instant read
        // 12:00:00.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Favourites live in this static list; each test starts with none.
        MediaConstants.images = new ArrayList<>();
        DatabaseHelper.instance = null;
        a = photo("a.jpg", Color.RED, 0);
        // b claims 1572864 bytes, 1.5 × 1048576, which the details show as 1 MB.
        b = photo("b.jpg", Color.GREEN, 1572864);
        c = photo("c.jpg", Color.BLUE, 0);
        // The clip is the fourth entry, so open(3) shows it.
        clip = VideoActivityTest.video(app);
    }

    @After
    public void restoreZone() {
        // Restored so the zone change does not reach other test classes.
        TimeZone.setDefault(zone);
    }

    /** An 8x6 JPEG in DCIM/Camera taken at 2024-03-07 12:00 UTC; size 0 leaves SIZE unset. */
    private String photo(String name, int color, long size) throws Exception {
        // The bitmap is encoded in memory first so its byte count is known before the row exists.
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
        values.put(MediaStore.MediaColumns.DATE_TAKEN, 1709812800000L);
        // A zero size stores the real JPEG length instead; for a photo that small the details show
        // 0 KB.
        values.put(MediaStore.MediaColumns.SIZE, size > 0 ? size : jpeg.size());
        // The row is inserted first, the bytes are then written through its Uri, and the file path
        // is read back from that Uri.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            out.write(jpeg.toByteArray());
        }
        return BitmapLoader.getPathFromUri(app, uri);
    }

    private ShowProductionImageActivity open(int position) throws Exception {
        // Copied into a new ArrayList, so each open gets its own mutable list.
        SelectedPaths.paths = new ArrayList<>(Arrays.asList(a, b, c, clip));
        Intent intent = new Intent(app, ShowProductionImageActivity.class)
                .putExtra("select_image_from_where", "select_image_from_gallery")
                .putExtra("select_position", position);
        controller = Robolectric.buildActivity(ShowProductionImageActivity.class, intent).setup();
        // 700 ms of looper time lets the viewer scroll to the index and settle.
        idle(700);
        return controller.get();
    }

    private static void idle(long ms) throws InterruptedException {
        // Steps of 50 ms looper time, each with a 2 ms real sleep; idle(700) is 14 steps.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(2);
        }
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        // At most 300 rounds of a 10 ms sleep and 20 ms of looper time, then the final assert.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(done.getAsBoolean());
    }

    /** Every button shares one 500 ms tap guard on the wall clock. */
    private static void tap(View view) throws InterruptedException {
        // Sleeping 510 ms before every click keeps the taps within one test from being dropped.
        Thread.sleep(510);
        view.performClick();
    }

    private static String line(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static List<String> favourites() {
        List<String> paths = new ArrayList<>();
        // Paths of the in-memory favourites, in list order.
        for (com.image.singleselector.entry.Image image : MediaConstants.images) {
            paths.add(image.path);
        }
        return paths;
    }

    @Test
    public void aTapInTheGalleryOpensTheViewerAtThatItem() throws Exception {
        ImageProductionActivity gallery = Robolectric.buildActivity(ImageProductionActivity.class).setup().get();
        waitFor(() -> gallery.folders != null && gallery.imageAdapter.getItemCount() > 2
                && gallery.imageRecycler.findViewHolderForAdapterPosition(2) != null);
        // The tapped path is taken before the click, to compare with the viewer's shown card.
        String tapped = gallery.imageAdapter.images.get(2).path;
        gallery.imageRecycler.findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent intent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ShowProductionImageActivity.class.getName(), intent.getComponent().getClassName());
        ShowProductionImageActivity show = Robolectric.buildActivity(ShowProductionImageActivity.class, intent).setup().get();
        idle(700);
        List<String> grid = new ArrayList<>();
        for (com.image.singleselector.entry.Image image : gallery.imageAdapter.images) {
            // Only media cells, viewType 1, are expected in the viewer's list.
            if (image.viewType == 1) {
                grid.add(image.path);
            }
        }
        assertEquals(grid, show.imagePaths);
        // The first fully visible card is the tapped item.
        assertEquals(tapped, show.imagePaths.get(show.layoutManager.findFirstCompletelyVisibleItemPosition()));
    }

    @Test
    public void opensAtTheTappedPhotoAndSwipesToTheNext() throws Exception {
        ShowProductionImageActivity show = open(1);
        assertEquals(1, show.layoutManager.findFirstCompletelyVisibleItemPosition());
        // Alpha 1 means the list is shown once opening has settled.
        assertEquals(1f, show.recyclerView.getAlpha(), 0f);

        show.recyclerView.smoothScrollToPosition(2);
        // 1500 ms lets the smooth scroll and the snap finish.
        idle(1500);

        // The snap helper's position follows the shown card, and the favourite button acts on that
        // card, c.
        assertEquals(2, show.snapHelper.position);
        tap(show.favoriteButton);
        assertEquals(Arrays.asList(c), favourites());
    }

    @Test
    public void aFlingOnAZoomedPhotoScrollsItAndKeepsItOnTheCard() throws Exception {
        ShowProductionImageActivity show = open(1);
        // Card 1 is b.
        com.image.singleselector.view.imagezoom.ImageViewTouch card = show.recyclerView
                .findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_image);
        // A 1200x900 bitmap zoomed 3x is far wider than the card, so it has room to scroll.
        card.setImageBitmap(Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888));
        card.zoomTo(3f, 1);
        idle(100);
        float left = card.getBitmapRect().left;

        long now = android.os.SystemClock.uptimeMillis();
        // A leftward drag from x 300 to x 100 in 50 ms, flung at -4000 px/s horizontally.
        android.view.MotionEvent down = android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 300, 300, 0);
        android.view.MotionEvent up = android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 100, 300, 0);
        assertTrue(card.onFling(down, up, -4000f, 0f));
        // The fling must move the image more than 50 px to the left.
        waitFor(() -> card.getBitmapRect().left < left - 50);
        // Lets the fling run out before the edges are checked.
        Thread.sleep(900);
        idle(100);

        // After the fling the image still covers the card from edge to edge.
        assertTrue(card.getBitmapRect().left <= 0f);
        assertTrue(card.getBitmapRect().right >= card.getWidth());
    }

    @Test
    public void favouriteToggleIsKeptInTheTableOnStop() throws Exception {
        ShowProductionImageActivity show = open(0);
        // The first tap on a adds it and shows the toast.
        tap(show.favoriteButton);
        assertEquals(Arrays.asList(a), favourites());
        assertEquals("Added to \"My Favorites\" successfully", ShadowToast.getTextOfLatestToast());
        // Stopping writes the one favourite to the table.
        controller.pause().stop();
        assertEquals(1, DatabaseHelper.getInstance(app).readFavorites().size());

        controller.restart().resume();
        // The second tap removes a, and the next stop writes an empty table.
        tap(show.favoriteButton);
        assertTrue(favourites().isEmpty());
        controller.pause().stop();
        assertEquals(0, DatabaseHelper.getInstance(app).readFavorites().size());
    }

    @Test
    public void detailsShowNameDatePixelsAndSize() throws Exception {
        ShowProductionImageActivity show = open(1);
        // Card 1 is b.
        tap(show.detailButton);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // The name drops the extension.
        assertEquals("Name: b", line(dialog, R.id.title));
        // The 1709812800000 ms from photo, shown in UTC.
        assertEquals("Time: 2024-03-07 12:00:00", line(dialog, R.id.time));
        // The pixels of the 8x6 JPEG.
        assertEquals("Width: 8", line(dialog, R.id.width));
        assertEquals("Height: 6", line(dialog, R.id.height));
        assertEquals("Size: 1 MB", line(dialog, R.id.size));
        assertEquals("Path: " + b, line(dialog, R.id.path));
        // Photos hide the duration line.
        assertEquals(View.GONE, dialog.findViewById(R.id.duration).getVisibility());
    }

    @Test
    public void detailsOfAFileWithoutARowShowNoneOfTheLastOnes() throws Exception {
        ShowProductionImageActivity show = open(0);
        tap(show.detailButton);
        // a's SIZE is its real JPEG length, under 1 KB.
        assertEquals("Size: 0 KB", line(ShadowDialog.getLatestDialog(), R.id.size));
        ShadowDialog.getLatestDialog().dismiss();
        // A copy of c next to a, with no media row of its own.
        File saved = new File(new File(a).getParentFile(), "saved.jpg");
        Files.copy(new File(c).toPath(), saved.toPath());
        // The broadcast adds the copy as a card, which the viewer then shows, so the next details
        // are the copy's.
        app.sendBroadcast(new Intent("refresh_gallery_image").putExtra("save_image_path", saved.getPath())
                .setPackage(app.getPackageName()));
        idle(300);

        tap(show.detailButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no row, the time and the size read failure.
        assertEquals("Time: failure", line(dialog, R.id.time));
        assertEquals("Size: failure", line(dialog, R.id.size));
    }

    @Test
    public void videoDetailsShowDurationAndSizeInKb() throws Exception {
        ShowProductionImageActivity show = open(3);
        tap(show.detailButton);
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Videos show a duration line and give their size in KB.
        assertEquals("Duration: 00:02", line(dialog, R.id.duration));
        assertEquals("Size: 31 KB", line(dialog, R.id.size));
        assertEquals("Width: 16", line(dialog, R.id.width));
    }

    @Test
    public void sharePanelSendsToOneAppOrToAny() throws Exception {
        ShowProductionImageActivity show = open(0);
        tap(show.shareButton);
        // The share button opens the panel of app buttons.
        assertEquals(View.VISIBLE, show.shareLayout.getVisibility());

        tap(show.instagramButton);
        Intent send = shadowOf(show).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Instagram's send is aimed at its package and carries the picture.
        assertEquals("com.instagram.android", send.getPackage());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        tap(show.moreShareButton);
        send = shadowOf(show).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // More leaves the package unset.
        assertEquals(null, send.getPackage());

        tap(show.downButton);
        // 500 ms lets the panel hide.
        idle(500);
        assertEquals(View.GONE, show.shareLayout.getVisibility());
    }

    @Test
    public void afterTheFirstSwipeTheIconAndAShareToOneAppFollowTheShownPhoto() throws Exception {
        // b starts as a favourite.
        MediaConstants.images.add(new com.image.singleselector.entry.Image());
        MediaConstants.images.get(0).path = b;
        ShowProductionImageActivity show = open(1);
        show.recyclerView.smoothScrollToPosition(2);
        idle(1500);
        // After the swipe to c the icon goes back to the default, since c is not a favourite.
        assertEquals(R.drawable.ic_favorite_default, shadowOf(show.favoriteIcon.getDrawable()).getCreatedFromResId());

        tap(show.instagramButton);
        Intent send = shadowOf(show).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing to one app sends c's Uri, the photo now shown, not b's.
        assertEquals(media.MediaUtils.getImageUri(app, c), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void deleteAfterConfirmationRemovesFileRowAndCard() throws Exception {
        ShowProductionImageActivity show = open(1);
        tap(show.deleteButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delete this photo?", line(dialog, R.id.delete_msg));
        dialog.findViewById(R.id.delete).performClick();
        // The delete completes in the background; the list shrinking to three marks its end.
        waitFor(() -> show.imagePaths.size() == 3);

        // b is gone from the list, from the disk and from the media table.
        assertEquals(Arrays.asList(a, c, clip), show.imagePaths);
        assertFalse(new File(b).exists());
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.MediaColumns.DATA + "=?", new String[]{b}, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void afterADeleteTheButtonsActOnThePhotoThatSlidIn() throws Exception {
        // Starts on clip, swipes to c and deletes it.
        ShowProductionImageActivity show = open(3);
        show.recyclerView.smoothScrollToPosition(2);
        idle(1500);
        tap(show.deleteButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        waitFor(() -> show.imagePaths.size() == 3);

        // The card that slid into c's place is clip, and the favourite goes to it.
        tap(show.favoriteButton);
        assertEquals(Arrays.asList(clip), favourites());
    }

    @Test
    public void aDeleteActsOnTheShownCardAfterASaveAddedOneInFront() throws Exception {
        // Starts on c at index 2.
        ShowProductionImageActivity show = open(2);
        // A new photo saved and announced while the viewer is open.
        String shot = photo("Pic_2.jpg", Color.YELLOW, 0);
        app.sendBroadcast(new Intent("refresh_gallery_image").putExtra("save_image_path", shot)
                .setPackage(app.getPackageName()));
        idle(300);
        // The saved photo becomes card 0 and is shown.
        assertEquals(0, show.layoutManager.findFirstCompletelyVisibleItemPosition());

        tap(show.deleteButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        // The delete removes the shown new photo, not b, which now sits at the old index 2 in
        // [shot, a, b, c, clip].
        waitFor(() -> show.imagePaths.size() == 4);
        assertFalse(new File(shot).exists());
        assertTrue(new File(b).exists());
    }

    @Test
    public void aSwipeWhileTheDeleteRunsStillDeletesTheConfirmedPhoto() throws Exception {
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTasks are queued here instead of being run, so the delete can be held while the
        // viewer changes.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        ShowProductionImageActivity show = open(1);
        show.recyclerView.smoothScrollToPosition(2);
        idle(1500);
        tap(show.deleteButton);
        // Confirms deleting c; the task waits in the queue.
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        idle(100);
        // Swipes back to b before the task runs.
        show.recyclerView.smoothScrollToPosition(1);
        idle(1500);
        // Running the held task deletes c, the confirmed photo, not the photo shown now.
        tasks.get(0).run();
        idle(100);

        assertEquals(Arrays.asList(a, b, clip), show.imagePaths);
        assertFalse(new File(c).exists());
        assertTrue(new File(b).exists());
    }

    @Test
    public void aDeleteTheSystemHadToConfirmEndsAfterConsent() throws Exception {
        ShowProductionImageActivity show = open(1);
        // What the delete task leaves when MediaStore asked the user (RecoverableSecurityException).
        show.currentPath = b;
        show.deleteIndex = 1;
        // Request code 1 with RESULT_OK is the consent reply; the viewer then removes b from the
        // list and from the table.
        show.onActivityResult(1, Activity.RESULT_OK, null);

        assertEquals(Arrays.asList(a, c, clip), show.imagePaths);
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.MediaColumns.DATA + "=?", new String[]{b}, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void editCropsThenOpensTheStyleEditorWithTheCrop() throws Exception {
        ShowProductionImageActivity show = open(0);
        tap(show.editButton);
        // Edit starts the crop screen for a result.
        Intent cropIntent = shadowOf(show).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());

        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        // Waits for the mask to go before confirming the crop.
        waitFor(() -> crop.maskView.getVisibility() == View.GONE);
        crop.findViewById(R.id.crop_confirm).performClick();
        waitFor(crop::isFinishing);
        // The crop's result is handed back to the viewer as its activity result.
        shadowOf(show).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        Intent tensor = shadowOf(show).getNextStartedActivity();
        assertEquals("camera.editor.art.cam.activity.TensorActivity", tensor.getComponent().getClassName());
        // The style editor opens with open_tensor 0 and the cropped file in select_result.
        assertEquals(0, tensor.getIntExtra("open_tensor", -1));
        assertTrue(new File(tensor.getStringExtra("select_result")).isFile());
    }

    @Test
    public void videoCardPlaysAndIsNotEditable() throws Exception {
        ShowProductionImageActivity show = open(3);
        tap(show.editButton);
        // Edit refuses videos with a toast.
        assertEquals("Videos cannot be edited", ShadowToast.getTextOfLatestToast());

        // The card's play button starts VideoActivity with the clip's path.
        show.recyclerView.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.card_play).performClick();
        idle(100);
        Intent play = shadowOf(show).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(clip, play.getStringExtra("saved_media_file"));
    }

    @Test
    public void aSavedVideoFrameBecomesTheFirstCard() throws Exception {
        ShowProductionImageActivity show = open(0);
        String shot = photo("Pic_1.jpg", Color.YELLOW, 0);
        // The video-frame broadcast puts the shot first, which makes five cards.
        app.sendBroadcast(new Intent("refresh_video_shoot_image").putExtra("video_shoot_image_path", shot)
                .setPackage(app.getPackageName()));
        idle(300);

        assertEquals(shot, show.imagePaths.get(0));
        assertEquals(5, show.cardAdapter.getItemCount());
    }

    @Test
    public void theFifthEntryIntoTheGalleryAsksForARatingInTheViewerAndStartsTheCountAgain() throws Exception {
        // Written before MainActivity starts, so it reads the flag as false.
        app.getSharedPreferences("AppStartFirstActions", 0).edit().putBoolean("IsFirstRunWelcome", false).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(app).clearNextStartedActivities();
        // Five entries into the gallery, the count the rating prompt waits for.
        for (int i = 0; i < 5; i++) {
            home.findViewById(R.id.main_gallery).performClick();
        }
        ImageProductionActivity gallery = Robolectric.buildActivity(ImageProductionActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> gallery.folders != null && gallery.imageAdapter.getItemCount() > 2
                && gallery.imageRecycler.findViewHolderForAdapterPosition(2) != null);
        // Opening the viewer after the fifth entry shows the rate dialog and sets the counter back
        // to 0.
        gallery.imageRecycler.findViewHolderForAdapterPosition(2).itemView.performClick();
        Robolectric.buildActivity(ShowProductionImageActivity.class, shadowOf(gallery).getNextStartedActivity()).setup();
        idle(300);

        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rate));
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("enter_production_activity_count", -1));
    }

    @Test
    public void rateOpensTheStoreAndBackReturnsToTheAlbum() throws Exception {
        ShowProductionImageActivity show = open(0);
        // The rate button opens a dialog whose rate option opens this app's store page.
        tap(show.rateButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rate).performClick();
        idle(600);
        Intent store = shadowOf(show).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());

        // backUpGallery closes the viewer.
        tap(show.backUpGallery);
        assertTrue(show.isFinishing());
    }
}
