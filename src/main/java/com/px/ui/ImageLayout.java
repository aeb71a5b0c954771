package com.px.ui;

import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;

/**
 * A button of the left bar drawn with images: a frame layout whose background is the normal image
 * while enabled and the disabled (selected) image while not; the pressed image, when given, shows
 * while it is pressed. Its id is the action its click listener gets; children such as a count
 * badge go into getLayout.
 */
public class ImageLayout {
    private final IFrameLayout layout;
    private CImage normal;
    private CImage disable;
    private final CImage pressed;
    private boolean enable = true;

    public ImageLayout(UiBuilder ui, CImage normal, CImage disable, CImage pressed) {
        this.layout = ui.newFrameLayout();
        this.normal = normal;
        this.disable = disable;
        this.pressed = pressed;
        // 12 = hand cursor
        layout.setCursor(12);
        updateImage();
    }

    public void setActionCommand(int action) {
        layout.setId(action);
    }

    public void setOnClickListener(final ClickListener listener) {
        layout.setOnClickListener(listener == null ? null : new ClickListener() {
            @Override
            public void onClick(IView view) {
                if (enable) {
                    if (pressed != null) {
                        layout.setBackGroundImage(pressed);
                        layout.repaint();
                    }
                    listener.onClick(view);
                    updateImage();
                }
            }
        });
    }

    /** The action set by setActionCommand. */
    public int getId() {
        return layout.getId();
    }

    public IView getView() {
        return layout;
    }

    public IFrameLayout getLayout() {
        return layout;
    }

    public boolean isEnable() {
        return enable;
    }

    /** A disabled button is the selected one: it shows the disabled image and takes no click. */
    public void setEnable(boolean enable) {
        this.enable = enable;
        updateImage();
    }

    public void setNormal(CImage normal) {
        this.normal = normal;
        updateImage();
    }

    public void setDisable(CImage disable) {
        this.disable = disable;
        updateImage();
    }

    private void updateImage() {
        CImage img = enable || disable == null ? normal : disable;
        if (img != null) {
            layout.setBackGroundImage(img);
        }
        layout.repaint();
    }
}
