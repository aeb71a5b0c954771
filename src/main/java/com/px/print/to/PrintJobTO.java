/*
 * Lombok data bean pairing a puid string with an integer status.
 */
package com.px.print.to;

import lombok.Data;

@Data
public class PrintJobTO {

    public String puid;

    public int status;

    public boolean canEqual(Object o) {
        return o instanceof PrintJobTO;
    }

}
