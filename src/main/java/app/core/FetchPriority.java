package app.core;

/**
 * The priority a {@link DataFetcher} is asked to load with.
 */
public enum FetchPriority {
    IMMEDIATE, HIGH, NORMAL, LOW
}
