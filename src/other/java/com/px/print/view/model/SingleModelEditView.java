/*
 * Shows one row of the list that edits a template's image or text items (ModelEditData). The left
 * area holds an icon and a label, plus an arrow that opens an input dialog; the middle holds a
 * show/hide toggle; the right holds up/down arrows that reorder the item. Moves and toggles change
 * positions on the shared list from modelEditView and shift the preview's index. They also flag
 * the edit view as changed and redraw the preview through updateMarArea. The preview's index sits
 * in the same sequence as item positions, so an item that steps past it swaps with it.
 */
package com.px.print.view.model;

import com.chen.awt.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.px.client.module.PxClientModuleManager;
import com.px.print.module.ModelEditData;
import com.px.view.uis.OptionButton;

import java.util.ArrayList;

public class SingleModelEditView implements ViewItem<ModelEditData>, ClickListener
        ,SelectChangeListener {

    /**
     * Set as view ids in the layouts and matched in onClick.
     */
    private static final int CMD_EDIT = 0;
    private static final int CMD_UP = 1;
    private static final int CMD_DOWN = 2;

    private ModelEditData viewData;

    private final PxClientModuleManager context;
    private final UiBuilder ui;
    protected final ILineLayout view;

    /**
     * Created by initView in the constructor and later used by bindViewData and updateArrow, so
     * they exist before any binding.
     */
    private ILayout icon;
    private ILabel label;
    private OptionButton showButton;
    private ILayout upArrow;
    private ILayout downArrow;

    private final PrintModelPreView modelPreView;
    private final PrintModelEditView modelEditView;

    public SingleModelEditView(PxClientModuleManager context,
                               PrintModelPreView modelPreView, PrintModelEditView modelEditView) {
        this.context = context;
        this.ui = context.getUiBuilder();

        this.modelPreView = modelPreView;
        this.modelEditView = modelEditView;

        view = ui.newLineLayout();
        initView();
    }

    /**
     * The three parts are added to one horizontal line with weights 5, 3 and 2, so the row splits
     * about 50/30/20 of its width before margins.
     */
    private void initView() {
        addLeft();
        addCenter();
        addRight();
    }

    private void addLeft() {
        ILayout left = ui.newFrameLayout();
        left.setBackGroundColor(new Color(0xF2F6F9).getRGB());

        ILayout center = ui.newFrameLayout();
        icon = ui.newLayoutLabel("/img/print/imgIcon.png");
        center.add(icon.toJPanel(),
                new LayoutParams(ui, 34, 28).setGravity(16));

        label = ui.newLabel("图片01", ui.newScaleFont(16));
        center.add(label, new LayoutParams(16).setScaleMargins(ui, 55, 0, 0, 0));

        left.add(center, new LayoutParams(16).setScaleMargins(ui, 15, 0, 0, 0));

        IFrameLayout openArrowFrame = ui.newFrameLayout();
        openArrowFrame.setBackGroundColor(0);
        openArrowFrame.add(ui.newLayoutLabel("/img/print/rightArrow.png").toJPanel(),
                new LayoutParams(ui, 16, 28).setGravity(17));
        left.add(openArrowFrame.toJPanel(),
                new LayoutParams(ui.scaleFont(60), -1).setGravity(5));

        openArrowFrame.setCursor(12);
        // This id routes the arrow frame's clicks to onOpenEdit.
        openArrowFrame.setId(CMD_EDIT);
        openArrowFrame.setOnClickListener(this);

        this.view.add(left.toJPanel(), new LayoutParams(0, -1)
                .setWeight(5));
    }

    private void addCenter() {
        showButton = new OptionButton(ui, new Color(0xE1E5E8)
                .getRGB(), ui.newScaleFont(16),
                new Color(0xFFF08914), new Color(0xFF6D6B7B),
                "显示", "不显示", 0);
        showButton.setAverageSplite(true);

        // Toggling the button calls onSelectChange.
        showButton.setListener(this);

        view.add(showButton.getView(), new LayoutParams(0, -1)
                .setWeight(3).setScaleMargins(ui, 10, 0, 0, 0));
    }

    private void addRight() {
        // One LayoutParams object is passed for both arrows.
        LayoutParams arrowLp = new LayoutParams(ui, 25, 30);

        ILayout frame = ui.newFrameLayout();

        upArrow = ui.newFrameLayout();
        upArrow.setBackImageRepeat(false);
        upArrow.setBackGroundImage("/img/print/upArrow.png");
        upArrow.setCursor(12);
        upArrow.setOnClickListener(this);
        upArrow.setId(CMD_UP);

        ILineLayout leftArrow = ui.newLineLayout();
        leftArrow.add(upArrow.toJPanel(), arrowLp);

        downArrow = ui.newFrameLayout();
        downArrow.setBackImageRepeat(false);
        downArrow.setBackGroundImage("/img/print/downArrow.png");
        downArrow.setCursor(12);
        downArrow.setOnClickListener(this);
        downArrow.setId(CMD_DOWN);

        ILineLayout rightArrow = ui.newLineLayout();
        rightArrow.add(downArrow.toJPanel(), arrowLp);

        ILineLayout line = ui.newLineLayout();
        line.add(leftArrow, new LayoutParams().setScaleMargins(ui, 0, 0, 12, 0));
        line.add(rightArrow);
        frame.add(line, new LayoutParams(17));

        frame.setBackGroundColor(new Color(0xF2F6F9).getRGB());
        view.add(frame.toJPanel(), new LayoutParams(0, -1)
                .setWeight(2).setScaleMargins(ui, 10, 0, 0, 0));
    }

    @Override
    public void bindViewData(ModelEditData viewData) {
        this.viewData = viewData;

        // The real-show flag drives both the arrows and the toggle, so a hidden item's arrows are
        // inert.
        final boolean show = viewData.isRealShow();
        updateArrow(show);
        icon.setBackGroundImage("/img/print/" + (viewData.isImg() ? "imgIcon.png" : "textIcon.png"));
        label.setText(viewData.getTextStr());
        showButton.setIsTrue(show);
    }

    /**
     * When show is false, both listeners are removed so the arrows ignore clicks, and the images
     * switch to the "1" variants; when true, they switch to the "2" variants.
     */
    public void updateArrow(boolean show) {
        String imgUrlPre = "/img/print/";
        upArrow.setCursor(show ? 12 : 0);
        upArrow.setOnClickListener(show ? this : null);
        upArrow.setBackGroundImage(imgUrlPre + (show ? "upArrow2" : "upArrow1") + ".png");

        downArrow.setCursor(show ? 12 : 0);
        downArrow.setBackGroundImage(imgUrlPre + (show ? "downArrow2" : "downArrow1") + ".png");
        downArrow.setOnClickListener(!show ? null : this);
    }

    @Override
    public IView getView() {
        return view.toJPanel();
    }

    @Override
    public ModelEditData getViewData() {
        return viewData;
    }

    /**
     * Redraws the preview using the edit view's default-area and mar-model flags and this row's
     * item.
     */
    protected void updateModelPreView() {
        modelPreView.updateMarArea(modelEditView.showDefaultMarketArea(),
                modelEditView.getDatas(), modelEditView.isMarModel(), viewData);
    }

    /**
     * Overrides the default-area flag and passes no item.
     */
    protected void updateModelPreView(boolean e) {
        modelPreView.updateMarArea(e, modelEditView.getDatas(),
                modelEditView.isMarModel(),null);
    }

    /**
     * Overrides both flags and keeps this row's item.
     */
    protected void updateModelPreView(boolean e,boolean b) {
        modelPreView.updateMarArea(e, modelEditView.getDatas(),
                b,viewData);
    }

    protected void updateModelPreViewOnBack() {
        modelPreView.updateMarArea(modelEditView.showDefaultMarketArea(),
                modelEditView.getDatas(),
                modelEditView.isMarModel(), null);
    }

    /**
     * Position 1 wraps to the end: the index drops by one, every other item with position > 0
     * moves back one, and this item goes one past the larger of their highest position and the new
     * index. E.g. this item at 1, others at 2 and 3, index 4: the index becomes 3, the others 1
     * and 2, and this item max(2,3)+1 = 4. Right after the index, the item swaps with it;
     * otherwise it swaps with the item one position earlier, or stays put if there is none.
     */
    private void onMoveUp() {
        int currentPosition = viewData.getPosition();
        ArrayList<ModelEditData> datas = modelEditView.getDatas();
        int modelIndex = modelPreView.getIndex();
        if (datas != null) {
            if (currentPosition == 1 ) {
                modelPreView.subIndex();//模板索引-1
                int temp = 1;
                for (int i = 0; i < datas.size(); i++) {
                    ModelEditData data = datas.get(i);
                    if (data.getIndex() != viewData.getIndex() && data.getPosition() > 0) {
                        data.subPostion();
                        temp = Math.max(temp, data.getPosition());
                    }
                }
                viewData.setPosition(Math.max(temp, modelPreView.getIndex()) + 1);
            } else {
                if (currentPosition - modelIndex == 1) {
                    modelPreView.addIndex();
                    viewData.subPostion();
                } else {
                    for (int i = 0; i < datas.size(); i++) {
                        ModelEditData data = datas.get(i);
                        if (data != null &&
                                currentPosition - data.getPosition() == 1) {
                            data.addPostion();
                            viewData.subPostion();
                            break;
                        }
                    }
                }
            }

            updateModelPreView();
        }
    }

    /**
     * The last slot is the larger of the highest item position and the index. From there the item
     * wraps to position 1 while the index and every other positioned item move up one. E.g. items
     * at 1 and 3 with index 2, moving the one at 3: the index becomes 3, the other item 2, and
     * this item 1. Just before the index, the item swaps with it instead.
     */
    private void onMoveDown() {
        ArrayList<ModelEditData> datas = modelEditView.getDatas();
        if (datas != null) {
            int currentPosition = viewData.getPosition();
            int modelIndex = modelPreView.getIndex();
            if (currentPosition == Math.max(getMaxDataPosition(), modelIndex)) {
                modelPreView.addIndex();
                for (int i = 0; i < datas.size(); i++) {
                    ModelEditData data = datas.get(i);
                    if (data.getIndex() != viewData.getIndex() && data.getPosition() > 0) {
                        data.addPostion();
                    }
                }
                viewData.setPosition(1);
            } else {
                if (modelIndex - currentPosition == 1) {
                    modelPreView.subIndex();
                    viewData.addPostion();
                }
            }

            // Runs after either branch above, swapping with the first item whose position is
            // exactly one past the original position.
            for (int i = 0; i < datas.size(); i++) {
                ModelEditData data = datas.get(i);
                if (data != null) {
                    if (data.getPosition() - currentPosition == 1) {
                        data.subPostion();
                        viewData.addPostion();
                        break;
                    }
                }
            }

            updateModelPreView();
        }
    }

    /**
     * Returns 0 for a null or empty list.
     */
    private int getMaxDataPosition() {
        ArrayList<ModelEditData> datas = modelEditView.getDatas();
        int temp = 0;
        int size = datas == null ? 0 : datas.size();
        for (int i = 0; i < size; i++) {
            ModelEditData data = datas.get(i);
            temp = Math.max(temp, data.getPosition());
        }
        return temp;
    }

    @Override
    public void onSelectChange(int id, int selectAction) {
        if (viewData != null) {
            //信息发生变化
            modelEditView.setMarInfoChange(true);

            final boolean show = showButton.isTrue();
            viewData.setRealShow(show);
            updateArrow(viewData.isRealShow());
            modelPreView.updateMarArea(modelEditView.showDefaultMarketArea(),
                    modelEditView.getDatas(), true, viewData);
        }
    }

    /**
     * Needs a bound item; isImg picks the image or the text input dialog, which is shown and then
     * registered on the edit view.
     */
    private void onOpenEdit() {
        ModelInfoInputView view;
        if (viewData.isImg()) {
            view = new ModelImgInfoInputView(context, modelEditView, this);
        } else {
            view = new ModelTextInfoInputView(context, modelEditView, this);
        }
        view.show();
        modelEditView.setModelInfoInputView(view);
    }

    public void updataPreInfo(String text,int position){
        modelPreView.updataPreInfo(text,position);
    }

    //表格模板的位置信息
    public void subModelIndex(){
        // Sets the index one lower through setIndex, whereas onMoveUp uses subIndex.
        if(modelPreView != null) {
            modelPreView.setIndex(modelPreView.getIndex() - 1);
        }

    }

    @Override
    public void onClick(IView view) {
        // Only the two move commands flag the edit view as changed here; opening the editor does
        // not.
        switch (view.getId()) {
            case CMD_EDIT:
                onOpenEdit();
                break;
            case CMD_UP:
                onMoveUp();
                modelEditView.setMarInfoChange(true);
                break;
            case CMD_DOWN:
                onMoveDown();
                modelEditView.setMarInfoChange(true);
                break;
        }
    }
}
