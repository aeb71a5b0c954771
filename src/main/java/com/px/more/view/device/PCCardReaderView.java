/*
 * Shows the card-reader driver choice. Supported readers from the device module are split into IC
 * and ID kinds and shown as rows of select buttons, and each button's action is its reader's type.
 * The saved ServiceConfig in set decides which button starts selected. onSelectChange updates it
 * and stores a new type only when that type differs from the saved one.
 */
package com.px.more.view.device;

import unnamed.Color;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.px.client.module.DeviceModule;
import unnamed.ServiceConfig;
import com.px.client.set.ICardReader;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;

import java.util.ArrayList;
import java.util.List;

public class PCCardReaderView implements BottomView, SelectChangeListener {
    /**
     * Loaded in showOn before the rows are built, since newBoolInput reads it to preselect a
     * button. It may be null; then nothing starts selected, and onSelectChange creates a config on
     * the first choice.
     */
    private ServiceConfig set = null;
    private MoreMainView moreMainView;
    public PCCardReaderView(MoreMainView moreMainView) {this.moreMainView = moreMainView;}
    
    @Override
    public String getTitle() {return "读卡器设置";}
    
    public void show() {
        moreMainView.showBottomView(this);
    }
    
    @Override
    public void showOn(IFrameLayout bottom) {
        UiBuilder ui = moreMainView.getContext().getUiBuilder();
        ILineLayout view = ui.newVerticalLineLayout();
      int btHeight = ui.scaleFont(40);
      int boolWidth = ui.scaleFont(200);
      // Must be set before initViewWithData, because the preselection compares every reader's type
      // against it.
      set = moreMainView.getContext().getDeviceModule().getCardReaderSet();
      LayoutParams lp = new LayoutParams(-2, btHeight).setScaleMargins(ui, 0, 40, 0, 0);
      initViewWithData(ui, view, boolWidth, lp);
      ILineLayout layoutInfo=ui.newVerticalLineLayout();
      layoutInfo.setBackGroundColor(-729918);
      ILabel label1 = ui.newLabel("更换读卡器驱动后，请重启软件系统", ui.newScaleFont(18));
      layoutInfo.add(label1,new LayoutParams().setScaleMargins(ui, 20, 16, 0, 0));
      bottom.add(layoutInfo.toJPanel(),new LayoutParams(ui, -1, 84));
      bottom.add(view, new LayoutParams(1).setScaleMargins(ui, 0, 84+20, 0, 0));
    }
    
    
    private void initViewWithData(UiBuilder ui,ILayout view,int boolWidth,LayoutParams lp){
        DeviceModule devModule = moreMainView.getContext().getDeviceModule();
        ICardReader[]  scales = devModule.getSupportCardRaders();
        if (scales != null) {
            List<ICardReader> cardReaderIC=new ArrayList<ICardReader>();
            List<ICardReader> cardReaderID=new ArrayList<ICardReader>();
            for (int i=0;i<scales.length;i++) {
                ICardReader scale = scales[i];
                // A reader that reports both ID and IC goes only to the ID list, because that test
                // comes first; null entries and readers that are neither are left out.
                if (scale != null && scale.isIDCard()) {
                    cardReaderID.add(scale);
                }else if(scale !=null && scale.isICCard()){
                    cardReaderIC.add(scale);
                }
            }
            // Every row, the ID row included, adds its buttons to this one group with this as
            // listener, so the saved type is a single value covering both reader kinds.
            SelectButtonGroup groupIC = new SelectButtonGroup();
            groupIC.setSelectChangeListener(this);
            // On Android the first IC reader gets the labelled row and the fourth gets a second,
            // unlabelled row; elsewhere the first three share the labelled row. Either way the IC
            // list needs at least four entries for subList(3,4) to succeed.
            if (ui.isAndroid()) {
                view.add (newBoolInput(ui,groupIC, "IC卡读卡驱动：" , cardReaderIC.subList(0, 1), boolWidth), lp);
                view.add (newBoolInput(ui,groupIC, "" , cardReaderIC.subList(3,4), boolWidth), lp);
            }else{
    	        view.add (newBoolInput(ui,groupIC, "IC卡读卡驱动：" , cardReaderIC.subList(0, 3), boolWidth), lp);
                view.add (newBoolInput(ui,groupIC, "" , cardReaderIC.subList(3,4), boolWidth), lp);
            }
          //ID卡
            view.add (newBoolInput(ui,groupIC, "ID卡读卡驱动：" , cardReaderID, boolWidth), lp);
        }
    }
    
    
    
    private IView newBoolInput(UiBuilder ui, SelectButtonGroup group,String label,List<ICardReader> reader, int width) {
        ILayout line  = null;
      // A null or empty list builds no row, and the method returns null.
      if (reader != null && reader.size() > 0) {
          line  = ui.newLineLayout();
          ILayout right = ui.newLineLayout();
          for(ICardReader cardReader:reader){
              boolean isSelect = false;
              if(set != null && set.getType() ==cardReader.getType()){
                  isSelect = true;
              }
              // The button's action is the reader type, so onSelectChange receives that type
              // directly as selectAction.
              right.add (newSelectButton(group, ui, cardReader.getName() , cardReader.getType() , isSelect  ), new LayoutParams(width, -1).setScaleMargins(ui, 0, 0, 30, 0));
          }
          line.add (ui.newLabel(label, ui.newScaleFont(16)),
                  new LayoutParams(ui, 150, -2).setScaleMargins(ui, 0, 20, 20, 0).setGravity(16));
          line.add (right,                new LayoutParams(-2, -1));
      }
        return line;
    }
    
    private IView newSelectButton(SelectButtonGroup group, UiBuilder ui, String text, int action, boolean selected) {
        SelectButton button = new SelectButton(ui, new Color(-1209085), text, action, -2171160, ui.getDefaultLabelColor());
        // Accepts a null group, in which case the button belongs to no group.
        if (group != null)  group.addButton(button);
        if (selected) {
            button.setSelected(true);
        }
        return button.getView();
    }
    
    @Override
    public void onClose(){}
    @Override
    public void onSelectChange(int id, int selectAction) {
        // Example: with a saved type of 2, pressing the type-2 button saves nothing, while
        // pressing type 5 sets 5 and stores the config. With no config loaded, a new ServiceConfig
        // takes the type and is stored.
        boolean isSave=true;
        if(set!=null){
            if(set.getType()==selectAction){
                isSave=false;
            }
        }else{
            set= new ServiceConfig();
        }
        if(isSave){
            set.setType(selectAction);
            moreMainView.getContext().getDeviceModule().setCardReaderSet(set);
        }
       
    }
}
