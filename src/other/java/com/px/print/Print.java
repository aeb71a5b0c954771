/*
 * Holds one printer's settings, saves and loads them through the Saveable read/write pairs, and
 * classifies its connection string by prefix. Both write methods emit name, ip, memo, five ints,
 * the PrintDetail array and placeName in that order, and the read methods must consume them in the
 * same order. runState, tag and old are never written. The prefix checks can first strip one
 * "pos:" host part and test the rest. checkArea and checkType test the PrintDetail list, and each
 * detail carries option bits that invert the match.
 */
package com.px.print;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.ArrayTool;
import com.chen.util.Saveable;

/**
 * 打印机对象
 *
 */
public class Print extends Saveable<Print> {
	public static final int VERSION = 63;
	
    public static final boolean USE_DRV_MODEL = true;
    
    public static final int SIZE_58_WIDTH = 192;
    public static final int SIZE_76_WIDTH = 286;
    public static final int SIZE_80_WIDTH = 290;
    
    public static final int SIZE_30_WIDTH = 120;
    public static final int SIZE_40_WIDTH = 160;
    public static final int SIZE_50_WIDTH = 200;
    
    public static int LABEL_BORDER_40 = 4;
    public static int LABEL_BORDER_50 = 8;
    
    //58mm 打印机字体宽度
    public static final int DRV_FONT_BASE_58 = 14;
    /**
     * Droid驱动的默认字体大小
     */
    public static final int DRV_FONT_BASE_ANDROID = 12;
    /**
     * 其他驱动字体基本大小
     */
    public static final int DRV_FONT_BASE = 12;
    
    public static int RUN_STATE_OK = 0;
    public static int RUN_STATE_ERR = 1;
    
    public static int STATE_DISABLE = 0;
    public static int STATE_ENABLE = 1;
    
    /**
     * 兰迪POS打印机
     */
    public static final String VELLEREL_PRINT = "vellerel:vellerel";
    
    /**
     * Prototype instance that serves as the reader; it creates new instances and arrays through
     * newObject and newArray.
     */
    public static final Print READER = new Print();
    private String name = "";//打印机名称
    private String ip = "";//打印机IP
    private String memo = "";//打印机备注信息
    private int dataPort = 0;//打印机通信端口
    private int cmdPort = 0;//打印机命令端口
    private int place = 0;//打印机地点
    private int id = 0;//打印机ID
    private int state = 0;//打印机状态
    /**
     * Null until it is set or read, while checkArea and checkType iterate it with no null check.
     */
    private PrintDetail[] prints;//打印的分类
    private String placeName = "";//地点名称
    /**
     * Kept only in memory; neither write method stores it.
     */
    private int runState = 0;
    
    private Object tag;
    
    private boolean old = false;//是否旧的打印机ip
    
	public Print() {
	}
	
