/*
 * Contract for a setting: hooks run on a DOM Document before and after, plus JSON data.
 */
package com.sankuai.sjst.print.receipt.model;

import com.google.gson.JsonObject;

import org.w3c.dom.Document;

public interface Setting {

    void before(Document document);

    JsonObject getData();

    void after(Document document);

}
