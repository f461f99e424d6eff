package app.core;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Sets the layout, then creates the presenter and attaches the view to it.
 */
public abstract class BasePresenterActivity<P extends BasePresenter<V>, V> extends FragmentActivity {
    protected P presenter;
    private CallFlashPermissionDialog permissionDialog;

    protected abstract P createPresenter();

    protected abstract V createView();

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        presenter = createPresenter();
        presenter.attachView(createView());
    }

    public void sendAction(String action) {
        BroadcastUtils.send(this, new Intent(action));
    }

    /**
     * Stores the page as "settingItem", so that the page re-applies when it resumes, and shows the
     * permission dialog when asked to.
     */
    public void showPermissionGuide(boolean show, int position) {
        CacheManager.getInstance().putInt("settingItem", position);
        if (show) {
            if (permissionDialog == null) {
                permissionDialog = new CallFlashPermissionDialog();
            }
            permissionDialog.setup(this, position).showDialog();
        }
    }

    public CallFlashPermissionDialog getPermissionDialog() {
        return permissionDialog;
    }
}
