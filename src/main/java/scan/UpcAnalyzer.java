/*
 * Passes each CameraX frame straight to the callback on the analyzer's thread. The callback owns
 * the frame and must close it, because CameraX sends no next frame until then.
 */
package scan;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

/**
 * CameraX analyzer that hands every frame to the scanner screen.
 */
public final class UpcAnalyzer implements ImageAnalysis.Analyzer {
    public final AnalyzerCallback callback;

    public UpcAnalyzer(AnalyzerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void analyze(@NonNull ImageProxy image) {
        callback.analyze(image);
    }
}
