/*
 * Renders one food tile: a frame painted by this object, holding name, price, sold-out or
 * remaining text and a minimum-quantity badge. bindViewData registers the view as the item's
 * change listener and refreshes every label; foodInfoChanged rebinds when the changed item's id
 * matches. A press on desktop, or a click on Android, either records a sold-out entry in the
 * sold-out page or adds the item to the order after checking the remaining stock.
 */
package com.px.order.view.right;

import unnamed.Color;
import com.chen.awt.Graphics;
import com.chen.awt.Image;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.IView;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.BaseMouseClickListener;
import com.chen.iui.listener.CMouseEvent;
import com.chen.ui.LayoutParams;
import com.chen.ui.ViewItem;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.px.order.data.FoodChangeListener;
import com.px.order.data.FoodLabelData;
import com.px.order.data.FoodPageViewFactory;

public class FoodLabelView implements ViewItem<FoodLabelData>, Painter, FoodChangeListener {
	private static final String TAG = "FoodLabelView";
	private final IFrameLayout frame;
	private final ILabel name, price, minNum, soldOut;
	private final UiBuilder ui;
	private FoodLabelData foodLabelData;
	private final LayoutParams nameLayoutParams;
	private final FoodPageViewFactory foodPageViewFactory;
	/**
	 * Horizontal offset of the option image from the right edge; paintChildren draws it at w -
	 * imgRight.
	 */
	private final int imgRight;

	public FoodLabelView(FoodPageViewFactory foodPageViewFactory) {
		super();
		this.foodPageViewFactory = foodPageViewFactory;
		this.ui = this.foodPageViewFactory.getContext().getUiBuilder();
		frame = this.ui.newFrameLayout();
		frame.setBackGroundColor(0);
		// The frame calls back this object's paintChildren to draw the tile background and the
		// option image.
		frame.setBorder(this);
		// 2 = left alignment
		name = this.ui.newLabel(2);
		name.setFont(this.foodPageViewFactory.getNameFont());
		// The right margin set here is replaced in bindViewData according to whether an option
		// image is shown.
		nameLayoutParams = new LayoutParams(-1, -2).setScaleMargins(this.ui, 5, 5, 40, 0);
		frame.add(name, nameLayoutParams);
		price = this.ui.newLabel("", this.foodPageViewFactory.getPriceFont());
		price.setForeGround(Color.WHITE);
		frame.add(price, new LayoutParams(85).setScaleMargins(this.ui, 0, 0, 2, 5));

		soldOut = this.ui.newLabel("", this.foodPageViewFactory.getSoldOutFont());
		soldOut.setForeground(this.foodPageViewFactory.getSoldOutColor());
		frame.add(soldOut, new LayoutParams(83).setScaleMargins(this.ui, 5, 0, 0, 5));

		minNum = this.ui.newLabel("", this.foodPageViewFactory.getMinNumFont());
		minNum.setForeground(Color.WHITE);
		// 0 = centered
		minNum.setHorizontalAlignment(0);
		// 53 = right | top
		frame.add(minNum, new LayoutParams(this.ui.scaleWidth(24), -2).setGravity(53).setMargins(0,
				0, 10, 0));
		// Desktop reacts on press and Android on click, so exactly one of the two handlers adds
		// food on each platform.
		frame.setMouseClickListener(new BaseMouseClickListener() {
			@Override
			public void onPresed(CMouseEvent event) {
				if (!FoodLabelView.this.ui.isAndroid()) {
					click();
				}
			}

			@Override
			public void onClick(CMouseEvent event) {
				if (FoodLabelView.this.ui.isAndroid()) {
					click();
				}
			}
		});
		// 12 = hand cursor
		frame.setCursor(12);
		imgRight = this.ui.scaleFont(36);
	}

	private String getSoldOutLabel() {
		String label;
		// A flagged item with remain <= 0 shows the fully-sold-out text; a positive remain is
		// shown as a count formatted by intToFloat2.
		if (foodLabelData.isSoldOut()) {
			int remain = foodLabelData.getSoldOutRemain();
			label = remain <= 0 ? "已售完" : "剩" + NumTool.intToFloat2(remain) + "份";
		} else {
			label = "";
		}
		return label;
	}
	
	public FoodLabelData getFood(){
		return foodLabelData;
	}
	public void onAddFood(boolean updateView){
		foodLabelData.onAddFood(updateView);
	}

