/*
 * Sends an all-table query labelled with the item's pad id and hands the reply to appendBody.
 */
package unnamed;

public class QueryHandler2 extends BasePadOrderProcess {

    @Override
    public void subProcessMessage(PadOrderDispatcher ff, DishOrderItem gf, StateRecord exec) {
        AllTableQueryArgument c = new AllTableQueryArgument();
        c.setLabel(gf.getPadId());
        appendBody(ff.getOwner().visit(c), exec);
    }
}
