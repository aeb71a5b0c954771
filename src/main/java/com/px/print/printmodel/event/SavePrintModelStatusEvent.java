/*
 * Reports a save result as a success flag plus an int fromFlag, both passed to the constructor.
 */
package com.px.print.printmodel.event;

import lombok.Data;

@Data
public class SavePrintModelStatusEvent {
    public boolean success;
    public int fromFlag;

    public SavePrintModelStatusEvent(boolean success,int fromFlag){
        this.success = success;
        this.fromFlag = fromFlag;
    }
}
