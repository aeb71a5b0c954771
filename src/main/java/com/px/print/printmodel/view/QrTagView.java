/*
 * Builds a view that shows a QR code for a fixed shop URL inside a container as wide as the paper.
 * initView sets myView, so getView returns null until initView has run. The receipt type held by
 * PrintDataController picks the code size.
 */
package com.px.print.printmodel.view;

import com.px.print.common.constant.ReceiptType;
import com.px.print.printmodel.model.PrintDataController;

import unnamed.BitmapHolder;
import unnamed.CachedImage;
import unnamed.LayoutParams;
import unnamed.ModeView;
import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.QrCodeUtil;

public class QrTagView extends BaseParserView
{

    public ModeView myView;

    public QrTagView(ModuleRegistry2 context)
    {
        super(context);
    }

    @Override
    public void initView()
    {
        myView = mUiBuilder.createView();
        // The container width is the paper width, converted with toPixels.
        myView.setLayoutParams(new LayoutParams(mUiBuilder.toPixels(PrintDataController.getInstance().getPaperWidth()), -2));
        // Default edge size, still in the units that toPixels takes.
        int size = 130;
        // Code-food and code-table receipts use the smaller 80 instead of 130. The size is
        // converted with toPixels before the QR bitmap is generated.
        if (PrintDataController.getInstance().getDefaultPrintReceiptTO().getType() == ReceiptType.CODE_FOOD.getValue()
                        || PrintDataController.getInstance().getDefaultPrintReceiptTO().getType() == ReceiptType.CODE_TABLE.getValue())
        {
            size = 80;
        }
        size = mUiBuilder.toPixels(size);

        String url = "http://www.shop.example/shop-front/#/Index";
        // The encoded content is the fixed URL above. It is not taken from the print data.
        BitmapHolder qrCode = QrCodeUtil.createQrCode(url,size);
        PanelBuilder panelBuilder = mUiBuilder.createPanel();
        panelBuilder.setAlpha((byte) 1);
        panelBuilder.setLayoutParams(new CachedImage("", qrCode));
        PanelBuilder layout = myView;
        // Pack after the image is set, so the panel sizes to the bitmap.
        panelBuilder.pack();
        // The slot is square, paper width by paper width, and the QR code is centred inside it.
        LayoutParams layoutParams = new LayoutParams(
                        mUiBuilder.toPixels(PrintDataController.getInstance().getPaperWidth()),
                        mUiBuilder.toPixels(PrintDataController.getInstance().getPaperWidth())
                        );
        // centered
        layoutParams.setGravity(17);
        layout.insertChild(panelBuilder, layoutParams);
    }


    @Override
    public ModeView getView()
    {
        // Returns null if initView has not run.
        return myView;
    }
}
