// Stand-in for ML Kit's InputImage (ML Kit's on-device detector does not load here): holds the
// frame's luminance plane for the ZXing-backed barcode scanner stand-in.
package com.google.mlkit.vision.common;

import android.media.Image;

import java.nio.ByteBuffer;

public class InputImage {
    final byte[] luminance;
    final int width;
    final int height;
    final int rotationDegrees;

    private InputImage(byte[] luminance, int width, int height, int rotationDegrees) {
        this.luminance = luminance;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
    }

    /**
     * Takes the Y plane of a YUV_420_888 camera frame, row by row.
     */
    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        Image.Plane plane = image.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] luminance = new byte[width * height];
        for (int row = 0; row < height; row++) {
            // Assumes one byte per pixel and checks neither image format nor rotation, unlike ML
            // Kit, which rejects both when they are unsupported.
            buffer.position(row * plane.getRowStride());
            buffer.get(luminance, row * width, width);
        }
        return new InputImage(luminance, width, height, rotationDegrees);
    }

    public byte[] getLuminance() {
        return luminance;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
