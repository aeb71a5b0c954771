/*
 * Builds one row of a model edit list and keeps it in step with a shared presenter. The
 * constructor lays out three sections in one container: an icon and label with a tappable edit
 * area, a show/hide switch, and up and down arrows. bindViewData attaches a ModelEditData item.
 * Clicks are dispatched by view id either to open an input view or to move the item, and the
 * switch writes the item's show flag. Moves renumber positions across the presenter's whole data
 * list relative to the presenter's index, then ask the presenter to redraw the mark area.
 */
package com.px.print.view.model;

import com.px.print.module.ModelEditData;
import com.px.print.presenter.PrintHandleContract;
import com.px.print.view.PrintHandleModelView;

import java.util.ArrayList;

import unnamed.Color;
import unnamed.ClickListener3;
import unnamed.ControllerView;
import unnamed.DataView;
import unnamed.LayoutHolder;
import unnamed.LayoutParams;
import unnamed.ModeView;
import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.SelectChangeListener;
import unnamed.SwitchOption;
import unnamed.View2;
import unnamed.ViewFactory;

public class SingleModelEditView implements DataView<ModelEditData>, ClickListener3, SelectChangeListener {

    /**
     * These values serve both as view ids on the clickable parts and as the cases in onClick, so
     * each must stay distinct.
     */
    public static final int CMD_EDIT = 0;
    public static final int CMD_UP = 1;
    public static final int CMD_DOWN = 2;

    public final ModuleRegistry2 context;
    public final ViewFactory ui;
    public PrintHandleContract.HandlePresenter mPresenter;
    public PrintHandleModelView mPrintHandleModelView;

    public final ModeView view;

    /**
     * This is null until bindViewData runs. onSelectChange checks for that, but onOpenEdit and the
     * move methods assume an item is bound.
     */
    public ModelEditData viewData;

    public PanelBuilder icon;
    public ControllerView label;
    public SwitchOption showButton;
    /**
     * Both arrows are created hidden in addRight, and updateArrow changes their image, order and
     * listener but never their visibility.
     */
    public PanelBuilder upArrow,downArrow;

    public SingleModelEditView(ModuleRegistry2 context,PrintHandleContract.HandlePresenter mPresenter,PrintHandleModelView mPrintHandleModelView) {
        this.context = context;
        ui = context.getHost();
        this.mPresenter = mPresenter;
        this.mPrintHandleModelView = mPrintHandleModelView;

        // The container must exist before initView, since each add method inserts its section into
        // it.
        view = ui.createModeView();
        initView();
    }

    /**
     * Sections are inserted in this order, with weights 5, 3 and 2.
     */
    private void initView(){
        addLeft();
        addCenter();
        addRight();
    }

    private void addLeft(){
        PanelBuilder leftView = ui.createPanel();
        leftView.setSpacing(new Color(0xF2F6F9).getArgb());

        PanelBuilder leftView1 = ui.createPanel();
        icon = ui.createIcon("/img/print/imgIcon.png");
        icon.pack();
        LayoutParams iconLp = new LayoutParams(ui,34,28);
        iconLp.setGravity(16);
        leftView1.insertChild(icon,iconLp);

        // This is the initial label text; bindViewData replaces it with the item's text.
        label = ui.createLabel("图片01", ui.createTextStyle(16));
        LayoutParams labelLp = new LayoutParams(16);
        labelLp.setMarginsFrom(ui, 55, 0, 0, 0);
        leftView1.insertChild(label, labelLp);

        LayoutParams leftViewL1 = new LayoutParams(16);
        leftViewL1.setMarginsFrom(ui,15,0,0,0);
        leftView.insertChild(leftView1, leftViewL1);

        LayoutHolder leftView2 = ui.createPanel();
        leftView2.setAlignment(0);

        PanelBuilder rightArrow = ui.createIcon("/img/print/rightArrow.png");
        rightArrow.pack();
        LayoutParams iconLp2 = new LayoutParams(ui,16,28);
        iconLp2.setGravity(17);
        leftView2.insertChild(rightArrow,iconLp2);
        leftView2.pack();

        LayoutParams leftViewLP2 = new LayoutParams(ui.scaleWidth(60),-1);
        leftViewLP2.setGravity(5);

        leftView.insertChild(leftView2,leftViewLP2);

        // Only this inner arrow area carries the CMD_EDIT id and the click listener, not the whole
        // left section.
        leftView2.setOrder(12);
        leftView2.setId(CMD_EDIT);
        leftView2.setClickListener(this);

        LayoutParams leftViewLP = new LayoutParams(0,-1);
        leftViewLP.setWeight(5);

        leftView.pack();
        view.insertChild(leftView,leftViewLP);
    }

