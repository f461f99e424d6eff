package app.core;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * A {@link DataFetcher} that retrieves an {@link java.io.InputStream} for a model that is already byte[].
 */
public class ByteArrayDataFetcher implements DataFetcher<InputStream> {
    private final byte[] bytes;
    private final String id;

    /**
     * The array is held as given, not copied, so later changes to it show up in later loads.
     */
    public ByteArrayDataFetcher(byte[] bytes, String id) {
        this.bytes = bytes;
        this.id = id;
    }

    @Override
    public void cleanup() {
        // Do nothing.
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void cancel() {
        // Do nothing.
    }

    @Override
    public InputStream loadData(FetchPriority priority) {
        // Each call gives a fresh stream over the same bytes. Nothing is opened, so cleanup and
        // cancel have nothing to release.
        return new ByteArrayInputStream(bytes);
    }
}
