/*
 * Carries a single showDesText flag, given at construction; Lombok @Data generates the accessors.
 */
package com.px.print.printmodel.event;

import lombok.Data;

@Data
public class GraphicImageTextShowEvent {
    public boolean showDesText;
    public GraphicImageTextShowEvent(boolean showDesText){
        this.showDesText = showDesText;
    }
}
