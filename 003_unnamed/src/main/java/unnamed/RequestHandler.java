package unnamed;

public class RequestHandler extends BasePadOrderProcess {

    @Override
    public void subProcessMessage(PadOrderDispatcher process, DishOrderItem request, StateRecord response) {
        FoodGQTxtArgument argument = new FoodGQTxtArgument();
        argument.setDevId(request.getPadId());
        String data = process.getOwner().query(argument);
        appendBody(data, response);
    }
}
