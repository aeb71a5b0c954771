/*
 * Settings page with buttons for the second screen: brightness, restart, close and open, plus one
 * that quits the program. onBind lays out three rows of buttons, each made by createButton with an
 * id from 1 to 5 and this page as its click listener. onClick dispatches on that id: ids 4 and 5
 * act directly, while ids 1 to 3 reach the display through the host's main view and its layout
 * spec.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class DualScreenPage extends ManagedPage {
    public WrapperView brightnessSlider;

    public DualScreenPage(ViewContext vc){
        super(vc, "双屏设置","/img/info.png",true);
    }

    @Override
    public void onBind(PanelBuilder contentPanel){
        ViewFactory vf = getUiContext();
        PanelBuilder rootPanel = vf.createRootPanel();
        PanelBuilder liangDuSetSV = vf.createRowPanel();
        LayoutParams lp1 = null;
        TextStyle ts1=vf.createTextStyle(18);
        // The slider text starts at "80". Button 1 reads the text through getOwnerText and parses
        // its leading integer.
        this.brightnessSlider =
                new WrapperView(vf, ts1,10,
                        WrapperView.create(vf, ts1, "亮度", 2));
        this.brightnessSlider.setText("80");
        liangDuSetSV.insertChild(this.brightnessSlider.getView(), new LayoutParams(vf, 150,40));

        View2 liangDuSetB = this.createButton(vf, ts1, "设置亮度", 1);
        {
            LayoutParams lp = new LayoutParams(vf, 150,40);
            // Each row's second button gets a 20-unit left margin so it sits apart from the first;
            // both buttons are 150 by 40.
            lp.setMarginsFrom(vf, 20, 0, 0, 0);
            liangDuSetSV.insertChild(liangDuSetB, lp);
        }

        PanelBuilder openSetSV = vf.createRowPanel();
        openSetSV.insertChild(this.createButton(vf, ts1, "重启双屏", 2), new LayoutParams(vf, 150, 40));
        {
            View2 closeB = this.createButton(vf, ts1, "关闭双屏", 3);
            LayoutParams lp = new LayoutParams(vf, 150, 40);
            lp.setMarginsFrom(vf, 20, 0, 0, 0);
            openSetSV.insertChild(closeB, lp);
        }
        PanelBuilder twoSetSV = vf.createRowPanel();
        twoSetSV.insertChild(this.createButton(vf, ts1, "开启双屏", 4), new LayoutParams(vf, 150, 40));
        {
            View2 exitB = this.createButton(vf, ts1, "关闭程序", 5);
            LayoutParams lp = new LayoutParams(vf, 150, 40);
            lp.setMarginsFrom(vf, 20, 0, 0, 0);
            twoSetSV.insertChild(exitB, lp);
        }
        rootPanel.add(liangDuSetSV);
        {
            // Rows after the first take a top margin of 10 to space them below the row above.
            LayoutParams lp = new LayoutParams();
            lp.setMarginsFrom(vf, 0, 10, 0, 0);
            rootPanel.insertChild(openSetSV, lp);
        }
        {
            LayoutParams lp = new LayoutParams();
            lp.setMarginsFrom(vf, 0, 10, 0, 0);
            rootPanel.insertChild(twoSetSV, lp);
        }

        // The root panel is fixed at 400 by 500 inside the supplied content panel.
        lp1 = new LayoutParams(vf, 400, 500);
        lp1.setGravity(17);
        contentPanel.insertChild(rootPanel, lp1);
    }
    @Override
    public void onStop(){
        super.onStop();
    }

    public final void openDualScreen(){
        // Does nothing when the factory has no Context. Otherwise it starts an activity named by
        // appending ".DualscreenActivity" to the app's own package name, so a package a.b gives
        // a.b.DualscreenActivity.
        Context context = getUiContext().getContext();
        if(context != null){
            Intent it = new Intent();
            String pkgName = context.getPackageName();
            it.setComponent(new ComponentName(pkgName,pkgName+".DualscreenActivity"));
            context.startActivity(it);
        }
    }
    @Override
    public void onClick(View2 view){
        int id = view.getId();
        switch(id){
            case 4:
                this.openDualScreen();
                break;
            case 5: {
                ModuleController sc
                        = this.getHostContext().getRuntime();
                // Id 5 only raises the runtime's quit flag.
                sc.setSilent(true);
                break;
            }
            default:{
                // A missing display state or layout spec makes ids 1 to 3 do nothing. The inner
                // switch reads getId again and ignores any id other than 1, 2 and 3.
                ViewHost sv = this.getHostContext().getMainView().getDisplayState();
                if(sv != null){
                    StubOperations oo = sv.getLayoutSpec();
                    if(oo != null){
                        switch(view.getId()){
                            case 1:{//设置亮度
                                String brightness=this.brightnessSlider.getOwnerText();
                                // parseLeadingInt takes the number at the start of the text, so
                                // "80" sets state 80.
                                oo.setState(NumericUtils.parseLeadingInt(brightness));
                                break;
                            }
                            case 2:{//重启双屏
                                oo.release();
                                break;
                            }
                            case 3:{//关闭双屏
                                oo.reset();
                                break;
                            }
                        }
                    }
                }
                break;
            }
        }
    }
    public final View2 createButton(ViewFactory vf, TextStyle ts, String titleS,int id){
        View2 btn = ConfirmDialogView2.createButton(vf, "/img/pay_yes.png", titleS, ts, Color.WHITE);
        // The id set here is what onClick switches on, so it must match a case there. setId
        // returns the view, which lets the listener call be chained.
        btn.setId(id).setClickListener(this);
        return btn;
    }
}
