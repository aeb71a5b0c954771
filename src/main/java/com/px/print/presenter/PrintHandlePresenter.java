/*
 * Drives the print-template handle screen by turning button clicks into hide/show updates on
 * template parts and by rebuilding button data for the view. Most state lives in the controller
 * from PrintDataController.getInstance(); the presenter itself keeps the parent-name list, the
 * name-to-children map, the selected parent index and the current children. Four MessageCenter
 * listeners registered in the constructor carry events back: RefreshUiEvent and RepaintEvent
 * rebuild the button view object, while save-status and left-refresh events go straight to the
 * view. handleModel ends by dispatching a RefreshUiEvent, and onDetach must run to remove all four
 * listeners.
 */
package com.px.print.presenter;

import com.px.client.message.Message;
import com.px.client.message.MessageCenter;
import com.px.print.api.to.PrintReceiptTO;
import com.px.print.module.ModelEditData;
import com.px.print.presenter.PrintHandleContract.HandlePresenter;
import com.px.print.presenter.PrintHandleContract.HandleView;
import com.px.print.printmodel.bean.PrintModel;
import com.px.print.printmodel.event.ChangeButtonEvent;
import com.px.print.printmodel.event.GraphicImageTextShowEvent;
import com.px.print.printmodel.event.HideButtonEvent;
import com.px.print.printmodel.event.RefreshGraphiTextEvent;
import com.px.print.printmodel.event.RefreshLeftEvent;
import com.px.print.printmodel.event.RefreshUiEvent;
import com.px.print.printmodel.event.RepaintEvent;
import com.px.print.printmodel.event.SavePrintModelStatusEvent;
import com.px.print.printmodel.event.UpPreviewGraphicEvent;
import com.px.print.printmodel.model.PrintDataController;
import com.px.print.printmodel.util.CollectionUtils;
import com.px.print.printmodel.util.CustomModelHelper;
import com.px.print.printmodel.util.PrintModelViewEditHelper;
import com.px.print.vo.PrintModelButtonVO;
import com.px.print.vo.PrintModelButtonVO.ButtonContent;
import com.px.print.vo.PrintModelButtonVO.ButtonContent.RelatedId;
import com.px.print.vo.RefreshPrintHandleVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppLog;
import unnamed.BasePresenter;

public class PrintHandlePresenter extends BasePresenter<HandleView> implements HandlePresenter {

    /**
     * Obtained once in the constructor; almost every interface getter and setter below forwards to
     * it.
     */
    public PrintDataController mController;
    /**
     * 父菜单下按钮集合
     */
    public List<ButtonContent> childrenList;
    /**
     * 当前父节点
     */
    public int currentParentIndex = 0;
    /**
     * 父节点集合
     */
    public List<String> parName = new ArrayList<>();
    /**
     * 按钮集合
     */
    public Map<String, List<ButtonContent>> parMap = new HashMap<>();
    public static final String TAG = "PrintHandlePresenter";
    public static final String BUTTON_FOOD_CATE = "foodCate";

    public static final String BUTTON_FOOD_CATE_DETAIL = "foodCateDetail";
    public static final String BUTTON_PRINT_CATE = "printCate";
    public static final String BUTTON_PRINT_CATE_DETAIL = "printCateDetail";
    /**
     * Set only by getDatas and read by ifShowDefault.
     */
    public ArrayList<ModelEditData> datas;
    /**
     * The listener fields are initialised before this body runs, because Java runs field
     * initialisers right after super(view), so the objects registered here are never null.
     */
    public PrintHandlePresenter(HandleView view) {
        super(view);
        mController = PrintDataController.getInstance();
        MessageCenter.register(refreshMsg);
        MessageCenter.register(mStatusEventMsg);
        MessageCenter.register(repaintMsg);
        MessageCenter.register(mRefreshMsg);
    }

    public Message<RefreshUiEvent> refreshMsg = new Message<RefreshUiEvent>() {
        @Override
        public Class<RefreshUiEvent> getType() {
            return RefreshUiEvent.class;
        }

        @Override
        public void handleMessage(RefreshUiEvent message) {
            // Only when the event asks for a left refresh is the whole handle VO rebuilt from the
            // default receipt and pushed to the view.
            if (message.isRefreshLeft()) {
                RefreshPrintHandleVO voData = getHandleVo();
                mView.refreshUI(voData);
            }
        }
    };
    public Message<SavePrintModelStatusEvent> mStatusEventMsg = new Message<SavePrintModelStatusEvent>() {
        @Override
        public Class<SavePrintModelStatusEvent> getType() {
            return SavePrintModelStatusEvent.class;
        }

        @Override
        public void handleMessage(SavePrintModelStatusEvent event) {
            mView.refreshByStatus(event);
        }
    };

    public Message<RepaintEvent> repaintMsg = new Message<RepaintEvent>() {
        @Override
        public Class<RepaintEvent> getType() {
            return RepaintEvent.class;
        }

        @Override
        public void handleMessage(final RepaintEvent message) {
            if (message.isHide()) {
                // refreshButton runs before getButtonVOS is read, so the rebuilt VO uses whatever
                // buttons that call leaves.
                mController.refreshButton(mController.getDefaultPrintReceiptTO());
                RefreshPrintHandleVO vodata = dealVoByButton(new RefreshPrintHandleVO(), mController.getButtonVOS());
                mView.addButtonView(vodata);
            }
        }
    };

