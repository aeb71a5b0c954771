/*
 * An image button built on a layout view. It swaps between normal, pressed, hover and disabled
 * images and forwards clicks to a single ClickListener3. The view reports press, release, cancel
 * and hover events to this object. Press and release only act on row index 1. A click is forwarded
 * on release, or on press when clickOnPress is set, so each click fires only once.
 */
package unnamed;

public class HoverButton implements ClickListener {
    public CachedImage normalImage;
    public final CachedImage pressedImage;

    public boolean clickOnPress = false;
    public CachedImage disabledImage;
    public boolean enabled = true;
    public final CachedImage hoverImage;
    public LayoutHolder view;
    public ClickListener3 clickListener;

    /**
     * This constructor has no hover image, so mouse enter and exit leave the image unchanged.
     */
    public HoverButton(ViewFactory viewFactory, CachedImage cachedImage, CachedImage cachedImage2, CachedImage cachedImage3) {
        this(viewFactory, cachedImage, cachedImage2, cachedImage3, null);
    }

    /**
     * Note the argument order: the second image is the disabled one, the third the pressed one and
     * the fourth the hover one.
     */
    public HoverButton(ViewFactory viewFactory, CachedImage cachedImage, CachedImage cachedImage2, CachedImage cachedImage3, CachedImage cachedImage4) {
        this.normalImage = cachedImage;
        this.pressedImage = cachedImage3;
        this.disabledImage = cachedImage2;
        this.hoverImage = cachedImage4;
        this.view = viewFactory.createLayout();
        this.view.setAlpha((byte) 1);
        this.view.setLayoutParams(cachedImage);
        this.view.pack();
        this.view.setClickListener(this);
        this.view.pack();
        // 12 = hand cursor
        this.view.setMode(12);
    }

    /**
     * A new disabled image is shown at once only while disabled. Otherwise it appears at the next
     * setEnabledState(false).
     */
    public void setDisabledImage(CachedImage cachedImage) {
        if (this.disabledImage != cachedImage) {
            this.disabledImage = cachedImage;
            if (!this.enabled) {
                this.view.setLayoutParams(cachedImage);
            }
        }
    }

    public void setNormalImage(CachedImage cachedImage) {
        if (this.normalImage != cachedImage) {
            this.normalImage = cachedImage;
            if (this.enabled) {
                this.view.setLayoutParams(cachedImage);
            }
        }
    }

    /**
     * Does nothing when the state is unchanged, so repeated calls do not reset the image.
     */
    public void setEnabledState(boolean z) {
        if (this.enabled != z) {
            this.enabled = z;
            this.view.setImage(z ? this.normalImage : this.disabledImage);
        }
    }

    /**
     * Sets the view id that getViewId returns, and returns this so calls can be chained.
     */
    public HoverButton setIconSize(int i) {
        this.view.setId(i);
        return this;
    }

    /**
     * Left empty. Clicks reach the listener through the press and release handlers instead.
     */
    @Override
    public void onClick(ViewHolderInfo viewHolderInfo) {
    }

    public final void fireClick() {
        if (this.clickListener != null) {
            this.clickListener.onClick(this.view);
        }
    }

    public void setClickListener(ClickListener3 actionListener) {
        this.clickListener = actionListener;
    }

    public View2 getViewWrapper() {
        this.view.pack();
        return this.view;
    }

    public int getViewId() {
        return this.view.getId();
    }

    public PanelBuilder getHost() {
        return this.view;
    }

    @Override
    public void onCancel(ViewHolderInfo info) {
        if ((info.getRowIndex() == 1) && this.pressedImage != null && this.enabled) {
            this.view.setLayoutParams(this.normalImage);
        }
    }

    @Override
    public void onPresed(ViewHolderInfo viewHolderInfo) {
        if (this.pressedImage != null && viewHolderInfo.getRowIndex() == 1 && this.enabled) {
            this.view.setLayoutParams(this.pressedImage);
        }
        // The press path fires regardless of row index.
        if (this.clickOnPress) {
            fireClick();
        }
    }

    @Override
    public void onReleased(ViewHolderInfo viewHolderInfo) {
        if (viewHolderInfo.getRowIndex() == 1) {
            if (!(this.pressedImage == null || !this.enabled)) {
                this.view.setLayoutParams(this.normalImage);
            }
            // Skipped when clickOnPress is set, because the press already fired.
            if (!this.clickOnPress) {
                fireClick();
            }
        }
    }

    @Override
    public void mouseEntered(ViewHolderInfo viewHolderInfo) {
        if (this.hoverImage != null) {
            this.view.setLayoutParams(this.hoverImage);
        }
    }

    @Override
    public void mouseExited(ViewHolderInfo viewHolderInfo) {
        if (this.hoverImage != null) {
            this.view.setLayoutParams(this.normalImage);
        }
    }
}
