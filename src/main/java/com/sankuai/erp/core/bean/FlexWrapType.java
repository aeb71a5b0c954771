package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.StringUtil;

/**
 * 子元素换行类型
 */
public enum  FlexWrapType {

    /**
     * 不换行
     */
    NOWRAP("nowrap","不换行"),

    /**
     * 默认换行
     */
    WRAP("wrap","默认换行"),

    /**
     * 子元素换行
     */
    ITEM_WRAP("item-wrap","子元素换行");

    public String wrap;
    public String desc;

    /**
     * 根据传入的value值获取对应的枚举类，获取不到返回WRAP
     *
     * @return flex wrap type
     */
    public static FlexWrapType fromType(String wrap) {
        // Null, empty and unrecognised values give WRAP, not NOWRAP.
        if(StringUtil.isEmpty(wrap)){
            return FlexWrapType.WRAP;
        }
        for (FlexWrapType type : FlexWrapType.values()) {
            // Matching uses the wrap string, such as "item-wrap".
            if(StringUtil.safeEquals(type.wrap,wrap)){
                return type;
            }
        }
        return FlexWrapType.WRAP;
    }

    /**
     * Instantiates a new Flex wrap type.
     *
     * @param wrap the value
     * @param desc  the desc
     */
    FlexWrapType(String wrap, String desc){
        this.wrap = wrap;
        this.desc = desc;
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
     * Gets wrap.
     *
     * @return the wrap
     */
    public String getWrap() {
        return wrap;
    }
}
