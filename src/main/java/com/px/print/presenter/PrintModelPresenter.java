/*
 * Drives the receipt-template editing screen by sending load requests to the API and handing the
 * results to the view, and by turning the editing state held in the PrintDataController singleton
 * into setting objects for test prints and saves. The constructor registers three bus handlers
 * that only call the view, and onDetach releases the controller and unregisters the same three. A
 * save starts in saveSettingModel, which stores fromFlag and packs image extensions and button
 * selections into the stored setting. It then calls savePrintReceipt, whose callbacks read
 * fromFlag to decide how the outcome is reported.
 */
package com.px.print.presenter;

import com.px.client.message.Message;
import com.px.client.message.MessageCenter;
import com.px.print.api.to.PrintReceiptButtonTO;
import com.px.print.api.to.PrintReceiptImageTO;
import com.px.print.api.to.PrintReceiptSettingExtTO;
import com.px.print.api.to.PrintReceiptSettingTO;
import com.px.print.api.to.PrintReceiptTO;
import com.px.print.model.PrintModelApi;
import com.px.print.model.PrintModelApiImpl;
import com.px.print.module.ModelEditData;
import com.px.print.printmodel.event.ChangeButtonEvent;
import com.px.print.printmodel.event.GraphicImageTextShowEvent;
import com.px.print.printmodel.event.HideButtonEvent;
import com.px.print.printmodel.event.RefreshLeftEvent;
import com.px.print.printmodel.event.RefreshUiEvent;
import com.px.print.printmodel.event.SavePrintModelEvent;
import com.px.print.printmodel.event.SavePrintModelStatusEvent;
import com.px.print.printmodel.minterface.OnModelChangeListener;
import com.px.print.printmodel.model.PrintDataController;
import com.px.print.printmodel.util.CollectionUtils;
import com.px.print.to.PrintTestTO;
import com.px.print.vo.PrintModelButtonVO;
import com.px.print.vo.PrintReceiptVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppLog;
import unnamed.Clock;
import unnamed.ResultCallback;
import unnamed.BasePresenter;

public class PrintModelPresenter extends BasePresenter<PrintModelMainContract.ModelMainView> implements PrintModelMainContract.MainPresenter {
    /**
     * 业务接口
     */
    public PrintModelApi mApi;

    public static final String TAG = "PrintModelPresenter";
    /**
     * The same singleton that PrintPreviewPresenter obtains, so the preview reads the data edited
     * through this presenter.
     */
    public PrintDataController mController;

    //保存操作的来源
    public int fromFlag;
    public OnModelChangeListener mModelChangeListener;

    /**
     * The three handlers stay registered on the bus until onDetach, so a presenter that is never
     * detached keeps reacting to save, change and hide events.
     */
    public PrintModelPresenter(PrintModelMainContract.ModelMainView view) {
        super(view);
        MessageCenter.register(saveModelMsg);
        MessageCenter.register(mChangeMsg);
        MessageCenter.register(mHideMsg);
        mApi = new PrintModelApiImpl();
        mController = PrintDataController.getInstance();
    }

    public static final String saveReceiptMsg = "保存打印模板中...";

    /**
     * Lets any sender of SavePrintModelEvent ask the view to start a save instead of calling the
     * presenter directly.
     */
    public Message<SavePrintModelEvent> saveModelMsg = new Message<SavePrintModelEvent>() {

        @Override
        public Class<SavePrintModelEvent> getType() {
            return SavePrintModelEvent.class;
        }

        @Override
        public void handleMessage(SavePrintModelEvent baseEvent) {
            mView.savePrintModel();
        }
    };

