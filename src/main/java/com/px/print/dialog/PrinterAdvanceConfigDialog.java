/*
 * Lets the user choose which devices a printer is linked to and saves that choice through the
 * presenter. The constructor builds the view, wires the three buttons and asks the presenter for
 * the device list. The presenter answers through updateView, which makes one row per device, ticks
 * the devices already in the printer's related ids and resizes the dialog. Confirm collects the
 * ids of the ticked rows and passes them to presenter.updateUse. After a successful save,
 * onConfirmSuccess shows a toast and closes the popup.
 */
package com.px.print.dialog;

import com.px.print.presenter.PrintStateMainContract;
import com.px.print.presenter.PrintStateMainPresenter;
import com.px.print.printmodel.util.CollectionUtils;
import com.px.print.util.FormatUtils;
import com.px.print.util.PrintHelper;
import com.px.print.vo.ChoiceItemData;
import com.px.print.vo.PrinterVO;
import com.px.print.widget.AdvanceConfigItemView;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataViewHolder;
import unnamed.TextUtils2;
import unnamed.AppLog;
import unnamed.ViewFactory;
import unnamed.LayoutParams;
import unnamed.ArrayUtils3;
import unnamed.DevUser;
import unnamed.ModuleRegistry2;
import unnamed.ClickListener3;
import unnamed.BaseButtonView;
import unnamed.View2;
import unnamed.BaseViewController;

public class PrinterAdvanceConfigDialog extends BaseViewController implements PrintStateMainContract.AdvanceConfigView, ClickListener3 {
    public static final String TAG = "PrinterAdvanceConfigDialog";
    public final PrinterVO printerVO;
    /**
     * Copied from printerVO once, at construction; when it is false, confirm shows a toast and
     * sends nothing.
     */
    public final boolean isFront;

    private void cancel() {
        context.getMainView().closePopup(getView());
    }

    @Override
    public void onClick(int vid) {
        switch (vid) {
            // The close icon and the cancel button share one path: close the popup without saving.
            case R.id.close_icon_id:
            case R.id.cancel_btn_id:
                cancel();
                break;
            case R.id.confirm_btn_id:
                confirm();
                break;
        }
    }

    private void confirm() {
        if (!isFront) {
            context.getMainView().showToast("后厨打印机无需修改关联收银点");
            return;
        }
        List<ChoiceItemData> list = this.choicePageView.getDatas();
        // With no rows, an empty id array is still sent, so the update call is always made.
        if (CollectionUtils.isEmpty(list)) {
            presenter.updateUse(printerVO.getPrinterId(), new String[0]);
            return;
        }
        List<String> temp = new ArrayList<>();
        int size = list.size();
        // count always ends equal to temp.size(), so toArray fills the given array exactly; with 3
        // of 5 rows ticked, a length-3 array is sent.
        int count = 0;
        for (int i = 0; i < size; i++) {
            ChoiceItemData item = list.get(i);
            if (item.isChecked()) {
                // The cast holds because convertItemData stores a DevUser as each row's object.
                temp.add(((DevUser) item.getObj()).getDevId());
                count++;
            }
        }
        presenter.updateUse(printerVO.getPrinterId(), temp.toArray(new String[count]));
    }

    /**
     * Builds one row: it keeps the DevUser for confirm, uses the formatted client name as the
     * label and is checked when the device id appears in addr.
     */
    private ChoiceItemData convertItemData(DevUser devUser, String[] addr) {
        ChoiceItemData itemData = new ChoiceItemData();
        itemData.setObj(devUser);
        itemData.setName(FormatUtils.formatClientName(devUser));
        itemData.setChecked(isInChosenArray(devUser.getDevId(), addr));
        return itemData;
    }

    public DataViewHolder<AdvanceConfigItemView, ChoiceItemData> choicePageView;

    public View2 cancelBtn;

    public View2 confirmBtn;

    public View2 closeBtn;

    public View2 rootView;

    public LayoutParams rootLP;
    public LayoutParams viewLP;
    public LayoutParams pageLP;

    public final ViewFactory uiBuilder;

    private void initListener() {
        closeBtn.setClickListener(this);
        cancelBtn.setClickListener(this);
        confirmBtn.setClickListener(this);
    }

