/*
 * Shows the device's images in a grid so the user can pick photos, then routes the chosen image to
 * a follow-up screen based on flags in the default shared preferences. onCreate builds the grid,
 * listeners and a broadcast receiver. onResume clears a shared temp file and then calls
 * checkStoragePermission, which shows a loading dialog and runs MediaLoadTask on a background
 * thread with a StylizeFolderCallback. selectFolder swaps the adapter's image list, and
 * updateTimeLabel drives a self-hiding time label through the shared handler. confirmSelection
 * collects the adapter's selected paths and either starts cropping (request code 3), opens another
 * editor, or saves a path and finishes; onActivityResult handles the crop result and request code
 * 18.
 */
package camera.editor.art.cam.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import art.photo.editor.art.cam.R;

import base.app.image.crop.helper.CropHelper;

import camera.editor.art.cam.adjust.crop.CropImageActivity;
import camera.editor.art.cam.adjust.crop.CropOptions;

import com.allevia.gifmaker.adapter.ImageAdapter;
import com.allevia.gifmaker.entry.Image;
import com.bramerel.welvalia.AnnotatedMethodFinder;
import com.bramerel.welvalia.WelvaLiaActivity;

import app.editor.ui.StylizeCloseClickListener;
import app.editor.ui.StylizePanelToggleListener;
import app.editor.ui.HideStylizeListRunnable;
import app.editor.ui.StylizeImageListener;
import app.editor.ui.StylizeFolderCallback;
import app.editor.ui.StylizeScrollListener;
import app.editor.ui.StylizeActionClickListener;
import app.editor.ui.ConsumeTouchListener;
import app.imageutil.BitmapFileUtils;

import app.resources.BitmapUtil;
import app.image.ResolutionUtils;
import app.common.util.base.FileUtils;
import app.gallery.folder.Folder;
import app.gallery.load.MediaLoadTask;
import app.scan.MediaScanTask;
import app.toast.wrap.ToastUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import media.MediaUtils;

