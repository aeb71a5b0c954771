package com.px.client;

import unnamed.RecordCursor;
import com.px.cloud.db.vip.CloudOpRet;
import com.px.order.BillSheet;
import unnamed.DailySheet;
import com.px.order.sheet.FoodSellSheetTravoler;
import unnamed.ReportFilter;
import com.px.order.ServerOrder;
import com.px.table.OpenTable;

/**
 * 点单相关接口类
 */
public interface OrderClient extends RecordCursor {
	/**
	 * 根据id获取某一订单详情
	 *
	 * @param id
	 *            订单id
	 * @return 结果
	 */
	ServerOrder getOrderInfo(String id);

	/**
	 * 根据id获取某一订单详情
	 *
	 * @param id
	 *            第三方订单号
	 * @return 结果
	 */
	ServerOrder getOutOrderInfo(String id);

	/**
	 * 根据开始结束时间和订单状态获取订单数量
	 *
	 * @param begin
	 *            开始时间
	 * @param end
	 *            结束时间
	 * @param order
	 *            订单状态
	 * @return 结果
	 */
	int size(long begin, long end, int order);

	/**
	 * 根据开始结束时间和订单状态获取公司账单
	 *
	 * @param begin
	 *            开始时间
	 * @param end
	 *            结束时间
	 * @param order
	 *            订单状态
	 * @return 结果
	 */
	BillInfo[] list(long begin, long end, int start, int count, int order);

	/**
	 * 获取订单数量
	 *
	 * @return 结果
	 */
	int size();

	/**
	 * 分页获取账单
	 *
	 * @param start
	 *            开始位置
	 * @param count
	 *            订单数量
	 * @return 结果
	 */
	BillInfo[] list(int start, int count);

	/**
	 * 获取所有在餐中订单
	 *
	 * @param start
	 *            开始位置
	 * @param count
	 *            订单数量
	 * @return 结果
	 */
	ServerOrder[] listOrders(int start, int count, int id);

	/**
	 * 获取所有在餐中订单
	 *
	 * @param id
	 *            台号id
	 * @return 结果
	 */
	ServerOrder[] listTableOrders(String id);

	/**
	 * 根据时间段获取报表
	 *
	 * @param begin
	 *            开始时间
	 * @param end
	 *            结束时间
	 * @return 结果
	 */
	BillSheet getBillSheetLarge(long begin, long end);

	/**
	 * 获取操手菜品报表
	 *
	 * @param begin
	 *            开始时间
	 * @param end
	 *            结束时间
	 * @return 结果
	 */
	ReportFilter getOpFoodSheetLarge(long begin, long end, int punch);

	/**
	 * 获取账目报表
	 *
	 * @param begin
	 *            开始时间
	 * @param end
	 *            结束时间
	 * @return 结果
	 */
	DailySheet getDailySheet(long begin, long end, String[] id, String[] way, int empty);

	/**
	 * 获取销售报表
	 *
	 * @param begin
	 *            开始时间
	 * @param end
	 *            结束时间
	 * @return 结果
	 */
	FoodSellSheetTravoler getFoodSellSheet(long begin, long end, String[] id, String[] way, int empty);

	/**
	 * 根据id获取桌台信息
	 *
	 * @param id
	 *            id
	 * @return 结果
	 */
	OpenTable getOpenTable(String id);

	/**
	 * 添加离线订单
	 *
	 * @param order
	 *            订单
	 * @return 结果
	 */
	int addTempOrder(ServerOrder order);

	/**
	 * 删除离线订单
	 *
	 * @param orderId
	 *            订单id
	 * @return 结果
	 */
	int delTempOrder(String orderId);

	/**
	 * 获取离线订单
	 *
	 * @param begin
	 *            开始位置
	 * @param count
	 *            个数
	 * @return 结果
	 */
	ServerOrder[] listTempOrder(int begin, int count);

	/**
	 * 获取离线订单数量
	 *
	 * @return 结果
	 */
	int countTempOrder();

	/**
	 * 设置是否合并打印
	 *
	 * @param enable
	 *            是否进行合并打印
	 * @return 结果
	 */
	int sendMergePrint(boolean enable);

	/**
	 * 更新离线订单状态
	 *
	 * @param enable
	 *            是否打印
	 * @return 结果
	 */
	int updateTempSerialId(boolean enable);

	/**
	 * 保存流水字符，自动获取最新流水id，成功后返回流水号
	 *
	 * @param vid
	 *            会员id
	 * @param chars
	 *            流水字符串
	 * @return 结果
	 */
	int sendSerialId(String vid, String chars);

	/**
	 * 生成流水id
	 *
	 * @return 结果
	 */
	String[] genSerialID();

	/**
	 * 更新订单状态
	 *
	 * @return 结果
	 */
	CloudOpRet updateWctOrderState(boolean success);
}
