package unnamed;

/**
 * Pad order process that modifies a dish's weight from the message data.
 */
public class QueryAction extends BasePadOrderProcess {

    /**
     * 根据消息数据修改菜品重量，并追加结果
     */
    @Override
    public void subProcessMessage(PadOrderDispatcher controller, DishOrderItem data, StateRecord messsage) {

        //取出tableName
        ModifyWeightArgument arg = new ModifyWeightArgument();
        // The table id is used as the table name and the pad id as the label.
        arg.setTableName(data.getTableId());
        arg.setLabel(data.getPadId());
        arg.setDetail(true);
        arg.setFoodId(data.getDisplayDishId());
        arg.setNum(data.getNum());
        OpResponseArgument result = controller.getOwner().visit(arg);

        // The reply is always marked successful, whatever modifyWeight returned.
        result.setSuccess(true);
        appendBody(result, messsage);

    }

}
