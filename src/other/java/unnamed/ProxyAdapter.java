/*
 * Passes the given Proxy2 and sheet straight to ShortcutFile and adds no behaviour.
 */
package unnamed;

public class ProxyAdapter extends ShortcutFile implements Proxy2 {

    public ProxyAdapter(Proxy2 Proxyition, ExcelSheet settings) {
        super(Proxyition, settings);
    }

}
