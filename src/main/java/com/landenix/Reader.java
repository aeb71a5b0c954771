/*
 * Wraps a card reader's native library in one Java class. The native declarations do the device
 * work, and a public wrapper for most of them passes the stored devHandle, turns any negative
 * return into an Exception carrying the code and the text from getErrDescription(code, 0), and
 * otherwise returns either the status or a field. Wrappers that read data return a public field
 * (strCardUid, strAtr, strData4442 and so on) rather than the native return value, so the result
 * is whatever that field holds once the call returns zero or more. openReader must run first
 * because it stores the handle that the handle-taking wrappers pass on. Static helpers convert
 * between uppercase hex strings and byte arrays.
 */
package com.landenix;

/**
 * Holds one reader connection: devHandle (written by openReader) plus the port and parameters used
 * to open it, and a set of public result fields that the wrappers read back after a successful
 * native call. Nothing here serialises access, so calls that share one instance also share every
 * result field.
 */
public class Reader {
    // Variable Declaration
    public long devHandle;
    /**
     * Port name handed to mwDevOpen; the no-argument constructor sets it to "USB", and
     * openReader(String, String) overwrites it before opening.
     */
    public String port;
    /**
     * Extra open parameters passed to mwDevOpen next to port; empty unless a constructor or
     * openReader(String, String) supplies a value.
     */
    public String parameters;

    /**
     * Result fields for 4442 and 4428 cards: getErrorCounter4442 and getErrorCounter4428 return
     * the counters, the reader and pRead methods return strData, and readPassword4442 and
     * readPassword4428 return strPassword. These six fields also have public setters further down,
     * so their values can change outside any reader call.
     */
    public int iErrorCounter4442;
    public String strData4442 = "";
    public String strPassword4442 = "";
    public int iErrorCounter4428;
    public String strData4428 = "";
    public String strPassword4428 = "";
    /**
     * Result fields for 102 cards: read102 and readPartition102 return strData102, readPassword102
     * returns strPassword102, and readEraseCount102 and readErrorCount102 both report through the
     * single iCounter102.
     */
    public String strData102 = "";
    public int iCounter102;
    public String strPassword102 = "";

    /**
     * Result fields for 1608 cards: strData1608 is returned by readConfigZone1608,
     * readUserZone1608 and reset1608; iCounter1608 by readAccess1608 and readFuse1608;
     * strPassword1608 by readPAC1608.
     */
    public String strData1608 = "";
    public int iCounter1608;
    public String strPassword1608 = "";
    /**
     * Result fields for 153 cards: strData153 is returned by read153 and reset153, and iCounter153
     * by readAccess153, readFuse153 and readPAC153, so those three integer reads share one field.
     */
    public String strData153 = "";
    public int iCounter153;
    public String strPassword153 = "";
    /**
     * Result fields for 1604 cards: strData1604 is returned by read1604 and readPartition1604,
     * iCounter1604 by readCount1604, and strPassword1604 by readPassword1604.
     */
    public String strData1604 = "";
    public int iCounter1604;
    public String strPassword1604 = "";
    /**
     * Reader-level results: getHardwareVer returns strHardwardVer, getSerialNumber
     * strSerialNumber, getRemark strRemark and readConfig strConfigData; strPassword is the result
     * of getPass and of both getPassword overloads.
     */
    public String strHardwardVer = "";
    public String strSerialNumber = "";
    public String strRemark = "";
    public String strConfigData = "";
    public String strPassword = "";
    /**
     * Magnetic track fields; ReadMagCard returns strMagCard1 for any track argument, while
     * strMagCard2 and strMagCard3 are read through their own getters or directly.
     */
    public String strMagCard1 = "";
    public String strMagCard2 = "";
    public String strMagCard3 = "";
    /**
     * Card results: strAtr is returned by rats and by smartCardReset, strApduResult by
     * smartCardCommand, strCardUid by anticoll and openCard, and strBlockData by mifareRead.
     */
    public String strAtr = "";
    public String strApduResult = "";
    public String strCardUid = "";
    public String strBlockData = "";
    /**
     * iCardStatus is returned by getCardStatus, iCardType by request, iCardSak by select and
     * lMifareVal by mifareReadVal; in each of those wrappers the field takes the place of the
     * native status as the return value.
     */
    public int iCardStatus;
    public int iCardType;
    public int iCardSak;
    public long lMifareVal;

    // MWERROR CODE
    public static final int MWERROR_OK = 0; //正确
    /**
     * The error codes run from -1 down to -62 with no gaps after MWERROR_OK. Every checking
     * wrapper treats any negative result as failure and puts the code into its exception text, so
     * these constants let callers compare against that code or against closeReader's raw return.
     */
    public static final int MWERROR_INIT = -1; //未读卡器未连接
    public static final int MWERROR_CLOSE = -2; //卡片未释放
    public static final int MWERROR_NOT_INIT = -3; //未初始化
    public static final int MWERROR_NOTEXIST = -4; //句柄错误
    public static final int MWERROR_PORT_COMMUNICATE = -5; //通讯异常
    public static final int MWERROR_NORESPONSE = -6; //无响应
    public static final int MWERROR_SET_PORT = -7; //设置串口参数失败
    public static final int MWERROR_PARAM = -8; //参数错误
    public static final int MWERROR_PARAM_MODE = -9; //参数错误1
    public static final int MWERROR_PARAM_BAUD = -10; //参数错误2
    public static final int MWERROR_PARAM_HANDLE = -11; //参数错误3
    public static final int MWERROR_PARAM_LENGTH = -12; //参数错误4
    public static final int MWERROR_ED = -13; //数据错误
    public static final int MWERROR_KEYTYPE = -14; //密钥类型错误
    public static final int MWERROR_PARAM_SLOT = -15; //参数错误5
    public static final int MWERROR_PARAM_CARDTYPE = -16; //参数错误6
    public static final int MWERROR_OPEN_MODE = -17; //选卡方式错误
    public static final int MWERROR_BLOCK_OVERFLOW = -18; //区块超出范围
    public static final int MWERROR_SECTOR_OVERFLOW = -19; //扇区超出范围
    public static final int MWERROR_VALUE_FORMAT = -20; //不是标准的Mifare卡数值块
    public static final int MWERROR_ADDRESS_OVERFLOW = -21; //地址超出范围
    public static final int MWERROR_PARAM_OVERFLOW = -22; //参数超出范围
    public static final int MWERROR_NOT_SUPPORT = -23; //不支持此功能
    public static final int MWERROR_SC_RESET = -24; //复位失败
    public static final int MWERROR_SC_APDU = -25; //APDU命令错误
    public static final int MWERROR_NOCARD = -26; //卡片不存在
    public static final int MWERROR_NOPOWER = -27; //卡片未上电
    public static final int MWERROR_NOTAG = -28; //未找到标签
    public static final int MWERROR_AUTH = -29; //Mifare卡片认证失败
    public static final int MWERROR_NOT_AUTH = -30; //Mifare卡片未认证
    public static final int MWERROR_VALUE_OVERFLOW = -31; //数值块超出范围
    public static final int MWERROR_RESTORE = -32; //mifare 卡片备份失败
    public static final int MWERROR_TRANSFER = -33; //mifare卡片传送失败
    public static final int MWERROR_READ = -34; //读卡器读失败
    public static final int MWERROR_WRITE = -35; //读卡器写失败
    public static final int MWERROR_INCREMENT = -36; //Mifarecard increment operation is failed
    public static final int MWERROR_DECREMENT = -37; //Mifare卡片减值操作失败
    public static final int MWERROR_LOADKEY = -38; //Mifare cardLoadKey operation is failed
    public static final int MWERROR_ANTICOLL = -39; //Mifare卡片防冲撞失败
    public static final int MWERROR_SELECT = -40; //Mifare卡片选卡失败
    public static final int MWERROR_MEMCOUNT_ZERO = -41; //Card not 4442/4428/4432/4406/4418/4427
    public static final int MWERROR_MEM_VERIFY = -42; //4442 4428 PSC code will not be matched three times
    public static final int MWERROR_MEM_READ = -43; //4442卡片读失败
    public static final int MWERROR_MEM_WRITE = -44; //4442卡片写入操作失败
    public static final int MWERROR_MEM_ADDR = -45; //4442卡片地址溢出
    public static final int MWERROR_FONT_NOTSUPPORT = -46; //Reader does not support the font library
    public static final int MWERROR_LOCALE_NOTSUPPORT = -47; //Reader does not support this language
    public static final int MWERROR_FONT_OVERFLOW = -48; //Resource files overflow
    public static final int MWERROR_PINPAD_CC = -49; //Communication version conflict
    public static final int MWERROR_PINPAD_TO = -50; //Keyboard self-test timeout
    public static final int MWERROR_PINPAD_STAT = -51; //键盘状态错误
    public static final int MWERROR_PINPAD_GOING = -52; //键盘正忙
    public static final int MWERROR_WRITE_EEPROM = -53;  //当前机型不支持写入 EEPROM 操作
    public static final int MWERROR_UNKNOWN = -54; //未知错误
    public static final int MWERROR_DATAFORMAT = -55; //数据格式不正确
    public static final int MWERROR_TIMEOUT = -56; //等待超时
    public static final int MWERROR_MIFARE_VALUE = -57; //数据不为标准的Mifare value block
    public static final int MWERROR_NO_KEY = -58;     // 密钥不存在
    public static final int MWERROR_MAGCARD_DATA = -59;   // 磁卡无数据
    public static final int MWERROR_PROTOCOL = -60; //磁卡通讯协议错误
    public static final int MWERROR_VERSION = -61; //动态库及驱动的版本不匹配
    public static final int MWERROR_FIELD = -62; //CPU module reset error

