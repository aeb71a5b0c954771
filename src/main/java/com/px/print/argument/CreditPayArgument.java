/*
 * Builds a one-section print argument for a payment against a credit account. buildArgument lists
 * the account id, phone, name, current time, paid money, remaining balance and memo, and buildData
 * tags the print with the account id.
 */
package com.px.print.argument;

import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import unnamed.Clock;
import unnamed.Credit;
import unnamed.TextUtils2;

public class CreditPayArgument extends BaseArgument {

    public static final String TAG = "CreditPayArgument";
    public final Credit credit;
    public final String memo;
    public final double money;

    public CreditPayArgument(PrintType printType, Credit credit, double money, String memo) {
        super(printType);
        this.credit = credit;
        this.memo = memo;
        this.money = money;
    }

    @Override
    public int getModelType() {
        return 14;
    }

    @Override
    public PrintArgument buildArgument(int count) {

        // The time comes from when the argument is built, not when it is constructed. The three
        // flags hide the id, phone and memo lines when those strings are empty.
        return new ArrayPrintArgument(new Object[]{credit.getId(),
                credit.getPhone(),
                credit.getName(),
                Clock.formatTime(Clock.now()),
                money,
                credit.getRemain(),
                memo},
                0, null, new boolean[]{TextUtils2.isNotEmpty(credit.getId()),
                TextUtils2.isNotEmpty(credit.getPhone()),
                TextUtils2.isNotEmpty(memo)});
    }

    @Override
    public PrintData buildData() {
        return new PrintData(0, 14, credit.getId(), "");
    }
}
