package app.mlkit.image;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;

import androidx.annotation.RecentlyNonNull;

import com.google.mlkit.common.MlKitException;
import vision.image.VisionImage;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * Reusable utility class for converting a {@link VisionImage} into a YUV buffer.
 */
public final class ImageConverter {

    /** Converts a {@link VisionImage} into a {@link ByteBuffer} in YUV format. */
    public static ByteBuffer toYuvBuffer(@RecentlyNonNull VisionImage image) throws MlKitException {
        // YV12 and NV21 always throw here; only YUV_420_888 and bitmap (-1) are converted, and
        // other formats raise error code 13.
        switch (image.format) {
            case ImageFormat.YV12:
                // no buffer is held for this format
                throw new NullPointerException("null reference");
            case ImageFormat.NV21:
                // no buffer is held for this format
                throw new NullPointerException("null reference");
            case ImageFormat.YUV_420_888:
                return ImageConverter.convertImageToNv21(image);
            case -1:
                // bitmap
                return convertBitmapToYuv(image);
            default:
                throw new MlKitException("Unsupported image format", 13);
        }
    }

    /**
     * Builds NV21 from the bitmap's ARGB pixels: a full Y plane, then V,U pairs at half
     * resolution.
     */
    private static ByteBuffer convertBitmapToYuv(@RecentlyNonNull VisionImage image) {
        // calculate the buffer size needed to hold the NV21-formatted image data.
        Bitmap bitmap = Objects.requireNonNull(image.bitmap, "null reference");
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int[] inputPixels = new int[bitmapWidth * bitmapHeight];
        bitmap.getPixels(inputPixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);

        // make it ceil division
        int requiredImageSizeInBytes =
                bitmapWidth * bitmapHeight
                        + (int) Math.ceil(bitmapWidth / 2.0) * (int) Math.ceil(bitmapHeight / 2.0)
                        + (int) Math.ceil(bitmapWidth / 2.0) * (int) Math.ceil(bitmapHeight / 2.0);
        // Example: a 5x3 bitmap needs 15 Y bytes plus 3*2 V and 3*2 U bytes, 27 in all.
        ByteBuffer data = ByteBuffer.allocateDirect(requiredImageSizeInBytes);
        int Y_FACTOR = 25;
        int YUV_ADJUST = 16;
        int U_FACTOR_1 = -38;
        int U_FACTOR_2 = -74;
        int U_FACTOR_3 = 112;
        int U_ADJUST = 128;
        int V_FACTOR_1 = 112;
        int V_FACTOR_2 = -94;
        int V_FACTOR_3 = -18;
        int Y_WEIGHT_R = 66;
        int Y_WEIGHT_G = 129;
        int Y_WEIGHT_B = Y_FACTOR;
        int V_ADJUST = 128;

        for (int yRow = 0, inputIndex = 0, yIndex = 0, uvIndex = bitmapWidth * bitmapHeight;
             yRow < bitmapHeight;
             yRow++) {
            for (int x = 0; x < bitmapWidth; x++, inputIndex++) {
                int pixel = inputPixels[inputIndex];
                // Channels come from the packed ARGB int; alpha is dropped.
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;
                // compute u and v values
                int u = (U_FACTOR_1 * r + U_FACTOR_2 * g + U_FACTOR_3 * b + 128) >> 8;
                int v = (V_FACTOR_1 * r + V_FACTOR_2 * g + V_FACTOR_3 * b + 128) >> 8;
                // The +128 before >> 8 rounds the divide by 256; chroma is then centred on 128.
                u += U_ADJUST;
                v += V_ADJUST;
                // update y, u and v
                data.put(yIndex++, (byte) Math.min(0xff, ((Y_WEIGHT_R * r + Y_WEIGHT_G * g + Y_WEIGHT_B * b + 128) >> 8) + YUV_ADJUST));
                // One V,U pair per sampled pixel, V first as NV21 orders them.
                if (yRow % 2 == 0 && inputIndex % 2 == 0) {
                    data.put(uvIndex++, (byte) Math.min(0xff, v));
                    data.put(uvIndex++, (byte) Math.min(0xff, u));
                }
            }
        }
        return data;
    }

