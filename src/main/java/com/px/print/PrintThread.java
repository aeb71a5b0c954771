/*
 * Runs one print queue for one printer. It picks a PrintTool from the printer's address prefix,
 * and its loop takes the head task, prints it through doPrint and removes it once its data reports
 * finish. Between tasks the loop serves cash-drawer requests and rebuilds the tool after an
 * address change. When the queue is empty it waits up to 20 s, and interrupts from addTask,
 * openBox and close cut that wait short. Subclasses plug in through sendStateChange, onPrintOk and
 * onPrintFail; when onPrintFail reports spare printing, run() becomes a background check that
 * keeps doPrint off the tool.
 */
package com.px.print;

import android.content.Context;

import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import com.chen.util.thread.BaseRunTask;
import com.chen.util.thread.StateRunnable;
import com.chen.util.thread.ThreadTool;
import com.px.client.PrintState;
import com.px.db.PrintTimeSet;
import com.px.print.tool.AidlPrintTool;
import com.px.print.tool.AndroidLabelUsbPrintTool;
import com.px.print.tool.AndroidPrintTool;
import com.px.print.tool.AndroidUsbPrintTool;
import com.px.print.tool.BlueToothPrintTool;
import com.px.print.tool.ComPrintTool;
import com.px.print.tool.DrivePrintTool;
import com.px.print.tool.ImagePrintTool;
import com.px.print.tool.JavaDrivePrintTool;
import com.px.print.tool.JniNetPrintTool;
import com.px.print.tool.LabelUsbPrintTool;
import com.px.print.tool.VellerelPrintTool;
import com.px.print.tool.PrintLog;
import com.px.print.tool.RdNetPrintTool;
import com.px.print.tool.UsbPrintTool;

import java.util.Iterator;
import java.util.LinkedList;

public class PrintThread extends BaseRunTask  implements StateRunnable {
	private static final String TAG = "PrintThread";
	
	protected static final int STATE_PRINT_FAIL = 0;
	protected static final int STATE_PRINT_OK = 1;
	protected static final int STATE_SPARE_PRINT_OK = 2;
	/**
	 * Back-off in ms that subRun applies after a failed print while the printer is not in its OK
	 * run state.
	 */
	private static final long EMPTY_TASK_SLEEP_TIME = 5000;
	
	/**
	 * These are static and so shared by every print thread; setSleepTime overwrites this value,
	 * the page pause and the state read timeout.
	 */
	public static long LINE_SLEEP_TIME = 10;
	public static long PAGE_SLEEP_TIME = 1000;
	public static long IMG_SLEEP_TIME = 25;
	public static int STATE_READ_TIME_OUT = 6000;
	public static int PRINT_BUF_SIZE = 512;
	public static int PRINT_BUF_SLEEP_TIME = 1;
	/**usb*/
	private static final int TYPE_USB = 0;
	/**驱动*/
	private static final int TYPE_DRV = 1;
	/**rdn网口*/
	private static final int TYPE_RDN = 2;
	/**串口*/
	private static final int TYPE_COM = 3;
	/**安卓打印*/
	private static final int TYPE_AND = 4;
	/**图片打印*/
	private static final int TYPE_IMG = 5;
	private static final int TYPE_DMG = 6;
	private static final int TYPE_JRV = 7;
	/**蓝牙*/
	public static final int TYPE_BLUETOOTH = 8;
	public static final int TYPE_CLIENT = 9;
	public static final int TYPE_AUSB = 10;
	/**android 蓝签usb*/
	public static final int TYPE_ALUSB = 11;
	/**蓝签usb*/
	public static final int TYPE_LUSB = 12;
	/**网口*/
	private static final int TYPE_NET = -1;
	public static final int TYPE_LIANDI = 13;
	
