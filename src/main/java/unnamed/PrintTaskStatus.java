/*
 * Named int codes for print task states, from 0 for unknown to 4 for failed.
 */
package unnamed;

public class PrintTaskStatus {

    public static int STATE_UNKNOWN  = 0;
    public static int STATE_RUNNING  = 1;
    public static int STATE_PAUSED   = 2;
    public static int STATE_FINISHED = 3;
    public static int STATE_FAILED   = 4;
}
