/*
 * Holds one menu item's data as a Saveable record. Id, name, type, unit, prices, flags and
 * commission live in a wrapped Commodity and are reached through delegating accessors; this class
 * adds code, category id, sold-out tracking, display flags, a parent item, an activity detail,
 * specifications, practices and practice/addition categories. Each binary read/write pair must
 * handle fields in the same order, and the versioned forms add later fields only above version
 * thresholds. Lookup methods resolve a requested specification or practice by id or name and fall
 * back to a default. check normalises the defaults and copies the default specification's prices
 * onto the commodity.
 */
package com.px.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.AccessOut;
import com.chen.util.ArrayTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.Saveable;
import com.chen.util.StringTool;
import com.px.client.SoldOutInfo;
import com.px.cloud.db.CloudFoodSouldOut;
import com.px.cloud.db.PhoneFoodAddition;
import com.px.cloud.db.food.CloudFoodPractice;
import com.px.cloud.db.food.FoodAddition;
import com.px.cloud.db.food.FoodAdditionCategory;
import com.px.cloud.db.food.FoodPracticeCategory;
import com.px.db.Commission;
import com.px.db.Commodity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *  菜式。
 */

public class Food extends Saveable<Food> implements IFood{

	/**
	 * Log tag used when copy or processFood swallow an exception.
	 */
	private static final String TAG = "Food";
	/**
     * 帮助读取。
     */
    public static final Food READER = new Food();

    /**
     * 可以读取的版本。
     */
    public static final int VERSION = 80;

    /**
     * Final, so its identity never changes; setCommodity and copy fill it by reading another
     * commodity's serialised form rather than replacing the reference.
     */
    private final Commodity commodity = new Commodity();

    /**
     * 菜式编号
     */
    private String code = "";

    /**
     * 所属菜式类目id。
     */
    private String foodStyle = "";
    
    /**
     *备注
     */
    private String memo ="";

    /**
     * 估清名
     */
    private String soldOutName = "";

    /**
     * 估清时间
     */
    private long soldOutTime = 0;

    /**
     * 最大估清购买数量
     */
    private int soldOutCount = 0;

    /**
     * 是否已估清，0 未估清，1 已估清
     */
    private int soldOutState = 0;

    /**
     * 估清剩余数量
     * 放大100倍保存，即1表示0.01
     */
    private int soldOutRemain = 0;

    /**
     * 数据状态。
     */
    private int state = 0;

    /**
     * 图片索引。
     */
    private int img = 0;

    /**
     * 是否辣菜。
     */
    private int spicy = 0;

    /**
     * 是否招牌菜。
     */
    private int recommend = 0;

    /**
     * 父菜式
     */
    private String superId = "";

    /**
     * 父菜式名称。
     */
    private String superName = "";
    
    /**
     * 菜式的活动详情
     */
    private FoodActivityDetail foodActivityDetail;
    
    /**
     * 门店规格
     */
    private FoodSpecification[] specifications;
    
    /**
     * 门店做法
     */
    private FoodPractice[] practices;

    /**
     * Cached display strings for the price and VIP price, built lazily by
     * getPriceStr/getVipPriceStr. An empty string means stale, so setPrice, setVipPrice and
     * setCommodity clear them.
     */
    private String priceStr = "";
    private String vipPriceStr = "";
    
    /**
     * 菜式图片地址
     */
    private String imgUrl = "";

    /**
     * 菜式做法分类
     */
    private FoodPracticeCategory[] practiceCategorys;

    /**
     * 菜式加料分类
     */
    private FoodAdditionCategory[] additionCategorys;

    /**
     * 附加标记对象。
     */
    private Object tag;

    /**
     * Factory methods required by the Saveable base, giving it fresh instances and arrays of this
     * type.
     */
    @Override
    public Food newObject() {
        return new Food();
    }

    @Override
    public Food[] newArray(int size) {
        return new Food[size];
    }

    public String getFoodType(){
    	return commodity.getType();
    }

    public String getUnit() {
    	return commodity.getUnit();
    }
    
    public void setFoodType(String foodType){
    	commodity.setType(foodType);
    }

    public void setUnit(String unit) {
    	commodity.setUnit(unit);;
    }

    public String getName(){
    	return commodity.getName();
    }
    
    public String getId(){
    	return commodity.getId();
    }
    
    public boolean isWeight() {
    	return commodity.isWeight();
    }

    public boolean isRealTime() {
    	return commodity.isRealTime();
    }
    
    public boolean isTemp(){
    	return commodity.isTemp();
    }

    public void setName(String name) {
    	commodity.setName(name);
    }
    
    public void setId(String id) {
    	commodity.setId(id);
    }

    /**
     * Clearing priceStr forces the next getPriceStr call to render the new price instead of
     * returning the old cached text.
     */
    public void setPrice(int price){
    	commodity.setPrice(price);
    	priceStr = "";
    }
    
    /**
     * Same cache reset as setPrice, for the VIP price string.
     */
    public void setVipPrice(int vipPrice){
    	commodity.setVipPrice(vipPrice);
    	vipPriceStr = "";
    }

    public void setRealTime(boolean isRealTime){
    	commodity.setRealTime(isRealTime);
    }

    public void setWeight(boolean weight) {
        commodity.setWeight(weight);
    }
    
