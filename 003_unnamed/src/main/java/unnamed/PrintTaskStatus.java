package unnamed;

public class PrintTaskStatus extends BaseRunTask implements ClickListener3, UpgradeTaskCallback {

    public static int STATE_UNKNOWN  = 0;
    public static int STATE_RUNNING  = 1;
    public static int STATE_PAUSED   = 2;
    public static int STATE_FINISHED = 3;
    public static int STATE_FAILED   = 4;
}
