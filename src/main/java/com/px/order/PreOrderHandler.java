/*
 * Serves pre-order and preordain requests for a session. subProcess maps odd action codes to
 * private handlers and passes any other code to BaseHandler, while list, del, count, add and
 * modify override the base operations. Every handler first calls checkPermission and returns
 * ci.getRet() if it fails. It then reads its arguments from recv, calls Managers.preOrderManager
 * or context.getPreOrderModule(), and replies through message. When the delegate returns 0, a
 * fixed success code is sent; any other result is passed back to the client unchanged.
 */
package com.px.order;

import com.chen.message.MessageSender;
import com.chen.util.Log;
import com.chen.util.NumTool;
import unnamed.StringList;
import com.chen.util.TimeTool;
import com.px.Session;
import com.px.db.ListArg;
import com.px.module.PxModuleManager;
import com.px.preordain.PreordainInfo;
import com.px.session.BaseHandler;
import com.px.session.Managers;

public class PreOrderHandler extends BaseHandler {
	/**
	 * Log tag for the Log.d calls in cancelPreordain, finishPreordain, orderPreordain and
	 * orderMDPreordain.
	 */
	private static final String TAG="PreOrderHandler";
	
	public PreOrderHandler(PxModuleManager context) {
		super("162",context);
	}

	@Override
	protected int subProcess(Session ci, MessageSender message, StringList recv, int action) {
		// Each private handler reached here replies with its action code plus one on success, for
		// example 11 gives 12 and 35 gives 36.
		switch (action) {
		case 11:
			return confirmPreOrder(ci,message,recv);
		case 13:
			return countPreordain(ci,message,recv);
		case 15:
			return listPreordain(ci,message,recv);
		case 17:
			return cancelPreordain(ci,message,recv);
		case 19:
			return orderPreordain(ci,message,recv);
		case 21:
			return finishPreordain(ci,message,recv);
		case 23:
			return modifyPreordain(ci,message,recv);
		case 25:
			return findPreordain(ci,message,recv);
		case 27:
			return listMeiDaPreordain(ci,message,recv);
		case 29:
			return memoPreordaion(ci,message,recv);
		case 31:
			return modifyMDPreordain(ci,message,recv);
		case 33:
			return countMeiDaPreordain(ci, message, recv);
		case 35:
			return orderMDPreordain(ci,message,recv);
		}

		// Action codes not matched above, including the base list/del/count/add/modify actions,
		// are handled by BaseHandler.
		return super.subProcess(ci, message, recv, action);
	}

	@Override
	protected int list(Session ci, MessageSender message, StringList recv) {
		// Most handlers pass 2003 to checkPermission, and findPreordain passes 900. The final
		// number matches how many fields after index 0 each handler reads, though this method may
		// read four.
		if(!checkPermission(ci,message,2003,recv,2)) {
			return ci.getRet();
		}
		PreOrderInfo []pis;
		// More than four fields selects the time-range form: fields 1 and 2 are the range bounds
		// and fields 3 and 4 are two integers. Otherwise fields 1 and 2 are the two integers of
		// the unranged list.
		if(recv.size() > 4) {
			long start=NumTool.atol(recv.get(1));
			long end=NumTool.atol(recv.get(2));
			// Reversed bounds are swapped so the range is still valid, for example start=500,
			// end=100 becomes start=100, end=500.
			if(start>end) {
				long t=end;
				end=start;
				start=t;
			}
			pis=Managers.preOrderManager.list(start,end,NumTool.atoi(recv.get(3)),NumTool.atoi(recv.get(4)));
		} else{
			pis=Managers.preOrderManager.list(NumTool.atoi(recv.get(1)),NumTool.atoi(recv.get(2)));
		}

		// A null or empty result replies 8 with four zero values instead of an empty gzip payload.
		if(pis == null || pis.length<=0) {
			return message.sendMsg(8,0,0,0,0);
		}else{
			return message.sendMsgWithDataGzip(8,pis,ci.getVersion());
		}
	}

	@Override
	protected int del(Session ci, MessageSender message, StringList recv) {
		if(!checkPermission(ci,message,2003,recv,1)) {
			return ci.getRet();
		}

		int ret=Managers.preOrderManager.del(recv.get(1));

		// A result of 0 from the manager becomes reply code 4; nonzero codes go back to the client
		// unchanged.
		if(ret==0) {
			ret=4;
		}
		return message.sendMsg(ret);
	}

	@Override
	protected int count(Session ci, MessageSender message, StringList recv) {
		if(!checkPermission(ci,message,2003,recv,0)) {
			return ci.getRet();
		}

		int ret;
		// Permission is checked with 0 extra fields, so recv may hold only field 0. A range count
		// needs both bounds, otherwise the total from size() is sent.
		if(recv.size() > 2) {
			long start=NumTool.atol(recv.get(1));
			long end=NumTool.atol(recv.get(2));
			if(start>end) {
				long t=end;
				end=start;
				start=t;
			}
			ret=Managers.preOrderManager.count(start,end);
		} else{
			ret=Managers.preOrderManager.size();
		}

		return message.sendMsg(10,ret);
	}