    /**
     * Only the value 1 counts as sold out; any other stored value reads as available.
     */
    public boolean isSoldOutState() {
		return soldOutState == 1;
	}

    /**
     * soldOutRemain is kept in hundredths, so 150 stands for 1.5 portions; NumTool.intToFloat
     * renders it as text.
     */
    public String getSoldOutRemainStr(){
    	return NumTool.intToFloat(soldOutRemain);
	}

	public int getPrice(){
		return commodity.getPrice();
	}

	public int getVipPrice(){
		return commodity.getVipPrice();
	}

	/**
     * 设置英文名称。
     */
    public void setEnName(String value){
    	commodity.setEnName(value);
    }

    public int getIncept(){
    	return commodity.getIncept();
    }

    public void setIncept(int incept){
    	commodity.setIncept(incept);
    }

    public void setMust(boolean must) {
		commodity.setMust(must);
    }

	public boolean isMust() {
		return commodity.isMust();
	}

	public Commission getCommission() {
		return commodity.getCommission();
	}

	public void setCommission(Commission commission) {
		commodity.setCommission(commission);
	}

	/**
	 * Builds a new snapshot on each call. It reads the soldOutCount field directly, not
	 * getSoldOutCount, so a FoodAddition tag does not change the count here, and the remain is
	 * passed still scaled by 100.
	 */
	public SoldOutInfo getSoldOutInfo(){
        return new SoldOutInfo( //
            commodity.getId(), commodity.getName(), soldOutName, soldOutCount, soldOutRemain, soldOutTime, soldOutState);
    }
    
    /**
     * The cloud form is keyed by the commodity uuid rather than the string id, and the int state
     * is reduced to a boolean.
     */
    public CloudFoodSouldOut getCloudSoldOutInfo() {
    	return new CloudFoodSouldOut(commodity.getUuid(), soldOutState == 1, soldOutRemain);
    }
    
    
    public FoodAdditionCategory[] getAdditionCategorys() {
		return additionCategorys;
	}
    
    public void setAdditionCategorys(FoodAdditionCategory[] additionCategorys) {
		this.additionCategorys = additionCategorys;
	}
    
    public FoodPracticeCategory[] getPracticeCategorys() {
		return practiceCategorys;
	}
    
    public void setPracticeCategorys(FoodPracticeCategory[] practiceCategorys) {
		this.practiceCategorys = practiceCategorys;
	}
    

