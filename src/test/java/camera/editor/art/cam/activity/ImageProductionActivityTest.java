/*
 * Robolectric tests that drive the gallery screen end to end. setUp puts four files into the media
 * store over two days: two PNGs in DCIM/Camera, a 65 s MP4 in Movies and a PNG in Pictures/Art.
 * Each test starts the gallery, waits for its background load through waitFor, then clicks cells,
 * buttons and dialogs and checks the grid, the album list, the favourites, the media rows and the
 * started intents. Several statics outlive a test (MediaConstants, DatabaseHelper,
 * ResolutionUtils, Build.VERSION.SDK_INT), so setUp and tearDown reset them. Given date_added, the
 * grid reads header, a, clip, header, b, c at positions 0 to 5, and the tests click by those
 * positions.
 */
package camera.editor.art.cam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import art.photo.editor.art.cam.R;

import app.data.folder.AlbumItem;
import app.data.folder.SelectedPaths;
import app.image.ResolutionUtils;
import app.scan.MediaConstants;
import app.ui.listeners.ImageLoadTask;

import camera.editor.art.cam.MainActivity;

import com.image.singleselector.entry.Image;

import editor.gallery.core.db.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import media.MediaUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ImageProductionActivityTest {
    // Noon (UTC) of 7 and 5 March 2024, in seconds, as MediaStore keeps date_added.
    private static final long DAY2 = 1709812800L;
    private static final long DAY1 = 1709640000L;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Paths returned by addMedia in setUp, compared against grid entries and result intents.
     */
    private String a;
    private String b;
    private String c;
    private String clip;
    /**
     * The gallery built by startGallery; some tests drive its lifecycle directly through this
     * controller.
     */
    private ActivityController<ImageProductionActivity> controller;
    /**
     * Every controller built here, so tearDown can end any screen a test left running.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Installed before the inserts below, which go through the application's content resolver.
        TestMediaStore.install();
        // Granted with the install on a device: the app declares it (ContextCompat's receivers below API 33).
        shadowOf(app).grantPermissions("art.photo.editor.art.cam.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION");
        // MediaConstants.images is the static in-memory favourites list, so each test begins with
        // none; tests that need favourites add them before the gallery starts.
        MediaConstants.images = new ArrayList<>();
        MediaConstants.lastPath = null;
        // The static singleton is cleared so it is not carried over from an earlier test.
        DatabaseHelper.instance = null;
        ResolutionUtils.dialogShowing = false;
        // Written before any activity starts, so MainActivity in openFromHome reads the flag as
        // false.
        app.getSharedPreferences("AppStartFirstActions", 0).edit().putBoolean("IsFirstRunWelcome", false).commit();
        File root = Environment.getExternalStorageDirectory();
        // date_added orders the grid newest first: a (DAY2), clip (an hour earlier), b (DAY1), c
        // (an hour before b); only clip has a duration, 65000 ms.
        a = addMedia(new File(root, "DCIM/Camera/a.png"), DAY2, 0);
        clip = addMedia(new File(root, "Movies/clip.mp4"), DAY2 - 3600, 65000);
        b = addMedia(new File(root, "DCIM/Camera/b.png"), DAY1, 0);
        c = addMedia(new File(root, "Pictures/Art/c.png"), DAY1 - 3600, 0);
    }

    @After
    public void tearDown() {
        // Tests that fake an older Android write SDK_INT; setting 35 back keeps that value out of
        // the next test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        // Ends the screens a test left open, so no later test meets them.
        for (ActivityController<?> screen : started) {
            // A screen the test already ended may throw here; that is swallowed so the remaining
            // screens still close.
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyEnded) {
            }
        }
    }

    private String addMedia(File file, long dateAdded, long duration) throws Exception {
        // Writes a real 4x4 PNG so thumbnail loading has a decodable file, then inserts the row
        // that points at it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF2196F3);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", file.getName());
        values.put("_size", file.length());
        values.put("date_added", dateAdded);
        values.put("duration", duration);
        // A positive duration in milliseconds sends the row to the video table; zero makes it an
        // image.
        app.getContentResolver().insert(duration > 0 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The absolute path is what the grid and the result intents carry, so tests compare
        // against it.
        return file.getPath();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds, each a 20 ms real sleep that lets background loaders run plus 20 ms
        // of main-looper time so posted UI updates land; after about 4 s the final assert fails
        // the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Lets the gallery's 500 ms tap guard pass. */
    private static void later() throws InterruptedException {
        // Both the real sleep and the looper's 600 ms exceed the 500 ms guard.
        Thread.sleep(510);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private ImageProductionActivity startGallery(Intent intent) throws InterruptedException {
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(ImageProductionActivity.class, intent).setup();
        started.add(controller);
        ImageProductionActivity gallery = controller.get();
        // Waiting for a holder at position 1, the first media cell after the day header, lets
        // tests click cell 1 at once.
        waitFor(() -> gallery.folders != null && gallery.imageAdapter.getItemCount() > 0
                && gallery.imageRecycler.findViewHolderForAdapterPosition(1) != null);
        return gallery;
    }

    private ImageProductionActivity openFromHome() throws InterruptedException {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(home);
        MainActivity main = home.get();
        // Cleared so the next started activity is the one the gallery button launches, not
        // anything MainActivity started while opening.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.main_gallery).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Confirms the home button targets the gallery before the gallery is started with that
        // same intent.
        assertEquals(ImageProductionActivity.class.getName(), intent.getComponent().getClassName());
        return startGallery(intent);
    }

    private static View cell(ImageProductionActivity gallery, int position) {
        // Throws if the position has no laid-out holder, which is why callers wait for it first.
        return gallery.imageRecycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> gridPaths(ImageProductionActivity gallery) {
        List<String> paths = new ArrayList<>();
        for (Image image : gallery.imageAdapter.images) {
            // Headers (viewType 0) add their date label and media cells add their path, so one
            // list shows the grid order with both.
            paths.add(image.viewType == 0 ? image.dateLabel : image.path);
        }
        return paths;
    }

    private int rows(Uri table, String path) {
        // Number of rows in the table whose _data equals the path: 0 after a delete, 1 while the
        // item is kept.
        try (Cursor cursor = app.getContentResolver().query(table, null, "_data=?", new String[]{path}, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void homeOpensTheGalleryGroupedByDayWithThumbnailsAndDurations() throws Exception {
        ImageProductionActivity gallery = openFromHome();

        List<String> albums = new ArrayList<>();
        for (AlbumItem album : gallery.folders) {
            albums.add(album.name);
        }
        // Three fixed albums come first, then one per folder: Camera, Movies, Art.
        assertEquals(Arrays.asList("My Favorite", "All pictures", "All videos", "Camera", "Movies", "Art"), albums);
        assertEquals(Arrays.asList("Mar 07 2024", a, clip, "Mar 05 2024", b, c), gridPaths(gallery));
        assertEquals("Mar 07 2024", ((TextView) cell(gallery, 0).findViewById(R.id.tv_time_header)).getText().toString());
        // 65000 ms is 65 s, which reads as 01:05 in minutes and seconds.
        assertEquals("01:05", ((TextView) cell(gallery, 2).findViewById(R.id.video_duration)).getText().toString());
        // Only the video cell at position 2 shows the play icon; the photo at position 1 hides it.
        assertEquals(View.VISIBLE, cell(gallery, 2).findViewById(R.id.video_icon).getVisibility());
        assertEquals(View.GONE, cell(gallery, 1).findViewById(R.id.video_icon).getVisibility());
        ImageView thumbnail = cell(gallery, 1).findViewById(R.id.iv_image);
        // Thumbnails arrive asynchronously, so the test waits for the drawable.
        waitFor(() -> thumbnail.getDrawable() != null);
        // Glide keeps its request under the app's module's tag id.
        assertNotNull(thumbnail.getTag(R.id.glide_tag_id));
        // Once the load is done, the shared loading dialog is no longer shown.
        assertFalse(ResolutionUtils.loadingDialog.isShowing());
    }

    @Test
    public void aVideoOfAnHourOrMoreShowsItsHours() throws Exception {
        // film is on DAY2 but two hours before a, so it is older than clip and sits at position 3,
        // between clip and the next header.
        String film = addMedia(new File(Environment.getExternalStorageDirectory(), "Movies/film.mp4"), DAY2 - 7200, 3725000);
        ImageProductionActivity gallery = startGallery(new Intent(app, ImageProductionActivity.class));
        waitFor(() -> gallery.imageRecycler.findViewHolderForAdapterPosition(3) != null);
        assertEquals(film, gallery.imageAdapter.images.get(3).path);
        // 3725000 ms is 3725 s, that is 1 h 2 min 5 s; with an hour present the hours lead without
        // padding.
        assertEquals("1:02:05", ((TextView) cell(gallery, 3).findViewById(R.id.video_duration)).getText().toString());
    }

    @Test
    public void anAlbumOpensFromTheListAndBackReturnsThenLeaves() throws Exception {
        ImageProductionActivity gallery = startGallery(new Intent(app, ImageProductionActivity.class));
        // The album list puts Camera at index 3, after My Favorite, All pictures and All videos.
        waitFor(() -> gallery.folderRecycler.findViewHolderForAdapterPosition(3) != null);
        gallery.folderRecycler.findViewHolderForAdapterPosition(3).itemView.performClick();
        // Camera holds a and b, one per day, so its grid is two headers and two photos.
        waitFor(() -> gallery.imageAdapter.getItemCount() == 4);

        assertEquals(Arrays.asList("Mar 07 2024", a, "Mar 05 2024", b), gridPaths(gallery));
        assertEquals("Camera", gallery.folderNameText.getText().toString());
        // Page 0 of the pager is the grid and page 1 is the album list, as the back step below
        // shows.
        assertEquals(0, gallery.viewPager.getCurrentItem());

        // The first back from an album returns to the list instead of finishing.
        gallery.backButton.performClick();
        assertEquals(1, gallery.viewPager.getCurrentItem());
        assertEquals("Albums", gallery.folderNameText.getText().toString());
        assertFalse(gallery.isFinishing());
        // Waits out the tap guard; without it the second back would be ignored.
        later();
        gallery.backButton.performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void anAlbumOpenedAgainAfterBackKeepsItsGridWhenAFavouriteReloads() throws Exception {
        ImageProductionActivity gallery = startGallery(new Intent(app, ImageProductionActivity.class));
        waitFor(() -> gallery.folderRecycler.findViewHolderForAdapterPosition(3) != null);
        gallery.folderRecycler.findViewHolderForAdapterPosition(3).itemView.performClick();
        gallery.backButton.performClick();
        waitFor(() -> gallery.folderRecycler.findViewHolderForAdapterPosition(3) != null);
        // The identity of the adapter's list marks a reload: waiting for a different instance
        // shows that the reopened album really loaded.
        ArrayList<Image> before = gallery.imageAdapter.images;
        gallery.folderRecycler.findViewHolderForAdapterPosition(3).itemView.performClick();
        waitFor(() -> gallery.imageAdapter.images != before && gallery.imageAdapter.getItemCount() == 4
                && gallery.imageRecycler.findViewHolderForAdapterPosition(1) != null);
        // Past the tap guard, so the long click counts.
        later();
        // Long-clicking a starts selection; favouriting it then reloads the grid, detected by the
        // list instance changing again.
        cell(gallery, 1).performLongClick();
        ArrayList<Image> shown = gallery.imageAdapter.images;
        gallery.favoriteImage.performClick();
        waitFor(() -> gallery.imageAdapter.images != shown);

        // After the reload the grid still shows the reopened album, not all pictures.
        assertEquals("Camera", gallery.folderNameText.getText().toString());
        assertEquals(Arrays.asList("Mar 07 2024", a, "Mar 05 2024", b), gridPaths(gallery));
    }

    @Test
    public void inAnAlbumTheCountReadsBesideTheTitleAndLeavesWithTheSelection() throws Exception {
        ImageProductionActivity gallery = startGallery(new Intent(app, ImageProductionActivity.class));
        waitFor(() -> gallery.folderRecycler.findViewHolderForAdapterPosition(3) != null);
        gallery.folderRecycler.findViewHolderForAdapterPosition(3).itemView.performClick();
        waitFor(() -> gallery.imageAdapter.getItemCount() == 4 && gallery.imageRecycler.findViewHolderForAdapterPosition(3) != null);
        // Selects a at position 1; the tap on b at position 3 then adds b, because selection is
        // active.
        cell(gallery, 1).performLongClick();
        cell(gallery, 3).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2 selected", gallery.selectCountText.getText().toString());
        assertTrue(gallery.selectCountText.isShown());
        // On the 360 dp wide screen the count and the album title must lay out without
        // overlapping.
        Rect count = new Rect();
        Rect title = new Rect();
        assertTrue(gallery.selectCountText.getGlobalVisibleRect(count));
        assertTrue(gallery.folderNameText.getGlobalVisibleRect(title));
        assertFalse(Rect.intersects(count, title));

        // Closing the selection hides the count and brings back the back button.
        gallery.closeButton.performClick();
        assertFalse(gallery.selectCountText.isShown());
        assertTrue(gallery.backButton.isShown());
    }

    @Test
    public void twoSelectedBecomeFavouritesThatComeBackAfterARestart() throws Exception {
        ImageProductionActivity gallery = startGallery(new Intent(app, ImageProductionActivity.class));
        // a at position 1 and b at position 4, the two photos.
        cell(gallery, 1).performLongClick();
        cell(gallery, 4).performClick();
        assertEquals("2 selected", gallery.selectCountText.getText().toString());
        assertEquals(View.VISIBLE, gallery.favoriteImage.getVisibility());
        assertEquals(View.VISIBLE, gallery.shareImage.getVisibility());

        gallery.favoriteImage.performClick();
        // Favouriting ends the selection, which hides its actions and the count.
        assertEquals(View.GONE, gallery.favoriteImage.getVisibility());
        assertFalse(gallery.selectCountText.isShown());
        // Stopping writes the favourites to favorite_table, so they outlive the list reset below.
        controller.pause().stop().destroy();

        // A restart: the in-memory list is gone, favorite_table is not.
        MediaConstants.images = new ArrayList<>();
        ImageProductionActivity again = startGallery(new Intent(app, ImageProductionActivity.class));
        waitFor(() -> again.folderRecycler.findViewHolderForAdapterPosition(0) != null);
        // Album 0 is My Favorite; the wait checks its title and both favourites with their
        // headers.
        again.folderRecycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> "My Favorite".contentEquals(again.folderNameText.getText()) && again.imageAdapter.getItemCount() == 4);
        assertEquals(Arrays.asList("Mar 07 2024", a, "Mar 05 2024", b), gridPaths(again));
    }

    @Test
    public void shareSendsTheSelectedUrisThroughTheChooser() throws Exception {
        ImageProductionActivity gallery = startGallery(new Intent(app, ImageProductionActivity.class));
        cell(gallery, 1).performLongClick();
        // Selects a, then the video clip.
        cell(gallery, 2).performClick();
        shadowOf(app).clearNextStartedActivities();
        gallery.shareImage.performClick();

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The order follows the selection; the photo gets an image Uri and the clip gets a video
        // Uri.
        assertEquals(Arrays.asList(MediaUtils.getImageUri(app, a), MediaUtils.getVideoUri(app, clip)), uris);
    }

    @Test
    public void deleteBelowAndroid10RemovesTheRowTheFileAndTheFavourite() throws Exception {
        // c and a start as favourites, so the delete can be seen removing c from them.
        MediaConstants.images.add(new Image(c, DAY1 - 3600, "c.png", 0));
        MediaConstants.images.add(new Image(a, DAY2, "a.png", 0));
        ImageProductionActivity gallery = startGallery(new Intent(app, ImageProductionActivity.class));
        // Android 9: the delete action shows, and deletes without the system's consent dialog.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        // c is the last cell, position 5; SDK_INT is faked only around the clicks that read it and
        // set back right after each.
        cell(gallery, 5).performLongClick();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        assertEquals(View.VISIBLE, gallery.deleteImage.getVisibility());
        gallery.deleteImage.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Delete this item?", ((TextView) dialog.findViewById(R.id.delete_msg)).getText().toString());
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        dialog.findViewById(R.id.delete).performClick();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        // The delete runs in the background; the file's removal and the cleared selection mark its
        // end.
        waitFor(() -> !new File(c).exists() && gallery.imageAdapter.selectedImages.isEmpty());

        assertEquals(0, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c));
        // b's row remaining shows that only the chosen item was deleted.
        assertEquals(1, rows(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, b));
        assertEquals(1, MediaConstants.images.size());
        assertEquals(a, MediaConstants.images.get(0).path);
        // The grid reloads without c: header, a, clip, header, b.
        waitFor(() -> gallery.imageAdapter.getItemCount() == 5);
        assertEquals(Arrays.asList("Mar 07 2024", a, clip, "Mar 05 2024", b), gridPaths(gallery));
    }

    @Test
    public void aTapOpensTheViewerAtThatPhoto() throws Exception {
        ImageProductionActivity gallery = startGallery(new Intent(app, ImageProductionActivity.class));
        shadowOf(app).clearNextStartedActivities();
        // Position 4 is b.
        cell(gallery, 4).performClick();

        Intent viewer = shadowOf(gallery).getNextStartedActivity();
        assertEquals("camera.editor.art.cam.activity.ShowProductionImageActivity", viewer.getComponent().getClassName());
        // The viewer index skips headers: position 4 minus the two headers before it is index 2 in
        // [a, clip, b, c].
        assertEquals(2, viewer.getIntExtra("select_position", -1));
        assertEquals("select_image_from_gallery", viewer.getStringExtra("select_image_from_where"));
        // The viewer gets the media paths only, with the headers dropped, through this static
        // list.
        assertEquals(Arrays.asList(a, clip, b, c), SelectedPaths.paths);
        // The preference keeps the raw grid position, 4, not the viewer index.
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(app).getInt("select_photo_position", -1));
    }

    @Test
    public void pickModeReturnsTheTappedImagesUriAndEndsWithThePicker() throws Exception {
        // ACTION_PICK with an image type puts the gallery in pick mode.
        ImageProductionActivity picker = startGallery(new Intent(Intent.ACTION_PICK).setType("image/*")
                .setClass(app, ImageProductionActivity.class));
        cell(picker, 4).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Uri uri = shadowOf(picker).getResultIntent().getData();
        assertEquals(MediaUtils.getImageUri(app, b), uri);
        // The returned Uri resolves in the media store to b's file.
        try (Cursor cursor = app.getContentResolver().query(uri, new String[]{"_data"}, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(b, cursor.getString(0));
        }

        // A picker left with Back does not turn the next ordinary gallery into one.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("deal_with_third_party_gallery_photo", true).commit();
        // An ordinary start clears the flag a picker leaves set; here it was written true by hand.
        started.add(Robolectric.buildActivity(ImageProductionActivity.class).setup());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("deal_with_third_party_gallery_photo", true));
    }

    @Test
    public void deniedStorageShowsTheTipAndOkOpensTheAppSettings() throws Exception {
        // With SDK_INT at 30 and the storage permission not granted, the gallery asks for it at
        // start with request code 17.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        // Built directly rather than through startGallery, which would wait for albums.
        controller = Robolectric.buildActivity(ImageProductionActivity.class).setup();
        started.add(controller);
        ImageProductionActivity gallery = controller.get();
        String[] permission = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        assertEquals(17, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // -1 is PackageManager.PERMISSION_DENIED.
        gallery.onRequestPermissionsResult(17, permission, new int[]{-1});

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Storage read/write permission is required to save photos", shadowOf(dialog).getMessage().toString());
        shadowOf(app).clearNextStartedActivities();
        // The positive button opens this app's details page in the system settings.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(gallery).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:art.photo.editor.art.cam", settings.getDataString());

        // Back from the settings with the permission granted: the albums load.
        shadowOf(app).grantPermissions(permission);
        // Coming back from settings goes through restart and resume, where the albums load now
        // that the permission is held.
        controller.pause().stop().restart().resume();
        waitFor(() -> gallery.folders != null);

        // After a second denial, the dialog's negative button finishes the gallery.
        gallery.onRequestPermissionsResult(17, permission, new int[]{-1});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void gridGroupingPutsOneHeaderBeforeEachDaysItems() {
        ArrayList<Image> media = new ArrayList<>(Arrays.asList(new Image(a, DAY2, "a.png", 0),
                new Image(clip, DAY2 - 3600, "clip.mp4", 65000), new Image(b, DAY1, "b.png", 0)));
        // doInBackground runs synchronously on the test thread, and the null first argument does
        // not stop it.
        ArrayList<Image> grid = new ImageLoadTask(null, media).doInBackground();
        List<String> labels = new ArrayList<>();
        for (Image image : grid) {
            labels.add(image.viewType + ":" + (image.viewType == 0 ? image.dateLabel : image.path));
        }
        // One header per day, each placed before that day's items, in the input order.
        assertEquals(Arrays.asList("0:Mar 07 2024", "1:" + a, "1:" + clip, "0:Mar 05 2024", "1:" + b), labels);
        // The video keeps its duration in the grid item.
        assertEquals(65000, grid.get(2).duration);

        // The sublist copy, holding just clip, is passed as the video list.
        ArrayList<AlbumItem> albums = MediaUtils.groupImagesByFolder(app, media, new ArrayList<>(media.subList(1, 2)));
        // Index 2 is the video album; Camera at index 3 gets both photos.
        assertEquals("All videos", albums.get(2).name);
        assertEquals(Arrays.asList(clip), Arrays.asList(albums.get(2).images.get(0).path));
        assertEquals("Camera", albums.get(3).name);
        assertEquals(2, albums.get(3).images.size());
        assertEquals("Movies", albums.get(4).name);
    }

    @Test
    public void favouritesAreSavedOnStopEvenWhenEmptiedAndKeptOnce() throws Exception {
        // a starts as a favourite.
        MediaConstants.images.add(new Image(a, DAY2, "a.png", 0));
        ImageProductionActivity gallery = startGallery(new Intent(app, ImageProductionActivity.class));
        cell(gallery, 1).performLongClick();
        // Favouriting a photo already in the list leaves it there once.
        gallery.favoriteImage.performClick();
        assertEquals(1, MediaConstants.images.size());
        // The stop writes the in-memory list to the table.
        controller.pause().stop();
        assertEquals(Arrays.asList(a), paths(DatabaseHelper.getInstance(app).readFavorites()));

        MediaConstants.images.clear();
        // An emptied list is written too, which clears the table.
        controller.restart().resume().pause().stop();
        assertEquals(new ArrayList<String>(), paths(DatabaseHelper.getInstance(app).readFavorites()));
    }

    private static List<String> paths(List<Image> images) {
        List<String> paths = new ArrayList<>();
        for (Image image : images) {
            paths.add(image.path);
        }
        return paths;
    }
}
