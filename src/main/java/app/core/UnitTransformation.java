package app.core;

/**
 * A transformation that does nothing to the given input.
 *
 * @param <Z> The type of the resource being transformed.
 */
public class UnitTransformation<Z> implements ResourceTranscoder<Z, Z> {
    /**
     * A single stateless instance serves every type.
     */
    private static final UnitTransformation<?> INSTANCE = new UnitTransformation<Object>();

    /**
     * Returns a static instance of this class that can be used to avoid unnecessary instantiation.
     */
    @SuppressWarnings("unchecked")
    // Casting to any type is safe since we don't modify the input or the output.
    public static <Z> ResourceTranscoder<Z, Z> get() {
        // The cast is unchecked, but input and output are the same object, so no wrong type can
        // come out.
        return (UnitTransformation<Z>) INSTANCE;
    }

    @Override
    public Resource<Z> transform(Resource<Z> resource) {
        // Returns the very resource passed in; nothing is copied or allocated.
        return resource;
    }

    @Override
    public String getId() {
        return "";
    }
}
