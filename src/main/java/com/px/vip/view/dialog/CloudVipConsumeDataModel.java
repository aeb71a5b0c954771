/*
 * Loads one member's flow records from the cloud in a client task, turns them into VipConsume rows
 * and serves them as the model of a paged view. loadCloudDatas builds the request from the main
 * view's time range, member id and type selector. It stores the converted result, then posts run
 * back through invokeLater with a command. run either turns the page or resets the offset and
 * notifies the listener. size and get read only the stored result, so they report nothing until a
 * load has succeeded.
 */
package com.px.vip.view.dialog;

import com.chen.iui.IPageView;
import com.chen.iui.PageViewModel;
import com.chen.ui.PageViewListener;
import com.chen.util.Log;
import unnamed.StringArrayWriter;
import com.chen.util.thread.StateRunnable;
import unnamed.ElementFactory;
import unnamed.UpgradeTaskCallback;
import com.px.client.module.PxClientModuleManager;
import com.px.cloud.db.crmvip.CloudFlowRecordArg;
import com.px.cloud.db.crmvip.CloudFlowRecordRet;
import com.px.cloud.db.vip.CloudSearchVipArg;
import com.px.cloud.db.vip.CloudSearchVipConsumeRet;
import unnamed.User;
import unnamed.CallbackHost;
import com.px.vip.VipConsume;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CloudVipConsumeDataModel implements StateRunnable,PageViewModel<VipConsumeData>{
	
	private static final String TAG="CloudVipDataModel";
	private static final boolean local=false;
	//上一页、下一页命令
	private final static int CMD_PRE_PAGE = 1;
	private final static int CMD_NEXT_PAGE = 2;
	/**
	 * One writer shared by every VipConsumeData that get creates.
	 */
	private final StringArrayWriter dataWriter=new StringArrayWriter(new String[16]);
	private final PxClientModuleManager context;//上下文环境
	private final IPageView<VipConsumeView, VipConsumeData> pageView;//分页组件
	private final PageViewListener listener;//分页组件事件监听器
	private final VipConsumeMainView vipConsumeMainView;
	/**
	 * Request from the last load. prePage and nextPage change its start and dereference it, so
	 * loadCloudDatas must have run first.
	 */
	private CloudSearchVipArg arg;//云端请求
	/**
	 * Passed to upgradePermission on each task and replaced by the module's latest non-null value
	 * after a load, so the next request reuses it.
	 */
	private  CallbackHost upgradePermissionInfo;
	
	public CloudVipConsumeDataModel( final PxClientModuleManager context,
			final VipConsumeMainView vipConsumeMainView,
			final IPageView<VipConsumeView, VipConsumeData> pageView, final PageViewListener listener) {
		super();
		this.context = context;
		this.pageView = pageView;
		this.listener = listener;
		this.vipConsumeMainView = vipConsumeMainView;
		// Registers this object as the model, so the page view calls size and get on it.
		pageView.setModel(this);
	}
	/** 按请求条件加载云端会员流水记录 */
	public void loadCloudDatas(final CloudSearchVipArg arg) {
		// Command 0 sends run to its default branch: set the offset and notify the listener.
		loadCloudDatas(arg, 0);
	}
	/** 根据cmd进行不同的事件处理*/
	private void loadCloudDatas(final CloudSearchVipArg arg,final int cmd) {
		if(arg!=null) {
			this.arg = arg;
			arg.setSize(Integer.MAX_VALUE);
			if (arg.getSize() < 1) return;
			Log.d(TAG, "ok arg=%s",arg);
				// The work runs as a client task; every view update is posted back through
				// invokeLater instead of being done here.
				context.getClientTaskModule().addClientTask(new UpgradeTaskCallback() {
				@Override
				public int doTask(ElementFactory pc, int i) {
					context.getClientTaskModule().upgradePermission(upgradePermissionInfo ,pc);
					
					CloudFlowRecordArg flowRecordArg =new CloudFlowRecordArg();
					
					flowRecordArg.setCardNo("");
					flowRecordArg.setHotelId(0);
					flowRecordArg.setStartTime(vipConsumeMainView.getRangeTimeInput().getStartTime());
					flowRecordArg.setEndTime(vipConsumeMainView.getRangeTimeInput().getEndTime());
					
					flowRecordArg.setMemberId(vipConsumeMainView.getVip().getMemberId());
					
					User user = context.getClientUserModule().findByName(context.getClientSetModule().getCurrentUserName());
					if(user!=null) flowRecordArg.setOperatorId(user.getId());
					else flowRecordArg.setOperatorId(0);
					
					// Selector index 1 maps to type 2, index 2 to type 3, index 3 to type 8
					// canceled, and index 4 to type 7 canceled. With no selector, or index 0, the
					// type stays unset.
					if(vipConsumeMainView.getTimeSplitInput()!=null && vipConsumeMainView.getTimeSplitInput().getSelectedIndex()>0) {
						int index = vipConsumeMainView.getTimeSplitInput().getSelectedIndex();
						if(index==0) { //全部
							flowRecordArg.setOperateType(0);
							
						}else if(index==1) {//充值
							flowRecordArg.setOperateType(2);
						}else if(index==2) {//消费
							flowRecordArg.setOperateType(3);
						}else if(index==3) {//充值撤销
							flowRecordArg.setOperateType(8);
							flowRecordArg.setCanceled(1);
						}else if(index==4) {//消费撤销
							flowRecordArg.setOperateType(7);
							flowRecordArg.setCanceled(1);
						}
					}
					
					flowRecordArg.setSize(Integer.MAX_VALUE);
					flowRecordArg.setStart(0);
					flowRecordArg.setOperatorId(0);
					CloudFlowRecordRet[] cloudFlowRecordRets = pc.getVipClient().flowRecord(flowRecordArg);
					// The count from pc becomes the task's return code. When isSupportedCode
					// rejects it, the records are converted and 0 is returned; otherwise that code
					// goes back to the task module.
					i = pc.getCount();
					Log.d(TAG, "ret=%s err=%d",cloudFlowRecordRets,i);
					if(!pc.isSupportedCode(i)) {
						CloudSearchVipConsumeRet cloudSearchVipConsumeRet = modelChange(cloudFlowRecordRets);
						// modelChange sets success only when at least one record exists, so an
						// empty reply keeps the previous result and the view as they were.
						if(cloudSearchVipConsumeRet!=null&&cloudSearchVipConsumeRet.isSuccess()){
							setCloudSearchVipConsumeRet(cloudSearchVipConsumeRet);
							context.getUiBuilder().invokeLater(CloudVipConsumeDataModel.this,cmd);
						}
						CallbackHost mUpgradePermissionInfo = context.getClientTaskModule().getUpgradePermissionInfo();
						if(mUpgradePermissionInfo!=null) {
							upgradePermissionInfo=mUpgradePermissionInfo;
						}
						i = 0;
					}
					return i;
				}
				@Override
				public void onCancelUpgradePermission(int i) {
					
				}
				});
		}
	}
	/**  把服务器返回的信息，转换成模板支持的信息，添加到表格里*/
	private CloudSearchVipConsumeRet modelChange(CloudFlowRecordRet[] before){
		CloudSearchVipConsumeRet details = new CloudSearchVipConsumeRet();
		if(before!=null&&before.length>0) {
			int i=0;
			VipConsume vipConsume=null;
			ArrayList<VipConsume> vipConsumes = new ArrayList<VipConsume>();
			for(CloudFlowRecordRet beforeRet :before) {
				details.setSuccess(true);
				details.setStart(0);
				vipConsume = new VipConsume();
				i++;
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// ctime is read as epoch milliseconds, and the space between date and time is
				// widened to seven spaces, e.g. "2020-01-02       13:45".
				vipConsume.setTradingTime(formatter.format(new Date(beforeRet.getCtime())).replace(" ", "       "));//交易时间
				vipConsume.setBillNo(beforeRet.getTransNo().equals("null")?"--":beforeRet.getTransNo());//流水号
				// Amounts arrive in cents: 1250 becomes "12.5".
				vipConsume.setRechangeMoney(""+beforeRet.getMainOperateMoney()/100.0);//充值金额
				vipConsume.setConsumeMoney(""+beforeRet.getReceiveMoney()/100.0);//消费金额
				// The total adds gift and main amounts: 500 + 1000 gives "15.0".
				vipConsume.setConsumeTotal(""+(beforeRet.getGiftOperateMoney()+beforeRet.getMainOperateMoney())/100.0);//消费金额合计
				vipConsume.setAccountBalance(""+beforeRet.getBalance()/100.0);//账户余额
				vipConsume.setCashier(beforeRet.getOperatorName().equals("null")?"":beforeRet.getOperatorName());//收银员
				vipConsume.setTradingHotelName(beforeRet.getHotelName().equals("null")?"":getMaxLenValue(beforeRet.getHotelName()));
				// Recharge rows blank the bill number and consume columns, and consume rows blank
				// the recharge amount. Rows of any other type keep every column and get no trading
				// type.
				if(beforeRet.getOperateType()==2 || beforeRet.getOperateType()==8){//充值或充值撤销
					if(beforeRet.getOperateType()==8) {
						vipConsume.setTradingType("充值撤销");//交易类型
					}else {
						vipConsume.setTradingType("充值");//交易类型
					}
					vipConsume.setBillNo("--");//流水号
					vipConsume.setConsumeMoney("--");//消费金额
					vipConsume.setConsumeTotal("--");//消费金额合计
				}
				else if(beforeRet.getOperateType()==3||beforeRet.getOperateType()==7){//消费或消费撤销
					if(beforeRet.getOperateType()==7) {
						vipConsume.setTradingType("消费撤销");//交易类型
					}else {
						vipConsume.setTradingType("消费");//交易类型					
					}
					vipConsume.setRechangeMoney("--");//充值金额
				}
				vipConsumes.add(vipConsume);
			}
			VipConsume[] vips = new VipConsume[vipConsumes.size()];
			for(int j=0;j<vipConsumes.size();j++) {
				vips[j] = vipConsumes.get(j);
			}
			details.setVipconsumes(vips);
			// Total and size both equal the record count, and start is 0, so the whole result is
			// treated as one page.
			details.setTotal(i);
			details.setSize(i);
		}
		
		return details;
	}
	// 超过长度时截断
	private String getMaxLenValue(String inPutValue) {
		String tMaxLenValue = inPutValue;
		// A name of 20 or more characters becomes its first 17 plus "...", 20 in all; a
		// 19-character name is kept whole.
		if (tMaxLenValue.length() >= 20) {
			inPutValue = inPutValue.substring(0,17);
			tMaxLenValue = inPutValue + "...";
		}
		return tMaxLenValue;
	}

	
	//上一页
	public void prePage() {
		int size = pageView.getViewPrePage();
		if(pageView.getCurrentOff()>0&&size>0) {
			// Offset 30 with 20 rows per page gives start 10; offset 10 is clamped to 0. The
			// request is sent only if start changes, and run turns the page once the data arrives.
			int start = pageView.getCurrentOff() - size;
			if(start<0) start=0;
			if(arg.getStart()!=start) {
				arg.setStart(start);
				loadCloudDatas(arg,CMD_PRE_PAGE);
			}
		}
	}
	//下一页
	public void nextPage() {
		int size = pageView.getViewPrePage();
		// Moves on only if rows remain past the current page: offset 0, page 20, total 45 gives
		// start 20.
		if(pageView.getCurrentOff()+size<this.size()) {
			int start = pageView.getCurrentOff() + size;
			if(arg.getStart()!=start) {
				arg.setStart(start);
				loadCloudDatas(arg,CMD_NEXT_PAGE);
			}
		}
	}

	@Override
	public List<VipConsumeData> getDatas() {
		// The list-based accessors do nothing; rows come only through get.
		return null;
	}

	@Override
	public void setDatas(VipConsumeData[] aDatas) {
	}

	@Override
	public void setDatas(List<? extends VipConsumeData> datas) {
	}

	@Override
	public int size() {
		return cloudSearchVipConsumeRet==null?0:cloudSearchVipConsumeRet.getTotal();
	}

	@Override
	public VipConsumeData get(int aIndex) {
		VipConsumeData data=null;
		CloudSearchVipConsumeRet details = cloudSearchVipConsumeRet;
		// The index must fall in [start, start+size-1] and hit a non-null entry. With start 0 and
		// size 3, index 2 reads element 2 and index 3 gets a blank VipConsume. The shown row
		// number is 1+aIndex.
		if(details!=null&&aIndex>=details.getStart()&&aIndex<=details.getStart()+details.getSize()-1&&details.getVipConsumes()[aIndex-details.getStart()]!=null) {
			VipConsume details_ = details.getVipConsumes()[aIndex-details.getStart()];
			data = new VipConsumeData(context, true, vipConsumeMainView, details_, 1+aIndex, dataWriter);
		}else {
			data = new VipConsumeData(context, true, vipConsumeMainView, new VipConsume(), 1+aIndex, dataWriter);
		}
		return data;
	}

	/**
	 * Reloads from the view's current offset with command 0.
	 */
	public void onViewPrePageChanged() {
		CloudSearchVipArg arg = this.arg;
		if(arg!=null) {
			arg.setStart(pageView.getCurrentOff());
			loadCloudDatas(arg);
		}
	}

	@Override
	public int indexOf(VipConsumeData aT) {
		return -1;
	}

	@Override
	public void run(int state) {
		// Runs on the UI thread via invokeLater. Commands 1 and 2 turn the page; any other value
		// sets the offset from the result and notifies the listener.
		switch (state) {
			case CMD_PRE_PAGE:
				pageView.prePage();
				break;
			case CMD_NEXT_PAGE:
				pageView.nextPage();
				break;
			default:
			CloudSearchVipConsumeRet details = this.cloudSearchVipConsumeRet;
				if(details!=null) {
					pageView.setCurrentOff(details.getStart());
				}
				if(listener!=null) {
					listener.onInfoChange();
				}
				break;
		}
	}

	/**
	 * Written by the load task through the setter and read by size, get and run.
	 */
	private CloudSearchVipConsumeRet cloudSearchVipConsumeRet;

	public void setCloudSearchVipConsumeRet(CloudSearchVipConsumeRet cloudSearchVipConsumeRet) {
		this.cloudSearchVipConsumeRet = cloudSearchVipConsumeRet;
	}
	
}
