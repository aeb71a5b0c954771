/*
 * Builds a popup dialog and shows it through the host, then routes button clicks back to a
 * caller's callback. The dialog has a title row, an optional subtitle and divider, the content
 * view, a row of confirm and cancel buttons and an optional message. A show method builds the view
 * tree once and passes it to showPopup. showOnScreen then installs the dialog's key dispatcher and
 * disables the scene. onClick maps view ids to onAction or the close path, and close() runs run()
 * on the UI thread to put back the earlier dispatcher and scene state, remove the view and fire
 * the dismiss callback. Most layout setters only count before the first build, because the build
 * methods return early once view is set.
 */
package unnamed;

import java.util.List;

/**
 * Registered as the click listener of its buttons, the message's last line, the close panel and
 * the root view, and posted as the Runnable by close().
 */
public class ConfirmDialogView2 implements ClickListener3, ActionListener, Runnable {
    public final String title;
    public final View2 contentView;
    public String positiveText;
    public String negativeText;
    /**
     * Used as the subtitle's left margin and the divider's side margins; it starts as scale(30),
     * setPadding stores the value as given and setSpacing converts it from dp first.
     */
    public int padding;
    public ClickCallback clickListener;
    public final ActivityHost host;
    /**
     * Key dispatcher installed while the dialog shows; ensureController creates one during the
     * build only if none was set.
     */
    public ItemMatcher dialogScreen;
    /**
     * Dispatcher that was active when showOnScreen ran, put back by restorePreviousScreen.
     */
    public ItemMatcher previousScreen;
    /**
     * Size params from the last showInternal or showInternalWithFlag call; null before either
     * runs.
     */
    public LayoutParams contentParams;
    public boolean showDivider;
    public String message;
    public View2 view;
    public LayoutParams buttonParams;
    /**
     * Scene-enabled state captured by showOnScreen and restored by restorePreviousScreen.
     */
    public boolean wasShowing;
    public boolean showCloseButton;
    /**
     * Set by close() and cleared again by showOnScreen, so a dialog shown again reports open.
     */
    public boolean closed;
    public boolean hideOnClose;
    public boolean yesFirst;
    /**
     * Text view of the id-2 button, kept so setConfirmText and setSecondaryText can change it
     * after the build.
     */
    public ControllerView yesLabel;
    public int viewId;
    /**
     * Set only by setViewId; when true, the build passes viewId to the root panel's setSpacing.
     */
    public boolean hasExtraView;
    public CloseListener closeListener;
    public Runnable cancelCallback;
    public LayoutParams titleParams;
    public PanelBuilder rootLayout;
    public Runnable dismissCallback;
    public PanelBuilder buttonBar;
    public LayoutParams contentViewParams;
    public boolean modal;
    public boolean showTitle = true;
    
    public ConfirmDialogView2(final ActivityHost host, final String s, final View2 view) {
        // Delegates with yesFirst set to false.
        this(host, s, view, false);
    }
    
    public void setDialogScreen(final ItemMatcher dialogScreen) {
        this.dialogScreen = dialogScreen;
    }
    
    public String getTitle() {
        return this.title;
    }
    
    public ConfirmDialogView2 setPositiveText(final String positiveText) {
        this.positiveText = positiveText;
        return this;
    }
    
    /**
     * closed is set before teardown. run() is then called directly on the UI thread, or posted
     * there from any other thread, so view removal always happens on the UI thread.
     */
    public void close() {
        this.closed = true;
        ViewFactory factory = this.host.getUiContext();
        if (factory.isOnUiThread()) {
            this.run();
        }
        else {
            factory.runOnUiThread(this);
        }
    }
    
    public void refresh() {
        this.host.updateView();
    }
    
    public View2 getView() {
        return this.view;
    }
    
