/*
 * Declares cloud update operations: uploading unfinished local records, reading update versions
 * and downloading update data, uploading unfinished orders, listing pay methods and discounts, and
 * reopening a settled order for payment again.
 */
package com.px.cloud.client;

import unnamed.OptionTimer;
import com.chen.message.ProcessCallBack;
import com.chen.util.Saveable;
import unnamed.StringList;
import unnamed.BillSerialInfo;
import com.px.cloud.db.NewCloudExtends;
import com.px.cloud.db.PrintCategory;
import com.px.db.CloudAccount;
import com.px.dic.Dic;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.pay.DisCount;
import com.px.pay.PayMethod;
import unnamed.User;

import java.util.List;
import java.util.Map;

public interface CloudUpdateClient {
	/**
	 * The uploadData overloads differ only in what they carry: some add a shop id, some a second
	 * array of unfinished food records, and the longest form also takes extension maps, print
	 * categories, users, dictionaries, pay methods and a pay detail number.
	 */
	String[] uploadData(int opType,Saveable[] unFinished,PayRealCalc payRealCalc);
	String[] uploadData(String shopId,int opType,Saveable[] unFinished,PayRealCalc payRealCalc);
	String[] uploadData(int opType,Saveable[] unFinished,Saveable []unFinishedFood,PayRealCalc payRealCalc);
	String[] uploadData(String shopId,int opType,Saveable[] unFinished,Saveable []unFinishedFood,PayRealCalc payRealCalc);
	/**
	 * 上传最新数据
	 * @param opType 操作类型
	 * @param unFinishedArr
	 * @param unFinishedFoodArr
	 * @param payRealCalc
	 * @param mapNewCloudExtends
	 * @param printCategories
	 * @param users
	 * @param dicList
	 * @param payMethods
	 * @param payDetailNo
	 * @return
	 */
	String[] uploadData(int opType, Saveable[] unFinishedArr,
						Saveable[] unFinishedFoodArr,
						PayRealCalc payRealCalc,
						Map<String, NewCloudExtends> mapNewCloudExtends,
						PrintCategory[] printCategories,
						List<User> users, List<Dic> dicList,
						PayMethod[] payMethods, String payDetailNo);

	/**
	 * Two getUpdateVersion forms exist: this one is keyed by table name and type, the other by an
	 * operation type; both take account, shop id and brand.
	 */
	OptionTimer getUpdateVersion(String tableName, int type, CloudAccount account, String shopID, String brand);
    
    /**
     * Returns raw bytes, and the caller passes in its own ProcessCallBack with the request.
     */
    byte[] getUpdateData(String str, int i, ProcessCallBack processcallback,CloudAccount obj, String shopId,String brand);
    OptionTimer getUpdateVersion(int opType,CloudAccount account,String shopID,String brand);
    
    BillSerialInfo[] uploadUnFinishOrder(ServerOrder[] orders);

	/**
	 * listPayMethod and listDiscount each come in two forms, with and without an explicit shop id.
	 */
	PayMethod[] listPayMethod();
	
	PayMethod[] listPayMethod(String shopId);
	
	DisCount[] listDiscount();
	
	DisCount[] listDiscount(String shopId);

		/**
		 * 修改一个已经被结账的订单，再次进行结账操作
		 * @param orderId
		 * @param payDetailNo
		 * @return
         */
		StringList reoptOrder(long orderId,String payDetailNo);
}
