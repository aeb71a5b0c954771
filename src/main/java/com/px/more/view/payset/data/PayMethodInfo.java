/*
 * Describes one payment method (id, name, enabled flag, sort position, visibility) and saves it to
 * and loads it from a binary stream through the Saveable contract. write and read move the five
 * fields in one fixed order. Both versioned overloads ignore the version and use the same layout,
 * so a record written by either write loads with either read. Every Throwable is caught and
 * reported only as a false return.
 */
package com.px.more.view.payset.data;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;

public class PayMethodInfo extends Saveable<PayMethodInfo> {
	private static final String TAG = "PayMethodInfo";
	
	public static final int TYPE_FULL_DISCOUNT = 1;//全单折扣
	public static final int TYPE_PART_DISCOUNT = 2;//部分折扣
	public static final int TYPE_WIPE = 3;//抹零
	public static final int TYPE_SERVICE_CHARGE = 4;//服务费
	public static final int TYPE_FREE = 5;//免单
	public static final int TYPE_CASH = 6;//现金
	public static final int TYPE_CARD = 7;//刷卡
	public static final int TYPE_VIP = 8;//会员
	public static final int TYPE_GROUPON = 9;//团购
	public static final int TYPE_COUPON = 10;//优惠券
	public static final int TYPE_WEIXIN = 11;//微信
	public static final int TYPE_ALIPAY = 12;//支付宝
	public static final int TYPE_KICK_BACK = 13;//返利
	public static final int TYPE_CREDIT = 14;//挂账
	public static final int TYPE_NET = 15;//网络
	
	/**
	 * Shared instance that acts as a reader, for example PayMethodInfoList calls READER.readArray
	 * to load arrays of these records.
	 */
	public static final PayMethodInfo READER = new PayMethodInfo();
	
    private int id;//支付方法对应的id
    private String payMethodName;//支付方法名称
    /**
     * Starts true and no constructor sets it, so only setStartUse or read change it.
     */
    private boolean isStartUse = true;//是否启用
    private int sortIndex;//排序
    private boolean isShow = true;//是否显示
    
    /**
     * Leaves id and sortIndex at 0 and payMethodName null until read fills them.
     */
    public PayMethodInfo() {
		super();
	}
    
    public PayMethodInfo(int id, String payMethodName, int sortIndex, boolean isShow) {
		super();
		this.id = id;
		this.payMethodName = payMethodName;
		this.sortIndex = sortIndex;
		this.isShow = isShow;
	}
    
	@Override
	public boolean write(DataOutput dout) {
		try{
			dout.writeInt(id);
			dout.writeUTF(payMethodName);
			dout.writeBoolean(isStartUse);
			dout.writeInt(sortIndex);
			dout.writeBoolean(isShow);
			
			return true;
		}catch(Throwable e){
			return false;
		}
	}
	
	@Override
	public boolean write(DataOutput dout, int version) {
		try{
			dout.writeInt(id);
			dout.writeUTF(payMethodName);
			dout.writeBoolean(isStartUse);
			dout.writeInt(sortIndex);
			dout.writeBoolean(isShow);
			
			return true;
		}catch(Throwable e){
			return false;
		}
	}

	@Override
	public boolean read(DataInput din) {
		try{
			id = din.readInt();
			payMethodName = din.readUTF();
			isStartUse = din.readBoolean();
			sortIndex = din.readInt();
			isShow = din.readBoolean();
			
			return true;
		}catch(Throwable e){
			return false;
		}
	}
	
	@Override
	public boolean read(DataInput din, int version) {
		try{
			id = din.readInt();
			payMethodName = din.readUTF();
			isStartUse = din.readBoolean();
			sortIndex = din.readInt();
			isShow = din.readBoolean();
			
			return true;
		}catch(Throwable e){
			return false;
		}
	}

	@Override
	public PayMethodInfo newObject() {
		return new PayMethodInfo();
	}

	@Override
	public PayMethodInfo[] newArray(int length) {
		return new PayMethodInfo[length];
	}

	public int getId() {
		return id;
	}

	public String getPayMethodName() {
		return payMethodName;
	}

	public boolean isStartUse() {
		return isStartUse;
	}

	public void setStartUse(boolean isStartUse) {
		this.isStartUse = isStartUse;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("PayMethodInfo{");
		sb.append("id=").append(id);
		sb.append(", payMethodName=").append(payMethodName);
		sb.append(", isStartUse=").append(isStartUse);
		sb.append(", sortIndex=").append(sortIndex);
		sb.append(", isShow=").append(isShow);
		sb.append('}');
		return sb.toString();
	}
    
}
