package unnamed;

/**
 * Queries the dispatcher's owner with a FoodGQTxtArgument carrying the requesting pad's id and
 * appends the returned data to the response.
 */
public class RequestHandler extends BasePadOrderProcess {

    @Override
    public void subProcessMessage(PadOrderDispatcher process, DishOrderItem request, StateRecord response) {
        FoodGQTxtArgument argument = new FoodGQTxtArgument();
        argument.setDevId(request.getPadId());
        OpResponseArgument data = process.getOwner().visit(argument);
        appendBody(data, response);
    }
}