    @Override
    public void onAction(final boolean b) {
        AppLog.debug("ConfirmDialogView", this.title + " \u70b9\u51fb\u2019" + (b ? this.positiveText : this.negativeText) + "'\u6309\u94ae");
        // Defaults to true, so the dialog closes when no listener is set or when the listener
        // throws; only a listener returning false keeps it open.
        boolean onClicked = true;
        if (this.clickListener != null) {
            try {
                onClicked = this.clickListener.onClicked(b);
            }
            catch (Throwable t) {
                AppLog.error("ConfirmDialogView", t);
            }
        }
        if (onClicked) {
            this.close();
        }
    }
    
    @Override
    public void onClick(final View2 source) {
        // Every click hides the keyboard, even one whose id matches no case below and so does
        // nothing else.
        this.host.setKeyboardVisible(false);
        // ids 1 and 5 cancel, 2 confirms, 3 is the close button
        switch (source.getId()) {
            case 1: {
                this.onAction(false);
                break;
            }
            case 2: {
                this.onAction(true);
                break;
            }
            case 3: {
                // The close button skips clickListener entirely: cancelCallback runs first, then
                // closeListener, and both finish before close() tears the dialog down and runs
                // dismissCallback.
                if (this.cancelCallback != null) {
                    this.cancelCallback.run();
                }
                if (this.closeListener != null) {
                    this.closeListener.onClose();
                }
                AppLog.debug("ConfirmDialogView", this.title + " \u70b9\u51fb\u2019\u5173\u95ed'\u6309\u94ae");
                this.close();
                break;
            }
            case 5: {
                this.onAction(false);
                break;
            }
        }
    }
    
    @Override
    public void run() {
        // Input routing is restored before the view is removed. With hideOnClose, which defaults
        // to true, the root panel's children are also cleared. dismissCallback runs last, after
        // the view is gone.
        this.restorePreviousScreen();
        this.host.removeView(this.view);
        if (this.hideOnClose) {
            this.rootLayout.clearChildren();
        }
        if (this.dismissCallback != null) {
            this.dismissCallback.run();
        }
    }
    
    public ConfirmDialogView2(final ActivityHost host, final String title, final View2 contentView, final boolean b) {
        // Defaults: the divider is shown, the close button is hidden and hideOnClose is on; b
        // becomes yesFirst.
        this.dialogScreen = null;
        this.previousScreen = null;
        this.showDivider = true;
        this.showCloseButton = false;
        this.closed = false;
        this.hideOnClose = true;
        this.title = title;
        this.contentView = contentView;
        this.host = host;
        this.clickListener = null;
        this.negativeText = "\u53d6\u6d88";
        this.positiveText = "\u786e\u5b9a";
        // The padding default goes through the UI context's scale(30), not dp().
        this.padding = host.getUiContext().scale(30);
        this.yesFirst = b;
    }
    
    public ConfirmDialogView2 setShowCloseButton(final boolean showCloseButton) {
        this.showCloseButton = showCloseButton;
        return this;
    }
    
    public ConfirmDialogView2 setPadding(final int padding) {
        this.padding = padding;
        return this;
    }
    
    public void addMessageView(final ViewFactory viewFactory, final PanelBuilder panelBuilder) {
        // A null, empty or blank message adds nothing.
        if (!TextUtils2.isNotBlank(this.message)) {
            return;
        }
        final TextStyle textStyle = viewFactory.getTextStyle(14);
        // indexOf(10) looks for a '\n'. A result of -1 (no break) or 0 (the message starts with
        // one) keeps the whole message as one text view. For example, "Pay now\nCancel" gives 7,
        // so it is split into two rows.
        if (this.message.indexOf(10) <= 0) {
            panelBuilder.add(viewFactory.createText(this.message, textStyle));
            return;
        }
        final PanelBuilder modeView = viewFactory.createModeView();
        final PanelBuilder linesView = viewFactory.createModeView();
        // String.split drops trailing empty strings, so "a\nb\n" yields two rows and "b" becomes
        // the clickable last row.
        final String[] split = this.message.split("\n");
        for (int i = 0; i < split.length; ++i) {
            final PanelBuilder panel = viewFactory.createPanel();
            final View2 text;
            if (i == split.length - 1) {
                // the last line is clickable and acts as a cancel button
                text = viewFactory.createTextRow(split[i], Color.BLUE, textStyle.getSize());
                text.setClickListener(this);
                text.setId(5);
                text.setCornerRadius(12);
            }
            else {
                text = viewFactory.createText(split[i], textStyle);
            }
            panel.add(text);
            final LayoutParams layoutParams = new LayoutParams();
            // Each row gets weight 1, so the rows share linesView equally.
            layoutParams.setWeight(1);
            linesView.insertChild(panel, layoutParams);
        }
        final LayoutParams linesParams = new LayoutParams();
        linesParams.setGravity(17);
        // Side margins of 180 and a bottom margin of 30, passed through the factory.
        linesParams.setMarginsFrom(viewFactory, 180, 0, 180, 30);
        modeView.insertChild(linesView, linesParams);
        panelBuilder.add(modeView);
    }
    
