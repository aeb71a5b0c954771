/*
 * A drop-down picker: a row holds a text field and an arrow button, and a popup lists item views
 * built by an ItemPickerAdapter. Each added data item gets a view from the adapter, wrapped in a
 * holder inside the popup, and is kept at the same index in datas and views. Clicking the button
 * shows the popup below or above the row. Clicking an item goes through selectItemChanged, which
 * recolours rows, notifies the adapter and the listener, writes the item's text into the field's
 * hint and hides the popup. current, currentItem and both lists have to change together, as add,
 * clear and clearVip do.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ComboBox2<V extends DataView<D>, D> implements ClickListener3, HasView {
    public static final String TAG = "CComboBox";

    public final ChildPainter backGround;
    /**
     * Data items in insertion order. Index i matches views.get(i), and current indexes both lists.
     */
    public final List<D> datas;
    public final List<ValueCallbackPair<V>> views;
    /**
     * -1 means nothing is selected, and getSelected then returns null.
     */
    public int current = -1;
    public ItemPickerAdapter<V, D> factory;
    public final PanelBuilder view;
    public final TextItem textField;
    /**
     * Not final because clear and clearVip swap in a new HeaderView, which drops every row.
     */
    public HeaderView popup;
    /**
     * The row currently highlighted. selectItemChanged compares it by identity.
     */
    public ValueCallbackPair<V> currentItem = null;
    public TrackingEvent clickBurying;
    /**
     * Cap on popup height; the constructor sets it to scale(204).
     */
    public int maxHeight;
    public final ViewFactory ui;
    /**
     * When true, the popup starts at the text field and spans the field plus the button, instead
     * of the whole row.
     */
    public boolean popUpStartWithTextField = false;
    public Color normalColor = Color.WHITE;
    public Color selectColor = new Color(0xffed8d03);
    public final SelectableView listButton;
    /**
     * The icon paths are read only in the constructor, so changing them later does not change the
     * button.
     */
    public String combox_down = "/img/login/combobox_down.png";
    public String combox_up = "/img/login/combobox_up.png";
    public boolean showSelect = true;
    /**
     * When true, the first item added while nothing is selected is selected at once.
     */
    public boolean showFirstItem = false;
    public ItemSelectListener selectItemChangeListener;
    /**
     * One instance is reused and mutated on every showPopUp.
     */
    public final LayoutParams popupLayoutParams;

    public ComboBox2(ViewHost2 viewHost, ItemPickerAdapter<V, D> factory, TextItem textField,
                     int dropButtonWidth) {
        // Defaults: a white background with a light grey 2 dp border, icon size 20, a downward
        // icon and automatic selection of the first item.
        this(viewHost, factory, textField, dropButtonWidth,
                new RoundedBorderPainter(Color.WHITE, Color.LIGHT_GRAY, viewHost.getLayoutBuilder().dpToPx(2)), 20, false, true);
    }

    public ComboBox2(ViewHost2 viewHost, ItemPickerAdapter<V, D> factory, TextItem textField,
                     int dropButtonWidth, boolean useUpDirection) {
        // Same defaults, except useUpDirection picks the upward icon.
        this(viewHost, factory, textField, dropButtonWidth,
                new RoundedBorderPainter(Color.WHITE, Color.LIGHT_GRAY, viewHost.getLayoutBuilder().dpToPx(2)), 20, useUpDirection, true);
    }

    public ComboBox2(ViewHost2 viewHost, ItemPickerAdapter<V, D> factory, TextItem textField,
                     int dropButtonWidth, Color borderColor, int buttonSize) {
        // Same defaults, but with a 1 dp border in the given colour and the given button size.
        this(viewHost, factory, textField, dropButtonWidth,
                new RoundedBorderPainter(Color.WHITE, borderColor, viewHost.getLayoutBuilder().dpToPx(1)), buttonSize, false, true);
    }

    public ComboBox2(ViewHost2 viewHost, ItemPickerAdapter<V, D> factory, TextItem textField,
                     int dropButtonWidth, Color viewBorderColor) {
        this(viewHost, factory, textField, dropButtonWidth,
                new RoundedBorderPainter(Color.WHITE, viewBorderColor, viewHost.getLayoutBuilder().dpToPx(1)), 20, false, true);
    }

    public ComboBox2(ViewHost2 viewHost, ItemPickerAdapter<V, D> factory, TextItem textField, int dropButtonWidth,
                     ChildPainter background, int iconSize, boolean useUpDirection) {
        this(viewHost, factory, textField, dropButtonWidth, background, iconSize, useUpDirection, true);
    }

    public ComboBox2(ViewHost2 viewHost, ItemPickerAdapter<V, D> factory, TextItem textField, int dropButtonWidth,
                     ChildPainter background, int iconSize, boolean useUpDirection, boolean showFirstItem) {
        this.showFirstItem = showFirstItem;
        this.popup = new HeaderView(viewHost);
        this.factory = factory;
        this.backGround = background;
        this.ui = viewHost.getLayoutBuilder();
        this.maxHeight = ui.scale(204);
        this.view = ui.createRowPanel();
        int padding = ui.dpToPx(2);
        LayoutParams layoutParams = textField.getLayoutParams();
        // A text field that already has layout params keeps them. Otherwise it takes the remaining
        // width (width 0, weight 1) with a left margin of the scaled dropButtonWidth.
        if (layoutParams == null) {
            layoutParams = new LayoutParams(0, -1);
            layoutParams.setWeight(1);
            layoutParams.setMargins(ui.scale(dropButtonWidth), padding, 0, padding);
        }
        this.view.insertChild(textField, layoutParams);
        this.textField = textField;
        this.datas = new ArrayList<D>();
        this.views = new ArrayList<ValueCallbackPair<V>>();
        // iconSize is scaled here, so callers pass unscaled units such as the 20 used by the
        // shorter constructors.
        iconSize = ui.scale(iconSize);
        LayoutHolder layoutHolder = ui.createLayoutHolder();
        if (useUpDirection) {
            this.listButton = ui.createListButton(combox_up, null, null);
        } else {
            this.listButton = ui.createListButton(combox_down, null, null);
        }
        // The holder's background is fully transparent (alpha 0).
        layoutHolder.setBackgroundColor(new Color(0, true));
        this.listButton.setClickListener(this);
        this.listButton.setVisible(true);
        int margin = ui.scale(12);
        LayoutParams iconLayoutParams = new LayoutParams(iconSize, iconSize);
        iconLayoutParams.setGravity(16);
        iconLayoutParams.setMargins(0, 0, margin, 0);
        this.listButton.getView().setLayoutParams(iconLayoutParams);
        layoutHolder.addChild(this.listButton.getView(), iconLayoutParams);
        layoutHolder.pack();
        // The holder is as wide as the icon plus its right margin, which is scale(20) + scale(12)
        // with the defaults.
        LayoutParams holderLayoutParams = new LayoutParams(margin + iconSize, -1);
        this.view.insertChild(layoutHolder, holderLayoutParams);
        this.popupLayoutParams = new LayoutParams();
        this.view.setTheme(this.backGround);
        // Both the arrow and the holder around it open the popup through this class's onClick.
        layoutHolder.setClickListener(this);
        layoutHolder.setElevation(12);
    }

    public void setSelectItemChangeListener(ItemSelectListener selectItemChangeListener) {
        this.selectItemChangeListener = selectItemChangeListener;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void add(D[] items) {
        // A null array or list is ignored, and add(D) skips null elements.
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                this.add(items[i]);
            }
        }
    }

    public void setClickBurying(TrackingEvent clickBurying) {
        this.clickBurying = clickBurying;
    }

    public void add(List<D> list) {
        if (list != null) {
            int s = list.size();
            for (int i = 0; i < s; i++) {
                this.add(list.get(i));
            }
        }
    }

    public void add(D data) {
        // Null data is ignored entirely, so datas and views stay aligned.
        if (data != null) {
            this.datas.add(data);
            final V view = this.factory.newView();
            view.bindViewData(data);
            PanelBuilder layout = this.popup.getLayout();
            // datas already holds the new item, so size > 1 puts a divider before every item
            // except the first.
            if (this.datas.size() > 1) {
                layout.insertChild(ui.createDivider(8, 0, Color.GRAY), new LayoutParams(-1, 1));
            }
            LayoutHolder viewHolder = this.ui.createLayoutHolder();
            final ValueCallbackPair<V> vh = new ValueCallbackPair<V>(view, viewHolder);
            this.views.add(vh);
            View2 instance = view.getView();
            LayoutParams viewLayoutParams = instance.getLayoutParams();
            // Item views without their own params get full width, wrapped height and margins of 5,
            // 10, 0 and 10.
            if (viewLayoutParams == null) {
                viewLayoutParams = new LayoutParams(-1, -2);
                viewLayoutParams.setMargins(5, 10, 0, 10);
            }
            viewHolder.addChild(instance, viewLayoutParams);
            viewHolder.pack();
            LayoutParams lp = new LayoutParams(-1, -2);
            layout.insertChild(viewHolder, lp);
            // The same listener goes on the holder and on the item view, so a click anywhere on
            // the row selects it.
            ClickListener3 clickListener = new ClickListener3() {
                @Override
                public void onClick(View2 view) {
                    selectItemChanged(vh);
                }
            };
            viewHolder.setClickListener(clickListener);
            instance.setClickListener(clickListener);
            // With showFirstItem, the first item added selects itself, which also hides the popup
            // and calls the listener.
            if (currentItem == null && showFirstItem) {
                this.selectItemChanged(vh);
            }
        }
    }

    public ItemSelectListener getSelectItemChangeListener() {
        return selectItemChangeListener;
    }

    private void actionPerformed(String text) {
        // The chosen item's text goes into the field's hint, not its text.
        this.textField.setHint(text);
        this.popup.hideView();
    }

    public D getSelected() {
        int size = datas.size();
        // Guards against -1 and against an index beyond the current list size.
        if (current >= 0 && current < size) {
            final D data = datas.get(current);
            return data;
        }
        return null;
    }

    public int getSelectedIndex() {
        return current;
    }

    public void setFactory(ItemPickerAdapter<V, D> factory) {
        this.factory = factory;
    }

    public void selectItemChanged(ValueCallbackPair<V> chosen) {
        ValueCallbackPair<V> previousChosen = this.currentItem;
        currentItem = chosen;
        // Recolouring and the adapter callbacks run only on an actual change. Choosing the same
        // row again still updates the hint, hides the popup, recomputes current and calls the
        // listener.
        if (previousChosen != chosen) {
            if (previousChosen != null) {
                // Errors from the old row are only logged, so the new row still gets highlighted.
                try {
                    previousChosen.getCallback().setBackgroundColor(normalColor);
                    factory.itemUnSelected(previousChosen.getValue());
                } catch (Throwable e) {
                    AppLog.error(TAG, e);
                }
            }
            final ValueCallbackPair<V> vh = chosen;
            vh.getCallback().setBackgroundColor(selectColor);
            factory.itemSelected(vh.getValue());
        }
        final D data = chosen.getValue().getViewData();
        this.actionPerformed(this.factory.getText(data));
        // The index comes from views.indexOf, so a pair no longer in views gives -1.
        current = views.indexOf(chosen);

        try {
            // Listener exceptions are logged rather than thrown back into the click handling.
            if (selectItemChangeListener != null) {
                selectItemChangeListener.onSelectItemChanged(this);
            }
        } catch (Throwable e) {
            AppLog.error(TAG, e);
        }
    }

    public void setPopUpStartWithTextField(boolean popUpStartWithTextField) {
        this.popUpStartWithTextField = popUpStartWithTextField;
    }

    public View2 getView() {
        // getView and getIView return the same row, packing it first only when a background
        // painter was given.
        if (this.backGround == null) {
            return this.view;
        }
        final PanelBuilder view = this.view;
        view.pack();
        return view;
    }

    @Override
    public View2 getIView() {
        if (this.backGround == null) {
            return this.view;
        }
        final PanelBuilder view = this.view;
        view.pack();
        return view;
    }

    @Override
    public void onClick(View2 view) {
        // The tracking event fires on every click, even when showSelect is false.
        TrackingEvent burying = this.clickBurying;
        if (burying != null) {
            burying.send();
        }
        if (this.showSelect) {
            this.showPopUp();
        }
    }

    public void showPopUp() {
        // With no items, nothing is shown.
        if (this.views.isEmpty()) {
            return;
        }
        // Drops any listener left on the row by an earlier show.
        view.setBorder((Listener) null);
        ViewHost2 viewHost2 = this.popup.getContext();

        // The height is the measured content plus 5, capped at maxHeight. For example, with
        // maxHeight 204, content 150 gives 155 and content 300 gives 204.
        int height = Math.min(this.maxHeight, (int) this.getLineView().getMeasuredSize().getHeight() + 5);
        final PopupView popupView = viewHost2.getCurrentFrame();
        LayoutParams popupLayoutParams = this.popupLayoutParams;
        popupLayoutParams.height = height;

        // The position has to be set before showView reads popupLayoutParams.
        this.updatePopupLayoutParams(popupView, popupLayoutParams);
        this.popup.showView(this.popupLayoutParams, false);
        this.updateView();

        // While the layout builder is not ready, sizes may still change, so a listener on the row
        // recomputes the position whenever its event fires.
        if (!viewHost2.getLayoutBuilder().isReady()) {
            this.view.setBorder(new Listener() {
                @Override
                public void onResize(int prev, int preh, int nw, int nh) {
                }

                @Override
                public void onEvent() {
                    updatePopupLayoutParams(popupView, ComboBox2.this.popupLayoutParams);
                }
            });
        }
    }

    public void setSelectedIndex(int current) {
        // Negative or out-of-range indexes are ignored. selectItemChanged reassigns current again
        // from the views list.
        if (current < 0) {
            return;
        }
        int s = datas.size();
        if (current < s) {
            this.current = current;
            final ValueCallbackPair<V> vh = views.get(current);
            this.selectItemChanged(vh);
        }
    }

    public void clear() {
        datas.clear();
        views.clear();
        currentItem = null;
        HeaderView headerView = popup;
        final ViewHost2 context = headerView.getContext();
        // Only the popup replacement waits for the UI thread; the lists, currentItem and current
        // reset at once on the caller's thread.
        context.getLayoutBuilder().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                popup = new HeaderView(context);
            }
        });
        this.current = -1;
    }

    public void clearVip() {
        datas.clear();
        views.clear();
        currentItem = null;
        ViewHost2 context = popup.getContext();
        // Unlike clear, this replaces the popup immediately on the calling thread.
        popup = new HeaderView(context);
        this.current = -1;
    }

    public Color getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(Color normalColor) {
        this.normalColor = normalColor;
    }

    public Color getSelectColor() {
        return selectColor;
    }

    public void setSelectColor(Color selectColor) {
        this.selectColor = selectColor;
    }

    private int getPopUpWidth() {
        final PanelBuilder view = this.view;
        if (this.popUpStartWithTextField) {
            // The sum of the field's and the button's widths, without the margin around the
            // button.
            return this.textField.getWidth() + this.listButton.getView().getWidth();
        }
        return view.getWidth();
    }

    private void updatePopupLayoutParams(PopupView comboBox, LayoutParams layoutParams) {
        final PanelBuilder view = this.view;
        layoutParams.width = getPopUpWidth();
        // leftMargin takes whatever indexOfView returns for the anchor, which is either the text
        // field or the whole row.
        layoutParams.leftMargin = comboBox.indexOfView(popUpStartWithTextField ? textField : this.view);
        int top = comboBox.positionOf(view);
        layoutParams.topMargin = view.getHeight() + top;
        // The popup opens below the row unless its bottom would pass the frame's height; then it
        // opens above. For example, top 400, row height 40, popup 155 and frame 560 give 595 >
        // 560, so topMargin becomes 245.
        if (layoutParams.topMargin + layoutParams.height > comboBox.getHeight()) {
            layoutParams.topMargin = top - layoutParams.height;
        }
    }

    public boolean isShowSelect() {
        return showSelect;
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
    }

    public void updateView() {
        // showPopUp calls this right after showView.
        this.popup.attachHeader();
    }

    public ModeView getLineView() {
        return popup.getLayout();
    }

    public boolean isPopUpStartWithTextField() {
        return popUpStartWithTextField;
    }

    public List<D> getDatas() {
        return datas;
    }

    public void setIconSize(int size) {
        SelectableView selectableView = listButton;
        final ViewFactory viewFactory = ui;
        // Resizes the button in place through setSizeFrom with the layout builder; update then
        // refreshes the row.
        selectableView.getView().getLayoutParams().setSizeFrom(viewFactory, size, size);
        view.update();
    }
}
