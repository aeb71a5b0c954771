/*
 * Answers each range request by passing the three arguments, after fixed leading codes, through
 * the shared session.
 */
package unnamed;

public class DishQueryClient extends AbstractServiceClient implements StringRangeProvider {
    public DishQueryClient(ClientSession session) {
        super(session);
    }

    @Override
    public String[] getRange(int oldFn, int newFn, int offset) {
        return this.session.requestArray(8,
                new Object[]{147,7,oldFn,newFn,offset});
    }
}
