/*
 * Holds the state of a receipt-template editing session in one lazily created shared instance: the
 * default template document, the saved per-width settings, the custom JSON edits, the button list
 * and the five graphic slots. A session begins with setDefaultPrintReceipt, which parses the
 * receipt document and picks a paper width in getDefaultPaper. Every width change or reset ends in
 * updatePrintModel(PrintReceiptSettingTO), which merges the setting's saved data into the default
 * model and rebuilds the custom data, buttons and graphic slots. It then dispatches a UI refresh
 * event. hasChanged compares the live custom data against the snapshot in mSettingData taken at
 * that point, and getPrintReceiptSettingTO writes the edits back into the setting for saving.
 */
package com.px.print.printmodel.model;

import com.px.client.message.MessageCenter;
import com.px.print.PrintInit;
import com.px.print.api.to.PrintReceiptButtonTO;
import com.px.print.api.to.PrintReceiptSettingExtTO;
import com.px.print.api.to.PrintReceiptSettingTO;
import com.px.print.api.to.PrintReceiptTO;
import com.px.print.common.constant.PrinterEnum;
import com.px.print.module.ModelEditData;
import com.px.print.printmodel.bean.PrintModel;
import com.px.print.printmodel.event.RefreshUiEvent;
import com.px.print.printmodel.util.CollectionUtils;
import com.px.print.printmodel.util.PrintModelViewEditHelper;
import com.px.print.vo.PrintModelButtonVO;
import com.px.print.vo.PrintReceiptVO;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lombok.NonNull;

import org.json.JSONException;

import unnamed.CustomJsonData;
import unnamed.TextUtils2;
import unnamed.AppLog;
import unnamed.ControllerView;
import unnamed.View2;

public class PrintDataController {

    public static final String TAG = "PrintDataController";

    /**
     * Multiplier from characters per line to a pixel-like width in getPaperWidth, e.g. the default
     * 32 characters times 6 gives 192.
     */
    public int widthFactor = 6;

    public List<View2> viewTree;



    /**
     * 标签缓存
     */
    public Map<String, List<ControllerView>> mGroupCacheViewListMap = new HashMap<>();


    /**
     * 当前的定制数据
     */
    public CustomJsonData mCustomData = new CustomJsonData();


    /**
     * 原始定制数据字符串
     */
    public String mSettingData = "";

    /**
     * 按钮列表
     */
    public List<PrintModelButtonVO> buttonVOS;
    /**
     * 默认小票打印类型
     */
    public PrintReceiptVO defaultPrintData;

    public PrintReceiptSettingTO[] localSetting;
    /**
     * 当前使用的小票
     */
    public PrintReceiptSettingTO mPrintReceiptSettingTO;
    /**
     * Characters per line of the current paper, taken from PrinterEnum.Width.getChars for
     * cPaperWidth; this is a different unit from cPaperWidth, which is the width code.
     */
    public int currentPaperWidth = 32;
    public Map<String, List<PrintModelButtonVO>> buttonMap = new HashMap<>();
    /**
     * Settings lists keyed by receipt type, so settings edited for one receipt type survive while
     * the controller stays alive; release clears it.
     */
    public Map<Integer, List<PrintReceiptSettingTO>> localSettingMap = new HashMap<>();

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance.
     */
    public static volatile PrintDataController sIns;
    /**
     * 默认小票模板集合
     */
    public List<PrintModel> defaultPrintModelList;

    /**
     * 当前使用的小票模板数据
     */
    public List<PrintModel> mPrintModelList;

    public ArrayList<ModelEditData> graphicData;
    /**
     * The position a new graphic would take next; initGraphicData sets it to the first position
     * from 1 to 6 that no saved extension uses.
     */
    public int graphicIndex = 1;
    public PrintReceiptTO mDefaultPrintReceiptTO;


    public String[] curReceiptPaperWidth;

    public PrintDataParser mDataParser = new PrintDataParser();
    public int cPaperWidth;

    public List<PrintReceiptSettingTO> mSettingList;
    public String currentPaper;

    public TagParserController mTagParserController;

    public boolean marInfoChange;

    public boolean widthGiveExplicit;

