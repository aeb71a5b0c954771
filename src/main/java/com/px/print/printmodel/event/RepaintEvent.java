/*
 * Carries one hide flag, set by its constructor; Lombok @Data adds accessors.
 */
package com.px.print.printmodel.event;

import lombok.Data;

@Data
public class RepaintEvent {
    public boolean hide;
    public RepaintEvent(boolean hide){
        this.hide = hide;
    }
}
