/*
 * Maps each tag kind to the lowercase string used as a node's tag and as the key in the parser
 * map.
 */
package com.px.print.printmodel.model;

import unnamed.TextUtils2;

/**
 * @note 标签类型枚举
 */
public enum TagTypeEnum {

    TAG_TYPE_DIV("div"),
    TAG_TYPE_IMG("img"),
    TAG_TYPE_TR("tr"),
    TAG_TYPE_TD("td"),
    TAG_TYPE_BLOCK("block"),
    TAG_TYPE_QR("qr"),
    TAG_TYPE_IMPORT("import"),
    TAG_TYPE_BARCODE("barcode"),
    TAG_TYPE_LINE("line"),
    TAG_TYPE_BR("br");

    public String name;

    TagTypeEnum(String name) {
        this.name = name;
    }

    /**
     * Overloads rather than overrides Object.equals, so it applies only to String arguments. Null
     * or blank input gives false; otherwise the match is exact and case-sensitive.
     */
    public boolean equals(String tagValue) {
        if (TextUtils2.isNullOrBlank(tagValue)) {
            return false;
        }

        return this.name.equals(tagValue);
    }

    public String getName() {
        return name;
    }
}
