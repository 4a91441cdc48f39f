/*
 * Plays one saved video file, whose path arrives in the "saved_media_file" extra, with ExoPlayer
 * on a SurfaceView sized from the aspect ratio of the video's first frame. Buttons pause and
 * resume, toggle looping, pick one of six playback rates, show a MediaStore details dialog, and
 * grab the current frame as a JPEG shown in a preview dialog. The player, isPlaying,
 * isPlaybackEnded and loopEnabled are shared by the lifecycle callbacks, player callbacks and
 * click handlers, and each of them re-checks player for null because releasePlayer can clear it at
 * any time. Player state changes start a self-repeating handler message that moves the seek bar
 * and position text. A grabbed frame is saved 200 ms after its dialog opens, setting
 * shootImagePath; shootHandled then decides whether closing that dialog keeps or deletes the file.
 */
package camera.editor.art.cam.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import art.photo.editor.art.cam.R;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import app.util.DensityUtil;
import media.MediaUtils;
import app.scan.MediaScanTask;
import app.resources.BitmapUtil;
import app.media.scan.BitmapRotator;
import camera.gif.BitmapLoader;
import app.toast.wrap.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class VideoActivity extends AppCompatActivity implements SurfaceHolder.Callback, Player.EventListener {

    /**
     * The single player instance. It is null after releasePlayer (from onDestroy, onPlayerError,
     * or onRestart just before rebuilding), which is why every handler checks it before use.
     */
    public SimpleExoPlayer player;

    /**
     * Read only when playback reaches STATE_ENDED. When true, onPlayerStateChanged seeks to 0 and
     * plays again instead of marking the end.
     */
    public boolean loopEnabled;

    public ImageView cancelButton, infoButton, playButton, loopButton, shootButton;

    /**
     * Starts true because surfaceCreated and onResume start playback. Throughout the class, the
     * video_play icon is set whenever playback is made to run, and video_pause whenever it is
     * stopped.
     */
    public boolean isPlaying = true;

    public SeekBar seekBar;
    public TextView positionText, durationText;

    public SimpleDateFormat dateTimeFormat;
    public SimpleDateFormat timeFormat;

    public TextView speed05, speed075, speed1, speed125, speed15, speed2;

    /**
     * Set only in onPlayerStateChanged when the video ends without looping. While set, the play
     * button and onResume restart from 0, the shoot button grabs at getDuration(), and onPause
     * leaves the player alone. Seeking, the speed buttons and restarts clear it.
     */
    public boolean isPlaybackEnded;

    /**
     * Playback source. On N and above it comes from MediaUtils.getVideoUri(mediaPath); below N the
     * raw path is parsed as a Uri.
     */
    public Uri mediaUri;
    public String mediaPath;

    public SurfaceView surfaceView;

    /**
     * Filled by the info button from the MediaStore row whose DATA equals mediaPath. When no row
     * matches, they keep the values from an earlier click, or null on a first click.
     */
    public String displayName;
    public String dateTaken;
    public String size;
    public long duration;
    public String sourcePath;
    /**
     * Pixel size of the first decoded frame. It drives the surface layout and the width/height
     * lines of the info dialog.
     */
    public float videoWidth, videoHeight;

    /**
     * Stamps shot names to the second, so two shots taken within the same second get the same file
     * name.
     */
    public SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * Written by saveShootImage. The shot dialog's delete, save, share and dismiss handlers read
     * it, so they act on whatever shot was saved last.
     */
    public String shootImagePath;

    // Set when the shot dialog was closed by delete, save or share, so the dismiss listener keeps the file
    public boolean shootHandled = false;

    // Refreshes the position text and seek bar while playing
    public Handler progressHandler = new Handler() {

        // Only message 0 is used. Each run shows the current position and posts itself again 1 ms
        // later, so the loop continues until the player is null or the message is removed when
        // playback ends or the activity is destroyed.
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            if (message.what == 0) {
                if (player != null) {

                    long position = player.getCurrentPosition();
                    positionText.setText(MediaUtils.formatDuration(timeFormat, position));
                    // Progress is in milliseconds, matching the max set from the duration in
                    // onPlayerStateChanged.
                    seekBar.setProgress((int) position);

                    // Removing pending copies first keeps a single loop alive, even though every
                    // STATE_READY event (after each seek or rebuffer) posts another message.
                    progressHandler.removeMessages(0);
                    progressHandler.sendEmptyMessageDelayed(0, 1);
                }
            }
        }
    };

    /**
     * Builds the whole screen: it reads the path, decodes one frame for the video size, sizes the
     * surface, prepares the player and wires every control. It runs inside onCreate's try block,
     * so any exception here, such as a null frame, ends the activity through finish().
     */
    public final void init() {
        setContentView(R.layout.activity_video);

        mediaPath = getIntent().getStringExtra("saved_media_file");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mediaUri = MediaUtils.getVideoUri(VideoActivity.this, mediaPath);
        } else {
            mediaUri = Uri.parse(mediaPath);
        }

        surfaceView = findViewById(R.id.surface_view);

        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timeFormat = new SimpleDateFormat("mm:ss");
        // UTC keeps millisecond durations from being shifted by the local zone. In a +05:30 zone,
        // 90,000 ms formatted as local time would show 31:30 instead of 01:30.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        cancelButton = findViewById(R.id.btn_cancel);
        infoButton = findViewById(R.id.btn_info);
        playButton = findViewById(R.id.btn_play);
        loopButton = findViewById(R.id.btn_loop);
        shootButton = findViewById(R.id.btn_shoot);

        seekBar = findViewById(R.id.video_sb);
        positionText = findViewById(R.id.video_position_text);
        durationText = findViewById(R.id.video_duration_text);

        speed05 = findViewById(R.id.speed_0_5);
        speed075 = findViewById(R.id.speed_0_75);
        speed1 = findViewById(R.id.speed_1);
        speed125 = findViewById(R.id.speed_1_25);
        speed15 = findViewById(R.id.speed_1_5);
        speed2 = findViewById(R.id.speed_2);

        // The frame is decoded only to learn the video's dimensions. From Q on the retriever is
        // given the content Uri; before Q it is given the file path. If getFrameAtTime returns
        // null, the next lines throw and onCreate finishes the activity.
        Bitmap bitmap = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, MediaUtils.getVideoUri(VideoActivity.this, mediaPath));
            bitmap = retriever.getFrameAtTime();
        } else {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(mediaPath);
            bitmap = retriever.getFrameAtTime();
        }

        videoWidth = bitmap.getWidth() * 1.0f;
        videoHeight = bitmap.getHeight() * 1.0f;

        // Fit the surface to the screen width for landscape videos, to the free height for portrait ones
        if (videoWidth >= videoHeight) {
            // Example: for a 1920x1080 frame, wh is about 1.7778; on a 1080 px wide screen the
            // surface gets 1080 x round(1080 / 1.7778) = 1080 x 608.
            float wh = videoWidth / videoHeight;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
            lp.width = BitmapUtil.getScreenWidth();
            lp.height = Math.round(BitmapUtil.getScreenWidth() / wh);
            surfaceView.setLayoutParams(lp);
        } else {
            // Portrait videos take the screen height minus 230 dp for the controls, minus the
            // navigation bar when there is one, and derive the width from it. Example: 1080x1920
            // with 1500 px free gives a width of round(1500 / 1.7778) = 844.
            float wh = (videoHeight * 1.0f) / (videoWidth * 1.0f);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();

            if (BitmapUtil.hasNavigationBar()) {
                lp.width = Math.round((BitmapUtil.getScreenHeight() - DensityUtil.dpToPx(230) - BitmapUtil.getNavigationBarHeight()) / wh);
                lp.height = BitmapUtil.getScreenHeight() - DensityUtil.dpToPx(230) - BitmapUtil.getNavigationBarHeight();
            } else {
                lp.width = Math.round((BitmapUtil.getScreenHeight() - DensityUtil.dpToPx(230)) / wh);
                lp.height = BitmapUtil.getScreenHeight() - DensityUtil.dpToPx(230);
            }

            surfaceView.setLayoutParams(lp);
        }

        // Registering the callback lets surfaceCreated attach the surface and start playback once
        // the surface exists. The player is built just below, and surfaceCreated checks it for
        // null.
        surfaceView.getHolder().addCallback(this);

        player = new SimpleExoPlayer.Builder(this).build();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaUri);
        // Preparing without setting playWhenReady loads the media only; playback is started later
        // by surfaceCreated and onResume.
        player.prepare(mediaSource);
        // Registering the listener routes state changes to onPlayerStateChanged, which feeds the
        // seek bar and handles looping.
        player.addListener(this);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Uses the same exit animation as the back key in onKeyDown.
                VideoActivity.this.finish();
                overridePendingTransition(0, R.anim.activity_out);
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Everything in the info handler sits in this try block, so a failed query, lookup
                // or dialog build just shows nothing.
                try {
                    String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_TAKEN};
                    // All external video rows are scanned with no selection, and DATA is compared
                    // with mediaPath. If several rows match, the last one wins.
                    Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

                    File compareFile = new File(mediaPath);

                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                            if (path.equals(compareFile.getPath())) {
                                displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                                dateTaken = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                                size = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                                duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                                sourcePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                            }
                        }
                        cursor.close();
                    }

                    final View view1 = View.inflate(VideoActivity.this, R.layout.dialog_detail, null);
                    TextView title = view1.findViewById(R.id.title);
                    TextView address = view1.findViewById(R.id.address);
                    TextView time = view1.findViewById(R.id.time);
                    TextView width = view1.findViewById(R.id.width);
                    TextView height = view1.findViewById(R.id.height);
                    TextView duration_txt = view1.findViewById(R.id.duration);
                    TextView size_txt = view1.findViewById(R.id.size);
                    TextView path_txt = view1.findViewById(R.id.path);

                    LinearLayout ok = view1.findViewById(R.id.ok);

                    address.setVisibility(View.GONE);
                    duration_txt.setVisibility(View.VISIBLE);

                    // Drops only the last extension: "clip.mp4" becomes "clip" and "a.b.mp4"
                    // becomes "a.b". The trimmed value is stored back in the field.
                    if ((displayName != null) && (displayName.contains("."))) {
                        displayName = displayName.substring(0, displayName.lastIndexOf("."));
                    }

                    title.setText(getResources().getString(R.string.image_title) + ": " + displayName);

                    try {
                        // DATE_TAKEN is read as a string and parsed as epoch milliseconds. A null
                        // or non-numeric value throws, and the line then reads "failure".
                        time.setText(getResources().getString(R.string.image_time) + ": " + dateTimeFormat.format(Long.valueOf(dateTaken)));
                    } catch (Exception e3) {
                        time.setText(getResources().getString(R.string.image_time) + ": failure");
                    }

                    // Width and height come from the decoded frame, not from the WIDTH and HEIGHT
                    // columns in the projection.
                    width.setText(getResources().getString(R.string.image_width) + ": " + Math.round(videoWidth));
                    height.setText(getResources().getString(R.string.image_height) + ": " + Math.round(videoHeight));
                    // mm:ss wraps at an hour, so from an hour on the hours go in front (65 minutes
                    // read 1:05:00).
                    duration_txt.setText(getResources().getString(R.string.video_duration) + ": " + MediaUtils.formatDuration(timeFormat, duration));

                    if (size != null) {
                        // SIZE is in bytes and every division truncates. 5,242,880 bytes is 5120
                        // KB, which is over 1024, so it shows 5 MB. 1,048,576 bytes is exactly
                        // 1024 KB, which is not over 1024, so it shows "1024 KB".
                        if ((Long.valueOf(size) / 1024) > 1024) {
                            size_txt.setText(getResources().getString(R.string.image_size) + ": " + (Long.valueOf(size) / 1024 / 1024) + " MB");
                        } else {
                            size_txt.setText(getResources().getString(R.string.image_size) + ": " + (Long.valueOf(size) / 1024) + " KB");
                        }
                    } else {
                        size_txt.setText(getResources().getString(R.string.image_size) + ": failure");
                    }

                    path_txt.setText(getResources().getString(R.string.image_path) + ": " + sourcePath);

                    final Dialog dialog = new Dialog(VideoActivity.this);
                    dialog.setContentView(view1);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                    // The divider is looked up by name and may not exist, hence the null check.
                    // Color 0 makes it transparent.
                    View dialogTitleDivider = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
                    if (dialogTitleDivider != null) {
                        dialogTitleDivider.setBackgroundColor(0);
                    }

                    ok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                    // The window attributes are changed after show(): the dialog is 305 dp wide
                    // and wraps its height. Back closes it; touches outside do not.
                    WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                    layoutParams.width = Math.round(DensityUtil.dpToPx(305));
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    layoutParams.gravity = Gravity.CENTER_VERTICAL;
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setAttributes(layoutParams);
                } catch (Exception e1) {

                }
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // After the end, the replay waits 400 ms and then starts from 0. The ended flag is
                // only cleared inside the runnable, so a second tap within those 400 ms schedules
                // another restart.
                if (isPlaybackEnded) {

                    getWindow().getDecorView().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            isPlaybackEnded = false;
                            isPlaying = true;

                            if (player != null) {
                                player.seekTo(0);
                                player.setPlayWhenReady(true);
                            }

                            if (playButton != null) {
                                playButton.setImageResource(R.drawable.video_play);
                            }
                        }
                    }, 400);

                } else {
                    // Otherwise the tap toggles between pause and resume at the current position.
                    // isPlaying mirrors the state that was requested.
                    if (isPlaying) {
                        isPlaying = false;

                        if (player != null) {
                            player.setPlayWhenReady(false);
                        }

                        if (playButton != null) {
                            playButton.setImageResource(R.drawable.video_pause);
                        }
                    } else {
                        isPlaying = true;

                        if (player != null) {
                            player.setPlayWhenReady(true);
                        }

                        if (playButton != null) {
                            playButton.setImageResource(R.drawable.video_play);
                        }
                    }
                }
            }
        });

        loopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only the flag and the icon change here. The new setting takes effect the next
                // time playback reaches its end.
                if (!loopEnabled) {
                    loopEnabled = true;
                    loopButton.setImageResource(R.drawable.ic_video_loop_select);
                } else {
                    loopEnabled = false;
                    loopButton.setImageResource(R.drawable.ic_video_loop);
                }
            }
        });

        shootButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (player != null) {
                    if (isPlaybackEnded) {
                        // After the end the grab uses the full duration in milliseconds; otherwise
                        // it uses the current content position.
                        captureFrame(mediaPath, player.getDuration());
                    } else {
                        captureFrame(mediaPath, player.getContentPosition());
                    }
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek. The handler's setProgress calls report fromUser
                // false, so they do not feed back into seeks.
                if (fromUser) {
                    if (player != null) {
                        player.seekTo(progress);
                        // Every drag step pauses at the new point and clears the ended flag. A
                        // later tap on play then resumes from there instead of restarting from 0.
                        player.setPlayWhenReady(false);

                        isPlaying = false;
                        isPlaybackEnded = false;

                        if (playButton != null) {
                            playButton.setImageResource(R.drawable.video_pause);
                        }
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        speed05.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Any exception in the handler is swallowed, leaving the rate and the highlight
                // unchanged.
                try {
                    if (player != null) {

                        // Every speed button does the same thing with a different rate: after 400
                        // ms it sets the rate, restarts from 0 and plays, unless the player was
                        // released in the meantime. The highlight moves at once to the chosen
                        // button, and the other five turn white. Speed is not kept when the
                        // player is rebuilt in onRestart.
                        getWindow().getDecorView().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (player == null) {
                                    return;
                                }
                                // A single-argument PlaybackParameters sets the speed only. At 0.5
                                // a 60 s clip plays for 120 s.
                                PlaybackParameters playbackParameters = new PlaybackParameters(0.5f);
                                player.setPlaybackParameters(playbackParameters);

                                player.seekTo(0);
                                player.setPlayWhenReady(true);

                                isPlaying = true;
                                isPlaybackEnded = false;

                                if (playButton != null) {
                                    playButton.setImageResource(R.drawable.video_play);
                                }
                            }
                        }, 400);

                        speed05.setTextColor(0xFFF7B935);
                        speed075.setTextColor(0xFFFFFFFF);
                        speed1.setTextColor(0xFFFFFFFF);
                        speed125.setTextColor(0xFFFFFFFF);
                        speed15.setTextColor(0xFFFFFFFF);
                        speed2.setTextColor(0xFFFFFFFF);
                    }
                } catch (Exception e) {

                }
            }
        });

        speed075.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                try {
                    if (player != null) {

                        getWindow().getDecorView().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (player == null) {
                                    return;
                                }
                                // At 0.75 a 60 s clip plays for 80 s.
                                PlaybackParameters playbackParameters = new PlaybackParameters(0.75f);
                                player.setPlaybackParameters(playbackParameters);

                                player.seekTo(0);
                                player.setPlayWhenReady(true);

                                isPlaying = true;
                                isPlaybackEnded = false;

                                if (playButton != null) {
                                    playButton.setImageResource(R.drawable.video_play);
                                }
                            }
                        }, 400);

                        speed05.setTextColor(0xFFFFFFFF);
                        speed075.setTextColor(0xFFF7B935);
                        speed1.setTextColor(0xFFFFFFFF);
                        speed125.setTextColor(0xFFFFFFFF);
                        speed15.setTextColor(0xFFFFFFFF);
                        speed2.setTextColor(0xFFFFFFFF);
                    }
                } catch (Exception e) {

                }
            }
        });

        speed1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                try {
                    if (player != null) {

                        getWindow().getDecorView().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (player == null) {
                                    return;
                                }
                                // 1.0 returns to normal speed.
                                PlaybackParameters playbackParameters = new PlaybackParameters(1.0f);
                                player.setPlaybackParameters(playbackParameters);

                                player.seekTo(0);
                                player.setPlayWhenReady(true);

                                isPlaying = true;
                                isPlaybackEnded = false;

                                if (playButton != null) {
                                    playButton.setImageResource(R.drawable.video_play);
                                }
                            }
                        }, 400);

                        speed05.setTextColor(0xFFFFFFFF);
                        speed075.setTextColor(0xFFFFFFFF);
                        speed1.setTextColor(0xFFF7B935);
                        speed125.setTextColor(0xFFFFFFFF);
                        speed15.setTextColor(0xFFFFFFFF);
                        speed2.setTextColor(0xFFFFFFFF);
                    }
                } catch (Exception e) {

                }
            }
        });

        speed125.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                try {
                    if (player != null) {

                        getWindow().getDecorView().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (player == null) {
                                    return;
                                }
                                // At 1.25 a 60 s clip plays for 48 s.
                                PlaybackParameters playbackParameters = new PlaybackParameters(1.25f);
                                player.setPlaybackParameters(playbackParameters);

                                player.seekTo(0);
                                player.setPlayWhenReady(true);

                                isPlaying = true;
                                isPlaybackEnded = false;

                                if (playButton != null) {
                                    playButton.setImageResource(R.drawable.video_play);
                                }
                            }
                        }, 400);

                        speed05.setTextColor(0xFFFFFFFF);
                        speed075.setTextColor(0xFFFFFFFF);
                        speed1.setTextColor(0xFFFFFFFF);
                        speed125.setTextColor(0xFFF7B935);
                        speed15.setTextColor(0xFFFFFFFF);
                        speed2.setTextColor(0xFFFFFFFF);
                    }
                } catch (Exception e) {

                }
            }
        });

        speed15.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                try {
                    if (player != null) {

                        getWindow().getDecorView().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (player == null) {
                                    return;
                                }
                                // At 1.5 a 60 s clip plays for 40 s.
                                PlaybackParameters playbackParameters = new PlaybackParameters(1.5f);
                                player.setPlaybackParameters(playbackParameters);

                                player.seekTo(0);
                                player.setPlayWhenReady(true);

                                isPlaying = true;
                                isPlaybackEnded = false;

                                if (playButton != null) {
                                    playButton.setImageResource(R.drawable.video_play);
                                }
                            }
                        }, 400);

                        speed05.setTextColor(0xFFFFFFFF);
                        speed075.setTextColor(0xFFFFFFFF);
                        speed1.setTextColor(0xFFFFFFFF);
                        speed125.setTextColor(0xFFFFFFFF);
                        speed15.setTextColor(0xFFF7B935);
                        speed2.setTextColor(0xFFFFFFFF);
                    }
                } catch (Exception e) {

                }
            }
        });

        speed2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                try {
                    if (player != null) {

                        getWindow().getDecorView().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (player == null) {
                                    return;
                                }
                                // At 2.0 a 60 s clip plays for 30 s.
                                PlaybackParameters playbackParameters = new PlaybackParameters(2.0f);
                                player.setPlaybackParameters(playbackParameters);

                                player.seekTo(0);
                                player.setPlayWhenReady(true);

                                isPlaying = true;
                                isPlaybackEnded = false;

                                if (playButton != null) {
                                    playButton.setImageResource(R.drawable.video_play);
                                }
                            }
                        }, 400);

                        speed05.setTextColor(0xFFFFFFFF);
                        speed075.setTextColor(0xFFFFFFFF);
                        speed1.setTextColor(0xFFFFFFFF);
                        speed125.setTextColor(0xFFFFFFFF);
                        speed15.setTextColor(0xFFFFFFFF);
                        speed2.setTextColor(0xFFF7B935);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both exceptions and OutOfMemoryError from setup are caught, and the activity then just
        // closes without any message.
        try {
            super.onCreate(savedInstanceState);
            BitmapUtil.setStatusBarColor(VideoActivity.this, 0xFF000000);
            init();
            // The window background is cleared after the layout is set.
            getWindow().setBackgroundDrawable(null);
        } catch (Exception | OutOfMemoryError error) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releasing first nulls player, so any delayed speed or replay runnables that fire
        // afterwards return early.
        releasePlayer();
        mediaUri = null;

        if (progressHandler != null) {
            // Stops the progress loop so it does not post again after the activity is gone.
            progressHandler.removeMessages(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the same exit animation as the cancel button and consumes
        // the key. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            overridePendingTransition(0, R.anim.activity_out);
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // An ended video is left as it is, so that onResume restarts it from 0. Otherwise
            // playback is paused and the pause icon is shown.
            if (!isPlaybackEnded) {
                if (player != null) {
                    player.setPlayWhenReady(false);
                }

                if (playButton != null) {
                    playButton.setImageResource(R.drawable.video_pause);
                }
            }
        } catch (OutOfMemoryError out) {

        }
    }

    /**
     * Coming back from the stopped state throws away the old player and builds a new one for the
     * same mediaUri, with the surface attached directly. Playback starts again from 0.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        try {
            // Release comes first so the new instance replaces the old one rather than running
            // next to it. Any exception aborts the rebuild silently and can leave player null.
            releasePlayer();

            surfaceView.getHolder().addCallback(this);

            player = new SimpleExoPlayer.Builder(this).build();
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getPackageName()));
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaUri);
            player.prepare(mediaSource);
            player.addListener(this);

            player.setVideoSurface(surfaceView.getHolder().getSurface());
            player.seekTo(0);
            player.setPlayWhenReady(true);

            isPlaying = true;
            isPlaybackEnded = false;
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // An ended video restarts from 0 on return. Otherwise playback resumes where it stood.
        // Both paths show the play icon.
        if (isPlaybackEnded) {
            if (player != null) {
                player.seekTo(0);
                player.setPlayWhenReady(true);
            }

            isPlaying = true;
            isPlaybackEnded = false;

            if (playButton != null) {
                playButton.setImageResource(R.drawable.video_play);
            }
        } else {
            if (player != null) {
                player.setPlayWhenReady(true);
            }

            if (playButton != null) {
                playButton.setImageResource(R.drawable.video_play);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Looks through the decor view's children for one whose resource entry name is
        // navigationBarBackground. Only when it finds one does it paint the navigation bar black.
        if (hasFocus) {
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            boolean hasNavigationBar = false;
            if (decorView != null) {
                for (int i = 0; i < decorView.getChildCount(); i++) {
                    if (decorView.getChildAt(i).getId() != View.NO_ID && "navigationBarBackground".equals(getResources().getResourceEntryName(decorView.getChildAt(i).getId()))) {
                        hasNavigationBar = true;
                        break;
                    }
                }
            }

            if (hasNavigationBar) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(0xFF000000);
            }
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // STATE_READY fires after preparation and after each seek or rebuffer. Each time it
        // refreshes both time labels and the seek bar range, then starts the progress loop with no
        // delay.
        if (playbackState == Player.STATE_READY) {
            if (player != null) {
                long duration = player.getDuration();
                long position = player.getCurrentPosition();
                positionText.setText(MediaUtils.formatDuration(timeFormat, position));
                durationText.setText(MediaUtils.formatDuration(timeFormat, duration));

                // The duration in milliseconds becomes the seek bar maximum. The int cast holds
                // for durations under about 24.8 days.
                seekBar.setMax((int) duration);
                seekBar.setProgress((int) position);

                progressHandler.sendEmptyMessageDelayed(0, 0);
            }
        } else if (playbackState == Player.STATE_ENDED) {
            // With looping on, the end is never recorded: playback restarts from 0 at once.
            if (loopEnabled) {
                if (player != null) {
                    player.seekTo(0);
                    player.setPlayWhenReady(true);
                }

                if (playButton != null) {
                    playButton.setImageResource(R.drawable.video_play);
                }

                isPlaying = true;
                isPlaybackEnded = false;
            } else {
                if (playButton != null) {
                    playButton.setImageResource(R.drawable.video_pause);
                }

                // The flag changes how the play button, the shoot button, onPause and onResume
                // behave.
                isPlaybackEnded = true;

                // The progress loop keeps running for up to 100 ms more, and then all its pending
                // messages are dropped.
                getWindow().getDecorView().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (progressHandler != null) {
                            progressHandler.removeMessages(0);
                        }
                    }
                }, 100);
            }
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // After an error the player is gone, so every control does nothing until onRestart builds
        // a new one.
        releasePlayer();

        ToastUtil.makeText(VideoActivity.this, getResources().getText(R.string.error), Toast.LENGTH_SHORT).toast.show();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // This override and the ones for discontinuity, tracks, timeline, parameters, repeat, seek
        // and shuffle only call the interface defaults.
        Player.EventListener.super.onLoadingChanged(isLoading);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        Player.EventListener.super.onPositionDiscontinuity(reason);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            // Each time the surface is created, the video is attached to it and restarted from 0.
            // Date(0) formatted in UTC resets the position text to 00:00.
            player.setVideoSurface(holder.getSurface());
            player.seekTo(0);
            player.setPlayWhenReady(true);

            positionText.setText(timeFormat.format(new Date(0)));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * The surface is not detached from the player here.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * The position in ms is multiplied by 1000 because the retriever takes microseconds: 12,345 ms
     * becomes 12,345,000 µs. OPTION_CLOSEST_SYNC returns the nearest sync frame, which can differ
     * from the frame on screen. Any failure, or a null frame, shows nothing.
     */
    public void captureFrame(final String sourcePath, long positionMs) {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(this, MediaUtils.getVideoUri(this, sourcePath));
                final Bitmap bitmap = retriever.getFrameAtTime(positionMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

                if (bitmap != null) {
                    // The dialog opens first, and the save runs 200 ms later on the UI thread.
                    // shootImagePath only points to this shot once that save has run.
                    showShootDialog(bitmap);
                    getWindow().getDecorView().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            saveShootImage(VideoActivity.this, bitmap);
                        }
                    }, 200);
                }
            } else {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(sourcePath);
                final Bitmap bitmap = retriever.getFrameAtTime(positionMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

                if (bitmap != null) {
                    showShootDialog(bitmap);
                    getWindow().getDecorView().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            saveShootImage(VideoActivity.this, bitmap);
                        }
                    }, 200);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Stores the target path in shootImagePath, which the shot dialog's delete, share and dismiss
     * handlers rely on. From Q onward the bitmap goes through BitmapLoader.saveImage, which gives
     * back the saved file's path; before Q the JPEG is written straight to the path under the DCIM
     * folder and then scanned.
     */
    public static void saveShootImage(VideoActivity videoActivity, Bitmap bitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Both branches use the same kind of file name; useCameraFolder only chooses the
            // "Camera" or "ArtPhoto" album.
            if (BitmapRotator.useCameraFolder()) {
                String displayName = "Pic_" + videoActivity.fileNameFormat.format(new Date()) + ".jpg";
                videoActivity.shootImagePath = BitmapLoader.saveImage(videoActivity, bitmap, displayName, "Camera");
            } else {
                String displayName = "Pic_" + videoActivity.fileNameFormat.format(new Date()) + ".jpg";
                videoActivity.shootImagePath = BitmapLoader.saveImage(videoActivity, bitmap, displayName, "ArtPhoto");
            }
        } else {
            String path;
            if (BitmapRotator.useCameraFolder()) {
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Camera" + File.separator + "Pic_" + videoActivity.fileNameFormat.format(new Date()) + ".jpg";
            } else {
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "ArtPhoto" + File.separator + "Pic_" + videoActivity.fileNameFormat.format(new Date()) + ".jpg";
            }

            // The path is chosen before any write is attempted.
            videoActivity.shootImagePath = path;

            try {
                // Quality 100 keeps the grabbed frame at the highest JPEG quality. A failed write
                // shows the error toast; shootImagePath then points to a file that does not exist.
                new File(path).getParentFile().mkdirs();
                FileOutputStream outputStream = new FileOutputStream(videoActivity.shootImagePath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();

                new MediaScanTask(videoActivity.getApplicationContext(), videoActivity.shootImagePath);
            } catch (Exception e1) {
                ToastUtil.makeText(videoActivity, videoActivity.getResources().getText(R.string.error), Toast.LENGTH_SHORT).toast.show();
            }
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Player.EventListener.super.onTracksChanged(trackGroups, trackSelections);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Player.EventListener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onSeekProcessed() {
        Player.EventListener.super.onSeekProcessed();
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    /**
     * The null check makes repeated calls harmless. Clearing the field makes every later handler
     * skip its player calls until a new player is built.
     */
    public final void releasePlayer() {
        if (player != null) {
            player.release();
            player.removeListener(this);
            player = null;
        }
    }

    /**
     * Shows the grabbed frame with delete, save and share actions. Each action sets shootHandled
     * before dismissing, so the dismiss listener keeps the file. Any other close, such as back,
     * deletes the shot, and the listener then resets the flag for the next dialog.
     */
    public final void showShootDialog(Bitmap bitmap) {

        final View view = View.inflate(this, R.layout.dialog_shoot, null);
        final ImageView image = view.findViewById(R.id.shoot_image);
        final ImageView del = view.findViewById(R.id.shoot_delete);
        final ImageView save = view.findViewById(R.id.shoot_save);
        final ImageView share = view.findViewById(R.id.shoot_share);

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(view);

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        View dialogTitleDivider = dialog.findViewById(getResources().getIdentifier("android:id/titleDivider", null, null));
        if (dialogTitleDivider != null) {
            dialogTitleDivider.setBackgroundColor(0);
        }

        image.setImageBitmap(bitmap);

        del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Set before dismiss() so the dismiss listener does not repeat the delete.
                shootHandled = true;

                try {
                    // Removes the MediaStore row first and then the file. This only runs if the
                    // file exists.
                    File imageFile = new File(shootImagePath);

                    if (imageFile.exists()) {
                        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
                        // All image rows are scanned, and only the first row whose DATA equals the
                        // file path is deleted by its _ID.
                        Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

                        if (cursor != null) {
                            while (cursor.moveToNext()) {
                                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                if ((path != null) && (path.equals(imageFile.getPath()))) {
                                    String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                                    getApplicationContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=" + id, null);
                                    break;
                                }
                            }

                            cursor.close();
                        }

                        new MediaScanTask(getApplicationContext(), imageFile.getPath());
                        // The file is deleted even when no MediaStore row matched.
                        imageFile.delete();
                    }
                } catch (Exception e) {

                }

                dialog.dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The shot is already on disk, so save only broadcasts its path. setPackage limits
                // delivery to this app's receivers.
                shootHandled = true;

                Intent intent1 = new Intent();
                intent1.setAction("refresh_video_shoot_image");
                intent1.putExtra("video_shoot_image_path", shootImagePath);
                intent1.setPackage(getPackageName());
                sendBroadcast(intent1);

                dialog.dismiss();
            }
        });

        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                shootHandled = true;

                try {
                    Intent intent1 = new Intent(Intent.ACTION_SEND);

                    File shareFile = new File(shootImagePath);

                    // If the file is missing, the chooser still opens, but without an attached
                    // stream.
                    if ((shareFile.exists()) && (shareFile.isFile())) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent1.setType("image/*");
                            intent1.putExtra(Intent.EXTRA_STREAM, MediaUtils.getImageUri(VideoActivity.this, shareFile.getAbsolutePath()));
                        } else {
                            intent1.setType("image/*");
                            intent1.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                        }
                    }

                    intent1.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.image_share));
                    intent1.putExtra(Intent.EXTRA_TEXT, "");
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    VideoActivity.this.startActivity(Intent.createChooser(intent1, getResources().getString(R.string.image_share)));
                } catch (Exception e) {

                }

                // Sharing also broadcasts the path, as save does, so a shared shot is kept too.
                Intent intent1 = new Intent();
                intent1.setAction("refresh_video_shoot_image");
                intent1.putExtra("video_shoot_image_path", shootImagePath);
                intent1.setPackage(getPackageName());
                sendBroadcast(intent1);

                dialog.dismiss();
            }
        });

        // Closing the dialog without an action removes the saved shot again
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // A close without an action runs the same MediaStore and file removal as the
                // delete button.
                if (!shootHandled) {
                    try {
                        File imageFile = new File(shootImagePath);

                        if (imageFile.exists()) {
                            String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
                            Cursor cursor = getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                                    if ((path != null) && (path.equals(imageFile.getPath()))) {
                                        String id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                                        getApplicationContext().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=" + id, null);
                                        break;
                                    }
                                }

                                cursor.close();
                            }

                            new MediaScanTask(getApplicationContext(), imageFile.getPath());
                            imageFile.delete();
                        }
                    } catch (Exception e) {

                    }
                } else {
                    // Reset so the next shot's dialog starts out unhandled.
                    shootHandled = false;
                }
            }
        });

        try {
            // The window is sized after show(): the screen width minus 30 dp, with the height
            // wrapping the content. Back cancels the dialog, which deletes the shot; touches
            // outside are ignored.
            dialog.show();

            WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
            dialogParams.width = BitmapUtil.getScreenWidth() - DensityUtil.dpToPx(30);
            dialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogParams.gravity = Gravity.CENTER_VERTICAL;

            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);

            dialog.getWindow().setAttributes(dialogParams);
        } catch (Exception e) {

        }
    }
}
