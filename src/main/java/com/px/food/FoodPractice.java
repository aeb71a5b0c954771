/*
 * Describes one cooking practice for a dish: its id, name, default flag, surcharge rule, and the
 * category it belongs to. The binary read and write methods handle fields in one fixed order that
 * each side must mirror. The versioned pair includes the four category fields only when the
 * version is above 79, and the JSON form carries just the first five fields. calcPrice and
 * calcAddPrice apply the surcharge, where a proportional value counts in units of 1/10000 of the
 * price.
 */
package com.px.food;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Saveable;

import java.util.List;

/**菜品的做法 */
public class FoodPractice extends Saveable<FoodPractice> {

	/**
	 * Shared instance whose newObject and newArray create fresh practices and arrays.
	 */
	public static final FoodPractice READER = new FoodPractice();
	
	/**唯一标识*/
	private int id;
	/**加价类型 0不加价，1固定加价，2按比例加价*/
	private int addMoneyType;
	/**加价价格 addMoneyType!=0时有效*/
	private int addMoneyValue;
	
	/**
	 * Bit in option that marks the default practice; setDefault overwrites all of option with this
	 * bit or 0, clearing any other bits.
	 */
	private static final int OPTION_DEFAULT = 1;
	/**设置项 0：无效， 1：默认做法*/
	private int option;
	/**做法的名称*/
	private String name;
	
	/**做法类型项排序*/
	private int practiceCategorySort;
	/**做法type_id*/
	private long practiceCategoryId;
	/**做法类型名称*/
	private String practiceCategoryName;
	/**是否多选*/
	private boolean multiSelect;
	
	{
		// Every instance starts with zero values and empty, non-null strings, so a read that fails
		// midway leaves defaults on the fields it never reached.
		id = 0;
		option = 0;
		name = "";
		
		addMoneyType = 0;
		addMoneyValue = 0;
		
		practiceCategorySort = 0;
		practiceCategoryId = 0;
		practiceCategoryName = "";
		multiSelect = false;
	}
	
	@Override
	public FoodPractice newObject() {
		return new FoodPractice();
	}

	@Override
	public FoodPractice[] newArray(int size) {
		return new FoodPractice[size];
	}
	
	public boolean isDefault() {
		return (this.option & OPTION_DEFAULT) > 0;
	}
	
	public void setDefault(boolean defaultOption) {
		this.option = defaultOption ? OPTION_DEFAULT : 0;
	}
	
	/**
	 * Display labels indexed by addMoneyType.
	 */
	public static final String[] ADD_MONEY_TYPES = {
		"不加价",
		"固定加价",
		"按比例加价"
	};
	
	public String getAddMoneyTypeStr() {
		// An out-of-range type yields an error label containing the raw value instead of throwing.
		if(this.addMoneyType >= 0 && this.addMoneyType < ADD_MONEY_TYPES.length) {
			return ADD_MONEY_TYPES[this.addMoneyType];
		}
		return "错误[" + this.addMoneyType + "]";
	}

	@Override
	public boolean write(DataOutput dout) {
		// Any exception is turned into false; fields written before the failure remain in the
		// output.
		boolean success = true;
		try {
			dout.writeInt(this.id);
			dout.writeInt(this.option);
			dout.writeUTF(this.name);
			dout.writeInt(this.addMoneyType);
			dout.writeInt(this.addMoneyValue);
			
			dout.writeInt(this.practiceCategorySort);
			dout.writeLong(this.practiceCategoryId);
			dout.writeUTF(this.practiceCategoryName);
			dout.writeBoolean(this.multiSelect);
		} catch(Throwable e) {
			success = false;
		}
		return success;
	}

	@Override
	public boolean read(DataInput din) {
		boolean success = true;
		try {
			// Reads must follow exactly the order that write uses, or every later field is
			// misread.
			this.id = din.readInt();
			this.option = din.readInt();
			this.name = din.readUTF();
			this.addMoneyType = din.readInt();
			this.addMoneyValue = din.readInt();
			
			this.practiceCategorySort = din.readInt();
			this.practiceCategoryId = din.readLong();
			this.practiceCategoryName = din.readUTF();
			this.multiSelect = din.readBoolean();
		} catch(Throwable e) {
			success = false;
		}
		return success;
	}

	@Override
	public boolean read(DataInput din, int version) {
		boolean success = true;
		try {
			this.id = din.readInt();
			this.option = din.readInt();
			this.name = din.readUTF();
			this.addMoneyType = din.readInt();
			this.addMoneyValue = din.readInt();
			
			// Data at version 79 or lower holds only the first five fields, so the category fields
			// keep their initializer defaults.
			if(version > 79){
				this.practiceCategorySort = din.readInt();
				this.practiceCategoryId = din.readLong();
				this.practiceCategoryName = din.readUTF();
				this.multiSelect = din.readBoolean();
			}
		} catch(Throwable e) {
			success = false;
		}
		return success;
	}

