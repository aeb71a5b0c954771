package com.px.client;

import unnamed.RecordCursor;
import com.px.cloud.db.vip.CloudOpRet;
import unnamed.ReUploadOrder;
import com.px.order.BillSheet;
import unnamed.DailySheet;
import com.px.order.DutySheet;
import unnamed.RecordBatch;
import com.px.order.sheet.FoodSellSheetTravoler;
import unnamed.ReportFilter;
import com.px.order.OpSheet;
import com.px.order.ServerOrder;
import unnamed.FoodCommissionInfoSheet;
import unnamed.NewDailySheet;
import unnamed.TableCommissionInfoSheet;
import unnamed.TimeBillSheet;
import unnamed.TimeFoodSheet;
import unnamed.PayBill;
import com.px.table.OpenTable;

/**
 * 历史订单查询相关接口类
 */
public interface HistoryOrderClient extends RecordCursor {

    /**
     * 根据id获取某一订单详情
     *
     * @param id 订单id
     * @return 结果
     */
    ServerOrder getOrderInfo(String id);

    /**
     * 根据第三方订单号获取某一订单详情
     *
     * @param id 第三方订单号
     * @return 结果
     */
    ServerOrder getOrderByOutOrderId(String id);

    /**
     * 根据时间段获取订单
     *
     * @param begin 开始时间
     * @param end   结束时间
     * @return 结果
     */
    ServerOrder[] listObject(long begin, long end);

    /**
     * 根据账单号获取订单
     *
     * @param billNo 账单号
     * @return 结果
     */
    ServerOrder[] listReoptOrder(String billNo);

    /**
     * 功能描述:打印账单
     *
     * @param billNo 订单号
     * @return int
     */
    int printOrder(String billNo);

    /**
     * 功能描述:打印账单图片
     *
     * @param billNo 订单号
     * @return 返回字节流
     */
    byte[] printOrderImg(String billNo);

    /**
     * 功能描述:打印报表
     *
     * @param type  报表类型
     * @param begin 开始时间
     * @param end   结束时间
     * @return int
     */
    int printSheet(int type, long begin, long end, String noPrinter);

    /**
     * 功能描述:打印报表
     *
     * @param type  报表类型
     * @param begin 开始时间
     * @param end   结束时间
     * @return int
     */
    int printSheet(int type, long begin, long end, String noPrinter, String tableId, int way);

    /**
     * 根据id获取桌台信息
     *
     * @param id id
     * @return 结果
     */
    OpenTable getOpenTable(String id);

    /**
     * 根据开始结束时间和订单状态获取订单数量
     *
     * @param begin 开始时间
     * @param end   结束时间
     * @param order 订单状态
     * @return 结果
     */
    int size(long begin, long end, int order);

    /**
     * 根据开始结束时间和订单状态获取公司账单
     *
     * @param begin 开始时间
     * @param end   结束时间
     * @param order 订单状态
     * @return 结果
     */
    BillInfo[] list(long begin, long end, int start, int count, int order, String serialId);

    /**
     * 根据开始结束时间,订单状态，公司ID，收银员获取公司账单
     *
     * @param begin  开始时间
     * @param end    结束时间
     * @param status 订单状态
     * @return 结果
     */
    BillInfo[] list(long begin, long end, int start, int count, int status, String serialId, String opName);

    /**
     * 获取订单数量
     *
     * @return 结果
     */
    int size();


    /**
     * 分页获取账单
     *
     * @param start 开始位置
     * @param count 数量
     * @return 结果
     */
    BillInfo[] list(int start, int count);

    /**
     * 根据时间段获取菜品提成报表
     *
     * @param begin    开始时间
     * @param end      结束时间
     * @param timeType 时间类型
     * @return 结果
     */
    RecordBatch getFoodCommissionSheet(long begin, long end, int timeType);

    /**
     * 根据时间段获取报表
     *
     * @param begin 开始时间
     * @param end   结束时间
     * @return 结果
     */
    BillSheet getBillSheetLarge(long begin, long end);

    /**
     * 根据时间段获取报表
     *
     * @param begin 开始时间
     * @param end   结束时间
     * @return 结果
     */
    BillSheet getUploadBillSheetLarge(long begin, long end);

    /**
     * 根据时间段获取抹零账单
     *
     * @param begin 开始时间
     * @param end   结束时间
     * @return 结果
     */
    BillSheet getOddChangeBillSheetLarge(long begin, long end);

    /**
     * 根据时间段获取报表
     *
     * @param begin 开始时间
     * @param end   结束时间
     * @return 结果
     */
    BillSheet getNoPayBillSheetLarge(long begin, long end);