import permission.request.annotation.handler.PermissionHelper;
import permission.request.annotation.handler.PermissionRationale;
import permission.request.annotation.handler.PermissionDenied;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StylizeImageSelectActivity extends AppCompatActivity {
  public RelativeLayout shadowLayout;
  public static final int DEFAULT_VALUE = 0;
  /**
   * Read from the max_select_count extra and passed to ImageAdapter together with isSingle; when
   * the extras are absent these are 0 and false.
   */
  public int maxSelectCount;
  public boolean isSingle;
  public boolean isPending;

  public LinearLayout btnBack;
  public LinearLayout btnFolder;
  public RecyclerView imageRecycler;
  public RecyclerView folderRecycler;
  public GridLayoutManager layoutManager;

  public TextView folderNameText;
  public ArrayList<Folder> folders;
  public Folder currentFolder;
  /**
   * True while the folder panel is shown; onKeyDown uses it so that Back closes the panel first,
   * and hideFolderPanel clears it.
   */
  public boolean folderVisible;
  public boolean folderListReady;

  public View masking;
  public TextView timeText;
  /**
   * Tracks whether the time label is faded in, so hideTimeRunnable and updateTimeLabel start a
   * fade only on a real change rather than restarting one.
   */
  public boolean timeVisible;

  /**
   * Used in the shown code only to schedule hideTimeRunnable; the no-argument constructor binds it
   * to the looper of the thread that creates the activity.
   */
  public Handler handler = new Handler();
  // 淡出时间标签
  public Runnable hideTimeRunnable = new Runnable() {
    @Override
    public void run() {
      // Fades the label out over 300 ms and records that it is hidden, so a later updateTimeLabel
      // call knows to fade it back in.
      if (timeVisible) {
        ObjectAnimator.ofFloat(timeText, "alpha", 1.0f, 0.0f).setDuration(300).start();
        timeVisible = false;
      }
    }
  };
  public ImageAdapter imageAdapter;
  public RequestOptions imageOptions = new RequestOptions();

  // 根据首个可见图片的时间更新时间标签
  public static void updateTimeLabel(StylizeImageSelectActivity activity) {
    // Does nothing when no item is visible (position -1, e.g. an empty list). The branches are
    // tested in order, so an image added today gets the today text even though it also shares the
    // week and month. An image from an earlier day this week gets the week text, one from earlier
    // this month gets the month text, and anything else gets a year/month string.
    int firstVisiblePosition = activity.layoutManager.findFirstVisibleItemPosition();
    if (firstVisiblePosition >= 0) {
      // dateAdded is multiplied by 1000 to turn seconds into milliseconds, so 60 becomes 60000;
      // the long literal keeps the product in long arithmetic.
      long timeMillis = activity.imageAdapter.images.get(firstVisiblePosition).dateAdded * 1000L;
      Calendar now = Calendar.getInstance();
      now.setTime(new Date());
      Calendar imageTime = Calendar.getInstance();
      imageTime.setTimeInMillis(timeMillis);
      String label;
      if (now.get(Calendar.YEAR) == imageTime.get(Calendar.YEAR)
          && now.get(Calendar.DAY_OF_YEAR) == imageTime.get(Calendar.DAY_OF_YEAR)) {
        label = activity.getResources().getString(R.string.today);
      } else if (now.get(Calendar.YEAR) == imageTime.get(Calendar.YEAR)
          && now.get(Calendar.WEEK_OF_YEAR) == imageTime.get(Calendar.WEEK_OF_YEAR)) {
        label = activity.getResources().getString(R.string.week);
      } else if (now.get(Calendar.YEAR) == imageTime.get(Calendar.YEAR)
          && now.get(Calendar.MONTH) == imageTime.get(Calendar.MONTH)) {
        label = activity.getResources().getString(R.string.month);
      } else {
        label = new SimpleDateFormat("yyyy/MM").format(new Date(timeMillis));
      }
      activity.timeText.setText(label);
      if (!activity.timeVisible) {
        ObjectAnimator.ofFloat(activity.timeText, "alpha", 0.0f, 1.0f).setDuration(300).start();
        activity.timeVisible = true;
      }
      // Removing the pending run before posting it again means a steady stream of calls keeps the
      // label visible, and it fades 1500 ms after the last call.
      activity.handler.removeCallbacks(activity.hideTimeRunnable);
      activity.handler.postDelayed(activity.hideTimeRunnable, 1500);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    BitmapUtil.setStatusBarColor(this, Color.WHITE);
    setContentView(R.layout.single_activity_image_select);
    Intent intent = getIntent();
    // Missing extras give 0 and false, which reach the ImageAdapter constructor unchanged.
    maxSelectCount = intent.getIntExtra("max_select_count", DEFAULT_VALUE);
    isSingle = intent.getBooleanExtra("is_single", false);
    // 图片加载配置
    imageOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).centerCrop().dontAnimate();
    // 初始化控件
    btnBack = findViewById(R.id.btn_back);
    btnFolder = findViewById(R.id.btn_folder);
    imageRecycler = findViewById(R.id.rv_image);
    folderRecycler = findViewById(R.id.rv_folder);
    folderNameText = findViewById(R.id.tv_folder_name);
    timeText = findViewById(R.id.tv_time);
    masking = findViewById(R.id.masking);
    shadowLayout = findViewById(R.id.animation_shadow_rl);

    // The shadow overlay that confirmSelection shows while handing off the selection gets
    // ConsumeTouchListener.
    shadowLayout.setOnTouchListener(new ConsumeTouchListener(this));
    // 点击事件
    btnBack.setOnClickListener(new StylizeCloseClickListener(this));
    btnFolder.setOnClickListener(new StylizePanelToggleListener(this));
    masking.setOnClickListener(new StylizeActionClickListener(this));
    imageRecycler.addOnScrollListener(new StylizeScrollListener(this));

    // 初始化图片列表RecyclerView
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
      // Three columns in portrait and five otherwise; the count is set only here, since
      // onConfigurationChanged just calls super.
      layoutManager = new GridLayoutManager(this, 3);
    } else {
      layoutManager = new GridLayoutManager(this, 5);
    }
    imageRecycler.setLayoutManager(layoutManager);

    // 初始化适配器
    imageAdapter = new ImageAdapter(this, maxSelectCount, isSingle);
    // The cast expects the RecyclerView's default animator, a SimpleItemAnimator; turning off
    // change animations makes changed items redraw without a crossfade.
    imageRecycler.setAdapter(imageAdapter);
    // 禁用动画
    ((SimpleItemAnimator) imageRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

    // 默认选择第一个文件夹
    if (!(folders == null || folders.isEmpty())) {
      selectFolder(folders.get(0));
    }

    // post runs HideStylizeListRunnable later on the UI thread, after onCreate has returned.
    imageAdapter.setOnItemClickListener(new StylizeImageListener(this));
    // 延迟设置文件夹列表
    folderRecycler.post(new HideStylizeListRunnable(this));
    getWindow().setBackgroundDrawable(null);

    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("close_animation");
    intentFilter.addAction("finish_activity");
    // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from inside the app; onDestroy
    // unregisters it.
    ContextCompat
        .registerReceiver(
            this,
            closeReceiver, intentFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED);
  }
  public BroadcastReceiver closeReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // close_animation only hides the shadow overlay, and finish_activity closes this screen with
      // the exit animation; other actions are ignored.
      if (intent != null) {
        String action = intent.getAction();
        if (action.equals("close_animation")) {
          shadowLayout.setVisibility(View.GONE);
        } else if (action.equals("finish_activity")) {
          finish();
          overridePendingTransition(0, R.anim.activity_out);
        }

      }
    }
  };
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onCreate; the overlay is hidden as well.
    if (closeReceiver != null) {
      unregisterReceiver(closeReceiver);
    }
    shadowLayout.setVisibility(View.GONE);
  }
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == android.view.KeyEvent.ACTION_DOWN) {
      // Back first closes an open folder panel, and leaves the screen only when the panel is
      // already hidden.
      if (folderVisible) {
        hideFolderPanel();
      } else {
        // setPackage scopes the broadcast to this app, and this activity's own receiver also
        // listens for finish_activity; the select_main_beauty_feature flag is cleared on the way
        // out.
        Intent intent = new Intent("finish_activity").setPackage(this.getPackageName());
        sendBroadcast(intent);
        finish();
        overridePendingTransition(0, R.anim.activity_out);
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("select_main_beauty_feature", false).apply();
      }
      // Returning true consumes the Back press so the default handling does not act on it as well.
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
  @Override
  public void onResume() {
    super.onResume();
    try {
      // If the shared JPEG from a previous share exists, it is deleted, MediaScanTask is given its
      // path, and the permission check that starts loading waits 1000 ms; otherwise loading starts
      // at once. Because this runs on every resume, images are reloaded each time the screen
      // returns. Any exception here, such as getExternalFilesDir returning null, is caught and
      // ignored.
      if (FileUtils
          .isFileExists(getExternalFilesDir(null).getAbsolutePath() + File.separator + "share" + File.separator + "art_share.jpg")) {
        FileUtils.deleteFile(getExternalFilesDir(null).getAbsolutePath() + File.separator + "share" + File.separator + "art_share.jpg");
        new MediaScanTask(this, getExternalFilesDir(null).getAbsolutePath() + File.separator + "share" + File.separator + "art_share.jpg");
        getWindow().getDecorView().postDelayed(new Runnable() {
          @Override
          public void run() {
            checkStoragePermission();
          }
        }, 1000);
      } else {
        checkStoragePermission();
      }
    }catch (Exception e){
    }

  }
  /**
   * Does nothing when external storage is not mounted. Write permission is checked only on API 23
   * through 32, and other versions load directly. With permission, a loading dialog is shown (its
   * failures are ignored) and MediaLoadTask runs on a new thread with a StylizeFolderCallback for
   * this activity. Without permission, request code 100 is used to ask, and the answer arrives in
   * onRequestPermissionsResult.
   */
  public final void checkStoragePermission() {
    // 检查存储状态是否可用
    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
    } else {
      boolean needsWritePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
          Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU;
      if (needsWritePermission) {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean hasPermission = true;
        for (String permission : permissions) {
          if (ContextCompat.checkSelfPermission(getApplication(), permission) != PackageManager.PERMISSION_GRANTED) {
            hasPermission = false;
          }
        }
        if (hasPermission) {
          // 已经获得权限，加载图片
          try {
            ResolutionUtils.showLoadingDialog(StylizeImageSelectActivity.this, "Loading...");
          }catch (Exception e){
          }
          StylizeFolderCallback callback = new StylizeFolderCallback(StylizeImageSelectActivity.this);
          new Thread(new MediaLoadTask(StylizeImageSelectActivity.this, callback)).start();
        } else {
          // 请求权限 (Note: 'needsWritePermission' 在此处始终为 true)
          int requestCodeForPermissions = 100;
          // The enclosing branch is only entered when needsWritePermission is true, so this
          // PermissionDenied path is never taken here.
          if (!needsWritePermission) {
            PermissionHelper.invokeAnnotatedMethod(this, AnnotatedMethodFinder.findAnnotatedMethod(getClass(), PermissionDenied.class, requestCodeForPermissions));
          } else {
            // This class is an Activity, so the instanceof Fragment test is false and context is
            // this activity.
            Activity context = ((Object) this instanceof Fragment)
                ? ((Fragment) (Object) this).getActivity()
                : this;
            List<String> pendingPermissions = new ArrayList<String>();
            for (String permission : permissions) {
              if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.add(permission);
              }
            }
            // Only permissions still missing are requested; with WRITE_EXTERNAL_STORAGE denied,
            // the array holds that single entry.
            if (pendingPermissions.size() > 0) {
              String[] pendingArray = new String[pendingPermissions.size()];
              requestPermissions(pendingPermissions.toArray(pendingArray), requestCodeForPermissions);
            } else {
              // 理论上，这里不会发生 (因为我们已经检查过所有权限)
              PermissionHelper.invokeAnnotatedMethod(this, AnnotatedMethodFinder.findAnnotatedMethod(getClass(), PermissionDenied.class, requestCodeForPermissions));
            }
          }
        }
      } else {
        try {
          ResolutionUtils.showLoadingDialog(StylizeImageSelectActivity.this, "Loading...");
        }catch (Exception e){
        }
        StylizeFolderCallback callback = new StylizeFolderCallback(StylizeImageSelectActivity.this);
        new Thread(new MediaLoadTask(StylizeImageSelectActivity.this, callback)).start();
      }
    }
  }
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // 遍历权限授予结果，收集未授予的权限
    List<String> deniedList = new ArrayList<String>();
    // Each result is paired with the permission at the same index, and every non-granted entry is
    // added to deniedList.
    for (int i = 0; i < grantResults.length; i++) {
      if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
        deniedList.add(permissions[i]);
      }
    }
    // With at least one denial, the method annotated PermissionRationale for this request code is
    // invoked; when all are granted, the one annotated PermissionDenied is invoked. Both are
    // looked up on getClass() by annotation and request code.
    if (deniedList.size() > 0) {  // 有权限被拒绝，使用 PermissionRationale 注解标注的方法处理
      PermissionHelper.invokeAnnotatedMethod(this, AnnotatedMethodFinder.findAnnotatedMethod(getClass(), PermissionRationale.class, requestCode));
    } else {  // 权限均已授予
      PermissionHelper.invokeAnnotatedMethod(this, AnnotatedMethodFinder.findAnnotatedMethod(getClass(), PermissionDenied.class, requestCode));
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onStart() {
    super.onStart();
  }
  /**
   * Acts only while the panel is shown. The mask disappears at once while the list slides down by
   * its own height over 300 ms and is set to GONE when the animation ends. folderVisible is
   * cleared immediately, so a second call during the slide does nothing.
   */
  public final void hideFolderPanel() {
    if (folderVisible) {
      masking.setVisibility(View.GONE);
      // 向下滑动动画
      ObjectAnimator animator = ObjectAnimator
          .ofFloat(folderRecycler, "translationY", 0, folderRecycler.getHeight())
          .setDuration(300);
      animator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);
          folderRecycler.setVisibility(View.GONE);
        }
      });
      animator.start();
      folderVisible = false;
    }
  }

  /**
   * Nothing happens without an adapter. The shadow overlay is shown and the selected paths are
   * copied out. The preference flags are tested in order and only the first true one acts, using
   * only the first path. If no flag is set, the overlay stays visible and nothing else happens.
   */
  public final void confirmSelection() {
    if (imageAdapter == null) return;
    shadowLayout.setVisibility(View.VISIBLE);
    ArrayList<Image> selectedImages = imageAdapter.selectedImages;
    ArrayList<String> paths = new ArrayList<>();
    for (Image image : selectedImages) {
      paths.add(image.path);
    }
    if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("from_homepage_photo_art", false)) {
      Uri source = Uri.fromFile(new File(paths.get(0)));
      File cameraDirectory = getExternalCacheDir();
      String fileName = "TEMP_IMG_" + System.currentTimeMillis() + ".jpg";
      Uri outputUri = Uri.fromFile(new File(cameraDirectory, fileName));
      // Both sides use the same value, so the crop target is square; if getScreenSize returns
      // 1080, it is 1070 by 1070.
      int width = BitmapUtil.getScreenSize() - 10;
      int height = BitmapUtil.getScreenSize() - 10;
      CropOptions options = CropHelper.createCropOptions(paths.get(0), source, outputUri,
          width, height, Bitmap.CompressFormat.JPEG);
      Intent cropIntent = new Intent(this, CropImageActivity.class);
      cropIntent.putExtra("KEY_OPTIONS", options);
      // The output goes to a TEMP_IMG_ file named with the current time in the external cache
      // directory, and request code 3 brings the result back to onActivityResult, which opens
      // TensorActivity.
      startActivityForResult(cropIntent, 3);

      shadowLayout.setVisibility(View.GONE);
      overridePendingTransition(R.anim.activity_in, 0);
    }else if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("from_homepage_welvalia", false)){
      try {
        if (shadowLayout != null) {
          shadowLayout.setVisibility(View.GONE);
        }
        String path = paths.get(0);
        // A path that MediaUtils does not accept as an image shows a toast and returns, keeping
        // this screen open for another pick; any exception in this branch is swallowed.
        if (!MediaUtils.isImagePath(path)) {
          ToastUtil.make(this, getResources().getText(R.string.select_picture_tip),
              Toast.LENGTH_SHORT).toast.show();
          return;
        }
        WelvaLiaActivity.start(this, path);
        overridePendingTransition(R.anim.activity_in, 0);
      }catch (Exception e){}
    } else if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("from_homepage_welvalia_replace_photo", false)){
      try {
        if (shadowLayout != null) {
          shadowLayout.setVisibility(View.GONE);
        }
        String path = paths.get(0);
        if (!MediaUtils.isImagePath(path)) {
          ToastUtil.make(this, getResources().getText(R.string.select_picture_tip),
              Toast.LENGTH_SHORT).toast.show();
          return;
        }
        // The path is stored under welvalia_replace_photo_path and the screen finishes without
        // setting a result, so the path is passed on only through shared preferences.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("welvalia_replace_photo_path", path).apply();
        finish();
        overridePendingTransition(0, R.anim.activity_out);
      }catch (Exception e){}

    } else if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("from_homepage_welvalia_light_photo", false)){
      try {
        if (shadowLayout != null) {
          shadowLayout.setVisibility(View.GONE);
        }
        String path = paths.get(0);
        if (!MediaUtils.isImagePath(path)) {
          ToastUtil.make(this, getResources().getText(R.string.select_picture_tip),
              Toast.LENGTH_SHORT).toast.show();
          return;
        }
        // Same handling as the replace branch, but the path is stored under
        // welvalia_light_photo_path.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString("welvalia_light_photo_path", path).apply();
        finish();
        overridePendingTransition(0, R.anim.activity_out);
      }catch (Exception e){}
    }
  }

  public final void selectFolder(Folder folder) {
    // Skips null folders, a missing adapter and the folder already shown, so re-picking the
    // current folder keeps the scroll position.
    if (folder != null && imageAdapter != null && !folder.equals(currentFolder)) {
      currentFolder = folder;
      folderNameText.setText(folder.name);
      imageRecycler.scrollToPosition(0);
      // The adapter takes the folder's list reference directly, and notifyDataSetChanged redraws
      // the whole grid.
      imageAdapter.images = folder.images;
      imageAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK results are handled; other result codes change nothing.
    if (resultCode == RESULT_OK) {
      if (requestCode == 18) {
        // For request code 18, an is_confirm extra of true finishes the selection through
        // confirmSelection; otherwise the whole grid is redrawn.
        if (data != null && data.getBooleanExtra("is_confirm", false)) {
          confirmSelection();
        } else {
          imageAdapter.notifyDataSetChanged();
        }
      } else if (requestCode == 3) {
        if (data != null) {
          Uri uri = data.getData();
          // A crop result without a data URI is dropped.
          if (uri == null) {
            return;
          }
          String filePath = BitmapFileUtils.getPathFromUri(this.getApplicationContext(), uri);
          // The URI is turned into a file path and passed as select_result, with open_tensor set
          // to 0.
          Intent intent = new Intent(this, TensorActivity.class);
          intent.putExtra("select_result", filePath);
          intent.putExtra("open_tensor", 0);
          startActivity(intent);
          overridePendingTransition(R.anim.activity_in, 0);
        }
      }
    }
  }
}
