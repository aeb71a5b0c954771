/*
 * Builds and shows a small floating toolbar for editing the text of a print template: a bold
 * toggle, small, medium and large size buttons, an optional delete button and a close button. The
 * caller first sets a target with setCurrentData (a whole template) or setCurLabel (one preview
 * label), then calls show, which rebuilds the toolbar through getView and places it near the
 * clicked view. Clicks come back to onClick, which branches on noGraphic. In that mode each action
 * goes to OnModelEditListener; otherwise setFontSize changes the label's font directly, stores the
 * size tag in curEditData and curEle, and asks for a refresh.
 */
package com.px.print.dialog;

import com.px.print.module.ModelEditData;
import com.px.print.presenter.PrintPreviewContract;
import com.px.print.printmodel.bean.PrintModel;
import com.px.print.printmodel.minterface.OnModelEditListener;
import com.px.print.printmodel.model.FontEnum;
import com.px.print.view.model.impl.ViewPrintElement;

import java.util.Arrays;
import java.util.List;

import unnamed.BaseMouseClickListener;
import unnamed.CachedImage;
import unnamed.ClickListener3;
import unnamed.Color;
import unnamed.ControllerView;
import unnamed.Dimension;
import unnamed.LayoutHolder;
import unnamed.LayoutParams;
import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.PopupView;
import unnamed.TextStyle;
import unnamed.View2;
import unnamed.ViewFactory;
import unnamed.ViewHolderInfo;

/**
 * Implements ClickListener3 so that every toolbar button reports to onClick. Implements Runnable
 * so that show can pass this object to showPopup, and run then reaches the dismiss listener.
 */
public class PrintModelEditView implements ClickListener3, Runnable {

    public static final String TAG = "PrintModelEditView";
    /**
     * Label ids checked in setFontSize: a label with id IMG_TOP writes its size tag to slot 0 of
     * the edit data's fonts array, and one with IMG_BOTTOM writes to slot 1.
     */
    public static final int IMG_TOP = 1;
    public static final int IMG_BOTTOM = 2;
    public static final int TEXT = 3;
    /**
     * Button ids set in newButton and read back in onClick, which tells buttons apart only by id,
     * so these values must stay distinct.
     */
    public static final int ID_BOLD = 1;        //粗细
    public static final int ID_SMALL = 2;        //小号
    public static final int ID_MID = 3;        //中号
    public static final int ID_BIG = 4;        //大号
    public static final int ID_DEL = 5;        //删除组件
    public static final int ID_CLOSE = 6;        //关闭
    /**
     * Point sizes used for the label's TextStyle in label mode; the separate tag passed with each
     * one is what gets stored in the element and the edit data.
     */
    public static final int SMALL_FONT_SIZE = 16;
    public static final int MID_FONT_SIZE = 21;
    public static final int BIG_FONT_SIZE = 28;
    public ModuleRegistry2 mContext;
    public ViewFactory mUiBuilder;
    public PanelBuilder view;
    public View2 dialog;//整体编辑视图
    public final LayoutParams dialogLayoutParams = new LayoutParams();//视图参数
    public OnModelEditListener mOnModelEditListener;
    public final PanelBuilder bold;    //粗体
    public final PanelBuilder smallFont;        //小号字体
    public final PanelBuilder midFont;        //中号字体
    public final PanelBuilder bigFont;        //大号字体
    public final PanelBuilder delete;        //删除组件
    public List<ControllerView> curSelectLabels;//当前模板编辑的控件
    public PrintModel curModel;            //当前预览的模板
    public ModelEditData curEditData;        //当前数据
    /**
     * Read by initView to decide whether the delete button is added; getView overwrites it from
     * the template's isHideDisable whenever curModel is set.
     */
    public boolean canDelete = true;
    public ControllerView curTextLabel;    //当前点击的标签
    /**
     * Current bold state; the bold button toggles it, and it is reset from the template or label
     * whenever a new target is set.
     */
    public boolean isBold;            //字体是否加粗
    public OnDismissListener mOnDismissListener;    //窗口隐藏事件的监听接口
    public final Color selectedColor = new Color(0xfff08914);    //背景选中的颜色
    public RefreshSelfListener mRefreshSelfListener;
    public PanelBuilder[] fonts;    //需要几个字体
    public PrintPreviewContract.Presenter mPresenter;
    /**
     * Chooses the branch of onClick: true forwards actions to mOnModelEditListener, false edits
     * curTextLabel directly.
     */
    public boolean noGraphic = true;//非图文混排模式
    public int mFontSize = -1;

