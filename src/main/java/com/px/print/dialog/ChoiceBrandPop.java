/*
 * Shows a popup whose content comes from a ChoiceBrandLayout built with the stored print type,
 * interface type and callback. Later updates find that layout through the view's tag, cache it in
 * a field and pass the new values on.
 */
package com.px.print.dialog;

import com.px.print.vo.ModelVO;
import com.px.print.widget.ChoiceBrandLayout;

import unnamed.PanelBuilder;
import unnamed.PopUpDialog;
import unnamed.ModuleRegistry2;

public class ChoiceBrandPop extends PopUpDialog {

    public ModuleRegistry2 context;
    public ChoiceBrandLayout choiceBrandLayout;
    public Callback callback;
    public int logicPrintType;
    public int logicInterface;

    public ChoiceBrandPop(ModuleRegistry2 context, int logicPrintType, int interfaceType, Callback callback) {
        super(context.getMainView());
        this.callback = callback;
        this.context = context;
        this.logicPrintType = logicPrintType;
        this.logicInterface = interfaceType;
    }

    @Override
    public PanelBuilder initView() {
        return new ChoiceBrandLayout(context, logicPrintType, logicInterface, callback).getLayout();
    }

    /**
     * The layout is read from getView().getTag() on first use, so this needs the view built first
     * and its tag holding a ChoiceBrandLayout.
     */
    public void updateLogicPrinterType(int logicPrintType) {
        this.logicPrintType = logicPrintType;
        if (choiceBrandLayout == null)
            choiceBrandLayout = (ChoiceBrandLayout) getView().getTag();
        choiceBrandLayout.updateLogicPrinterType(this.logicPrintType);
    }

    public void updateState(ModelVO vo) {
        if (choiceBrandLayout == null)
            choiceBrandLayout = (ChoiceBrandLayout) getView().getTag();
        choiceBrandLayout.updateState(vo);
    }

    /**
     * Handed to the layout, which reports a chosen model, an unsupported choice or a request to
     * hide through it.
     */
    public interface Callback {

        void onChoiceModel(ModelVO model);

        void onNotSupported();

        void hidePop();
    }
}