    public ConfirmDialogView2 setMessage(final String message) {
        this.message = message;
        return this;
    }
    
    public ConfirmDialogView2 setButtonTexts(final String negativeText, final String positiveText) {
        this.negativeText = negativeText;
        this.positiveText = positiveText;
        return this;
    }
    
    public ConfirmDialogView2 setNegativeText(final String negativeText) {
        this.negativeText = negativeText;
        return this;
    }
    
    public void showSized(final int width, final int height, final ClickCallback clickCallback) {
        this.clickListener = clickCallback;
        final ViewFactory factory = this.host.getUiContext();
        // Width and height are converted from dp, and the dialog is shown centered without a
        // subtitle.
        this.showInternal(0, 0, factory.dp(width), factory.dp(height), true, null);
    }
    
    public ConfirmDialogView2 setPositiveOnly(final String positiveText) {
        this.positiveText = positiveText;
        // An empty negative text makes buildButtonRow leave out the cancel button, so the confirm
        // button sits alone between spacers.
        this.negativeText = "";
        return this;
    }
    
    public ConfirmDialogView2 setSpacing(final int n) {
        // Unlike setPadding, the value is taken as dp and converted.
        this.padding = this.host.getUiContext().dp(n);
        return this;
    }
    
    /**
     * The current dispatcher must be saved before dialogScreen replaces it. dialogScreen is
     * normally non-null here because the build's ensureController runs before this. closed is
     * reset so a reused dialog reports open.
     */
    public final void showOnScreen() {
        this.closed = false;
        this.previousScreen = this.host.getKeyEventDispatcher();
        this.host.setKeyEventDispatcher(this.dialogScreen);
        this.wasShowing = this.host.isSceneEnabled();
        this.host.setSceneEnabled(false);
    }
    
    /**
     * Image path goes to setTitle and the text child to insertChild; unlike createButtonWithId, no
     * id is set and no label is recorded.
     */
    public static View2 createButton(final ViewFactory viewFactory, final String title, final String s, final TextStyle textStyle, final Color textColor) {
        final LayoutHolder panel = viewFactory.createPanel();
        panel.setTitle(title);
        panel.setAlpha((byte) 1);
        final ControllerView text = viewFactory.createText(s, textStyle);
        text.setTextColor(textColor);
        text.setGravity(0);
        final LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.setGravity(16);
        panel.insertChild(text, layoutParams);
        panel.setCornerRadius(12);
        panel.pack();
        return panel;
    }
    
    public ConfirmDialogView2 setShowDivider(final boolean showDivider) {
        this.showDivider = showDivider;
        return this;
    }
    
    public void showSizedWithMessage(final int width, final int height, final ClickCallback clickCallback, final String s) {
        this.clickListener = clickCallback;
        final ViewFactory factory = this.host.getUiContext();
        this.showInternal(0, 0, factory.dp(width), factory.dp(height), true, s);
    }
    
    public void setHideOnClose(final boolean hideOnClose) {
        // Controls whether run() clears the root panel's children on close; the default is true.
        this.hideOnClose = hideOnClose;
    }
    
