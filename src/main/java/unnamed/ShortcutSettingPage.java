package unnamed;

/**
 * Settings page for shortcuts. register() pushes it onto the host, and getKey() gives its title.
 */
public class ShortcutSettingPage implements ResultListener2 {

    public final MoreView host;

    public ShortcutSettingPage(MoreView host) {
        this.host = host;
    }

    public void register() {
        this.host.pushPage(this);
    }

    @Override
    public String getKey() {
        return "快捷键设置";
    }

    /**
     * Header row: a title label, then a right-aligned row holding the reset button and the search
     * field. Each text change calls panel.setFilterText. The reset button reports to the panel
     * with id 1.
     */
    public final View2 buildShortcutPanel(final ViewFactory factory, final ShortcutSettingsPanel panel, int itemH, TextStyle font) {
        PanelBuilder p = factory.createPanel();
        final InputField tf = factory.createInputField("", "描述/快捷键");
        tf.setBorderColor(Color.DIVIDER);
        tf.setFont(factory.textStyle(20));
        tf.setSingleLine(true);
        tf.setTextChangeListener(new ViewCallback() {
            @Override
            public void onResult(InputField field) {
                panel.setFilterText(tf.getText());
            }
        });
        p.insertChild(factory.createLabel("快捷键", font), new LayoutParams(16));
        PanelBuilder page = factory.createHorizontalPanel();
        SelectableButton btn = new SelectableButton(factory, new Color(0xffed8d03), "　恢复默认　", 1);
        btn.setListener(panel);
        page.insertChild(btn.getPanel(), new LayoutParams(-2, itemH));
        View2 img = new ImageInput(factory, "/img/Search_ico.png", tf, itemH).getView();
        LayoutParams params = new LayoutParams(factory.dimen(300), itemH);
        params.setMarginsFrom(factory, 10, 0, 0, 0);
        page.insertChild(img, params);
        LayoutParams params2 = new LayoutParams(-2, itemH);
        params2.setGravity(5);
        p.insertChild(page, params2);
        return p;
    }

    @Override
    public void deliver(LayoutHolder holder) {
        ModuleRegistry2 app = host.getApp();
        ViewFactory factory = app.getHost();
        PanelBuilder p = factory.createRootPanel();
        TextStyle font = factory.textStyle(20);
        // The panel is created before the header, because the search field and the reset button
        // both hold it.
        ShortcutSettingsPanel panel = new ShortcutSettingsPanel(app);
        {
            View2 top = this.buildShortcutPanel(factory, panel, factory.dimen(40), font);
            LayoutParams params = new LayoutParams(-1, factory.dimen(40));
            params.setMarginsFrom(factory, 0, 0, 0, 5);
            p.insertChild(top, params);
        }

        View2 panelView = panel.getView();
        {
            // Height 0 with weight 1 lets the shortcut list take the height left below the 40-unit
            // header.
            LayoutParams params = new LayoutParams(-1, 0);
            params.setWeight(1);
            p.insertChild(panelView, params);
        }
        LayoutParams lp = new LayoutParams(-1, -1);
        lp.setMarginsFrom(factory, 15, 15, 15, 15);
        holder.addChild(p, lp);
    }

    @Override
    public void onClose() {

    }
}
