/*
 * Renders one table item as a tile in one of two layouts chosen by viewType. Type 2 shows info and
 * logistics labels over a background image, plus a reserved label and a time label. Any other type
 * shows name, detail and info labels with a check image. The constructor builds only the views of
 * its own layout, so the other layout's fields stay null, and bindViewData and onClick branch on
 * viewType the same way. bindViewData sets text, colors, background and clickability from the
 * table and the current order, and clicks are forwarded to the bound TableItemView's onClick.
 */
package unnamed;

public class PreordainItemView
    implements DataView<TableItemView>, ClickListener3
{
    public ViewFactory factory;
    public Color highlightColor;
    public TableItemView viewData;
    public PanelBuilder rootLayout;
    public ControllerView nameLabel;
    public ControllerView detailLabel;
    public ControllerView infoLabel;
    public PanelBuilder checkImage;
    public ControllerView logisticsLabel;
    public ControllerView reservedLabel;
    public ControllerView deliveryTimeLabel;
    /**
     * 2 selects the layout with reservation labels; every other value selects the name, detail and
     * info layout.
     */
    public int viewType;
    
    public PreordainItemView(final ViewFactory factory, final TextStyle textStyle, final TextStyle style, final int n, final Color highlightColor, final int viewType) {
        this.viewType = viewType;
        this.factory = factory;
        this.highlightColor = highlightColor;
        this.rootLayout = factory.createContainer();
        if (viewType != 2) {
            this.nameLabel = factory.createLabel("", textStyle);
            this.detailLabel = factory.createLabel("", style);
            this.infoLabel = factory.createLabel("", style);
            this.checkImage = factory.createContainer();
            this.checkImage.setLayoutParams(factory.createImage("/img/preordain/yes.png"));
            this.checkImage.setVisible(false);
            // Only this layout is clickable from construction; in type 2, bindViewData attaches
            // the listener later, depending on the reservation it finds.
            this.rootLayout.setClickListener(this);
            final PanelBuilder rootLayout = this.rootLayout;
            final ControllerView nameLabel = this.nameLabel;
            final LayoutParams layoutParams = new LayoutParams(1);
            layoutParams.setMarginsFrom(factory, 0, 8, 0, 0);
            rootLayout.insertChild(nameLabel, layoutParams);
            final PanelBuilder rootLayout2 = this.rootLayout;
            final ControllerView detailLabel = this.detailLabel;
            final LayoutParams layoutParams2 = new LayoutParams(17);
            layoutParams2.setMarginsFrom(factory, 0, 8, 0, 0);
            rootLayout2.insertChild(detailLabel, layoutParams2);
            final PanelBuilder rootLayout3 = this.rootLayout;
            final ControllerView infoLabel = this.infoLabel;
            final LayoutParams layoutParams3 = new LayoutParams(81);
            layoutParams3.setMarginsFrom(factory, 0, 0, 0, 8);
            rootLayout3.insertChild(infoLabel, layoutParams3);
            final PanelBuilder rootLayout4 = this.rootLayout;
            final PanelBuilder checkImage = this.checkImage;
            checkImage.pack();
            final LayoutParams layoutParams4 = new LayoutParams(factory.dp(31), factory.dp(31));
            layoutParams4.setGravity(85);
            layoutParams4.setMarginsFrom(factory, 0, 0, 8, 8);
            rootLayout4.insertChild(checkImage, layoutParams4);
        }
        else {
            this.infoLabel = factory.createLabel("", style);
            final PanelBuilder rootLayout5 = this.rootLayout;
            final ControllerView infoLabel2 = this.infoLabel;
            final LayoutParams layoutParams5 = new LayoutParams(51);
            layoutParams5.setMarginsFrom(factory, 8, 8, 0, 0);
            rootLayout5.insertChild(infoLabel2, layoutParams5);
            this.logisticsLabel = factory.createLabel("", style);
            final PanelBuilder rootLayout6 = this.rootLayout;
            final ControllerView logisticsLabel = this.logisticsLabel;
            final LayoutParams layoutParams6 = new LayoutParams(53);
            layoutParams6.setMarginsFrom(factory, 0, 8, 8, 0);
            rootLayout6.insertChild(logisticsLabel, layoutParams6);
            this.rootLayout.setSpacing(-1);
            // The type 2 tile starts hidden, with the backgroundFor(0) image, until bindViewData
            // chooses a background.
            this.rootLayout.setLayoutParams(this.backgroundFor(0));
            this.rootLayout.setVisible(false);
            this.reservedLabel = factory.createLabel("\u5df2\u9884\u8ba2", style);
            final PanelBuilder rootLayout7 = this.rootLayout;
            final ControllerView reservedLabel = this.reservedLabel;
            final LayoutParams layoutParams7 = new LayoutParams(-2, -2);
            layoutParams7.setGravity(81);
            layoutParams7.setMarginsFrom(factory, 0, 0, 0, 19);
            rootLayout7.insertChild(reservedLabel, layoutParams7);
            // The time label's text size is the given style's size minus 2 dp; for example, with
            // dp(2) = 4, a size of 28 becomes 24.
            this.deliveryTimeLabel = factory.createLabel("", factory.createStyle(style.getSize() - factory.dp(2)));
            final PanelBuilder rootLayout8 = this.rootLayout;
            final ControllerView deliveryTimeLabel = this.deliveryTimeLabel;
            final LayoutParams layoutParams8 = new LayoutParams(-2, -2);
            layoutParams8.setGravity(81);
            layoutParams8.setMargins(0, 0, 0, 4);
            rootLayout8.insertChild(deliveryTimeLabel, layoutParams8);
        }
        this.rootLayout.setOrder(12);
    }
    
    @Override
    public void bindViewData(final TableItemView viewData) {
        this.viewData = viewData;
        final TableOrderInfo table = viewData.getTable();
        if (this.viewType != 2) {
            this.nameLabel.setText(viewData.getPeople() + "\u4eba\u684c");
            this.detailLabel.setText(viewData.getTableName());
            this.infoLabel.setText(viewData.getDisplayName());
            // Selected items get highlightColor and unselected ones pass null, with the same
            // second argument of 5.
            this.rootLayout.setStyle(viewData.isSelected() ? this.highlightColor : null, 5);
            // With no table, the colors and check image keep whatever the constructor or an
            // earlier bind left.
            if (table != null) {
                // State 0 uses one spacing value and one fixed text color; every other state uses
                // another spacing value and white text.
                if (table.getState() == 0) {
                    this.rootLayout.setSpacing(-2171161);
                    this.nameLabel.setTextColor(new Color(-12500391));
                    this.detailLabel.setTextColor(new Color(-12500391));
                    this.infoLabel.setTextColor(new Color(-12500391));
                }
                else {
                    this.rootLayout.setSpacing(-1079021);
                    this.nameLabel.setTextColor(Color.WHITE);
                    this.detailLabel.setTextColor(Color.WHITE);
                    this.infoLabel.setTextColor(Color.WHITE);
                }
                // Mark the table the phone order is already assigned to
                if (this.viewData.getCallback().getOrder().getPhoneOrder().getTableName().equals(table.getName())) {
                    this.checkImage.setVisibility(0);
                }
                else {
                    this.checkImage.setVisibility(4);
                }
            }
        }
        else {
            this.infoLabel.setText(viewData.getDisplayName());
            this.rootLayout.setStyle(this.highlightColor, 5);
            this.rootLayout.setStyle(viewData.isSelected() ? this.highlightColor : null, 5);
            // The reserved arrival time picks which day's reservation of the table applies.
            final long time = this.viewData.getCallback().getOrder().getPreOrdain().getTime();
            // orderNo is null when the order has no phone order; then equals(orderNo) below is
            // false, so any reservation found is drawn as another order's.
            final String orderNo = this.viewData.getCallback().getOrder().getPhoneOrder() != null ? this.viewData.getCallback().getOrder().getPhoneOrder().getOrderNo() : null;
            if (table != null) {
                // A null dayInfo means no reservation entry matched, and the tile is then treated
                // as free.
                final TablePreInfo dayInfo = DateUtils.findDayInfo(table.getTablePreInfo(), time);
                if (dayInfo != null) {
                    // A reservation whose table name equals this order's number belongs to the
                    // current order, so the tile gets the select background, becomes clickable and
                    // sets the reserved label to 4.
                    if (dayInfo.getTableName().equals(orderNo)) {
                        this.rootLayout.setLayoutParams(this.backgroundFor(1));
                        this.rootLayout.setClickListener(this);
                        this.reservedLabel.setVisibility(4);
                    }
                    else {
                        // Reserved by another order: the tile gets the preordain background, the
                        // logistics label shows status/num (status 2 with num 4 gives "2/4"), the
                        // time label shows the formatted last time, and the reserved label is set
                        // to 0. No click listener is attached in this branch.
                        this.rootLayout.setLayoutParams(this.backgroundFor(3));
                        final TextItem logisticsLabel = this.logisticsLabel;
                        if (logisticsLabel != null) {
                            logisticsLabel.setText(dayInfo.getStatus() + "/" + table.getNum());
                        }
                        final TextItem deliveryTimeLabel = this.deliveryTimeLabel;
                        if (deliveryTimeLabel != null) {
                            deliveryTimeLabel.setText(Clock.formatTime(dayInfo.getLastTime()));
                        }
                        final View2 reservedLabel = this.reservedLabel;
                        if (reservedLabel != null) {
                            reservedLabel.setVisibility(0);
                        }
                    }
                }
                else {
                    // No reservation applies: the default background is used and the tile becomes
                    // clickable, as for the order's own reservation but without the select image.
                    this.rootLayout.setLayoutParams(this.backgroundFor(0));
                    this.rootLayout.setClickListener(this);
                    this.reservedLabel.setVisibility(4);
                }
            }
        }
    }
    
    @Override
    public void onClick(final View2 view) {
        // Requires a bound viewData with a table. Non-type-2 tiles ignore clicks unless the table
        // state is 0; type 2 tiles always forward the click, but only receive one once
        // bindViewData has attached the listener.
        if (this.viewData.getTable().getState() != 0 && this.viewType != 2) {
            return;
        }
        this.viewData.onClick();
    }
    
    @Override
    public View2 getView() {
        final PanelBuilder rootLayout = this.rootLayout;
        rootLayout.pack();
        return rootLayout;
    }
    
    @Override
    public TableItemView getViewData() {
        return this.viewData;
    }
    
    /**
     * Maps a state to an image under /img/preordain/: 1 gives select.png, 3 gives preordain.png,
     * and anything else, 0 included, gives KongTai_bg.png; for example, backgroundFor(3) loads
     * "/img/preordain/preordain.png".
     */
    public final CachedImage backgroundFor(final int n) {
        String string = null;
        switch (n) {
            default: {
                string = "KongTai_bg.png";
                break;
            }
            case 3: {
                string = "preordain.png";
                break;
            }
            case 1: {
                string = "select.png";
                break;
            }
        }
        return this.factory.createImage("/img/preordain/" + string);
    }
}
