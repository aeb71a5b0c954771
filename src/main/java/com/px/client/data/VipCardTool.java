package com.px.client.data;

import android.content.Context;

import com.chen.util.AccessOut;
import com.chen.util.ArrayTool;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.TimeTool;
import unnamed.CardResponse;
import com.px.comm.CommChecker;
import com.px.comm.CommDev;
import com.px.comm.android.AndroidUsbSerialManager;
import com.px.comm.vc.VcSerialManager;

/**
 * Drives a card reader over a serial link, and also acts as the probe that decides whether a
 * candidate port is this reader.
 */
public class VipCardTool implements CommChecker {
	private static final String TAG = "VipCardTool";
	private static final boolean DEBUG = false;
	// 这地方默认写四了好像。。。
	private static final int DEFAULT_ID = 4;
	
	private final byte[] buf = new byte[64];
	
	private CommDev dev;
	private Context androidContext;
	
	public VipCardTool() {
		dev = null;
	}
	
	public VipCardTool(CommDev dev) {
		this.dev = dev;
		// Sends the rate command to the given device right away. setBouadRate is final, so no
		// subclass override can run during construction.
		setBouadRate(3);
	}
	
	public void setAndroidContext(Context androidContext) {
		this.androidContext = androidContext;
	}
	
	public CommDev findCardComm(byte[] buf) {
		CommDev dev;
		if (androidContext == null) {
			dev = new VcSerialManager().findComm(this);
		} else {
			
			dev = new AndroidUsbSerialManager(androidContext).findComm(this);
		}
		return dev;
	}
	
	/**
	 * Synchronized because every call shares dev and the 64-byte read buffer. A missing or closed
	 * device is closed and searched for again. If none is found, the reply is empty.
	 */
	public synchronized CardResponse sendCommand(int cmd, byte[] data) {
		if (dev == null || !dev.isOpened()) {
			if ( dev != null ) {
				dev.close();
			}
			dev = findCardComm(buf);
			Log.d(TAG, "findCardComm dev='%s'", dev);
		}
		
		return sendCommand(dev, buf, cmd, data);
	}
	
	public boolean isOpen() {
		return dev != null && dev.isOpened();
	}
	
	/**
	 * Frame: AA BB, length, 0, short 0, short cmd, data, then an XOR byte. Length counts the two
	 * shorts, the data and the checksum. With 1 data byte the length is 6 and the frame is 10
	 * bytes.
	 */
	private static CardResponse sendCommand(CommDev dev, byte[] buf, int cmd, byte[] data) {
		if ( dev != null && dev.isOpened() ) {
			AccessOut ao = new AccessOut(64);
			int i, len, sum;
			final int dataOffset = 4;
			
			ao.write(0xaa);
			ao.write(0xbb);
			len = 4+ArrayTool.arrayLength(data)+1;
			ao.write(len);
			ao.write(0);
			ao.writeShort(0);
			ao.writeShort(cmd);
			if ( data != null )
				ao.write(data);
			
			// 异或校验
			sum = 0;
			data = ao.getBuf();
			len = ao.size();
			// The XOR starts at dataOffset, so AA, BB, the length and the zero byte are left out
			// of it.
			for ( i = dataOffset; i < len; i++ )
				sum ^= data[i];
			ao.write(sum);
			
			try {
				// A failed or throwing write closes the device so the next public call searches
				// again.
				if (!dev.write(data, ao.size())) {
					dev.close();
					return new CardResponse(null, 0);
				}
			} catch (Throwable e) {
				Log.e(TAG, e);
				dev.close();
				return new CardResponse(null, 0);
			}
			
			long st = TimeTool.localTime();
			ao.resetInOut();
			// Collects bytes until at least 10 arrive and the whole frame its length byte names
			// (4 + length). The 200 limit counts from before the first read and is checked only
			// when a read returns nothing, so a stream of short reads keeps the loop going past it.
			while (true) {
				int mLen = dev.read(buf);
				if (mLen > 0) {
					ao.write(buf, 0, mLen);
					if (ao.size() >= 10 && ao.size() >= 4 + (ao.getBuf()[2] & 0xff)) {
						break;
					}
				} else {
					if (TimeTool.localTime() - st > 200) {
						break;
					}
				}
			}
			
			return new CardResponse(ao.getBuf(), ao.size());
		} else {
			return new CardResponse(null, 0);
		}
	}
	
	public final int setBouadRate(int n) {
		return sendCommand(0x0101, new byte[] {(byte)n}).getState();//波特率设定
	}
	
	/**
	 * 设置灯光
	 * @param id 灯光颜色
	 * @return 0：成功
	 */
	public int setLightColor(int id) {
		return sendCommand(0x0701, new byte[]{(byte)id}).getState();
	}
	
	/**
	 * 寻卡
	 * @return 0: 成功
	 */
	public int findCard() {
		return sendCommand(0x0102, new byte[]{0x52}).getState();
	}
	
	/**
	 * 激活一张卡
	 * @param card
	 * @return 0: 成功
	 */
	public int selectCard(byte[] card) {
		return sendCommand(0x0302, card).getState();
	}
	
	/**
	 * 防碰撞
	 * @return null: 失败
	 */
	public byte[] anticoll() {
		CardResponse cr = sendCommand(0x0202, null);
		return cr.getState() == 0 ? cr.getData() : null;
	}
	
