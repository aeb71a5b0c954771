/*
 * Moves some quantity of one dish or combo from a source order to a destination order. When the
 * whole quantity moves, switchOrder hands the move to the SwitchCommands built in the constructor.
 * For a partial move it lowers the source quantity through FoodOrderModifier, then sends matching
 * dishes of the destination order through the kitchen converter with new amounts. Both sending
 * methods match against orderFoods, so it must hold the destination side's details.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 菜品转台
 */

public class FoodSwitchHandler {
    public  boolean enabled;                  // 转台开关
    public  String foodId;
    public  float switchNum;                  // 实际转的菜品数量
    public  ServerOrder orderSource;          // 原一方
    public  ServerOrder orderRef;             // 新一方
    public  CxtTaskRunnable kitchenConfig;    // kitchen
    public  CxtModule tableInfo;              // table
    public ModuleRegistry orderService;
    public OrderDetail2[] orderFoods;            //  新一方orders
    public OrderDetail2 switchedFood;            // 要转的菜品

    public SwitchCommands switchCommands;

    public Set printerSet;

    /**
     * Builds dishes from orderRef and keeps each one whose serial number equals the detail id of
     * an orderFoods entry, setting its quantity to that entry's quantity. Empty ids never match,
     * and a dish that matches several entries is added once per match. Nothing is sent when
     * orderRef is null, the array is null or nothing matches.
     */
    public void moveOrderItems(float num, float changeNum ){
        CxtOrderFoodConverter converter = new CxtOrderFoodConverter(kitchenConfig, tableInfo, orderService,printerSet);
        // orderRef=>newDish
        ServerOrder order = orderRef;

        if(order == null) return;

        NewDishItem[] d = converter.buildFoodArray(order);
        if(d!=null){
            List<NewDishItem> out = new ArrayList<NewDishItem>();
            for (NewDishItem dv:d){

                String serialNum = dv.getSerialNum();

                //对比orderFoods&order
                for(OrderDetail2 f1:orderFoods){

                    String detailId = f1.getDetailId();
                    if(TextUtils2.isNotEmpty(detailId)&&TextUtils2.isNotEmpty(serialNum)){
                        if(detailId.equals(serialNum)){
                            dv.setNum(f1.getNum());
                            AppLog.infoFormat("CxtSwitchFood","转菜(orderFood) name:%s,serialNum:%s,num:%s",
                                    f1.getName(),serialNum,switchNum);
                            out.add(dv);
                        }
                    }
                }

            }
            if(out.size()>0){
                converter.sendFoods(out.toArray(new NewDishItem[out.size()]));
            }
        }

    }

    public FoodSwitchHandler(boolean enabled, String foodId, float num, ServerOrder orderSrc, ServerOrder orderRef, OrderDetail2[] orderFoods, CxtTaskRunnable kitchenConfig, CxtModule tableInfo, ModuleRegistry orderService, Set printerSet) {
        this.enabled = enabled;
        this.foodId = foodId;
        this.orderSource = orderSrc;
        this.orderRef = orderRef;
        this.kitchenConfig = kitchenConfig;
        this.switchNum = num;
        this.orderFoods = orderFoods;
        this.tableInfo = tableInfo;
        this.orderService = orderService;

        // SwitchCommands receives the current values, so later changes to these public fields do
        // not reach it.
        switchCommands = new SwitchCommands(enabled,foodId,orderSrc,orderRef,kitchenConfig,tableInfo);

        this.printerSet = printerSet;
    }

