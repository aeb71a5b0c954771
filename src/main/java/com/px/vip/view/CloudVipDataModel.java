/*
 * Feeds a paged member list from a cloud search, one page at a time. loadCloudDatas takes the page
 * size from the view and queues a client task. That task runs the search, keeps a successful
 * result in cloudSearchVipRet, and passes this object to the UI builder's invokeLater with a
 * command code. run then either steps the view by one page, or syncs the view offset and notifies
 * the listener. prePage and nextPage move arg's start and reload. get serves rows from the last
 * result window. arg and cloudSearchVipRet are shared between the UI callbacks and the queued
 * task.
 */
package com.px.vip.view;

import com.chen.iui.IPageView;
import com.chen.iui.PageViewModel;
import com.chen.ui.PageViewListener;
import com.chen.util.Log;
import unnamed.StringArrayWriter;
import com.chen.util.thread.StateRunnable;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.vip.CloudSearchVipArg;
import com.px.cloud.db.vip.CloudSearchVipRet;
import unnamed.CallbackHost;
import com.px.vip.Vip;

import java.util.List;

public class CloudVipDataModel implements StateRunnable, PageViewModel<VipData> {

	private static final String TAG = "CloudVipDataModel";

	/**
	 * Command codes passed through invokeLater to run; 0 means a fresh load and takes run's
	 * default branch.
	 */
	private static final int CMD_PRE_PAGE = 1;
	private static final int CMD_NEXT_PAGE = 2;

	private final PxClientModuleManager context;
	private final IPageView<VipView, VipData> pageView;
	private final PageViewListener listener;
	private final StringArrayWriter dataWriter;
	private final VipMainView vipMainView;
	/**
	 * Last successful search result; it is replaced only on success, so size and get keep showing
	 * the previous page while a request fails.
	 */
	private CloudSearchVipRet cloudSearchVipRet;
	/**
	 * Set by loadCloudDatas and then changed in place by the paging methods.
	 */
	private CloudSearchVipArg arg;
	/**
	 * Permission info saved from the previous task run and handed to upgradePermission on the next
	 * one.
	 */
	private CallbackHost upgradePermissionInfo;
	private final static boolean local = false;

	public CloudVipDataModel(PxClientModuleManager context, VipMainView vipMainView, IPageView<VipView, VipData> pageView, PageViewListener listener) {
		// One 16-slot writer shared by every VipData row that get creates.
		this.dataWriter = new StringArrayWriter(new String[16]);
		this.context = context;
		this.pageView = pageView;
		this.listener = listener;
		this.vipMainView = vipMainView;
		this.pageView.setModel(this);
	}

	public void loadCloudDatas(CloudSearchVipArg cloudSearchVipArg) {
		loadCloudDatas(cloudSearchVipArg, 0);
	}

