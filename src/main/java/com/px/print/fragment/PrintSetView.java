/*
 * Shows and edits print settings: which receipt types are printed for takeout, and which
 * front-desk printers take automatic takeout and mini-restaurant orders. The constructor builds
 * three toggle lists and a save button, then asks the presenter for the stored PrintSet.
 * onLoadPrintSet copies that set's arrays into three value lists and posts a rebuild of the list
 * items. Item clicks toggle values in those lists, and the save button writes them back as arrays
 * onto a copy of the loaded set for the presenter. While shown, the page reloads on event 405;
 * onClose stops that.
 */
package com.px.print.fragment;

import com.px.print.ApiException;
import com.px.print.PrintLog;
import com.px.print.PrintSet;
import com.px.print.api.to.PrinterTO;
import com.px.print.common.constant.ReceiptType;
import com.px.print.presenter.PrintSetContract;
import com.px.print.presenter.PrintSetPresenter;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseItem;
import unnamed.BaseItemView;
import unnamed.ClickListener3;
import unnamed.Color;
import unnamed.ColorPanel;
import unnamed.DataChangeListener;
import unnamed.DataListView;
import unnamed.DataView;
import unnamed.EcoCodes;
import unnamed.GridRenderer;
import unnamed.LayoutHolder;
import unnamed.LayoutParams;
import unnamed.ModeView;
import unnamed.ModuleRegistry2;
import unnamed.Page;
import unnamed.Saveable2;
import unnamed.UpgradePermissionCallback;
import unnamed.View2;
import unnamed.ViewData;
import unnamed.ViewFactory;

public class PrintSetView implements PrintSetContract.View, Page, DataChangeListener, UpgradePermissionCallback, ClickListener3 {

    public static final int CMD_LOAD = 3;
    public static final int CMD_MERGE_SAME_FOOD_FALSE = 2;
    public static final int CMD_MERGE_SAME_FOOD_TRUE = 1;
    public static final int CMD_SAVE = 4;
    public static final boolean PRE_ONLY = true;
    public static final String TAG = "PrintSetView";

    public final ModuleRegistry2 context;
    public final ModeView view;
    public PrintSetContract.Presenter presenter;

    /**
     * The last loaded settings, which start as an empty PrintSet until onLoadPrintSet replaces
     * them. This is also the base copied on save.
     */
    public PrintSet printSet = new PrintSet();
    public PrintSet saveSet;
    /**
     * Holds the receipt type values that are printed; a type item shows as selected when its value
     * is present.
     */
    public final List<Integer> outPrintTypes = new ArrayList<>();
    /**
     * Holds the printer ids that are switched off, as are h5Prints: a printer shows as selected
     * when its id is absent.
     */
    public final List<Long> outPrints = new ArrayList<>();
    public final List<Long> h5Prints = new ArrayList<>();
    public DataListView<BaseItemView, ViewData> outPrintTypeView;
    public DataListView<BaseItemView, ViewData> outPrintView;
    public DataListView<BaseItemView, ViewData> h5PrintView;

    public PrintSetView(ModuleRegistry2 context) {
        this.context = context;
        this.presenter = new PrintSetPresenter(this, this);
        ViewFactory system = context.getHost();
        this.view = system.getRootView();
        initView(system);
        // Loading starts only after initView, so the three list views already exist when
        // fillPrintSet's posted task runs.
        presenter.getPrintSet();
    }

    /**
     * Appends each id not already in llist, so duplicates in the array collapse into one entry. A
     * null array leaves the list unchanged, and the list is not cleared here; fillPrintSet clears
     * it first.
     */
    private void fillArray(long[] ints, List<Long> llist) {
        if (ints != null){
            for (int IX = 0; IX < ints.length; IX ++){
                Long temp = ints[IX];
                if (!llist.contains(temp)){
                    llist.add(temp);
                }
            }
        }
    }

    private void fillPrintSet() {
        // Clearing all three lists first drops any unsaved toggles, so a reload, for example on
        // event 405, replaces changes that were never saved.
        outPrintTypes.clear();
        outPrints.clear();
        h5Prints.clear();
        int[] types = printSet.getOutPrintTypes();
        if (types != null){
            for (int ix = 0; ix < types.length; ix ++){
                Integer temp = types[ix];
                if (!outPrintTypes.contains(temp)){
                    outPrintTypes.add(temp);
                }
            }
        }
        fillArray(printSet.getOutPrints(), outPrints);
        fillArray(printSet.getH5Prints(), h5Prints);
        // The printer list is read again on each load, so the rebuilt items match the printers
        // known at that time.
        List list = context.getPrint().getPrinterList();
        // Items are rebuilt in a task posted to the host, and each list view is null-checked
        // there.
        context.getHost().post(new Runnable() {
            @Override
            public void run() {
                if (outPrintTypeView != null) {
                    outPrintTypeView.setItems(getOutTypes(outPrintTypeView));
                    outPrintTypeView.refresh();
                }
                if (outPrintView != null) {
                    outPrintView.setItems(getPrints(list, outPrintView, outPrints));
                    outPrintView.refresh();
                }
                if (h5PrintView != null) {
                    h5PrintView.setItems(getPrints(list, h5PrintView, h5Prints));
                    h5PrintView.refresh();
                }
                view.relayout();
            }
        });
    }

