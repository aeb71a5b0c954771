/*
 * Loads a member card's most recent recharge into a dialog, then sends a request to undo it.
 * initViews builds the card summary, the record table, the hint area and the reason input. It then
 * queues task type 2, which doTask sends to the query; type 3 goes to the cancel submit. The query
 * fills rechargeRecord, rechargeId, rechargeType and remark, then posts UI work that opens the
 * dialog and sets cancelable and cancelState. Confirming in onClicked queues type 3, which reads
 * those same fields. Both the query and the submit pick one of two remote calls based on the
 * shop's VipCrm setting.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One instance serves as both the dialog's click callback and the queued background task, so the
 * query and the cancel share its fields.
 */
public class VipRechargeCancelTask implements ClickCallback, UpgradeTaskCallback {
	public final ModuleRegistry2 host;
	public ViewFactory context;
	public LayoutHolder rootLayout;
	public ModeView bodyLayout;// 主体布局
	public final MemberCard4 member;
	public WrapperView memoInput;
	public Runnable dismissCallback;
	public ConfirmDialogView2 loadingDialog;// 详情弹窗
	public DataListView2<PriceLabelsView, OrderFormatter> recordList;
	public PanelBuilder contentLayout;
	public PanelBuilder itemLayout;
	public PanelBuilder actionLayout;
	public final Runnable onCancelSuccess; // 结果回调
	/**
	 * Pay type of the loaded recharge, copied from the query result and sent back unchanged in the
	 * cancel request; it is 1 until a query succeeds.
	 */
	public int rechargeType = 1;
	/**
	 * Same as this; used inside anonymous Runnables that need the outer instance as the dialog
	 * callback or as the queued task.
	 */
	public final VipRechargeCancelTask self;
	public VipChargeRecord rechargeRecord = null;// 最后一次充值记录
	/**
	 * Id of the recharge to undo; stays -1 until a query returns a positive amount.
	 */
	public long rechargeId = -1;
	/**
	 * Set only by the posted UI code after a query; onClicked submits only when this is true.
	 */
	public boolean cancelable;
	/**
	 * onClicked queues the cancel only when this is 0.
	 */
	public int cancelState = 0;// 0.允许撤销 -1.已有消费不允许撤销
	/**
	 * Pay method id from the CRM query, sent by submitOnlineCancel; stays empty on the non-CRM
	 * path.
	 */
	public String remark = "";
	/**
	 * Hints used when the card kind code is 1.
	 */
	public static final String[] MEMBER_CANCEL_TIPS = new String[]{"充值撤销操作仅对该会员卡最后一次充值生效",
			"撤销后仅扣除卡余额不自动退还钱款，请当面退钱给用户"};
	/**
	 * Hints used for every other kind code.
	 */
	public static final String[] ANONYMOUS_CANCEL_TIPS = new String[]{"充值撤销操作仅对该匿名卡最后一次充值生效",
			"撤销后仅扣除卡余额不自动退还钱款，请当面退钱给用户"};

	/**
	 * 会员撤销充值界面
	 */
	public VipRechargeCancelTask(ModuleRegistry2 host, VipMemberListView listView, MemberCard4 member, Runnable result) {
		this.host = host;
		this.member = member;
		this.onCancelSuccess = result;
		this.self = this;
	}

