/*
 * Connects selected cell views to the edit popup and applies the popup's actions to them.
 * onSelectView stores the selected group, configures the popup with the current view's model and
 * this object as listener, and highlights the group. Each listener callback maps to an edit code
 * that refreshPreView applies to every view in the stored group through doDeal; font or hide
 * changes are written via CustomModelHelper, then a repaint or refresh event is dispatched.
 * setPrintModelEditView must be called before selection, or no popup is shown. The stored group is
 * shared state that each selection replaces.
 */
package com.px.print.printmodel.util;

import com.px.client.message.MessageCenter;
import com.px.print.PrintInit;
import com.px.print.dialog.PrintModelEditView;
import com.px.print.printmodel.bean.PrintModel;
import com.px.print.printmodel.event.RefreshUiEvent;
import com.px.print.printmodel.event.RepaintEvent;
import com.px.print.printmodel.minterface.OnModelEditListener;
import com.px.print.printmodel.model.FontEnum;

import unnamed.Color;
import unnamed.AppLog;
import unnamed.TextStyle;
import unnamed.ViewFactory;
import unnamed.ControllerView;
import unnamed.ClickCallback;

/**
 * @Description: 小票模板编辑辅助类
 */
public class PrintModelViewEditHelper implements OnModelEditListener {
    public final static String TAG = "PrintModelViewEditHelper";

    /**
     * 操作类型：加粗
     */
    public final static int EDIT_TYPE_BOLD = 1;

    /**
     * 操作类型：小号
     */
    public final static int EDIT_TYPE_SMALL = 2;

    /**
     * 操作类型：中号
     */
    public final static int EDIT_TYPE_MIDDLE = 3;

    /**
     * 操作类型：大号
     */
    public final static int EDIT_TYPE_LARGE = 4;

    /**
     * 操作类型：删除
     */
    public final static int EDIT_TYPE_DELETE = 5;

    /**
     * 操作类型：选择
     */
    public final static int EDIT_TYPE_SELECT = 6;

    /**
     * 操作类型：取消选择
     */
    public final static int EDIT_TYPE_UNSELECT = 7;

    /**
     * Created lazily in getIns; it holds the last selected group between the select call and later
     * popup callbacks.
     */
    public static PrintModelViewEditHelper INS;
    public PrintModelEditView mPrintModelEditView;
    public ControllerView[] tagTextViewArray;
    public final Color selectedColor = new Color(0xFFF08914);
    /**
     * Both dependencies are taken when the instance is built, so the CustomModelHelper singleton
     * is created first.
     */
    public CustomModelHelper mCustomModelHelper = CustomModelHelper.getIns();
    public ViewFactory mUiBuilder = PrintInit.getInstance().getContext().getHost();

    public CustomModelHelper getCustomModelHelper() {
        return mCustomModelHelper;
    }

    public static PrintModelViewEditHelper getIns() {
        if (INS == null) {
            synchronized (PrintModelViewEditHelper.class) {
                if (INS == null) {
                    INS = new PrintModelViewEditHelper();
                }
            }
        }
        return INS;
    }

    public void setPrintModelEditView(PrintModelEditView printModelEditView) {
        this.mPrintModelEditView = printModelEditView;
    }

    /**
     * currentView supplies the model shown in the popup and its anchor; the array is the group
     * every edit is applied to, and it replaces the earlier group even when no popup is shown.
     */
    public void onSelectView(ControllerView currentView, ControllerView... tagTextViewArray) {
        this.tagTextViewArray = tagTextViewArray;
        showModelEditPop(currentView);
    }

    public void onSelectView(ControllerView tagTextView) {
        onSelectView(tagTextView, tagTextView);
    }

    private void showModelEditPop(ControllerView currentView) {
        // Without a popup or a non-empty group nothing is shown or highlighted.
        if (mPrintModelEditView != null && !CollectionUtils.isEmpty(tagTextViewArray)) {
            mPrintModelEditView.setCurrentData(PrintModelEditHelper.getModelByView(currentView));
            mPrintModelEditView.setSelectView(tagTextViewArray);
            mPrintModelEditView.setListener(this);
            mPrintModelEditView.setNoGraphic(true);
            mPrintModelEditView.setOnDisMissListener(new PrintModelEditView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissal clears highlight on whichever group is stored when it fires.
                    refreshPreView(EDIT_TYPE_UNSELECT);
                }
            });
            // The group is highlighted before the popup is shown.
            refreshPreView(EDIT_TYPE_SELECT);

