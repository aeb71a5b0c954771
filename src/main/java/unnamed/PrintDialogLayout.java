/*
 * Builds a single-row header: the title, a price caption and value, optionally the required and
 * selected dish counts, then a stretching spacer and a clear button wired to the given listener
 * and request id. The value labels are kept as fields so the setters can change their text after
 * the row is built. refresh lays the row out again after such changes, and build packs the row and
 * returns it.
 */
package unnamed;

public class PrintDialogLayout {
    public final ControllerView titleLabel;
    public final ControllerView priceLabel;
    public final ControllerView selectedLabel;
    public final PanelBuilder layout;
    public final ControllerView countLabel;

    public PrintDialogLayout(ViewFactory factory, ClickListener3 listener, int requestId, boolean showSelectionInfo) {
        Color foreColor = Color.WHITE;

        titleLabel = factory.createLabel(" ", foreColor, 22);
        priceLabel = factory.createLabel(" ", foreColor, 20);
        countLabel = factory.createSmallLabel(" ", foreColor, 16);
        selectedLabel = factory.createSmallLabel(" ", foreColor, 16);

        layout = factory.createRow();

        LayoutParams titleParams = new LayoutParams(-2, -2);
        titleParams.setGravity(16);
        titleParams.setMarginsFrom(factory, 10, 0, 15, 0);
        // The title width is capped at 200 dp when the selection labels are shown, and at 350 dp
        // otherwise.
        titleParams.setMaxSize(factory.dpToPx(showSelectionInfo ? 200 : 350), 0);
        layout.insertChild(titleLabel, titleParams);

        addLabel (factory, foreColor, "价格：");
        layout.insertChild(priceLabel, new LayoutParams(16));

        if (showSelectionInfo) {
            addLabel(factory, foreColor, "  需选择菜品 ");
            layout.insertChild(countLabel, new LayoutParams(16));
            addLabel (factory, foreColor,   "  已选菜品 ");
            layout.insertChild(selectedLabel, new LayoutParams(16));
        }

        LayoutParams holderParams = new LayoutParams();
        // Weight 1 lets the empty holder take the leftover width, which pushes the clear button to
        // the end of the row.
        holderParams.setWeight(1);
        layout.insertChild(factory.createHolder(), holderParams);
        View2 clearBtn = factory.createButton("一键清除", factory.createFont(14), factory.getDefaultColor(), "/img/pay_no.png", requestId, listener);
        LayoutParams clearParams = new LayoutParams(factory.dpToPx(80), factory.dpToPx(30));
        clearParams.setGravity(16);
        clearParams.setMarginsFrom(factory, 10, 0, 10, 0);
        layout.insertChild(clearBtn, clearParams);

        layout.setSpacing(0x6F000000);
    }

    /**
     * Caption labels are created here and not kept, so their text cannot be changed later.
     */
    public final void addLabel(ViewFactory factory, Color foreColor, String labelText) {
        ControllerView label = factory.createSmallLabel(labelText, foreColor, 16);
        layout.insertChild(label, new LayoutParams(16));
    }

    public void setPrice(String price) {
        priceLabel.setText(price);
    }

    public void setSelectedInfo(String selectedInfo) {
        selectedLabel.setText(selectedInfo);
    }

    public View2 build() {
        layout.pack();
        return layout;
    }

    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    public void setCount(int count) {
        // The count is shown as the text that formatCentsTrimmed returns, not as a raw integer.
        countLabel.setText(NumericUtils.formatCentsTrimmed(count));
    }

    public void refresh() {
        layout.invalidateLayout();
    }
}
