/*
 * Content for editing an order memo: a multi-select list of dictionary entries plus a free-text
 * input, both seeded from a MethodData. Selections live in a private copy of the MethodData list
 * and are written back only in onPass. Confirmation goes through onClicked, which takes a pending
 * task and registers this view as a TaskHandler. doTask then either dispatches an audit request
 * for non-blank free text, or runs the task and calls onPass directly. onPass updates the
 * MethodData in a runnable posted through host.getHost(), resets the store and closes the callback
 * dialog.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 订单备注
 **/
public class OrderMemoView implements ClickListener3, OptionSource<NameValuePair>, ViewUpdater, TaskHandler, PassListener {
    public ModuleRegistry2                                       host;
    /**
     * The working selection. It is copied from methodData at construction, so edits stay local
     * until onPass.
     */
    public final ArrayList<NameValuePair>                             methods;
    public final LayoutHolder                                          view;
    public       WrapperView                       memoEditor;
    public       ConfirmDialogView2                                        callback;
    public       DataListView<BaseItemView, ViewData> itemList;

    public final MethodData methodData;
    public final ChannelCallback  store;
    /**
     * Task taken from getPorsche() when the confirmation is touched. doTask later runs it or hands
     * it to dispatch.
     */
    public       Runnable        pendingTask;

    public OrderMemoView(ModuleRegistry2 host, MethodData methodData,
                         ChannelCallback store) {
        this.host = host;
        this.store = store;
        this.methods = new ArrayList<NameValuePair>();
        this.methodData = methodData;
        ViewFactory viewFactory = host.getHost();
        this.view = viewFactory.createLayout();
        ArrayList<NameValuePair> methods = methodData.getMethods();
        if (methods != null) {
            this.methods.addAll(methods);
        }
        // The layout must be built before loadMethods, because loadMethods fills the itemList
        // created here.
        this.buildLayout(viewFactory);
        this.loadMethods(host);
    }

    public final void buildLayout(ViewFactory viewFactory) {
        final PanelBuilder base = viewFactory.createPanel();
        final GridRenderer gridRenderer = new GridRenderer(viewFactory);
        itemList = new DataListView<>(viewFactory, "备 注", gridRenderer);
        LayoutParams listParams = new LayoutParams(-1, 0);
        listParams.setWeight(2);
        listParams.setMarginsFrom(viewFactory, 0, 10, 0, 10);
        base.insertChild(this.itemList.getPanel(), listParams);

        // Row 2: Edit actions
        final PanelBuilder row2 = viewFactory.createColumn();
        // 清空备注按钮
        View2 clearMemo = TempOrderDialogs.buildPayNoImage(viewFactory, "清空备注");
        row2.insertChild(clearMemo, new LayoutParams(-2, -1));
        clearMemo.setClickListener(this);

        // 输入其他备注
        final TextStyle style = viewFactory.createTextStyle(16);
        // The input starts with methodData's current remark.
        final InputField memoInput = viewFactory.createEditText(this.methodData.getRemark(), "输入其他备注");
        memoInput.setSingleLine(true);
        memoInput.setFont(style);
        this.memoEditor = new WrapperView(viewFactory, style, 8, memoInput);
        this.memoEditor.setValidator(new MaxLengthValidator(64));
        final View2 memoView = this.memoEditor.getView();
        LayoutParams memoParams = new LayoutParams(0, -1);
        memoParams.setWeight(1);
        memoParams.setMarginsFrom(viewFactory, 15, 0, 50, 0);
        row2.insertChild(memoView, memoParams);

        LayoutParams rowParams = new LayoutParams(viewFactory, -1, 40);
        rowParams.setMarginsFrom(viewFactory, 50, 0, 0, 20);
        base.insertChild(row2, rowParams);
        LayoutParams baseParams = new LayoutParams(-1, -1);
        baseParams.setMarginsFrom(viewFactory, 30, 0, 30, 0);
        this.view.insertChild(base, baseParams);
    }


