/*
 * Sends urge commands for dishes of a single order. urge dispatches on type: 1 urges every open
 * dish, 3 matches by food id, and 4 matches by detail id. Any other type does nothing. Every match
 * goes through urgeFood, which gets a state from OrderFoodLookup.adjustStatus. For a dish with a
 * detail id, sendUrge then submits one SendFileTask built from config to taskQueue, so each urged
 * dish becomes its own queued task. Refunded dishes are skipped on every path. Finished dishes are
 * skipped on the all-foods and detail-id paths but not on the food-id paths.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UrgeFoodHelper {
    public int type;
    public String targetId;
    public CxtTaskRunnable taskQueue;
    public CxtModule config;
    public ServerOrder order;
    public int urgeCount;

    public UrgeFoodHelper(int type, String targetId, ServerOrder order, CxtTaskRunnable taskQueue, CxtModule config, int urgeCount) {
        super();
        this.type = type;
        this.targetId = targetId;
        this.taskQueue = taskQueue;
        this.config = config;
        this.order = order;
        this.urgeCount = urgeCount;
    }
    
    public void urge() {
        if(type == 1) {
            AppLog.debug("CxtUrgeFood", "改起菜方式  整桌催菜");
            urgeAllFoods(urgeCount);
        }else if(type == 3) {
            AppLog.debug("CxtUrgeFood", "改起菜方式  菜品催菜");
            urgeByFoodId(order,targetId,urgeCount);
        } else if(type == 4) {
            AppLog.debug("CxtUrgeFood", "改起菜方式  菜项催菜");
            urgeByDetailId(order,targetId,urgeCount);
        }
        
    }
    
    /**
     * Urges non-refunded combo sub-dishes whose food id equals foodId. Finished state is not
     * checked here.
     */
    public void urgeComboFoodsByFoodId(ServerOrder order, String foodId, int urgeCount) {
        if (order == null) {
            AppLog.debug("CxtUrgeFood", "改起菜方式  order is null.");
            return;
        }
        
        if(TextUtils2.isNullOrEmpty(foodId)) {
            AppLog.debug("CxtUrgeFood", "改起菜方式  foodId is Empty.");
            return;
        }
        
        ComboFood[] comboFoods = order.getComboFoods();
        if (comboFoods == null) {
            return;
        }
        for (ComboFood combo : comboFoods) {
            OrderDetail2[] subFoods = combo.getSubFoods();
            if (subFoods == null) {
                return;
            }
            for (OrderDetail2 food : subFoods) {
                if(!food.isRefund()){
                    String id = food.getFoodId();
                    if (TextUtils2.isNotEmpty(id) && id.equals(foodId)) {
                        urgeFood(food, urgeCount);
                    }
                }
            }
        }
        
    }
    
    public void urgeByDetailId(ServerOrder order, String targetId, int urgeCount) {
        if(TextUtils2.isNullOrEmpty(targetId)) {
        	 AppLog.debug("CxtUrgeFood", "改起菜方式 urgeFoodByDetailId detailId Empty");
            return;
        }
        
        // A "combo" prefix marks a combo detail id. The five prefix characters are stripped, so
        // "combo42" becomes "42", and combo sub-dishes under that detail id are urged as well as
        // plain dishes.
        boolean isCombo = targetId.startsWith("combo");
        if(isCombo) {
            targetId = targetId.substring(5);
        }
        
        OrderDetail2[] mds = order.getFoods();
        if(mds != null){
            for(OrderDetail2 md : mds){
                if (!md.isRefund() && !md.isFinished()) {
                    if(targetId.equals(md.getDetailId())){
                         urgeFood(md, urgeCount);
                    } 
                }
            }
        }
        
        if (isCombo) {
            ComboFood[] combos = order.getComboFoods();
            urgeComboByDetailId(combos, targetId,urgeCount);
        }
    }

    public void urgeByFoodId(ServerOrder order, String targetId, int urgeCount) {
        if(TextUtils2.isNullOrEmpty(targetId)) {
            AppLog.debug("CxtUrgeFood", "改起菜方式 urgeFoodByFoodId foodId Empty");
            return;
        }
        // Records whether any plain dish matched. If none did, the id is treated as a combo's own
        // food id below.
        boolean isFind = false;
        OrderDetail2[] mds = order.getFoods();
        if(mds != null){
            for(OrderDetail2 md : mds){
                if(!md.isRefund()){
                    if(targetId.equals(md.getFoodId())){
                        isFind = true;
                        urgeFood(md, urgeCount);
                    }
                }
            }

            
            
            //套菜中找到对应菜品
            urgeComboFoodsByFoodId(order,targetId, urgeCount);
        }
            
        if(!isFind){
            urgeByComboFoodId(order,targetId, urgeCount);
        }
    }

    public void urgeAllFoods(int urgeCount){
        OrderDetail2[] foods = OrderFoodLookup.loadAllFoods(order);
        if(foods == null){
            AppLog.debug("CxtUrgeFood", "改起菜方式 urgeFood SingleOrder[] null");
            return;
        }
        for(OrderDetail2 md : foods) {
            if(!md.isRefund() && !md.isFinished()) {
                urgeFood(md, urgeCount);
            }
         }
    }

    public void urgeFood(OrderDetail2 orderFood, int urgeCount) {
        // adjustStatus is called even when the dish has no detail id and nothing is sent.
        int callFood = OrderFoodLookup.adjustStatus(orderFood,urgeCount);
        String detailId = orderFood.getDetailId();
        if (TextUtils2.isNotEmpty(detailId)) {
            AppLog.debugFormat("CxtUrgeFood", "改起菜方式-Name=%s,detailId=%s,callFood=%s", orderFood.getName(),detailId,callFood);
            sendUrge(detailId, callFood);
        }
    }

    public void sendUrge(String detailId, int callFood) {
        List<DishRushState> list = new ArrayList<DishRushState>();
        DishRushState f = new DishRushState();
        // The detail id travels in the dish-name field of the command.
        f.setDishName(detailId);
        f.setState(callFood);
        list.add(f);
        DishRushState[] cmds = list.toArray(new DishRushState[list.size()]);
    	SendFileTask task = new SendFileTask(this.config);
    	task.queueCookingMethods(cmds);
    	taskQueue.submit(task);
        
    }

    public void urgeByComboFoodId(ServerOrder order, String targetId, int urgeCount) {
        if (order == null) {
            return;
        }
        if(TextUtils2.isNullOrEmpty(targetId)) {
            AppLog.debug("CxtUrgeFood", "combo 改起菜方式  foodId Empty.");
            return;
        }
        ComboFood[] combos = order.getComboFoods();
        if(combos == null) {
            AppLog.debug("CxtUrgeFood", "combo 改起菜方式  combos null.");
            return;
        }
        
        // A set gathers the sub-dish food ids of every combo with this food id, so each id is
        // scanned once even if several combos share it.
        Set<String> foodIds = new HashSet<>();
        for (ComboFood combo : combos) {
            if (combo != null && targetId.equals(combo.getFoodId())) {
                OrderDetail2[] subFoods = combo.getSubFoods();
                if (subFoods == null) {
                    return;
                }
                for (OrderDetail2 food : subFoods) {
                    if(!food.isRefund()){
                        foodIds.add(food.getFoodId());
                    }
                }
            }
        }
        
        final OrderDetail2[] orderFoods = order.getAllFoods();
        // Every dish from getAllFoods whose food id is in the set is urged, with no refunded or
        // finished check in this loop.
        for(String id : foodIds){
            if (orderFoods == null) {
                return;
            }
            for (OrderDetail2 food : orderFoods) {
                if( TextUtils2.isNotEmpty(id) && id.equals(food.getFoodId()) 
                        ) {
                    urgeFood(food, urgeCount);
                }
            }
        }
       
    }

    public void urgeComboByDetailId(ComboFood[] combos, String targetId, int urgeCount) {
        if (order == null) {
            return;
        }
        
        if(TextUtils2.isNullOrEmpty(targetId)) {
            AppLog.debug("CxtUrgeFood", "改起菜方式  by detailID Empty.");
            return;
        }
        
        if(combos == null) {
            AppLog.debug("CxtUrgeFood", "改起菜方式  by combos null.");
            return;
        }
        
        for (ComboFood combo : combos) {
            // Only sub-dishes of combos whose own detail id matches are urged, and only those
            // neither refunded nor finished.
            if (combo != null && targetId.equals(combo.getDetailId())) {
                OrderDetail2[] subFoods = combo.getSubFoods();
                if (subFoods == null) {
                    return;
                }
                for (OrderDetail2 food : subFoods) {
                    if(!food.isRefund() && !food.isFinished()) {
                        urgeFood(food, urgeCount);
                    } 
                }
            } 
        }
    }
}
