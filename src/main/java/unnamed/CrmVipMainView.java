/*
 * Member list screen that looks up member cards by card number or phone, or, when the shop config
 * enables card reading, offers read-card and write-card modes. buildSearchBar creates cardInput
 * and the two radio buttons. Their selection reaches onSelectChange, which sets queryType or
 * writeCardMode. onRefreshTrigger reads cardInput and queues a member query on the client task,
 * and convertVipRecords merges each returned card with one shared member profile into
 * VipCardPresenter rows. The rows are then posted to the main thread, where they fill the grid or,
 * in write-card mode, go to checkAndWriteCard.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * 会员主页
 * */
public class CrmVipMainView extends VipMemberListView implements SelectChangeListener {

    /**
     * Set by onSelectChange and read by onRefreshTrigger to decide whether the keyword is sent as
     * the card number or as the phone; with any other value both are sent empty.
     */
    public int queryType = 4; // 4卡号, 3手机号

    /**
     * Created by buildSearchBar, so it is null until the search bar is built; switchQueryMode
     * returns early and onSelectChange skips clearing while it is null.
     */
    public InputField cardInput;

    public volatile boolean loading = false;
    /**
     * Set only by switchQueryMode, true for code 7, and read through isWriteCardMode inside the
     * runnable posted to the main thread, where true sends query results to checkAndWriteCard
     * instead of the grid.
     */
    public volatile boolean writeCardMode = false; // 写卡

    public CrmVipMainView(ModuleRegistry2 registry, UpgradePreCheckTask actionTask) {
        super(registry, actionTask);
        // The vip module is made read-only before the first refresh, and refreshIfRemote then
        // posts an empty item list, so the screen starts blank until a search runs.
        registry.getVip().setReadOnly(true);
        refreshIfRemote();
    }

    /**
     * The password query uses the card number as its key or, when that is null or empty, the
     * phone. It returns 0 only when the response is non-null with code 200, and 1 otherwise; a
     * response with code 401 gives 1.
     */
    @Override
    public int updateMemberCard(ElementFactory taskContext, MemberCard4 memberCard,
                                   String password) {
        // 检测密码
        DishListResponse memberCard6 = taskContext.getMemberService().queryCardArray("", "", password,
                true, TextUtils2.isNullOrEmpty(memberCard.getCardNum()) ? memberCard.getPhone() :
                        memberCard.getCardNum());
        AppLog.debugFormat("CRMVipMainView", "checkVipPassword searchResult=%s", memberCard6);
        return (null == memberCard6 || memberCard6.getCode() != 200) ? 1 : 0;
    }

    @Override
    public VipEntryPresenter newView() {
        // Passes the index of the last column, columns.size() - 1, with the column list; eleven
        // columns give 10.
        return new ViewDataBinder(context.getHost(), font, columns.size() - 1, columns);
    }

    @Override
    public LayoutSpec createCardTypeColumn() {
        LayoutSpec colmeta = new LayoutSpec("等级", 1, 120);
        // The decor that builds the bank filter into the column's panel is attached only outside
        // remote mode; in remote mode the column gets no decor.
        if (!isRemoteMode()) {
            colmeta.setDecor(new ResponseCallback2() {
                @Override
                public void onResult(String response, PanelBuilder parent) {
                    buildBankFilter(parent);
                }
            });
        }
        return colmeta;
    }

    /**
     * Code 7 enters write-card mode with an editable, focused input. Every other code, including 6
     * for read-card, leaves write mode, clears the text and hint and disables the input.
     */
    public final void switchQueryMode(int code) {
        if (cardInput == null) {
            return;
        }
        if (code == 7) {
            writeCardMode = true;
            cardInput.setEnabled(true);
            cardInput.setHint3("请输入待写卡卡号");
            cardInput.requestFocus();
        } else {
            writeCardMode = false;
            cardInput.setText("");
            cardInput.setHint3("");
            cardInput.setEnabled(false);
        }
    }

    @Override
    public void refreshIfRemote() {
        // Only the grid's items are replaced with an empty list; cardInput keeps its text.
        context.getHost().executeOnMain(new Runnable() {
            @Override
            public void run() {
                grid.setItems(new ArrayList<>());
            }
        });
    }