	/**
	 * The index of the first prefix that the address starts with becomes the type code, so this
	 * order must match the TYPE_ constants; an address that matches none gets -1. The last entry
	 * matches only addresses beginning with the whole string vellerel:vellerel.
	 */
	private static final String[] PRINT_TYPES = {
		"usb:",
		"drv:",
		"rdn:",
		"com:",
		"and:",
		"img:",
		"dmg:",
		"jrv:",
		"bt:",
		"pos:",
		"ausb:",
		"alusb:",
		"lusb:",
		"vellerel:vellerel"
		
	};
	private final Print print;
	private final Context androidContext;
	protected final LinkedList<PrintTask> tasks = new LinkedList<PrintTask>();
	/**
	 * Bit flags decoded by getStateStr; a value of 0 shows as normal.
	 */
	private int runState = 0;
	private int finishSize = 0;
	private boolean ipChanged = false;
	private long errTime = 0;
	private long lastOkTime = 0;
	private boolean haveOpenBoxReq = false;
	private long lastOpenBoxTime = 0;
	/**
	 * True while doPrint runs; subRun skips onTaskEmpty during a print.
	 */
	private volatile boolean printIng = false;
	/**
	 * While this is true, doPrint never calls the tool. subRun sets it, and it is cleared when
	 * run() ends.
	 */
	private volatile boolean useSparePrint=false;
	private final PrintState printState;
	private PrintTool printTool;
	
	public PrintThread(Print print,Context androidContext) {
		this.print=print;
		this.androidContext=androidContext;
		printState=new PrintState();
		printState.setId(print.getId());
		printState.setIp(print.getIp());
		printState.setName(print.getName());
		initPrintTool();
		print.setTag(this);
	}
	public static void setSleepTime(PrintTimeSet pts) {
		LINE_SLEEP_TIME = pts.getLineSleepTime();
		PAGE_SLEEP_TIME = pts.getPageSleepTime();
		STATE_READ_TIME_OUT = pts.getStateReadTimeOut();
	}
	
	private void initPrintTool(){
		String ip=print.getIp();
		// Checked before the prefix table because this address also starts with bt:, which would
		// select the plain Bluetooth tool.
		if("bt:aidl".equals(ip)){
			printTool=new AidlPrintTool(this);
		}else{
			int type = -1;
			for(int i = 0; i < PRINT_TYPES.length;++i) {
				if(ip.startsWith(PRINT_TYPES[i])) {
					type = i;
					break;
				}
			}
			printTool=getPrintTool(type);
		}
	}
	
	/**
	 * Every value initPrintTool can produce, from -1 to 13, has a case, and pos: shares the tool
	 * used for unmatched addresses. Null comes back only for other values a subclass might pass.
	 */
	protected PrintTool getPrintTool(int type){
		PrintTool tool=null;
		switch (type) {
		case -1:
		case TYPE_CLIENT://9
			tool=new JniNetPrintTool(this);
			break;
		case TYPE_USB://0
			tool=new UsbPrintTool(this);
			break;
		case TYPE_DRV://1
			tool=new DrivePrintTool(this);
			break;
		case TYPE_RDN://2
			tool=new RdNetPrintTool(this);
			break;
		case TYPE_COM://3
			tool=new ComPrintTool(this);
			break;
		case TYPE_AND://4
			tool=new AndroidPrintTool(this);
			break;
		case TYPE_IMG://5
			tool=new ImagePrintTool(this,false);
			break;
		case TYPE_DMG://6
			tool=new ImagePrintTool(this,true);
			break;
		case TYPE_JRV://7
			tool=new JavaDrivePrintTool(this);
			break;
		case TYPE_BLUETOOTH://8
			tool=new BlueToothPrintTool(this);
			break;
		case TYPE_AUSB://10
			tool=new AndroidUsbPrintTool(this);
			break;
		case TYPE_ALUSB://11
			tool=new AndroidLabelUsbPrintTool(this);
			break;
		case TYPE_LUSB://12
			tool=new LabelUsbPrintTool(this);
			break;
		case TYPE_LIANDI://13
			tool=new VellerelPrintTool(this);
			break;
		default:
			break;
		}
		return tool;
	}
	
	public void addTask(PrintTask task,boolean sendevent) {
		if(task != null) {
			synchronized (tasks) {
				tasks.add(task);
				// Only the first task added to an empty queue interrupts the thread, which ends
				// the idle wait in subRun; with tasks already queued the loop does not idle-wait.
				if(tasks.size() == 1) {
					if(thread != null) {
						thread.interrupt();
					}
				}
			}
			if(sendevent) {
				sendStateChange();
			}
		}
	}
	protected void sendStateChange() {
	}
	