    /**
     * Runs after getView() in the constructor, so the views exist; the three LayoutParams it keeps
     * are edited later by updateHeight.
     */
    private void initView() {
        rootView = viewTool.getView(R.id.root_view_id);

        closeBtn = viewTool.getView(R.id.close_icon_id);
        cancelBtn = viewTool.getView(R.id.cancel_btn_id);
        confirmBtn = viewTool.getView(R.id.confirm_btn_id);

        choicePageView = viewTool.asWrapper(R.id.choice_view);
        choicePageView.setInteractive(false);
        // Rows are uiBuilder.getDimen(52) high, with zero padding and zero spacing.
        choicePageView.bind(new AdvanceConfigListFactory(context, 0, uiBuilder.getDimen(52), 0, 0));

        viewLP = getView().getLayoutParams();
        rootLP = rootView.getLayoutParams();
        pageLP = choicePageView.getIView().getLayoutParams();
    }

    /**
     * Returns false for a null or empty id, or for a null or empty array; otherwise it scans
     * linearly for an equal entry.
     */
    private boolean isInChosenArray(String addr, String[] chosenArrays) {
        int limit = ArrayUtils3.sizeOfObjects(chosenArrays);
        if (TextUtils2.isNullOrEmpty(addr) || limit == 0) return false;
        for (int i = 0; i < limit; i++) {
            if (TextUtils2.equalsNullSafe(addr, chosenArrays[i])) {
                return true;
            }
        }
        return false;
    }

    // The list shows at most three rows; the dialog grows with it.
    private void updateHeight(int size) {
        // With 5 devices, i is 3, so pageH is 3 × dpToPx(60) and the root is dpToPx(225) plus
        // that; with 1 device, the root is dpToPx(285).
        int i = Math.min(size, 3), pageH = i * uiBuilder.dpToPx(60);
        int root_h = uiBuilder.dpToPx(225) + pageH;
        rootLP.height = root_h;
        viewLP.height = root_h;
        rootView.setLayoutParams(rootLP);
        pageLP.height = pageH;
        choicePageView.getIView().setLayoutParams(pageLP);
        getView().setLayoutParams(viewLP);
        getView().invalidateLayout();
    }

    @Override
    public void onConfirmSuccess(String text) {
        showToast("修改成功");
        cancel();
    }

    public static class AdvanceConfigListFactory extends BaseButtonView<AdvanceConfigItemView> {
        public ModuleRegistry2 context;

        public AdvanceConfigListFactory(ModuleRegistry2 context, int padding, int itemHeight, int space,
                                        int lineSpace) {
            super(padding, itemHeight, space, lineSpace);
            this.context = context;
        }

        @Override
        public int getItemWidth(int itemHeight, int lineSpace) {
            return itemHeight;
        }

        @Override
        public AdvanceConfigItemView newView() {
            return new AdvanceConfigItemView(context);
        }
    }

    @Override
    public void updateView(DevUser[] cashList) {
        // The related ids may be null; isInChosenArray then marks every row unchecked.
        String[] addr = printerVO.getRelatedPosIds();
        int length = ArrayUtils3.sizeOfObjects(cashList);
        // An empty or null device list is only logged; the list and the height stay as they were.
        if (length == 0) {
            AppLog.error(TAG, "没有获取到设备列表/设备列表为空");
            return;
        }
        ChoiceItemData data;
        List<ChoiceItemData> data_array = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            data = convertItemData(cashList[i], addr);
            // Each index follows the row's position in cashList.
            data.setIndex(i);
            data_array.add(data);
        }
        choicePageView.setDatas(data_array);
        // The height changes before the repaint, so the list is drawn at its final size.
        updateHeight(length);
        choicePageView.repaint();
    }

    /**
     * The order matters: uiBuilder and presenter must be set before initView uses uiBuilder, and
     * the views must exist before listeners are attached and before the presenter can call
     * updateView.
     */
    public PrinterAdvanceConfigDialog(ModuleRegistry2 context, PrinterVO printerVO) {
        super(context);
        this.uiBuilder = context.getHost();
        this.presenter = new PrintStateMainPresenter(this);
        this.printerVO = printerVO;
        this.isFront = printerVO.isFrontPrint();
        getView();
        initView();
        initListener();
        // Requests the device list; the rows arrive later through updateView.
        presenter.getDevUsers(PrintHelper.getListArg());
    }

    public final PrintStateMainContract.AdvanceConfigPresenter presenter;

    @Override
    public String getUiPath() {
        // The layout resource that the base class uses to build this view.
        return "/print/print_advance_config_dialog.ui";
    }

    // The contract's message members are public; BaseViewController shows them on the main view.
    @Override
    public void showMessage(String msg) {
        super.showMessage(msg);
    }

    @Override
    public void showToast(String msg) {
        super.showToast(msg);
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
    }
}