    @Override
    public void showAddMemberDialog() {
        // With a negative selectedIndex an id is fetched first: a client task calls checkSendSms
        // with a fresh random op uuid and the hotel id, and on success stores resp.getResultId().
        // The task then hides the loading indicator and posts the super dialog to the main thread.
        // On failure the dialog still opens, selectedIndex stays negative, and the next call
        // fetches again.
        if (selectedIndex < 0) {
            Runnable dismiss = context.getMainView().showLoading(null, "加载中...");
            context.getClientTask().addListener(new TaskHandler() {
                @Override
                public void doTask(ElementFactory taskContext) {
                    HotelOpInfo info = new HotelOpInfo();
                    info.setOpUuid(UUID.randomUUID().toString());
                    info.setHotelId(context.getSet().getShopConfig().getHotelId());
                    CallNumberResult resp = taskContext.getMemberService().checkSendSms(info);
                    if (resp != null && resp.isSuccess()) {
                        selectedIndex = resp.getResultId();
                    }
                    dismiss.run();
                    context.getHost().executeOnMain(new Runnable() {
                        @Override
                        public void run() {
                            // CrmVipMainView.super is required because a plain super inside the
                            // anonymous Runnable would refer to the Runnable's own superclass.
                            CrmVipMainView.super.showAddMemberDialog();
                        }
                    });
                }
            });
        } else {
            super.showAddMemberDialog();
        }
    }

    @Override
    public void onSelectChange(int id, int type) {
        AppLog.debugFormat("CRMVipMainView", "点击 %d", type);
        // Types 4 and 3 choose card-number or phone search and send their key descriptor, and 6
        // and 7 go to switchQueryMode. Any other type changes no mode, but the input text is
        // cleared after every type.
        switch (type) {
            case 4:
                KeyDescriptors.descriptor38.send();
                queryType = 4;
                break;
            case 3:
                KeyDescriptors.descriptor37.send();
                queryType = 3;
                break;
            case 6:
            case 7:
                switchQueryMode(type);
                break;
        }
        InputField input = cardInput;
        if (input != null) {
            input.setText("");
        }
    }

    @Override
    public void onRefreshTrigger(int freq) {
        // Requires buildSearchBar to have created cardInput.
        final String keyword = cardInput.getText11().trim();
        String cardNo = "";
        String phone = "";
        // An empty or whitespace-only keyword runs no query: the input is reset and the grid
        // emptied.
        if ("".equals(keyword)) {
            cardInput.setText("");
            refreshIfRemote();
            return;
        }
        context.getHost().executeOnMain(new Runnable() {
            @Override
            public void run() {
                // Old rows are cleared before the query, so a failed lookup leaves the grid empty
                // instead of showing the previous member.
                grid.setItemArray(new VipCardPresenter[0]);
            }
        });
        // Only one of cardNo and phone gets the keyword: with queryType 4 and keyword A123 the
        // query sends card number A123 and an empty phone.
        if (queryType == 4) { // 卡号
            cardNo = keyword;
        } else if (queryType == 3) { // 手机号
            phone = keyword;
        }
        final Runnable dismissLoading = context.getMainView().showLoading(null, "查询会员中...");
        // Final copies are needed because cardNo and phone are reassigned above, so the anonymous
        // callback cannot capture them directly.
        final String queryCardNo, queryPhone;
        queryCardNo = cardNo;
        queryPhone = phone;
        // The query runs as a client task inserted with the caller's freq.
        // onCancelUpgradePermission only runs dismissLoading, and doTask calls it on both the
        // found and not-found branches.
        context.getClientTask().insertItem(new UpgradeTaskCallback() {
            @Override
            public int doTask(ElementFactory taskContext, int freq) {
                int errCode = 0;
                DishListResponse memberCard6 = taskContext.getMemberService().
                        queryCardArray(queryCardNo,
                                queryPhone, null,
                        false, null);
                // A null response, or one that is not successful, gives null cards and leads to
                // the not-found branch.
                MemberCard[] cards = memberCard6 != null && memberCard6.isSuccess() ? memberCard6.getDishes() : null;
                // The task context's count is taken as the error code. When isSupportedCode
                // accepts it, the task returns that code at once, logged as no permission, with no
                // toast or grid change.
                errCode = taskContext.getCount();
                if (taskContext.isSupportedCode(errCode)) {
                    AppLog.debug("CRMVipMainView", "doQuery no permission");
                    return errCode;
                }
                if (cards != null) {
                    // convertVipRecords returns null when the profile lookup fails, which leads to
                    // the failure toast even though cards were found.
                    VipCardPresenter[] presenters = convertVipRecords(taskContext, cards);
                    onCancelUpgradePermission(freq);
                    if (null != presenters) {
                        context.getHost().executeOnMain(new Runnable() {
                            @Override
                            public void run() {
                                // The mode is read on the main thread when results arrive, so a
                                // mode switch made during the query decides where they go.
                                if (!isWriteCardMode(CrmVipMainView.this)) {
                                    grid.setItems(Arrays.asList(presenters));
                                } else {
                                    applyVipResults(CrmVipMainView.this,
                                            presenters);
                                }
                            }
                        });
                    } else {
                        context.getMainView().showToast("获取会员信息失败!");
                    }
                } else {
                    onCancelUpgradePermission(freq);
                    AppLog.debugFormat("CRMVipMainView", "doQuery err code=> %d", errCode);
                    // Without the cloud the runtime shows why (its network check) instead of
                    // the "no member" toast.
                    if (!context.getRuntime().isFinished()) {
                        return 0;
                    }
                    context.getMainView().showToast("未查询到会员数据");
                }
                return 0;
            }

            @Override
            public void onCancelUpgradePermission(int permission) {
                dismissLoading.run();
            }
        }, freq);
    }

