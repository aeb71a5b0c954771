/*
 * Shows the electronic-scale settings page: a paged list of supported scale models, two
 * enable/disable choices and a live weight readout. Each change is written straight back to the
 * device module: the code reads the ScaleSettings object, changes one field and stores it again.
 * The selected model lives in the field current. The list items compare against it, and a polling
 * loop started at the end of showOn reads it every 800 ms to fill the readout. onClose sets closed
 * to end that loop.
 */
package com.px.more.view.device;

import com.px.view.uis.PaintSelectItemView;
import unnamed.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.ui.ViewItem;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.thread.ThreadTool;
import com.px.client.module.DeviceModule;
import unnamed.ScaleSettings;
import com.px.client.set.IElectronicScales;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.SelectItemData;

import java.util.ArrayList;
import java.util.List;

public class ElectronicScalesSetView implements BottomView, SelectChangeListener, Runnable {
    private static final String TAG = "ElectronicScalesSetView";
    /**
     * Action values carried by the select buttons and decoded in onSelectChange; each true/false
     * pair belongs to one button group.
     */
    private static final int CMD_ORDER_TRUE   = 1;
    private static final int CMD_ORDER_FALSE  = 2;
    private static final int CMD_MODIFY_TRUE  = 3;
    private static final int CMD_MODIFY_FALSE = 4;
    
    private static final int CMD_ACCURACE2 = 5;
    private static final int CMD_ACCURACE3 = 6;
    
    /**
     * Selected scale model. initData and list clicks write it on the UI side, and the polling loop
     * copies it into a local once per pass before using it.
     */
    private IElectronicScales current = null;
    private PageViewWithButton scalesTypeView;
    
    private ILabel errLabel;
    private ITextField numInput;
    
    /**
     * Volatile because onClose writes it on the UI side while run reads it as the loop condition
     * on the polling thread.
     */
    private volatile boolean closed = false;
    /**
     * Read-failure counter. It is only reset when the loop leaves the error state, so failures add
     * up across successful reads until the fifth one turns on the error message.
     */
    private int errCount = 0;
    private final MoreMainView moreMainView;
    public ElectronicScalesSetView(MoreMainView moreMainView) {this.moreMainView = moreMainView;}
    public void show() {moreMainView.showBottomView(this);}
    @Override
    public String getTitle() {return "电子秤设置";}
    
    @Override
    public void showOn(IFrameLayout bottom) {
        UiBuilder ui = moreMainView.getContext().getUiBuilder();
        ILineLayout view = ui.newVerticalLineLayout();
        final int btWidth  = ui.scaleFont(160);
        final int btHeight = ui.scaleFont(40);
        
        PaintDicViewFactory factory = new PaintDicViewFactory(ui) {
            @Override
            public int getItemHeight(int width, int height) {return btHeight;}
            @Override
            public int getItemWidth(int width, int height) {return btWidth;}
        };
        factory.setScaleMargin(ui.isAndroid() ? 10 : 30, 10);
        
        LayoutParams labelParams = new LayoutParams(ui, 180, -2).setScaleMargins(ui, 0, 8, 0, 0);
        scalesTypeView = new PageViewWithButton<PaintSelectItemView, SelectItemData>(ui, "支持电子秤品牌及型号", factory, false, ui.scaleFont(16), labelParams, false);
        view.add (scalesTypeView.getView(), new LayoutParams(ui, -1, 50).setScaleMargins(ui, 0, 10, 120, 10));   // 列表
        
        LayoutParams lp = new LayoutParams(-2, btHeight).setScaleMargins(ui, 0, 20, 0, 0);
        final int boolWidth = ui.scaleFont(160);
        // The saved settings decide which button of each pair starts selected.
        ScaleSettings set = moreMainView.getContext().getDeviceModule().getElectronicScalesSet();
        view.add (newBoolInput(ui, "点菜时是否启用电子秤" , boolWidth, CMD_ORDER_TRUE , CMD_ORDER_FALSE, set.isOrderEnabled() ), lp);
        view.add (newBoolInput(ui, "改重时是否启用电子秤" , boolWidth, CMD_MODIFY_TRUE, CMD_MODIFY_FALSE, set.isReweighEnabled()), lp);
        
        // newWeightTest also creates errLabel and numInput, which updateView uses, so it must run
        // before the polling thread is started at the end of this method.
        view.add (newWeightTest(ui), new LayoutParams(ui, 530, 240).setScaleMargins(ui, 140, 60, 0, 0));
        
        // initData fills scalesTypeView, so it has to come after that view is created above; it
        // may also rewrite the saved scale type.
        initData();
        ILineLayout layoutInfo=ui.newVerticalLineLayout();
        layoutInfo.setBackGroundColor(-729918);
        
        ILabel label1 = ui.newLabel("配置电子秤前，请将电子秤调整为“应答式发送”，只需调整一次（具体方式查看电子秤说明书）", ui.newScaleFont(16));
        ILabel label2 = ui.newLabel("大华电子秤按[清除]+6进入通讯设置，输出3为应答式发送，按[累计]完成设置。", ui.newScaleFont(16));
        
        layoutInfo.add(label1,new LayoutParams().setScaleMargins(ui, 20, 16, 0, 0));
        layoutInfo.add(label2,new LayoutParams().setScaleMargins(ui, 20, 6, 0, 0));
        // The notice panel is 84 high and the main view's top margin is 84+20, which places the
        // settings below the notice with a gap of 20.
        bottom.add(layoutInfo.toJPanel(),new LayoutParams(ui, -1, 84));
        bottom.add(view, new LayoutParams(1).setScaleMargins(ui, 0, 84+20, 0, 0));
        
        // run is handed to ThreadTool.excute only after every widget it touches exists.
        ThreadTool.excute(this);
    }
    
