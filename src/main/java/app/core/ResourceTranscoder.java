package app.core;

/**
 * Turns a resource of one type into one of the type a request delivers.
 */
public interface ResourceTranscoder<Z, R> {
    Resource<R> transform(Resource<Z> resource);

    String getId();
}
