/*
 * Opens the link attached to a notification message. The guide marker shows the in-app guide page.
 * Other URLs go to an external browser executable named in the preferences, or else to the host's
 * in-app viewer. After a URL is opened, an unread message is marked read on itself and on the
 * entry with the same id in the more-view module's list, and that module is then cleared.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class MessageOpener {

	public final MoreView app;
	public final NotificationMessage message;

	public MessageOpener(MoreView app, NotificationMessage message) {
		this.app = app;
		this.message = message;
	}

	public NotificationMessage getMessage() {
		return message;
	}

	public final void openAppGuide() {
		final ModuleRegistry2 app = this.app.getApp();
		final ItemMatcher matcher = app.getMainView().getKeyEventDispatcher();
		app.getMainView().setPage(new AppGuidView(app, "/guide", new Runnable() {
			@Override
			public void run() {
				// Puts back the key dispatcher captured before the guide page replaced it, then
				// removes the page.
				app.getMainView().setKeyEventDispatcher(matcher);
				app.getMainView().setPage(null);
			}
		}));
	}

	public void openUrl() {
		String url = this.message.getUrl();
		if (TextUtils2.isNullOrEmpty(url))
			return ;
		if (":appGuide".equals(url)) {
			// Returning here skips the read-marking below, so a guide message stays unread.
			openAppGuide();
			return ;
		}
		String browser = app.getApp().getSet().getPreferences().getString("browserPath", "");
		ViewFactory host = app.getApp().getHost();
		// The external browser is used only when the host is enabled and the preference names an
		// existing file.
		if (!host.isDisabled() && TextUtils2.isNotEmpty(browser) && (new File(browser)).isFile()) {
			try {
				// keep the url a single argument for the browser
				String urlArg = url.replace("\"", "%22").replace("\r", "%0D").replace("\n", "%0A");
				Runtime.getRuntime().exec(new String[] { browser, urlArg });
			} catch (IOException e) {
				AppLog.error("SingleMessageData", e);
			}
		} else {
			host.openInApp(url);
		}
		if (!this.message.isRead()) {
			MoreViewModule2 mm = this.app.getApp().getMoreView();
			// Entries are matched by id, so a list entry that is a different object with the same
			// id is still marked.
			for (NotificationMessage m : (List<NotificationMessage>) mm.getItems()) {
				if (m.getId() == this.message.getId()) {
					m.setRead(true);
					break;
				}
			}
			message.setRead(true);
			mm.clear();
		}
	}

}
