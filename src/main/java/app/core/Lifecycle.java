package app.core;

/**
 * A lifecycle for requests to follow; the process-wide loader follows none.
 */
public interface Lifecycle {
}