    /**
     * Stores the port and parameters for a later openReader call; no device is opened here, so
     * devHandle stays at its default of 0 until then.
     */
    public Reader(String strPort, String strParas) {
        this.port = strPort;
        this.parameters = strParas;
    }

    /**
     * Defaults to the "USB" port with empty parameters; like the other constructor it only records
     * values and does not open the reader.
     */
    public Reader() { //default
        this.port = "USB";
        this.parameters = "";
    }

    /**
     * openReader stores this long result in devHandle; a negative result is treated as an error
     * code there and narrowed to int for getErrDescription.
     */
    public native long mwDevOpen(String port, String parameters); //打开读卡器设备

    public native int mwDevClose(long devHandle); //关闭读卡器设备

    public native int mwDevLed(long devHandle, int nLED1, int nLED2, int nLED3, int nLED4); //灯状态控制

    /**
     * Every wrapper in this class calls it with lang 0 when it builds the text of its exception.
     */
    public native String getErrDescription(int errCode, int lang); //获取错误代码的说明信息(可指定中英文)

    public native int mwDevBeep(long devHandle, int onTime, int offTime, int count); //蜂鸣器控制

    public native int mwDevSetBaud(long devHandle, int baudRate); //设置读卡器的连接速率

    public native int mwDevSetTransferMode(long devHandle, int mode); //设置读卡器的传输模式

    public native int mwDevGetHardwareVer(long devHandle); //获取读卡器的硬件版本号

    public native int mwDevGetSerialNumber(long devHandle); //获取读卡器的序列号

    public native int mwDevRFControl(long devHandle, int mode); //读卡器射频控制

    public native int mwDevGetRemark(long devHandle); //获取读卡器的说明信息

    public native int mwDevReadConfig(long devHandle, long offset, long length); //读取配置区域内容

    public native int mwDevWriteConfig(long devHandle, long offset, String data); //向配置区域写数据

    public native int mwPassGet(long devHandle);

    public native int mwPassGetInputExt(long devHandle, int minLen, int maxLen, int timeOut);

    public native int mwPassGetInputExt(long devHandle, int minLen, int maxLen, int timeOut, String content);

    public native int mwPassIn(long devHandle, int mode, int endMode, String content);

    public native int mwPassCancel(long devHandle);

    public native int mwAnticoll(long devHandle); //寻找一张卡并返回其UID

    public native int mwRats(long devHandle); //获取卡片的ATS信息

    public native int mwSelect(long devHandle, String uid); //返回当前选择卡的类型(sak)

    public native int mwRequest(long devHandle, int mode);  //寻卡请求

    public native int mwHalt(long devHandle); //使当前卡片休眠

    public native int mwRead4442(long devHandle, int address, int len); //读RF-4442卡

    public native int mwRead4428(long devHandle, int address, int len); //读RF-4428卡

    public native int mwWrite4442(long devHandle, int address, String data); //写RF-4442卡

    public native int mwWrite4428(long devHandle, int address, String data); //写RF-4428卡

    public native int mwGetErrorCounter4442(long devHandle); //获取RF-4442卡密码错误计数器的值

    public native int mwVerifyPassword4442(long devHandle, String pwd); //校验RF-4442卡密码

    public native int mwGetErrorCounter4428(long devHandle); //获取RF-4428卡密码错误计数器的值

    public native int mwVerifyPassword4428(long devHandle, String pwd); //校验RF-4428卡密码

    public native int mwChangePassword4442(long devHandle, String pwd); //修改RF-4442卡密码

    public native int mwChangePassword4428(long devHandle, String pwd); //修改RF-4428卡密码

    public native int mwReadPassword4442(long devHandle); //读取RF-4442卡密码

    public native int mwReadPassword4428(long devHandle); //读取RF-4428卡密码

    public native int mwPWrite4442(long devHandle, int address, String data); //写RF-4442卡数据的数据区

    public native int mwPWrite4428(long devHandle, int address, String data); //写RF-4428卡数据的数据区

    public native int mwPRead4442(long devHandle, int address, int len); //读RF-4442卡数据的数据区

    public native int mwPReadData4428(long devHandle, int address, int len); //读RF-4428卡数据的数据区

    public native int mwPWriteData4428(long devHandle, int address, String data); //写RF-4428卡数据的数据区

    public native int mwMifareAuth(long devHandle, int absBlock, int keyType, String key); //验证Mifare卡指定扇区密钥

    public native int mwMifareDecrement(long devHandle, int absBlock, long value); //Mifare卡指定区块的值减少

    public native int mwMifareIncrement(long devHandle, int absBlock, long value); //Mifare卡指定区块的值增加

    public native int mwMifareInitVal(long devHandle, int absBlock, long value); //mwMifareInitVal对Mifare卡指定区块进行初始化为一新的值

    public native long mwMifareReadVal(long devHandle, int absBlock); //读取Mifare卡指定区块的数值

    public native int mwMifareRestore(long devHandle, int absBlock); //Mifare card put it back to the internal buffer on the reader backup machine

    public native int mwMifareTransfer(long devHandle, int absBlock); //Mifare卡指定区块的传送操作

    /**
     * Apart from mwDevOpen and getErrDescription, this is the only native here that takes no
     * devHandle argument, so mifareBlockAbs does not depend on the stored handle.
     */
    public native int mwMifareBlockAbs(int block); //返回绝对块号

    public native int mwMifareRead(long devHandle, int absBlock); //读指定区块的Mifare卡数据

    public native int mwMifareWrite(long devHandle, int absBlock, String data); //写数据到指定区块的Mifare卡中

    public native int mwOpenCard(long devHandle, int mode); //打开卡

    public native int mwSmartCardResetHex(long devHandle, int wSlot, int voltage); //复位接触式CPU卡(可指定电压)

    public native int mwSmartCardCommandHEX(long devHandle, int wSlot, String strHexData); //提交APDU指令到接触式CPU卡

    public native int mwSmartCardPowerDown(long devHandle, int wSlot); //使接触式CPU卡下电

    public native int mwReadMagCard(long devHandle, int track); //读取磁卡数据

    public native int mwVoiceControl(long devHandle, int voice); //控制读卡器蜂鸣器的声音

    public native int mwLcdCtlBackLight(long devHandle, int sw); //LCD背光灯控制

    public native int mwLcdClear(long devHandle, int line); //LCD清显

    public native int mwLcdDispFixedInfo(long devHandle, int par1, int par2, int par3); //显示一个特定的信息

    public native int mwLcdDispInfo(long devHandle, int par1, int par2, String showText); //LCD显示文字

    public native int mwKeyPadActiveKey(long devHandle, int par1, int par2); //激活键盘处理程序

    public native int mwKeyPadDownLoadMasterKey(long devHandle, int type, String key); //设置主密钥

    public native int mwKeyPadDownLoadWorkkey(long devHandle, int type, String key); //设置工作密钥

    public native int mwSelectMemoryCard(long devHandle, int type); //选择存储卡类型

    public native int mwSelectZone1608(long devHandle, int zone); //选择M1608卡的区

    public native int mwCheckPwd1608(long devHandle, int block, int no, String pwd); //校验M1608卡的写控制密码

    public native int mwCheckPwd153(long devHandle, int block, int no, String pwd); //校验M153卡的写控制密码

    public native int mwModifyPwd1608(long devHandle, int block, int no, String pwd); //修改M1608卡的密码

