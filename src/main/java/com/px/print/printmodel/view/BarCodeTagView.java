/*
 * Renders a fixed Code 128 barcode of the text "123", 140 by 40, as a centered panel inside a
 * container as wide as the paper width passed through toPixels. BaseParserView's constructor runs
 * initView, so getView returns the built container.
 */
package com.px.print.printmodel.view;

import com.px.print.printmodel.model.PrintDataController;

import unnamed.BitmapHolder;
import unnamed.CachedImage;
import unnamed.LayoutParams;
import unnamed.ModeView;
import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.QrCodeUtil;

public class BarCodeTagView extends BaseParserView
{

    public ModeView myView;

    public BarCodeTagView(ModuleRegistry2 context)
    {
        super(context);
    }

    @Override
    public void initView()
    {
        myView = mUiBuilder.createView();
        myView.setLayoutParams(new LayoutParams(mUiBuilder.toPixels(PrintDataController.getInstance().getPaperWidth()), -2));
        String url = "123";
        BitmapHolder qrCode = QrCodeUtil.createBarcode128(url,140, 40);
        PanelBuilder panelBuilder = mUiBuilder.createPanel();
        panelBuilder.setAlpha((byte) 1);
        panelBuilder.setLayoutParams(new CachedImage("", qrCode));
        // layout is the same object as myView, taken through its PanelBuilder type so insertChild
        // can be called on it.
        PanelBuilder layout = myView;
        panelBuilder.pack();
        LayoutParams layoutParams = new LayoutParams(mUiBuilder.toPixels(PrintDataController.getInstance().getPaperWidth()), mUiBuilder.toPixels(40));
        // centered
        layoutParams.setGravity(17);
        layout.insertChild(panelBuilder, layoutParams);
    }


    @Override
    public ModeView getView()
    {
        return myView;
    }
}
