/*
 * Pairs the presenter and view of the print-template handle screen: HandlePresenter is bound to a
 * HandleView through ViewLifecycle, and HandleView holds its HandlePresenter through
 * PresenterView. The presenter side toggles template parts from buttons and tracks a graphic
 * index, the current paper and the current parent button. The view side receives button data, save
 * status and redraw requests.
 */
package com.px.print.presenter;

import com.px.print.module.ModelEditData;
import com.px.print.printmodel.event.SavePrintModelStatusEvent;
import com.px.print.vo.PrintModelButtonVO;
import com.px.print.vo.RefreshPrintHandleVO;

import java.util.ArrayList;
import java.util.List;

import unnamed.PresenterView;
import unnamed.ViewLifecycle;

public interface PrintHandleContract {
    interface HandlePresenter extends ViewLifecycle<HandleView> {
        /**
         * 根据按钮更新模板显示状态
         */
        void handleModel(PrintModelButtonVO.ButtonContent content);

        /**
         *  获取handel条数增加
         */
        void addIndex();

        /**
         * 判断当前小票纸张
         * @return
         */
        String[] getCurReceiptPaperWidth();

        /**
         * 获取当前parent下的child
         * @param name
         * @return
         */
        List<PrintModelButtonVO.ButtonContent> getCurrentChildren(String name);

        /**
         * 获取当前纸张宽度
         * @return
         */
        Object getCurrentPaper();

        /**
         * 获取当前父按钮名
         * @return
         * 父按钮名
         */
        String getCurrentParent();

        /**
         * 获取当前graphicData
         * @return
         */
        ArrayList<ModelEditData> getDatas();

        /**
         * 获取index
         * @return
         */
        int getIndex();

        /**
         * In PrintHandlePresenter, this method and most getters and setters below forward to the
         * PrintDataController instance from getInstance, so their values are whatever that
         * controller holds.
         */
        boolean hasModelChanged();

        void hideButton();

        /**
         * In PrintHandlePresenter the answer comes from the list last fetched by getDatas, so
         * getDatas must run first for a current result.
         */
        boolean ifShowDefault();

        void initGraphicData();

        boolean isMarModel();

        void notifyMainView();

        void resetModel();

        void setCurrentPaper(String paper);

        /**
         * Index into the parent-name list; PrintHandlePresenter treats -1 as no parent selected.
         */
        void setCurrentParentIndex(int currentParentIndex);

        void setGraphicChanged(boolean changed);

        void setGraphicTextShow(boolean isShow);

        void setIndex(int index);

        void subIndex();

        void updataPreInfo(String message, int index);

        void updateMarArea(boolean ifShowDefault, boolean isMarket, ModelEditData viewData);
    }

    interface HandleView extends PresenterView<HandlePresenter> {

        /**
         * 创建button
         * @param voData
         */
        void addButtonView(RefreshPrintHandleVO voData);

        /**
         * 更新按钮View
         * @param event
         */
        void refreshByStatus(SavePrintModelStatusEvent event);

        void refreshGra();

        /**
         * 刷新handle
         */
        void refreshUI(RefreshPrintHandleVO voData);

    }
}
