/*
 * Lists the two table modes, each with a type string used for parsing and a description, and turns
 * a type string into its mode.
 */
package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.StringUtil;

public enum TableType {

    /**
     * 常规模式
     */
    NORMAL("normal", "正常模式"),

    /**
     * 跨行模式
     */
    CROSS_ROW("cross-row", "跨行模式"),;


    public String type;
    public String desc;

    TableType(String type, String desc) {
        this.type = type;
        this.desc = desc;
    }

    /**
     * 转换模式
     *
     * @param typeName typeName
     * @return TableType
     */
    public static TableType formType(String typeName) {
        // An empty name, or one that matches no type string, yields NORMAL; "cross-row" gives
        // CROSS_ROW. Only the type field is compared, never the description, so passing a
        // description also yields NORMAL.
        if(StringUtil.isEmpty(typeName)) {
            return NORMAL;
        }
        for (TableType type : TableType.values()) {
            if(StringUtil.safeEquals(type.type, typeName)) {
                return type;
            }
        }
        return NORMAL;
    }

    /**
     * 获取描述
     * @return 描述
     */
    public String getDesc() {
        return desc;
    }

    /**
     * 获取type
     * @return type
     */
    public String getType() {
        return type;
    }
}
