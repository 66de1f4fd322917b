package app.mlkit.image;

import android.os.SystemClock;

import androidx.annotation.RecentlyNonNull;

import logging.TagLogger;
import vision.image.VisionImage;

import java.util.LinkedList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * A helper class that warns when camera frames seem to be passed to the detector as bitmaps.
 */
public final class StreamingFormatChecker {

    // this is a heads-up check to warn the developer of using the performance-heavy bitmap.
    private static final int TIMESTAMP_SIZE_OF_CHECK = 5;
    // do not keep firing the warning if repeated images come in consistently.
    private static final long WARNING_INTERVAL_SECONDS = 5;
    // frames seen within this span are treated as a stream of camera frames.
    private static final long SYSTEM_FPS_CHECK_WINDOW_MILLIS = 5_000;
    private static final long WARNING_INTERVAL_MILLIS = TimeUnit.SECONDS.toMillis(WARNING_INTERVAL_SECONDS);
    public long lastWarningMillis = -1;

    // to keep track of how many times an image was seen in recent past.
    public final LinkedList<Long> frameTimestamps = new LinkedList<>();

    public static final TagLogger LOGGER = new TagLogger("StreamingFormatChecker");

    /** Check if the image stream is used in the correct format. */
    public void checkFrame(@RecentlyNonNull VisionImage image) {
        // only bitmap images (format -1) are checked
        if (image.format != -1) {
            return;
        }

        // elapsedRealtime is monotonic, so changes to the wall clock do not distort the spans.
        long now = SystemClock.elapsedRealtime();
        frameTimestamps.add(now);
        // Keeps only the last five bitmap frame times, so the span below always covers exactly
        // five frames.
        if (frameTimestamps.size() > TIMESTAMP_SIZE_OF_CHECK) {
            frameTimestamps.removeFirst();
        }
        if (frameTimestamps.size() == TIMESTAMP_SIZE_OF_CHECK) {
            // Example: bitmaps at 0, 1000, 2000, 3000 and 4000 ms span 4000 ms, under the 5000 ms
            // window, so a warning fires.
            long listSpanMillis = now - Objects.requireNonNull(frameTimestamps.peekFirst(), "null reference");
            // warn if the last frames came within the check window, at most once per warning interval
            if (listSpanMillis < SYSTEM_FPS_CHECK_WINDOW_MILLIS
                    && (lastWarningMillis == -1
                    || now - lastWarningMillis >= WARNING_INTERVAL_MILLIS)) {
                // Updated only when warning, so the next warning waits at least five seconds; -1
                // means none has fired yet.
                lastWarningMillis = now;
                if (LOGGER.isLoggable(5)) {
                    LOGGER.log("ML Kit has detected that you seem to pass camera frames to the detector "
                            + "as a Bitmap object. This is inefficient. Please use YUV_420_888 "
                            + "format for camera2 API or NV21 format for (legacy) camera API and "
                            + "directly pass down the byte array to ML Kit.");
                }
            }
        }
    }
}