    public native int mwModifyPwd153(long devHandle, int block, int no, String pwd); //修改M153卡的密码

    public native int mwWrite153(long devHandle, int addr, int length, String data); //写M153卡

    public native int mwRead153(long devHandle, int addr, int length, int block); //读M153卡

    public native int mwReadConfigZone1608(long devHandle, int addr, int length); //读M1608卡的配置区

    public native int mwWriteConfigZone1608(long devHandle, int addr, String data); //写M1608卡的配置区

    public native int mwWriteFuse1608(long devHandle);

    public native int mwWriteUserZone1608(long devHandle, int addr, String data); //写M1608卡的用户区

    public native int mwReadUserZone1608(long devHandle, int addr, int length); //读M1608卡的用户区

    public native int mwReadPAC1608(long devHandle, int addr, int length); //读M1608卡的密码

    public native int mwReadFuse1608(long devHandle);

    public native int mwReadPAC153(long devHandle, int block, int desID); //读M153卡的PAC

    public native int mwReadFuse153(long devHandle); //读M153卡的熔丝位

    public native int mwWriteFuse153(long devHandle, int type); //写M153卡的熔丝位

    public native int mwReadAccess1608(long devHandle, int addr); //读M1608卡的访问控制位

    public native int mwWriteAccess1608(long devHandle, int addr, int value); //写M1608卡的访问控制位

    public native int mwReadAccess153(long devHandle, int addr); //读M153卡的访问控制位

    public native int mwWriteAccess153(long devHandle, int addr, int value); //写M153卡的访问控制位

    public native int mwReset1608(long devHandle); //M1608卡复位

    public native int mwReset153(long devHandle); //M153卡复位

    public native int mwInitReadControl1604(long devHandle, int keyType); //初始化读控制位

    public native int mwInitWriteControl1604(long devHandle, int keyType); //初始化写控制位

    public native int mwRead1604(long devHandle, int addr, int length); //读M1604卡

    public native int mwWrite1604(long devHandle, int addr, String data); //写1604卡

    public native int mwReadPassword1604(long devHandle, int addr, int type); //1604读取密码

    public native int mwChangePassword1604(long devHandle, int addr, int keyType, String pwd); //1604改变密码

    public native int mwVerifyPassword1604(long devHandle, int addr, int keyType, String pwd); //1604验证密码

    public native int mwReadCount1604(long devHandle, int blockNo, int keyType); //1604读计数器

    public native int mwPersonalization1604(long devHandle); //1604个性化处理

    public native int mwErase1604(long devHandle, int addr, int length); //1604擦除

    public native int mwReadPartition1604(long devHandle, int addr, int offset, int len); //1604读分配区

    public native int mwWritePartition1604(long devHandle, int addr, int offset, String data); //1604写分配区

    public native int mwSimulationPersonalization1604(long devHandle, int pin); //1604模拟个性化处理

    public native int mwGetCardStatus(long devHandle, int maxWaitTime); //定时检测当前卡状态

    public native int mwReadPassword102(long devHandle, int type); //102读取密码

    public native int mwChangePassword102(long devHandle, int type, String pwd); //102改变密码

    public native int mwVerifyPassword102(long devHandle, int type, String pwd); //102验证密码

    public native int mwRead102(long devHandle, int offset, int len); //读102卡

    public native int mwWrite102(long devHandle, int offset, String data); //写102卡

    public native int mwInitWriteControl102(long devHandle, int address); //102初始化写控制

    public native int mwInitReadControl102(long devHandle, int address); //102初始化读控制

    public native int mwPersonalization102(long devHandle); //102个性化处理

    public native int mwErase102(long devHandle, int len, int data); //102擦除

    public native int mwReadPartition102(long devHandle, int type, int len, int data); //102读分配区

    public native int mwWritePartition102(long devHandle, int offset, int len, String data); //102写分配区

    public native int mwSimulationPersonalization102(long devHandle, int pin); //102模拟个性化处理

    public native int mwReadEraseCount102(long devHandle); //102读擦除计数器

    public native int mwReadErrorCount102(long devHandle); //102读错误计数器

    /**
     * Packs two hex digits per byte, high nibble first: for "1F", toByte('1') is 1 and toByte('F')
     * is 15, giving (1 << 4) | 15 = 31 = 0x1F. The array length is hexString.length() / 2, so an
     * odd trailing digit is dropped and "" yields an empty array; a null string throws
     * NullPointerException.
     */
    public static byte[] HexString2byte(String hexString) {
        int m;
        byte[] bytes = new byte[hexString.length() / 2];
        char[] tmp = hexString.toCharArray();
        for (int i = 0; i < bytes.length; i++) {
            m = i * 2;
            // toByte returns -1 for any character outside 0-9 and uppercase A-F, lowercase a-f
            // included; a -1 in the low position ORs in all ones, so "1g" becomes 0xFF, and a -1
            // in the high position does the same after the shift.
            bytes[i] = (byte)(toByte(tmp[m]) << 4 | toByte(tmp[m + 1]));
        }
        return bytes;
    }

    /**
     * Emits two uppercase hex digits per byte, so the output is twice as long as the array; an
     * empty array gives "" and a null array throws NullPointerException at bData.length.
     */
    public static String byte2HexString(final byte[] bData) {
        StringBuilder buf = new StringBuilder(bData.length);
        String hex = "";

        for (int i = 0; i < bData.length; i++) {
            // Masking with 0xFF drops the sign extension of negative bytes: (byte) -1 becomes 255
            // and prints "ff" rather than "ffffffff".
            hex = Integer.toHexString(bData[i] & 0x00FF);
            // toHexString omits leading zeros, so values below 16 get a '0' prefix: 10 gives "a",
            // which is written as "0A".
            if (hex.length() < 2) {
                buf.append('0');
            }
            buf.append(hex.toUpperCase());
        }
        return buf.toString();
    }

    public static byte toByte(char c) {
        // The index in the uppercase digit table equals the nibble value, so 'A' gives 10; indexOf
        // returns -1 for an absent character, and the cast keeps it as -1.
        return (byte)"0123456789ABCDEF".indexOf(c);
    }

