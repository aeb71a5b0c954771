/*
 * Shows a dialog for changing a member card's password and sends the change in a background task.
 * buildView must run first, because it creates the old, new and confirm fields, their validators
 * and the dialog that the later methods use. onClicked logs which fields were filled. On confirm
 * with a valid password it shows a loading view, keeps its dismiss action and queues this object
 * on the client task queue. doTask then calls one of two remote endpoints, reports the result by
 * toast, posts run to the UI thread to show errorMessage, and dismisses the loading view.
 */
package unnamed;

import java.util.UUID;

public class VipPasswordModifyView implements Runnable, ClickCallback, UpgradeTaskCallback {

    public final ModuleRegistry2 host;

    public final MemberCard4 member;

    public WrapperView oldPwdView;
    public WrapperView newPwdView;
    public PasswordChecker newPwdInput;
    public PasswordChecker confirmPwdInput;

    public ConfirmDialogView2 dialog;
    public Runnable dismissAction;

    public boolean isVipMember;
    public long shopId;

    /**
     * Cleared at the start of each doTask, and shown under the old-password field by run.
     */
    public String errorMessage = "";

    /**
     * Optional; only the VIP-CRM branch of doTask calls refreshIfRemote on it, and only after a
     * 200 result.
     */
    public VipMemberListView onSuccess;

    public VipPasswordModifyView(ModuleRegistry2 host, MemberCard4 member, VipMemberListView onSuccess) {
        this(host, member);
        this.onSuccess = onSuccess;
    }

    public VipPasswordModifyView(ModuleRegistry2 host, MemberCard4 member) {
        super();
        this.host = host;
        this.member = member;

        // The shop config is read once here. isVipMember (CRM) picks the endpoint in doTask, and shopId is sent
        // only on the VIP path.
        Settings2 duty = host.getSet()
                .getShopConfig();
        this.isVipMember = duty.getVipCrm();
        this.shopId = duty.getHotelId();
    }

    public final String getTitle() {
        return getModifyPwdTitle();
    }

    public final String getModifyPwdTitle() {
        return "修改密码";
    }

    public void buildView() {
        final ViewFactory host = this.host.getHost();
        PanelBuilder all = host.createRootPanel();
        PanelBuilder con = host.createContentPanel();
        int contentH = host.dp(60);
        TextStyle tagStyle = host.createTextStyle(16);
        MemberCard4 card = member;
        MemberCardPanel memeberSimpleLayout = new MemberCardPanel(host, card, contentH, tagStyle);
        con.insertChild(
                memeberSimpleLayout.getView(),
                new LayoutParams(-1, contentH));
        {
            InputField ownerView = WrapperView.create(host, tagStyle, true);
            oldPwdView = new WrapperView(host, tagStyle, 20, ownerView);
        }
        {
            InputField ownerView = WrapperView.create(host, tagStyle, true);
            newPwdView = new WrapperView(host, tagStyle, 20, ownerView);
        }
        WrapperView confirmView;
        {
            InputField ownerView = WrapperView.create(host, tagStyle, true);
            confirmView = new WrapperView(host, tagStyle, 20, ownerView);
        }
        // Only the old password uses this filter. The new and confirm fields get PasswordChecker
        // validators that both reference the same pair of views, the second built with true. Both
        // checkers refuse lowercase and uppercase letters.
        AlphaNumericFilter onlyNumFilter = new AlphaNumericFilter(16);
        oldPwdView.setValidator(onlyNumFilter);
        newPwdView.setValidator(newPwdInput = new PasswordChecker(newPwdView, confirmView, false, 0, 6));
        newPwdInput.setAllowLower(false);
        newPwdInput.setAllowUpper(false);
        confirmView.setValidator(confirmPwdInput = new PasswordChecker(newPwdView, confirmView, true, 0, 6));
        confirmPwdInput.setAllowLower(false);
        confirmPwdInput.setAllowUpper(false);
        int itemH = host.dp(50);
        LayoutParams params = new LayoutParams(-1, itemH);
        params.setMarginsFrom(host, 0, 20, 0, 0);
        int labelWidth;
        {
            ControllerView oldLabelView = host.createLabel("*会员密码", tagStyle);
            // The measured width of this label plus 20 is used for all three rows, so their input
            // fields start at the same offset.
            labelWidth = oldLabelView.getPreferredSize().width;
        }
        labelWidth += 20;
        int nestStyle = 20;
        ModeView splitL = host.createRow();
        // Example: a card whose getKindCode() returns 2 gets the label "密码"; any other kind code
        // gets "会员密码".
        con.insertChild(MemberCardPanel.buildInfoRow(host, tagStyle, card.getKindCode() != 2 ? "会员密码" : "密码", true, labelWidth, nestStyle, oldPwdView.getView()), params);
        con.insertChild(MemberCardPanel.buildInfoRow(host, tagStyle, "新密码", true, labelWidth, nestStyle, newPwdView.getView()), params);
        con.insertChild(MemberCardPanel.buildInfoRow(host, tagStyle, "确认密码", true, labelWidth, nestStyle, confirmView.getView()), params);
        LayoutParams splitP = new LayoutParams(-1, contentH);
        splitP.setMarginsFrom(host, 0, 30, 0, 0);
        con.insertChild(splitL, splitP);
        LayoutParams conParams = new LayoutParams(-1, -1);
        conParams.setMarginsFrom(host, 30, 30, 30, 0);
        all.insertChild(con, conParams);

        ActivityHost systemView = this.host.getMainView();
        String title = getTitle();

        all.pack();
        ConfirmDialogView2 confirm = new ConfirmDialogView2(systemView, title, all);
        confirm.setSpacing(40);

        dialog = confirm;
        confirm.showWithHeight(500, this);
    }