	@Override
	public boolean write(DataOutput out) {
		try {
			out.writeUTF(name);
			out.writeUTF(ip);
			out.writeUTF(memo);
			
			out.writeInt(dataPort);
			out.writeInt(cmdPort);
			out.writeInt(place);
			out.writeInt(id);
			out.writeInt(state);
			
			Saveable.writeSaveableArray(out, prints);
			
			out.writeUTF(placeName);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
	
	@Override
	public boolean write(DataOutput out,int version) {
		try {
			out.writeUTF(name);
			out.writeUTF(ip);
			out.writeUTF(memo);
			
			out.writeInt(dataPort);
			out.writeInt(cmdPort);
			out.writeInt(place);
			out.writeInt(id);
			out.writeInt(state);
			
			Saveable.writeSaveableArray(out, prints,version);
			// When version is 9 or lower, placeName is left out, and the versioned read skips it
			// the same way, so both sides must use the same version.
			if(version > 9)
				out.writeUTF(placeName);
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
	
	@Override
	public boolean read(DataInput in) {
		try {
			name = in.readUTF();
			ip = in.readUTF();
			memo = in.readUTF();
			
			dataPort = in.readInt();
			cmdPort = in.readInt();
			place = in.readInt();
			id = in.readInt();
			state = in.readInt();
			
			// The unversioned read expects the full layout, including placeName.
			prints = PrintDetail.READER.readArray(in);
			
			placeName = in.readUTF();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
	

	@Override
	public boolean read(DataInput in,int version) {
		try {
			name = in.readUTF();
			ip = in.readUTF();
			memo = in.readUTF();
			
			dataPort = in.readInt();
			cmdPort = in.readInt();
			place = in.readInt();
			id = in.readInt();
			state = in.readInt();
			
			prints = PrintDetail.READER.readArray(in,version);
			if(version > 9)
				placeName = in.readUTF();
			return true;
		} catch (Throwable e) {
		}
		return false;
	}
	
	public String getName() {
		return name;
	}
	
	public String getIp() {
		return ip;
	}
	
	public String getMemo() {
		return memo;
	}
	
	public int getDataPort() {
		return dataPort;
	}
	
	public int getCmdPort() {
		return cmdPort;
	}
	
	public int getPlace() {
		return place;
	}
	
	public int getId() {
		return id;
	}
	
	public int getState() {
		return state;
	}
	
	public PrintDetail[] getPrints() {
		return prints;
	}
	
	public int getRunState() {
		return runState;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setDataPort(int dataPort) {
		this.dataPort = dataPort;
	}

	public void setCmdPort(int cmdPort) {
		this.cmdPort = cmdPort;
	}

	public void setPlace(int place) {
		// The cast keeps only the low 16 bits as a signed value, so 70000 is stored as 4464 and
		// 40000 as -25536.
		this.place = (short) place;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setPrints(PrintDetail[] prints) {
		this.prints = prints;
	}

	public void setRunState(int runState) {
		this.runState = runState;
	}

	public String getPlaceName() {
		return placeName;
	}

	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}

	@Override
	public Print newObject() {
		return new Print();
	}

	@Override
	public Print[] newArray(int size) {
		return new Print[size];
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}
	/**
	 * 增加打印内容并进行合并
	 * @param pds 打印内容
	 */
	public void addPrintDetails(PrintDetail[] pds){
		prints = PrintDetail.READER.mergeArray(prints, pds);
	}
	/**
	 * 增加区域检测
	 * @param areaId
	 * @return
	 */
	public boolean checkArea(String areaId) {
		// Returns true as soon as one detail matches. With option bit 1, a detail matches when
		// areaId is absent from its list: for example, option 1, areaIds ["A"] and areaId "B" give
		// "not found", which is inverted to true.
		for (PrintDetail p : this.prints) {
			boolean result = ArrayTool.findObj(p.getAreaIds(), areaId) >= 0;
			if ((p.getOption() & 1) > 0) {
				result = !result;
			}
			if (result)
				return true;
		}
		return false;
	}
	/**
	 * 根据类型进行检查
	 * @param type 
	 * @return
	 */
	public boolean checkType(int type) {
		for (PrintDetail p : this.prints) {
			// Type 39 is looked up as 12; after the first pass this reassignment has no further
			// effect.
			if(type == 39) type = 12;
			boolean result = ArrayTool.findInt(p.getTypes(), type) >= 0;
			// Option bit 2 inverts the type match in the same way that bit 1 inverts the area
			// match.
			if ((p.getOption() & 2) > 0) {
				result = !result;
			}
			if (result)
				return true;
		}
		return false;
	}
	/**
	 * 检测是否设置驱动
	 * @param ip 打印机IP
	 * @return
	 */
	public static boolean isDrv(String ip, boolean check) {
		// A null ip gives false. "jrv:" counts as a driver here but not in isPrintDrv.
		if(ip != null){
			if(ip.startsWith("dmg:") 
					|| ip.startsWith("drv:") 
					|| ip.startsWith("jrv:") 
					|| ip.startsWith("lusb:") 
					|| ip.startsWith("alusb:")
					|| ip.startsWith(VELLEREL_PRINT))
				return true;
			if(check && ip.startsWith("pos:")){//如果是PX POS模式,则去掉PX POS的IP
				int off = ip.indexOf(':', 4);
				if(off > 0){
					String mip = ip.substring(off + 1);
					return isDrv(mip, false);
				}
			}
		}
		return false;
	}
	
	/**
	 * 检测是否是安卓打印机
	 * @param ip 打印机IP地址
	 * @return 是否是安卓驱动
	 */
	public static boolean isAndroid(String ip, boolean check) {
		// "alusb:" and the VELLEREL prefix count as both Android and driver printers.
		if(ip != null){
			if(ip.startsWith("bt:") || ip.startsWith("ausb:") || ip.startsWith("alusb:") || ip.startsWith(VELLEREL_PRINT))
				return true;
			if(check && ip.startsWith("pos:")){//如果是PX POS模式,则去掉PX POS的IP
				int off = ip.indexOf(':', 4);
				if(off > 0){
					String mip = ip.substring(off + 1);
					return isAndroid(mip, false);
				}
			}
		}
		return false;
	}
	
	/**
	 * 检查是否是打印机驱动协议
	 * @param ip IP地址
	 * @param check 是否检测POS
	 * @return 是否是驱动模式
	 */
	public static boolean isPrintDrv(String ip, boolean check){
		if(ip != null){
			// The same prefix set as isDrv, except that "jrv:" does not match.
			if(ip.startsWith("dmg:") 
					|| ip.startsWith("drv:") 
					|| ip.startsWith("lusb:") 
					|| ip.startsWith("alusb:") || ip.startsWith(VELLEREL_PRINT))
				return true;
			if(check && ip.startsWith("pos:")){//如果是PX POS模式,则去掉PX POS的IP
				int off = ip.indexOf(':', 4);
				if(off > 0){
					String mip = ip.substring(off + 1);
					return isPrintDrv(mip,false);
				}
			}
		}
		return false;
	}
	
	/**
	 * 检测是否连接蓝牙
	 * @param ip IP地址
	 * @param check 是否检测POS
	 * @return 是否采用蓝牙连接，否为USB驱动
	 */
	public boolean isBlueTooth (String ip, boolean check) {
		if(ip != null){
			// Only "bt:" counts. This overload ignores the fields and uses only its arguments.
			if(ip.startsWith("bt:")){
				return true;
			}else if (check && ip.startsWith("pos:")){
				int off = ip.indexOf(':', 4);
				if(off > 0){
					String mip = ip.substring(off + 1);
					return isBlueTooth(mip, false);
				}
			}
		}
		return false;
	}
	
	/**
	 * 检测是否连接蓝牙
	 * @return 是否采用蓝牙连接，否为USB驱动
	 */
	public boolean isBlueTooth() {
		return this.isBlueTooth(this.ip,true);
	}
	
	/**
	 * 检测是驱动,不包括Android 默认检测POS
	 * @return
	 */
	public boolean isDrv(){
		return isDrv(this.ip,true);
	}
	
	/**
	 * 检测是否是安卓打印机
	 * @return 是否是安卓驱动
	 */
	public boolean isAndroid(){
		return isAndroid(this.ip,true);
	}
	
	/**
	 * 是否使用
	 */
	public boolean isUsing() {
		// Any non-zero state counts as in use, not only STATE_ENABLE.
		return state != 0;
	}
	
	/**
	 * 获得是否是旧的IP
	 * @return true为旧的IP
	 */
	public boolean isOld(){
		return old;
	}

	/**
	 * 设置相关IP
	 * @param old 是否旧的IP
	 */
	public void setOld(boolean old){
		this.old = old;
	}

	@Override
	public String toString() {
		return "Print{name=" + name + ", ip=" + ip + ", memo=" + memo
				+ ", dataPort=" + dataPort + ", cmdPort=" + cmdPort
				+ ", place=" + place + ", id=" + id + ", state=" + state
				+ ", prints=" + prints + ", placeName=" + placeName
				+ ", runState=" + runState + ", tag=" + tag + ", old=" + old + "}";
	}
	
	/**
	 * 设置商米打印机附带option
	 */
	public void checkBlueTooth (){
		// When the printer is reached over "bt:" or one of the two exact "ausb:" ids, bit 0x8000
		// is ORed into each non-null detail; otherwise the details are left unchanged.
		if(this.isUseSunmimPrint() && prints != null){
			for(int i = 0 ;i < prints.length;i++){
				PrintDetail pd = prints[i];
				if(pd != null){
					pd.setOption(pd.getOption() | 0x8000);
				}
			}
		}
	}
	
	/**
	 * 检查是否是设置驱动，包括商米及设置驱动
	 * @return 是否驱动打印机
	 */
	public boolean isSetDrv(){
		return isSetDrv(this.ip,true);
	}
	
	/**
	 * 检查是否是安卓驱动,包括蓝牙及USB
	 * @return 
	 */
	public boolean isAndroidDrv(){
		return isAndroidDrv(this.ip,true);
	}
	
	private boolean isSetDrv(String ip,boolean check){
		if(ip != null){
			// The widest prefix set here: it is the union of the isDrv and isAndroidDrv prefixes,
			// so "ausb:" and "bt:" count here but not in isDrv.
			if(ip.startsWith("dmg:")
					|| ip.startsWith("drv:")
					|| ip.startsWith("jrv:")
					|| ip.startsWith("ausb:")
					|| ip.startsWith("bt:")
					|| ip.startsWith("lusb:") 
					|| ip.startsWith("alusb:")
					|| ip.startsWith(VELLEREL_PRINT)
					)
				return true;
			if(check && ip.startsWith("pos:")){//如果是PX POS模式,则去掉PX POS的IP
				int off = ip.indexOf(':', 4);
				if(off > 0){
					String mip = ip.substring(off + 1);
					return isSetDrv(mip,false);
				}
			}
		}
		return false;
	}
	
	/**
	 * 检查是否是Android驱动
	 * @param ip
	 * @param check
	 * @return
	 */
	private boolean isAndroidDrv(String ip,boolean check){
		if(ip != null){
			// The same prefix set as the static isAndroid.
			if(ip.startsWith("ausb:") || ip.startsWith("bt:") || ip.startsWith("alusb:") || ip.startsWith(VELLEREL_PRINT))
				return true;
			if(check && ip.startsWith("pos:")){//如果是PX POS模式,则去掉PX POS的IP
				int off = ip.indexOf(':', 4);
				if(off > 0){
					String mip = ip.substring(off + 1);
					return isAndroidDrv(mip, false);
				}
			}
		}
		return false;
	}
	
	/**
	 * 是否是SunmiUSB连接
	 * @return
	 */
	public boolean isSunmiUsb(){
		return isSunmiUsb(this.ip,true);
	}
	
	/**
	 * 是否是SunmiUsb连接
	 * @param ip
	 * @param check
	 * @return
	 */
	private boolean isSunmiUsb(String ip, boolean check){
		if(ip != null){
			// The ids must match exactly, so "ausb:" with any other id does not count.
			if(ip.equals("ausb:26728_1536") || ip.equals("ausb:1137_85"))
				return true;
			if(check && ip.startsWith("pos:")){//如果是PX POS模式,则去掉PX POS的IP
				int off = ip.indexOf(':', 4);
				if(off > 0){
					String mip = ip.substring(off + 1);
					return isSunmiUsb(mip, false);
				}
			}
		}
		return false;
	}
	
	/**
	 * 是否使用的商米打印机进行协助
	 * @return
	 */
	public boolean isUseSunmimPrint(){
		// Both checks strip one "pos:" level before testing.
		return isBlueTooth() || isSunmiUsb();
	}
	/**
	 * 获得真实的连接IP
	 * @return 
	 */
	public String getRealIp(){
		String mip = this.ip;
		// Unlike the checks above, this reads the ip field directly, so the field must not be
		// null. Without a second colon, the whole "pos:" string is returned unchanged.
		if(mip.startsWith("pos:")){//如果是PX POS模式,则去掉PX POS的IP
			int off = ip.indexOf(':', 4);
			if(off > 0){
				mip = ip.substring(off + 1);
			}
		}
		return mip;
	}
	
}
