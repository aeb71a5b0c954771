/*
 * Builds a brand with its list of model view objects, either from ready ModelVO values or from
 * DriverModel values converted one by one in array order. A null varargs array leaves modelList
 * null rather than empty.
 */
package com.px.print.vo;

import com.sankuai.erp.core.bean.DriverBrand;
import com.sankuai.erp.core.bean.DriverModel;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class PrinterBrandModelVO {
    public DriverBrand brand;
    public List<ModelVO> modelList;

    /**
     * Converts each model without the recommend flag, so every model goes through
     * ModelVO.create(model).
     */
    public static PrinterBrandModelVO create(DriverBrand brand, DriverModel... modelList) {
        return create(false, brand, modelList);
    }

    /**
     * Adds the given ModelVO instances themselves, unconverted.
     */
    public static PrinterBrandModelVO create(DriverBrand brand, ModelVO... modelList) {
        PrinterBrandModelVO vo = new PrinterBrandModelVO();
        vo.setBrand(brand);
        if (modelList != null) {
            vo.modelList = new ArrayList<>(modelList.length);
            for (int i = 0; i < modelList.length; i++) {
                vo.modelList.add(modelList[i]);
            }
        }
        return vo;
    }

    public static PrinterBrandModelVO create(boolean recommend, DriverBrand brand, DriverModel... modelList) {
        PrinterBrandModelVO vo = new PrinterBrandModelVO();
        vo.setBrand(brand);
        if (modelList != null) {
            vo.modelList = new ArrayList<>(modelList.length);
            for (int i = 0; i < modelList.length; i++) {
                // When recommend is true the array position i is also handed to ModelVO.create;
                // for example, the third model gets 2.
                vo.modelList.add(recommend ? ModelVO.create(modelList[i], i) : ModelVO.create(modelList[i]));
            }
        }
        return vo;
    }

    public static PrinterBrandModelVO createRecommend(DriverBrand brand, DriverModel... modelList) {
        PrinterBrandModelVO vo = new PrinterBrandModelVO();
        vo.setBrand(brand);
        if (modelList != null) {
            vo.modelList = new ArrayList<>(modelList.length);
            for (int i = 0; i < modelList.length; i++) {
                // Unlike create(true, ...), this passes true to ModelVO.create instead of the
                // index.
                vo.modelList.add(ModelVO.create(true, modelList[i]));
            }
        }
        return vo;
    }
}
