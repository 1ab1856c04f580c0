package dialog;

/**
 * A presenter holds its screen (the view) only between attachView and detachView, so answers that
 * arrive after the screen is gone reach nobody.
 */
public class BasePresenter<V> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }
}
