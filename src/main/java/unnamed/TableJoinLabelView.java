/*
 * Draws one table tile with a name label, a status label and a background image chosen by the
 * table's state, and toggles the table's selection on click. bindViewData copies the table order's
 * name and display name into the labels, colors them and applies the border through
 * applyHighlight. The click listener flips the table order's selected flag and redraws the border
 * by the same rule; clicks before any data is bound do nothing.
 */
package unnamed;

public class TableJoinLabelView implements DataView<PageData2> {
    public final ViewFactory uiFactory;
    // 台号信息面板
    public final PanelBuilder panel;
    // 餐台订单状态
    public final ControllerView stateLabel;
    // 餐台名
    public final ControllerView nameLabel;
    /**
     * Status label color for every state except 3, which uses white.
     */
    public final Color highlightColor;

    // 当前页面动态数据
    public PageData2 viewData;

    public TableJoinLabelView(ViewFactory host, Color color) {
        this.highlightColor = color;
        this.uiFactory = host;
        this.viewData = null;

        // 初始化台号信息面板
        this.panel = host.createPanelBuilder();
        this.panel.setAlpha((byte) 1);
        // 初始化控件
        this.stateLabel = host.createColoredLabel("", color, 14);
        int margin = host.dpToPx(8);
        // 台号
        this.nameLabel = host.createTextLabel("", color, 12);
        LayoutParams layoutParams = new LayoutParams();
        layoutParams.setMargins(margin, margin, 0, 0);
        this.panel.insertChild(this.nameLabel, layoutParams);
        // 状态
        layoutParams = new LayoutParams();
        layoutParams.setMargins(margin, host.dpToPx(22), 0, 0);
        this.panel.insertChild(this.stateLabel, layoutParams);

        host.createTextStyle(11);
        this.panel.setSpacing(12);
        this.panel.pack();

        this.panel.setClickListener(new ClickListener3() {

            @Override
            public void onClick(View2 view) {
                // State 3 is passed as the paying flag, matching the border rule in bindViewData.
                if (viewData != null) {
                    TableOrderInfo tableOrder = viewData.getTableOrder();
                    if (tableOrder != null) {
                        AppLog.debugFormat("TableJoinLabelView", "%s 选中餐台‘%s’", (tableOrder.isSelected() ? "取消" : ""), tableOrder.getName());
                        tableOrder.setSelected(!tableOrder.isSelected());
                        refreshHighlight(TableJoinLabelView.this, panel, tableOrder.getState() == 3, tableOrder.isSelected());
                        panel.repaint();
                    }

                }
            }
        });
    }


    @Override
    public View2 getView() {
        this.panel.pack();
        return this.panel;
    }

    @Override
    public void bindViewData(PageData2 viewData) {
        // Expects non-null data holding a table order; the label and color steps call straight
        // into it.
        this.viewData = viewData;
        TableOrderInfo tableOrder = this.viewData.getTableOrder();
        // 餐台名称
        this.nameLabel.setText(tableOrder.getName());
        this.stateLabel.setText(tableOrder.getDisplayName());

        if (tableOrder.getState() != 2) {
            tableOrder.getState();
        }

        Color tColor;
        // State 3 turns both labels white; other states give the name the factory's default color
        // and the status the highlight color.
        if (tableOrder.getState() == 3) {
            tColor = Color.WHITE;
            this.stateLabel.setTextColor(tColor);
        } else {
            tColor = this.uiFactory.getDefaultColor();
            this.stateLabel.setTextColor(this.highlightColor);
        }
        // 背景
        CachedImage image = loadStateIcon(tableOrder.getState());
        this.panel.setLayoutParams(image);

        this.nameLabel.setTextColor(tColor);
        applyHighlight(this.panel, tableOrder.getState() == 3, tableOrder.isSelected());
        this.panel.refresh();
    }

    /**
     * 加载不同状态的图标
     */
    public final CachedImage loadStateIcon(int state) {
        // States 1 to 4 each have their own image under /img/table/; any other value, including 0
        // and negatives, falls back to KongTai_bg.png.
        String name;
        switch (state) {
            case 1:
                name = "KaiTai_bg.png";
                break;
            case 2:
                name = "XiaDan_bg.png";
                break;
            case 3:
                name = "YuJie_bg.png";
                break;
            case 4:
                name = "QingTai_bg.png";
                break;
            default:
                name = "KongTai_bg.png";
                break;

        }

        return this.uiFactory.loadImage("/img/table/" + name);
    }

    @Override
    public PageData2 getViewData() {
        return this.viewData;
    }

    /**
     * Paying tiles get a white border and others a fixed ARGB color; the second argument is 8 for
     * a selected paying tile, 5 for any other selected tile and 0 when not selected.
     */
    public final void applyHighlight(PanelBuilder panel, boolean paying, boolean isSel) {
        // 白色
        panel.setStyle(paying ? Color.WHITE : new Color(0xFFF08914),
                isSel ? (paying ? 8 : 5) : 0);
    }

    /**
     * Static entry the anonymous click listener uses to reach applyHighlight on its outer view.
     */
    public static void refreshHighlight(TableJoinLabelView tableLabelView, PanelBuilder panel, boolean paying, boolean isSel) {
        tableLabelView.applyHighlight(panel, paying, isSel);
    }
}
