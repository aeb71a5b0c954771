/*
 * Shows one orderable dish as a rounded tile with a name label, an added-price label, a practices
 * line and an overlay panel labelled 已售完. The constructor builds the panel tree once. bindViewData
 * stores an ItemProgress, and refresh copies its values into the labels, the overlay's visibility
 * and priceText. paintChildren then draws the background and, only when priceText is set, a border
 * with a corner badge. A click passes the FoodSheetPanel item to the bound data's accept method.
 * That makes bindViewData a precondition for clicks.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class OrderItemView implements DataView<ItemProgress>, ChildPainter, ClickListener3 {
    public final FoodSheetPanel item;
    public final int padding;
    /**
     * Tile height in pixels. paintChildren also uses it as the size of the corner badge, which is
     * a different value from the height that call receives.
     */
    public final int height;
    public final int textOffset;
    public final PanelBuilder rootLayout;
    public final ControllerView priceLabel;
    public final ControllerView amountLabel;
    public final ControllerView methodLabel;
    public final PanelBuilder soldOutIcon;
    public final TextStyle separatorPaint;
    public final Color backgroundColor = new Color(-131587);
    public final Color soldOutColor = new Color(-1013484);
    public final Color selectedColor;

    /**
     * A reused buffer: refresh clears it before collecting the options again, so entries from an
     * earlier item never carry over.
     */
    public final List<MarkupOption> selectedMethods = new ArrayList<>();
    public boolean hasMethodSelection;
    public ItemProgress viewData;
    /**
     * A null value suppresses the whole border and badge in paintChildren.
     */
    public String priceText;

    public OrderItemView(ViewFactory factory, FoodSheetPanel item) {
        this.item = item;
        this.padding = factory.dimenPx(4);
        this.height = factory.dimenPx(30);
        this.textOffset = factory.dimenPx(2);
        this.viewData = null;
        this.selectedColor = factory.getDefaultColor();
        this.rootLayout = factory.createPanel();
        this.soldOutIcon = factory.createPanel();
        this.soldOutIcon.setAlpha((byte) 1);
        this.soldOutIcon.setImage(factory.loadImage("/img/order/soldOut.png"));
        ControllerView textView = factory.createLabel("已售完", Color.WHITE, 14);
        LayoutParams layoutParams1 = new LayoutParams(80);
        layoutParams1.setMarginsFrom(factory, padding, 0, 0, padding);
        soldOutIcon.insertChild(textView, layoutParams1);
        this.soldOutIcon.pack();
        // The overlay is inserted before the labels, as the first child of the tile.
        this.rootLayout.insertChild(this.soldOutIcon, LayoutParams.obtain());
        // Registers this object, a ChildPainter, with the panel, which is how paintChildren
        // becomes tied to the tile.
        this.rootLayout.setTheme(this);
        this.rootLayout.setClickListener(this);
        this.rootLayout.setCornerRadius(12);
        this.priceLabel = factory.createLabel(" ", factory.textStyle(16));
        this.amountLabel = factory.createLabel(" ", factory.textStyle(12));
        this.methodLabel = factory.createLabel(" ", factory.textStyle(12));
        LayoutParams layoutParams2 = new LayoutParams(-1, -1);
        layoutParams2.setMarginsFrom(factory, 8, 5, 8, 5);
        this.rootLayout.insertChild(priceLabel, layoutParams2);
        PanelBuilder bottomSection = factory.createRow();
        LayoutParams layoutParams3 = new LayoutParams(0, -2);
        layoutParams3.setWeight(1);
        bottomSection.insertChild(methodLabel, layoutParams3);
        LayoutParams layoutParams4 = new LayoutParams();
        layoutParams4.setMargins(padding, 0, 0, 0);
        bottomSection.insertChild(amountLabel, layoutParams4);
        LayoutParams layoutParams5 = new LayoutParams(-1, -2);
        layoutParams5.setGravity(80);
        layoutParams5.setMargins(padding, 0, padding, padding);
        this.rootLayout.insertChild(bottomSection, layoutParams5);
        // Text style used only for the badge text in paintChildren.
        this.separatorPaint = factory.textStyle(12);
    }

    @Override
    public void bindViewData(ItemProgress data) {
        this.viewData = data;
        this.refresh();
    }

    @Override
    public View2 getView() {
        // Packs on every call, so the returned panel is laid out from the state the last refresh
        // left.
        this.rootLayout.pack();
        return this.rootLayout;
    }

    @Override
    public void onClick(View2 view) {
        // viewData is null until bindViewData runs, so this relies on data being bound first.
        this.viewData.accept(item);
    }

    @Override
    public void paintChildren(CanvasPainter painter, int width, int height) {
        painter.setColor(this.backgroundColor);
        painter.fillRect(0, 0, width, height);
        // The badge is drawn only when refresh found a completed count above 0.
        if (priceText != null) {
            int width2 = (int) painter.currentTextMetrics().measureText2(this.priceText, painter).getWidth();
            painter.setColor(this.soldOutColor);
            // These four rectangles frame the tile with a band padding thick in soldOutColor,
            // inside the painted width and height.
            painter.fillRect(0, 0, width, padding);
            painter.fillRect(0, height - padding, width, padding);
            painter.fillRect(0, padding, padding, height - 2 * padding);
            painter.fillRect(width - padding, padding, padding, height - 2 * padding);
            // Diagonal fill for the corner badge
            int startX = width - this.height;
            int startY = padding;
            int endY = this.height - padding;
            for (int i = startY; i < endY; ++i) {
                painter.drawLine(startX + i, i, width, i);
            }
            painter.setColor(Color.WHITE);
            painter.setTextStyle(this.separatorPaint);
            // Right-aligns the text padding pixels from the right edge. Its baseline is textOffset
            // below the top plus the style's ascent offset.
            painter.drawText(this.priceText, width - width2 - padding, this.textOffset + painter.currentTextMetrics().getAscentOffset());
        }
    }

    public void refresh() {
        // With nothing bound, refresh leaves the labels and badge as they are.
        if (this.viewData != null) {
            this.priceLabel.setText(this.viewData.getDisplayName());
            int price = this.viewData.getAddPrice();
            // A price of 0 shows a single space. Any other price is given in cents and shown with
            // a leading "￥ ".
            this.amountLabel.setText(price == 0 ? " " : "￥ " + NumericUtils.formatCentsAsString(price));
            int reducedPrice = this.viewData.getCompletedCount();
            if (reducedPrice > 0) {
                this.priceText = NumericUtils.formatCentsTrimmed(reducedPrice);
            } else {
                this.priceText = null;
            }
            // When the data has records, the overlay stays hidden even for read-only data.
            setHasMethodSelection(this.viewData.hasRecords());
            boolean showSoldOut = !this.hasMethodSelection && this.viewData.isReadonly();
            // Visibility 0 when the overlay should show, otherwise 4.
            this.soldOutIcon.setVisibility(showSoldOut ? 0 : 4);
            Dish group = this.viewData.getGroup();
            // The practices line is filled only when the dish group exists, has practices and the
            // data has records. Otherwise it is blanked. An empty result shows a red prompt;
            // otherwise the names are joined and drawn in the factory's default color.
            if (group != null && group.hasPractices() && this.hasMethodSelection) {
                this.selectedMethods.clear();
                this.viewData.collectOptions(this.selectedMethods);
                if (this.selectedMethods.isEmpty()) {
                    this.methodLabel.setText(" 未选择做法");
                    this.methodLabel.setTextColor(Color.RED);
                } else {
                    String formatted = MarkupOption.joinNames(this.selectedMethods);
                    this.methodLabel.setText(formatted);
                    this.methodLabel.setTextColor(this.selectedColor);
                }
            } else {
                this.methodLabel.setText("");
            }
            // Relayout and repaint follow every refresh, so new texts and a new priceText badge
            // show at once.
            this.rootLayout.invalidateLayout();
            this.rootLayout.repaint();
        }
    }

    @Override
    public ItemProgress getViewData() {
        return this.viewData;
    }

    public void setHasMethodSelection(boolean hasMethodSelection) {
        this.hasMethodSelection = hasMethodSelection;
    }
}