	/**
	 * 初始化界面
	 */
	public void initViews(){
		// 初始化界面
		this.context = host.getHost();
		rootLayout = context.createLayoutHolder();
		bodyLayout = context.createColumn();
		// 会员信息
		int imgWidth = context.dp(60);
		TextStyle textStyle = context.textStyle(16);
		// Card summary row, its height equal to the 60dp image width.
		BankCardInfoPanel cardLayout = new BankCardInfoPanel(context,member,imgWidth,textStyle);
		View2 formRow = cardLayout.getView();
		LayoutParams cardParams = new LayoutParams(-1, imgWidth);
		bodyLayout.insertChild(formRow,cardParams);
		// 充值明细标题
		int lines = context.createText("最后一次充值单标签",textStyle).getPreferredSize().height;
		// 填写原因
		WrapperView wrapper = new WrapperView(context, textStyle,10, 0, WrapperView.createEditor(context, textStyle));
		memoInput = wrapper;
		// Limits the reason to 100 characters.
		memoInput.setValidator(new MaxLengthValidator(100));
		// Built before buildRecordPage because that method adds actionLayout as the page's last
		// child.
		actionLayout = MemberCardPanel.buildInfoRow(context,textStyle,"原  因: ",true,context.dp(64),0,wrapper.getView());
		// 充值明细列表
		LayoutParams actionParams = new LayoutParams(-1,context.dp(50));
		actionParams.setMarginsFrom(context, 0, 10, 0, 0);
		// buildRecordPage also shows the loading prompt and queues the query task.
		contentLayout = buildRecordPage(context,textStyle,lines,actionParams);
		PanelBuilder targetPanel = bodyLayout;
		PanelBuilder childPanel = contentLayout;
		LayoutParams contentParams = new LayoutParams(-1,-2);
		contentParams.setMarginsFrom(context, 0, 0, 0, 0);
		targetPanel.insertChild(childPanel, contentParams);
		// 装配到主布局rootLayout,增加主布局左右边距
		PanelBuilder root = rootLayout;
		PanelBuilder body = bodyLayout;
		body.pack();
		LayoutParams bodyParams = new LayoutParams(-1,-1);
		// 20dp side margins for the whole body.
		bodyParams.setMarginsFrom(context, 20, 0, 20, 0);
		root.insertChild(body,bodyParams );
	}

	/**
	 * 构建充值详情和充值撤销按钮
	 */
	public final PanelBuilder buildRecordPage(final ViewFactory factory, final TextStyle style, final int lines, LayoutParams actionParams){
		PanelBuilder page = factory.createColumn();
		PanelBuilder tableRow = factory.createRow();
		PanelBuilder tablePanel = factory.createColumn();
		tablePanel.setStyle(Color.LIGHT_GRAY, 1);
		// 用户充值明细
		recordList = factory.createListView(new BaseButtonView<PriceLabelsView>(100, 50, 0, 0) {
			@Override
			public PriceLabelsView newView() {
				// Passes whether the kind code is 2, the same test buildFormRows uses to leave out
				// the points header.
				boolean is = member.getKindCode() == 2;
				return new PriceLabelsView(factory, style,is);
			}

			@Override
			public int getItemHeight(int index, int width) {
				return factory.dp(36);
			}

			@Override
			public int getItemWidth(int width, int scrollbarAlignment) {
				return width;
			}
		});

		// The list only ever holds the one record set by the query, so loading more is off.
		recordList.setLoadMoreEnabled(false);
		View2 titleRow = buildFormRows(factory,style);
		LayoutParams titleParams = new LayoutParams(-1, factory.dp(40));
		titleParams.setMarginsFrom(factory, 1, 0, 1, 0);
		tablePanel.insertChild(titleRow, titleParams);
		LayoutParams listParams = new LayoutParams(-1, -1);
		listParams.setWeight(1);
		listParams.setMarginsFrom(factory, 1, 0, 1, 1);
		tablePanel.insertChild(recordList, listParams);
		tablePanel.pack();
		tableRow.insertChild(tablePanel, new LayoutParams(factory.dp(660), -1));

		// Empty hint area, filled by showCancelHint once cancelability is known.
		itemLayout = factory.createColumn();
		LayoutParams hintParams = new LayoutParams(-1, 61);
		hintParams.setMargins(0, 16, 0, 0);
		page.insertChild(itemLayout, hintParams);
		tableRow.pack();
		LayoutParams tableParams = new LayoutParams(-1, 121);
		tableParams.setMargins(0, 16, 0, 0);
		page.insertChild(tableRow, tableParams);
		// 查询会员充值单号明细
		dismissCallback = host.getMainView().showLoading(null, "会员获取撤销充值中...");
		// Queues this instance as task type 2, which doTask sends to queryRechargeCancel.
		host.getClientTask().insertItem(this, 2);
		page.insertChild(actionLayout,actionParams);
		return  page;
	}

	/**
	 * 撤销充值任务
	 */
	@Override
	public synchronized int doTask(ElementFactory arg, int type) {
		// Unknown types return -1; the method is synchronized, so a query and a cancel never run
		// at once on the same instance.
		int result = -1;
		switch (type){
			case 2:
				result = queryRechargeCancel(arg,type);
			break;
			case 3:
				result = doCancel(arg,type);
			break;
		}
		return result;
	}