    /**
     * 获取操手报表
     *
     * @param begin 开始时间
     * @param end   结束时间
     * @return 结果
     */
    OpSheet getOpSheet(long begin, long end);

    /**
     * 获取操手菜品报表
     *
     * @param begin 开始时间
     * @param end   结束时间
     * @return 结果
     */
    ReportFilter getOpFoodSheetLarge(long begin, long end, int punch);

    /**
     * Takes the same begin, end and punch arguments and returns the same ReportFilter type as
     * getOpFoodSheetLarge.
     */
    ReportFilter getOpFoodSheet(long begin, long end, int punch);

    /**
     * 获取菜品提成明细
     *
     * @param begin 开始时间
     * @param end   结束时间
     * @return 结果
     */
    FoodCommissionInfoSheet getFoodCommissionInfoSheet(long begin, long end, String id, String name, String waiter);

    /**
     * 获取账目报表
     *
     * @param begin 开始时间
     * @param end   结束时间
     * @return 结果
     */
    DailySheet getDailySheet(long begin, long end, String[] id, String[] way, int empty);

    /**
     * 获取账目报表
     *
     * @param begin 开始时间
     * @param end   结束时间
     * @return 结果
     */
    NewDailySheet getNewDailySheet(long begin, long end, String[] id, String[] way, int empty);

    /**
     * 获取账目报表
     *
     * @param begin 开始时间
     * @param end   结束时间
     * @return 结果
     */
    DutySheet getDutySheet(long begin, long end);

    /**
     * 获取销售报表
     *
     * @param begin 开始时间
     * @param end   结束时间
     * @return 结果
     */
    FoodSellSheetTravoler getFoodSellSheet(long begin, long end, String[] id, String[] way, int empty, int key);

    /**
     * 获取桌台提成明细
     *
     * @param begin 开始时间
     * @param end   结束时间
     * @return 结果
     */
    TableCommissionInfoSheet getTableCommissionInfoSheet(long begin, long end, String key, String id, String waiter);

    /**
     * 获取桌台提成报表
     *
     * @param begin 开始时间
     * @param end   结束时间
     * @return 结果
     */
    RecordBatch getTableCommissionSheet(long begin, long end, int timeType);

    /**
     * 获取没有点单的简单报表
     *
     * @param begin 开始时间
     * @param end   结束时间
     * @return 结果
     */
    BillSheet getNoFoodsBillSheetLarge(long begin, long end);

    /**
     * 根据时间段获取报表
     *
     * @param begin 开始时间
     * @param end   结束时间
     * @return 结果
     */
    BillSheet getBillSheetReopt(long begin, long end);

    /**
     * 获取新的时间段提成报表
     *
     * @param info 提成信息
     * @return 结果
     */
    int getTimeBillSheet(TimeBillSheet info);

    /**
     * 获取新的时间段提成报表
     *
     * @param info 提成信息
     * @return 结果
     */
    int getTimeFoodSheet(TimeFoodSheet info);

    /**
     * 重新上传订单
     *
     * @return 结果
     */
    int reUploadOrder(ReUploadOrder arg);

    /**
     * 获取详细的账单信息，返回开头
     *
     * @return 结果返回
     */
    String[] reOpt(String billId, String serialId);

    /**
     * 更新现在的发票状态
     *
     * @param billNo id
     * @return 结果
     */
    int modifyBillInvoiceInfo(String billNo);

    /**
     * 删除同一台同样的菜的单据
     *
     * @return 结果
     */
    int delSameOrder();

    /**
     * 删除订单
     *
     * @return 结果
     */
    int delOrder(int type, String billNo);

    /**
     * 按时间支付方式查询表码开台记录
     *
     * @param start  开始时间
     * @param end    结束时间
     * @param index  起始位置,
     * @param count  查询数量
     * @param type   结账方式：1.现金，2.会员，3.挂账
     * @param areaId 区域ID
     * @param state  坐台：0空闲，1占用
     * @return 详细recode返回
     */
    PayBill[] listTableCodePayInfos(long start, long end, int index, int count, int type, String areaId, String state);

    /**
     * 修改表码记录
     * 备注：只有修改后的Money为0，就表示要删除
     *
     * @param info 修改后的bean
     * @return 详细recode返回
     */
    int updateTableCodeInfo(PayBill info);


    /**
     * Takes a bill number. Unlike most methods here, which return an int, the outcome comes back
     * as a CloudOpRet.
     */
    CloudOpRet callNum(String billno);
}