    public final void logInputState() {
        {
            // The null checks let this run even before buildView has created the fields; each
            // non-empty field sends its own descriptor.
            String userPassword = oldPwdView == null ? "" : oldPwdView.getOwnerText();
            if (userPassword.length() > 0) {
                KeyDescriptors.descriptor96.send();
            }
        }

        {
            String pwd1 = newPwdInput == null
                    ? ""
                    : newPwdInput.getFirstInput().getOwnerText();
            if (pwd1.length() > 0) {
                KeyDescriptors.descriptor97.send();
            }
            String pwd2 = newPwdInput == null || newPwdInput.getConfirmInput() == null
                    ? ""
                    : newPwdInput.getConfirmInput().getOwnerText();
            if (pwd2.length() > 0) {
                KeyDescriptors.descriptor98.send();
            }
        }
    }

    @Override
    public boolean onClicked(boolean option) {
        logInputState();
        if (option) {
            KeyDescriptors.descriptor100.send();
            // Nothing is queued when validatePassword returns null. The confirm branch returns
            // false whether or not it queued; on success doTask closes the dialog itself.
            if (newPwdInput.validatePassword() != null) {
                dismissAction = host.getMainView().showLoading(null, "会员密码修改中...");
                host.getClientTask().addItem(this);
            }
            return false;
        } else {
            KeyDescriptors.descriptor99.send();
            KeyDescriptors.descriptor95.send();
        }
        return true;

    }

    @Override
    public int doTask(ElementFactory elements, int retry) {
        try {
            String oldPwd = this.oldPwdView.getOwnerText();
            // Reset before the call so that run shows no stale text from an earlier attempt.
            errorMessage = "";
            String title = getTitle();
            VipRemoteClient channel = elements.getVipRemoteClient();
            int errorCode;
            CallNumberResult res;
            if (isVipMember) {
                CardPassword payload = new CardPassword();
                payload.setHotelId(shopId);
                // A fresh random operation id is generated on every call, including retries.
                payload.setOpUuid(UUID.randomUUID()
                        .toString());
                payload.setCardId(member.getPid());
                payload.setPwd(oldPwd);
                payload.setNewPwd(newPwdInput.getFirstValue());
                payload.setKindCode(member.getKindCode());
                res = channel.alterPassword(payload);
                // The outcome code is read from elements after the call, not from the result
                // object.
                errorCode = elements.getCount();
                if (elements.isSupportedCode(errorCode)) {
                    // Returning a supported code skips dismissAction, so the loading view stays
                    // up.
                    return errorCode;
                }
                // Runs dismissAction; the call after the try block runs it a second time.
                onCancelUpgradePermission(retry);
                if (errorCode != 0) {
                    host.getMainView()
                            .showToast("会员" + title + "失败," + ErrorMessages
                                    .getErrorMessage(errorCode));
                } else if (res != null) {
                    // Success on this endpoint is code 200, while the other branch uses isSuccess.
                    // Only this branch sends descriptor95 and refreshes onSuccess.
                    if (res.getCode() == 200) {
                        KeyDescriptors.descriptor95.send();
                        dialog.close();
                        host.getMainView()
                                .showToast("会员" + title + "成功！");
                        if(onSuccess!=null) {
                            onSuccess.refreshIfRemote();
                        }
                    } else {
                        host.getMainView()
                                .showToast("会员" + title + "失败," + res.getMessage());
                    }
                }
            } else {
                MemberPasswordChange payload = new MemberPasswordChange();
                payload.setOpUuid(UUID.randomUUID().toString());
                payload.setMemberCardId((int) member.getPid());
                payload.setPwd(oldPwd);
                payload.setNewPwd(newPwdInput.getFirstValue());
                res = channel.modifyVipPwd(payload);
                errorCode = elements.getCount();
                if (elements.isSupportedCode(errorCode)) {
                    return errorCode;
                }
                onCancelUpgradePermission(retry);
                showModifyResult(host, dialog, errorCode, res, title);
            }
            // Posts run so that errorMessage is applied to the field on the UI thread; this is
            // skipped if anything above threw.
            host.getHost().runOnUiThread(this);
        } catch (Throwable ex) {
            // Any Throwable ends in a generic failure toast without the server message;
            // dismissAction still runs below.
            AppLog.error("VipModifyPwdView", ex);
            host.getMainView()
                    .showToast("会员" + getTitle() + "失败");
        }
        this.dismissAction.run();
        return 0;
    }

    /**
     * Reports the non-VIP result. A non-zero errorCode comes first and is mapped through
     * ErrorMessages. Otherwise isSuccess decides between closing the dialog with a success toast
     * and a failure toast carrying the server message. A zero code with a null result shows
     * nothing.
     */
    public static void showModifyResult(ModuleRegistry2 host, ConfirmDialogView2 dialog, int errorCode, CallNumberResult res, String title) {
        if (errorCode != 0) {
            host.getMainView()
                    .showToast("会员" + title + "失败," + ErrorMessages
                            .getErrorMessage(errorCode));
        } else if (res != null) {
            if (res.isSuccess()) {
                dialog.close();
                host.getMainView()
                        .showToast("会员" + title + "成功！");
            } else {
                host.getMainView()
                        .showToast(
                                "会员" + title + "失败," + res.getMessage());
            }
        }
    }

    @Override
    public void onCancelUpgradePermission(int errorCode) {
        // The errorCode argument is ignored; this only dismisses the loading view, so onClicked
        // must already have set dismissAction.
        dismissAction.run();
    }

    @Override
    public void run() {
        // Called on the UI thread through runOnUiThread in doTask.
        oldPwdView.setErrorText(errorMessage);
    }

}
