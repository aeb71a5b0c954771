// Stand-in for the Telpo terminal SDK's cash drawer (served by no registry; a device that is not
// rebuilt): b() drives the drawer's open pulse, a() ends it. Each completed pulse counts one
// opening.
package com.telpo.tps550.api.moneybox;

public class MoneyBox {

    private static boolean pulsing;
    private static int openCount;

    public static synchronized void b() {
        pulsing = true;
    }

    public static synchronized void a() {
        if (pulsing) {
            pulsing = false;
            openCount++;
        }
    }

    public static synchronized int getOpenCount() {
        return openCount;
    }
}
