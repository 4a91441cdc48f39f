/*
 * Lists the device's images on a two-page pager: page 0 is a grid of one folder's images and page
 * 1 is the list of folders. Both pages are built from the AlbumItem list that a background loader
 * hands to loadFolders or reloadImages. Loading waits on the storage permission check, and reloads
 * also run on every resume, on a broadcast and on a preference flag read in onStart. Selection
 * state lives in the image adapter, and a delete ends in onActivityResult under request code 2.
 * That step removes pending URIs, prunes the static favourites list in MediaConstants, and then
 * either relaunches the screen or reloads it. The favourites list is shared static state: onCreate
 * reads it from the database when it is empty, and onStop writes it back.
 */
package camera.editor.art.cam.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.PagerAdapter;

import art.photo.editor.art.cam.R;

import com.image.singleselector.adapter.ProductionFolderAdapter;
import com.image.singleselector.adapter.ProductionImageAdapter;
import com.image.singleselector.entry.Image;
import com.image.singleselector.view.CustomViewPager;
import com.image.singleselector.viewpageslidetab.AdvancedPagerSlidingTabStrip;

import app.editor.ui.ProductionBackClickListener;
import app.editor.ui.ProductionCancelClickListener;
import app.editor.ui.ProductionResetClickListener;
import app.editor.ui.DeleteClickListener;
import app.editor.ui.LoadImagesClickListener;
import app.editor.ui.ProductionFolderListener;
import app.editor.ui.GridSpanSizeLookup;
import app.editor.ui.ProductionImageListener;
import app.editor.ui.ProductionSelectionListener;
import app.editor.ui.SettingsOpenClickListener;
import app.editor.ui.ProductionPageChangeListener;
import app.editor.ui.ProductionScrollListener;
import app.editor.ui.ShareClickListener;
import app.editor.ui.ScrollToTopClickListener;

import app.resources.BitmapUtil;
import app.image.ResolutionUtils;
import app.util.DensityUtil;
import app.ui.listeners.ImageLoadTask;
import editor.gallery.core.db.DatabaseHelper;
import app.data.folder.AlbumItem;
import app.loader.ImageLoadCallback;
import app.scan.MediaConstants;
import app.scan.MediaScanTask;

import java.util.ArrayList;

public class ImageProductionActivity extends AppCompatActivity {

    /**
     * Written by the loader callbacks and read on the UI thread; index 1 is the folder opened by
     * default.
     */
    public ArrayList<AlbumItem> folders;
    /**
     * When true, reloadImages skips the search for MediaConstants.lastPath and opens folder index
     * 1; onDestroy clears it.
     */
    public boolean loadDefaultFolder;
    /**
     * Read once in onStart, which clears it before it re-runs the permission check.
     */
    public boolean needPermissionCheck;
    public static final int DEFAULT_POSITION = 0;
    public String packageName;
    public LinearLayout rootView;
    public RelativeLayout topBar;
    public ImageView backIcon;
    public ImageView closeIcon;
    public RelativeLayout backButton;
    public RelativeLayout closeButton;
    public FrameLayout smoothToTop;
    public RecyclerView imageRecycler;
    public RecyclerView folderRecycler;
    public ImageView favoriteImage;
    public ImageView shareImage;
    public ImageView deleteImage;
    public TextView selectCountText;
    public CustomViewPager viewPager;
    public AdvancedPagerSlidingTabStrip tabStrip;
    public TextView folderNameText;
    /**
     * The list order is the page order: index 0 is the image grid and index 1 is the folder list.
     * PagesAdapter and its tab icons depend on this order.
     */
    public ArrayList<RecyclerView> pageViews = new ArrayList<>();
    /**
     * Set when Back leaves a folder's images for the albums page.
     */
    public boolean returnedToAlbums;
    public ProductionImageAdapter imageAdapter;
    public GridLayoutManager gridLayoutManager;
    public long lastTimestamp;
    /**
     * True while a folder's images are open. Back then returns to page 1 and clears this, instead
     * of closing the screen.
     */
    public boolean showingFolders;
    /**
     * Result of the lastPath search in reloadImages, passed with albumIndex to each new
     * ProductionFolderAdapter.
     */
    public boolean albumFound;
    public int albumIndex;
    /**
     * Worked out after a delete in onActivityResult. It decides between relaunching the screen and
     * reloading it.
     */
    public boolean hasRemainingImages;
    /**
     * Each URI here is deleted through the ContentResolver once the request-code-2 result returns
     * RESULT_OK.
     */
    public ArrayList<Uri> pendingDeleteUris;