    /**
     * 转菜单品或者套餐
     */
    public  void switchOrder() {
        // A disabled handler does nothing. foodId must be non-null below, since startsWith on null
        // throws.
        if (!enabled) {
            return;
        }
        if (foodId.startsWith("combo")) {
            //转套餐
            ComboFood srcCombo = OrderFoodLookup.findComboOrder(orderSource,foodId);
            if(srcCombo==null) return;
            // Float.compare needs the exact same value, so a whole-combo move happens only when
            // switchNum equals the combo's quantity.
            if(Float.compare(srcCombo.getNum(),switchNum)==0){
                //整体移台
                AppLog.error("CxtSwitchFood", "转菜 combo:菜数量==转菜数量 单品移台指令");
                switchCommands.moveSingleCombo();
            }else{
                //换台+新点单品
                //不同的是，SrcOrder的套餐要按比例转到DrcOrder，新点的单品直接点到DrcOrder
                //source order
                float oldNum = srcCombo.getNum();
                float changeNum = oldNum - switchNum;
                AppLog.error("CxtSwitchFood","SrcOrder 转菜 combo(changeNum) foodId=%s,oldNum=%s,num=%s,changeNum=%s",foodId, oldNum,switchNum,changeNum);
                OrderDetail2[] subFoods =srcCombo.getSubFoods();
                if(subFoods!=null){
                    for(OrderDetail2 f:subFoods){
                        // Each sub-food keeps its share of the remaining quantity: with oldNum 3,
                        // switchNum 1 and a sub-food of 6, changeNum is 2 and the sub-food is set
                        // to 6/3*2 = 4.
                        float vNum = f.getNum()/oldNum*changeNum;
                        // The sub-food's detail id goes through ComboDetailParser to get the id
                        // that modifyFoodDetail takes.
                        String id = ComboDetailParser.extractFoodId(f.getDetailId());
                        new FoodOrderModifier(orderService,orderSource,0,kitchenConfig,tableInfo).modifyFoodDetail(id,vNum);
                    }
                }
                //dest order
                AppLog.error("CxtSwitchFood", "DrcOrder 转菜 combo(新点)");
                moveOrderItems(oldNum,changeNum);
            }
        } else {
            //转菜品
            switchedFood = findOrderFood(foodId);
            if(switchedFood==null) return;
            if(Float.compare(switchedFood.getNum(),switchNum)==0){
                //整体移台
                AppLog.error("CxtSwitchFood", "转菜:菜数量==转菜数量 单品移台指令");
                switchCommands.moveSingleFood();
            }else{
                //换台+新点单品
                //source order
                float oldNum = switchedFood.getNum();
                float changeNum = oldNum - switchNum;
                AppLog.error("CxtSwitchFood","SrcOrder 转菜(changeNum) foodId=%s,oldNum=%s,num=%s,changeNum=%s",foodId, oldNum,switchNum,changeNum);
                // The source keeps the rest: with 5 ordered and 2 switched, the source line is set
                // to 3, and markNewOrderItems then sends 2 to the destination.
                new FoodOrderModifier(orderService,orderSource,0,kitchenConfig,tableInfo).modifyFoodDetail(foodId,changeNum);
                //dest
                AppLog.error("CxtSwitchFood", "DrcOrder 转菜(orderFood)");
                markNewOrderItems();
            }
        }
    }


    /**
     * 标记新点的菜
     */

    public   void markNewOrderItems(){
        // Uses the same matching as moveOrderItems, but gives every matched dish switchNum as its
        // quantity, so the dish is sent as newly ordered with only the switched amount.
        CxtOrderFoodConverter converter = new CxtOrderFoodConverter(kitchenConfig, tableInfo, orderService,printerSet);
        // 获取新一方菜品
        ServerOrder order = orderRef;

        if(order == null) return;

        NewDishItem[] d = converter.buildFoodArray(order);
        if(d!=null){
            List<NewDishItem> out = new ArrayList<NewDishItem>();
            for (NewDishItem dv:d){
                String serialNum = dv.getSerialNum();
                for(OrderDetail2 f1:orderFoods){
                    String detailId = f1.getDetailId();
                    if(TextUtils2.isNotEmpty(detailId)&&TextUtils2.isNotEmpty(serialNum)){
                        if(detailId.equals(serialNum)){
                            dv.setNum(switchNum);
                            AppLog.error("CxtSwitchFood","转菜(orderFood) 新点 name:%s,serialNum:%s,num:%s",f1.getName(),serialNum,switchNum);
                            out.add(dv);
                        }
                    }
                }

            }
            if(out.size()>0){
                converter.sendFoods(out.toArray(new NewDishItem[out.size()]));
            }
        }

    }

    public OrderDetail2 findOrderFood(String serialNum) {
        // Looks the serial number up in the source order only; null means no such single dish, and
        // switchOrder then returns.
        OrderDetail2 f = orderSource.findSingleOrderDetail(serialNum);
        if(f!=null) return f;
        return null;
    }
}
