/*
 * Builds and refreshes one row of the order list on the left: food name, practice choices, price,
 * "wait" and "gift" marks, a quantity label, and add, subtract and expand buttons. The row is
 * reused: bindData attaches a SingleLeftItem, links the item back to this view, and redraws every
 * part from it. Each clickable part carries an id, and onClick hands that id to the bound item,
 * which decides what happens. The update methods change labels or layout sizes first and then call
 * doLayout so the new sizes take effect.
 */
package com.px.order.view.left;

import unnamed.Color;
import com.chen.iui.IImageButton;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IView;
import com.chen.iui.IViewGetter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ClickListener;
import com.chen.ui.LayoutParams;
import com.chen.util.ArrayTool;
import com.px.calc.MoneyTool;
import com.px.food.FoodActivityDetail;
import com.px.view.uis.FoodNameView;
import com.px.view.uis.PriceView;

public class SingleOrderView implements ClickListener, IViewGetter {
	private static final String TAG = "SingleOrderView";
	private final ILineLayout view;
	/**
	 * Width and height of the add, subtract and expand buttons, scaled from 30 by the UiBuilder
	 * font scale.
	 */
	private final int btw;
	private final int bth;
	private final ILayout mainView;
	/**
	 * Fixed at construction; when true, updateView derives the unit price from the item's total
	 * money instead of its real price.
	 */
	private final boolean isJointable;
	private FoodNameView foodNameView;
	private final UiBuilder ui;
	private IImageButton add;
	private IImageButton dec;
	private IImageButton expand;
	private ILabel numLabel;
	private LayoutParams expandLayout;
	private LayoutParams waitLayoutParams;
	private LayoutParams giftLayoutParams;
	private final PracticeMethodView practiceMethodView;
	// 套餐
	private boolean combo = false;
	// 价格
	private PriceView priceView;
	/**
	 * Item currently shown; null until the first bindData, and onClick ignores clicks while it is
	 * null.
	 */
	private SingleLeftItem item;

	public SingleOrderView(UiBuilder ui, boolean isJoinTable) {
		this.ui = ui;
		this.isJointable = isJoinTable;
		btw = ui.scaleFont(30);
		bth = ui.scaleFont(30);
		view = ui.newVerticalLineLayout();
		practiceMethodView = new PracticeMethodView(ui);
		initView(ui);

		mainView = ui.newFrameLayout();
		mainView.setCursor(12);
		mainView.setOnClickListener(this);
		mainView.setId(3);
		// The row content fills the frame, and a one-pixel split line is pinned along the
		// gravity-80 edge as a separator.
		mainView.add(view, new LayoutParams(-1, -1).setMargins(ui.scaleFont(10), 0, ui.scaleFont(10), 1));
		mainView.add(ui.newSplitLine(3, 3, Color.LIGHT_GRAY),
				new LayoutParams(-1, 1).setGravity(80));
	}

