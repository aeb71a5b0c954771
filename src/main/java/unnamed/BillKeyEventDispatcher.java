/*
 * Turns key actions on the bill screen into calls on a BaseJoinView. The constructor names the
 * dispatcher "Bill" and registers the type-5 key entries. dispatchKey then keeps only events with
 * code 401, consumes them, and ignores them while the main view is waiting. Otherwise it maps each
 * action number to one view method, or to applyOption with a fixed option number.
 */
package unnamed;

public class BillKeyEventDispatcher extends BaseKeyEventDispatcher {

    /**
     * View that receives every dispatched action. It also supplies the context used for the
     * waiting check and for loading the key entries.
     */
    public final BaseJoinView keyHandler;

    public BillKeyEventDispatcher(BaseJoinView keyHandler) {
        super("Bill");
        this.keyHandler = keyHandler;
        // Registers the quick keys of type 5 from the settings' key manager.
        addEntries(keyHandler.getContext().getSet().getLogger()
                .getKeysByType(5));
    }

    @Override
    public void dispatchKey(int action, KeyEvent2 key) {
        // Only code 401 is handled. Any other event returns here without being consumed, so it
        // stays available to other handlers.
        if (key.getCode() != 401) {
            return;
        }
        key.consume();
        // The event is already consumed at this point, so a key pressed while the main view is
        // waiting is swallowed and only logged.
        if (this.keyHandler.getContext().getMainView()
                .isWaiting()) {
            AppLog.warnFormat("BillKeyEventDispatcher",
                    "waitingShowing skip process action %d", action);
            return;
        }
        // Action numbers outside 1 to 23 fall through the switch and do nothing. Option numbers do
        // not follow action order: actions 7 to 10 give options 1 to 4, 11 to 15 give 6 to 10, 18
        // gives 5, 16 gives 15 and 17 gives 14.
        switch (action) {
            case 1:
                keyHandler.confirm();
                return;
            case 2:
                keyHandler.cancel();
                return;
            case 3:
                keyHandler.discount();
                return;
            case 4:
                keyHandler.split();
                return;
            case 5:
                keyHandler.printReceipt();
                return;
            case 6:
                keyHandler.transfer();
                return;
            case 7:
                this.keyHandler.applyOption(1);
                return;
            case 8:
                this.keyHandler.applyOption(2);
                return;
            case 9:
                this.keyHandler.applyOption(3);
                return;
            case 10:
                this.keyHandler.applyOption(4);
                return;
            case 11:
                this.keyHandler.applyOption(6);
                return;
            case 12:
                this.keyHandler.applyOption(7);
                return;
            case 13:
                this.keyHandler.applyOption(8);
                return;
            case 14:
                this.keyHandler.applyOption(9);
                return;
            case 15:
                this.keyHandler.applyOption(10);
                return;
            case 18:
                this.keyHandler.applyOption(5);
                return;
            case 16:
                this.keyHandler.applyOption(15);
                return;
            case 17:
                this.keyHandler.applyOption(14);
                return;
            case 19:
                this.keyHandler.openMenu();
                return;
            case 20:
                this.keyHandler.showNotes();
                return;
            case 21:
                this.keyHandler.clearAll();
                return;
            case 22:
                keyHandler.reprint();
                return;
            case 23:
                this.keyHandler.reset();
                return ;
        }
    }
}
