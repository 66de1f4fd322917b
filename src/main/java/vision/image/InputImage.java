/*
 * Describes an input image for vision processing, backed either by a Bitmap or by a media Image
 * wrapped in MediaImage. Width, height, rotation and a format code are fixed at construction.
 * Bitmap-backed images take their size from the bitmap, with rotation 0 and format -1, and
 * getPlanes returns null for them.
 */
package vision.image;

import android.graphics.Bitmap;
import android.media.Image;

import androidx.annotation.RecentlyNullable;

import input.ImageInput;

import java.util.Objects;

import javax.annotation.concurrent.Immutable;

@Immutable
public final class InputImage implements ImageInput {
    public final int width;
    public final int height;
    public final int format;
    public final int rotation;
    public volatile Bitmap bitmap;
    public volatile MediaImage mediaImage;

    public InputImage(Bitmap image) {
        Objects.requireNonNull(image, "null reference");
        this.bitmap = image;
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.rotation = 0;
        this.format = -1;
    }

    @RecentlyNullable
    public final Image.Plane[] getPlanes() {
        return mediaImage == null ? null : mediaImage.image.getPlanes();
    }

    /**
     * Unlike the bitmap constructor, this one does not check image for null and takes size and
     * rotation from the caller.
     */
    public InputImage(Image image, int width, int height, int rotation) {
        this.mediaImage = new MediaImage(image);
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.format = 35;
    }
}
