/*
 * Callbacks for a request's outcome: an exception or a ready resource, each given the model, the
 * target and whether it is the first resource.
 */
package app.core;

public interface RequestListener<T, R> {
    boolean onException(Exception e, T model, Target<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, T model, Target<R> target, boolean isFromMemoryCache,
                            boolean isFirstResource);
}
