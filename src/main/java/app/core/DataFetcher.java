package app.core;

import java.io.IOException;

/**
 * Loads a model's data.
 */
public interface DataFetcher<T> {
    T loadData(FetchPriority priority) throws Exception;

    /** Releases what loadData opened. */
    void cleanup() throws IOException;

    /** The model's id for the disk cache; empty for none. */
    String getId();

    void cancel();
}