    private IView newBoolInput(UiBuilder ui, String label, int width, int trueCmd, int falseCmd, boolean isTrue) {
        return newBoolInput(ui, label, "启用", "停用", width, trueCmd, falseCmd, isTrue);
    }
    
    /**
     * Both buttons join one new SelectButtonGroup with this as its listener, so a press reports
     * trueCmd or falseCmd to onSelectChange; isTrue decides which of the two starts selected.
     */
    private IView newBoolInput(UiBuilder ui, String label, String trueLabel, String falseLabel, int width, int trueCmd, int falseCmd, boolean isTrue) {
        ILayout line  = ui.newLineLayout();
        ILayout right = ui.newLineLayout();
        SelectButtonGroup group = new SelectButtonGroup();
        group.setSelectChangeListener(this);
        right.add (newSelectButton(group, ui, trueLabel , trueCmd , isTrue ), new LayoutParams(width, -1).setScaleMargins(ui, 0, 0, 30, 0));
        right.add (newSelectButton(group, ui, falseLabel, falseCmd, !isTrue), new LayoutParams(width, -1));
        
        line.add (ui.newLabel(label, ui.newScaleFont(16)),
                                        new LayoutParams(ui, 180, -2).setScaleMargins(ui, 0, 20, 0, 0).setGravity(16));
        line.add (right,                new LayoutParams(-2, -1));
        return line;
    }
    
    private IView newSelectButton(SelectButtonGroup group, UiBuilder ui, String text, int action, boolean selected) {
        SelectButton button = new SelectButton(ui, new Color(-1209085), text, action, -2171160, ui.getDefaultLabelColor());
        group.addButton(button);
        if (selected) {
            button.setSelected(true);
        }
        return button.getView();
    }
    
    @Override
    public void onClose() {
        closed = true;
    }
    
    private void initData() {
        java.util.List<SelectItemData> datas = new java.util.ArrayList<SelectItemData>();
        DeviceModule devModule = moreMainView.getContext().getDeviceModule();
        IElectronicScales[] scales = devModule.getSupportElectronicScales();
        int type = devModule.getElectronicScalesSet().getType();
        // The first non-null scale becomes current, and any later scale whose type equals the
        // saved type replaces it. Example: for types 3, 5, 7 and saved type 5, current ends at 5.
        // For saved type 9 nothing matches, so current stays at 3 and modifyType stores 3 as the
        // saved type. Null entries are skipped and not listed; a null array leaves the list empty
        // and current unchanged.
        if (scales != null) {
            for (int i=0;i<scales.length;i++) {
                IElectronicScales scale = scales[i];
                if (scale != null) {
                    if (current == null || scale.getType() == type) {
                        current = scale;
                    }
                    datas.add(getData(scale));
                }
            }
            
            if (current != null && current.getType() != type) {
                modifyType(current);
            }
        }
        
        scalesTypeView.setDatas(datas);
    }
    
    private SelectItemData getData(final IElectronicScales scale) {
        // isSelected compares by identity with current, so once a click changes current, every
        // item's selection state follows without per-item flags.
        return new BaseSelectItemData() {
            @Override
            public boolean isSelected() {
                return current == scale;
            }
            
            @Override
            public String getContent() {
                return scale.getName();
            }

            @Override
            public void onClicked(ViewItem<SelectItemData> item) {
                // Clicking the model that is already selected does nothing, so the settings are
                // only saved on a real change.
                if (current != scale) {
                    current = scale;
                    modifyType(scale);
                    scalesTypeView.updatePageView();
                }
            }
        };
    }
    
