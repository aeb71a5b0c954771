/*
 * Handles point-of-sale device requests for dine-in ordering, a sold-out listing, bill payment,
 * and quick-meal ordering with payment. Each handler first resolves the device session. The
 * ordering, payment and quick-meal handlers go on only when `checkAccess` returns 0. Ordering
 * turns each submitted line into an `OrderDetail2`, groups consecutive combo lines into
 * `ComboFood` entries, and passes the built `ServerOrder` to the order service module. Payment
 * turns each `FieldRecord` into a bill pay item, a prepaid `PayOrder3` record or a wipe amount,
 * then calls `settleMultiPayBill`. The code that call writes into an `IntValueHolder` chooses the
 * reply text.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Relies on `PosCommandHandler` for `getSession`, `checkAccess`, the order-result cache, the
 * `mapPayType`/`appendUnit`/`appendTaste` helpers, and the inherited `order` field that reaches
 * the food, pay, table, vip and order service modules.
 */
public class RestaurantOrderService extends PosCommandHandler {

	public RestaurantOrderService(ModuleRegistry modules) {
		super(modules);
	}

	/**
	 * Places a dine-in order. It checks access, replays a cached reply for a repeated order id,
	 * builds plain and combo details, fills table, memo and people count, and calls
	 * `placeTeOrderWithRate`. The reply carries the rounded total on success, or the error text
	 * plus the failing food on failure.
	 */
	@Override
	public OpResponseArgument visit(OrderFoodPlusArgument request) {
		DeviceSession t = getSession(request.getDevId());
		OpResponseArgument resp_arg = new OpResponseArgument();
		// The response is attached to the request before any branch, so it is in place even when
		// the cached-result early return fires.
		request.setResponse(resp_arg);
		// `placeOrderCode` first holds the access check result and is later overwritten by the
		// order service result. Both feed the single message branch further down.
		int placeOrderCode = this.checkAccess(t, 607);
		// People count defaults to 1 and only a positive integer overrides it. For example "4"
		// gives 4, while "0" or "  " keep 1. A non-numeric value makes `Integer.valueOf` throw
		// `NumberFormatException` out of the method.
		int peopleCount = 1;
		if (request != null && request.getPeopleCount() != null
				&& !request.getPeopleCount().trim().isEmpty()
				&& Integer.valueOf(request.getPeopleCount()) > 0)
			peopleCount = Integer.valueOf(request.getPeopleCount());
		ServerOrder order = null;
		String errorFoodName = "";

		if (placeOrderCode == 0) {
			// a repeated order id returns the cached result instead of ordering again
			if (request.getOrderId() != null) {
				// The cache key is the device id followed directly by the order id. For example
				// device "D1" with order "42" looks up "D142", the same key the success branch
				// stores under.
				OptionItem<String> o2 = this.getOrderResult(request.getDevId()
						+ request.getOrderId());
				if (o2.isSelected()) {
					resp_arg.setMessage(o2.getValue());
					resp_arg.setSuccess(true);
					return resp_arg;
				}
			}
			// `foods` gathers non-combo lines, `combofoods` one entry per combo run, and
			// `combodetails` buffers the lines of the combo currently open.
			List<OrderDetail2> foods = new ArrayList();
			List<ComboFood> combofoods = new ArrayList();
			List<OrderDetail2> combodetails = new ArrayList();
			ArrayList<SingleOrderPlusArgument> dishes = request.getSingleOrders();
			// `cf` and `combo_group_no` carry the open combo across iterations, so only
			// consecutive lines with the same combo id and group number share one `ComboFood`.
			ComboFood cf = null;
			String combo_group_no = "";
			for (int i = 0; i < dishes.size(); i++) {
				OrderDetail2 detail = new OrderDetail2();
				SingleOrderPlusArgument df = dishes.get(i);
				String combo_id = df.getComboID();
				String groupno = df.getComboGroupNo();
				detail.setFoodId(df.getFoodID());
				detail.setNum(NumericUtils.parseLeadingFloat(df.getFoodNum()));
				detail.setOption( mapPayType(df
						.getWaitState()));
				detail.setCount(NumericUtils.parseLeadingInt(df
						.getFoodUnitNum()));
				Dish dish = this.order.getFoodModule().getItemByName(
						df.getFoodID());
				// For a dish whose commodity flag is on, the device-supplied unit price is parsed
				// by `parseCents` and stored on this detail's food info together with flag one.
				// This assumes `getItemByName` found the dish.
				if (dish.isCommodityFlagOn()) {
					detail.getFoodInfo().setPrice( NumericUtils.parseCents(df.getFoodUnitPriceValue()));
					detail.getFoodInfo().setFlagOne(true);
				}
				appendUnit(detail, dish, df.getFoodUnitName());
				String tasteCode = df.getMethodCode();
				String tasteName = df.getMethodText();
				appendTaste(detail, dish, "", tasteCode, tasteName);
				if (TextUtils2.isNotBlank(combo_id)) {
					// marks the detail as part of a combo
					int option = detail.getOption();
					option |= 32;
					detail.setOption(option);
					// A new combo starts when none is open, or when the combo id or group number
					// differs from the open one. The lines buffered so far are first copied into
					// the previous combo. Example: (C1,g1),(C1,g1),(C1,g2) gives two combos with 2
					// and 1 sub-foods, and (C1,g1),(C2,g1),(C1,g1) gives three.
					if (cf == null
							|| ((!cf.getFoodId().equals(combo_id)) || (!combo_group_no.equals(groupno)))) {
						if (cf != null) {
							cf.setSubFoods(combodetails
									.toArray(new OrderDetail2[combodetails.size()]));
						}
						cf = new ComboFood();
						cf.setFoodId(combo_id);
						combofoods.add(cf);
						// Clearing is safe because `toArray` with a sized array copies the lines
						// into a new array before the buffer is reused.
						combodetails.clear();
						combo_group_no = groupno;
					}
					combodetails.add(detail);
				} else {
					foods.add(detail);
				}
			}
			// The loop only closes a combo when the next one begins, so the last open combo is
			// closed here.
			if (cf != null && combodetails.size() > 0)
				cf.setSubFoods(combodetails
						.toArray(new OrderDetail2[combodetails.size()]));
			order = new ServerOrder();
			StringBuilder errorFoodId = new StringBuilder();
			order.setTableId(request.getTableName());
			order.setComboFoods(combofoods
					.toArray(new ComboFood[combofoods.size()]));
			order.setFoods(foods.toArray(new OrderDetail2[foods.size()]));
			// The memo is the flavor text for the memo code, then the free text, joined by a comma
			// only when the flavor text is non-blank. Example: "mild" and "no ice" give "mild,no
			// ice". A null flavor with "no ice" gives "no ice", and both null give "".
			String memoAll = MemoBuilder.getFlavor(this.order,request.getMemoCode());
			String memo = request.getMemoText();
			order.setMemo((memoAll != null ? memoAll : "")
					+ ((memo != null) ? ((memoAll != null && memoAll
							.trim().length() > 0) ? "," + memo : memo)
							: ""));

			order.setPeople(peopleCount);
			// The rate argument is 0f. `errorFoodId` is read afterwards as the food id the service
			// reports for a failure.
			placeOrderCode = this.order.getOrderServiceModule().placeTeOrderWithRate(t,
					errorFoodId, order, 0f);
			if (placeOrderCode != 0) {
				// For these two codes the message names the dish as name[id] when the food module
				// knows the id, and the bare id otherwise. Other codes add the raw id only when
				// one was reported.
				if (placeOrderCode == 10116 || placeOrderCode == 10179) {
					String tmpFoodID = errorFoodId.toString();
					Dish fi = this.order.getFoodModule().getItemByName(
							tmpFoodID);
					errorFoodName = ",数量不足菜品为("
							+ (fi != null ? fi.getName() + "[" + tmpFoodID + "]"
									: tmpFoodID) + ")";
				} else
					errorFoodName = errorFoodId.length() > 0 ? ",错误菜品编号为"
							+ errorFoodId.toString() : "";

			}
		}
		// The total comes from `order.getMoney()` rounded HALF_UP to two decimals, for example
		// 12.5 gives "12.50". It shows 0 when no order was built.
		if (placeOrderCode == 0) {
			resp_arg.setMessage("点菜成功" + ("\r\n\r\n总计金额："
					+ (order == null ? 0
							: new BigDecimal(order.getMoney()).setScale(2,
									RoundingMode.HALF_UP).toPlainString()) + "元"));
			resp_arg.setSuccess(true);
			// The identical success text is stored under device id plus order id, so a retry with
			// the same order id is answered from the cache instead of ordering twice.
			if(request.getOrderId()!=null)
				this.putOrderResult(
						request.getDevId() + request.getOrderId(),
						("点菜成功" + ("\r\n\r\n总计金额："
								+ (order == null ? 0
										: new BigDecimal(order.getMoney())
												.setScale(2,
														RoundingMode.HALF_UP)
												.toPlainString()) + "元")));
		} else {
			// Failure text joins the generic prefix, the message looked up for the code, and the
			// food detail built above, which may be empty.
			resp_arg.setMessage("点菜失败,"
					+ ErrorMessages.getErrorMessage(placeOrderCode)
					+ errorFoodName);
			resp_arg.setSuccess(false);
		}
		return resp_arg;
	}

