/*
 * Serves one family of client requests for a restaurant terminal. subProcess maps each odd action
 * code to a handler, and each handler answers through the MessageSender with that code plus one
 * (13 gets 14, 39 gets 40), or with 10008 on failure. Handlers read and write shop info, the logo
 * and a table title through context.getSetModule(), and every setter must first pass
 * checkPermission. Client app descriptors are read once from /model/app.info in the constructor
 * and searched by find, while the app files themselves are read again on every request.
 */
package com.px.serve;

import com.chen.android.AndroidWrap;
import com.chen.message.MessageSender;
import com.chen.message.ReadCallback;
import com.chen.util.AccessOut;
import com.chen.util.ByteArray;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.chen.util.NumTool;
import unnamed.StringList;
import com.chen.util.StringTool;
import com.chen.util.TimeTool;
import com.px.Session;
import unnamed.FileEntry;
import com.px.module.PxModuleManager;
import com.px.session.BaseHandler;
import unnamed.RestaurantInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Comparator;

public class RestaurantHander extends BaseHandler{
    private static final String TAG = "RestaurantHander";
	/**
	 * Loaded once at construction and never reloaded; it is null when the descriptor resource is
	 * missing or unreadable.
	 */
	private final FileEntry[] versionInfos;
	
	/**
	 * The "136" passed to the base class is the same value that beat sends back.
	 */
	public RestaurantHander(PxModuleManager context){
		super("136",context);
		versionInfos = loadVersionInfos();
	}
	@Override
	protected int subProcess(Session ci,MessageSender message,StringList list,int action){
		int ret;
		// Codes not listed here go to the base handler, so an action added here hides any base
		// handling of the same number.
		switch(action){
		case 13:
			ret = getTime(ci,message,list);
			break;
		case 15:
			ret = beat(ci,message,list);
			break;
		case 17:
			ret = getInfor(ci,message,list);
			break;
		case 19:
			ret = setInfor(ci,message,list);
			break;
		case 27:
			ret =  showMessage(ci,message,list);
			break;
		case 29:
			ret = getLogo(ci,message,list);
			break;
		case 31:
			ret = setLogo(ci,message,list);
			break;
		case 33:
			ret = getClientAppInfo(ci,message,list);
			break;
		case 35:
			ret = getClientAppData(ci,message,list);
			break;
		case 37:
			ret = getTableQtTitle(ci,message,list);
			break;
		case 39:
			ret = setTableQtTitle(ci,message,list);
			break;
		default:
			ret = super.subProcess(ci,message,list,action);
		}
		return ret;
	}
	
	public int getInfor(Session ci,MessageSender message,StringList list){
		String[] infor = context.getSetModule().getHotelInfor();
		// The incoming list is reused as the reply buffer, so the request fields are gone after
		// this line.
		list.clear();
		list.add(18);
		// With no stored info, the reply holds only the code 18.
		if(infor != null){
			for(int i=0 ; i < infor.length ; i ++){
				list.add(infor[i]);
			}
		}
		return message.sendMsg(list);
	}
	
	public int setInfor(Session ci,MessageSender message,StringList list){
		// Level 0 with RestaurantInfo.getFieldCount() arguments; on refusal the session's stored
		// return value is passed back.
		if(!checkPermission(ci,message,0,list,RestaurantInfo.getFieldCount())){
			return ci.getRet();
		}
		// Fields from index 1 on are handed over, leaving out the action at index 0.
		boolean ok = context.getSetModule().updateHotelInfor(list.subArray(1));
		return message.sendMsg(ok?20:10008);
	}
	
	public int beat(Session ci,MessageSender message,StringList list){
		return message.sendMsg(136 ,16);
	}
	
