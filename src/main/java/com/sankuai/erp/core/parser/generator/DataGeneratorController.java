/*
 * Drives one conversion of calculated receipt elements into printable output of type R. Each
 * element is looked up by its elementId in the supplied generator map, and the generator found
 * writes that element into the converter; elements with no generator are skipped. generate checks
 * its inputs, initializes the converter, runs every element in list order, takes the converter's
 * data and then destroys it.
 */
package com.sankuai.erp.core.parser.generator;

import com.sankuai.erp.core.bean.CalculateElement;
import com.sankuai.erp.core.bean.CalculateReceiptData;
import com.sankuai.erp.core.bean.ReceiptInitParameter;
import com.sankuai.erp.core.parser.generator.element.Generator;
import com.sankuai.erp.core.utils.CollectionsUtil;

import java.util.List;
import java.util.Map;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class DataGeneratorController<T extends CalculateElement, R, S extends DataConverter<R>> {

    public static final Logger2 LOGGER = LoggerFactory.getLogger("DataGeneratorController");

    public final Map<String, Generator<T>> mElementMap;


    public DataGeneratorController(Map<String, Generator<T>> elementMap) {
        mElementMap = elementMap;
    }

    /**
     * 将元素数组遍历转化为可打印数据
     *
     * @param list      元素数组
     * @param converter 转换器
     */
    public void convertElement(List<T> list, S converter) {
        Generator<T> generator;
        for (T element : list) {
            generator = mElementMap.get(element.elementId);
            if (generator == null) {
                continue;
            }
            generator.generate(element, converter);
        }
    }

    /**
     * 生成
     *
     * @param data            计算后的元素数据
     * @param converter       转换器
     * @param initParameter   初始化参数
     * @param pixel           一行像素数
     * @param totalHeightByPx 总高量
     * @return 可打印的数据
     */
    public R generate(CalculateReceiptData<T> data,
                      S converter,
                      ReceiptInitParameter initParameter,
                      int pixel,
                      int totalHeightByPx) {
        if (data == null || converter == null) {
            LOGGER.error("generate() -> param is null");
            return null;
        }
        // A width or height of zero or below is rejected before the converter is touched.
        if (pixel <= 0 || totalHeightByPx <= 0) {
            LOGGER.error("generate() -> param is null");
            return null;
        }
        converter.init(initParameter, pixel, totalHeightByPx);
        List<T> list = data.getElements();
        // An empty element list returns null right after init, without calling toData or destroy.
        if (CollectionsUtil.isEmpty(list)) {
            return null;
        }
        convertElement(list, converter);
        R result = converter.toData();
        // destroy runs only after toData has produced the result, so converters that reset or
        // close their buffer in destroy keep the data already returned.
        converter.destroy();
        return result;
    }

}
