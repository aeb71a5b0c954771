package unnamed;

public class MessageSender {
    public final ModuleRegistry2 app;
    public CallbackHost session;

    public MessageSender(ModuleRegistry2 app) {
        this.app = app;
    }

    public void send(ElementFactory client) {
        app.getClientTask().canAssign(session, client);
    }

    public void refreshSession() {
        CallbackHost currentSession = app.getClientTask().getCurrentOrder();
        if (currentSession != null) {
            session = currentSession;
        }
    }

    public CallbackHost getSession() {
        return session;
    }

    public void clearSession() {
        session = null;
    }
}
