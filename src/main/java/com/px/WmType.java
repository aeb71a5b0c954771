package com.px;

/**
 * The take-out platforms that the out-order reports ask for: id is the wmType sent in a report
 * query (1 stands for all platforms, so MT is 2 and ELM 3, as the platform choices 全部/美团/饿了么
 * are sent by index plus one); code is the same number as the text that the dish category list
 * takes; desc is the name shown in the platform choice.
 */
public enum WmType {
    MT(2, "美团"),
    ELM(3, "饿了么");

    private final int id;
    private final String desc;

    WmType(int id, String desc) {
        this.id = id;
        this.desc = desc;
    }

    public int getId() {
        return id;
    }

    public String getCode() {
        return String.valueOf(id);
    }

    public String getDesc() {
        return desc;
    }
}
