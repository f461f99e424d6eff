package app.core;

/**
 * Marks a builder with bitmap transformations.
 */
public interface BitmapOptions {
}
