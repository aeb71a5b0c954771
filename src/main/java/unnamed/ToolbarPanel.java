/*
 * Lays out a vertical toolbar with a title label that takes the spare height and a light gray
 * separator below it. setContent replaces the title from an order session, and getIView packs the
 * layout before returning it.
 */
package unnamed;

/**
 * 工具栏面板
 */
public class ToolbarPanel implements HasView {

    /** 根布局 */
    public final PanelBuilder  root;

    /** 标题 */
    public final ControllerView title;

    /**
     * 构造函数
     *
     * @param host
     *        视图工厂
     */
    public ToolbarPanel(ViewFactory host) {
        root = host.createVerticalPanel();

        TextStyle f = host.createFont(1, 16);
        // Starts with a single space as placeholder until setContent supplies a title.
        title = host.createLabel(" ",
                f);
        root.addChild(title, new LayoutParams(
                -2, 0).
                setWeight(1).
                setMarginsFrom(host, 2, 0, 2, 0));

        Separator s = host.createSeparator(2, 2, Color.LIGHT_GRAY);
        root.addChild(s, new LayoutParams(
                -1,
                1).setMarginsFrom(host, 2, 0, 2, 0));
    }

    /**
     * 设置显示的页签内容
     *
     * @param t 页签内容
     */
    public void setContent(OrderSession t) {
        if (t == null) {
            return;
        }
        // A null session leaves the title unchanged; a non-null one must be a LabelItem or the
        // cast throws.
        title.setText(((LabelItem) t).getTitle());
    }

    @Override
    public View2 getIView() {
        // The layout is packed again on every call before it is handed out.
        root.pack();
        return root;
    }
}
