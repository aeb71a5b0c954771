/*
 * Hosts a bill screen made of a top tab bar with two tabs and a lower frame that shows the view
 * for the selected tab. Each tab calls back onClick, which recolours the chosen tab, swaps the
 * lower content through onAction and moves the underline drawn by TopRectPainter. onShow registers
 * for client events 306 and 130 and selects the tab given by option; onClose unregisters both and
 * removes all child views. Data-change events reload only the child views that have already been
 * created.
 */
package com.px.bill.view.list;

import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.util.Saveable;
import com.px.client.db.ClientEventListener;
import com.px.client.db.SimplePreCheckTask;
import com.px.client.module.PxClientModuleManager;
import com.px.view.uis.TopRectPainter;

public class NewBillListMainView implements RightViewGeter,ClientEventListener{

	private static final String TAG = "NewBillListMainView";
	/**
	 * Tabs get ids i+1, so tab 0 ("账单") has id 1 and tab 1 ("关联账单") has id 2.
	 */
	private static final int CMD_BILL_LIST = 1;
	private static final int CMD_TABLECODE_PAYINFO = 2;
	private final ILineLayout mainView;
	private BillListMainView billListMainView;
	private TableCodePayInfoMainView tableCodePayInfoMainView;
	private final ILayout view;
	/**
	 * first is the tab that onShow selects; pre is the currently selected tab, used to skip
	 * reloading when the same tab is clicked again.
	 */
	private BillListTypeView first;
	private BillListTypeView pre;
	private TopRectPainter selectView;
	private BillListTypeView[] typeViews;
	private IFrameLayout topFrame;
	protected IFrameLayout down;
	protected final PxClientModuleManager context;
	private final SimplePreCheckTask task;
	protected final int option;

	/**
	 * option is the zero-based index of the tab to open first; reLoad passes it on unchanged.
	 */
	public NewBillListMainView(PxClientModuleManager context,SimplePreCheckTask task,int option) {
		UiBuilder ui = context.getUiBuilder();
		mainView = ui.newVerticalLineLayout();
		view=mainView;
		this.option=option;
		this.context=context;
		this.task=task;
		initView(option);
	}

	public PxClientModuleManager getContext(){
		return this.context;
	}
	
