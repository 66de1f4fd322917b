/*
 * The analyzer calls analyze on every camera frame; the list's choices call the other two methods.
 */
package scan;

import androidx.camera.core.ImageProxy;

/**
 * What the scanner screen does with camera frames and with the choices made on its list.
 */
public interface AnalyzerCallback {
    void analyze(ImageProxy image);

    void onPrimaryClick(String path, String query, String element);

    void onRetry(String query, String queryId, String elementId);
}
