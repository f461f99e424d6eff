/*
 * Holds the view a presenter reports to, as set by attachView.
 */
package app.core;

public class BasePresenter<V> {
    protected V view;

    public void attachView(V view) {
        this.view = view;
    }
}
