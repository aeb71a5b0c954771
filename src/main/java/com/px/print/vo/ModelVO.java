/*
 * Wraps a DriverModel with a recommended flag, a checked flag and an optional custom name; the
 * create factories pick which constructor runs.
 */
package com.px.print.vo;

import com.px.print.util.PrintHelper;
import com.sankuai.erp.core.bean.DriverModel;
import lombok.Data;

/**
 * 标识打印机型号类
 */
@Data
public class ModelVO {

    public boolean recommend;
    public DriverModel model;
    /**
     * No constructor sets checked, so it always starts false.
     */
    public boolean checked;
    public String customName;

    /**
     * customName stays null with this constructor.
     */
    public ModelVO(boolean recommend,
                   DriverModel model) {
        this.recommend = recommend;
        this.model = model;
    }

    public ModelVO(boolean recommend, DriverModel model, String customName) {
        this.recommend = recommend;
        this.model = model;
        this.customName = customName;
    }

    public static ModelVO create(boolean recommend, DriverModel model) {
        return new ModelVO(recommend, model);
    }

    /**
     * Same as create(false, model): not recommended and no custom name.
     */
    public static ModelVO create(DriverModel model) {
        return new ModelVO(false, model);
    }

    /**
     * The custom name comes from PrintHelper.getFixedCustomName(index); recommend is false.
     */
    public static ModelVO create(DriverModel model, int index) {
        return new ModelVO(false, model, PrintHelper.getFixedCustomName(index));
    }
}
