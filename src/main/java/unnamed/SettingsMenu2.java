/*
 * Builds a configuration menu. fillItems adds entries with fixed ids, and onSelect maps the chosen
 * id to an action that calls send() on a ViewIdTable or EcoChannels2 entry before it opens a page
 * or runs a feature task. The ids given in fillItems must match the cases in onSelect. Ids 6 and
 * 17 are offered only when the shop config's snack flag is set, and id 17 also needs the current
 * device to be the main POS.
 */
package unnamed;

import java.util.List;

public class SettingsMenu2 extends MorePanelBase {


	public SettingsMenu2(MoreView context) {
		super(context);
	}

	@Override
	public void fillItems(List<IdentifiedEntry> items) {
		// Sent each time the list is filled, before any entries are added.
		EcoChannels2.ecoPvIih.send();

		// Quick checkout and scan-to-order entries appear only in snack mode.
		// Scan-to-order also needs this till to be the main device.
		boolean enabled = host.getApp().getSet().getShopConfig().getSnack();
		if (enabled) {
			items.add(createMoreItem(this, "/gengxin/kuaisushouyin.png", 6, "快速收银设置"));
		}

		items.add(createMoreItem(this, "/gengxin/yunduanfuwuqi.png", 3, "服务器配置"));
		items.add(createMoreItem(this, "/set/cloudSet.png", 9, "云端配置查看"));
		items.add(createMoreItem(this, "/set/orderNotice.png", 16, "订单提醒"));

        if(enabled && host.getApp().getSet().getCurrentDev().isMainPos()) {
			items.add(createMoreItem(this, "/set/wctOrderSet.png", 17, "扫码点餐设置"));
        }

		items.add(createMoreItem(this, "/set/localSet.png", 10, "本机参数设置"));
		items.add(createMoreItem(this, "/gengduo/renyuanchaxun.png", 4, "员工查询"));
	}

	@Override
	public void onSelect(int id) {
		switch (id) {
		case 3:
			// server configuration
			ViewIdTable.ecoMcI.send();
			// FeatureMenuRunner takes the host, a feature code and an id; this case passes 12
			// rather than the selected id.
			new FeatureMenuRunner(host, 900001, 12).doTask();
			break;
		case 10: {
			// local parameters
			ViewIdTable.ecoMcE.send();
			ViewIdTable.ecoMcF.send();
			// Both case 10 and case 17 use feature code 101001, each with its own id.
			new FeatureMenuRunner(host, 101001, id).doTask();
			break;
		}
		case 4: {
			// staff query
			ViewIdTable.ecoMcD.send();

			// The task's run marks it finished through end before showing the staff query page.
			new UpgradePreCheckTask(host.getApp(), 202) {

				@Override
				public void run() {
					this.end = true;
					new StaffQueryPage(SettingsMenu2.getTaskContext(SettingsMenu2.this)).show();
				}

			}.doTask();
			break;
		}
		case 9: {
			// cloud configuration view
			ViewIdTable.ecoMcH.send();
			new FeatureMenuRunner(host, 101000, id).doTask();
			break;
		}
		case 16:
			// order notification
			ViewIdTable.ecoMcG.send();
			new FeatureMenuRunner(host, 101006, id).doTask();
			break;
		case 17:
			// scan-to-order settings
			ViewIdTable.ecoMcF.send();
			new FeatureMenuRunner(host, 101001, id).doTask();
			break;
		case 6:
			// quick checkout settings
			EcoChannels2.ecoMcIih.send();
			new UpgradePreCheckTask(host.getApp(), 800003025) {
				@Override
				public void run() {
					this.end = true;
					new QuickPayMethodController(SettingsMenu2.getContext(SettingsMenu2.this).getApp(), SettingsMenu2.getDialogContext(SettingsMenu2.this)).show();
				}
			}.doTask();
			break;
		case 5:
			new PayMethodPage(host).show();
			break;
		}

	}

	@Override
	public String getPanelTitle() {
		return "配置信息";
	}

	/**
	 * These three accessors all return host; the anonymous tasks in onSelect use them to reach it.
	 */
	public static MoreView getContext(SettingsMenu2 qc) {
		return qc.host;
	}

	public static MoreView getTaskContext(SettingsMenu2 qc) {
		return qc.host;
	}

	public static MoreView getDialogContext(SettingsMenu2 qc) {
		return qc.host;
	}
}
