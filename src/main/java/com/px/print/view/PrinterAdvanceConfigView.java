/*
 * Builds a popup panel where the user picks which cashier points (DevUser entries) a printer is
 * linked to, and saves that choice through a presenter. The constructor creates the presenter,
 * asks it for the device list, and then lays out the title, list area and buttons. The presenter
 * answers through updateView, which fills the list with checkable items, pre-checked when a device
 * id is among the printer's related ids. Confirm collects the checked ids and sends them with the
 * printer id to presenter.updateUse, and onConfirmSuccess shows a toast and closes the popup.
 */
package com.px.print.view;

import com.px.print.presenter.PrintStateMainContract;
import com.px.print.presenter.PrintStateMainPresenter;
import com.px.print.util.FormatUtils;
import com.px.print.util.PrintHelper;
import com.px.print.vo.ChoiceItemData;
import com.px.print.vo.PrinterVO;
import com.px.print.widget.ChoiceItemView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import unnamed.ArrayUtils3;
import unnamed.Color;
import unnamed.ClickListener3;
import unnamed.ConfirmDialogView2;
import unnamed.DevUser;
import unnamed.LayoutParams;
import unnamed.ModeView;
import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.SelectableView;
import unnamed.TextUtils2;
import unnamed.View2;
import unnamed.ViewFactory;

@Deprecated
public class PrinterAdvanceConfigView implements PrintStateMainContract.AdvanceConfigView, ClickListener3 {

    public static final String TAG = "PrinterAdvanceConfigView";
    /**
     * Button ids routed by onClick(int): only ID_CONFIRM submits, and the other two fall through
     * to closing the popup.
     */
    public static final int ID_CANCER = 0;
    public static final int ID_CONFIRM = 1;
    public static final int ID_CLOSE = -1;
    /**
     * Every item view added by fillItemList, read by getChosenPosIds to collect checked devices.
     */
    public final List<ChoiceItemView> itemViewList;
    public PrintStateMainContract.AdvanceConfigPresenter presenter;
    public final ModuleRegistry2 context;
    public final ViewFactory ui;
    /**
     * Read once from the printer at construction; when false, confirm is refused with a toast and
     * nothing is sent.
     */
    public final boolean isFront;
    public final PrinterVO print;
    public final PanelBuilder view;
    /**
     * Created by choosePos during initView and filled later by fillItemList.
     */
    public ModeView choiceListView;

    /**
     * The presenter is built with this view as its callback target and asked for devices; initView
     * then builds the title, list area and buttons in that order.
     */
    public PrinterAdvanceConfigView(ModuleRegistry2 context, PrinterVO print) {
        this.context = context;
        this.print = print;
        this.isFront = print.isFrontPrint();
        ui = context.getHost();
        view = ui.createPanel();
        itemViewList = new ArrayList<ChoiceItemView>();
        presenter = new PrintStateMainPresenter(this);
        presenter.getDevUsers(PrintHelper.getListArg());
        initView();
    }

    private void addBottomButtons() {
        PanelBuilder rightBox;
        rightBox = ui.createBox();
        // The 40 left margin is set on param only after cancel is inserted, to space confirm away
        // from cancel.
        LayoutParams param = new LayoutParams(ui, 160, 50);
        View2 cancel = newMyImageButton("取消", ID_CANCER).getView();
        rightBox.insertChild(cancel, param);
        View2 confirm = newMyImageButton("确认", ID_CONFIRM).getView();
        param.setMarginsFrom(ui, 40, 0, 0, 0);
        rightBox.insertChild(confirm, param);

        LayoutParams param2 = new LayoutParams();
        param2.setMarginsFrom(ui, 80, 0, 0, 0);
        view.insertChild(rightBox, param2);
    }

    /**
     * The close button carries ID_CLOSE and this listener, so a click reaches the else branch of
     * onClick(int) and closes the popup.
     */
    private void addTitle() {
        LayoutParams params;
        View2 closeView;
        SelectableView closeButton;
        PanelBuilder titleBox;
        titleBox = ui.createContainer();
        View2 label = ui.createLabel("高级配置", ui.textStyle(22));
        titleBox.insertChild(label, new LayoutParams(17));
        closeButton = ConfirmDialogView2.createCloseButton(ui);
        closeView = closeButton.getView();
        titleBox.insertChild(closeView, ConfirmDialogView2.closeButtonParams(ui));
        closeButton.getItem(ID_CLOSE);
        closeButton.setClickListener(this);
        params = new LayoutParams(-1, -2);
        params.setMarginsFrom(ui, 30, 20, 30, 20);
        view.insertChild(titleBox, params);
    }

    private void choosePos() {
        View2 label = ui.createLabel("修改当前打印机关联的收银点：", ui.textStyle(14));
        LayoutParams params = new LayoutParams(-1, -2);
        params.setMarginsFrom(ui, 30, 20, 30, 20);
        view.insertChild(label, params);

        // The list gets a fixed 400 dp height and stays empty until updateView supplies devices.
        choiceListView = ui.newVerticalLineLayout();
        view.insertChild(choiceListView, new LayoutParams(-1, ui.dp(400)));
    }

