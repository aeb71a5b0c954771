/*
 * Cancels a table's order in two passes through doTask. On a first call with any other respId, it
 * looks up the order, picks a confirmation message from the order's prepay lines and shows a
 * dialog. Confirming queues the same task again with respId 10030. That second pass locks the
 * order through the reader device. On success it reloads the order food view and posts itself, and
 * run then shows the table view and clears the host's order state.
 */
package unnamed;

/**
 * 撤台任务：弹出确认框，确认后执行撤台
 */
public class CancelOrderTask
        implements UpgradeTaskCallback, Runnable
{
	public final ModuleRegistry2 hostContext;
	public final String key;
	public final Canvas2 host;

	public CancelOrderTask(String id, Canvas2 p1) {
		this.key = id;
		this.host = p1;
		this.hostContext = host.getApp();
	}

	@Override
	public int doTask(ElementFactory ctx, int respId) {
		if (respId == 10030) {
			int ret = ctx.getReaderDevice().lockOrder(key);

			// A code the context reports as supported is handed back to the caller unchanged. Any
			// other non-zero code becomes a failure toast with its error message.
			if (ctx.isSupportedCode(ret) == true) {
				return ret;
			} else if (ret == 0) {
				this.host.getApp().getHost().postTask(this);

				this.host.getApp().getOrderFoodView().reload();
			} else {
				this.host.getApp().getMainView().showToast("撤台失败，" +
				        ErrorMessages.getErrorMessage(ret));
			}
		} else {
			String dialogMessage = "确定要撤台吗？";

			CustomerRecord record = ctx.getReaderDevice().getOrder(key);

			// Each step of the chain is checked for null, so a missing record, order or prepay
			// array falls back to the plain message.
			if (record == null

			        || record.getOrder() == null
			        || record.getOrder().getPrePays() == null
			        || record.getOrder().getPrePays().length == 0) {
				dialogMessage = "确定要撤台吗？";
			} else {
				PayOrder3[] lines = record.getOrder().getPrePays();

				// The voucher message is used only when every prepay line has pay type 3. An empty
				// prepay array gets the plain message above.
				boolean onlyVoucher = true;
				for (PayOrder3 line : lines) {
					if (line.getPayType() == 3) {

						continue;
					}
					onlyVoucher = false;
					break;
				}

				if (onlyVoucher) {
					dialogMessage = "该台有已验证的团购券，是否继续撤台？";
				} else {
					dialogMessage = "该台有已支付的金额，是否继续撤台？";
				}
			}

			this.host.getApp().getMainView().showCustomDialog("撤台", dialogMessage, 600, 300, new ClickCallback() {

				@Override
				public boolean onClicked(boolean isRight) {
					if (isRight) {
						ProtocolCodes.metricKey20.send();

						// Queues this task again with 10030, so the next doTask call takes the
						// lock branch.
						hostContext.getClientTask().insertItem(CancelOrderTask.this, 10030);
					} else {
						ProtocolCodes.metricKey19.send();
					}

					return true;
				}

			}, "取消", "确定", true);
		}

		return 0;
	}

	@Override
	public void onCancelUpgradePermission(int reason) {
	}

	@Override
	public void run() {
		host.getApp().getTableView().show();
		host.clearOrderState();
	}
}
