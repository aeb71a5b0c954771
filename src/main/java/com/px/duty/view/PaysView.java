/*
 * Builds a shift summary table: a header row, a scrolling list of rows per payment method and a
 * fixed total row. setPays groups PayInfo records into buckets by the rtype of their payment
 * method, and addPay turns each bucket into one bold row, with one row per record below it for
 * some types. The member recharge, deposit and withdrawal amounts come from a VipDuty and are
 * merged into both the rows and the totals. The total labels made in the constructor are rewritten
 * by every setPays call. Each row gives weight 2 to the name column and weight 1 to the other six,
 * so the columns line up with the header.
 */
package com.px.duty.view;

import unnamed.Color;
import unnamed.TextStyle;
import com.chen.iui.IFrameLayout;
import com.chen.iui.ILabel;
import com.chen.iui.ILayout;
import com.chen.iui.ILineLayout;
import com.chen.iui.IScrollLayout;
import com.chen.iui.IView;
import com.chen.iui.UiBuilder;
import com.chen.iui.listener.ScrollListener;
import com.chen.ui.LayoutParams;
import com.chen.util.NumTool;
import com.px.duty.PayInfo;
import com.px.duty.VipDuty;
import unnamed.PayItem2;
import java.util.ArrayList;

public class PaysView
{
	private static final String TAG = "PaysView";
	private final UiBuilder ui;
	private final ILineLayout view;
	private final IScrollLayout scrollPane;
	private final IFrameLayout down;
	private final ILayout payLine;
	private ILayout totalLine;
	private ILabel[] totals;
	/**
	 * Trailing spacer of the total row, added last in newTotalLine; the scroll listener changes
	 * its width in place.
	 */
	private final LayoutParams totalEnd=new LayoutParams(0, 0);
	public PaysView(UiBuilder ui)
	{
		this.ui = ui;
		view = ui.newVerticalLineLayout();
		down = ui.newFrameLayout();
		payLine = ui.newVerticalLineLayout();
		ILineLayout title = ui.newLineLayout();
		title.setBackGroundColor(0xDD8B8A96);
		String[] titles = { "收款类型", "消费笔数","收款金额","会员充值", "会员卡押金", "退卡金额","金额合计" };
		TextStyle font = ui.newScaleFont(18);
		for (int i = 0; i < titles.length; i++)
		{
			ILabel label = ui.newLabel(titles[i], font);
			label.setForeground(Color.WHITE);
			label.setHorizontalAlignment(0);
			title.add(label,
					new LayoutParams(0, -2).setScaleMargins(ui, 0, 10, 0, 10).setWeight(i == 0 ? 2 : 1));
		}
		view.add(title.toJPanel(), new LayoutParams(-1, -2));
		view.add(down.toJPanel(), new LayoutParams(-1, 0).setWeight(1));
		// newTotalLine must run here, before the scroll listener is set, because it creates totals
		// and totalLine, which the listener and setPays use.
		view.add(newTotalLine(), new LayoutParams(-1, ui.scaleFont(36)));
		scrollPane=ui.newScrollLayout(null, null, payLine.toJPanel(), new LayoutParams(
				-1, -2));
		
		scrollPane.setShowVerticalScroll(true);
		scrollPane.setScrollBarSize(ui.scaleFont(24));
		scrollPane.setScrollListener(new ScrollListener()
		{
			@Override
			public void onScrollBarChange()
			{
				// 合计行末尾留出滚动条宽度，与上方列对齐
				totalEnd.width=scrollPane.isVerticalScrollShowing()?scrollPane.getScrollBarSize():0;
				// Changing totalEnd alone moves nothing; doLayout makes the total row apply the
				// new width.
				totalLine.doLayout();
			}
		});
		down.add(scrollPane.toJPanel(), new LayoutParams(-1, -1));
	}

	public IView getView()
	{
		return view;
	}

