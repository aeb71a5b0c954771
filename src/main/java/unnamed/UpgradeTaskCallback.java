package unnamed;

/**
 * 升级任务回调
 */
public interface UpgradeTaskCallback {

	// 当放弃升级权限时调用的回调
	void onCancelUpgradePermission(int reason);

	// 升级任务
	int doTask(ElementFactory modelFactory,int maxFileLength);

}
