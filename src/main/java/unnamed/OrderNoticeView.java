/*
 * Builds a popup that tells the user a table has a new order, with a title bar holding a close
 * button and a two-line message below. The layout is built once, on the first getView call, and
 * later calls only rewrite the message. onClick closes the dialog and, for id 2, also switches the
 * main view to tab 2.
 */
package unnamed;

public class OrderNoticeView implements ClickListener3, ViewProvider2 {
    private ControllerView noticeText;
    private String dishName;
    private final AutoClosePopup dialog;
    private View2 rootView;
    private final ModuleRegistry2 app;

    public OrderNoticeView(ModuleRegistry2 app, AutoClosePopup dialog) {
        this.app = app;
        this.dialog = dialog;
    }

    @Override
    public View2 getView() {
        // setDishName must be called before this, since the name is read only here. A null name is
        // concatenated as the text "null".
        if (rootView == null) {
            ViewFactory host = app.getHost();
            PanelBuilder content = host.createContainer();
            content.pack();
            rootView = content;
            PanelBuilder titleBar = host.createPanel();
            titleBar.setSpacing(0xffd3d3e6);
            PanelBuilder messageBox = host.createPanel();
            LayoutParams params2;
            titleBar.pack();
            // The title bar gets full width and a scaled height of 50. The message box below gets
            // height 0 with weight 1.
            content.insertChild(titleBar, params2 = new LayoutParams(-1, host.scale(50)));

            LayoutParams params = new LayoutParams(-1, 0);
            params.setWeight(1);
            content.insertChild(messageBox, params);
            Color textColor = new Color(0xff48465a);

            ControllerView title = host.createTitleLabel("订单信息", textColor, 22);
            titleBar.insertChild(title, params2 = new LayoutParams(17));
            SelectableView closeButton = ConfirmDialogView2.createCloseButton(host);
            View2 closeView = closeButton.getView();
            params2 = ConfirmDialogView2.closeButtonParams(host);
            params2.setMarginsFrom(host, 0, 8, 8, 0);
            titleBar.insertChild(closeView, params2);
            closeButton.setClickListener(this);
            closeButton.setState(1);

            noticeText = host.createTextView(2);
            noticeText.setFont(host.createTextStyle(1, 20));
            noticeText.setText("餐桌\"" + this.dishName + "\"有新的订单，请点击处理!");
            noticeText.setTextColor(textColor);
            noticeText.setMaxLines(2);
            noticeText.setTextSize(12);
            noticeText.setGravity(0);
            params = new LayoutParams(-1, -2);
            params.setGravity(16);
            params.setMarginsFrom(host, 20, 0, 20, 0);
            messageBox.insertChild(noticeText, params);
            // The text itself is clickable, so clicks on the message reach onClick.
            noticeText.setListener(this);
        } else {
            noticeText.setText("餐桌\"" + this.dishName + "\"有新的订单，请点击处理!");
        }
        return rootView;
    }


    public void setDishName(String dishName) {
        this.dishName = dishName;
    }

    @Override
    public void onClick(View2 view) {
        int id = view.getId();
        // Ids other than 1 and 2 fall through without closing the dialog.
        switch (id) {
            case 1: {
                dialog.close();
                break;
            }
            case 2: {
                dialog.close();
                app.getMainView().switchTab(2);
                break;
            }
        }
    }
}
