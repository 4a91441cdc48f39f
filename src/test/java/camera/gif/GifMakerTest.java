/*
 * Checks GifMaker's file output by running its FrameWriter tasks by hand. A held executor collects
 * the tasks and then runs them on the test thread in reverse, so the last frame finishes first.
 * The test then reads the file as bytes for the header, the NETSCAPE2.0 block and the trailer, and
 * decodes it with GifFrames to match each frame's colour to its list index. A second test runs the
 * writers directly to see when the file appears. Each test sets path, frameCount and pendingFrames
 * before any writer runs.
 */
package camera.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The encoder's rules: one header first, frames in list order whatever order they finish in, one trailer last. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifMakerTest {

    /** Holds the frame tasks and runs them when asked, last one first. */
    static class HeldExecutor extends AbstractExecutorService {
        /**
         * Tasks stay here until runBackwards; shutdownNow returns this same list without emptying
         * it.
         */
        final List<Runnable> tasks = new ArrayList<>();
        public void execute(Runnable task) { tasks.add(task); }
        /**
         * Runs on the calling thread, so every frame is written before the method returns; with
         * four tasks the order is frame 3, 2, 1, 0.
         */
        void runBackwards() {
            Collections.reverse(tasks);
            for (Runnable task : tasks) task.run();
        }
        public void shutdown() { }
        public List<Runnable> shutdownNow() { return tasks; }
        public boolean isShutdown() { return false; }
        public boolean isTerminated() { return false; }
        public boolean awaitTermination(long timeout, TimeUnit unit) { return true; }
    }

    /**
     * A small 8 x 6 frame in one colour; the decoded width of 8 is checked later.
     */
    private static Bitmap solid(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void framesFinishingInAnyOrderMakeOneGifInListOrder() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rules.gif");
        HeldExecutor executor = new HeldExecutor();
        GifMaker maker = new GifMaker(150, executor);
        maker.path = out.getAbsolutePath();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE};
        // Both counters are set to the number of frames, 4 here, before any writer is created.
        maker.frameCount = maker.pendingFrames = colors.length;
        for (int i = 0; i < colors.length; i++) {
            executor.execute(maker.new FrameWriter(solid(colors[i]), i));
        }
        executor.runBackwards();

        byte[] gif = Files.readAllBytes(out.toPath());
        // ISO-8859-1 maps each byte to one char, so string offsets equal byte offsets.
        String text = new String(gif, StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("GIF89a"));
        // indexOf returns -1 when no second header follows offset 1, so the sum is 0 only when the
        // header appears once.
        assertEquals(0, text.indexOf("GIF89a", 1) + 1);
        // 0x3b is the GIF trailer byte.
        assertEquals(0x3b, gif[gif.length - 1]);
        assertTrue(text.indexOf("NETSCAPE2.0") > 0);

        List<Bitmap> frames = GifFrames.decode(gif);
        assertEquals(4, frames.size());
        for (int i = 0; i < colors.length; i++) {
            assertEquals(8, frames.get(i).getWidth());
            // The decoded pixel is compared with the colour at full alpha.
            assertEquals(colors[i] | 0xff000000, frames.get(i).getPixel(3, 3));
        }
    }

    @Test
    public void noFileUntilTheLastFrameIsDone() throws Exception {
        File out = new File(RuntimeEnvironment.getApplication().getFilesDir(), "partial.gif");
        HeldExecutor executor = new HeldExecutor();
        GifMaker maker = new GifMaker(150, executor);
        maker.path = out.getAbsolutePath();
        maker.frameCount = maker.pendingFrames = 2;
        // Runs on the test thread with no executor, so the check below sees the state right after
        // frame 0 is done.
        maker.new FrameWriter(solid(Color.RED), 0).run();
        assertTrue(!out.exists());
        maker.new FrameWriter(solid(Color.BLUE), 1).run();
        assertEquals(2, GifFrames.count(Files.readAllBytes(out.toPath())));
    }
}
