/*
 * Authorization dialog. confirm reads the account name and password from the view and checks them
 * on the calling thread. It then submits a task that asks the data service to count a record built
 * from those values plus the store and device ids. A zero result closes the dialog and opens a
 * data update; any other result shows a message. onClick routes the close and confirm buttons, and
 * show and onClose open and close the popup through the main view.
 */
package unnamed;

/**
 * 授权对话框
 *
 */
public class AccreditDialog extends BaseDialog {

    public AccreditDialog(ModuleRegistry2 context) {
        super(context);
    }

    /**
     * 确认
     */
    public final void confirm() {
        final String accountName = viewTool.getText(10121);
        final String password = viewTool.getText(10106);

        // An empty account name or a password shorter than six characters only shows a message and
        // submits nothing; for example "12345" (length 5) is rejected.
        if (accountName.isEmpty() || password.length() < 6) {
            context.getMainView().showMessage("输入参数不合法");
            return;
        }

        context.getTaskRunner().submit(new TaskHandler() {

            @Override
            public void doTask(ElementFactory taskContext) {
                final ItemRecord record = new ItemRecord();

                // The password goes in description, the store id in imageUrl and the device id in
                // unit, with remark "Java" (as LoginAccreditDialog sends it).
                record.setName(accountName);
                record.setDescription(password);
                record.setImageUrl(context.getSet().getStoreId());
                record.setRemark("Java");
                record.setUnit(context.getSet().getDeviceId());

                // The count result picks the branch below: 0 means authorized, -1 is reported as a
                // network timeout, and any other value as an authorization failure.
                int result = taskContext.getDataService().countItems(record);

                if (result == 0) {

                    // The dialog is closed inside the task, while opening the update dialog is
                    // posted through the view factory instead of being done directly in this task.
                    onClose();
                    // 开始数据更新
                    context.getViewFactory().post(new Runnable() {
                        @Override
                        public void run() {
                            new DataUpdateTask(context).show();
                        }
                    });
                } else {
                    String hint;

                    if (result == -1) {
                        hint = "网络连接超时，请检查！";
                    } else {
                        hint = new StringBuilder()
                                .append("授权失败，请重新输入").toString();
                    }

                    context.getMainView().showMessage(hint);
                }
            }
        });
    }

    @Override
    public void onClick(View2 view) {
        switch (view.getId()) {
            case 10122:
                onClose();
                break;

            case 10123:
                confirm();
                break;

            default:
                break;
        }
    }

    @Override
    public void onClose() {
        context.getMainView().closePopup(
                view);
    }

    @Override
    public void show() {
        // The popup is sized 550 by 360, each converted with toPixels.
        context.getMainView().showView(
                getView(), context.getViewFactory().toPixels(550),
                context.getViewFactory().toPixels(360));
    }

    @Override
    public String getUiPath() {
        return "/login/LoginAccreditDialog.ui";
    }
}
