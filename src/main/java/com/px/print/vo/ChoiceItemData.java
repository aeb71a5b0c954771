/*
 * One selectable list entry: name, position, checked state and an attached object.
 */
package com.px.print.vo;

import lombok.Data;

@Data
public class ChoiceItemData {
    public String name;
    public int index;
    public boolean checked;
    public Object obj;

}