	@Override
	public boolean write(DataOutput dout, int server) {
		boolean success = true;
		try {
			dout.writeInt(this.id);
			dout.writeInt(this.option);
			dout.writeUTF(this.name);
			dout.writeInt(this.addMoneyType);
			dout.writeInt(this.addMoneyValue);
			
			// Peers at 79 or lower receive only the first five fields, matching the versioned read
			// above.
			if(server > 79){
				dout.writeInt(this.practiceCategorySort);
				dout.writeLong(this.practiceCategoryId);
				dout.writeUTF(this.practiceCategoryName);
				dout.writeBoolean(this.multiSelect);
			}
		} catch(Throwable e) {
			success = false;
		}
		return success;
	}

	@Override
	public JsonObject read(JsonObject din) {
		// A failure returns null instead of the object; the category fields are not part of the
		// JSON form.
		JsonObject jo = din;
		try {
			this.id = din.readInt("id");
			this.option = din.readInt("option");
			this.name = din.readUTF("name");
			this.addMoneyType = din.readInt("addMoneyType");
			this.addMoneyValue = din.readInt("addMoneyValue");
		}catch(Throwable e) {
			jo = null;
		}
		return jo;
	}

	@Override
	public JsonObject write(JsonObject dout) {
		JsonObject jo = dout;
		try {
			dout.put("id", this.id);
			dout.put("option", this.option);
			dout.put("name", this.name);
			dout.put("addMoneyType", this.addMoneyType);
			dout.put("addMoneyValue", this.addMoneyValue);
		}catch(Throwable e) {
			jo = null;
		}
		return jo;
	}

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOption() {
		return this.option;
	}

	public void setOption(int option) {
		this.option = option;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAddMoneyType() {
		return this.addMoneyType;
	}

	public void setAddMoneyType(int addMoneyType) {
		this.addMoneyType = addMoneyType;
	}

	public int getAddMoneyValue() {
		return this.addMoneyValue;
	}

	public void setAddMoneyValue(int addMoneyValue) {
		this.addMoneyValue = addMoneyValue;
	}
	
	public int calcPrice(int oldPrice) {
		// Type 1 adds a fixed amount. Type 2 adds oldPrice*addMoneyValue/10000, computed in long
		// so the product cannot overflow int, and truncated toward zero: 2500 with value 1000
		// gives 2750. Any other type, including 0, returns the price unchanged.
		switch(this.addMoneyType) {
		case 1:
			oldPrice += this.addMoneyValue;
			break;
		case 2:
			oldPrice = (int) ((long)oldPrice + (long)oldPrice * this.addMoneyValue / 10000);
			break;
		}
		
		return oldPrice;
	}
	
	public int calcAddPrice(long price) {
		// Returns only the surcharge, with no base price: type 2 with value 1000 on a price of
		// 2500 gives 250.
		int addMoney = 0;
		switch(this.addMoneyType) {
		case 1:
			addMoney = this.addMoneyValue;
			break;
		case 2:
			addMoney = (int)(this.addMoneyValue * price/10000);
			break;
		}
		return addMoney;
	}
	
	public static String getName(FoodPractice[] practices) {
		String name;
		// A null array gives an empty string; an empty array falls through to the join loop and
		// also gives an empty string.
		if(practices == null){
			name = "";
		}else if(practices.length == 1){
			name = practices[0].getName();
		}else{
			// Names are joined with commas and no spaces, for example "spicy,large".
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i < practices.length; i++){
				if(i > 0){
					sb.append(',');
				}
				sb.append(practices[i].getName());
			}
			name = sb.toString();
		}
		return name;
	}
	
	public static String getName(List<FoodPractice> practices) {
		String name;
		// Null and empty lists both give an empty string; otherwise names are joined the same way
		// as the array form.
		if(practices == null || practices.isEmpty()){
			name = "";
		}else if(practices.size() == 1){
			name = practices.get(0).getName();
		}else{
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i < practices.size(); i++){
				if(i > 0){
					sb.append(',');
				}
				sb.append(practices.get(i).getName());
			}
			name = sb.toString();
		}
		return name;
	}

	public long getPracticeCategoryId() {
		return practiceCategoryId;
	}

	public void setPracticeCategoryId(long practiceCategoryId) {
		this.practiceCategoryId = practiceCategoryId;
	}

	public String getPracticeCategoryName() {
		return practiceCategoryName;
	}

	public void setPracticeCategoryName(String practiceCategoryName) {
		this.practiceCategoryName = practiceCategoryName;
	}

	public boolean isMultiSelect() {
		return multiSelect;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	public int getPracticeCategorySort() {
		return practiceCategorySort;
	}

	public void setPracticeCategorySort(int practiceCategorySort) {
		this.practiceCategorySort = practiceCategorySort;
	}
	
}
