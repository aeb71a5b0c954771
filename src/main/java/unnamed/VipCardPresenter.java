/*
 * Presenter for one member card: it holds the card, its owning list view and the host context. It
 * opens the recharge, exchange, renewal, modification and card-writing dialogs and formats table
 * rows through one shared StringArrayWriter. Network work is queued on the host's client task as
 * TaskHandler objects, and results are applied back on the main thread via runOnMain. Each such
 * flow pairs a showLoading call with running the returned Runnable when its task body ends. The
 * shop config's CRM flag selects between CRM and plain card flows in several methods, and several
 * dialogs are gated by isCardValid.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class VipCardPresenter {

    /**
     * Host context giving the main view, shop config, client task queue and card writer;
     * collaborators reach it through contextOf and getContext.
     */
    public final ModuleRegistry2 host;
    /**
     * When true, buildCardRow adds a hotel name column before the time, so rows carry one more
     * value.
     */
    public final boolean extended;
    public final VipMemberListView member;
    public final MemberCard4 memberCard;
    public int cardType;
    /**
     * Shared by both row builders; each build starts with reset so values from the other builder
     * never leak into a row.
     */
    public final StringArrayWriter rowWriter;
    public long expireTime;
    /**
     * Defaults to 1 until setQuantity is called.
     */
    public int quantity = 1;
    /**
     * Read by ExchangeTask as the point cost sent with the gift query.
     */
    public int pointCost;
    public String remark;
    public String orderNo;
    public String title = "";
    public String note = "";
    public Integer cardId;
    /**
     * Read by ExchangeTask as the balance sent with the gift query; it is not derived from
     * memberCard's score.
     */
    public int pointsBalance;
    public boolean enabled = true;

    public VipCardPresenter(ModuleRegistry2 host, boolean extended, VipMemberListView member, MemberCard4 memberCard, int cardType, StringArrayWriter rowWriter) {
        this.host = host;
        this.extended = extended;
        this.member = member;
        this.memberCard = memberCard;
        this.cardType = cardType;
        this.rowWriter = rowWriter;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    /**
     * Opens without a validity check; the callback handed to the view asks the member list to
     * refresh when it is remote.
     */
    public void showCardDialog() {
        RechargeView rechargeView = new RechargeView(host, memberCard, new Runnable() {
            @Override
            public void run() {
                member.refreshIfRemote();
            }
        });
        rechargeView.show();
    }

    /**
     * Only opens for a valid card; non-CRM expiry also shows a message from isCardValid.
     */
    public void showUpgradeDialog() {
        if (isCardValid()) {
            VipRechargeCancelTask cancelView = new VipRechargeCancelTask(host, member, memberCard, new Runnable() {
                @Override
                public void run() {
                    member.refreshIfRemote();
                }
            });
            cancelView.initViews();
        }
    }

    public void showDetailDialog() {
        MemberFlowPage flowPage = new MemberFlowPage(host, member, memberCard);
        flowPage.show();
    }

    public void openPayment() {
        MemberInfoEditView cardPayment = new MemberInfoEditView(host, member, memberCard, this);
        cardPayment.buildForm();
    }

    public void openRecharge() {
        VipTransferPresenter rechargeView = new VipTransferPresenter(host, member, memberCard);
        rechargeView.buildLayout();
    }

    /**
     * Passes this presenter so the view can work with its fields; gated by card validity.
     */
    public void showPurchaseDialog() {
        if (isCardValid()) {
            MemberInfoView buyCardView = new MemberInfoView(host, this, member);
            buyCardView.show();
        }
    }

    public void showInfoDialog() {
        VipLabelPresenter cardInfoDialog = new VipLabelPresenter(host, member, memberCard);
        cardInfoDialog.show();
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Builds the detail row: name, phone, card number, remark, title, balance, score, status, note,
     * time and enabled flag, in that order. The writer is reset first so only these values are
     * written.
     */
    public String[] buildCardDetails() {
        this.rowWriter.reset();
        this.rowWriter.writeString(this.memberCard.getName());
        this.rowWriter.writeString(this.memberCard.getPhone());
        this.rowWriter.writeString(this.memberCard.getCardNum());
        this.rowWriter.writeString(this.remark == null ? "" : this.remark);
        this.rowWriter.writeString(this.getTitle());
        this.rowWriter.writeString(NumericUtils.formatTruncatedTwoDecimals(this.memberCard.getRemain()));
        // Score is written as a long, unlike the formatted balance before it.
        this.rowWriter.writeLong(this.memberCard.getScore());
        this.rowWriter.writeString(MemberCard4.statusNames[this.memberCard.getState()]);
        this.rowWriter.writeString(this.getNote());
        // A bind time of 0 is treated as unbound, so the registration time is shown instead.
        this.rowWriter.writeString(Clock.formatDateTime(this.memberCard.getBindTime() == 0L ? this.memberCard.getRegTime() : this.memberCard.getBindTime()));
        this.rowWriter.writeBoolean(this.isEnabled());
        return this.rowWriter.getValues();
    }

    public String getOrderNo() {
        return this.orderNo;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public ModuleRegistry2 getContext() {
        return this.host;
    }

    /**
     * In CRM mode the view gets a gift list built from the member's pay channels; buildGiftList
     * returns null for a null or empty channel array, and that null is passed on.
     */
    public void showExchangeDialog() {
        if (isCardValid()) {
            if (this.host.getSet().getShopConfig().getVipCrm()) {
                VipLossView crmExchangeView = new VipLossView(this.host, this.member, this.memberCard, this.buildGiftList(this.member.getPayChannels()));
                crmExchangeView.show();
            } else {
                VipLossView cardExchangeView = new VipLossView(this.host, this.member, this.memberCard);
                cardExchangeView.show();
            }
        }
    }

    public void showModifyDialog() {
        if (isCardValid()) {
            CardRevisePanel updateInfoView = new CardRevisePanel(this.host, this.member, this.memberCard);
            updateInfoView.buildView();
        }
    }
    public String getNote() {
        return this.note;
    }

    public int getPointsBalance() {
        return this.pointsBalance;
    }

    public void setPointsBalance(int n) {
        this.pointsBalance = n;
    }

    public MemberCard4 getMemberCard() {
        return this.memberCard;
    }

    public int getQuantity() {
        return this.quantity;
    }

    /**
     * Writes type, name, phone, card number, level, balance, score, status, optional hotel name
     * and time: 9 values, or 10 when extended. l is compared with the card's finish time, so
     * building a row can mark the card expired as a side effect.
     */
    public String[] buildCardRow(long l) {
        this.rowWriter.reset();
        this.rowWriter.writeInt(this.cardType);
        this.rowWriter.writeString(this.memberCard.getName());
        this.rowWriter.writeString(this.memberCard.getPhone());
        this.rowWriter.writeString(this.memberCard.getCardNum());
        this.rowWriter.writeString(this.memberCard.getLevel());
        this.rowWriter.writeString(NumericUtils.formatTruncatedTwoDecimals(this.memberCard.getRemain()));
        this.rowWriter.writeLong(this.memberCard.getScore());
        this.rowWriter.writeString(this.resolveStatus(l));
        if (this.extended) {
            this.rowWriter.writeString(this.memberCard.getHotelNameText());
        }
        this.rowWriter.writeString(Clock.formatDateTime(this.memberCard.getBindTime() == 0L ? this.memberCard.getRegTime() : this.memberCard.getBindTime()));
        return this.rowWriter.getValues();
    }

    /**
     * Static accessors used by the anonymous inner classes and by ExchangeTask and
     * GiftResultHandler to reach this presenter's member view, card and host.
     */
    public static VipMemberListView memberOf(VipCardPresenter vipCardPresenter) {
        return vipCardPresenter.member;
    }

    public static MemberCard4 cardOf(VipCardPresenter vipCardPresenter) {
        return vipCardPresenter.memberCard;
    }

    public static ModuleRegistry2 contextOf(VipCardPresenter vipCardPresenter) {
        return vipCardPresenter.host;
    }

    /**
     * Delegates to isCardValid, so in non-CRM mode an expired card also shows the expiry message.
     */
    public static boolean hasValidCard(VipCardPresenter vipCardPresenter) {
        return vipCardPresenter.isCardValid();
    }

    /**
     * This presenter supplies the card and context, while vipCardPresenter supplies the points
     * balance and cost. quantityOk is carried through to GiftResultHandler, which warns when it is
     * false.
     */
    public void exchangeGift(boolean quantityOk, VipCardPresenter vipCardPresenter) {
        Runnable runnable = this.host.getMainView().showLoading(null, "\u83b7\u53d6\u4f1a\u5458\u53ef\u5151\u6362\u793c\u54c1\u00b7\u00b7\u00b7");
        this.host.getClientTask().addListener(new ExchangeTask(this,vipCardPresenter,quantityOk,runnable));
    }

    /**
     * Queries fresh card data in the background, copies it into the card on the main thread, then
     * opens the withdrawal view. If the query throws, the main-thread step is never posted.
     */
    public void refreshMemberInfo() {
        Runnable runnable = this.host.getMainView().showLoading(null, "\u4f1a\u5458\u4fe1\u606f\u83b7\u53d6\u4e2d...");
        this.host.getClientTask().addListener(new TaskHandler() {

            @Override
            public void doTask(ElementFactory factory) {
                try {
                    MemberCard3 memberCard3;
                    CardAccount cardAccount = null;
                    // Read once so the choice of query and of result handling cannot disagree.
                    boolean isCrm = contextOf(VipCardPresenter.this).getSet().getShopConfig().getVipCrm();
                    if (!isCrm) {
                        cardAccount = factory.getVipRemoteClient().queryCardInfo(cardOf(VipCardPresenter.this).getPid());
                    }
                    memberCard3 = null;
                    if (isCrm) {
                        memberCard3 = factory.getVipRemoteClient().queryCrmInfo(cardOf(VipCardPresenter.this).getPid
                                (), contextOf(VipCardPresenter.this).getSet().getShopConfig().getHotelId());
                    }
                    AppLog.debugFormat("VipData", "onCancelCard err=%d vipInfo=%s retCrm=%s", factory.getCount(), cardAccount, memberCard3);
                    // Copied into effectively final locals so the main-thread Runnable can capture
                    // them.
                    CardAccount vipInfoFinal = cardAccount;
                    MemberCard3 crmFinal = memberCard3;
                    contextOf(VipCardPresenter.this).getHost().runOnMain(new Runnable() {

                        @Override
                        public void run() {
                            CardAccount vipInfo;
                            MemberCard4 memberCard = cardOf(VipCardPresenter.this);
                            // At most one of the two results is non-null, because only one query
                            // runs for a given CRM setting.
                            if (vipInfoFinal != null) {
                                vipInfo = vipInfoFinal;
                                memberCard.setScore(vipInfo.getPoint());
                                memberCard.setRemain(vipInfo.getBalance());
                                // The gift amount is normalised through Double.parseDouble, so "5"
                                // is stored as "5.0".
                                memberCard.setGiftAmount("" + Double.parseDouble(vipInfo.getGiftAmount()));
                                memberCard.setDeposit(vipInfo.getDeposit());
                            } else {
                                MemberCard3 retCrm;
                                if (crmFinal != null && (retCrm = crmFinal) != null) {
                                    memberCard.setScore(retCrm.getPointsNum());
                                    // CRM amounts are scaled by 0.01; for example, main balance
                                    // 12000 and gift balance 500 give a remaining balance of
                                    // 125.0.
                                    memberCard.setRemain(0.01 * (double)(crmFinal.getMainBalance() + crmFinal.getGiftBalance()));
                                    memberCard.setGiftAmount("" + 0.01 * (double)crmFinal.getGiftBalance());
                                    memberCard.setDeposit(0.01 * (double)crmFinal.getDeposit());
                                }
                            }
                            // Opened even when neither result arrived, in which case the card
                            // keeps its previous values.
                            new VipWithdrawalView(contextOf(VipCardPresenter.this), memberOf(VipCardPresenter.this), memberCard).buildView();
                        }
                    });
                }
                catch (Throwable throwable) {
                    AppLog.error("VipData", throwable);
                }
                // Runs after the try, whether the query succeeded or failed; it may run before the
                // posted main-thread step.
                runnable.run();
            }
        });
    }

    /**
     * CRM mode also passes the member view to the password view; both branches require a valid
     * card.
     */
    public void renewCard(boolean flag) {
        if (this.isCardValid()) {
            if (this.host.getSet().getShopConfig().getVipCrm()) {
                VipPasswordModifyView passwordView = new VipPasswordModifyView(this.host, this.memberCard, this.member);
                passwordView.buildView();
            } else {
                VipPasswordModifyView renewCardView = new VipPasswordModifyView(this.host, this.memberCard);
                renewCardView.buildView();
            }
        }
    }
    /**
     * If the finish time is before l, the state is forced to 4 and stored back on the card. A
     * state outside statusNames yields a prefixed text with the number instead of throwing. For
     * example, finishTime 100 and l 200 give state 4, then statusNames[4] if the table has more
     * than 4 entries.
     */
    public final String resolveStatus(long l) {
        int n = this.memberCard.getState();
        if (this.memberCard.getFinishTime() < l) {
            n = 4;
            this.memberCard.setState(4);
        }
        if (n < 0 || n >= MemberCard4.statusNames.length) {
            return "\u9519\u8bef" + n;
        }
        return MemberCard4.statusNames[n];
    }

    /**
     * Keeps gifts that are active (status 1), in stock and affordable, copies them into
     * orderRecord2Arr from index 0, then returns a compacted copy sorted by ascending point cost.
     * The caller must pass a target array at least as long as the gifts and a non-empty gift list.
     * When nothing passes, the third argument is returned as is; GiftResultHandler passes null
     * there.
     */
    public OrderRecord2[] filterGifts(final PointsExchangeItem[] pointsExchangeItems, OrderRecord2[] orderRecord2Arr, OrderRecord2[] orderRecord2ArrSorted) {
        int n = 0;
        for (int i = 0; i < pointsExchangeItems.length; ++i) {
            // For example, with score 300, a gift costing 500 is skipped, while an active gift
            // costing 200 with 3 left is kept.
            if (pointsExchangeItems[i].getStatus() != 1 || pointsExchangeItems[i].getLeftNum() <= 0 || this.memberCard.getScore() < pointsExchangeItems[i].getCostPointsNum()) continue;
            orderRecord2Arr[n] = new OrderRecord2();
            orderRecord2Arr[n].setTimestamp(pointsExchangeItems[i].getId());
            orderRecord2Arr[n].setTitle(pointsExchangeItems[i].getName());
            orderRecord2Arr[n].setText(pointsExchangeItems[i].getTypeName());
            orderRecord2Arr[n].setCount(pointsExchangeItems[i].getCostPointsNum());
            // Per-person limit goes into offset, stock into type and exchanged count into state;
            // readers of OrderRecord2 must use this mapping.
            orderRecord2Arr[n].setOffset(pointsExchangeItems[i].getEachMax());
            orderRecord2Arr[n].setType(pointsExchangeItems[i].getLeftNum());
            orderRecord2Arr[n].setState(pointsExchangeItems[i].getExchangeNum());
            ++n;
        }
        // A non-null first slot means at least one gift passed, because passing gifts are packed
        // from index 0.
        if (orderRecord2Arr != null && orderRecord2Arr[0] != null) {
            // Sized to the pass count n, so the copy loop below drops the trailing null slots.
            orderRecord2ArrSorted = new OrderRecord2[n];
            n = 0;
            for (int i = 0; i < orderRecord2Arr.length; ++i) {
                if (orderRecord2Arr[i] == null) continue;
                orderRecord2ArrSorted[n] = orderRecord2Arr[i];
                ++n;
            }
            Arrays.sort(orderRecord2ArrSorted, new Comparator<OrderRecord2>() {
                @Override
                public int compare(OrderRecord2 left, OrderRecord2 right) {
                    // A positive difference means right costs more and returns -1, so the list
                    // runs cheapest first; for example, left 100 and right 300 give l = 200, so
                    // left sorts first.
                    long l = right.getCount() - left.getCount();
                    if (l == 0L) {
                        return 0;
                    }
                    return l > 0L ? -1 : 1;
                }
            });
        }
        return orderRecord2ArrSorted;
    }

    /**
     * Maps each payment type to an ItemRecord3 (id, name, type as count, pay type as memo) and
     * wraps them in an EntryScanner; a null or empty array yields null rather than an empty
     * scanner.
     */
    public EntryScanner buildGiftList(PaymentType[] retGift) {
        List<ItemRecord3> logs = new ArrayList<ItemRecord3>();
        EntryScanner entryScanner = null;
        if (retGift != null) {
            int count = retGift.length;
            if (count > 0) {
                for (int i = 0; i < retGift.length; ++i) {
                    ItemRecord3 payLog = new ItemRecord3();
                    payLog.setItemId(retGift[i].getId());
                    payLog.setItemName(retGift[i].getName());
                    payLog.setItemCount(retGift[i].getType());
                    payLog.setItemMemo(retGift[i].getPayType());
                    logs.add(payLog);
                }
                entryScanner = new EntryScanner(logs);
            }
        }
        return entryScanner;
    }

    public int getPointCost() {
        return this.pointCost;
    }

    public void setPointCost(int cost) {
        this.pointCost = cost;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String string) {
        this.remark = string;
    }

    public long getExpireTime() {
        return this.expireTime;
    }

    public void setExpireTime(long l) {
        this.expireTime = l;
    }

    /**
     * CRM card write. The background task fetches the card's server flag by pid, then shows a
     * confirm dialog: a sized preview with the card view when showCardView is set, otherwise a
     * plain confirm. On confirm, writing proceeds only when the flag is "true". A successful write
     * shows a toast and sets the server flag to 2; onComplete shows a failure toast.
     */
    public final void writeCardAsync(boolean showCardView,VipCardPresenter vipCardPresenter) {
        Runnable runnable = this.host.getMainView().showLoading(null,"写卡中···");
        this.host.getClientTask().addListener(new TaskHandler() {
            @Override
            public void doTask(final ElementFactory factory) {
                try {
                    final String flag = factory.getVipRemoteClient().getCardFlag(cardOf(VipCardPresenter.this).getPid());
                    ClickCallback confirmCallback = new ClickCallback() {
                        @Override
                        public boolean onClicked(boolean confirm) {
                            if (confirm) {
                                SoundEffect.CONFIRM.play();
                                // Written as a constant-first equals so a null flag simply counts
                                // as not writable, showing a toast and stopping without a write.
                                if (!"true".equals(flag)) {
                                    contextOf(VipCardPresenter.this).getMainView().showToast("\u5df2\u5199\u5361\uff0c\u8bf7\u91cd\u65b0\u786e\u8ba4\uff01");
                                    return true;
                                }
                                contextOf(VipCardPresenter.this).getVip().addEntry(cardOf(VipCardPresenter.this).getCardNum(), new StatusListener() {

                                    @Override
                                    public void onMessage(String string) {
                                        contextOf(VipCardPresenter.this).getMainView().showToast("\u5199\u5361\u6210\u529f\uff01");
                                        try {
                                            // Uses the factory captured from the background task
                                            // to mark the card as written on the server; failures
                                            // are only logged.
                                            factory.getVipRemoteClient().setCardFlag(cardOf(VipCardPresenter.this).getPid(), 2);
                                        }
                                        catch (Exception exception) {
                                            AppLog.error("VipData", exception);
                                        }
                                    }

                                    @Override
                                    public void onComplete() {
                                        contextOf(VipCardPresenter.this).getMainView().showToast("\u5199\u5361\u5931\u8d25\uff01");
                                    }
                                }, 3000L);
                            } else {
                                SoundEffect.CANCEL.play();
                            }
                            return true;
                        }
                    };
                    // Only the preview dialog is posted with runOnMain; the plain confirm is
                    // requested directly from the task body.
                    if (showCardView) {
                        contextOf(VipCardPresenter.this).getHost().runOnMain(new Runnable() {

                            @Override
                            public void run() {
                                ConfirmDialogView2 confirmDialogView = new ConfirmDialogView2(contextOf(VipCardPresenter.this).getMainView(), "\u5199\u5361", new CardPreviewView(contextOf(VipCardPresenter.this), vipCardPresenter).getView(), false);
                                // Width 600 and height 300, with the shared confirm callback
                                // deciding the write.
                                confirmDialogView.showSized(600, 300, confirmCallback);
                            }
                        });
                    } else {
                        contextOf(VipCardPresenter.this).getMainView().showConfirm("\u5199\u3000\u5361", "\u786e\u8ba4\u8981\u5199\u5361\u5417\uff1f", confirmCallback);
                    }
                }
                catch (Exception exception) {
                    AppLog.error("VipData", exception);
                }
                // The write happens only inside the confirm callback, so this refresh and the end
                // of loading do not follow a completed write.
                VipCardPresenter.memberOf(VipCardPresenter.this).refreshIfRemote();
                runnable.run();
            }
        });
    }

    /**
     * CRM mode goes through writeCardAsync and its server flag check. Otherwise it asks for
     * confirmation and writes the card number directly, with no server flag lookup or update.
     */
    public void writeCard(final boolean showCardView,VipCardPresenter presenter) {
        if (this.host.getSet().getShopConfig().getVipCrm()) {
            writeCardAsync(showCardView,presenter);
        } else {
            this.host.getMainView().showConfirm("\u5199\u3000\u5361", "\u786e\u8ba4\u8981\u5199\u5361\u5417\uff1f", new ClickCallback() {

                @Override
                public boolean onClicked(boolean confirm) {
                    // The click sound plays for either answer, followed by the confirm or cancel
                    // sound.
                    SoundEffect.CLICK.play();
                    if (confirm) {
                        SoundEffect.CONFIRM.play();
                        VipCardPresenter.contextOf(VipCardPresenter.this).getVip().addEntry(VipCardPresenter.cardOf(VipCardPresenter.this).getCardNum(), new StatusListener() {
                            @Override
                            public void onMessage(String string) {
                                VipCardPresenter.contextOf(VipCardPresenter.this).getMainView().showToast("\u5199\u5361\u6210\u529f\uff01");
                            }

                            @Override
                            public void onComplete() {
                                VipCardPresenter.contextOf(VipCardPresenter.this).getMainView().showToast("\u5199\u5361\u5931\u8d25\uff01");
                            }
                        }, 3000L);
                    } else {
                        SoundEffect.CANCEL.play();
                    }
                    return true;
                }
            });
        }
    }

    public Integer getCardId() {
        return this.cardId;
    }

    /**
     * Stored only; the nullable Integer allows no card id to be set.
     */
    public void setCardId(Integer n) {
        this.cardId = n;
    }

    /**
     * In CRM mode, a finish time of 0 or less means no expiry; otherwise the card is valid until
     * that time passes, and no message is shown. In non-CRM mode, a past finish time shows the
     * expiry message and returns false, so a finish time of 0 fails there whenever Clock.now() is
     * positive.
     */
    public final boolean isCardValid() {
        if (this.host.getSet().getShopConfig().getVipCrm()) {
            return 0L >= this.memberCard.getFinishTime() || this.memberCard.getFinishTime() >= Clock.now();
        }
        if (this.memberCard.getFinishTime() < Clock.now()) {
            this.host.getMainView().showMessage("\u8be5\u4f1a\u5458\u5361\u5df2\u8fc7\u671f\uff01");
            return false;
        }
        return true;
    }

}
