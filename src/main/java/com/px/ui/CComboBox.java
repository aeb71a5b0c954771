/*
 * Builds a drop-down selector: a bar holding a text view and a list button, and a popup that lists
 * one factory-built row per data item. add stores each datum, builds its row through the
 * ComboViewFactory and wires a click on the row to selectItemChanged; when nothing is selected,
 * the item added becomes the selection. selectItemChanged recolors the old and new rows, writes
 * the factory's text into the text view, hides the popup, updates current and notifies the
 * listener. datas and views stay aligned by index, which setSelectedIndex and getSelected depend
 * on. showPopUp sizes the popup and places it below the bar, or above when it would pass the frame
 * bottom.
 */
package com.px.ui;

import unnamed.Color;
import com.chen.iui.IFrame;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextView;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.LayoutListener;
import com.chen.iui.shape.RectCenterPainter;
import com.chen.ui.ComboViewFactory;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.ui.context.BaseUiContext;
import com.chen.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CComboBox<V extends ViewItem<D>, D> implements ClickListener, IViewGetter {

    private static final String TAG = "CComboBox";
    /**
     * The popup whose line view holds the item rows and split lines.
     */
    private final ComboPopUp popup;
    /**
     * 显式的绑定项
     */
    private final ITextView textField;
    /**
     * Holds the added data in insertion order; entry i here belongs to entry i of views.
     */
    private final List<D> datas;
    private final List<ComboItem<V>> views;
    private final UiBuilder ui;
    private final LayoutParams popupLayoutParams;
    private final ILayout view;
    private final Painter backGround;
    /**
     * 下拉列表按钮
     */
    private final IImageButton listButton;
    /**
     * 最大高度
     */
    private int maxHeight;
    /**
     * Index of the selected entry, or -1 while nothing is selected.
     */
    private int current = -1;
    /**
     * Compared by reference in selectItemChanged to tell a real change from a repeated click.
     */
    private ComboItem<V> currentItem = null;
    private SelectItemChangeListener selectItemChangeListener;
    /**
     * When true the popup is aligned with the text view and is as wide as the text view plus the
     * button; otherwise it spans the whole bar.
     */
    private boolean popUpStartWithTextField = false;
    private Color normalColor = Color.WHITE;
    private Color selectColor = new Color(0xFFED8D03);
    private String combox_down = "/img/login/combobox_down.png";
    private String combox_up = "/img/login/combobox_up.png";
    private boolean up = false;
    private ComboViewFactory<V, D> factory;

    /**
     * 构造函数
     *
     * @param context    ui context 构建界面元素使用
     * @param factory    工厂方法
     * @param viewBound  顶部的显式栏,一般为文本框
     * @param lrMargin   文本框前置空元素的大小,文本框左边的空白大小,会根据分辨率适配
     * @param backGround 背景
     * @param buttonSize 下拉按钮的大小,会根据分辨率适配
     * @param isUp       最后按钮显示boolean
     */
    public CComboBox(final BaseUiContext context, final ComboViewFactory<V, D> factory, final ITextView viewBound, final int lrMargin, final Painter backGround, final int buttonSize, boolean isUp) {
        up = isUp;
        this.popup = new ComboPopUp(context);
        this.factory = factory;
        this.backGround = backGround;
        ui = context.getUiBuilder();
        // The default popup height cap, 204 scaled by the ui builder; setMaxHeight replaces it.
        maxHeight = ui.scaleFont(204);
        view = ui.newLineLayout();
        final int border = ui.scaleBorder(2);
        LayoutParams lp = viewBound.getLayoutParam();
        // The text view's own layout params win; otherwise it gets width 0 with weight 1, scaled
        // left margin lrMargin and a 2-unit scaled border above and below.
        if (lp == null) {
            lp = new LayoutParams(0, -1).setWeight(1).setMargins(ui.scaleFont(lrMargin), border, 0, border);
        }
        view.add(viewBound, lp);
        textField = viewBound;
        datas = new ArrayList<D>();
        views = new ArrayList<ComboItem<V>>();
        int size = ui.scaleFont(buttonSize);
        ILayout down = ui.newFrameLayout();
        // up only chooses which icon image the button shows.
        if (up) {
            listButton = ui.newImageButton(combox_up, null, null);
        } else {
            listButton = ui.newImageButton(combox_down, null, null);
        }
        down.setBackGroundColor(0);
        // The button and its frame both use this as the click listener, so either opens the popup
        // through onClick.
        listButton.setOnClickListener(this);
        listButton.setPressAction(true);
        int outMargin = ui.scaleFont(12);

        // The same params object is set on the button view and used when adding it, which is what
        // setIconSize later edits.
        LayoutParams buttonLp = new LayoutParams(size, size).setGravity(16).setMargins(0, 0, outMargin, 0);
        listButton.getView().setLayoutParam(buttonLp);
        down.add(listButton.getView(), buttonLp);
        // The frame is size + outMargin wide so the button's right margin fits inside it.
        view.add(down.toJPanel(), new LayoutParams(size + outMargin, -1));
        popupLayoutParams = new LayoutParams();
        view.setBorder(backGround);
        down.setOnClickListener(this);
        down.setCursor(12);
    }

    /**
     * 通过给定parent, 文本框, 及文本框前置空白大小构建下拉列表选择类
     *
     * @param parent 父节点, 显示弹出菜单的依据
     * @param viewBound 显示用的组件
     */
    public CComboBox(final BaseUiContext parent, final ComboViewFactory<V, D> factory, final ITextView viewBound, final int fixed) {
        // Defaults to a light gray border of 2 scaled units and a 20-unit button pointing down.
        this(parent, factory, viewBound, fixed, new RectCenterPainter(Color.WHITE, Color.LIGHT_GRAY, parent.getUiBuilder().scaleBorder(2)), 20, false);
    }

    /**
     * 通过给定parent, 文本框, 及文本框前置空白大小构建下拉列表选择类
     *
     * @param parent 父节点, 显示弹出菜单的依据
     * @param viewBound 显示用的组件
     */
    public CComboBox(final BaseUiContext parent, final ComboViewFactory<V, D> factory, final ITextView viewBound, final int fixed, boolean isUp) {
        this(parent, factory, viewBound, fixed, new RectCenterPainter(Color.WHITE, Color.LIGHT_GRAY, parent.getUiBuilder().scaleBorder(2)), 20, isUp);
    }

    /**
     * 通过给定parent, 文本框, 及文本框前置空白大小构建下拉列表选择类, 同时指定边框的颜色和大小
     *
     * @param parent 父节点, 显示弹出菜单的依据
     * @param viewBound 显示用的组件
     * @param borderColor 边框的颜色
     */
    public CComboBox(final BaseUiContext parent, final ComboViewFactory<V, D> factory, final ITextView viewBound, final int fixed, final Color borderColor, final int buttonSize) {
        // Border width here is 1 scaled unit instead of 2.
        this(parent, factory, viewBound, fixed, new RectCenterPainter(Color.WHITE, borderColor, parent.getUiBuilder().scaleBorder(1)), buttonSize, false);
    }

    /**
     * 通过给定parent, 文本框, 及文本框前置空白大小构建下拉列表选择类, 边框的颜色.
     *
     * @param parent 父节点, 显示弹出菜单的依据
     * @param viewBound 显示用的组件
     * @param borderColor 边框的颜色
     * @param ignored 未使用
     */
    public CComboBox(final BaseUiContext parent, final ComboViewFactory<V, D> factory, final ITextView viewBound, final int fixed, final Color borderColor, final boolean ignored) {
        this(parent, factory, viewBound, fixed, new RectCenterPainter(Color.WHITE, borderColor, parent.getUiBuilder().scaleBorder(1)), 20, false);
    }

    /**
     * A null array is ignored, and add(D) skips null entries inside it.
     */
    public void add(final D[] datas) {
        if (datas != null) {
            for (int i = 0; i < datas.length; i++) {
                add(datas[i]);
            }
        }
    }

    public void add(final List<D> datas) {
        if (datas != null) {
            int end = datas.size();
            for (int i = 0; i < end; i++) {
                add(datas.get(i));
            }
        }
    }

    /**
     * Null data is ignored, so datas never contains null.
     */
    public void add(final D data) {
        if (data != null) {
            datas.add(data);
            V viewItem = factory.newView();
            viewItem.bindViewData(data);
            ILineLayout lineView = popup.getLineView();
            // A divider goes before every row except the first, so n items give n - 1 dividers.
            if (datas.size() > 1) {
                lineView.add(ui.newSplitLine(8, 0, Color.GRAY), new LayoutParams(-1, 1));
            }
            IFrameLayout fl = ui.newFrameLayout();
            ComboItem<V> item = new ComboItem<V>(viewItem, fl);
            views.add(item);
            IView itemView = viewItem.getView();
            LayoutParams lp = itemView.getLayoutParam();
            if (lp == null) {
                // Fallback params used only when the item view carries none of its own.
                lp = new LayoutParams(-1, -2).setMargins(5, 10, 0, 10);
            }
            fl.add(itemView, lp);
            lineView.add(fl.toJPanel(), new LayoutParams(-1, -2));
            // The listener captures this row's item, and is set on both the frame and the inner
            // view so a click on either selects it.
            ClickListener listener = new ClickListener() {

                @Override
                public void onClick(IView view) {
                    selectItemChanged(item);
                }
            };
            fl.setOnClickListener(listener);
            itemView.setOnClickListener(listener);

            // When nothing is selected, the item added becomes the selection, which writes its
            // text, hides the popup and calls the listener if one is already set.
            if (currentItem == null) {
                selectItemChanged(item);
            }
        }
    }

    private void selectItemChanged(final ComboItem<V> item) {
        ComboItem<V> old = currentItem;
        currentItem = item;
        // Clicking the current item again skips the recolor and factory callbacks but still
        // rewrites the text, hides the popup and notifies the listener.
        if (old != item) {
            if (old != null) {
                // A failure while unselecting the old row is logged so the new row is still
                // selected.
                try {
                    old.getView().setBackGroundColor(normalColor.getColorValue());
                    factory.itemUnSelected(old.getViewItem());
                } catch (Throwable e) {
                    Log.e(TAG, e);
                }
            }
            item.getView().setBackGroundColor(selectColor.getColorValue());
            factory.itemSelected(item.getViewItem());
        }
        D data = item.getViewItem().getViewData();
        actionPerformed(factory.getText(data));
        // Found by linear search in views; gives -1 if the item is not in the list.
        current = views.indexOf(item);
        try {
            // Listener exceptions are logged and not passed to the caller.
            if (selectItemChangeListener != null) {
                selectItemChangeListener.onSelectItemChanged(this);
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    private void actionPerformed(final String str) {
        textField.setText(str);
        popup.hideView();
    }

    public ILineLayout getLineView() {
        return popup.getLineView();
    }

    public void updateView() {
        popup.updateView();
    }

    @Override
    public void onClick(final IView view) {
        showPopUp();
    }

    public IView getView() {
        // With a background painter the panel form is returned; getIView returns the same thing.
        return backGround == null ? view : view.toJPanel();
    }

    private int getPopUpWidth() {
        return popUpStartWithTextField ? (textField.getWidth() + listButton.getView().getWidth()) : view.getWidth();
    }

    private void showPopUp() {
        // With no items the click does nothing.
        if (!views.isEmpty()) {
            // Drops the listener set by the previous open before a new one is added.
            view.setLayoutListener(null);
            final BaseUiContext context = popup.getContext();
            // Example: if the rows expect 150 pixels the popup is 155 high; if they expect 300 it
            // is cut to maxHeight.
            int height = Math.min(maxHeight, (int) getLineView().getExpectedSize().getHeight() + 5);
            final IFrame frame = context.getFrame();
            popupLayoutParams.height = height;
            updatePopupLayoutParams(frame, popupLayoutParams);
            popup.showView(popupLayoutParams, false);
            updateView();
            // Only outside Android does the popup follow the bar on relayout; on Android it stays
            // where it opened.
            if (!context.getUiBuilder().isAndroid()) {
                // 组件位置变化时同步弹窗位置
                view.setLayoutListener(new LayoutListener() {

                    @Override
                    public void onReLayout() {
                        updatePopupLayoutParams(frame, popupLayoutParams);
                    }

                    @Override
                    public void onSizeChange(int oldWidth, int oldHeight, int width, int height) {
                    }
                });
            }
        }
    }

    private void updatePopupLayoutParams(final IFrame frame, final LayoutParams lp) {
        final IView yView = view;
        lp.width = getPopUpWidth();
        lp.leftMargin = frame.getX(popUpStartWithTextField ? textField : view);
        int y = frame.getY(yView);
        lp.topMargin = yView.getHeight() + y;
        // 下方空间不足时向上弹出
        if (lp.topMargin + lp.height > frame.getHeight()) {
            lp.topMargin = y - lp.height;
        }
    }

    public List<D> getDatas() {
        return datas;
    }

    public void setSelectedIndex(final int index) {
        // Indexes at or past the end are ignored; selectItemChanged then sets current again from
        // views.
        if (index < datas.size()) {
            current = index;
            selectItemChanged(views.get(index));
        }
    }

    public int getSelectedIndex() {
        return current;
    }

    public D getSelected() {
        int size = datas.size();
        // Returns null while nothing is selected or when current is out of range.
        return current >= 0 && current < size ? datas.get(current) : null;
    }

    public boolean isPopUpStartWithTextField() {
        return popUpStartWithTextField;
    }

    public void setPopUpStartWithTextField(final boolean popUpStartWithTextField) {
        this.popUpStartWithTextField = popUpStartWithTextField;
    }

    public Color getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(final Color normalColor) {
        // Applies only from the next selection change; the row already shown keeps its color until
        // then.
        this.normalColor = normalColor;
    }

    public Color getSelectColor() {
        return selectColor;
    }

    public void setSelectColor(final Color selectColor) {
        this.selectColor = selectColor;
    }

    /**
     * 设置最大的高度
     * @param maxHeight 最大高度
     */
    public void setMaxHeight(final int maxHeight) {
        // Takes effect the next time the popup opens.
        this.maxHeight = maxHeight;
    }

    public SelectItemChangeListener getSelectItemChangeListener() {
        return selectItemChangeListener;
    }

    public void setSelectItemChangeListener(final SelectItemChangeListener selectItemChangeListener) {
        this.selectItemChangeListener = selectItemChangeListener;
    }

    /**
     * 获得组合框的主要显示组件
     *
     * @return 组合框的显示组件
     */
    @Override
    public IView getIView() {
        return backGround == null ? view : view.toJPanel();
    }

    public void setFactory(ComboViewFactory<V, D> factory) {
        // Rows already added keep views from the old factory, yet later select and unselect
        // callbacks go to the new one.
        this.factory = factory;
    }

    public void setIconSize(final int iconSize) {
        // Edits the button's shared layout params in place and lays out the bar again so the new
        // size shows.
        listButton.getView().getLayoutParam().setScaleSize(ui, iconSize, iconSize);
        view.doLayout();
    }

    /**
     * Resets the data, the item list, the popup rows and the selection. The text field is left as
     * it is. The next add selects its entry.
     */
    public void clear() {
        datas.clear();
        views.clear();
        popup.getLineView().removeAll();
        currentItem = null;
        current = -1;
    }
}
