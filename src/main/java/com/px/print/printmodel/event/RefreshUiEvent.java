/*
 * Carries two independent flags, refreshLeft and refreshRight, set together so a receiver may
 * refresh either side or both.
 */
package com.px.print.printmodel.event;

import lombok.Data;

@Data
public class RefreshUiEvent {
    public boolean refreshLeft;
    public boolean refreshRight;

    public RefreshUiEvent(boolean refreshLeft,boolean refreshRight){
        this.refreshLeft = refreshLeft;
        this.refreshRight = refreshRight;
    }
}