    /**
     * 刷新小票预览图
     */
    public Message<RefreshLeftEvent> mRefreshMsg = new Message<RefreshLeftEvent>() {
        @Override
        public Class<RefreshLeftEvent> getType() {
            return RefreshLeftEvent.class;
        }

        @Override
        public void handleMessage(RefreshLeftEvent message) {
            mView.refreshGra();
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the same four listeners the constructor added; without this they keep
        // referencing this presenter and its view.
        MessageCenter.unregister(refreshMsg);
        MessageCenter.unregister(mStatusEventMsg);
        MessageCenter.unregister(repaintMsg);
        MessageCenter.unregister(mRefreshMsg);
    }

    @Override
    public void handleModel(ButtonContent buttonContent) {
        // Image buttons change nothing, and even highlights are left untouched.
        if (buttonContent.isImage()){
            return;
        }
        // 关联id
        List<String> ids = buttonContent.getIds();
        // 反向关联id
        List<String> ids_anti = buttonContent.getIds_anti();
        Map<String, PrintModel> modelMap = mController.getTagParserController().getModelMap();

        // 重置高亮
        mController.resetHighLight();
        if (CollectionUtils.isEmpty(modelMap)) {
            AppLog.error(TAG, "获取模板map为空");
            return;
        }
        if (!CollectionUtils.isEmpty(ids)) {
            boolean selected = buttonContent.isSelected();
            // Linked ids get the opposite of the button's current selection, so a selected button
            // passes false.
            updateModelById(ids, !selected, modelMap);
        } else {
            AppLog.debug(TAG, "button 关联id为空");
        }
        if (!CollectionUtils.isEmpty(ids_anti)) {
            // Reverse ids get the current selection itself, the opposite of the linked ids above;
            // for the four shift-report buttons, when not selected, the reverse ids are skipped
            // and only logged.
            if (!buttonContent.isSelected()){
                // 执行关联逻辑
                if (buttonContent.getId().equals(BUTTON_FOOD_CATE) || buttonContent.getId().equals(BUTTON_FOOD_CATE_DETAIL)
                || buttonContent.getId().equals(BUTTON_PRINT_CATE) || buttonContent.getId().equals(BUTTON_PRINT_CATE_DETAIL)){
                    AppLog.info(TAG, "交班单互斥逻辑按钮被反选");
                }else{
                    updateModelById(ids_anti, buttonContent.isSelected(), modelMap);
                }
            }else{
                updateModelById(ids_anti, buttonContent.isSelected(), modelMap);
            }

        } else {
            AppLog.debug(TAG, "button 关联反向id为空");
        }
        List<RelatedId> relatedIdList = buttonContent.getId_related();
        // Each related entry updates its own overlap ids with a flag worked out by dealLinkButton.
        if (!CollectionUtils.isEmpty(relatedIdList)) {
            for (RelatedId id : relatedIdList) {
                List<String> ids_overlap = id.getIds_overlap();
                dealLinkButton(id, buttonContent, ids_overlap, modelMap);
            }
        }
        // 重置自定义数据
        mController. resetCustomData();
        MessageCenter.dispatch(new RefreshUiEvent(false, true));
    }

    @Override
    public void addIndex() {
        mController.addGraphicIndex();
    }

    @Override
    public String[] getCurReceiptPaperWidth() {
        return mController.getCurReceiptPaperWidth();
    }

    @Override
    public List<ButtonContent> getCurrentChildren(String item) {
        // Returns null for a name that is not in parMap.
        return parMap.get(item);
    }

    @Override
    public Object getCurrentPaper() {
        return mController.getCurrentPaper();
    }

    @Override
    public String getCurrentParent() {
        if (currentParentIndex != -1){
            return parName.get(currentParentIndex);
        }
        return null;
    }

    @Override
    public ArrayList<ModelEditData> getDatas() {
        // Refreshes the cached datas as a side effect, which ifShowDefault then relies on.
        datas = mController.getGraphicData();
        return datas;
    }

    @Override
    public int getIndex() {
        return mController.getGraphicIndex();
    }

    @Override
    public boolean hasModelChanged() {
        return mController.hasChanged();
    }

    @Override
    public void hideButton() {
        MessageCenter.dispatch(new HideButtonEvent());
    }

    @Override
    public boolean ifShowDefault() {
        // Returns true when nothing has been fetched or no non-null entry is really shown; one
        // entry with isRealShow true gives false.
        if (datas == null) {
            return true;
        }
        for (ModelEditData data : datas) {
            if (data == null){
                continue;
            }
            if (data.isRealShow()){
                return false;
            }
        }
        return true;
    }

    @Override
    public void initGraphicData() {
        mController.initGraphicData();
    }

    @Override
    public boolean isMarModel() {
        return mController.isGraphic();
    }

    @Override
    public void notifyMainView() {
        MessageCenter.dispatch(new ChangeButtonEvent(true));
    }

    @Override
    public void resetModel() {
        mController.resetDefaultData();
    }

    @Override
    public void setCurrentPaper(String paper) {
        mController.setCurrentPaper(paper);
    }

    @Override
    public void setCurrentParentIndex(int currentParentIndex) {
        this.currentParentIndex = currentParentIndex;
    }

    @Override
    public void setGraphicChanged(boolean changed) {
        mController.setGraphicChanged(changed);
    }

    @Override
    public void setGraphicTextShow(boolean isShow) {
        MessageCenter.dispatch(new GraphicImageTextShowEvent(isShow));
    }

    @Override
    public void setIndex(int index) {
        mController.setGraphicIndex(index);
    }

    @Override
    public void subIndex() {
        mController.subGraphicIndex();
    }

    @Override
    public void updataPreInfo(String message, int index) {
        MessageCenter.dispatch(new RefreshGraphiTextEvent(message, index));
    }

    @Override
    public void updateMarArea(boolean ifShowDefault, boolean isMarket, ModelEditData viewData) {
        UpPreviewGraphicEvent event = new UpPreviewGraphicEvent();
        event.setIfShowDefault(ifShowDefault);
        event.setMarket(isMarket);
        event.setViewData(viewData);
        MessageCenter.dispatch(event);
    }

    /**
     * Starts from the inverse of the clicked button's selection, then each child whose id matches
     * the related id decides the flag: it stays false only if it was false and that child is
     * selected, otherwise it becomes true. Example: a selected clicked button gives false; a
     * matching selected child keeps false, an unselected one turns it true. With no matching child
     * the inverse is used as is.
     */
    private void dealLinkButton(RelatedId id, ButtonContent buttonContent, List<String> ids_overlap, Map<String, PrintModel> modelMap) {
        new HashMap<>();
        String curId = id.getId();
        boolean selected = !buttonContent.isSelected();
        for (ButtonContent child : childrenList) {
            if (child.getId().equals(curId)) {
                if (!selected && child.isSelected()) {
                    selected = false;
                } else {
                    selected = true;
                }
            }
        }
        updateModelById(ids_overlap, selected, modelMap);
    }

    /**
     * With no groups, hasButton is false and childrenList stays empty. With more than one group,
     * parent names are listed and the children come from the group at currentParentIndex; with
     * exactly one group there is no parent row and its children are used directly.
     */
    private RefreshPrintHandleVO dealVoByButton(RefreshPrintHandleVO voData, List<PrintModelButtonVO> buttonVOS) {
        childrenList = new ArrayList<>();
        if (CollectionUtils.isEmpty(buttonVOS)) {
            voData.setHasButton(false);
            return voData;
        }
        voData.setHasButton(true);
        if (buttonVOS.size() > 1) {
            // getParBtnList must run before getDefaultChildren, since it fills the parName and
            // parMap that getDefaultChildren reads.
            List<String> parList = getParBtnList(buttonVOS);
            childrenList = getDefaultChildren();
            voData.setHasParent(true);
            voData.setParBtnList(parList);
        } else {
            voData.setHasParent(false);
            childrenList = buttonVOS.get(0).getChildren();
        }
        voData.setChildrenList(childrenList);
        return voData;
    }

    private List<ButtonContent> getDefaultChildren() {
        // Null, not an empty list, when no parent names exist.
        if (CollectionUtils.isEmpty(parName)) {
            return null;
        }
        // An index outside parName, such as -1, gives an empty list.
        if (currentParentIndex < 0 || currentParentIndex >= parName.size()) {
            return new ArrayList<>();
        }
        return parMap.get(parName.get(currentParentIndex));
    }
    /**
     * Fills the VO from the default receipt, with a paper width count looked up by its printer
     * type and the current widths, then adds the button data.
     */
    private RefreshPrintHandleVO getHandleVo() {
        PrintReceiptTO defaultData = mController.getDefaultPrintReceiptTO();
        RefreshPrintHandleVO voData = new RefreshPrintHandleVO();
        voData.setPrintReceipt(defaultData);
        voData.setPageSizeCount(mController.getPaperWidthCount(defaultData.getPrinterType()));
        voData.setWidth(getCurReceiptPaperWidth());
        return dealVoByButton(voData, mController.getButtonVOS());
    }
    private List<String> getParBtnList(List<PrintModelButtonVO> buttonVOS) {
        parName.clear();
        for (PrintModelButtonVO buttonVO : buttonVOS) {
            parMap.put(buttonVO.getName(), buttonVO.getChildren());
            parName.add(buttonVO.getName());
        }
        return parName;
    }

    /**
     * Ids absent from modelMap are skipped; each model found gets the same selected flag through
     * the CustomModelHelper.
     */
    private void updateModelById(List<String> ids, boolean selected, Map<String, PrintModel> modelMap) {
        CustomModelHelper customModelHelper = PrintModelViewEditHelper.getIns().getCustomModelHelper();
        for (String id : ids) {
            if (modelMap.containsKey(id)) {
                customModelHelper.updateHideStatus(selected, modelMap.get(id));
            }
        }
    }
}