    /**
     * Fetches one member profile, keyed by the first card's mobile (or, when that is null or
     * empty, its card number) plus the hotel id, and combines it with every card. Birthday, sex,
     * lunar value and remark come from that single profile, and all other fields come from each
     * card. Returns null when the profile is null, otherwise an array the same length as cards.
     */
    public VipCardPresenter[] convertVipRecords(ElementFactory taskContext, MemberCard[] cards) {
        VipCardPresenter[] presenters = new VipCardPresenter[cards.length];
        MemberCard4 merge;
        String phone = "";
        String cardNo = "";
        if (cards != null && cards.length > 0) {
            phone = cards[0].getMobile();
            cardNo = cards[0].getCardNo();
        }
        MemberCard6 profile = taskContext.getMemberService().queryMemberInfo(MemberCard6.prototype, TextUtils2.isNullOrEmpty(phone) ? cardNo : "",
                context.getSet().getShopConfig().getHotelId(), phone);
        if (null != profile) {
            for (int i = 0; i < cards.length; i++) {
                final MemberCard raw = cards[i];
                merge = new MemberCard4();
                // Main and gift balances (in cents) are summed as yuan, e.g. 1250 + 325 gives 15.75.
                merge.setRemain(Double.parseDouble(NumericUtils.formatCentsAsString((int) (raw.getMainBalance() + raw.getGiftBalance()))));
                merge.setMemberId(raw.getMemberId());
                merge.setVipState(raw.getState());
                merge.setCardNum(raw.getCardNo());
                merge.setPhone(raw.getMobile());
                merge.setScore(raw.getPointsNum());
                // The name is blanked when it equals the mobile, so a card whose name field holds
                // its phone shows an empty name.
                merge.setName(TextUtils2.equalsNullSafe(raw.getMemberName(),
                        raw.getMobile()) ? "" : raw.getMemberName());
                merge.setBindTime(raw.getStartDate());
                // mapGender turns the profile's lunar value 2 into 0 and any other value into 1.
                merge.setLunar(mapGender(profile.getLunar())); // 阴历阳历
                merge.setPid(raw.getId());
                merge.setFinishTime(raw.getAvaiableTime());
                merge.setState(mapCardStatus(raw.getStatus())); // 状态
                merge.setUpdateTime(raw.getGradeId());
                merge.setLevel(raw.getGradeName());
                merge.setExtraTime(raw.getCardTypeId());
                merge.setBirthDay(profile.getBirthday());
                // Sex 1 shows 女 and every other value, including 0, shows 男.
                merge.setSex(profile.getSex() == 1 ? "女" : "男");
                merge.setKindCode(raw.getKindCode());
                VipCardPresenter vipCard = new VipCardPresenter(
                        this.context, isRemoteMode(),
                        this, merge, 1, cache);
                vipCard.setPointCost((int) raw.getCardTypeId());
                vipCard.setRemark(raw.getCardTypeName());
                vipCard.setPointsBalance((int) raw.getGradeId());
                vipCard.setTitle(raw.getGradeName());
                vipCard.setExpireTime(raw.getHotelId());
                vipCard.setQuantity(raw.getState());
                vipCard.setCardId(profile.getSex());
                vipCard.setNote(raw.getHotelName());
                vipCard.setOrderNo(profile.getRemark());
                // Write status 0 or 1 leaves the row enabled; any other status disables it, which
                // checkAndWriteCard reports as a card already written.
                vipCard.setEnabled(raw.getWriteCardStatus() == 1 || raw.getWriteCardStatus() == 0);
                presenters[i] = vipCard;
            }
        } else {
            return null;
        }
        return presenters;
    }

