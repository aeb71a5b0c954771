/*
 * A drop-down input over NameValuePair items that is also its own option source, labeling each
 * item by its value. Its grid holds the input editor first and then one selectable entry per item.
 * The create factory turns a title that matches an item value into a preselected one-item list. It
 * also makes the view clearable, which in turn makes selection single. Dismissal runs the base
 * handling and then notifies the optional ConfirmListener.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉
 *
 */
public class ComboInputView extends BaseInfoInputView<NameValuePair> implements OptionSource<NameValuePair> {

    public ConfirmListener listener;

    @Override
    public String format(NameValuePair pair) {
        return pair.getValue();
    }


    public ComboInputView(ViewFactory container, List<NameValuePair> items,
                          String title, String name) {
        // Delegates with width 149, height 50, defWidth 8, defMar 8 and test mode off.
        this(container, items, title, name, 149, 50, 8, 8, false);
    }

    public void focusLater() {
        // Posting defers focusInput to a later handler pass instead of focusing during the current
        // call.
        TaskDispatcher.postToHandler(new SafeRunnable3() {
            @Override
            public void execute() {
                focusInput();
            }
        });
    }

    public void focusInput() {
        InputField inputView = getInputView();
        AppLog.debugFormat("DicInfoInputView", "focus input = %s",
                inputView);

        // Without an editor nothing is focused, and only the log line is written.
        if (inputView != null) {
            inputView.setPadding(0, inputView.getText().length());
            inputView.requestFocus();
        }
    }

    public ComboInputView(ViewFactory container,
                          List<NameValuePair> items, String title, String name,
                          int width, int height, int defWidth, int defMar, boolean testMode) {
        super(container, items);
        // A null or empty name is replaced by a fixed default hint before init.
        if (TextUtils2.isNullOrEmpty(name)) {
            name = "输入其他备注";
        }
        init(container, title, name, width, height, defWidth, defMar, testMode);
    }

    /**
     * 带编辑框的下拉框
     */
    public static ComboInputView create(ViewFactory container,
                                        NameValuePair[] items, String title, String name, int width, int height,
                                        int defWidth, int defMar, boolean testMode) {

        List<NameValuePair> listTitle = null;
        if (!TextUtils2.isNullOrEmpty(title)) {
            for (int i = 0; i < items.length; i++) {
                if (items[i] == null) {
                    continue;
                }
                // Example: title "Tea" with items [null, ("1","Tea")] skips the null, matches the
                // second entry, builds a list holding it and blanks the title. With no match the
                // title is kept and a null list is passed.
                if (title.equals(items[i].getValue())) {
                    listTitle = new ArrayList<>(2);
                    listTitle.add(items[i]);
                    title = "";
                    break;
                }
            }
        } else {
            // A null or empty title becomes "" so the constructor never gets null.
            title = "";
        }

        ComboInputView dView = new ComboInputView(
                container, listTitle, title, name, width, height, defWidth,
                defMar, testMode);
        // Being clearable also makes isSingleSelect return true.
        dView.setClearable(true);
        return dView;

    }

    public void setItems(NameValuePair[] items) {
        // The input editor always comes first in the grid, followed by one entry per item, each
        // picked and unpicked through this view's picked items. A null array leaves only the
        // editor.
        List<ViewData> itemViews = new ArrayList<ViewData>();
        itemViews.add(inputEditor);
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                SelectableItem3<NameValuePair> iv = new SelectableItem3<NameValuePair>(items[i], this);
                itemViews.add(iv);
            }
        }
        gridView.setData(itemViews);
    }

    @Override
    public void onDismiss() {
        // Base dismissal runs first, so onConfirm is called after it.
        super.onDismiss();

        if (listener != null) {
            listener.onConfirm();
        }
    }

    /** Only one item is picked at a time while the view is clearable (typed text and a pick exclude each other). */
    @Override
    public boolean isSingleSelect() {
        return isClearable();
    }

    /** Shows a changed pick (onClear). */
    @Override
    public void refreshList() {
        onClear();
    }

    @Override
    public String getLabel(NameValuePair item) {
        return format(item);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public InputField getInputView() {
        // Null when no input editor exists, which focusInput checks.
        return inputEditor == null ? null : inputEditor.getInputField();
    }

    public static interface ConfirmListener {
        void onConfirm();
    }

}
