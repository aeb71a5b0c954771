/*
 * Builds a barcode view whose only input from the model is visibility, then packs the panel before
 * returning it.
 */
package com.px.print.printmodel.parser;

import com.px.print.printmodel.bean.PrintModel;
import com.px.print.printmodel.view.BarCodeTagView;

import java.util.Map;

import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.View2;

public class BarCodeTagParser extends BaseParser {
    /**
     * Built when each parser instance is created, from the context's settings: a host prefix is
     * added only when the test-host flag is set, and the shop config's hotel id goes into the
     * query string.
     */
    public String qr = "http://" + (mContext.getSet().isAlitestHost()?"pre.":"") + "dc.printservice.example/?sid=6&hotelid=" + mContext.getSet().getShopConfig().getHotelId() + "&tn=";

    public BarCodeTagParser(ModuleRegistry2 context) {
        super(context);
    }

    @Override
    public View2 parseTag(PrintModel print, Map<String, PrintModel> modelMap) {
        BarCodeTagView qrTagView = new BarCodeTagView(mContext);
        qrTagView.getView().setAlpha((byte) 1);

        // Passes true as the last argument, where the QR and div parsers pass false.
        setViewVisible(print, qrTagView.getView(), true);
        PanelBuilder builder = qrTagView.getView();
        builder.pack();
        return builder;
    }
}