    private void addCenter(){
        // The switch starts checked. bindViewData only enables or disables it from the item's show
        // flag and never sets its checked state.
        showButton = new SwitchOption(ui, new Color(0xE1E5E8).getArgb(),ui.createTextStyle(16),new Color(0xFFF08914),new Color(0xFF6D6B7B),"显示","不显示",0);
        showButton.setChecked(true);
        showButton.setListener(this);

        LayoutParams centerViewLP = new LayoutParams(0,-1);
        centerViewLP.setWeight(3);
        centerViewLP.setMarginsFrom(ui,10,0,0,0);
        view.insertChild(showButton.getView(),centerViewLP);
    }

    private void addRight(){
        LayoutParams iconsL = new LayoutParams(ui,25,30);

        PanelBuilder rightView = ui.createPanel();
        upArrow = ui.createPanel();
        upArrow.setVisible(false);
        upArrow.setTitle("/img/print/upArrow.png");
        upArrow.setOrder(12);
        upArrow.setClickListener(this);
        upArrow.setId(CMD_UP);
        PanelBuilder upArrowV = ui.createModeView();
        upArrow.pack();
        upArrowV.insertChild(upArrow,iconsL);

        downArrow = ui.createPanel();
        downArrow.setVisible(false);
        downArrow.setTitle("/img/print/downArrow.png");
        downArrow.setOrder(12);
        downArrow.setClickListener(this);
        downArrow.setId(CMD_DOWN);
        PanelBuilder downArrowV = ui.createModeView();
        downArrow.pack();
        downArrowV.insertChild(downArrow,iconsL);

        PanelBuilder centerView = ui.createModeView();
        LayoutParams centerViewL = new LayoutParams();
        centerViewL.setMarginsFrom(ui,0,0,12,0);
        centerView.insertChild(upArrowV,centerViewL);
        centerView.add(downArrowV);

        LayoutParams centerViewLP = new LayoutParams(17);
        rightView.insertChild(centerView,centerViewLP);

        rightView.setSpacing(new Color(0xF2F6F9).getArgb());

        LayoutParams rightViewLP = new LayoutParams(0,-1);
        rightViewLP.setWeight(2);
        rightViewLP.setMarginsFrom(ui,10,0,0,0);

        rightView.pack();
        view.insertChild(rightView,rightViewLP);
    }

    @Override
    public View2 getView() {
        view.pack();
        return view;
    }

    @Override
    public void onClick(View2 v) {
        // Only the two move commands flag the mark info as changed; opening the editor does not.
        switch (v.getId()){
            case CMD_EDIT:
                onOpenEdit();
                break;
            case CMD_UP:
                onMoveUp();
                mPrintHandleModelView.setMarInfoChange(true);
                break;
            case CMD_DOWN:
                onMoveDown();
                mPrintHandleModelView.setMarInfoChange(true);
                break;
        }
    }

    @Override
    public void onSelectChange(int selectBtn, int lastSelectBtn) {
        // Changes that arrive before an item is bound are ignored. The new value is read from the
        // switch itself rather than from the button indexes passed in. The second argument to
        // updateMarArea is fixed to true here, where updateModelPreView passes isMarModel().
        if(viewData != null ){
            mPrintHandleModelView.setMarInfoChange(true);
            boolean showAndHide = showButton.isChecked();
            viewData.setRealShow(showAndHide);
            updateArrow(viewData.isRealShow());
            mPresenter.updateMarArea(mPresenter.ifShowDefault(),true,viewData);
        }
    }

    private void onOpenEdit() {
        ModelInfoInputView modelInfoInputView;
        // The bound item's isImg flag chooses the input view type. After the view is shown, it is
        // registered with the model view and the presenter's button is hidden.
        if (viewData.isImg()) {
            modelInfoInputView = new ModelImgInfoInputView(context,mPrintHandleModelView,this);
        }else {
            modelInfoInputView = new ModelTextInfoInputView(context,mPrintHandleModelView,this);
        }
        modelInfoInputView.show();

        mPrintHandleModelView.setModelInfoInputView(modelInfoInputView);

        mPresenter.hideButton();
    }

    @Override
    public ModelEditData getViewData(){
        return viewData;
    }

    /**
     * This does nothing when no presenter was given.
     */
    public void subModelIndex(){
        if(mPresenter != null){
            mPresenter.setIndex(mPresenter.getIndex() - 1);
        }
    }

    /**
     * 模板节点框与参数信息的操作
     */
    public void updataPreInfo(String info,int status){
        mPresenter.updataPreInfo(info,status);
    }

    public void updateArrow(boolean b){
        // When b is false the arrows lose the hand cursor and their listener, so clicks on them do
        // nothing.
        upArrow.setOrder(b?12:0);
        upArrow.setClickListener(b?SingleModelEditView.this:null);
        upArrow.setTitle("/img/print/upArrow"+(b?"2":"1")+".png");
        downArrow.setOrder(b?12:0);
        downArrow.setTitle("/img/print/downArrow"+(b?"2":"1")+".png");
        downArrow.setClickListener(b?SingleModelEditView.this:null);
    }

