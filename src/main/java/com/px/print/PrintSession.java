package com.px.print;

import unnamed.DevUser;

/**
 * What a print job reads from the session that asks for it: the print places chosen on the
 * till, whether the job was started automatically, the device type forced by the till (page
 * count, 0 when none) and the till's device settings (null when it has none).
 */
public interface PrintSession {

    String[] getPrintPlaceNames();

    boolean isAuto();

    int getPageCount();

    DevUser getSettings();
}
