/*
 * Defines how the receipt preview and its presenter talk to each other. The presenter answers
 * queries about the template tree, the selected graphic panel and the receipt type. The view
 * offers refresh, repaint and update calls that its presenter makes when bus events arrive.
 */
package com.px.print.presenter;

import com.px.print.module.ModelEditData;

import java.util.ArrayList;
import java.util.List;

import unnamed.PresenterView;
import unnamed.ViewLifecycle;
import unnamed.View2;

/**
 * description : 关于预览区域的数据交互
 */
public interface PrintPreviewContract {
    interface Presenter extends ViewLifecycle<PreView> {
        /**
         * desc :获取模板树
         */
        List<View2> getViewTree();

        /**
         * 当前图片下标
         */
        int getGraphicIndex();

        /**
         * Answered in PrintPreviewPresenter by the controller's isGraphic.
         */
        boolean isMarket();

        /**
         * 设置当前图片panel下标
         */
        void setIndex(int index);

        /**
         * 获取当前小票类型
         */
        int getCurrentReceiptType();

        /**
         * 获取模板图片数据
         */
        ArrayList<ModelEditData> getGraphicData();
    }

    /**
     * Every method here is called by PrintPreviewPresenter from a bus handler, not by the view
     * itself.
     */
    interface PreView extends PresenterView<Presenter> {
        /**
         * desc :刷新预览页面
         */
        void refreshUI();

        /**
         * desc :纸张大小变化
         *
         * @param pageSize 纸张宽度
         */
        void onWidthChange(String pageSize);

        /**
         * desc :重绘页面
         */
        void repaint();

        /**
         * desc :更新图片区域
         */
        void updateMarArea(boolean isShowDefault, boolean isMarket, ModelEditData viewData);

        /**
         * 更新预览区域的信息
         */
        void updataPreInfo(String text, int option);

        /**
         * 打印预览区域上下标题为空的状态
         */
        void setShowNull(boolean isShowNull);

    }
}
