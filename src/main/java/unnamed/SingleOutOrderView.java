/*
 * Shows one take-out order as a row and turns taps into actions on the bound OutOrderPresenter.
 * The constructor creates the labels, images and buttons, then buildLayout arranges them: an id
 * badge with a pay-method image, a status column, two text rows, a pay image, and the cancel,
 * accept and refund buttons. bindViewData must run before any tap, because onClick reads the
 * presenter that bindViewData stores. bindViewData maps the order state to the status text and to
 * button sizes, labels and enabled flags, then fills the text rows. onClick picks a presenter
 * action from the tapped view's id and the current state, and reports a metric for some of those
 * actions.
 */
package unnamed;

public class SingleOutOrderView
    implements DataView<OutOrderPresenter>, ClickListener3
{
    public final ViewFactory factory;
    public final ModeView contentLayout;
    public final ControllerView statusLabel;
    public final ControllerView refundLabel;
    public final ControllerView addressValue;
    public final ControllerView contactLabel;
    public final ControllerView phoneLabel;
    public final ControllerView deliveryLabel;
    public final ControllerView remarkLabel;
    public final ControllerView amountLabel;
    public final PanelBuilder payMethodView;
    public final PanelBuilder payImage;
    /**
     * Width of each action button (80 dp); bindViewData applies it to cancelLayout and
     * acceptLayout.
     */
    public final int thumbWidth;
    public final SelectableButton acceptButton;
    /**
     * bindViewData mutates this and acceptLayout in place to resize or collapse the cancel and
     * accept buttons; they stay the same objects that addButtons inserted.
     */
    public final LayoutParams cancelLayout;
    public final LayoutParams acceptLayout;
    public final SelectableButton refundButton;
    public final LayoutParams refundLayout;
    public final Color accentColor = new Color(-1013484);
    /**
     * Created in buildLayout and placed on the badge image; bindViewData writes getTelephone()
     * into it.
     */
    public ControllerView idLabel;
    /**
     * Layout of payMethodView inside the badge container; each bind resets its height to 32 or 40
     * dp.
     */
    public LayoutParams imageLayout;
    /**
     * Not final because addButtons creates it rather than the constructor body; it carries id 1.
     */
    public SelectableButton cancelButton;
    public OutOrderPresenter data;
    
    public SingleOutOrderView(final ViewFactory factory, final TextStyle textStyle, final TextStyle textStyle2) {
        this.factory = factory;
        this.contentLayout = factory.createStack();
        this.statusLabel = this.newLabel(factory, textStyle2);
        this.refundLabel = this.newLabel(factory, textStyle);
        this.refundLabel.setVisibility(4);
        // addressValue comes from createTextLabel rather than newLabel, so its listener is set
        // separately below.
        this.addressValue = factory.createTextLabel(" ", textStyle);
        this.contactLabel = this.newLabel(factory, textStyle);
        this.phoneLabel = this.newLabel(factory, textStyle);
        this.deliveryLabel = this.newLabel(factory, textStyle);
        this.remarkLabel = this.newLabel(factory, textStyle);
        this.amountLabel = this.newLabel(factory, textStyle);
        this.payMethodView = factory.createImageContainer(null);
        this.payImage = factory.createImageContainer(null);
        this.thumbWidth = factory.dp(80);
        // Button ids: accept is 2 and refund is 3; cancel gets 1 in addButtons.
        this.acceptButton = new SelectableButton(factory, new Color(-1209085), "\u4e0b\u5355", 2);
        this.cancelLayout = new LayoutParams(16);
        this.acceptLayout = new LayoutParams(16);
        this.cancelLayout.setMarginsFrom(factory, 0, 0, 8, 0);
        this.acceptLayout.setMarginsFrom(factory, 0, 0, 8, 0);
        this.acceptButton.setListener(this);
        this.addressValue.setListener(this);
        this.refundButton = new SelectableButton(factory, new Color(-1209085), "\u8865\u6253\u5916\u5356\u5355", 3);
        this.refundButton.setListener(this);
        (this.refundLayout = new LayoutParams(factory, 100, 40)).setGravity(16);
        this.refundLayout.setMarginsFrom(factory, 0, 0, 16, 0);
        // Runs last because buildLayout and addButtons insert the buttons and layouts created
        // above; called earlier, those fields would still be null.
        this.buildLayout(textStyle);
    }
    
    public final void buildLayout(final TextStyle textStyle) {
        final PanelBuilder imageContainer = this.factory.createImageContainer("/img/takeId.png");
        // The badge text starts as "0" and is overwritten on every bind.
        this.idLabel = this.factory.createStyledLabel("0", Color.WHITE, 12);
        final LayoutParams layoutParams6 = new LayoutParams(-1, -2);
        layoutParams6.setMarginsFrom(this.factory, 7, 1, 0, 0);
        imageContainer.insertChild(this.idLabel, layoutParams6);
        imageContainer.pack();
        final PanelBuilder panel = this.factory.createVerticalPanel();
        final PanelBuilder container = this.factory.createContainer();
        // a column: the state, and below it (申请退款) on a refund request (a frame laid one over the other)
        final PanelBuilder panel2 = this.factory.createContainer();
        panel2.setColor(Color.TRANSPARENT);
        // Compact screens get a shorter badge (15 instead of 18) and a lower pay-method image (top
        // margin 28 instead of 22). Both branches store imageLayout for bindViewData to adjust.
        if (this.factory.isCompact()) {
            container.insertChild(imageContainer, new LayoutParams(this.factory, 40, 15));
            (this.imageLayout = new LayoutParams(-1, 0)).setMarginsFrom(this.factory, 30, 28, 0, 0);
            final PanelBuilder payMethodView = this.payMethodView;
            payMethodView.pack();
            container.insertChild(payMethodView, this.imageLayout);
        }
        else {
            container.insertChild(imageContainer, new LayoutParams(this.factory, 40, 18));
            (this.imageLayout = new LayoutParams(-1, 0)).setMarginsFrom(this.factory, 30, 22, 0, 0);
            final PanelBuilder payMethodView2 = this.payMethodView;
            payMethodView2.pack();
            container.insertChild(payMethodView2, this.imageLayout);
        }
        // contentLayout children, in insertion order: the badge column 70 wide, the status column,
        // the text rows with weight 1 taking the leftover width, the pay image, then the three
        // buttons from addButtons.
        final ModeView contentLayout = this.contentLayout;
        final LayoutParams layoutParams7 = new LayoutParams(this.factory, 70, -1);
        layoutParams7.setGravity(16);
        contentLayout.insertChild(container, layoutParams7);
        final ModeView contentLayout2 = this.contentLayout;
        panel2.pack();
        final LayoutParams layoutParams8 = new LayoutParams(this.factory.dimen(65), -1);
        layoutParams8.setGravity(16);
        layoutParams8.setMarginsFrom(this.factory, this.factory.dimen(5), 0, this.factory.dimen(5), 0);
        contentLayout2.insertChild(panel2, layoutParams8);
        final ModeView contentLayout3 = this.contentLayout;
        final LayoutParams layoutParams9 = new LayoutParams(0, -2);
        layoutParams9.setWeight(1);
        layoutParams9.setGravity(16);
        contentLayout3.insertChild(panel, layoutParams9);
        final ModeView contentLayout4 = this.contentLayout;
        final PanelBuilder payImage = this.payImage;
        payImage.pack();
        final LayoutParams layoutParams10 = new LayoutParams(this.factory, 66, -1);
        layoutParams10.setGravity(16);
        layoutParams10.setMarginsFrom(this.factory, this.factory.dimen(5), 0, this.factory.dimen(27), 0);
        contentLayout4.insertChild(payImage, layoutParams10);
        // The buttons are inserted after the pay image; the status labels are added to panel2
        // afterwards, into a container that is already in the row.
        this.addButtons();
        final ControllerView statusLabel = this.statusLabel;
        final LayoutParams layoutParams11 = new LayoutParams(16);
        layoutParams11.setMargins(0, 0, 0, 0);
        layoutParams11.setGravity(17);
        panel2.insertChild(statusLabel, layoutParams11);
        final ControllerView refundLabel = this.refundLabel;
        final LayoutParams layoutParams12 = new LayoutParams(16);
        layoutParams12.setMargins(0, this.factory.dimen(2), 10, 0);
        layoutParams12.setGravity(17);
        panel2.insertChild(refundLabel, layoutParams12);
        // stack and stack2 are the two text rows, placed one under the other in panel.
        final PanelBuilder stack = this.factory.createStack();
        final PanelBuilder stack2 = this.factory.createStack();
        final LayoutParams layoutParams13 = new LayoutParams(-1, -2);
        layoutParams13.setMarginsFrom(this.factory, this.factory.dimen(1), 0, this.factory.dimen(0), 0);
        panel.insertChild(stack, layoutParams13);
        final LayoutParams layoutParams14 = new LayoutParams(-1, -2);
        layoutParams14.setMarginsFrom(this.factory, this.factory.dimen(1), 10, this.factory.dimen(0), 0);
        panel.insertChild(stack2, layoutParams14);
        // Both rows share these three layouts, so each column gets the same weight (4, 3, 3) and
        // margins in both rows.
        final LayoutParams layoutParams15 = new LayoutParams(0, -1);
        layoutParams15.setWeight(4);
        layoutParams15.setMarginsFrom(this.factory, this.factory.dimen(0), 0, this.factory.dimen(-25), 0);
        final LayoutParams layoutParams16 = new LayoutParams(0, -1);
        layoutParams16.setWeight(3);
        layoutParams16.setMarginsFrom(this.factory, this.factory.dimen(30), 0, this.factory.dimen(10), 0);
        final LayoutParams layoutParams17 = new LayoutParams(0, -1);
        layoutParams17.setWeight(3);
        layoutParams17.setMarginsFrom(this.factory, this.factory.dimen(0), 0, this.factory.dimen(-5), 0);
        // First row: a fixed caption with addressValue, then contact, then phone.
        final PanelBuilder stack3 = this.factory.createStack();
        final TextItem newLabel = this.newLabel(this.factory, textStyle);
        newLabel.setText("\u5730\u5740\uff1a");
        stack3.addChild(newLabel, null);
        stack3.addChild(this.addressValue, null);
        stack.insertChild(stack3, layoutParams15);
        stack.insertChild(this.contactLabel, layoutParams16);
        stack.insertChild(this.phoneLabel, layoutParams17);
        // Second row: a fixed caption with deliveryLabel, then remark, then amount.
        final PanelBuilder stack4 = this.factory.createStack();
        final TextItem newLabel2 = this.newLabel(this.factory, textStyle);
        newLabel2.setText("\u9001\u8fbe\u8981\u6c42\uff1a");
        stack4.addChild(newLabel2, null);
        stack4.addChild(this.deliveryLabel, null);
        stack2.insertChild(stack4, layoutParams15);
        stack2.insertChild(this.remarkLabel, layoutParams16);
        stack2.insertChild(this.amountLabel, layoutParams17);
        this.contentLayout.setOrder(12);
        // The row itself is clickable; in onClick, any id other than 1, 2 or 3 goes to the default
        // branch.
        this.contentLayout.setClickListener(this);
    }
    
    @Override
    public View2 getView() {
        final PanelBuilder contentLayout = this.contentLayout;
        contentLayout.pack();
        return contentLayout;
    }
    
    // Button ids: 1 = cancel/reject, 2 = accept/agree, 3 = reprint; anything else is the row itself
    @Override
    public void onClick(final View2 view) {
        // data must already be bound; a tap before bindViewData throws NullPointerException here.
        switch (view.getId()) {
            case 1: {
                // For cancel, state 3 with payment type 1 opens the presenter's dialog instead of
                // starting the reject flow.
                if (this.data.getState() == 3 && this.data.getPaymentInfo() != null && this.data.getPaymentInfo().getType() == 1) {
                    this.data.showDialog();
                    break;
                }
                if (this.data.getState() == 7) {
                    TrackingKeys.chatuzMetricKey2.report();
                    this.data.startRefund();
                    break;
                }
                // The metric is reported only when order data exists; the reject flow starts
                // either way.
                if (this.data.getOrderData() != null) {
                    new JsonObject2().putInt("state", this.data.getOrderData().getState());
                    TrackingKeys.chatuzMetricKey6.report();
                }
                this.data.startRejectFlow();
                break;
            }
            case 2: {
                // State 7 cancels the refund, state 1 submits the external order, and every other
                // state falls back to the reject flow.
                switch (this.data.getState()) {
                    default: {
                        this.data.startRejectFlow();
                        break;
                    }
                    case 7: {
                        TrackingKeys.chatuzMetricKey3.report();
                        this.data.startCancelRefund();
                        break;
                    }
                    case 1: {
                        TrackingKeys.chatuzMetricKey5.report();
                        this.data.submitExternalOrder();
                        break;
                    }
                }
                break;
            }
            case 3: {
                TrackingKeys.chatuzMetricKey4.report();
                this.data.submitTask();
                break;
            }
            default: {
                // Taps on labels, which newLabel wires to this listener, and taps on the row end
                // here unless their id is 1, 2 or 3.
                this.data.acceptOrder();
                break;
            }
        }
    }
    
    /**
     * Must run after acceptButton, refundButton and the three layouts exist; it inserts cancel,
     * accept and refund into contentLayout in that order.
     */
    public void addButtons() {
        this.cancelButton = new SelectableButton(this.factory, new Color(-1209085), "\u53d6\u6d88", 1);
        this.cancelButton.setListener(this);
        this.contentLayout.insertChild(this.cancelButton.getPanel(), this.cancelLayout);
        this.contentLayout.insertChild(this.acceptButton.getPanel(), this.acceptLayout);
        this.contentLayout.insertChild(this.refundButton.getPanel(), this.refundLayout);
    }
    
    /**
     * Every label made here forwards its taps to onClick, so tapping text can trigger an order
     * action.
     */
    public final ControllerView newLabel(final ViewFactory viewFactory, final TextStyle textStyle) {
        final ControllerView label = viewFactory.createLabel(" ", textStyle);
        label.setListener(this);
        return label;
    }
    
    @Override
    public void bindViewData(final OutOrderPresenter data) {
        this.data = data;
        // One catch covers the whole bind. If any step throws, for example when getOrderData()
        // returns null at splitPickupNo, the error is logged and all later steps are skipped,
        // leaving those views with their previous content.
        try {
            // Seven status texts at indices 0 to 6; the state is mapped to an index below rather
            // than used directly.
            final String[] array = { "\u5f85\u5904\u7406", "\u5df2\u63a5\u5355", "\u914d\u9001\u4e2d", "\u5df2\u9001\u8fbe", "\u5df2\u5b8c\u6210", "\u5df2\u53d6\u6d88", "\u7533\u8bf7\u9000\u6b3e" };
            final int state = data.getState();
            data.getOrderData().splitPickupNo();
            // Reset to 4 on every bind, so the refund label from an earlier state 7 is not carried
            // over.
            this.refundLabel.setVisibility(4);
            // States outside 1..7 leave statusLabel unchanged. States 1 to 3 use array[state - 1],
            // so state 2 gives array[1]. States 4 and 5 use array[4] and array[5]. State 6 uses
            // the same text as array[3]. State 7 uses array[0]'s text and also shows the refund
            // label.
            if (state > 0 && state <= 7) {
                if (state == 6) {
                    this.statusLabel.setText("\u5df2\u9001\u8fbe");
                }
                else if (state == 4 || state == 5) {
                    this.statusLabel.setText(array[state]);
                }
                else if (state == 7) {
                    this.statusLabel.setText("\u5f85\u5904\u7406");
                    this.refundLabel.setVisibility(0);
                    this.refundLabel.setText("(\u7533\u8bf7\u9000\u6b3e)");
                }
                else {
                    this.statusLabel.setText(array[state - 1]);
                }
            }
            // States 4 and 5 collapse both buttons to height 0; their width is thumbWidth when the
            // order is operable, else 1.
            if (state == 4 || state == 5) {
                if (this.data.isOperable()) {
                    final LayoutParams cancelLayout = this.cancelLayout;
                    this.acceptLayout.width = (cancelLayout.width = this.thumbWidth);
                }
                else {
                    final LayoutParams cancelLayout2 = this.cancelLayout;
                    final LayoutParams acceptLayout = this.acceptLayout;
                    cancelLayout2.width = (acceptLayout.width = 1);
                }
                final LayoutParams cancelLayout3 = this.cancelLayout;
                final LayoutParams acceptLayout2 = this.acceptLayout;
                cancelLayout3.height = (acceptLayout2.height = 0);
            }
            else {
                // Other states keep cancel at thumbWidth by 40 dp. Accept is 40 dp high for state
                // 7, for states up to 3 (0 and negatives included) and for state 6, and 0 for the
                // rest; for example, state 8 gives 0.
                this.cancelLayout.width = this.thumbWidth;
                this.cancelLayout.height = this.factory.dp(40);
                this.acceptLayout.width = this.thumbWidth;
                if (state == 7) {
                    this.acceptLayout.height = this.factory.dp(40);
                }
                else {
                    this.acceptLayout.height = this.factory.dp((state <= 2 || state == 3 || state == 6) ? 40 : 0);
                }
            }
            // The reprint button is enabled only for states 2, 3 and 4.
            this.refundButton.setEnabled(state > 1 && state < 5);
            // Only state 7 gets a different pair of labels; the default, 1 to 3 and 6 branches all
            // set identical texts.
            switch (state) {
                default: {
                    this.acceptButton.setLabel("\u63a5\u5355");
                    this.cancelButton.setLabel("\u53d6\u6d88");
                    break;
                }
                case 1:
                case 2:
                case 3: {
                    this.acceptButton.setLabel("\u63a5\u5355");
                    this.cancelButton.setLabel("\u53d6\u6d88");
                    break;
                }
                case 6: {
                    this.acceptButton.setLabel("\u63a5\u5355");
                    this.cancelButton.setLabel("\u53d6\u6d88");
                    break;
                }
                case 7: {
                    this.acceptButton.setLabel("\u540c\u610f");
                    this.cancelButton.setLabel("\u62d2\u7edd");
                    break;
                }
            }
            // In states 2, 3 and 6 the accept button keeps its 40 dp height but is disabled.
            if (state == 2 || state == 3 || state == 6) {
                this.acceptButton.setEnabled(false);
            }
            else {
                this.acceptButton.setEnabled(true);
            }
            this.payMethodView.setBackground(data.getOutOrderData());
            // Level 1 picks the paySend image; any other level picks payNet.
            this.payImage.setTitle((data.getLevel() == 1) ? "/img/webOrder/paySend.png" : "/img/webOrder/payNet.png");
            this.addressValue.setText(data.getStatusText());
            this.contactLabel.setText("\u8054\u7cfb\u4eba\uff1a" + data.getCustomerName());
            // The private phone (getStatusCode) is shown only when both it and the transfer phone
            // (getExtraB) are non-blank, as the take-out receipt prints it; otherwise the guest's
            // phone (getAddress) fills the phone line.
            this.phoneLabel.setText("\u7535\u3000 \u8bdd\uff1a" + (TextUtils2.isNotBlank(data.getStatusCode()) && TextUtils2.isNotBlank(data.getExtraB()) ? data.getStatusCode() : data.getAddress()));
            this.deliveryLabel.setText(data.getContact());
            // A positive getAmount() draws the delivery text in accentColor; zero or negative uses
            // the factory default color.
            this.deliveryLabel.setTextColor((data.getAmount() > 0L) ? this.accentColor : this.factory.getDefaultColor());
            this.remarkLabel.setText("\u5907   \u6ce8\uff1a" + data.getRemark());
            // The order amount shown here comes from getLatitude(), formatted by
            // formatTwoDecimalsNoNegZero.
            this.amountLabel.setText("\u8ba2\u5355\u91d1\u989d\uff1a" + NumericUtils.formatTwoDecimalsNoNegZero(data.getLatitude()));
            this.idLabel.setText(String.valueOf(data.getTelephone()));
            // Type 3 gives the pay-method image a 40 dp slot; other types get 32 dp.
            this.imageLayout.height = this.factory.dp((data.getType() == 3) ? 40 : 32);
            // Runs after all the LayoutParams field writes above, so the new widths and heights
            // are in place before the row is refreshed and repainted.
            this.contentLayout.refresh();
            this.contentLayout.repaint();
        }
        catch (Throwable t) {
            AppLog.error("SingleOutOrderView", t);
        }
    }
    
    @Override
    public OutOrderPresenter getViewData() {
        return this.data;
    }
}
