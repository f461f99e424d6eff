/*
 * Holds a decoded Bitmap as a resource that returns itself, with the steps a still image goes
 * through. decode reads it from the source stream, sampled down. fit scales it to the target size.
 * encode writes it for the disk cache, and TO_DRAWABLE wraps it in a StillDrawable for display.
 * fit returns its input when no scaling is needed and otherwise a new resource, leaving the input
 * bitmap as it is.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A decoded still image, with its decoding, transformations, disk form and drawable.
 */
public class DecodedResource implements Resource<DecodedResource> {
    /** A new drawable of the image for each view. */
    static final ResourceTranscoder<DecodedResource, AnimatedDrawable> TO_DRAWABLE =
            new ResourceTranscoder<DecodedResource, AnimatedDrawable>() {
                @Override
                public Resource<AnimatedDrawable> transform(Resource<DecodedResource> resource) {
                    // Each call makes its own drawable around the same bitmap, so views share
                    // pixels but not alpha or color filter.
                    AnimatedDrawable drawable = new StillDrawable(resource.get().bitmap);
                    return () -> drawable;
                }

                @Override
                public String getId() {
                    return "still";
                }
            };

    final Bitmap bitmap;

    DecodedResource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public DecodedResource get() {
        return this;
    }

    /** Decodes in the config, sampled down by a power of two while both sides stay at least the target's. */
    static DecodedResource decode(SourceData source, int width, int height, Bitmap.Config config)
            throws IOException {
        // The unlimited mark lets the stream rewind after the bounds pass; the buffer may grow to
        // hold the whole encoded image.
        InputStream in = new BufferedInputStream(source.stream);
        in.mark(Integer.MAX_VALUE);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds-only pass returns no bitmap; it only fills outWidth and outHeight.
        BitmapFactory.decodeStream(in, null, options);
        in.reset();
        // Example: a 4000x3000 image for a 500x400 target gives min(8, 7) = 7, highest one bit 4,
        // so it decodes at 1000x750. A source smaller than the target gives 0, which max raises to
        // 1. The width and height must be non-zero, or the division throws ArithmeticException.
        options.inSampleSize = Math.max(1, Integer.highestOneBit(
                Math.min(options.outWidth / width, options.outHeight / height)));
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = config;
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        // decodeStream returns null for data it cannot read, and that null becomes an IOException
        // here.
        if (bitmap == null) {
            throw new IOException("not an image");
        }
        return new DecodedResource(bitmap);
    }

    /** Scales the image, centred, to fill (crop) or fit inside the target size. */
    static Resource<DecodedResource> fit(Resource<DecodedResource> resource, int width, int height, boolean crop) {
        Bitmap in = resource.get().bitmap;
        float scaleX = (float) width / in.getWidth();
        float scaleY = (float) height / in.getHeight();
        // Example: 200x100 into 100x100 gives scaleX 0.5 and scaleY 1.0. Crop takes 1.0 and a
        // 100x100 output, so 50 pixels are cut from each side. Fit takes 0.5 and a 100x50 output,
        // so the whole image shows.
        float scale = crop ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        int w = crop ? width : Math.round(in.getWidth() * scale);
        int h = crop ? height : Math.round(in.getHeight() * scale);
        // The image is already at the target size, so no new bitmap is made.
        if (w == in.getWidth() && h == in.getHeight()) {
            return resource;
        }
        Bitmap out = Bitmap.createBitmap(w, h, in.getConfig());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centers the scaled image; a negative offset, as in the crop example, clips equal amounts
        // from both sides.
        matrix.postTranslate((w - in.getWidth() * scale) / 2, (h - in.getHeight() * scale) / 2);
        new Canvas(out).drawBitmap(in, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return new DecodedResource(out);
    }

    /** Writes the image for the disk cache: JPEG when opaque, else PNG. */
    void encode(OutputStream out) {
        // The quality of 90 applies only to JPEG; PNG is lossless and ignores it, which keeps the
        // alpha that JPEG cannot store.
        bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
    }

    /** Draws the image; a still image has nothing to play. */
    static final class StillDrawable extends AnimatedDrawable {
        final Bitmap bitmap;
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        StillDrawable(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public void draw(Canvas canvas) {
            // A null source rect draws the whole bitmap, stretched to the drawable's bounds.
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return bitmap.getWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return bitmap.getHeight();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setLoopCount(int loopCount) { }

        @Override
        public boolean isPlaying() { return false; }

        @Override
        public void start() { }

        @Override
        public void stop() { }

        @Override
        public boolean isRunning() { return false; }
    }
}
