/*
 * Builds and fills a white-text card for one credit account. The constructor lays out labels for
 * the name, company, balance, limit and agreement term inside a panel on root, and bindViewData
 * writes one Credit into them. The company text is resolved by searching every item of the shared
 * DataRepository for the account's company id, so each bind costs a linear scan. getView packs
 * root before it returns it.
 */
package unnamed;

/**
 * 账户项视图
 *
 */
public class AccountItemView implements DataView<Credit> {
    public final LayoutHolder root;   // 数据行
    public final ControllerView nameLabel; // 账户名
    public final ControllerView typeLabel; // 账户分类
    public final ControllerView balanceLabel;  // 账户金额
    public final ControllerView limitLabel;    // 构建账户限额显示
    public final ControllerView periodLabel;   // 协议有限期
    public Credit data;    // 工作数据
    public final DataRepository dataSource;
    public AccountItemView(ViewFactory vf, DataRepository dataSource) {
        this.dataSource = dataSource;
        root = vf.createLayoutHolder();
        root.setSpacing(2002081143);
        PanelBuilder panel1_1 = vf.createRootPanel();
        TextStyle ts = vf.createTextStyle(14);

        nameLabel = createLabel(vf, vf.createTextStyle(1, 16));
        // typeLabel is the only label that is not made through createLabel, so its font and white
        // colour are set by hand below.
        typeLabel = vf.createMultiLineLabel(2);
        typeLabel.setFont(ts);
        typeLabel.setTextColor(Color.WHITE);

        balanceLabel = createLabel(vf, ts);
        limitLabel = createLabel(vf, ts);
        periodLabel = createLabel(vf, ts);

        // 创建单位/分类显示
        PanelBuilder p1_1_4 = vf.createRow();

        ControllerView controllerViewAt1_1 = createLabel(vf, ts);
        controllerViewAt1_1.setText("单位：");
        p1_1_4.insertChild(controllerViewAt1_1, new LayoutParams(16));
        LayoutParams ls1_1_2 = new LayoutParams(0, -2);
        ls1_1_2.setWeight(1);
        p1_1_4.insertChild(typeLabel, ls1_1_2);
        LayoutParams ls0 = new LayoutParams(-1, -2);
        ls0.setMarginsFrom(vf, 0, 0, 0, 15);
        panel1_1.insertChild(nameLabel, ls0);
        panel1_1.insertChild(p1_1_4, new LayoutParams(-1, -2));

        LayoutParams ls1_1_1_2 = new LayoutParams(-1, -2);
        ls1_1_1_2.setMarginsFrom(vf, 0, 10, 0, 10);
        panel1_1.insertChild(balanceLabel, ls1_1_1_2);
        panel1_1.insertChild(limitLabel, new LayoutParams(-1, -2));

        LayoutParams ls1_1_1_1_1 = new LayoutParams(-1, -2);
        ls1_1_1_1_1.setMarginsFrom(vf, 0, 10, 0, 10);
        panel1_1.insertChild(periodLabel, ls1_1_1_1_1);

        LayoutParams ls1_1 = new LayoutParams(-1, -2);
        ls1_1.setMarginsFrom(vf, 15, 15, 0, 15);
        ls1_1.setGravity(16);
        root.insertChild(panel1_1, ls1_1);

    }

    /**
     * Each single-line label in the card comes from here, starting with a single space as its text
     * and white as its colour.
     */
    public final ControllerView createLabel(ViewFactory vf, TextStyle ts) {
        ControllerView cv = vf.createLabel(" ", ts);
        cv.setTextColor(Color.WHITE);
        return cv;
    }

    @Override
    public View2 getView() {
        LayoutHolder view = root;
        view.pack();
        return view;
    }

    @Override
    public void bindViewData(Credit data) {
        // Keeps the bound Credit so that getViewData can return it.
        this.data = data;
        nameLabel.setText(data.getName());

        // Takes the first repository item whose pid equals this account's company id. With a null
        // array or no match, valueByPid stays null and the account's own company text is used. For
        // example, a companyId of 7 with items whose pids are 3, 7 and 7 picks the first item with
        // pid 7.
        long pid = data.getCompanyId();
        Credit valueByPid = null;
        Credit[] companies = dataSource.getAllItems();
        if (companies != null) {
            for (int i = 0; i < companies.length; i++) {
                Credit item = companies[i];
                if (item.getPid() == pid) {
                    valueByPid = item;
                    break;
                }
            }
        }

        // A null or empty company name, from whichever source was chosen, is shown as "个人".
        if (TextUtils2.isNullOrEmpty(valueByPid == null ? data.getCompany() : valueByPid.getCompany())) {
            typeLabel.setText("个人");
        } else {
            typeLabel.setText(valueByPid == null ? data.getCompany() : valueByPid.getCompany());
        }
        // Both amounts go through formatTwoDecimalsNoNegZero. The term is the finish time
        // formatted by Clock.formatDate.
        balanceLabel.setText("现挂账总额：" + NumericUtils.formatTwoDecimalsNoNegZero(data.getRemain()));
        limitLabel.setText("挂账限额：" + NumericUtils.formatTwoDecimalsNoNegZero(data.getLimitMoney()));
        periodLabel.setText("协议期限：" + Clock.formatDate(data.getFinishTime()));
    }

    @Override
    public Credit getViewData() {
        return data;
    }
}
