/*
 * Shows one SelectItemData in a frame, either as the datum's own view filling the frame or as a
 * label over a background that this class paints as the frame's Painter. bindViewData chooses the
 * mode and sets paintType from the datum's enabled and selected flags. paintChildren then fills a
 * plain rectangle for normal, draws an outlined rectangle with a corner triangle and a check image
 * for selected, and draws nothing when disabled, where the datum's disable image is used instead.
 * Clicks on the label or the frame go to the datum's onClicked.
 */
package com.px.ui;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.awt.Graphics;
import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.px.view.uis.SelectItemData;

public class PaintSelectView implements ViewItem<SelectItemData>, ClickListener, Painter {

    private static final String TAG = "PaintSelectView";

    private static final int TYPE_NORMAL = 1;

    private static final int TYPE_SELECTED = 2;

    private static final int TYPE_NONE = 3;

    protected SelectItemData data;

    private final ILabel label;

    protected final IFrameLayout layout;

    /**
     * True only for the frame-only constructor, where getView returns the layout itself rather
     * than its panel.
     */
    private final boolean viewOnly;
    /**
     * 右上角选中标记区域的大小, 会根据分辨率适配
     */
    private final int addBound;
    private final Color selectedColor;

    private final Color normalColor;
    private final CImage checkImg;
    private final LayoutParams labelLayoutParams;
    /**
     * Chooses which branch paintChildren draws; set only in label mode of bindViewData.
     */
    private int paintType = TYPE_NORMAL;
    /**
     * 0 means the border width is derived from the height when painting.
     */
    private int borderSize = 0;
    /**
     * The datum's own view currently shown, or null while in label mode.
     */
    private IView view;


    /**
     * Frame-only form with no label, colors or image, for data that supply their own view.
     */
    public PaintSelectView(final UiBuilder ui) {

        layout = ui.newFrameLayout();
        viewOnly = true;
        label = null;
        addBound = 0;
        selectedColor = null;
        normalColor = null;
        checkImg = null;
        labelLayoutParams = null;
    }

    /**
     * 通过给定的数据创建
     */
    public PaintSelectView(final UiBuilder ui, final TextStyle f, final Color normalColor, final Color selectedColor, final CImage checkImg) {
        this.checkImg = checkImg;
        label = ui.newLabel("", f);
        label.setFont(f);
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        layout = ui.newFrameLayout();
        layout.setBackGroundColor(0);
        labelLayoutParams = new LayoutParams(-1, -2).setMargins(10, 0, 10, 0).setGravity(16);
        layout.add(label, labelLayoutParams);
        label.setHorizontalAlignment(0);
        label.setOnClickListener(this);
        layout.setOnClickListener(this);
        layout.setCursor(12);
        // This object paints the frame's background through paintChildren.
        layout.setBorder(this);

        // Scaled width of the top-right corner area that holds the triangle and check image.
        addBound = ui.scaleFont(26);
        viewOnly = false;
    }

    /**
     * 设置边框的大小
     *
     * @param borderSize 要设置的边框大小
     */
    public void setBorderSize(int borderSize) {
        this.borderSize = borderSize;
    }

    /**
     * 将给定的数据放置到该View里面
     *
     * @param data 给定的View数据
     */
    @Override
    public void bindViewData(final SelectItemData data) {
        IView old = view;
        this.data = data;
        view = this.data.getView();
        if (view != null) {
            // The frame is rebuilt only when the datum's view changes; the painter is removed so
            // it does not draw over that view.
            if (view != old || old == null) {
                layout.removeAll();
                layout.setBorder(null);
                layout.add(view, new LayoutParams(-1, -1));
            }
        } else {
            // Coming back from view mode restores the label and the painter; when old is null they
            // are still in place from the constructor.
            if (old != null) {
                layout.removeAll();
                layout.add(label, labelLayoutParams);
                layout.setBorder(this);
            }

            // Disabled data get no painted background, only the disable image; enabled data clear
            // any image and paint as selected or normal.
            if (data.isEnable()) {
                layout.setBackGroundImage((CImage) null);
                paintType = data.isSelected() ? TYPE_SELECTED : TYPE_NORMAL;
            } else {
                layout.setBackGroundImage(data.getDisableImage());
                paintType = TYPE_NONE;
            }

            label.setText(data.getContent());
        }
        layout.repaint();
    }

    public ILabel getLabel() {
        return label;
    }

    @Override
    public IView getView() {
        return viewOnly ? layout : layout.toJPanel();
    }

    @Override
    public void onClick(final IView view) {
        // data must have been bound before a click arrives.
        Log.d(TAG, "点击 %s %s", data.getContent(), data.isSelected());
        data.onClicked(this);
    }

    /**
     * 获得该View的数据
     *
     * @return View数据
     */
    @Override
    public SelectItemData getViewData() {
        return data;
    }

    @Override
    public void paintChildren(Graphics gl, final int width, final int height) {
        // A zero or negative size draws nothing; TYPE_NONE has no case and also draws nothing.
        if (width > 0 && height > 0) {
            switch (paintType) {
                case TYPE_NORMAL:
                    gl.setColor(normalColor);
                    gl.fillRect(0, 0, width, height);
                    break;
                case TYPE_SELECTED:
                    int border;
                    if (borderSize > 0) {
                        border = borderSize;
                    } else {
                        // Example: height 50 gives 50 * 4 / 50 = 4, and height 30 gives 120 / 50 =
                        // 2 by integer division.
                        border = height * 4 / 50;
                    }
                    int centerHeight = height - border - border;
                    gl.setColor(normalColor);
                    gl.fillRect(border, border, width - border - border, centerHeight);
                    gl.setColor(selectedColor);
                    // bound 最外边框
                    gl.fillRect(0, 0, width, border);
                    gl.fillRect(0, height - border, width, border);
                    gl.fillRect(0, border, border, centerHeight);
                    gl.fillRect(width - border, border, border, centerHeight);

                    // Each row y from border to addBound - border - 1 is drawn from xStart + y to
                    // the right edge, so the rows shrink downward into a corner triangle; with
                    // width 200, addBound 26 and border 4, row 4 spans 182 to 200 and row 21 spans
                    // 199 to 200.
                    int xStart = width - addBound;
                    int end = addBound - border;

                    for (int y = border; y < end; y++) {
                        gl.drawLine(xStart + y, y, width, y);
                    }

                    //图标的宽度和高度
                    int imgWidth = addBound / 2;
                    //按图标宽高比 36:28 计算高度
                    int imgHeight = imgWidth * 28 / 36;
                    //图标起点坐标
                    gl.drawImage(checkImg.getScaledInstance(imgWidth, imgHeight), width - imgWidth - addBound / 10, addBound / 8, null);
                    break;
            }
        }
    }

    public LayoutParams getLabelLp() {
        return labelLayoutParams;
    }
}
