/*
 * Declares a print session that also exposes a status code, page and line counts, a version, a
 * title, several related objects, and root, current and selected user nodes. It also declares
 * reset, flush and posting of a Runnable. Behaviour comes from implementations.
 */
package unnamed;

import com.px.print.PrintSession;

public interface PrintContext2 extends PrintSession {

    int getStatusCode();

    PacketSink getPrinterConfig();

    LogSink2 getPrintQueue();

    DevUser getSettings();

    User getRootNode();

    ClientInfo getLayout();

    OrderActionCallback getTemplate();

    DataChannel getRenderer();

    void reset();

    void setStatusCode(int resultCode);

    void post(Runnable r);

    void setSettings(DevUser settings);

    void setRootNode(User rootGroup);

    void setTags(String[] str);

    boolean isCompatibleWith(PrintContext2 context);

    int getPageCount();

    User getCurrentNode();

    void flush();

    void setCurrentNode(User node);

    int getLineCount();

    String getTitle();

    User getSelectedNode();

    void setSelectedNode(User node);

    int getVersion();
}