    /**
     * Packs before returning; the same panel is also passed to closePopup to dismiss this dialog.
     */
    public View2 getView() {
        view.pack();
        return view;
    }

    /**
     * The DevUser itself is kept as the item object so getChosenPosIds can cast it back and read
     * its devId.
     */
    private ChoiceItemData convertItemData(DevUser pos, String[] relatedPosIds) {
        ChoiceItemData itemData = new ChoiceItemData();
        itemData.setObj(pos);
        itemData.setName(FormatUtils.formatClientName(pos));
        itemData.setChecked(isInChosenArray(pos.getDevId(), relatedPosIds));
        return itemData;
    }

    /**
     * Linear search with null-safe comparison. An empty or null posId, or an empty array, gives
     * false. For example, posId "A" with related ids {"B", "A"} matches at i = 1.
     */
    private boolean isInChosenArray(String posId, String[] relatedPosIds) {
        int posNum = ArrayUtils3.sizeOfObjects(relatedPosIds);
        if (TextUtils2.isNullOrEmpty(posId) || posNum == 0) {
            return false;
        }
        for (int i = 0; i < posNum; i++) {
            if (TextUtils2.equalsNullSafe(posId, relatedPosIds[i])) {
                return true;
            }
        }
        return false;

    }

    @Override
    public void onClick(View2 view) {
        onClick(view.getId());
    }

    @Override
    public void onConfirmSuccess(String msg) {
        showToast("修改成功");
        context.getMainView().closePopup(getView());
    }

    /**
     * This view ignores the loading and message callbacks.
     */
    public void showLoading(String msg) {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showToast(String msg) {
        context.getMainView().showToast(msg);
    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void updateView(DevUser[] posList) {
        // Presenter callback; the related ids are read from the printer at the moment the list
        // arrives.
        fillItemList(posList, print.getRelatedPosIds());
    }

    private void fillItemList(DevUser[] devList, String[] relatedPosIds) {
        int size = ArrayUtils3.sizeOfObjects(devList);
        // A null or empty list only logs an error and leaves any existing rows in place.
        if (size == 0) {
            AppLog.error(TAG, "没有获取到设备列表/设备列表为空");
            return;
        }
        LayoutParams params = new LayoutParams(ui.dp(500), ui.dp(20));
        params.setMarginsFrom(ui, 30, 10, 0, 10);
        LayoutParams lineParams = new LayoutParams(ui.dp(500), ui.dp(1));
        lineParams.setMarginsFrom(ui, 30, 0, 0, 0);

        // Old rows are removed before the new ones are added. Each device then gets a row and a
        // divider below it, and layout and repaint run once after all rows are inserted.
        choiceListView.clearChildren();
        ChoiceItemView choiceItemView;
        ChoiceItemData itemData;
        DevUser pos;
        for (int i = 0; i < size; i++) {
            pos = devList[i];
            itemData = convertItemData(pos, relatedPosIds);
            choiceItemView = new ChoiceItemView(context, itemData);
            // The index is the device's position in devList, e.g. the third device gets 2.
            choiceItemView.setIndex(i);
            choiceListView.insertChild(choiceItemView.getView(), params);
            choiceListView.insertChild(createLine(), lineParams);
            itemViewList.add(choiceItemView);
        }
        choiceListView.layout();
        choiceListView.repaint();
    }

    private View2 createLine() {
        return ui.createDivider(10, 0, Color.LIGHT_GRAY);
    }

    private void onClick(int id) {
        if (ID_CONFIRM == id) {
            // Non-front printers get a toast saying kitchen printers need no linked cashier point,
            // and the popup stays open.
            if (!isFront) {
                context.getMainView().showToast("后厨打印机无需修改关联收银点");
                return;
            }

            String[] ids = getChosenPosIds();
            presenter.updateUse(print.getPrinterId(), ids);

        } else {
            context.getMainView().closePopup(getView());
        }
    }

    /**
     * Ids follow itemViewList order. With nothing checked the result is a zero-length array, which
     * is still sent to updateUse.
     */
    private String[] getChosenPosIds() {
        List<String> ids = new ArrayList<String>();
        for (ChoiceItemView view : itemViewList) {
            if (view.isChecked()) {
                ids.add(((DevUser) view.getObj()).getDevId());
            }
        }
        return ids.toArray(new String[ids.size()]);
    }

    private void initView() {
        addTitle();
        choosePos();
        addBottomButtons();
    }

    /**
     * Confirm gets the pay_yes image and every other id gets pay_no; the selected-state image is
     * pay_yes for both.
     */
    private SelectableView newMyImageButton(String label, int id) {
        String selectedImageFile = "/img/pay_yes.png";

        SelectableView button;
        button = ui.createImageButton(((id == ID_CONFIRM) ? "/img/pay_yes.png" : "/img/pay_no.png"), null, selectedImageFile);
        button.setContent(ui.createLabel(label, ui.textStyle(20)));
        button.getItem(id);
        button.setClickListener(this);

        return button;
    }

}
