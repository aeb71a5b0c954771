/*
 * Shows a single waiter as a clickable avatar with the name beneath it, built like WaiterPicView
 * but loading its own normal and selected images instead of using a factory. bindViewData stores
 * the WaiterPicData, sets the name and its colour, and lays out the wrapper panel again. Painting
 * reapplies the colour and draws the image chosen from the select flag. A press forwards the name
 * to the AutoLockLoginView held by the data.
 */
package com.px.view.login;

import unnamed.Color;
import com.chen.awt.Graphics;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.BaseMouseClickListener;
import com.chen.iui.listener.CMouseEvent;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.StringTool;
import unnamed.User;
import com.px.view.data.WaiterPicData;

public class WaiterView implements Painter {

    private static final String TAG = "WaiterPicView";
    private final UiBuilder ui;
    private final ILineLayout frame, main;
    private ILabel waiterUserName;
    private final BufferedImage waiterNormalBtn;
    private final BufferedImage waiterSelectBtn;

    private WaiterPicData waiterPicData;
    private Color fontNormalColor, fontSelColor;

    public WaiterView(UiBuilder ui, AutoLockLoginView orderAutoLockView) {
        this.ui = ui;
        this.frame = ui.newVerticalLineLayout();
        fontNormalColor = new Color(0x414259);
        fontSelColor = new Color(0xF08914);
        // As the frame's border painter, this object draws the avatar and refreshes the label
        // colour through paintChildren.
        frame.setBorder(this);

        waiterUserName = ui.newLabel(" ", ui.newScaleFont(16));
        waiterUserName.setHorizontalAlignment(0);
        waiterUserName.setForeground(fontSelColor);
        frame.add(waiterUserName, new LayoutParams(ui.scaleFont(60), -2)
            .setScaleMargins(ui, 0, 70, 0, 0));

        frame.setMouseClickListener(new BaseMouseClickListener() {
            @Override
            public void onPresed(CMouseEvent e) {
                click();
            }
        });
        frame.setCursor(12);

        main = ui.newVerticalLineLayout();
        frame.setBackGroundColor(0);
        main.setBackGroundColor(0);
        main.add(frame.toJPanel(), new LayoutParams(ui.scaleFont(60), ui.scaleFont(91))
            .setScaleMargins(ui, 28, 0, 0, 0));

        final int optionImgWidth = ui.scaleFont(60);
        final int optionImageHeight = ui.scaleFont(60);
        waiterNormalBtn = ui.loadImage("/img/login/user_normal.png", optionImgWidth, optionImageHeight);
        waiterSelectBtn = ui.loadImage("/img/login/user_select.png", optionImgWidth, optionImageHeight);
    }

    /**
     * Checks the data, its user and the name in turn, logging which one is missing; only a
     * non-empty name reaches the login view. The select flag is not changed here, so the painted
     * image and colour stay as they were unless something else sets it.
     */
    private void click() {
        if (waiterPicData != null) {
            User user = waiterPicData.getUser();
            if (user != null) {
                String name = user.getName();
                if (StringTool.isNotEmpty(name)) {
                    AutoLockLoginView autoLockView = waiterPicData.getWaiterPicView();
                    autoLockView.update(name, true);
                } else {
                    Log.d(TAG, "点击服务员:%s ", name);
                }
            } else {
                Log.d(TAG, "点击服务员:User对象为空 ");
            }
        } else {
            Log.d(TAG, "点击服务员:服务员对象为空 ");
        }
    }

    public void bindViewData(WaiterPicData viewData) {
        this.waiterPicData = viewData;
        // A non-null binding must include a user, whose name is read without a check.
        if (viewData != null) {
            User user = viewData.getUser();
            waiterUserName.setText(user.getName());
            boolean select = waiterPicData.isSelect();
            if (select) {
                waiterUserName.setForeground(fontSelColor);
            } else {
                waiterUserName.setForeground(fontNormalColor);
            }
        }
        // The layout pass runs even for null data, so the wrapper recomputes its size after every
        // rebinding.
        main.doLayout();
    }

    public IView getView() {
        return main.toJPanel();
    }

    public WaiterPicData getViewData() {
        return waiterPicData;
    }

    @Override
    public void paintChildren(Graphics gl, int width, int height) {
        // Setting the colour on each paint keeps the label in step with a select flag changed
        // after binding, without a fresh bindViewData call.
        if (waiterPicData != null) {
            boolean select = waiterPicData.isSelect();
            if (select) {
                waiterUserName.setForeground(fontSelColor);
            } else {
                waiterUserName.setForeground(fontNormalColor);
            }
            BufferedImage image = getImageBtn(waiterPicData);
            if (image != null) {
                gl.drawImage(image, 0, 0, null);
            }
        }
    }

    /**
     * Unlike paintChildren this does not check for null data, so callers must pass a bound
     * WaiterPicData.
     */
    public BufferedImage getImageBtn(WaiterPicData waiterPicData) {
        return waiterPicData.isSelect() ? waiterSelectBtn : waiterNormalBtn;
    }

}