    /**
     * Set only by resetDefaultData and cleared at the start of every updatePrintModel; while true,
     * hasChanged reports a change even when the custom data is empty.
     */
    public boolean resetDefault = false;

    public PrintDataController() {
        // 初始化标签解析控制器
        mTagParserController = new TagParserController(PrintInit.getInstance().getContext());
    }

    public void addGraphicIndex() {
        graphicIndex++;
    }

    /**
     * Appends to the group's existing list, or starts a new list when the group is new; the same
     * view added twice is stored twice.
     */
    public void cacheViewByGroup(String group, ControllerView view) {
        List<ControllerView> viewList = new ArrayList<>();
        if (mGroupCacheViewListMap.containsKey(group)) {
            viewList = mGroupCacheViewListMap.get(group);
        }
        viewList.add(view);
        mGroupCacheViewListMap.put(group, viewList);
    }

    /**
     * Returns the live cached list, so callers that modify it change the cache; an unknown group
     * gives an immutable empty list.
     */
    public List<ControllerView> findViewListByGroup(String group) {
        if (mGroupCacheViewListMap.containsKey(group)) {
            return mGroupCacheViewListMap.get(group);
        }
        return Collections.emptyList();
    }

    /**
     * Sorts receipts into three kinds by printer type: cashier goes to the first list, kitchen to
     * the second, and any other type to the label list. The maps are keyed by name and by type, so
     * a later receipt with the same name or type replaces an earlier one. The current name is the
     * first cashier receipt, so the input must contain at least one cashier receipt or get(0)
     * throws IndexOutOfBoundsException.
     */
    private PrintReceiptVO convertTO2VO(List<PrintReceiptTO> printReceiptTOS) {
        PrintReceiptVO receiptVO = new PrintReceiptVO();
        List<String> cargoStorePrintReceipts = new ArrayList<>();
        List<String> backStorePrintReceipts = new ArrayList<>();
        List<String> noDryLabel = new ArrayList<>();
        Map<String, PrintReceiptTO> mReceiptTOMap = new HashMap<>();
        Map<Integer, PrintReceiptTO> mTypeMap = new HashMap<>();
        for (PrintReceiptTO to : printReceiptTOS) {
            mReceiptTOMap.put(to.getName(), to);
            mTypeMap.put(to.getType(), to);
            if (to.getPrinterType() == PrinterEnum.Type.CASHIER.getValue()) {
                cargoStorePrintReceipts.add(to.getName());
            } else if (to.getPrinterType() == PrinterEnum.Type.KITCHEN.getValue()) {
                backStorePrintReceipts.add(to.getName());
            } else {
                noDryLabel.add(to.getName());
            }
        }
        // LinkedHashMap keeps the three kinds in insertion order for display.
        LinkedHashMap<String, List<String>> receiptKindMap = new LinkedHashMap<>();
        receiptKindMap.put("前台小票", cargoStorePrintReceipts);
        receiptKindMap.put("后厨小票", backStorePrintReceipts);
        receiptKindMap.put("不干胶标签", noDryLabel);
        receiptVO.setMReceiptTOMap(mReceiptTOMap);
        receiptVO.setReceiptKindMap(receiptKindMap);
        receiptVO.setMTypeMap(mTypeMap);
        String currentName = cargoStorePrintReceipts.get(0);
        receiptVO.setCurrentName(currentName);
        return receiptVO;
    }

    public List<View2> getViewTree() {
        return viewTree;
    }