            mPrintModelEditView.show(currentView);
        }
    }

    private void refreshPreView(int editType) {
        if (tagTextViewArray == null ||  tagTextViewArray.length == 0) {
            AppLog.error(TAG, "当前所选view分组为空");
            return;
        }
        // Only the first view's model is checked; if it has no PrintModel tag, no view in the
        // group is changed.
        PrintModel modelBySubTag = PrintModelEditHelper.getModelByView(tagTextViewArray[0]);
        if (modelBySubTag == null) {
            return;
        }
        for (ControllerView tagTextView : tagTextViewArray) {
            doDeal(editType, tagTextView);
        }

        // Edit codes below 6 dispatch an event after all views are changed: delete sends
        // RefreshUiEvent(false, true) and the others send RepaintEvent(false); select and unselect
        // dispatch nothing.
        if(editType < EDIT_TYPE_SELECT) {
            if(editType == EDIT_TYPE_DELETE){
                MessageCenter.dispatch(new RefreshUiEvent(false,true));
            }else {
                MessageCenter.dispatch(editType == EDIT_TYPE_DELETE ? new RepaintEvent(true) : new RepaintEvent(false));
            }
        }
    }

    private void doDeal(int editType, ControllerView tagTextView) {
        // Codes above 7 are ignored.
        if (editType > EDIT_TYPE_UNSELECT) {
            return;
        }

        PrintModel printModel = PrintModelEditHelper.getModelByView(tagTextView);

        switch (editType) {
            case EDIT_TYPE_BOLD:
                setIsBold(printModel, tagTextView);
                break;
            case EDIT_TYPE_SMALL:
                setSmall(printModel, tagTextView);
                break;
            case EDIT_TYPE_MIDDLE:
                setMiddle(printModel, tagTextView);
                break;
            case EDIT_TYPE_LARGE:
                setLarge(printModel, tagTextView);
                break;
            case EDIT_TYPE_DELETE:
                setDelete(printModel, tagTextView);
                break;
            case EDIT_TYPE_SELECT:
                setSelectBgColor(tagTextView, true);
                break;
            case EDIT_TYPE_UNSELECT:
                setSelectBgColor(tagTextView, false);
                break;
            default:
                break;
        }

    }

    @Override
    public void onSmall() {
        refreshPreView(EDIT_TYPE_SMALL);
    }

    @Override
    public void onMiddle() {
        refreshPreView(EDIT_TYPE_MIDDLE);
    }

    @Override
    public void onLarge() {
        refreshPreView(EDIT_TYPE_LARGE);
    }

    /**
     * The flag is not read; setIsBold toggles from the view's current font style.
     */
    @Override
    public void onBold(boolean isBold) {
        refreshPreView(EDIT_TYPE_BOLD);
    }

    @Override
    public void onDelete() {
        refreshPreView(EDIT_TYPE_DELETE);
    }

    @Override
    public void onSelect() {
        refreshPreView(EDIT_TYPE_SELECT);
    }

    @Override
    public void onUnSelect() {
        refreshPreView(EDIT_TYPE_UNSELECT);
    }

    public int getFontStyle(PrintModel model) {
        // 1 marks bold and 0 normal, the same style codes setIsBold compares against.
        return model.isBold() ? 1 : 0;
    }

    public void setSelectBgColor(ControllerView tagTextView, boolean isSelect) {
        // Selection shows white text on selectedColor; unselection restores black text on a
        // transparent background.
        if (isSelect) {
            tagTextView.setTextColor(Color.WHITE);
            tagTextView.setBackgroundColor(selectedColor);
        } else {
            tagTextView.setTextColor(Color.BLACK);
            tagTextView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void setSmall(PrintModel printModel, ControllerView currentView) {
        // The view keeps the model's bold style at the new size, and putFont stores the small name
        // plus B when the model is bold.
        currentView.setFont(mUiBuilder.createTextStyle(getFontStyle(printModel), 11));
        mCustomModelHelper.putFont(printModel, FontEnum.FONT_SMALL.getName());
    }

    private void setMiddle(PrintModel printModel, ControllerView currentView) {
        currentView.setFont(mUiBuilder.createTextStyle(getFontStyle(printModel), 16));
        mCustomModelHelper.putFont(printModel, FontEnum.FONT_MIDDLE.getName());
    }

    private void setLarge(PrintModel printModel, ControllerView currentView) {
        currentView.setFont(mUiBuilder.createTextStyle(getFontStyle(printModel), 22));
        mCustomModelHelper.putFont(printModel, FontEnum.FONT_LARGE.getName());
    }

    private void setDelete(PrintModel subModel, ControllerView currentView) {
        // The element with id wipe-msg is never hidden: a notice dialog is shown instead, and
        // refreshPreView still dispatches its refresh event afterwards.
        if ("wipe-msg".equals(subModel.getId())) {
            mPrintModelEditView.getmContext().getMainView().showDialogFull("提示", "为避免顾客产生投诉该提示语不支持删除，并仅在抹零多收钱时展示!", 600, 300, new ClickCallback() {
                @Override
                public boolean onClicked(boolean isOver) {
                    return true;
                }
            }, "", "知道了");
            return;
        }
        mCustomModelHelper.putIsHide(subModel, true);
    }

    private void setIsBold(PrintModel printModel, ControllerView currentView) {
        // Bold state is read from the view's current style, not from the model.
        TextStyle textStyle = currentView.getFont();

        int textSize;
        // The size comes from the model's font name: the middle or middle-bold name gives 16, the
        // large or large-bold name gives 22, and anything else gives 11.
        if (FontEnum.FONT_MIDDLE.getName().equals(printModel.getFont())
                || FontEnum.FONT_MIDDLE_BOLD.getName().equals(printModel.getFont())) {
            textSize = 16;
        } else if (FontEnum.FONT_LARGE_BOLD.getName().equals(printModel.getFont())
                || FontEnum.FONT_LARGE.getName().equals(printModel.getFont())) {
            textSize = 22;
        } else {
            textSize = 11;
        }

        boolean isBold = false;

        // isBold records the old state: a bold view (style 1) is switched to normal and
        // putIsBold(false) removes the trailing B, while a normal view becomes bold and
        // putIsBold(true) adds it.
        if(textStyle.getStyle() == 1){
            currentView.setFont(mUiBuilder.createTextStyle(0, textSize));
            isBold = true;
        }else {
            currentView.setFont(mUiBuilder.createTextStyle(1, textSize));
            isBold = false;
        }

        mCustomModelHelper.putIsBold(printModel, !isBold);
    }
}
