/*
 * Builds a pair of previous and next image buttons inside a mode view and forwards clicks to an
 * ImportCallback. initViews creates the container, wraps each arrow image in a button holder,
 * gives the buttons ids 1 and 2, and starts them with the left button disabled and the right one
 * enabled. onClick calls onAccept for id 1 and onReject for id 2, but only when a listener is set
 * and the sender's tag is true. setVisible and the two enable setters do nothing when the state
 * would not change.
 */
package unnamed;

public class PageNavButtons implements ClickListener3 {
    public LayoutHolder leftImage;
    public ImportCallback listener;
    public ModeView container;
    public LayoutHolder rightImage;
    public LayoutHolder leftButton;
    public LayoutHolder rightButton;
    public ViewFactory mModeContext;

    public PageNavButtons(ViewFactory viewFactory) {
        this.mModeContext = viewFactory;
        // 8: hidden
        initViews(8);
    }

    /**
     * The visibility argument takes 0 for visible and 8 for hidden, the same values setVisible
     * uses.
     */
    public final void initViews(int visibility) {
        container = mModeContext.createModeView();
        container.setBackgroundImage("/img/order/pre_next_bg.png");
        container.setAlpha((byte) 1);

        leftImage = mModeContext.createLayoutHolder();
        leftImage.setAlpha((byte) 1);
        rightImage = mModeContext.createLayoutHolder();
        rightImage.setAlpha((byte) 1);

        leftButton = mModeContext.createLayoutHolder();
        // Each arrow image is 9 by 14 dp inside a 34 by 34 dp button.
        LayoutParams leftParams = new LayoutParams(mModeContext.dp(9), mModeContext.dp(14));
        leftParams.setGravity(17);
        leftButton.addView(leftImage, leftParams);
        rightButton = mModeContext.createLayoutHolder();
        LayoutParams rightParams = new LayoutParams(mModeContext.dp(9), mModeContext.dp(14));
        rightParams.setGravity(17);
        rightButton.addView(rightImage, rightParams);

        // ids are read back in onClick
        leftButton.setViewId(1);
        leftButton.setClickListener(this);
        rightButton.setViewId(2);
        rightButton.setClickListener(this);

        // Runs before the buttons are added, so they are already in the left-disabled,
        // right-enabled state when the container is first laid out.
        resetButtons();
        container.addView(leftButton, new LayoutParams(mModeContext.dp(34), mModeContext.dp(34)));
        container.addView(rightButton, new LayoutParams(mModeContext.dp(34), mModeContext.dp(34)));
        container.setVisibility(visibility);
    }

    public PageNavButtons(ViewFactory context, int visibility) {
        mModeContext = context;
        initViews(visibility);
    }

    public void resetButtons() {
        leftImage.setImagePath("/img/order/left_button_disable.png");
        rightImage.setImagePath("/img/order/right_button_normal.png");
        setButtonsEnabled(false, true);
    }

    /**
     * The current image path is the only record of state: when it already matches the requested
     * one, neither the image nor the enabled flag is touched.
     */
    public void setRightEnabled(boolean enabled) {
        String path = enabled? "/img/order/right_button_normal.png": "/img/order/right_button_disable.png";
        String originPath = rightImage.getLayout().getPath();
        if (path.equals(originPath)) {
            return;
        }
        rightButton.setEnabled(enabled);
        rightImage.setImagePath(path);
    }

    @Override
    public void onClick(View2 sender) {
        // The tag is cast to Boolean, so any button that can be clicked needs a Boolean tag; false
        // stops the click.
        if (listener == null || !(Boolean) sender.getTag()) {
            return;
        }
        switch (sender.getId()) {
            case 1: listener.onAccept(sender); break;
            case 2: listener.onReject(sender); break;
            default: break;
        }
    }

    public void setLeftEnabled(boolean enabled) {
        String path = enabled? "/img/order/left_button_normal.png": "/img/order/left_button_disable.png";
        String originPath = leftImage.getLayout().getPath();
        if (path.equals(originPath)) {
            return;
        }
        leftButton.setEnabled(enabled);
        leftImage.setImagePath(path);
    }

    public void setContainerPadding(int padding) {
        container.setPadding(padding);
    }

    public void setListener(ImportCallback listener) {
        this.listener = listener;
    }

    public void setButtonsEnabled(boolean leftEnabled, boolean rightEnabled) {
        leftButton.setEnabled(leftEnabled);
        rightButton.setEnabled(rightEnabled);
    }

    public ModeView getContainer() {
        return container;
    }

    /**
     * Returns early when the container already has the requested visibility; otherwise it toggles
     * it and refreshes the layout.
     */
    public void setVisible(boolean visible) {
        // 0: visible, 8: hidden
        if (visible && container.getVisibility() == 0) {
            return;
        }
        if (!visible && container.getVisibility() == 8) {
            return;
        }
        container.setVisibility(visible? 0: 8);
        refreshContainer();
    }

    public void refreshContainer() {
        // Relayout and repaint are skipped until the view factory reports that it is ready.
        if (!mModeContext.isReady()) {
            return;
        }
        container.relayout();
        container.repaint();
    }
}
