/*
 * Produces a line-break view; the model and the model map are ignored, and each call returns the
 * view of a new BrTagView.
 */
package com.px.print.printmodel.parser;

import com.px.print.printmodel.bean.PrintModel;
import com.px.print.printmodel.view.BrTagView;

import java.util.Map;

import unnamed.ModuleRegistry2;
import unnamed.View2;

public class BRTagParser extends BaseParser {

    public BRTagParser(ModuleRegistry2 context) {
        super(context);
    }

    @Override
    public View2 parseTag(PrintModel print, Map<String, PrintModel> modelMap) {
        BrTagView brTag = new BrTagView(mContext);
        return brTag.getView();
    }
}
