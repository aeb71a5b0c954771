/*
 * Builds and drives the edit panel for one ordered dish line, where the user sets quantity or
 * weight, a discount or gift with its reason, memos, specification, practices, additions and, for
 * special dishes, price and commission. The constructor copies the line's current state from the
 * SingleLeftItem into fields. initView then builds the widgets, initData fills the discount and
 * memo grids and reloads earlier practices and additions, and the price labels are computed. Tab
 * buttons report through onSelectChange, which swaps the content of the shared scrollView.
 * onClicked(ok) validates the edits and hands them to SingleFoodLabelData.onEndEdit. For weighed
 * food, a background loop may poll a scale until `end` is set.
 */
package com.px.order.view.dialog;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.awt.event.MouseWheelEvent;
import com.chen.awt.event.MouseWheelListener;
import com.chen.iui.ICheckBox;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IPageView;
import com.chen.iui.IScrollLayout;
import com.chen.iui.IScrollPane;
import com.chen.iui.ITextField;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.input.LengthEditFilter;
import com.chen.iui.input.NumEditFilter;
import com.chen.iui.listener.ClickListener;
import com.chen.iui.listener.SelectChangeListener;
import com.chen.ui.LayoutParams;
import com.chen.ui.SelectButton;
import com.chen.ui.SelectButtonGroup;
import com.chen.ui.ValidateInput;
import com.chen.ui.ViewItem;
import com.chen.ui.task.SetTextTask;
import com.chen.util.ArrayTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import unnamed.WeightConverter;
import com.chen.util.thread.BaseRunTask;
import com.px.calc.MoneyTool;
import unnamed.ElementFactory;
import unnamed.NameValuePair;
import com.px.client.db.PreCheckPermissionClientTask;
import com.px.client.db.SimplePreCheckTask;
import unnamed.DutyDataService;
import com.px.client.module.PxClientModuleManager;
import unnamed.ScaleSettings;
import com.px.cloud.db.food.CloudFoodPractice;
import com.px.cloud.db.food.FoodAddition;
import com.px.cloud.db.food.FoodAdditionCategory;
import com.px.cloud.db.food.FoodPracticeCategory;
import com.px.food.Food;
import com.px.food.FoodPractice;
import com.px.food.FoodSpecification;
import com.px.order.SingleOrder;
import com.px.order.data.DicLabelData;
import com.px.order.data.DiscountEdit;
import com.px.order.data.DiscountLabelData;
import com.px.order.data.FoodLabelData;
import com.px.order.data.IDicEditView;
import com.px.order.data.ReasonLabelData;
import com.px.order.data.SingleFoodLabelData;
import com.px.order.view.IOrderView;
import com.px.order.view.combo.dialog.addition.FoodAdditionData;
import com.px.order.view.combo.dialog.addition.FoodAdditionLabelView;
import com.px.order.view.combo.dialog.practice.MultiPracticeData;
import com.px.order.view.combo.dialog.practice.MultiPracticeLabelViewFactory;
import com.px.order.view.left.SingleLeftItem;
import com.px.view.uis.ScrollControlView;
import unnamed.User;
import com.px.view.uis.BaseSelectItemData;
import com.px.view.uis.ConfirmListener;
import com.px.view.uis.PageViewWithButton;
import com.px.view.uis.PaintDicViewFactory;
import com.px.view.uis.PaintSelectItemView;
import com.px.view.uis.SelectItemData;
import com.px.view.uis.SimpleViewFactory;
import com.px.view.uis.UserSelectView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 菜品编辑界面
 */
