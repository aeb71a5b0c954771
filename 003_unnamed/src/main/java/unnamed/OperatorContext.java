package unnamed;

import com.px.print.PrintSession;

/**
 * The context of the operator behind a server request: the device session of a till
 * (DeviceSession) or a session with no device behind it (FakeSession). Handlers read the
 * operator (root node), the client's version and line count, its settings and print places;
 * print jobs take it as their PrintSession.
 */
public interface OperatorContext extends PrintSession {

    ClientInfo getLayout();

    int getPageCount();

    Operator getCurrentNode();

    void setCurrentNode(Operator node);

    Operator getRootNode();

    void setRootNode(Operator node);

    Operator getSelectedNode();

    void setSelectedNode(Operator node);

    String getTitle();

    boolean isCompatibleWith(OperatorContext context);

    boolean isAuto();

    void post(Runnable task);

    int getStatusCode();

    void setStatusCode(int statusCode);

    PacketSink getPrinterConfig();

    LogSink2 getPrintQueue();

    OrderActionCallback getTemplate();

    DataChannel getRenderer();

    void flush();

    void reset();

    DevUser getSettings();

    void setSettings(DevUser settings);

    String[] getPrintPlaceNames();

    void setTags(String[] tags);

    int getVersion();

    int getLineCount();
}