    /**
     * n goes to setId. For n == 2 the text view is kept as yesLabel for setSecondaryText;
     * if several such buttons are built, the last one wins.
     */
    public View2 createButtonWithId(final ViewFactory viewFactory, final String title, final String s, final TextStyle textStyle, final Color textColor, final int n) {
        final LayoutHolder panel = viewFactory.createPanel();
        panel.setTitle(title);
        panel.setAlpha((byte) 1);
        final ControllerView text = viewFactory.createText(s, textStyle);
        text.setTextColor(textColor);
        text.setGravity(0);
        final LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.setGravity(16);
        panel.insertChild(text, layoutParams);
        panel.setCornerRadius(12);
        panel.setId(n);
        if (2 == n) {
            this.yesLabel = text;
        }
        panel.pack();
        return panel;
    }
    
    public void setContentHeight(final int height) {
        // contentParams is only assigned by showInternal and showInternalWithFlag, so call this
        // after one of them. The height is converted from dp, and updateView relays the popup out.
        this.contentParams.height = this.host.getUiContext().dp(height);
        this.host.updateView();
    }
    
    /**
     * The positive button's text; a button already built (yesLabel) shows it at once.
     */
    public void setConfirmText(final String text) {
        this.positiveText = text;
        if (this.yesLabel != null) {
            this.yesLabel.setText(text);
        }
    }

    public void setSecondaryText(final String hint) {
        // Only has an effect once a button with id 2 exists; before the build the hint is not
        // stored.
        if (this.yesLabel != null) {
            this.yesLabel.setHint(hint);
        }
    }
    
    public ConfirmDialogView2 setOnDismiss(final Runnable dismissCallback) {
        this.dismissCallback = dismissCallback;
        return this;
    }
    
    public void restorePreviousScreen() {
        // Restores only when the active dispatcher is still this dialog's or none. If another
        // popup has installed its own since, both it and the scene state are left alone.
        final ItemMatcher currentScreen = this.host.getKeyEventDispatcher();
        if (this.dialogScreen == currentScreen || currentScreen == null) {
            this.host.setKeyEventDispatcher(this.previousScreen);
            this.host.setSceneEnabled(this.wasShowing);
        }
    }
    
    public final void addCloseButton(final ViewFactory viewFactory, final PanelBuilder panelBuilder) {
        // The icon sits inside a panel with id 3, so taps on that panel take onClick's close path.
        // The panel goes into the title row with factory-scaled 80 by 60 params.
        final SelectableView closeButton = createCloseButton(viewFactory);
        final LayoutHolder panel = viewFactory.createPanel();
        panel.setId(3);
        panel.setClickListener(this);
        final View2 view = closeButton.getView();
        final LayoutParams closeButtonParams = closeButtonParams(viewFactory);
        closeButtonParams.setGravity(17);
        panel.insertChild(view, closeButtonParams);
        final LayoutParams layoutParams = new LayoutParams(viewFactory, 80, 60);
        layoutParams.setGravity(5);
        panelBuilder.insertChild(panel, layoutParams);
        closeButton.setState(3);
        closeButton.setClickListener(this);
    }
    