	@Override
	public void bindViewData(FoodLabelData viewData) {
		foodLabelData = viewData;
		if (viewData != null) {
			viewData.setFoodChangeListener(this);
			// isSoldOut() means flagged with nothing left, while viewData.isSoldOut() means only
			// flagged.
			boolean isSoldOut = isSoldOut();
			name.setText(viewData.getName());
			// In the sold-out page any flagged item gets the dimmed name colour; in the ordering
			// page only fully sold-out items do.
			if (foodPageViewFactory.isSouldOut()) {
				name.setForeGround(viewData.isSoldOut() ? foodPageViewFactory.getSoldOutNameColor() : ui
						.getDefaultLabelColor());
			} else {
				name.setForeGround(isSoldOut ? foodPageViewFactory.getSoldOutNameColor() : ui.getDefaultLabelColor());
			}
			BufferedImage optionImg = foodPageViewFactory.getOptionImage(foodLabelData);
			// A wider right margin keeps the name text clear of the option image drawn at the top
			// right.
			nameLayoutParams.rightMargin = ui.scaleFont(optionImg == null ? 4 : 40);
			price.setText("￥ " + NumTool.intToFloat2(foodLabelData.getPrice()));
			soldOut.setText(getSoldOutLabel());
			paintIncept();
			frame.doLayout();
		}
	}

	private boolean isSoldOut() {
		return isSoldOut(foodLabelData);
	}

	private static boolean isSoldOut(FoodLabelData foodLabelData) {
		// A flagged item with a positive remaining count is still orderable.
		return foodLabelData.isSoldOut() && foodLabelData.getSoldOutRemain() <= 0;
	}

	/**
	 * Gives the same stock decision as click, but without a toast; outside the join-table view, or
	 * for unflagged items, anything not fully sold out passes.
	 */
	public static boolean canAddFood(FoodPageViewFactory foodPageViewFactory, FoodLabelData foodLabelData){
		// In the join-table view, a limited item needs at least 100 times incept per joined table.
		// For example, 3 tables with incept 1 need remain >= 300.
		return (!isSoldOut(foodLabelData)) && (!foodPageViewFactory.isJoinTableOrderView() || !foodLabelData.isSoldOut() 
				|| foodLabelData.getSoldOutRemain() >= foodPageViewFactory.getJoinTableSize() * 100
						* foodLabelData.getIncept());
	}
	
	@Override
	public IView getView() {
		return frame.toJPanel();
	}

	@Override
	public FoodLabelData getViewData() {
		return foodLabelData;
	}

	@Override
	public void paintChildren(Graphics gl, int w, int h) {
		gl.setAntiAlias(true);
		boolean isSoldOut = isSoldOut();
		// Background choice: fully sold out uses the sold-out image; otherwise the sold-out page
		// uses the normal image for unflagged items and the ordered image for flagged ones, while
		// the ordering page uses the ordered image only when the item has been ordered.
		Image labelColor = isSoldOut ? foodPageViewFactory.getSoldOuted(w, h)
				: (foodPageViewFactory.isSouldOut() ? !foodLabelData.isSoldOut() : !foodLabelData.haveOrdered()) ? foodPageViewFactory
						.getNormal(w, h) : foodPageViewFactory.getHaved(w, h);
		gl.drawImage(labelColor, 0, 0, null);
		BufferedImage optionImg = foodPageViewFactory.getOptionImage(foodLabelData);
		if (optionImg != null) {
			gl.drawImage(optionImg, w - imgRight, 0, null);
		}
	}

	private void click() {
		Log.d(TAG, "点击%s %s", foodLabelData.isCombo() ? "套餐" : (foodLabelData.isFoodAddition() ? "加料" : "菜品"),
				foodLabelData.getName());
		if (foodPageViewFactory.isSouldOut()) {
			// In the sold-out page a click always records a sold-out entry, even for an item that
			// is already fully sold out.
			foodLabelData.onAddSouldOut(true);
		} else if (!isSoldOut()) {
			boolean suc;
			// For example, 2 joined tables with incept 3 need a remaining count of at least 600,
			// or the click only shows a toast.
			if (foodPageViewFactory.isJoinTableOrderView() && foodLabelData.isSoldOut()) {
				suc = foodLabelData.getSoldOutRemain() >= foodPageViewFactory.getJoinTableSize() * 100
						* foodLabelData.getIncept();
				if (!suc) {
					foodPageViewFactory.getContext().getMainViewModule().showToast("已超出沽清数量！");
				}
			} else {
				suc = true;
			}
			if (suc) {
				onAddFood(true);
			}
		}
	}

	@Override
	public void foodInfoChanged(FoodLabelData data) {
		// Nothing here unregisters the listener when a view is rebound to other data, so the id
		// check stops an older item from overwriting the current binding.
		if (data.getId().equals(foodLabelData.getId())) {
			bindViewData(data);
		}
	}

	public void paintIncept() {
		// visibility: 0 = visible, 4 = invisible
		if (foodLabelData.getIncept() > 1) {
			minNum.setText(String.valueOf(foodLabelData.getIncept()));
			if (foodPageViewFactory.isSouldOut()) {
				minNum.setVisibility(4);
			} else {
				minNum.setVisibility(0);
			}
		} else {
			minNum.setVisibility(4);
		}
	}
	
	@Override
	public String toString() {
		return "FoodLabelView{name=" + name + '}';
	}
}
