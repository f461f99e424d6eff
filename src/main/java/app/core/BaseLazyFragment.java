package app.core;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A pager page told when it becomes the page the user sees (visible hint set once its view
 * exists) and when it stops being that page.
 */
public abstract class BaseLazyFragment extends Fragment {
    private boolean shown;

    protected abstract void onVisibilityChanged(boolean visible);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        dispatchVisibility();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dispatchVisibility();
    }

    private void dispatchVisibility() {
        boolean visible = getView() != null && getUserVisibleHint();
        if (visible != shown) {
            shown = visible;
            onVisibilityChanged(visible);
        }
    }
}
