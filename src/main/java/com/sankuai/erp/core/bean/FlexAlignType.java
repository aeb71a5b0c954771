package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.StringUtil;

/**
 * 行内元素对齐方式
 */

public enum  FlexAlignType {
    /**
     * 左对齐
     */
    LEFT("left","左对齐"),

    /**
     * 右对齐
     */
    RIGHT("right","右对齐"),

    /**
     * 居中对齐
     */
    CENTER("center","居中对齐"),

    /**
     * 两端对齐
     */
    SPACE_BETWEEN("space-between","两端对齐"),

    /**
     * 均匀对齐
     */
    SPACE_AROUND("space-around","间隔相等");

    public String desc;
    public String value;

    /**
     * 根据传入的value值获取对应的枚举类，获取不到返回LEFT
     *
     * @return FlexAlignType
     */
    public static FlexAlignType fromType(String alignType) {
        // Null, empty and unrecognised values all give LEFT.
        if(StringUtil.isEmpty(alignType)){
            return FlexAlignType.LEFT;
        }
        for (FlexAlignType type : FlexAlignType.values()) {
            // Matching uses the value string, such as "space-between", never the description.
            if(StringUtil.safeEquals(type.value,alignType)){
                return type;
            }
        }
        return FlexAlignType.LEFT;
    }

    /**
     * Instantiates a new Flex align type.
     *
     * @param value the value
     * @param desc  the desc
     */
    FlexAlignType(String value, String desc){
        this.desc = desc;
        this.value = value;
    }

    /**
     * Gets desc.
     *
     * @return the desc
     */
    public String getDesc() {
        return desc;
    }

    /**
     * Gets value.
     *
     * @return the value
     */
    public String getValue() {
        return value;
    }
}