public class EditOrderView implements ClickListener, IDicEditView, DiscountEdit,
		SelectChangeListener, ConfirmListener, IEditOrderView {
	/**
	 * Fallback page size for handlePageView when the inner page view reports 0 items per page.
	 */
	private static final int NUMBER_PER_PAGE = 8;
	private static final String TAG = "EditOrderView";
	/**
	 * Action ids passed to newTabButton. onSelectChange treats 0..3 as these fixed tabs and any
	 * other id as the special tab, whose id is the option bitmask (at least 8 when nonzero).
	 */
	private static final int CMD_DISCOUNT = 0, CMD_SPECIFICATION = 1, CMD_PRACTICE = 2, CMD_ADDITION = 3;
	private final IFrameLayout view;
	private final UiBuilder ui;
	private final FoodLabelData foodLabelData;

	/**
	 * Memo selections, seeded in the constructor from the line's earlier methods, emptied by
	 * clearMethod and returned by reference from getSelectedMethods.
	 */
	private final ArrayList<NameValuePair> selectedMethods;

	/**
	 * Dictionary lists loaded once in the constructor, with codes 9 and 6 for the two reason lists
	 * and 4 for the memo items.
	 */
	private final NameValuePair[] discountReasons;
	private final NameValuePair[] giftReasons;
	private final NameValuePair[] methods;
	private final FoodSpecification[] specifications;
	/**
	 * Reason item currently highlighted. It is compared by reference, so it matches `other` only
	 * when the current "other reason" sentinel is selected.
	 */
	private NameValuePair selected;
	/**
	 * Discount value typed or picked in the discount grid. 0 switches the discountInput filter
	 * into gift mode, and MAX_DISCOUNT (100) is its upper bound.
	 */
	private int singleDiscount;

	/**
	 * Grid index of the last shown reason per mode, written by showSelected.
	 */
	private int oldDisViewIndex = 0, oldGiftViewIndex = 0;
	/**
	 * Discount and gift reasons are held separately so switching mode back and forth keeps each
	 * side's text.
	 */
	private String singleDiscountReason, singleGiftReason;
	/**
	 * Null means no specification picked yet. The specification grid then highlights the food's
	 * default entries.
	 */
	private FoodSpecification selectedSpecification;

	/**
	 * Commission user id already on the line. When editing, it is reselected in userInput and
	 * restored by clear-all.
	 */
	private final String commisionNumberId;

	private ValidateInput priceInput;
	private UserSelectView userInput;
	private ILabel priceLabel, vipPriceLabel;
	private ValidateInput numInput;

	// 称重菜品相关
	private ValidateInput weightNumInput;
	/**
	 * Created only when option has the WEIGHT bit. Every update path checks it for null first.
	 */
	private ILabel totalMoney;

	/**
	 * Tab buttons. Each one is null when its tab is not offered for this food.
	 */
	private SelectButton specialBtn, discountBtn, specificationBtn, practiceBtn,
			additionBtn;

	private PageViewWithButton specificationPageView;

	/**
	 * Exists only on the desktop path, where `scroll` is created.
	 */
	private ScrollControlView scrollControlView;
	/**
	 * initScroll sets exactly one of these, depending on ui.isAndroid(). updateView and
	 * updateScrollControlView branch on which one is non-null.
	 */
	private IScrollLayout scroll;
	private IScrollPane androidScroll;
	private ILayout main;

	private ValidateInput otherReasonInput;

	private PageViewWithButton disInputPage, reasonPageView, methodSelect;

	/**
	 * Kept so updateReasonPageView can change the reason grid's height when the reason list
	 * switches between discount and gift.
	 */
	private LayoutParams reasonPageViewLp;
	/**
	 * discountView's children are added in a fixed order: discount label, discount grid, reason
	 * label. updateReasonPageView reads the reason label as child index 2, so that order must
	 * stay.
	 */
	private ILayout discountView, memoLayout, weightLayout, priceLayout,
			commissionLayout, totalLayout;

	private ILayout scrollView;

	private ValidateInput methodInput;

	/**
	 * Sorted in place by getIndex the first time the practice tab is shown.
	 */
	private final FoodPracticeCategory[] practiceCategorys;
	private SelectButtonGroup btnsGroup;
	private ILabel reasonLabel;
	private ILineLayout bottom;
	/**
	 * Practices and additions the line had when the panel opened. Cancelling writes
	 * originFoodAdditions back to the line.
	 */
	private final FoodPractice[] originFoodPractices;
	private final FoodAddition[] originFoodAdditions;

	private final FoodAdditionCategory[] additionCategorys;
	/**
	 * True for discount mode, false for gift mode. It starts as the inverse of the constructor's
	 * `gift` flag.
	 */
	private boolean isDiscount;
	/**
	 * "Other reason" sentinel, recreated each time getDiscountReasonDatas builds a list. A
	 * `selected` that refers to an older sentinel no longer satisfies otherSelected().
	 */
	private NameValuePair other;

	private SimpleViewFactory<PaintSelectItemView> factory;
	private final PxClientModuleManager context;
	private final Food food;
	/**
	 * Page views of every practice and addition category built so far. Clear-all and quantity
	 * changes refresh them.
	 */
	private final ArrayList<PageViewWithButton> practicePageViews;
	private final ArrayList<PageViewWithButton> additionPageViews;
	/**
	 * Additions currently chosen, holding the shared FoodAddition objects whose num fields the
	 * grids and loadAdditionData change.
	 */
	private final List<FoodAddition> selectedFoodAdditions;

	/**
	 * Maps a practice category id to the ids of the practices chosen in it. It is shared with
	 * every MultiPracticeData and flattened by getSelectedFoodPractices.
	 */
	private final HashMap<Long, ArrayList<Integer>> practiceMap;

	private Comparator<FoodPracticeCategory> practiceComparator;
	private Comparator<FoodAdditionCategory> additionComparator;
	private PaintDicViewFactory practiceFactory;
	private PaintDicViewFactory additionFactory;

	/**
	 * Addition name to grid item, filled only when the addition tab is built. Until then it is
	 * null and checkAddition accepts every quantity.
	 */
	private HashMap<String, FoodAdditionData> additionDataMap;

	/**
	 * Scale settings, read only in addNumInput, so they stay null for food that is not weighed.
	 */
	private ScaleSettings set;
	/**
	 * Weight shown when scale reading is off. Clear-all restores it.
	 */
	private double weightFoodDefaultNum;
	private List<SelectItemData> reasonDatas;

	/**
	 * True when an existing line is being edited. This decides whether joined-table ordering
	 * multiplies the quantity by the table count.
	 */
	private final boolean onEdit;

	private final SingleLeftItem data;

	private final IOrderView orderView;

	private final boolean haveCommission;

	/**
	 * Bitmask of WEIGHT, REALTIME and COMMISSION from getFoodOption, fixed at construction. It is
	 * nonzero exactly when a special tab is shown.
	 */
	private final int option;

	private final int WEIGHT = 8;
	private final int REALTIME = 0x10;
	private final int COMMISSION = 0x20;

	/**
	 * Wraps scrollView in the platform's scroll container and adds it to `center` with weight 1,
	 * so it takes the height left over by the rows above and below. scrollView must already exist
	 * when this runs.
	 */
	private void initScroll(ILayout center) {
		main = center;
		LayoutParams scrollLayoutParams = new LayoutParams(ui, -1, 0)
				.setWeight(1);
		if (ui.isAndroid()) {
			// 构建原生滑动框
			androidScroll = ui.newScrollPane(scrollView, new LayoutParams(-1,
					-2));
			center.add(androidScroll, scrollLayoutParams);
		} else {
			scroll = ui.newScrollLayout(null, null, scrollView,
					new LayoutParams(-1, -2));
			scroll.setShowVerticalScroll(false);
			scroll.toJPanel().addMouseWheelListener(
					new MouseWheelListener() {
						@Override
						public void mouseWheelMoved(MouseWheelEvent e) {
							// A positive rotation (wheel moved down) moves the content by -20, and
							// a negative one by +20. The prev/next buttons are then re-enabled to
							// match the new offset.
							int rotation = e.getWheelRotation();
							int v = 20;
							if (rotation > 0) {
								scroll.addYOffByRate(-v);
							} else {
								scroll.addYOffByRate(v);
							}
							updateScrollControlView();
						}
					});
			center.add(scroll.toJPanel(), scrollLayoutParams);
		}
	}

	/**
	 * Set when the panel finishes, either confirmed or cancelled. The scale-reading loop checks it
	 * to stop.
	 */
	private boolean end = false;
	private ILayout bottomLayout;
	private ILayout bottomLine;
	private LayoutParams bottomLineLayoutParams;
	private LayoutParams bottomLayoutParams;

	/**
	 * Builds the whole widget tree: an info row (price, VIP price, quantity), the tab row, the
	 * scroll area, the bottom row (clear-all and scroll buttons), the discount/reason/memo section
	 * and, for special dishes, the price, weight and commission rows.
	 */
	private void initView() {

		// Joined-table ordering of a non-weighed dish is handled like a combo: whole portions
		// only, and when adding, the quantity is scaled by the number of tables.
		boolean joinTableAndNotWeightFood = orderView != null
				&& orderView.isJoinTableOrderView()
				&& !data.getFoodLabelData().isWeight();
		
		ILineLayout center = ui.newVerticalLineLayout();
		TextStyle font = ui.newScaleFont(16), smallFont = ui.newScaleFont(14);
		tabFont = ui.newScaleFont(1, 14);

		
		ILayout foodInfoFrame = ui.newFrameLayout();
		{
			ILayout infoLine = ui.newLineLayout();
			{
				foodInfoFrame.add(
						infoLine,
						new LayoutParams(-1, -2, 16).setScaleMargins(ui, 10, 0,
								10, 0));

				ILayout priceLine = ui.newLineLayout(), vipPriceLine = ui
						.newLineLayout();
				{
					priceLine.add(ui.newLabel("单价：¥ ", smallFont));
					priceLine.add(
							priceLabel = ui.newLabel(
									NumTool.intToFloat2(data.getRealPrice()),
									smallFont), new LayoutParams(-1, -2));
				}
				infoLine.add(
						priceLine,
						new LayoutParams(0, -2).setWeight(2).setScaleMargins(
								ui, 0, 3, 0, 0));

				{
					vipPriceLine.add(ui.newLabel("会员价：¥ ", smallFont));
					vipPriceLine.add(vipPriceLabel = ui.newLabel(
							NumTool.intToFloat2(data.getRealVipPrice()),
							smallFont), new LayoutParams(-1, -2));
				}
				infoLine.add(
						vipPriceLine,
						new LayoutParams(0, -2).setWeight(2).setScaleMargins(
								ui, 0, 3, 0, 0));

				ILayout numEditLine = ui.newLineLayout();
				{
					// Weighed food gets no portion field here. Its quantity comes from
					// weightNumInput in addNumInput, so numInput stays null.
					if (!food.isWeight()) {
						numEditLine.add(ui.newLabel("份数  ", smallFont),
								new LayoutParams().setScaleMargins(ui, 0, 3, 0, 0));

						numInput = new ValidateInput(ui, font, 10,
								ValidateInput.newTextField(ui, font));
						// Quantities are stored as fixed point times 10000. A normal dish with
						// 15000 shows "1.5". Combos and joined tables use integer division, so
						// 25000 shows "2". A new joined-table line of 10000 over 3 tables shows
						// 30000 / 10000 = "3".
						if (!data.getFoodLabelData().isCombo() && !joinTableAndNotWeightFood) {
							numInput.setText(NumTool.floatString(data.getNum()
									/ 10000.0));
						} else {
							if (onEdit || orderView == null) {
								numInput.setText(String.valueOf(data.getNum()
										/ 10000));
							} else {
								int length = ArrayTool.arrayLength(orderView.getClientTables());
								numInput.setText(String.valueOf(data.getNum()
										* (length > 0 ? length : 1)
										/ 10000));
							}
						}

						numEditLine.add(numInput.getView(), new LayoutParams(
								ui.scaleFont(120), ui.scaleFont(30)));
						// Combos and joined tables allow 0 decimals and other dishes 2. The upper
						// bound is the larger of NumEditFilter.MAX_WEIGHT and the line's stored
						// num, so an existing value above the limit is still accepted.
						numInput.setEditFilter(new NumEditFilter(data.getFoodLabelData().isCombo() || joinTableAndNotWeightFood ? 0 : 2,
								0,
								NumEditFilter.MAX_WEIGHT > data.getNum() ? NumEditFilter.MAX_WEIGHT
										: data.getNum()) {

							@Override
							public boolean checkChange(String oldStr, String str) {
								boolean changeOk = changeOk(oldStr, str);
								if (changeOk) {
									EditOrderView.this.ui.invokeLater(new Runnable() {
										@Override
										public void run() {
											updateFoodAdditionPageView();
										}
									});
								}
								return changeOk;
							}

							// Unchanged text is accepted as is. New text must parse with the
							// filter's precision, pass checkAddition against the selected
							// additions' stock, and lie within [min, max] with a 0.00001 tolerance
							// for floating-point error.
							private boolean changeOk(String oldStr, String str) {
								boolean result = false;
								if (!oldStr.equals(str)) {
									if (NumTool.checkNum(str, getAccurace())) {
										double checkValue = NumTool
												.atod(str);
										if (EditOrderView.this.checkAddition(
												NumTool.atod(oldStr),
												checkValue))
											if (checkValue - getMinValue() > -0.00001)
												if (checkValue - getMaxValue() < 0.00001)
													result = true;
									}
								} else {
									result = true;
								}
								return result;
							}

						});
					}
				}
				infoLine.add(numEditLine,
						new LayoutParams(0, -2).setWeight(3));
				
			}
			foodInfoFrame.setBackGroundColor(440878425);
			center.add(foodInfoFrame.toJPanel(), new LayoutParams(-1, ui.scaleFont(50)));
			
			ILineLayout layoutBtnView = ui.newLineLayout();
			{
				LayoutParams btnLayoutParams = new LayoutParams(ui, 85, 30)
						.setScaleMargins(ui, 0, 0, 8, 0);
				btnsGroup = new SelectButtonGroup();
				btnsGroup.setSelectChangeListener(this);

				// The special tab uses the option bitmask as its action. For example, a weighed
				// real-time dish has option 0x18 = 24, which onSelectChange routes to
				// showSpecialView.
				if (option > 0) {
					specialBtn = newTabButton(getName(option), option);
					layoutBtnView.add(specialBtn.getView(), btnLayoutParams);
				}
				discountBtn = newTabButton("折扣", CMD_DISCOUNT);
				layoutBtnView.add(discountBtn.getView(), btnLayoutParams);
				if (food.isHaveSpecification()) {
					specificationBtn = newTabButton("规格", CMD_SPECIFICATION);
					layoutBtnView.add(specificationBtn.getView(),
							btnLayoutParams);
				}
				if (food.isHavePractice()) {
					practiceBtn = newTabButton("做法", CMD_PRACTICE);
					layoutBtnView.add(practiceBtn.getView(), btnLayoutParams);
				}
				if (food.isHaveAddition()) {
					additionBtn = newTabButton("加料", CMD_ADDITION);
					layoutBtnView.add(additionBtn.getView(), btnLayoutParams);
				}
			}
			center.add(layoutBtnView, new LayoutParams().setScaleMargins(ui, 0,
					10, 0, 0));
			// 分割线
			center.add(ui.newSplitLine(ui.scaleBorder(1), 0, Color.LIGHT_GRAY),
					new LayoutParams(-1, 1).setScaleMargins(ui, 0, 10, 0, 0));
		}

		// Created before initScroll, which wraps it in the scroll container.
		scrollView = ui.newVerticalLineLayout();
		initScroll(center);
		
		{
			bottomLayout = ui.newLineLayout();
			bottomLine = ui.newFrameLayout();
			{
				ILabel clearAll = ui.newLabel("一键清除", smallFont);
				clearAll.setBackGround(new Color(-2171161));
				clearAll.setHorizontalAlignment(0);
				clearAll.setCursor(12);
				// Resets only the section whose tab is currently selected. Each block checks its
				// own button, and prices are recomputed at the end.
				clearAll.setOnClickListener(new ClickListener() {
						@Override
						public void onClick(IView view) {
							Log.d("EditOrderView", "点击 一键清除");
							if (specialBtn != null && specialBtn.isSelected()) {
								if (weightNumInput != null) {
									// With scale reading on, the weight goes back to zero in the
									// scale's precision ("0.000" or "0.00"). Otherwise it goes
									// back to the default weight computed in addNumInput.
									weightNumInput.setText(set!= null && set.isOrderEnabled()?(set.isThreeDecimals()?"0.000":"0.00"):NumTool.floatString(weightFoodDefaultNum));
								}
								if (food.isRealTime()
										&& priceInput != null) {
									priceInput.setText(originRealTimePrice);
								}
								// Reselects the user whose name matches the current user name,
								// except when editing a line that already has a commission id,
								// which is kept instead.
								if (haveCommission && userInput != null) {
									User[] users = context
											.getClientUserModule()
											.getAll();
									String currentUserName = context
											.getClientSetModule()
											.getCurrentUserName();
									for (User u : users) {
										if (currentUserName.equals(u
												.getName())) {
											String s = u.getNumberId() + "";
											userInput
													.setSelectedById(onEdit
															&& StringTool
																	.isNotEmpty(commisionNumberId) ? commisionNumberId
															: s);
										}
									}
								}
								clearMethod();
							}
	
							// Returns to discount mode with no reasons and no selection, disables
							// the other-reason input and writes "100" into the discount field
							// before rebuilding the reason list.
							if (discountBtn != null
									&& discountBtn.isSelected()) {
								isDiscount = true;
								singleDiscountReason = singleGiftReason = "";
								selected = null;
								if (otherReasonInput != null) {
									otherReasonInput.setText("");
									otherReasonInput.setEnable(otherSelected());
								}
								if (discountInput != null) {
									discountInput.setText("100");
								}
								reasonLabel.setText("折扣原因");
								if (reasonPageView != null) {
									updateReasonPageView();
								}
								clearMethod();
							}
	
							if (specificationBtn != null
									&& specificationBtn.isSelected()
									&& specificationPageView != null) {
								selectedSpecification = food.getDefaultSpecification();
								specificationPageView.updatePageView();
							}
	
							// Practices go back to the line's original practices, not to an empty
							// selection: the map is cleared, then rebuilt from
							// originFoodPractices.
							if (practiceBtn != null && practiceBtn.isSelected()
									&& practicePageViews != null) {
								practiceMap.clear();
								loadPracticeData();
								for (PageViewWithButton pageViewWithBtn : practicePageViews) {
									if (pageViewWithBtn != null) {
										pageViewWithBtn.updatePageView();
									}
								}
							}
	
							if (additionBtn != null && additionBtn.isSelected()
									&& additionPageViews != null) {
								// Each selected addition's count is zeroed on the shared objects
								// before the list is emptied, so the grids show nothing chosen.
								if (selectedFoodAdditions != null) {
									for (FoodAddition selectedFoodAddition : selectedFoodAdditions) {
										if (selectedFoodAddition != null) {
											selectedFoodAddition.setNum(0);
										}
									}
									selectedFoodAdditions.clear();
								}
								updateFoodAdditionPageView();
							}
							updatePrice();
						}
					});
				
				IFrameLayout left = ui.newFrameLayout();
				{
					left.add(clearAll,
							new LayoutParams(ui, 80, 30).setGravity(16));
				}
				bottomLine.add(left);
				
				// The scroll arrows exist only with the desktop scroll layout. On Android,
				// scrollControlView stays null.
				if (scroll != null) {
					IFrameLayout right = ui.newFrameLayout();
					{
						
						right.add(
								(scrollControlView = new ScrollControlView(ui,
										scroll, ui.scaleFont(50), ui
												.scaleFont(30), true, 20) {
									@Override
									public void onClick(IView clickedView) {
										super.onClick(clickedView);
										updateScrollControlView();
									}

								}).getView(), new LayoutParams(16));
					}
					bottomLine.add(right, new LayoutParams(-2, -1)
							.setGravity(5));
				}
			}
			// bottomLine and its layout params are kept in fields because updateBottomView later
			// re-adds bottomLine to bottomLayout and changes its left margin.
			bottomLayout.add(
					bottomLine,
					bottomLineLayoutParams = new LayoutParams(0, -1)
							.setScaleMargins(ui, 50, 0, 0, 0).setWeight(1));
			center.add(bottomLayout, new LayoutParams (ui, -1, 30).setScaleMargins(ui, 0, 15, 0, 0));
		}
		
		// Shared factory for the discount, reason, specification and memo grids. Each item view is
		// created with setClearOld(true).
		factory = new PaintDicViewFactory(ui, 145, 50, 14) {
			@Override
			public PaintSelectItemView newView() {
				PaintSelectItemView view = super.newView();
				view.setClearOld(true);
				return view;
			}
		};
		((PaintDicViewFactory) factory).setScaleMargin(5, 5);
		// Captures the mode at build time so the reason label starts with the matching text.
		boolean isOldDiscount = isDiscount;
		disInputPage = newPageViewWithButton();
		{
			ILabel disLabel = ui.newLabel("折扣", smallFont);
			reasonLabel = ui.newLabel(isOldDiscount ? "折扣原因" : "赠菜原因", smallFont);
			/* 折扣 */
			discountView = ui.newVerticalLineLayout();
			{
				discountView.add(
						disLabel,
						new LayoutParams().setScaleMargins(ui, 0, 10, 0, 10));
				discountView.add(disInputPage.getPageView(), new LayoutParams(
						ui, -1, 170).setScaleMargins(ui, 50, 0, 0, 0));

				// 折扣/赠菜原因
				discountView.add(
						ui.newLabel(isOldDiscount ? "折扣原因" : "赠菜原因", smallFont),
						new LayoutParams()
								.setScaleMargins(ui, 0, 10, 0, 10));
				reasonPageView = newPageViewWithButton();
				discountView.add(
						reasonPageView.getPageView(),
								reasonPageViewLp = new LayoutParams(
										ui,
										-1,
										getHeight(isOldDiscount ? discountReasons == null ? 1 : (discountReasons.length + 2) % 3 == 0 ? (discountReasons.length + 2) / 3 : (discountReasons.length + 2) / 3 + 1
										: giftReasons == null ? 1 : (giftReasons.length + 2) % 3 == 0 ? (giftReasons.length + 2) / 3 : (giftReasons.length + 2) / 3 + 1)
							).setScaleMargins(ui, 50, 0, 0, 10));
				
				// For combos, no memo grid, clear-memo button or memo text field is built, so
				// methodSelect, methodInput and bottom stay null.
				if (!data.getFoodLabelData().isCombo()) {// 套餐不能备注
					// 备注
					if (ArrayTool.arrayLength(methods) > 0) {
						memoLayout = ui.newVerticalLineLayout();
						{
							memoLayout.add(ui.newLabel("备注", smallFont),
									new LayoutParams().setScaleMargins(ui, 0, 0, 0, 10));
							methodSelect = new PageViewWithButton(ui, "", factory, true,
									ui.scaleFont(14), null, false, false, true);
							memoLayout.add(
									methodSelect.getPageView(),
									new LayoutParams(
											ui,
											-1,
											getHeight(methods.length % 3 == 0 ? methods.length / 3 : methods.length / 3 + 1)
												).setScaleMargins(ui, 50, 0, 0, 10));
							discountView.add(memoLayout, new LayoutParams (-1, -2));
						}
					}
					// 清空备注
					bottom = ui.newLineLayout();
					{
						ILabel clearMethod = ui.newLabel("清空备注", smallFont);
						clearMethod.setBackGround(new Color(-2171161));
						clearMethod.setHorizontalAlignment(0);
						clearMethod.setCursor(12);
						bottom.add(clearMethod, new LayoutParams(ui, 145, -1));
						clearMethod.setOnClickListener(this);

						ITextField methodText = ui.newTextField(
								data.getMethod(), "输入其他备注");
						methodInput = new ValidateInput(ui,
								font, 10, methodText);
							// Free-text memo is limited to 64 characters.
							methodInput.setEditFilter(new LengthEditFilter(64));
							methodText.setEmptyBackGround(true);
							methodText.setFont(ui.newScaleFont(14));
							bottom.add(methodInput.getView(), new LayoutParams(
									0, -1).setWeight(1).setScaleMargins(ui, 5,
									0, 0, 0));
							discountView.add(
									bottom,
									new LayoutParams(-1, ui.scaleFont(50))
											.setScaleMargins(ui, 50, 0, 0, 20));
						}
				}
			}

			
		}

		view.add(center, new LayoutParams(-1, -1).setScaleMargins(ui, 40, 0,
				40, 0));

		// Ordinary dishes start with the discount section in the scroll area and select the
		// specification tab if it exists, otherwise the practice tab.
		if (option <= 0) {//非特殊菜
			scrollView.add(discountView, new LayoutParams(-1, -2));
			if (specificationBtn != null) {
				specificationBtn.setSelected(true);
			} else if (practiceBtn != null) {
				practiceBtn.setSelected(true);
			}
		} else {//特殊菜
			// Every special option except COMMISSION on its own gets a price row.
			if (option != COMMISSION) {
				priceInput = new ValidateInput(ui, font, 10, ValidateInput.newTextField(ui, font));
				{
					// Accepts at most 2 decimals up to MAX_MONEY. An accepted price updates the
					// weight total with the new unit price, stores it in realPrice and refreshes
					// the price labels.
					priceInput.setEditFilter(new NumEditFilter(2, 0,
							NumEditFilter.MAX_MONEY) {

						@Override
						public boolean checkChange(String oldStr, String str) {
							boolean result = super.checkChange(oldStr, str);
							if (result) {
								EditOrderView.this
										.updateTotalMoney(null, str);

								realPrice = NumTool.atof(str);
								EditOrderView.this.updatePrice();
							}
							return result;
						}
					});
					// The price can be edited only for real-time food. Other special dishes show
					// it read-only.
					if (!food.isRealTime()) {
						priceInput.setEnable(false);
					}
					// The starting price comes from the line's price string when there is one,
					// otherwise from its integer price via intToFloat2. The text is also kept in
					// originRealTimePrice for clear-all.
					priceInput.setText(originRealTimePrice = StringTool.isNotEmpty(data.getPriceStr())?NumTool.intToFloat2(NumTool.floatStringToInt(data.getPriceStr())):NumTool.intToFloat2(data.getPrice()));
				}
				
				priceLayout = ui.newLineLayout();
				{
					ILabel mLabel = ui.newLabel("价格　 ", smallFont);
					priceLayout.add(mLabel,
							new LayoutParams().setScaleMargins(ui, 0, 0, 3, 0));
					priceLayout.add(priceInput.getView(), new LayoutParams(0,
							-1).setWeight(1));
					scrollView.add(priceLayout, new LayoutParams(ui, -1, 44)
							.setScaleMargins(ui, 0, 10, 0, 10));
				}
			}

			// addNumInput creates weightNumInput and appends the weight row to scrollView. The
			// bottom row is then rebuilt with the total on the left and clear-all on the right.
			if ((option & WEIGHT) > 0) {
				addNumInput();
				{
					totalLayout = ui.newLineLayout();
					/* 总价 */
					IFrameLayout leftLabel = ui.newFrameLayout();
					{
						leftLabel.add(ui.newLabel("总价   ", smallFont),
								new LayoutParams(16));
						totalLayout.add(leftLabel, new LayoutParams(-2, -1));

						IFrameLayout rightLabel = ui.newFrameLayout();
						{
							// The starting total is the food's price, formatted and parsed back,
							// times the weight text.
							totalMoney = ui.newLabel(
									NumTool.floatString((NumTool.atof(NumTool
											.intToFloat2(food.getPrice())) * NumTool
											.atof(weightNumInput.getText()))),
									ui.newScaleFont(18));
							totalMoney.setForeground(new Color(-1013484));
							rightLabel.add(totalMoney, new LayoutParams(-1, -1,
									16));
							totalLayout.add(rightLabel);
						}
					}
					bottomLayout.removeAll();
					bottomLayout.add(totalLayout, new LayoutParams(0, -1)
							.setWeight(1));
					bottomLayout.add(
							bottomLine,
							bottomLineLayoutParams.setScaleMargins(ui,
									ui.scaleFont(40), 0, 0, 0));
				}
			}
			// The commission picker is shown only when haveCommission is set. When editing, it
			// starts on the line's existing commission user.
			if (haveCommission) {
				userInput = new UserSelectView(context);
				if (onEdit && StringTool.isNotEmpty(commisionNumberId)) {
					userInput.setSelectedById(commisionNumberId);
				}
				commissionLayout = ui.newLineLayout();
				ILabel commissionLabel = ui.newLabel("提成人 ", smallFont);

				commissionLayout.add(commissionLabel,
						new LayoutParams().setScaleMargins(ui, 0, 0, 3, 0));
				commissionLayout.add(userInput.getView(), new LayoutParams(0,
						-1).setWeight(1));
				scrollView.add(commissionLayout, new LayoutParams(ui, -1, 44)
						.setScaleMargins(ui, 0, 10, 0, 10));
			}
			if (memoLayout != null) {
				scrollView.add(memoLayout, new LayoutParams(-1, -2));
			}
			// bottomLayoutParams is kept so showSpecialView can re-add the memo row with the same
			// size.
			scrollView.add(bottom, bottomLayoutParams = new LayoutParams(-1, ui.scaleFont(50)).setScaleMargins(ui, 50, 0, 0, 20));
		}
	}

	@Override
	public ArrayList<NameValuePair> getSelectedMethods() {
		return selectedMethods;
	}

	private float realPrice = 0;

	@Override
	public String getMethod() {
		return methodInput.getText();
	}

	public void setMethod(String str) {
		this.methodInput.setText(str);
	}

	private ITextField discountInput;

	/**
	 * Saves any typed "other" discount reason before leaving discount mode, then sets gift on the
	 * line, zeroes the discount and rebuilds the reason list with gift reasons.
	 */
	private void onGiftButClicked() {
		if (isDiscount && otherSelected()) {
			singleDiscountReason = otherReasonInput.getText();
		}
		isDiscount = false;
		data.setGift(true);
		singleDiscount = 0;
		discountInput.setText(Integer.toString(singleDiscount));
		reasonLabel.setText("赠菜原因");
		updateReasonPageView();
	}

	/**
	 * Fills the discount grid with 100, 90, …, 40 (7 items), a gift item and a free-entry field.
	 * It then fills the memo grid and loads the line's earlier practices and additions into
	 * practiceMap and selectedFoodAdditions.
	 */
	private void initData() {
		ArrayList<Object> datas = new ArrayList<Object>();
		for (int i = 100; i >= 40; i -= 10) {
			datas.add(new DiscountLabelData(i, this) {
				@Override
				public void onClicked(ViewItem<SelectItemData> item) {
					boolean isOldDiscount = EditOrderView.this.isDiscount;
					super.onClicked(item);
					if (!isOldDiscount) {
						updateReasonPageView();
					}
				}
			});
		}
		datas.add(new DiscountLabelData(0, this) {
			@Override
			public String getContent() {
				return "赠菜";
			}

			@Override
			public void onClicked(ViewItem<SelectItemData> item) {
				// Acts only while in discount mode. It runs SimplePreCheckTask with code 610 and
				// switches to gift mode from its run() after super.run().
				if (EditOrderView.this.isDiscount) {
					new SimplePreCheckTask(EditOrderView.this.context, 610) {
						@Override
						public void run() {
							super.run();
							onGiftButClicked();
						}
					}.doTask();
				}
			}

			@Override
			public boolean isSelected() {
				// Highlighted in gift mode or when the discount value is 0.
				return !EditOrderView.this.isDiscount
						|| (EditOrderView.this.isDiscount && EditOrderView.this.singleDiscount == 0);
			}

		});

		IFrameLayout frameLayout = ui.newFrameLayout();
		frameLayout.setBackGroundImage("/img/input+.png");
		frameLayout.setBackImageRepeat(false);

		frameLayout
				.add(discountInput = ui.newTextField(),
						new LayoutParams(ui.scaleFont(80), -1).setGravity(17)
								.setScaleMargins(ui, 0, 5, 0, 5));

		frameLayout.setBackGroundColor(Color.WHITE.getColorValue());
		datas.add(new DiscountLabelData(0, this, frameLayout
				.toJPanel()));
		discountInput.setFont(ui.newScaleFont(1,
				16));
		discountInput.setHorizontalAlignment(0);
		discountInput.setEmptyBackGround(true);
		discountInput.setText(String.valueOf(singleDiscount));
		// Accepts integers 0..MAX_DISCOUNT. An accepted value updates singleDiscount, and 0 means
		// gift mode. When the mode flips (for example "80" to "0"), the label changes, typed
		// "other" text is saved to the mode being left, and the reason list is rebuilt.
		discountInput.setEditFilter(new NumEditFilter(0, 0, MAX_DISCOUNT) {

			@Override
			public boolean checkChange(String oldStr, String str) {
				boolean ok = super.checkChange(oldStr, str);
				if (ok) {
					boolean isOldDiscount = NumTool.atoi(oldStr) == 0 ? false
							: true;
					isDiscount = (singleDiscount = NumTool.atoi(str)) == 0 ? false
							: true;
					if (disInputPage != null) {
						disInputPage.updatePageView();// 设置折扣输入框
					}
					if (isDiscount ^ isOldDiscount) {
						reasonLabel.setText(isDiscount ? "折扣原因" : "赠菜原因");
						if (otherSelected())// 已选定其他原因时, 保存输入的原因
							if (isOldDiscount) {
								singleDiscountReason = otherReasonInput
										.getText();
							} else {
								singleGiftReason = otherReasonInput.getText();
							}
						if (reasonPageView != null) {
							updateReasonPageView();// 重新设置原因列表
						}
					}
				}
				return ok;
			}
		});
		// initView has already created these page views, so in constructor order both checks pass.
		if (disInputPage != null) {
			disInputPage.setDatas(datas);// 设置折扣复选框
		}
		if (reasonPageView != null) {
			updateReasonPageView();// 重新设置原因列表
		}
		// The same list object is cleared and refilled with one DicLabelData per memo item.
		datas.clear();
		if (methods != null) {
			for (NameValuePair method : methods)
				datas.add(new DicLabelData(method, this));
		}
		if (methodSelect != null) {
			methodSelect.setDatas(datas);// 设置备注
		}

		loadPracticeData();
		loadAdditionData();
	}

	/**
	 * The list holds the dictionary reasons, then the "other" item, then the input cell, so only
	 * the first size - 2 entries are searched by text. For example, with 4 reasons (size 6),
	 * custom text "x" is put into the input, the "other" item at index 4 is clicked and the grid
	 * pages to index 5. With no reasons, index 0 is the "other" item.
	 */
	public void showSelected(List<SelectItemData> discountDatas) {
		String reason = isDiscount ? singleDiscountReason : singleGiftReason;
		boolean findReason = false;
		int range = discountDatas.size() - 2;
		for (int i = 0; i < range; i++) {
			if (StringTool.equals(discountDatas.get(i).getContent(), reason)) {
				findReason = true;
				discountDatas.get(i).onClicked(null);

				PageViewWithButton reasonPageView = this.reasonPageView;
				if (isDiscount) {
					oldDisViewIndex = i;
				} else {
					oldGiftViewIndex = i;
				}
				handlePageView(reasonPageView, i);
				break;
			}
		}
		// 未找到上次的原因时, 选择其他原因并填入输入框
		if (!findReason) {
			if (StringTool.isNotEmpty(reason)) {
				otherReasonInput.setText(reason);
				discountDatas.get(discountDatas.size() - 2).onClicked(null);
				if (isDiscount) {
					oldDisViewIndex = discountDatas.size();
				} else {
					oldGiftViewIndex = discountDatas.size();
				}
				handlePageView(reasonPageView, discountDatas.size() - 1);
			} else {// 默认选择第一个
				discountDatas.get(0).onClicked(null);
			}
		}
	}

	/**
	 * Moves the inner page view to the start of the page that holds `index`. For example, with 8
	 * items per page, index 10 gives offset (10 / 8) * 8 = 8.
	 */
	private void handlePageView(PageViewWithButton pageViewWithBtn, int index) {
		IPageView pageViewInner = pageViewWithBtn.getPageView().getPageView();// 获取pageView内部的pageView
		if (pageViewInner != null) {
			int k = pageViewInner.getViewPrePage();
			if (k == 0) {
				k = NUMBER_PER_PAGE;
			}
			pageViewInner
					.setCurrentOff((index / k) * k);
			pageViewWithBtn.updatePageView();
		}
	}

	/**
	 * Type 6 uses the gift list and 9 the discount list, matching the codes used in the
	 * constructor. If the current mode's reason is empty, the first non-null reason becomes both
	 * the reason and `selected`.
	 */
	private List<SelectItemData> getDiscountReasonDatas(int reasonType) {
		ArrayList<SelectItemData> discountDatas = new ArrayList<SelectItemData>();
		NameValuePair[] mReasons = null;
		switch (reasonType) {
		case 6:
			mReasons = giftReasons;
			break;
		case 9:
			mReasons = discountReasons;
			break;
		}
		if (mReasons != null)
			for (NameValuePair mReason : mReasons) {
				if (mReason != null) {
					if (isDiscount) {
						if (StringTool.isEmpty(singleDiscountReason)) {
							selected = mReason;
							singleDiscountReason = mReason.getValue();
						}
					} else {
						if (StringTool.isEmpty(singleGiftReason)) {
							selected = mReason;
							singleGiftReason = mReason.getValue();
						}
					}
					discountDatas.add(newSelectItemData(mReason));
				}
			}
		// A new sentinel and a new input cell are added on every rebuild. newResonInputView also
		// replaces otherReasonInput.
		other = new NameValuePair("", "其他原因");
		discountDatas.add(newSelectItemData(other));
		discountDatas.add(newSelectItemData(null).setView(newResonInputView()));
		return discountDatas;
	}

	private ReasonLabelData newSelectItemData(final NameValuePair reason) {
		return new ReasonLabelData() {

			@Override
			public boolean isSelected() {
				// Selection is by reference, so only the exact NameValuePair held in selected is
				// highlighted.
				return EditOrderView.this.selected == reason;
			}

			@Override
			public String getContent() {
				return reason == null ? "" : reason.getValue();
			}

			@Override
			public void onClicked(ViewItem<SelectItemData> item) {
				// Clicking the item that is already selected does nothing. The input cell (null
				// reason) leaves `selected` unchanged and only focuses the field when "other" is
				// active.
				if (EditOrderView.this.selected != reason) {
					if (reason != null)
						EditOrderView.this.selected = reason;
					// The mode's reason becomes the typed text when "other" is selected, otherwise
					// the selected dictionary value. The input is cleared when leaving "other" and
					// can be edited only while "other" is selected.
					if (isDiscount) {
						singleDiscountReason = otherSelected() ? otherReasonInput
								.getText() : EditOrderView.this.selected.getValue();
					} else {
						singleGiftReason = otherSelected() ? otherReasonInput
								.getText() : EditOrderView.this.selected.getValue();
					}
					ValidateInput input = otherReasonInput;
					if (!otherSelected()) {
						input.setText("");
					}
					EditOrderView.this.reasonPageView.updatePageView();
					input.setEnable(EditOrderView.this.selected == EditOrderView.this.other);
					if (otherSelected() && reason == null) {
						input.getInput().requestViewFocus();
					}
				}
			}

			@Override
			public ReasonLabelData setView(IView view) {
				this.view = view;
				return this;
			}
		};
	}

	@Override
	public int getSingleDiscount() {
		return singleDiscount;
	}

	@Override
	public String getSingleDiscountReason() {
		return singleDiscountReason;
	}

	public void setSingleDiscountReason(String singleDiscountReason) {
		this.singleDiscountReason = singleDiscountReason;
	}

	public void setSingleGiftReason(String singleGiftReason) {
		this.singleGiftReason = singleGiftReason;
	}

	/**
	 * Does nothing when the value is unchanged. Otherwise it saves typed "other" text to the
	 * current mode, forces discount mode and writes the value into discountInput. singleDiscount
	 * itself is not assigned here.
	 */
	@Override
	public void setSingleDiscount(int singleDiscount) {
		if (singleDiscount != this.singleDiscount) {
			if (otherSelected())// 已选定其他原因时, 保存输入的原因
				if (isDiscount) {
					singleDiscountReason = otherReasonInput.getText();
				} else {
					singleGiftReason = otherReasonInput.getText();
				}
			// The assignment sets isDiscount to true, and its negation passes false to setGift.
			data.setGift(!(isDiscount = true));
			discountInput.setText(String.valueOf(singleDiscount));
		}
	}

	/**
	 * Returns the quantity as fixed point times 10000, read from the weight field for weighed food
	 * and from the portion field otherwise. It stays 10000 (one portion) when that field does not
	 * exist.
	 */
	@Override
	public int getNum() {
		int num = 10000;
		if (food.isWeight()) {
			if (weightNumInput != null) {
				num = MoneyTool.floatStringToInt4(weightNumInput.getText());
			}
		} else {
			if (numInput != null)
				num = MoneyTool.floatStringToInt4(numInput.getText());
		}
		return num;
	}

	public String getDiscountStr() {
		return discountInput.getText();
	}

	@Override
	public boolean singleSelect() {
		return false;
	}


	/**
	 * Registered only on the clear-memo label, so every click here means "clear memos".
	 */
	@Override
	public void onClick(IView view) {
		Log.d(TAG, "点击 清空备注");
		clearMethod();
	}

	/**
	 * Clears the typed memo and the selected memo items, then repaints the memo grid so the
	 * highlights go away.
	 */
	private void clearMethod() {
		if (methodInput != null) {
			methodInput.setText("");
		}
		selectedMethods.clear();
		if (methodSelect != null) {
			methodSelect.updatePageView();
		}
	}

	@Override
	public void repaint() {
		view.repaint();
	}

	@Override
	public IFrameLayout getView() {
		return view;
	}

	@Override
	public void updatePageView() {
		methodSelect.updatePageView();
	}

	@Override
	public ValidateInput getNumInput() {
		return numInput;
	}

	@Override
	public boolean isDiscount() {
		return isDiscount;
	}

	@Override
	public String getSingleGiftReason() {
		return singleGiftReason;
	}

	/**
	 * Reference comparison with the sentinel of the current reason list.
	 */
	public boolean otherSelected() {
		return selected == other;
	}

	private String originRealTimePrice;

	@Override
	public void onSelectChange(int id, int selectAction) {
		// Fixed tabs hide the weight total in the bottom row, and the special tab shows it. In
		// both cases the scroll area then jumps back to the top.
		if (selectAction >= 0 && selectAction <= 3) {
			switch (selectAction) {
			case CMD_DISCOUNT:
				showDiscountView();
				break;
			case CMD_SPECIFICATION:
				showSpecificationView();
				break;
			case CMD_PRACTICE:
				showPracticeView();
				break;
			case CMD_ADDITION:
				showAdditionView();
				break;
			}
			updateBottomView(false);
		} else {// 特殊菜品
			showSpecialView();
		}
		updateView();
	}

	/**
	 * Rebuilds the special content in this order: price (unless the option is COMMISSION alone),
	 * weight, commission, memo, then the memo-clear row. It then shows the total and recomputes
	 * it.
	 */
	private void showSpecialView() {
		LayoutParams lp = new LayoutParams(ui, -1, 44).setScaleMargins(ui, 0,
				10, 0, 10);
		scrollView.removeAll();
		if (option != COMMISSION) {
			scrollView.add(priceLayout, lp);
		}
		if ((option & WEIGHT) > 0) {
			scrollView.add(weightLayout, lp);
		}
		if ((option & COMMISSION) > 0) {
			scrollView.add(commissionLayout, lp);
		}
		if (memoLayout != null) {
			scrollView.add(memoLayout, new LayoutParams(-1, -2));
		}
		scrollView.add(bottom, bottomLayoutParams);
		scrollView.doLayout();
		scrollView.repaint();
		updateBottomView(true);
		updateTotalMoney();
	}

	/**
	 * Reuses reasonLabel as the "规格" heading. The specification grid is built on first use and
	 * then kept.
	 */
	private void showSpecificationView() {
		scrollView.removeAll();
		reasonLabel.setText("规格");
		if (specificationPageView == null) {
			specificationPageView = newPageViewWithButton();
			ArrayList<SelectItemData> datas = new ArrayList<SelectItemData>();
			for (final FoodSpecification mSpecification : specifications) {
				if (mSpecification != null) {
					datas.add(new BaseSelectItemData() {

						@Override
						public boolean isSelected() {
							// Without a pick, the food's default specifications are highlighted.
							// After a pick, only the one with the same id is.
							return selectedSpecification == null ? mSpecification
									.isDefault()
									: selectedSpecification.getId() == mSpecification
											.getId();
						}

						@Override
						public String getContent() {
							return mSpecification.getName();
						}

						@Override
						public void onClicked(ViewItem<SelectItemData> item) {
							// Picking a specification changes the base price, so the labels are
							// recomputed.
							selectedSpecification = mSpecification;
							specificationPageView.updatePageView();
							updatePrice();// 更新价格
						}

					});
				}
			}
			specificationPageView.setDatas(datas);
		}
		scrollView.add(reasonLabel, new LayoutParams().setScaleMargins(ui, 0,
				10, 0, 0));
		scrollView.add(specificationPageView.getPageView(),
				new LayoutParams(
						ui,
						-1,
						getHeight(specifications.length % 3 == 0 ? specifications.length / 3 : specifications.length / 3 + 1)
							).setScaleMargins(ui, 50, 10, 0, 0));
		scrollView.doLayout();
		scrollView.repaint();
	}

	private TextStyle tabFont;

	/**
	 * Adding the button to btnsGroup makes selection exclusive and reports the button's action to
	 * onSelectChange.
	 */
	private SelectButton newTabButton(String name, int action) {
		SelectButton button = new SelectButton(ui, new Color(-1209085), name, action, -1, ui
				.getDefaultLabelColor(), -1209085,
				tabFont);
		btnsGroup.addButton(button);
		return button;
	}

	private PageViewWithButton newPageViewWithButton() {
		PageViewWithButton pageViewWithBtn = new PageViewWithButton(ui, "",
				factory, true, ui.scaleFont(14), null, false, false,
				true);
		return pageViewWithBtn;
	}

	/**
	 * Height for a grid of 50-unit rows with 10-unit gaps. For example, 3 rows give 3 * 50 + 2 *
	 * 10 = 170.
	 */
	private int getHeight(int rows) {
		return rows * 50 + (rows - 1) * 10;
	}

	/**
	 * Each call replaces otherReasonInput. The field holds at most 64 characters and starts
	 * disabled until "other" is chosen.
	 */
	private IView newResonInputView() {
		IFrameLayout ret = ui.newFrameLayout();

		ITextField reasonText = ui.newTextField("", "选中其他原因后输入");
		{
			reasonText.setEmptyBackGround(true);
			reasonText.setFont(ui.newScaleFont(14));
			ValidateInput input = new ValidateInput(ui,
					ui.newScaleFont(14), 10, reasonText);
			otherReasonInput = input;
			input.setEditFilter(new LengthEditFilter(64));
			input.setEnable(false);
			ret.add(input.getView(), new LayoutParams(-1, -1));
		}
		return ret;
	}

	/**
	 * Shows the discount section with the current value and rebuilds the reason list for the
	 * current mode.
	 */
	private void showDiscountView() {
		scrollView.removeAll();
		discountInput.setText(Integer.toString(singleDiscount));
		scrollView.add(discountView, new LayoutParams(-1, -2));
		updateReasonPageView();
	}

	/**
	 * Sorts the categories by index once, when the comparator is first created, then builds one
	 * view per category into the scroll area.
	 */
	private void showPracticeView() {
		if (practiceComparator == null) {
			practiceComparator = new Comparator<FoodPracticeCategory>() {
				@Override
				public int compare(FoodPracticeCategory o1,
						FoodPracticeCategory o2) {
					return o1.getIndex() - o2.getIndex();
				}
			};
			Arrays.sort(practiceCategorys, practiceComparator);
		}
		scrollView.removeAll();
		for (int i = 0; i < ArrayTool.arrayLength(practiceCategorys); i++) {
			FoodPracticeCategory category = practiceCategorys[i];
			scrollView.add(newPracticeCategoryView(category), new LayoutParams(
					-1, -2));
		}
		scrollView.doLayout();
		scrollView.repaint();
	}

	private ILayout newPracticeCategoryView(FoodPracticeCategory category) {
		ILayout ret = ui.newVerticalLineLayout();
		if (practiceFactory == null)
			practiceFactory = new MultiPracticeLabelViewFactory(ui)
					.setScaleDefaultSize(145, 50).setScaleMargin(5, 5)
					.setScaleFontSize(14);
		// Each category gets its own page view, recorded in practicePageViews so clear-all can
		// refresh it.
		PageViewWithButton pageViewWithButton = new PageViewWithButton(ui, "",
				practiceFactory, true, ui.scaleFont(14), null, false,
				false, true);
		practicePageViews.add(pageViewWithButton);
		// The heading marks each category as multi-select ("多") or single-select ("单").
		ILabel label = ui.newLabel(category.getCategoryName() + "（"
				+ (category.isMuiltiSelect() ? "多" : "单") + "选）",
				ui.newScaleFont(14));
		ret.add(label,
				new LayoutParams().setScaleMargins(ui, 0, 10, 0, 10));
		CloudFoodPractice[] cfps = category.getMethodList();
		ArrayList<MultiPracticeData> datas = new ArrayList<MultiPracticeData>();
		for (CloudFoodPractice cfp : cfps) {
			// Each practice is matched to the food's own FoodPractice by id, and every item shares
			// practiceMap for its selection state.
			datas.add(new MultiPracticeData(this, pageViewWithButton
					.getPageView(), findLocalPractice(cfp.getId()), practiceMap));
		}
		pageViewWithButton.setDatas(datas);
		ret.add(pageViewWithButton.getPageView(),
				new LayoutParams(
						ui,
						-1,
						getHeight(cfps == null ? 0 : cfps.length % 3 == 0 ? cfps.length / 3 : cfps.length / 3 + 1)
							).setScaleMargins(ui, 50, 0, 0, 0));
		return ret;
	}

	/**
	 * Builds one grid per addition category, sorted by index on first use. additionDataMap is
	 * filled along the way for checkAddition.
	 */
	private void showAdditionView() {
		if (additionDataMap == null) {
			additionDataMap = new HashMap<String, FoodAdditionData>();
		}
		if (additionComparator == null) {
			additionComparator = new Comparator<FoodAdditionCategory>() {
				@Override
				public int compare(FoodAdditionCategory o1,
						FoodAdditionCategory o2) {
					return o1.getIndex() - o2.getIndex();
				}
			};
			Arrays.sort(additionCategorys, additionComparator);
		}
		scrollView.removeAll();
		for (int i = 0; i < ArrayTool.arrayLength(additionCategorys); i++) {
			FoodAdditionCategory category = additionCategorys[i];
			scrollView.add(newAdditionCategoryView(category), new LayoutParams(
					-1, -2));
		}

		scrollView.doLayout();
		scrollView.repaint();
	}

	private ILayout newAdditionCategoryView(FoodAdditionCategory category) {
		ILayout ret = ui.newVerticalLineLayout();
		if (additionFactory == null)
			additionFactory = new PaintDicViewFactory(ui, 145, 50, 14) {
				@Override
				public PaintSelectItemView newView() {
					// Addition items are drawn with FoodAdditionLabelView, using the factory's
					// font, colors and margin.
					return new FoodAdditionLabelView(EditOrderView.this.ui, btFont, normalColor,
							selectedColor, xMargin);
				}
			}.setScaleMargin(5, 5);
		PageViewWithButton pageViewWithButton = new PageViewWithButton(ui, "",
				additionFactory, true, ui.scaleFont(14), null, false,
				false, true);
		additionPageViews.add(pageViewWithButton);
		ILabel label = ui.newLabel(category.getCategoryName(),
				ui.newScaleFont(14));
		ret.add(label,
				new LayoutParams().setScaleMargins(ui, 0, 10, 0, 10));
		FoodAddition[] foodAdditions = category.getAdditionList();
		ArrayList<SelectItemData> datas = new ArrayList<SelectItemData>();
		for (FoodAddition addition : foodAdditions) {
			FoodAdditionData data = new FoodAdditionData(this,
					pageViewWithButton.getPageView(), addition,
					selectedFoodAdditions);
			datas.add(data);
			// Keyed by addition name, so a later addition with the same name replaces an earlier
			// one in the map.
			additionDataMap.put(addition.getAdditionName(), data);
		}
		pageViewWithButton.setDatas(datas);
		ret.add(pageViewWithButton.getPageView(),
				new LayoutParams(
						ui,
						-1,
						getHeight(foodAdditions == null ? 0 : foodAdditions.length % 3 == 0 ? foodAdditions.length / 3 : foodAdditions.length / 3 + 1)
							).setScaleMargins(ui, 50, 0, 0, 0));
		return ret;
	}

	/**
	 * Returns an array copy made with ArrayTool.copyArray and FoodAddition.READER. The list field
	 * is final and set in the constructor, so the null branch is not taken.
	 */
	public FoodAddition[] getSelectedFoodAdditions() {
		return selectedFoodAdditions == null ? null : ArrayTool.copyArray(
				selectedFoodAdditions
						.toArray(new FoodAddition[selectedFoodAdditions.size()]),
				FoodAddition.READER);
	}

	/**
	 * Linear search of the food's practices by id. Returns null when the food is null or no
	 * practice matches.
	 */
	private FoodPractice findLocalPractice(long practiceId) {
		if (food != null) {
			FoodPractice[] practices = food.getPractices();
			for (FoodPractice practice : practices) {
				if (practice != null && practice.getId() == practiceId) {
					return practice;
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Flattens practiceMap into one array in HashMap iteration order. Ids with no matching local
	 * practice come out as null entries. Returns null when nothing is selected.
	 */
	public FoodPractice[] getSelectedFoodPractices() {
		if (practiceMap != null && !practiceMap.isEmpty()) {
			List<FoodPractice> ret = new ArrayList<FoodPractice>();
			for (Map.Entry<Long, ArrayList<Integer>> entry : practiceMap.entrySet()) {
				ArrayList<Integer> items = entry.getValue();
				if (items != null)
					for (Integer item : items) {
						ret.add(findLocalPractice(item.intValue()));
					}
			}
			return ret.toArray(new FoodPractice[ret.size()]);
		} else {
			return null;
		}
	}

	public FoodSpecification getSelectedFoodSpecification() {
		return selectedSpecification;
	}

	public SingleLeftItem getData() {
		return data;
	}

	/**
	 * For each original practice, records its id under every category whose list holds a practice
	 * with that id. Ids already listed are skipped, so reloading after clear-all adds no
	 * duplicates.
	 */
	private void loadPracticeData() {
		if (originFoodPractices != null && practiceCategorys != null) {
			for (FoodPractice fp : originFoodPractices) {
				for (FoodPracticeCategory cfs : practiceCategorys) {
					if (cfs != null) {
						CloudFoodPractice[] cfps = cfs.getMethodList();
						for (int i = 0; i < ArrayTool.arrayLength(cfps); i++) {
							CloudFoodPractice cfp = cfps[i];
							int id = fp.getId();
							if (cfp != null && cfp.getId() == id) {
								Long categoryId = cfs.getId();
								if (!practiceMap.containsKey(categoryId)) {
									ArrayList<Integer> items = new ArrayList<Integer>();
									items.add(id);
									practiceMap.put(categoryId, items);
								} else {
									ArrayList<Integer> items = practiceMap
											.get(categoryId);
									if (!items.contains(id)) {
										items.add(id);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * First zeroes the count of every addition in every category. Then, for each original
	 * addition, the first entry with the same category id and id gets the original count and is
	 * added to selectedFoodAdditions.
	 */
	private void loadAdditionData() {
		if (additionCategorys != null) {
			ArrayList<FoodAddition> allAdditions = new ArrayList<FoodAddition>();
			for (FoodAdditionCategory category : additionCategorys) {
				if (category != null) {
					FoodAddition[] additions = category.getAdditionList();
					if (ArrayTool.arrayLength(additions) != 0) {
						for (FoodAddition addition : additions) {
							if (addition != null) {
								addition.setNum(0);
								allAdditions.add(addition);
							}
						}
					}
				}
			}
			if (originFoodAdditions != null && !allAdditions.isEmpty()) {
				for (FoodAddition addition : originFoodAdditions) {
					if (addition != null) {
						for (FoodAddition mAddition : allAdditions) {
							if (mAddition != null
									&& mAddition.getCategoryId() == addition
											.getCategoryId()
									&& mAddition.getId() == addition.getId()) {
								mAddition.setNum(addition.getNum());
								selectedFoodAdditions.add(mAddition);
								break;
							}
						}
					}
				}
			}
		}
	}

	public FoodAddition[] getOriginFoodAdditions() {
		return originFoodAdditions;
	}

	/**
	 * Prev is enabled once the content has scrolled up (offset below 0). Next is enabled while the
	 * content's bottom lies beyond the view. For example, offset -100 with content height 800 and
	 * view height 500 gives 700 > 500, so next is enabled.
	 */
	public void updateScrollControlView() {
		if (scroll != null) {
			scrollControlView.getPrePage().setEnable(scroll.getYOff() < 0);
			scrollControlView.getNextPage().setEnable(
					scroll.getYOff() + scroll.getViewHeight() > scroll.getHeight());
		}
	}

	/**
	 * Only weighed food has a total to show. Other foods keep the bottom row built in initView.
	 */
	private void updateBottomView(boolean showTotal) {
		if ((option & WEIGHT) != 0) {
			if (bottomLayout != null) {
				bottomLayout.removeAll();
			}

			if (showTotal) {
				if (totalLayout != null) {
					bottomLayout.add(totalLayout, new LayoutParams(0, -1)
							.setWeight(1));
					bottomLayout.add(
							bottomLine,
							bottomLineLayoutParams.setScaleMargins(ui,
									ui.scaleFont(40), 0, 0, 0));
				} else {
					bottomLayout.add(
							bottomLine,
							bottomLineLayoutParams.setScaleMargins(ui, 50, 0,
									0, 0));
				}
			} else {// 只显示一键清除
				bottomLayout.add(bottomLine, bottomLineLayoutParams
						.setScaleMargins(ui, 50, 0, 0, 0));
			}
			view.doLayout();
			view.repaint();
		}
	}

	/**
	 * Scrolls back to the top after a tab change. On desktop, it also re-lays out and updates the
	 * arrow buttons.
	 */
	private void updateView() {
		if (scroll != null) {
			scroll.setYOff(0);
			scroll.doLayout();
			updateScrollControlView();
		} else {
			androidScroll.scrollToTop();
		}
	}

	public FoodAddition findFoodAdditionByName(String additionName) {
		return StringTool.isNotEmpty(additionName) ? context
				.getClientFoodModule().getFoodAddition(additionName) : null;
	}

	public IOrderView getOrderView() {
		return orderView;
	}

	public PxClientModuleManager getContext() {
		return context;
	}

	/**
	 * Returns 1 for weighed food or when there is no portion field, otherwise the typed portion
	 * count.
	 */
	public double getFoodNum() {
		return !foodLabelData.isWeight() && numInput != null ? NumTool
				.atod(numInput.getText()) : 1;
	}

	/**
	 * For each selected addition with a nonzero count and a known grid item, asks whether its
	 * stock covers the new quantity. On the first shortage it shows a toast with the remaining
	 * amount, computed from the old quantity, and rejects the change.
	 */
	private boolean checkAddition(double oldNum, double num) {
		boolean result = true;
		FoodAddition[] additions = getSelectedFoodAdditions();
		if (ArrayTool.arrayLength(additions) != 0)
			for (FoodAddition addition : additions) {
				if (addition != null && addition.getNum() != 0
						&& additionDataMap != null) {
					HashMap<String, FoodAdditionData> additionDataMap = this.additionDataMap;
					String additionName = addition.getAdditionName();
					if (additionDataMap.containsKey(additionName)) {
						FoodAdditionData additionData = this.additionDataMap
								.get(additionName);
						if (additionData != null
								&& !additionData.isEnough(num)) {
							int remain = additionData.getRemainNum(oldNum);
							context
									.getMainViewModule()
									.showToast(
											"加料【" + additionName
													+ "】"
													+ (remain <= 0 ? "已售完"
															: "剩余"
																	+ NumTool
																			.intToFloat2(remain)
																	+ "份")
													+ "，\n菜品数量不能超过加料沽清数量");
							result = false;
							break;
						}
					}
				}
			}
		return result;

	}

	/**
	 * Uses the weight text when there is a weight field, otherwise the line's stored quantity (for
	 * example, 20000 gives 2.0), not the text being edited.
	 */
	public void updatePrice() {
		float num = weightNumInput != null ? Float.valueOf(weightNumInput
				.getText()) : (float) (data.getNum() / 10000.0);
		updatePrice(num);
	}
	
	/**
	 * Only the first price computation for real-time food uses originFoodAdditions. Every later
	 * call uses the current selection.
	 */
	private boolean first = true;
	
	private void updatePrice(float num){
		boolean realTime = food.isRealTime();
		// Real-time food is priced from realPrice scaled by INT_100 and ignores practices. Other
		// food uses the label prices, overridden by the selected specification.
		float price = realTime ? NumTool.INT_100(realPrice) : foodLabelData.getOldPrice();
		float vipPrice = realTime ? NumTool.INT_100(realPrice) : foodLabelData.getVipPrice();
		if (!realTime && selectedSpecification != null) {
			price = selectedSpecification.getPrice();
			vipPrice = selectedSpecification.getVipPrice();
		}
		price = SingleOrder.getPricenf(realTime ? null : getSelectedFoodPractices(),  price, foodLabelData.isWeight(), num, first && realTime ? originFoodAdditions : getSelectedFoodAdditions());
			
		vipPrice = SingleOrder.getPricef(!realTime ? getSelectedFoodPractices() : null, vipPrice, foodLabelData.isWeight(), num, first && realTime ? originFoodAdditions : getSelectedFoodAdditions());
		
		if (first) {
			first = false;
		}
		
		priceLabel.setText(NumTool.floatString(price));
		vipPriceLabel.setText(NumTool
				.floatString(vipPrice));
	}

	private void updateFoodAdditionPageView() {
		if (additionBtn != null && additionBtn.isSelected()
				&& additionPageViews != null && !additionPageViews.isEmpty()) {
			for (PageViewWithButton pageViewWithButton : additionPageViews) {
				if (pageViewWithButton != null) {
					pageViewWithButton.updatePageView();
				}
			}
		}
	}

	/**
	 * Cancel writes the original additions back to the line and finishes. Confirm checks, in
	 * order, that the quantity is positive, that an "other" reason is filled in, and that the
	 * specification and practices are valid, before storing the commission user and finishing.
	 */
	@Override
	public boolean onClicked(boolean ok) {
		int nnum;
		if (ok) {
			nnum = getNum();
			if (nnum < 1) {
				context.getMainViewModule().showMessage("菜品数量需大于0");
				return false;
			}
			
			if (!checkArgs()) {
				// A missing "other" reason also clears the gift flag on the line before the
				// message is shown.
				data.setGift(false);
				context.getMainViewModule().showMessage("其他原因不能为空");
				return false;
			}

			// practiceFail needs foodLabelData to be a SingleFoodLabelData, because it calls that
			// class's checkPractices.
			boolean specificationFail = food.isHaveSpecification()
					&& getSelectedFoodSpecification() == null, practiceFail = food
					.isHavePractice()
					&& !((SingleFoodLabelData) foodLabelData)
							.checkPractices(getSelectedFoodPractices());
			if (specificationFail || practiceFail) {
				String err;
				if (specificationFail && practiceFail) {
					err = "未选择菜品规格和菜品做法";
				} else if (specificationFail) {
					err = "未选择菜品规格";
				} else {
					err = "未选择菜品做法";
				}
				context.getMainViewModule().showMessage(err);
				return false;
			}

			if (userInput != null) {
				data.setCommisionNumberId(userInput.getSelectUserId());
			}
		} else {
			data.setFoodAdditions(originFoodAdditions);
			end = true;
			return true;
		}
		
		// The reason passed on is the one for the active mode, and the gift flag is its inverse.
		String discountReason = isDiscount ? singleDiscountReason
				: singleGiftReason;
		data.setGift(!isDiscount);
		// Only a changed discount below MAX_DISCOUNT is checked against permission 705.
		// Without that permission, a check task runs and onEndEdit is called later on the UI
		// thread. Returning false here leaves completion to that task.
		if (isDiscount
				&& data.getSingleDiscount() != singleDiscount) {
			if (singleDiscount < MAX_DISCOUNT && !context.getClientSetModule()
					.checkPermission(705)) {
				final String s = discountReason;
				new PreCheckPermissionClientTask(foodLabelData.getContext(), 705) {
					@Override
					protected void onCancelUpgradePermission() {
					}
					
					@Override
					protected void onUpgradePermissionOk(ElementFactory pc,
							boolean upgradePermission) {
						clearPermission(pc);
						EditOrderView.this.foodLabelData.getContext().getUiBuilder().invokeLater(new Runnable() {
							@Override
							public void run() {
								EditOrderView.this.end = true;
								((SingleFoodLabelData) EditOrderView.this.foodLabelData).onEndEdit(EditOrderView.this, EditOrderView.this.singleDiscount, s, nnum, EditOrderView.this.onEdit);
							}
						});
					}
					
				}.doTask();
				return false;
			}
		}
		((SingleFoodLabelData) foodLabelData).onEndEdit(this, singleDiscount,
				discountReason, nnum, onEdit);
		end = true;
		return true;
	}

	/**
	 * Unit price for a quantity of 1: the specification price if one is picked, otherwise the
	 * label's old price, with practices and additions applied.
	 */
	private int getPrice() {
		return SingleOrder.getPrice(getSelectedFoodPractices(), selectedSpecification == null ? foodLabelData.getOldPrice() : selectedSpecification.getPrice(), foodLabelData.isWeight(), 1, getSelectedFoodAdditions());
	}

	/**
	 * Real-time price with no practices. The quantity passed is the portion text as typed, or the
	 * weight text times 10000.
	 */
	public int getRealTimeFoodRealPrice() {
		return SingleOrder.getPrice(new FoodPractice[]{}, NumTool.INT_100(realPrice), foodLabelData.isWeight(), numInput != null ? Float.valueOf(numInput.getText()) : Float.valueOf(weightNumInput.getText()) * 10000F, getSelectedFoodAdditions());
	}

	public String getRealTimeFoodPriceInput() {
		return String.valueOf(realPrice);
	}
	
	/**
	 * Applies only when "other" is selected and the discount is not MAX_DISCOUNT. The typed text
	 * is copied into the active mode's reason, and blank text fails. In gift mode singleDiscount
	 * is 0, so the check applies.
	 */
	public boolean checkArgs() {
		if (otherSelected()) {
			if (isDiscount && singleDiscount != MAX_DISCOUNT) {
				singleDiscountReason = otherReasonInput.getText();
				if (StringTool.isEmptyOrBlank(singleDiscountReason)) {
					return false;
				}
			} else if (!isDiscount && singleDiscount != MAX_DISCOUNT) {
				singleGiftReason = otherReasonInput.getText();
				if (StringTool.isEmptyOrBlank(singleGiftReason)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Called after the panel is displayed. It lays out the scroll content, refreshes the grids and
	 * arrows, and selects and focuses the portion field when there is one.
	 */
	public void onShowed() {
		/* 更新所有分页视图 */
		scrollView.doLayout();
		updatePageViews();
		updateScrollControlView();
		ValidateInput inputView = getNumInput();
		if (inputView != null) {
			inputView.selectAllAndRequestViewFocus();
		}
	}

	private void updatePageViews() {
		updatePageView(methodSelect);
		updatePageView(disInputPage);
		updatePageView(reasonPageView);
		updatePageView(specificationPageView);
	}

	private void updatePageView(PageViewWithButton pv) {
		if (pv != null) {
			pv.updatePageView();
		}
	}

	/**
	 * Recomputes the total only for weighed food that has a weight field.
	 */
	private void updateTotalMoney() {
		if (food.isWeight() && weightNumInput != null) {
			updateTotalMoney(weightNumInput.getText(), null);
		}
	}

	private boolean haveConstAdd() {
		FoodPractice[] foodPractices = getSelectedFoodPractices();
		if (foodPractices != null) {
			for (FoodPractice foodPractice : foodPractices) {
				if (foodPractice.getAddMoneyType() == 1) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Sets the heading, resizes the grid for the current mode's reason count, rebuilds its items
	 * and then restores the previous selection through showSelected.
	 */
	private void updateReasonPageView() {
		ILabel label = (ILabel) discountView.getSubViews().get(2);
		label.setText(specificationBtn != null && specificationBtn.isSelected() ? "规格"
				: isDiscount ? "折扣原因" : "赠菜原因");
		reasonPageViewLp.height = ui.scaleFont(getHeight(isDiscount ? discountReasons == null ? 1 : (discountReasons.length + 2) % 3 == 0 ? (discountReasons.length + 2) / 3 : (discountReasons.length + 2) / 3 + 1
				: giftReasons == null ? 1 : (giftReasons.length + 2) % 3 == 0 ? (giftReasons.length + 2) / 3 : (giftReasons.length + 2) / 3 + 1));
		reasonDatas = getDiscountReasonDatas(isDiscount ? 9 : 6);
		reasonPageView.setDatas(reasonDatas.toArray(), true);
		showSelected(reasonDatas);
		reasonPageView.updatePageView();
		scrollView.doLayout();
	}

	@Override
	public String checkReasonValid() {
		return null;
	}

	/**
	 * Builds the weight row. The default weight comes from the line's stored quantity: 25000 shows
	 * "2.5". A new joined-table line multiplies it by the table count, so 5000 over 2 tables shows
	 * "1".
	 */
	private void addNumInput() {
		double defaultNum = 1;
		if (data != null && data.getNum() >= 0.009) {
			defaultNum = data.getNum();
		}
		if (!onEdit && orderView != null
				&& orderView.isJoinTableOrderView()) {// 拼桌点菜时按桌数计算
			int length = ArrayTool.arrayLength(orderView.getClientTables());
			defaultNum *= (length > 0 ? length : 1);
		}
		set = context.getDeviceModule().getElectronicScalesSet();
		// With scale reading on, the field starts at zero and is disabled. A "停止读取" checkbox
		// pauses reading and, while checked, allows typing.
		final boolean isEnable = set.isOrderEnabled();
		TextStyle font = ui.newScaleFont(20);
		weightNumInput = new ValidateInput(ui, font, 10,
				ValidateInput.newTextField(ui, font));
		weightNumInput.setText(
				isEnable ? 
						(set.isThreeDecimals() ? "0.000": "0.00")
						: NumTool.floatString(weightFoodDefaultNum = (defaultNum / 10000.0)));
		{

			// Starts at 0 when the scale is read, otherwise 1. updateWeightMoney later overwrites
			// it with each computed weight.
			this.endWeightNum = isEnable ? 0 : 1;
			final String unit = context.getClientFoodModule().getUnit(food.getUnit());
			// 带单位，用于提示文本的显示
			weightNumInput.setErrValue(unit);
			weightNumInput.setErrColor(ui.getDefaultLabelColor());
			// Allows 3 decimals only when the scale is enabled in three-decimal mode, otherwise 2.
			// An accepted weight updates both the total and the price labels.
			weightNumInput.setEditFilter(new NumEditFilter(isEnable && set.isThreeDecimals() ? 3 : 2, 0,
					NumEditFilter.MAX_WEIGHT) {
				@Override
				public boolean checkChange(String oldStr, String str) {
					boolean result = super.checkChange(oldStr, str);
					if (result) {
						EditOrderView.this.updateTotalMoney(str, null);
						EditOrderView.this.updatePrice(NumTool
								.atof(str));
					}
					return result;
				}
			});
			IView input;
			ICheckBox box = null;
			if (isEnable) {
				ILayout line = ui.newLineLayout();
				{
					weightNumInput.setEnable(false);
					line.add(weightNumInput.getView(), new LayoutParams(0, -1)
							.setWeight(1));

					box = ui.newCheckBox(ui.scaleFont(24));
					{
						box.setText("停止读取");
						box.setFont(font);
						box.setForeground(ui.getDefaultLabelColor());
						line.add(box, new LayoutParams(16).setScaleMargins(ui,
								10, 0, 0, 0));

						input = line;
						final ICheckBox stopRead = box;
						box.setSelectChangeListener(new SelectChangeListener() {
							@Override
							public void onSelectChange(int id, int selectAction) {
								weightNumInput.setEnable(stopRead.isChecked());
							}
						});
					}
				}
			} else {
				input = weightNumInput.getView();
			}

			weightLayout = ui.newLineLayout();
			{
				ILabel mLabel = ui.newLabel("重量　 ", ui.newScaleFont(14));
				weightLayout.add(mLabel, new LayoutParams().setScaleMargins(ui, 0, 0, 3, 0));
				weightLayout.add(input, new LayoutParams (0, -1).setWeight(1));
				scrollView.add(weightLayout, new LayoutParams(ui, -1, 44).setScaleMargins(ui, 0, 10, 0, 10));
			}
			if (isEnable) {
				final ICheckBox stopRead = box;
				// Every 200 ms, until `end` or the task's stoped flag is set, and while "停止读取" is
				// unchecked, this loop reads the scale and converts the value from the food's unit
				// to kilograms. It formats the result with truncateFourDecimals in three-decimal
				// mode, otherwise roundToTwoDecimals, and posts it to the field on the UI thread.
				context.getClientRuntimeModule().excute(new BaseRunTask() {
					@Override
					public void subRun() {
						StringBuilder sb = new StringBuilder();
						while (!EditOrderView.this.end && !stoped) {// 结束读取线程
							if (!stopRead.isChecked()) {
								sb.setLength(0);
								boolean isAccuraceThree = EditOrderView.this.set
										.isThreeDecimals();
								if (foodLabelData
										.getContext()
										.getDeviceModule()
										.readNum(sb,
												!EditOrderView.this.set.isThreeDecimals())) {
									String weightStr = sb.toString();
									boolean notEmpty = StringTool
											.isNotEmpty(weightStr);
									if (notEmpty) {
										double weight = NumTool
												.atod(weightStr);
										double rsWeight = WeightConverter
												.convertToKilogram(unit, weight);
										sb.setLength(0);
										sb.append(rsWeight);
										if (isAccuraceThree) {
											WeightConverter
													.truncateFourDecimals(sb);
										} else {
											WeightConverter.roundToTwoDecimals(sb);
										}
										String value = sb
												.toString();
										foodLabelData.getContext()
												.getUiBuilder()
												.invokeLater(
														new SetTextTask(
																weightNumInput
																		.getInput(),
																value));
									}
								}
							}
							IOTool.safeSleep(200);
						}
						Log.d(TAG, "end read num");
					}

					@Override
					public String getThreadName() {
						return "读取电子秤数据线程";
					}
				});
			}
		}
	}

	private boolean isDouble(String weightStr) {
		boolean result = false;
		try {
			Double.valueOf(weightStr);
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	private float endWeightNum;

	/**
	 * Computes the total only for weighed food, using the real-time price input (scaled by
	 * INT_100) or the specification or old price, times the table count on joined tables. Returns
	 * false otherwise so the caller can fall back.
	 */
	private boolean updateWeightMoney(float num) {
		if (foodLabelData.isWeight()) {
			int price = foodLabelData.isRealTime() && priceInput != null ? NumTool.INT_100(NumTool.atod(priceInput.getText())) : selectedSpecification == null ? foodLabelData.getOldPrice() : selectedSpecification.getPrice();
			float money = SingleOrder.getMoneyViewTotal(foodLabelData.isRealTime() ? null : getSelectedFoodPractices(), price, true, num, orderView != null && orderView.isJoinTableOrderView() ? ArrayTool.arrayLength(orderView.getClientTables()) : 1, getSelectedFoodAdditions());
			endWeightNum = num;
			totalMoney.setText(NumTool.floatString(money));
			totalLayout.doLayout();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Handles two cases: numStr is a new weight, or str is a new unit price. For example, with a
	 * real-time weight of 2, a price of 12.5 and additions of 300, the total is 2 * 12.5 + 300 /
	 * 100 = 28.
	 */
	private void updateTotalMoney(String numStr, String str) {
		if (totalMoney != null) {
			float num = 0;
			float price = 0;
			boolean realTime = food.isRealTime();
			if (numStr != null) {
				num = NumTool.atof(numStr);
				if (realTime && priceInput != null) {
					price = NumTool.atof(priceInput.getText());
				} else {
					boolean updateWeightMoney = updateWeightMoney(num);
					if (updateWeightMoney) {
						return;
					} else {
						price = getPrice() / 100F;
					}
				}
			} else {// 单价改变

				if (food.isWeight()) {
					num = NumTool.atof(weightNumInput.getText());
					price = NumTool.atof(str);
				}
			}
			totalMoney.setText(NumTool.floatString(num * price + SingleOrder.getAdditionPrice(getSelectedFoodAdditions()) / 100F));
			totalLayout.doLayout();
		}
	}

	private static final int MAX_DISCOUNT = 100;

	/**
	 * Builds the option bitmask from the food's flags. For example, weighed, real-time and with
	 * commission gives 8 | 16 | 32 = 56.
	 */
	private int getFoodOption() {
		int ret = 0;
		if (food == null) {
			return 0;
		} else {
			if (food.isWeight()) {
				ret |= WEIGHT;
			}
			if (food.isRealTime()) {
				ret |= REALTIME;
			}
			if (haveCommission) {
				ret |= COMMISSION;
			}
		}
		return ret;
	}

	/**
	 * COMMISSION alone gives "提成菜". REALTIME with WEIGHT gives "时价称重菜", REALTIME alone gives "时价菜"
	 * and WEIGHT alone gives "称重菜". In any other combination, the commission bit does not change
	 * the name.
	 */
	private String getName(int option) {
		if (option == COMMISSION) {
			return "提成菜";
		}
		StringBuilder sb = null;
		if ((option & REALTIME) > 0) {
			sb = new StringBuilder("时价");
		}
		if ((option & WEIGHT) > 0) {
			if (sb == null) {
				sb = new StringBuilder("称重菜");
			} else {
				sb.append("称重菜");
			}
		} else if (sb != null) {
			sb.append("菜");
		}
		return sb == null ? "" : sb.toString();
	}

	/**
	 * Field setup must come first: haveCommission must exist before getFoodOption, and initView
	 * must run before initData, which fills the page views initView creates. initData loads
	 * additions before the first price computation.
	 */
	public EditOrderView(SingleLeftItem data, boolean gift,IOrderView orderView, boolean onEdit) {
		this.orderView = orderView;
		this.onEdit = onEdit;
		this.data = data;
		commisionNumberId = data.getCommisionNumberId();
		foodLabelData = data.getFoodLabelData();
		context = foodLabelData.getContext();
		food = foodLabelData.getFood();
		selectedFoodAdditions = new ArrayList<FoodAddition>();
		practicePageViews = new ArrayList<PageViewWithButton>();
		additionPageViews = new ArrayList<PageViewWithButton>();
		practiceMap = new HashMap<Long, ArrayList<Integer>>();
		ui = context.getUiBuilder();
		selectedMethods = new ArrayList<NameValuePair>();
		practiceCategorys = food.getPracticeCategorys();
		originFoodPractices = data.getPractices();
		originFoodAdditions = data.getFoodAdditions();
		additionCategorys = food.getAdditionCategorys();
		// The reason stored on the line goes into the slot of the starting mode.
		isDiscount = !gift;
		DutyDataService dic = context.getClientDicModule();
		discountReasons = dic.getReasons(9);
		giftReasons = dic.getReasons(6);
		methods = dic.getItems(4);
		specifications = food.getSpecifications();
		selectedSpecification = data.getSpecifications();
		// 记录历史选中的备注
		ArrayList<NameValuePair> oldMethods = data.getSelectedMethods();
		if (oldMethods != null) {
			selectedMethods.addAll(oldMethods);
		}
		singleDiscount = data.getSingleDiscount();
		if (isDiscount) {
			singleDiscountReason = data.getSingleDiscountReason();
		} else {
			singleGiftReason = data.getSingleDiscountReason();
		}
		// Commission is offered only when the label has a commission and RSet's getSnack() is
		// false.
		haveCommission = foodLabelData.getCommission() == null || context.getClientSetModule().getRSet().getSnack() ? false : true;
		option = getFoodOption();
		view = ui.newFrameLayout();
		initView();
		initData();
		// The first price uses the weight text, or the stored quantity divided by 10000.
		updatePrice(weightNumInput != null ? Float.valueOf(weightNumInput
				.getText()) : data.getNum() / 10000F);
		updateTotalMoney();
	}
}
