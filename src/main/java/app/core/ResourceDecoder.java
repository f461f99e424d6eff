package app.core;

import java.io.IOException;

/**
 * Decodes data into a resource for the given target size.
 */
public interface ResourceDecoder<T, Z> {
    Resource<Z> decode(T source, int width, int height) throws IOException;
}