	/**
	 * Lists sold-out dishes, one per CRLF-terminated line. A code shorter than six characters is
	 * right-padded with spaces to six, and codes of six or more are not written. The remain text
	 * is right-padded to three. Example: code "A12" and remain "5" give "A12   5  ". When nothing
	 * is sold out, a single space is returned so the message is never empty.
	 */
	@Override
	public OpResponseArgument bind(FoodGQTxtArgument request) {
		this.getSession(request.getDevId());
		OpResponseArgument response = new OpResponseArgument();
		StringBuilder sb = new StringBuilder();
		Dish[] fs = this.order.getFoodModule().getItemArray();
		String str = " ";
		if (fs != null && fs.length > 0) {
			for (Dish f : fs) {
				if (f.isSoldOut()) {
					StringBuilder sb1 = new StringBuilder();
					if (f.getCommodityCode().length() < 6) {
						int len = f.getCommodityCode().length();
						sb1.append(f.getCommodityCode());
						for (int i = 0; i < 6 - len; i++) {
							sb1.append(" ");
						}
					}
					String str1 = f.getSoldOutRemainText();
					if (str1.length() < 3) {
						sb1.append(str1);
						int len3 = str1.length();
						for (int i = 0; i < 3 - len3; i++) {
							sb1.append(" ");
						}
					} else
						sb1.append(str1);
					sb.append(sb1);
					sb.append("\r\n");
				}
			}
		}
		response.setSuccess(true);
		response.setMessage(sb.length() > 0 ? sb.toString() : str);
		return response;
	}