    public PrintModelEditView(ModuleRegistry2 mContext, ViewFactory mUiBuilder, PrintPreviewContract.Presenter mPresenter) {
        this.mContext = mContext;
        this.mUiBuilder = mUiBuilder;
        this.mPresenter = mPresenter;
        //追加按钮
        bold = newButton(mUiBuilder, ID_BOLD, "粗", mUiBuilder.createTextStyle(1, 18));
        //小号字体
        smallFont = newButton(mUiBuilder, ID_SMALL, "小", mUiBuilder.createTextStyle(12));
        //中号字体
        midFont = newButton(mUiBuilder, ID_MID, "中", mUiBuilder.createTextStyle(18));
        //大号字体
        bigFont = newButton(mUiBuilder, ID_BIG, "大", mUiBuilder.createTextStyle(24));
        //删除整个组件
        delete = newButton(mUiBuilder, ID_DEL, "删", mUiBuilder.createTextStyle(24));
        // Only the delete button gets rounded corners and hover feedback: entering passes red's
        // ARGB value to setSpacing, and leaving passes 0, the same value that newButton and
        // initView start from.
        delete.setRadius(12);
        delete.setClickListener(new BaseMouseClickListener() {
            @Override
            public void mouseEntered(ViewHolderInfo viewInfo) {
                changeElementGroupColor(Color.WHITE, Color.RED, Color.RED.getArgb());
            }

            @Override
            public void mouseExited(ViewHolderInfo viewInfo) {
                changeElementGroupColor(Color.BLACK, Color.WHITE, 0);
            }
        });
        initView();
    }

    private void changeElementGroupColor(Color bgColor, Color swinColor, int argb) {
        delete.setSpacing(argb);
    }

    /**
     * Each button is a holder whose id is the action and whose click listener is this object, with
     * a white text child; the close button is given empty text.
     */
    private PanelBuilder newButton(ViewFactory uiBuilder, int id, String text, TextStyle s) {
        LayoutHolder b = uiBuilder.createLayoutHolder();
        b.setId(id);
        View2 textLabel = uiBuilder.createText(text, s);
        LayoutParams layoutParams = new LayoutParams(17);
        b.insertChild(textLabel, layoutParams);
        textLabel.setTextColor(Color.WHITE);
        b.setClickListener(this);
        b.setSpacing(0);
        return b;
    }

    /**
     * Adds the buttons to a new row in a fixed order: bold, small, medium, large, delete when
     * canDelete is true, then a close button 40dp wide instead of 48dp. The constructor calls it,
     * and so does every getView, so a change to canDelete takes effect the next time the toolbar
     * is shown.
     */
    private void initView() {
        changeElementGroupColor(Color.BLACK, Color.WHITE, 0);
        if (canDelete) {
            fonts = new PanelBuilder[]{smallFont, midFont, bigFont, delete};
        } else {
            fonts = new PanelBuilder[]{smallFont, midFont, bigFont};
        }
        int w = mUiBuilder.dp(48);
        int h = mUiBuilder.dp(38);
        view = mUiBuilder.createRow();
        LayoutParams layoutParams = new LayoutParams(w, h);
        layoutParams.setMarginsFrom(mUiBuilder, 1, 1, 1, 1);
        bold.pack();
        view.insertChild(bold, layoutParams);
        smallFont.pack();
        view.insertChild(smallFont, layoutParams);
        midFont.pack();
        view.insertChild(midFont, layoutParams);
        bigFont.pack();
        view.insertChild(bigFont, layoutParams);
        if (canDelete) {
            delete.pack();
            view.insertChild(delete, layoutParams);
        }
        view.insertChild(newButton(mUiBuilder, ID_CLOSE, "", mUiBuilder.createTextStyle(12)), new LayoutParams(mUiBuilder.dp(40), h));
        view.setTitle("/img/print/back.png");
        view.setAlpha((byte) 1);
    }