	/**
	 * 查询最后一次充值记录
	 */
	public int queryRechargeCancel(ElementFactory arg, int type) {
		// CRM shops use queryMemberCancel, whose amounts are divided by 100.
		if(host.getSet().getShopConfig().getVipCrm()){
			return queryMemberCancel(arg,context,type);
		}
		RechargeRecord2 request = new RechargeRecord2();
		request.setMemberCardId(member.getPid());
		request.setHotelId(host.getSet().getShopConfig().getHotelId());
		RechargeRecord3 lastRecharge = arg.getVipRemoteClient().queryLastRecharge(request);
		if(lastRecharge != null){
			// Zero means nothing to refund, and a negative amount is reported as no permission; in
			// both cases the prompt closes and no dialog opens.
			if(lastRecharge.getRechargeAmount() <= 0 ){
				onCancelUpgradePermission(type);
				host.getMainView().showToast(lastRecharge.getRechargeAmount()<0?"获取会员充值撤销失败,没有权限":"没有款项可以退");
			}else{//有款项可以退
				rechargeRecord = new VipChargeRecord();
				rechargeRecord.setCard(request.getMemberCardId()+"");
				rechargeRecord.setMoney(lastRecharge.getRechargeAmount());
				rechargeRecord.setGiftMoney(lastRecharge.getGiftAmount());
				rechargeRecord.setScore(lastRecharge.getGiftPoints());
				rechargeRecord.setTime(lastRecharge.getPayTime());
				rechargeType = lastRecharge.getPayType();
				rechargeId = lastRecharge.getRechargeId();
				final List records = new ArrayList();
				records.add(new OrderFormatter(rechargeRecord, VipRechargeCancelTask.this));
				// The dialog and list changes are posted through context rather than run on the
				// task's thread.
				context.post(new Runnable() {
					@Override
					public void run() {
						ActivityHost mainView = host.getMainView();
						rootLayout.pack();
						loadingDialog = new ConfirmDialogView2(mainView, getTitle(), rootLayout);
						loadingDialog.setSpacing(40);
						loadingDialog.show(context.dp(720), context.dp(500), self);
						// 刷新数据
						recordList.setData(records);
						// Not cancelable if the recharge plus gift exceeds the card balance, or
						// the gift points exceed the card's points. For example, 100 + 20 = 120
						// against a balance of 110 blocks the cancel.
						if((((OrderFormatter) records.get(0)).getAmountValue() + ((OrderFormatter) records.get(0)).getGiftMoneyValue()> member.getRemain()) || !(((OrderFormatter) records.get(0)).getCountValue() <= member.getScore())){
							cancelable = false;
							cancelState = -1;
							// Hides the reason row when the cancel is blocked.
							actionLayout.setVisibility(4);
						}else{
							cancelable = true;
							cancelState = 0;
						}
						showCancelHint(member.getKindCode());
						recordList.refresh();
					}
				});
				// Closes the loading prompt; the posted dialog work may still be pending at this
				// point.
				onCancelUpgradePermission(type);
			}
		}else{
			// A null result closes any open dialog and reads the call's status code from
			// arg.getCount().
			if(loadingDialog != null && !loadingDialog.isClosed())
				loadingDialog.close();
			int result = arg.getCount();
			// A code the task framework supports is returned as is; any other code closes the
			// prompt and returns 0.
			if(arg.isSupportedCode(result))
				return  result;
			onCancelUpgradePermission(type);
		}
		return 0;
	}

