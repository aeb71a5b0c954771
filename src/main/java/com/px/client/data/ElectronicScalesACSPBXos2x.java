/*
 * Polls a serial scale with the one byte 0x51 and searches the reply for a 16-byte frame, scanning
 * from the end. open, close and the port search work as in ElectronicScalesACS30ab, with checkOk
 * setting 9600 baud. The reading is appended as text, and a value without a decimal point is
 * treated as grams and turned into kilograms with "kg" appended.
 */
package com.px.client.data;

import android.content.Context;

import java.util.Locale;

import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.client.set.IElectronicScales;
import com.px.comm.CommChecker;
import com.px.comm.CommDev;
import com.px.comm.android.AndroidUsbSerialManager;
import com.px.comm.vc.VcSerialManager;

public class ElectronicScalesACSPBXos2x implements IElectronicScales,CommChecker {
	private static final String TAG = "ElectronicScalesACSPBXos2x";
	private CommDev dev;
	private final byte[] get={0x51};//Q
	@Override
	public String getName() {
		return "顶尖PBX-OS2CX";
	}

	@Override
	public synchronized boolean open() {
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
			this.dev=null;
		}
	}
	private final Context androidContext;
	public ElectronicScalesACSPBXos2x(final Context androidContext){
		this.androidContext=androidContext;
	}
	/**
	 * Matches the 256-byte limit passed to readResponse.
	 */
	private final byte[] buf=new byte[256];
	private final AccessOut bout = new AccessOut(32, false);
	private static final int TIME_OUT = 100;
	@Override
	public synchronized boolean readNum(StringBuilder sb) {
		try{
			if(this.open()){
				if(this.dev.write(get, 1)){
					AccessOut ao = this.readResponse(this.dev, TIME_OUT, buf, 256);
					// Scanning from the end finds the last frame. Byte i-1 must be one of five end
					// values, i-16 and i-15 must be 0x01,0x02, i-3 and i-2 must be 0x03,0x04, and
					// i-14 must hold all bits of 0x53, 0x55 or 0x46.
					if(ao.size()>=16){
						 final byte[] data=ao.getBuf();
						 for(int i=ao.size();i>0;i--){
							 if(ao.getBuf()[i-1]==0x00||ao.getBuf()[i-1]==0x10||ao.getBuf()[i-1]==0x20||ao.getBuf()[i-1]==0x80||ao.getBuf()[i-1]==0x81) {
								 // For i below 16 an index goes negative; the exception is
								 // swallowed and the scan moves on.
								 try {
									 if (ao.getBuf()[i - 16] == 0x01 && ao.getBuf()[i - 15] == 0x02 && ((ao.getBuf()[i - 14] & 0x53) == 0x53||(ao.getBuf()[i-14]&0x55)==0x55||(ao.getBuf()[i-14]&0x46)==0x46) &&
											 ao.getBuf()[i - 3] == 0x03 && ao.getBuf()[i - 2] == 0x04) {
										 String str;
										 // Byte 0x2d at i-13 forces a zero reading; otherwise the
										 // eight bytes from i-12 are the value.
										 if (ao.getBuf()[i - 13] == 0x2d) {
											 str = "0.000kg";
										 } else {
											 str = new String(data, i - 12, 8);
										 }
										 // Example: "00012345" drops its last two characters to
										 // "000123", and 123 / 1000 gives "0.123kg".
										 if (!str.contains(".")) {
											 //没有小数点的按克重新计算为千克
											 String str2 = String.format(Locale.US, "%.3f", NumTool.atod(str.substring(0, str.length() - 2)) / 1000.0);
											 if (StringTool.equals(str2, "0.0")) {
												 str2 = "0.000";
											 }
											 str2 += "kg";
											 str = str2;
										 }

										 sb.append(str);
										 Log.d(TAG, "len=%d %s", ao.size(), str);

										 return true;
									 }
								 }catch(Exception err){}
							 }
						 }
					}
				}
			}
		}catch(Throwable e){
			Log.e(TAG, e);
		}
		return false;
	}

	@Override
	public String getDevTypeName() {
		return "顶尖OS2CX";
	}

	@Override
	public int getType() {
		return 2;
	}
	@Override
	public boolean checkOk(String port) {
		return true;
	}
	@Override
	public boolean checkOk(CommDev dev, String port) {
		// After one request, two reads 200 ms apart; the frame start anywhere in a reply is
		// enough.
		dev.setConfig(9600,8,1,0,0);
		if(dev.write(get, 1)){
			final int num=2;
			for(int i=0;i<num;i++){
				final AccessOut ao = this.readResponse(dev, TIME_OUT, this.buf, 256);
				if(ao.size()>0){
					for(int index=0;index+2<ao.size();index++) {
						if(ao.getBuf()[index]==0x01&&ao.getBuf()[index+1]==0x02&&((ao.getBuf()[index+2]&0x46)==0x46||(ao.getBuf()[index+2]&0x53)==0x53||(ao.getBuf()[index+2]&0x55)==0x55)){
							return true;
						}
					}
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
	 * Ends at maxLen bytes or after timeOut ms with no data, polling every 5 ms; unlike the other
	 * driver it has no '?' or open-port check.
	 */
	private AccessOut readResponse(final CommDev dev, final int timeOut, final byte[] buf, final int maxLen) {
		this.bout.reset();
		long time = TimeTool.localTime();
		while (true) {
			final int len = dev.read(buf);
			if (len > 0) {
				this.bout.write(buf, 0, len);
				if (this.bout.size() >= maxLen) {
					break;
				}
				time = TimeTool.localTime();
			} else {
				IOTool.safeSleep(5);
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