	/**
	 * Settles a table's bill from the device's payment entries. Letter-coded entries add vouchers,
	 * wipe amounts or member data, numeric-coded entries with a positive amount become payment
	 * items, and prepaid ones are passed separately as `PayOrder3` records.
	 */
	@Override
	public OpResponseArgument visit(BillPayTxtArgument request) {
		this.reportOrder(EcoCardRegistry.ecoCard07);
		DeviceSession t = this.getSession(request.getLabel());
		OpResponseArgument response = new OpResponseArgument();
		request.setResponse(response);
		int payCode = this.checkAccess(t, 900);
		// `payRet` stays -1 when the entry list is empty or null, because settlement is then
		// skipped and the reply depends on the untouched `billCode`.
		int payRet = -1;
		if (payCode == 0) {
			IntValueHolder billCode = new IntValueHolder();
			ServerBillArg bill = new ServerBillArg();
			ArrayList<FieldRecord> tempPays = request.getPayInfoList();
			if (tempPays != null && !tempPays.isEmpty()) {
				List<PayOrderItem> pays = new ArrayList<PayOrderItem>();
				List<PayOrder3> paydets = new ArrayList<PayOrder3>();
				// `discount` sums the B, C and D amounts and is applied once as the bill's wipe.
				// `id` numbers voucher and numeric payment items in one shared sequence.
				float discount = 0f;
				int id = 0;
				for (FieldRecord r : tempPays) {
					PayOrderItem item = new PayOrderItem();
					PayOrder3 pod = new PayOrder3();
					PayItem2 pi = new PayItem2();
					// A non-numeric value is a letter code A to F. A numeric value selects a
					// payment type in the switch below.
					if (!isNumeric(r.getValue())) {

						// Voucher entry using pay method type 2. Value and deposit are always the
						// extra amount, and the price depends on the detail. If the detail exceeds
						// the extra by more than 0.0009 the price is 0, otherwise it is the
						// detail. A blank detail uses the extra. Example: detail "50", extra "30"
						// gives price 0. Detail "20", extra "30" gives 20. Detail "" gives 30.
						if (r.getValue().equals("A")) {
							PayItem2 payitem2 = this.order.getPayModule()
									.findPayMethodByType(2);
							if (r.getDetail() == null
									&& !isNumeric(r.getDetail())) {
								payitem2.setPrice(0);
							} else if (r.getDetail() != null
									&& r.getDetail().trim().length() > 0) {
								if (Float.valueOf(r.getDetail())
										- Float.valueOf(r.getExtra()) > 0.0009)
									payitem2.setPrice(0f);
								else
									payitem2.setPrice(Float.valueOf(r
											.getDetail()));
							} else
								payitem2.setPrice(Float
										.valueOf(r.getExtra()));
							payitem2.setValue(Float.valueOf(r.getExtra()));
							item.setPayMethod(payitem2);
							item.onDeposit(Float.valueOf(r.getExtra()));
							item.setPayMethodId(payitem2.getId());
							item.setNum(id);
							pays.add(item);
							AppLog.debug("TxtArgumentProcessorPlusImpl", "优惠券");
							id++;
						} else if (r.getValue().equals("B")) {
							// B, C and D each add a numeric extra above 0.0009 to the wipe total,
							// so B "1.5" plus D "3" wipes 4.5. Non-numeric or zero extras add
							// nothing.
							if (isNumeric(r.getExtra())
									&& Float.valueOf(r.getExtra()) > 0.0009)
								discount += Float.valueOf(r.getExtra());
							AppLog.debug("TxtArgumentProcessorPlusImpl", "抹零");
						} else if (r.getValue().equals("C")) {
							if (isNumeric(r.getExtra())
									&& Float.valueOf(r.getExtra()) > 0.0009)
								discount += Float.valueOf(r.getExtra());
							AppLog.debug("TxtArgumentProcessorPlusImpl",
									"招待--免单");
						} else if (r.getValue().equals("D")) {
							if (isNumeric(r.getExtra())
									&& Float.valueOf(r.getExtra()) > 0.0009)
								discount += Float.valueOf(r.getExtra());
							AppLog.debug("TxtArgumentProcessorPlusImpl", "赠送");
						} else if (r.getValue().equals("E")) {
							AppLog
									.debug("TxtArgumentProcessorPlusImpl",
											"会员优惠");
							// Sets the member id, then takes the first card `storeItems` fills in
							// together with a new `Promotion`. A lookup exception is only logged,
							// and the bill proceeds without a card.
							bill.setVipId(r.getDetail());
							ArrayList<MemberCard4> cards = new ArrayList<>();
							try {
								this.order.getVipModule().storeItems(
										r.getDetail(), cards);
								if (cards.size() > 0) {
									bill.setVip(cards.get(0));
									bill.setVipDiscount(new Promotion());
								}
							} catch (Exception e) {
								AppLog
										.debug("TxtArgumentProcessorPlusImpl",
												" 获取会员信息 失败");
							}
						} else if (r.getValue().equals("F")) {
							AppLog.debug("TxtArgumentProcessorPlusImpl", "积分抵扣");
						}

					} else if (isNumeric(r.getExtra())
							&& Float.valueOf(r.getExtra()) > 0.0009) {
						// Maps device codes to pay method types: 6→0, 5→1, 2→6 prepaid, 3→7
						// prepaid, 4→8, 1→4 with a member lookup, and 7→0. Other codes keep the
						// `PayItem2` created above.
						switch (Integer.valueOf(r.getValue())) {
						case 6:
							AppLog.debug("TxtArgumentProcessorPlusImpl",
									"现金");
							pi = order.getPayModule().findPayMethodByType(0);
							break;
						case 5:
							AppLog.debug("TxtArgumentProcessorPlusImpl",
									"银联");
							pi = order.getPayModule().findPayMethodByType(1);
							break;
						case 2:
							AppLog.debug("TxtArgumentProcessorPlusImpl",
									"微信");
							pi = order.getPayModule().findPayMethodByType(6);
							item.setPrePay(true);
							break;
						case 3:
							AppLog.debug("TxtArgumentProcessorPlusImpl",
									"支付宝");
							pi = order.getPayModule().findPayMethodByType(7);
							item.setPrePay(true);
							AppLog.debug("TxtArgumentProcessorPlusImpl",
									" 支付宝是预支付");
							break;
						case 4:
							AppLog.debug("TxtArgumentProcessorPlusImpl",
									"其他服务商");
							pi = order.getPayModule().findPayMethodByType(8);
							break;
						case 1:
							AppLog
									.debug("TxtArgumentProcessorPlusImpl",
											"会员卡余额");
							pi = order.getPayModule().findPayMethodByType(4);
							bill.setVipId(r.getDetail());
							ArrayList<MemberCard4> cards = new ArrayList<>();
							try {
								this.order.getVipModule().storeItems(
										r.getDetail(), cards);
								if (cards.size() > 0) {
									bill.setVip(cards.get(0));
									bill.setVipDiscount(new Promotion());
								}
							} catch (Exception e) {
								AppLog
										.debug("TxtArgumentProcessorPlusImpl",
												" 获取会员信息 失败");
							}
							break;
						case 7:
							AppLog
									.debug("TxtArgumentProcessorPlusImpl",
											"微会员卡");
							pi = order.getPayModule().findPayMethodByType(0);
							break;
						default:
							break;
						}
						item.setPayMethod(pi);
						item.onDeposit(Float.valueOf(r.getExtra()));
						item.setPayMethodId(pi.getId());
						// Incrementing before `setNum(id - 1)` gives the item the current counter
						// value. A voucher followed by cash are numbered 0 and 1.
						id++;
						item.setNum(id - 1);
						// prepaid items are settled as pay records, the rest as bill pays
						if (item.isPrePay()) {
							// The prepaid record copies the item's amount, the current time, the
							// method's rtype, the item itself and its method id.
							pod.onDeposit(item.getMoney());
							pod.setPayTime(Clock.now());
							pod.setPayType(pi.getRtype());
							pod.setPayInfo(item);
							pod.setPayMethodId(item.getPayMethodId());
							paydets.add(pod);
						} else {
							pays.add(item);
						}
					}
				}
				
				if (discount > 0)
					bill.setWipe(discount);
				PayOrderItem[] libs = new PayOrderItem[pays.size()];
				int i = 0;
				for (PayOrderItem b : pays)
					libs[i++] = b;
				bill.setPays(libs);
				PayOrder3[] pods = null;
				// The list was checked non-empty above, so `pods` is always an array here, empty
				// when nothing was prepaid.
				if (tempPays.size() > 0)
					pods = paydets.toArray(new PayOrder3[paydets.size()]);
				// Settles on the request's table name. The returned value decides the success
				// text, and the code written into `billCode` decides the success flag.
				payRet = this.order.getOrderServiceModule()
						.settleMultiPayBill(t, request.getTableName(), bill,pods!=null?pods:null, billCode);
			}
			payCode = billCode.value;
		}
		// The flag follows `payCode` alone, while "付款成功" also needs `payRet` to be 0. A zero code
		// with a nonzero return gives flag true with text "付款失败".
		response.setSuccess(payCode == 0 ? true : false);
		response
				.setMessage(payCode == 0 ? (payRet == 0 ? "付款成功" : "付款失败")
						: "付款失败," + ErrorMessages.getErrorMessage(payCode));
		return response;
	}

