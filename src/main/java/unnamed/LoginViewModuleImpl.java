/*
 * Puts login screens over the main view as overlays: onStart shows the login view on the main
 * thread, posting itself there when called from another thread; onResume shows an auto-lock login
 * view and onPause a lock screen page. init must run first, because these callbacks read the host
 * it stores, and it casts the context to ModuleRegistry2, throwing ClassCastException for any
 * other type.
 */
package unnamed;

public class LoginViewModuleImpl implements Lifecycle3, Runnable {
    public ModuleRegistry2 host;

    public LoginViewModuleImpl() {
    }

    @Override
    public void onStart() {
        if (this.host.getHost().isMainThread()) {
            this.run();
        } else {
            this.host.getHost().executeOnMain(this);
        }

    }

    @Override
    public void onResume() {
        this.host.getMainView().setOverlayView(new AutoLockLoginView(this.host));
    }

    @Override
    public void onPause() {
        this.host.getMainView().setOverlayView(new LockScreenPage(this.host));
    }

    @Override
    public int init(ModuleContext context) {
        this.host = (ModuleRegistry2)context;
        return 0;
    }

    @Override
    public void run() {
        this.host.getMainView().setOverlayView(new LoginView2(this.host));
    }

    @Override
    public void destroy(ModuleContext context) {
    }

    @Override
    public String getName() {
        return "登录界面";
    }

    @Override
    public String getType() {
        return "LoginView";
    }

    @Override
    public void onAllModuleAdded() {
    }

    @Override
    public void setWrapModule(PluginModule container) {
    }
}