    /**
     * strings and types are paired by index, so both arrays must keep the same length and order;
     * the loop runs over types. Here, selection means the value is present in outPrintTypes, which
     * is the reverse of the printer lists.
     */
    private List<ViewData> getOutTypes(final DataListView<BaseItemView, ViewData> pageView) {
        List<ViewData> tempList = new ArrayList<>();
        String[] strings = { "外卖单", "结账单", "点菜整单", "点菜分单", "退菜单", "标签单", };
        ReceiptType[] types = {ReceiptType.TAKEOUT, ReceiptType.ORDER_PAY, ReceiptType.ORDER_ADD_MERGE,
                ReceiptType.ORDER_ADD_SPLIT, ReceiptType.ORDER_REFUND_MERGE, ReceiptType.ORDER_LABEL};
        for (int i = 0; i < types.length ; i ++){
            String item = strings[i];
            ReceiptType type = types[i];
            BaseItem itemView = new BaseItem() {
                @Override
                public boolean isSelected() {
                    return outPrintTypes.contains(type.getValue());
                }

                @Override
                public String getContent() {
                    return item;
                }

                @Override
                public void onClicked(DataView<ViewData> v) {
                    // Records a per-type event code before the value is toggled.
                    switch (type){
                        case ORDER_ADD_MERGE:
                            EcoCodes.ADD_MERGE_TYPE_CLICKED.record();
                            break;
                        case ORDER_ADD_SPLIT:
                            EcoCodes.ADD_SPLIT_TYPE_CLICKED.record();
                            break;
                        case ORDER_PAY:
                            EcoCodes.PAY_TYPE_CLICKED.record();
                            break;
                        case ORDER_LABEL:
                            EcoCodes.LABEL_TYPE_CLICKED.record();
                            break;
                        case ORDER_REFUND_MERGE:
                            EcoCodes.REFUND_MERGE_TYPE_CLICKED.record();
                            break;
                        case TAKEOUT:
                            EcoCodes.TAKEOUT_TYPE_CLICKED.record();
                            break;
                    }

                    if (outPrintTypes.contains(type.getValue())){
                        // Integer.valueOf makes this remove the value itself, not the element at
                        // that index; remove(3) with an int would drop the fourth entry instead.
                        outPrintTypes.remove(Integer.valueOf(type.getValue()));
                    } else {
                        outPrintTypes.add(type.getValue());
                    }
                    pageView.refresh();
                }
            };
            tempList.add(itemView);
        }
        return tempList;
    }

    // ids holds the printers that are switched off
    private List<ViewData> getPrints(List<PrinterTO> list, final DataListView<BaseItemView, ViewData> pageView, final List<Long> ids) {
        // A null printer list yields no items. Example: for printers 1 and 2 with ids = [2],
        // printer 1 shows selected and printer 2 does not; clicking printer 1 adds it, giving [2,
        // 1], so both show as off.
        List<ViewData> tempList = new ArrayList<>();
        if (list == null){
            return tempList;
        }
        int size = list.size();
        for (int ix = 0; ix < size; ix ++){
            final PrinterTO item = list.get(ix);
            // Because id is a Long, ids.remove(id) removes by value.
            final Long id = item.getId();
            BaseItem itemView = new BaseItem() {
                @Override
                public boolean isSelected() {
                    return !ids.contains(id);
                }

                @Override
                public String getContent() {
                    return item.getName();
                }

                @Override
                public void onClicked(DataView<ViewData> v) {
                    if (ids.contains(id)){
                        ids.remove(id);
                    } else {
                        ids.add(id);
                    }
                    pageView.refresh();
                }
            };
            tempList.add(itemView);
        }
        return tempList;
    }

