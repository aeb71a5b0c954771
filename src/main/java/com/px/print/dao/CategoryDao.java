/*
 * Category store on the table printCategory, logged under print-category, which reports its own
 * version 62 instead of the base value.
 */
package com.px.print.dao;

import com.px.print.domain.Category;

import unnamed.ModuleRegistry;

public class CategoryDao extends BaseDao<Category> {

    public CategoryDao(ModuleRegistry moduleRegistry) {
        super.init("print-category", moduleRegistry,"printCategory", Category.READER);
    }

    @Override
    public int getVersion() {
        return 62;
    }
}
