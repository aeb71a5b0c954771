/*
 * Runs in the background to keep each dish's and combo's special-price activity up to date with
 * the current time. execute loops until stopped: it sleeps for the delay that MenuSetRepository
 * reports, then reportChanges reads every dish and combo and looks up its activity. The lookups
 * run under the repository's read lock, and each result is stored on its item. If any item's
 * activity changed, the change count goes to the event module.
 */
package unnamed;

/**
 * 自动更新特价菜的状态。
 */
public class FoodAutoUpdateThread extends BaseRunTask {

    public final ModuleRegistry module;
    public final FoodManager foodTable;
    public final ComboFoodManager comboFoodTable;
    public final MenuSetRepository menuSetRepository;

    public FoodAutoUpdateThread(ModuleRegistry module, FoodManager foodTable, ComboFoodManager comboFoodTable, MenuSetRepository menuSetRepository) {
        this.module = module;
        this.foodTable = foodTable;
        this.comboFoodTable = comboFoodTable;
        this.menuSetRepository = menuSetRepository;
    }

    /**
     * Walks the array from the end, skipping null entries, and looks each dish up by commodity
     * code with the flag set to false. It counts entries whose stored activity differs by
     * reference from the lookup, but stores the lookup result on every entry. A null array returns
     * 0.
     */
    public final int updateItems(long now, Dish[] items) {
        int changeCount = 0;

        if (items != null) {
            for (int index = items.length - 1; index >= 0; --index) {
                Dish item = items[index];

                if (item != null) {
                    MealSlot activity = menuSetRepository.findItemByFood(now, item.getCommodityCode(), false);

                    if (item.getActivityDetail() != activity) {
                        ++changeCount;
                    }

                    item.setActivityDetail(activity);
                }
            }
        }

        return changeCount;
    }

    /**
     * 刷新内存中菜品和套餐的特价状态
     *
     * @param required 有变化时是否通知变化数量
     */
    public void reportChanges(boolean required) {
        Dish[] item10s = foodTable.listAll();
        DishInfo2[] dishInfo2s = comboFoodTable.listAll();
        long now = Clock.now();
        int activityCount = 0;

        //更新内存中的item的特价相关字段
        if (item10s != null && dishInfo2s != null) {
            // The read lock covers both updates so dishes and combos are checked against the same
            // repository state; finally releases it even if an update throws.
            menuSetRepository.lockRead();

            try {
                activityCount += updateItems(now, item10s);
                activityCount += updateSlots(now, dishInfo2s);
            } finally {
                menuSetRepository.unLockRead();
            }
        }

        // Example: two dishes and one combo changed gives setMode(3), but only when required is
        // true.
        if (activityCount > 0 && required) {
            module.getEventModule().setMode(activityCount);
        }
    }

    @Override
    public void execute() {
        while (!stopped) {
            long now = Clock.now();
            // The delay comes from the repository's getMinTimeDelta for this instant; the stopped
            // flag is checked only after a full sleep and refresh.
            long sleepTime = menuSetRepository.getMinTimeDelta(now);

            AppLog.debugFormat("AutoUpdateFoodActivity", "foodActivity sleepTime = %d", sleepTime);

            IoUtils.sleepQuietly(sleepTime);

            reportChanges(true);
        }
    }

    /**
     * Works like updateItems, but for combos: each one is looked up by id with the flag set to
     * true, and the result is stored through setFoodActivityDetail.
     */
    public final int updateSlots(long now, DishInfo2[] items) {
        int changeCount = 0;

        if (items != null) {
            for (int index = items.length - 1; index >= 0; --index) {
                DishInfo2 item = items[index];

                if (item != null) {
                    MealSlot activity = menuSetRepository.findItemByFood(now, item.getId(), true);

                    if (item.getFoodActivityDetail() != activity) {
                        ++changeCount;
                    }

                    item.setFoodActivityDetail(activity);
                }
            }
        }

        return changeCount;
    }

    @Override
    public String getTaskName() {
        return "特价菜监控线程";
    }
}