	private void initView(UiBuilder ui) {
		foodNameView = new FoodNameView(ui, this, "", null);
		// 价格属性

		priceView = new PriceView(ui, this);

		// The initial text "0.00" only sets the label's expected size, which later fixes the
		// quantity column at twice that width.
		numLabel = newJLabel(ui, "0.00", 0);
		numLabel.setFont(ui.newScaleFont(14));
		numLabel.setHorizontalAlignment(0);
		expand = ui.newImageButton("/img/riche.png", "/img/richc.png", null);
		dec = ui.newImageButton("/img/guqing_Dec_Press.png", null, "/img/guqing_Dec_Press.png");
		add = ui.newImageButton("/img/guqing_Add_Press.png", null, "/img/guqing_Add_Press.png");
		// These ids, with 3 on the frame and the name view, are what onClick forwards to the bound
		// item.
		add.setId(1);
		dec.setId(2);
		expand.setId(4);
		expand.setOnClickListener(this);
		add.setOnClickListener(this);
		dec.setOnClickListener(this);

		ILineLayout up = ui.newLineLayout();

		ILineLayout left = ui.newVerticalLineLayout();
		ILayout title = ui.newLineLayout();

		title.add(foodNameView.getView(), new LayoutParams(0, -2).setWeight(1));
		// The expand button's width and margins are rewritten by updateAddButton, so this object
		// is kept and changed in place rather than rebuilt.
		expandLayout = new LayoutParams(0, bth).setScaleMargins(ui, 0, 2, 0, 2);

		view.add(title, new LayoutParams(-1, -2).setScaleMargins(ui, 0, 0, 5, 0));
		left.add(practiceMethodView.getLayout().toJPanel(), practiceMethodView.getMethodLayoutParams());

		ILayout leftDown = priceView.getView();

		leftDown.add(newJLabel(ui, "", 3), new LayoutParams(0, -1).setWeight(1));
		ILabel waitLabel = ui.newIconLabel("等");
		// Both marks start at size 0 by 0 and are sized later through setShow from the item's wait
		// and gift flags.
		leftDown.add(waitLabel, waitLayoutParams = new LayoutParams(0, 0));
		ILabel giftLabel = ui.newIconLabel("赠");
		leftDown.add(giftLabel, giftLayoutParams = new LayoutParams(0, 0));

		waitLabel.setOnClickListener(this);
		waitLabel.setVisibility(0);
		waitLabel.setFont(ui.newScaleFont(14));
		giftLabel.setOnClickListener(this);
		giftLabel.setVisibility(0);
		giftLabel.setFont(ui.newScaleFont(14));
		left.add(leftDown, new LayoutParams(-1, -2));
		up.add(left, new LayoutParams().setWeight(1));
		ILayout buttons = ui.newLineLayout();
		buttons.add(expand.getView(), expandLayout);
		// isAddRight swaps the two ends: when true, subtract sits left of the number and add right
		// of it; otherwise the reverse.
		buttons.add((ui.isAddRight() ? dec : add).getView(),
				new LayoutParams(btw, bth).setGravity(16).setScaleMargins(ui, 10, 0, 0, 0));
		buttons.add(numLabel,
				new LayoutParams(numLabel.getExpectedSize().width * 2, -2).setGravity(16));
		buttons.add((ui.isAddRight() ? add : dec).getView(),
				new LayoutParams(btw, bth).setMargins(0, 0, 7, 0).setGravity(16));
		buttons.setBackGroundColor(0);
		buttons.setOnClickListener(this);
		buttons.setCursor(0);
		up.add(buttons.toJPanel(), new LayoutParams(-2, -1));
		view.add(up, new LayoutParams(-1, 0).setMargins(0, 5, 0, 0).setWeight(1));

		foodNameView.setId(3);
	}

	public void updateNum(SingleLeftItem item) {
		{
			updateView(item);
		}
		view.doLayout();
	}

	/**
	 * The id argument is not used; every label gets the same scaled 12-point font.
	 */
	private ILabel newJLabel(UiBuilder ui, String value, int id) {
		return ui.newLabel(value, ui.newScaleFont(12));
	}

	@Override
	public void onClick(IView panel) {
		if (item != null) {
			item.onClick(panel.getId());
		}
	}

	public void updateSpecification(SingleLeftItem item) {
		foodNameView.setSpecification(item.getSpecification());
		practiceMethodView.setFoodPractice(item.getPractices(), item.isNeedSetPractice());
		updateView(item);
	}

	public void updateMethod(String newMethod, boolean doLayout) {
		if (practiceMethodView.setMethod(newMethod)) {
			if (doLayout) {
				view.doLayout();
			}
		}
	}

	public void repaint() {
		view.repaint();
	}

	/**
	 * Showing gives the mark a scaled 20 by 20 size with a scaled margin of 4; hiding shrinks it
	 * to 1 by 0. With update false, the caller must run doLayout itself.
	 */
	private void setShow(boolean show, LayoutParams lp, boolean update) {
		if (show) {
			lp.setScaleSize(ui, 20, 20).setScaleMargins(ui, 0, 0, 4, 0);
		} else {
			lp.setSize(1, 0);
		}
		if (update) {
			priceView.getView().doLayout();
			view.doLayout();
		}
	}

