package com.px.client.db;

import com.chen.awt.image.BufferedImage;
import com.chen.iui.ILayout;
import com.chen.ui.ImagePlayer;

/**
 * The customer display that the main view keeps while the second screen is on (NewDoubleScreenView):
 * its settings, its picture player, the payment QR code shown to the guest, and its views.
 */
public interface IDoubleScreen {

	void updateSet(ClientLocalSet set);

	ImagePlayer getPlayer();

	void showQrCode(BufferedImage img);

	void closeQrCode();

	/** The Android presentation that shows this screen; null when it is a window of its own. */
	AndroidDoubleScreen getAndroidDoubleScreen();

	ILayout getAllView();

	/** Whether a second screen is there to show on. */
	boolean isHave();
}
