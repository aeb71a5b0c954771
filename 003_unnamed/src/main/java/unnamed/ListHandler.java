package unnamed;

public class ListHandler extends BasePadOrderProcess {
    public ListHandler() {}

    @Override
    public void subProcessMessage(PadOrderDispatcher dispatcher, DishOrderItem msg,StateRecord record) {
        AllTableQueryArgument argument = new AllTableQueryArgument();
        argument.setLabel(msg.getPadId());
        PadOrderResult result = dispatcher.getOwner().query(argument);

        appendRequestLine(msg, result, record);
    }

}
