/*
 * Builds the view for a single table cell from its PrintModel. A TdTagView gets the model's text,
 * or a fixed dash line for text-line models, plus its font, width, background and alignment. It is
 * then registered with its group through cacheViewByGroup and measured before it is returned.
 * TRTagParser later re-applies visibility to the cells it gets from its child parsers and may
 * widen them.
 */
package com.px.print.printmodel.parser;

import com.px.print.printmodel.bean.PrintModel;
import com.px.print.printmodel.model.PrintDataController;
import com.px.print.printmodel.view.TdTagView;

import java.util.Map;

import unnamed.Color;
import unnamed.LayoutParams;
import unnamed.ControllerView;
import unnamed.ModuleRegistry2;
import unnamed.View2;

public class TDTagParser extends BaseParser {
    public TDTagParser(ModuleRegistry2 context) {
        super(context);
    }

    @Override
    public View2 parseTag(PrintModel model, Map<String, PrintModel> map) {
        TdTagView tag = new TdTagView(mContext);
        // Visibility is set with the non-first rule here; the row parser sets it again once it
        // knows which cell receives the width.
        setViewVisible(model,tag.getView(),false);
        // Width is the model's current width scaled by the controller's width factor, e.g. 10 with
        // factor 2 gives 20, which is later converted to pixels for both wrap and layout width.
        int width = model.getCurrentWidth() * PrintDataController.getInstance().getWidthFactor();
        int indent = model.getIndent();
        int textLength = width * PrintDataController.getInstance().getWidthFactor();

        tag.getView().setText(model.getContent());
        // Text-line models replace the content with a fixed dash string.
        if (model.isTextLine()) {
            tag.getView().setText("--------");
        }
        parseFont(model, tag.getView());
        tag.getView().setWrapWidth(mUiBuilder.toPixels(width));
        tag.getView().setLayoutParams(new LayoutParams(mUiBuilder.toPixels(width), -2));
        //高亮
        if (model.isHighLight()) {
            tag.getView().setBackgroundColor(highLight);
        } else {
            tag.getView().setBackgroundColor(Color.WHITE);
        }
        //对齐
        parseAlign(model, tag.getView());
        cacheViewByGroup(model, tag.getView());

        tag.getView().measureView();
        return tag.getView();
    }

    /**
     * 对齐
     *
     * @param model
     * @param textView
     */
    private void parseAlign(PrintModel model, ControllerView textView) {
        // A null or left align gives gravity 2, center gives 0 and right gives 4; any other value
        // leaves the gravity as it was.
        if (model.getAlign() == null || "left".equalsIgnoreCase(model.getAlign())) {
            textView.setGravity(2);
        } else if ("center".equalsIgnoreCase(model.getAlign())) {
            textView.setGravity(0);
        } else if ("right".equalsIgnoreCase(model.getAlign())) {
            textView.setGravity(4);
        }
    }
}
