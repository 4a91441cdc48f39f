package camera.gif;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import art.photo.editor.art.cam.R;

import app.editor.ui.TensorActivityCallback;

import app.gif.encode.FrameEntry;
import app.gif.encode.GifFrameBuilder;

import app.media.scan.BitmapRotator;
import app.toast.wrap.ToastUtil;

import camera.editor.art.cam.activity.ShareActivity;

import com.blankj.utilcode.util.FileUtils;

import media.MediaUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Encodes frames in parallel with FrameWriter tasks, each into its own buffer. The last task to
 * finish joins them into one GIF at path and posts 0x64 to the main thread; a frame that fails
 * posts 0x65 instead, and no GIF is written. pendingFrames must be
 * set to the frame count, and frameCount, path and callback must be set, before any task runs.
 */
public class GifMaker {
    public ByteArrayOutputStream baos = new ByteArrayOutputStream();
    public List<FrameEntry> frames = Collections.synchronizedList(new ArrayList<>());
    public int pendingFrames;
    public int frameCount;
    public String path;
    public int delay;
    public Handler handler;
    public ExecutorService executor;
    public GifCallback callback;

    public interface GifCallback {
    }

    public GifMaker(int delay, ExecutorService executor) {
        this.executor = executor;
        this.delay = delay;
        this.handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                // 0x64 is sent by writeIfDone, after the file at path is written; 0x65 by the
                // first frame that fails, and then no file is written.
                if (msg.what == 0x64 || msg.what == 0x65) {
                    if (callback != null) {
                        String gifPath = path;
                        // callback must be a TensorActivityCallback; any other GifCallback throws
                        // ClassCastException here.
                        TensorActivityCallback listener = (TensorActivityCallback) callback;
                        // A finishing activity gets no UI update, no copy and no share screen.
                        if (!listener.activity.isFinishing()) {
                            listener.activity.shadowLayout.setVisibility(View.GONE);
                            listener.activity.contentFrame.setVisibility(View.VISIBLE);
                            listener.activity.menuPanel.setVisibility(View.VISIBLE);
                            listener.activity.stylizeImage.setVisibility(View.VISIBLE);
                            listener.activity.alphaText.setVisibility(View.GONE);
                            listener.activity.circleView.setVisibility(View.GONE);
                            int sdk = Build.VERSION.SDK_INT;
                            String outPath = "";
                            try {
                                // From Q on, the GIF goes to the album "Camera" or "ArtPhoto"
                                // through MediaUtils. Before Q it is copied to a file from
                                // adManager.getOutputFile.
                                if (msg.what == 0x65) {
                                    // No GIF to copy: outPath stays empty.
                                } else if (sdk >= Build.VERSION_CODES.Q) {
                                    if (BitmapRotator.useCameraFolder()) {
                                        String name = BitmapLoader.newGifFileName();
                                        outPath = MediaUtils.copyFileToMediaStore(listener.activity, gifPath, name, "Camera");
                                    } else {
                                        String name = BitmapLoader.newGifFileName();
                                        outPath = listener.activity.adManager.getOutputFile(BitmapLoader.newGifFileName()).getAbsolutePath();
                                        outPath = MediaUtils.copyFileToMediaStore(listener.activity, gifPath, name, "ArtPhoto");
                                    }
                                } else {
                                    outPath = listener.activity.adManager.getOutputFile(BitmapLoader.newGifFileName()).getAbsolutePath();
                                    File source = FileUtils.getFileByPath(gifPath);
                                    File target = FileUtils.getFileByPath(outPath);
                                    if (source != null) {
                                        if (source.isDirectory()) {
                                            if (!FileUtils.copy(source, target)) outPath = null;
                                        } else {
                                            if (!FileUtils.copy(source, target)) outPath = null;
                                        }
                                    }
                                }
                            } catch (Exception ex) {
                                outPath = null;
                            }
                            // A failed frame or copy leaves outPath null or empty: the editor stays
                            // open with temp.gif kept and says so, as a failed picture save does.
                            if (outPath == null || outPath.isEmpty()) {
                                ToastUtil.makeText(listener.activity, "Error: Unable to save picture", Toast.LENGTH_SHORT).toast.show();
                                return;
                            }
                            FileUtils.delete(gifPath);
                            MediaUtils.addImageToGallery(listener.activity, outPath);
                            Intent intent = new Intent(listener.activity, ShareActivity.class);
                            intent.putExtra("extra_output", outPath);
                            listener.activity.startActivity(intent);
                            listener.activity.overridePendingTransition(R.anim.activity_in, 0);
                            listener.activity.finish();
                            // setPackage limits the finish broadcast to receivers in this app.
                            listener.activity.sendBroadcast(new Intent("finish_activity").setPackage(listener.activity.getPackageName()));
                        }
                    }

                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Called once per finished frame. The decrement and the check share the GifMaker lock, so only
     * the caller that brings pendingFrames to 0 writes the file. If it never reaches 0, no file is
     * written and 0x64 is not sent.
     */
    public static void writeIfDone(GifMaker gm) throws IOException {
        synchronized (gm) {
            if (--gm.pendingFrames == 0) {
                // Workers finish in any order. FrameEntry's natural ordering restores the sequence
                // before the buffers are joined.
                Collections.sort(gm.frames);
                for (FrameEntry frame : gm.frames) {
                    gm.baos.write(frame.buffer.toByteArray());
                }
                byte[] buffer = gm.baos.toByteArray();
                File target = new File(gm.path);
                // path must have a parent directory, or getParentFile() returns null.
                if (!target.getParentFile().exists()) target.getParentFile().mkdirs();
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(target));
                bos.write(buffer);
                bos.flush();
                bos.close();
                gm.handler.sendEmptyMessage(0x64);
            }
        }
    }

    /**
     * Encodes one bitmap into its own buffer and then recycles the bitmap, so callers must not
     * reuse it.
     */
    public class FrameWriter implements Runnable {
        public Bitmap bmp;
        public int index;
        public GifFrameBuilder encoder = new GifFrameBuilder();
        public ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        public FrameWriter(Bitmap bmp, int index) {
            this.encoder.quality = 100;
            // GIF delays are in hundredths of a second: 100 ms gives 10, and 55 ms rounds to 6.
            this.encoder.delay = Math.round(GifMaker.this.delay / 10f);
            if (this.buffer != null) {
                this.encoder.stream = this.buffer;
                boolean started;
                // only the first frame writes the GIF header
                if (index == 0) {
                    // Buffers are joined as raw bytes, so a header in any later frame would land
                    // mid-file. If the header write fails, started stays false.
                    started = false;
                    try {
                        this.encoder.writeString("GIF89a");
                        started = true;
                    } catch (IOException ex) {
                    }
                } else {
                    started = true;
                }
                this.encoder.recording = started;
            }
            this.encoder.firstFrame = index == 0;
            this.encoder.loopCount = 0;
            this.bmp = bmp;
            this.index = index;
        }

        @Override
        public void run() {
            // An exception or OutOfMemoryError here means the GIF cannot be made: the first one
            // posts 0x65 and sets pendingFrames to -1, so no later frame writes the file.
            try {  //此过程耗时,注意防止OOM异常
                FrameEntry entry = this.encoder.buildFrame(bmp, index);
                // Only the frame at index frameCount - 1 is flagged as last, so frameCount must
                // equal the number of frames.
                this.encoder.finish(this.index == frameCount - 1, entry.encoder);
                entry.buffer = this.buffer;
                // Added before writeIfDone so the last decrement sees every entry.
                frames.add(entry);
                Bitmap          temps[] = new Bitmap[]{bmp};
                for (Bitmap temp : temps) {
                    if (temp != null) {
                        try {
                            if (!temp.isRecycled()) temp.recycle();
                        } catch (Exception ex) {
                        }
                    }
                }
                //合并
                writeIfDone(GifMaker.this);
            } catch (Exception | OutOfMemoryError ex) {
                synchronized (GifMaker.this) {
                    if (pendingFrames >= 0) handler.sendEmptyMessage(0x65);
                    pendingFrames = -1;
                }
            }
        }
    }
}
