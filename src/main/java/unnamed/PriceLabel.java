/*
 * Builds one row of labels: a currency sign, then the count label inside a panel that draws a
 * horizontal line at its mid-height, then the total label. All three labels use text size 12 and
 * the same click listener. The setters fill the two value labels. The single-amount forms clear
 * the count label; setAmountAndTotal shows the paid amount in the count label and "/total" after
 * it.
 */
package unnamed;

public class PriceLabel {

    public final PanelBuilder layout;
    public final ControllerView totalLabel;
    public final ControllerView countLabel;

    public PriceLabel(final ViewFactory factory, ClickListener3 listener) {
        layout = factory.createRow();

        // Created first but added last; the row order is currency sign, count panel, then total.
        totalLabel = createLabel(factory, "", listener);

        countLabel = createLabel(factory, "", listener);

        ControllerView yuanLabel = createLabel(factory, "￥", listener);
        layout.insertChild(yuanLabel, new LayoutParams());


        PanelBuilder divi = factory.newPanel();
        // Draws a line through the middle of the count label.
        divi.setTheme(new ChildPainter() {
            @Override
            public void paintChildren(CanvasPainter canvas, int width, int height) {
                canvas.setColor(factory.getDefaultColor());
                // Integer division, so a height of 25 puts the line at y = 12.
                int center = height / 2;
                canvas.drawLine(0, center, width, center);
            }
        });

        divi.setSpacing(0);
        divi.insertChild(countLabel, new LayoutParams(-2, -1));
        divi.pack();
        layout.insertChild(divi, new LayoutParams());


        layout.insertChild(totalLabel, new LayoutParams());
    }

    public final ControllerView createLabel(ViewFactory factory, String text, ClickListener3 listener3) {
        TextStyle textStyle = factory.getTextStyle(12);
        ControllerView countLabel = factory.newLabel(text, textStyle);
        countLabel.setListener(listener3);
        return countLabel;
    }

    public PanelBuilder getLayout() {
        return layout;
    }

    public void setAmount(int amount) {
        // The amount is formatted as cents by NumericUtils.
        totalLabel.setText(NumericUtils.formatCentsAsString(amount));
        countLabel.setText("");
    }

    public void setAmountText(String orderId) {
        totalLabel.setText(orderId);
        countLabel.setText("");
    }

    public void setAmountAndTotal(int total, int paid) {
        // Negative amounts are clamped to zero. For total 1500 and paid -20, the total label shows
        // "/" plus the formatted 1500, and the count label shows the formatted 0.
        totalLabel.setText("/" + NumericUtils.formatCentsAsString(Math.max(0, total)));
        countLabel.setText(NumericUtils.formatCentsAsString(Math.max(0, paid)));
    }

    public void setTexts(String sss, String sss2) {
        totalLabel.setText(sss);
        countLabel.setText(sss2);
    }

    public void setColorValue(Color color) {
        countLabel.setTextColor(color);
        totalLabel.setTextColor(color);
    }
}
