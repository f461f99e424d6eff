package app.core;

/**
 * What a request keeps in the disk cache.
 */
public enum DiskCacheStrategy {
    /** Nothing. */
    NONE,
    /** The transformed image, a file per model and size. */
    RESULT
}
