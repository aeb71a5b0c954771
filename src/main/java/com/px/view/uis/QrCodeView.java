package com.px.view.uis;

import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.Log;
import com.chen.util.StringTool;
import com.px.client.module.PxClientModuleManager;
import unnamed.BitmapHolder;
import unnamed.QrCodeUtil;

/**
 * A dialog with the QR code of a text (a link), its title and an optional tip under the title;
 * without text it tells that the code could not be made. As unnamed.QrCodeDialog.
 */
public class QrCodeView {

	private static final String TAG = "QrCodeView";

	private final PxClientModuleManager context;
	private final String text;
	private final String title;
	private final String tip;

	public QrCodeView(PxClientModuleManager context, String text, String title, String tip) {
		this.context = context;
		this.text = text;
		this.title = title;
		this.tip = tip;
		Log.d(TAG, "\ntitle=%s\nqrcode=%s", title, text);
	}

	public void show() {
		context.getUiBuilder().invokeLater(new Runnable() {
			@Override
			public void run() {
				showView();
			}
		});
	}

	private void showView() {
		UiBuilder ui = context.getUiBuilder();
		ILineLayout view = ui.newVerticalLineLayout();
		int height = 430;
		if (StringTool.isNotEmpty(tip)) {
			view.add(ui.newLabel(tip, ui.newScaleFont(1, 18)), new LayoutParams(1).setScaleMargins(ui, 0, 10, 0, 0));
			height += 30;
		}
		BitmapHolder qrCode = StringTool.isNotEmpty(text) ? QrCodeUtil.createQrCode(text, ui.scaleFont(300)) : null;
		if (qrCode == null) {
			view.add(ui.newLabel("二维码生成失败，请确认网络正常后，进行重试", ui.newScaleFont(16)), new LayoutParams(17));
			height = 300;
		} else {
			IFrameLayout image = ui.newFrameLayout();
			image.setBackGroundImage(new CImage("", new BufferedImage(qrCode.getBitmap())));
			image.setBackImageMode((byte) 2);
			view.add(image, new LayoutParams(qrCode.getWidth(), qrCode.getHeight()).setGravity(1)
					.setScaleMargins(ui, 0, 20, 0, 0));
		}
		new ConfirmDialogView(context.getMainViewModule(), title, view).setButton("关闭").showScale(400, height, null);
	}
}
