/*
 * Builds a result row for a driver entry. A weighted column holds the log label, a fixed-width
 * value label sits beside it, and a thin separator runs underneath. Everything is wrapped in a
 * root panel with side margins. handleResult ignores null, and otherwise writes the driver name
 * with a bullet prefix and the display name into the two labels. Both view getters pack the root
 * panel before returning it.
 */
package unnamed;

public class ResultPanel implements HasView {

    public final ControllerView valueLabel;
    public final LayoutHolder rootView;

    public final ControllerView logLabel;

    public ResultPanel(ViewFactory factory) {
        rootView = factory.createPanel();
        int color = (new Color(235, 234, 240)).getArgb();
        PanelBuilder outerPanel = factory.createRow();
        PanelBuilder innerPanel = factory.createColumn();
        innerPanel.setSpacing(0);
        PanelBuilder wrapPanel = factory.createPanel();
        logLabel = factory.createLabel("", factory.getFont(14));
        LayoutParams logParams = new LayoutParams();
        logParams.setMarginsFrom(factory, 5, 0, 5, 0);
        logParams.setGravity(16);
        wrapPanel.insertChild(logLabel, logParams);
        // Full width and zero height with weight 1, so the log wrapper takes the column's
        // remaining height.
        LayoutParams wrapParams = new LayoutParams(-1, 0);
        wrapParams.setMargins(0, 5, 0, 0);
        wrapParams.setWeight(1);
        innerPanel.insertChild(wrapPanel, wrapParams);
        innerPanel.pack();
        // Zero width with weight 1 gives the text column the row width left over beside the value
        // label.
        LayoutParams slotParams = new LayoutParams(0, -1);
        slotParams.setWeight(1);
        outerPanel.insertChild(innerPanel, slotParams);
        valueLabel = factory.createLabel("", factory.getFont(14));
        // The value label's width of 40 is given through the factory, the same way the margins
        // are.
        LayoutParams valueLabelParams = new LayoutParams(factory, 40, -1);
        valueLabelParams.setGravity(16);
        outerPanel.insertChild(valueLabel, valueLabelParams);
        PanelBuilder innerWrapPanel = factory.createColumn();
        LayoutParams innerWrapParams = new LayoutParams(-1, 0);
        innerWrapParams.setWeight(1);
        // The row gets weight 1, so the separator below keeps its one-unit height.
        innerWrapPanel.insertChild(outerPanel, innerWrapParams);
        Separator downSep = factory.createSeparator(2, 2, Color.LIGHT_GRAY);
        LayoutParams downParams = new LayoutParams(-1, 1);
        downParams.setMarginsFrom(factory, 2, 2, 2, 0);
        innerWrapPanel.insertChild(downSep, downParams);
        innerWrapPanel.setSpacing(color);
        innerWrapPanel.pack();
        LayoutParams outerWrapParams = new LayoutParams(-1, -1);
        outerWrapParams.setMarginsFrom(factory, 2, 0, 2, 0);
        rootView.insertChild(innerWrapPanel, outerWrapParams);
    }

    public void handleResult(DriverItem result) {
        // A null result leaves both labels showing their previous text.
        if (result != null) {
            appendLog(result);
        }
    }

    public void appendLog(DriverItem result) {
        this.logLabel.setText("● " + result.getDriverName());
        this.valueLabel.setText(result.getDisplayName());
        // Relayout is requested because the new texts can change the labels' measured sizes.
        this.rootView.invalidateLayout();
    }

    @Override
    public View2 getIView() {
        PanelBuilder builder = this.rootView;
        // Packs before returning so callers receive a measured panel; getView does the same.
        builder.pack();
        return builder;
    }

    public View2 getView() {
        PanelBuilder builder = this.rootView;
        builder.pack();
        return builder;
    }
}