    public ModuleRegistry2 getmContext() {
        return mContext;
    }

    public boolean isNoGraphic() {
        return noGraphic;
    }

    @Override
    public void onClick(View2 v) {
        // Template mode: each action runs only when a listener is set, and the highlight changes
        // after the listener call; delete also removes the popup.
        if (noGraphic) {
            switch (v.getId()) {
                case ID_BOLD:    //加粗
                    if (null != mOnModelEditListener) {
                        // isBold flips only when a listener exists, so without one the bold button
                        // does nothing.
                        isBold = !isBold;
                        mOnModelEditListener.onBold(isBold);
                        updateButton(bold, isBold);
                    }
                    break;
                case ID_SMALL:    //小号字体
                    if (null != mOnModelEditListener) {
                        mOnModelEditListener.onSmall();
                        // Size buttons are exclusive: all three are cleared before the chosen one
                        // is marked.
                        clearFontSelectStatus();
                        updateButton(smallFont, true);
                    }
                    break;
                case ID_MID:    //中号字体
                    if (null != mOnModelEditListener) {
                        mOnModelEditListener.onMiddle();
                        clearFontSelectStatus();
                        updateButton(midFont, true);
                    }
                    break;
                case ID_BIG:    //大号字体
                    if (null != mOnModelEditListener) {
                        mOnModelEditListener.onLarge();
                        clearFontSelectStatus();
                        updateButton(bigFont, true);
                    }
                    break;
                case ID_DEL:    //删除组件
                    if (null != mOnModelEditListener) {
                        mOnModelEditListener.onDelete();
                        if (dialog != null) {
                            mContext.getMainView().removeView(dialog);
                        }
                    }
                    break;
                case ID_CLOSE:
                    if (dialog != null) {
                        mContext.getMainView().removeView(dialog);
                    }
                    break;
            }
        } else {
            // Label mode requires setCurLabel to have run, because curTextLabel is read here
            // before the switch and setFontSize also uses curEle and curEditData. Delete has no
            // case here, so it does nothing in this mode.
            TextStyle font = curTextLabel.getFont();
            switch (v.getId()) {
                case ID_BOLD:    //加粗
                    onBoldChange();
                    break;
                case ID_SMALL:    //小号字体
                    clearFontSelectStatus();
                    // Each size has two tags, one chosen when isBold is true and one when it is
                    // false; the label's current style is passed unchanged, so picking a size
                    // keeps the weight.
                    setFontSize(isBold ? 134221326 : 3598, SMALL_FONT_SIZE, font.getStyle());
                    updateButton(smallFont, true);
                    break;
                case ID_MID:    //中号字体
                    clearFontSelectStatus();
                    setFontSize(isBold ? 135270930 : 1053202, MID_FONT_SIZE, font.getStyle());
                    updateButton(midFont, true);
                    break;
                case ID_BIG:    //大号字体
                    clearFontSelectStatus();
                    setFontSize(isBold ? 135338008 : 1120280, BIG_FONT_SIZE, font.getStyle());
                    updateButton(bigFont, true);
                    break;
                case ID_CLOSE:
                    if (dialog != null) {
                        mContext.getMainView().removeView(dialog);
                    }
                    break;
            }
        }
    }

