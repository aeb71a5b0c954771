/*
 * Wraps one member-card record for the member list: it turns the card into a row of display
 * strings and opens the dialog for each card operation. Rows come from loadDatas or loadCRMDatas,
 * and both reset the writer first, so the returned array reflects only the latest call. Operations
 * that edit the card first pass checkFinishTime, whose rule depends on the CRM setting. Card
 * cancellation fetches fresh balances on a client task, then switches back to the UI thread to
 * copy them into the Vip before opening the withdrawal dialog. Extra CRM fields are held here
 * through plain getters and setters.
 */
package com.px.vip.view;

import com.chen.util.Log;
import com.chen.util.NumTool;
import unnamed.StringArrayWriter;
import com.chen.util.TimeTool;
import unnamed.ElementFactory;
import unnamed.StatusListener;
import unnamed.TaskHandler;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.crmvip.CloudCardInfoRet;
import com.px.cloud.db.crmvip.CloudVipCrmPayMethodRet;
import com.px.view.uis.ConfirmListener;
import com.px.view.vip.VipReChargeView;
import com.px.vip.Vip;
import com.px.vip.VipRechargePayMethod;
import com.px.vip.VipRechargePayMethodData;
import unnamed.CardAccount;
import com.px.vip.view.dialog.VipCRMModifyInfoView;
import com.px.vip.view.dialog.VipConsumeMainView;
import com.px.vip.view.dialog.VipInfoView;
import com.px.vip.view.dialog.VipLossView;
import com.px.vip.view.dialog.VipModifyInfoView;
import com.px.vip.view.dialog.VipModifyPwdView;
import com.px.vip.view.dialog.VipReChargeCancelView;
import com.px.vip.view.dialog.VipTransferBalanceView;
import com.px.vip.view.dialog.VipWithDrawalView;

import java.util.ArrayList;
import java.util.List;

public class VipData
{
	private final static String TAG = "VipData";

	final private PxClientModuleManager context;
	private final VipMainView vipMainView;
	private final Vip vip;
	/**
	 * Row number written as the first column by loadDatas; it can be changed later through
	 * setIndex.
	 */
	private int index;
	private final boolean chain;// 连锁
	/**
	 * Supplied by the caller and reused; each load method resets it before writing, so values from
	 * a previous row don't carry over.
	 */
	private final StringArrayWriter writer;

	private int cardTypeId;// 会员卡类型
	private String cardTypeName;// 会员卡名称
	private int grade;// 会员卡等级
	private String gradeName = "";// 会员卡等级名称
	private long hotelId;
	private Integer sex;
	/**
	 * Starts at 1 until setState is called; it is separate from the Vip's own state, which the row
	 * loaders read.
	 */
	private int state = 1;
	private String remark;
	private String hotelName = "";
	
	public VipData(PxClientModuleManager context, boolean chain, VipMainView vipMainView, Vip vip, int index,
			StringArrayWriter writer)
	{
		this.context = context;
		this.chain = chain;
		this.vipMainView = vipMainView;
		this.vip = vip;
		this.index = index;
		this.writer = writer;
	}

	public PxClientModuleManager getContext()
	{
		return context;
	}

	public Vip getVip()
	{
		return vip;
	}

	/**
	 * Column order is index, name, phone, card id, level, balance, points, state text, hotel name
	 * (chain mode only), then date. Chain mode therefore yields one more column than non-chain
	 * mode. Passing the current time lets getSate mark the card expired in the Vip as a side
	 * effect.
	 */
	public String[] loadDatas(long time)
	{
		writer.reset();
		
		writer.writeInt(index);
		writer.writeString(vip.getName());
		writer.writeString(vip.getPhone());
		writer.writeString(vip.getId());
		writer.writeString(vip.getLevel());
		writer.writeString(NumTool.floatStringDel(vip.getRemain()));
		writer.writeLong(vip.getScore());
		writer.writeString(getSate(time));
		if (chain)
		{
			writer.writeString(vip.getHotelName());
		}
		// Uses the registration time when the bind time is 0, so a card with bindTime 0 shows its
		// registration date.
		writer.writeString(TimeTool.fullDate(vip.getBindTime() == 0 ? vip.getRegTime() : vip.getBindTime()));

		return writer.getValues();
	}

