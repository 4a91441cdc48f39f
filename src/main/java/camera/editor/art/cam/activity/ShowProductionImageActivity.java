/*
 * Shows a horizontal pager of image and video paths and lets the user favorite, share, delete,
 * crop-edit and inspect the card in view, passing results to other screens through package-local
 * broadcasts. initViews builds the pager from SelectedPaths.paths and a SnapController whose
 * position field names the centered card. The action buttons, the receiver and the icon updaters
 * read that field, but take startPosition through the sync flags until a first swipe settles.
 * Deletion runs on an AsyncTask that removes the MediaStore row, the file and a per-path
 * preference. On API 29 and up it may start the system consent screen, whose answer
 * onActivityResult handles under request code 1. Favorites live in the shared
 * MediaConstants.images list and are rewritten into favorite_table on each onStop; onCreate must
 * call initViews before bindClickListeners, because the listeners go on views that initViews looks
 * up.
 */
package camera.editor.art.cam.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.RecoverableSecurityException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import art.photo.editor.art.cam.R;

import base.app.image.crop.helper.CropHelper;

import camera.editor.art.cam.adjust.crop.CropImageActivity;
import camera.editor.art.cam.adjust.crop.CropOptions;

import com.image.singleselector.adapter.CardAdapter;
import com.image.singleselector.entry.Image;
import com.image.singleselector.view.PhotoLinearLayoutManager;
import com.image.singleselector.view.SpeedRecyclerView;

import app.imageutil.BitmapFileUtils;

import core.common.util.stats.Analytics;
import app.util.DensityUtil;
import media.MediaUtils;
import app.data.folder.SelectedPaths;
import app.scan.MediaConstants;
import app.scan.MediaScanTask;
import editor.gallery.core.db.DatabaseHelper;
import app.snap.SnapController;
import app.resources.BitmapUtil;
import app.toast.wrap.ToastUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