    /**
     * Builds the cancel button (id 1, pay_no image, accent text) and the confirm button (id 2,
     * pay_yes image, white text) only for non-empty texts, then lays them out by how many exist.
     */
    public ModeView buildButtonRow() {
        final ViewFactory factory = this.host.getUiContext();
        final ModeView modeView = factory.newLineLayout();
        final TextStyle textStyle = factory.getTextStyle(24);
        View2 negativeButton = null;
        View2 positiveButton = null;
        if (TextUtils2.isNotEmpty(this.negativeText)) {
            negativeButton = this.createButtonWithId(factory, "/img/pay_no.png", this.negativeText, textStyle, factory.getAccentColor(), 1);
            negativeButton.setClickListener(this);
        }
        if (TextUtils2.isNotEmpty(this.positiveText)) {
            positiveButton = this.createButtonWithId(factory, "/img/pay_yes.png", this.positiveText, textStyle, Color.WHITE, 2);
            positiveButton.setClickListener(this);
        }
        // With one button, weights 1, 2 and 1 put it between two empty spacers. For example,
        // setPositiveOnly("OK") builds only id 2 and centers it this way.
        if (negativeButton == null || positiveButton == null) {
            final LayoutHolder leftSpacer = factory.createPanel();
            final LayoutParams leftParams = new LayoutParams(0, 0);
            leftParams.setWeight(1);
            modeView.insertChild(leftSpacer, leftParams);
            View2 singleButton = null;
            if (negativeButton != null) {
                singleButton = negativeButton;
            }
            else if (positiveButton != null) {
                singleButton = positiveButton;
            }
            final LayoutParams singleParams = new LayoutParams(-2, -1);
            singleParams.setWeight(2);
            singleParams.setMarginsFrom(factory, 20, 0, 20, 0);
            modeView.insertChild(singleButton, singleParams);
            final LayoutHolder rightSpacer = factory.createPanel();
            final LayoutParams rightParams = new LayoutParams(0, 0);
            rightParams.setWeight(1);
            modeView.insertChild(rightSpacer, rightParams);
        }
        else if (this.negativeText.isEmpty()) {
            final View2 child = this.yesFirst ? positiveButton : negativeButton;
            final LayoutParams firstParams = new LayoutParams(0, -1);
            firstParams.setWeight(1);
            firstParams.setMarginsFrom(factory, 0, 0, factory.dp(40), 0);
            modeView.insertChild(child, firstParams);
            final View2 secondButton = this.yesFirst ? negativeButton : positiveButton;
            final LayoutParams secondParams = new LayoutParams(0, -1);
            secondParams.setWeight(2);
            modeView.insertChild(secondButton, secondParams);
            negativeButton.setVisibility(4);
            final View2 buttonWithId = this.createButtonWithId(factory, "/img/pay_yes.png", this.positiveText, textStyle, Color.WHITE, 10);
            final LayoutParams thirdParams = new LayoutParams(0, -1);
            thirdParams.setWeight(1);
            modeView.insertChild(buttonWithId, thirdParams);
            buttonWithId.setVisibility(4);
        }
        else {
            // Both buttons sit side by side with weight 1 each, cancel first. Cancel's right
            // margin is factory.dp(40), passed to setMarginsFrom.
            final LayoutParams negativeParams = new LayoutParams(0, -1);
            negativeParams.setWeight(1);
            negativeParams.setMarginsFrom(factory, 0, 0, factory.dp(40), 0);
            modeView.insertChild(negativeButton, negativeParams);
            final LayoutParams positiveParams = new LayoutParams(0, -1);
            positiveParams.setWeight(1);
            modeView.insertChild(positiveButton, positiveParams);
        }
        return modeView;
    }
    
    public void addPaddedView(final ViewFactory viewFactory, final PanelBuilder panelBuilder, final View2 child) {
        // Only the dialog's own content view can use contentViewParams. Any other child, or the
        // content without them, gets weight 1 and a 10 dp margin on every side.
        if (child == this.contentView && this.contentViewParams != null) {
            panelBuilder.insertChild(child, this.contentViewParams);
            return;
        }
        final int dp = viewFactory.dp(10);
        final LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.setWeight(1);
        layoutParams.setMargins(dp, dp, dp, dp);
        panelBuilder.insertChild(child, layoutParams);
    }
    
    public void addButtonRow(final ViewFactory viewFactory, final PanelBuilder panelBuilder) {
        // buttonBar is kept so updateButtonStates can restyle the buttons later.
        this.buttonBar = this.buildButtonRow();
        LayoutParams buttonParams;
        // Params from setButtonParams replace the default factory-scaled height of 60 with side
        // margins of 40 and a bottom margin of 30.
        if ((buttonParams = this.buttonParams) == null) {
            buttonParams = new LayoutParams(viewFactory, -1, 60);
            buttonParams.setMarginsFrom(viewFactory, 40, 0, 40, 30);
        }
        panelBuilder.insertChild(this.buttonBar, buttonParams);
    }
    
