/*
 * Holds a reference to an android.media.Image, through which InputImage reaches its planes.
 */
package vision.image;

import android.media.Image;

public final class MediaImage {
    public final Image image;

    public MediaImage(Image image) {
        this.image = image;
    }
}
