/*
 * Builds the dialog's button row from up to three buttons: negative (id 1), positive (id 2) and an
 * extra confirm button (id 4). Each button is a panel that uses an image path as its title and
 * holds a text label, and the dialog listens to all three. A click on id 4 goes to confirm, which
 * asks the click listener through SelectableChecker whether the dialog may close. updateIcons then
 * switches the positive button between a disabled and an enabled look, based on the amount paid.
 */
package unnamed;

public class ConfirmDialogView extends ConfirmDialogView2 {

    public LayoutHolder contentLayout;
    public View2 yesButton;
    public String confirmText;

    public ConfirmDialogView(ActivityHost host, String message, View2 body, String confirmText) {
        super(host, message, body);
        this.confirmText = confirmText;
    }

    @Override
    public ModeView buildButtonRow() {
        final ViewFactory factory = host.getUiContext();
        ModeView buttonPanel = factory.newLineLayout();

        final TextStyle textStyle = factory.getTextStyle(24);
        // When this is true, the positive button is still created and given a listener but is
        // never added to the row.
        boolean singleButton = isSingleButton();
        // Button ids: 1 negative, 2 positive, 4 extra confirm button.
        View2 buttonNegative = super.createButtonWithId(factory, "/img/pay_no.png", this.negativeText, textStyle, factory.getDefaultColor(), 1);
        // Only this call goes through the override, so contentLayout and yesLabel end up pointing
        // at the positive button; updateIcons relies on that.
        yesButton = createButtonWithId(factory, "/img/pay_yes.png", this.positiveText, textStyle, Color.WHITE, 2);
        View2 buttonConfirm = super.createButtonWithId(factory, "/img/pay_yes.png", this.confirmText, textStyle, Color.WHITE, 4);
        buttonConfirm.setClickListener(this);
        buttonNegative.setClickListener(this);
        yesButton.setClickListener(this);
        // Each button gets weight 1. The first two also get a 20-unit margin converted by
        // getPixels; the last button gets none.
        LayoutParams layoutParams = new LayoutParams(0, -1);
        layoutParams.setWeight(1);
        layoutParams.setMarginsFrom(factory, 0, 0, factory.getPixels(20), 0);
        buttonPanel.insertChild(buttonNegative, layoutParams);
        if (!singleButton) {
            LayoutParams layoutParams2 = new LayoutParams(0, -1);
            layoutParams2.setWeight(1);
            layoutParams2.setMarginsFrom(factory, 0, 0, factory.getPixels(20), 0);
            buttonPanel.insertChild(yesButton, layoutParams2);
        }

        LayoutParams layoutParams1 = new LayoutParams(0, -1);
        layoutParams1.setWeight(1);
        buttonPanel.insertChild(buttonConfirm, layoutParams1);

        return buttonPanel;
    }

    public boolean isSingleButton() {
        // True when confirmText equals the fixed literal (the null-safe compare allows a null
        // confirmText), or when positiveText is empty; positiveText must be non-null.
        return TextUtils2.equalsNullSafe(confirmText, "确定") || positiveText.isEmpty();
    }

    /**
     * The dialog closes unless the listener says no. With no listener, or when the cast or
     * canSelect throws, canSelect stays true, the error is logged and the dialog still closes.
     */
    public void confirm(int id) {
        AppLog.debug("CRMConfirmDialogView", title + confirmText);
        boolean canSelect = true;
        if (this.clickListener != null) {
            try {
                canSelect = ((SelectableChecker) this.clickListener).canSelect(id);
            } catch (Throwable e) {
                AppLog.error("CRMConfirmDialogView", e);
            }
        }
        if (canSelect) {
            close();
        }
    }

    @Override
    public void onClick(View2 button) {
        // The superclass handles the click first; only id 4 gets extra handling here.
        super.onClick(button);
        switch (button.getId()) {
            case 4:
                confirm(4);
                break;
            default:
                break;
        }
    }

    @Override
    public View2 createButtonWithId(ViewFactory factory, String thisTitle, String value, TextStyle buttonTextStyle, Color sub, int contentX) {
        contentLayout = factory.newPanel();
        contentLayout.setTitle(thisTitle);
        contentLayout.setAlpha((byte) 1);

        ControllerView textView = factory.newLabel(value, buttonTextStyle);
        textView.setTextColor(sub);
        textView.setGravity(0);

        LayoutParams params = new LayoutParams(-1, -2);
        params.setGravity(16);
        contentLayout.insertChild(textView, params);
        contentLayout.setStyle(12);
        contentLayout.setId(contentX);

        if (2 == contentX) {
            this.yesLabel = textView;
        }

        contentLayout.pack();

        return contentLayout;
    }

    /**
     * Does nothing until buildButtonRow has set yesButton. A positive amount removes the listener,
     * sets style 0, switches the image and uses the default text color; zero or a negative amount
     * restores the listener, style 12, the image and white text.
     */
    public void updateIcons(double amountPaid) {
        if (yesButton != null) {
            if (amountPaid > 0) {
                yesButton.setClickListener((ClickListener3) null);
                yesButton.setStyle(0);
                contentLayout.setTitle("/img/pay_no.png");
                yesLabel.setTextColor(host.getUiContext().getDefaultColor());
            } else {
                yesButton.setClickListener(this);
                yesButton.setStyle(12);
                contentLayout.setTitle("/img/pay_yes.png");
                yesLabel.setTextColor(Color.WHITE);
            }
        }
    }
}