    /**
     * With b false, every button gets the pay_no image and a fixed grey-like text color. With b
     * true, id 1 goes back to pay_no with accent text and every other button gets pay_yes with
     * white text, matching buildButtonRow's styling.
     */
    public void updateButtonStates(final boolean b) {
        if (this.buttonBar != null) {
            final List<View2> children = this.buttonBar.getChildren();
            if (children != null) {
                for (int i = 0; i < children.size(); ++i) {
                    final View2 child = children.get(i);
                    AppLog.debugFormat("ConfirmDialogView", "v=%s", child);
                    final PanelBuilder parentPanel = child instanceof PanelBuilder ? (PanelBuilder) child : null;
                    // Children that are not panels, or panels with no children such as the
                    // single-button spacers, are skipped.
                    if (parentPanel != null && parentPanel.getChildren() != null && !parentPanel.getChildren().isEmpty()) {
                        if (!b) {
                            parentPanel.setTitle("/img/pay_no.png");
                            parentPanel.getChildren().get(0).setTextColor(new Color(-6710887));
                        }
                        else if (parentPanel.getId() != 1) {
                            parentPanel.setTitle("/img/pay_yes.png");
                            parentPanel.getChildren().get(0).setTextColor(Color.WHITE);
                        }
                        else {
                            parentPanel.setTitle("/img/pay_no.png");
                            parentPanel.getChildren().get(0).setTextColor(this.host.getUiContext().getAccentColor());
                        }
                    }
                }
            }
        }
    }
    
    public static SelectableView createCloseButton(final ViewFactory viewFactory) {
        // Icon button built from three close-button images.
        return viewFactory.createIconButton(viewFactory.loadImage("/img/bill/close_btn_3.png"), null, viewFactory.loadImage("/img/bill/close_btn_1.png"), viewFactory.loadImage("/img/bill/close_btn_2.png"));
    }
    
    public static LayoutParams closeButtonParams(final ViewFactory viewFactory) {
        // A square of 22 dp.
        final int dp = viewFactory.dp(22);
        final LayoutParams layoutParams = new LayoutParams(dp, dp);
        layoutParams.setGravity(5);
        return layoutParams;
    }
    
    public final void buildView(final String text) {
        // The view is built once. Later calls, including those from other show methods, reuse it,
        // so text, message or flag changes made after the first build do not reach the layout.
        if (this.view != null) {
            return;
        }
        final ViewFactory factory = this.host.getUiContext();
        final PanelBuilder rootPanel = factory.createRootPanel();
        this.rootLayout = rootPanel;
        final PanelBuilder panel = factory.createPanel();
        final ControllerView label = factory.createText(this.title, factory.getTextStyle(1, 24));
        LayoutParams titleParams;
        // Params from setTitleParams replace the default 20 dp top margin.
        if ((titleParams = this.titleParams) == null) {
            titleParams = new LayoutParams(17);
            titleParams.setMargins(0, factory.dp(20), 0, 0);
        }
        if (this.showTitle) {
            // Without showTitle the label is left out of the title row, but the row is still
            // added, holding at most the close button.
            panel.insertChild(label, titleParams);
        }
        if (this.showCloseButton) {
            this.addCloseButton(factory, panel);
        }
        rootPanel.insertChild(panel, new LayoutParams(-1, -2));
        // The text passed to a show method appears as a subtitle under the title row.
        if (text != null) {
            final ControllerView subtitleLabel = factory.createText(text, factory.getTextStyle(18));
            final LayoutParams layoutParams = new LayoutParams();
            layoutParams.setMargins(this.padding, factory.dp(6), 0, 0);
            rootPanel.insertChild(subtitleLabel, layoutParams);
        }
        if (this.showDivider) {
            final Separator separator = factory.createSeparator(factory.createDrawable(1), 0, new Color(-3355444));
            final LayoutParams separatorParams = new LayoutParams(-1, 1);
            separatorParams.setMargins(this.padding, factory.dp(6), this.padding, 0);
            rootPanel.insertChild(separator, separatorParams);
        }
        this.addPaddedView(factory, rootPanel, this.contentView);
        this.addButtonRow(factory, rootPanel);
        // The message is added after the button row, so it appears below the buttons.
        if (TextUtils2.isNotBlank(this.message)) {
            this.addMessageView(factory, rootPanel);
        }
        if (this.hasExtraView) {
            rootPanel.setSpacing(this.viewId);
        }
        rootPanel.pack();
        this.view = rootPanel;
        // The root panel also sends its clicks to onClick. ensureController runs after the build
        // so dialogScreen exists before showOnScreen installs it.
        this.view.setClickListener(this);
        this.ensureController();
    }
    
