/*
 * A panel made of a weighted presentation area, which holds a result bar with one label, followed
 * by a one-unit separator line. The constructor builds the layout once, and showPrize later only
 * changes the label text and refreshes.
 */
package unnamed;

public class PrizePanel {

    public PanelBuilder panel;
    public ControllerView resultLabel;

    public PrizePanel(UiBuilderWrapper nativeUi, TextStyle aRemark, int aCC_W3, Color BLACK) {
        buildLayout(nativeUi, aRemark, aCC_W3, BLACK);
    }

    /**
     * 搭建面板
     */
    public final void buildLayout(UiBuilderWrapper nativeUi, TextStyle aRemark, int aCC_W3, Color BLACK) {

        panel = nativeUi.getPanel();
        panel.setBackgroundColor(new Color(243, 243, 243));
        //呈现区 >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
        PanelBuilder presentPanel = nativeUi.getRoot();
        resultLabel = nativeUi.createLabelWithColor("", BLACK, 26 );
        resultLabel.setGravity(0);
        int CC_H3 = 0;
        int CC_H2 = 0;
        
        LayoutParams resultDP = new LayoutParams(19);
        // Only the left margin uses the passed width; the other three margins are 0.
        resultDP.setMargins(aCC_W3, CC_H3, CC_H2, CC_H3);
        PanelBuilder resultBar = nativeUi.getCanvas();
        resultBar.insertChild(resultLabel, resultDP);
        LayoutParams CP11 = new LayoutParams(-1, -2);
        CP11.setGravity(16);
        presentPanel.insertChild(resultBar, CP11);

        LayoutParams presentPanelLD = new LayoutParams(-1, 0);
        presentPanelLD.setWeight(1);
        // The presentation area is inserted before the separator, so the line follows it in the
        // panel.
        panel.insertChild(presentPanel, presentPanelLD);

        View2 separator = nativeUi.createView(1, 0, new Color(228, 228, 228));
        LayoutParams line3DP = new LayoutParams(-1, 1);
        int CS_W0 = nativeUi.scale(0);
        int CS_W2 = nativeUi.scale(0);
        line3DP.setMargins(CS_W0, 0, CS_W2, 0);
        panel.insertChild(separator, line3DP);
    }

    /**
     * 获得视图对象
     * @return 视图对象
     */
    public View2 getView() {
        // The panel is packed again on every call, including the one at the end of showPrize.
        PanelBuilder o = panel;
        o.pack();
        return o;
    }

    /**
     * 显示中奖信息
     * @param aInfo 商品信息
     * @return 视图对象
     */
    public View2 showPrize(ItemInfo aInfo) {
        // A null item leaves the label as it is but still returns the packed panel.
        if (aInfo != null) {
            //显示奖项
            if (aInfo.isSelected()) {//是否赠送
                // Selected items get the "(赠)" prefix, so a remark "A" shows as "(赠)A".
                resultLabel.setText("(赠)" + aInfo.getRemark());
            } else {
                resultLabel.setText(aInfo.getRemark());
            }
            panel.refresh();
        }
        return getView();
    }
}
