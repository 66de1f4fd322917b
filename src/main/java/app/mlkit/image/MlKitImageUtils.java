package app.mlkit.image;

import logging.TagLogger;

/** Holds the shared instance of the ML Kit image utilities. */
public final class MlKitImageUtils {
    private static final TagLogger LOGGER = new TagLogger("MLKitImageUtils");
    /**
     * Single shared instance; the class holds no state apart from its logger.
     */
    public static MlKitImageUtils INSTANCE = new MlKitImageUtils();
}
