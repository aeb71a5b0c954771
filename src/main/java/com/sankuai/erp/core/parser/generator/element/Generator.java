package com.sankuai.erp.core.parser.generator.element;

import com.sankuai.erp.core.bean.CalculateElement;
import com.sankuai.erp.core.parser.generator.DataConverter;

/**
 * 元素转化者
 */
public interface Generator<T extends CalculateElement> {
    /**
     * element 元素解析
     *
     * @param calculateElement 计算元素
     * @param dataConverter    转换类
     */
    void generate(T calculateElement, DataConverter dataConverter);

    /**
     * @return 生成器类型
     */
    String generateId();
}