	/**
	 * 点击撤销
	 */
	@Override
	public boolean onClicked(boolean ok) {
		if(ok){
			KeyDescriptors.descriptor85.send();
			if(cancelable){
				// A missing reason input throws instead of submitting without a reason.
				if(memoInput == null){
					AppLog.error("VipReChargeCancelView","onClicked inputRechargeCancelMemo is null!" );
					throw new NullPointerException("onClicked inputRechargeCancelMemo is null!");
				}else{
					// An empty reason shows an error and returns false; a null text is not treated
					// as empty.
					if(!(cancelState==-2) && memoInput.getOwnerText()!=null && "".equals(memoInput.getOwnerText())){
						memoInput.showError("充值撤销原因必填");
						KeyDescriptors.descriptor86.send();
						return false;
					}
					KeyDescriptors.descriptor83.send();
					// Only state 0 queues task type 3, with a new loading prompt whose dismiss
					// action replaces the earlier one.
					if(cancelState == 0){
						dismissCallback = host.getMainView().showLoading(null,"会员撤销充值中...");
						host.getClientTask().insertItem(self,3);
					}
				}
			}else{
				// The blocked case shows a toast and does not submit.
				if(cancelState == -1){
					host.getMainView().showToast("会员已对该次充值进行了消费，不得进行撤销操作");
				}
			}
		}else{
			KeyDescriptors.descriptor84.send();
			KeyDescriptors.descriptor82.send();
			// In CRM mode, dismissing the dialog also runs the success callback.
			if(host.getSet().getShopConfig().getVipCrm()){
				if(onCancelSuccess != null){
					onCancelSuccess.run();
				}
			}
		}
		// Every path except the empty-reason check returns true.
		return true;
	}

	/**
	 * 发起撤销充值请求
	 */
	public int doCancel(ElementFactory arg, int type) {
		// Proceeds only when a query stored a record with a positive time; otherwise it only
		// closes the prompt.
		VipChargeRecord record = this.rechargeRecord;
		if(record != null && record.getTime() > 0){
			if(host.getSet().getShopConfig().getVipCrm()){
				return submitOnlineCancel(arg,type);
			}
			RechargeRecord2 request = new RechargeRecord2();
			request.setRechargeId(rechargeId);
			request.setMemberCardId(member.getPid());
			request.setHotelId(host.getSet().getShopConfig().getHotelId());
			request.setRechargeAmount(rechargeRecord.getMoney());
			// Casting to int drops any fractional part of the points.
			request.setGiftPoints((int) (rechargeRecord.getScore()) );
			request.setGiftAmount(rechargeRecord.getGiftMoney());
			request.setPayTime(rechargeRecord.getTime());
			request.setPayType(rechargeType);
			request.setUserReason(memoInput.getOwnerText());
			// A new random id for each submit attempt.
			request.setOpUuid(UUID.randomUUID().toString());
			// The operator is looked up by the logged-in user name; if there is no match, the
			// operator fields stay unset.
			User operator = host.getUser().findByName(host.getSet().getUserName());
			if(operator != null){
				request.setOperatorId("" + operator.getId());
				request.setOpName(operator.getName());
			}
			CallNumberResult response = arg.getVipRemoteClient().cancelLastRecharge(request);
			// The status code comes from arg, not from the response object.
			int result = arg.getCount();
			if(arg.isSupportedCode(result))
				return result;
			onCancelUpgradePermission(type);
			// Closes the prompt first, then reports through the shared static result handler.
			showCancelResult(host, onCancelSuccess,loadingDialog,result, response,getCancelTitle());
		} else {
			onCancelUpgradePermission(type);
		}
		return 0;
	}

	/**
	 * 在线撤销充值
	 */
	public final int submitOnlineCancel(ElementFactory arg, int type){
		NewCloudVipCancelRechargeArg request = new NewCloudVipCancelRechargeArg();
		request.setCancelReason(memoInput.getOwnerText());
		request.setCardId(member.getPid());
		request.setHotelId(host.getSet().getShopConfig().getHotelId());
		// Fixed source value for this cancel path.
		request.setOpSource(2);
		request.setRechargeId(rechargeId);
		// These amounts are the ones queryMemberCancel stored, already divided by 100.
		request.setCancelRechargeMoney(rechargeRecord.getMoney());
		request.setCancelGiftPointsNum((int) (rechargeRecord.getScore()) );
		request.setCancelGiftMoney(rechargeRecord.getGiftMoney());
		request.setPayType(rechargeType);
		request.setKindCode(member.getKindCode());
		// remark holds the pay method id saved by queryMemberCancel.
		request.setPayMethodId(remark);
		User operator = host.getUser().findByName(host.getSet().getUserName());
		if(operator != null){
			request.setOperatorId(operator.getId());// 操作员ID
			request.setOperatorName(operator.getName());
		}
		request.setKindCode(member.getKindCode());
		CallNumberResult response = arg.getVipRemoteClient().cancelMemberRecharge(request);
		int result = arg.getCount();
		if(arg.isSupportedCode(result))
			return result;
		onCancelUpgradePermission(type);
		showCancelResult(host, onCancelSuccess,loadingDialog,result, response,getCancelTitle());
		return 0;
	}

