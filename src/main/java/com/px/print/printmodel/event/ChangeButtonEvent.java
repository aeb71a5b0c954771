/*
 * Message object holding one public showBack flag, set through its only constructor.
 */
package com.px.print.printmodel.event;

import lombok.Data;

@Data
public class ChangeButtonEvent {
    public boolean showBack;

    public ChangeButtonEvent(boolean showBack){
        this.showBack = showBack;
    }
}
