/*
 * Takes one model node and the shared model map and returns a view; callers treat null as no view.
 */
package com.px.print.printmodel.parser;

import com.px.print.printmodel.bean.PrintModel;

import java.util.Map;

import unnamed.View2;

public interface ITagParser {
    public View2 parse(PrintModel printModel, Map<String, PrintModel> modelMap);
}
