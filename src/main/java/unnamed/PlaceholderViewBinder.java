package unnamed;

/**
 * Every method throws NullPointerException, so none of them returns normally.
 */
public abstract class PlaceholderViewBinder implements ViewProvider2 {
    public void bindViewData(MemberCard4 vo) {
        throw null;
    }

    @Override
    public View2 getView() {
        throw null;
    }

    public MemberCard4 createData() {
        throw null;
    }

    /** The card shown, as the subclasses give it (createData). */
    public abstract Object getViewData();
}
