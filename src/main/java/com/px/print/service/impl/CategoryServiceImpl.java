/*
 * Delegates category listing and whole-set replacement straight to CategoryDao.
 */
package com.px.print.service.impl;

import com.px.print.dao.CategoryDao;
import com.px.print.domain.Category;
import com.px.print.service.CategoryService;

import java.util.Arrays;
import java.util.List;

/**
 * 品类管理
 *
 */
public class CategoryServiceImpl implements CategoryService {

    public CategoryDao categoryDao;

    public CategoryServiceImpl(CategoryDao categoryDao) {
        this.categoryDao = categoryDao;
    }

    @Override
    public List<Category> queryList() {
        // Arrays.asList gives a fixed-size view of the array, so callers cannot add or remove
        // items.
        return Arrays.asList(categoryDao.listAll());
    }

    @Override
    public void replaceAllCategory(Category[] categorys) {
        categoryDao.replaceAll(categorys);
    }
}
