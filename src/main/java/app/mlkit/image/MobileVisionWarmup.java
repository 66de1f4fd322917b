package app.mlkit.image;

import logging.TagLogger;

import com.google.mlkit.vision.common.internal.MobileVisionBase;

import java.util.concurrent.Callable;

/** Callable that makes sure MobileVisionBase is loaded. */
public final class MobileVisionWarmup implements Callable<Void> {

    /**
     * Stateless, so one shared instance serves every caller; call always returns null.
     */
    public static final MobileVisionWarmup INSTANCE = new MobileVisionWarmup();

    @Override
    public Void call() {
        // reading the field loads MobileVisionBase
        TagLogger ignored = MobileVisionBase.t;
        return null;
    }
}
