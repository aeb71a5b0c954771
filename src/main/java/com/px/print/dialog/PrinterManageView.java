/*
 * Base for the steps of the printer setup flow that are shown in the main view one at a time. show
 * calls initView, keeps the main view's current key dispatcher and installs a ConfirmKeyDispatcher
 * bound to this step, then shows getView at 600 by 600 dp. A confirm action goes to
 * onNextButtonClicked and any other action goes to back, which removes this view, restores the
 * kept dispatcher and shows the previous step, preView, again. close ends the whole flow instead.
 * getTitle and newMyImageButton build widgets whose clicks come back to this object.
 */
package com.px.print.dialog;

import com.px.print.fragment.PrintStateMainView;
import com.px.print.vo.PrinterConfigData;

import unnamed.ClickListener3;
import unnamed.ConfirmDialogView2;
import unnamed.ConfirmKeyDispatcher;
import unnamed.ItemMatcher;
import unnamed.LayoutHolder;
import unnamed.LayoutParams;
import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.SelectableView;
import unnamed.View2;
import unnamed.ViewFactory;

public abstract class PrinterManageView implements IPrinterManageView {

    public static final String TAG = "PrinterManageView";
    /**
     * Root panel of this step; it must be set before getView is called, since getView packs it
     * each time it is handed out.
     */
    public PanelBuilder view;
    public boolean realModify;
    public PrintStateMainView printStateMainView;

    public PrinterConfigData configData;

    public IPrinterManageView preView;
    public final ViewFactory ui;
    public ModuleRegistry2 context;

    /**
     * Dispatcher that was in the main view when show ran; back puts it back so the previous step
     * receives the keys again.
     */
    public ItemMatcher oldKeyEventDispatcher;
    /**
     * Dispatcher that close restores when the flow ends and that
     * getPrintStateMainViewKeyEventDispatcher returns, as opposed to oldKeyEventDispatcher, which
     * only reverts one step.
     */
    public ItemMatcher originKeyEventDispatcher;


    public PrinterManageView(ModuleRegistry2 context, boolean realModify, IPrinterManageView preView, PrintStateMainView printStateMainView) {
        this.context = context;
        this.ui = context.getHost();
        this.realModify = realModify;
        this.preView = preView;
        this.printStateMainView = printStateMainView;
    }


    @Override
    public void close() {
        context.getMainView().removeView(getView());
        context.getMainView().setKeyEventDispatcher(originKeyEventDispatcher);
        printStateMainView.onDialogHide();
    }

    @Override
    public ItemMatcher getPrintStateMainViewKeyEventDispatcher() {
        return originKeyEventDispatcher;
    }

    @Override
    public void onAction(boolean confirm) {
        if(confirm){
            onNextButtonClicked();
        }else {
            back();
        }
    }

    /**
     * Builds a title row: the text in style 22, then an 80 dp wide frame holding a 22 dp square
     * close button with 20 dp margins on three sides; clicks on the button go to this object.
     */
    public PanelBuilder getTitle(String title) {
        PanelBuilder title_LL_main = ui.createPanel();
        View2 title_TV_main = ui.createText(title, ui.getTextStyle(22));
        LayoutParams param;
        param = new LayoutParams(17);
        title_LL_main.insertChild(title_TV_main, param);
        final SelectableView close = ConfirmDialogView2.createCloseButton(ui);
        LayoutHolder title_FL_close = ui.createPanel();
        title_FL_close.setSpacing(12);
        View2 view = close.getView();
        param = new LayoutParams(ui.dp(22), ui.dp(22));
        param.setGravity(21);
        param.setMarginsFrom(ui, 20, 20, 20, 0);
        title_FL_close.insertChild(view, param);
        title_FL_close.pack();
        title_LL_main.insertChild(title_FL_close, new LayoutParams(ui.dp(80), -2, 5));

        close.getItem(-1);
        close.setClickListener(this);
        title_FL_close.setBackground(-1);
        title_FL_close.setClickListener(new ClickListener3() {
            @Override
            public void onClick(View2 sender) {
                // A click anywhere on the close area is the close button's click.
                close.getView().performClick();
            }
        });
        return title_LL_main;
    }

    /**
     * 获取当前界面的View
     * @return return a view
     */
    @Override
    public View2 getView() {
        view.pack();
        return view;
    }

    /**
     * Builds a button with an unselected and a selected image, labelled with text in style 26; id
     * is passed to getItem, and the click is routed to this object.
     */
    public SelectableView newMyImageButton(String text, int id) {
        SelectableView button = ui.createImageButton("/img/pay_no.png", null,
                "/img/pay_yes.png");
        View2 label = ui.createText(text, ui.getTextStyle(26));
        button.setContent(label);
        button.getItem(id);
        button.setClickListener(this);
        return button;
    }

    @Override
    public void onBacked() {
        // Shows the previous step's view at the same 600 by 600 dp size; back removes this view
        // before calling here.
        context.getMainView().showView(preView.getView(), ui.dp(600), ui.dp(600));
    }

    @Override
    public void back() {
        context.getMainView().removeView(getView());
        context.getMainView().setKeyEventDispatcher(oldKeyEventDispatcher);
        onBacked();
    }

    @Override
    public void show() {
        initView();
        oldKeyEventDispatcher = context.getMainView().getKeyEventDispatcher();
        context.getMainView().setKeyEventDispatcher(new ConfirmKeyDispatcher(context.getMainView().getEntries(), this, "printer"));
        context.getMainView().showView(getView(), ui.dp(600), ui.dp(600));
    }

}
