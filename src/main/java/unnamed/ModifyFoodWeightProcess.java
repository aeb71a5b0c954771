/*
 * Handles a terminal request to set a dish's weight on a table. It parses fixed-width fields from
 * the message bytes and asks stats to change the quantity. It then replies through the router with
 * text naming the table and either the dish's new weight or an error message.
 */
package unnamed;

/**
 * 重量出单消息处理器
 * 
 * 
 */
public class ModifyFoodWeightProcess extends ServiceProcess
{
    public ModifyFoodWeightProcess(PosApi valueStore)
    {
        super(valueStore, 17);
    }

    @Override
    public void handle(MessageData message, MessageRouter router, DeviceSession terminal)
    {
        OrderRequestHelper.sendOrder(EcoCardRegistry.ecoCard22);

        byte[] data = message.getData();
        boolean success = false; // 重量出单状态
        // Fields are read as offset and length, 0/4, 4/5 and 9/8, so table, item id and weight
        // text lie back to back in the first 17 bytes.
        String tableInfo = getString(data, 0, 4); // 台号信息
        String itemId = getString(data, 4, 5); // 菜品id
        String weightStr = getString(data, 9, 8); // 菜品重量
        float wight = NumericUtils.parseLeadingFloat(weightStr);
        AppLog.verboseFormat("ModifyFoodWeightProcess", "teModifyFood %s %d %s %s %f", terminal.getUser().getDisplayName(), terminal.getId(), tableInfo, itemId, wight);
        int result = this.stats.modifyFoodNum(terminal, tableInfo, itemId, wight);
        
        String foodName = ""; // 菜品名称
        if (result == 0)
        {
            // The name is looked up only on success, since the failure text uses the error message
            // instead.
            final Dish foodItem = this.stats.findFoodById(itemId);
            if (foodItem != null)
            {
                foodName = foodItem.getName();
            }
        }
        
        String tipMsg = toTableName(tableInfo);
        success = result == 0;
        if (success)
        {
            tipMsg += "重量确定成功," + foodName + "新数量为" + wight;
        }
        else
        {
            tipMsg += "重量确定失败," + ErrorMessages.getErrorMessage(result);
        }
        
        router.sendNamed(message, tipMsg, success);
    }
}