	private void initView(int initType) {
		UiBuilder uiBuilder = context.getUiBuilder();
		addTop(uiBuilder, initType);
		down=uiBuilder.newFrameLayout();
		down.setBackGroundColor(0x99ffffff);
		// Height 0 with weight 1 lets the lower frame take all the height left under the 60-unit
		// top bar.
		mainView.add(down.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
	}

	private void addTop(UiBuilder ui, int initType) {
		IFrameLayout frame=ui.newFrameLayout();
		frame.setBackGroundColor(0x99414259);
		// selectView is both the frame's border and the moving underline that show repositions.
		frame.setBorder(selectView=new TopRectPainter(new Color(0xffededed), new Color(0xfffd8b19),ui.scaleFont(5),frame));
		topFrame=frame;
		ILineLayout top = ui.newLineLayout();
		frame.add(top, new LayoutParams(-1, -1));
		String[] types = new String[]{"账单","关联账单"};
		TextStyle font = ui.newScaleFont(18);

		int currentIndex = initType;


		typeViews = new BillListTypeView[types.length];
		for (int i=0;i<types.length;i++){
			BillListTypeView typeView=new BillListTypeView(ui,font,types[i],i+1,this);
			typeViews[i] = typeView;
			top.add(typeView.getView(), new LayoutParams(ui, 120, -1));
			// first is set only when option matches a tab index, 0 or 1.
			if (i == currentIndex) {
				first = typeView;
			}
		}
		mainView.add(frame.toJPanel(), new LayoutParams(-1, ui.scaleFont(60)));
	}


	/**
	 * When the x position changes, the underline animates from its old place: the translate runs
	 * from -diffX to 0 and the scale from oldWidth/selectWidth to 1, both over 400 ms. For
	 * example, old x 0 and width 120 moving to x 120 and width 100 give a translate from -120 to 0
	 * and a scale from 1.2 to 1. A zero selectWidth is divided as 1. When x is unchanged, the
	 * width and margin are set without animation.
	 */
	public void show(int selectStartX, int selectWidth) {
		int oldX = selectView.getxMargin();
		int oldWidth = selectView.getWidth();
		if (oldX != selectStartX) {
			long animationTime = 400;
			int diffX = selectStartX - oldX;
			TranslateAnimation translateAnimation = new TranslateAnimation(-diffX, 0, 0, 0);
			translateAnimation.setInterpolator(new OvershootInterpolator());
			ScaleAnimation scaleAnimation = new ScaleAnimation((float) oldWidth / (selectWidth==0?1:selectWidth),1.0f,1.0f,1.0f);
			AnimationSet animation = new AnimationSet(false);
			scaleAnimation.setDuration(animationTime);
			translateAnimation.setDuration(animationTime);
			animation.addAnimation(translateAnimation);
			animation.addAnimation(scaleAnimation);

			selectView.moveTo(context, selectStartX, selectWidth, animation);
		} else {
			selectView.setWidth(selectWidth);
			selectView.setxMargin(selectStartX);
		}
	}


	@Override
	public void onShow() {
		context.getMainViewModule()
				.setBackGroundImage("/img/di_small.jpg");
		// These event types are the ones matched in dataChanged.
		context.getClientEventModule().addListener(306,this);
		context.getClientEventModule().addListener(130,this);
		// Selecting the first tab runs onAction for its id, which fills the lower frame.
		onClick(first);
	}


	@Override
	public void onClose() {
		context.getClientEventModule().removeListener(306,this);
		context.getClientEventModule().removeListener(130,this);
		view.removeAllRecursion();
		context.checkLeak(this, "账单列表界面");
	}

	@Override
	public IView getView() {
		return view;
	}

	@Override
	public void dataChanged(int type, int action, int cid, Saveable data) {
		// Events without data are ignored.
		if (data==null)return;
		switch(type) {
			case 130:
				if (billListMainView!=null) {
					billListMainView.reLoadData();
				}
				break;
			// Case 306 falls through to default, which only breaks.
			case 306:
				if (tableCodePayInfoMainView != null) {
					tableCodePayInfoMainView.reLoadData();
				}
			default:
				break;
		}
	}

	public void onClick(BillListTypeView view) {
		// Clicking the already selected tab skips recolouring and reloading, but the underline is
		// still repositioned below.
		if(pre != view) {
			if(pre!=null) {
				pre.setForeground(Color.WHITE);
			}
			view.setForeground(context.getUiBuilder().getDefaultLabelColor());
			pre=view;
			onAction(view.getId());
		}

		show(topFrame.getX(view.getView()),view.getView().getWidth());
	}

	private void onAction(int id) {
		// The frame is cleared first so that only the chosen child view is shown.
		down.removeAll();
		switch(id) {
			case CMD_BILL_LIST:
				showBIllListMainView();
				break;
			case CMD_TABLECODE_PAYINFO:
				showTableCodePayInfoMainView();
				break;
		}
		down.doLayout();
		down.repaint();
	}

	private void showBIllListMainView() {
		// Each child view is created on first use and reused later; until then, dataChanged has
		// nothing to reload.
		if(billListMainView==null) {
			billListMainView = new BillListMainView(context,task);
		}
		billListMainView.show(down);
	}
	
	protected void showTableCodePayInfoMainView() {
		if(tableCodePayInfoMainView==null) {
			tableCodePayInfoMainView = new TableCodePayInfoMainView(context,task);
		}
		tableCodePayInfoMainView.show(down);
	}

	@Override
	public RightViewGeter reLoad() {
		// Returns a new instance built from the same context, task and option.
		return new NewBillListMainView(context,task,option);
	}
}