    public ImageProductionActivity() {
        albumFound = false;
        albumIndex = 0;
        hasRemainingImages = false;
        pendingDeleteUris = new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BitmapUtil.setStatusBarColor(this, Color.WHITE);
        this.setContentView(R.layout.production_activity_image_select);
        // The notification preference is true only when the extra equals "notification". A null
        // intent leaves the stored value as it is, and onDestroy sets it back to false.
        Intent intent = this.getIntent();
        if (intent != null) {
            String extra = intent.getStringExtra("notification");
            if (extra != null && extra.equals("notification")) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("notification", true).apply();
            } else {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("notification", false).apply();
            }
        }
        packageName = getPackageName();
        this.rootView = this.findViewById(R.id.root_view);
        this.topBar = this.findViewById(R.id.rl_top_bar);
        backIcon = this.findViewById(R.id.back_icon);
        closeIcon = this.findViewById(R.id.close_icon);
        this.backButton = this.findViewById(R.id.btn_back);
        this.closeButton = this.findViewById(R.id.btn_close);

        // Both recycler views are built in code and reach the pager only through pageViews, so
        // they must be added before the adapter is set below.
        this.imageRecycler = new RecyclerView(this);
        this.folderRecycler = new RecyclerView(this);
        this.imageRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.folderRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        this.pageViews.add(this.imageRecycler);
        this.pageViews.add(this.folderRecycler);

        this.folderNameText = this.findViewById(R.id.tv_folder_name);
        this.smoothToTop = this.findViewById(R.id.smooth_to_top);
        this.shareImage = this.findViewById(R.id.share_image);
        this.deleteImage = this.findViewById(R.id.delete_image);
        this.favoriteImage = this.findViewById(R.id.favorite_image);
        this.selectCountText = this.findViewById(R.id.select_count_text);
        viewPager = this.findViewById(R.id.viewPager);
        // PagesAdapter's constructor ignores its argument, so null is passed.
        viewPager.setAdapter(this.new PagesAdapter(null));
        tabStrip = this.findViewById(R.id.tabs);
        // The strip is bound after the adapter is set, since its tab icons come from the adapter's
        // IconTabProvider methods.
        tabStrip.setViewPager(viewPager);
        viewPager.setOnPageChangeListener(new ProductionPageChangeListener(this));
        this.backButton.setOnClickListener(new ProductionBackClickListener(this));
        this.closeButton.setOnClickListener(new ProductionResetClickListener(this));
        this.imageRecycler.addOnScrollListener(new ProductionScrollListener(this));
        this.shareImage.setOnClickListener(new ShareClickListener(this));
        this.deleteImage.setOnClickListener(new DeleteClickListener(this));
        this.favoriteImage.setOnClickListener(new LoadImagesClickListener(this));
        this.smoothToTop.setOnClickListener(new ScrollToTopClickListener(this));

