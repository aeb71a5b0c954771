package com.px.print.service;

import com.px.print.domain.Category;

import java.util.List;

/**
 * 品类管理
 *
 */
public interface CategoryService {

    /**
     * 查询品类列表
     */
    List<Category> queryList();

    /**
     * 替换所有品类
     * @param categorys
     */
    void replaceAllCategory(Category[] categorys);

}