	private void loadCloudDatas(final CloudSearchVipArg cloudSearchVipArg, final int cmd) {
		if (cloudSearchVipArg == null)
			return;
		arg = cloudSearchVipArg;
		// The request size always follows the view's rows per page; a view reporting fewer than 1
		// row gets no request at all.
		arg.setSize(pageView.getViewPrePage());
		if (arg.getSize() < 1)
			return;
		Log.d(TAG, "ok arg=%s", arg);
		context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
			@Override
			public int doTask(ElementFactory pc, int upgradeCount) {
				context.getClientTaskModule().upgradePermission(upgradePermissionInfo, pc);
				CloudSearchVipRet ret = pc.getVipClient().searchVip(cloudSearchVipArg);
				// pc.getCount is used as the error code; codes that pc.isSupportedCode accepts are
				// returned to the task module as-is, and nothing is stored.
				int err = pc.getCount();
				Log.d(TAG, "ret=%s err=%d", ret, err);
				if (pc.isSupportedCode(err)) {
					return err;
				}

				err = 0;

				if (ret != null && ret.isSuccess()) {
					cloudSearchVipRet = ret;
					// The queued run receives cmd, so a page move is applied to the view only
					// after its data has arrived.
					context.getUiBuilder().invokeLater(CloudVipDataModel.this, cmd);
				} else if (cmd != 0 && cloudSearchVipRet != null) {
					// On a failed page move, start is rolled back to the last good result's start;
					// otherwise prePage and nextPage would see start already at the target and
					// skip a retry.
					cloudSearchVipArg.setStart(cloudSearchVipRet.getStart());
				}

				// Only a non-null permission info replaces the saved one.
				CallbackHost mUpgradePermissionInfo = context.getClientTaskModule().getUpgradePermissionInfo();
				if (mUpgradePermissionInfo != null) {
					upgradePermissionInfo = mUpgradePermissionInfo;
				}

				return err;
			}


			@Override
			public void onCancelUpgradePermission(int upgradeCount) {

			}
		});

	}

	public void prePage() {
		int viewPrePage = pageView.getViewPrePage();
		// Example: offset 20 with 10 per page targets 20 - 10 = 10; offset 5 gives -5, which is
		// clamped to 0.
		if (pageView.getCurrentOff() > 0 && viewPrePage > 0) {
			int currentOff = pageView.getCurrentOff() - viewPrePage;
			if (currentOff < 0) {
				currentOff = 0;
			}
			// An equal start means that page is already requested or shown, so no duplicate load
			// is sent.
			if (arg.getStart() != currentOff) {
				arg.setStart(currentOff);
				loadCloudDatas(arg, CMD_PRE_PAGE);
			}
		}
	}

	public void nextPage() {
		int viewPrePage = pageView.getViewPrePage();
		// Example: total 25, offset 10, 10 per page gives 20 < 25, so start 20 is loaded; at
		// offset 20, 30 is not < 25, so nothing happens.
		if ((pageView.getCurrentOff() + viewPrePage) < this.size()) {
			int currentOff = pageView.getCurrentOff() + viewPrePage;
			if (arg.getStart() != currentOff) {
				arg.setStart(currentOff);
				loadCloudDatas(arg, CMD_NEXT_PAGE);
			}
		}
	}

	@Override
	public int size() {
		// Reports the server's total count, not the rows held, so the view can page across the
		// whole result set.
		return cloudSearchVipRet == null ? 0 : cloudSearchVipRet.getTotal();
	}

	@Override
	public VipData get(int index) {
		VipData data;
		// The field is read once, so a result stored by the task mid-call cannot mix two windows.
		CloudSearchVipRet ret = cloudSearchVipRet;
		// The window runs from start to start + size - 1; with start 20 and size 10, index 25 maps
		// to vips[5].
		if (ret != null && (index >= ret.getStart() && index <= ret.getStart() + ret.getSize() - 1)
				&& ret.getVips()[index - ret.getStart()] != null) {
			Vip vip = ret.getVips()[index - ret.getStart()];
			data = new VipData(context, true, vipMainView, vip, index + 1, dataWriter);
		} else {
			// Indexes outside the window, or null slots, get a blank Vip, so the view always
			// receives a row.
			data = new VipData(context, true, vipMainView, new Vip(), index + 1, dataWriter);
		}
		return data;
	}

	@Override
	public int indexOf(VipData data) {
		// Rows are reached only through size and get; these list-style members return -1 or null,
		// and the setters ignore their input.
		return -1;
	}

	@Override
	public List<VipData> getDatas() {
		return null;
	}

	@Override
	public void setDatas(VipData[] datas) {
	}

	@Override
	public void setDatas(List<? extends VipData> datas) {
	}

	/**
	 * Reloads from the current offset, letting loadCloudDatas pick up the new rows-per-page as the
	 * size.
	 */
	public void onViewPrePageChanged() {
		CloudSearchVipArg currentArg = arg;
		if (currentArg != null) {
			currentArg.setStart(pageView.getCurrentOff());
			loadCloudDatas(currentArg);
		}
	}

	@Override
	public void run(int state) {
		// For page commands the new data is already stored, so only the view is stepped; a fresh
		// load moves the view to the result's start and then notifies the listener.
		switch (state) {
		case CMD_PRE_PAGE:
			pageView.prePage();
			break;
		case CMD_NEXT_PAGE:
			pageView.nextPage();
			break;
		default:
			CloudSearchVipRet ret = cloudSearchVipRet;
			if (ret != null) {
				pageView.setCurrentOff(ret.getStart());
			}
			if (listener != null) {
				listener.onInfoChange();
			}
		}
	}

}
