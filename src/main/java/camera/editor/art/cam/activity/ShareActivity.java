/*
 * Shows a finished image and lets the user view it full screen or send it to other apps. The image
 * path comes from an intent extra or, failing that, from the default shared preferences. onCreate
 * resolves outputPath, loads a preview with Glide and wires every button to onClick. onClick
 * routes each tap through one 500 ms debounce kept in lastClickTime. Sharing builds a send intent
 * whose stream is a MediaStore content URI on API 24 and above, found or inserted by path, and a
 * file URI below that. After setup, a broadcast scoped to this package announces the path.
 */
package camera.editor.art.cam.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import art.photo.editor.art.cam.R;

import app.resources.BitmapUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import app.toast.wrap.ToastUtil;
import com.base.common.imageanim.PicViewActivity;

import java.io.File;

public class ShareActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Absolute path of the image being shared. It stays null when neither the intent extra nor the
     * preference holds one; then a fixed-package share does nothing and the general share shows an
     * error toast.
     */
    public String outputPath;
    public ImageView profileImage, backButton;
    public LinearLayout instagramButton, facebookButton, twitterButton, whatsappButton, moreShareButton;
    /**
     * Time in milliseconds of the last accepted tap, shared by all buttons, so a tap within 500 ms
     * of any accepted tap is ignored. For example, with taps at 1000, 1300 and 1600, the second is
     * dropped and the third runs, because 600 > 500.
     */
    public long lastClickTime;

    /**
     * Returns a content URI for the image row whose _data column equals path, reusing that row's
     * id when one exists and inserting a new row otherwise. It returns null for an empty path that
     * matches no row.
     */
    public static Uri findOrInsertMediaUri(Context context, String path) {
        Uri uri;
        int id;
        // Only the _id column is read, and the path is bound as a selection argument rather than
        // spliced into the SQL.
        Cursor query = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{path}, null);
        if (query != null && query.moveToFirst()) {
            id = query.getInt(query.getColumnIndex("_id"));
            uri = Uri.parse("content://media/external/images/media");
            query.close();
        } else if (TextUtils.isEmpty(path)) {
            if (query != null) query.close();
            return null;
        } else {
            if (query != null) query.close();
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", path);
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        return Uri.withAppendedPath(uri, "" + id);
    }

    /**
     * Same lookup as findOrInsertMediaUri but for a File: it inserts a row only when the file
     * exists on disk. Any exception from the resolver becomes a null result, which callers put
     * into the intent as the stream as it is.
     */
    public Uri findOrInsertMediaUriForFile(File file) {
        int id;
        try {
            String absolutePath = file.getAbsolutePath();
            Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
            if (query != null && query.moveToFirst()) {
                id = query.getInt(query.getColumnIndex("_id"));
                Uri parse = Uri.parse("content://media/external/images/media");
                query.close();
                return Uri.withAppendedPath(parse, "" + id);
            } else if (!file.exists()) {
                if (query != null) query.close();
                return null;
            } else {
                if (query != null) query.close();
                ContentValues contentValues = new ContentValues();
                contentValues.put("_data", absolutePath);
                return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sends the image to the one app with the given package through a chooser, and does nothing
     * when outputPath is null. If the file is missing or not a regular file, the intent carries
     * only the subject and text extras. Any exception while building or starting it is dropped.
     */
    public final void shareToPackage(String packageName) {
        try {
            if (this.outputPath == null) return;
            Intent sendIntent = new Intent("android.intent.action.SEND");
            File file = new File(this.outputPath);
            if (file.exists() && file.isFile()) {
                // From API 24 file URIs cannot be exposed to other apps, so a MediaStore content
                // URI is used there; older versions get the plain file URI.
                if (Build.VERSION.SDK_INT >= 24) {
                    sendIntent.setType("image/*");
                    sendIntent.putExtra("android.intent.extra.STREAM", findOrInsertMediaUriForFile(file));
                } else {
                    sendIntent.setType("image/*");
                    sendIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                }
            }
            sendIntent.putExtra("android.intent.extra.SUBJECT", "Share");
            sendIntent.putExtra("android.intent.extra.TEXT", "");
            sendIntent.setPackage(packageName);
            sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(sendIntent, "Share"));
        } catch (Exception ignored) {
        }
    }

    /**
     * Picks the branch by comparing the tapped view with the stored fields. Each branch runs only
     * if more than 500 ms have passed since the last accepted tap, and then stamps lastClickTime.
     */
    @Override
    public void onClick(View view) {
        if (view == this.backButton) {
            if (System.currentTimeMillis() - this.lastClickTime > 500) {
                finish();
                overridePendingTransition(0, R.anim.activity_out);
                this.lastClickTime = System.currentTimeMillis();
            }
        } else if (view == this.profileImage) {
            if (System.currentTimeMillis() - this.lastClickTime > 500) {
                // Passes the file path, the thumbnail's on-screen bounds and its scale type under
                // the keys image_file, rect and scaleType, then turns off the default transition.
                Intent intent = new Intent(this, PicViewActivity.class);
                intent.putExtra("image_file", this.outputPath);
                Rect rect = new Rect();
                this.profileImage.getGlobalVisibleRect(rect);
                intent.putExtra("rect", rect);
                intent.putExtra("scaleType", this.profileImage.getScaleType());
                startActivity(intent);
                overridePendingTransition(0, 0);
                this.lastClickTime = System.currentTimeMillis();
            }
        } else if (view == this.instagramButton) {
            if (System.currentTimeMillis() - this.lastClickTime > 500) {
                shareToPackage("com.instagram.android");
                this.lastClickTime = System.currentTimeMillis();
            }
        } else if (view == this.twitterButton) {
            if (System.currentTimeMillis() - this.lastClickTime > 500) {
                shareToPackage("com.twitter.android");
                this.lastClickTime = System.currentTimeMillis();
            }
        } else if (view == this.whatsappButton) {
            if (System.currentTimeMillis() - this.lastClickTime > 500) {
                shareToPackage("com.whatsapp");
                this.lastClickTime = System.currentTimeMillis();
            }
        } else if (view == this.facebookButton) {
            if (System.currentTimeMillis() - this.lastClickTime > 500) {
                shareToPackage("com.facebook.katana");
                this.lastClickTime = System.currentTimeMillis();
            }
        } else if (view == this.moreShareButton && System.currentTimeMillis() - this.lastClickTime > 500) {
            Intent sendIntent = new Intent("android.intent.action.SEND");
            File file = this.outputPath != null ? new File(this.outputPath) : null;
            if (file != null && file.exists() && file.isFile()) {
                try {
                    if (Build.VERSION.SDK_INT >= 24) {
                        sendIntent.setType("image/*");
                        sendIntent.putExtra("android.intent.extra.STREAM", findOrInsertMediaUriForFile(file));
                    } else {
                        sendIntent.setType("image/*");
                        sendIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                    }
                    sendIntent.putExtra("android.intent.extra.SUBJECT", "Share");
                    sendIntent.putExtra("android.intent.extra.TEXT", "");
                    sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(sendIntent, "Share"));
                } catch (Exception e) {
                    try {
                        ToastUtil.makeText(this, "Error!", Toast.LENGTH_SHORT).toast.show();
                    } catch (Exception ignored) {
                    }
                }
            } else {
                try {
                    ToastUtil.makeText(this, "Error!", Toast.LENGTH_SHORT).toast.show();
                } catch (Exception ignored) {
                }
            }
            // Stamped even when only the error toast was shown.
            this.lastClickTime = System.currentTimeMillis();
        }
    }

    /**
     * The layout must be set before the views are looked up. outputPath must be resolved before
     * the preview load and before the broadcast that carries it.
     */
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        BitmapUtil.setTransparentStatusBar(this, Color.WHITE);
        setContentView(R.layout.activity_share);
        this.outputPath = getIntent().getStringExtra("extra_output");
        this.backButton = findViewById(R.id.back_up);
        this.profileImage = findViewById(R.id.profile_image);
        this.instagramButton = findViewById(R.id.instagram);
        this.twitterButton = findViewById(R.id.twitter);
        this.whatsappButton = findViewById(R.id.whatsapp);
        this.facebookButton = findViewById(R.id.facebook);
        this.moreShareButton = findViewById(R.id.more_share);
        RequestOptions requestOptions = new RequestOptions();
        // Disk caching is off, so a file rewritten at the same path is not shown from a stale
        // disk-cache entry.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        Uri uri;
        RequestManager requestManager;
        if (this.outputPath != null) {
            // On API 29 and above the preview is loaded through the MediaStore content URI,
            // inserting a row for the path if none exists; older versions let Glide read the path
            // directly.
            if (Build.VERSION.SDK_INT >= 29) {
                uri = findOrInsertMediaUri(this, this.outputPath);
                requestManager = Glide.with(this);
                requestManager.applyDefaultRequestOptions(requestOptions);
                requestManager.load(uri).into(this.profileImage);
            } else {
                requestManager = Glide.with(this);
                requestManager.applyDefaultRequestOptions(requestOptions);
                requestManager.load(this.outputPath).into(this.profileImage);
            }
        } else {
            // Fallback when the launching intent carried no path: the path stored under
            // edit_extra_output in the default shared preferences. If that is also absent, no
            // preview is loaded.
            this.outputPath = PreferenceManager.getDefaultSharedPreferences(this).getString("edit_extra_output", null);
            if (this.outputPath != null) {
                if (Build.VERSION.SDK_INT >= 29) {
                    uri = findOrInsertMediaUri(this, this.outputPath);
                    requestManager = Glide.with(this);
                    requestManager.applyDefaultRequestOptions(requestOptions);
                    requestManager.load(uri).into(this.profileImage);
                } else {
                    requestManager = Glide.with(this);
                    requestManager.applyDefaultRequestOptions(requestOptions);
                    requestManager.load(this.outputPath).into(this.profileImage);
                }
            }
        }
        this.backButton.setOnClickListener(this);
        this.profileImage.setOnClickListener(this);
        this.instagramButton.setOnClickListener(this);
        this.twitterButton.setOnClickListener(this);
        this.whatsappButton.setOnClickListener(this);
        this.facebookButton.setOnClickListener(this);
        this.moreShareButton.setOnClickListener(this);
        // setPackage limits delivery to receivers in this app's package; data_path may be null
        // when no path was found.
        Intent intent = new Intent("reload_image_data");
        intent.putExtra("data_path", this.outputPath);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        // With the window background set to null, only the layout's own content is drawn.
        getWindow().setBackgroundDrawable(null);
    }

    /**
     * Detaches the preview drawable's callback, then clears the view's background and field, so
     * the drawable no longer refers back to the view after the activity ends.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.profileImage != null) {
            Drawable drawable = this.profileImage.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
            this.profileImage.setBackground(null);
            this.profileImage = null;
        }
    }

    /**
     * The hardware back key closes the screen with the same exit animation as the back button, but
     * without the 500 ms debounce; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (i != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(i, keyEvent);
        }
        finish();
        overridePendingTransition(0, R.anim.activity_out);
        return true;
    }

    /**
     * These lifecycle overrides only call through to the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
