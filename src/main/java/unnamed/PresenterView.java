/*
 * Views that receive messages and upgrade-permission callbacks and create their own presenter.
 */
package unnamed;

public interface PresenterView<P extends ViewLifecycle> extends MessageView, UpgradePermissionCallback {
    P createPresenter();
}
