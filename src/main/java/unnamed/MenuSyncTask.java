/*
 * Fetches takeout dish info for the values 2 and 3 from the TakeoutModule on a background thread:
 * execute hands runSync to TaskDispatcher.runAsync.
 */
package unnamed;

public class MenuSyncTask extends BaseRunTask {

    public final TakeoutModule dishSource;

    public MenuSyncTask(TakeoutModule manager){
        this.dishSource = manager;
    }

    @Override
    public String getTaskName() {
        return "拉取外卖菜品信息任务";
    }

    @Override
    public void execute() {
        TaskDispatcher.runAsync(new SafeRunnable3() {
            @Override
            public void execute() {
                runSync();
            }
        });
    }

    public void runSync(){
        dishSource.fetchDishInfo(2);
        dishSource.fetchDishInfo(3);
    }
}
