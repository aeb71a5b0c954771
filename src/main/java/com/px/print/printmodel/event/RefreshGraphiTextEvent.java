/*
 * Pairs a text string with an int option, both set only through the single constructor.
 */
package com.px.print.printmodel.event;

import lombok.Data;

/**
 * 刷新图文
 */
@Data
public class RefreshGraphiTextEvent {
    public String  text;
    public int option;
    public RefreshGraphiTextEvent(String  text,int option){
        this.text = text;
        this.option = option;
    }
}
