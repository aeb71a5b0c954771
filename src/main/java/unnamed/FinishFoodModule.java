/*
 * Feeds ordered dishes into a PrintTimeoutChecker built from the finish-food timeout setting. init
 * fetches the settings and event modules and creates the checker, so it must run before any method
 * that uses the checker. onAllModuleAdded seeds the checker from existing orders, registers this
 * object as the order printer and settings callback, and starts the checker on a runtime thread.
 * The print overloads turn dishes into apply, nextRun, over or stop calls on the checker and post
 * type-4 FoodOrderDetail events. getCount and getItem expose the checker's slots.
 */
package unnamed;

public class FinishFoodModule implements ModuleWrapperApi, OrderPrinter, Refreshable {
    public PrintTimeoutChecker foodProcessor = null;
    public OrderModule2 eventBus = null;
    public ModuleRegistry context;
    public RestaurantInfo2 settings;
    public DbTable moduleHandle;
    public final CloudNetInfo cloudNetInfo = new CloudNetInfo();

    @Override
    public void refresh() {
        // onAllModuleAdded registers this object with setCallback; refresh copies the current
        // timeout setting into the running checker.
        this.foodProcessor.setDelayTime(this.settings.getSet().getFinishFoodTimeOut());
    }

    @Override
    public void setWrapModule(PluginModule module) {
    }

    @Override
    public String getName() {
        return "划菜";
    }

    @Override
    public String getType() {
        return "FinishFood";
    }

    @Override
    public int init(ModuleContext moduleContext) {
        this.context = (ModuleRegistry) moduleContext;
        this.settings = this.context.getSetModule();
        this.eventBus = this.context.getEventModule();
        long timeoutMillis = this.settings.getSet().getFinishFoodTimeOut();
        // The timeout is read once here; after that the checker only gets a new value through
        // refresh.
        this.foodProcessor = new PrintTimeoutChecker(this.context, 1000, 1000, timeoutMillis);
        return 0;
    }

    @Override
    public void onAllModuleAdded() {
        // A failure while seeding existing orders is logged and does not stop the registrations
        // and thread start that follow.
        try {
            ServerOrder[] orders = this.context.getOrderModule().getAllOrders();
            if (orders != null) {
                for (ServerOrder order : orders) {
                    if (order != null) {
                        this.foodProcessor.resetTimeOutTask(order);
                    }
                }
            }
        } catch (Throwable th) {
            AppLog.error("FinishFoodModuleImpl", th);
        }
        this.context.getOrderServiceModule().setOrderPrinter(this);
        this.context.getSetModule().setCallback(this);
        this.context.getRuntimeModule().newThread(this.foodProcessor);
    }

    @Override
    public void destroy(ModuleContext moduleContext) {
        if (this.moduleHandle != null) {
            this.moduleHandle.close();
            moduleContext.getDbManager().removeObserver(this.moduleHandle);
        }
    }

    @Override
    public int getCount() {
        return this.foodProcessor.nextSlot();
    }

    @Override
    public TimedNodeChain getItem(int i) {
        return this.foodProcessor.getSlot(i);
    }

    @Override
    public CloudNetInfo getCloudNetInfo() {
        return this.cloudNetInfo;
    }

    public final void processItems(ServerOrder order, OrderDetail2[] foods, ComboFood comboFood) {
        if (foods != null) {
            int length = foods.length;
            // Read once per call. With a timeout of 0 or less no events are posted, but unfinished
            // dishes still reach the checker.
            long timeoutMillis = this.settings.getSet().getFinishFoodTimeOut();
            for (int i = 0; i < length; i++) {
                OrderDetail2 food = foods[i];
                if (food != null) {
                    // Only dishes with quantity left and no refund are applied: num 3 with
                    // finishNum 1 is applied, num 2 with finishNum 2 is not. The event below is
                    // posted for every non-null dish either way.
                    if (food.getFinishNum() < food.getNum() && !food.isRefund()) {
                        this.foodProcessor.apply(order, food, comboFood);
                    }
                    if (timeoutMillis > 0) {
                        this.eventBus.onItemUpdated(4, new FoodOrderDetail(order, food, timeoutMillis));
                    }
                }
            }
        }
    }

