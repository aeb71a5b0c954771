/*
 * Abstract base for print screens that forwards messages, toasts and loading dialogs to the main
 * view of a ModuleRegistry2. showLoading keeps the Runnable the main view returns and
 * dismissLoading runs it, so only the latest loading dialog can be dismissed.
 */
package com.px.print;

import unnamed.MessageView;
import unnamed.ModuleRegistry2;
import unnamed.UpgradePermissionCallback;
import unnamed.ViewFactory;

@Deprecated
public abstract class BasePrintView implements MessageView, UpgradePermissionCallback {

    public static final String TAG = "BasePrintView";
	public Runnable loadingView;
    public ModuleRegistry2 mContext;
    public ViewFactory mUiBuilder;

    public BasePrintView(ModuleRegistry2 context) {
        this.mContext = context;
        // The context must be non-null; the host builder is fetched once here.
        this.mUiBuilder = mContext.getHost();
    }


    @Override
    public void onCancelUpgradePermission(int code) {

    }

    @Override
    public void dismissLoading() {
    	if(loadingView != null) {
    		loadingView.run();
    	}
    }

    public void showLoading(String message) {
    	showLoading(null,  message, 0);
    }


    @Override
    public void showMessage(String message) {
        mContext.getMainView().showMessage(message);
    }

    @Override
    public void showToast(String message) {
        mContext.getMainView().showToast(message);
    }
    
    public void showLoading(String title, String message, long timeout) {
        loadingView = mContext.getMainView().showLoading(title,  message, timeout);
    }
}