    /**
     * Shifts status codes 1 to 5 down to 0 to 4, and any other code maps to 0, the same as 1: 3
     * gives 2 and 9 gives 0. code must not be null, since switching on a null Integer throws
     * NullPointerException.
     */
    public final int mapCardStatus(Integer code) {
        switch (code) {
            case (1):
                return 0;
            case (2):
                return 1;
            case (3):
                return 2;
            case (4):
                return 3;
            case (5):
                return 4;
            default:
                return 0;
        }
    }

    /**
     * 2 maps to 0 and every other value, including 1, maps to 1; a null argument throws
     * NullPointerException when unboxed for the switch.
     */
    public final int mapGender(Integer gender) {
        switch (gender) {
            case (1):
                return 1;
            case (2):
                return 0;
            default:
                return 1;
        }
    }

    /**
     * A write happens only when the query produced exactly one presenter. An enabled one sends
     * descriptor101 and starts writeCard on itself, a disabled one shows the already-written
     * toast, and zero or several results show the failure toast.
     */
    public final void checkAndWriteCard(VipCardPresenter[] presenters) {
        if (ArrayUtils3.sizeOfObjects(presenters) == 1) {
            final VipCardPresenter vipItem = presenters[0];
            if (vipItem.isEnabled()) {
                KeyDescriptors.descriptor101.send();
                vipItem.writeCard(true, vipItem);
                return;
            } else {
                context.getMainView().showToast("此卡号已写卡");
            }
        } else {
            context.getMainView().showToast("获取会员信息失败！");
        }
    }

    /**
     * These static helpers let the Runnable in onRefreshTrigger read the flag and reach
     * checkAndWriteCard through an explicit view reference.
     */
    public static boolean isWriteCardMode(CrmVipMainView vipMainView) {
        return vipMainView.writeCardMode;
    }

    public static void applyVipResults(CrmVipMainView vipMainView, VipCardPresenter[] presenters) {
        vipMainView.checkAndWriteCard(presenters);
    }

    @Override
    public void initColumns() {
        ViewFactory factory = context.getHost();
        columns.add(new LayoutSpec("姓名", 1, 0));
        // Width is the measured width of an 11-digit sample in the table font plus 2 pixels.
        columns.add(new LayoutSpec("手机号", 0, factory.createText("88888888888", font).getSize().width + 2));
        columns.add(new LayoutSpec("卡号", 1, 0));
        columns.add(new LayoutSpec("卡类型", 1, 0));
        columns.add(new LayoutSpec("卡等级", 1, 0));
        columns.add(new LayoutSpec("卡余额", 1, 0));
        columns.add(new LayoutSpec("卡积分", 1, 0));
        columns.add(new LayoutSpec("卡状态", 1, 0));
        columns.add(new LayoutSpec("开卡门店", 1, 0));
        // Sized from the current time formatted by Clock, plus 2, so any formatted time fits.
        columns.add(new LayoutSpec("发卡时间", 1, 0, factory.createText(Clock.format(Clock.now()), font).getSize().width + 2));
        // The action column is the width of the 管理 text plus 40.
        columns.add(new LayoutSpec("操作", 1, factory.createText("管理", font).getSize().width + 40));
    }

