package unnamed;

/**
 * A message dialog shown as a popup over the main view: a title, the caller's content panel and a
 * row of buttons. The left (cancel) and extra buttons answer false, the right (ok) button true, and
 * the dialog closes unless the callback returns false, as ConfirmDialogView2 does. An empty button
 * text leaves that button out. With a countdown the ok button shows the seconds left and answers
 * true by itself when they run out.
 */
public class MessageDialog implements ClickListener3, Runnable {
    public static final int ID_CANCEL = 1;
    public static final int ID_OK = 2;
    public static final int ID_EXTRA = 4;

    public final ActivityHost host;
    public final String title;
    public final View2 content;
    public boolean modal;
    public String okText = "确定";
    public String cancelText = "取消";
    public String extraText = null;
    public int countdown = 0;
    public CloseListener closeListener;
    public ClickCallback listener;
    public ModeView root;
    public ControllerView okButton;
    public boolean showing = false;

    public MessageDialog(ActivityHost host, String title, View2 content) {
        this(host, title, content, true);
    }

    public MessageDialog(ActivityHost host, String title, View2 content, boolean modal) {
        this.host = host;
        this.title = title;
        this.content = content;
        this.modal = modal;
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public void setButtons(String leftText, String rightText) {
        this.cancelText = leftText;
        this.okText = rightText;
    }

    /**
     * A single button: the ok button with the given text.
     */
    public void setButton(String text) {
        this.okText = text;
        this.cancelText = "";
    }

    public void setExtraButton(String text) {
        this.extraText = text;
    }

    /**
     * Seconds until the dialog answers true by itself; 0 means no countdown.
     */
    public void setCountdown(int seconds) {
        this.countdown = seconds;
    }

    public void setModal(boolean modal) {
        this.modal = modal;
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Shows the dialog at the main view's default message width (600) and the given height.
     */
    public void show(int height, ClickCallback listener) {
        show(600, height, listener);
    }

    public void show(int width, int height, ClickCallback listener) {
        this.listener = listener;
        ViewFactory factory = this.host.getUiContext();
        this.root = factory.createColumn();
        this.root.setBackgroundColor(Color.WHITE);
        ControllerView titleLabel = factory.createLabel(this.title == null ? "" : this.title, Color.TEXT_PRIMARY, factory.dp(20));
        // centred across the column (17, centred both ways, put it in the middle of the whole column)
        this.root.addChild(titleLabel, new LayoutParams(-2, factory.dp(50), 1));
        if (this.content != null) {
            this.root.addChild(this.content, new LayoutParams(-1, 0).setWeight(1));
        }
        ModeView buttons = factory.createRow();
        addButton(factory, buttons, this.extraText, ID_EXTRA);
        addButton(factory, buttons, this.cancelText, ID_CANCEL);
        this.okButton = addButton(factory, buttons, this.okText, ID_OK);
        this.root.addChild(buttons, new LayoutParams(-1, factory.dp(60)));
        this.showing = true;
        this.host.showPopup(this.root, width, height, this.modal);
        if (this.countdown > 0 && this.okButton != null) {
            this.okButton.setText(this.okText + "(" + this.countdown + ")");
            factory.runDelayed(1000, this);
        }
    }

    public final ControllerView addButton(ViewFactory factory, ModeView buttons, String text, int id) {
        if (text == null || text.length() == 0) {
            return null;
        }
        ControllerView button = factory.createLabel(text, id == ID_OK ? Color.WHITE : Color.TEXT_PRIMARY, factory.dp(18));
        button.setGravity(0);
        button.setBackgroundColor(id == ID_OK ? new Color(0xFFED8D03) : new Color(0xFFE6E6EC));
        button.setId(id);
        button.setClickListener(this);
        buttons.addChild(button, new LayoutParams(0, -1).setWeight(1));
        return button;
    }

    /**
     * One countdown step, run each second while the dialog shows.
     */
    @Override
    public void run() {
        if (!this.showing) {
            return;
        }
        this.countdown--;
        if (this.countdown <= 0) {
            onAction(true);
            return;
        }
        this.okButton.setText(this.okText + "(" + this.countdown + ")");
        this.host.getUiContext().runDelayed(1000, this);
    }

    @Override
    public void onClick(View2 item) {
        onAction(item.getId() == ID_OK);
    }

    /**
     * The dialog closes only when the callback answers true, or when there is none or it throws.
     */
    public void onAction(boolean ok) {
        boolean close = true;
        if (this.listener != null) {
            try {
                close = this.listener.onClicked(ok);
            } catch (Throwable t) {
                AppLog.error("MessageDialog", t);
            }
        }
        if (close) {
            close();
        }
    }

    public void close() {
        if (!this.showing) {
            return;
        }
        this.showing = false;
        this.host.closePopup(this.root);
        if (this.closeListener != null) {
            this.closeListener.onClose();
        }
    }
}
