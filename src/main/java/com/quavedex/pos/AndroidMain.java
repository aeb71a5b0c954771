/*
 * Holds integer command codes 1 to 7 as public constants; the class has no methods of its own.
 */
package com.quavedex.pos;

public class AndroidMain {
    private static final String TAG = "AndroidMain";

    public static final int CMD_START = 1;
    public static final int CMD_INIT_VIEW = 2;
    public static final int CMD_ON_BACK_PRESS = 3;

    public static final int CMD_ON_DESTROY = 4;
    public static final int CMD_KEY_EVENT = 5;
    public static final int CMD_ACTIVITY_RESULT = 6;

    public static final int CMD_LOG = 7;
}