	public void setPays(PayInfo[] pays, VipDuty vipDuty)
	{
		// A null duty falls back to the shared instance, whose amounts start at zero.
		if (vipDuty == null)
		{
			vipDuty = VipDuty.READER;
		}
		ILayout line = payLine;
		// Removes the rows of the previous call, so repeated calls replace the table instead of
		// adding to it.
		line.removeAll();
		// There is one bucket per index passed to PayItem2.PAY_TYPE_NAMES, which must therefore have
		// at least 13 entries.
		int size = 13;
		TextStyle bigFont = ui.newScaleFont(1, 16);
		TextStyle smallFont = ui.newScaleFont(14);
		ArrayList<ArrayList<PayInfo>> payMethods = new ArrayList<>(size);
		for (int i = 0; i < size; i++)
		{
			payMethods.add(new ArrayList<>());
		}
		int count = 0;
		double money = 0;
		if (pays != null && pays.length > 0)
		{
			for (int i = 0; i < pays.length; i++)
			{
				PayInfo pi = pays[i];
				if (pi == null)
				{
					continue;
				}
				int type = pi.getPayMethod().getRtype();
				// An rtype outside 0 to 11 goes into bucket 11; for example rtype 15 is listed
				// with type 11.
				if (type >= 0 && type <= 11)
				{

					payMethods.get(type).add(pi);
				} else
				{
					payMethods.get(11).add(pi);
				}
				// The grand count and money include every non-null record, whatever its bucket.
				money += pi.getMoney();
				count += pi.getCount();
			}
		}

		for (int i = 0; i < size; i++)
		{
			// The bucket index is passed on as the type, so it also selects the VipPayInfo amounts
			// and decides which columns the row fills.
			addPay(line, bigFont, smallFont, payMethods.get(i), PayItem2.PAY_TYPE_NAMES[i], i, vipDuty);
		}
		double vipWithdrawal=0;
		// A zero or negative withdrawal is shown as 0 and is not subtracted.
		if (vipDuty.getVipWithdrawal() > 0)
		{
			vipWithdrawal = vipDuty.getVipWithdrawal();
		}
		totals[0].setText(String.valueOf(count));
		totals[1].setText(getMoney(money));
		totals[2].setText(getMoney(vipDuty.getVipRechargeCount()));
		totals[3].setText(getMoney(vipDuty.getVipDeposit()));
		totals[4].setText(getMoney(vipWithdrawal));
		// Example: payments 300, recharge 200, deposit 50 and withdrawal 20 give 300 + 200 + 50 -
		// 20 = 530.
		totals[5].setText(getMoney(
				vipDuty.getVipRechargeCount() + money + vipDuty.getVipDeposit() - vipWithdrawal));
	}

	/**
	 * Adds a centered label with width 0 and the given weight; when split is true, a one-pixel
	 * gray divider follows it. The label is returned so newTotalLine can keep it in totals.
	 */
	private ILabel addItem(ILayout line, TextStyle font, String value, int weight, boolean split)
	{
		ILabel label = ui.newLabel(value, font);
		line.add(label, new LayoutParams(0, -1).setWeight(weight));
		label.setHorizontalAlignment(0);
		if (split)
		{
			line.add(ui.newSplitLine(1, 0, Color.LIGHT_GRAY), new LayoutParams(1, -1));
		}
		return label;
	}
	
	private ILayout newLine(TextStyle font, String name, String num,double money,
			String recharge, String deposit, String withDraw,
			double total)
	{
		ILayout line = ui.newLineLayout();
		addItem(line, font, name, 2, true);
		addItem(line, font, num, 1, true);
		addItem(line, font, getMoney(money), 1, true);
		addItem(line, font, recharge, 1, true);
		addItem(line, font, deposit, 1, true);
		addItem(line, font, withDraw, 1, true);
		addItem(line, font, getMoney(total), 1, false);
		return line;
	}