    @Override
    public void onClick(View2 v) {
        AppLog.debug("EditOrderMemoView", "点击 清空备注");
        // Clears both the free text and the selection, then refreshes so the rows redraw against
        // the emptied list. methodData is untouched until onPass.
        this.memoEditor.setText("");
        this.methods.clear();
        this.itemList.refresh();
    }

    /** A memo entry shows its dictionary text. */
    @Override
    public String getLabel(NameValuePair item) {
        return item.getValue();
    }

    public String getMemoText() {
        return this.memoEditor.getOwnerText();
    }

    /**
     * Returns the live list, not a copy, so selection changes made through this source edit it
     * directly.
     */
    @Override
    public ArrayList<NameValuePair> getItems() {
        return this.methods;
    }

    public final void loadMethods(ModuleRegistry2 registry) {
        ArrayList<ViewData> temp = new ArrayList<ViewData>();
        // Dictionary type 4 supplies the options; doTask sends the same number as dicType. A null
        // result leaves the list empty.
        final NameValuePair[] methods = registry.getDic().getDutyShifts(4);
        if (methods != null) {
            for (int i = 0; i < methods.length; i++) {
                temp.add(new SelectableItem3<NameValuePair>(methods[i], this));
            }
        }
        this.itemList.setItems(temp);
    }


    @Override
    public LayoutHolder getView() {
        return this.view;
    }

    @Override
    public void refreshList() {
        itemList.refresh();
    }

    @Override
    public void updateView() {
        itemList.refresh();
    }

    @Override
    public boolean isSingleSelect() {
        // Returning false allows several entries to be selected at once.
        return false;
    }

    @Override
    public boolean onClicked(boolean isTouched) {
        // On a touch, the current pending task is captured and this view waits as a TaskHandler,
        // and false is returned. Otherwise true is returned with no side effects.
        if (isTouched) {
            pendingTask = this.host.getPorsche().takeTask();
            this.host.getClientTask().addListener((TaskHandler) this);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onPass() {
        host.getHost().post(new Runnable() {
            @Override
            public void run() {
                // The remark is stored first. An empty selection is stored as null rather than as
                // an empty list. A non-empty selection is stored as this view's own list object,
                // which methodData then shares.
                getMethodData(OrderMemoView.this).setRemark(getMemoText());
                ArrayList<NameValuePair> methods = getItems();
                if (methods != null && !methods.isEmpty()) {
                    getMethodData(OrderMemoView.this).setMethods(methods);
                } else {
                    getMethodData(OrderMemoView.this).setMethods((ArrayList<NameValuePair>) null);
                }
                // The store is reset and the dialog closed only after methodData has been updated.
                getStore(OrderMemoView.this).reset();
                IoUtils2.closeQuietly(getCallback(OrderMemoView.this));
            }
        });
    }


    @Override
    public void doTask(ElementFactory context) {
        final String memo = getMemoText();
        // Blank free text needs no audit, so the pending task runs directly and the result is
        // applied at once.
        if (StringUtils.isNotBlank(memo)) {
            final AuditClientRequest.AuditClientRequestBuilder builder = AuditClientRequest.builder();
            builder.fieldName("flavors");
            builder.value(memo);
            builder.dicType(Integer.valueOf(4));
            final AuditClientRequest argument = builder.build();
            // The request carries the field "flavors", the memo text and dicType 4. It is
            // dispatched together with this view and the pending task.
            this.host.getPorsche().dispatch(this, pendingTask, argument);
        } else {
            IoUtils2.runSafely(pendingTask);
            onPass();
        }
    }

    /**
     * Static accessors used by the anonymous runnable in onPass.
     */
    public static MethodData getMethodData(OrderMemoView obj) {
        return (obj.methodData);
    }

    public static ConfirmDialogView2 getCallback(OrderMemoView obj) {
        return (obj.callback);
    }

    public static ChannelCallback getStore(OrderMemoView obj) {
        return (obj.store);
    }

    public void setCallback(ConfirmDialogView2 callback) {
        this.callback = callback;
    }
}
