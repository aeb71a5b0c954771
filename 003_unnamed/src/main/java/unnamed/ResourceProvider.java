package unnamed;

/**
 * Every call forwards to ResponseUtil with 148 after the request code. find also passes its three
 * arguments boxed.
 */
public class ResourceProvider extends AbstractServiceClient implements ItemSource2 {
    public ResourceProvider(ClientSession cs) {
        super(cs);
    }

    @Override
    public String[] getNames() {
        return ResponseUtil.requestArray(22, new Object[] {Integer.
                    valueOf(148),
                    Integer.valueOf(21) });
    }

    @Override
    public int getKind() {
        return ResponseUtil.requestInt(18, 148, 17);
    }

    @Override
    public String getTitle() {
        return getText(resolveKey(148, 45));
    }

    @Override
    public int getCode() {
        return ResponseUtil.requestInt(16, 148, 15);
    }

    @Override
    public int find(int checkIn, int startIndex, boolean isNext) {
        return ResponseUtil.requestInt(20, 148, 19, Integer.valueOf(checkIn), Integer
                .valueOf(startIndex), Boolean.valueOf(isNext));
    }
}
