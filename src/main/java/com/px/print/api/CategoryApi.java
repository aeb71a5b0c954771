/*
 * Answers the category list command by converting every category from CategoryService and writing
 * it with reply code 402.
 */
package com.px.print.api;

import com.px.print.common.adapter.BasePrintHandler;
import com.px.print.common.helper.TOHelper;
import com.px.print.service.CategoryService;

import unnamed.DataChannel;
import unnamed.ModuleRegistry;
import unnamed.PrintContext2;
import unnamed.StringList;

public class CategoryApi extends BasePrintHandler {

    public CategoryService categoryService;

    public CategoryApi(String name, ModuleRegistry moduleRegistry, CategoryService categoryService) {
        super("print-printer-manage", name, moduleRegistry);
        this.categoryService = categoryService;
    }

    public int queryList(PrintContext2 c, DataChannel f, StringList p) {
        // No argument from p is read; the full list is always returned.
        return write(c, f, 402, TOHelper.toPrintCategoryTOList(categoryService.queryList(), false));
    }
}
