/*
 * Holds a combo order line: a SingleOrder that also carries its component SingleOrders in details,
 * a ComboFood describing the combo, and a total realVipPrice. The binary read and write methods
 * first delegate to SingleOrder and then handle the extra fields. The versioned pair writes
 * comboInfo only above version 25 and realVipPrice only above version 73, while the unversioned
 * pair always handles all three. The food id lives in comboInfo, so setFoodId updates both it and
 * the parent. Unit price is derived from need and num or from comboInfo, and discount clearing
 * cascades from the combo to each detail.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.px.calc.MoneyTool;
import com.px.food.ComboFood;
import com.px.food.FoodSpecification;

public class ComboOrder extends SingleOrder implements IComboOrder {
	private static final String TAG = "ComboOrder";
	public static final ComboOrder COMBO_READER = new ComboOrder();

	private SingleOrder[] details = null;
	protected final ComboFood comboInfo = new ComboFood();
	/** 记录套餐一共实收金额 **/
	private int realVipPrice = 0;

	@Override
	public int getRealVipPrice() {
		return realVipPrice;
	}

	public void setRealVipPrice(int realVipPrice) {
		this.realVipPrice = realVipPrice;
	}

	@Override
	public boolean read(DataInput din, int version) {
		boolean ret = super.read(din, version);
		try {
			if (ret) {
				details = (SingleOrder[]) READER.readArray(din, version);
				// Data at version 25 or below has no stored comboInfo, so it is rebuilt from this
				// line. The id comes from the food id and the price is need*100/num in hundredths;
				// for example, need 58 and num 2 give 2900, and the vip price copies it.
				if (version > 25) {
					comboInfo.read(din, version);
				} else {
					comboInfo.setId(getFoodId());
					// The num > 0 guard avoids dividing by zero and leaves the price at its
					// default.
					if (num > 0) {
						comboInfo.setPrice((int) (need * 100 / num));
						comboInfo.setVipPrice(comboInfo.getPrice());
					}
				}
				if (version > 73) {
					realVipPrice = din.readInt();
				}
				// Any exception is swallowed and reported as false; true is returned only after
				// every field has been read.
				return true;
			}
		} catch (Throwable e) {
		}
		return false;
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		if (super.write(dout, version)) {
			try {
				Saveable.writeSaveableArray(dout, details, version);
				// These version gates must match read exactly, or a reader would take bytes from
				// the wrong field.
				if (version > 25) {
					comboInfo.write(dout, version);
				}
				if (version > 73) {
					dout.writeInt(realVipPrice);
				}
				return true;
			} catch (Throwable e) {
			}
		}
		return false;
	}

	@Override
	public boolean read(DataInput din) {
		if (super.read(din)) {
			try {
				details = (SingleOrder[]) READER.readArray(din);
				comboInfo.read(din);
				realVipPrice = din.readInt();
				return true;
			} catch (Throwable e) {
			}
		}
		return false;
	}

	@Override
	public boolean write(DataOutput dout) {
		if (super.write(dout)) {
			try {
				Saveable.writeSaveableArray(dout, details);
				comboInfo.write(dout);
				dout.writeInt(realVipPrice);
				return true;
			} catch (Throwable e) {
			}
		}
		return false;
	}

	@Override
	public SingleOrder[] getDetails() {
		return details;
	}

	public void setDetails(SingleOrder[] details) {
		this.details = details;
	}

	public ComboFood getComboInfo() {
		return comboInfo;
	}

	@Override
	public ComboOrder[] newArray(int length) {
		return new ComboOrder[length];
	}

	@Override
	public ComboOrder newObject() {
		return new ComboOrder();
	}

	/**
	 * 复制一份新的套菜对象
	 * 
	 * @param src
	 *            原始对象
	 * @return 复制结果
	 */
	public static ComboOrder copy(IComboOrder src) {
		// Fields are copied one by one; comboInfo gets only the id, through setFoodId.
		ComboOrder ret;
		if (src != null) {
			ret = new ComboOrder();
			ret.detailId=src.getDetailId();
			ret.setFoodId(src.getFoodId());
			ret.setName(src.getName());
			ret.need = src.getNeed();
			ret.finishNum = src.getFinishNum();
			ret.method = src.getMethod();
			ret.waiterId = src.getWaiterId();
			ret.memo = src.getMemo();
			ret.option = src.getOption();
			ret.printState = src.getPrintState();
			ret.num = src.getNum();
			ret.count = src.getCount();
			ret.startTime = src.getStartTime();
			long finishTime = src.getFinishTime();
			if (finishTime != 0) {
				// A FinishFoodInfo is created only for a non-zero finish time, so zero leaves
				// finishiInfo unset.
				ret.finishiInfo = new FinishFoodInfo();
				ret.finishiInfo.setOpTime(finishTime);
			}
			ret.discounts = FoodDiscount.copy(src.getDiscounts());
			ret.commission = FoodCommission.copy(src.getCommission());
			ret.details = SingleOrder.copy(src.getDetails());
			// isCancel and isGift are checked on the copy after option has been copied, and opInfo
			// is built only in those cases.
			if (ret.isCancel() || ret.isGift()) {
				FoodOpInfo mopInfo = new FoodOpInfo();
				ret.opInfo = mopInfo;
				mopInfo.setReason(src.getReason());
				mopInfo.setOpId(src.getOpId());
				mopInfo.setOpTime(src.getOpTime());
			}
		} else {
			ret = null;
		}
		return ret;
	}

	public static ComboOrder[] copy(IComboOrder[] ipays) {
		ComboOrder[] ret;
		if (ipays == null) {
			ret = null;
		} else {
			// Null source entries stay null, because copy returns null for null.
			ret = new ComboOrder[ipays.length];
			for (int i = 0; i < ret.length; i++) {
				ret[i] = copy(ipays[i]);
			}
		}
		return ret;
	}

	@SuppressWarnings("deprecation")
	@Override
	public float getOldNeed() {
		// Sums the details at their base price: the food price, or the specification price when
		// one is set, is passed through getPrice with the practices, then multiplied by num and
		// divided by 100. For example, a result of 1200 with num 2 adds 24.0. Null entries are
		// skipped, and a null array gives 0.
		SingleOrder[] mdetails = getDetails();
		float ret = 0f;
		if (mdetails != null) {
			for (int i = 0, end = mdetails.length; i < end; i++) {
				SingleOrder mso = mdetails[i];
				if (mso != null) {
					FoodSpecification specification = mso.getSpecification();
					int price = mso.getFoodInfo().getPrice();
					if (specification != null) {
						price = specification.getPrice();
					}
					ret += getPrice(mso.getPractices(), price, false, mso.getNum(), null)
							* mso.getNum() / 100f;
				}
			}
		}
		return ret;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		try {
			super.write(dout);
			dout.put("details", details);
			dout.put("comboInfo", comboInfo);
			dout.put("realVipPrice", realVipPrice);
		} catch (Throwable e) {
			// On any exception, null is returned instead of a partly filled object.
			dout = null;
		}
		return dout;
	}

	@Override
	public float getPrice() {
		// For type 1 the fixed combo price is used, converted from hundredths. Otherwise the unit
		// price is need/num, and when num ≤ 0 the comboInfo price is returned, converted from
		// hundredths.
		if (comboInfo.getType() == 1) {
			return comboInfo.getPrice() / 100f;
		}
		return ((num > 0) ? (need / num) : comboInfo.getPrice() / 100f);
	}

	@Override
	public String getFoodId() {
		return comboInfo.getId();
	}

	@Override
	public void setFoodId(String foodId) {
		super.setFoodId(foodId);
		comboInfo.setId(foodId);
	}

	@Override
	public int getRealPrice() {
		// Returns 0 when num is under 0.001, which avoids dividing by zero; otherwise need/num is
		// passed as a string to NumTool.floatStringToInt.
		return num < 0.001 ? 0
				: NumTool.floatStringToInt(String.valueOf((need / num)));
	}

	@Override
	public boolean isCombo() {
		return true;
	}

	@Override
	public boolean isWait() {
		// The combo is waiting if any non-null detail is waiting; a null or empty details array
		// gives false.
		if (details != null) {
			for (int i = 0; i < details.length; i++) {
				if (details[i] != null && details[i].isWait()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void clearFoodDiscount() {
		// Detail discounts are cleared only when the combo itself has discounts.
		if (discounts != null) {
			discounts.clearFoodDiscount();
			SingleOrder[] sds = details;
			if (sds != null) {
				for (int i = 0; i < sds.length; i++) {
					SingleOrder so = sds[i];
					if (so != null) {
						FoodDiscount di = so.getDiscounts();
						if (di != null) {
							di.clearFoodDiscount();
						}
					}
				}
			}
		}
	}

	@Override
	public void clearFoodDiscount(float clearNum) {
		if (discounts != null && clearNum > 0.001) {
			// rate is the remaining fraction of num; for example, num 4 and clearNum 1 give 0.75,
			// which is applied to the combo and to each detail. A clearNum of 0.001 or less does
			// nothing.
			float rate = (num - clearNum) / num;
			discounts.clearFoodDiscount(rate);
			SingleOrder[] sds = details;
			if (sds != null) {
				for (int i = 0; i < sds.length; i++) {
					SingleOrder so = sds[i];
					if (so != null) {
						FoodDiscount di = so.getDiscounts();
						if (di != null) {
							di.clearFoodDiscount(rate);
						}
					}
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public long getOldNeedLong() {
		// Uses the same price selection as getOldNeed but in long arithmetic. The getPrice result
		// is cast to long before it is multiplied by MoneyTool.toNum(num), divided by 100 and
		// passed to MoneyTool.keepMoney.
		SingleOrder[] mdetails = getDetails();
		long ret = 0;
		if (mdetails != null) {
			for (int i = 0, end = mdetails.length; i < end; i++) {
				SingleOrder mso = mdetails[i];
				if (mso != null) {
					FoodSpecification specification = mso.getSpecification();
					int price = mso.getFoodInfo().getPrice();
					if (specification != null) {
						price = specification.getPrice();
					}
					ret += MoneyTool.keepMoney((long) getPrice(mso.getPractices(), price, false, mso
							.getNum(), null)
							* MoneyTool.toNum(mso.getNum()) / 100L);
				}
			}
		}
		return ret;
	}
}
