package unnamed;

public class AnonymousVipMainView extends CrmVipMainView implements SelectChangeListener{

	public AnonymousVipMainView(ModuleRegistry2 app, UpgradePreCheckTask permissionUpgrader) {
		super(app, permissionUpgrader);
	}
	
	@Override
	public int buildToolbar(ViewFactory uiFactory, LayoutHolder layout) {
		PanelBuilder toolbar = uiFactory.createRow();
		
		int height = uiFactory.dp(40);
		
		// Button ids 1 and 10 are the onClick cases for adding a member card and an anonymous
		// card.
		SelectableButton addVipCardBtn = new SelectableButton(uiFactory, new Color(-1209085), " + 会员卡 ", 1);
		addVipCardBtn.setListener(this);
		SelectableButton addNoNameCardBtn = new SelectableButton(uiFactory, new Color(-1209085), " + 匿名卡 ", 10);
		addNoNameCardBtn.setListener(this);
		
		LayoutParams addVipCardParam = new LayoutParams(uiFactory.dp(150), height);
		
		toolbar.insertChild(addVipCardBtn.getPanel(), addVipCardParam);
		
		LayoutParams addNoNameCardParam = new LayoutParams(uiFactory.dp(150), height);
		addNoNameCardParam.setMarginsFrom(uiFactory, 10, 0, 0, 0);
		toolbar.insertChild(addNoNameCardBtn.getPanel(), addNoNameCardParam);
		
		
		layout.addChild(toolbar, new LayoutParams(-2, height));
		
		// The toolbar height, 40dp, is returned to the caller.
		return height;
	}
	
	@Override
	public void showAddMemberDialog() {
		VipAddView dialog = new VipAddView(context, this);
		dialog.queryType = 2;
		dialog.show();
	}
	
	public final void readVipCard() {
		// The loading flag stops a second read from starting. Both callbacks clear it, whether the
		// read succeeds or fails.
		if (!loading) {
			loading = true;
			StatusListener readCardlistener = new StatusListener() {
				
				@Override
				public void onMessage(final String cardId) {
					AppLog.debugFormat("AnonymousVipMainView", "读卡成功 cardId=%s", new Object[]{cardId});
					loading = false;
					context.getHost().post(new Runnable() {
						@Override
						public void run() {
							cardInput.setText(cardId);
							int len = cardInput.getText().length();
							// This puts the caret at the end. An 8-character card id gives
							// selection (8, 8).
							cardInput.setSelectionRange(len, len);
						}
					});
				}
				
				@Override
				public void onComplete() {
					AppLog.debug("AnonymousVipMainView", "读卡失败");
					loading = false;
					context.getHost().post(new Runnable() {
						@Override
						public void run() {
							cardInput.setText("");
						}
					});
				}
			};
			// The card read waits at most 3 seconds.
			long timeout = 3 * 1000;
			context.getVip().putEntry(readCardlistener, timeout);
		}
	}
	@Override
	public void onClick(View2 view) {
		int id = view.getId();
		switch (id) {
		case 5:
			AppLog.debug("AnonymousVipMainView", "点击 查询会员");
			KeyDescriptors.vipSearch.send();
			onRefreshTrigger(5);
			break;
		// The member-card path checks permission first (the cashier's own, or the authorisation
		// that opened the page) and uses the parent dialog. The anonymous-card path uses
		// this class's, which works with the anonymous cards' kind (2).
		case 1:
			AppLog.debug("AnonymousVipMainView", "点击 添加会员卡");
			boolean hasPermission = permissionUpgrader.checkPermission() || permissionUpgrader.getUpgradePermissionInfo() != null;
			if (!hasPermission) return;
			super.showAddMemberDialog();
			break;
		case 10:
			AppLog.debug("AnonymousVipMainView", "点击 添加匿名卡");
			KeyDescriptors.addAnonymousCard.send();
			showAddMemberDialog();
			break;
		case 6:
			AppLog.debug("AnonymousVipMainView", "点击 读会员卡");
			readVipCard();
			break;
		}
		
	}

	@Override
	public Page reLoad() {
		// Reload builds a new view with the same context and upgrader.
		return new AnonymousVipMainView(context, permissionUpgrader);
	}
	
}
