package unnamed;

/**
 * Every method throws NullPointerException, so none of them returns normally.
 */
public class PlaceholderViewBinder implements Callback<MemberCard> {
    public void bindViewData(MemberCard vo) {
        throw null;
    }

    @Override
    public View2 getView() {
        throw null;
    }

    public MemberCard createData() {
        throw null;
    }
}