        // Four columns; GridSpanSizeLookup decides how many of them each item spans.
        this.gridLayoutManager = new GridLayoutManager(this, 4);
        this.gridLayoutManager.setSpanSizeLookup(new GridSpanSizeLookup(this));
        this.imageRecycler.setHasFixedSize(true);
        this.imageRecycler.setLayoutManager(this.gridLayoutManager);
        this.imageAdapter = new ProductionImageAdapter(this);
        this.imageRecycler.setAdapter(this.imageAdapter);
        ((SimpleItemAnimator)this.imageRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
        this.imageAdapter.setOnItemClickListener(new ProductionImageListener(this));
        this.imageAdapter.setOnItemLongClickListener(new ProductionSelectionListener(this));
        // After a restart the favourites come back from favorite_table, which onStop writes.
        if (MediaConstants.images.isEmpty()) {
            MediaConstants.images = DatabaseHelper.getInstance(this).readFavorites();
        }
        // Folder loading starts here, or after the permission result, and runs on a worker thread,
        // so onCreate does not wait for it.
        this.checkStoragePermission();
        // The root view paints its own background colour, so the window background is dropped.
        this.getWindow().setBackgroundDrawable(null);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("finish_activity");
        intentFilter.addAction("reload_image_from_sdcard");
        intentFilter.addAction("show_folder_image");
        intentFilter.addAction("dismiss_progressdialog");
        intentFilter.addAction("receiver_finish");
        intentFilter.addAction("reset_enter_production_activity_count");
        // Not exported, so only broadcasts from within this app arrive. This matches the
        // setPackage calls used when sending them.
        ContextCompat.registerReceiver(this,actionReceiver,intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        Intent intent2 = this.getIntent();
        if (intent2 != null) {
            String action = intent2.getAction();
            // PICK and GET_CONTENT launches set a persistent preference flag; any other launch
            // clears it, so a picker left with Back does not turn the next gallery into one.
            if (action != null && (action.equals("android.intent.action.PICK") || action.equals("android.intent.action.GET_CONTENT"))) {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("deal_with_third_party_gallery_photo", true).apply();
            } else {
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("deal_with_third_party_gallery_photo", false).apply();
            }
        }

        // With no stored value the default is true, which gives the light palette. The text
        // colours are packed ARGB ints.
        if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("use_default_theme", true)) {
            this.rootView.setBackgroundColor(Color.WHITE);
            this.topBar.setBackgroundColor(Color.WHITE);
            this.tabStrip.setBackgroundColor(Color.WHITE);
            this.viewPager.setBackgroundColor(Color.WHITE);

            this.folderNameText.setTextColor(-10922411);
            this.selectCountText.setTextColor(-10922411);

            this.backIcon.setImageResource(R.drawable.ic_gallery_back_arrow);
            this.closeIcon.setImageResource(R.drawable.ic_gallery_close_choose);

            this.shareImage.setImageResource(R.drawable.share_icon);
            this.favoriteImage.setImageResource(R.drawable.ic_favorite_default);

            this.deleteImage.setImageResource(R.drawable.delete_icon);
        } else {
            this.rootView.setBackgroundColor(Color.BLACK);
            this.topBar.setBackgroundColor(Color.BLACK);
            this.tabStrip.setBackgroundColor(Color.BLACK);
            this.viewPager.setBackgroundColor(Color.BLACK);

            this.folderNameText.setTextColor(-7434610);
            this.selectCountText.setTextColor(-7434610);

            this.backIcon.setImageResource(R.drawable.dark_back_icon);
            this.closeIcon.setImageResource(R.drawable.dark_close_icon);

            this.shareImage.setImageResource(R.drawable.dark_share_icon);
            this.favoriteImage.setImageResource(R.drawable.dark_favorite_icon);

            this.deleteImage.setImageResource(R.drawable.dark_delete_icon);
        }
    }

