/*
 * Binds a host entry to a text view: the text is the ip, with the group in parentheses when one is
 * set. The view title is the label, and the entry is tagged with this binder so the data can lead
 * back to its view.
 */
package unnamed;

public class ServerItemBinder implements DataView<HostInfo> {

    public final ControllerView textView;
    public HostInfo info;

    public ServerItemBinder(ControllerView textView) {
        this.textView = textView;
    }

    @Override
    public void bindViewData(HostInfo model) {
        info = model;
        String label = info.getLabel();
        String ip = info.getIp();
        String group = info.getGroup();
        // With ip X and group G the text is "X (G)"; a null or empty group gives just X.
        String sub = ip + (TextUtils2.isNullOrEmpty(group) ? "" : " (" + group + ")");
        textView.setText(sub);
        textView.setTitle(label);
        info.setTag(this);
    }

    @Override
    public View2 getView() {
        return textView;
    }

    @Override
    public String toString() {
        return "ServerItem{" +
                "info=" + info +
                '}';
    }

    @Override
    public HostInfo getViewData() {
        return info;
    }
}