	/**
	 * 校验密码
	 * @param keyToken	密钥类型
	 * @param sectNo 		扇区
	 * @param pwd 			密码
	 * @return 0:成功
	 */
	public int checkPwd(int keyToken, int sectNo, byte[] pwd) {
		// pwd needs at least 6 bytes, and only the first 6 are sent. With key type and sector that
		// makes 8 data bytes.
		return sendCommand(0x0702, 
				new byte[] {
				(byte) keyToken,
				(byte) sectNo,
				pwd[0],
				pwd[1],
				pwd[2],
				pwd[3],
				pwd[4],
				pwd[5],
			}).getState();
	}
	
	//60 04 FF
	public int checkPwd(int sectNo) {
		// -1 as a byte is 0xFF, so this sends six 0xFF bytes with key type 0x60.
		return checkPwd(0x60, sectNo, new byte[]{-1, -1, -1, -1, -1, -1});
	}
	
	/**
	 * 读卡
	 * @param blkNo 块号
	 * @return null: 失败 ；否则为读到的数据
	 */
	public byte[] readCardData(int blkNo) {
		CardResponse cr = sendCommand(0x0802, new byte[] {(byte) blkNo});
		return cr.getState() == 0 ? cr.getData() : null;
	}
	
	/**
	 * 写卡
	 * @param blkNo 块号
	 * @param data 数据
	 * @return 0:成功
	 */
	public int writeCardData(int blkNo, byte[] data) {
		return sendCommand(0x0902, ArrayTool.mergeArray(new byte[] {(byte) blkNo}, data)).getState();
	}
	
	/**
	 * 读卡器中的卡号
	 * @param blkNo 块号
	 * @return null:读卡失败 否则为卡号
	 */
	public String readCardId(int blkNo) {
		byte[] buf = readCardData(blkNo);
		if (buf != null && buf.length > 0) {
			try {
				// 去掉末尾的0
				for (int i = buf.length - 1; i >= 0; i--) {
					if (buf[i] != 0) {
						return new String(buf, 0, i + 1, "UTF-8");
					}
				}
				return null;
			} catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
		return null;
	}
	
	/**
	 * 写卡器里的卡号
	 * @param blkNo 块号
	 * @param cardId 卡号
	 * @return 0: 成功
	 */
	public int writeCardId(int blkNo, String cardId) {
		int ret;
		// One block-number byte plus 16 data bytes. Ids longer than 16 UTF-8 bytes are cut, which
		// can split a multibyte character. Shorter ones are zero-padded, and readCardId(int)
		// strips that padding again.
		byte[] data = new byte[17];
		data[0] = (byte) blkNo;
		try {
			byte[] buf = cardId.getBytes("UTF-8");
			System.arraycopy(buf, 0, data, 1, Math.min(buf.length, 16));
			ret = sendCommand(0x0902, data).getState();
		} catch (Throwable e) {
			Log.e(TAG, e);
			ret = -1;
		} 
		return ret;
	}
	
	/**
	 * 读卡器中的卡号
	 * @return null:读卡失败 否则为卡号
	 */
	public String readCardId() {
		String cardId = null;
		// Order matters: find, anticollision, select, then password check before reading.
		// DEFAULT_ID serves as both the sector checked and the block read. A UID that is not 4
		// bytes is rejected.
		if (findCard() == 0) {
			byte[] uid = anticoll();
			if (uid != null && uid.length == 4) {
				if (selectCard(uid) == 0 && checkPwd(DEFAULT_ID) == 0) {
					cardId = readCardId(DEFAULT_ID);
				}
			}
		}
		// The light is set on every attempt: 2 after a read, 1 after any failure.
		setLightColor(cardId == null ? 1 : 2);
		return cardId;
	}
	
	/**
	 * 写卡器里的卡号
	 * @param cardId 卡号
	 * @return 0: 成功 -1:读卡失败
	 */
	public int writeCardId(String cardId) {
		// One retry, skipped when no device was found. flag only numbers the attempt in log lines.
		int ret = doWriteCardId(cardId, 1);
		if (ret != 0 && dev != null) {
			IOTool.safeSleep(80);
			ret = doWriteCardId(cardId, 2);
		}
		return ret;
	}
	
	public int doWriteCardId(String cardId, int flag) {
		int ret = -1;
		// Returns -1 if any step before the write fails, otherwise the write's own state.
		if (findCard() == 0) {
			byte[] uid = anticoll();
			if (uid != null && uid.length == 4) {
				if (selectCard(uid) == 0 && checkPwd(DEFAULT_ID) == 0) {
					ret = writeCardId(DEFAULT_ID, cardId);
					if (ret != 0) {
						Log.e(TAG, "%d writeCard fail", Integer.valueOf(flag));
					}
				} else {
					Log.e(TAG, "%d selectCard or checkPwd fail", Integer.valueOf(flag));
				}
			} else {
				Log.e(TAG, "%d anticoll fail", Integer.valueOf(flag));
			}
			
		} else {
			Log.e(TAG, "%d findCard fail", Integer.valueOf(flag));
		}
		
		if (ret == 0) {
			setLightColor(2);
		} else {
			setLightColor(1);
		}
		return ret;
	}
	
	@Override
	public boolean checkOk(String name) {
		return true;
	}
	
	@Override
	public boolean checkOk(CommDev comm, String name) {
		// Probe for a candidate port: it counts as the reader only if rate command 0x0101 comes
		// back with state 0. The static sendCommand is handed comm directly, because dev is not
		// set yet.
		comm.setConfig(19200, 8, 1, 0, 0);
		return sendCommand(comm, buf, 0x0101, new byte[]{3}).getState() == 0;
	}
	
	@Override
	public String getDevTypeName() {
		return "读卡器";
	}
}
