/*
 * Builds the FoodLabelView cells of the food page and exposes the drawing resources they use:
 * background images, badge images, fonts and sold-out colours. Each view is constructed with this
 * factory and can reach those resources through its getters. The souldOut flag, fixed at
 * construction, chooses which file the haved background loads and narrows badge selection in
 * getOptionImage. getOptionImage reads the entry's own data and the current settings to pick at
 * most one badge per label. Join-table queries are forwarded to the order view on every call
 * rather than cached.
 */
package com.px.order.data;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.awt.Image;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.UiBuilder;
import com.chen.ui.ScaleImageCache;
import com.chen.util.ArrayTool;
import com.px.client.module.PxClientModuleManager;
import com.px.order.view.IOrderView;
import com.px.order.view.right.FoodLabelView;
import com.px.view.uis.SimpleViewFactory;

/**
 * Builds food label views and holds the images, fonts and colours they share.
 */
public class FoodPageViewFactory extends SimpleViewFactory<FoodLabelView> {
	private static final String TAG = "FoodPageViewFactory";
	private final PxClientModuleManager context;

	private final UiBuilder ui;
	private final ScaleImageCache normal;
	private final ScaleImageCache haved;
	private final ScaleImageCache soldOuted;
	
	private final BufferedImage foodActivityOption;
	private final BufferedImage realTimeOption;
	private final BufferedImage comboOption;
	private final BufferedImage commissionOption;
	private final BufferedImage weightOption;
	private final BufferedImage minNumOption;

	private final TextStyle nameFont;
	private final TextStyle priceFont;
	private final TextStyle soldOutFont;
	private final TextStyle minNumFont;
	private Color soldOutColor = new Color(250, 140, 0);
	private Color soldOutNameColor = new Color(200, 200, 200);
	/**
	 * Fixed for the factory's life; it changes the haved image and the badge rules, and callers
	 * can read it through isSouldOut.
	 */
	private final boolean souldOut;
	private final IOrderView orderView;

	/**
	 * souldOut switches the haved image and restricts badges to the weight one.
	 */
	public FoodPageViewFactory(PxClientModuleManager context, boolean souldOut, IOrderView orderView) {
		super(context.getUiBuilder(), 150, 78, 10, 10);
		this.context = context;
		this.ui = context.getUiBuilder();
		this.souldOut = souldOut;
		this.orderView = orderView;
		this.normal = new ScaleImageCache(ui.loadImage("/img/caipin.png"));
		// The same field loads a different image file depending on souldOut, so getHaved returns
		// different artwork in the two modes.
		this.haved = new ScaleImageCache(ui.loadImage(souldOut ? "/img/guqing.png" : "/img/caipin0.png"));
		this.soldOuted = new ScaleImageCache(ui.loadImage("/img/guqing0.png"));
		// All badges load at the same scaled size.
		final int optionImgWidth = ui.scaleFont(27), optionImageHeight = ui.scaleFont(28);
		this.foodActivityOption = ui.loadImage("/img/Te.png", optionImgWidth, optionImageHeight);
		this.realTimeOption = ui.loadImage("/img/shijia.png", optionImgWidth, optionImageHeight);
		this.comboOption = ui.loadImage("/img/tao.png", optionImgWidth, optionImageHeight);
		this.commissionOption = ui.loadImage("/img/ticheng.png", optionImgWidth, optionImageHeight);
		this.weightOption = ui.loadImage("/img/cheng.png", optionImgWidth, optionImageHeight);
		this.minNumOption = ui.loadImage("/img/minNum.png", optionImgWidth, optionImageHeight);
		// Each font is created once here and returned as the same object by its getter on every
		// call.
		this.nameFont = ui.newScaleFont(1, 17);
		this.priceFont = ui.newScaleFont(1, 16);
		this.soldOutFont = ui.newScaleFont(1, 14);
		this.minNumFont = ui.newScaleFont(0, 10);
		this.soldOutColor = new Color(250, 140, 0);
		this.soldOutNameColor = new Color(200, 200, 200);
	}

	/**
	 * Returns at most one badge, checked in this order; a later badge is hidden whenever an
	 * earlier one applies. Returns null when none applies.
	 */
	public BufferedImage getOptionImage(FoodLabelData foodLabelData) {
		// Outside sold-out mode the checks run combo, weight, minimum quantity, real-time,
		// activity, commission; e.g. a weighed food that also has an activity gets only the weight
		// badge.
		if (!souldOut) {
			if (foodLabelData.isCombo()) {
				return comboOption;
			}
			if (foodLabelData.isWeight()) {
				return weightOption;
			}
			// A weighed food never reaches this check, so its minimum-quantity badge is hidden
			// even when its incept is above 1.
			if(foodLabelData.getIncept()>1) {
				return minNumOption;
			}
			if (foodLabelData.isRealTime()) {
				return realTimeOption;
			}
			if (foodLabelData.getFoodActivityDetail() != null) {
				return foodActivityOption;
			}
			// The commission badge is hidden in snack mode.
			if (foodLabelData.getCommission() != null &&!foodLabelData.getContext().getClientSetModule().getRSet().isSnack()) {
				return commissionOption;
			}
		}else if(foodLabelData.isWeight()){
			return weightOption;
		}
		return null;
	}

	@Override
	public FoodLabelView newView() {
		// Each call returns a new view built with this factory, through which it can read the
		// images, fonts and colours held here.
		return new FoodLabelView(this);
	}

	public Image getNormal(int width, int height) {
		// The image comes from the cache at whatever width and height the caller asks for;
		// getHaved and getSoldOuted work the same way.
		return normal.getScaleImage(width, height);
	}

	public Image getHaved(int width, int height) {
		return haved.getScaleImage(width, height);
	}

	public Image getSoldOuted(int width, int height) {
		return soldOuted.getScaleImage(width, height);
	}

	public TextStyle getNameFont() {
		return this.nameFont;
	}

	public TextStyle getPriceFont() {
		return this.priceFont;
	}

	public TextStyle getSoldOutFont() {
		return this.soldOutFont;
	}

	public TextStyle getMinNumFont() {
		return minNumFont;
	}

	public Color getSoldOutNameColor() {
		return soldOutNameColor;
	}

	public Color getSoldOutColor() {
		return soldOutColor;
	}

	public boolean isSouldOut() {
		return souldOut;
	}

	/**
	 * Delegates to the order view on each call, so it tracks table joins made after construction.
	 */
	public boolean isJoinTableOrderView() {
		return orderView.isJoinTableOrderView();
	}
	
	/**
	 * Counts the order view's client tables.
	 */
	public int getJoinTableSize() {
		return ArrayTool.arrayLength(orderView.getClientTables());
	}
	
	public PxClientModuleManager getContext() {
	    return context;
	}
}