    /**
     * Finds the element's size by matching its stored tag against the bold and regular tags of
     * each size, then reapplies that size with the new bold state, passing style 1 when bold and 0
     * otherwise. An unknown tag falls back to small. Example: an element holding the regular
     * medium tag, with isBold turning true, gets the bold medium tag and MID_FONT_SIZE.
     */
    private void onBoldChange() {
        isBold = !isBold;
        updateButton(bold, isBold);
        int fontSize = curEle.getFontSize();
        if (134221326 == fontSize || 3598 == fontSize) {
            setFontSize(isBold ? 134221326 : 3598, SMALL_FONT_SIZE, (isBold ? 1 : 0));
        } else if (135270930 == fontSize || 1053202 == fontSize) {
            setFontSize(isBold ? 135270930 : 1053202, MID_FONT_SIZE, (isBold ? 1 : 0));
        } else if (135338008 == fontSize || 1120280 == fontSize) {
            setFontSize(isBold ? 135338008 : 1120280, BIG_FONT_SIZE, (isBold ? 1 : 0));
        } else {
            setFontSize(isBold ? 134221326 : 3598, SMALL_FONT_SIZE, (isBold ? 1 : 0));
        }
    }

    //在目标视图附近展示操作框
    public void show(View2 v) {
        PopupView panel2 = mContext.getMainView().getCurrentFrame();
        dialog = getView();
        Dimension size = dialog.getPreferredSize();
        int width = size.width;
        int height = size.height;
        ViewFactory host = mContext.getHost();
        // Takes the value indexOfView returns as the target's horizontal position, moves 10dp left
        // of it, and caps the result so the toolbar ends at least 100dp before the frame's right
        // edge.
        int px = panel2.indexOfView(v) - (host.dp(10));
        dialogLayoutParams.leftMargin = Math.min(px, (panel2.getWidth() - width) - (host.dp(100)));
        // Example: a target at 200 with height 40 and a toolbar 50 high gives po = 240 + 8dp. If
        // po + 50 is not below the frame height, the toolbar goes above the target instead, at 200
        // - 50 - 3dp.
        int po = (panel2.positionOf(v) + (v.getHeight()) + (host.dp(8)));
        if (height + po < panel2.getHeight()) {    //下方空间足够就在下方展示，否则在上方展示
            dialogLayoutParams.topMargin = po;
        } else {
            dialogLayoutParams.topMargin = panel2.positionOf(v) - height - (host.dp(3));
        }
        // Passes this object as the Runnable argument, which is how run and then
        // mOnDismissListener get called.
        mContext.getMainView().showPopup(dialog, dialogLayoutParams, true, false, PrintModelEditView.this);
    }

    public void setCurModelEdit(ModelEditData curEditData) {
        this.curEditData = curEditData;
    }

    /**
     * A null model is ignored and the previous target stays. Otherwise it marks the size button
     * that matches the template font (none if the font is none of the three) and copies the
     * template's bold flag, so the next bold click toggles from it.
     */
    public void setCurrentData(PrintModel currentModel) {
        if (currentModel == null)
            return;
        this.curModel = currentModel;
        clearSelectedStatus();
        if (FontEnum.FONT_SMALL.equals(currentModel.getFont())) {
            updateButton(smallFont, true);
        } else if (FontEnum.FONT_MIDDLE.equals(currentModel.getFont())) {
            updateButton(midFont, true);
        } else if (FontEnum.FONT_LARGE.equals(currentModel.getFont())) {
            updateButton(bigFont, true);
        }
        this.isBold = currentModel.isBold();
        updateButton(bold, currentModel.isBold());
    }

    /**
     * Clears curModel, so getView stops recomputing canDelete from a template. Bold comes from a
     * non-zero font style, and the size button is chosen from the element's stored tag rather than
     * the font's point size. The label's tag must be a ViewPrintElement, or the cast throws.
     */
    public void setCurLabel(ControllerView label) {
        curModel = null;
        curTextLabel = label;
        isBold = label.getFont().getStyle() != 0;
        clearSelectedStatus();
        label.getFont().getSize();
        curEle = (ViewPrintElement) label.getTag();
        int fontSize = curEle.getFontSize();
        if (3598 == fontSize || 134221326 == fontSize) {
            updateButton(smallFont, true);
        } else if (1053202 == fontSize || 135270930 == fontSize) {
            updateButton(midFont, true);
        } else if (1120280 == fontSize || 135338008 == fontSize) {
            updateButton(bigFont, true);
        }
        updateButton(bold, isBold);
    }

