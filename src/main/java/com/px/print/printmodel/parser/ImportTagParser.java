/*
 * Lays out an import node's children in a full-width column, but only when the node names no paper
 * or names the current one. Children are parsed through the parser map held by
 * PrintDataController's controller; unregistered tags and null views are skipped. When the paper
 * does not match, the packed column is still returned, empty, rather than null.
 */
package com.px.print.printmodel.parser;

import com.px.print.printmodel.bean.PrintModel;
import com.px.print.printmodel.model.PrintDataController;
import com.px.print.printmodel.model.TagParserController;

import java.util.Map;

import unnamed.LayoutParams;
import unnamed.ModuleRegistry2;
import unnamed.PanelBuilder;
import unnamed.View2;

/**
 * @note import标签解析
 */
public class ImportTagParser extends BaseParser {

    /**
     * Reassigned on every call, so it holds only the column from the latest parse.
     */
    public PanelBuilder mILayout;

    public ImportTagParser(ModuleRegistry2 context) {
        super(context);
    }

    @Override
    public PanelBuilder parseTag(PrintModel print, Map<String, PrintModel> modelMap) {
        mILayout = mUiBuilder.createColumn();
        mILayout.setLayoutParams(new LayoutParams(-1, -2));
        TagParserController tagParserController = PrintDataController.getInstance().getTagParserController();
        // The paper is compared as a string with the string form of getcPaperWidth(); if that
        // value is 80, the paper must be exactly "80".
        if (print.getPaper() == null ||
                print.getPaper().equals(String.valueOf(PrintDataController.getInstance().getcPaperWidth()))) {
            for (PrintModel child : print.getChildren()) {
                ITagParser parser = tagParserController.getTagParserMap().get(child.getTag());
                if (parser == null) {
                    continue;
                }
                View2 view = parser.parse(child, modelMap);
                if (view == null) {
                    continue;
                }
                mILayout.addChild(view);
            }
        }
        mILayout.pack();
        return mILayout;
    }
}