	private int getTime(Session ci,MessageSender message,StringList list){
		return message.sendMsg(14 ,TimeTool.currentTimeMillis());
	}
	/**
	 * Optional static hook. When it is set, showMessage calls it with "27" and the first argument,
	 * and ignores the result.
	 */
	public static Comparator<String> cmp = null;
	private int showMessage(Session ci,MessageSender message,StringList list){
		if(!checkPermission(ci,message,1,list,1)){
			return ci.getRet();
		}else{
			try{
				if(cmp != null){
					cmp.compare(String.valueOf(27) ,list.get(1));
				}
			}catch(Throwable e){
				Log.e(TAG, e);
			}
			return message.sendMsg(28);
		}
	}
	public int getLogo(Session ci,MessageSender message,StringList list){
		if(!checkPermission(ci,message,900,list,0)){
			return ci.getRet();
		}else{
			byte[] buf = context.getSetModule().getLogo();
			if(buf != null){
				return message.sendMsgWithData(30,buf,0,buf.length);
			}else{
				// With no stored logo the reply is code 30 followed by four zeros.
				return message.sendMsg(30,0,0,0,0);
			}
		}
	}
	public int setLogo(Session ci,final MessageSender message,final StringList list){
		if(!checkPermission(ci,message,900,list,3)){
			return ci.getRet();
		}else{
			// Arguments are the plain size, the encrypted size and a CRC of the plain bytes.
			final int size = NumTool.atoi(list.get(1));
			final int encSize = NumTool.atoi(list.get(2));
			final int crc = NumTool.atoi(list.get(3));
			message.readData(encSize,new ReadCallback(){
				@Override
				public void onReadEnd(int err,byte[] obj){
					// Any mismatch drops the upload with no reply. For example, size 1024 and
					// encSize 1040 accept only exactly 1040 bytes, which must decrypt to exactly
					// 1024 bytes with a matching CRC.
					if(err != 0 || obj == null || obj.length != encSize){
						return;
					}else{
						byte[] buf = message.getCrypt().decrypt(obj);
						if(buf == null || buf.length != size){
							return;
						}else if(IOTool.getCrc(buf) != crc){
							return;
						}
						context.getSetModule().setLogo(buf);
					}
				}
			});
			// Reply 32 and the return value of 0 do not depend on whether the callback stores the
			// logo.
			message.sendMsg(32);
			return 0;
		}
	}
	private int getClientAppInfo(Session ci,MessageSender message,StringList list){
		if(!checkPermission(ci,message,900,list,2)){
			return ci.getRet();
		}else{
			list.setReadIndex(1);
			String platform = list.readString();
			int type = list.readInt();
			// Type 2 and platform "android" look up the descriptor "2_android", which is encoded
			// for the session's version.
			FileEntry info = find(platform, type);
			if(info != null){
				return message.sendMsg(34, info.toBase64(ci.getVersion()));
			}else{
				return message.sendMsg(10008);
			}
		}
	}
	private int getClientAppData(Session ci,MessageSender message,StringList list){
		if(!checkPermission(ci,message,900,list,2)){
			return ci.getRet();
		}else{
			list.setReadIndex(1);
			String platform = list.readString();
			int type = list.readInt();
			// This check keeps the platform name from adding path separators or ".." to the
			// resource path built below.
			if(!isResourceName(platform)){
				return message.sendMsg(10008);
			}
			String file = "/model/" + type + "_"+platform+".app";
			InputStream in = AndroidWrap.getResourceAsStream(file);
			if(in != null){
				try{
					// If IOTool yields a byte range for an in-memory stream, that range is sent
					// directly. Otherwise control falls through to the generic read.
					if(in instanceof ByteArrayInputStream){
						Log.d(TAG, "read ByteArrayInputStream");
						ByteArrayInputStream bin = (ByteArrayInputStream)in;
						ByteArray ba = IOTool.getByteArrayData(bin);
						if(ba != null){
							bin.close();
							Log.d(TAG, "read ByteArrayInputStream ok");
							return message.sendMsgWithData(36, ba.getData(), ba.getOff(), ba.getLength());
						}
					}
					// The buffer is sized from available(), so this path sends as many bytes as
					// the stream reports.
					int len = in.available();
					byte[] buf = new byte[len];
					IOTool.readFully(in, buf);
					in.close();
					return message.sendMsgWithData(36,buf,0,buf.length);
				}catch(Throwable e){
					Log.e(TAG, e);
					try{
						in.close();
					}catch(Throwable t){
						Log.e(TAG, t);
					}
				}
			}
			return message.sendMsg(10008);
		}
	}
	
	private static boolean isResourceName(String name){
		// Null is accepted. Otherwise a name fails if it contains '/', '\\' or "..", so "android"
		// passes and "../x" fails.
		return name == null || (name.indexOf('/') < 0 && name.indexOf('\\') < 0 && !name.contains(".."));
	}
	
	private FileEntry find(String platform, int type){
		FileEntry[] infos = versionInfos;
		if(infos != null){
		    String desc = type + "_" + platform;
			FileEntry info;
			// This is a linear scan in which the first entry whose desc matches wins.
			for(int i=0;i<infos.length;i++){
				info = infos[i];
				if(info.getDesc().equals(desc)){
					return info;
				}
			}
		}
		return null;
	}
	
	private FileEntry[] loadVersionInfos(){
		InputStream in = AndroidWrap.getResourceAsStream("/model/app.info");
		if(in != null){
			byte[] buf = IOTool.readInputStream(in);
			if(buf != null){
				return FileEntry.DEFAULT.readArray(new AccessOut(buf));
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
	
	public int getTableQtTitle(Session ci,MessageSender message,StringList list){
	    String title = context.getSetModule().getTableQtTitle();
	    list.clear();
        list.add(38);
        // A null or empty title gives a reply that holds only code 38.
        if(StringTool.isNotEmpty(title)){
            list.add(title);
        }
        return message.sendMsg(list);
	}
	
	public int setTableQtTitle(Session ci,MessageSender message,StringList list){
		if(!checkPermission(ci,message,900,list,1)){
			return ci.getRet();
		}else{
		    context.getSetModule().setTableQtTitle(list.get(1));
			return message.sendMsg(40);
		}
	}
}
