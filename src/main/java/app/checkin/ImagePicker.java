/*
 * Wraps one activity to turn picker and camera results into files and to prepare images.
 * getResultPath prefers a camera bitmap in the data extra and saves it as JPEG. Otherwise it
 * copies the result's content URI into the cache directory. decodeBitmap reads the image and
 * stores its EXIF orientation in a field that needsRotation and rotate then use, so it must run
 * first for the bitmap being rotated. The resolve, load, rotateBitmap and saveToFile methods only
 * delegate.
 */
package app.checkin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photos and files for check-ins and web forms: starts the camera, turns a camera, gallery or
 * file-picker result into a file, decodes and rotates images and saves bitmaps as JPEG files.
 */
public final class ImagePicker {
    public final Activity activity;
    /**
     * Shared by decodeBitmap, needsRotation and rotate; it describes the last image decoded, not
     * the bitmap passed to rotate.
     */
    private int orientation = ExifInterface.ORIENTATION_NORMAL;

    public interface ResultCallback {
        void startForResult(Intent intent, int requestCode);
    }

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * The camera app returns its picture as the "data" extra of the result.
     */
    public Intent createCameraIntent() {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    /**
     * The path of a file holding the result: the camera's picture, or a copy of the picked
     * content. Null when the result is cancelled or empty.
     */
    public String getResultPath(int requestCode, int resultCode, Intent data) {
        // A cancelled pick and a result without data both give null.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        try {
            Object picture = data.getExtras() != null ? data.getExtras().get("data") : null;
            // Camera results carry the picture here; picked files come as a URI instead.
            if (picture instanceof Bitmap) {
                return saveBitmap((Bitmap) picture, null).getAbsolutePath();
            }
            Uri uri = data.getData();
            if (uri == null) {
                return null;
            }
            // Only the last name is kept, so the copy lands directly in the cache directory; a URI
            // with no path segment is named picked.
            String name = uri.getLastPathSegment() != null ? new File(uri.getLastPathSegment()).getName() : "picked";
            // The request code and time in the name keep repeated picks apart; for example,
            // request 3 picking photo.png gives 3-<millis>-photo.png.
            File copy = new File(activity.getCacheDir(), requestCode + "-" + System.currentTimeMillis() + "-" + name);
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(copy)) {
                if (in == null) {
                    return null;
                }
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return copy.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    public File resolveResultFile(int requestCode, int resultCode, Intent data) {
        String path = getResultPath(requestCode, resultCode, data);
        return path != null ? new File(path) : null;
    }

    /**
     * Decodes the image and remembers its EXIF orientation for needsRotation and rotate.
     */
    public Bitmap decodeBitmap(String path) {
        try {
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            // An unreadable EXIF block counts as upright, so no rotation follows.
            orientation = ExifInterface.ORIENTATION_NORMAL;
        }
        // BitmapFactory returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }

    public Bitmap loadBitmap(String path) {
        return decodeBitmap(path);
    }

    public boolean needsRotation() {
        // Mirrored and transposed orientations are not rotated.
        return orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_180
                || orientation == ExifInterface.ORIENTATION_ROTATE_270;
    }

    public Bitmap rotate(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        // Any orientation other than 90 or 180 turns by 270, so call rotate only when
        // needsRotation is true.
        matrix.postRotate(orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180 : 270);
        // Builds a new filtered bitmap through the matrix; the input bitmap is left as it was.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public Bitmap rotateBitmap(Bitmap bitmap) {
        return rotate(bitmap);
    }

    /**
     * Writes the bitmap as a JPEG file: at path, or at a new file in the cache when path is null.
     * A missing bitmap throws IOException.
     */
    public File saveBitmap(Bitmap bitmap, String path) throws IOException {
        if (bitmap == null) {
            throw new IOException("no picture was taken");
        }
        // A given path is overwritten; otherwise createTempFile makes a new, uniquely named file
        // in the cache.
        File file = path != null ? new File(path) : File.createTempFile("photo-", ".jpg", activity.getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 of 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    public File saveToFile(Bitmap bitmap, String path) throws IOException {
        return saveBitmap(bitmap, path);
    }
}
