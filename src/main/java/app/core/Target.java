package app.core;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * The view a request loads into.
 */
public class Target<R> {
    private final ImageView view;

    Target(ImageView view) {
        this.view = view;
    }

    public ImageView getView() {
        return view;
    }

    /** Shows a loaded drawable, cross-faded from the current one when an animation is given. */
    void onResourceReady(R resource, CrossFadeFactory animation) {
        Drawable drawable = (Drawable) resource;
        view.setImageDrawable(animation == null ? drawable : animation.build(view.getDrawable(), drawable));
    }
}
