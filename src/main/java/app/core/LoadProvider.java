package app.core;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A request's steps: fetch model A as data T, decode it to Z, transcode Z to R, write Z to disk.
 */
public interface LoadProvider<A, T, Z, R> {
    /** The fetcher of a model, or of a disk cache file's path. */
    DataFetcher<T> getFetcher(Object source);

    ResourceDecoder<T, Z> getDecoder();

    ResourceTranscoder<Z, R> getTranscoder();

    void encode(Z resource, OutputStream out) throws IOException;
}