    /**
     * Passes the event's isShowBack flag to the view; a successful save also calls
     * updateButton(false) directly.
     */
    public Message<ChangeButtonEvent> mChangeMsg = new Message<ChangeButtonEvent>() {
        @Override
        public Class<ChangeButtonEvent> getType() {
            return ChangeButtonEvent.class;
        }

        @Override
        public void handleMessage(ChangeButtonEvent baseEvent) {
            mView.updateButton(baseEvent.isShowBack());
        }
    };
    public Message<HideButtonEvent> mHideMsg = new Message<HideButtonEvent>() {

        @Override
        public Class<HideButtonEvent> getType() {
            return HideButtonEvent.class;
        }

        @Override
        public void handleMessage(HideButtonEvent baseEvent) {
            mView.hideButton();
        }
    };

    @Override
    public void changeModel(PrintReceiptTO defalt) {
        AppLog.info("time cut", "deal data time = " + Clock.now());
        mController.setDefaultPrintReceipt(defalt);

    }
    public Map<String, List<PrintModelButtonVO.ButtonContent>> parMap = new HashMap<>();
    public List<String> parName = new ArrayList<>();
    public int currentParentIndex = -1;

    @Override
    public void getAllPrintModel() {

        AppLog.info("time cut", "load data time start= " + Clock.now());
        // On success the receipt goes to onGetModelSuccess. On error the code and message are only
        // logged, so the view gets no failure callback. The view is passed as the third argument.
        mApi.getAllPrintModel(new ResultCallback<PrintReceiptVO>() {
            @Override
            public void onSuccess(PrintReceiptVO receipt) {
                AppLog.info("time cut", "load data time success= " + Clock.now());
                mView.onGetModelSuccess(receipt);

            }

            @Override
            public void onError(int code, String errorMsg) {
                AppLog.error(TAG, "err = " + errorMsg + "\n code = " + code);
            }

            public void onCancel() {

            }
        }, mView);
    }


    @Override
    public void getAllPrintSettings() {
        AppLog.info("time cut", "load setting data time start= " + Clock.now());
        // Same flow as getAllPrintModel and the same onGetModelSuccess target, but the call takes
        // no view argument.
        mApi.getAllPrintSettings(new ResultCallback<PrintReceiptVO>() {

            @Override
            public void onSuccess(PrintReceiptVO receipt) {
                AppLog.info("time cut", "load setting data time success= " + Clock.now());
                mView.onGetModelSuccess(receipt);
            }

            @Override
            public void onError(int code, String errorMsg) {
                AppLog.error(TAG, "err = " + errorMsg + "\n code = " + code);
            }

            public void onCancel() {
            }
        });
    }

    @Override
    public String getCurrentPaperSize() {
        return mController.getCurrentPaper();
    }


    @Override
    public boolean hasChanged() {
        return mController.hasChanged();
    }

