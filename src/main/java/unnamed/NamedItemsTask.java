/*
 * Removes the named table orders from the reader device. It then returns a result code that ef
 * supports, posts itself to the app host when the result is 0, or shows a failure toast with the
 * error message for that code.
 */
package unnamed;

public class NamedItemsTask extends CancelOrderTask implements UpgradeTaskCallback , Runnable{
	
	public final TableOrderInfo[] items;

	public NamedItemsTask(TableOrderInfo[] items, Canvas2 host) {
		super("" , host);
		this.items = items;
	}

	public final String[] getItemNames(){
		if(items != null){
			String[] names = new String[items.length];
			for(int i=0; i<items.length; i++){
				names[i] = items[i].getName();
			}
			return names;
		}
		return new String[]{};
	}

	@Override
	public int doTask(ElementFactory ef, int count) {
		int ret = ef.getReaderDevice().removeAll(getItemNames());
		if(ef.isSupportedCode(ret)){
			return ret;
		}
		if(ret == 0){
			host.getApp().getHost().post(this);
		}else{
			host.getApp().getMainView().showToast("撤台失败，"+ErrorMessages.getErrorMessage(ret));
		}
		return 0;
	}
}
