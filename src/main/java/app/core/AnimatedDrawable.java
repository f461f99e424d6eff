/*
 * Abstract drawable that can be started and stopped as an Animatable, and adds control of the loop
 * count and a query for whether it is playing.
 */
package app.core;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public abstract class AnimatedDrawable extends Drawable implements Animatable {
     public abstract void setLoopCount(int loopCount);

    public abstract boolean isPlaying();
}
