/*
 * Builds the print input for an H5Order pre-order from the order and its customer: name, a title
 * taken from the customer's sex, phone, a shortened order number, the reserved date, head count,
 * table name, memo and table code, plus three section flags. buildArgument delegates to the static
 * builder, and buildData tags the job with empty labels.
 */
package com.px.print.argument;

import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import unnamed.Clock;
import unnamed.TextUtils2;
import unnamed.H5Order;
import unnamed.OrderCustomer;

public class MeiDaPreOrderArgument extends BaseArgument {
    public static final String TAG = "MeiDaPreOrderArgument";
    public final H5Order order;

    public MeiDaPreOrderArgument(PrintType pt,H5Order order) {
        super(pt);
        this.order = order;
    }

    @Override
    public int getModelType() {
        return 56;
    }

    @Override
    public PrintArgument buildArgument(int copy) {
        return getMeiDaPreOrderArgument(order);
    }

    /**
     * A null order is replaced by a new H5Order, so the order fields below are read from that
     * empty order and the customer fields print blank.
     */
    public static PrintArgument getMeiDaPreOrderArgument(H5Order order) {
        String sex;
        OrderCustomer preordain;
        if(order!=null){
             preordain = order.getPreordain();
        }else {
             order = new H5Order();
             preordain = null;
        }
        // "男" becomes "先生" and "女" becomes "女士"; any other value passes through unchanged. When
        // there is no customer the title is empty, which also clears the title flag below.
        if (preordain != null) {
          sex= preordain.getSex();
          if("男".equals(sex)){
              sex="先生";
          }else if("女".equals(sex)){
              sex="女士";
          }
        }else {
            sex="";
        }
        // Order numbers longer than four characters are cut to their last four, so "A12345" prints
        // as "2345". The three flags say whether the order is a MeiDa pre-order, whether a title
        // exists and whether a table code exists.
        return new ArrayPrintArgument(
                new Object[]{
                        preordain!=null?preordain.getName():"",//姓名
                        sex,//性别
                        preordain!=null?preordain.getPhone():"",//电话
                        order.getOrderNo().length() > 4 ? order.getOrderNo().substring(order.getOrderNo().length() - 4) : order.getOrderNo(),//订单号
                        preordain!=null? Clock.formatDate(preordain.getTime()):"",
                        order.getNumber() + "人",//人数
                        order!=null?order.getTableName():"",//桌台
                        preordain!=null?preordain.getMemo():"",//备注
                        order!=null?order.getTableNo():"",//桌台编码
                },
                0,
                null,
                new boolean[]{
                        order.isMeiDaPre(),
                        TextUtils2.isNotEmpty(sex),//称呼
                        order!=null?TextUtils2.isNotEmpty(order.getTableNo()):false//桌台编码
                }
                );
    }

    @Override
    public PrintData buildData() {
        return new PrintData(0, 56, "", "");
    }
}
