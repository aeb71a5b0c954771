/*
 * Holds the presenter's view from construction until onDetach clears it; onAttach does nothing.
 */
package unnamed;

public class BasePresenter<V extends PresenterView> implements ViewLifecycle<V> {
    public V mView;

    @Override
    public void onAttach() {

    }

    @Override
    public void onDetach() {
        mView = null;
    }

    public BasePresenter(V view) {
        mView = view;
    }
}
