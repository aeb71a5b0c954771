/*
 * Declares storage for PreordainInfo records: paged listing and counting by time range and option,
 * lookup and deletion by bill id or index, range removal, duplicate cleanup and lookup by web
 * order id.
 */
package com.px.order;

import com.px.preordain.PreordainInfo;

public interface IPreordainDb {
	
	PreordainInfo[]  list(long startTime,long endTime,int statIndex,int count,int option);
	
	int count(long now,long nextTime,int option);
	
	PreordainInfo findByBillId(String id);
	
	boolean delByBillId(String id);
	
	boolean delByBillId(int index,String id);
	
	PreordainInfo getAndDelByBillId(String id);

	int getMaxBillId();

	void remove(long startTime,long endTime);
	
	void remove(long startTime,long endTime,int startIndex,int count,int option);
	
	PreordainInfo[] listOrder(String billId);
	
	void delSameOrder();
	

	PreordainInfo findByWebOrderId(String webOrderId);
	
	PreordainInfo[] listOrderByWebOrderId(String webOrderId);
}
