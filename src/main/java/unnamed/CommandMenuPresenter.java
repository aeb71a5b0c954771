/*
 * Handles shortcut keys for the main view. Keys 1 to 8 switch to the tab with the same number, and
 * key 9 opens a QuickFinishFoodView. Its key entries come from the logger's keys of type 1, which
 * are loaded at construction and again on each reset.
 */
package unnamed;

public class CommandMenuPresenter extends BaseKeyEventDispatcher {
    public final ModuleRegistry2 app;

    public CommandMenuPresenter(ModuleRegistry2 app) {
        super("Comman");
        this.app = app;
        addEntries(app.getSet().getLogger().getKeysByType(1));
    }

    @Override
    public void dispatchKey(int keyCode, KeyEvent2 event) {
        // Only events whose code is 401 are handled; any other event returns without being
        // consumed.
        if (event.getCode() == 401) {
            // A matched key consumes the event before acting. An unmatched key code, such as 0 or
            // 10, returns and leaves the event unconsumed.
            switch (keyCode) {
                case 1:
                    event.consume();
                    this.app.getMainView().switchTab(1);
                    return;
                case 2:
                    event.consume();
                    this.app.getMainView().switchTab(2);
                    return;
                case 3:
                    event.consume();
                    this.app.getMainView().switchTab(3);
                    return;
                case 4:
                    event.consume();
                    this.app.getMainView().switchTab(4);
                    return;
                case 5:
                    event.consume();
                    this.app.getMainView().switchTab(5);
                    return;
                case 6:
                    event.consume();
                    this.app.getMainView().switchTab(6);
                    return;
                case 7:
                    event.consume();
                    this.app.getMainView().switchTab(7);
                    return;
                case 8:
                    event.consume();
                    this.app.getMainView().switchTab(8);
                    return;
                case 9:
                    event.consume();
                    new QuickFinishFoodView(this.app).buildView();
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void reset() {
        // Clears the cached entries, then reloads the same type-1 key list the constructor used,
        // so keys changed since then take effect.
        super.clearCache();
        addEntries(this.app.getSet().getLogger().getKeysByType(1));
    }
}
