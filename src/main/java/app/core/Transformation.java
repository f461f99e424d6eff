package app.core;

/**
 * Changes a resource for the given target size.
 */
public interface Transformation<T> {
    Resource<T> transform(Resource<T> resource, int outWidth, int outHeight);
}
