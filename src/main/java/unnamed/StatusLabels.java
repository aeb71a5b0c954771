package unnamed;

/**
 * The titles of the server's run-state values (153/11, ProfileInfo.getNames) that InfoPanel shows
 * one per tab, in the order the server sends them. The client reads only the first anywhere: the
 * server's mark, which it also compares with an order's pos mark (ClientMainView) and keeps as its
 * server (SettingsModuleImpl2).
 */
public final class StatusLabels {
    public static final String[] LABELS = {"服务器标识"};
}
