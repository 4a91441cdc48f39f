/*
 * Drives the style store against a local HTTP server that serves a template archive, and checks
 * what a sync leaves in the LitePal style table, in templates.json and in the default shared
 * preferences. A new server is started before each test and stopped after it, and the URL system
 * property is cleared, so a test that rewrites that URL leaves nothing behind for the next one.
 * openAndSync builds StoreActivity and polls until its style fragment has an adapter, which is the
 * sign that the sync ended, whether it succeeded or failed. The tests then count rows, read
 * entries by row id and count grid items.
 */
package camera.editor.art.cam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import art.photo.editor.art.cam.R;
import camera.editor.art.cam.stylize.StyleEntity;

import com.sun.net.httpserver.HttpServer;

import downloads.example.TemplateServer;

import java.io.File;
import java.io.FileWriter;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Template sync from the stand-in server, and selecting a style that comes by URL. */
@RunWith(RobolectricTestRunner.class)
public class TemplateSyncTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Once this has run, TemplateServer.URL_PROPERTY holds the archive URL, which
        // aFailedDownloadStillShowsTheGrids reads and rewrites.
        server = TemplateServer.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Clearing the property keeps a URL rewritten by one test from reaching the next test's
        // server.
        System.clearProperty(TemplateServer.URL_PROPERTY);
    }

    /**
     * Polls up to 300 times, each round idling the main looper and then sleeping 20 ms, so results
     * posted from the sync get to run. The closing assert makes a timeout fail the test instead of
     * letting it go on.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private StoreActivity openAndSync() throws InterruptedException {
        final StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        // A non-null adapter marks the end of the sync, and the failure test expects it as well.
        waitFor(() -> store.styleFragment.styleAdapter != null);
        return store;
    }

    private int rows() {
        return LitePal.findAll(StyleEntity.class).size();
    }

    private File json() {
        // This is where a sync leaves the unpacked templates.json; several tests create it, delete
        // it or check for it.
        return new File(app.getExternalFilesDir("templateJson"), "templates.json");
    }

    @Test
    public void syncDownloadsUnzipsAndImportsTheNewStyles() throws Exception {
        // The seeded table has 53 rows; the served archive adds two new names, which gives 55.
        assertEquals(53, rows());
        StoreActivity store = openAndSync();

        assertTrue(json().exists());
        assertEquals(55, rows());
        StyleEntity drama = LitePal.find(StyleEntity.class, 55);
        assertEquals("Drama", drama.getName());
        // Row 55 is the last import, and its id is the image URL on the server's localhost port.
        assertTrue(drama.getId().startsWith("http://localhost:"));
        assertEquals("1.0", PreferenceManager.getDefaultSharedPreferences(app).getString("localVer", null));
        // Grid 1 shows 13 items after a successful sync, against 12 when the download fails, so
        // one imported style lands in it.
        assertEquals(13, ((RecyclerView) store.findViewById(R.id.recyclerView_1)).getAdapter().getItemCount());
        assertEquals(12, ((RecyclerView) store.findViewById(R.id.recyclerView_5)).getAdapter().getItemCount());
    }

    @Test
    public void selectingAUrlStyleDownloadsItsImage() throws Exception {
        StoreActivity store = openAndSync();
        RecyclerView grid = store.findViewById(R.id.recyclerView_1);
        grid.measure(0, 0);
        // A 20000 px tall layout gives every cell a view holder, so position 12, the last of 13,
        // can be clicked.
        grid.layout(0, 0, 1080, 20000);
        // Grid 1, last cell: row 55, "Drama", whose id is the image's URL.
        grid.findViewHolderForAdapterPosition(12).itemView.performClick();

        File image = new File(app.getExternalFilesDir("templatesImg"), "drama.png");
        // The size expected is that of the file the server serves, read from the stubs folder
        // relative to the working directory.
        long served = new File("stubs/downloads/example/artphoto/img/drama.png").length();
        // The file appears when the download starts, and grows until it is complete.
        waitFor(() -> image.length() == served);
        assertEquals(served, image.length());
        assertEquals("true", LitePal.find(StyleEntity.class, 55).getSelected());
        assertTrue(store.isFinishing());
    }

    @Test
    public void aSecondSyncWithTheSameVersionImportsNothing() throws Exception {
        openAndSync();
        // Deleting the file makes the second open download again; with the same version nothing is
        // imported.
        assertTrue(json().delete());
        openAndSync();
        assertTrue(json().exists());
        assertEquals(55, rows());
        // With templates.json kept, the store reads it instead of downloading: still nothing new.
        openAndSync();
        assertEquals(55, rows());
    }

    @Test
    public void aNewVersionImportsOnlyNamesNotInTheTable() throws Exception {
        json().getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(json())) {
            // Version 2.0 lists one name, Spatter, and one new name, Nova. Only Nova becomes a row
            // (54), and row 2 keeps its seeded id style2.png, not the x.png given for Spatter.
            out.write("{\"artphoto\":{\"version\":\"2.0\",\"classic\":["
                    + "{\"name\":\"Spatter\",\"index\":\"x.png\",\"selected\":\"true\"},"
                    + "{\"name\":\"Nova\",\"index\":\"nova.png\",\"selected\":\"true\"}]}}");
        }
        // Because templates.json already exists, the store reads it, and the server's two styles
        // are never added: 53 + 1 = 54.
        openAndSync();

        assertEquals(54, rows());
        assertEquals("Nova", LitePal.find(StyleEntity.class, 54).getName());
        assertEquals("style2.png", LitePal.find(StyleEntity.class, 2).getId());
        assertEquals("2.0", PreferenceManager.getDefaultSharedPreferences(app).getString("localVer", null));
    }

    @Test
    public void aFailedDownloadStillShowsTheGrids() throws Exception {
        // Points the download at an archive the server does not have, so the sync fails.
        System.setProperty(TemplateServer.URL_PROPERTY,
                System.getProperty(TemplateServer.URL_PROPERTY).replace("templates.zip", "missing.zip"));
        StoreActivity store = openAndSync();

        assertFalse(json().exists());
        assertEquals(53, rows());
        assertEquals(12, ((RecyclerView) store.findViewById(R.id.recyclerView_1)).getAdapter().getItemCount());

        // A download that is no archive leaves no templates.json to read: the grids still show.
        System.setProperty(TemplateServer.URL_PROPERTY,
                System.getProperty(TemplateServer.URL_PROPERTY).replace("missing.zip", "img/drama.png"));
        store = openAndSync();
        assertFalse(json().exists());
        assertEquals(12, ((RecyclerView) store.findViewById(R.id.recyclerView_1)).getAdapter().getItemCount());
    }
}
