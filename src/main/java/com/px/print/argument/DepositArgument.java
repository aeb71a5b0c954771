/*
 * Builds the print argument for a table deposit slip (model type 55) from a Deposit, the table's
 * OrderInfo6 and a head count the caller supplies, which is printed as given.
 */
package com.px.print.argument;

import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import unnamed.Deposit;
import unnamed.OrderInfo6;
import unnamed.Clock;

public class DepositArgument extends BaseArgument {
    public static final String TAG = "DepositArgument";
    public final Deposit deposit;
    public final OrderInfo6 table;
    public final int peopleNum;//就餐人数

    public DepositArgument(PrintType printType, Deposit deposit, OrderInfo6 table, int peopleNum) {
        super(printType);
        this.deposit = deposit;
        this.table = table;
        this.peopleNum = peopleNum;
    }

    @Override
    public PrintArgument buildArgument(int index) {
        // Five flat values with no sub-argument arrays and no flags, so the template can print
        // only these fields, in this order.
        return new ArrayPrintArgument(new Object[]{Clock.formatTime(table.getStartTime()),    //开台时间
                table.getDisplayName(),                                            //台号
                peopleNum,                //就餐人数
                0.0001 + deposit.getMoney(),                                    //押金金额
                deposit.getMemo()},                                            //备注
                0, null, null);
    }

    @Override
    public PrintData buildData() {
        // The job carries the table's display name, while setTableName stores its plain name.
        PrintData data = new PrintData(0, 55, table.getDisplayName(), "");
        data.setTableName(table.getName());
        return data;
    }

    @Override
    public int getModelType() {
        return 55;
    }
}
