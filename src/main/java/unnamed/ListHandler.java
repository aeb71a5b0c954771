package unnamed;

public class ListHandler extends BasePadOrderProcess {
    public ListHandler() {}

    @Override
    public void subProcessMessage(PadOrderDispatcher dispatcher, DishOrderItem msg,StateRecord record) {
        AllTableQueryArgument argument = new AllTableQueryArgument();
        argument.setLabel(msg.getPadId());
        OpResponseArgument result = dispatcher.getOwner().visit(argument);

        appendRequestLine(msg, result, record);
    }

}
