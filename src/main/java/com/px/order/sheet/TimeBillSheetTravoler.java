package com.px.order.sheet;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.Saveable;
import com.px.calc.MoneyTool;
import com.px.db.DataTravoler;
import com.px.module.PxModuleManager;
import com.px.order.Pay;
import com.px.order.PayRealCalc;
import com.px.order.ServerOrder;
import com.px.pay.PayMethod;

import java.util.ArrayList;

/**
 * The bills finished in each span (splitTime; -1 one span) of a time window, as a till asks for
 * them (the window, the span, a checker id and a pay kind, -1 any): per bill its serial and bill
 * id, need and real money, pay names, checker and time. The program's version is
 * unnamed.HourlySlotAggregator over TimeBillSheet, in its layout.
 */
public class TimeBillSheetTravoler extends Saveable<TimeBillSheetTravoler> implements DataTravoler<ServerOrder> {

	/** The bills of one span. */
	private static final class Group {
		final long startTime;
		final ArrayList<ServerOrder> orders = new ArrayList<ServerOrder>();

		Group(long startTime) {
			this.startTime = startTime;
		}
	}

	private final PxModuleManager context;
	private final PayRealCalc payRealCalc;
	private long startTime = 0L;
	private long endTime = 0L;
	private int splitTime = 0;
	private String checkId = "";
	private int payType = -1;
	private Group[] groups;

	public TimeBillSheetTravoler(PxModuleManager context) {
		this.context = context;
		this.payRealCalc = context == null ? PayRealCalc.getDefault()
				: PayRealCalc.of(context.getSetModule().getSet().getRealCalc());
	}

	@Override
	public TimeBillSheetTravoler newObject() {
		return new TimeBillSheetTravoler(context);
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getSplitTime() {
		return splitTime;
	}

	/**
	 * Whether the window is valid (not reversed, under 102400 spans; -1 one span), and then makes
	 * its spans.
	 */
	public boolean checkArg() {
		long duration = endTime - startTime;
		if (duration < 0 || splitTime != -1 && (splitTime < 1 || duration / splitTime >= 102400)) {
			return false;
		}
		groups = new Group[splitTime == -1 ? 1 : (int) (duration / splitTime) + 1];
		return true;
	}

	private boolean matchPayType(Pay[] pays) {
		if (payType == -1) {
			return true;
		}
		if (pays != null) {
			for (Pay pay : pays) {
				PayMethod pm = pay == null ? null : context.getPayModule().getPayMethod(pay);
				if (pm != null && pm.getRtype() == payType) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean processOrder(ServerOrder order) {
		if (matchPayType(order.getPays())) {
			int index = splitTime == -1 ? 0 : (int) ((order.getFinishTime() - startTime) / splitTime);
			if (index >= 0 && index < groups.length) {
				if (groups[index] == null) {
					groups[index] = new Group(startTime + (long) index * splitTime);
				}
				groups[index].orders.add(order);
			}
		}
		return true;
	}

	@Override
	public void end() {
	}

	@Override
	public boolean write(DataOutput out) {
		try {
			out.writeLong(startTime);
			out.writeLong(endTime);
			out.writeInt(splitTime);
			out.writeUTF(checkId);
			out.writeInt(payType);
			int count = 0;
			if (groups != null) {
				for (Group group : groups) {
					if (group != null) {
						count++;
					}
				}
			}
			out.writeInt(count);
			if (groups != null) {
				for (Group group : groups) {
					if (group == null) {
						continue;
					}
					out.writeLong(group.startTime);
					out.writeInt(group.orders.size());
					for (ServerOrder order : group.orders) {
						out.writeInt(order.getSerialId());
						out.writeUTF(order.getBillId());
						out.writeFloat(MoneyTool.toFloat(order.getFoodNeedMoneyLong()));
						out.writeFloat(MoneyTool.toFloat(order.getBillRealMoneyLong(payRealCalc)));
						out.writeUTF(context.getPayModule().getPays(order));
						out.writeUTF(order.getCashierInfo().getName());
						out.writeUTF(order.getCashierInfo().getNumberId());
						out.writeLong(order.getFinishTime());
					}
				}
			}
			return true;
		} catch (Throwable e) {
		}
		return false;
	}

	/** The request form: the window, the span, the checker id and the pay kind. */
	@Override
	public boolean read(DataInput in) {
		try {
			startTime = in.readLong();
			endTime = in.readLong();
			splitTime = in.readInt();
			checkId = in.readUTF();
			payType = in.readInt();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
}
