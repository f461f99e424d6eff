/*
 * Contract for reusing bitmaps: fetch one by width, height and config or take any, return bitmaps
 * to the pool, and derive byte sizes and string keys.
 */
package app.core;

import android.graphics.Bitmap;

interface BitmapPool {
    Bitmap getBitmap(int width, int height, Bitmap.Config config);

    Bitmap getAnyBitmap();

    void putBitmap(Bitmap bitmap);

    int getBitmapSize(Bitmap bitmap);

    String getKey(int width, int height, Bitmap.Config config);

    String getBitmapKey(Bitmap bitmap);
}
