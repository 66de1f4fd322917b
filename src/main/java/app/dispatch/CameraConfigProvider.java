/*
 * Builds the default session configuration for a camera use case. getConfig fills one
 * MutableOptions with a session holder over empty surface and callback lists, a default capture
 * config whose template follows the use case's ordinal, option unpackers, a landscape preview size
 * capped by area for PREVIEW only, and the display's current rotation, then returns a snapshot of
 * it. Only the WindowManager, taken from the context at construction, persists between calls; each
 * call builds new objects.
 */
package app.dispatch;

import android.content.Context;
import android.graphics.Point;
import android.hardware.camera2.CaptureRequest;
import android.util.ArrayMap;
import android.util.Size;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

import impl.CameraConfig;
import impl.CameraConfigSource;
import impl.CameraConfigSource.CameraUseCase;
import impl.CaptureConfig;
import impl.CaptureConfig.CaptureConfigBuilder;
import impl.CaptureOptionKeys;
import impl.ConfigKey;
import impl.MutableOptions;
import impl.OptionsMap;
import impl.OptionsSnapshot;
import impl.SessionConfig;
import impl.SessionConfigHolder;
import impl.SessionKeys;
import interop.CameraInteropConfig;
import quirks.CameraInfoLookup;
import quirks.CameraQuirkMarker;

public final class CameraConfigProvider implements CameraConfigSource {
    /**
     * Preview cap, compared by pixel count: 1920 × 1080 = 2,073,600.
     */
    public static final Size MAX_PREVIEW_SIZE = new Size(1920, 1080);
    public final WindowManager windowManager;

    public CameraConfigProvider(Context context) {
        this.windowManager = (WindowManager) context.getSystemService("window");
    }

    @Override
    public final SessionConfig getConfig(CameraUseCase useCase) {
        MutableOptions options = MutableOptions.create();
        HashSet surfaces = new HashSet();
        CaptureConfigBuilder builder = new CaptureConfigBuilder();
        ArrayList deviceCallbacks = new ArrayList();
        ArrayList sessionCallbacks = new ArrayList();
        ArrayList errorListeners = new ArrayList();
        ArrayList captureCallbacks = new ArrayList();
        // Template 1 is for the session's own capture config in every case; the default capture
        // config's template is chosen per use case below.
        builder.template = 1;
        // Only PREVIEW with a quirk marker present adds a capture-request option setting the
        // tonemap mode to 2, keyed by the fixed prefix plus the request key's name.
        if (useCase == CameraUseCase.PREVIEW && CameraInfoLookup.get(CameraQuirkMarker.class) != null) {
            MutableOptions interopOptions = MutableOptions.create();
            CaptureRequest.Key key = CaptureRequest.TONEMAP_MODE;
            Integer tonemapMode = 2;
            ConfigKey requestOption = CameraInteropConfig.CAPTURE_REQUEST_OPTION;
            String optionName = "camera2.captureRequest.option." + key.getName();
            interopOptions.put(new ConfigKey<>(optionName, Object.class, key), tonemapMode);
            OptionsSnapshot interopSnapshot = OptionsSnapshot.from(interopOptions);
            builder.addOptions(new CameraInteropConfig(interopSnapshot));
        }

        ConfigKey sessionConfigKey = CaptureOptionKeys.SESSION_CONFIG;
        ArrayList surfaceList = new ArrayList(surfaces);
        CaptureConfig captureConfig = builder.build();
        options.put(sessionConfigKey, new SessionConfigHolder(surfaceList, deviceCallbacks, sessionCallbacks, captureCallbacks, errorListeners, captureConfig));
        options.put(CaptureOptionKeys.SESSION_OPTION_UNPACKER, SessionOptionUnpacker.INSTANCE);
        HashSet defaultSurfaces = new HashSet();
        MutableOptions defaultOptions = MutableOptions.create();
        int template = -1;
        ArrayList defaultCallbacks = new ArrayList();
        Map<String, Integer> tags = new ArrayMap<>();
        CameraConfig tagConfig = new OptionsMap(tags);
        // Ordinal 0 gets template 2, ordinals 1 to 3 get template 1, and any other ordinal keeps
        // -1.
        int ordinal = useCase.ordinal();
        if (ordinal != 0) {
            if (ordinal == 1 || ordinal == 2 || ordinal == 3) {
                template = 1;
            }
        } else {
            template = 2;
        }

        ConfigKey captureConfigKey = CaptureOptionKeys.CAPTURE_CONFIG;
        Object defaultConfig = CaptureConfig.DEFAULT;
        ArrayList defaultSurfaceList = new ArrayList(defaultSurfaces);
        OptionsSnapshot defaultSnapshot = OptionsSnapshot.from(defaultOptions);
        CameraConfig emptyConfig = CameraConfig.EMPTY;
        ArrayMap<String, Integer> tagCopy = new ArrayMap<>();
        // Copies each tag into a fresh ArrayMap, so the CaptureConfig does not share the map
        // wrapped by tagConfig.
        for (String tag : tags.keySet()) {
            tagCopy.put(tag, tagConfig.get(tag));
        }
        CameraConfig copiedConfig = new CameraConfig(tagCopy);
        options.put(captureConfigKey, new CaptureConfig(defaultSurfaceList, defaultSnapshot, template, defaultCallbacks, false, copiedConfig));
        options.put(CaptureOptionKeys.CAPTURE_OPTION_UNPACKER, useCase == CameraUseCase.IMAGE_CAPTURE ? ImageCaptureOptionUnpacker.INSTANCE : CaptureOptionUnpacker.INSTANCE);

        // Preview resolution: the display size in landscape, capped at MAX_PREVIEW_SIZE.
        if (useCase == CameraUseCase.PREVIEW) {
            ConfigKey resolutionKey = SessionKeys.MAX_RESOLUTION;
            Point point = new Point();
            windowManager.getDefaultDisplay().getRealSize(point);
            Size displaySize;
            // Putting the longer side first gives a landscape size in any orientation: a 1080 ×
            // 2400 reading becomes 2400 × 1080.
            if (point.x > point.y) {
                displaySize = new Size(point.x, point.y);
            } else {
                displaySize = new Size(point.y, point.x);
            }
            Size previewSize;
            // Only area counts: 2400 × 1080 = 2,592,000 exceeds the cap and is replaced, while
            // 2000 × 1000 = 2,000,000 is kept despite its 2000 width.
            if (displaySize.getWidth() * displaySize.getHeight() > MAX_PREVIEW_SIZE.getWidth() * MAX_PREVIEW_SIZE.getHeight()) {
                previewSize = MAX_PREVIEW_SIZE;
            } else {
                previewSize = displaySize;
            }
            options.put(resolutionKey, previewSize);
        }

        // Rotation is read on each call, so the result reflects the display orientation at that
        // moment.
        int rotation = this.windowManager.getDefaultDisplay().getRotation();
        options.put(SessionKeys.TARGET_ROTATION, rotation);
        return OptionsSnapshot.from(options);
    }
}
