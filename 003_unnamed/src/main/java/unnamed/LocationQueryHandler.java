package unnamed;

public class LocationQueryHandler extends AbstractHandler {

    @Override
    public void subProcessMessage(RequestContext context, Record source, Response2 response) {
        PrePrintArgument holder = new PrePrintArgument();

        // Only the table name and prev type are copied, and the host's query result is written as
        // the response body.
        holder.setTableName(source.getTableName());
        holder.setPrevType(source.getPrevType());

        appendBody(context.getHost().query(holder), response);
    }
}
