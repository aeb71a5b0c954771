/*
 * Shows cloud-side settings as fixed text lines with no editing controls. The constructor builds
 * the label column, paints it once from the Settings2 object and queues itself as a client task.
 * doTask then stores the max wipe amount and, depending on the count check, posts run to the UI
 * builder so the labels are redrawn with the new value.
 */
package com.px.more.view.set;

import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILineLayout;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import unnamed.Settings2;
import unnamed.NumberTables;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;
import com.px.more.view.BottomView;
import com.px.more.view.MoreMainView;

/**
 * Read-only view of cloud settings. It fills its labels from Settings2 at once, then refreshes them
 * after the client task has fetched the max wipe limit.
 */
public class CloudSetView implements BottomView, UpgradeTaskCallback, Runnable{
	private final static String TAG = "CloudSetView";
	private final MoreMainView moreMainView;
	private final ILineLayout view;
	private final ILabel[] labels;
	/**
	 * Stays 0 until loadSet runs, so the first paint from the constructor shows 0 as the limit; a
	 * negative value is shown as unlimited.
	 */
	private double maxWipe;
	private final Settings2 rset;
	public CloudSetView(MoreMainView moreMainView){
		final UiBuilder ui = moreMainView.getContext().getUiBuilder();
		this.view = ui.newVerticalLineLayout();
		this.moreMainView = moreMainView;
		
		//创建每行项
		this.labels = new ILabel[10];
		final TextStyle font = ui.newScaleFont(18);
		//从索引0开始依次显示，抹零方式、抹零限额、结账后自动清台、开台后自动进点餐页面、输入牌号、押金、临时菜
		for(int i=0; i<labels.length; ++i){
			ILabel label = ui.newLabel(" ", font);
			labels[i] = label;
			int m = 12;
			view.add(label, new LayoutParams(-1, -2).setScaleMargins(ui, 0, m, 0, m));
		}
		
		//获取设置
		rset = moreMainView.getContext().getClientSetModule().getRSet();
		//显示配置
		run();
		
		//获取最大抹零，小于0则是无限制
		moreMainView.getContext().getClientTaskModule().addClientTask(this);
	}
	
	public void show(){
		moreMainView.showBottomView(this);
	}

	@Override
	public String getTitle() {
		return "云端配置查看";
	}

	@Override
	public void onClose() {
		
	}

	@Override
	public void showOn(IFrameLayout bottom) {
		final UiBuilder ui = moreMainView.getContext().getUiBuilder();
		bottom.add(view, new LayoutParams(ui, 500, -2).setGravity(17));
	}

	@Override
	public int doTask(ElementFactory pc, int wait) {
		return loadSet(pc);
	}
	
	/**
	 * With a null factory this returns 0 and leaves maxWipe unchanged; otherwise it returns the
	 * count from pc, read again after run has been posted.
	 */
	private int loadSet(ElementFactory pc){
		int err = 0;
		if(pc != null){
			maxWipe = pc.getDataService().getAmount();
			err = pc.getCount();
			if(!pc.isSupportedCode(err)){
				moreMainView.getContext().getUiBuilder().invokeLater(this);
				err = pc.getCount();
			}
		}
		return err;
	}
	
	@Override
	public void onCancelUpgradePermission(int wait) {
		
	}

	@Override
	public final void run() {
		if(rset != null){
			int wipeway = rset.getWipe() & 3;
			String[] datas = {
					"　　　　　　　抹零方式：　" + getWipeName(),
					"　　　　　　　抹零限额：　" + (maxWipe < 0 ? "无限制" : NumTool.floatString(maxWipe)),
					"　　　　结账后自动清台：　" + boolString(rset.getAutoClean() == 1),
					"开台后自动进入点餐页面：　" + boolString(rset.getAutoSwitch()),
					"　　　　　　　输入牌号：　" + boolString(rset.getUseCard()),
					"　　　　　　　　　押金：　" + onOffString(rset.getDeposit()),
					"　　　　　　　　临时菜：　" + onOffString(rset.getTempFood())
			};
			int len = Math.min(datas.length, labels.length);
			for(int i=0; i<len; ++i){
				labels[i].setText(datas[i]);
			}
			view.doLayout();
		}
	}
	
	private String boolString(boolean b){
		return b ? "是" : "否";
	}
	private String onOffString(boolean b){
		return b ? "开启" : "关闭";
	}
	
	private String getWipeName(){
		int bit = rset.getWipe();
		//低两位为抹零方式，其余为精度
		int beginDex = bit & 3;
		// Shifting right then left clears the low two bits but leaves the rest in place. For
		// example, wipe 41 gives mode 1 and accuracy 40, so the label uses roundingLabels[1] and
		// unitLabels[2]; wipe 402 gives mode 2 and accuracy 400, which shows the 去零头 text.
		int accuracy = bit >> 2;
		accuracy = accuracy << 2;
		String str;
		switch(beginDex){
		case 1:
		case 3: {
			int accuracyIndex;
			switch(accuracy){
			case 40:
				accuracyIndex = 2;
				break;
			case 400:
				accuracyIndex = 1;
				break;
			case 4000:
				accuracyIndex = 0;
				break;
			default:
				accuracyIndex = 3;
				break;
			}
			// Indexes up to 3 in both tables, so roundingLabels and unitLabels each need at least
			// four entries; any accuracy other than 40, 400 or 4000 maps to unitLabels[3].
			str = NumberTables.roundingLabels[beginDex] + "到" + NumberTables.unitLabels[accuracyIndex];
			break;
		}
		case 2:
			switch(accuracy){
			case 40:
				str = "抹零(保留到角)";
				break;
			case 400:
				str = "去零头(保留到元)";
				break;
			default:
				str = NumberTables.roundingLabels[beginDex];
				break;
			}
			break;
		default:
			str = NumberTables.roundingLabels[beginDex];
			break;
		}
		return str;
	}
	
}