	/**
	 * 撤销充值结果
	 */
	public static void showCancelResult(ModuleRegistry2 registry, Runnable callback,
										ConfirmDialogView2 dialog, int code,CallNumberResult response, String textName) {
		// A non-zero status code wins: a failure toast with the mapped error message, and the
		// response is ignored.
		if(code != 0){
			KeyDescriptors.descriptor86.send();
			registry.getMainView().showToast("会员" + textName + "失败，" + ErrorMessages.getErrorMessage(code));
			return;
		}
		// A null response with code 0 shows nothing.
		if(null != response){
			if(response.isSuccess()){
				KeyDescriptors.descriptor82.send();
				// On success, closes the given dialog, shows a toast, then runs the callback if
				// there is one.
				dialog.close();
				registry.getMainView().showToast("会员" + textName + "成功");
				if(null != callback){
					callback.run();
				}
			}else{
				KeyDescriptors.descriptor86.send();
				registry.getMainView().showToast("会员" + textName + "失败，" + response.getMessage());
			}
		}
	}

	/**
	 * 关闭加载提示
	 */
	@Override
	public void onCancelUpgradePermission(int type) {
		// Runs the dismiss action of the latest loading prompt; the field is not cleared, so a
		// later call runs it again.
		if(dismissCallback!=null){
			dismissCallback.run();
		}
	}

	public final String getTitle() {
		return "充值撤销";
	}
	/**
	 * Used in the result toasts as the name of the action.
	 */
	public final String getCancelTitle() {
		return "充值撤销";
	}
	/**
	 * Header row for the record table. It needs member to be set, because the card kind picks the
	 * column set.
	 */
	public final View2 buildFormRows(final ViewFactory factory, TextStyle style){
		final PanelBuilder row = factory.createRow();
		String[] vipSubjectNames = {"主账户", "赠送账户", "赠送积分", "充值时间"};
		String[] agentSubjectNames = {"主账户", "赠送账户", "充值时间"};
		// Kind code 2 gets three headers without the points column.
		if(member.getKindCode() == 2){
			for(int i=0;i<agentSubjectNames.length;i++){
				final ControllerView label = factory.createText(agentSubjectNames[i], style);
				label.setGravity(0);
				if(agentSubjectNames[i].equals("赠送积分")){
					label.setLines(4);
				}
				LayoutParams params = new LayoutParams(0,-2);
				params.setGravity(16);
				// Index 3, the time column in the four-header list, gets weight 2; the other
				// columns get weight 1.
				params.setWeight((i==3)? 2 : 1);
				row.insertChild(label,params);
			}
		}else{
			for(int i=0;i<vipSubjectNames.length;i++){
				final TextItem label = factory.createText(vipSubjectNames[i], style);
				label.setGravity(0);
				LayoutParams params = new LayoutParams(0,-2);
				params.setGravity(16);
				params.setWeight((i==3)? 2 : 1);
				row.insertChild(label,params );
			}
		}
		
		row.setSpacing(-1315855);
		row.pack();
		return row;
	}