	protected void onPrintOk(PrintTask task) {
	}
	protected int onPrintFail(PrintTask task,boolean spare) {
		return STATE_PRINT_FAIL;
	}
	protected void onTaskEmpty(Print print) {
		printTool.onTaskEmpty(print);
	}
	/**执行打印任务的方法*/
	protected int doPrint(PrintThread pt,PrintTask task,boolean spare){
		int ret = STATE_PRINT_FAIL;
		LinkedList<PrintTask>mTasks=pt.tasks;
		synchronized(this){
			printIng=true;
		}
		try{
			Log.d(TAG, "task=%s count=%d spare=%s useSparePrint=%s", task.getName(),task.getPd().getCount(),spare,useSparePrint);
			if(useSparePrint){
				if(spare){
					return ret;
				}else{
					ret=pt.onPrintFail(task,spare);
					return ret;
				}
			}
			if(printTool.doPrintTask(print, task)){
				ret=STATE_PRINT_OK;
			}
			PrintLog.onPrintEnd(printTool, print, task, ret ==  STATE_PRINT_OK);
		} finally {
			synchronized(this){
				printIng=false;
			}
		}
		if(ret > 0){
			setLastOkTime(TimeTool.currentTimeMillis());
			synchronized(mTasks){
				if(task.getPd().finish()) {
					if(task == mTasks.peekFirst()) {
						mTasks.pollFirst();
					}
				}else{
					task.setBoxOpen(false);
				}
			}
			pt.finishSize++;
			pt.onPrintOk(task);
			synchronized(mTasks){
				pt.sendStateChange();
			}
		}else{
			ret=pt.onPrintFail(task,spare);
		}
		return ret;
	}
	@Override
	public void subRun() {
		int state;
		PrintTask task;
		while(!stoped) {
			state = STATE_PRINT_FAIL;
			task = null;
			synchronized(tasks) {
				task = tasks.peekFirst();
			}
			// Served before any printing, so a drawer request also works while the queue is empty.
			if(haveOpenBoxReq) {
				haveOpenBoxReq = false;
				printTool.openBox(print);
			}
			if(task != null) {
				state=doPrint(this, task,false);
				// Only the first spare result from a tool that supports checks starts the check
				// loop in run(). The flag is set first, so later doPrint calls already skip the
				// tool.
				if(!useSparePrint&&state==STATE_SPARE_PRINT_OK&&printTool.isSupportCheck()){
					//打开空闲检查线程
					useSparePrint=true;
					ThreadTool.excute(this, 0);
				}
			}
			// Applied between tasks: the old connection closes before the new tool is built.
			if(ipChanged) {
				printTool.closeConn();
				ipChanged = false;
				initPrintTool();
			}
			if(tasks.size() < 1) {
				if(!printIng){
					onTaskEmpty(print);
				}
				// Idle wait of 40 × 500 ms = 20 s, checking the stop flag every half second; an
				// interrupt ends it at once.
				for(int i = 0;i < 40;++i) {
					try{
						Thread.sleep(500);
					}catch (Exception e) {
						Log.i(TAG, "print interapt");
						break;
					}
					if(stoped) {
						return;
					}
				}
			}else {
				// Sleeps whatever back-off remains each time safeSleep returns early. For example,
				// with t = 1000 and the clock at 3000, it sleeps 5000 + 1000 - 3000 = 3000 ms
				// more.
				if(print.getRunState() != Print.RUN_STATE_OK && state == STATE_PRINT_FAIL) {
					long t = TimeTool.currentTimeMillis();
					while((TimeTool.currentTimeMillis() - t < EMPTY_TASK_SLEEP_TIME) && !stoped) {
						IOTool.safeSleep(EMPTY_TASK_SLEEP_TIME + t - TimeTool.currentTimeMillis());
						if(stoped) {
							return;
						}
					}
				}
			}
		}
	}
	
