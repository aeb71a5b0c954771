/*
 * Builds a QR view whose only input from the model is visibility, passing false to setViewVisible.
 * The panel is packed before it is returned, and the model's content is not read here.
 */
package com.px.print.printmodel.parser;

import com.px.print.printmodel.bean.PrintModel;
import com.px.print.printmodel.view.QrTagView;

import java.util.Map;

import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.View2;

/**
 * @note qr标签解析
 */
public class QRTagParser extends BaseParser {
    public QRTagParser(ModuleRegistry2 context) {
        super(context);
    }

    @Override
    public View2 parseTag(PrintModel print, Map<String, PrintModel> modelMap) {
        QrTagView qrTagView = new QrTagView(mContext);
        qrTagView.getView().setAlpha((byte) 1);
        setViewVisible(print, qrTagView.getView(), false);
        PanelBuilder builder = qrTagView.getView();
        builder.pack();
        return builder;
    }
}
