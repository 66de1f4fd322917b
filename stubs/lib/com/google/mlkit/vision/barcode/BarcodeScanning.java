// Stand-in for ML Kit's BarcodeScanning entry point (ML Kit's detector does not load here).
package com.google.mlkit.vision.barcode;

public class BarcodeScanning {
    public static BarcodeScanner getClient() {
        return new BarcodeScanner();
    }
}
