/*
 * Runs one order operation for a PayInputView: type 5 settles the bill, type 4 pre-prints and
 * shows a pay QR on the double screen, and type 9 renders a pre-print image. Types 4 and 5 use the
 * join-table client or the service client depending on isJoinTable; type 9 always uses the service
 * client. Each path makes its call and reads an error code. When pc.isSupportedCode accepts that
 * code, it retries through upgradePermission. If the code is still accepted after the retry, it
 * returns that code at once. Otherwise it closes the wait dialog, shows the outcome and returns 0.
 */
package com.px.bill.view.right;

import com.chen.awt.image.BufferedImage;
import com.chen.iui.CImage;
import com.chen.util.AndroidWrapTool;
import com.chen.util.BASE64;
import com.chen.util.DebugTool;
import com.chen.util.Log;
import com.chen.util.StringTool;
import unnamed.ErrorMessages;
import com.px.bill.view.right.dialog.ImageView;
import com.px.bill.view.right.input.InputItemView;
import unnamed.OrderParams;
import unnamed.QrCodeUtil;
import unnamed.BitmapHolder;
import com.px.client.JoinTableClient;
import unnamed.ElementFactory;
import com.px.client.ServiceClient;
import com.px.client.db.IDoubleScreen;
import com.px.client.module.PxClientModuleManager;
import com.px.print.VirtualPrint;
import com.px.view.uis.ConfirmListener;
import unnamed.CallbackHost;
import java.io.ByteArrayInputStream;

public class OpOrderTask {
	private static final String TAG = "OpOrderTask";
	private final PayInputView payInputView;
	private final PxClientModuleManager context;
	private final boolean isJoinTable;
	
	public OpOrderTask (PayInputView payInputView){
		this.payInputView = payInputView;
		this.context = payInputView.getContext();
		this.isJoinTable = payInputView.isJoinTable;
	}
	
