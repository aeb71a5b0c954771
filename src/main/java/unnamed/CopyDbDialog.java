/*
 * Dialog of 400 by 160 dp with two actions chosen by view id: one just closes it, the other copies
 * database files to external storage, shows a success or failure toast, then closes.
 */
package unnamed;

public class CopyDbDialog extends BaseViewController {
	public CopyDbDialog(ModuleRegistry2 pj) {
		super(pj);
	}

	@Override
	public void show() {
		this.context.getMainView().showView(getView(),
				getUiBuilder().dpToPx(400), getUiBuilder().dpToPx(160));
	}

	public final void close() {
		this.context.getMainView().removeView(getView());
	}

	@Override
	public void onClick(int id) {
		switch (id) {
		case 10620:
			close();
			break;
		case 10621: {
			// Passes "db" as the filter; the toast text depends only on the returned boolean.
			boolean r = FileUtils.copyDirFiltered(
					"/data/data/com.vendor.pos", "/sdcard/pxLog/db", "db");

			showToast(r ? "拷贝成功" : "拷贝失败！");
			close();
		}
			break;
		}
	}

	@Override
	public String getUiPath() {
		return "/main/copy_db_dialog.ui";
	}
}
