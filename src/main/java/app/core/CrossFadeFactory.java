package app.core;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

/**
 * Builds the cross-fade from a view's current drawable to a newly loaded one.
 */
public class CrossFadeFactory {
    private static final int DURATION = 300;

    Drawable build(Drawable previous, Drawable next) {
        // From the last image itself, so fades do not nest and hold old images.
        if (previous instanceof TransitionDrawable) {
            previous = ((TransitionDrawable) previous).getDrawable(1);
        }
        TransitionDrawable fade = new TransitionDrawable(new Drawable[]{
                previous != null ? previous : new ColorDrawable(Color.TRANSPARENT), next});
        fade.setCrossFadeEnabled(true);
        fade.startTransition(DURATION);
        return fade;
    }
}