	public void setWait(boolean wait) {
		setShow(wait, waitLayoutParams, true);
	}

	public void setGift(boolean gift) {
		setShow(gift, giftLayoutParams, true);
	}

	public void updateView(SingleLeftItem item) {
		int mPrice = item.getRealPrice();
		// Joint-table rows use money times 100 divided by quantity; for example, money 3000 and
		// quantity 200 give 300000 / 200 = 1500.
		if (isJointable) {
			mPrice = (int) ((item.getMoney() * 100L) / item.getNum());
		}
		FoodActivityDetail activity = item.getFoodActivityDetail();
		if (item.getSpecifications() != null && !item.getSpecifications().isDefault()) {
			// 非默认规格时不计活动
			activity = null;
		}
		// Without an activity only one price is shown; with one, the per-unit discount is
		// subtracted and the undiscounted price is passed as the second value.
		if (activity == null) {

			priceView.setPrice(mPrice);
		} else {

			// The activity discount is spread per unit the same way as the joint-table price:
			// discount 600 and quantity 200 give 60000 / 200 = 300.
			int dicountMoney = (int) ((item.getActivityDiscountLong() * 100L) / item.getNum());
			priceView.setPrice(mPrice - dicountMoney, mPrice);
		}

		numLabel.setText(MoneyTool.toString(item.getNum()));
	}

	/**
	 * Registers this view on the item so the item can push later updates, then refreshes method,
	 * marks and specification with layout deferred, and lays out once at the end.
	 */
	public void updateAllView(SingleLeftItem item) {
		if (item != null) {
			expand.setEnable(item.isShowSub());
			item.setSingleOrderView(this);
			updateMethod(item.getAllMethod(), false);
			setShow(item.isWait(), waitLayoutParams, false);
			setShow(item.isGift(), giftLayoutParams, false);
			updateSpecification(item);
			view.doLayout();
		}
	}

	public IView bindData(SingleLeftItem item) {

		// A different item is being bound: the old item drops its link only if that link still
		// points here, so another row that already took the old item keeps it.
		if (this.item != item) {
			if (this.item != null && this.item.getSingleOrderView() == this) {
				this.item.setSingleOrderView(null);
			}
			this.item = item;
			if (combo != item.getFoodLabelData().isCombo()) {
				combo = item.getFoodLabelData().isCombo();

			}
			foodNameView.setName(item.getName());
		}
		// This must run after this.item is assigned, because it reads the item's additions; the
		// single doLayout inside updateAllView then applies the new expand width.
		updateAddButton();
		updateAllView(item);
		// The selected item gets a translucent background; all other rows get -1.
		mainView.setBackGroundColor(item.getFoodLabelData().isCurrentSelected(item) ? 0x33F08914 : -1);
		return getView();
	}

	public IView getView() {
		return mainView.toJPanel();
	}

	@Override
	public IView getIView() {
		return mainView.toJPanel();
	}

	protected IImageButton buildAddButon(UiBuilder ui, int buttonWidth, int buttonHeight) {
		String normal = "/img/guqing_Add.png";
		String renovate = "/img/guqing_Add.png";
		String pressed = "/img/guqing_Add_Press.png";
		return ui.newImageButton(normal, renovate, pressed);
	}

	private void updateAddButton() {
		// The expand button gets space only for a combo or an item with at least one addition;
		// otherwise it collapses to zero width.
		if (combo || ArrayTool.arrayLength(item.getFoodAdditions()) >= 1) {
			expandLayout.width = btw;
			expandLayout.leftMargin = ui.scaleFont(8);
			expandLayout.rightMargin = ui.scaleFont(4);
		} else {
			expandLayout.width = 0;
			// 当宽度为0时，所有水平的margin都没有用了
			expandLayout.rightMargin = expandLayout.leftMargin = 0;

		}
	}

	public void setShowSub(boolean showSub) {
		expand.setEnable(showSub);
	}

	public boolean isJoinTable() {
		return this.isJointable;
	}
}
