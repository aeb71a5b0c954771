/*
 * Polls a serial scale with the one byte 0x50 and expects an 11-byte reply starting 0x02, or a
 * short reply starting '?'. open hands this object as checker to the serial managers' findComm,
 * trying the VC manager first and then USB serial on Android. checkOk sets 9600 baud and accepts
 * either reply shape. readNum fills the shared buf and bout through readResponse. After 15 empty
 * replies in a row from one port it closes the port, so the next call searches again.
 */
package com.px.client.data;

import android.content.Context;

import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.TimeTool;
import com.px.client.set.IElectronicScales;
import com.px.comm.CommChecker;
import com.px.comm.CommDev;
import com.px.comm.android.AndroidUsbSerialManager;
import com.px.comm.vc.VcSerialManager;

public class ElectronicScalesACS30ab implements IElectronicScales,CommChecker {

	private static final String TAG = "ElectronicScalesACS30ab";
	private CommDev dev;
	private final byte[] get={0x50};//P
	@Override
	public String getName() {
		return "大华ACS-30Ab";
	}

	@Override
	public synchronized boolean open() {
		// An open port is reused; a missing or closed one starts a fresh search.
		if(this.dev==null||!this.dev.isOpened()) {
			if(androidContext!=null) {
				this.dev=new VcSerialManager(true).findComm(this);
				if(this.dev==null){
					this.dev=new AndroidUsbSerialManager(androidContext).findComm(this);
				}
			}else{
				this.dev=new VcSerialManager().findComm(this);
			}
			return this.dev!=null&&this.dev.isOpened();
		}
		return true;
	}

	@Override
	public synchronized void close() {
		if (this.dev != null) {
			this.dev.close();
			// Clearing dev makes the next open() search for a port again.
			this.dev=null;
		}
	}
	private final Context androidContext;
	public ElectronicScalesACS30ab(Context androidContext){
		this.androidContext=androidContext;
	}
	private final byte[] buf=new byte[64];
	/**
	 * readResponse returns this same object, so a reply is only valid until the next read.
	 */
	private final AccessOut bout = new AccessOut(32, false);
	private static final int TIME_OUT = 200;
	private int readErrCount = 0;
	/**
	 * Ties readErrCount to one port, so failures on a newly found port count from 1.
	 */
	private CommDev errDev = null;
	@Override
	public synchronized boolean readNum(StringBuilder sb) {
		try{
			if(this.open()){
				boolean isOk=false;
				if(this.dev.write(get, 1)){
					AccessOut ao = this.readResponse(this.dev, TIME_OUT, buf, 11);
					// From a full frame, everything from the first digit to the last is kept,
					// decimal point included: 0x02,' ','1','2','.','3','4','0',' ',' ',' ' gives
					// "12.340".
					if(ao.size()==11&&ao.getBuf()[0]==0x02){
						this.readErrCount=0;
						int start=0;
						final byte[] data=ao.getBuf();
						int end=0;
						for (int i = 0; i < 11; i++) {
							final byte ch=data[i];
							if (ch>='0'&&ch<='9') {
								start=i;
								break;
							}
						}
						for (int i = 10; i > start; i--) {
							final byte ch=data[i];
							if (ch>='0'&&ch<='9') {
								end=i;
								break;
							}
						}
						// A frame with at most one digit leaves sb untouched and returns false.
						if (end > start) {
							final String str=new String(data, start, end - start+1);
							Log.d(TAG, "len=%d data=%s %s", ao.size(),
									NumTool.byteArrayToString(ao.getBuf(), ao.size()), str);
							sb.append(str);
							isOk = true;
						}
					} else if(ao.size()>0){
						this.readErrCount=0;
						final String str=new String(ao.getBuf(), 0, ao.size());
						Log.d(TAG, "dataErr len=%d data=%s %s", ao.size(),
								NumTool.byteArrayToString(ao.getBuf(), ao.size()),str);
						//返回?时按0处理
						if(ao.getBuf()[0]=='?') {
							isOk = true;
							sb.append("0");
						}
					} else {
						// An empty reply counts only toward the port it came from; 15 in a row
						// close it.
						if (errDev == dev) {
							readErrCount++;
							if (readErrCount > 14) {
								Log.d(TAG, "15次失败关闭串口");
								close();
							} else {
								Log.d(TAG,"%d次失败",readErrCount);
							}
						} else {
							readErrCount = 1;
							errDev = dev;
						}
					}
				}
				return isOk;
			}
		}catch(Throwable e){
			Log.e(TAG, e);
		}
		return false;
	}

	@Override
	public String getDevTypeName() {
		return "大华ACS-30Ab";
	}

	@Override
	public int getType() {
		return 1;
	}
	@Override
	public boolean checkOk(String port) {
		return true;
	}
	@Override
	public boolean checkOk(CommDev dev, String port) {
		// Sends one request and reads twice, 200 ms apart; any other reply shape rejects this
		// port.
		dev.setConfig(9600,8,1,0,0);
		if(dev.write(get, 1)){
			Log.d(TAG, "start check ok dev = %s",dev);
			final int num=2;
			for(int i=0;i<num;i++){
				final AccessOut ao = this.readResponse(dev, TIME_OUT, buf, 11);
				if(ao.size()==11&&ao.getBuf()[0]==0x02){
					Log.d(TAG, "len=%d data=%s %s", ao.size(),
							NumTool.byteArrayToString(ao.getBuf(), ao.size()),new String(buf,0,ao.size()));
					return true;
				}
				//返回5字节且以?开头也视为成功
				if(ao.size()==5&&ao.getBuf()[0]=='?'){
					return true;
				}
				if(i==(num-1)){
					break;
				}
				IOTool.safeSleep(200);
			}
		}
		return false;
	}
	/**
	 * Gathers bytes until maxLen, a 5-byte reply starting '?', a closed port, or timeOut ms with
	 * no new data; each chunk restarts the timer.
	 */
	private AccessOut readResponse(final CommDev dev, final int timeOut, final byte[] buf, final int maxLen) {
		this.bout.reset();
		long time = TimeTool.localTime();
		while (dev.isOpened()) {
			int len = dev.read(buf);
			if (len > 0) {
				this.bout.write(buf, 0, len);
				if (this.bout.size() >= maxLen) {
					break;
				}
				//返回?时结束读取
				if(this.bout.size()==5&&this.bout.getBuf()[0]=='?'){
					break;
				}
				time = TimeTool.localTime();
			} else {//没有数据的时候等待
				IOTool.safeSleep(20);
			}
			if (len <= 0) {
				if (TimeTool.localTime() - time > timeOut) {
					break;
				}
			}
		}
		return this.bout;
	}

}