	/**
	 * 提示语
	 */
	public final void showCancelHint(int kindCode){
		// Decided by the posted query code, which runs just before this.
		if(cancelable){
			View2 alertView1;
			View2 alertView2;
			// Kind code 1 uses the member hints; any other kind uses the anonymous card hints.
			if(kindCode==1){//会员
				alertView1 = context.createText(MEMBER_CANCEL_TIPS[0],context.textStyle(16));
				alertView2 = context.createText(MEMBER_CANCEL_TIPS[1],context.textStyle(16));
			}else{//非会员
				alertView1 = context.createText(ANONYMOUS_CANCEL_TIPS[0],context.textStyle(16));
				alertView2 = context.createText(ANONYMOUS_CANCEL_TIPS[1],context.textStyle(16));
			}
			alertView1.setTextColor(new Color(0x48465A));
			// The second hint, about refunding in person, is shown in red.
			alertView2.setTextColor(Color.RED);
			PanelBuilder panelBuilder1 = itemLayout;
			LayoutParams firstParams = new LayoutParams(-1, 28);
			firstParams.setMargins(0, 0, 0, 0);
			panelBuilder1.insertChild(alertView1, firstParams);
			PanelBuilder panelBuilder2 = itemLayout;
			LayoutParams secondParams = new LayoutParams(-1, 28);
			secondParams.setMargins(0, 5, 0, 0);
			panelBuilder2.insertChild(alertView2, secondParams);
		}else{
			// A blocked cancel gets one red line sized to the same 61 height as the hint area.
			View2 alertView3 = context.createText("会员已对该次充值进行了消费，不得进行撤销操作",context.textStyle(16));
			alertView3.setTextColor(Color.RED);
			PanelBuilder panelBuilder3 = itemLayout;
			LayoutParams hintParams = new LayoutParams(-1, 61);
			hintParams.setMargins(0, 0, 0, 0);
			panelBuilder3.insertChild(alertView3, hintParams);
		}
		// Refreshes so that hints added after the dialog opened appear.
		itemLayout.refresh();
	}

	/**
	 * CRM version of the query. It has the same branches as queryRechargeCancel but uses the cloud
	 * endpoint and records the pay method id.
	 */
	public final int queryMemberCancel(ElementFactory arg,
								  final ViewFactory factory, int type) {
		final HotelCardKey request = new HotelCardKey();
		request.setCardId(member.getPid());
		request.setHotelId(host.getSet().getShopConfig().getHotelId());
		final CloudRechargeCancelVip info = arg.getVipRemoteClient().queryMemberCancelRecharge(request);
		if(info != null){
			if(info.getRechargeMoney() <= 0 ){
				onCancelUpgradePermission(type);
				host.getMainView().showToast(info.getRechargeMoney()<0?"获取会员充值撤销失败,没有权限":"没有款项可以退");
			}else{
				rechargeRecord = new VipChargeRecord();
				rechargeRecord.setCard(request.getCardId()+"");
				// Cloud amounts are divided by 100, so 12345 becomes 123.45.
				rechargeRecord.setMoney(info.getRechargeMoney()/100d);
				rechargeRecord.setGiftMoney(info.getGiftMoney()/100d);
				rechargeRecord.setScore(info.getGiftPointsNum());
				rechargeRecord.setTime(info.getCreateTime());
				rechargeType = info.getPayType();
				rechargeId = info.getId();
				// Saved so submitOnlineCancel can send it back.
				remark = info.getPayMethodId();
				final List records = new ArrayList();
				records.add(new OrderFormatter(rechargeRecord, VipRechargeCancelTask.this));
				factory.post(new Runnable() {
					@Override
					public void run() {
						ActivityHost mainView = host.getMainView();
						rootLayout.pack();
						loadingDialog = new ConfirmDialogView2(mainView, getTitle(), rootLayout);
						loadingDialog.setSpacing(40);
						loadingDialog.show(factory.dp(720), factory.dp(500), self);
						// 刷新数据
						recordList.setData(records);
						// Same balance and points check as the non-CRM path, using the converted
						// amounts.
						if((((OrderFormatter) records.get(0)).getAmountValue() + ((OrderFormatter) records.get(0)).getGiftMoneyValue()> member.getRemain()) || !(((OrderFormatter) records.get(0)).getCountValue() <= member.getScore())){
							cancelable = false;
							cancelState = -1;
							actionLayout.setVisibility(4);
						}else{
							cancelable = true;
							cancelState = 0;
						}
						showCancelHint(member.getKindCode());
						recordList.refresh();
					}
				});
				onCancelUpgradePermission(type);
			}
		}else{
			// A null result closes any open dialog and hands supported status codes back to the
			// task framework.
			if(loadingDialog != null && !loadingDialog.isClosed())
				loadingDialog.close();
			int result = arg.getCount();
			if(arg.isSupportedCode(result)){
				return result;
			}
			onCancelUpgradePermission(type);
		}
		return 0;
	}
}
