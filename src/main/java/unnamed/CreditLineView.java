/*
 * Builds one clickable row: a label showing a member's tag and key, above a thin gray separator.
 * Clicks on the row or on its label are forwarded to the bound member data's listener.
 */
package unnamed;

/**
 * 挂账账户
 */
public class CreditLineView implements DataView<MemberInfo5>, ClickListener3 {

    public final ModeView root;
    public final ControllerView textView;
    public MemberInfo5 viewData;

    public CreditLineView(ViewFactory factory) {
        ModeView root = factory.newLineLayout();
        ControllerView view = factory.createLabel("", factory.getFont(18));
        LayoutParams textParams = new LayoutParams(-1, -2);
        textParams.setMarginsFrom(factory, 5, 5, 0, 5);
        root.addChild(view, textParams);
        Separator lineView = factory.createSeparator(20, 0, Color.GRAY);
        LayoutParams lineParams = new LayoutParams(-1, 1);
        lineParams.setMarginsFrom(factory, 2, 0, 2, 2);
        root.addChild(lineView, lineParams);
        this.root = root;
        this.textView = view;
        // Both the row and its label register this object, so a click on either ends up in
        // onClick.
        root.setClickListener(this);
        view.setListener(this);
    }

    @Override
    public void bindViewData(MemberInfo5 data) {
        // onClick reads this field, so bindViewData must run before the row can be clicked.
        this.viewData = data;
        ControllerView view = this.textView;
        String vipName = data.getTag();
        // The label text is the tag, a full-width colon, then the key, for example "VIP：1001". The
        // title comes from describe().
        view.setText(vipName + "：" + data.getMemberKey());
        view.setTitle(data.describe());
    }

    @Override
    public View2 getView() {
        ModeView root = this.root;
        // The layout is packed on every getView call before the root is returned.
        root.pack();
        return root;
    }

    @Override
    public void onClick(View2 view) {
        AppLog.debugFormat("CreditLineView", "点击挂账账户 %s", textView.getText());
        this.viewData.notifyListener();
    }

    @Override
    public MemberInfo5 getViewData() {
        return this.viewData;
    }
}
