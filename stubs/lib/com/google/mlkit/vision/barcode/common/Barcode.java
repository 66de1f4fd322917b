// Stand-in for ML Kit's Barcode (ML Kit's on-device detector does not load here).
package com.google.mlkit.vision.barcode.common;

/**
 * Holds the raw text only, unlike ML Kit.
 */
public class Barcode {
    private final String rawValue;

    public Barcode(String rawValue) {
        this.rawValue = rawValue;
    }

    public String getRawValue() {
        return rawValue;
    }
}