    /**
     * Like buildView, but the title always shows, titleParams and message are ignored, and the
     * button row is added only when b is true. Either build method returns early once the other
     * has built the view.
     */
    public final void buildViewWithFlag(final String text, final boolean b) {
        if (this.view != null) {
            return;
        }
        final ViewFactory factory = this.host.getUiContext();
        final PanelBuilder rootPanel = factory.createRootPanel();
        this.rootLayout = rootPanel;
        final PanelBuilder panel = factory.createPanel();
        final ControllerView label = factory.createText(this.title, factory.getTextStyle(1, 24));
        final LayoutParams layoutParams = new LayoutParams(17);
        layoutParams.setMargins(0, factory.dp(20), 0, 0);
        panel.insertChild(label, layoutParams);
        if (this.showCloseButton) {
            this.addCloseButton(factory, panel);
        }
        rootPanel.insertChild(panel, new LayoutParams(-1, -2));
        if (text != null) {
            final ControllerView subtitleLabel = factory.createText(text, factory.getTextStyle(18));
            final LayoutParams subtitleParams = new LayoutParams();
            subtitleParams.setMargins(this.padding, factory.dp(6), 0, 0);
            rootPanel.insertChild(subtitleLabel, subtitleParams);
        }
        if (this.showDivider) {
            final Separator separator = factory.createSeparator(factory.createDrawable(1), 0, new Color(-3355444));
            final LayoutParams separatorParams = new LayoutParams(-1, 1);
            separatorParams.setMargins(this.padding, factory.dp(6), this.padding, 0);
            rootPanel.insertChild(separator, separatorParams);
        }
        this.addPaddedView(factory, rootPanel, this.contentView);
        if (b) {
            this.addButtonRow(factory, rootPanel);
        }
        if (this.hasExtraView) {
            rootPanel.setSpacing(this.viewId);
        }
        rootPanel.pack();
        this.view = rootPanel;
        this.view.setClickListener(this);
        this.ensureController();
    }
    
    public void show(final int width, final int height, final ClickCallback clickCallback) {
        this.clickListener = clickCallback;
        // Width and height are used as given, unlike showSized and showWithCallback, which convert
        // from dp.
        this.showInternal(0, 0, width, height, true, null);
    }
    
    public void showWithCallback(final int width, final int height, final ClickCallback clickCallback, final Runnable dismissCallback) {
        this.clickListener = clickCallback;
        final ViewFactory factory = this.host.getUiContext();
        this.dismissCallback = dismissCallback;
        this.showInternal(0, 0, factory.dp(width), factory.dp(height), true, null);
    }
    
    public void showWithHeight(final int height, final ClickCallback clickCallback) {
        this.clickListener = clickCallback;
        final ViewFactory factory = this.host.getUiContext();
        // Width is fixed at 600 dp and only the height is given, also in dp.
        this.showInternal(0, 0, factory.dp(600), factory.dp(height), true, null);
    }
    
    public void showWithParams(final LayoutParams layoutParams, final boolean b, final ClickCallback clickCallback) {
        this.clickListener = clickCallback;
        // The view is built without a subtitle and shown with the caller's params. contentParams
        // stays unassigned here, so setContentHeight needs a showInternal call.
        this.buildView(null);
        this.host.showPopup(this.view, layoutParams, b, false);
        this.showOnScreen();
    }
    
