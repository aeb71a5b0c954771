/*
 * Lets the user pick an image with the system content picker and copies it into a temporary file
 * in the bound builder's page folder. saveData stores the listener and starts the picker with
 * request code 999. The result arrives either through onActivityResult or through a UriPage
 * message with index 999 and total -1, and both paths end in saveChosenImage. That method copies
 * the stream, reloads the resource, notifies the listener and unregisters the message handler that
 * the constructor registered.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.px.client.message.Message;
import com.px.client.message.MessageCenter;

import java.io.File;
import java.io.InputStream;

/**
 * 文件选择
 * 
 */
public class AndroidFileChooser implements FileStore, UiResultListener {

	/**
	 * 当前绑定的环境,用于UI处理
	 */
	public final AndroidUiBuilder fileStore;
	/**
	 * 当前Activity
	 */
	public final Activity activity;
	/**
	 * 回调
	 */
	public FileChooseListener callback;
	/**
	 * 消息处理器
	 */
	public Message<UriPage> messageHandler = new Message<UriPage>() {

		@Override
		public void handleMessage(UriPage message) {
			// Only this exact pair is handled; every other UriPage message is ignored.
			if (message.getIndex() == 999
					&& message.getTotal() == -1) {
				saveChosenImage(message.getUri());
			}
		}

		@Override
		public Class<UriPage> getType() {
			return UriPage.class;
		}
	};

	/**
	 * 文件选择器
	 * 
	 * @param fileStore
	 * @param activity
	 */
	public AndroidFileChooser(AndroidUiBuilder fileStore, Activity activity) {
		this.fileStore = fileStore;
		this.activity = activity;
		// 注册消息处理
		MessageCenter.register(messageHandler);
	}

	/**
	 * 将选中的图片保存到文件
	 * 
	 * @param uri
	 */
	public final void saveChosenImage(Uri uri) {
		AppLog.debug("AndroidFileChooser", "选择图片回调数据正确");
		try {
			AppLog.debugFormat("AndroidFileChooser", "uri=%s", uri);
			InputStream is = this.activity.getContentResolver().openInputStream(
					uri);
			if (is != null) {
				// 取第一个不存在的临时文件,全部存在时使用最后一个
				File dst = null;
				// Tries tmp_bk0.jpg through tmp_bk4.jpg in order. For example, with 0 and 1
				// present, tmp_bk2.jpg is chosen; with all five present, dst is left on
				// tmp_bk4.jpg and that file is overwritten.
				for (int i = 0; i < 5; ++i) {
					dst = new File(this.fileStore.getPageName()
							+ "/tmp_bk"+i+".jpg");
					if (!dst.isFile()) {
						break;
					}
				}
				if (dst != null) {
					FileTool.saveStream(dst, is);
					this.fileStore.reloadResource(dst.getAbsolutePath());
					// The listener receives the file only after it is written and the resource is
					// reloaded.
					this.callback.onFileChooseEnd(dst);
					// 取消注册消息
					MessageCenter.unregister(this.messageHandler);
				}
			}
		} catch (Throwable e) {
			AppLog.error("AndroidFileChooser", e);
			// On failure the handler is unregistered as well, so later picker messages no longer
			// reach this chooser and the listener is not called.
			MessageCenter.unregister(this.messageHandler);
		}
	}
	
	@Override
	public File getDataFile(boolean encrypt) {
		return null;
	}

	@Override
	public void setDataFile(File path) {
	}

	@Override
	public void saveData(boolean encrypt, FileChooseListener callback) {
		// A null listener starts no picker and keeps the previous listener.
		if (callback != null) {
			this.callback = callback;
			this.fileStore.setUiListener(this);
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			this.activity.startActivityForResult(intent,
					999);
		}
	}

	@Override
	public File getBackupFile(boolean encrypt) {
		return null;
	}

	@Override
	public void setBackupFile(File path) {
	}

	@Override
	public void saveBackup(boolean zip, FileChooseListener callback) {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes and cancelled picks are ignored.
		if (requestCode == 999 && resultCode==Activity.RESULT_OK) {
			saveChosenImage(data.getData());
		}
	}
}