    /**
     * A runtime request is made only on API 23 to 32. Below 23 the permission is granted at
     * install, and from 33 this permission is no longer requested, so loading starts at once.
     * Request code 17 must match the check in onRequestPermissionsResult.
     */
    public final void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 33) {
            if (ContextCompat.checkSelfPermission(this.getApplication(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                this.loadFolders();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 17);
            }
        } else {
            this.loadFolders();
        }

    }

    /**
     * Shows a loading dialog and ignores any failure to show it. It then runs
     * app.loader.ImageLoadTask on a new thread; that class is fully qualified because the imported
     * ImageLoadTask is a different class, used by showFolderImages. On delivery the callback
     * stores the folders and posts the view work to the UI thread. There it dismisses the dialog,
     * opens folder index 1 and builds the folder list.
     */
    public final void loadFolders() {
            try{
                ResolutionUtils.showLoadingDialog(ImageProductionActivity.this, "Loading...");
            } catch (Exception e){

            }
        ImageLoadCallback callback = new ImageLoadCallback() {
            @Override
            public void onLoaded(@NonNull ArrayList<AlbumItem> loadedFolders) {
                ImageProductionActivity.this.folders = loadedFolders;
                ImageProductionActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // dismiss dialog
                        ResolutionUtils.dismissLoadingDialog();
                        if (ImageProductionActivity.this.folders != null && !ImageProductionActivity.this.folders.isEmpty()) {
                            ImageProductionActivity.showFolderImages(ImageProductionActivity.this, ImageProductionActivity.this.folders.get(1));
                            ImageProductionActivity.showFolderList(ImageProductionActivity.this);
                        }

                    }
                });
            }
        };

        (new Thread(new app.loader.ImageLoadTask(this, callback))).start();
    }

    /**
     * Same load as loadFolders, but after loading it tries to reopen the folder whose name equals
     * MediaConstants.lastPath. For example, with folders [A, B, C] and lastPath "C", index 2
     * matches: albumFound becomes true, albumIndex becomes 2 and C's images are shown. With
     * lastPath null no name equals it, so index 1 is shown.
     */
    public final void reloadImages() {
        try{
            ResolutionUtils.showLoadingDialog(ImageProductionActivity.this, "Loading...");
        } catch (Exception e){

        }

        ImageLoadCallback callback = new ImageLoadCallback() {
            @Override
            public void onLoaded(@NonNull ArrayList<AlbumItem> loadedFolders) {
                ImageProductionActivity.this.folders = loadedFolders;
                ImageProductionActivity.this.runOnUiThread(new Runnable() {
                    public void run() {

                        ResolutionUtils.dismissLoadingDialog();
                        if (ImageProductionActivity.this.folders != null && !ImageProductionActivity.this.folders.isEmpty()) {
                            int count = ImageProductionActivity.this.folders.size();
                            if (ImageProductionActivity.this.loadDefaultFolder) {
                                // With loadDefaultFolder set, the search for
                                // MediaConstants.lastPath is skipped and folder index 1 is shown,
                                // as on first load.
                                ImageProductionActivity.showFolderImages(ImageProductionActivity.this, ImageProductionActivity.this.folders.get(1));
                                ImageProductionActivity.showFolderList(ImageProductionActivity.this);
                            } else {
                                // The loop does not break, so if several folders match,
                                // showFolderImages runs for each and albumIndex ends at the last
                                // match. Each reload searches anew.
                                ImageProductionActivity.this.albumFound = false;
                                for(int i = 0; i < count; ++i) {
                                    String albumName = ImageProductionActivity.this.folders.get(i).name;
                                    // The name match counts only when getPackageName() returns the
                                    // fixed id compared here. Under any other package the default
                                    // folder at index 1 is always shown.
                                    if (albumName != null && albumName.equals(MediaConstants.lastPath) && packageName.equals("art.photo.editor.art.cam")) {
                                        ImageProductionActivity.this.albumFound = true;
                                        ImageProductionActivity.this.albumIndex = i;
                                        ImageProductionActivity.showFolderImages(ImageProductionActivity.this, ImageProductionActivity.this.folders.get(i));
                                    }
                                }

                                // With the album gone, the default folder is shown.
                                if (!ImageProductionActivity.this.albumFound) {
                                    ImageProductionActivity.showFolderImages(ImageProductionActivity.this, ImageProductionActivity.this.folders.get(1));
                                }

                                // Runs after albumFound and albumIndex are settled, because
                                // showFolderList passes their current values to the new folder
                                // adapter.
                                ImageProductionActivity.showFolderList(ImageProductionActivity.this);
                            }
                        }

                    }
                });
            }
        };

        (new Thread(new app.loader.ImageLoadTask(this, callback))).start();
    }

    /**
     * Only request code 2 with RESULT_OK is handled. With pendingDeleteUris empty it returns
     * without any cleanup. Otherwise it deletes each URI and then cleans up after each selected
     * path. It rescans the path, removes any preference stored under that path as key, and drops
     * matching entries from the favourites list. If any step throws, the catch block repeats the
     * cleanup and the remaining-images test without the deletes; a failure inside that is
     * swallowed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == RESULT_OK) {
            try {
                if (pendingDeleteUris != null) {
                    if (pendingDeleteUris.size() > 0) {
                        for(int i = 0; i < pendingDeleteUris.size(); ++i) {
                            this.getApplicationContext().getContentResolver().delete(pendingDeleteUris.get(i), null, null);
                        }

                        // Cleanup goes by the adapter's selected images, not by pendingDeleteUris,
                        // so the two lists are expected to describe the same items.
                        ArrayList<Image> selected = imageAdapter.selectedImages;
                        int selectedCount = selected.size();
                        if (selectedCount > 0) {
                            SharedPreferences pref;
                            for(int index = 0; index < selectedCount; ++index) {
                                String path = selected.get(index).path;
                                new MediaScanTask(this.getApplicationContext(), path);
                                // Preferences may hold an entry keyed by an image's file path. The
                                // entry is removed so a deleted file leaves none behind.
                                pref = PreferenceManager.getDefaultSharedPreferences(this);
                                String stored = pref.getString(path, null);
                                if (stored != null) {
                                    pref = PreferenceManager.getDefaultSharedPreferences(this);
                                    pref.edit().remove(path).apply();
                                }

                                try {
                                    if (MediaConstants.images.size() > 0) {
                                        int favoriteCount = MediaConstants.images.size();

                                        // Walks from the end, so a removal does not shift the
                                        // items still to be checked.
                                        for(int j = favoriteCount - 1; j >= 0; --j) {
                                            if (MediaConstants.images.get(j).path.equals(path)) {
                                                MediaConstants.images.remove(j);
                                            }
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            }
                        }

                        // Counts adapter entries whose viewType is 0, to compare against what the
                        // delete leaves.
                        ArrayList<Image> list = imageAdapter.images;
                        int listSize = list.size();
                        int adapterCount;
                        if (listSize > 0) {
                            adapterCount = 0;

                            for(int i1 = 0; i1 < listSize; ++i1) {
                                if (list.get(i1).viewType == 0) {
                                    ++adapterCount;
                                }
                            }
                        } else {
                            adapterCount = 0;
                        }

                        // Tests whether more entries remain than viewType-0 entries. Example: 13
                        // entries of which 3 have viewType 0; selecting 10 leaves 13 - 10 = 3, not
                        // more than 3, so nothing remains. Selecting 9 leaves 4, so images remain.
                        if (list.size() - imageAdapter.selectedImages.size() > adapterCount) {
                            hasRemainingImages = true;
                        } else {
                            hasRemainingImages = false;
                        }

                        if (!hasRemainingImages) {
                            hasRemainingImages = false;
                            // The finish_activity broadcast reaches this screen's own receiver,
                            // which finishes it. launch then opens a fresh instance and adds one
                            // to the entry counter. Clearing lastPath makes the new instance open
                            // the default folder.
                            sendBroadcast((new Intent("finish_activity")).setPackage(this.getPackageName()));
                            launch(this, true, 0, null);
                            MediaConstants.lastPath = null;
                        } else {
                            // Restores the normal toolbar and leaves selection mode, as Back does
                            // in onKeyDown, before reloading the current folder.
                            backButton.setVisibility(View.VISIBLE);
                            closeButton.setVisibility(View.GONE);
                            shareImage.setVisibility(View.GONE);
                            deleteImage.setVisibility(View.GONE);
                            favoriteImage.setVisibility(View.GONE);
                            imageAdapter.multiSelect = false;
                            imageAdapter.selectedPositions = null;
                            imageAdapter.notifyDataSetChanged();
                            String albumName = MediaConstants.lastPath;
                            if (albumName != null) {
                                this.folderNameText.setText(albumName);
                            } else {
                                this.folderNameText.setText(this.getResources().getString(R.string.albums));
                            }

                            hasRemainingImages = false;
                            reloadImages();
                        }

                        // Runs after either branch, so the next selection starts empty.
                        imageAdapter.selectedImages.clear();
                        return;
                    }
                }

                return;
            } catch (Exception e) {
                try {
                    // Same cleanup and remaining-images test as above, reached when a delete or a
                    // later step threw. The files may therefore still exist.
                    ArrayList<Image> selected = this.imageAdapter.selectedImages;
                    int selectedCount = selected.size();
                    if (selectedCount > 0) {
                        SharedPreferences pref;
                        for(int index = 0; index < selectedCount; ++index) {
                            String path = selected.get(index).path;
                            new MediaScanTask(this.getApplicationContext(), path);
                            pref = PreferenceManager.getDefaultSharedPreferences(this);
                            String stored = pref.getString(path, null);
                            if (stored != null) {
                                pref = PreferenceManager.getDefaultSharedPreferences(this);
                                pref.edit().remove(path).apply();
                            }

                            try {
                                if (MediaConstants.images.size() > 0) {
                                    int countSize = MediaConstants.images.size();

                                    for(int i2 = countSize - 1; i2 >= 0; --i2) {
                                        if (MediaConstants.images.get(i2).path.equals(path)) {
                                            MediaConstants.images.remove(i2);
                                        }
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }

                    ArrayList<Image> imageList = this.imageAdapter.images;
                    int listSize = imageList.size();
                    int itemCount;
                    if (listSize > 0) {
                        itemCount = 0;

                        for(int i = 0; i < listSize; ++i) {
                            if (imageList.get(i).viewType == 0) {
                                ++itemCount;
                            }
                        }
                    } else {
                        itemCount = 0;
                    }

                    if (listSize - this.imageAdapter.selectedImages.size() > itemCount) {
                        this.hasRemainingImages = true;
                    } else {
                        this.hasRemainingImages = false;
                    }

                    if (!this.hasRemainingImages) {
                        this.hasRemainingImages = false;
                        this.sendBroadcast((new Intent("finish_activity")).setPackage(this.getPackageName()));
                        launch(this, true, 0, null);
                        MediaConstants.lastPath = null;
                    } else {
                        this.backButton.setVisibility(View.VISIBLE);
                        this.closeButton.setVisibility(View.GONE);
                        this.shareImage.setVisibility(View.GONE);
                        this.deleteImage.setVisibility(View.GONE);
                        favoriteImage.setVisibility(View.GONE);
                        this.imageAdapter.multiSelect = false;
                        this.imageAdapter.selectedPositions = null;
                        this.imageAdapter.notifyDataSetChanged();
                        String folderName = MediaConstants.lastPath;
                        if (folderName != null) {
                            this.folderNameText.setText(folderName);
                        } else {
                            this.folderNameText.setText(this.getResources().getString(R.string.albums));
                        }

                        this.hasRemainingImages = false;
                        this.reloadImages();
                    }

                    this.imageAdapter.selectedImages.clear();
                    return;
                } catch (Exception nestedException) {
                }

            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.actionReceiver != null) {
            // The receiver is registered in onCreate, so it is unregistered here to pair with
            // that.
            this.unregisterReceiver(this.actionReceiver);
        }

        // Cleared so the next instance does not reopen the last folder by name.
        MediaConstants.lastPath = null;

        this.loadDefaultFolder = false;
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("notification", false).apply();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves multi-select mode, then returns from a
        // folder's images to the albums page, and only then closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (this.imageAdapter.multiSelect) {
                this.backButton.setVisibility(View.VISIBLE);
                this.closeButton.setVisibility(View.GONE);
                this.shareImage.setVisibility(View.GONE);
                this.deleteImage.setVisibility(View.GONE);
                this.favoriteImage.setVisibility(View.GONE);
                this.imageAdapter.multiSelect = false;
                this.imageAdapter.selectedPositions = null;
                this.imageAdapter.notifyDataSetChanged();
                // Empties the adapter's selected-image list as well as resetting its mode and
                // positions.
                this.imageAdapter.clearSelectedImages();
            } else if (this.showingFolders) {
                this.tabStrip.setVisibility(View.VISIBLE);
                this.tabStrip.setAlpha(0.0F);
                this.viewPager.setCurrentItem(1);
                this.showingFolders = false;
                this.viewPager.setIsCanScroll(true);
                this.folderNameText.setText(this.getResources().getString(R.string.albums));
                this.returnedToAlbums = true;
            } else {
                // This action is not in the screen's own intent filter, so it only reaches other
                // receivers in the app; the screen then finishes itself directly.
                this.sendBroadcast((new Intent("finish_production_activity")).setPackage(this.getPackageName()));
                this.finish();
                this.overridePendingTransition(0, R.anim.activity_out);
            }

            // Back is consumed in all three cases, so the default Back handling never runs for
            // this key.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // reloadImages also resets this before each search. Between the two, showFolderList reads
        // it as "no album found".
        this.albumFound = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 17) {
            // Only the first result is checked, matching
            // the single permission requested under code 17.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.loadFolders();
            } else {
                (new AlertDialog.Builder(this)).setCancelable(false).setTitle("Tip").setMessage("Storage read/write permission is required to save photos").setNegativeButton("Cancel", new ProductionCancelClickListener(this)).setPositiveButton("Ok", new SettingsOpenClickListener(this)).show();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the foreground, first start included. Then it runs alongside the
        // loadFolders call from onCreate, and the folder list is whichever callback stores its
        // result last.
        this.reloadImages();
    }

    @Override
    public void onStart() {
        super.onStart();


        if (this.needPermissionCheck) {
            this.needPermissionCheck = false;
            this.checkStoragePermission();
        }

        // A one-shot flag: it triggers a reload and is cleared at once, so later starts do not
        // reload again for it.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_reload_image_from_sdcard", false)) {
            this.reloadImages();
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_reload_image_from_sdcard", false).apply();
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        try {
            // The favorites table is dropped and rebuilt from the in-memory list on every stop, an
            // empty list included, and any failure is swallowed.
            ArrayList<Image> favorites = MediaConstants.images;
            if (favorites != null) {
                // favorite_path is the primary key. SQLiteDatabase.insert returns -1 rather than
                // throwing on a duplicate, so if a path appears twice only its first entry is
                // kept. SQLite does not enforce the varchar length.
                SQLiteDatabase database = DatabaseHelper.getInstance(this).getWritableDatabase();
                database.execSQL("DROP TABLE IF EXISTS " + "favorite_table");
                database.execSQL("CREATE TABLE " + "favorite_table" + " (" + "favorite_path" + " varchar(20) primary key, " + "favorite_time" + " integer, " + "favorite_duration" + " integer);");
                int size = MediaConstants.images.size();

                for(int i = 0; i < size; ++i) {
                    ContentValues values = new ContentValues();
                    values.put("favorite_path", MediaConstants.images.get(i).path);
                    // dateAdded goes in favorite_time and duration in favorite_duration. Readers
                    // of this table must use the same mapping.
                    values.put("favorite_time", MediaConstants.images.get(i).dateAdded);
                    values.put("favorite_duration", MediaConstants.images.get(i).duration);
                    database.insert("favorite_table", null, values);
                }
            }

        } catch (Exception e) {
        }

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The scroll runs 200 ms after focus is gained. The flag is cleared on both success
            // and failure, so the jump happens at most once per flag set. With no stored position
            // it scrolls to 0.
            this.getWindow().getDecorView().postDelayed(new Runnable() {
                public void run() {
                    try {
                        boolean fromGallery = PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getBoolean("is_select_image_from_gallery", false);
                        if (fromGallery) {
                            int position = PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).getInt("select_photo_position", 0);
                            ImageProductionActivity.this.imageRecycler.scrollToPosition(position);
                            PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).edit().putBoolean("is_select_image_from_gallery", false).apply();
                        }
                    } catch (Exception e) {
                        PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).edit().putBoolean("is_select_image_from_gallery", false).apply();
                    }

                }
            }, 200L);
        }

    }

    /**
     * Serves the two recycler views in pageViews directly as pages. Each page's view is also its
     * key, which isViewFromObject checks by identity. Tabs are icon-only: getPageTitle returns a
     * single space, and the icons are 32 dp squares, photo for page 0 and album for page 1.
     */
    public class PagesAdapter extends PagerAdapter implements AdvancedPagerSlidingTabStrip.IconTabProvider {
        public PagesAdapter(ProductionPageChangeListener listener) {}

        @Override
        public Object getPageSelectIcon(int position) {
            return position == 0 ? R.drawable.ic_gallery_photo_select : R.drawable.ic_gallery_album_select;
        }

        @Override
        public Rect getPageIconBounds(int position) {
            return new Rect(0, 0, DensityUtil.dpToPx(32.0F), DensityUtil.dpToPx(32.0F));
        }

        @Override
        public Object getPageIcon(int position) {
            return position == 0 ? R.drawable.ic_gallery_photo : R.drawable.ic_gallery_album;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            super.destroyItem(container, position, object);
            // Removes exactly the view that instantiateItem added for the same position.
            container.removeView(ImageProductionActivity.this.pageViews.get(position));
        }

        @Override
        public int getCount() {
            return ImageProductionActivity.this.pageViews.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View pageView = ImageProductionActivity.this.pageViews.get(position);
            container.addView(pageView);
            return pageView;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return " ";
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }

    /**
     * Does nothing when the folder is null or the adapter is not yet created. Otherwise it scrolls
     * the grid to the top, then loads the folder's images into the adapter through ImageLoadTask.
     */
    public static void showFolderImages(ImageProductionActivity activity, AlbumItem folder) {
        if (folder != null && activity.imageAdapter != null) {
            activity.imageRecycler.scrollToPosition(0);
            new ImageLoadTask(activity.imageAdapter, folder.images).execute();
        }

    }

    /**
     * A new folder adapter is built on every call, using the current folders, albumFound and
     * albumIndex. These must be set before calling.
     */
    public static void showFolderList(ImageProductionActivity activity) {
        if (activity.folders != null && !activity.folders.isEmpty()) {
            activity.folderRecycler.setLayoutManager(new LinearLayoutManager(activity));
            ProductionFolderAdapter folderAdapter = new ProductionFolderAdapter(activity, activity.folders, activity.albumFound, activity.albumIndex);
            folderAdapter.setOnFolderSelectListener(new ProductionFolderListener(activity));
            activity.folderRecycler.setAdapter(folderAdapter);
        }

    }

    /**
     * Puts the selection options into extras and adds one to the stored
     * enter_production_activity_count before starting. That count returns to 0 only when the reset
     * broadcast arrives.
     */
    public static void launch(@NonNull Activity activity, boolean isSingle, int maxSelectCount, @Nullable String pack) {
        Intent intent = new Intent(activity, ImageProductionActivity.class);
        intent.putExtra("max_select_count", maxSelectCount);
        intent.putExtra("is_single", isSingle);
        intent.putExtra("folder_path", pack);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("enter_production_activity_count", PreferenceManager.getDefaultSharedPreferences(activity).getInt("enter_production_activity_count", 0) + 1).apply();
        activity.startActivity(intent);
    }

    /**
     * Created as a field initializer, so it already exists when onCreate registers it.
     * finish_activity and receiver_finish both close the screen with the same exit animation.
     * reload_image_from_sdcard reloads, show_folder_image restores full alpha on the pager and
     * grid, and the reset action zeroes the entry counter.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (!action.equals("finish_activity") && !action.equals("receiver_finish")) {
                    if (action.equals("reload_image_from_sdcard")) {
                        ImageProductionActivity.this.reloadImages();
                    } else if (action.equals("show_folder_image")) {
                        if (ImageProductionActivity.this.viewPager != null) {
                            ImageProductionActivity.this.viewPager.setAlpha(1.0F);
                        }

                        if (ImageProductionActivity.this.imageRecycler != null) {
                            ImageProductionActivity.this.imageRecycler.setAlpha(1.0F);
                        }
                    } else if (action.equals("reset_enter_production_activity_count")) {
                        PreferenceManager.getDefaultSharedPreferences(ImageProductionActivity.this).edit().putInt("enter_production_activity_count", 0).apply();
                    }
                } else {
                    ImageProductionActivity.this.finish();
                    ImageProductionActivity.this.overridePendingTransition(0, R.anim.activity_out);
                }
            }

        }
    };

}