    public void setListener(OnModelEditListener listener) {
        this.mOnModelEditListener = listener;
    }

    public void setSelectView(ControllerView[] labels) {
        // Arrays.asList wraps the given array, so later writes to that array show through this
        // list.
        curSelectLabels = Arrays.asList(labels);
    }

    public void setCanDelete(boolean canDelete) {
        this.canDelete = canDelete;
    }

    /**
     * Selection is shown only through this image; no checked flag is stored, so marking and
     * clearing must both go through this method.
     */
    private void updateButton(PanelBuilder button, boolean checked) {
        if (checked) {
            button.setTitle("/img/print/selected.png");
        } else {
            button.setLayoutParams((CachedImage) null);
        }
    }

    private void clearSelectedStatus() {
        updateButton(smallFont, false);
        updateButton(midFont, false);
        updateButton(bigFont, false);
        updateButton(bold, false);
    }

    private void clearFontSelectStatus() {
        updateButton(smallFont, false);
        updateButton(midFont, false);
        updateButton(bigFont, false);
    }

    private void changeLableColor(List<ControllerView> labels, Color textColor, Color color) {
        if (labels != null) {
            for (int i = 0; i < labels.size(); i++) {
                ControllerView label = labels.get(i);
                label.setTextColor(textColor);
                label.setBackgroundColor(color);
            }
        }
    }

    /**
     * Applies the size to the label, then records the tag. For an image entry, the existing fonts
     * array is updated in place at slot 0 or 1 by label id, and any other id changes nothing;
     * otherwise a new one-element array replaces it. The same tag goes to curEle, and the refresh
     * listener runs last so it sees the stored values.
     */
    private void setFontSize(int tag, int size, int style) {
        curTextLabel.setFont(mUiBuilder.createTextStyle(style, size));
        curTextLabel.repaint();
        int[] fonts1;
        if (curEditData.isImg()) {
            int id = curTextLabel.getId();
            fonts1 = curEditData.getFonts();
            switch (id) {
                case IMG_TOP:
                    fonts1[0] = tag;
                    break;
                case IMG_BOTTOM:
                    fonts1[1] = tag;
                    break;
            }
        } else {
            fonts1 = new int[]{tag};
        }
        curEle.setFontSize(tag);
        curEditData.setFonts(fonts1);
        if (mRefreshSelfListener != null) {
            mRefreshSelfListener.refresh();
        }
    }

    @Override
    public void run() {
        if (null != mOnDismissListener) {
            mOnDismissListener.onDismiss();
        }
    }

    /**
     * Both branches rebuild the row, but only with a template is canDelete recomputed, so in label
     * mode it keeps its last value.
     */
    public View2 getView() {
        if (curModel != null) {
            canDelete = !curModel.isHideDisable();
            view.refresh();
            initView();
        } else {
            view.refresh();
            initView();
        }
        view.pack();
        return view;
    }

    public void onClose() {
        if (dialog != null) {
            mContext.getMainView().removeView(dialog);
        }
    }

    public void setOnDisMissListener(OnDismissListener listener) {
        this.mOnDismissListener = listener;
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    public void setRefreshSelfListener(RefreshSelfListener refreshSelfListener) {
        mRefreshSelfListener = refreshSelfListener;
    }

    /**
     * Print element behind the current label, set by setCurLabel; onBoldChange and setFontSize
     * dereference it.
     */
    public ViewPrintElement curEle;

    public void setNoGraphic(boolean noGraphic) {
        this.noGraphic = noGraphic;
    }

    public interface RefreshSelfListener {
        void refresh();
    }
}
