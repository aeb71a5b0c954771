/*
 * Prints a notice that one table's order was merged into another. buildArgument fills a positional
 * data array with the current time and the user's display name. It then adds the name, display
 * name, area, people, bill id and open time of the source and then of the destination, and ends
 * with the combined head count. buildData labels the job with both bill ids and table names and
 * files it under the destination's area, table and bill.
 */
package com.px.print.argument;

import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import unnamed.Clock;
import unnamed.ServerOrder;
import unnamed.User;
import unnamed.OrderInfo6;

public class MergeTableArgument extends BaseArgument {
    public static final String TAG = "MergeTableArgument";
    public final OrderInfo6 src;
    public final OrderInfo6 dst;
    public final ServerOrder sot;
    public final ServerOrder dot;
    public final User user;

    public MergeTableArgument(PrintType pt, OrderInfo6 src, OrderInfo6 dst, User user, ServerOrder sot, ServerOrder dot) {
        super(pt);
        this.src = src;
        this.dst = dst;
        this.sot = sot;
        this.dot = dot;
        this.user = user;
    }

    @Override
    public int getModelType() {
        return 8;
    }

    @Override
    public PrintArgument buildArgument(int copy) {
        // The last slot adds the people of sot and dot, so 4 and 6 print as 10. src and dst supply
        // the table names and areas, while sot and dot supply the order values.
        return new ArrayPrintArgument(
                new Object[]{
                        Clock.formatDateTime(Clock.now()),
                        user.getDisplayName(),
                        src.getName(),
                        src.getDisplayName(),
                        src.getArea().getName(),
                        sot.getPeople(),
                        sot.getBillId(),
                        Clock.formatDateTime(sot.getOpenTime()),
                        dst.getName(),
                        dst.getDisplayName(),
                        dst.getArea().getName(),
                        dot.getPeople(),
                        dot.getBillId(),
                        Clock.formatDateTime(dot.getOpenTime()),
                        sot.getPeople() + dot.getPeople(),
                }
        );
    }

    @Override
    public PrintData buildData() {
        String ex = "并台 " + sot.getBillId() + "_" + sot.getTableName() + "->" + dot.getBillId() + "_" + dot.getTableName();
        PrintData data = new PrintData(0, 8, ex, dst.getArea().getName());
        data.setTableName(dot.getTableName());
        data.setBillId(dot.getBillId());
        return data;
    }
}
