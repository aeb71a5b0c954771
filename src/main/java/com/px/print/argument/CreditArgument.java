/*
 * Builds the print argument for a credit account ticket from a BillSummary. Its type code picks
 * the template model, the print type and the money getter for the operation amount, through three
 * switches over the same three codes. buildArgument packs the header fields, swapping the company
 * and person sources when isSpecialType is true, and attaches the detail rows from getDataList.
 */
package com.px.print.argument;

import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import unnamed.BillSummary;

public class CreditArgument extends BaseArgument {
    public static final String TAG = "CreditArgument";
    public final BillSummary creditPrintData;

    public CreditArgument(PrintType printType, BillSummary creditPrintData) {
        super(printType);
        this.creditPrintData = creditPrintData;
    }

    @Override
    public int getModelType() {
        // Codes 10035, 10032 and 10033 map to 45, 46 and 47. Any other code gives -1.
        switch (creditPrintData.getType()) {
            case 10035:
                return 45;
            case 10032:
                return 46;
            case 10033:
                return 47;
        }
        return -1;
    }

    public int getPrintType() {

        // Uses the same three codes as getModelType, mapping to 36, 37 and 38, with -1 for any
        // other code. buildData passes this value as the PrintData type.
        switch (creditPrintData.getType()) {
            case 10035:
                return 36;
            case 10033:
                return 38;

            case 10032:
                return 37;
        }
        return -1;
    }

    @Override
    public PrintArgument buildArgument(int count) {

        // details is null when there are no rows, and that turns off the template's only flag.
        PrintArgument[][] details = getCreditDetail();

        double opMoney = getOpMoney();
        return new ArrayPrintArgument(new Object[]{creditPrintData.getRestaurantName(),//餐厅
                creditPrintData.getSlogan(),
                creditPrintData.getAddress(),
                creditPrintData.getTelePhone(),
                creditPrintData.isSpecialType() ? creditPrintData.getOutPutCompany() : creditPrintData.getCompanyOrPerson(),
                creditPrintData.isSpecialType() ? creditPrintData.getOutPutPerson() : creditPrintData.getPersonName(),
                creditPrintData.getOperationTime(),
                creditPrintData.getBalance(),
                creditPrintData.getDebt(),
                opMoney,//充值、退款、赠送
                creditPrintData.getPayType(),
                creditPrintData.getReceiveMoney(),
                creditPrintData.getInputCompany(),//单位
                creditPrintData.getInputPerson(),//客户经理、操作员
        }, 48, details, new boolean[]{details != null});
    }

    @Override
    public PrintData buildData() {
        return new PrintData(0, getPrintType(), "", "");
    }

    private PrintArgument[][] getCreditDetail() {
        String[][] credit = creditPrintData.getDataList();
        // Each String[] row is wrapped as it is in an ArrayPrintArgument. A null or zero-length
        // list returns null rather than an empty group.
        if (credit != null && credit.length > 0) {
            PrintArgument[] p1s = new PrintArgument[credit.length];
            for (int i = 0; i < credit.length; i++) {
                p1s[i] = new ArrayPrintArgument(credit[i]);
            }
            return new PrintArgument[][]{p1s};
        }
        return null;
    }


    /**
     * 10035 reads the transfer amount, 10032 the free amount and 10033 the strike amount. Any
     * other code leaves 0.
     */
    private double getOpMoney() {
        int type = creditPrintData.getType();
        double money = 0;
        switch (type) {
            case 10035:
                money = creditPrintData.getTransferMoney();
                break;
            case 10032:
                money = creditPrintData.getFreeMoney();
                break;
            case 10033:
                money = creditPrintData.getStrikeMoney();
                break;
        }
        return money;
    }
}
