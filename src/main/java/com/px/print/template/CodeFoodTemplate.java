/*
 * Carries one barcoded menu item to print, with its code, name, and unit and VIP prices formatted
 * as money. The barcode image text comes from code, not from the codeImage field.
 */
package com.px.print.template;

import com.sankuai.sjst.print.receipt.annotation.Output;
import com.sankuai.sjst.print.receipt.annotation.Type;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 列表条码模板
 */

@Data
@EqualsAndHashCode(callSuper = false)
public class CodeFoodTemplate extends Template {

    public String code;

    public String codeImage;

    public String name;

    @Output(value = Type.money, format = "￥0.##;￥-0.##")
    public Long priceUnit;

    @Output(value = Type.money, format = "VIP￥0.##;VIP￥-0.##")
    public Long priceUnitVip;

    @Override
    public boolean canEqual(Object o) {
        return o instanceof CodeFoodTemplate;
    }

    public String getCodeImage() {
        // For example, "7" yields "7&&&", "123" stays "123", and null stays null.
        return code != null && code.length() < 3 ? code + "&&&" : code;    //不足3位的条码追加后缀
    }
}
