package app.core;

/**
 * A request's priority, passed on to its fetcher as the {@link FetchPriority} of the same name.
 */
public enum Priority {
    IMMEDIATE, HIGH, NORMAL, LOW
}