    /**
     * Reads the magnetic card for the given track and returns strMagCard1 whatever the track
     * number; the status from mwReadMagCard is used only for the error check.
     */
    public String ReadMagCard(int type) throws Exception {
        int flag = 0;
        try {
            flag = mwReadMagCard(devHandle, type);
        }
        catch (Exception ex) {
            // Rewraps any exception from the native call as a plain Exception whose message starts
            // with the method label; only the message survives, and the original type and stack
            // trace are not chained as a cause. The same pattern appears in every wrapper that has
            // a try block.
            throw new Exception("(ReadMagCard)" + ex.getMessage());
        }

        // Any negative code means failure; the message holds the code and its description, the
        // Chinese labels standing for error code and error description.
        if (flag < 0)
            throw new Exception("ReadMagCard)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return getStrMagCard1();
    }

    /**
     * Runs anticollision through mwAnticoll and returns strCardUid rather than the native status,
     * so the UID string is whatever the field holds once the call returns zero or more.
     */
    public String anticoll() throws Exception {
        int flag = 0;
        try {
            flag = mwAnticoll(devHandle);
        }
        catch (Exception ex) {
            throw new Exception("(anticoll)" + ex.getMessage());
        }
        if (flag < 0)
            throw new Exception("(anticoll)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return this.getStrCardUid();
    }

    /**
     * Passes on time, off time and repeat count unchanged and returns the non-negative status;
     * without a try block, an exception thrown by the native call reaches the caller unwrapped.
     */
    public int beep(int onTime, int offTime, int n) throws Exception {
        int flag = mwDevBeep(devHandle, onTime, offTime, n);
        if (flag < 0)
            throw new Exception("(beep)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * Maps len to mwPassIn's mode, chinese to its endMode and withSel to its content; number and
     * timeOut are not passed on. The non-negative status is returned, not any entered value.
     */
    public int beginGetPass(int len, int number, int timeOut, int chinese, String withSel) throws Exception {
        int flag = 0;
        try {
            flag = mwPassIn(devHandle, len, chinese, withSel);
        }
        catch (Exception ex) {
            throw new Exception("(beginGetPass)" + ex.getMessage());
        }

        if (flag < 0)
            throw new Exception("beginGetPass)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return flag;
    }

    /**
     * Calls mwPassCancel on the current handle and returns its non-negative status.
     */
    public int cancelGetPass() throws Exception {
        int flag = 0;
        try {
            flag = mwPassCancel(devHandle);
        }
        catch (Exception ex) {
            throw new Exception("(cancelGetPass)" + ex.getMessage());
        }

        if (flag < 0)
            throw new Exception("cancelGetPass)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return flag;

    }

    /**
     * Forwards type and the password string to mwChangePassword102 and returns the status.
     */
    public int changePassword102(int type, String strPassword) throws Exception {
        int flag = mwChangePassword102(devHandle, type, strPassword);
        if (flag < 0)
            throw new Exception("changePassword102)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * Arguments reach mwChangePassword1604 in the order type, addr, strPassword, which fill its
     * addr, keyType and pwd parameters in that order.
     */
    public int changePassword1604(int type, int addr, String strPassword) throws Exception {
        int flag = mwChangePassword1604(devHandle, type, addr, strPassword);
        if (flag < 0)
            throw new Exception("changePassword1604)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * Returns nothing, so success is signalled only by the absence of an exception; any negative
     * code from mwChangePassword4428 throws.
     */
    public void changePassword4428(String strPassword) throws Exception {
        int flag = mwChangePassword4428(devHandle, strPassword);
        if (flag < 0)
            throw new Exception("changePassword4442)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
    }

    /**
     * Hands oldKey to mwChangePassword4442 as its pwd argument; like the 4428 version, it reports
     * failure only by throwing.
     */
    public void changePassword4442(String oldKey) throws Exception {
        int flag = mwChangePassword4442(devHandle, oldKey);
        if (flag < 0)
            throw new Exception("changePassword4442)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
    }

    /**
     * block and type fill mwCheckPwd153's block and no parameters; the status is returned when it
     * is zero or more.
     */
    public int checkPwd153(int block, int type, String strKey) throws Exception {
        int flag = mwCheckPwd153(devHandle, block, type, strKey);
        if (flag < 0)
            throw new Exception("checkPwd153)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * zone is passed as mwCheckPwd1608's block argument and type as its no argument.
     */
    public int checkPwd1608(int zone, int type, String strKey) throws Exception {
        int flag = mwCheckPwd1608(devHandle, zone, type, strKey);
        if (flag < 0)
            throw new Exception("checkPwd1608)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * Closes through the current devHandle and returns mwDevClose's code as it is, with no
     * exception on a negative value. devHandle keeps its old value afterwards, so later wrappers
     * still pass that handle.
     */
    public int closeReader() {
        return mwDevClose(devHandle);
    }

    /**
     * Forwards the RF control mode to mwDevRFControl and returns the status.
     */
    public int controlRF(int ctlRF) throws Exception {
        int flag = 0;
        try {
            flag = mwDevRFControl(devHandle, ctlRF);
        }
        catch (Exception ex) {
            throw new Exception("(controlRF)" + ex.getMessage());
        }

        if (flag < 0)
            throw new Exception("controlRF)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return flag;
    }

    /**
     * type and len fill mwErase102's len and data parameters in that order.
     */
    public int erase102(int type, int len) throws Exception {
        int flag = mwErase102(devHandle, type, len);
        if (flag < 0)
            throw new Exception("erase102)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * bitNum and keyType fill mwErase1604's addr and length parameters in that order.
     */
    public int erase1604(int bitNum, int keyType) throws Exception {
        int flag = mwErase1604(devHandle, bitNum, keyType);
        if (flag < 0)
            throw new Exception("erase1604)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * mode is passed as mwGetCardStatus's maxWaitTime; the method returns iCardStatus rather than
     * the native status.
     */
    public int getCardStatus(int mode) throws Exception {
        int flag = 0;
        try {
            flag = mwGetCardStatus(devHandle, mode);
        }
        catch (Exception ex) {
            throw new Exception("(controlRF)" + ex.getMessage());
        }

        if (flag < 0)
            throw new Exception("controlRF)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return this.getiCardStatus();
    }

    /**
     * Returns the handle from the last openReader call: 0 before any open, or the negative code
     * when the last open failed, because openReader assigns the field before checking it.
     */
    public long getDevHandle() {
        return devHandle;
    }

    /**
     * Returns iErrorCounter4428 after a non-negative call; setiErrorCounter4428 can also change
     * that field, so the value is whatever it holds when the call returns.
     */
    public int getErrorCounter4428() throws Exception {
        int flag = mwGetErrorCounter4428(devHandle);
        if (flag < 0)
            throw new Exception("getErrorCounter4442)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return this.getiErrorCounter4428();
    }

    /**
     * Same flow as getErrorCounter4428, using mwGetErrorCounter4442 and returning
     * iErrorCounter4442.
     */
    public int getErrorCounter4442() throws Exception {
        int flag = mwGetErrorCounter4442(devHandle);
        if (flag < 0)
            throw new Exception("getErrorCounter4442)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return this.getiErrorCounter4442();
    }

    /**
     * Returns strHardwardVer once mwDevGetHardwareVer reports zero or more; the native status
     * itself is discarded.
     */
    public String getHardwareVer() throws Exception {
        int flag = 0;
        try {
            flag = mwDevGetHardwareVer(devHandle);
        }
        catch (Exception ex) {
            throw new Exception("(getHardwareVer)" + ex.getMessage());
        }

        if (flag < 0)
            throw new Exception("(getHardwareVer)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return this.getStrHardwardVer();
    }

    /**
     * Returns strPassword after mwPassGet succeeds; both getPassword overloads return the same
     * field.
     */
    public String getPass() throws Exception {
        int flag = 0;
        try {
            flag = mwPassGet(devHandle);
        }
        catch (Exception ex) {
            throw new Exception("(getPass)" + ex.getMessage());
        }

        if (flag < 0)
            throw new Exception("getPass)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return this.getStrPassword();

    }

    /**
     * Uses the five-argument mwPassGetInputExt: len and number fill minLen and maxLen, then
     * timeOut, then strWithSel as content.
     */
    public String getPassword(int len, int number, int timeOut, String strWithSel) throws Exception {
        int flag = 0;
        try {
            flag = mwPassGetInputExt(devHandle, len, number, timeOut, strWithSel);
        }
        catch (Exception ex) {
            throw new Exception("(getPassword)" + ex.getMessage());
        }

        if (flag < 0)
            throw new Exception("getPassword)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return this.getStrPassword();
    }

    /**
     * Returns strRemark once mwDevGetRemark reports zero or more.
     */
    public String getRemark() throws Exception {
        int flag = 0;
        try {
            flag = mwDevGetRemark(devHandle);
        }
        catch (Exception ex) {
            throw new Exception("(getRemark)" + ex.getMessage());
        }

        if (flag < 0)
            throw new Exception("(getRemark)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return this.getStrRemark();
    }

    /**
     * Returns strSerialNumber once mwDevGetSerialNumber reports zero or more.
     */
    public String getSerialNumber() throws Exception {
        int flag = 0;
        try {
            flag = mwDevGetSerialNumber(devHandle);
        }
        catch (Exception ex) {
            throw new Exception("(getSerialNumber)" + ex.getMessage());
        }

        if (flag < 0)
            throw new Exception("(getSerialNumber)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return this.getStrSerialNumber();
    }

    /**
     * Plain getters over the public fields; none of them calls the reader, so each returns the
     * value stored at the moment it is called.
     */
    public String getStrApduResult() {
        return strApduResult;
    }

    public String getStrAtr() {
        return strAtr;
    }

    public String getStrBlockData() {
        return strBlockData;
    }

    public String getStrCardUid() {
        return strCardUid;
    }

    public String getStrConfigData() {
        return strConfigData;
    }

    public String getStrData102() {
        return strData102;
    }

    public String getStrData153() {
        return strData153;
    }

    public String getStrData1604() {
        return strData1604;
    }

    public String getStrData1608() {
        return strData1608;
    }

    public String getStrData4428() {
        return strData4428;
    }

    public String getStrData4442() {
        return strData4442;
    }

    public String getStrHardwardVer() {
        return strHardwardVer;
    }

    public String getStrMagCard1() {
        return strMagCard1;
    }

    public String getStrMagCard2() {
        return strMagCard2;
    }

    public String getStrMagCard3() {
        return strMagCard3;
    }

    public String getStrParas() {
        return parameters;
    }

    public String getStrPassword() {
        return strPassword;
    }

    public String getStrPassword102() {
        return strPassword102;
    }

    public String getStrPassword153() {
        return strPassword153;
    }

    public String getStrPassword1604() {
        return strPassword1604;
    }

    public String getStrPassword1608() {
        return strPassword1608;
    }

    public String getStrPassword4428() {
        return strPassword4428;
    }

    public String getStrPassword4442() {
        return strPassword4442;
    }

    public String getStrPort() {
        return port;
    }

    public String getStrRemark() {
        return strRemark;
    }

    public String getStrSerialNumber() {
        return strSerialNumber;
    }

    public int getiCardSak() {
        return iCardSak;
    }

    public int getiCardStatus() {
        return iCardStatus;
    }

    public int getiCardType() {
        return iCardType;
    }

    public int getiCounter102() {
        return iCounter102;
    }

    public int getiCounter153() {
        return iCounter153;
    }

    public int getiCounter1604() {
        return iCounter1604;
    }

    public int getiCounter1608() {
        return iCounter1608;
    }

    public int getiErrorCounter4428() {
        return iErrorCounter4428;
    }

    public int getiErrorCounter4442() {
        return iErrorCounter4442;
    }

    public long getlMifareVal() {
        return lMifareVal;
    }

    /**
     * Sends mwHalt on the current handle and returns the status.
     */
    public int halt() throws Exception {
        int flag = 0;
        try {
            flag = mwHalt(devHandle);
        }
        catch (Exception ex) {
            throw new Exception("(halt)" + ex.getMessage());
        }

        if (flag < 0)
            throw new Exception("(halt)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * type is passed as mwInitReadControl102's address argument.
     */
    public int initReadControl102(int type) throws Exception {
        int flag = mwInitReadControl102(devHandle, type);
        if (flag < 0)
            throw new Exception("initReadControl102)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * bitNum is passed as mwInitReadControl1604's keyType argument.
     */
    public int initReadControl1604(int bitNum) throws Exception {
        int flag = mwInitReadControl1604(devHandle, bitNum);
        if (flag < 0)
            throw new Exception("initReadControl1604)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * type is passed as mwInitWriteControl102's address argument.
     */
    public int initWriteControl102(int type) throws Exception {
        int flag = mwInitWriteControl102(devHandle, type);
        if (flag < 0)
            throw new Exception("initWriteControl102)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * bitNum is passed as mwInitWriteControl1604's keyType argument.
     */
    public int initWriteControl1604(int bitNum) throws Exception {
        int flag = mwInitWriteControl1604(devHandle, bitNum);
        if (flag < 0)
            throw new Exception("initWriteControl1604)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * p1 and p2 go straight to mwKeyPadActiveKey; the status is returned when it is zero or more.
     */
    public int keyPadActiveKey(int p1, int p2) throws Exception {
        int flag = 0;
        try {
            flag = mwKeyPadActiveKey(devHandle, p1, p2);
        }
        catch (Exception ex) {
            throw new Exception("(keyPadActiveKey)" + ex.getMessage());
        }

        if (flag < 0)
            throw new Exception("keyPadActiveKey)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * wkeyIndex fills mwKeyPadDownLoadMasterKey's type parameter and key its key parameter;
     * returns the status.
     */
    public int keyPadDownLoadMasterKey(int wkeyIndex, String key) throws Exception {
        int flag = 0;
        try {
            flag = mwKeyPadDownLoadMasterKey(devHandle, wkeyIndex, key);
        }
        catch (Exception ex) {
            throw new Exception("(keyPadDownLoadMasterKey)" + ex.getMessage());
        }

        if (flag < 0)
            throw new Exception("keyPadDownLoadMasterKey)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return flag;

    }

    /**
     * wkeyIndex fills mwKeyPadDownLoadWorkkey's type parameter and key its key parameter; returns
     * the status.
     */
    public int keyPadDownLoadWorkkey(int wkeyIndex, String key) throws Exception {
        int flag = 0;
        try {
            flag = mwKeyPadDownLoadWorkkey(devHandle, wkeyIndex, key);
        }
        catch (Exception ex) {
            throw new Exception("(keyPadDownLoadWorkkey)" + ex.getMessage());
        }
        if (flag < 0)
            throw new Exception("keyPadDownLoadWorkkey)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * light is passed as the sw value of mwLcdCtlBackLight.
     */
    public int lcdBackLight(int light) throws Exception {
        int flag = 0;
        try {
            flag = mwLcdCtlBackLight(devHandle, light);
        }
        catch (Exception ex) {
            throw new Exception("(lcdBackLight)" + ex.getMessage());
        }

        if (flag < 0)
            throw new Exception("lcdBackLight)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * line is passed unchanged to mwLcdClear and the status is returned.
     */
    public int lcdClear(int line) throws Exception {
        int flag = 0;
        try {
            flag = mwLcdClear(devHandle, line);
        }
        catch (Exception ex) {
            throw new Exception("(lcdClear)" + ex.getMessage());
        }

        if (flag < 0)
            throw new Exception("lcdClear)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * Text overload: line and column fill mwLcdDispInfo's par1 and par2, and strInfo is the text;
     * the overload that takes three ints calls mwLcdDispFixedInfo instead.
     */
    public int lcdShow(int line, int column, String strInfo) throws Exception {
        int flag = 0;
        try {
            flag = mwLcdDispInfo(devHandle, line, column, strInfo);
        }
        catch (Exception ex) {
            throw new Exception("(mwLcdDispFixedInfo)" + ex.getMessage());
        }
        if (flag < 0)
            throw new Exception("mwLcdDispFixedInfo)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * Passes the four LED values in order to mwDevLed and returns the status.
     */
    public int led(int nled1, int nled2, int nled3, int nled4) throws Exception {
        int flag = mwDevLed(devHandle, nled1, nled2, nled3, nled4);
        if (flag < 0)
            throw new Exception("(led)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * Forwards the absolute block, key type and key string to mwMifareAuth; any negative result
     * becomes an Exception.
     */
    public int mifareAuth(int blockAbs, int keyType, String key) throws Exception {
        int flag = mwMifareAuth(devHandle, blockAbs, keyType, key);
        if (flag < 0)
            throw new Exception("(mifareAuth)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * Converts the block number through mwMifareBlockAbs without using devHandle and returns the
     * converted value; its error message holds only the description, without the numeric code.
     */
    public int mifareBlockAbs(int blockAbs) throws Exception {
        int flag = mwMifareBlockAbs(blockAbs);
        if (flag < 0)
            throw new Exception("(mifareBlockAbs)" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * Forwards the block and the long amount to mwMifareDecrement and returns the status.
     */
    public int mifareDecrement(int blockAbs, long value) throws Exception {
        int flag = mwMifareDecrement(devHandle, blockAbs, value);
        if (flag < 0)
            throw new Exception("(mwMifareDecrement)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * Forwards the block and the long amount to mwMifareIncrement and returns the status.
     */
    public int mifareIncrement(int blockAbs, long value) throws Exception {
        int flag = mwMifareIncrement(devHandle, blockAbs, value);
        if (flag < 0)
            throw new Exception("(mwMifareIncrement)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * Forwards the block and the starting value to mwMifareInitVal and returns the status.
     */
    public int mifareInitVal(int blockAbs, long value) throws Exception {
        int flag = mwMifareInitVal(devHandle, blockAbs, value);
        if (flag < 0)
            throw new Exception("(miMifareInitVal)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * Returns strBlockData rather than the status from mwMifareRead.
     */
    public String mifareRead(int blockAbs) throws Exception {
        int flag = 0;
        try {
            flag = mwMifareRead(devHandle, blockAbs);
        }
        catch (Exception ex) {
            throw new Exception("(mifareRead)" + ex.getMessage());
        }

        if (flag < 0)
            throw new Exception("(mifareRead)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return this.getStrBlockData();
    }

    /**
     * mwMifareReadVal returns a long, so flag is a long and is narrowed to int only for
     * getErrDescription; on success lMifareVal is returned, not flag.
     */
    public long mifareReadVal(int blockAbs) throws Exception {
        long flag = 0;
        try {
            flag = mwMifareReadVal(devHandle, blockAbs);
        }
        catch (Exception ex) {
            throw new Exception("(mifareRead)" + ex.getMessage());
        }

        if (flag < 0)
            throw new Exception("(mifareRead)错误代码=" + flag + ",错误描述:" + this.getErrDescription((int)flag, 0));

        return this.getlMifareVal();
    }

    /**
     * Forwards only the block number to mwMifareRestore and returns the status.
     */
    public int mifareRestore(int blockAbs) throws Exception {
        int flag = mwMifareRestore(devHandle, blockAbs);
        if (flag < 0)
            throw new Exception("(mwMifareRestore)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * Forwards only the block number to mwMifareTransfer and returns the status.
     */
    public int mifareTransfer(int blockAbs) throws Exception {
        int flag = mwMifareTransfer(devHandle, blockAbs);
        if (flag < 0)
            throw new Exception("(mwMifareTransfer)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return flag;
    }

    /**
     * The strBlockData parameter shadows the field of the same name, so the field is not touched
     * here; the argument goes straight to mwMifareWrite.
     */
    public int mifareWrite(int blockAbs, String strBlockData) throws Exception {
        int flag = mwMifareWrite(devHandle, blockAbs, strBlockData);
        if (flag < 0)
            throw new Exception("(mwMifareWrite)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * zone and type fill mwModifyPwd153's block and no parameters.
     */
    public int modifyPwd153(int zone, int type, String strKey) throws Exception {
        int flag = mwModifyPwd153(devHandle, zone, type, strKey);
        if (flag < 0)
            throw new Exception("modifyPwd153)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * block and type fill mwModifyPwd1608's block and no parameters.
     */
    public int modifyPwd1608(int block, int type, String strKey) throws Exception {
        int flag = mwModifyPwd1608(devHandle, block, type, strKey);
        if (flag < 0)
            throw new Exception("modifyPwd1608)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * Opens a card in the given mode and, like anticoll, returns strCardUid; its messages carry
     * the "(openMode)" label.
     */
    public String openCard(int mode) throws Exception {
        int flag = 0;
        try {
            flag = mwOpenCard(devHandle, mode);
        }
        catch (Exception ex) {
            throw new Exception("(openMode)" + ex.getMessage());
        }
        if (flag < 0)
            throw new Exception("(openMode)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return this.getStrCardUid();
    }

    /**
     * Stores mwDevOpen's result in devHandle before checking it, so a failed open leaves the
     * negative code in the field. On success the handle is returned narrowed to int, while later
     * wrappers keep using the full long field.
     */
    public int openReader() throws Exception {
        devHandle = mwDevOpen(port, parameters);
        // A negative handle is an error code; narrowing with (int) keeps the value for codes in
        // the MWERROR range, for example -1 stays -1.
        if (devHandle < 0)
            throw new Exception("(openReader)错误代码=" + devHandle + ",错误描述:" + this.getErrDescription((int)devHandle, 0));
        return (int)devHandle;
    }

    /**
     * Reads len from offset through mwPRead4442 and returns strData4442, the same field reader4442
     * returns.
     */
    public String pRead4442(int offset, int len) throws Exception {
        int flag = mwPRead4442(devHandle, offset, len);
        if (flag < 0)
            throw new Exception("reader4442)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return this.getStrData4442();
    }

    /**
     * Reads through mwPReadData4428 and returns strData4428, the same field reader4428 returns.
     */
    public String pReadData4428(int offset, int len) throws Exception {
        int flag = mwPReadData4428(devHandle, offset, len);
        if (flag < 0)
            throw new Exception("pReadData4428)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return this.getStrData4428();
    }

    /**
     * Void wrapper over mwPWrite4428: success is silent, and only a negative code throws.
     */
    public void pWrite4428(int offset, String strData) throws Exception {
        int flag = mwPWrite4428(devHandle, offset, strData);
        if (flag < 0)
            throw new Exception("pWrite4428)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
    }

    /**
     * Void wrapper over mwPWrite4442 with the same offset and data pattern as pWrite4428.
     */
    public void pWrite4442(int offset, String strData) throws Exception {
        int flag = mwPWrite4442(devHandle, offset, strData);
        if (flag < 0)
            throw new Exception("pWrite4442)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
    }

    /**
     * Calls mwPWriteData4428, a separate native from the one behind pWrite4428, with the same
     * argument shape.
     */
    public void pWriteData4428(int offset, String strData) throws Exception {
        int flag = mwPWriteData4428(devHandle, offset, strData);
        if (flag < 0)
            throw new Exception("pWriteData4428)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
    }

    /**
     * Takes no arguments beyond the handle and returns mwPersonalization102's status.
     */
    public int personalization102() throws Exception {
        int flag = mwPersonalization102(devHandle);
        if (flag < 0)
            throw new Exception("personalization102)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * Takes no arguments beyond the handle and returns mwPersonalization1604's status.
     */
    public int personalization1604() throws Exception {
        int flag = mwPersonalization1604(devHandle);
        if (flag < 0)
            throw new Exception("personalization1604)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * Calls mwRats and returns strAtr, the field that smartCardReset also returns.
     */
    public String rats() throws Exception {
        int flag = 0;
        try {
            flag = mwRats(devHandle);
        }
        catch (Exception ex) {
            throw new Exception("(rats)" + ex.getMessage());
        }
        if (flag < 0)
            throw new Exception("(rats)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return this.getStrAtr();
    }

    /**
     * type and len fill mwRead102's offset and len parameters; returns strData102.
     */
    public String read102(int type, int len) throws Exception {
        int flag = mwRead102(devHandle, type, len);
        if (flag < 0)
            throw new Exception("read102)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return this.getStrData102();
    }

    /**
     * type, addr and block fill mwRead153's addr, length and block parameters; returns strData153.
     */
    public String read153(int type, int addr, int block) throws Exception {
        int flag = mwRead153(devHandle, type, addr, block);
        if (flag < 0)
            throw new Exception("read153)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return this.getStrData153();
    }

    /**
     * addr and bitNum fill mwRead1604's addr and length parameters; returns strData1604.
     */
    public String read1604(int addr, int bitNum) throws Exception {
        int flag = mwRead1604(devHandle, addr, bitNum);
        if (flag < 0)
            throw new Exception("read1604)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return this.getStrData1604();
    }

    /**
     * Returns iCounter153 rather than the status, the same field readFuse153 and readPAC153
     * return.
     */
    public int readAccess153(int add) throws Exception {
        int flag = mwReadAccess153(devHandle, add);
        if (flag < 0)
            throw new Exception("readAccess153)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return this.getiCounter153();
    }

    /**
     * Returns iCounter1608 rather than the status, the same field readFuse1608 returns.
     */
    public int readAccess1608(int addr) throws Exception {
        int flag = mwReadAccess1608(devHandle, addr);
        if (flag < 0)
            throw new Exception("readAccess1608)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return this.getiCounter1608();
    }

    /**
     * offset and len stay long all the way into mwDevReadConfig; returns strConfigData.
     */
    public String readConfig(long offset, long len) throws Exception {
        int flag = 0;
        try {
            flag = mwDevReadConfig(devHandle, offset, len);
        }
        catch (Exception ex) {
            throw new Exception("(readConfig)" + ex.getMessage());
        }
        if (flag < 0)
            throw new Exception("readConfig)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return this.getStrConfigData();
    }

    /**
     * Returns strData1608, which readUserZone1608 and reset1608 also return.
     */
    public String readConfigZone1608(int addr, int len) throws Exception {
        int flag = mwReadConfigZone1608(devHandle, addr, len);
        if (flag < 0)
            throw new Exception("readConfigZone1608)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return this.getStrData1608();
    }

    /**
     * sectorNum and blockNum fill mwReadCount1604's blockNo and keyType parameters; returns
     * iCounter1604.
     */
    public int readCount1604(int sectorNum, int blockNum) throws Exception {
        int flag = mwReadCount1604(devHandle, sectorNum, blockNum);
        if (flag < 0)
            throw new Exception("readCount1604)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return this.getiCounter1604();
    }

    /**
     * Returns iCounter102, the same field readErrorCount102 returns, so the field does not tell
     * the two counts apart.
     */
    public int readEraseCount102() throws Exception {
        int flag = mwReadEraseCount102(devHandle);
        if (flag < 0)
            throw new Exception("readEraseCount102)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return this.getiCounter102();
    }

    /**
     * Calls mwReadErrorCount102 and returns iCounter102 as it stands after that call.
     */
    public int readErrorCount102() throws Exception {
        int flag = mwReadErrorCount102(devHandle);
        if (flag < 0)
            throw new Exception("readErrorCount102)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return this.getiCounter102();
    }

    /**
     * Returns iCounter153 after mwReadFuse153 succeeds.
     */
    public int readFuse153() throws Exception {
        int flag = mwReadFuse153(devHandle);
        if (flag < 0)
            throw new Exception("readFuse153)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return this.getiCounter153();
    }

    /**
     * Returns iCounter1608 after mwReadFuse1608 succeeds.
     */
    public int readFuse1608() throws Exception {
        int flag = mwReadFuse1608(devHandle);
        if (flag < 0)
            throw new Exception("readFuse1608)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return this.getiCounter1608();
    }

    /**
     * sectorNum and type fill mwReadPAC153's block and desID parameters; the result is the int
     * field iCounter153.
     */
    public int readPAC153(int sectorNum, int type) throws Exception {
        int flag = mwReadPAC153(devHandle, sectorNum, type);
        if (flag < 0)
            throw new Exception("readPAC153)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return this.getiCounter153();
    }

    /**
     * sectorNum and type fill mwReadPAC1608's addr and length parameters; the result is the string
     * field strPassword1608.
     */
    public String readPAC1608(int sectorNum, int type) throws Exception {
        int flag = mwReadPAC1608(devHandle, sectorNum, type);
        if (flag < 0)
            throw new Exception("readPAC1608)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return this.getStrPassword1608();
    }

    /**
     * type, address and len fill mwReadPartition102's type, len and data parameters; returns
     * strData102.
     */
    public String readPartition102(int type, int address, int len) throws Exception {
        int flag = mwReadPartition102(devHandle, type, address, len);
        if (flag < 0)
            throw new Exception("readPartition102)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return this.getStrData102();
    }

    /**
     * sectorNum, blockNum and address fill mwReadPartition1604's addr, offset and len parameters;
     * returns strData1604.
     */
    public String readPartition1604(int sectorNum, int blockNum, int address) throws Exception {
        int flag = mwReadPartition1604(devHandle, sectorNum, blockNum, address);
        if (flag < 0)
            throw new Exception("readPartition1604)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return this.getStrData1604();
    }

    /**
     * Returns strPassword102 after mwReadPassword102 succeeds for the given type.
     */
    public String readPassword102(int type) throws Exception {
        int flag = mwReadPassword102(devHandle, type);
        if (flag < 0)
            throw new Exception("readPassword102)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return this.getStrPassword102();
    }

    /**
     * type and blockNum fill mwReadPassword1604's addr and type parameters; returns
     * strPassword1604.
     */
    public String readPassword1604(int type, int blockNum) throws Exception {
        int flag = mwReadPassword1604(devHandle, type, blockNum);
        if (flag < 0)
            throw new Exception("readPassword1604)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return this.getStrPassword1604();
    }

    /**
     * Returns strPassword4428, which setStrPassword4428 can also change.
     */
    public String readPassword4428() throws Exception {
        int flag = mwReadPassword4428(devHandle);
        if (flag < 0)
            throw new Exception("readPassword4442)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return this.getStrPassword4428();
    }

    /**
     * Returns strPassword4442, which setStrPassword4442 can also change.
     */
    public String readPassword4442() throws Exception {
        int flag = mwReadPassword4442(devHandle);
        if (flag < 0)
            throw new Exception("readPassword4442)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return this.getStrPassword4442();
    }

    /**
     * block and len fill mwReadUserZone1608's addr and length parameters; returns strData1608.
     */
    public String readUserZone1608(int block, int len) throws Exception {
        int flag = mwReadUserZone1608(devHandle, block, len);
        if (flag < 0)
            throw new Exception("readUserZone1608)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return this.getStrData1608();
    }

    /**
     * Uses mwRead4428, while pReadData4428 uses mwPReadData4428; both return strData4428.
     */
    public String reader4428(int offset, int len) throws Exception {
        int flag = mwRead4428(devHandle, offset, len);
        if (flag < 0)
            throw new Exception("reader4428)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return this.getStrData4428();
    }

    /**
     * Uses mwRead4442, while pRead4442 uses mwPRead4442; both return strData4442.
     */
    public String reader4442(int offset, int len) throws Exception {
        int flag = mwRead4442(devHandle, offset, len);
        if (flag < 0)
            throw new Exception("reader4442)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return this.getStrData4442();
    }

    /**
     * nModel is passed as mwRequest's mode; returns iCardType instead of the native status.
     */
    public int request(int nModel) throws Exception {
        int flag = 0;

        try {
            flag = mwRequest(devHandle, nModel);
        }
        catch (Exception ex) {
            throw new Exception("(request)" + ex.getMessage());
        }

        if (flag < 0)
            throw new Exception("(request)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return this.getiCardType();
    }

    /**
     * Resets through mwReset153 and returns strData153, the field read153 also returns.
     */
    public String reset153() throws Exception {
        int flag = mwReset153(devHandle);
        if (flag < 0)
            throw new Exception("reset153)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return this.getStrData153();
    }

    /**
     * Resets through mwReset1608 and returns strData1608.
     */
    public String reset1608() throws Exception {
        int flag = mwReset1608(devHandle);
        if (flag < 0)
            throw new Exception("reset1608)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return this.getStrData1608();
    }

    /**
     * Selects by the given UID string and returns iCardSak rather than the native status.
     */
    public int select(String strUid) throws Exception {
        int flag = 0;
        try {
            flag = mwSelect(devHandle, strUid);
        }
        catch (Exception ex) {
            throw new Exception("(select)" + ex.getMessage());
        }
        if (flag < 0)
            throw new Exception("(select)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return this.getiCardSak();
    }

    /**
     * nType goes to mwSelectMemoryCard unchanged, and the status is returned.
     */
    public int selectMemoryCard(int nType) throws Exception {
        int flag = 0;
        try {
            flag = mwSelectMemoryCard(devHandle, nType);
        }
        catch (Exception ex) {
            throw new Exception("(selectMemoryCard)" + ex.getMessage());
        }
        if (flag < 0)
            throw new Exception("selectMemoryCard)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return flag;
    }

    /**
     * zoneNum goes to mwSelectZone1608's zone parameter; returns the status.
     */
    public int selectZone1608(int zoneNum) throws Exception {
        int flag = mwSelectZone1608(devHandle, zoneNum);
        if (flag < 0)
            throw new Exception("selectZone1608)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * bandRate goes to mwDevSetBaud as baudRate; returns the status.
     */
    public int setBaud(int bandRate) throws Exception {

        int flag = 0;
        try {
            flag = mwDevSetBaud(devHandle, bandRate);
        }
        catch (Exception ex) {
            throw new Exception("(setBaud)" + ex.getMessage());
        }
        if (flag < 0)
            throw new Exception("setBaud)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return flag;

    }

    /**
     * Setters exist only for the 4442 and 4428 data, password and error-counter fields; the other
     * result fields are public and can be assigned directly.
     */
    public void setStrData4428(String strData4428) {
        this.strData4428 = strData4428;
    }

    public void setStrData4442(String strData4442) {
        this.strData4442 = strData4442;
    }

    public void setStrPassword4428(String strPassword4428) {
        this.strPassword4428 = strPassword4428;
    }

    public void setStrPassword4442(String strPassword4442) {
        this.strPassword4442 = strPassword4442;
    }

    /**
     * mode goes to mwDevSetTransferMode unchanged; returns the status.
     */
    public int setTransferMode(int mode) throws Exception {
        int flag = 0;
        try {
            flag = mwDevSetTransferMode(devHandle, mode);
        }
        catch (Exception ex) {
            throw new Exception("(setTransferMode)" + ex.getMessage());
        }
        if (flag < 0)
            throw new Exception("setTransferMode)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return flag;
    }

    public void setiErrorCounter4428(int iErrorCounter4428) {
        this.iErrorCounter4428 = iErrorCounter4428;
    }

    public void setiErrorCounter4442(int iErrorCounter4442) {
        this.iErrorCounter4442 = iErrorCounter4442;
    }

    /**
     * blockNum is passed as mwSimulationPersonalization102's pin argument.
     */
    public int simulationPersonalization102(int blockNum) throws Exception {
        int flag = mwSimulationPersonalization102(devHandle, blockNum);
        if (flag < 0)
            throw new Exception("simulationPersonalization102)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * blockNum is passed as mwSimulationPersonalization1604's pin argument.
     */
    public int simulationPersonalization1604(int blockNum) throws Exception {
        int flag = mwSimulationPersonalization1604(devHandle, blockNum);
        if (flag < 0)
            throw new Exception("simulationPersonalization1604)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * Strips runs of spaces before sending, so "00 A4  04 00" goes out as "00A40400"; tabs and
     * other whitespace stay. A null strAPDU throws NullPointerException at replaceAll before the
     * reader is used, and on success strApduResult is returned.
     */
    public String smartCardCommand(int slot, String strAPDU) throws Exception {
        String strTmp = strAPDU.replaceAll(" +", "");
        int flag = 0;
        try {
            flag = mwSmartCardCommandHEX(devHandle, slot, strTmp);
        }
        catch (Exception ex) {
            throw new Exception("(smartCardCommand)" + ex.getMessage());
        }

        if (flag < 0) {
            throw new Exception("(smartCardCommand)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        }

        return this.getStrApduResult();
    }

    /**
     * Forwards the slot to mwSmartCardPowerDown and returns the status.
     */
    public int smartCardPowerDown(int slot) throws Exception {
        int flag = mwSmartCardPowerDown(devHandle, slot);
        if (flag < 0)
            throw new Exception("(smartCardPowerDown)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * number is passed as mwSmartCardResetHex's voltage argument; returns strAtr, the field rats
     * also returns.
     */
    public String smartCardReset(int slot, int number) throws Exception {
        int flag = 0;
        try {
            flag = mwSmartCardResetHex(devHandle, slot, number);
        }
        catch (Exception ex) {
            throw new Exception("(smartCardReset)" + ex.getMessage());
        }
        if (flag < 0)
            throw new Exception("smartCardReset)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return this.getStrAtr();
    }

    /**
     * Forwards type and key to mwVerifyPassword102 and returns the status.
     */
    public int verifyPassword102(int type, String strKey) throws Exception {
        int flag = mwVerifyPassword102(devHandle, type, strKey);
        if (flag < 0)
            throw new Exception("verifyPassword102)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * type and blockNum fill mwVerifyPassword1604's addr and keyType parameters.
     */
    public int verifyPassword1604(int type, int blockNum, String strKey) throws Exception {
        int flag = mwVerifyPassword1604(devHandle, type, blockNum, strKey);
        if (flag < 0)
            throw new Exception("verifyPassword1604)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * Void: only a negative code from mwVerifyPassword4428 signals failure, by throwing.
     */
    public void verifyPassword4428(String pwd) throws Exception {
        int flag = mwVerifyPassword4428(devHandle, pwd);
        if (flag < 0)
            throw new Exception("verifyPassword4428)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
    }

    /**
     * Void: only a negative code from mwVerifyPassword4442 signals failure, by throwing.
     */
    public void verifyPassword4442(String pwd) throws Exception {
        int flag = mwVerifyPassword4442(devHandle, pwd);
        if (flag < 0)
            throw new Exception("verifyPassword4442)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
    }

    /**
     * p is passed as mwVoiceControl's voice argument; returns the status.
     */
    public int voice(int p) throws Exception {
        int flag = 0;
        try {
            flag = mwVoiceControl(devHandle, p);
        }
        catch (Exception ex) {
            throw new Exception("(voice)" + ex.getMessage());
        }

        if (flag < 0)
            throw new Exception("voice)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * addr is passed as mwWrite102's offset.
     */
    public int write102(int addr, String strData) throws Exception {
        int flag = mwWrite102(devHandle, addr, strData);
        if (flag < 0)
            throw new Exception("write102)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * wRwkey, block and strData fill mwWrite153's addr, length and data parameters in that order.
     */
    public int write153(int wRwkey, int block, String strData) throws Exception {
        int flag = mwWrite153(devHandle, wRwkey, block, strData);
        if (flag < 0)
            throw new Exception("write153)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * Forwards addr and data to mwWrite1604 and returns the status.
     */
    public int write1604(int addr, String strData) throws Exception {
        int flag = mwWrite1604(devHandle, addr, strData);
        if (flag < 0)
            throw new Exception("write1604)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * Void wrapper over mwWrite4428; the initial 0 is replaced at once by the native result.
     */
    public void write4428(int addr, String strData) throws Exception {
        int flag = 0;
        flag = mwWrite4428(devHandle, addr, strData);
        if (flag < 0)
            throw new Exception("write4428)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
    }

    /**
     * Void wrapper over mwWrite4442 with the same flow as write4428.
     */
    public void write4442(int addr, String strData) throws Exception {
        int flag = 0;
        flag = mwWrite4442(devHandle, addr, strData);
        if (flag < 0)
            throw new Exception("write4442)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
    }

    /**
     * nAccess goes to mwWriteAccess153 as its value argument.
     */
    public int writeAccess153(int addr, int nAccess) throws Exception {
        int flag = mwWriteAccess153(devHandle, addr, nAccess);
        if (flag < 0)
            throw new Exception("writeAccess153)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return flag;
    }

    /**
     * nAccess goes to mwWriteAccess1608 as its value argument.
     */
    public int writeAccess1608(int addr, int nAccess) throws Exception {
        int flag = mwWriteAccess1608(devHandle, addr, nAccess);
        if (flag < 0)
            throw new Exception("writeAccess1608)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return flag;
    }

    /**
     * offset stays long into mwDevWriteConfig; returns the status.
     */
    public int writeConfig(long offset, String strData) throws Exception {
        int flag = 0;
        try {
            flag = mwDevWriteConfig(devHandle, offset, strData);
        }
        catch (Exception ex) {
            throw new Exception("(writeConfig)" + ex.getMessage());
        }

        if (flag < 0)
            throw new Exception("writeConfig)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return flag;
    }

    /**
     * Forwards addr and data to mwWriteConfigZone1608 and returns the status.
     */
    public int writeConfigZone1608(int addr, String strData) throws Exception {
        int flag = mwWriteConfigZone1608(devHandle, addr, strData);
        if (flag < 0)
            throw new Exception("writeConfigZone1608)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * nType goes to mwWriteFuse153 as its type argument.
     */
    public int writeFuse153(int nType) throws Exception {

        int flag = mwWriteFuse153(devHandle, nType);
        if (flag < 0)
            throw new Exception("writeFuse153)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));

        return flag;
    }

    /**
     * Takes no arguments beyond the handle and returns mwWriteFuse1608's status.
     */
    public int writeFuse1608() throws Exception {
        int flag = mwWriteFuse1608(devHandle);
        if (flag < 0)
            throw new Exception("writeFuse1608)错误代码=" + flag + ",错误描述:" + this.getErrDescription(flag, 0));
        return flag;
    }

    /**
     * type, address and strData fill mwWritePartition102's offset, len and data parameters.
     */
    public int writePartition102(int type, int address, String strData) throws Exception {
        int flag = mwWritePartition102(devHandle, type, address, strData);

		if(flag<0)
			throw new Exception("writePartition102)错误代码="+flag+",错误描述:"+this.getErrDescription(flag,0));

		return flag;
	}
	 
	 /**
	  * sectorNum, blockNum and strData fill mwWritePartition1604's addr, offset and data
	  * parameters.
	  */
	 public int writePartition1604(int sectorNum,int blockNum,String strData)
			 throws Exception
	 {
		 int flag = mwWritePartition1604(devHandle,sectorNum,blockNum,strData);
		 if(flag<0)
			 throw new Exception("writePartition1604)错误代码="+flag+",错误描述:"+this.getErrDescription(flag,0));
			 
		return flag;
	 }
	 
	 
	 /**
	  * wUseZone1608 is the addr passed to mwWriteUserZone1608.
	  */
	 public int writeUserZone1608(int wUseZone1608,String strData)
			 throws Exception
	 {
		int flag = mwWriteUserZone1608(devHandle,wUseZone1608,strData);
		if(flag < 0)
			throw new Exception("writeUserZone1608)错误代码="+flag+",错误描述:"+this.getErrDescription(flag,0));
		 
		 return flag;
	 }


	 
	 /**
	  * Overwrites port and parameters before opening, so they persist for later calls to the
	  * no-argument openReader; any failure surfaces from that call.
	  */
	 public  int openReader(String strPort,String strParas)
			throws Exception
	{
		port = strPort;
		parameters = strParas;
		return openReader();
	}
	 
	 
	 /**
	  * Three-int overload that calls mwLcdDispFixedInfo with p1, p2 and p3 in order.
	  */
	 public int lcdShow(int p1,int p2,int p3)
			 throws Exception
	 {
		 int flag = 0;
		 try{
			 flag = mwLcdDispFixedInfo(devHandle, p1, p2, p3);
		 }catch(Exception ex){
			 throw new Exception("(mwLcdDispFixedInfo)"+ex.getMessage());
		 }
		 if(flag < 0)throw new Exception("mwLcdDispFixedInfo)错误代码="+flag+",错误描述:"+this.getErrDescription(flag, 0)); 
		 return flag;
	 }
	 
	 /**
	  * Four-argument native form: numMin, numMax and timeout fill minLen, maxLen and timeOut with
	  * no content string; returns strPassword like the other overload.
	  */
	 public String getPassword (int numMin,int numMax,int timeout)
			 throws Exception
		{  
			 int flag = 0;
			try{
				flag = mwPassGetInputExt(devHandle,numMin,numMax,timeout);
			}catch(Exception ex)
			{   
				throw new Exception("(getPassword)" + ex.getMessage());
			}
			if(flag < 0)
			{
				throw new Exception("getPassword)错误代码="+flag+",错误描述:"+this.getErrDescription(flag, 0));
			}
			return this.getStrPassword();
		}
}
