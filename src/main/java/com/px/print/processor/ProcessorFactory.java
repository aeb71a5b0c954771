/*
 * Maps each receipt type to one of three shared processor instances held in public static fields:
 * the ORDER_ types, TAKEOUT, and the remaining member, report, credit, deposit, booking and code
 * types. getProcessor asks the order, takeout and other lookups in turn and returns the first
 * non-null result, or null when no lookup lists the type.
 */
package com.px.print.processor;

import com.px.print.common.constant.ReceiptType;
import com.px.print.processor.impl.OrderProcessor;
import com.px.print.processor.impl.OtherProcessor;
import com.px.print.processor.impl.TakeoutProcessor;

/**
 * 加工器工厂类
 *
 */
public class ProcessorFactory {

    /**
     * These instances are shared by every caller; the fields are not final, so reassigning one
     * changes what the lookups return from then on.
     */
    @SuppressWarnings("rawtypes")
    public static Processor orderProcessor = new OrderProcessor();

    @SuppressWarnings("rawtypes")
    public static Processor takeoutProcessor = new TakeoutProcessor();

    @SuppressWarnings("rawtypes")
    public static Processor otherProcessor = new OtherProcessor();

    @SuppressWarnings("rawtypes")
    public static Processor getProcessor(ReceiptType type) {

        // The three case lists do not overlap, so the lookup order does not change the result; a
        // null type makes this first switch throw NullPointerException.
        Processor processor = getOrderProcessor(type);

        if (processor == null) {
            processor = getTakeoutProcessor(type);
        }

        if (processor == null) {
            processor = getOtherProcessor(type);
        }

        return processor;
    }

    /**
     * 获取堂食单加工器
     *
     * @param type 票据类型
     * @return processor
     */
    @SuppressWarnings("rawtypes")
    public static Processor getOrderProcessor(ReceiptType type) {
        switch (type) {
            case ORDER_PAY:
            case ORDER_PREPAY:
            case ORDER_CUSTOMER:
            case ORDER_INVOICE:
            case ORDER_ADD_MERGE:
            case ORDER_ADD_SPLIT:
            case ORDER_REFUND_MERGE:
            case ORDER_REFUND_SPLIT:
            case ORDER_URGE_MERGE:
            case ORDER_URGE_SPLIT:
            case ORDER_SERVING_MERGE:
            case ORDER_SERVING_SPLIT:
            case ORDER_TABLE_TURN:
            case ORDER_TABLE_MERGE:
            case ORDER_FOOD_TURN:
            case ORDER_LABEL:
                return orderProcessor;
            // Types not listed fall through to null so getProcessor can try the next lookup.
            default:
                break;
        }
        return null;
    }

    /**
     * 获取外卖加工器
     *
     * @param type 票据类型
     * @return processor
     */
    @SuppressWarnings("rawtypes")
    public static Processor getTakeoutProcessor(ReceiptType type) {
        switch (type) {
            case TAKEOUT:
                return takeoutProcessor;
            default:
                return null;
        }
    }

    /**
     * 获取其他加工器
     *
     * @param type 票据类型
     * @return processor
     */
    @SuppressWarnings("rawtypes")
    public static Processor getOtherProcessor(ReceiptType type) {
        switch (type) {
            case VIP_RECHARGE:
            case VIP_CONSUME:
            case VIP_REFUND:
            case DUTY:
            case REPORT_DAILY:
            case REPORT_FOOD:
            case REPORT_PERIOD:
            case CREDIT_REPAY:
            case CREDIT_FREE:
            case CREDIT_TRANSFER:
            case DEPOSIT:
            case BOOKING:
            case CODE_FOOD:
            case CODE_TABLE:
                return otherProcessor;
            // This is the last lookup in getProcessor, so null here is what getProcessor returns
            // for a ReceiptType that none of the three switches lists.
            default:
                break;
        }
        return null;
    }

}