	/**
	 * Same layout without the index column. Grade and hotel name come from this object's fields
	 * rather than the Vip, the hotel column is always present, and the state is read as stored,
	 * without comparing the finish time.
	 */
	public String[] loadCRMDatas()
	{
		writer.reset();
		writer.writeString(vip.getName());// 姓名
		writer.writeString(vip.getPhone());// 手机
		writer.writeString(vip.getId());// 卡号
		writer.writeString(getGradeName());// 等级
		writer.writeString(NumTool.floatStringDel(vip.getRemain()));// 余额
		writer.writeLong(vip.getScore());// 积分
		writer.writeString(Vip.STATES[vip.getState()]);// 状态
		writer.writeString(getHotelName());// 归属酒店
		writer.writeString(TimeTool.fullDate(vip.getBindTime() == 0 ? vip.getRegTime() : vip.getBindTime()));

		return writer.getValues();
	}

	/**
	 * Forces state 4 and writes it back into the Vip when the finish time is earlier than time. A
	 * state outside the STATES table is shown as 错误 followed by the number, e.g. state -1 gives
	 * 错误-1.
	 */
	private String getSate(long time)
	{
		int state = vip.getState();
		if (vip.getFinishTime() < time)
		{
			// 已过期
			state = 4;
			vip.setState(state);
		}
		return state >= 0 && state < Vip.STATES.length ? Vip.STATES[state] : ("错误" + state);
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	// 充值
	public void onReCharge()
	{
		// The callback reports the finished operation to the main view through onVipOpOK.
		new VipReChargeView(context, vip, new Runnable()
		{
			@Override
			public void run()
			{
				vipMainView.onVipOpOK();
			}
		}).show();
	}

	public void onTransBalance()
	{
		new VipTransferBalanceView(context, vipMainView, vip).show();
	}

	// 退卡
	public void onCancelCard()
	{
		// Shown on the calling thread; the returned Runnable closes it at the end of the task.
		final Runnable wait = context.getMainViewModule().showWaiting(null, "会员信息获取中...");

		context.getClientTaskModule().addClientTask(new TaskHandler()
		{
			@Override
			public void doTask(ElementFactory pc)
			{
				try
				{
					CardAccount info = null;
					CloudCardInfoRet retCrm = null;
					// Exactly one lookup runs: the local card service by pid when CRM is off, or
					// the CRM card info for this hotel when it is on.
					boolean crm = context.getClientSetModule().getRSet().getVipCrm();
					if (!crm)
					{
						info = pc.getVipClient().getVipInfoById(vip.getPid());
					}
					if (crm)
					{
						retCrm = pc.getVipClient().getCardInfo(vip.getPid(),
								context.getClientSetModule().getRSet().getHotelId());
					}

					Log.d(TAG, "onCancelCard err=%d vipInfo=%s retCrm=%s", pc.getCount(), info, retCrm);
					final CardAccount infoFinal = info;
					final CloudCardInfoRet retCrmFinal = retCrm;
					// The Vip updates and the dialog run on the UI thread; if neither lookup
					// returned data, the dialog still opens with the Vip's existing values.
					context.getUiBuilder().invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							Vip mVip = vip;
							if (infoFinal != null)
							{
								mVip.setScore(infoFinal.getPoint());
								mVip.setRemain(infoFinal.getBalance());
								// The gift amount is parsed as a double and then turned back into
								// a string, so "5" is stored as "5.0".
								mVip.setGiftamount("" + Double.parseDouble(infoFinal.getGiftAmount()));
								mVip.setDeposit(infoFinal.getDeposit());
							}
							else if (retCrmFinal != null)
							{
								mVip.setScore(retCrmFinal.getPointsNum());
								// CRM amounts are multiplied by 0.01, so a main balance of 10000
								// plus a gift balance of 500 gives a remaining balance of 105.0.
								mVip.setRemain(0.01 * (retCrmFinal.getMainBalance() + retCrmFinal.getGiftBalance()));
								mVip.setGiftamount("" + 0.01 * (retCrmFinal.getGiftBalance()));
								mVip.setDeposit(0.01 * (retCrmFinal.getDeposit()));
							}
							new VipWithDrawalView(context, vipMainView, mVip).show();
						}
					});
				}
				catch (Throwable e)
				{
					Log.e(TAG, e);
				}
				// Placed after the try/catch so the waiting dialog closes even when a lookup
				// throws; it can run before the UI runnable does.
				wait.run();
			}
		});
	}

	// 写卡
	public void onWriteCard()
	{
		context.getMainViewModule().showConfirmDialog("写　卡", "确认要写卡吗？", new ConfirmListener()
		{
			@Override
			public boolean onClicked(boolean ok)
			{
				if (ok)
				{
					// Passes 3000 as the last argument. onMessage shows the success toast and
					// onComplete shows the failure toast.
					context.getClientVipModule().writeCardId(vip.getId(), new StatusListener()
					{
						@Override
						public void onMessage(String cardId)
						{
							context.getMainViewModule().showToast("写卡成功！");
						}

						@Override
						public void onComplete()
						{
							context.getMainViewModule().showToast("写卡失败！");
						}
					}, 3000L);
				}
				// Returns true for both confirm and cancel.
				return true;
			}
		});
	}

	/**
	 * Decides whether the card-editing dialogs may open. With CRM on, a finish time of 0 or less
	 * counts as no expiry, and an expired card is rejected without any message. Without CRM, any
	 * finish time before TimeTool.getTimesMorning(), including 0, is rejected with a message.
	 */
	private boolean checkFinishTime()
	{
		boolean valid = false;
		if (context.getClientSetModule().getRSet().getVipCrm())
		{
			// 无有效期或未过期
			if (vip.getFinishTime() <= 0L || vip.getFinishTime() >= TimeTool.getTimesMorning())
			{
				valid = true;
			}
		}
		else
		{
			if (vip.getFinishTime() < TimeTool.getTimesMorning())
			{
				// 会员已经过期
				context.getMainViewModule().showMessage("该会员卡已过期！");
			}
			else
			{
				valid = true;
			}
		}
		return valid;
	}

	// 修改信息
	public void onModifyInfo()
	{
		if (checkFinishTime())
		{
			new VipModifyInfoView(context, vipMainView, vip).show();
		}
	}

	// 修改密码
	public void onModifyPwd(boolean b)
	{
		if (checkFinishTime())
		{
			// CRM mode uses the dialog constructor that also receives the main view.
			if (context.getClientSetModule().getRSet().getVipCrm())
			{
				new VipModifyPwdView(context, vip, vipMainView).show();
			}
			else
			{
				new VipModifyPwdView(context, vip).show();
			}
		}
	}

	// 挂失
	public void onLost()
	{
		if (checkFinishTime())
		{
			if (context.getClientSetModule().getRSet().getVipCrm())
			{
				// 掛失
				new VipLossView(context, vipMainView, vip, convetObjects(vipMainView.getCloudVipCrmPayMethodRets())).show();
			}
			else
			{
				new VipLossView(context, vipMainView, vip).show();
			}
		}
	}

	// 撤销充值
	public void onReChargeCancel()
	{
		if (checkFinishTime())
		{
			new VipReChargeCancelView(context, vipMainView, vip, new Runnable()
			{
				@Override
				public void run()
				{
					vipMainView.onVipOpOK();
				}
			}).show();
		}
	}

	// 会员消费记录
	public void onShowVipConsumeRecord()
	{
		VipConsumeMainView vipConsumeMainview = new VipConsumeMainView(context, vipMainView, vip);
		vipConsumeMainview.show();
	}

	public void onShowVipModifyInfo()
	{
		VipCRMModifyInfoView vipCRMModifyInfoView = new VipCRMModifyInfoView(context, vipMainView, vip, this);
		vipCRMModifyInfoView.show();
	}

	// 显示标签管理
	public void showVipLabelView()
	{
		VipLabelView view = new VipLabelView(context, vipMainView, vip);
		view.show();
	}
	
	//基本信息
	public void onVipInfo(){
		if (checkFinishTime())
		{
			// Receives this holder rather than only the Vip.
			VipInfoView vipInfoView = new VipInfoView(context,VipData.this, vipMainView);
			vipInfoView.show();
		}
	}
	
	//积分兑换
	public void onPointRedeem(){
		if (checkFinishTime())
		{
			if (context.getClientSetModule().getRSet().getVipCrm())
			{
				new VipModifyPwdView(context, vip, vipMainView).show();
			}
		}
	}
	
	/**
	 * Copies each CRM pay method's id, name, type and pay type into a VipRechargePayMethod,
	 * keeping the array order. A null or empty array yields null rather than an empty wrapper, so
	 * callers must accept null.
	 */
	public VipRechargePayMethodData convetObjects(CloudVipCrmPayMethodRet crmPayRet[])
	{
		List<VipRechargePayMethod> vipRechargePayMethods = new ArrayList<VipRechargePayMethod>();
		VipRechargePayMethodData vipRechargePayMethodData = null;
		if (crmPayRet != null && crmPayRet.length > 0)
		{
			for (CloudVipCrmPayMethodRet cloudVipCrmPayMethodRet : crmPayRet)
			{
				VipRechargePayMethod vipRechargePayMethod = new VipRechargePayMethod();
				vipRechargePayMethod.setPayMehtodId(cloudVipCrmPayMethodRet.getId());
				vipRechargePayMethod.setPayMethodName(cloudVipCrmPayMethodRet.getName());
				vipRechargePayMethod.setPayMethodRType(cloudVipCrmPayMethodRet.getType());
				vipRechargePayMethod.setPayTye(cloudVipCrmPayMethodRet.getPayTye());
				vipRechargePayMethods.add(vipRechargePayMethod);
			}
			vipRechargePayMethodData = new VipRechargePayMethodData(vipRechargePayMethods);
		}
		return vipRechargePayMethodData;
	}
	
	public int getCardTypeId()
	{
		return cardTypeId;
	}

	public void setCardTypeId(int cardTypeId)
	{
		this.cardTypeId = cardTypeId;
	}

	public String getCardTypeName()
	{
		return cardTypeName;
	}

	public void setCardTypeName(String cardTypeName)
	{
		this.cardTypeName = cardTypeName;
	}

	public int getGrade()
	{
		return grade;
	}

	public void setGrade(int grade)
	{
		this.grade = grade;
	}

	public String getGradeName()
	{
		return gradeName;
	}

	public void setGradeName(String gradeName)
	{
		this.gradeName = gradeName;
	}

	public long getHotelId()
	{
		return hotelId;
	}

	public void setHotelId(long hotelId)
	{
		this.hotelId = hotelId;
	}

	public int getState()
	{
		return state;
	}

	public void setState(int state)
	{
		this.state = state;
	}

	public String getRemark()
	{
		return remark;
	}

	public void setRemark(String remark)
	{
		this.remark = remark;
	}

	public String getHotelName()
	{
		return hotelName;
	}

	public void setHotelName(String hotelName)
	{
		this.hotelName = hotelName;
	}

	public Integer getSex()
	{
		return sex;
	}

	public void setSex(Integer sex)
	{
		this.sex = sex;
	}

}
