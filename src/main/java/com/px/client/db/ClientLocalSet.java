/*
 * Holds the client's local display settings: second-screen and keyboard flags, image paths, image
 * switch time and order-image flags. Saveable persists them either as a binary stream or as JSON.
 * Binary write always emits the VERSION 2 layout. Binary read uses the stored version to read only
 * the fields that version had, so older data still loads. READER acts as the factory through
 * newObject and newArray.
 */
package com.px.client.db;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.json.JsonObject;
import com.chen.util.Log;
import com.chen.util.Saveable;

public class ClientLocalSet extends Saveable<ClientLocalSet> {
	private static final String TAG = "ClientLocalSet ";
	/**
	 * Matches the version branches in read; a new field must be appended at the end of write and
	 * read under a new version>2 branch.
	 */
	public static final int VERSION = 2;

	public static final ClientLocalSet READER = new ClientLocalSet();

	@Override
	public ClientLocalSet newObject() {
		return new ClientLocalSet();
	}

	@Override
	public ClientLocalSet[] newArray(int size) {
		return new ClientLocalSet[size];
	}

	private boolean doubleScreen = false;//双屏
	private boolean keyBoard = false;//客显键盘
	private boolean orderFood = true;// 推送点餐通知
	private boolean unOrderFood = true;// 不可点餐推送点餐通知
	private String adImageDir = "";// 广告图片
	private String foodImageDir = "";// 菜品图片
	private String qrcodePath = "";// 二维码图片
	private String bkImagePath = "";// 背景图
	private int switchImageTime = 15000;// 切换图片时间
	private boolean loginKeyBoard = false;// 登录配置键盘
	private boolean dynamicOrderImg = false;// 外卖动态外卖图
	private boolean unOrderDynamicOrderImg = false;// 不可点餐时候动态外卖图
	private boolean trunImg = false;// 动态广告图开启
	/**
	 * This field and the next start as null, unlike the other strings, until a setter or read
	 * assigns them.
	 */
	private  String imageDownStateInfo;// 下载的文件返回消息
	private  String imageDownData;//下载文件数据

	@Override
	public boolean write(DataOutput dout) {
		// Field order here must match read exactly. The first seven fields are the version 0
		// layout, the next four were added for version 1, and the last three for version 2. Any
		// exception is logged with its cause's message and makes the result false.
		boolean result = false;
		try {
			dout.writeBoolean(this.doubleScreen);
			dout.writeBoolean(this.keyBoard);
			dout.writeBoolean(this.orderFood);
			dout.writeUTF(this.adImageDir);
			dout.writeUTF(this.qrcodePath);
			dout.writeUTF(this.bkImagePath);
			dout.writeInt(this.switchImageTime);
			dout.writeBoolean(this.loginKeyBoard);
			// Start of the fields that read only takes when version > 0.
			dout.writeUTF(this.imageDownStateInfo);
			dout.writeUTF(this.imageDownData);
			dout.writeBoolean(this.dynamicOrderImg);
			// Start of the fields that read only takes when version > 1.
			dout.writeBoolean(this.unOrderFood);
			dout.writeBoolean(this.unOrderDynamicOrderImg);
			dout.writeUTF(this.foodImageDir);
			result = true;
		} catch (Throwable e) {
			Log.e(TAG, "err " + (e.getCause() != null ? e.getCause() : e).getMessage());
		}
		return result;
	}

	@Override
	public boolean read(DataInput din, int version) {
		boolean result = false;
		try {
			// These seven fields are read for every version; a failure here returns false.
			this.doubleScreen = din.readBoolean();
			this.keyBoard = din.readBoolean();
			this.orderFood = din.readBoolean();
			this.adImageDir = din.readUTF();
			this.qrcodePath = din.readUTF();
			this.bkImagePath = din.readUTF();
			this.switchImageTime = din.readInt();
			// A failure among the newer fields is logged but read still returns true. Fields read
			// before the failure keep their new values; later ones keep their previous values. For
			// example, a version 0 stream stops after switchImageTime and skips both branches.
			try{
				if (version>0){
					this.loginKeyBoard = din.readBoolean();
					this.imageDownStateInfo = din.readUTF();
					this.imageDownData = din.readUTF();
					this.dynamicOrderImg = din.readBoolean();
				}
				if (version>1){
					this.unOrderFood=din.readBoolean();
					this.unOrderDynamicOrderImg=din.readBoolean();
					this.foodImageDir=din.readUTF();
				}
			}catch (Exception e){
				Log.e(TAG, "err lower version update to higher version have Exception");
			}

			result = true;
		} catch (Throwable e) {
			Log.e(TAG, "err " + (e.getCause() != null ? e.getCause() : e).getMessage());
		}
		return result;
	}
	@Override
	public boolean read(DataInput din ){
		return false;
	}


