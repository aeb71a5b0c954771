/*
 * Shows a notice popup with a title, a close button and a clickable message, and handles clicks on
 * them. getView builds the view tree once and afterwards only resets the message text, so
 * setNoticeText must be called before getView for new text to appear. A click with id 1 or 2 hides
 * the popup, reports to updateTask and passes the value it returns to the message count. Id 2 then
 * opens url, either in a configured browser executable or through the host.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

public class NoticeMessageView implements //
        ClickListener3, //
        ViewProvider2 {

    public ControllerView messageLabel;

    @Override public void onClick(View2 view) {
        int buttonCode = view.getId();
        // Both ids call update(true, opened), where opened is true only for id 2, and the returned
        // value becomes the more-view message count; any other id does nothing.
        if (buttonCode == 1 || buttonCode == 2) {
            popup.setVisible(false);
            context.getMoreView().updateMsgCount(updateTask.update(//
                    true, buttonCode == 2));
        }

        if (buttonCode == 1) {
            popup.close();
        } else if (buttonCode == 2) {
            popup.close();
            openInBrowser();
        }
    }

    public NoticeMessageView(ModuleRegistry2 context,
                             AutoClosePopup popup,
                             ShowMessageTask updateTask) {
        this.context = context;
        this.popup = popup;
        this.updateTask = updateTask;
    }

    public void setNoticeText(final String noticeText) {
        this.noticeText = noticeText;
    }

    public void setUrl(final String url) {
        this.url = url;
    }


    /** 获取包装后的消息视图 */
    @Override
    public View2 getView() {
        // The tree is built only on the first call and cached in view; messageLabel is created in
        // the same pass, and the else branch relies on that.
        if (view == null) {
            ViewFactory factory = context.getHost();
            PanelBuilder panel = factory.createColumn();
            view = panel;
            panel.pack();

            PanelBuilder top = factory.createChildPanel();
            top.setSpacing(0xffd3d3e6);
            PanelBuilder bottom = factory.createChildPanel();

            top.pack();
            // The top bar has a fixed height of 50 dp; the bottom panel gets height 0 with weight
            // 1, so it fills the remaining space.
            panel.insertChild(top, new LayoutParams(-1, factory.dp(50)));
            LayoutParams params = new LayoutParams(-1, 0);
            params.setWeight(1);
            panel.insertChild(bottom, params);

            Color titleColor = new Color(0xff48465a);
            View2 title = factory.createTitleLabel("公告", titleColor, 22);
            params = new LayoutParams(17);
            top.insertChild(title, params);

            SelectableView closeButton = ConfirmDialogView2.createCloseButton(factory);
            View2 closeImage = closeButton.getView();
            params = ConfirmDialogView2.closeButtonParams(factory);
            params.setMarginsFrom(factory, 0, 8, 8, 0);
            top.insertChild(closeImage, params);
            closeButton.setClickListener(this);
            closeButton.setState(1);

            messageLabel = factory
                    .createLabel(noticeText, titleColor, 22);
            messageLabel.setMaxLines(2);
            messageLabel.setFontSize(12);
            params = new LayoutParams(17);
            bottom.insertChild(messageLabel, params);
            messageLabel.setListener(this);

        } else {
            // Later calls only update the text; the layout is not rebuilt.
            messageLabel.setText(noticeText);
        }
        return view;
    }

    public void refresh() {
        if (!isUpdateRunning()) {
            updateTask.markReady();
        }
    }

    public boolean isUpdateRunning() {
        return updateTask != null && updateTask.isStopped();
    }

    public void cancelUpdate() {
        popup.setVisible(false);
        // Hides the popup and reports update(false, false) without closing it or changing the
        // message count.
        updateTask.update(false, false);
    }
    public final void openInBrowser() {
        PreferenceStore pref = context.getSet().getSettingsStore();
        final String PATH_KEY = "browserPath";
        String browserPath = pref.getString(PATH_KEY, "");

        final ViewFactory factory = context.getHost();
        // The configured browser is used only on non-tablet hosts, only when the stored path is
        // not empty and only when it names an existing file; otherwise url is passed to
        // factory.showUrl.
        boolean canOpenB = !factory.isTablet()
                && TextUtils2.isNotEmpty(browserPath)
                && new File(browserPath).isFile();
        if (!canOpenB) {
            factory.showUrl(url);
            return;
        }

        try {
            // 直接启动浏览器，不经过cmd.exe解析参数
            String[] fullCmd = {browserPath, String.valueOf(url)};
            Runtime.getRuntime().exec(fullCmd);
        } catch (IOException e) {
            AppLog.error("CesMessageView", e);
        }
    }

    /** 根容器 */
    public View2 view;
    public final AutoClosePopup popup;
    public final ModuleRegistry2 context;
    public String url;
    public String noticeText;
    public final ShowMessageTask updateTask;
}
