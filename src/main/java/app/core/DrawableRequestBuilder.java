/*
 * Builds image requests whose result is an AnimatedDrawable, on top of GenericRequestBuilder. Each
 * set method calls the matching superclass method and returns this typed builder for chaining. The
 * overridden superclass methods route back through the set methods, so either name reaches the
 * same configuration. Construction turns on cross-fade, and the center-crop and fit-center hooks
 * map to the drawable transformations from ImageLoader.
 */
package app.core;

import android.content.Context;
import android.widget.ImageView;

public class DrawableRequestBuilder<ModelType> extends GenericRequestBuilder<ModelType, SourceData, DecodedResource, AnimatedDrawable> implements BitmapOptions, DrawableOptions {

    DrawableRequestBuilder(Context context, Class<ModelType> modelClass, LoadProvider<ModelType, SourceData, DecodedResource, AnimatedDrawable> loadProvider, ImageLoader imageLoader, RequestTracker requestTracker, Lifecycle lifecycle) {
        super(context, modelClass, loadProvider, AnimatedDrawable.class, imageLoader, requestTracker, lifecycle);
        // Every new builder starts with cross-fade. applyCrossFade is final, so a subclass cannot
        // change this call made from the constructor.
        applyCrossFade();
    }

    @SuppressWarnings("unchecked")
    @Override
    public Target<AnimatedDrawable> into(ImageView view) {
        // Only narrows the target type; the superclass does the loading.
        return super.into(view);
    }

    public DrawableRequestBuilder<ModelType> setOverrideDimensions(int destWidth, int destHeight) {
        // Calls the superclass version directly, so the override below that routes here does not
        // recurse.
        super.override(destWidth, destHeight);
        return this;
    }

    public DrawableRequestBuilder<ModelType> setModel(ModelType model) {
        super.load(model);
        return this;
    }

    public DrawableRequestBuilder<ModelType> setDiskCacheStrategy(DiskCacheStrategy cacheStrategy) {
        super.diskCacheStrategy(cacheStrategy);
        return this;
    }

    public DrawableRequestBuilder<ModelType> setPriority(Priority priority) {
        super.priority(priority);
        return this;
    }

    public DrawableRequestBuilder<ModelType> setDecoder(ResourceDecoder<SourceData, DecodedResource> decoder) {
        super.decoder(decoder);
        return this;
    }

    public DrawableRequestBuilder<ModelType> setSkipMemoryCache(boolean skip) {
        super.skipMemoryCache(skip);
        return this;
    }

    /**
     * The varargs array is passed to the superclass transform unchanged.
     */
    public DrawableRequestBuilder<ModelType> setTransformations(Transformation<DecodedResource>... transformations) {
        super.transform(transformations);
        return this;
    }

    // Overrides of GenericRequestBuilder returning the base type
    @Override
    public GenericRequestBuilder diskCacheStrategy(DiskCacheStrategy cacheStrategy) {
        // No loop: setDiskCacheStrategy calls super.diskCacheStrategy, not this override; the
        // other overrides below follow the same pattern.
        return setDiskCacheStrategy(cacheStrategy);
    }

    @Override
    public GenericRequestBuilder skipMemoryCache(boolean skip) {
        return setSkipMemoryCache(skip);
    }

    @Override
    public GenericRequestBuilder priority(Priority priority) {
        return setPriority(priority);
    }

    @Override
    public GenericRequestBuilder override(int destWidth, int destHeight) {
        return setOverrideDimensions(destWidth, destHeight);
    }

    @Override
    public GenericRequestBuilder transform(Transformation[] transformations) {
        return setTransformations(transformations);
    }

    @Override
    public GenericRequestBuilder decoder(ResourceDecoder decoder) {
        return setDecoder(decoder);
    }

    /**
     * Applies the center crop transformation.
     */
    @Override
    void onApplyCenterCrop() {
        // The hook and the public applyCenterCrop share one path.
        applyCenterCrop();
    }

    /**
     * Applies the fit center transformation.
     */
    @Override
    void onApplyFitCenter() {
        applyFitCenter();
    }

    public DrawableRequestBuilder<ModelType> applyCenterCrop() {
        // Passes imageLoader.getDrawableCenterCrop as the transformation, returning this builder.
        return setTransformations(imageLoader.getDrawableCenterCrop());
    }

    @SuppressWarnings("unchecked")
    @Override
    public DrawableRequestBuilder<ModelType> clone() {
        // Casts the superclass copy back to this type so chained calls keep the drawable-specific
        // methods.
        return (DrawableRequestBuilder<ModelType>) super.clone();
    }

    public final DrawableRequestBuilder<ModelType> applyCrossFade() {
        super.animate(new CrossFadeFactory());
        return this;
    }

    /**
     * Passes imageLoader.getDrawableFitCenter as the transformation, returning this builder.
     */
    public DrawableRequestBuilder<ModelType> applyFitCenter() {
        return setTransformations(imageLoader.getDrawableFitCenter());
    }
}