    /**
     * The overloads differ only in which arguments come from the presenter and whether the bound
     * item is passed; the single-boolean form passes null data, like the back variant.
     */
    public void updateModelPreView(){
        mPresenter.updateMarArea(mPresenter.ifShowDefault(),mPresenter.isMarModel(),viewData);
    }
    //回退时不传入当前节点数据
    public void updateModelPreViewOnBack(){
        mPresenter.updateMarArea(mPresenter.ifShowDefault(),mPresenter.isMarModel(),null);
    }
    public void updateModelPreView(boolean b){
        mPresenter.updateMarArea(b,mPresenter.isMarModel(),null);
    }
    public void updateModelPreView(boolean b,boolean c){
        mPresenter.updateMarArea(b,c,viewData);
    }

    /**
     * 上移
     */
    private void onMoveUp() {
        // Position 1 is treated as the top. Take A=1, B=2, C=3 and move A up: the first branch
        // lowers B and C to 1 and 2, maxPosition ends at 2, and A becomes max(2, index)+1 = 3 when
        // the index is at most 2, so the top item wraps to the end.
        int dataPosition = viewData.getPosition();
        ArrayList<ModelEditData> modelEditDatas = mPresenter.getDatas();
        int index = mPresenter.getIndex();
        if (modelEditDatas == null) {
            return;
        }
        if(dataPosition == 1){
            mPresenter.subIndex();
            int maxPosition = 1;
            for(int i = 0;i < modelEditDatas.size() ;i++){
                ModelEditData item = modelEditDatas.get(i);
                // The moved item is recognised by its own index rather than by reference, and
                // items with position 0 or less keep their value.
                if(item.getIndex() != viewData.getIndex() && item.getPosition() > 0){
                    item.subPostion();
                    maxPosition = Math.max(maxPosition,item.getPosition());
                }
            }
            viewData.setPosition(Math.max(maxPosition,mPresenter.getIndex()) + 1);
        }else if(dataPosition - index == 1){
            mPresenter.addIndex();
            viewData.subPostion();
        }else{
            // Otherwise the item swaps with the non-null item one position above it; if there is
            // none, only the redraw happens.
            for (int i = 0; i < modelEditDatas.size(); i++) {
                ModelEditData item = modelEditDatas.get(i);
                if(item == null){
                    continue;
                }
                if (dataPosition - item.getPosition() == 1) {
                    item.addPostion();
                    viewData.subPostion();
                    break;
                }
            }
        }
        updateModelPreView();
    }

    private void onMoveDown() {
        ArrayList<ModelEditData> modelEditDatas = mPresenter.getDatas();
        if (modelEditDatas == null) {
            return;
        }

        int dataPosition = viewData.getPosition();
        int index = mPresenter.getIndex();
        // The bottom is the larger of the highest item position and the presenter's index.
        int maxPositionTmp = Math.max(getMaxDataPosition(),index);
        // Take A=1, B=2, C=3 with an index below 3 and move C down: A becomes 2, B becomes 3 and C
        // becomes 1, so the last item wraps to the top.
        if(dataPosition == maxPositionTmp){
            mPresenter.addIndex();
            for(int i = 0;i < modelEditDatas.size();i++){
                ModelEditData modelEditData = modelEditDatas.get(i);
                if(modelEditData.getIndex() != viewData.getIndex() && modelEditData.getPosition() > 0){
                    modelEditData.addPostion();
                }
            }
            viewData.setPosition(1);
        }else if(index - dataPosition == 1){
            mPresenter.subIndex();
            viewData.addPostion();
        }
        // This swap loop also runs after either branch above, and it compares against the position
        // read before those branches changed anything.
        for (int i = 0; i < modelEditDatas.size(); i++) {
            ModelEditData item = modelEditDatas.get(i);
            if(item == null){
                continue;
            }
            if (item.getPosition() - dataPosition == 1) {
                item.subPostion();
                viewData.addPostion();
                break;
            }
        }
        updateModelPreView();
    }

    private int getMaxDataPosition(){
        int maxPosition = 0;
        ArrayList<ModelEditData> modelEditDatas = mPresenter.getDatas();
        if(modelEditDatas != null){
            // The result is 0 for a null or empty list. Entries are not null-checked here, unlike
            // in the swap loops.
            for(int i = 0; i < (modelEditDatas == null ? 0 : modelEditDatas.size());i++){
                ModelEditData modelEditData = modelEditDatas.get(i);
                maxPosition = Math.max(maxPosition,modelEditData.getPosition());
            }
        }
        return maxPosition;
    }

    @Override
    public void bindViewData(ModelEditData data) {
        this.viewData = data;

        // One flag drives both the arrows' state and whether the switch is enabled.
        boolean dataConfig = data.isRealShow();
        updateArrow(dataConfig);
        // The icon image is chosen by isImg, so rebinding a row to a different kind of item swaps
        // its icon.
        icon.setTitle("/img/print/"+(data.isImg()?"imgIcon.png":"textIcon.png"));
        label.setText(data.getTextStr());
        showButton.setEnabled(dataConfig);
    }
}