	@Override
	protected int add(Session ci, MessageSender message, StringList recv) {
		if(!checkPermission(ci,message,2003,recv,1)) {
			return ci.getRet();
		}

		// The order is decoded from Base64 using the session's protocol version. A failed decode
		// yields null and reply 10008.
		PreOrderInfo pi=PreOrderInfo.READER.readBase64(recv.get(1),ci.getVersion());
		if(pi==null) {
			return message.sendMsg(10008);
		}

		// The server stamps the order time, replacing any time in the decoded object.
		pi.setOrderTime(TimeTool.currentTimeMillis());

		// Success from addOrder (0) maps to reply code 2.
		int ret=Managers.preOrderManager.addOrder(pi);
		if(ret==0) {
			ret=2;
		}
		return message.sendMsg(ret);
	}

	@Override
	protected int modify(Session ci, MessageSender message, StringList recv) {
		if(!checkPermission(ci,message,2003,recv,1)) {
			return ci.getRet();
		}

		PreOrderInfo pi=PreOrderInfo.READER.readBase64(recv.get(1),ci.getVersion());
		if(pi==null) {
			return message.sendMsg(10008);
		}

		// Success from modifyOrder (0) maps to reply code 6.
		int ret=Managers.preOrderManager.modifyOrder(pi);
		if(ret==0) {
			ret=6;
		}
		return message.sendMsg(ret);
	}
	
	private int confirmPreOrder(Session ci, MessageSender message, StringList recv) {
		if(!checkPermission(ci,message,2003,recv,1)) {
			return ci.getRet();
		}
		// Field 1 is passed as the order key; success maps to 12.
		int ret=Managers.preOrderManager.confirm(recv.get(1));
		if(ret==0) {
			ret=12;
		}
		return message.sendMsg(ret);
	}
	
	private int countPreordain(Session ci, MessageSender message, StringList recv) {
		if(!checkPermission(ci,message,2003,recv,1)) {
			return ci.getRet();
		}
		
		ListArg arg=ListArg.READER.readBase64(recv.get(1),ci.getVersion());
		if(arg==null) {
			return message.sendMsg(10008);
		}
		
		// The module count is sent straight back with code 14, because this path has no error
		// reply.
		int count=context.getPreOrderModule().count(arg);
		return message.sendMsg(14,count);
	}
	
	private int countMeiDaPreordain(Session ci, MessageSender message, StringList recv) {
		if(!checkPermission(ci,message,2003,recv,1)) {
			return ci.getRet();
		}
		
		ListArg arg=ListArg.READER.readBase64(recv.get(1),ci.getVersion());
		if(arg==null) {
			return message.sendMsg(10008);
		}
		
		// Same flow as countPreordain but uses countMeiDa, and the reply code is 34.
		int count=context.getPreOrderModule().countMeiDa(arg);
		return message.sendMsg(34,count);
	}
	
	private int listPreordain(Session ci, MessageSender message, StringList recv) {
		if(!checkPermission(ci,message,2003,recv,1)) {
			return ci.getRet();
		}
		
		ListArg arg=ListArg.READER.readBase64(recv.get(1),ci.getVersion());
		if(arg==null) {
			return message.sendMsg(10008);
		}
		
		PreordainInfo [] pis=context.getPreOrderModule().listPreordain(arg);
		int ok=16;
		// An empty or null list gets the same four-zero reply shape as list, with code 16.
		if(pis==null||pis.length<=0) {
			return message.sendMsg(ok,0,0,0,0);
		}else{
			return message.sendMsgWithDataGzip(ok,pis,ci.getVersion());
		}
		
	}
	
	private int listMeiDaPreordain(Session ci, MessageSender message, StringList recv) {
		if(!checkPermission(ci,message,2003,recv,1)) {
			return ci.getRet();
		}
		
		ListArg arg=ListArg.READER.readBase64(recv.get(1),ci.getVersion());
		if(arg==null) {
			return message.sendMsg(10008);
		}
		
		// Mirrors listPreordain but queries listMeiDaPreordain and answers with code 28.
		PreordainInfo [] pis=context.getPreOrderModule().listMeiDaPreordain(arg);
		int ok=28;
		if(pis==null||pis.length<=0) {
			return message.sendMsg(ok,0,0,0,0);
		}else{
			return message.sendMsgWithDataGzip(ok,pis,ci.getVersion());
		}
		
	}
	
	private int modifyPreordain(Session ci, MessageSender message, StringList recv) {
		if(!checkPermission(ci,message,2003,recv,1)) {
			return ci.getRet();
		}
		
		PreordainInfo arg=PreordainInfo.READER.readBase64(recv.get(1),ci.getVersion());
		if(arg==null) {
			return message.sendMsg(10008);
		}
		
		// The module fills errRet on failure, and that whole list is sent in place of a numeric
		// code.
		StringList errRet=new StringList();
		int err=context.getPreOrderModule().modifyPreordain(ci,arg,errRet);
		int ok=24;
		if(err==0) {
			return message.sendMsg(ok);
		}else{
			return message.sendMsg(errRet);
		}
	}
	