    /**
     * PrintPreviewPresenter handles the first event by passing its flag to setShowNull.
     */
    @Override
    public void notifyHandleRefresh() {
        MessageCenter.dispatch(new GraphicImageTextShowEvent(false));
        MessageCenter.dispatch(new RefreshLeftEvent());
    }



    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the shared controller first, then removes the handlers registered in the
        // constructor; each register call there needs a matching unregister here.
        mController.release();
        MessageCenter.unregister(saveModelMsg);
        MessageCenter.unregister(mChangeMsg);
        MessageCenter.unregister(mHideMsg);
    }

    /**
     *
     * 打印测试页
     */
    @Override
    public void printTest(PrintTestTO data) {
        //首先查询出 基础数据
        PrintReceiptSettingTO settingTO = mController.getPrintReceiptSettingTO() == null ? null : mController.getPrintReceiptSettingTO().copy();
        //如果没有则新建基础数据
        if (null == settingTO) {
            // With no stored setting, a fresh one is built with the test data's receipt type and
            // the controller's paper width.
            settingTO = new PrintReceiptSettingTO();
            settingTO.setType(data.getReceiptType());
            settingTO.setWidth(mController.getcPaperWidth());
        }

        //拼接扩展信息
        PrintReceiptSettingExtTO extTO[] = new PrintReceiptSettingExtTO[5];
        ArrayList<ModelEditData> graphicData = mController.getGraphicData();
        if (!CollectionUtils.isEmpty(graphicData)) {
            // Each graphic fills the array slot of its list index, so the list must hold at most
            // five entries. Unlike saveSettingModel, hidden graphics (isRealShow false) are
            // included.
            for (int i = 0; i < graphicData.size(); i++) {
                ModelEditData modelEditData = graphicData.get(i);
                PrintReceiptSettingExtTO extTO1 = new PrintReceiptSettingExtTO();
                extTO1.setBottomTitle(modelEditData.getBottomTotle());
                extTO1.setTopTitle(modelEditData.getTopTitle());
                extTO1.setFonts(modelEditData.getFonts());
                extTO1.setIndex(modelEditData.getIndex());
                extTO1.setPosition(modelEditData.getPosition());
                extTO1.setText(modelEditData.getText());

                byte[] bitmap = modelEditData.getImgData();


                PrintReceiptImageTO imageTO = new PrintReceiptImageTO();
                imageTO.setImage(bitmap);
                // A new image id is requested for every extension built, so repeated test prints
                // do not reuse ids.
                imageTO.setImageId(modelEditData.newImgId());
                extTO1.setImage(imageTO);
                extTO[i] = extTO1;
            }
        }
        // Slots past the last graphic stay null. With two graphics, slots 2 to 4 are sent as null.
        settingTO.setExts(extTO);
        data.setPrintReceiptSettingTO(settingTO);

        // Success is reported to the view as code 0 with an empty message; an error passes the
        // server's code and message through after logging them.
        mApi.printTest(data, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer success) {
                mView.showPrintTestStatus(0, "");
            }

            @Override
            public void onError(int code, String errorMsg) {
                AppLog.error(TAG, "err = " + errorMsg + "\n code = " + code);

                mView.showPrintTestStatus(code, errorMsg);
            }

            public void onCancel() {

            }
        }, mView);
    }


    @Override
    public void resetModel() {
        mController.resetDefaultData();
    }

    @Override
    public void savePrintReceipt(PrintReceiptSettingTO data) {
        //克隆一份数据
        PrintReceiptSettingTO settingTO = data.copy();
        // The original object is sent. The copy made above is what the controller keeps after
        // success, stamped with the local time.
        mApi.savePrintReceipt(data, new ResultCallback<String>() {
            @Override
            public void onSuccess(String data) {
                mView.showMessage(data);
                settingTO.setTime(System.currentTimeMillis());
                // Order matters: the copy is stored first, then the source setting is reset, then
                // the print model is rebuilt from the stored copy.
                mController.setPrintReceiptSettingTO(settingTO);
                mController.reSetSrcReceiptSetting();
                mController.updatePrintModel(mController.getPrintReceiptSettingTO());
                mView.updateButton(false);
                // fromFlag 2 dispatches a success status event. fromFlag 3 tells the view
                // directly. Any other value dispatches RefreshUiEvent, which PrintPreviewPresenter
                // handles by re-reading the current paper when the event's refresh-right flag is
                // set.
                if (fromFlag == 2) {
                    MessageCenter.dispatch(new SavePrintModelStatusEvent(true, fromFlag));
                } else if (fromFlag == 3) {
                    mView.refreshBySaveStatus(true);
                } else {
                    MessageCenter.dispatch(new RefreshUiEvent(false, true));
                }
            }

            @Override
            public void onError(int code, String errorMsg) {
                // A failure with flag 3 both refreshes the view and dispatches the failure status
                // event below; every other flag gets only the event.
                if (fromFlag == 3) {
                    mView.refreshBySaveStatus(false);
                }
                AppLog.error(TAG, "err = " + errorMsg + "\n code = " + code);
                MessageCenter.dispatch(new SavePrintModelStatusEvent(false, fromFlag));
            }

            public void onCancel() {

            }
        }, mView);
    }

    @Override
    public void saveSettingModel(int fromFlag) {
        // Stored in the field because the save callbacks read it later; a second save started
        // before the first returns changes it for both.
        this.fromFlag = fromFlag;
        mController.resetHighLight();
        // Taken from the controller without the copy that printTest makes, so the exts and buttons
        // below are written onto the controller's setting object.
        PrintReceiptSettingTO settingTO = mController.getPrintReceiptSettingTO();
        ArrayList<ModelEditData> graphicData = mController.getGraphicData();
        //数据扩展区域
        PrintReceiptSettingExtTO extTO[] = new PrintReceiptSettingExtTO[5];

        //图像区域信息保存
        if (!CollectionUtils.isEmpty(graphicData)) {
            for (int i = 0; i < graphicData.size(); i++) {
                ModelEditData modelEditData = graphicData.get(i);
                // Only shown graphics are written, and each keeps its list index as its slot. With
                // three graphics and the second hidden, slots 0 and 2 are filled and slot 1 stays
                // null.
                if (modelEditData.isRealShow()) {
                    PrintReceiptSettingExtTO extTO1 = new PrintReceiptSettingExtTO();
                    extTO1.setBottomTitle(modelEditData.getBottomTotle());
                    extTO1.setTopTitle(modelEditData.getTopTitle());
                    extTO1.setFonts(modelEditData.getFonts());
                    extTO1.setIndex(modelEditData.getIndex());
                    extTO1.setPosition(modelEditData.getPosition());
                    extTO1.setText(modelEditData.getText());

                    byte[] bitmap = modelEditData.getImgData();


                    PrintReceiptImageTO imageTO = new PrintReceiptImageTO();
                    imageTO.setImage(bitmap);
                    imageTO.setImageId(modelEditData.newImgId());
                    extTO1.setImage(imageTO);
                    extTO[i] = extTO1;
                }
            }
        }

        // Without a stored setting, the built array is dropped and the method ends in the failure
        // branch at the bottom.
        if (settingTO != null) settingTO.setExts(extTO);


        //添加按钮扩展区域
        List<PrintReceiptButtonTO> receiptButtonTOList = new ArrayList<>();
        // Button groups are flattened into one list of child id and selected flag, and groups
        // without children are skipped. Groups with 3 and 2 children give 5 entries.
        List<PrintModelButtonVO> buttonVOS = mController.getButtonVOS();
        if (!CollectionUtils.isEmpty(buttonVOS)) {
            for (PrintModelButtonVO parent : buttonVOS) {
                List<PrintModelButtonVO.ButtonContent> children = parent.getChildren();
                if (CollectionUtils.isEmpty(children)) {
                    continue;
                }

                for (PrintModelButtonVO.ButtonContent subButton : children) {
                    PrintReceiptButtonTO buttonTO = new PrintReceiptButtonTO();
                    buttonTO.setButtonId(subButton.getId());
                    buttonTO.setSelected(subButton.isSelected());
                    receiptButtonTOList.add(buttonTO);
                }
            }

            if (!CollectionUtils.isEmpty(receiptButtonTOList)) {
                PrintReceiptButtonTO[] buttonTOS = new PrintReceiptButtonTO[receiptButtonTOList.size()];
                for (int i = 0; i < receiptButtonTOList.size(); i++) {
                    buttonTOS[i] = receiptButtonTOList.get(i);
                }
                // Buttons are replaced only when at least one child exists; otherwise the setting
                // keeps whatever buttons it already had.
                if (settingTO != null) settingTO.setButtons(buttonTOS);
            }
        }

        // A missing setting fails without calling the API, so no status event is dispatched and
        // only a toast reports it.
        if (settingTO != null) {
            savePrintReceipt(settingTO);
        } else {
            AppLog.error(TAG, "保存增量数据失败，未获取到增量数据");
            mView.showToast("保存失败");
        }
    }

    @Override
    public void showPrintView(long modelID) {
        mView.showPrintView(modelID);
    }
}