    /**
     * 比较定制数据是否相同
     *
     * @return true 不同 false 相同
     */
    private boolean customSettingNotEqulas() {
        try {
            // 如果定制字符串一样，返回false
            if (TextUtils2.equalsNullSafe(mCustomData.toString(), mSettingData)) {
                return false;
            } else {
                CustomJsonData resetJsonObject;
                if (TextUtils2.isNullOrEmpty(mSettingData)) {
                    resetJsonObject = new CustomJsonData();
                } else {
                    resetJsonObject = new CustomJsonData(mSettingData);
                }
                if (resetJsonObject.size() != mCustomData.size()) {
                    return true;
                } else {
                    if (!resetJsonObject.toString().equals(mCustomData.toString())) {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            AppLog.error(TAG, e);
        }
        return false;
    }

    /**
     * Lazy singleton with double-checked locking; the constructor needs PrintInit to already hold
     * a context.
     */
    public static PrintDataController getInstance() {
        if (sIns == null) {
            synchronized (PrintDataController.class) {
                if (sIns == null) {
                    sIns = new PrintDataController();
                }
            }
        }

        return sIns;
    }

    public Map<String, List<ControllerView>> getGroupCacheViewListMap() {
        return mGroupCacheViewListMap;
    }

    public Map<String, List<PrintModelButtonVO>> getButtonMap() {
        return buttonMap;
    }

    public List<PrintModelButtonVO> getButtonVOS() {
        return buttonVOS;
    }

    public String[] getCurReceiptPaperWidth() {
        return curReceiptPaperWidth;
    }

    public String getCurrentPaper() {
        return currentPaper;
    }

    public int getCurrentPaperWidth() {
        return currentPaperWidth;
    }

    public CustomJsonData getCustomData() {
        return mCustomData;
    }

    /**
     * Requires mDefaultPrintReceiptTO to be set, as setDefaultPrintReceipt does. Settings cached
     * in localSettingMap for this receipt type take priority. They are used only when at least one
     * has a non-zero time; the sorted first one is then copied. Without cached settings, the
     * receipt's own settings array is sorted and its first entry copied. If nothing is chosen,
     * label printers fall back to 40x30 paper and others to 58 paper. A fresh setting of that
     * width is then appended and registered for the type.
     */
    public void getDefaultPaper() {
        mSettingList = new ArrayList<>();
        List<PrintReceiptSettingTO> settingTOList;
        mPrintReceiptSettingTO = null;
        localSetting = mDefaultPrintReceiptTO.getSettings();
        settingTOList = localSettingMap.get(mDefaultPrintReceiptTO.getType());
        if (!CollectionUtils.isEmpty(settingTOList)) {
            mSettingList.addAll(settingTOList);
            boolean normal = false;
            for (PrintReceiptSettingTO to : settingTOList) {
                if (to.getTime() != 0) {
                    normal = true;
                    break;
                }
            }
            // When every cached setting has time 0, none is selected, and the fallback width's new
            // setting is appended to the cached ones.
            if (normal) {
                Collections.sort(settingTOList);
                // A copy is taken so edits to the current setting don't alter the entry kept in
                // the sorted list until setPrintReceiptSettingTO writes it back.
                mPrintReceiptSettingTO = settingTOList.get(0).copy();
                currentPaper = PrinterEnum.Width.valueOf(mPrintReceiptSettingTO.getWidth()).getName();
            }
        } else {
            if (localSetting != null && localSetting.length > 0) {
                for (PrintReceiptSettingTO to : localSetting) {
                    if (CollectionUtils.isEmpty(settingTOList)) {
                        settingTOList = new ArrayList<>();
                    }
                    settingTOList.add(to);
                }
                Collections.sort(settingTOList);
                mPrintReceiptSettingTO = settingTOList.get(0).copy();
                currentPaper = PrinterEnum.Width.valueOf(mPrintReceiptSettingTO.getWidth()).getName();
                mSettingList.addAll(settingTOList);
            }
        }
        if (mPrintReceiptSettingTO == null) {
            if (mDefaultPrintReceiptTO.getPrinterType() == PrinterEnum.Type.LABEL.getValue()) {
                currentPaper = PrinterEnum.Width.WIDTH40_30.getName();
            } else {
                currentPaper = PrinterEnum.Width.WIDTH58.getName();
            }
        }
        // Converts the chosen paper name to its width code and then to characters per line; both
        // fields must follow currentPaper or getPaperWidth would use a stale width.
        cPaperWidth = PrinterEnum.Width.getWidthByName(currentPaper);
        currentPaperWidth = PrinterEnum.Width.valueOf(cPaperWidth).getChars();
        if (mPrintReceiptSettingTO == null) {
            mPrintReceiptSettingTO = new PrintReceiptSettingTO();
            mPrintReceiptSettingTO.setWidth(cPaperWidth);
            mPrintReceiptSettingTO.setType(mDefaultPrintReceiptTO.getType());
            mSettingList.add(mPrintReceiptSettingTO);
            localSettingMap.put(mDefaultPrintReceiptTO.getType(), mSettingList);
        }
        updatePrintModel(mPrintReceiptSettingTO);
    }

    public PrintReceiptVO getDefaultPrintData() {
        return defaultPrintData;
    }

    /**
     * Wraps the working model list under a synthetic "print" root without copying it, so the
     * caller edits the same children; gives null when the list is empty.
     */
    public PrintModel getDefaultPrintModel() {
        if (!CollectionUtils.isEmpty(mPrintModelList)) {
            PrintModel printModel = new PrintModel();
            printModel.setTag("print");
            printModel.setChildren(mPrintModelList);
            return printModel;
        }
        AppLog.error(TAG, "get default print model is null");
        return null;
    }

    public PrintReceiptTO getDefaultPrintReceiptTO() {
        return mDefaultPrintReceiptTO;
    }

    public ArrayList<ModelEditData> getGraphicData() {
        return graphicData;
    }

    public int getGraphicIndex() {
        return graphicIndex;
    }

    public int getPaperWidth() {
        return currentPaperWidth * widthFactor;
    }

    /**
     * Picks the TSPL width list for label printers and the ESC list otherwise, and caches the
     * names in curReceiptPaperWidth as a side effect.
     */
    public int getPaperWidthCount(int widthType) {
        int length;
        if (mDefaultPrintReceiptTO.getPrinterType() == PrinterEnum.Type.LABEL.getValue()) {
            length = PrinterEnum.Width.getCountByIns(PrinterEnum.Instruct.TSPL);
            curReceiptPaperWidth = PrinterEnum.Width.getNamesByIns(PrinterEnum.Instruct.TSPL, length);
        } else {
            length = PrinterEnum.Width.getCountByIns(PrinterEnum.Instruct.ESC);
            curReceiptPaperWidth = PrinterEnum.Width.getNamesByIns(PrinterEnum.Instruct.ESC, length);
        }
        return length;
    }

    /**
     * Serialises the live custom data as UTF-8 into the current setting before returning it, so
     * the returned object is the stored one, mutated in place. If encoding fails, the previous
     * data bytes stay.
     */
    public PrintReceiptSettingTO getPrintReceiptSettingTO() {
        if (mPrintReceiptSettingTO == null) {
            AppLog.error(TAG, "get setting receipt is null");
            return null;
        }
        try {
            mPrintReceiptSettingTO.setData(mCustomData.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            AppLog.error(TAG, "get setting receipt encoding error", e);
        }
        return mPrintReceiptSettingTO;
    }

    public TagParserController getTagParserController() {
        return mTagParserController;
    }

    public int getWidthFactor() {
        return widthFactor;
    }

    public int getcPaperWidth() {
        return cPaperWidth;
    }

    /**
     * 判断数据是否已经改变
     *
     * @return true 已改变
     */
    public boolean hasChanged() {
        if (mPrintReceiptSettingTO == null || mPrintReceiptSettingTO.getData() == null || resetDefault) {
            return (mCustomData != null && mCustomData.size() != 0) || resetDefault;
        } else {
            return customSettingNotEqulas() || marInfoChange;
        }
    }


    /**
     * A null receipt or document is only logged; the parser is still called with a null document.
     * The two lists come from separate parse calls. updatePrintModel merges custom data onto
     * defaultPrintModelList, while mPrintModelList is the working list used by resetCustomData,
     * resetHighLight and getDefaultPrintModel.
     */
    public void initDefaultModel(PrintReceiptTO printReceiptTO) {
        mDefaultPrintReceiptTO = printReceiptTO;
        if (mDefaultPrintReceiptTO == null || mDefaultPrintReceiptTO.getDocument() == null) {
            AppLog.error(TAG, "init default print data but receiptto is null or to.data is null");
        }
        String document = null;
        if (printReceiptTO != null && printReceiptTO.getDocument() != null) {
            try {
                document = new String(printReceiptTO.getDocument(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                AppLog.error(TAG, "init default print data but document encoding error", e);
            }
        }

        defaultPrintModelList = mDataParser.jsonDataToPrintModel(document);
        mPrintModelList = mDataParser.jsonDataToPrintModel(document);

    }

    /**
     * Builds slots only when graphicData is empty, which is why callers clear it before
     * updatePrintModel to force a rebuild. Five default slots are created with indices 1 to 5; the
     * constructor's boolean is true for indices 1 and 2, and image slots get two font entries.
     * Each saved extension becomes a slot and replaces the default slot with the same index, the
     * last match winning. An index outside 1 to 5 replaces nothing.
     */
    public void initGraphicData() {
        if (CollectionUtils.isEmpty(graphicData)) {
            graphicData = new ArrayList<>(5);
            graphicIndex = 1;
            for (int i = 1; i <= 5; i++) {
                ModelEditData modelEditData = new ModelEditData(i < 3, i);
                modelEditData.setFonts(modelEditData.isImg() ? new int[]{3598, 3598} : new int[]{3598});
                graphicData.add(modelEditData);
            }
            List<ModelEditData> list = new ArrayList<>();
            if (mPrintReceiptSettingTO != null && mPrintReceiptSettingTO.getExts() != null) {
                Map<Integer, PrintReceiptSettingExtTO> map = new TreeMap<>();
                PrintReceiptSettingExtTO[] extsTOS = mPrintReceiptSettingTO.getExts();
                for (int j = 0; j < extsTOS.length; j++) {
                    PrintReceiptSettingExtTO extTO = extsTOS[j];
                    map.put(extTO.getPosition(), extTO);
                    ModelEditData editData = new ModelEditData();
                    editData.setBottomTotle(extTO.getBottomTitle());
                    editData.setIndex(extTO.getIndex());
                    editData.setPosition(extTO.getPosition());
                    editData.setFonts(extTO.getFonts());
                    editData.setTopTitle(extTO.getTopTitle());
                    editData.setText(extTO.getText());
                    editData.setImg(extTO.isImage());
                    // An image extension is shown whenever it is an image; a text extension is
                    // shown only when its text is non-empty.
                    if (extTO.isImage()) {
                        editData.setImgData(extTO.getImage().getImage());
                        editData.setRealShow(extTO.isImage());
                    } else {
                        editData.setRealShow(!TextUtils2.isNullOrEmpty(extTO.getText()));
                    }
                    list.add(editData);
                }
                for (int m = 0; m < graphicData.size(); m++) {
                    ModelEditData modelEditData = graphicData.get(m);
                    for (int n = 0; n < list.size(); n++) {
                        ModelEditData data = list.get(n);
                        if (modelEditData.getIndex() == data.getIndex()) {
                            graphicData.set(m, data);
                        }
                    }
                }
                // Finds the first free position, e.g. saved positions 1, 2 and 4 give graphicIndex
                // 3. If positions 1 to 6 are all used, or there are no extensions, it stays 1.
                for (int i = 1; i <= 6; i++) {
                    if (map.get(i) == null) {
                        graphicIndex = i;
                        break;
                    }
                }
            }
        }
    }




    /**
     * Only the first shown slot decides the result; later slots are not looked at. For example, if
     * slot 1 is a shown image with no bytes, the answer is false even when slot 2 has text. No
     * shown slot gives false.
     */
    public boolean isGraphic() {
        if (!CollectionUtils.isEmpty(graphicData)) {

            for (ModelEditData data : graphicData) {
                if (data.isImg() && data.isRealShow()) {
                    return data.getImgData() != null && data.getImgData().length > 0;
                } else if (!data.isImg() && data.isRealShow()) {
                    return !TextUtils2.isNullOrEmpty(data.getText());
                }
            }
        }
        return false;
    }

    public boolean isMarInfoChange() {
        return marInfoChange;
    }

    public boolean isWidthGiveExplicit() {
        return widthGiveExplicit;
    }

    public List<PrintModelButtonVO> parseButton(String button) {
        return mDataParser.parseButtons(button);
    }

    /**
     * Emptying the snapshot makes any non-empty custom data count as changed in
     * customSettingNotEqulas.
     */
    public void reSetSrcByTest() {
        mSettingData = "";
    }

    /**
     * Takes the current custom data as the new baseline after a save, and clears the slots so the
     * next initGraphicData rebuilds them; graphicData must already exist.
     */
    public void reSetSrcReceiptSetting() {
        mSettingData = mCustomData.toString();
        graphicData.clear();
    }

    /**
     * Order matters: saved selections from the setting are applied first, then
     * updateButtonSelectStatus overrides any content with ids from model visibility. So saved
     * values last only for contents without ids, or when the model map is empty.
     */
    public void refreshButton(PrintReceiptTO mDefaultPrintReceiptTO) {
        buttonVOS = parseButton(mDefaultPrintReceiptTO.getButtons());
        updateButtonBySetting(buttonVOS);
        updateButtonSelectStatus(buttonVOS);
    }

    /**
     * Clears the collections and drops the receipt and setting, but keeps the singleton, the
     * parser and the custom data object.
     */
    public void release() {
        buttonMap.clear();
        mGroupCacheViewListMap.clear();

        mDefaultPrintReceiptTO = null;
        mPrintReceiptSettingTO = null;
        if (defaultPrintModelList != null) {
            defaultPrintModelList.clear();
        }

        if (mPrintModelList != null) {
            mPrintModelList.clear();
        }
        localSettingMap.clear();

        if (graphicData != null) {
            graphicData.clear();
        }
    }

    /**
     * Merges the live custom data into the working list; an empty merge result keeps the previous
     * list.
     */
    public void resetCustomData() {
        // merge custom data
        List<PrintModel> temp = mDataParser.mergeCustomDataToModel(mPrintModelList, mCustomData.toString());
        if (!CollectionUtils.isEmpty(temp)) {
            mPrintModelList = temp;
        }
    }

    /**
     * Reparses the default document and installs a blank setting at the current width, then
     * rebuilds everything through updatePrintModel. resetDefault is set only after that call,
     * because updatePrintModel clears it. Together with the empty snapshot, this makes hasChanged
     * report true, so the reset can be saved.
     */
    public void resetDefaultData() {
        resetHighLight();
        initDefaultModel(mDefaultPrintReceiptTO);
        mPrintReceiptSettingTO = new PrintReceiptSettingTO();
        mPrintReceiptSettingTO.setWidth(cPaperWidth);
        mPrintReceiptSettingTO.setType(mDefaultPrintReceiptTO.getType());
        graphicData.clear();
        buttonVOS.clear();
        updatePrintModel(mPrintReceiptSettingTO);
        setCustomData(new CustomJsonData());
        resetDefault = true;
        reSetSrcByTest();
    }

    /**
     * Reparses the default model, then updatePrintModel() loads the stored setting for the new
     * width or creates one. Needs mDefaultPrintReceiptTO and mSettingList set by an earlier
     * getDefaultPaper.
     */
    public void setCurrentPaper(String currentPaper) {
        if (graphicData != null) {
            graphicData.clear();
            mCustomData = new CustomJsonData();
        }
        initDefaultModel(mDefaultPrintReceiptTO);
        this.currentPaper = currentPaper;
        cPaperWidth = PrinterEnum.Width.getWidthByName(currentPaper);
        currentPaperWidth = PrinterEnum.Width.valueOf(cPaperWidth).getChars();
        updatePrintModel();

    }

    public void setCurrentPaperWidth(int currentPaperWidth) {
        this.currentPaperWidth = currentPaperWidth;
    }

    /**
     * The helper receives this same instance, so edits made through it and reads of mCustomData
     * share one object.
     */
    public void setCustomData(CustomJsonData customData) {
        mCustomData = customData;
        // 把customData 设置到自定义view工具中。。。
        PrintModelViewEditHelper.getIns().getCustomModelHelper().setCustomJsonObject( mCustomData);

    }

    public void setDefaultPrintDocuments(@NonNull List<PrintReceiptTO> printReceiptTOS) {
        defaultPrintData = convertTO2VO(printReceiptTOS);
    }

    /**
     * The slots are cleared and the index reset first, so the updatePrintModel reached through
     * getDefaultPaper rebuilds them from the new receipt's setting.
     */
    public void setDefaultPrintReceipt(PrintReceiptTO defaultPrint) {
        graphicIndex = 1;
        if (graphicData != null) {
            graphicData.clear();
        }
        initDefaultModel(defaultPrint);
        getDefaultPaper();
    }

    public void setGraphicChanged(boolean marInfoChange) {
        this.marInfoChange = marInfoChange;
    }

    public void setGraphicIndex(int graphicIndex) {
        this.graphicIndex = graphicIndex;
    }

    /**
     * Ignored when either the setting or the default receipt is null. Otherwise it replaces every
     * list entry of the same width with this object and re-registers the list for the type. It
     * doesn't reload the model.
     */
    public void setPrintReceiptSettingTO(PrintReceiptSettingTO printReceiptSettingTO) {
        if (printReceiptSettingTO == null || mDefaultPrintReceiptTO == null) {
            AppLog.error(TAG, "setCustomSetting is null");
            return;
        }
        mPrintReceiptSettingTO = printReceiptSettingTO;
        if (!CollectionUtils.isEmpty(mSettingList)) {
            for (int i = 0; i < mSettingList.size(); i++) {
                if (mSettingList.get(i).getWidth() == printReceiptSettingTO.getWidth()) {
                    mSettingList.set(i, printReceiptSettingTO);
                }
            }
            localSettingMap.put(mDefaultPrintReceiptTO.getType(), mSettingList);
        }
    }

    public void setWidthFactor(int widthFactor) {
        this.widthFactor = widthFactor;
    }

    public void setWidthGiveExplicit(boolean widthGiveExplicit) {
        this.widthGiveExplicit = widthGiveExplicit;
    }

    public void subGraphicIndex() {
        graphicIndex--;
    }

    /**
     * 通过模板数据更新button是否选中
     *
     * @param modelButtonVOS 按钮列表
     */
    public void updateButtonSelectStatus(List<PrintModelButtonVO> modelButtonVOS) {

        Map<String, PrintModel> modelMap = mTagParserController.getModelMap();

        if (CollectionUtils.isEmpty(modelButtonVOS) || CollectionUtils.isEmpty(modelMap)) {
            AppLog.info(TAG, "button列表或model缓存map为空");
            return;
        }

        for (PrintModelButtonVO modelButtonVO : modelButtonVOS) {

            List<PrintModelButtonVO.ButtonContent> buttonContents = modelButtonVO.getChildren();

            if (CollectionUtils.isEmpty(buttonContents)) {
                continue;
            }

            for (PrintModelButtonVO.ButtonContent content : buttonContents) {
                List<String> ids = content.getIds();
                if (CollectionUtils.isEmpty(ids)) {
                    continue;
                }
                updateButtonContent(content, ids, modelMap);
            }
        }
    }


    public void resetHighLight() {
        if (!CollectionUtils.isEmpty(mPrintModelList)) {
            for (PrintModel printModel : mPrintModelList) {
                resetHighLight(printModel);
            }
        }
    }

    /**
     * Recursively clears the highlight on the model and all its descendants.
     */
    private void resetHighLight(PrintModel printModel) {
        printModel.setHighLight(false);
        List<PrintModel> childs = printModel.getChildren();
        if (!CollectionUtils.isEmpty(childs)) {
            for (PrintModel printModel1 : childs) {
                resetHighLight(printModel1);
            }
        }
    }

    /**
     * Maps each saved button id to its selected flag, a later duplicate id winning, and applies it
     * to matching contents; ids not in the setting are left unchanged.
     */
    private void updateButtonBySetting(List<PrintModelButtonVO> modelButtonVOS) {
        if (mPrintReceiptSettingTO == null) {
            return;
        }
        PrintReceiptButtonTO[] btos = mPrintReceiptSettingTO.getButtons();
        if (CollectionUtils.isEmpty(btos)) {
            return;
        }
        Map<String, Boolean> booleanMap = new HashMap<>();

        for (PrintReceiptButtonTO bto : btos) {
            booleanMap.put(bto.getButtonId(), bto.isSelected());
        }
        for (PrintModelButtonVO modelButtonVO : modelButtonVOS) {
            for (PrintModelButtonVO.ButtonContent content : modelButtonVO.getChildren()) {
                if (booleanMap.containsKey(content.getId())) {
                    content.setSelected(booleanMap.get(content.getId()));
                }
            }
        }
    }

    /**
     * Starts unselected and stops at the first usable id, e.g. ids [a, b] with a hidden and b
     * visible end up selected; ids that are empty or missing from the map are skipped.
     */
    private void updateButtonContent(PrintModelButtonVO.ButtonContent content, List<String> ids, Map<String, PrintModel> modelMap) {
        content.setSelected(false);
        for (String id : ids) {
            if (TextUtils2.isNullOrEmpty(id) || !modelMap.containsKey(id)) {
                continue;
            }
            PrintModel model = modelMap.get(id);
            if (model != null && !model.isHide()) {
                content.setSelected(true);
                break;
            }
        }
    }

    /**
     * After sorting, the last stored setting whose width equals cPaperWidth is copied, because the
     * loop doesn't stop at the first match. With no match, a new setting is added unless the list
     * already contains an equal one. The list is then registered for the receipt type before the
     * model reload.
     */
    private void updatePrintModel() {
        mPrintReceiptSettingTO = null;
        if (!CollectionUtils.isEmpty(mSettingList)) {
            Collections.sort(mSettingList);
            for (PrintReceiptSettingTO setting : mSettingList) {
                if (setting.getWidth() == cPaperWidth) {
                    mPrintReceiptSettingTO = setting.copy();
                }
            }
        }
        if (mPrintReceiptSettingTO == null) {
            mPrintReceiptSettingTO = new PrintReceiptSettingTO();
            mPrintReceiptSettingTO.setWidth(cPaperWidth);
            mPrintReceiptSettingTO.setType(mDefaultPrintReceiptTO.getType());
            if (!mSettingList.contains(mPrintReceiptSettingTO)) {
                mSettingList.add(mPrintReceiptSettingTO);
            }
        }
        localSettingMap.put(mDefaultPrintReceiptTO.getType(), mSettingList);
        updatePrintModel(mPrintReceiptSettingTO);
    }

    /**
     * The setting's data is decoded as UTF-8; it becomes an empty string when the setting or its
     * data is null, and stays null on an encoding error. It is merged onto defaultPrintModelList,
     * and an empty result reparses the default document instead. The decoded string becomes both
     * the live custom data and the mSettingData snapshot. After a JSON error, both keep their
     * previous values.
     */
    public void updatePrintModel(PrintReceiptSettingTO mPrintReceiptSettingTO) {
        resetDefault = false;
        String src = null;
        if (mPrintReceiptSettingTO != null) {
            try {
                src = mPrintReceiptSettingTO.getData() != null ? new String(mPrintReceiptSettingTO.getData(), "UTF-8") : "";
            } catch (UnsupportedEncodingException e) {
                AppLog.error(TAG, "", e);
            }
        } else {
            src = "";
        }

        // merge custom data
        List<PrintModel> temp = mDataParser.mergeCustomDataToModel(defaultPrintModelList, src);
        if (!CollectionUtils.isEmpty(temp)) {
            mPrintModelList = temp;
        } else {
            initDefaultModel(mDefaultPrintReceiptTO);
        }
        try {
            if (TextUtils2.isNullOrEmpty(src)) {
                mCustomData = new CustomJsonData();
            } else {
                mCustomData = new CustomJsonData(src);
            }
            mSettingData = src;
        } catch (JSONException e) {
            AppLog.error(TAG, e);
        }
        setCustomData(mCustomData);

        // The preview is parsed before refreshButton, so button selection reads the tag parser's
        // model map as it stands after this parse.
        mTagParserController.parsePreView();

        refreshButton(mDefaultPrintReceiptTO);
        // The graphic-change flag is cleared because the loaded setting is the new baseline;
        // initGraphicData rebuilds slots only if a caller cleared them, and the UI refresh is
        // dispatched last, once all state is consistent.
        marInfoChange = false;
        initGraphicData();
        MessageCenter.dispatch(new RefreshUiEvent(true, false));
    }


}