	private int cancelPreordain(Session ci, MessageSender message, StringList recv) {
		if(!checkPermission(ci,message,2003,recv,1)) {
			return ci.getRet();
		}
		
		String billId=recv.get(1);
		// Logs the session and bill id before the cancel attempt, so the log entry exists even if
		// it fails.
		Log.d(TAG,"%s cancelPreordain %s",ci,billId);
		int err=context.getPreOrderModule().cancelPreordain(ci, billId);
		if(err==0) {
			err=18;
		}
		return message.sendMsg(err);
	}
	
	private int finishPreordain(Session ci, MessageSender message, StringList recv) {
		if(!checkPermission(ci,message,2003,recv,1)) {
			return ci.getRet();
		}
		
		// Starts sequential reads at field 1, skipping field 0.
		recv.setReadIndex(1);
		String billId=recv.readString();
		Log.d(TAG,"%s finishPreordain %s",ci,billId);
		// The third argument is fixed at false for requests arriving through this handler.
		int err=context.getPreOrderModule().finishPreordain(ci,billId,false);
		if(err==0) {
			err=22;
		}
		return message.sendMsg(err);
	}
	
	private int orderPreordain(Session ci, MessageSender message, StringList recv) {
		if(!checkPermission(ci,message,2003,recv,2)) {
			return ci.getRet();
		}
		
		// Fields 1 and 2 are read in order as bill id and table name, and the module receives
		// both.
		recv.setReadIndex(1);
		String billId=recv.readString();
		String tableName=recv.readString();
		
		Log.d(TAG,"%s orderPreordain %s %s",ci,billId,tableName);
		
		int err=context.getPreOrderModule().orderPreordain(ci,billId,tableName);
		if(err==0) {
			err=20;
		}
		return message.sendMsg(err);
	}
	
	
	private int findPreordain(Session ci, MessageSender message, StringList recv) {
		// Permission code 900 differs from the 2003 used elsewhere. Two fields are required: order
		// time, then bill id.
		if(!checkPermission(ci,message,900,recv,2)) {
			return ci.getRet();
		}
		
		recv.setReadIndex(1);
		long orderTime=recv.readLong();
		String billid=recv.readString();
		
		PreordainInfo pi=context.getPreOrderModule().findPreOrdain(orderTime,billid);
		
		// The returned record must also carry the requested bill id. If the lookup finds an entry
		// whose bill id differs, the client receives 10160 instead of the record.
		if(pi==null||!pi.getOrder().getBillId().equals(billid)) {
			return message.sendMsg(10160);
		}
		
		// On a match the record is sent Base64-encoded for the session's version, with code 26.
		return message.sendMsg(26,pi.toBase64(ci.getVersion()));
	}
	
	private int memoPreordaion(Session ci, MessageSender message, StringList recv) {
		if(!checkPermission(ci,message,2003,recv,2)) {
			return ci.getRet();
		}
		
		recv.setReadIndex(1);
		String tableName=recv.readString();
		String objectBase64=recv.readString();
		// The object is decoded with readObjectWithVersion, not readBase64, and passed to
		// memoPreordain together with the table name.
		PreordainInfo preordainInfo=PreordainInfo.READER.readObjectWithVersion(objectBase64,ci.getVersion());
		
		int err=context.getPreOrderModule().memoPreordain(ci,tableName,preordainInfo);
		if(err==0) {
			err=30;
		}
		return message.sendMsg(err);
	}
	
	private int modifyMDPreordain(Session ci, MessageSender message, StringList recv) {
		if(!checkPermission(ci,message,2003,recv,1)) {
			return ci.getRet();
		}
		
		recv.setReadIndex(1);
		String objectBase64=recv.readString();
		PreordainInfo preordainInfo=PreordainInfo.READER.readObjectWithVersion(objectBase64,ci.getVersion());
		// recv is emptied once its single object field has been decoded, so nothing downstream
		// sees the request fields.
		recv.clear();
		
		int err=context.getPreOrderModule().modifyMDPreordain(ci,preordainInfo);
		if(err==0) {
			err=32;
		}
		return message.sendMsg(err);
	}
	
	private int orderMDPreordain(Session ci, MessageSender message, StringList recv) {
		if(!checkPermission(ci,message,2003,recv,2)) {
			return ci.getRet();
		}
		
		recv.setReadIndex(1);
		String billId=recv.readString();
		String tableName=recv.readString();
		Log.d(TAG,"%s orderMDPreordain %s %s",ci,billId,tableName);

		// Same argument layout as orderPreordain, but it calls orderMeiDaPreordain and reports
		// success as 36.
		int err=context.getPreOrderModule().orderMeiDaPreordain(ci,billId,tableName);
		if(err==0) {
			err=36;
		}
		return message.sendMsg(err);
	}
}
