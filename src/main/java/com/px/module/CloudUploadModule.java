package com.px.module;

import com.chen.db.Manager;
import com.chen.util.Saveable;
import com.px.db.ServerStartLog;

/**
 * Declares a cloud upload module: callers add Saveable items, singly or as arrays, tagged with an
 * integer type code, and getManager takes the same code.
 */
public interface CloudUploadModule extends com.chen.module.Module {
	/**
	 * Interface fields are implicitly public static final. These codes, 0 to 8, are the values
	 * passed as type, so each must stay distinct.
	 */
	public int UPLOAD_TYPE_HISTORY_ORDER = 0 ;
	public int UPLOAD_TYPE_ORDER = 1 ;
	public int UPLOAD_TYPE_DUTY = 2 ;
	public int UPLOAD_TYPE_TABLE_STATE = 3 ;
	public int UPLOAD_FINISH_FOOD_INFO = 4 ;
	public int UPLOAD_FOOD_SOLD_OUT_INFO = 5 ;
    public int UPLOAD_UNFINIH_ORDER_INFO = 6 ;
    public int UPLOAD_TYPE_DEVICE_INFO = 7;
	public int UPLOAD_FOOD_FOOD_ADDITION_SOLD_OUT_INFO = 8 ;

	void addUploadData(int type, Saveable data);

	void addUploadData(int type, Saveable[] datas);

	Manager getManager(int type);

	void startCloudListener();

	void stopCloudListener();

	boolean doUpload();

	 ServerStartLog getBaseInfo();

	void setHotelId(String hotelId);

	 int logOutServer();

}
