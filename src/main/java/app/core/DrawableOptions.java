package app.core;

/**
 * Marks a builder with a drawable animation.
 */
public interface DrawableOptions {
}
