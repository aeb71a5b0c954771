/*
 * Holds one pageSize string, which stays null until something assigns it.
 */
package com.px.print.printmodel.event;

import lombok.Data;

@Data
public class PaperSizeChangeEvent {
    public String pageSize;
}