    @Override
    public void buildSearchBar(ViewFactory factory) {
        // readVipCard picks the button pair: false gives 卡号 (id 4) and 手机号 (id 3), true gives 写卡
        // (id 7) and 读卡 (id 6). These ids are the values onSelectChange switches on, and both
        // buttons share one SelectButtonGroup whose listener is this view.
        boolean writeCardEnable = context.getSet().getShopConfig().getReadVipCard();
        final PanelBuilder parent = factory.createPanel();
        parent.setSpacing(-1711276033);
        ModeView contentLayout = factory.newVerticalLineLayout();
        LayoutParams byListLayout = new LayoutParams(-1, -1);
        byListLayout.setMarginsFrom(factory, 20, 10, 20, 10);
        parent.addChild(contentLayout, byListLayout);
        LayoutHolder toolbar = factory.createPanel();
        int rowh = buildToolbar(factory, toolbar);
        final CashierScreen phoneNumRadio = factory.createButton(20);
        if (!writeCardEnable) {
            phoneNumRadio.setId(4);
            phoneNumRadio.setText("卡号");
            phoneNumRadio.setFont(font);
        } else {
            phoneNumRadio.setId(7);
            phoneNumRadio.setText("写卡");
        }
        SelectButtonGroup group = new SelectButtonGroup();
        phoneNumRadio.setGroup(group); // 卡号或者手机号
        group.setSelectChangeListener(this);
        // The first button starts selected, which in card-number mode matches queryType's initial
        // value 4.
        phoneNumRadio.setSelected(true);
        PanelBuilder radios = factory.createRowPanel();
        ControllerView readLabel = factory.createText("读", factory.textStyle(20));
        readLabel.setGravity(0);
        readLabel.setTextColor(new Color(-1996488705, true));
        readLabel.setTextSize(12);
        // The 读 label reuses id 6, the read-card value, and has this view as its listener.
        readLabel.setId(6);
        readLabel.setListener(this);
        readLabel.setTextColor(new Color(1727039764, true));

        this.cardInput = factory.createInput("", "");
        this.cardInput.setMaxLength(new MaxLengthValidator(27));
        this.cardInput.setTextColor(Color.GRAY);
        this.cardInput.setPadding(factory.px(16));
        this.cardInput.setSingleLine(true);

        CashierScreen cardNumbenButton = factory.createButton(20);
        cardNumbenButton.setFont(font);
        cardNumbenButton.setGroup(group);
        if (!writeCardEnable) {
            cardNumbenButton.setId(3);
            cardNumbenButton.setText("手机号");
        } else {
            cardNumbenButton.setId(6);
            cardNumbenButton.setText("读卡");
            // In card-reading mode 读卡 starts selected and the input stays disabled until 写卡
            // enables it through switchQueryMode(7).
            cardNumbenButton.setSelected(true);
            this.cardInput.setEnabled(false);
        }
        radios.addChild(phoneNumRadio.getButtonView(), new LayoutParams(16));
        LayoutParams secondRadioParams = new LayoutParams(16);
        secondRadioParams.setMarginsFrom(factory, 20, 0, 0, 0);
        radios.addChild(cardNumbenButton.getButtonView(), secondRadioParams);
        ImageInput imageInput = new ImageInput(factory, "/img/Search_ico.png", this.cardInput, rowh, readLabel);
        View2 iimageInput = imageInput.getView();
        // 搜索按钮
        SelectableButton button = new SelectableButton(factory, new Color(-1209085), "查询", 5);
        // The query button uses id 5 and, like the add-member button with id 1, reports to this
        // view.
        button.setListener(this);
        PanelBuilder row = factory.createRowPanel();
        LayoutParams radiosParms = new LayoutParams(-2, rowh);
        radiosParms.setGravity(16);
        radiosParms.setMarginsFrom(factory, 0, 0, 0, 0);
        row.addChild(radios, radiosParms);
        LayoutParams inputParms = new LayoutParams(factory.scale(300), rowh);
        inputParms.setGravity(16);
        inputParms.setMarginsFrom(factory, factory.scale(20), 0, 0, 0);
        row.addChild(iimageInput, inputParms);
        View2 rraw = button.getPanel();
        LayoutParams buttonParams = new LayoutParams(factory.scale(60), rowh);
        buttonParams.setGravity(16);
        row.addChild(rraw, buttonParams);
        LayoutParams pparms = new LayoutParams(-2, rowh);
        pparms.setGravity(5);
        pparms.setMarginsFrom(factory, 10, 0, 0, 0);
        toolbar.addChild(row, pparms);
        contentLayout.addChild(toolbar, new LayoutParams(-1, -2));
        buildTable(factory, contentLayout);
        PanelBuilder byListLayout1 = this.rootLayout;
        parent.pack();
        LayoutParams params = new LayoutParams(-1, 0);
        params.setWeight(1);
        // The packed search panel is added to rootLayout with weight 1 and a height of 0.
        byListLayout1.addChild(parent, params);
    }

    /**
     * Puts the open-card button (id 1, the add-member action of onMenuItem) on the toolbar and
     * returns the toolbar's row height.
     */
    public int buildToolbar(ViewFactory factory, LayoutHolder toolbar) {
        // This 40 dp height is returned and reused for the radio row, the search input and the
        // query button.
        int rowh = factory.dpToPx(40);
        SelectableButton addMemberButton = new SelectableButton(factory, new Color(0xFFED8D03), " + 开卡 ", 1);
        addMemberButton.setListener(this);
        toolbar.addChild(addMemberButton.getPanel(), new LayoutParams(factory.dpToPx(150), rowh));
        return rowh;
    }

}