public class ShowProductionImageActivity extends AppCompatActivity {
    /**
     * Set in onCreate and read only there, to get today's day of year and the current year for the
     * rating prompt schedule.
     */
    public Calendar calendar;
    /**
     * The launching intent; initViews reads the entry mode, the start position and the folder path
     * extras from it.
     */
    public Intent intent;
    // 是否要重新读取一次图片数据
    public boolean needsReload = false;
    /**
     * Path of the card most recently read by any handler: the receiver, the buttons,
     * updateFavoriteIcon and updateEditIcon all overwrite it. shareMedia shares whatever it holds,
     * and onActivityResult with request code 1 deletes whatever it holds. That result arrives
     * before onResume, whose icon updates would overwrite it with the centered card's path.
     */
    public String currentPath;
    /**
     * Formats DATE_TAKEN, which MediaStore keeps as milliseconds since the epoch, for the time
     * line of the details dialog, in the device's default time zone.
     */
    public SimpleDateFormat dateFormat;
    /**
     * Video lengths in milliseconds are formatted as if they were a Date, so the zone is set to
     * UTC below; otherwise the local offset would be added. For example, 65,000 ms shows as 01:05.
     */
    public SimpleDateFormat durationFormat;
    /**
     * displayName, dateTaken, fileSize and detailPath come from the MediaStore row whose DATA
     * equals the card's path; imageWidth and imageHeight come from decoding the file or a video
     * frame. The details handler fills them on each tap and shows them in its dialog.
     */
    public String displayName;
    public String dateTaken;
    public String imageWidth;
    public String imageHeight;
    public String fileSize;
    /**
     * Video length in milliseconds from the DURATION column. The details handler zeroes it before
     * each video lookup, so a video without a matching row shows a zero length.
     */
    public long videoDuration;
    /**
     * DATA column of the matched row, shown as the storage location. It is null when no row
     * matched.
     */
    public String detailPath;
    /**
     * Shared across detail taps. Because initViews sets inJustDecodeBounds, each decode fills only
     * outWidth and outHeight, and the details handler turns them into imageWidth and imageHeight.
     */
    public BitmapFactory.Options decodeOptions;
    // 从主页面还是从图库跳转过来
    public String fromWhere = null;
    // 启动第一张显示图片的位置
    public int startPosition = 0;
    // 等待系统确认删除的图片位置
    public int deleteIndex = -1;
    /**
     * Index of the card being deleted, captured when the delete button is tapped. The task's
     * onPostExecute and the Error fallback read it after the dialog and the background work have
     * finished.
     */
    public int currentIndex;
    /**
     * Scratch File reused by the receiver, refreshImage and the delete task to test whether a path
     * exists and to remove files.
     */
    public File currentFile;
    public ProgressDialog progressDialog;
    // 删除图片要系统弹出弹窗，让用户确认权限
    public boolean needsUserAction = false;
    // 权限错误容器
    public RecoverableSecurityException securityException;
    // 图片数据
    public ArrayList<String> imagePaths = new ArrayList<>();
    // 选择的图片的文件夹路径
    public String folderPath;
    public android.widget.RelativeLayout rootView;
    public ImageView detailIcon;
    public ImageView deleteIcon;
    public android.widget.ImageView backIcon;
    public android.widget.TextView albumText;
    public ImageView shareIcon;
    // 顶部、底部分割线
    public View topDivider;
    public View bottomDivider;
    public SpeedRecyclerView recyclerView;
    // 图片适配器
    public CardAdapter cardAdapter;
    // 线性布局管理器
    public PhotoLinearLayoutManager layoutManager;
    // 卡片对齐工具
    public SnapController snapHelper = null;
    /**
     * Set true when the favorite button adds an item and false when it removes one; onPause clears
     * it. The back button and the back key send reload_image_from_sdcard when this or needsReload
     * is set.
     */
    public boolean isFavorite;
    // 上次点击时间
    public long lastClickTime;
    public RelativeLayout backUpGallery;
    public LinearLayout backToMain;
    public ImageView backToMainIcon;
    public LinearLayout favoriteButton;
    public LinearLayout shareButton;
    public LinearLayout deleteButton;
    public LinearLayout editButton;
    public LinearLayout detailButton;
    public LinearLayout rateButton;
    public ImageView rateImage;
    public ImageView favoriteIcon;
    public ImageView editIcon;
    public FrameLayout editIconBg;
    // 分享弹出层上的控件
    public LinearLayout shareLayout;
    public LinearLayout instagramButton;
    public LinearLayout twitterButton;
    public LinearLayout whatsappButton;
    public LinearLayout facebookButton;
    public LinearLayout moreShareButton;
    public LinearLayout downButton;
    // 重新加载的图片路径
    public String newImagePath;
    /**
     * Created in onResume for the rate icon spin and cancelled in onDestroy.
     */
    public ObjectAnimator rotateAnimator;
    /**
     * There are eight flags, one per reader of the centered card. While a flag is true its reader
     * uses startPosition whatever snapHelper.position holds, because the ternary yields
     * startPosition in both arms. The scroll listener clears all of them the first time a scroll
     * settles. Until then the card chosen at launch, or a card that refreshImage prepended, is the
     * one acted on.
     */
    public boolean syncFavoriteIconIndex = true;
    public boolean syncDeleteIndex = true;
    public boolean syncFavoriteIndex = true;
    public boolean syncShareIndex = true;
    public boolean syncDetailIndex = true;
    public boolean syncEditIndex = true;
    public boolean syncPlayIndex = true;
    public boolean syncEditIconIndex = true;
    /**
     * Visit count read from the enter_production_activity_count preference in onCreate. Only the
     * values 5 and 20 bring up the rating dialog.
     */
    public int enterCount;
    /**
     * Handles the package-local actions registered in onCreate. A receiver registered this way
     * runs on the main thread, so the branches touch views directly.
     */
    public BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Only intents matching the filter built in onCreate arrive here, so the action is
                // one of the nine registered strings.
                if (action.equals("finish_production_activity")) {
                    ShowProductionImageActivity.this.finish();
                } else if (action.equals("image_double_tab_enable")) {
                    // Sets the pager's doubleTapEnabled field; the disable action clears it again.
                    recyclerView.doubleTapEnabled = true;
                } else if (action.equals("image_double_tab_disable")) {
                    recyclerView.doubleTapEnabled = false;
                } else if (action.equals("play_video")) {
                    try {
                        // The card is chosen as the buttons choose it: snapHelper.position once a
                        // scroll has settled, startPosition before that.
                        int playVideoPosition = snapHelper.position;
                        if (syncPlayIndex) {
                            playVideoPosition = playVideoPosition != startPosition ? startPosition : playVideoPosition;
                        }
                        // An out-of-range position, for example after the list shrank, does
                        // nothing.
                        if (playVideoPosition >= 0 && playVideoPosition < imagePaths.size()) {
                            currentPath = imagePaths.get(playVideoPosition);
                            // 播放视频
                            if (!MediaUtils.isImagePath(currentPath)) {
                                // Only paths that isImagePath rejects open VideoActivity, passing
                                // the path as saved_media_file; an image card ignores play_video.
                                Intent intent1 = new Intent(ShowProductionImageActivity.this, VideoActivity.class);
                                intent1.putExtra("saved_media_file", currentPath);
                                // If VideoActivity is already in the task, CLEAR_TOP closes the
                                // activities above it instead of stacking a second copy.
                                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent1);
                                ShowProductionImageActivity.this.overridePendingTransition(R.anim.activity_in, 0);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                } else if (action.equals("receiver_finish")) {
                    // Finishes with the slide-out animation and passes finish_activity on, so
                    // other screens that listen for it close as well.
                    ShowProductionImageActivity.this.finish();
                    ShowProductionImageActivity.this.overridePendingTransition(0, R.anim.activity_out);
                    sendBroadcast(new Intent("finish_activity").setPackage(getPackageName()));
                } else if (action.equals("dismiss_share_anima")) {
                    // Acts only while the share panel is visible. The panel slides down by its own
                    // height over 300 ms and becomes GONE when the animation ends, so it stops
                    // taking touches.
                    if (shareLayout != null && shareLayout.getVisibility() == View.VISIBLE) {
                        ObjectAnimator anima = ObjectAnimator.ofFloat(shareLayout, "translationY", 0f, shareLayout.getHeight());
                        anima.setDuration(300);
                        anima.start();
                        // The listener is added after start, which still works: the end callback
                        // fires when the 300 ms run finishes.
                        anima.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // 隐藏分享弹出层
                                shareLayout.setVisibility(View.GONE);
                            }
                        });
                    }
                } else if (action.equals("refresh_video_shoot_image")) {
                    String imagePath = intent.getStringExtra("video_shoot_image_path");
                    // Both refresh actions hand the saved path to refreshImage, which prepends it
                    // and shows it as the first card.
                    refreshImage(imagePath);
                } else if (action.equals("refresh_gallery_image")) {
                    String imagePath = intent.getStringExtra("save_image_path");
                    refreshImage(imagePath);
                } else if (action.equals("reload_image_data")) {
                    // Repeats the steps of refreshImage inline. The path is prepended if the file
                    // exists, otherwise the .png variant is tried. reload_image_from_sdcard is
                    // then broadcast whether or not anything was added.
                    newImagePath = intent.getStringExtra("data_path");
                    if (newImagePath != null) {
                        // A missing data_path extra skips everything, including the broadcast.
                        currentFile = new File(newImagePath);
                        if (currentFile.exists()) {
                            // 添加到第一张图片位置
                            imagePaths.add(0, newImagePath);
                            // The buttons go by startPosition until the first swipe; the new card is shown
                            // first, so it is the start card now.
                            startPosition = 0;
                            // 重新给适配器赋值
                            cardAdapter.paths = imagePaths;
                            // 刷新图片
                            cardAdapter.notifyDataSetChanged();
                            // 刷新图片适配器
                            recyclerView.setAdapter(cardAdapter);
                            // 设置初始透明度为0
                            recyclerView.setAlpha(0.0F);
                            // 设置延时执行
                            recyclerView.postDelayed(() -> {
                                // Setting the adapter again resets the pager's scroll, so the view
                                // was hidden. After 100 ms the snapper is pointed at card 0 and
                                // attached again, then the pager is shown.
                                snapHelper.position = 0;
                                snapHelper.attach(recyclerView);
                                recyclerView.setAlpha(1.0F);
                            }, 100);
                        } else {
                            // String.replace swaps every ".jpg" in the path, so "/dir/a.jpg"
                            // becomes "/dir/a.png". A path without ".jpg" stays the same and is
                            // simply tested a second time.
                            newImagePath = newImagePath.replace(".jpg", ".png");
                            currentFile = new File(newImagePath);
                            // If the .png variant is missing too, the list and pager stay as they
                            // were.
                            if (currentFile.exists()) {
                                // 添加到第一张图片位置
                                imagePaths.add(0, newImagePath);
                                startPosition = 0;
                                // 重新给适配器赋值
                                cardAdapter.paths = imagePaths;
                                // 刷新图片
                                cardAdapter.notifyDataSetChanged();
                                // 刷新图片适配器
                                recyclerView.setAdapter(cardAdapter);
                                // 设置初始透明度为0
                                recyclerView.setAlpha(0.0F);
                                // 设置延时执行
                                recyclerView.postDelayed(() -> {
                                    snapHelper.position = 0;
                                    snapHelper.attach(recyclerView);
                                    recyclerView.setAlpha(1.0F);
                                }, 100);
                            }
                        }
                        // Sent whenever data_path was given, even when neither file existed.
                        sendBroadcast(new Intent("reload_image_from_sdcard").setPackage(getPackageName()));
                    }
                }
            }
        }
    };

    /**
     * Looks up the views, reads the launch extras, builds the horizontal pager over
     * SelectedPaths.paths and hides the share panel. It must run after setContentView and before
     * bindClickListeners, which attaches listeners to the views assigned here.
     */
    public final void initViews() {
        rootView = findViewById(R.id.root_view);
        backIcon = findViewById(R.id.back_icon);
        albumText = findViewById(R.id.album_text);
        detailIcon = findViewById(R.id.detail_icon);
        topDivider = findViewById(R.id.top_divider);
        bottomDivider = findViewById(R.id.bottom_divider);
        deleteIcon = findViewById(R.id.delete_icon);
        shareIcon = findViewById(R.id.share_icon);
        // 创建进度对话框
        progressDialog = new ProgressDialog(this);
        // 设置进度对话框信息
        progressDialog.setMessage("Loading...");
        // 该对话框可被取消
        progressDialog.setCancelable(true);
        // 点击对话框外部不取消
        progressDialog.setCanceledOnTouchOutside(false);
        // 详情中的时间格式
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 视频时长格式
        durationFormat = new SimpleDateFormat("mm:ss");
        durationFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // 获取界面传递过来的信息
        intent = getIntent();
        // 图片选择从哪种模式进入页面
        fromWhere = intent.getStringExtra("select_image_from_where");
        // 获取启动第一张显示图片的位置
        startPosition = intent.getIntExtra("select_position", 0);
        // 获取图片文件夹路径
        folderPath = intent.getStringExtra("select_image_folder_path");
        // 获取图库中的图片数据
        imagePaths = SelectedPaths.paths;
        // imagePaths now refers to the same list object as SelectedPaths.paths, so the reverse
        // below and every later add or remove change that shared list as well.
        recyclerView = findViewById(R.id.recyclerview);
        // 返回图库
        backUpGallery = findViewById(R.id.back_up_gallery);
        backToMain = findViewById(R.id.back_to_main);
        backToMainIcon = findViewById(R.id.back_to_main_icon);
        favoriteButton = findViewById(R.id.favorite);
        shareButton = findViewById(R.id.share);
        deleteButton = findViewById(R.id.delete);
        editButton = findViewById(R.id.edit);
        detailButton = findViewById(R.id.detail);
        rateButton = findViewById(R.id.rate);
        rateImage = findViewById(R.id.rate_image);
        favoriteIcon = findViewById(R.id.favorite_icon);
        editIcon = findViewById(R.id.edit_icon);
        editIconBg = findViewById(R.id.edit_icon_bg);
        // 当 inJustDecodeBounds 设置为true时将不会加载图片仅返回图片宽高，大小等信息
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;
        // A launch without the extra is treated as coming from the main page.
        if (fromWhere == null) {
            fromWhere = "select_image_from_main";
        }
        // The entry mode is stored in is_select_image_from_gallery. The back button and the back
        // key read it later to choose between just finishing and relaunching the gallery. For the
        // main page the list is reversed in place, so startPosition indexes the reversed order:
        // with 4 paths, index 0 now holds what was last.
        if (fromWhere.equals("select_image_from_main")) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_select_image_from_gallery", false).apply();
            // 如果从主页面进入，需要重置图片排列顺序
            Collections.reverse(imagePaths);
        } else if (fromWhere.equals("select_image_from_gallery")) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("is_select_image_from_gallery", true).apply();
        }
        // 布局管理器
        layoutManager = new PhotoLinearLayoutManager(this);
        // 设置图片展示方向为水平
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Repeats the lookup above; the pager must not be null before the layout manager is set on
        // it.
        if (recyclerView == null) {
            recyclerView = findViewById(R.id.recyclerview);
        }
        recyclerView.setLayoutManager(layoutManager);
        // cardAdapter为图片适配器
        cardAdapter = new CardAdapter(this, imagePaths);
        recyclerView.setAdapter(cardAdapter);
        // 图片对齐工具
        snapHelper = new SnapController();
        // Seeded before attach so the first centering targets the launch card. Every handler reads
        // this field as the index of the centered card.
        snapHelper.position = startPosition;
        // attach is called again after each adapter reset, as the re-snap blocks in this class
        // show.
        snapHelper.attach(recyclerView);
        // 不是第一张时先隐藏，滚动到位后再显示
        if (startPosition != 0) {
            // Hidden so the jump from card 0 to startPosition is not seen. The idle scroll
            // callback or the 500 ms task below shows the pager again.
            recyclerView.setAlpha(0.0F);
        }
        // 滚动到启动第一张显示图片的位置 -- startPosition
        recyclerView.scrollToPosition(startPosition);
        // When a scroll settles, works out the centered card from the first and last visible
        // positions. From then on every reader trusts that value instead of startPosition.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state is handled; dragging and settling states carry no final
                // position.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (ShowProductionImageActivity.this.recyclerView != null) {
                        // Restores the visibility that initViews or a re-snap set to 0.
                        ShowProductionImageActivity.this.recyclerView.setAlpha(1.0F);
                    }
                    // 滑动停止时
                    int a = layoutManager.findFirstVisibleItemPosition();
                    int b = layoutManager.findLastVisibleItemPosition();
                    // Worked cases: first 0 and last 0 gives 0; first 0 and last 1 gives 1, the
                    // same value the last branch would give; first and last both 7 gives 7; first
                    // 2 and last 4 gives 3, the card between two partly visible neighbours.
                    if (a == 0 && b == 0) {
                        snapHelper.position = 0;
                    } else if (a == 0 && b == 1) {
                        snapHelper.position = 1;
                    } else if (a == b) {
                        // 设置当前snapHelper.position为最后一个可见view的position
                        snapHelper.position = b;
                    } else {
                        // 居中的view的position为第一个可见view后面一个
                        snapHelper.position = a + 1;
                    }
                    // Once the user has scrolled, the snapper position is trusted. Clearing every
                    // sync flag stops later actions, and the icon updates below, from falling back
                    // to startPosition.
                    syncDeleteIndex = false;
                    syncFavoriteIndex = false;
                    syncShareIndex = false;
                    syncDetailIndex = false;
                    syncEditIndex = false;
                    syncPlayIndex = false;
                    syncFavoriteIconIndex = false;
                    syncEditIconIndex = false;
                    // The icons follow the newly centered card. Each call also overwrites
                    // currentPath with that card's path, which is what the four app-specific share
                    // buttons later share.
                    updateFavoriteIcon();
                    updateEditIcon();
                }
            }
        });
        // Scrolls to startPosition again after 500 ms and unhides the pager, so it becomes visible
        // even if no idle scroll event arrives to restore the alpha.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(startPosition);
                    recyclerView.setAlpha(1.0F);
                }
            }
        }, 500);
        shareLayout = findViewById(R.id.my_snackbar);
        instagramButton = findViewById(R.id.instagram);
        twitterButton = findViewById(R.id.twitter);
        whatsappButton = findViewById(R.id.whatsapp);
        facebookButton = findViewById(R.id.facebook);
        moreShareButton = findViewById(R.id.more_share);
        downButton = findViewById(R.id.down_btn);
        // 先隐藏分享弹出层
        shareLayout.setVisibility(View.INVISIBLE);
        // Before the first layout, getHeight can be 0, so this 20 ms animation may move nothing.
        // The end listener is what matters: it sets the panel GONE until the share button makes it
        // visible and slides it up.
        ObjectAnimator anima = ObjectAnimator.ofFloat(shareLayout, "translationY", 0f, shareLayout.getHeight());
        anima.setDuration(20);
        anima.start();
        anima.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // 隐藏分享弹出层
                shareLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Wires the buttons. Each handler runs only if more than 500 ms have passed since the last
     * accepted tap on any button, because all of them share lastClickTime. Most resolve the card
     * through snapHelper.position and a sync flag, then check the index against imagePaths before
     * acting.
     */
    public final void bindClickListeners() {
        // Back to gallery: when the screen was entered from the gallery it just finishes and flags
        // the gallery to reload. Otherwise it relaunches the gallery screen for folderPath before
        // finishing.
        backUpGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentClickTime = System.currentTimeMillis();
                // With taps at 1,000 ms and 1,400 ms the second is dropped, because 400 is not
                // above 500. lastClickTime moves only when a tap is accepted, so a burst of fast
                // taps counts from the first accepted one.
                if ((currentClickTime - lastClickTime) > 500) {
                    // Read from the preference written in initViews rather than from fromWhere, so
                    // both back paths decide the same way.
                    boolean fromGallery = PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_select_image_from_gallery", false);
                    if (fromGallery) {
                        PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("is_reload_image_from_sdcard", true).apply();
                        // The broadcast is skipped when nothing was deleted or favorited since the
                        // last onResume, because onPause clears both flags.
                        if (needsReload || isFavorite) {
                            sendBroadcast(new Intent("reload_image_from_sdcard").setPackage(getPackageName()));
                        }
                        ShowProductionImageActivity.this.finish();
                        ShowProductionImageActivity.this.overridePendingTransition(0, R.anim.activity_out);
                    } else {
                        PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("is_reload_image_from_sdcard", false).apply();
                        // Passes true, 0 and folderPath to the gallery launcher, the same call
                        // used when the last card is deleted.
                        ImageProductionActivity.launch(ShowProductionImageActivity.this, true, 0, folderPath);
                        ShowProductionImageActivity.this.finish();
                        ShowProductionImageActivity.this.overridePendingTransition(R.anim.activity_in, 0);
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        // Home: the finish_activity broadcast lets other screens that listen for it close, then
        // this one slides out.
        backToMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentClickTime = System.currentTimeMillis();
                if ((currentClickTime - lastClickTime) > 500) {
                    // Sent before finish so listeners receive it while this screen is still
                    // finishing.
                    sendBroadcast(new Intent("finish_activity").setPackage(getPackageName()));
                    ShowProductionImageActivity.this.finish();
                    ShowProductionImageActivity.this.overridePendingTransition(0, R.anim.activity_out);
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        // Toggles the centered card in the shared MediaConstants.images favorites list, matched by
        // path. An existing entry is removed and the icon reset. Otherwise a new Image with
        // MediaStore's DATE_ADDED, plus DURATION for videos, is appended and the icon pulses.
        // onStop saves the list to the database.
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentClickTime = System.currentTimeMillis();
                if ((currentClickTime - lastClickTime) > 500) {
                    try {
                        // Built before the branch; it is only added to the list when no entry with
                        // the same path exists.
                        Image image = new Image();
                        int position = snapHelper.position;
                        if (syncFavoriteIndex) {
                            position = position != startPosition ? startPosition : position;
                        }
                        if (position >= 0 && position < imagePaths.size()) {
                            // Also stored in the activity field, so later app-specific shares use
                            // this card.
                            currentPath = imagePaths.get(position);
                            image.path = currentPath;
                            String[] columns;
                            if (!MediaUtils.isImagePath(currentPath)) {
                                // 视频
                                columns = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED};
                                // Queries every row with no selection and compares DATA with the
                                // path in Java. When several rows match, the last one wins; with
                                // no match both values stay 0.
                                Cursor cursor = ShowProductionImageActivity.this.getApplicationContext().getContentResolver().query(
                                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                                        null);
                                long date_added = 0;
                                long duration = 0;
                                File file = new File(currentPath);
                                if (cursor != null) {
                                    while (cursor.moveToNext()) {
                                        String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                                        // file.getPath returns the path as it was given, so the
                                        // stored DATA must be spelled exactly like the list entry
                                        // to match.
                                        if (data.equals(file.getPath())) {
                                            // 获取到视频添加到手机的时间
                                            date_added = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
                                            duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                                        }
                                    }
                                    cursor.close();
                                }
                                // Searches for an existing entry. A hit removes it and returns
                                // from onClick at once, so the loop never reads past the removal,
                                // and lastClickTime is not refreshed for this tap.
                                if (MediaConstants.images.size() > 0) {
                                    for (int i = 0, leng = MediaConstants.images.size(); i < leng; i++) {
                                        if (MediaConstants.images.get(i).path.equals(currentPath)) {
                                            MediaConstants.images.remove(i);
                                            // The unselected icon follows the theme preference,
                                            // true by default, just as onCreate and
                                            // updateFavoriteIcon choose it.
                                            if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("use_default_theme", true)) {
                                                favoriteIcon.setImageResource(R.drawable.ic_favorite_default);
                                            } else {
                                                favoriteIcon.setImageResource(R.drawable.dark_favorite_icon);
                                            }
                                            isFavorite = false;
                                            return;
                                        }
                                    }
                                    // No entry matched, so the new favorite is appended, the icon
                                    // is highlighted and the pulse animation plays.
                                    image.dateAdded = date_added;
                                    // For videos, the length in ms. onStop saves this
                                    // field into the favorite_duration column.
                                    image.duration = duration;
                                    MediaConstants.images.add(image);
                                    favoriteIcon.setImageResource(R.drawable.ic_favorite_select);
                                    isFavorite = true;
                                    // 点击我的喜欢时激活动画
                                    playFavoriteAnimation();
                                    // The toast text joins two string resources around a fixed
                                    // quoted label.
                                    ToastUtil.makeText(ShowProductionImageActivity.this, getString(R.string.add_to) + " \"My Favorites\" " + getString(R.string.succeed), Toast.LENGTH_SHORT).toast.show();
                                } else {
                                    // With an empty list no search is needed; the same append
                                    // steps run directly.
                                    image.dateAdded = date_added;
                                    image.duration = duration;
                                    MediaConstants.images.add(image);
                                    favoriteIcon.setImageResource(R.drawable.ic_favorite_select);
                                    isFavorite = true;
                                    // 点击我的喜欢时激活动画
                                    playFavoriteAnimation();
                                    ToastUtil.makeText(ShowProductionImageActivity.this, getString(R.string.add_to) + " \"My Favorites\" " + getString(R.string.succeed), Toast.LENGTH_SHORT).toast.show();
                                }
                            } else {
                                // 图片
                                columns = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
                                // Images look up only DATE_ADDED; their duration is stored as 0.
                                Cursor cursor = ShowProductionImageActivity.this.getApplicationContext().getContentResolver().query(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                                        null);
                                // 图片添加到手机的时间
                                long date_added = 0;
                                File file = new File(currentPath);
                                if (cursor != null) {
                                    while (cursor.moveToNext()) {
                                        String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                        if (data.equals(file.getPath())) {
                                            // 获取到图片添加到手机的时间
                                            date_added = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                                        }
                                    }
                                    cursor.close();
                                }
                                if (MediaConstants.images.size() > 0) {
                                    for (int i = 0, leng = MediaConstants.images.size(); i < leng; i++) {
                                        if (MediaConstants.images.get(i).path.equals(currentPath)) {
                                            MediaConstants.images.remove(i);
                                            if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("use_default_theme", true)) {
                                                favoriteIcon.setImageResource(R.drawable.ic_favorite_default);
                                            } else {
                                                favoriteIcon.setImageResource(R.drawable.dark_favorite_icon);
                                            }
                                            isFavorite = false;
                                            return;
                                        }
                                    }
                                    image.dateAdded = date_added;
                                    image.duration = 0;
                                    MediaConstants.images.add(image);
                                    favoriteIcon.setImageResource(R.drawable.ic_favorite_select);
                                    isFavorite = true;
                                    // 点击我的喜欢时激活动画
                                    playFavoriteAnimation();
                                    ToastUtil.makeText(ShowProductionImageActivity.this, getString(R.string.add_to) + " \"My Favorites\" " + getString(R.string.succeed), Toast.LENGTH_SHORT).toast.show();
                                } else {
                                    image.dateAdded = date_added;
                                    image.duration = 0;
                                    MediaConstants.images.add(image);
                                    favoriteIcon.setImageResource(R.drawable.ic_favorite_select);
                                    isFavorite = true;
                                    // 点击我的喜欢时激活动画
                                    playFavoriteAnimation();
                                    ToastUtil.makeText(ShowProductionImageActivity.this, getString(R.string.add_to) + " \"My Favorites\" " + getString(R.string.succeed), Toast.LENGTH_SHORT).toast.show();
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });

        // These four buttons each pass a fixed app package to shareMedia. It shares
        // activity.currentPath, the path last stored by any handler, and does not resolve the card
        // position itself.
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentClickTime = System.currentTimeMillis();
                if ((currentClickTime - lastClickTime) > 500) {
                    // The package limits the share intent to that one app; shareMedia swallows any
                    // failure.
                    shareMedia(ShowProductionImageActivity.this, "com.facebook.katana");
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentClickTime = System.currentTimeMillis();
                if ((currentClickTime - lastClickTime) > 500) {
                    shareMedia(ShowProductionImageActivity.this, "com.instagram.android");
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentClickTime = System.currentTimeMillis();
                if ((currentClickTime - lastClickTime) > 500) {
                    shareMedia(ShowProductionImageActivity.this, "com.twitter.android");
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentClickTime = System.currentTimeMillis();
                if ((currentClickTime - lastClickTime) > 500) {
                    shareMedia(ShowProductionImageActivity.this, "com.whatsapp");
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // More: opens a chooser over all apps for the centered card, resolved with syncShareIndex
        // like the other actions.
        moreShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentClickTime = System.currentTimeMillis();
                if ((currentClickTime - lastClickTime) > 500) {
                    int sharePosition = snapHelper.position;
                    if (syncShareIndex) {
                        sharePosition = sharePosition != startPosition ? startPosition : sharePosition;
                    }
                    // An out-of-range index shows the error toast instead.
                    if (sharePosition >= 0 && sharePosition < imagePaths.size()) {
                        try {
                            currentPath = imagePaths.get(sharePosition);
                            if (!MediaUtils.isImagePath(currentPath)) {
                                // 视频
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                File f = new File(currentPath);
                                // If the file is missing or is not a regular file, no type or
                                // stream is set, and the chooser still opens with only the subject
                                // and an empty text.
                                if (f.exists() && f.isFile()) {
                                    // From API 24 a file Uri may not be passed to another app, so
                                    // a content Uri from MediaUtils is shared; older versions
                                    // share the plain file Uri.
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        intent.setType("video/*");
                                        Uri uriForFile = MediaUtils.getVideoUri(ShowProductionImageActivity.this, f.getAbsolutePath());
                                        intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                                    } else {
                                        intent.setType("video/*");
                                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                                    }
                                }
                                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                                intent.putExtra(Intent.EXTRA_TEXT, "");
                                // NEW_TASK lets the chooser start in its own task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(Intent.createChooser(intent, getResources().getString(R.string.image_share)));
                            } else {
                                // 图片
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                File f = new File(currentPath);
                                if (f.exists() && f.isFile()) {
                                    if (Build.VERSION.SDK_INT >= 24) {
                                        intent.setType("image/*");
                                        Uri uriForFile = MediaUtils.getImageUri(ShowProductionImageActivity.this, f.getAbsolutePath());
                                        intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                                    } else {
                                        intent.setType("image/*");
                                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                                    }
                                }
                                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                                intent.putExtra(Intent.EXTRA_TEXT, "");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(Intent.createChooser(intent, getResources().getString(R.string.image_share)));
                            }
                        } catch (Exception ignored) {
                        }
                    } else {
                        // A failing toast is ignored as well.
                        try {
                            ToastUtil.makeText(ShowProductionImageActivity.this, R.string.error, Toast.LENGTH_SHORT).toast.show();
                        } catch (Exception ignored) {
                        }
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // Slides the share panel down by its height over 350 ms and sets it GONE when the
        // animation ends.
        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentClickTime = System.currentTimeMillis();
                if ((currentClickTime - lastClickTime) > 500) {
                    ObjectAnimator anima = ObjectAnimator.ofFloat(shareLayout, "translationY", 0f, shareLayout.getHeight());
                    anima.setDuration(350);
                    anima.start();
                    anima.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // 隐藏分享弹出层
                            shareLayout.setVisibility(View.GONE);
                        }
                    });
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // Makes the panel visible first, so it has a height to animate, then slides it from that
        // height up to 0 over 350 ms.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentClickTime = System.currentTimeMillis();
                if ((currentClickTime - lastClickTime) > 500) {
                    // 弹出分享弹出层
                    shareLayout.setVisibility(View.VISIBLE);
                    // Starting at the full height puts the panel just below its resting place
                    // before it moves up.
                    ObjectAnimator anima = ObjectAnimator.ofFloat(shareLayout, "translationY", shareLayout.getHeight(), 0f);
                    anima.setDuration(350);
                    anima.start();
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // Delete shows a confirmation dialog. On confirm, an AsyncTask removes the MediaStore row,
        // the file and the per-path preference, and onPostExecute updates the pager. On API 29 and
        // up a RecoverableSecurityException sends the user to the system consent screen, whose
        // answer arrives in onActivityResult with request code 1.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentClickTime = System.currentTimeMillis();
                if ((currentClickTime - lastClickTime) > 500) {
                    // 点击了删除
                    currentIndex = snapHelper.position;
                    if (syncDeleteIndex) {
                        currentIndex = currentIndex != startPosition ? startPosition : currentIndex;
                    }
                    // Kept separately for the consent path, because onActivityResult removes
                    // deleteIndex rather than currentIndex.
                    deleteIndex = currentIndex;
                    if (currentIndex >= 0 && currentIndex < imagePaths.size()) {
                        currentPath = imagePaths.get(currentIndex);
                        // The dialog text is chosen by media type: the video message for paths
                        // isImagePath rejects, the photo message otherwise.
                        View deleteView = View.inflate(ShowProductionImageActivity.this, R.layout.dialog_delete, null);
                        TextView delete_msg = deleteView.findViewById(R.id.delete_msg);
                        TextView cancel = deleteView.findViewById(R.id.cancel);
                        TextView delete = deleteView.findViewById(R.id.delete);
                        if (!MediaUtils.isImagePath(currentPath)) {
                            delete_msg.setText(getResources().getString(R.string.delete_video));
                        } else {
                            delete_msg.setText(getResources().getString(R.string.delete_photo));
                        }
                        final Dialog dialog = new Dialog(ShowProductionImageActivity.this);
                        dialog.setContentView(deleteView);
                        // The window background is made transparent, so only the inflated layout's
                        // own background is drawn.
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        // 获取Dialog的分割线
                        View titleDividerView = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
                        if (titleDividerView != null) { // 重置分割线的颜色
                            titleDividerView.setBackgroundColor(Color.TRANSPARENT);
                        }
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 这里点击了取消按钮不需要重新读取图片数据
                                needsReload = false;
                                try {
                                    dialog.dismiss();
                                } catch (Exception ignored) {
                                }
                            }
                        });
                        // Confirm: the actual work is posted below, so the click returns first.
                        delete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Posted with no delay on the dialog's view, so it runs on the
                                // main thread after the click has returned. It dismisses the
                                // dialog and then starts the task.
                                dialog.getWindow().getDecorView().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception ignored) {
                                        }
                                        try {
                                            // The delete runs on a worker thread. Screen changes
                                            // all happen in onPostExecute on the main thread, or
                                            // in the Error fallback below.
                                            new AsyncTask<Void, Void, Boolean>() {
                                                // The path to delete is fixed here: a swipe while the task runs sets the
                                                // activity's currentPath to the card then shown.
                                                final String currentPath = ShowProductionImageActivity.this.currentPath;

                                                @Override
                                                protected Boolean doInBackground(Void... voids) {
                                                    try {
                                                        // There are four branches: video or image, then API
                                                        // 29 and up or older. Newer versions delete through
                                                        // the content Uri, which can throw
                                                        // RecoverableSecurityException for media this app
                                                        // did not create. Older versions find the _ID by
                                                        // comparing DATA and delete by _ID. Each success
                                                        // also deletes the file and removes the preference
                                                        // stored under the path.
                                                        if (!MediaUtils.isImagePath(currentPath)) {
                                                            // 视频
                                                            if (Build.VERSION.SDK_INT >= 29) {
                                                                currentFile = new File(currentPath);
                                                                if (currentFile.exists()) {
                                                                    // 准备删除
                                                                    ShowProductionImageActivity.this.getApplicationContext().getContentResolver().delete(MediaUtils.getVideoUri(ShowProductionImageActivity.this, currentPath), null, null);
                                                                    currentFile.delete();
                                                                    // Preferences keep a string under the path itself as
                                                                    // key; it is removed along with the file so nothing
                                                                    // stale stays behind for a later path with the same
                                                                    // name.
                                                                    String details = PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getString(currentPath, null);
                                                                    if (details != null) {
                                                                        PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().remove(currentPath).apply();
                                                                    }
                                                                    return true;
                                                                } else {
                                                                    try {
                                                                        // 文件不存在
                                                                        dialog.dismiss();
                                                                        // A missing file returns false. onPostExecute then
                                                                        // changes nothing, because needsUserAction stays
                                                                        // false.
                                                                        return false;
                                                                    } catch (Exception ignored) {
                                                                        return false;
                                                                    }
                                                                }
                                                            } else {
                                                                currentFile = new File(currentPath);
                                                                if (currentFile.exists()) {
                                                                    String[] videoColumns = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};
                                                                    Cursor cursor = ShowProductionImageActivity.this.getApplicationContext().getContentResolver().query(
                                                                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoColumns, null, null,
                                                                            null);
                                                                    if (cursor != null) {
                                                                        while (cursor.moveToNext()) {
                                                                            String targetPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                                                                            if (targetPath.equals(currentFile.getPath())) {
                                                                                String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                                                                                // The _ID is read as a string and joined into the
                                                                                // selection, for example "_id=42", which matches
                                                                                // exactly that row.
                                                                                String selection = MediaStore.Video.Media._ID + "=" + id;
                                                                                ShowProductionImageActivity.this.getApplicationContext().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection, null);
                                                                                break;
                                                                            }
                                                                        }
                                                                        cursor.close();
                                                                    }
                                                                    // MediaScanTask is constructed with the path before
                                                                    // the file is removed; the object is not kept.
                                                                    new MediaScanTask(ShowProductionImageActivity.this.getApplicationContext(), currentFile.getPath());
                                                                    currentFile.delete();
                                                                    String details = PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getString(currentPath, null);
                                                                    if (details != null) {
                                                                        PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().remove(currentPath).apply();
                                                                    }
                                                                    return true;
                                                                } else {
                                                                    try {
                                                                        // 文件不存在
                                                                        dialog.dismiss();
                                                                        return false;
                                                                    } catch (Exception ignored) {
                                                                        return false;
                                                                    }
                                                                }
                                                            }
                                                        } else {
                                                            // 图片
                                                            if (Build.VERSION.SDK_INT >= 29) {
                                                                currentFile = new File(currentPath);
                                                                if (currentFile.exists()) {
                                                                    // 准备删除
                                                                    ShowProductionImageActivity.this.getApplicationContext().getContentResolver().delete(MediaUtils.getImageUri(ShowProductionImageActivity.this, currentPath), null, null);
                                                                    currentFile.delete();
                                                                    String details = PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getString(currentPath, null);
                                                                    if (details != null) {
                                                                        PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().remove(currentPath).apply();
                                                                    }
                                                                    return true;
                                                                } else {
                                                                    try {
                                                                        // 文件不存在
                                                                        dialog.dismiss();
                                                                        return false;
                                                                    } catch (Exception ignored) {
                                                                        return false;
                                                                    }
                                                                }
                                                            } else {
                                                                currentFile = new File(currentPath);
                                                                if (currentFile.exists()) {
                                                                    String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
                                                                    Cursor cursor = ShowProductionImageActivity.this.getApplicationContext().getContentResolver().query(
                                                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                                                                            null);
                                                                    if (cursor != null) {
                                                                        while (cursor.moveToNext()) {
                                                                            String targetPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                                                            if (targetPath.equals(currentFile.getPath())) {
                                                                                String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                                                                                String selection = MediaStore.Images.Media._ID + "=" + id;
                                                                                ShowProductionImageActivity.this.getApplicationContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, null);
                                                                                break;
                                                                            }
                                                                        }
                                                                        cursor.close();
                                                                    }
                                                                    new MediaScanTask(ShowProductionImageActivity.this.getApplicationContext(), currentFile.getPath());
                                                                    currentFile.delete();
                                                                    String details = PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getString(currentPath, null);
                                                                    if (details != null) {
                                                                        PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().remove(currentPath).apply();
                                                                    }
                                                                    return true;
                                                                } else {
                                                                    try {
                                                                        // 文件不存在
                                                                        dialog.dismiss();
                                                                        return false;
                                                                    } catch (Exception ignored) {
                                                                        return false;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } catch (RecoverableSecurityException e) {
                                                        // 记录权限错误，稍后拉起系统的确认弹窗
                                                        needsUserAction = true;
                                                        // The exception carries the system consent intent.
                                                        // It must be started from the main thread, so it is
                                                        // kept in the fields for onPostExecute.
                                                        securityException = e;
                                                        return false;
                                                    } catch (Exception ignored) {
                                                        // Any other exception, and any Error below, reports
                                                        // false without a message.
                                                        return false;
                                                    } catch (Error ignored) {
                                                        return false;
                                                    }
                                                }

                                                // Runs on the main thread with the task's result.
                                                // Inside this task, currentPath means the task's own
                                                // final field, fixed when the task was created.
                                                @Override
                                                protected void onPostExecute(Boolean deleted) {
                                                    super.onPostExecute(deleted);
                                                    try {
                                                        // On success the list and the pager follow the
                                                        // removal; on failure only the consent flow may run.
                                                        if (deleted) {
                                                            if (imagePaths != null && imagePaths.size() > 1) {
                                                                // Deleting the last card: with 5 cards and
                                                                // currentIndex 4, the list drops to 4 and after 100
                                                                // ms the snapper centers index 3, the new last card.
                                                                // Deleting any other card lets the next one slide
                                                                // into the same index, so removing 2 of 5 puts the
                                                                // old card 3 at 2 with no re-snap.
                                                                if (currentIndex == imagePaths.size() - 1) {
                                                                    // 当删除的当前图片为最后一张时
                                                                    imagePaths.remove(currentIndex);
                                                                    // 重新给适配器赋值
                                                                    cardAdapter.paths = imagePaths;
                                                                    // 刷新图片
                                                                    cardAdapter.notifyDataSetChanged();
                                                                    // 刷新图片适配器
                                                                    recyclerView.setAdapter(cardAdapter);
                                                                    // With one card left there is no jump to hide, so
                                                                    // the pager stays visible.
                                                                    if (imagePaths.size() > 1) {
                                                                        recyclerView.setAlpha(0.0F);
                                                                    }
                                                                    // 设置延时执行
                                                                    recyclerView.postDelayed(() -> {
                                                                        snapHelper.position = currentIndex - 1;
                                                                        snapHelper.attach(recyclerView);
                                                                        recyclerView.setAlpha(1.0F);
                                                                    }, 100);
                                                                } else {
                                                                    // 当删除的当前图片不是最后一张时，直接删除当前图片，把删除之后的图片填补当前图片位置
                                                                    imagePaths.remove(currentIndex);
                                                                    // 重新给适配器赋值
                                                                    cardAdapter.paths = imagePaths;
                                                                    // 刷新图片
                                                                    cardAdapter.notifyDataSetChanged();
                                                                }
                                                            } else {
                                                                // 只有一张图片时退出并返回图库
                                                                sendBroadcast(new Intent("finish_activity").setPackage(getPackageName()));
                                                                // Deleting the only card broadcasts finish_activity,
                                                                // finishes this screen and reopens the gallery for
                                                                // folderPath.
                                                                ShowProductionImageActivity.this.finish();
                                                                ImageProductionActivity.launch(ShowProductionImageActivity.this, true, 0, folderPath);
                                                            }
                                                            // 标记需要重新读取图片数据
                                                            needsReload = true;
                                                            // Drops the deleted path from favorites so onStop no
                                                            // longer saves it; the break stops after the first
                                                            // match.
                                                            if (MediaConstants.images.size() > 0) {
                                                                for (int i = 0, leng = MediaConstants.images.size(); i < leng; i++) {
                                                                    if (MediaConstants.images.get(i).path.equals(currentPath)) {
                                                                        MediaConstants.images.remove(i);
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                            // Refreshes both icons for the card now centered.
                                                            // While the sync flags are still set, they read
                                                            // startPosition, which after a removal may name a
                                                            // different card than before.
                                                            updateFavoriteIcon();
                                                            updateEditIcon();
                                                        } else {
                                                            // Only the RecoverableSecurityException case sets
                                                            // needsUserAction; any other failure leaves the
                                                            // screen unchanged.
                                                            if (needsUserAction) {
                                                                // 权限错误
                                                                if (Build.VERSION.SDK_INT >= 29) {
                                                                    // onActivityResult deletes the activity's currentPath
                                                                    ShowProductionImageActivity.this.currentPath = currentPath;
                                                                    // 拉起确认删除对话框
                                                                    startIntentSenderForResult(securityException.getUserAction().getActionIntent().getIntentSender(), 1, null, 0, 0, 0, null);
                                                                }
                                                                // Cleared whether or not the consent screen was
                                                                // started, so the next failed delete does not act on
                                                                // this exception.
                                                                needsUserAction = false;
                                                            }
                                                        }
                                                    } catch (Exception | Error ignored) {
                                                    }
                                                }

                                                @Override
                                                protected void onPreExecute() {
                                                    super.onPreExecute();
                                                }
                                            }.execute();
                                        } catch (Exception ignored) {
                                        } catch (Error deleteError) {
                                            // 直接删除
                                            try {
                                                // Reached when creating or starting the task throws
                                                // an Error. The delete then runs here on the main
                                                // thread, by _ID lookup as on older versions. Here
                                                // currentPath is the activity field, since this code
                                                // is outside the task. After the row and preference
                                                // are removed, the list, favorites and icons are
                                                // updated just as in onPostExecute.
                                                if (currentPath != null) {
                                                    if (!MediaUtils.isImagePath(currentPath)) {
                                                        // 视频
                                                        Analytics.logDelete(currentPath);
                                                        String[] videoColumns = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};
                                                        Cursor cursor = ShowProductionImageActivity.this.getApplicationContext().getContentResolver().query(
                                                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoColumns, null, null,
                                                                null);
                                                        if (cursor != null) {
                                                            while (cursor.moveToNext()) {
                                                                String targetPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                                                                if (targetPath.equals(currentPath)) {
                                                                    String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                                                                    String selection = MediaStore.Video.Media._ID + "=" + id;
                                                                    ShowProductionImageActivity.this.getApplicationContext().getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection, null);
                                                                    break;
                                                                }
                                                            }
                                                            cursor.close();
                                                        }
                                                    } else {
                                                        Analytics.logDelete(currentPath);
                                                        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
                                                        Cursor cursor = ShowProductionImageActivity.this.getApplicationContext().getContentResolver().query(
                                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                                                                null);
                                                        if (cursor != null) {
                                                            while (cursor.moveToNext()) {
                                                                String targetPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                                                if (targetPath.equals(currentPath)) {
                                                                    String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                                                                    String selection = MediaStore.Images.Media._ID + "=" + id;
                                                                    ShowProductionImageActivity.this.getApplicationContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, null);
                                                                    break;
                                                                }
                                                            }
                                                            cursor.close();
                                                        }
                                                    }
                                                    // As in the task, the scan object is constructed
                                                    // with the path and not kept.
                                                    new MediaScanTask(ShowProductionImageActivity.this.getApplicationContext(), currentPath);
                                                    String details = PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getString(currentPath, null);
                                                    if (details != null) {
                                                        PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().remove(currentPath).apply();
                                                    }
                                                    if (imagePaths != null && imagePaths.size() > 1) {
                                                        if (currentIndex == imagePaths.size() - 1) {
                                                            // 当删除的当前图片为最后一张时
                                                            imagePaths.remove(currentIndex);
                                                            // 重新给适配器赋值
                                                            cardAdapter.paths = imagePaths;
                                                            // 刷新图片
                                                            cardAdapter.notifyDataSetChanged();
                                                            // 刷新图片适配器
                                                            recyclerView.setAdapter(cardAdapter);
                                                            if (imagePaths.size() > 1) {
                                                                recyclerView.setAlpha(0.0F);
                                                            }
                                                            // 设置延时执行
                                                            recyclerView.postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    snapHelper.position = currentIndex - 1;
                                                                    snapHelper.attach(recyclerView);
                                                                    recyclerView.setAlpha(1.0F);
                                                                }
                                                            }, 100);
                                                        } else {
                                                            // 当删除的当前图片不是最后一张时，直接删除当前图片，把删除之后的图片填补当前图片位置
                                                            imagePaths.remove(currentIndex);
                                                            // 重新给适配器赋值
                                                            cardAdapter.paths = imagePaths;
                                                            // 刷新图片
                                                            cardAdapter.notifyDataSetChanged();
                                                        }
                                                    } else {
                                                        // 只有一张图片时退出并返回图库
                                                        sendBroadcast(new Intent("finish_activity").setPackage(getPackageName()));
                                                        ShowProductionImageActivity.this.finish();
                                                        ImageProductionActivity.launch(ShowProductionImageActivity.this, true, 0, folderPath);
                                                    }
                                                    // 标记需要重新读取图片数据
                                                    needsReload = true;
                                                    if (MediaConstants.images.size() > 0) {
                                                        for (int i = 0, leng = MediaConstants.images.size(); i < leng; i++) {
                                                            if (MediaConstants.images.get(i).path.equals(currentPath)) {
                                                                MediaConstants.images.remove(i);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                    updateFavoriteIcon();
                                                    updateEditIcon();
                                                }
                                            } catch (Exception ignored) {
                                            } catch (Error ignored1) {
                                            }
                                        }
                                    }
                                }, 0);
                            }
                        });
                        // Width and gravity are applied after show, once the dialog window exists;
                        // 305 dp is converted to pixels by DensityUtil. The try keeps a failed
                        // show from crashing the click.
                        try {
                            dialog.show();
                            final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                            params.width = Math.round(DensityUtil.dpToPx(305.0F));
                            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            params.gravity = Gravity.CENTER_VERTICAL;
                            // Back cancels the dialog, but a tap outside it does not.
                            dialog.setCancelable(true);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.getWindow().setAttributes(params);
                        } catch (Exception ignored) {
                        }
                    } else {
                        try {
                            ToastUtil.makeText(ShowProductionImageActivity.this, R.string.error, Toast.LENGTH_SHORT).toast.show();
                        } catch (Exception ignored) {
                        }
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // Edit: videos get a toast. Images open CropImageActivity with a JPEG target in the
        // external cache, and the cropped result comes back under request code 3.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentClickTime = System.currentTimeMillis();
                if ((currentClickTime - lastClickTime) > 500) {
                    try {
                        int position = snapHelper.position;
                        if (syncEditIndex) {
                            position = position != startPosition ? startPosition : position;
                        }
                        if (position >= 0 && position < imagePaths.size()) {
                            currentPath = imagePaths.get(position);
                            // 编辑图片
                            if (!MediaUtils.isImagePath(currentPath)) {
                                // 视频不支持编辑
                                ToastUtil.makeText(ShowProductionImageActivity.this, R.string.not_support_video_edit, Toast.LENGTH_SHORT).toast.show();
                                // This return skips the lastClickTime update below, so the next
                                // tap is not debounced against this one.
                                return;
                            } else {
                                Uri orginUri = Uri.fromFile(new File(currentPath));
                                File folder = getExternalCacheDir();
                                String currentTime = System.currentTimeMillis() + "";
                                // The temporary name is "TEMP_IMG_" plus the current milliseconds
                                // plus ".jpg", so two edits more than a millisecond apart write to
                                // different files.
                                String timeStamp = "TEMP_IMG_" + currentTime + ".jpg";
                                Uri destinationUri = Uri.fromFile(new File(folder, timeStamp));
                                // Both limits are the same value minus 10; if getScreenSize
                                // returned 1080, CropHelper would get 1070 for both width and
                                // height.
                                int width = BitmapUtil.getScreenSize() - 10;
                                int height = BitmapUtil.getScreenSize() - 10;
                                CropOptions cropOptions = CropHelper.createCropOptions(currentPath, orginUri, destinationUri, width, height, Bitmap.CompressFormat.JPEG);
                                Intent intent = new Intent(ShowProductionImageActivity.this, CropImageActivity.class);
                                // The options travel under KEY_OPTIONS, the key CropImageActivity
                                // is started with here.
                                intent.putExtra("KEY_OPTIONS", cropOptions);
                                startActivityForResult(intent, 3);
                                ShowProductionImageActivity.this.overridePendingTransition(R.anim.activity_in, 0);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // Details: builds a dialog from the file's pixel size and its MediaStore row. Videos take
        // their size from a decoded frame and show the duration line; images decode bounds only
        // and hide it.
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentClickTime = System.currentTimeMillis();
                if ((currentClickTime - lastClickTime) > 500) {
                    int position = snapHelper.position;
                    if (syncDetailIndex) {
                        position = position != startPosition ? startPosition : position;
                    }
                    if (position >= 0 && position < imagePaths.size()) {
                        // 图片路径
                        currentPath = imagePaths.get(position);
                        if (!MediaUtils.isImagePath(currentPath)) {
                            // 视频
                            try {
                                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                // From API 29 the retriever reads through the content Uri; older
                                // versions open the path directly.
                                if (Build.VERSION.SDK_INT >= 29) {
                                    mmr.setDataSource(ShowProductionImageActivity.this, MediaUtils.getVideoUri(ShowProductionImageActivity.this, currentPath));
                                } else {
                                    mmr.setDataSource(currentPath);
                                }
                                // If no frame comes back, bmp is null, getWidth throws, and the
                                // catch below skips the whole dialog.
                                Bitmap bmp = mmr.getFrameAtTime();
                                imageWidth = String.valueOf(bmp.getWidth());
                                imageHeight = String.valueOf(bmp.getHeight());
                                // The frame is only needed for its size, so its pixels are freed
                                // at once.
                                bmp.recycle();
                                // A file with no row shows no values, not those of the last item shown.
                                displayName = dateTaken = fileSize = detailPath = null;
                                videoDuration = 0;
                                String[] columns = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_TAKEN};
                                // Every video row is read and compared by DATA; when several
                                // match, the last one wins.
                                Cursor cursor = ShowProductionImageActivity.this.getApplicationContext().getContentResolver().query(
                                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                                        null);
                                File file = new File(currentPath);
                                if (cursor != null) {
                                    while (cursor.moveToNext()) {
                                        String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                                        if (data.equals(file.getPath())) {
                                            // 文件名
                                            displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                                            // 拍摄时间
                                            dateTaken = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                                            // 文件大小
                                            fileSize = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                                            // 视频时长
                                            videoDuration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                                            // 存储位置
                                            detailPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                                        }
                                    }
                                    cursor.close();
                                }
                                String stripContent;
                                View contentView = View.inflate(ShowProductionImageActivity.this, R.layout.dialog_detail, null);
                                TextView title = contentView.findViewById(R.id.title);
                                TextView address = contentView.findViewById(R.id.address);
                                // The address line is hidden for both media types.
                                address.setVisibility(View.GONE);
                                TextView time = contentView.findViewById(R.id.time);
                                TextView width = contentView.findViewById(R.id.width);
                                TextView height = contentView.findViewById(R.id.height);
                                TextView duration = contentView.findViewById(R.id.duration);
                                duration.setVisibility(View.VISIBLE);
                                TextView size = contentView.findViewById(R.id.size);
                                TextView path = contentView.findViewById(R.id.path);
                                LinearLayout ok = contentView.findViewById(R.id.ok);
                                // Removes only the last extension: "clip.final.mp4" becomes
                                // "clip.final". A name without a dot is kept as is.
                                if (displayName != null && displayName.contains(".")) {
                                    // 去掉扩展名
                                    stripContent = ".";
                                    displayName = displayName.substring(0, displayName.lastIndexOf(stripContent));
                                }
                                title.setText(getResources().getString(R.string.image_title) + ": " + displayName);
                                try {
                                    // dateTaken is a string of milliseconds. Null or non-numeric
                                    // text makes Long.valueOf throw, and the line then shows
                                    // "failure".
                                    time.setText(getResources().getString(R.string.image_time) + ": " + dateFormat.format(Long.valueOf(dateTaken)));
                                } catch (Exception e) {
                                    time.setText(getResources().getString(R.string.image_time) + ": failure");
                                }
                                width.setText(getResources().getString(R.string.image_width) + ": " + imageWidth);
                                height.setText(getResources().getString(R.string.image_height) + ": " + imageHeight);
                                // Formatting the duration as "mm:ss" through Date wraps at one
                                // hour, so from an hour on the hours go in front: 3,725,000 ms
                                // shows as 1:02:05.
                                duration.setText(getResources().getString(R.string.video_duration) + ": " + MediaUtils.formatDuration(durationFormat, videoDuration));
                                if (fileSize != null) {
                                    // Sizes go down in integer steps of 1024. 3,500,000 bytes is
                                    // 3,417 KB, which is above 1024, so it shows 3 MB; 500,000
                                    // bytes shows 488 KB. Exactly 1,048,576 bytes gives 1024, not
                                    // above 1024, so it shows 1024 KB.
                                    if (Long.valueOf(fileSize) / 1024 > 1024) {
                                        size.setText(getResources().getString(R.string.image_size) + ": " + Long.valueOf(fileSize) / 1024 / 1024 + " " + "MB");
                                    } else {
                                        size.setText(getResources().getString(R.string.image_size) + ": " + Long.valueOf(fileSize) / 1024 + " " + "KB");
                                    }
                                } else {
                                    size.setText(getResources().getString(R.string.image_size) + ": failure");
                                }
                                // Shows null when no row matched.
                                path.setText(getResources().getString(R.string.image_path) + ": " + detailPath);
                                final Dialog dialog = new Dialog(ShowProductionImageActivity.this);
                                dialog.setContentView(contentView);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                // 获取Dialog的分割线
                                View titleDividerView = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
                                if (titleDividerView != null) {
                                    // 重置分割线的颜色
                                    titleDividerView.setBackgroundColor(Color.TRANSPARENT);
                                }
                                ok.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                                final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                                params.width = Math.round(DensityUtil.dpToPx(305.0F));
                                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                params.gravity = Gravity.CENTER_VERTICAL;
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.getWindow().setAttributes(params);
                            } catch (Exception ignored) {
                            }
                        } else {
                            // 图片
                            if (Build.VERSION.SDK_INT >= 29) {
                                // From API 29 the image is opened read-only through its content
                                // Uri. The descriptor is closed in finally, whether or not the
                                // decode succeeded.
                                ParcelFileDescriptor pfd = null;
                                try {
                                    pfd = ShowProductionImageActivity.this.getApplicationContext().getContentResolver().openFileDescriptor(
                                            MediaUtils.getImageUri(ShowProductionImageActivity.this, currentPath),
                                            "r");
                                    if ((pfd != null) && (pfd.getFileDescriptor() != null)) {
                                        FileDescriptor fileDescriptor = pfd.getFileDescriptor();
                                        BitmapFactory.decodeFileDescriptor(fileDescriptor,
                                                null,
                                                decodeOptions);
                                    }
                                } catch (Exception ignored) {
                                } finally {
                                    if (pfd != null) {
                                        try {
                                            pfd.close();
                                        } catch (Exception ignored) {
                                        }
                                    }
                                }
                                imageWidth = String.valueOf(decodeOptions.outWidth);
                                imageHeight = String.valueOf(decodeOptions.outHeight);
                            } else {
                                // Older versions decode the bounds straight from the path.
                                BitmapFactory.decodeFile(currentPath, decodeOptions);
                                // 图片宽度
                                imageWidth = String.valueOf(decodeOptions.outWidth);
                                // 图片高度
                                imageHeight = String.valueOf(decodeOptions.outHeight);
                            }
                            // A file with no row shows no values, not those of the last item shown.
                            displayName = dateTaken = fileSize = detailPath = null;
                            String[] columns = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_TAKEN};
                            Cursor cursor = ShowProductionImageActivity.this.getApplicationContext().getContentResolver().query(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                                    null);
                            File file = new File(currentPath);
                            if (cursor != null) {
                                // The loop and the close share one try, so a failing read stops
                                // the scan and keeps the values found so far.
                                try {
                                    while (cursor.moveToNext()) {
                                        String data = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                        // Rows with a null DATA are skipped instead of throwing.
                                        if (data != null && data.equals(file.getPath())) {
                                            // 文件名
                                            displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                                            // 拍摄时间
                                            dateTaken = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
                                            // 文件大小
                                            fileSize = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                                            // 存储位置
                                            detailPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                        }
                                    }
                                    cursor.close();
                                } catch (Exception ignored) {
                                }
                            }
                            String stripContent;
                            if (displayName != null && displayName.contains(".")) {
                                // 去掉扩展名
                                stripContent = ".";
                                displayName = displayName.substring(0, displayName.lastIndexOf(stripContent));
                            }
                            View contentView = View.inflate(ShowProductionImageActivity.this, R.layout.dialog_detail, null);
                            TextView title = contentView.findViewById(R.id.title);
                            TextView time = contentView.findViewById(R.id.time);
                            TextView address = contentView.findViewById(R.id.address);
                            TextView width = contentView.findViewById(R.id.width);
                            TextView height = contentView.findViewById(R.id.height);
                            TextView duration = contentView.findViewById(R.id.duration);
                            duration.setVisibility(View.GONE);
                            TextView size = contentView.findViewById(R.id.size);
                            TextView path = contentView.findViewById(R.id.path);
                            LinearLayout ok = contentView.findViewById(R.id.ok);
                            // Shows the name without its extension, or null when no row matched.
                            title.setText(getResources().getString(R.string.image_title) + ": " + displayName);
                            try {
                                time.setText(getResources().getString(R.string.image_time) + ": " + dateFormat.format(Long.valueOf(dateTaken)));
                            } catch (Exception e) {
                                time.setText(getResources().getString(R.string.image_time) + ": failure");
                            }
                            address.setVisibility(View.GONE);
                            width.setText(getResources().getString(R.string.image_width) + ": " + imageWidth);
                            height.setText(getResources().getString(R.string.image_height) + ": " + imageHeight);
                            if (fileSize != null) {
                                if (Long.valueOf(fileSize) / 1024 > 1024) {
                                    size.setText(getResources().getString(R.string.image_size) + ": " + Long.valueOf(fileSize) / 1024 / 1024 + " " + "MB");
                                } else {
                                    size.setText(getResources().getString(R.string.image_size) + ": " + Long.valueOf(fileSize) / 1024 + " " + "KB");
                                }
                            } else {
                                size.setText(getResources().getString(R.string.image_size) + ": failure");
                            }
                            path.setText(getResources().getString(R.string.image_path) + ": " + detailPath);
                            final Dialog dialog = new Dialog(ShowProductionImageActivity.this);
                            dialog.setContentView(contentView);
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            // 获取Dialog的分割线
                            View titleDividerView = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
                            if (titleDividerView != null) {
                                // 重置分割线的颜色
                                titleDividerView.setBackgroundColor(Color.TRANSPARENT);
                            }
                            ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            try {
                                dialog.show();
                                final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                                params.width = Math.round(DensityUtil.dpToPx(305.0F));
                                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                                params.gravity = Gravity.CENTER_VERTICAL;
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.getWindow().setAttributes(params);
                            } catch (Exception ignored) {
                            }
                        }
                    } else {
                        try {
                            ToastUtil.makeText(ShowProductionImageActivity.this, R.string.error, Toast.LENGTH_SHORT).toast.show();
                        } catch (Exception ignored) {
                        }
                    }
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
        // Opens the same rating dialog that onCreate may show on its schedule.
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentClickTime = System.currentTimeMillis();
                if ((currentClickTime - lastClickTime) > 500) {
                    showRateDialog();
                    lastClickTime = System.currentTimeMillis();
                }
            }
        });
    }

    //******************************** 刷新编辑图片recyclerView ********************************************/
    public void refreshImage(String savedImagePath) {
        // Puts a newly saved file at the front of the pager and shows it. If the path does not
        // exist, its .png variant is tried. The reload broadcast at the end is sent whenever the
        // argument is not null.
        newImagePath = savedImagePath;
        if (newImagePath != null) {
            currentFile = new File(newImagePath);
            // Nothing is added when the file is missing at this path.
            if (currentFile.exists()) {
                imagePaths.add(0, newImagePath);
                // The buttons go by startPosition until the first swipe; the new card is shown
                // first, so it is the start card now.
                startPosition = 0;
                // 重新给适配器赋值
                cardAdapter.paths = imagePaths;
                // 刷新图片
                cardAdapter.notifyDataSetChanged();
                // 刷新图片适配器
                recyclerView.setAdapter(cardAdapter);
                // 设置初始透明度为0
                recyclerView.setAlpha(0.0F);
                // 设置延时执行
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 100 ms after the adapter reset, once the new cards have had time to
                        // lay out; the snapper then centers card 0 and the pager is shown again.
                        snapHelper.position = 0;
                        snapHelper.attach(recyclerView);
                        recyclerView.setAlpha(1.0F);
                    }
                }, 100);
            } else {
                // Falls back to the .png variant; if that is missing too, the list is left
                // unchanged.
                newImagePath = newImagePath.replace(".jpg", ".png");
                currentFile = new File(newImagePath);
                if (currentFile.exists()) {
                    imagePaths.add(0, newImagePath);
                    startPosition = 0;
                    // 重新给适配器赋值
                    cardAdapter.paths = imagePaths;
                    // 刷新图片
                    cardAdapter.notifyDataSetChanged();
                    // 刷新图片适配器
                    recyclerView.setAdapter(cardAdapter);
                    // 设置初始透明度为0
                    recyclerView.setAlpha(0.0F);
                    // 设置延时执行
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            snapHelper.position = 0;
                            snapHelper.attach(recyclerView);
                            recyclerView.setAlpha(1.0F);
                        }
                    }, 100);
                }
            }
            // Sent even when neither variant existed and nothing was added.
            sendBroadcast(new Intent("reload_image_from_sdcard").setPackage(getPackageName()));
        }
    }

    /**
     * Sets the edit icon for the centered card: the unedit drawable for paths isImagePath rejects,
     * the edit drawable otherwise. It also writes currentPath. A null snapper or an out-of-range
     * position leaves the icon as it was.
     */
    public void updateEditIcon() {
        if (snapHelper != null) {
            int position = snapHelper.position;
            if (syncEditIconIndex) {
                position = position != startPosition ? startPosition : position;
            }
            if (position >= 0 && position < imagePaths.size()) {
                currentPath = imagePaths.get(position);
                if (!MediaUtils.isImagePath(currentPath)) {
                    editIcon.setImageResource(R.drawable.unedit_icon);
                    // Both branches clear the background of the frame around the icon.
                    editIconBg.setBackgroundResource(0);
                } else {
                    editIcon.setImageResource(R.drawable.edit_icon);
                    editIconBg.setBackgroundResource(0);
                }
            }
        }
    }

    /**
     * Pulses the favorite icon: X and Y scale run together through 1, 1.5 and 1 over 500 ms in
     * total.
     */
    public void playFavoriteAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(favoriteIcon, "scaleX", 1.0f, 1.5f, 1.0f);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(favoriteIcon, "scaleY", 1.0f, 1.5f, 1.0f);
        animatorSet.play(animatorScaleX).with(animatorScaleY);
        animatorSet.setDuration(500);
        animatorSet.start();
    }

    /**
     * Highlights the favorite icon when the centered card's path is in MediaConstants.images,
     * otherwise shows the theme's unselected icon. It leaves isFavorite untouched and overwrites
     * currentPath.
     */
    public void updateFavoriteIcon() {
        if (snapHelper != null) {
            int position = snapHelper.position;
            if (syncFavoriteIconIndex) {
                position = position != startPosition ? startPosition : position;
            }
            if (position >= 0 && position < imagePaths.size()) {
                currentPath = imagePaths.get(position);
                // With an empty list the search is skipped and the unselected icon is shown.
                if (MediaConstants.images.size() > 0) {
                    for (int i = 0, leng = MediaConstants.images.size(); i < leng; i++) {
                        if (MediaConstants.images.get(i).path.equals(currentPath)) {
                            favoriteIcon.setImageResource(R.drawable.ic_favorite_select);
                            return;
                        }
                    }
                    if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("use_default_theme", true)) {
                        favoriteIcon.setImageResource(R.drawable.ic_favorite_default);
                    } else {
                        favoriteIcon.setImageResource(R.drawable.dark_favorite_icon);
                    }
                } else {
                    if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("use_default_theme", true)) {
                        favoriteIcon.setImageResource(R.drawable.ic_favorite_default);
                    } else {
                        favoriteIcon.setImageResource(R.drawable.dark_favorite_icon);
                    }
                }
            }
        }
    }

    /**
     * Builds and shows the rating dialog. Close and later only dismiss it; rate plays a press
     * animation and then opens this app's store page.
     */
    public final void showRateDialog() {
        // 获取弹出框的布局
        View rateView = View.inflate(this, R.layout.dialog_rate_style_one, null);
        ImageView close = rateView.findViewById(R.id.close);
        // The font is loaded from assets on each call.
        Typeface type = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Regular.ttf");
        TextView content = rateView.findViewById(R.id.content);
        // 更换成 Roboto-Regular.ttf 字体
        content.setTypeface(type);
        Button rate = rateView.findViewById(R.id.rate);
        TextView later = rateView.findViewById(R.id.later);
        final Dialog dialog = new Dialog(ShowProductionImageActivity.this);
        dialog.setContentView(rateView);
        // Transparent window background, the same treatment as the other dialogs in this class.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // 获取Dialog的分割线
        View titleDividerView = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
        if (titleDividerView != null) {
            // 重置分割线的颜色
            titleDividerView.setBackgroundColor(Color.TRANSPARENT);
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Scales the button to 0.95 and back before leaving the app, so the press is visible.
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(rate, "scaleX", 1.0f, 0.95f);
                ObjectAnimator animator2 = ObjectAnimator.ofFloat(rate, "scaleX", 0.95f, 1.0f);
                ObjectAnimator animator3 = ObjectAnimator.ofFloat(rate, "scaleY", 1.0f, 0.95f);
                ObjectAnimator animator4 = ObjectAnimator.ofFloat(rate, "scaleY", 0.95f, 1.0f);
                animator4.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        final String PACKAGE_NAME = getPackageName();
                        boolean opened_market = false;
                        Intent in = new Intent(Intent.ACTION_VIEW);
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // First tries the market URI for this package, limited to the store app.
                        // If that app is absent, startActivity throws, and the web page is tried
                        // next.
                        in.setData(Uri.parse("market://details?id=" + PACKAGE_NAME));
                        in.setPackage("com.android.vending");
                        try {
                            startActivity(in);
                            opened_market = true;
                        } catch (Exception ignored) {
                        }
                        if (!opened_market) {
                            // The package is cleared for the web page, so any app that can open it
                            // may handle it.
                            in.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE_NAME));
                            in.setPackage(null);
                            boolean opened_google_play = false;
                            try {
                                startActivity(in);
                                opened_google_play = true;
                            } catch (Exception ignored) {
                            }
                            // The toast appears only when both attempts fail.
                            if (!opened_google_play) try {
                                ToastUtil.makeText(ShowProductionImageActivity.this, getResources().getText(R.string.no_google_play_toast), Toast.LENGTH_SHORT).toast.show();
                            } catch (Exception ignored) {
                            }
                        }
                        // Dismissed in every case, after the attempts.
                        dialog.dismiss();
                    }
                });
                AnimatorSet animatorSet = new AnimatorSet();
                // animator1 and animator3 start together; animator2 and animator4 both run after
                // animator1. At 200 ms each, the press takes 400 ms, and the store opens when
                // animator4 ends.
                animatorSet.play(animator1).with(animator3).before(animator2).before(animator4);
                animatorSet.setDuration(200);
                animatorSet.start();
            }
        });
        try {
            dialog.show();
            final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = Math.round(DensityUtil.dpToPx(305.0F));
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 设置中心
            params.gravity = Gravity.CENTER_VERTICAL;
            // Moves the dialog 20 dp above the vertical center.
            params.y = -Math.round(DensityUtil.dpToPx(20.0F));
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setAttributes(params);
        } catch (Exception ignored) {
        }
    }

    /**
     * Shares activity.currentPath through ACTION_SEND, limited to packageName and wrapped in a
     * chooser. Nothing happens when currentPath is null, and any exception is swallowed. The Uri
     * rules match the More share button: a content Uri from API 24, a file Uri before that, and no
     * stream for a missing file.
     */
    public static void shareMedia(ShowProductionImageActivity activity, String packageName) {
        try {
            if (activity.currentPath != null) {
                if (!MediaUtils.isImagePath(activity.currentPath)) {
                    // 视频
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    File f = new File(activity.currentPath);
                    if (f.exists() && f.isFile()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            intent.setType("video/*");
                            Uri uriForFile = MediaUtils.getVideoUri(activity, f.getAbsolutePath());
                            intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                        } else {
                            intent.setType("video/*");
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                        }
                    }
                    intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.image_share));
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    // setPackage restricts the intent to that single app.
                    intent.setPackage(packageName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.image_share)));
                } else {
                    // 图片
                    Intent intent1 = new Intent(Intent.ACTION_SEND);
                    File f = new File(activity.currentPath);
                    if (f.exists() && f.isFile()) {
                        if (Build.VERSION.SDK_INT >= 24) {
                            intent1.setType("image/*");
                            Uri uriForFile = MediaUtils.getImageUri(activity, f.getAbsolutePath());
                            intent1.putExtra(Intent.EXTRA_STREAM, uriForFile);
                        } else {
                            intent1.setType("image/*");
                            intent1.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
                        }
                    }
                    intent1.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.image_share));
                    intent1.putExtra(Intent.EXTRA_TEXT, "");
                    intent1.setPackage(packageName);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(Intent.createChooser(intent1, activity.getResources().getString(R.string.image_share)));
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Handles three request codes. Code 1 is the system delete consent started by the delete task,
     * code 3 is the crop screen, and code 2 only forwards finish broadcasts.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (2 == requestCode) {
            // Any result other than 17 broadcasts finish_production_activity, which this screen
            // also receives and which finishes it, and then finish_activity.
            if (resultCode != 17) {
                sendBroadcast(new Intent("finish_production_activity").setPackage(getPackageName()));
                sendBroadcast(new Intent("finish_activity").setPackage(getPackageName()));
            }
        }
        if (1 == requestCode) {
            // 用户在系统弹窗中确认删除后
            if (resultCode == RESULT_OK) {
                // After consent, the delete is repeated on the main thread for currentPath, which
                // the task set just before starting the consent screen.
                try {
                    if (!MediaUtils.isImagePath(currentPath)) {
                        // 视频
                        ShowProductionImageActivity.this.getApplicationContext().getContentResolver().delete(MediaUtils.getVideoUri(ShowProductionImageActivity.this, currentPath), null, null);
                    } else {
                        // 图片
                        ShowProductionImageActivity.this.getApplicationContext().getContentResolver().delete(MediaUtils.getImageUri(ShowProductionImageActivity.this, currentPath), null, null);
                    }
                    if (imagePaths != null && imagePaths.size() > 1) {
                        // The same list update as the task, keyed by deleteIndex: removing the
                        // last of 4 cards leaves 3 and centers index 2 after 100 ms.
                        if (deleteIndex == imagePaths.size() - 1) {
                            // 当删除的当前图片为最后一张时
                            imagePaths.remove(deleteIndex);
                            // 重新给适配器赋值
                            cardAdapter.paths = imagePaths;
                            // 刷新图片
                            cardAdapter.notifyDataSetChanged();
                            // 刷新图片适配器
                            recyclerView.setAdapter(cardAdapter);
                            if (imagePaths.size() > 1) {
                                recyclerView.setAlpha(0.0F);
                            }
                            // 设置延时执行
                            recyclerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    snapHelper.position = deleteIndex - 1;
                                    snapHelper.attach(recyclerView);
                                    recyclerView.setAlpha(1.0F);
                                }
                            }, 100);
                        } else {
                            // 当删除的当前图片不是最后一张时，直接删除当前图片，把删除之后的图片填补当前图片位置
                            imagePaths.remove(deleteIndex);
                            // 重新给适配器赋值
                            cardAdapter.paths = imagePaths;
                            // 刷新图片
                            cardAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // 只有一张图片时退出并返回图库
                        sendBroadcast(new Intent("finish_activity").setPackage(getPackageName()));
                        // A single remaining card is handled as in the task: other screens close,
                        // this one finishes and the gallery reopens.
                        ShowProductionImageActivity.this.finish();
                        ImageProductionActivity.launch(ShowProductionImageActivity.this, true, 0, folderPath);
                    }
                    // 标记需要重新读取图片数据
                    needsReload = true;
                    if (MediaConstants.images.size() > 0) {
                        for (int i = 0, leng = MediaConstants.images.size(); i < leng; i++) {
                            if (MediaConstants.images.get(i).path.equals(currentPath)) {
                                MediaConstants.images.remove(i);
                                break;
                            }
                        }
                    }
                    updateFavoriteIcon();
                    updateEditIcon();
                } catch (Exception ignored) {
                }
            }
        }
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing result intent or Uri ends quietly.
                if (data == null) {
                    return;
                }
                Uri imageUri = data.getData();
                if (imageUri == null) {
                    return;
                }
                // Converts the crop output Uri to a file path and opens TensorActivity with it as
                // select_result and open_tensor 0.
                String filePath = BitmapFileUtils.getPathFromUri(getApplicationContext(), imageUri);
                Intent intent = new Intent(ShowProductionImageActivity.this, TensorActivity.class);
                intent.putExtra("select_result", filePath);
                intent.putExtra("open_tensor", 0);
                startActivity(intent);
                ShowProductionImageActivity.this.overridePendingTransition(R.anim.activity_in, 0);
            }
        }
    }

    /**
     * Sets up the screen in a fixed order: status bar, content view, initViews,
     * bindClickListeners, receiver registration, rating schedule, then theme colors. Any exception
     * on the way finishes the screen with an error toast.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // The status bar is set to white before the content view, whichever theme is chosen
            // below.
            BitmapUtil.setStatusBarColor(ShowProductionImageActivity.this, Color.WHITE);
            setContentView(R.layout.activity_show_production_image);
            initViews();
            bindClickListeners();
            // Removes the window background drawable; the root view's color set below fills the
            // screen.
            getWindow().setBackgroundDrawable(null);
            IntentFilter filter = new IntentFilter();
            filter.addAction("finish_production_activity");
            filter.addAction("image_double_tab_enable");
            filter.addAction("image_double_tab_disable");
            filter.addAction("play_video");
            filter.addAction("receiver_finish");
            filter.addAction("dismiss_share_anima");
            filter.addAction("refresh_video_shoot_image");
            filter.addAction("refresh_gallery_image");
            filter.addAction("reload_image_data");
            // NOT_EXPORTED keeps other apps from reaching the receiver. This app's own broadcasts
            // are sent with setPackage, so they still arrive.
            ContextCompat.registerReceiver(this, actionReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
            calendar = Calendar.getInstance();
            // Rating schedule, with dates as day of year. Within two days of the stored day, the
            // dialog shows at a count of 5 if it has not been shown yet, or at 20. From two days
            // on, the count is reset by broadcast and the dialog shows only at exactly 20. Each
            // showing stores today and resets the count.
            int today = calendar.get(Calendar.DAY_OF_YEAR);
            int year = calendar.get(Calendar.YEAR);
            // Both defaults are today, so on the first run the stored day equals today and
            // daysSinceShown is 0.
            int showdateRateDialogDay = PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getInt("show_rate_dialog_day", today);
            int showdateRateDialogYear = PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getInt("show_rate_dialog_year", year);
            boolean hadShowRateDialog = PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("had_show_rate_dialog", false);
            boolean hadGotoRate = PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("had_goto_google_play_rate", false);
            // A new year clears both flags, resets the count and stores today. The locals read
            // above keep their old values for the rest of this call.
            if (year > showdateRateDialogYear) {
                sendBroadcast(new Intent("reset_enter_production_activity_count").setPackage(getPackageName()));
                PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("had_show_rate_dialog", false).apply();
                PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("had_goto_google_play_rate", false).apply();
                PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putInt("show_rate_dialog_day", calendar.get(Calendar.DAY_OF_YEAR)).apply();
                PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putInt("show_rate_dialog_year", calendar.get(Calendar.YEAR)).apply();
            }
            // Once had_goto_google_play_rate is true, the whole schedule is skipped.
            if (!hadGotoRate) {
                enterCount = PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getInt("enter_production_activity_count", 0);
                // Stored day 100 and today 103 give 3, so the reset branch runs. Stored day 100
                // and today 101 give 1, the in-window branch.
                int daysSinceShown = today - showdateRateDialogDay;
                if (daysSinceShown >= 2) {
                    sendBroadcast(new Intent("reset_enter_production_activity_count").setPackage(getPackageName()));
                    PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("had_show_rate_dialog", false).apply();
                    // enterCount was read before the reset broadcast, so a count of 20 still
                    // brings up this showing.
                    if (enterCount == 20) {
                        showRateDialog();
                        sendBroadcast(new Intent("reset_enter_production_activity_count").setPackage(getPackageName()));
                        PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("had_show_rate_dialog", true).apply();
                        PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putInt("show_rate_dialog_day", calendar.get(Calendar.DAY_OF_YEAR)).apply();
                        PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putInt("show_rate_dialog_year", calendar.get(Calendar.YEAR)).apply();
                    }
                } else {
                    // The first showing needs 5 visits. After it, had_show_rate_dialog blocks 5
                    // until the flag is cleared, so the next chance within the window is 20.
                    if (enterCount == 5 && !hadShowRateDialog) {
                        showRateDialog();
                        sendBroadcast(new Intent("reset_enter_production_activity_count").setPackage(getPackageName()));
                        PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("had_show_rate_dialog", true).apply();
                        PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putInt("show_rate_dialog_day", calendar.get(Calendar.DAY_OF_YEAR)).apply();
                        PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putInt("show_rate_dialog_year", calendar.get(Calendar.YEAR)).apply();
                    } else {
                        if (enterCount == 20) {
                            showRateDialog();
                            sendBroadcast(new Intent("reset_enter_production_activity_count").setPackage(getPackageName()));
                            PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("had_show_rate_dialog", true).apply();
                            PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putInt("show_rate_dialog_day", calendar.get(Calendar.DAY_OF_YEAR)).apply();
                            PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putInt("show_rate_dialog_year", calendar.get(Calendar.YEAR)).apply();
                        }
                    }
                }
            }
            // use_default_theme, true by default, picks the light drawables; false picks the dark_
            // ones. The same preference decides the unselected favorite icon in the handlers.
            if (PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("use_default_theme", true)) {
                rootView.setBackgroundColor(0xffffffff);
                topDivider.setBackgroundColor(0xffc6c6c6);
                bottomDivider.setBackgroundColor(0xffc6c6c6);
                shareLayout.setBackgroundColor(0xffffffff);
                backIcon.setImageResource(R.drawable.ic_gallery_back_arrow);
                albumText.setTextColor(0xff595655);
                backToMainIcon.setImageResource(R.drawable.ic_home);
                detailIcon.setImageResource(R.drawable.detail_icon);
                deleteIcon.setImageResource(R.drawable.delete_icon);
                shareIcon.setImageResource(R.drawable.share_icon);
                rateImage.setImageResource(R.drawable.rate_icon);
                favoriteIcon.setImageResource(R.drawable.ic_favorite_default);
            } else {
                rootView.setBackgroundColor(0xff000000);
                topDivider.setBackgroundColor(0xff8E8E8E);
                bottomDivider.setBackgroundColor(0xff8E8E8E);
                shareLayout.setBackgroundColor(0xff000000);
                backIcon.setImageResource(R.drawable.dark_back_icon);
                albumText.setTextColor(0xff8E8E8E);
                backToMainIcon.setImageResource(R.drawable.dark_home_icon);
                detailIcon.setImageResource(R.drawable.dark_detail_icon);
                deleteIcon.setImageResource(R.drawable.dark_delete_icon);
                shareIcon.setImageResource(R.drawable.dark_share_icon);
                rateImage.setImageResource(R.drawable.dark_rate_icon);
                favoriteIcon.setImageResource(R.drawable.dark_favorite_icon);
            }
        } catch (Exception ignored) {
            // finish is called before the toast; the toast still appears after the screen closes.
            ShowProductionImageActivity.this.finish();
            ToastUtil.makeText(ShowProductionImageActivity.this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).toast.show();
        }
    }

    /**
     * Unregisters the receiver registered in onCreate and stops the rate icon animation.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 注销广播接收者
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
        // The reference is dropped after cancel so the animator does not keep rateImage.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    /**
     * Back key: an open share panel is closed first. Otherwise the screen finishes as the gallery
     * back button does, sending reload_image_from_sdcard only after changes. Unlike that button, a
     * main-page entry just finishes without relaunching the gallery.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (shareLayout != null && shareLayout.getVisibility() == View.VISIBLE) {
                ObjectAnimator anima = ObjectAnimator.ofFloat(shareLayout, "translationY", 0f, shareLayout.getHeight());
                anima.setDuration(400);
                anima.start();
                anima.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // 隐藏分享弹出层
                        shareLayout.setVisibility(View.GONE);
                    }
                });
            } else {
                // 从图库进来时，返回前通知图库是否需要刷新
                boolean fromGallery = PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).getBoolean("is_select_image_from_gallery", false);
                // Read from the preference written in initViews, as in the gallery back button.
                if (fromGallery) {
                    PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("is_reload_image_from_sdcard", true).apply();
                    if (needsReload || isFavorite) {
                        sendBroadcast(new Intent("reload_image_from_sdcard").setPackage(getPackageName()));
                    }
                    ShowProductionImageActivity.this.finish();
                    ShowProductionImageActivity.this.overridePendingTransition(0, R.anim.activity_out);
                } else {
                    // A main-page entry marks that no reload is needed and slides out.
                    PreferenceManager.getDefaultSharedPreferences(ShowProductionImageActivity.this).edit().putBoolean("is_reload_image_from_sdcard", false).apply();
                    ShowProductionImageActivity.this.finish();
                    ShowProductionImageActivity.this.overridePendingTransition(0, R.anim.activity_out);
                }
            }
            // Consumed in both cases, so the default back handling never runs for this key.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the change flags on each pause, so the back paths report only deletions and favorites
     * made since the last onResume. The consent screen pauses this screen too, but
     * onActivityResult sets needsReload again after it.
     */
    @Override
    public void onPause() {
        super.onPause();
        needsReload = false;
        isFavorite = false;
    }

    /**
     * Restarts the rate icon spin and refreshes both icons for the centered card, which also
     * resets currentPath.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 创建动画对象
        if (Build.VERSION.SDK_INT < 24 || !Build.MANUFACTURER.equalsIgnoreCase("huawei")) {
            // One full turn around the Y axis in 60 degree steps over 2 seconds, played once. On
            // API 24 and up it is skipped when Build.MANUFACTURER matches the name in the
            // condition, ignoring case.
            rotateAnimator = ObjectAnimator.ofFloat(rateImage, "rotationY", 0f, 60f, 120f, 180f, 240f, 300f, 360f);
            // 设置动画时长
            rotateAnimator.setDuration(2000); // 每次旋转2秒
            rotateAnimator.setRepeatCount(0);
            rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
            rotateAnimator.start();
        }
        // Icons are refreshed on every return, for example after the crop or video screen.
        updateFavoriteIcon();
        updateEditIcon();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Saves the favorites. The table is dropped and recreated, then one row is inserted per list
     * entry. Because the path is the primary key, a repeated path makes db.insert return -1 for
     * the later copy instead of throwing. Any other failure is swallowed.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            // Only a null list skips the save; an empty list still leaves an empty table.
            if (MediaConstants.images != null) {
                // favorite图片集合持久化，存储到数据库
                SQLiteDatabase db = DatabaseHelper.getInstance(ShowProductionImageActivity.this).getWritableDatabase();
                // 删除表
                db.execSQL("DROP TABLE IF EXISTS favorite_table");
                // 创建数据表三个列
                db.execSQL("CREATE TABLE favorite_table (favorite_path varchar(20) primary key, favorite_time integer, favorite_duration integer);");
                // The size is read once, and nothing else changes the list during this loop on the
                // main thread.
                for (int i = 0, leng = MediaConstants.images.size(); i < leng; i++) {
                    ContentValues values = new ContentValues();
                    values.put("favorite_path", MediaConstants.images.get(i).path);
                    values.put("favorite_time", MediaConstants.images.get(i).dateAdded);
                    values.put("favorite_duration", MediaConstants.images.get(i).duration);
                    // favorite_time takes dateAdded, the seconds value from MediaStore's
                    // DATE_ADDED, or 0 when no row matched at favorite time.
                    db.insert("favorite_table", null, values);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