    /**
     * Writes the id, then the weight and real-time flags as shorts (1 or 0), then the commission
     * only when version is above 17. Any exception is reported as false, possibly after some bytes
     * were already written.
     */
    public boolean writeExtraInfo(AccessOut dout, int version) {
		try {
			dout.writeUTF(commodity.getId());
			
			dout.writeShort(commodity.isWeight() ? 1 : 0);
			
			dout.writeShort(commodity.isRealTime() ? 1: 0);
			
			if(version > 17){
				writeSaveable(dout, commodity.getCommission());
			}
			
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

    public String getEnName(){
    	return commodity.getEnName();
    }

	/**
	 * 使用估清份数，如果无法使用的返回false。
	 * @param num
	 */
	public boolean useFood(float num){
		boolean result;

		// num goes through String.valueOf into BigDecimal so a float such as 0.1f scales to
		// exactly 10 hundredths instead of a binary approximation; intValue drops anything finer
		// than hundredths. Example: num 1.5 with soldOutRemain 200 gives fnum 150 and newNum 50.
		int fnum = NumTool.INT_100.multiply(new BigDecimal(String.valueOf(num))).intValue();
		int newNum = soldOutRemain - fnum;
		// Stock is only deducted when enough remains; otherwise soldOutRemain is left unchanged
		// and false is returned.
		if(newNum >= 0){
			soldOutRemain = newNum;
			result = true;
		} else {
			//已经没有存货。
			result = false;
		}
		return result;
	}

	public String getCodeLowerCase() {
		return code.toLowerCase();
	}

	public long getUuid() {
		return commodity.getUuid();
	}

	public void setUuid(long uuid) {
		commodity.setUuid(uuid);
	}

	/**
	 * 获取默认做法。
	 * @return
	 */
	public final FoodPractice getDefaultPractice(){
		// Returns the first practice flagged default, or the first practice when none is flagged,
		// or null when the list is null or empty.
		FoodPractice[] mPractices = practices;
		FoodPractice defaultFoodPractice = null;
		if(mPractices != null && mPractices.length > 0){
			for (int i = 0; i < mPractices.length; i++) {
				FoodPractice practice = mPractices[i];

				if(practice.isDefault()){
					defaultFoodPractice = practice;
					break;
				}
			}

			//如果没有默认，直接给第一个
			if(defaultFoodPractice == null){
				defaultFoodPractice = mPractices[0];
			}
		}
		return defaultFoodPractice;
	}

	/**
	 * Linear search by id over practices, returning the first match or null.
	 */
	public FoodPractice findPracticeById(int id) {
		FoodPractice practice = null;
		for (int i = 0; i < ArrayTool.arrayLength(practices); i++) {
			if (practices[i].getId() == id) {
				practice = practices[i];
				break;
			}
		}
		return practice;
	}

	/**
	 * Walks the practice categories in order. For each non-null category with a method list, it
	 * takes the cloud practice marked default, or the first in the list, and maps its id to this
	 * item's own practice through findPracticeById. The result has at most one entry per category.
	 * It is null when practiceCategorys is null, and empty when no category contributes.
	 */
	public final FoodPractice[] getDefaultPractices(){
		List<FoodPractice> defaultPractices = null;
		if (practiceCategorys != null){
			defaultPractices = new ArrayList<>();
			boolean findDefault;
			for (FoodPracticeCategory category: practiceCategorys) {
				if (category != null) {
					CloudFoodPractice[] cfps = category.getMethodList();
					if (cfps != null) {
						// Reset for each category, so a default found in one category does not
						// suppress the first-entry fallback in the next.
						findDefault = false;
						for (CloudFoodPractice cfp : cfps) {
							if (cfp.isdefault()) {
								defaultPractices.add(findPracticeById(cfp.getId()));
								findDefault = true;
								break;
							}
						}

						if (!findDefault) {
							defaultPractices.add(findPracticeById(cfps[0].getId()));
						}
					}
				}
			}
		}

		return defaultPractices == null ? null : defaultPractices.toArray(new FoodPractice[defaultPractices.size()]);
	}


	/**
	 * 获取默认规格。
	 * @return
	 */
	public final FoodSpecification getDefaultSpecification(){
		// Same rule as getDefaultPractice: first flagged default, else first element, else null.
		FoodSpecification[] mSpecification = specifications;
		FoodSpecification defaultFoodSpecification = null;
		if(mSpecification != null && mSpecification.length > 0){
			for (int i = 0; i < mSpecification.length; i++) {
				FoodSpecification specification = mSpecification[i];

				if(specification.isDefault()){
					defaultFoodSpecification = specification;
					break;
				}
			}

			//如果没有默认，直接给第一个
			if(defaultFoodSpecification == null){
				defaultFoodSpecification = mSpecification[0];
			}
		}
		return defaultFoodSpecification;
	}

	/**
	 * These six checks treat a null array like an empty one: Multy means more than one entry, One
	 * exactly one, and the plain form at least one.
	 */
	public boolean isHaveMultyPractice(){
		FoodPractice[] mPractices = practices;
		return mPractices != null && mPractices.length > 1;
	}

	public boolean isHaveOnePractice(){
		FoodPractice[] mPractices = practices;
		return mPractices != null && mPractices.length == 1;
	}

	public boolean isHavePractice(){
		FoodPractice[] mPractices = practices;
		return mPractices != null && mPractices.length > 0;
	}

	public boolean isHaveMultySpecification(){
		FoodSpecification[] mSpecification = specifications;
		return mSpecification != null && mSpecification.length > 1;
	}

	public boolean isHaveOneSpecification(){
		FoodSpecification[] mSpecification = specifications;
		return mSpecification != null && mSpecification.length == 1;
	}

	public boolean isHaveSpecification(){
		FoodSpecification[] mSpecification = specifications;
		return mSpecification != null && mSpecification.length > 0;
	}

	/**
	 * 通过做法id，查找做法，如果找不到，返回默认 做法。
	 * 如果菜式的做法列表为空，那么返回的做法对象也为空。
	 * @param practice
	 * @return
	 */
	public FoodPractice findPractice(FoodPractice practice){
		// Matches by id only; the name of the argument is ignored. A null argument or unknown id
		// falls through to getDefaultPractice, so the result is null only when this item has no
		// practices.
		FoodPractice defaultFoodPractice;
		if(practice != null){
			FoodPractice[] mPractices = practices;
			if(mPractices != null && mPractices.length > 0){
				int id = practice.getId();
				for (int i = 0; i < mPractices.length; i++) {
					FoodPractice sp = mPractices[i];
					if(sp.getId() == id){
						return sp;
					}
				}
			}
		}
		defaultFoodPractice = getDefaultPractice();
		return defaultFoodPractice;
	}
	
	/**如果没有获取到，则返回去空,不会返回默认做法
	 * @param practice
	 * @return
	 */
	public FoodPractice findPracticeNoDefault(FoodPractice practice){
		// Same id match as findPractice(FoodPractice) but without the default fallback.
		if(practice != null){
			FoodPractice[] mPractices = practices;
			if(mPractices != null && mPractices.length > 0){
				int id = practice.getId();
				for (int i = 0; i < mPractices.length; i++) {
					FoodPractice sp = mPractices[i];
					if(sp.getId() == id){
						return sp;
					}
				}
			}
		}
		return null;
	}

	/**
	 * 通过做法的id数组，查找到对应的做法。
	 * 如果所有的做法id，都查询不到，返回默认做法。
	 * 如果菜式的做法列表为空，那么返回空。
	 * @param practices
	 * @return
	 */
	public FoodPractice[] findPractice(FoodPractice[] practices){
		// A one-element request delegates to the single-practice lookup, which already falls back
		// to the default. Longer requests collect every id match in request order without removing
		// duplicates, so requested ids [3, 3] yield practice 3 twice.
		FoodPractice[] findPractice = null;

		FoodPractice[] mPractices = this.practices;
		if(mPractices != null && mPractices.length >= 1){
			if(practices != null){
				//数组长度为1，直接查找该做法。
				if(practices.length == 1){
					findPractice = new FoodPractice[]{findPractice(practices[0])};
				} else {
					List<FoodPractice> list = new ArrayList<>();
					for (int i = 0; i < practices.length; i++) {int id = practices[i].getId();

						for (int j = 0; j < mPractices.length; j++) {
							FoodPractice sp = mPractices[j];
							if(sp.getId() == id){
								list.add(sp);
							}
						}
					}
					if(!list.isEmpty()){
						//如果找到匹配的做法，直接返回， 否则进行默认 做法返回。
						findPractice = list.toArray(new FoodPractice[list.size()]);
					}
				}
			}

			// Reached when the request is null, has length zero, or none of its ids matched; the
			// default is wrapped in a one-element array.
			if(findPractice == null){
				FoodPractice defaultFoodPractice = getDefaultPractice();
				if(defaultFoodPractice != null){
					findPractice = new FoodPractice[]{defaultFoodPractice};
				}
			}
		}

		return findPractice;
	}

	/**
	 * 通过做法的id数组，查找到对应的做法。
	 * 如果所有的做法id，都查询不到，返回空。
	 * 如果菜式的做法列表为空，那么返回空。
	 * @param practices
	 * @return
	 */
	public FoodPractice[] findPracticeNoDefault(FoodPractice[] practices){
		// When this item has exactly one practice, that practice is returned whatever was
		// requested, even for a null request. With several practices, null comes back for a null
		// request or when no id matches.
		FoodPractice[] findPractice = null;
		List<FoodPractice> list;
		FoodPractice[] mPractices = this.practices;
		if(mPractices != null && mPractices.length >= 1){
			//如果做法列表，只有一个，则直接返回该做法对象。
			if(mPractices.length == 1){
				findPractice = new FoodPractice[]{mPractices[0]};
			} else {
				if(practices != null){
					//数组长度为1，直接查找该做法。
					if(practices.length == 1){
						findPractice = new FoodPractice[]{findPracticeNoDefault(practices[0])};
					} else {
						list = new ArrayList<>();
						for (int i = 0; i < practices.length; i++) {
							int id = practices[i].getId();
							
							for (int j = 0; j < mPractices.length; j++) {
								FoodPractice sp = mPractices[j];
								if(sp.getId() == id){
									list.add(sp);
								}
							}
						}
						if(!list.isEmpty()){
							//如果找到匹配的做法，直接返回。
							findPractice = list.toArray(new FoodPractice[list.size()]);
						}
					}
				}

			}
		}

		return findPractice;
	}

	/**
	 * Matches by id, ignoring the name, and falls back to getDefaultSpecification for a null
	 * argument or unknown id.
	 */
	public FoodSpecification findSpecification(FoodSpecification specification){
		FoodSpecification defaultFoodSpecification;
		if(specification != null){
			FoodSpecification[] mSpecification = specifications;
			if(mSpecification != null && mSpecification.length > 0){
				int id = specification.getId();
				for (int i = 0; i < mSpecification.length; i++) {
					FoodSpecification sp = mSpecification[i];
					if(sp.getId() == id){
						return sp;
					}
				}
			}
		}
		defaultFoodSpecification = getDefaultSpecification();
		return defaultFoodSpecification;
	}

	/**
	 * 通过传进来的做法字符串，查找到对应的做法。
	 * 如果所有的做法，都查询不到，返回默认做法。
	 * 如果菜式的做法列表为空，那么返回空。
	 * @param practices
	 * @return
	 */
	public FoodPractice[] findPractice(String[] practices){
		// Names must match exactly and case-sensitively. The contains check keeps each practice
		// once, in the order first requested, so ["a", "b", "a"] yields [a, b]. Names that match
		// nothing are dropped silently, and the default is used only when nothing matched at all.
		FoodPractice[] findPractice = null;

		FoodPractice[] mPractices = this.practices;
		if(mPractices != null && mPractices.length >= 1){
			List<FoodPractice> list;
			if(practices != null && practices.length > 0){
				list = new ArrayList<>();
				for (int i = 0; i < practices.length; i++) {
					String v = practices[i];
					
					for (int j = 0; j < mPractices.length; j++) {
						FoodPractice sp = mPractices[j];
						if(sp.getName().equals(v) && !list.contains(sp)){
							list.add(sp);
						}
					}
				}
				if(!list.isEmpty()){
					//如果找到匹配的做法，直接返回， 否则进行默认 做法返回。
					findPractice = list.toArray(new FoodPractice[list.size()]);
				}
			}

			if(findPractice == null){
				FoodPractice defaultFoodPractice = getDefaultPractice();
				if(defaultFoodPractice != null){
					findPractice = new FoodPractice[]{defaultFoodPractice};
				}
			}
		}

		return findPractice;
	}

	/**
	 * Splits on commas without trimming, so "a, b" looks for "a" and " b". A null or empty string
	 * gives the default practice alone.
	 */
	public FoodPractice[] findPractice(String practice){
		FoodPractice[] findPractice = null;

		FoodPractice[] mPractices = this.practices;
		if(mPractices != null && mPractices.length >= 1){
			if(StringTool.isNotEmpty(practice)){
				String[] practicez = practice.split(",");
				findPractice = findPractice(practicez);
			} else {
				FoodPractice defaultFoodPractice = getDefaultPractice();
				if(defaultFoodPractice != null){
					findPractice = new FoodPractice[]{defaultFoodPractice};
				}
			}
		}

		return findPractice;
	}

	/**
	 * The specification of a combo item as the client's food data gives it (unnamed.PriceOption),
	 * found by its id like findSpecification(FoodSpecification).
	 */
	public FoodSpecification findSpecification(unnamed.PriceOption specification) {
		// The temporary FoodSpecification only carries the option's id (cast to int) into the id
		// lookup; the name it also copies plays no part in the match. A null option yields the
		// default specification.
		FoodSpecification sp = null;
		if (specification != null) {
			sp = new FoodSpecification();
			sp.setId((int) specification.getId());
			sp.setName(specification.getName());
		}
		return findSpecification(sp);
	}

	/**
	 * Exact, case-sensitive name match, falling back to the default specification.
	 */
	public FoodSpecification findSpecification(String specification){
		FoodSpecification defaultFoodSpecification;
		if(specification != null){
			FoodSpecification[] mSpecification = specifications;
			if(mSpecification != null && mSpecification.length > 0){
				for (int i = 0; i < mSpecification.length; i++) {
					FoodSpecification sp = mSpecification[i];
					if(sp.getName().equals(specification)){
						return sp;
					}
				}
			}
		}
		defaultFoodSpecification = getDefaultSpecification();
		return defaultFoodSpecification;
	}

	@Override
	public boolean write(DataOutput dout) {
		// The unversioned layout always includes every field, the categories included.
		// read(DataInput) must consume the same fields in the same order, so any new field must be
		// added to both at the same position.
		try {
			commodity.write(dout);

			dout.writeUTF(code);
			dout.writeUTF(foodStyle);
			dout.writeUTF(memo);
			dout.writeUTF(soldOutName);
			dout.writeLong(soldOutTime);
			dout.writeInt(soldOutCount);
			dout.writeInt(soldOutState);
			dout.writeInt(soldOutRemain);
	
			dout.writeInt(state);
			dout.writeInt(img);
			dout.writeInt(spicy);
			dout.writeInt(recommend);
	
			dout.writeUTF(superId);
			dout.writeUTF(superName);
			writeSaveable(dout, foodActivityDetail);
	
			writeSaveableArray(dout, specifications);
			writeSaveableArray(dout, practices);

			dout.writeUTF(imgUrl);

			writeSaveableArray(dout, practiceCategorys);
			writeSaveableArray(dout, additionCategorys);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean write(DataOutput dout, int version) {
		try {
			commodity.write(dout, version);
			
			dout.writeUTF(code);
			dout.writeUTF(foodStyle);
			dout.writeUTF(memo);
			dout.writeUTF(soldOutName);
			dout.writeLong(soldOutTime);
			dout.writeInt(soldOutCount);
			dout.writeInt(soldOutState);
			dout.writeInt(soldOutRemain);

			dout.writeInt(state);
			dout.writeInt(img);
			dout.writeInt(spicy);
			dout.writeInt(recommend);

			dout.writeUTF(superId);
			dout.writeUTF(superName);

			// Example: version 60 passes the first two checks and writes the activity detail,
			// specifications and practices, but omits imgUrl and the categories.
			if(version > 44){
				writeSaveable(dout, foodActivityDetail, version);
			}

			if(version > 51){
				writeSaveableArray(dout, specifications, version);
				writeSaveableArray(dout, practices, version);
			}

			if(version > 67) {
				dout.writeUTF(imgUrl);
			}

			if(version > 79) {
				writeSaveableArray(dout, practiceCategorys, version);
				writeSaveableArray(dout, additionCategorys, version);
			}

			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try {
			if(!commodity.read(din)){
				return false;
			}

			code = din.readUTF();
			foodStyle = din.readUTF();
			memo = din.readUTF();
			soldOutName = din.readUTF();
			soldOutTime = din.readLong();
			soldOutCount = din.readInt();
			soldOutState = din.readInt();
			soldOutRemain = din.readInt();
	
			state = din.readInt();
			img = din.readInt();
			spicy = din.readInt();
			recommend = din.readInt();
	
			superId = din.readUTF();
			superName = din.readUTF();
			foodActivityDetail = FoodActivityDetail.READER.readCheckObject(din);
			specifications = FoodSpecification.READER.readArray(din);
			practices = FoodPractice.READER.readArray(din);
			imgUrl = din.readUTF();

			practiceCategorys = FoodPracticeCategory.READER.readArray(din);
			additionCategorys = FoodAdditionCategory.READER.readArray(din);

			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	@Override
	public boolean read(DataInput din, int version) {
		try {
			if(!commodity.read(din, version)){
				return false;
			}

			code = din.readUTF();
			foodStyle = din.readUTF();
			memo = din.readUTF();
			soldOutName = din.readUTF();
			soldOutTime = din.readLong();
			soldOutCount = din.readInt();
			soldOutState = din.readInt();
			soldOutRemain = din.readInt();

			state = din.readInt();
			img = din.readInt();
			spicy = din.readInt();
			recommend = din.readInt();

			superId = din.readUTF();
			superName = din.readUTF();

			if(version > 44){
				foodActivityDetail = FoodActivityDetail.READER.readCheckObject(din, version);
			}
			if(version > 51){
				specifications = FoodSpecification.READER.readArray(din, version);
				practices = FoodPractice.READER.readArray(din, version);
			}
			if(version > 67) {
				imgUrl = din.readUTF();
			}
			if(version > 79) {
				practiceCategorys = FoodPracticeCategory.READER.readArray(din, version);
				additionCategorys = FoodAdditionCategory.READER.readArray(din, version);
			}
			return true;
		} catch (Throwable e) {
			return false;
		}
	}


	@Override
	public JsonObject read(JsonObject din) {
		JsonObject result;
		try {
			if(!din.readSaveableNotNull("commodity", commodity)){
				return null;
			}

			code = din.readUTF("code");
			foodStyle = din.readUTF("foodStyle");
			memo = din.readUTF("memo");
			soldOutName = din.readUTF("soldOutName");
			soldOutTime = din.readLong("soldOutTime");
			soldOutCount = din.readInt("soldOutCount");
			soldOutState = din.readInt("soldOutState");
			soldOutRemain = din.readInt("soldOutRemain");
	
			state = din.readInt("state");
			img = din.readInt("img");
			spicy = din.readInt("spicy");
			recommend = din.readInt("recommend");
	
			superId = din.readUTF("superId");
			superName = din.readUTF("superName");
			foodActivityDetail = din.readSaveable("foodActivityDetail",FoodActivityDetail.READER );
			specifications = din.readSaveableArray("specifications",FoodSpecification.READER );
			practices = din.readSaveableArray("practices",FoodPractice.READER );
			imgUrl = din.readUTF("imgUrl");

			result = din;
		} catch (Throwable e) {
			result = null;
		}
		
		return result;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		JsonObject result;
		try {
			dout.put("commodity", commodity);
			dout.put("code", code);
			dout.put("foodStyle", foodStyle);
			dout.put("memo", memo);
			dout.put("soldOutName", soldOutName);
			dout.put("soldOutTime", soldOutTime);
			dout.put("soldOutCount", soldOutCount);
			dout.put("soldOutState", soldOutState);
			dout.put("soldOutRemain", soldOutRemain);
	
			dout.put("state", state);
			dout.put("img", img);
			dout.put("spicy", spicy);
			dout.put("recommend", recommend);
	
			dout.put("superId", superId);
			dout.put("superName", superName);
			dout.put("foodActivityDetail", foodActivityDetail);
			dout.put("specifications", specifications);
			dout.put("practices", practices);
			dout.put("imgUrl", imgUrl);

			result = dout;
		} catch (Throwable e) {
			result = null;
		}
		
		return result;
	}

	@Override
	public Commodity getCommodity() {
		return commodity;
	}

	/**
	 * Copies the other commodity's state by serialising it with toAo and reading that into the
	 * owned instance, so the final field keeps its identity. A null argument changes nothing. Both
	 * price caches are cleared because the prices may have changed.
	 */
	public void setCommodity(Commodity commodity) {
		if(commodity != null) {
			this.commodity.read(commodity.toAo());
			priceStr = "";
			vipPriceStr = "";
		}
	}

	@Override
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String getFoodStyle() {
		return foodStyle;
	}

	public void setFoodStyle(String foodStyle) {
		this.foodStyle = foodStyle;
	}

	@Override
	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	@Override
	public String getSoldOutName() {
		return soldOutName;
	}

	public void setSoldOutName(String soldOutName) {
		this.soldOutName = soldOutName;
	}

	@Override
	public long getSoldOutTime() {
		return soldOutTime;
	}

	public void setSoldOutTime(long soldOutTime) {
		this.soldOutTime = soldOutTime;
	}

	/**
	 * When the tag is a FoodAddition, its sold-out count takes precedence over the stored field.
	 * copy reads through this getter, so a copy stores the tag's count.
	 */
	@Override
	public int getSoldOutCount() {
		if (tag != null) {
			if (tag instanceof FoodAddition) {
				return ((FoodAddition) tag).getSoldOutCount();
			}
		}
		return soldOutCount;
	}

	public void setSoldOutCount(int soldOutCount) {
		this.soldOutCount = soldOutCount;
	}

	@Override
	public int getSoldOutState() {
		return soldOutState;
	}

	/**
	 * Takes a boolean but stores 1 or 0, matching the int that getSoldOutState, the serialisers
	 * and isSoldOutState use.
	 */
	public void setSoldOutState(boolean soldOutState) {
		this.soldOutState = soldOutState? 1: 0;
	}

	@Override
	public int getSoldOutRemain() {
		return soldOutRemain;
	}

	/**
	 * Expects the value in hundredths, as useFood and getSoldOutRemainStr do.
	 */
	public void setSoldOutRemain(int soldOutRemain) {
		this.soldOutRemain = soldOutRemain;
	}

	@Override
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	public int getImg() {
		return img;
	}

	public void setImg(int img) {
		this.img = img;
	}

	@Override
	public int getSpicy() {
		return spicy;
	}

	public void setSpicy(int spicy) {
		this.spicy = spicy;
	}

	@Override
	public int getRecommend() {
		return recommend;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	@Override
	public String getSuperId() {
		return superId;
	}

	public void setSuperId(String superId) {
		this.superId = superId;
	}

	@Override
	public String getSuperName() {
		return superName;
	}

	public void setSuperName(String superName) {
		this.superName = superName;
	}

	public FoodActivityDetail getFoodActivityDetail() {
		return foodActivityDetail;
	}

	public void setFoodActivityDetail(FoodActivityDetail foodActivityDetail) {
		this.foodActivityDetail = foodActivityDetail;
	}

	/**
	 * Renders the commodity price only when the cache is empty, so it must be cleared whenever the
	 * price changes.
	 */
	public String getPriceStr(){
		if(!StringTool.isNotEmpty(priceStr)){
			priceStr = NumTool.intToFloat(commodity.getPrice());
		}
		
		return priceStr;
	}

	public String getVipPriceStr(){
		if(!StringTool.isNotEmpty(vipPriceStr)){
			vipPriceStr = NumTool.intToFloat(commodity.getVipPrice());
		}
		
		return vipPriceStr;
	}

	public FoodSpecification[] getSpecifications() {
		return specifications;
	}

	public void setSpecifications(FoodSpecification[] specifications) {
		this.specifications = specifications;
	}

	public FoodPractice[] getPractices() {
		return practices;
	}

	public void setPractices(FoodPractice[] practices) {
		this.practices = practices;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public Object getTag() {
		return tag;
	}

	/**
	 * The tag is free-form; the only type this class inspects is FoodAddition, in getSoldOutCount.
	 */
	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * A null array gives null, and null elements become null entries, since copy(IFood) returns
	 * null for them. Any exception is logged and null is returned instead of a partly filled
	 * array.
	 */
	public static Food[] copy(IFood[] ipms){
		if (ipms == null) return null;
		Food[] foods = null;
		try {
			foods = new Food[ipms.length];
			for (int i=0; i< foods.length; i++) {
				foods[i] = Food.copy(ipms[i]);
			}
		} catch (Throwable e) {
			Log.e(TAG, e);
			foods = null;
		}
		return foods;
	}

	/**
	 * The commodity is filled from the serialised form of Commodity.copy of the source. Only the
	 * fields from code through superName are taken; the activity detail, specifications,
	 * practices, imgUrl, categories and tag stay at their initial values.
	 */
	public static Food copy(IFood ipm){

		Food food = null;
		if(ipm!=null){
			food = new Food();

			food.commodity.read(Commodity.copy(ipm.getCommodity()).toAo());

			food.code = ipm.getCode();
			food.foodStyle = ipm.getFoodStyle();
			food.memo = ipm.getMemo();
			food.soldOutName = ipm.getSoldOutName();
			food.soldOutTime = ipm.getSoldOutTime();
			food.soldOutCount = ipm.getSoldOutCount();
			food.soldOutState = ipm.getSoldOutState();
			food.soldOutRemain = ipm.getSoldOutRemain();

			food.state = ipm.getState();
			food.img = ipm.getImg();
			food.spicy = ipm.getSpicy();
			food.recommend = ipm.getRecommend();

			food.superId = ipm.getSuperId();
			food.superName = ipm.getSuperName();
		}

		return food;
	}

	/**
	 * Call after specifications and practices are set. It rewrites specification ids and default
	 * flags, and overwrites the commodity prices with the default specification's.
	 */
	public void check(){
		processFood(this);
	}

	/**
	 * Renumbers specifications 1..n in array order, keeps the first default, clears the flag on
	 * later ones, and marks the first entry when none is flagged. Example: three specifications
	 * flagged at indexes 1 and 2 become ids 1, 2 and 3, with only id 2 default. Returns the chosen
	 * default, or null for a null or empty array.
	 */
	private static FoodSpecification processSpecification(Food food){
		FoodSpecification defaultFoodSpecification = null;
		FoodSpecification[] specifications = food.getSpecifications();
		if(specifications != null && specifications.length > 0){
			FoodSpecification sp;
			for (int i = 0; i < specifications.length; i++) {
				sp = specifications[i];

				//按顺序重新编号
				sp.setId(i+1);

				if(sp.isDefault()){
					if(defaultFoodSpecification == null){
						defaultFoodSpecification = sp;
					} else {
						//默认规格，只能有一个。
						sp.setDefault(false);
					}
				}
			}
			if(defaultFoodSpecification == null){
				defaultFoodSpecification = specifications[0];
				defaultFoodSpecification.setDefault(true);
			}
		}
		return defaultFoodSpecification;
	}

	/**
	 * Same single-default rule as processSpecification, but practice ids are left unchanged.
	 */
	private static FoodPractice processPractice(Food food){
		FoodPractice defaultFoodPractice = null;
		FoodPractice[] practices = food.getPractices();
		if(practices != null && practices.length > 0){
			FoodPractice sp;
			for (int i = 0; i < practices.length; i++) {
				sp = practices[i];

				if(sp.isDefault()){
					if(defaultFoodPractice == null){
						defaultFoodPractice = sp;
					} else {
						//默认做法，只能有一个。
						sp.setDefault(false);
					}
				}
			}
			if(defaultFoodPractice == null){
				defaultFoodPractice = practices[0];
				defaultFoodPractice.setDefault(true);
			}
		}
		return defaultFoodPractice;
	}


	/**
	 * With no specifications, price and vipPrice keep the commodity's own values, so the setters
	 * only re-store them and clear the caches. Any exception is logged and swallowed, possibly
	 * after the defaults were already adjusted.
	 */
	private static void processFood(Food food){
		try{
			//校验规格
			int price = food.getPrice();
			int vipPrice = food.getVipPrice();

			FoodSpecification defaultFoodSpecification = processSpecification(food);
			processPractice(food);

			if(defaultFoodSpecification != null){
				price = defaultFoodSpecification.getPrice();
				vipPrice = defaultFoodSpecification.getVipPrice();
			}

			food.setPrice(price);
			food.setVipPrice(vipPrice);
		}catch(Throwable e){
			Log.e(TAG, e);
		}
	}

	/**
	 * 获取默认不加钱做法。
	 * @return
	 */
	public final FoodPractice[] getDefaultNoAddPricePractice(){
		// Picks the first practice whose addMoneyType is 0, ignoring the isDefault flag. Otherwise
		// it picks the first practice. The result is a one-element array, or null when there are
		// no practices.
		FoodPractice[] mPractices = practices;
		FoodPractice[] defaultFoodPractice = null;
		if(mPractices != null && mPractices.length > 0){
			FoodPractice sp;
			for (int i = 0; i < mPractices.length; i++) {
				sp = mPractices[i];

				if(sp.getAddMoneyType() == 0){
					defaultFoodPractice = new FoodPractice[]{sp};
					break;
				}
			}

			//没有不加钱的做法，添加第一个做法为默认 做法。
			if(defaultFoodPractice == null){
				defaultFoodPractice = new FoodPractice[]{mPractices[0]};
			}
		}

		return defaultFoodPractice;
	}


	/**
	 * 通过传进来的做法字符串，查找到对应的做法。
	 * 如果所有的做法，都查询不到，返回默认不加钱做法。
	 * 如果菜式的做法列表为空，那么返回空。
	 * @param practice
	 * @return
	 */
	public final FoodPractice[] findPracticeForMDPre(String practice){
		// Name matching works like findPractice(String): comma split without trimming, exact
		// names, each practice once. The fallback, used when nothing matches or the string is null
		// or empty, is getDefaultNoAddPricePractice instead of the flagged default.
		FoodPractice[] findPractice = null;

		FoodPractice[] mPractices = practices;
		if(mPractices != null && mPractices.length >= 1){
			String[] practicez;
			List<FoodPractice> list;
			if(StringTool.isNotEmpty(practice)) {
				practicez = practice.split(",");
				if(practicez != null && practicez.length > 0){
					list = new ArrayList<>();
					for (int i = 0; i < practicez.length; i++) {
						String v = practicez[i];

						for (int j = 0; j < mPractices.length; j++) {
							FoodPractice sp = mPractices[j];
							if(sp.getName().equals(v) && !list.contains(sp)){
								list.add(sp);
							}
						}
					}
					if(!list.isEmpty()){
						//如果找到匹配的做法，直接返回， 否则进行默认 做法返回。
						findPractice = list.toArray(new FoodPractice[list.size()]);
					}
				}
			}

			if(findPractice == null || findPractice.length == 0){
				findPractice = getDefaultNoAddPricePractice();
			}
		}

		return findPractice;
	}

	/**
	 * 选择的菜式是否有加料
	 *
	 * @return
	 */
	public boolean isHaveAddition() {
		// True as soon as any category entry is non-null, even if its addition list is empty;
		// haveFoodAddition is the stricter check.
		int fac_size = ArrayTool.arrayLength(additionCategorys);
		for (int i = 0; i < fac_size; i++) {
			FoodAdditionCategory fac = additionCategorys[i];
			if (fac != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 查找pos菜式加料
	 *
	 * @param materials
	 * @return
	 */
	public FoodAddition[] findAddition(PhoneFoodAddition[] materials) {
		// Builds one new FoodAddition per input entry, in the same order, from the phone entry and
		// this item's id. It does not consult additionCategorys. A null or empty input gives null.
		FoodAddition[] fas = null;
		int new_size = materials == null ? 0 : materials.length;
		if (new_size > 0) {
			fas = new FoodAddition[new_size];
			for (int i = 0; i < fas.length; i++) {
				fas[i] = new FoodAddition(materials[i], getId());
			}
		}
		return fas;
	}

	/**
	 * 是否有 选择的加料 菜式
	 * @return  true:有加料 false:无加料
	 */
	public boolean haveFoodAddition(){
		// True only when some non-null category holds at least one addition.
		int cf_size = ArrayTool.arrayLength(additionCategorys);
		if(cf_size==0)
			return false;
		for (int index = 0; index < cf_size ; index++) {
			FoodAdditionCategory cf = additionCategorys[index];
			if (cf != null && ArrayTool.arrayLength(cf.getAdditionList())>0)
				return true;
		}
		return false;
	}
 /** 获取所有加料
  * @return
  */
	public FoodAddition[] getAllFoodAddition(){
		// Flattens the additions of every non-null category in category order. It returns null
		// rather than an empty array when there are no categories or none holds additions.
		int cf_size = ArrayTool.arrayLength(additionCategorys);
		if(cf_size==0) {
			return null;
		}
		ArrayList<FoodAddition> additionArrayList = new ArrayList(16);
		for (int index = 0; index < cf_size ; index++) {
			FoodAdditionCategory cf = additionCategorys[index];
			if (cf != null) {
				FoodAddition[] children = cf.getAdditionList();
				if(ArrayTool.arrayLength(children)>0){
					additionArrayList.addAll(Arrays.asList(children));
				}
			}
		}
		return additionArrayList.isEmpty() ? null : additionArrayList.toArray(new FoodAddition[additionArrayList.size()]);
	}



}