    private void initView(ViewFactory system) {
        system.toPx(40);
        GridRenderer renderer = new GridRenderer(system);
        // All three lists share this renderer, which gives each item a size of 123 by 36 with
        // margins of 9 and 5.
        renderer.setScaleDefaultSize(123, 36).setScaleMargin(9, 5);
        LayoutParams opParams = new LayoutParams();
        opParams.setMarginsFrom(system, 0, 0, 20, 10);
        int titleHeight = system.toPx(16);
        outPrintTypeView = new DataListView<>(system, "外卖打印小票设置：", renderer, true, titleHeight, opParams, false);
        outPrintView = new DataListView<>(system, "请选择用于外卖自动接单的前台打印机：", renderer, true, titleHeight, opParams);
        h5PrintView = new DataListView<>(system, "请选择用于微餐厅自动接单的前台打印机：", renderer, true, titleHeight, opParams);
        int height = system.toPx(160);
        ModeView typePanel = outPrintTypeView.getPanel();
        // The type panel is 76 units tall, and the two printer panels are 160 each.
        LayoutParams typeParams = new LayoutParams(-1, system.toPx(76));
        typeParams.setMarginsFrom(system, 20, 10, 10, 10);
        view.insertChild(typePanel, typeParams);
        ModeView outPanel = outPrintView.getPanel();
        LayoutParams outParams = new LayoutParams(-1, height);
        outParams.setMarginsFrom(system, 20, 10, 10, 10);
        view.insertChild(outPanel, outParams);
        ModeView h5Panel = h5PrintView.getPanel();
        LayoutParams h5Params = new LayoutParams(-1, height);
        h5Params.setMarginsFrom(system, 20, 10, 10, 10);
        view.insertChild(h5Panel, h5Params);


        ColorPanel mixer = new ColorPanel(system, "保存设置", system.getTextStyle(16),
                                          new Color(-10134681),
                                          new Color(-29696),
                                          Color.WHITE,
                                          Color.WHITE);
        // The panel's click listener is this page, so clicking it runs onClick, which saves.
        mixer.setClickListener(this);
        View2 saveButton = mixer.getViewAt(4).getIView();
        LayoutParams saveParams = new LayoutParams(system, 120, 50);
        saveParams.setGravity(1);
        view.insertChild(saveButton, saveParams);

        // A first set of items is posted at construction, using the printer list read now.
        // fillPrintSet posts a fresh set each time settings load.
        final List list = context.getPrint().getPrinterList();
        system.post(new Runnable() {
            @Override
            public void run() {
                outPrintTypeView.setItems(getOutTypes(outPrintTypeView));
                outPrintTypeView.refresh();
                outPrintView.setItems(getPrints(list, outPrintView, outPrints));
                outPrintView.refresh();
                h5PrintView.setItems(getPrints(list, h5PrintView, h5Prints));
                h5PrintView.refresh();
            }
        });

    }

    /**
     * An empty or null list becomes null rather than an empty array; for example, with no type
     * selected, null is saved for the types. fillPrintSet reads a null array back as an empty
     * list.
     */
    private int[] toIntArray(List<Integer> list) {
        if (list != null && list.size()>0) {
            int size = list.size();
            int[] result = new int[size];
            for (int i = 0; i < size; i++) {
                result[i] = list.get(i);
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * Follows the same null-for-empty rule as toIntArray.
     */
    private long[] toLongArray(List<Long> list) {
        if (list != null && list.size()>0) {
            int size = list.size();
            long[] result = new long[size];
            for (int i = 0; i < size; i++) {
                result[i] = list.get(i);
            }
            return result;
        } else {
            return null;
        }
    }


    @Override
    public void dataChanged(int cmd, int type, int action, Saveable2<? extends Saveable2<?>> data) {
        // event 405 (registered in onShow) reloads the print settings
        if (cmd == 405) {
            // Any other cmd is ignored.
            presenter.getPrintSet();
        }
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public View2 getView() {
        return view;
    }

    @Override
    public void onCancelUpgradePermission(int permissionCode) {

    }

    @Override
    public void onClick(View2 iView) {
        // The loaded set is copied, so printSet keeps the last loaded values. Only the three lists
        // are written over the copy, and every other field comes from the last load.
        saveSet = printSet.copy();
        saveSet.setOutPrintTypes(toIntArray(outPrintTypes));
        saveSet.setOutPrints(toLongArray(outPrints));
        saveSet.setH5Prints(toLongArray(h5Prints));
        PrintLog.i(TAG, "保存打印设置 - " + saveSet);
        presenter.savePrintSet(saveSet);
    }

    @Override
    public void onClose() {
        // Undoes the registration made in onShow; PrintModuleMainView calls this before it builds
        // a replacement settings page.
        EcoCodes.PRINT_SET_CLOSED.record();
        context.getEvent().unregister(405, this);
    }

    @Override
    public void onLoadPrintSet(PrintSet printSet) {
        // Replaces the base used by the next save, then refills the lists from it.
        this.printSet = printSet;
        fillPrintSet();
    }

    @Override
    public void onSaveError(ApiException e) {
        PrintLog.i(TAG, "保存打印设置失败");
        // A failure shows the API's error text as a message, while a success shows its text as a
        // toast.
        showMessage(e.getErrorMsg());
    }

    @Override
    public void onSaveSuccess(String msg) {
        PrintLog.i(TAG, "保存打印设置成功");
        showToast(msg);
    }

    @Override
    public void onShow() {
        EcoCodes.PRINT_SET_SHOWN.record();
        // The page registers for 405 only here, so it listens for reloads only after it has been
        // shown.
        context.getEvent().register(405, this);
    }

    @Override
    public Page reLoad() {
        // The new instance loads the settings again in its constructor.
        return new PrintSetView(context);
    }

    public void show(LayoutHolder down) {
        // Registers for 405 through onShow, then fills down with this page's root view.
        onShow();
        down.insertChild(getView(), new LayoutParams(-1, -1));
    }

    public void showLoading(String text) {
    }

    @Override
    public void showMessage(String msg) {
        context.getMainView().showMessage(msg);
    }

    @Override
    public void showToast(String msg) {
        context.getMainView().showToast(msg);
    }

}
