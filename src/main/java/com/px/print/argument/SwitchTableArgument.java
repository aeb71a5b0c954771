package com.px.print.argument;

import com.px.print.PrintData;
import com.px.print.PrintType;
import com.px.print.module.ArrayPrintArgument;
import com.px.print.module.PrintArgument;

import unnamed.Clock;
import unnamed.OrderInfo6;
import unnamed.ServerOrder;
import unnamed.User;

/**
 * Switch-table slip, model type 7. The slots follow the merge-table slip: source fields at 2 to
 * 7, target fields at 8 to 13, the order memo at 22. The item list of the model is not filled,
 * so only the table lines print.
 */
public class SwitchTableArgument extends BaseArgument {
    public static final String TAG = "SwitchTableArgument";
    public final OrderInfo6 src;
    public final OrderInfo6 dst;
    public final User user;
    public final ServerOrder order;

    public SwitchTableArgument(PrintType pt, OrderInfo6 src, OrderInfo6 dst, User user, ServerOrder order) {
        super(pt);
        this.src = src;
        this.dst = dst;
        this.user = user;
        this.order = order;
    }

    @Override
    public int getModelType() {
        return 7;
    }

    @Override
    public PrintArgument buildArgument(int copy) {
        Object[] values = new Object[23];
        values[0] = Clock.formatDateTime(Clock.now());
        values[1] = user == null ? "" : user.getDisplayName();
        values[2] = src.getName();
        values[3] = src.getDisplayName();
        values[4] = src.getArea().getName();
        values[5] = order.getPeople();
        values[6] = order.getBillId();
        values[7] = Clock.formatDateTime(order.getOpenTime());
        values[8] = dst.getName();
        values[9] = dst.getDisplayName();
        values[10] = dst.getArea().getName();
        values[11] = order.getPeople();
        values[12] = order.getBillId();
        values[13] = Clock.formatDateTime(order.getOpenTime());
        for (int i = 14; i < 22; i++) {
            values[i] = "";
        }
        values[22] = order.getMemo();
        String memo = order.getMemo();
        // Condition 6 gates the item rows, which are not filled; condition 9 the order memo.
        boolean[] conditions = new boolean[9];
        conditions[8] = memo != null && memo.length() > 0;
        return new ArrayPrintArgument(values, 0, null, conditions);
    }

    @Override
    public PrintData buildData() {
        String ex = "换台 " + order.getBillId() + "_" + src.getName() + "->" + dst.getName();
        PrintData data = new PrintData(0, 7, ex, dst.getArea().getName());
        data.setTableName(dst.getName());
        data.setBillId(order.getBillId());
        return data;
    }

    @Override
    public ServerOrder getOrder() {
        return order;
    }
}