	@Override
	public JsonObject read(JsonObject din) {
		JsonObject result = null;
		try {
			this.doubleScreen = din.readBoolean("doubleScreen");
			this.keyBoard = din.readBoolean("keyBoard");
			this.orderFood = din.readBoolean("orderFood");
			this.adImageDir = din.readUTF("adImageDir");
			this.qrcodePath = din.readUTF("qrcodePath");
			this.bkImagePath = din.readUTF("bkImagePath");
			this.switchImageTime = din.readInt("switchImageTime");
			this.loginKeyBoard = din.readBoolean("loginKeyBoard");
			this.imageDownStateInfo = din.readUTF("imageDownStateInfo");
			this.imageDownData = din.readUTF("imageDownData");
			this.dynamicOrderImg = din.readBoolean("dynamicOrderImg");
			this.unOrderFood=din.readBoolean("unOrderFood");
			this.unOrderDynamicOrderImg=din.readBoolean("unOrderDynamicOrderImg");
			this.foodImageDir=din.readUTF("foodImageDir");


			result = din;
		} catch (Throwable e) {
			Log.e(TAG, "err " + (e.getCause() != null ? e.getCause() : e).getMessage());
		}
		return result;
	}
	@Override
	public JsonObject write(JsonObject dout) {
		JsonObject result = null;
		try {
			dout.put("doubleScreen",this.doubleScreen);
			dout.put("keyBoard",this.keyBoard);
			dout.put("orderFood",this.orderFood);
			dout.put("adImageDir",this.adImageDir);
			dout.put("qrcodePath",this.qrcodePath);
			dout.put("bkImagePath",this.bkImagePath);
			dout.put("switchImageTime",this.switchImageTime);
			dout.put("loginKeyBoard",this.loginKeyBoard);
			dout.put("imageDownStateInfo",this.imageDownStateInfo);
			dout.put("imageDownData",this.imageDownData);
			dout.put("dynamicOrderImg",this.dynamicOrderImg);
			dout.put("unOrderFood",this.unOrderFood);
			dout.put("unOrderDynamicOrderImg",this.unOrderDynamicOrderImg);
			dout.put("foodImageDir",this.foodImageDir);
			result = dout;
		} catch (Throwable e) {
			result = null;
		}
		return result;
	}

	public boolean isDoubleScreen() {
		return this.doubleScreen;
	}

	public void setDoubleScreen(boolean doubleScreen) {
		this.doubleScreen = doubleScreen;
	}

	public boolean isKeyBoard() {
		return this.keyBoard;
	}

	public void setKeyBoard(boolean keyBoard) {
		this.keyBoard = keyBoard;
	}

	public boolean isOrderFood() {
		return this.orderFood;
	}

	public void setOrderFood(boolean orderFood) {
		this.orderFood = orderFood;
	}

	public String getAdImageDir() {
		return this.adImageDir;
	}

	public void setAdImageDir(String adImageDir) {
		this.adImageDir = adImageDir;
	}

	public String getFoodImageDir() {
		return foodImageDir;
	}

	public void setFoodImageDir(String foodImageDir) {
		this.foodImageDir = foodImageDir;
	}

	public String getQrcodePath() {
		return this.qrcodePath;
	}

	public void setQrcodePath(String qrcodePath) {
		this.qrcodePath = qrcodePath;
	}

	public String getBkImagePath() {
		return this.bkImagePath;
	}

	public void setBkImagePath(String bkImagePath) {
		this.bkImagePath = bkImagePath;
	}

	public int getSwitchImageTime() {
		return switchImageTime;
	}

	public void setSwitchImageTime(int switchImageTime) {
		this.switchImageTime = switchImageTime;
	}

	public boolean isLoginKeyBoard() {
		return loginKeyBoard;
	}

	public void setLoginKeyBoard(boolean loginKeyBoard) {
		this.loginKeyBoard = loginKeyBoard;
	}

	public String getImageDownStateInfo() {
		return imageDownStateInfo;
	}

	public void setImageDownStateInfo(String imageDownStateInfo) {
		this.imageDownStateInfo = imageDownStateInfo;
	}

	public String getImageDownData() {
		return imageDownData;
	}

	public void setImageDownData(String imageDownData) {
		this.imageDownData = imageDownData;
	}

	public boolean isDynamicOrderImg() {
		return dynamicOrderImg;
	}

	public void setDynamicOrderImg(boolean dynamicOrderImg) {
		this.dynamicOrderImg = dynamicOrderImg;
	}

	public boolean isTrunImg() {
		return trunImg;
	}

	public void setTrunImg(boolean trunImg) {
		this.trunImg = trunImg;
	}

	public boolean isUnOrderFood() {
		return unOrderFood;
	}

	public void setUnOrderFood(boolean unOrderFood) {
		this.unOrderFood = unOrderFood;
	}

	public boolean isUnOrderDynamicOrderImg() {
		return unOrderDynamicOrderImg;
	}

	public void setUnOrderDynamicOrderImg(boolean unOrderDynamicOrderImg) {
		this.unOrderDynamicOrderImg = unOrderDynamicOrderImg;
	}
}
