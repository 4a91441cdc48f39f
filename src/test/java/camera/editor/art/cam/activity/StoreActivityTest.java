/*
 * Drives the style store activity under Robolectric with no active network, so the grids and
 * favourites are filled only from the seeded style table. Each test builds the activity after
 * registering an EventBus subscriber that records every StyleRecord and ItemRecord posted. It then
 * checks what a tap writes back to the table through LitePal, what it posts, and how the ART
 * STYLES grids and the FAVORITES list stay in step. Taps go through a helper that lays the list
 * out first and drains the main looper after, because the store's reactions run as queued
 * main-thread work.
 */
package camera.editor.art.cam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ItemRecord;
import app.model.StyleRecord;
import art.photo.editor.art.cam.R;
import camera.editor.art.cam.stylize.StyleEntity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The style store opened offline: grids and favourites from the seeded table, toggles. */
@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    /**
     * Collects posted records in arrival order in one list for both record types, so index 0 is
     * the first post after registration and index 1 the second.
     */
    public static class Events {
        public final List<Object> received = new ArrayList<>();

        @Subscribe
        public void on(StyleRecord record) {
            received.add(record);
        }

        @Subscribe
        public void on(ItemRecord record) {
            received.add(record);
        }
    }

    /**
     * JUnit makes a new test instance for each test, so this subscriber and its list start empty
     * every time.
     */
    private final Events events = new Events();
    private ActivityController<StoreActivity> controller;
    private StoreActivity store;

    @Before
    public void openOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the store see no connection, so what it shows comes
        // from the local table.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Registered before the activity is built, so posts made during setup are captured too.
        EventBus.getDefault().register(events);
        controller = Robolectric.buildActivity(StoreActivity.class).setup();
        store = controller.get();
    }

    @After
    public void close() {
        EventBus.getDefault().unregister(events);
        // Unregistering keeps the default bus from holding this subscriber into the next test; the
        // lifecycle is then walked down to destroy.
        controller.pause().stop().destroy();
    }

    private RecyclerView grid(int id) {
        return store.findViewById(id);
    }

    private void click(RecyclerView list, int position) {
        // A RecyclerView only creates view holders once laid out; without measure and layout,
        // findViewHolderForAdapterPosition returns null. The 20000 px height leaves room for every
        // cell of these grids to be bound.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Runs the work the click queued on the main looper so its effects are visible to the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithFiveGridsAndTheFavourites() {
        assertEquals("ART STYLES", store.tabLayout.getTabAt(0).getText());
        assertEquals("FAVORITES", store.tabLayout.getTabAt(1).getText());
        // The five grids hold 12, 9, 7, 13 and 11 cells, 52 in all.
        assertEquals(12, grid(R.id.recyclerView_1).getAdapter().getItemCount());
        assertEquals(9, grid(R.id.recyclerView_2).getAdapter().getItemCount());
        assertEquals(7, grid(R.id.recyclerView_3).getAdapter().getItemCount());
        assertEquals(13, grid(R.id.recyclerView_4).getAdapter().getItemCount());
        assertEquals(11, grid(R.id.recyclerView_5).getAdapter().getItemCount());
        // The seeded favourites: rows 2..6.
        assertEquals(5, store.favoFragment.selectedStyles.size());
        assertEquals("Spatter", store.favoFragment.selectedStyles.get(0).getName());

        // The thumbnail comes from assets/thumbnails/<id>.
        RecyclerView grid = grid(R.id.recyclerView_1);
        // The click lays the grid out, so the second cell's holder exists for the lookup below.
        click(grid, 0);
        ImageView img = grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img);
        // Polls up to 100 times, advancing the main looper 20 ms each, so the thumbnail gets at
        // most 2 s of looper time to arrive as a BitmapDrawable.
        for (int i = 0; i < 100 && !(img.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        assertTrue(img.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void selectingAStyleSavesItPostsItAndClosesTheStore() {
        // Grid 1, first cell: row 8 "Two Dimensional", not selected.
        click(grid(R.id.recyclerView_1), 0);

        // Selection is kept in the table as the string "true", not a boolean.
        assertEquals("true", LitePal.find(StyleEntity.class, 8).getSelected());
        StyleRecord record = (StyleRecord) events.received.get(0);
        assertEquals("Two Dimensional", record.name);
        assertEquals("style8.png", record.id);
        assertEquals("true", record.selected);
        // The newly picked style goes to the front of the favourites.
        assertEquals("Two Dimensional", store.favoFragment.selectedStyles.get(0).getName());
        // Selecting finishes the store with RESULT_OK; deselecting, in the next test, keeps it
        // open.
        assertTrue(store.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(store).getResultCode());
    }

    @Test
    public void deselectingAStyleKeepsTheStoreOpenAndLeavesTheFavourites() {
        // Grid 4, first cell: row 2 "Spatter", selected.
        click(grid(R.id.recyclerView_4), 0);

        assertEquals("false", LitePal.find(StyleEntity.class, 2).getSelected());
        assertEquals("false", ((StyleRecord) events.received.get(0)).selected);
        // Five seeded favourites minus Spatter leaves four.
        assertEquals(4, store.favoFragment.selectedStyles.size());
        assertFalse(store.isFinishing());
    }

    @Test
    public void tappingAFavouriteDeselectsItInTheTable() {
        // Showing the FAVORITES tab and idling lets its list appear before it is tapped.
        store.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Favourites in table order: Spatter (2), Cherry (3), Kiss (4), Sky (5), Wreath (6).
        click(store.favoFragment.recyclerView, 1);

        ItemRecord record = (ItemRecord) events.received.get(0);
        assertEquals("Cherry", record.name);
        assertEquals("false", record.selected);
        assertEquals(4, store.favoFragment.selectedStyles.size());
        assertEquals("false", LitePal.find(StyleEntity.class, 3).getSelected());
        // Only the tapped row changes; Spatter in row 2 stays selected.
        assertEquals("true", LitePal.find(StyleEntity.class, 2).getSelected());
        // Its cell in the ART STYLES grid (grid 2, first cell) shows it unselected again.
        RecyclerView grid2 = grid(R.id.recyclerView_2);
        grid2.measure(0, 0);
        grid2.layout(0, 0, 1080, 20000);
        View mark = grid2.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.style_select_img);
        // A black background on the select mark is how an unselected cell is drawn.
        assertEquals(Color.BLACK, ((ColorDrawable) mark.getBackground()).getColor());
    }

    @Test
    public void aStyleTakenOutStaysUnselectedWhenTheGridsAreRebuilt() {
        // Spatter (row 2, grid 4 first cell) out, then Cherry out from the favourites.
        click(grid(R.id.recyclerView_4), 0);
        store.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        click(store.favoFragment.recyclerView, 0);
        // Index 1 because the first post was Spatter's StyleRecord; with Spatter gone the
        // favourites are Cherry, Kiss, Sky and Wreath, so position 0 is Cherry.
        assertEquals("Cherry", ((ItemRecord) events.received.get(1)).name);

        // The rebuilt grid 4 shows Spatter as the table has it: unselected.
        RecyclerView grid4 = grid(R.id.recyclerView_4);
        grid4.measure(0, 0);
        grid4.layout(0, 0, 1080, 20000);
        View mark = grid4.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.style_select_img);
        assertEquals(Color.BLACK, ((ColorDrawable) mark.getBackground()).getColor());
    }

    @Test
    public void aStylePickedAfterTheFavouritesWereShownIsAddedAtTheirTop() {
        store.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView favourites = store.favoFragment.recyclerView;
        // Laying the favourites out while their tab is shown binds their holders, so the later
        // pick must update a list that already has views.
        favourites.measure(0, 0);
        favourites.layout(0, 0, 1080, 20000);
        store.tabLayout.getTabAt(0).select();
        click(grid(R.id.recyclerView_1), 0);

        // Laid out again so the holders show the insert at position 0, which moves each of the
        // five seeded favourites down one place.
        favourites.measure(0, 0);
        favourites.layout(0, 0, 1080, 20000);
        String[] names = {"Two Dimensional", "Spatter", "Cherry", "Kiss", "Sky", "Wreath"};
        for (int i = 0; i < names.length; i++) {
            TextView name = favourites.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.painting_name);
            assertEquals(names[i], name.getText().toString());
        }
    }

    @Test
    public void theFavouritesOpenAfterTheStoreIsRecreated() {
        // recreate builds a new activity instance, so the field is re-read from the controller
        // before use.
        controller.recreate();
        store = controller.get();
        store.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Five is the seeded count, so the favourites are filled again from the table after
        // recreation.
        assertEquals(5, store.favoFragment.adapter.getItemCount());
    }
}