    @Override
    public void onSelectChange(int id, int selectAction) {
        // The whole settings object is stored again after the switch, so setElectronicScalesSet
        // runs for any action value, including one no case matches.
        ScaleSettings set = moreMainView.getContext().getDeviceModule().getElectronicScalesSet();
        switch(selectAction) {
            case CMD_ORDER_TRUE: 
                set.setOrderEnabled(true);
                break;
            case CMD_ORDER_FALSE:
                set.setOrderEnabled(false);
                break;
            case CMD_MODIFY_TRUE: 
                set.setReweighEnabled(true);
                break;
            case CMD_MODIFY_FALSE:
                set.setReweighEnabled(false);
                break;
            case CMD_ACCURACE2:
                set.setMode(0);
                break;
            case CMD_ACCURACE3:
                set.setMode(1);
                break;
        }

        moreMainView.getContext().getDeviceModule().setElectronicScalesSet(set);
    }
    
    private IView newWeightTest(UiBuilder ui) {
        ILayout frame = ui.newFrameLayout();
        frame.setBackGroundColor(-570425345);
        frame.add (ui.newLabel("电子秤称重计数：", ui.newScaleFont(16)),
                        new LayoutParams().setScaleMargins(ui, 25, 20, 0, 0)
                );
        
        frame.add (ui.newScaleLabel("请在电子秤上放置物品，查看上方读数是否与电子秤读数一致。", Color.GRAY, 16), 
                                new LayoutParams(81).setScaleMargins(ui, 0, 0, 0 , 25));
        
        frame.add (errLabel = ui.newScaleLabel("读取电子秤失败，请检查电子秤连接是否正常，和电子秤读数是否非负数且稳定。", new Color(0xffff5555), 14),
                                new LayoutParams(1).setScaleMargins(ui, 0, 50, 0, 0));
        errLabel.setVisibility(8);
        
        ILayout num = ui.newFrameLayout();
        num.setBackGroundColor(-2895144);
        frame.add (num.toJPanel(), new LayoutParams(ui, 290, 80).setGravity(17));
        
        // Read-only field showing the latest weight; it starts at 0.000, and the polling loop
        // writes 0.000 again when it enters the error state.
        numInput = ui.newTextField("0.000");
        numInput.setEditable(false);
        numInput.setForeGround(new Color(-12500647));
        numInput.setEmptyBackGround(true);
        numInput.setFont(ui.newScaleFont(64));
        numInput.setHorizontalAlignment(0);
        
        num.add (numInput, new LayoutParams(-1, -2).setGravity(16));
        return frame.toJPanel();
    }

    @Override
    public void run() {
        StringBuilder sb = new StringBuilder();

        boolean err = false;
        // Each pass clears sb and lets readNum fill it; a true result means sb holds a reading.
        // The loop sleeps 800 ms after every pass, also when no scale is selected.
        while(!closed) {
            IElectronicScales scales = current;
            if (scales != null) {
                sb.setLength(0);
                if (scales.readNum(sb)) {
                    // On the first good read after the error state, the counter is reset and the
                    // error label's visibility changes along with the text; in normal reads only
                    // the text changes.
                    if (err) {
                        err = false;
                        errCount = 0;
                        updateView(sb.toString(), 4, true);
                    } else {
                        updateView(sb.toString(), 0, false);
                    }
                } else {
                    errCount ++;
                    // Example: with no error yet, failures 1 to 4 leave the screen alone. The
                    // fifth raises errCount to 5, which exceeds 4, so err is set, the readout
                    // shows 0.000 and the error label's visibility switches. Further failures keep
                    // counting but update nothing until a read succeeds.
                    if (errCount > 4 && !err) {  // 读取失败超过4次，则提示错误
                        err = true;
                        updateView("0.000", 0, true);
                    }
                }
            }
            
            IOTool.safeSleep(800);
        }
        
        Log.d(TAG, "end TestScales Thread");
    }
    
    /**
     * Widget changes are posted through the UI builder's invokeLater rather than made on the
     * polling thread; errVisible is applied only when changeVisible is true.
     */
    private void updateView(final String textValue, final int errVisible, final boolean changeVisible) {
        moreMainView.getContext().getUiBuilder().invokeLater(new Runnable() {
            @Override
            public void run() {
                numInput.setText(textValue);
                if (changeVisible) {
                    errLabel.setVisibility(errVisible);
                }
            }
        });
    }
    
    /**
     * Saves the given scale's type into the settings. The parameter hides the field current;
     * initData and list clicks both call this method.
     */
    private void modifyType(IElectronicScales current) {
        ScaleSettings set = moreMainView.getContext().getDeviceModule().getElectronicScalesSet();
        set.setType(current.getType());
        moreMainView.getContext().getDeviceModule().setElectronicScalesSet(set);
    }
}
