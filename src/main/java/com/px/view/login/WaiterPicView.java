/*
 * Renders one waiter entry for a list built by WaiterPicViewFactory: a clickable frame whose
 * painter draws the factory's normal or selected avatar image, with the waiter's name in a label
 * beneath it. bindViewData stores the WaiterPicData and sets the name and its colour from the
 * select flag. A press on the frame marks that data selected and passes the name to the
 * AutoLockLoginView held by the data. getView returns the outer wrapper panel, which only adds
 * margins around the frame.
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
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.chen.util.StringTool;
import unnamed.User;
import com.px.view.data.WaiterPicData;

public class WaiterPicView implements ViewItem<WaiterPicData>, Painter {

    private static final String TAG = "WaiterPicView";
    private final UiBuilder ui;
    private final ILineLayout frame, main;
    private ILabel waiterUserName;

    private WaiterPicData waiterPicData;
    private Color fontNormalColor, fontSelColor;
    private WaiterPicViewFactory waiterPicViewFactory;

    public WaiterPicView(UiBuilder ui, WaiterPicViewFactory waiterPicViewFactory) {
        this.ui = ui;
        this.waiterPicViewFactory = waiterPicViewFactory;
        this.frame = ui.newVerticalLineLayout();
        fontNormalColor = new Color(0x414259);
        fontSelColor = new Color(0xF08914);
        // Registering this object as the frame's border means paintChildren supplies the avatar
        // image; the label's 70-scaled top margin places the name under that 60-scaled image.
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
            .setScaleMargins(ui, 28, 20, 0, 0));

    }

    /**
     * Reads waiterPicData without a null check, so a view must be bound before it is pressed. A
     * missing user or an empty name only logs; otherwise the data's select flag is set before the
     * login view is updated with the name.
     */
    private void click() {
        User user = waiterPicData.getUser();
        if (user == null) {
            Log.d(TAG, "点击服务员时对象为空");
        } else {
            String name = waiterPicData.getUser().getName();
            if (StringTool.isEmpty(name)) {
                Log.d(TAG, "点击服务员名称为空");
            } else {
                AutoLockLoginView autoLockView = waiterPicData.getWaiterPicView();
                waiterPicData.setSelect(true);
                autoLockView.update(name, true);
            }
        }
    }

    @Override
    public void bindViewData(WaiterPicData viewData) {
        this.waiterPicData = viewData;
        // Null data is stored but leaves the label unchanged; non-null data must carry a user,
        // since its name is read directly.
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
    }

    @Override
    public IView getView() {
        return main.toJPanel();
    }

    @Override
    public WaiterPicData getViewData() {
        return waiterPicData;
    }

    @Override
    public void paintChildren(Graphics gl, int panwidth, int panhight) {
        // The factory picks the image from the bound data's select flag on every paint, so a flag
        // set by click shows at the next repaint.
        BufferedImage image = waiterPicViewFactory.getImageBtn(waiterPicData);
        if (image != null) {
            gl.drawImage(image, 0, 0, null);
        }
    }

}