    public void showWithTitle(final int width, final int height, final ClickCallback clickCallback, final String s) {
        this.clickListener = clickCallback;
        this.showInternal(0, 0, width, height, true, s);
    }
    
    public void showWithTitleAndFlag(final int width, final int height, final ClickCallback clickCallback, final String s, final boolean b) {
        this.clickListener = clickCallback;
        this.showInternalWithFlag(0, 0, width, height, true, s, b);
    }
    
    public final void showInternal(final int left, final int top, final int width, final int height, final boolean centered, final String s) {
        // Build, popup, then showOnScreen. The dispatcher swap comes last, after the view is in
        // place. A new contentParams is made on every call.
        this.buildView(s);
        // Centered dialogs get gravity 17 and false as showPopup's third argument. Otherwise left
        // and top become margins and the third argument is true. For example, show(400, 300, cb)
        // takes the centered branch with a 400 by 300 size.
        if (centered) {
            this.contentParams = new LayoutParams(width, height);
            this.contentParams.setGravity(17);
            this.host.showPopup(this.view, this.contentParams, false, this.modal);
        }
        else {
            this.contentParams = new LayoutParams(width, height);
            this.contentParams.setMargins(left, top, 0, 0);
            this.host.showPopup(this.view, this.contentParams, true, this.modal);
        }
        this.showOnScreen();
    }
    
    public final void showInternalWithFlag(final int left, final int top, final int width, final int height, final boolean centered, final String s, final boolean withButtons) {
        // Same placement logic as showInternal, but withButtons decides whether the button row is
        // built.
        this.buildViewWithFlag(s, withButtons);
        if (centered) {
            this.contentParams = new LayoutParams(width, height);
            this.contentParams.setGravity(17);
            this.host.showPopup(this.view, this.contentParams, false, this.modal);
        }
        else {
            this.contentParams = new LayoutParams(width, height);
            this.contentParams.setMargins(left, top, 0, 0);
            this.host.showPopup(this.view, this.contentParams, true, this.modal);
        }
        this.showOnScreen();
    }
    
    public boolean isClosed() {
        return this.closed;
    }
    
    public void setViewId(final int viewId) {
        // viewId only reaches the layout through setSpacing during the build, so set it before
        // showing.
        this.viewId = viewId;
        this.hasExtraView = true;
    }
    
    /**
     * The content view's own layout params, used instead of the padded full-width ones.
     */
    public ConfirmDialogView2 setContentParams(final LayoutParams contentViewParams) {
        this.contentViewParams = contentViewParams;
        return this;
    }

    /**
     * A modal dialog takes the input for itself while it shows (showPopup's exclusiveInput).
     */
    public ConfirmDialogView2 setModal(final boolean modal) {
        this.modal = modal;
        return this;
    }

    /**
     * Without the title, buildView leaves the title label out of the top row.
     */
    public ConfirmDialogView2 setShowTitle(final boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    /**
     * width and height are dp values; dismissCallback runs when the dialog closes.
     */
    public void show(final int width, final int height, final ClickCallback clickCallback, final Runnable dismissCallback) {
        this.showWithCallback(width, height, clickCallback, dismissCallback);
    }

    public ConfirmDialogView2 setButtonParams(final LayoutParams buttonParams) {
        this.buttonParams = buttonParams;
        return this;
    }
    
    public void setTitleParams(final LayoutParams titleParams) {
        this.titleParams = titleParams;
    }
    
    public ConfirmDialogView2 setOnCancel(final Runnable cancelCallback) {
        this.cancelCallback = cancelCallback;
        return this;
    }
    
    public void setCloseListener(final CloseListener closeListener) {
        this.closeListener = closeListener;
    }
    
    public final void ensureController() {
        // A dispatcher set earlier through setDialogScreen is kept. Otherwise a
        // ConfirmKeyDispatcher is made from the host's entries, this dialog and the title.
        if (this.dialogScreen == null) {
            this.dialogScreen = new ConfirmKeyDispatcher(this.host.getEntries(), this, this.title);
        }
    }
}