	/**
	 * Repeats one raw call with no result handling, for the permission retries; an unknown type
	 * returns null.
	 */
	private Object doAction(ElementFactory pc, String billId, OrderParams billArg, int type) {
		ServiceClient sc = pc.getServiceClient();
		JoinTableClient jtc = pc.getJoinTableClient();
		Object o = null;
		switch (type) {
		case 5:
			if (isJoinTable) {
				o = jtc.bill(billId, billArg);
			}else{
				o = sc.bill(billId, billArg);
			}
			break;
		case 4:
			if (isJoinTable) {
				o = jtc.prePrint(billId, billArg);
			}else{
				o = sc.prePrint(billId, billArg);
			}
			break;
		case 9:
			o = sc.prePrintImg(billId, billArg);
			break;

		}
		return o;
	}
	private Object upgradePermission(ElementFactory pc, ServiceClient sc, String billId, OrderParams billArg,
			int type) {
		Object o = null;
		int err = 0;
		InputItemView[] inputItemViews = payInputView.getInputItemViews();
		// Each input item that has a task gets its permission upgraded, and the call is retried.
		// The loop stops once the code is no longer accepted, keeping the result of the last
		// retry.
		for (int i = 0; i < inputItemViews.length; i++) {
			InputItemView iv = inputItemViews[i];
			if (iv != null && iv.getTask() != null) {
				iv.getTask().upgradePermission(pc);
				o = doAction(pc, billId, billArg, type);
				err = pc.getCount();
				if (!pc.isSupportedCode(err)) {
					break;
				}
			}
		}
		// If the last code is still accepted, the single-discount permission from the bill order
		// view, when there is one, is upgraded and the call is retried once more.
		if (pc.isSupportedCode(err)) {
			CallbackHost info = payInputView.getBillOrderView().getSingleDiscountPermission();
			if (info != null) {
				context.getClientTaskModule().upgradePermission(info, pc);
				o = doAction(pc, billId, billArg, type);
			} 
		}
		return o;
	}
	private int billOrder(ElementFactory pc, ServiceClient sc, String billId, OrderParams billArg, int type){
		String[] billRet;
		if (isJoinTable) {
			billRet = pc.getJoinTableClient().bill(billId, billArg);
		} else {
			billRet = sc.bill(billId, billArg);
		}
		DebugTool.printStringArray("billRet", billRet);
		int err = pc.getCount();
		if (pc.isSupportedCode(err)) {
			// The retry result is cast to String[], the same type bill returns.
			billRet = (String[]) upgradePermission(pc, sc, billId, billArg, type);
			err = pc.getCount();
			if (pc.isSupportedCode(err)) {
				// A code that is still unresolved goes back to the caller without closing the wait
				// dialog.
				return err;
			}
		}
		payInputView.closeWaitDialog();
		switch (err) {
		case 0:
			// On success, the saved lastReoptTable is cleared, the must-food state is reset, and
			// the table view is shown.
			context.getClientSetModule().putAndSaveDB("lastReoptTable", "");
			context.getOrderFoodViewModule().changeInitMustFoodState();
			context.getMainViewModule().onShowTable();
			return 0;
		case 10094:
		case 10235:
			// The code is copied to a final local so the Runnable can read it. 10235 opens the VIP
			// confirm; 10094 offers to open a shift, going to tab 5 on confirm. Neither case shows
			// a toast.
			final int merr = err;
			context.getUiBuilder().invokeLater(new Runnable() {
				@Override
				public void run() {
					if (merr == 10235) {
						payInputView.showUseVipNoCloudConfirm();
					} else {
						context.getMainViewModule().showConfirmDialog("提示", 
								"结账失败，未开班，是否去开班？", 600, 300, new ConfirmListener() {
									
									@Override
									public boolean onClicked(boolean ok) {
										if (ok) {
											context.getMainViewModule().onShowTab(5);
										}
										return true;
									}
								}, "取消", "去开班");
					}
					
				}
			});
			return 0;
		}
		// billRet[0] is added as extra detail only for codes 10204 and 10216, and only when it is
		// not empty.
		context.getMainViewModule().showToast("结账失败,"
				+ ErrorMessages.getErrorMessage(err)
				+ ((billRet != null && billRet.length > 0 && StringTool.isNotEmpty(billRet[0])
						&& (err == 10204 || err == 10216)) ? "," + billRet[0] : "") + "！");
		return 0;
	}
	private int prePrint(ElementFactory pc, ServiceClient sc, String billId, OrderParams billArg, int type){
		JoinTableClient jtc = pc.getJoinTableClient();
		String[] urls;
		if (isJoinTable) {
			urls = jtc.prePrint(billId, billArg);
		} else {
			urls = sc.prePrint(billId, billArg);
		}
		int err;
		// Here the error comes from the client's getState, not from pc.getCount.
		if (isJoinTable)
			err = jtc.getState();
		else
			err = sc.getState();
		if (pc.isSupportedCode(err)) {
			urls = (String[]) upgradePermission(pc, sc, billId, billArg, type);
			err = pc.getCount();
			if (pc.isSupportedCode(err)) {
				return err;
			}
		}
		payInputView.closeWaitDialog();
		if (err == 0) {
			context.getMainViewModule().showToast("预结成功！");
			IDoubleScreen ds = context.getMainViewModule().getDoubleScreen();
			if (ds == null) {
				return 0;
			}
			// With two or more entries, the second is decoded from base64 as an image and shown.
			// With exactly one, it is turned into a QR code of size 256. An empty array shows
			// nothing.
			if (urls.length > 1) {
				byte[] imgData=BASE64.decode(urls[1]);
				if(imgData!=null) {
					try {
						BufferedImage img = AndroidWrapTool.read(new ByteArrayInputStream(imgData));
						ds.showQrCode(img);
					} catch (Throwable e) {
						Log.e(TAG, e);
					}
				}
				
			} else if (urls.length > 0) {
				BitmapHolder qrCode = QrCodeUtil.createQrCode(urls[0], 256);
				ds.showQrCode(qrCode == null ? null : new BufferedImage(qrCode.getBitmap()));
			}
		} else if (err == 10258) {
			context.getUiBuilder().invokeLater(new Runnable() {

				@Override
				public void run() {
					payInputView.showNotGetUrlConfirm(billId, billArg);
				}
			});
		} else {
			context.getMainViewModule().showToast("预结失败," + ErrorMessages.getErrorMessage(err) + "！");
		}
		return 0;
	}
	private int prePrintImage(ElementFactory pc, ServiceClient sc, String billId, OrderParams billArg, int type){
		byte[] png = sc.prePrintImg(billId, billArg);
		int err = pc.getCount();
		if (pc.isSupportedCode(err)) {
			png = (byte[]) upgradePermission(pc, sc, billId, billArg, type);
			err = pc.getCount();
			if (pc.isSupportedCode(err)) {
				return err;
			}
		}
		payInputView.closeWaitDialog();
		if (err == 0) {
			try {
				// The returned bytes are rendered through VirtualPrint into a bitmap and shown in
				// an ImageView; any failure is logged and reported as an image error.
				BufferedImage img = new BufferedImage(VirtualPrint.print(png).getBitmap());
				ImageView imageView = new ImageView(context, "", new CImage("", img));
				imageView.show();
			} catch (Throwable e) {
				Log.e(TAG, e);
				context.getMainViewModule().showToast("预结失败,生成图片错误！");
			}
		} else {
			context.getMainViewModule().showToast("预结失败," + ErrorMessages.getErrorMessage(err) + "！");
		}
		return 0;
	}
	public int opOrder(ElementFactory pc, String billId, OrderParams billArg, int type){
		ServiceClient sc = pc.getServiceClient();
		int ret=0;
		// A type other than 5, 4 or 9 makes no call and returns 0.
		switch(type){
		case 5:
			ret = billOrder(pc, sc, billId, billArg, type);
			break;
		case 4:
			ret = prePrint(pc, sc, billId, billArg, type);
			break;
		case 9:
			ret = prePrintImage(pc, sc, billId, billArg, type);
			break;
		}
		return ret;
	}
}