    /**
     * Same filtering and events as processItems, but entries go through nextRun.
     */
    public final void processItemsWithMode(ServerOrder order, OrderDetail2[] foods, ComboFood comboFood, int mode) {
        if (foods != null) {
            int length = foods.length;
            long timeoutMillis = this.settings.getSet().getFinishFoodTimeOut();
            for (int i = 0; i < length; i++) {
                OrderDetail2 food = foods[i];
                if (food != null) {
                    if (food.getFinishNum() < food.getNum() && !food.isRefund()) {
                        this.foodProcessor.nextRun(order, food, comboFood);
                    }
                    if (timeoutMillis > 0) {
                        this.eventBus.onItemUpdated(4, new FoodOrderDetail(order, food, timeoutMillis));
                    }
                }
            }
        }
    }

    @Override
    public void print(PrintContext2 operator, ServerOrder order, OrderDetail2[] foods, ComboFood[] comboFoods, OrderDetail2[] otherFoods, boolean printed) {
        // Plain dishes go in with a null combo, then each combo's sub-dishes go in with their
        // combo; null combos are skipped.
        processItems(order, foods, null);
        if (comboFoods != null) {
            for (ComboFood comboFood : comboFoods) {
                if (comboFood != null) {
                    processItems(order, comboFood.getSubFoods(), comboFood);
                }
            }
        }
    }

    @Override
    public void print(PrintContext2 operator, ServerOrder order, OrderDetail2[] foods, ComboFood[] comboFoods, OrderDetail2[] otherFoods, boolean printed, int mode) {
        // Same order as the overload above, with mode passed through.
        processItemsWithMode(order, foods, null, mode);
        if (comboFoods != null) {
            for (ComboFood comboFood : comboFoods) {
                if (comboFood != null) {
                    processItemsWithMode(order, comboFood.getSubFoods(), comboFood, mode);
                }
            }
        }
    }

    @Override
    public void print(PrintContext2 operator, ServerOrder order, OrderDetail2 food, ComboFood comboFood) {
        // A combo itself is skipped; only ordinary dishes change the checker.
        if (food != null && !(food instanceof ComboFood)) {
            if (this.settings.getSet().getFinishFoodTimeOut() > 0) {
                this.eventBus.onItemUpdated(4, new FoodOrderDetail(order, food, this.settings.getSet().getFinishFoodTimeOut()));
            }
            // Float quantities are compared with a 1e-4 tolerance, so 2.0 against 1.99995 counts
            // as fully finished. Only that case stops the matching entry; otherwise over is
            // used.
            if (Math.abs(food.getFinishNum() - food.getNum()) < 1.0E-4f) {
                this.foodProcessor.stop(order, food, comboFood);
            } else {
                this.foodProcessor.over(order, food, comboFood);
            }
        }
    }

    @Override
    public void print(PrintContext2 operator, final ServerOrder order) {
        // Read once, so every dish of this order is posted with the same timeout.
        final long timeoutMillis = this.settings.getSet().getFinishFoodTimeOut();
        new FoodApplier(order) {
            @Override
            public void applyComboFood(ComboFood comboFood, int i, OrderDetail2 foodItem) {
                if (foodItem != null) {
                    if (foodItem.getFinishNum() < foodItem.getNum() && !foodItem.isRefund()) {
                        FinishFoodModule.this.foodProcessor.stop(this.item, foodItem, comboFood);
                    }
                    if (timeoutMillis > 0) {
                        FinishFoodModule.this.eventBus.onItemUpdated(4, new FoodOrderDetail(this.item, foodItem, timeoutMillis));
                    }
                }
            }

            @Override
            public void applyFood(int i, OrderDetail2 foodItem) {
                if (foodItem != null) {
                    if (foodItem.getFinishNum() < foodItem.getNum() && !foodItem.isRefund()) {
                        FinishFoodModule.this.foodProcessor.stop(this.item, foodItem, null);
                    }
                    if (timeoutMillis > 0) {
                        FinishFoodModule.this.eventBus.onItemUpdated(4, new FoodOrderDetail(this.item, foodItem, timeoutMillis));
                    }
                }
            }
        }.applyItemFoods();
    }
}