	private void addPay(ILayout pays, TextStyle bigFont, TextStyle smallFont, ArrayList<PayInfo> payInfos, String name,
			int type, VipDuty vipDuty)
	{
		// Types 0, 1, 6, 7 and 8 get the recharge, deposit and withdrawal columns; for them a row
		// is built even with no payments, unless all three amounts are zero.
		boolean isVipRecharge = isVipRecharge(type);
		if (!payInfos.isEmpty()||isVipRecharge)
		{
			int count = 0;
			double recharge =0,deposit = 0,withDraw=0;
			if(isVipRecharge) {
				recharge = vipDuty.getRechargeMoney(type);
				    deposit = vipDuty.getDepositMoney(type);
                    withDraw=0;
                    // The withdrawal is put only on the type 0 row, so it is subtracted in just
                    // one row.
                    if (type == 0 && vipDuty.getVipWithdrawal() > 0) {
                        withDraw = vipDuty.getVipWithdrawal();
                    }
                if (payInfos.isEmpty())
                {
                        if (recharge == 0 && deposit == 0)
                        {
                                if (withDraw == 0)
                                {
                                        return;
                                }
                        }
                }
        }
		int num = 0;
		double money = 0;
		for (int i = 0; i < payInfos.size(); i++)
		{
			PayInfo pay = payInfos.get(i);
			count+=pay.getCount();
			money += pay.getMoney();
			num += pay.getNum();
		}
		int height = ui.scaleFont(40);
		int border = ui.scaleBorder(1);
		ILayout main;
		// For these types the row total is money + recharge + deposit - withdrawal; for example
		// type 0 with payments 100, recharge 200, deposit 0 and withdrawal 30 shows 270. Other
		// types show dashes and total only their payments.
		if(isVipRecharge(type)){
			 main = newLine(bigFont, name, count
					+ getPayNumStr(type, num),money,
					getMoney(recharge), getMoney(deposit),
					getMoney(withDraw), money+recharge + deposit - withDraw);
		}else{
			 main = newLine(bigFont, name, count
					+ getPayNumStr(type, num),money,
					"----", "----",
					"----", money);
		}
		
		
		pays.add(main, new LayoutParams(-1, height));
		pays.add(ui.newSplitLine(10, 0, Color.LIGHT_GRAY), new LayoutParams(-1, border));
		// Types 0, 4, 10 and 11 show only the summary row; every other type adds one gray row per
		// record below it.
		if (type != 10 && type != 0 && type != 11&&type!=4)
		{
			for (int i = 0; i < payInfos.size(); i++)
			{
				PayInfo pay = payInfos.get(i);
				ILayout small = newLine(smallFont, pay.getName(),
						pay.getCount() + getPayNumStr(type, pay.getNum()),
						pay.getMoney(), "----", "----",
						"----", pay.getMoney());
				small.setBackGroundColor(0xFFDDDDDD);
				pays.add(small.toJPanel(), new LayoutParams(-1, height));
				pays.add(ui.newSplitLine(1000, 0, Color.LIGHT_GRAY), new LayoutParams(-1, border));
			}
		}
		}
	}

	/**
	 * 判断该支付类型是否显示会员充值、押金和退卡列
	 * @param type 支付类型
	 * @return true:是，false:不是
	 */
	private boolean isVipRecharge(int type) {
		switch (type) {
		case 0:
		case 1:
		case 6:
		case 7:
		case 8:
			return true;
		default:
			return false;
		}
	}
	

	private String getMoney(double money)
	{
		return "￥" + NumTool.floatString(money);
	}

	private IView newTotalLine()
	{
		totals = new ILabel[6];
		TextStyle font = ui.newScaleFont(18);
		ILayout line = ui.newLineLayout();
		addItem(line, font, "合计", 2, false);
		for (int i = 0; i < totals.length; i++)
		{
			totals[i] = addItem(line, font, "", 1, false);
		}
		totalLine=line;
		line.add(ui.newFrameLayout(),totalEnd);
		line.setBackGroundColor(0x88FFFFFF);
		return line.toJPanel();
	}

	/**
	 * Types 2 and 3 add the summed num after the count; for example count 3 and num 5 give
	 * "3（5张）".
	 */
	private String getPayNumStr(int type, int num)
	{
		if (type == 2 || type == 3)
		{
			return "（" + num + "张）";
		} else
		{
			return "";
		}
	}
}
