package app.core;

/**
 * A loaded resource of type Z.
 */
public interface Resource<Z> {
    Z get();
}