	public void close() {
		if(!stoped) {
			stoped = true;
			printTool.closeConn();
			if(thread != null) {
				thread.interrupt();
			}
		}
	}
	/**
	 * Sums copy counts, not tasks: two queued tasks with counts 2 and 3 give 5.
	 */
	public int getTaskSize() {
		int count = 0;
		synchronized(tasks) {
			Iterator<PrintTask> its = tasks.iterator();
			while(its.hasNext()) {
				count += its.next().getPd().getCount();
			}
		}
		return count;
	}
	public int getFinishSize() {
		return finishSize;
	}
	/**
	 * 0x200 outranks 0x100, which outranks 0x400. Otherwise the hardware bits are joined in a
	 * fixed order, so 0x0C gives 缺纸,上盖打开, and 0x40 shows only when nothing else did. Unlisted bits
	 * on their own give an empty string.
	 */
	public String getStateStr() {
		String ret;
		if(runState == 0) {
			ret = "运行正常";
		}else if((runState & 0x200) > 0) {
			ret = "打印机地址错误";
		}else if((runState & 0x100) > 0) {
			ret = "所属收银端未连接";
		}else if((runState & 0x400) > 0) {
			ret = "所属收银端响应超时";
		}else{
			StringBuilder sb = new StringBuilder();
			if((runState & 1) > 0) {
				addErr(sb,"网络异常");
			}
			if((runState & 8) > 0) {
				addErr(sb,"缺纸");
			}
			if((runState & 4) > 0) {
				addErr(sb,"上盖打开");
			}
			if((runState & 2) > 0) {
				addErr(sb,"走纸键按下");
			}
			if((runState & 0x10) > 0) {
				addErr(sb,"切刀错误");
			}
			if((runState & 0x20) > 0) {
				addErr(sb,"打印头错误");
			}
			if(sb.length() < 1 && (runState & 0x40) > 0) {
				addErr(sb,"其他错误");
			}
			ret = sb.toString();
		}
		return ret;
	}
	private void addErr(StringBuilder sb,String err) {
		if(sb.length() > 0) {
			sb.append(',');
		}
		sb.append(err);
	}
	
	
	public int getRunState() {
		return runState;
	}
	
	public long getErrTime() {
		return errTime;
	}
	public long getLastOkTime() {
		return lastOkTime;
	}
	private void setLastOkTime(long lastOkTime) {
		this.lastOkTime = lastOkTime;
	}
	public void updateState(int newState) {
		if(newState != runState) {
			// errTime is stamped only on a change from 0 to an error, so it keeps the first
			// error's time while the kind of error changes.
			if(runState == 0 && newState != 0) {
				errTime = TimeTool.currentTimeMillis();
			}
			runState = newState;
			sendStateChange();
		}
	}
	
	/**
	 * Refreshes and returns the same PrintState instance on every call.
	 */
	public PrintState getPs() {
		printState.setTaskSize(getTaskSize());
		printState.setFinishSize(getFinishSize());
		printState.setState(getRunState());
		printState.setStateStr(getStateStr());
		printState.setLastOkTime(getLastOkTime());
		printState.setErrTime(getErrTime());
		return printState;
	}

	public void clearTask() {
		synchronized(tasks) {
			if(tasks.size() > 0) {
				tasks.clear();
			}
		}
	}
	/**
	 * Only flags the change; subRun closes and rebuilds the tool on its next pass.
	 */
	public void printIpChanged() {
		ipChanged = true;
		printState.setIp(print.getIp());
		printState.setName(print.getName());
	}
	
	public int openBox(){
		// A request is ignored while one is pending or within 500 ms of the last accepted one. The
		// thread is interrupted only when the queue is empty, because otherwise the loop reaches
		// the request after the current task. Always returns 0.
		if(!haveOpenBoxReq) {
			long time = TimeTool.localTime();
			if(time - lastOpenBoxTime > 500) {
				lastOpenBoxTime = time;
				haveOpenBoxReq = true;
				if(tasks.size() < 1) {
					if(thread != null) {
						thread.interrupt();
					}
				}
			}
		}
		return 0;
	}

	@Override
	public void preStop() {
		close();
	}

	public void interrupt() {
		if(thread != null) {
			thread.interrupt();
		}
	}
	public void setName(String name) {
		if(thread != null) {
			thread.setName(name);
		}
	}
	@Override
	public String getThreadName() {
		return "打印线程 "+print.getId()+"."+print.getName();
	}
	
	public Print getPrint() {
		return print;
	}
	public boolean isPrintIng() {
		synchronized(this){
			return printIng;
		}
	}

	@Override
	public void run(int state) {
		try{
			Thread.currentThread().setName(print.getIp()+"_打印状态检查线程");
			while(useSparePrint) {
				IOTool.safeSleep(5000);
				PrintTool pt = printTool;
				if(!pt.isSupportCheck() || pt.checkPrintOk(print)) {
					//打印机状态检查成功
					break;
				} else{
					synchronized(tasks){
						if(tasks.isEmpty()){
							break;
						}
					}
				}
			}
		}catch(Throwable t){
			Log.e(TAG, t);
		}
		Log.d(TAG, "%s end state check", print.getIp());
		useSparePrint=false;
	}

	public Context getAndroidContext() {
		return androidContext;
	}
	public boolean isStoped() {
		return stoped;
	}

}
