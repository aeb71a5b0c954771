/*
 * Sort directions, each carrying its lowercase string, asc or desc.
 */
package com.px.more.view.sheet;

public enum SortType {

    //排序类型，asc 升序  desc 逆序
    ASC("asc"),
    DESC("desc")
    ;

    public String type;

    SortType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