    private static ByteBuffer convertImageToNv21(@RecentlyNonNull VisionImage image) {
        Image.Plane[] planes = Objects.requireNonNull(image.getPlanes(), "null reference");
        int imageWidth = image.width;
        int imageHeight = image.height;
        // NV21 is 12 bits per pixel.
        int requiredImageSizeInBytes = (imageWidth * imageHeight) + ((imageWidth * imageHeight) / 4 + (imageWidth * imageHeight) / 4);
        // Example: 640x480 needs 307200 + 76800 + 76800 = 460800 bytes.
        byte[] data = new byte[requiredImageSizeInBytes];
        ByteBuffer chrUBuffer = planes[1].getBuffer();
        ByteBuffer chrVBuffer = planes[2].getBuffer();
        int uVRemainingStartPosition = chrVBuffer.position();
        int uVRemainingEndPosition = chrUBuffer.limit();
        // shift the V plane forward and cut the U plane by one byte: interleaved planes then hold the same bytes
        ((Buffer) chrVBuffer).position(uVRemainingStartPosition + 1);
        ((Buffer) chrUBuffer).limit(uVRemainingEndPosition - 1);
        // Example: 640x480 gives 153600 interleaved chroma bytes, a quarter of 2 * 307200.
        int chromaSizeInBytes = (imageWidth * imageHeight + imageWidth * imageHeight) / 4;
        boolean isUvInterleaved =
                chrVBuffer.remaining() == chromaSizeInBytes - 2 && chrVBuffer.compareTo(chrUBuffer) == 0;
        // return to the original positions
        ((Buffer) chrVBuffer).position(uVRemainingStartPosition);
        ((Buffer) chrUBuffer).limit(uVRemainingEndPosition);
        // When interleaved, the U buffer already holds U,V,U,V... so one leading V byte turns it
        // into NV21's V,U order.
        if (isUvInterleaved) {
            // copy Y, then the first V byte, then the interleaved UV bytes of the U plane
            planes[0].getBuffer().get(data, 0 /* offset */, imageWidth * imageHeight /* length */);
            ByteBuffer uvBuffer = planes[1].getBuffer();
            planes[2].getBuffer().get(data, imageWidth * imageHeight, 1);
            uvBuffer.get(data, imageWidth * imageHeight + 1, chromaSizeInBytes - 1);
        } else {
            // copy the planes pixel by pixel, V and U alternating after Y
            copyPlane(planes[0], imageWidth, imageHeight, data, 0, 1);
            copyPlane(planes[1], imageWidth, imageHeight, data, imageWidth * imageHeight + 1, 2);
            copyPlane(planes[2], imageWidth, imageHeight, data, imageWidth * imageHeight, 2);
        }
        return ByteBuffer.wrap(data);
    }

    /** Copies the pixels of a plane into {@code output}, starting at {@code offset} and advancing by {@code step}. */
    @TargetApi(19)
    public static void copyPlane(Image.Plane plane, int width, int height, byte[] output, int offset, int step) {
        ByteBuffer buffer = plane.getBuffer();
        ((Buffer) buffer).rewind();
        int limit = buffer.limit();
        // number of rows held by the plane
        int rows = (plane.getRowStride() + limit - 1) / plane.getRowStride();
        if (rows == 0) {
            return;
        }
        // Example: a 640x480 chroma plane with 240 rows gives 640 / (480 / 240) = 320 columns.
        int columns = width / (height / rows);
        int rowStart = 0;
        for (int row = 0; row < rows; row++) {
            int index = rowStart;
            for (int column = 0; column < columns; column++) {
                // Absolute gets leave the buffer position unchanged.
                output[offset] = buffer.get(index);
                offset += step;
                index += plane.getPixelStride();
            }
            rowStart += plane.getRowStride();
        }
    }
}
