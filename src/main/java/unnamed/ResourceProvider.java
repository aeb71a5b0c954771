package unnamed;

/**
 * Every call asks service 148 with its sub-code (the reply code is one more). find also passes its
 * three arguments boxed.
 */
public class ResourceProvider extends AbstractServiceClient implements ItemSource2, DataParam {
    public ResourceProvider(ClientSession cs) {
        super(cs);
    }

    @Override
    public String[] getNames() {
        return requestStrings(148, 21);
    }

    @Override
    public int getKind() {
        return requestErrorCode(148, 17);
    }

    @Override
    public String getTitle() {
        return firstElement(requestStrings(148, 45));
    }

    @Override
    public int getCode() {
        return requestErrorCode(148, 15);
    }

    @Override
    public String getValue() {
        String name = firstElement(requestStrings(148, 37));
        return name == null ? "" : name;
    }

    @Override
    public int find(int checkIn, int startIndex, boolean isNext) {
        return requestErrorCode(148, 19, Integer.valueOf(checkIn), Integer
                .valueOf(startIndex), Boolean.valueOf(isNext));
    }
}
