/*
 * Static helpers for template editing. They read the PrintModel stored as a view's tag, check
 * whether every child of a table view is hidden, and apply text styles. They also choose a
 * visibility value from a model's tag, hide and template-only flags.
 */
package com.px.print.printmodel.util;

import com.px.print.printmodel.bean.PrintModel;
import com.px.print.printmodel.model.TagTypeEnum;

import unnamed.AppLog;
import unnamed.TextStyle;
import unnamed.ControllerView;
import unnamed.ModeView;
import unnamed.View2;

/**
 * Description: 小票模板编辑辅助类
 */
public final class PrintModelEditHelper {
    public static final String TAG = "PrintModelEditHelper";
    /**
     * These sizes match the literal sizes 22, 16 and 11 used for large, middle and small fonts in
     * PrintModelViewEditHelper.
     */
    public static final int BIG_FONT_SIZE = 22;
    public static final int MID_FONT_SIZE = 16;
    public static final int SMALL_FONT_SIZE = 11;

    /**
     * 根据view获取小票模板model
     *
     * @param view view
     * @return 小票模板数据
     */
    public static PrintModel getModelByView(View2 view) {
        if(view == null || view.getTag() == null){
            AppLog.error(TAG,"view or view.getTag return null");
            return null;
        }
        // A tag of another type returns null without logging.
        return view.getTag() instanceof PrintModel ? (PrintModel) view.getTag() : null;
    }

    /**
     * 判断当前tb的子view是否均隐藏
     *
     * @param modeView tb
     * @return true-当前所有tr子view均隐藏，false-当前所有tr子view非均隐藏
     */
    public static boolean checkModelsAllHide(ModeView modeView) {
        boolean allHide = true;
        for (int i = 0; i < modeView.getChildren().size(); i++) {
            // Only visibility 0 counts as shown; any other value, such as 4 or 8, counts as
            // hidden, and a view with no children gives true.
            if (((View2) modeView.getChildren().get(i)).getVisibility() == 0) {
                allHide = false;
                break;
            }
        }
        return allHide;
    }

    /**
     * 设置控件文字样式
     */
    public static void setTextFont(ControllerView view, TextStyle textStyle) {
        view.setFont(textStyle);
    }

    /**
     * 设置控件文字样式（粗体）
     */
    public static void setBold(ControllerView view, TextStyle textStyle) {
        view.setFont(textStyle);
    }

    /**
     * 设置View显示与否
     *
     * @param model
     * @param view
     * @param isFirst
     */
    public static void setViewVisible(PrintModel model, View2 view, boolean isFirst) {
        // For td cells, template-only gives 8 and shown gives 0, while hidden gives 4 for the
        // first cell and 8 otherwise; other tags give 8 when hidden or template-only, else 0.
        if (TagTypeEnum.TAG_TYPE_TD.equals(model.getTag())) {
            if (model.isTemplateOnly()) {
                view.setVisibility(8);
            } else {
                if (!model.isHide()) {
                    view.setVisibility(0);
                } else {
                    if (isFirst) {
                        view.setVisibility(4);
                    } else {
                        view.setVisibility(8);
                    }
                }
            }
        } else {
            view.setVisibility(model.isHide() || model.isTemplateOnly() ?
                    8 :
                    0);
        }
    }
}
