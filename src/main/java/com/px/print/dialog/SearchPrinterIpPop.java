/*
 * Popup listing printer IPs found by a network search; initView builds a fresh
 * SearchPrinterIpLayout with the given callback, and updateState later finds that layout through
 * the view's tag so showPop can size the popup to it.
 */
package com.px.print.dialog;

import com.px.print.vo.SearchIpItemData;
import com.px.print.widget.SearchPrinterIpLayout;

import java.util.List;

import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.PopUpDialog;

/**
 * 搜索IP气泡对话框
 */
public class SearchPrinterIpPop extends PopUpDialog {
    /**
     * Stays null until the first updateState call.
     */
    public     SearchPrinterIpLayout   ipLayout;
    public     Callback                callback;
    public     ModuleRegistry2                     context;

    public SearchPrinterIpPop(ModuleRegistry2 context, Callback callback) {
        super(context.getMainView());
        this.callback = callback;
        this.context = context;
    }

    @Override
    public PanelBuilder initView() {
        return new SearchPrinterIpLayout(context, callback).getLayout();
    }

    public void showPop(int x, int y, int width, int defaultHeight) {
        // Before any update the layout has not been fetched yet, so the caller's default height is
        // used.
        int h = ipLayout != null ? ipLayout.getMeasureHeight() : defaultHeight;
        showView(x, y, width, h);
    }

    public void updateState(int state, List<SearchIpItemData> data) {
        if (ipLayout == null) {
            ipLayout = (SearchPrinterIpLayout) getView().getTag();
        }
        ipLayout.updateState(state, data);
    }

    public interface Callback {

        void onChoiceItem(SearchIpItemData data);

        void resetHeight(int h);

        void hidePop();
    }


}
