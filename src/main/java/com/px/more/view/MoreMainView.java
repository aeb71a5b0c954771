package com.px.more.view;

import com.px.view.login.ShowBackListener;
import unnamed.Color;
import com.chen.awt.KeyEventDispatcher;
import com.chen.awt.event.KeyEvent;
import com.chen.iui.CImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.RightViewGeter;
import com.chen.util.Log;
import com.px.client.module.ClientRuntimeModule;
import com.px.client.module.PxClientModuleManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Right-hand panel for the "more" section. It keeps a stack of BottomViews whose first entry is
 * the root MoreView, plus a title bar, a back button and a breadcrumb line.
 */
public class MoreMainView implements RightViewGeter, ClickListener, Runnable
{

	private static final String TAG = "MoreMainView";
	@SuppressWarnings("deprecation")
	private final ILineLayout view;
	private final PxClientModuleManager context;
	private final List<BottomView> views;
	private IFrameLayout top;
	private ILabel title;
	private IImageButton back;
	private IFrameLayout bottom;
	private ILineLayout viewNavigationTitle;
	private ILabel labelNavigationTitle;

	@SuppressWarnings("deprecation")
	public MoreMainView(PxClientModuleManager context)
	{
		view = context.getUiBuilder().newVerticalLineLayout();
		this.context = context;
		views = new ArrayList<BottomView>();
		// initView must run before the root view is created, because showing a page uses the
		// bottom, title and breadcrumb widgets built there.
		initView();
		new MoreView(this).show();
	}

	@Override
	public void onShow()
	{
		context.getMainViewModule().setKeyEventDispatcher(new KeyEventDispatcher()
		{
			@Override
			public boolean dispatchKeyEvent(KeyEvent e)
			{
				// Events whose ID is not 401 pass through unconsumed. Only key code 111 is
				// consumed, and it goes back one level.
				if (e.getID() != 401)
					return false;
				switch (e.getKeyCode())
				{
				case 111:
				{
					MoreMainView.this.back();
					e.consume();
				}
				    break;
				}
				return e.isConsumed();
			}

		});
	}

	@Override
	public void onClose()
	{
		// The dispatcher is cleared first, so keys stop reaching this panel once it is closed;
		// back() then pops one level.
		context.getMainViewModule().setKeyEventDispatcher(null);
		back();
	}
	