	/**
	 * Quick-meal order and payment in one request. It requires snack mode, places the order on the
	 * "SYCQ" table with a serial id, returns at once if placing fails, and then settles payment on
	 * that same table the way the bill handler does.
	 */
	@Override
	public KcmdResponseArgument visit(CardRecord2 request) {
		this.reportOrder(EcoCardRegistry.ecoCard05);
		DeviceSession t = this.getSession(request.getLabel());
		KcmdResponseArgument result = new KcmdResponseArgument();
		request.setResponse(result);
		int payCode = this.checkAccess(t, 900);
		int payRet = -1;
		if (payCode == 0) {
			if (!this.order.getSetModule().getSet().getSnack()) {
				result.setSuccess(false);
				result.setMessage("非快餐模式");
				return result;
			}
			// If `hasSets` is false the reply is "点菜数量为空". If it holds but `hasDishes` is false,
			// the reply is "支付方式为空".
			if (this.hasSets(request)) {
				if (!this.hasDishes(request)) {
					result.setSuccess(false);
					result.setMessage("支付方式为空");
					return result;
				}
			} else {
				result.setSuccess(false);
				result.setMessage("点菜数量为空");
				return result;
			}
			IntValueHolder billCode = new IntValueHolder();

			if (payCode == 0) {

				List<OrderDetail2> foods = new ArrayList();
				List<ComboFood> combofoods = new ArrayList();
				List<OrderDetail2> combodetails = new ArrayList();
				ArrayList<SingleOrderPlusArgument> dishes = request
						.getRecords();
				String combo_group_no = "";
				ComboFood cf = null;
				for (int i = 0; i < dishes.size(); i++) {
					OrderDetail2 detail = new OrderDetail2();
					SingleOrderPlusArgument df = dishes.get(i);
					String combo_id = df.getComboID();
					detail.setFoodId(df.getFoodID());
					detail.setNum(NumericUtils
							.parseLeadingFloat(df.getFoodNum()));
					detail.setOption(this.mapPayType(df
							.getWaitState()));
					detail.setCount(NumericUtils.parseLeadingInt(df
							.getFoodUnitNum()));
					Dish dish = this.order.getFoodModule().getItemByName(
							df.getFoodID());
					// For a dish with the commodity flag on, the device unit price times 100,
					// truncated, is written as the commodity count on the `Dish` object from the
					// food module, not on the detail. For example "12.5" gives 1250.
					if (dish.isCommodityFlagOn())
						dish.setCommodityCount((int) (Double.valueOf(df
								.getFoodUnitPriceValue()) * 100));
					this.appendUnit(detail, dish, df.getFoodUnitName());
					this.appendTaste(detail, dish, "", df.getMethodCode(), df
							.getMethodText());
					if (TextUtils2.isNotBlank(combo_id)) {
						// marks the detail as part of a combo
						int option = detail.getOption();
						option |= 32;
						detail.setOption(option);
						// Same consecutive grouping by combo id and group number as the dine-in
						// handler. The group number is read from each line as needed.
						if (cf == null
								|| ((!cf.getFoodId().equals(combo_id)) || (combo_group_no == "" || !combo_group_no
										.equals(df.getComboGroupNo())))) {
							if (cf != null) {
								cf.setSubFoods(combodetails
										.toArray(new OrderDetail2[combodetails
												.size()]));
							}
							cf = new ComboFood();
							cf.setFoodId(combo_id);
							combofoods.add(cf);
							combo_group_no = df.getComboGroupNo();
							combodetails.clear();
						}
						combodetails.add(detail);
					} else {
						foods.add(detail);
					}
				}
				if (cf != null && combodetails.size() > 0)
					cf.setSubFoods(combodetails
							.toArray(new OrderDetail2[combodetails.size()]));
				ServerOrder order = new ServerOrder();
				StringBuilder errorFoodId = new StringBuilder();
				// quick meals go to the "SYCQ" table, created from the auto-generated one if missing
				OrderInfo6 table = this.order.getTableModule().lookup(
						"SYCQ");
				if (table == null) {
					table = new OrderInfo6();
					table.setArea(this.order.getTableModule().findRecord(
							"自动生成", true));
					table.copyData(this.order.getTableModule().lookup(
							"自动生成"));
					table.setName("SYCQ");
					this.order.getTableModule().putItem( table.getArea().getId(),table, false);
				} else {
					if (table != null && table.getTable() != null)
						table.setTable(null);
				}

				order.setTable(table);
				order.setTableId(table.getName());

				// A non-blank card type becomes the order's card id.
				if (request.getCardType().trim().length() > 0) {
					order.setCardId(request.getCardType());
				}
				order.setComboFoods(combofoods
						.toArray(new ComboFood[combofoods.size()]));
				order.setFoods(foods.toArray(new OrderDetail2[foods.size()]));
				// The memo is the card level, a comma only if the level is non-empty, then the
				// flavor text derived from the balance field. For example "L1" and "mild" give
				// "L1,mild".
				StringBuilder mb = new StringBuilder();
				mb.append(request.getCardLevel());
				if (mb.length() > 0) {
					mb.append(",");
				}
				mb.append(MemoBuilder.getFlavor(this.order,
						request.getBalance()));
				order.setMemo(mb.toString());
				// The temp order module's description is returned to the device as the serial id,
				// and its leading integer becomes the order's serial id.
				String quickSerialId = this.order.getTempOrderModule()
						.getDescription();
				result.setSerialId(quickSerialId);
				order
						.setSerialId(NumericUtils
								.parseLeadingInt(quickSerialId));
				int placeOrderCode = this.order.getOrderServiceModule()
						.placeTeOrderWithRate(t, errorFoodId, order, 0f);
				// On failure nothing is paid. A quantity or food-id message replaces the "点菜失败"
				// prefix, and only without a food id does the reply use the generic error text.
				if (placeOrderCode != 0) {
					String errorFoodName = "";
					if (placeOrderCode == 10116 || placeOrderCode == 10179) {
						String tmpFoodID = errorFoodId.toString();
						Dish fi = this.order.getFoodModule()
								.getItemByName(tmpFoodID);
						errorFoodName = ",数量不足菜品为("
								+ (fi != null ? fi.getName() + "[" + tmpFoodID
										+ "]" : tmpFoodID) + ")";
						result.setSuccess(false);
						result.setMessage(errorFoodName);
					} else if (errorFoodId.length() > 0) {
						errorFoodName = ",错误菜品编号为" + errorFoodId.toString();
						result.setSuccess(false);
						result.setMessage(errorFoodName);
					} else {
						result.setSuccess(false);
						result.setMessage("点菜失败," + ErrorMessages.getErrorMessage(placeOrderCode));
					}
					return result;
				}

			}

				// Payment mirrors the bill handler, with three differences. Every `PayOrder3` is
				// typed 7, the member lookups set no `Promotion`, and settlement uses the "SYCQ"
				// table.
				ServerBillArg bill = new ServerBillArg();
				ArrayList<FieldRecord> tempPays = request.getItems();
			if (tempPays != null && !tempPays.isEmpty()) {
				List<PayOrderItem> pays = new ArrayList<PayOrderItem>();
				List<PayOrder3> paydets = new ArrayList<PayOrder3>();
				float discount = 0f;
				int id = 0;
				for (FieldRecord r : tempPays) {
					PayOrderItem item = new PayOrderItem();
					PayOrder3 pod = new PayOrder3();
					pod.setType(7);
					PayItem2 pi = new PayItem2();
					if (!isNumeric(r.getValue())) {

						if (r.getValue().equals("A")) {
							PayItem2 payitem2 = this.order.getPayModule()
									.findPayMethodByType(2);
							if (r.getDetail() == null
									&& !isNumeric(r.getDetail())) {
								payitem2.setPrice(0);
							} else if (r.getDetail() != null
									&& r.getDetail().trim().length() > 0) {
								if (Float.valueOf(r.getDetail())
										- Float.valueOf(r.getExtra()) > 0.0009)
									payitem2.setPrice(0f);
								else
									payitem2.setPrice(Float.valueOf(r
											.getDetail()));
							} else
								payitem2.setPrice(Float
										.valueOf(r.getExtra()));
							payitem2.setValue(Float.valueOf(r.getExtra()));
							item.setPayMethod(payitem2);
							item.onDeposit(Float.valueOf(r.getExtra()));
							item.setPayMethodId(payitem2.getId());
							item.setNum(id);
							pays.add(item);
							AppLog.debug("TxtArgumentProcessorPlusImpl", "优惠券");
							id++;
						} else if (r.getValue().equals("B")) {
							if (isNumeric(r.getExtra())
									&& Float.valueOf(r.getExtra()) > 0.0009)
								discount += Float.valueOf(r.getExtra());
							AppLog.debug("TxtArgumentProcessorPlusImpl", "抹零");
						} else if (r.getValue().equals("C")) {
							if (isNumeric(r.getExtra())
									&& Float.valueOf(r.getExtra()) > 0.0009)

								discount += Float.valueOf(r.getExtra());
							AppLog.debug("TxtArgumentProcessorPlusImpl",
									"招待--免单");

						} else if (r.getValue().equals("D")) {
							if (isNumeric(r.getExtra())
									&& Float.valueOf(r.getExtra()) > 0.0009)

								discount += Float.valueOf(r.getExtra());
							AppLog.debug("TxtArgumentProcessorPlusImpl", "赠送");

						} else if (r.getValue().equals("E")) {
							AppLog
									.debug("TxtArgumentProcessorPlusImpl",
											"会员优惠");
							bill.setVipId(r.getDetail());
							ArrayList<MemberCard4> cards = new ArrayList<>();
							try {
								this.order.getVipModule().storeItems(
										r.getDetail(), cards);
								if (cards.size() > 0) {
									bill.setVip(cards.get(0));
								}
							} catch (Exception e) {
								AppLog
										.debug("TxtArgumentProcessorPlusImpl",
												" 获取会员信息 失败");
							}

						} else if (r.getValue().equals("F")) {
							AppLog.debug("TxtArgumentProcessorPlusImpl", "积分抵扣");

						}

					} else if (isNumeric(r.getExtra())
							&& Float.valueOf(r.getExtra()) > 0.0009) {
						switch (Integer.valueOf(r.getValue())) {
						case 6:
							AppLog.debug("TxtArgumentProcessorPlusImpl",
									"现金");
							pi = this.order.getPayModule().findPayMethodByType(0);
							break;
						case 5:
							AppLog.debug("TxtArgumentProcessorPlusImpl",
									"银联");
							pi = this.order.getPayModule().findPayMethodByType(1);
							break;
						case 2:
							AppLog.debug("TxtArgumentProcessorPlusImpl",
									"微信");
							pi = this.order.getPayModule().findPayMethodByType(6);
							item.setPrePay(true);
							break;
						case 3:
							AppLog.debug("TxtArgumentProcessorPlusImpl",
									"支付宝");
							pi = this.order.getPayModule().findPayMethodByType(7);
							item.setPrePay(true);
							break;
						case 4:
							AppLog.debug("TxtArgumentProcessorPlusImpl",
									"其他服务商");
							pi = this.order.getPayModule().findPayMethodByType(8);
							break;
						case 1:
							AppLog
									.debug("TxtArgumentProcessorPlusImpl",
											"会员卡余额");
							pi = this.order.getPayModule().findPayMethodByType(4);
							bill.setVipId(r.getDetail());
							ArrayList<MemberCard4> cards = new ArrayList<>();
							try {
								this.order.getVipModule().storeItems(
										r.getDetail(), cards);
								if (cards.size() > 0) {
									bill.setVip(cards.get(0));
								}
							} catch (Exception e) {
								AppLog
										.debug("TxtArgumentProcessorPlusImpl",
												" 获取会员信息 失败");
							}
							break;
						case 7:
							AppLog
									.debug("TxtArgumentProcessorPlusImpl",
											"微会员卡");
							pi = this.order.getPayModule().findPayMethodByType(0);
							break;
						default:
							break;
						}
						item.setPayMethod(pi);
						item.onDeposit(Float.valueOf(r.getExtra()));
						item.setPayMethodId(pi.getId());
						id++;
						item.setNum(id - 1);
						// prepaid items are settled as pay records, the rest as bill pays
						if (item.isPrePay()) {
							pod.onDeposit(item.getMoney());
							pod.setPayTime(Clock.now());
							pod.setPayType(pi.getRtype());
							pod.setPayInfo(item);
							pod.setPayMethodId(item.getPayMethodId());
							paydets.add(pod);
						} else {
							pays.add(item);
						}
					}
				}
				if (discount > 0)
					bill.setWipe(discount);
				PayOrderItem[] libs = new PayOrderItem[pays.size()];
				int i = 0;
				for (PayOrderItem b : pays)
					libs[i++] = b;
				bill.setPays(libs);
				PayOrder3[] pods = null;
				if (tempPays.size() > 0)
					pods = paydets.toArray(new PayOrder3[paydets.size()]);
				// The table is looked up again by name. It exists at this point because the order
				// step above either found it or stored a new one.
				OrderInfo6 table1 = this.order.getTableModule().lookup(
						"SYCQ");
				payRet = this.order.getOrderServiceModule().settleMultiPayBill(t,
						table1.getName(), bill, (pods == null ? null : pods), billCode);

			}
			// As in the bill handler, the flag follows the settlement code, and the success text
			// additionally needs `payRet` to be 0.
			payCode = billCode.value;
		}
		result.setSuccess(payCode == 0 ? true : false);
		result
				.setMessage(payCode == 0 ? (payRet == 0 ? "付款成功" : "付款失败")
						: "付款失败," + ErrorMessages.getErrorMessage(payCode));
		return result;
	}

}
