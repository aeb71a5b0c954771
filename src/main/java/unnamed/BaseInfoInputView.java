package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of selected items followed by an input editor cell. The constructor copies dataList, and a
 * null dataList gives an empty list.
 */
public class BaseInfoInputView<T> implements EventHandler2, InfoListener {
    public GridSelectAdapter adapter;
    /** The font of the item cells; setFont changes it for the cells made after. */
    public TextStyle itemFont;
    public DataListView2<PaintSelectView, ViewData> gridView;

    public final ArrayList<T> items;
    public final PanelBuilder wrapper;
    public boolean clearable = false;
    public ConfigProvider inputEditor;
    public final LayoutParams gridParams;
    public int columnCount = 0, rowCount = 0;
    public PanelBuilder contentPanel;

    public TextStyle createTitleFont(ViewFactory app) {
        return app.textStyle(app.isLargeScreen()? 15:16);
    }

    public BaseInfoInputView(ViewFactory app, List<T> dataList) {
        super();
        this.items = new ArrayList<T>();
        if (null != dataList) items.addAll(dataList);
        wrapper = app.createPanel();
        gridParams = new LayoutParams(app, -1, 50);
    }

    /**
     * Gives the first item formatted, or the editor text when there are no items. Subclasses with
     * items must override format.
     */
    public String getDisplayText() {
        T first = getFirstItem();
        return null == first ? getTextContent() : format(first);
    }

    @Override
    public void onInfoChange() {
        updateLayout();
    }

    /**
     * 子类重写此方法以格式化item
     */
    public String format(T data) {
        throw new NullPointerException();
    }

    @Override
    public void onItemWidthChange(int width) {
        updateLayout();
    }

    /**
     * 初始化view。
     */
    public void init(ViewFactory app, String title, String hint, int labelW, int labelH, int maxLines, int maxTextLen, boolean singleLine) {
        TextStyle font = createTitleFont(app);
        final TextStyle font1 = font;
        final String hint1 = hint;
        itemFont = font;
        adapter = new GridSelectAdapter(app, labelW, labelH, maxLines, maxTextLen) {
            public int made = 0;

            /**
             * The grid makes its cells in entry order and binds cell i to entry i, and the input
             * editor is always the first entry, so the first cell made is the editor's (type 1).
             */
            @Override
            public PaintSelectView newView() {
                return createPaintView(made++ == 0 ? 1 : 0);
            }

            public PaintSelectView createPaintView(int type) {
                if (type == 0) return new PaintSelectView(factory, itemFont, fillColor, borderColor, factory.loadImage("/img/select_check.png"));
                return new ImagePanel(factory, font1, hint1);
            }
        };
        gridView = app.createListView(adapter);
        inputEditor = new ViewWrapper2(app, font, title, hint, this);
        contentPanel = app.createPanel();
        contentPanel.insertChild(gridView, gridParams);
        LayoutContainer layout = app.createScrollPane();
        layout.addChildWithLayout(contentPanel,new LayoutParams(-1,-2));
        wrapper.insertChild(layout, new LayoutParams(-1, -1));
        gridView.setSizeListener(this);
    }

    /**
     * The grid height is recomputed only when the column count or item count changes. It is
     * skipped while either count is 0.
     */
    public final void updateLayout() {
        final int numPerLine = gridView.getHeaderCount();
        final int num = gridView.getLastVisible();
        if (numPerLine > 0 && num > 0) {
            if (numPerLine != columnCount || rowCount != num) {
                AppLog.debugFormat("BaseInfoInputView", "update num=%d viePerLine=%d w=%d h=%d", num, numPerLine, gridView.getWidth(), gridView.getHeight());
                columnCount = numPerLine;
                rowCount = num;
                // number of rows needed to show all items
                int sum = Math.max(1, num / numPerLine + (num % numPerLine != 0 ? 1 : 0));
                int ymargin = adapter.getYMargin(gridView.getHeight());
                gridParams.height = sum * (adapter.getDefaultHeight() + ymargin) - ymargin;
                wrapper.invalidateLayout();
                contentPanel.invalidateLayout();
            }
        }
    }

    public PanelBuilder getView() {
        return wrapper;
    }

    /**
     * 返回用户输入的文本，而不是item
     */
    public String getTextContent() {
        return inputEditor.getContent();
    }

    public List<T> getItems() {
        return items;
    }

    public void onClear() {
        // Only the editor text is cleared, and only when clearable and items exist. The grid
        // repaints, and onDismiss follows, in every case.
        if (clearable && !items.isEmpty()) {
            inputEditor.setContent("");
        }
        gridView.invalidateLayout();
        gridView.repaint();
        onDismiss();
    }

    /**
     * The picks were changed and shown (onClear); subclasses add what follows a choice.
     */
    public void onDismiss() {
    }

    @Override
    public void onResult(InputField inputField) {
        // Items are dropped only when clearable, items exist and the editor still holds text.
        if (clearable && !items.isEmpty() && !inputEditor.getContent().isEmpty()) {
            items.clear();
            gridView.invalidateLayout();
            gridView.repaint();
        }
    }

    public boolean isClearable() {
        return clearable;
    }

    public void setClearable(boolean clearable) {
        this.clearable = clearable;
    }

    /**
     * Goes through getItems() so that subclass overrides apply.
     */
    public T getFirstItem() {
        final List<T> items = getItems();
        return null == items || items.isEmpty() ? null : items.get(0);
    }

    public void setFont(TextStyle font) {
        itemFont = font;
    }

    @Override
    public void handle(WrapperView view) {
    }
}