	@SuppressWarnings("deprecation")
	private void initView()
	{
		UiBuilder ui = context.getUiBuilder();
		LayoutParams backLayoutParams = new LayoutParams(ui, 100, 41).setScaleMargins(ui, 20, 10, 0, 0);
		back = ui.newImageButton("/img/more/return.png", null, null);
		back.setOnClickListener(this);
		top = ui.newFrameLayout();
		top.add(back.getView(), backLayoutParams);
		top.add(title = ui.newBoldLabel("", Color.WHITE, ui.scaleFont(24)), new LayoutParams(17));

		top.setBackGroundColor(-1723776423);
		view.add(top.toJPanel(), new LayoutParams(-1, ui.scaleHeight(60)));

		viewNavigationTitle = ui.newVerticalLineLayout();
		viewNavigationTitle.setBackGroundColor(859914841);
		viewNavigationTitle.add(labelNavigationTitle = ui.newLabel("", ui.newScaleFont(14)), new LayoutParams(ui, -1, 38).setScaleMargins(ui, 20, 0, 0, 0));

		IFrameLayout bottomParent = ui.newFrameLayout();
		bottomParent.setBackGroundColor(-1711276033);
		bottomParent.add(viewNavigationTitle.toJPanel(), new LayoutParams(context.getUiBuilder(), -1, 38));

		bottom = ui.newFrameLayout();
		bottomParent.add(bottom, new LayoutParams(-1, -1).setScaleMargins(ui, 0, 45, 0, 0));
		view.add(bottomParent.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
		title.setOnClickListener(new ShowBackListener(context));
	}

	public final void showBottomView(BottomView view)
	{
		if (view != null)
		{
			views.add(view);
			updateView(view);
		}
	}

	private void updateBackButton()
	{
		// The back button and breadcrumb are shown only below the root page. With one entry on the
		// stack there is nothing to go back to.
		if (views.size() > 1)
		{
			back.setVisibility(0);
			viewNavigationTitle.setVisibility(0);
		} else
		{
			back.setVisibility(8);
			viewNavigationTitle.setVisibility(8);
		}
	}

	@SuppressWarnings("deprecation")
	private void drawingBottom(BottomView bottomView)
	{
		// This must match MoreView.getTitle() exactly, including both spaces. If either string
		// changes, the logo and version footer disappear.
		if (bottomView.getTitle().equals("更  多"))
		{
			UiBuilder ui = context.getUiBuilder();
			ILineLayout layoutBottom = ui.newVerticalLineLayout();
			ILayout logo = ui.newFrameLayout();
			CImage imgLogo = ui.loadCImage("/img/more/gengduo/logo.png");
			logo.setBackGroundImage(imgLogo);
			logo.setBackImageMode((byte) 1);

			ClientRuntimeModule runtime = context.getClientRuntimeModule();
			String version = runtime.getVersion();

			ILabel labelSystem = ui.newLabel("商户号：" + context.getClientSetModule().getRSet().getHotelId() + "  |  当前系统版本号：" + version
					+ "  |  更新时间：" + runtime.getBuildTime(), new Color(-1723776423, true), ui.scaleFont(16));

			layoutBottom.add(logo.toJPanel(), new LayoutParams(ui, 228, 34).setGravity(1));
			layoutBottom.add(labelSystem, new LayoutParams()
					.setGravity(1)
					.setScaleMargins(ui, 0, 16, 0, 16));

			// The footer is rebuilt on every update, because updateView clears the bottom area
			// before calling this.
			bottom.add(layoutBottom, new LayoutParams(ui, -1, -2).setGravity(80));
		}
	}

	public PxClientModuleManager getContext()
	{
		return context;
	}

	/** 返回上一级 */
	public void back()
	{
		// doBack changes the stack and the widgets, so off the UI thread it is queued, and run()
		// performs it.
		if (context.getUiBuilder().isUiThread())
			doBack();
		else
			context.getUiBuilder().invokeLater(this);
	}

	private void doBack()
	{
		// The root page is never popped. Because of this guard, the stack still holds an entry for
		// get() after the removal.
		if (views.size() > 1)
		{
			BottomView old = views.remove(views.size() - 1);
			if (old != null)
				old.onClose();
			BottomView bottomView = views.get(views.size() - 1);
			updateView(bottomView);
		}
	}

	private void updateView(BottomView bottomView)
	{
		// The stack must already hold bottomView when this runs, since the breadcrumb is read from
		// views. showBottomView adds to the stack before calling this.
		bottom.removeAll();
		title.setText(bottomView.getTitle());
		labelNavigationTitle.setText(getNavigationTitle());
		bottomView.showOn(bottom);
		updateBackButton();
		drawingBottom(bottomView);
		view.doLayout();
		bottom.doLayout();
		view.repaint();
	}

	@SuppressWarnings("deprecation")
	@Override
	public IView getView()
	{
		return view;
	}

	@Override
	public void onClick(IView view)
	{
		Log.d(TAG, "点击返回");
		back();
	}

	@Override
	public RightViewGeter reLoad()
	{
		// The reloaded panel starts with an empty stack and a new root page.
		return new MoreMainView(context);
	}

	@Override
	public void run()
	{
		doBack();
	}

	private String getNavigationTitle()
	{
		// Example: titles ["更  多", "统计分析", "A B"] give "更多 > 统计分析 > AB". The root title is
		// replaced by fixed text, spaces are removed from the rest, and the result is empty at the
		// root.
		String title = "";
		List<BottomView> mViews = views;
		if (mViews.size() > 1)
		{
			StringBuilder sb = new StringBuilder("更多");
			for (int i = 1; i < mViews.size(); i++)
			{
				sb.append(" > ").append(mViews.get(i).getTitle().replace(" ", ""));
			}
			title = sb.toString();
		}
		return title;
	}
}
