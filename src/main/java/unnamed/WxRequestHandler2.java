/*
 * Turns fixed-width text commands from ordering terminals into backend calls and sends text
 * replies. onData takes the first four payload bytes as a command tag and finds its index in
 * TYPES. It then calls a handler that slices fields at fixed offsets from byte 5 and usually calls
 * one wxBody method whose OptionItem.isSelected() marks success. The handler builds a
 * CRLF-separated reply that writeBytes gzips, Base64-encodes and logs to sender. handleLogin fills
 * userMap, deviceMap and userAlias, which later table operations read to find the operator's User.
 * reset builds five GBK fixed-width tables from wxBody data and ships them through sendTableFiles.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 接受微信通讯协议
 */
public class WxRequestHandler2 implements DataChannel2
{	
	
	/* 相关命令标识 */
	public static final String[] TYPES = new String[]{
		"SXCT", "GQLB",
		"KJ", "DL",
		"XGMM", "KT",
		"HT", "ZDCX",
		"TC", "XD",
		"BT", "CT",
		"XGTT", "DXFD",
		"ZZCC", "CPCC",
		"ZC", "LSC",
		"DC", "DJZD", "KXCX"};
	
    /**
     * Every reply and the table download are logged through this sink; getReader hands out the
     * same instance.
     */
    public LogSink2 sender;
    /**
     * Passed to PosProcessor in the constructor and read directly only by handleQueryBill for
     * food-module lookups.
     */
    public final ModuleRegistry dataDaoItf;
    /**
     * Each handler calls one method here and reads the returned OptionItem: isSelected() decides
     * the 1/0 or success/failure text, and getValue() carries any data.
     */
    public final ErpApi wxBody;
    /**
     * Holds operator code plus upload-user field for every order accepted by handleOrder, which
     * refuses a second order with the same key. Nothing in this class removes entries.
     */
    public final StringList timeStamp = new StringList();
    /**
     * Keyed by the trimmed login user code; only handleKitchenQuery reads it.
     */
    public final HashMap<String, User> userMap = new HashMap<String, User>();
    /**
     * Keyed by the trimmed three-byte operator code from the login request; most table handlers
     * find the acting User here.
     */
    public final HashMap<String, User> deviceMap = new HashMap<String, User>();
    /**
     * Set to the user code of the latest successful login and otherwise only tested for null, so
     * after any one login the deviceMap lookups in all handlers are enabled. It is a single field,
     * not one per channel.
     */
    public String userAlias = null;
    
    /**
     * The backend is always a PosProcessor built over the same registry that dataDaoItf keeps.
     */
    public WxRequestHandler2(LogSink2 ds, ModuleRegistry dataService)
    {
        this.sender = ds;
        this.dataDaoItf = dataService;
        this.wxBody = new PosProcessor(dataService);
    }
    
    /**
     * Compresses only data[i, i+len), Base64-encodes the gzip output and logs it with the fixed
     * codes 164 and 13 plus the channel id; the parameter is reused to hold the compressed bytes.
     */
    public final void writeBytes(int channelId, byte[] data, int i, int len) 
    {
    	data = Gzip.gzipCompress(data, i, len).toByteArray();
        this.sender.log(164, 13, channelId, Base642.encodeBytes(data));
    }
    
    /**
     * Sends the whole array through the ranged overload.
     */
    public final void writeBytes(int channelId, byte[] data)
    {
    	writeBytes(channelId, data, 0, data.length);
    }
    
    /**
     * 写菜品表，每个菜品一行，字段为定长 GBK 文本
     * @throws java.io.UnsupportedEncodingException
     */
    public byte[] buildDishTable() throws java.io.UnsupportedEncodingException
    {
        // Each row is fixed-width in GBK bytes: code 5, type 2 (zero-padded), name 20, price 9,
        // unit 4, 4 spaces, "0", 45 spaces, code 10, then CRLF. That makes 102 bytes when the
        // price fits in 9.
        OptionItem<Dish[]> foods = this.wxBody.getPaymentMethods();
        boolean flag = foods.isSelected();
        // This failure text stays the whole table when the fetch fails, the value is null or the
        // array is empty.
        String msg = "数据下载失败! \u4e91\u7aef\u6ca1\u6709\u914d\u7f6e\u6570\u636e\u6216\u6ca1\u6709\u540c\u6b65\u5230\u670d\u52a1\u5668\uff01";
        if(flag)
        {	//数据下载成功

            Dish[] fips = foods.getValue();
            if(fips != null)
            {
                if(fips.length >0 )
                {               
                    // Cleared only once at least one row exists, so a successful but empty result
                    // still yields the failure text.
                    msg = "";	
                    for(int i=0; i<fips.length; i++) 
                    {
                        Dish fip = fips[i];
                        
                        // If encoding fails partway, msg is not reassigned, so that row is dropped
                        // and later rows continue.
                        try
                        {
                            msg = msg + fixedWidthGbk(fip.getCommodityCode(), 5)
                                    + fixedWidthGbk(padLeftZeros(fip.getCommodityType(), 2), 2)
                                    + fixedWidthGbk(fip.getName(), 20)			//名称
                                    + formatAmount(fip.getCommodityStateValue() / 100.0, 9)
                                    + fixedWidthGbk(lookupUnit(fip.getUnit()), 4)			//单位
                                    + fixedWidthGbk(" ", 4)
                                    + fixedWidthGbk("0", 1)
                                    + fixedWidthGbk("  ", 45)
                                    + fixedWidthGbk(fip.getCode(), 10)
                                    + "\r\n";	//行结束符
                        }
                        catch (UnsupportedEncodingException e)
                        {
                        }	
                    }
                }
            }			
        }
        
        // The table is returned as GBK bytes, matching the byte widths used when padding each
        // field.
        return msg.getBytes("GBK");
    }
    
    /**
     * 写菜品类别表
     * @throws java.io.UnsupportedEncodingException
     */
    public byte[] buildCategoryTable() throws java.io.UnsupportedEncodingException
    {
        // Rows are a 2-byte zero-padded code plus 10 bytes of content plus CRLF, 14 bytes each;
        // code "3" becomes "03". The data comes from getOrderHistory.
        OptionItem<List<Category2>> cats = this.wxBody.getOrderHistory();
        boolean flag = cats.isSelected();
        String msg = "数据下载失败! \u4e91\u7aef\u6ca1\u6709\u914d\u7f6e\u6570\u636e\u6216\u6ca1\u6709\u540c\u6b65\u5230\u670d\u52a1\u5668\uff01";
        if(flag)
        {	//数据下载成功
            List<Category2> cts = cats.getValue();

            if(cts != null)
            {
                if(cts.size() >0 )
                {               
                    msg = "";	
                    for(int i=0; i<cts.size(); i++) 
                    {
                        Category2 cat = cts.get(i);							
                        try
                        {
                            msg = msg + fixedWidthGbk(padLeftZeros(cat.getCode(), 2), 2)
                                    + fixedWidthGbk(cat.getContent(), 10)
                                    + "\r\n";	//行结束符
                        }
                        catch (UnsupportedEncodingException e)
                        {
                        }	
                    }
                }
            }			
        }
        
        return msg.getBytes("GBK");
    }
    
    /**
     * 写客户要求表
     * @throws java.io.UnsupportedEncodingException
     */
    public final byte[] buildZoneTable() throws java.io.UnsupportedEncodingException
    {
        // Rows are a 3-byte zero-padded code, 16 bytes of content and 4 spaces plus CRLF, 25 bytes
        // each, from getStaffList. reset sends this table under the customer-requirements file
        // name.
        OptionItem<List<Category2>> cats = this.wxBody.getStaffList();
        boolean flag = cats.isSelected();
        String msg = "数据下载失败! \u4e91\u7aef\u6ca1\u6709\u914d\u7f6e\u6570\u636e\u6216\u6ca1\u6709\u540c\u6b65\u5230\u670d\u52a1\u5668\uff01";
        if(flag)
        {	//数据下载成功
            List<Category2> cts = cats.getValue();
            
            if(cts != null)
            {
                if(cts.size() >0 )
                {               
                    msg = "";	
                    for(int i=0; i<cts.size(); i++) 
                    {
                        Category2 cat = cts.get(i);							

                        try
                        {
                            msg = msg + fixedWidthGbk(padLeftZeros(cat.getCode(), 3), 3)
                                    + fixedWidthGbk(cat.getContent(), 16)
                                    + fixedWidthGbk(" ", 4)
                                    + "\r\n";	//行结束符
                        }
                        catch (UnsupportedEncodingException e)
                        {
                        }	
                    }
                }
            }			
        }
        
        return msg.getBytes("GBK");
    }
    
    /**
     * 写包房名称表
     * @throws java.io.UnsupportedEncodingException
     */
    public byte[] buildPackageTable() throws java.io.UnsupportedEncodingException
    {
        // Rows are name in 4 bytes and display name in 10 bytes plus CRLF, 16 bytes each, from
        // getCategories. reset sends this table under the private-room file name.
        OptionItem<OrderInfo6[]> foods = this.wxBody.getCategories();
        boolean flag = foods.isSelected();
        String msg = "数据下载失败! \u4e91\u7aef\u6ca1\u6709\u914d\u7f6e\u6570\u636e\u6216\u6ca1\u6709\u540c\u6b65\u5230\u670d\u52a1\u5668\uff01";
        if(flag)
        {	//数据下载成功
            OrderInfo6[] cats = foods.getValue();
            if(cats != null)
            {
                if(cats.length >0 )
                {               
                    msg = "";	
                    for(int i=0; i<cats.length; i++) 
                    {
                        OrderInfo6 cat = cats[i];							

                        try
                        {
                            msg = msg + fixedWidthGbk(cat.getName(), 4)
                                    + fixedWidthGbk(cat.getDisplayName(), 10)
                                    + "\r\n";	//行结束符
                        }
                        catch (UnsupportedEncodingException e)
                        {
                        }	
                    }
                }
            }			
        }
        
        return msg.getBytes("GBK");
    }
    
    /**
     * 查询台状态
     */
    public final void handleStatusQuery(int channelId, byte[] msgs, int offset)
    {
        String cmd = "SXCT";
        String table = null;
        // With the tag at bytes 0–3 and a separator at byte 4, a length of at least 8 is needed to
        // hold the three-byte table code at bytes 5–7.
        if(msgs.length > 7)
        {	//取得桌台号
            table = new String(Arrays.copyOfRange(msgs, offset, offset += 3));	//三位， 例：001

			OptionItem<OrderInfo6[]> dtos = this.wxBody.getProductsByCategory(table);	
            
            // Reply: "SXCT <table>", then a 1/0 flag with the backend label, then one line per
            // entry with name (4), state flag (1) and people count (2).
            String resp = cmd + " " + table + "\r\n";
            
            boolean flag = dtos.isSelected();
            resp += (flag ? "1" : "0");
            resp += " " + dtos.getLabel() + "\r\n";
            
            OrderInfo6[] dols = dtos.getValue();
            
            for(int i=0; i<dols.length; i++)
            {
                OrderInfo6 dol = dols[i];
                try
                {
                	resp = resp + padRight(dol.getName(), 4) + " "
                			+ padRight(stateFlag(dol.getState()), 1) + " "
                			+ (dol.getTable() == null ? "0" : padRight(dol.getTable().getPeople() + "", 2))
                			+ "\r\n";
                }
            	catch (UnsupportedEncodingException e)
            	{
            	}
            }
            this.writeBytes(channelId, MemoBuilder.toBytes(resp));
        }
        else
        {	//无效格式请求
            // Concatenating a null reference writes the literal text "null" where the table code
            // would go.
            String resp = cmd + " " + null + "\r\n";
            resp += "0 " + "请求数据格式错误！" + "\r\n";
            this.writeBytes(channelId, MemoBuilder.toBytes(resp));
        }
    }
    
    /**
     * Layout from offset 5: operator [5,8), table [10,14), food code [18,23), count [29,33),
     * upload user [51,59). The skips between fields are the p += lines.
     */
    public final void handleGift(int channelId, byte[] msgs, int offset)
    {
        String cmd = "ZC";
        //1. 记录当前位置
        int p = offset;
        //2.取得微信消息
        //2.1 操作员   3
        String userid = new String(Arrays.copyOfRange(msgs, p, p += 3));	//操作员
        p += 2;
        //2.2 桌台标识 4
        String table = new String(Arrays.copyOfRange(msgs, p, p += 4));	//桌台标识
        p += 4;
        //2.3 商品代码 5
        String food = new String(Arrays.copyOfRange(msgs, p, p += 5));
        p += 6;
        //2.4 赠送份数 4
        String dishNum = new String(Arrays.copyOfRange(msgs, p, p += 4));
        p += 18;
        //2.5 上传用户 8
        String sourceuser = new String(Arrays.copyOfRange(msgs, p, p += 8));
        
        // A device lookup happens only after some login has set userAlias; otherwise u stays null
        // and the gift fails.
        User u = userAlias == null ? null : this.deviceMap.get(userid.trim());
        
        String resp = cmd + "   " + userid + "\r\n";
        if(u == null)
        {
            resp += table.trim() + "台的" + food + " 赠菜" + dishNum + "份失败！" + "\r\n";
        }
        else
        {
        	// The trimmed count goes through Float.valueOf, so a non-numeric field throws
        	// NumberFormatException out of this method.
        	boolean result = this.wxBody.payWithDiscount(userid.trim(), table.trim(), food.trim(), Float.valueOf(dishNum.trim()),u).isSelected();
        	if(result)
        	{
        		resp += table.trim() + "台的" + food + " 赠菜" + dishNum + "份成功！" + "\r\n";
        	}
        	else
        	{
        		resp += table.trim() + "台的" + food + " 赠菜" + dishNum + "份失败！" + "\r\n";
        	}
        }
        this.writeBytes(channelId, MemoBuilder.toBytes(resp));
    }
    
    /**
     * 估清
     * @param channelId
     * @param msgs
     * @param offset
     * @throws java.io.UnsupportedEncodingException
     */
    public final void handleEstimate(int channelId, byte[] msgs, int offset) throws java.io.UnsupportedEncodingException
    {
        // Layout: a three-byte table code at bytes 5–7, guarded the same way as the status query.
        String cmd = "GQLB";
        String resp;
        if(msgs.length > 7)
        {	//取得桌台号
            String table = new String(Arrays.copyOfRange(msgs, offset, offset += 3));	//三位， 例：001

            // Only sold-out entries are listed, each as code padded to 5, a space, and the
            // remaining count padded to 2. Code "101" with 3 left gives "101   3 " before CRLF.
            OptionItem<Dish[]> dtos = this.wxBody.getDiscountRules(table, null);	
            
            resp = cmd + " " + table + "\r\n";
            if(dtos.isSelected())
            {
            	resp += "1 " + "估清请求成功" + "\r\n";
                Dish[] dols = dtos.getValue();
                if(dols.length > 0)
                {
                    for(int i=0; i<dols.length; i++)
                    {
                        Dish dol = dols[i];
                        if(dol.isSoldOut())
                        {
	                		String f1 = padRight(dol.getCommodityCode(), 5);
	                		resp += f1;
	                		resp += " ";
	                		
	                		String f2 = padRight(dol.getSoldOutRemain() + "", 2);
	                		resp += f2;
	                		resp += "\r\n";
                        }
                    }
                }
            }
            else
            {
            	resp += "0 " + "估清请求失败" + "\r\n";
            }
        }
        else
        {
            // On a short request the reply is only this text, with no command header line.
            resp = "请求数据参数有误";
        }
        this.writeBytes(channelId, MemoBuilder.toBytes(resp));	//估清请求
    }
    
    /**
     * 并台
     */
    public final void handleMergeTable(int channelId, byte[] msgs, int offset)
    {
    	// Layout: operator [5,8), source table [10,14), target table [18,22), upload user [34,42).
    	String cmd = "BT";
        //1. 记录当前位置
        int p = offset;
        //2.取得微信消息
        //2.1 操作员   3
        String userid = new String(Arrays.copyOfRange(msgs, p, p += 3));	//操作员
        p += 2;
        //2.2 桌台标识 4
        String table = new String(Arrays.copyOfRange(msgs, p, p += 4));	//桌台标识
        p += 4;
        //2.3 目标桌台 4
        String to_table = new String(Arrays.copyOfRange(msgs, p, p += 4));
        p += 12;
        //2.4 上传用户 8
        String sourceuser = new String(Arrays.copyOfRange(msgs, p, p += 8));
        
        User u = userAlias == null ? null : this.deviceMap.get(userid.trim());
    	
        boolean result = false;
        String resp = cmd + "   " + userid + "\r\n";
        if(u == null)
        {
        	resp = resp + "并台失败！ 未登录" + "\r\n";
        }
        else
        {
        	// The arguments go to cancelOrder as source table, target table, then operator.
        	result = this.wxBody.cancelOrder(table.trim(), to_table.trim(), userid.trim(),u).isSelected();
        	
        	if(result)
        	{
        		resp = resp + "并台成功！" + "\r\n" + table.trim() + "台客人已经并到" + to_table.trim() + "台" + "\r\n";
        	}
        	else
        	{
        		resp = resp + "并台失败！" + "\r\n";
        	}
        }
        
        this.writeBytes(channelId, MemoBuilder.toBytes(resp));
    }

    /**
     * 改密码
     */
    public final void handleChangePassword(int channelId, byte[] msgs, int offset)
    {
        // Layout: operator [5,8), first password [10,18), second password [19,27), each eight
        // bytes read with the platform charset.
        String cmd = "SGMM";
        //1. 记录当前位置
        int p = offset;
        //2.取得微信消息
        //2.1 操作员   3
        String userid = new String(Arrays.copyOfRange(msgs, p, p += 3));	//操作员
        p += 2;
        //2.2 密码 8
        String old_passwd = new String(Arrays.copyOfRange(msgs, p, p += 8));	
        p += 1;
        //2.3 确认密码 8
        String new_paswd = new String(Arrays.copyOfRange(msgs, p, p += 8));
        
        
        String resp;
        // The two eight-byte fields must match byte-for-byte (before trimming) before any backend
        // call; otherwise the reply flag is 0.
        if(!old_passwd.equals(new_paswd))
        {
        	resp = cmd + " " + userid + "\r\n";
        	resp += "0 " + old_passwd + "\r\n";
        }
        else
        {
        	if(this.userAlias != null)
        	{
        		User u = this.deviceMap.get(userid.trim());
        		if(u != null)
        		{
        			resp = cmd + " " + userid + "\r\n";
        			
        			// openCashDrawer gets the stored User's device password first and the received
        			// field second. The reply's second line is the 1/0 result followed by that
        			// field.
        			OptionItem<String> item = this.wxBody.openCashDrawer(u.getDevPassword(), old_passwd, userid, u);
        			boolean result = item.isSelected();
        			resp += (result ? "1" : "0");
        			resp += " " + old_passwd + "\r\n";
        		}
        		else
        		{
        			resp = cmd + " " + userid + "\r\n";
        			resp += "0 " + old_passwd + "\r\n";
        		}
        	}
        	else
        	{
        		resp = cmd + " " + userid + "\r\n";
        		resp += "0 " + old_passwd + "\r\n";
        	}
        }
        this.writeBytes(channelId, MemoBuilder.toBytes(resp));
    }
    
    /**
     * 修改台头
     */
    public final void handleModifyHeader(int channelId, byte[] msgs, int offset)
    {
    	// Layout: operator [5,8), table [10,14), header number [18,20), header text [21,26),
    	// upload user [35,43).
    	String cmd = "XGTT";
        //1. 记录当前位置
        int p = offset;
        //2.取得微信消息
        //2.1 操作员   3
        String userid = new String(Arrays.copyOfRange(msgs, p, p += 3));	//操作员
        p += 2;
        //2.2 桌台标识 4
        String table = new String(Arrays.copyOfRange(msgs, p, p += 4));	//桌台标识
        p += 4;
        //2.3 台号  2
        String head_no = new String(Arrays.copyOfRange(msgs, p, p += 2));
        p += 1;
        //2.4 台头   5
        String to_content = new String(Arrays.copyOfRange(msgs, p, p += 5));
        p += 9;
        //2.5 上传用户 8
        String sourceuser = new String(Arrays.copyOfRange(msgs, p, p += 8));

        User u = this.userAlias == null ? null : this.deviceMap.get(userid.trim());
        String resp = cmd + " " + userid + "\r\n";
        if(u == null)
        {
        	resp = resp + table.trim() + "修改台头失败！" + "\r\n";
        }
        else
        {
        	// The two-byte header number goes through Integer.valueOf after trimming; a non-digit
        	// field throws NumberFormatException.
        	boolean result = this.wxBody.submitPrintJobWithCopies(userid.trim(), table.trim(), Integer.valueOf(head_no.trim()), to_content.trim(),u).isSelected();
        	if(result)
        	{
        		resp = resp + table.trim() + "修改台头成功！" + "\r\n";
        	}
        	else
        	{
        		resp = resp + table.trim() + "修改台头失败！" + "\r\n";
        	}
        }
        this.writeBytes(channelId, MemoBuilder.toBytes(resp));
    }
    
    /**
     * 打印消费单
     *
     * @param channelId
     * @param msgs
     * @param offset
     */
    public final void handlePrintBill(int channelId, byte[] msgs, int offset)
    {
    	// Only operator [5,8) and table [10,14) are read; the backend call is queryShift.
    	String cmd = "DXFD";
        //1. 记录当前位置
        int p = offset;
        //2.取得微信消息
        //2.1 操作员   3
        String userid = new String(Arrays.copyOfRange(msgs, p, p += 3));	//操作员
        p += 2;
        //2.2 桌台标识 4
        String table = new String(Arrays.copyOfRange(msgs, p, p += 4));	//桌台标识

        User u = this.userAlias == null ? null : this.deviceMap.get(userid.trim());
        
        String resp = cmd + " " + userid + "\r\n";
        if(u == null)
        {
        	resp = resp + table.trim() + "打印消费单失败！" + "\r\n";
        }
        else
        {
        	boolean result = this.wxBody.queryShift(userid.trim(), table.trim(), u).isSelected();
        	if(result)
        	{
        		resp = resp + table.trim() + "打印消费单成功！" + "\r\n";
        	}
        	else
        	{
        		resp = resp + table.trim() + "打印消费单失败！" + "\r\n";
        	}
        }
        this.writeBytes(channelId, MemoBuilder.toBytes(resp));
    }

    /**
     * 换台
     * @param channelId
     * @param msgs
     * @param offset
     */
    public final void handleSwitchTable(int channelId, byte[] msgs, int offset)
    {
    	// Same layout as the merge command: operator [5,8), table [10,14), target [18,22), upload
    	// user [34,42).
    	String cmd = "HT";
        //1. 记录当前位置
        int p = offset;
        //2.取得微信消息
        //2.1 操作员   3
        String userid = new String(Arrays.copyOfRange(msgs, p, p += 3));	//操作员
        p += 2;
        //2.2 桌台标识 4
        String table = new String(Arrays.copyOfRange(msgs, p, p += 4));	//桌台标识
        p += 4;
        //2.3 目标桌台 4
        String to_table = new String(Arrays.copyOfRange(msgs, p, p += 4));
        p += 12;
        //2.4 上传用户 8
        String sourceuser = new String(Arrays.copyOfRange(msgs, p, p += 8));
        
        User u = this.userAlias == null ? null : this.deviceMap.get(userid.trim());
    	
        boolean result = false;
        String resp = cmd + "   " + userid + "\r\n";
        if(u == null)
        {
        	resp = resp + "换台失败！" + "\r\n";
        }
        else
        {
        	// Unlike the merge command, reprintReceipt takes the operator first, then source and
        	// target tables.
        	result = this.wxBody.reprintReceipt(userid.trim(), table.trim(), to_table.trim(), u).isSelected();
        	
        	if(result)
        	{
        		resp = resp + "换台成功！" + "\r\n" + table.trim() + "台客人已经换到" + to_table.trim() + "台" + "\r\n";
        	}
        	else
        	{
        		resp = resp + "换台失败！" + "\r\n";
        	}
        }
        
        this.writeBytes(channelId, MemoBuilder.toBytes(resp));
    }
    
    /**
     * 点菜
     * @param channelId
     * @param msgs
     * @param offset
     */
    public final void handleOrder(int channelId, byte[] msgs, int offset)
    {
    	// Header fields are decoded with the platform charset, but the detail lines are parsed
    	// from a GBK decoding of the whole payload.
    	String cmd = "XD";
    	String orderStr = null;
    	try
    	{
    		// orderStr keeps the tag and header, so the detail scan below starts from the first
    		// CRLF past character 12.
    		orderStr = new String(msgs, "GBK");
    	}
    	catch (UnsupportedEncodingException e)
    	{
    		orderStr = new String(msgs);
    	}
        //1. 记录当前位置
        int p = offset;
        //2.取得微信消息
        //2.1 操作员   3
        String userid = new String(Arrays.copyOfRange(msgs, p, p += 3));	//操作员码
        // Layout: operator [5,8), table [11,15), service [19,21), caller number [22,32), upload
        // user [33,41).
        p += 3;
        //2.2 桌台标识 4
        String t = new String(Arrays.copyOfRange(msgs, p, p += 4));	//桌台号
        p += 4;
        //2.3 服务 2
        String pc_pf = new String(Arrays.copyOfRange(msgs, p, p += 2));	//没用处 
        p += 1;
        //2.4 来电号码 10
        String telephone = new String(Arrays.copyOfRange(msgs, p, p += 10));	//没用处
        p += 1;
        //2.5 上传用户 8
        String sourceuser = new String(Arrays.copyOfRange(msgs, p, p += 8));
        //2.6 点菜明细行
        int offs = orderStr.indexOf("\r\n", 12) + 2;	//指向第一行
        
        ArrayList<OrderDetail2> order = new ArrayList<OrderDetail2>();
        // Each pass cuts orderStr down to the text after the previous line's CRLF. The loop stops
        // once 28 or fewer characters remain, so a short trailing fragment is never parsed.
        while((orderStr = orderStr.substring(offs)).length() > 28)
        {
            // Only lines starting with '0' create a detail; other lines are passed over but still
            // advance the position.
            String line = orderStr.substring(0, 1);			//取得第一个字符, 开始判断业务
            // offs is reused: first as the end of the current line, then, after += 2, as the start
            // of the next. A line without CRLF makes substring(0, -1) throw.
            offs = orderStr.indexOf("\r\n");
            String row = orderStr.substring(0, offs);
            
            OrderDetail2 od = new OrderDetail2();
            switch(line.charAt(0))
            {
                // Tokens are space-separated. The first is dropped, the second is the food code,
                // the next two are skipped, then quantity, then option, and anything after it
                // becomes the method. For "0 10101 a b 2 1 no onion" the result is code 10101,
                // quantity 2.0, option 1, method "no onion".
                case '0':
                {	//点菜事件
                    //1.[桌台]
                    p = row.indexOf(" ");
                    row = row.substring(p).trim();
                    //2.[商品代码 5]
                    p = row.indexOf(" ");
                    String code = row.substring(0, p);
                    row = row.substring(p).trim();
                    //3.跳过两个字段
                    p = row.indexOf(" ");
                    row = row.substring(p).trim();
                    p = row.indexOf(" ");
                    row = row.substring(p).trim();
                    //4.[数量]
                    p = row.indexOf(" ");
                    String num = row.substring(0, p);
                    row = row.substring(p).trim();
                    //5.[紧急程度]，其后为特殊的点菜说明（可能没有）
                    p = row.indexOf(" ");
                    String option;
                    String tetail;
                    // When no space follows the option, it is the last token and the method is
                    // empty.
                    if(p == -1)
                    {
                        tetail = "";
                        option = row;
                    }
                    else
                    {
                        option = row.substring(0, p);
                        tetail = row.substring(p).trim();
                    }
                    
                    od.setFoodId(code);
                    od.setNum(Float.valueOf(num.trim()));
                    // Float.valueOf and Integer.valueOf throw on non-numeric quantity or option
                    // text, and that ends the whole request with no reply.
                    od.setOption(Integer.valueOf(option.trim()));
                    od.setMethod(tetail.trim());
                    // Each detail is stamped with the time it was parsed, not when the backend
                    // accepts it.
                    od.setStartTime(Clock.now());
                    order.add(od);
                    break;
                }
            }
            offs += 2;
        }
        
        // An empty order (no '0' lines parsed) gets the data-mismatch reply without checking
        // login.
        if(order.size() > 0)
        {
        	User u = this.userAlias == null ? null : this.deviceMap.get(userid.trim());
        	if(u == null)
        	{
        		this.writeBytes(channelId, MemoBuilder.toBytes(cmd + "   " + userid + "\r\n" + "操作员没有登录！ " + "\r\n"));
        	}
        	else
        	{
        		
        		// The key joins the trimmed operator and upload-user fields, e.g. "007" and "U1"
        		// give "007U1". A second request with the same pair is answered as already
        		// ordered.
        		if(this.timeStamp.contains(userid.trim() + sourceuser.trim()))
        		{
        			//重复下单
        			this.writeBytes(channelId, MemoBuilder.toBytes(cmd + "   " + userid + "\r\n" + "已经下单，无需重复下单！ " + "\r\n"));
        		}
        		else
        		{
	        		boolean result = this.wxBody.submitOrderItems(userid.trim(), t.trim(), order, " ", u).isSelected();
	        		if(!result)
	        		{
	        			this.writeBytes(channelId, MemoBuilder.toBytes(cmd + "   " + userid + "\r\n" + "下单失败！" + "\r\n"));
	        		}
	        		else
	        		{	//下单成功
	        			// The key is stored only after the backend accepts the order, so a failed
	        			// submission can be resent.
	        			this.timeStamp.add(userid.trim() + sourceuser.trim());
	        			this.writeBytes(channelId, MemoBuilder.toBytes(cmd + "   " + userid + "\r\n" + "下单成功！" + "\r\n"));
	        		}
        		}
        	}
        }
        else
        {
        	this.writeBytes(channelId, MemoBuilder.toBytes(cmd + "   " + userid + "\r\n" + "系统中菜品数据与点菜机不一致！ " + "\r\n"));
        }
    }
    
    /**
     * 整桌催菜
     */
    public final void handleTidyTable(int channelId, byte[] msgs, int offset)
    {
    	// Reads operator [5,8) and table [10,14), then calls closeShift for the logged-in device
    	// user.
    	String cmd = "ZZCC";
        //1. 记录当前位置
        int p = offset;
        //2.取得微信消息
        //2.1 操作员   3
        String userid = new String(Arrays.copyOfRange(msgs, p, p += 3));	//操作员
        p += 2;
        //2.2 桌台标识 4
        String table = new String(Arrays.copyOfRange(msgs, p, p += 4));	//桌台标识

        User u = this.userAlias == null ? null : this.deviceMap.get(userid.trim());
        
        String resp = cmd + " " + userid + "\r\n";
        if(u == null)
        {
        	resp = resp + table.trim() + "整桌催菜失败！" + "\r\n";
        }
        else
        {
        	boolean result = this.wxBody.closeShift(userid.trim(), table.trim(),u).isSelected();
        	if(result)
        	{
        		resp = resp + table.trim() + "整桌催菜成功！" + "\r\n";
        	}
        	else
        	{
        		resp = resp + table.trim() + "整桌催菜失败！" + "\r\n";
        	}
        }
        this.writeBytes(channelId, MemoBuilder.toBytes(resp));
    }

    /**
     * 催菜
     * @param channelId
     * @param msgs
     * @param offset
     */
    public final void handleRushDish(int channelId, byte[] msgs, int offset)
    {
    	// Layout: operator [5,8), table [10,14), food code [18,23); the backend call is
    	// transferTable.
    	String cmd = "CPCC";
        //1. 记录当前位置
        int p = offset;
        //2.取得微信消息
        //2.1 操作员   3
        String userid = new String(Arrays.copyOfRange(msgs, p, p += 3));	//操作员
        p += 2;
        //2.2 桌台标识 4
        String table = new String(Arrays.copyOfRange(msgs, p, p += 4));
        p += 4;
        //2.3 菜品编号 5
        String foodId = new String(Arrays.copyOfRange(msgs, p, p += 5));

        User u = this.userAlias == null ? null : this.deviceMap.get(userid.trim());
        
        String resp = cmd + " " + userid + "\r\n";
        if(u == null)
        {
        	resp = resp + table.trim() + "的" + foodId + " 催菜失败！" + "\r\n";
        }
        else
        {
        	boolean result = this.wxBody.transferTable(userid.trim(), table.trim(), foodId.trim(),u).isSelected();
        	if(result)
        	{
        		resp = resp + table.trim() + "的" + foodId + " 催菜成功！" + "\r\n";
        	}
        	else
        	{
        		resp = resp + table.trim() + "的" + foodId + " 催菜失败！" + "\r\n";
        	}
        }
        this.writeBytes(channelId, MemoBuilder.toBytes(resp));
    }

    /**
     * 退菜
     * @param channelId
     * @param msgs
     * @param offset
     */
    public final void handleRefundDish(int channelId, byte[] msgs, int offset)
    {
    	// Layout: operator [5,8), table [10,14), name [18,28), quantity [29,37), reason code
    	// [38,42), reason [43,53), service code [54,61), upload user [62,70).
    	String cmd = "TC";
        //1. 记录当前位置
        int p = offset;
        //2.取得微信消息
        //2.1 操作员
        String userid = new String(Arrays.copyOfRange(msgs, p, p += 3));
        p += 2;
        //2.2 桌台标识
        String table = new String(Arrays.copyOfRange(msgs, p, p += 4));
        p += 4;
        //2.3 商品名称
        String name = new String(Arrays.copyOfRange(msgs, p, p += 10));
        p += 1;
        //2.4 数量
        String number = new String(Arrays.copyOfRange(msgs, p, p += 8));
        p += 1;
        //2.5 原因码
        String reason_code = new String(Arrays.copyOfRange(msgs, p, p += 4));
        p += 1;
        //2.6 原因
        String reason = new String(Arrays.copyOfRange(msgs, p, p += 10));
        p += 1;
        //2.7 服务码
        String service_code = new String(Arrays.copyOfRange(msgs, p, p += 7));
        
        p += 1;
        //2.8 上传用户 8
        String sourceuser = new String(Arrays.copyOfRange(msgs, p, p += 8));
        
        User u = this.userAlias == null ? null : this.deviceMap.get(userid.trim());
    	
        boolean result = false;
        String resp = cmd + "   " + userid + "\r\n";
        if(u == null)
        {
        	resp = resp + "退菜失败,服务员没有登录" + "\r\n";
        }
        else
        {
        	// The quantity is passed as trimmed text, not parsed; reason code and service code are
        	// read but not passed.
        	result = this.wxBody.createOrder(userid.trim(), table.trim(), name.trim(), number.trim(), reason.trim(), u).isSelected();
        	
        	if(result)
        		resp = resp + "退菜成功" + "\r\n";
        	else
        		resp = resp + "退菜失败" + "\r\n";
        }
        
        this.writeBytes(channelId, MemoBuilder.toBytes(resp));
    }

    /**
     * 撤台
     */
    public final void handleWithdrawTable(int channelId, byte[] msgs, int offset)
    {
    	// Reads operator [5,8) and table [10,14) and calls refundOrder.
    	String cmd = "CT";
        //1. 记录当前位置
        int p = offset;
        //2.取得微信消息
        //2.1 操作员   3
        String userid = new String(Arrays.copyOfRange(msgs, p, p += 3));	//操作员
        p += 2;
        //2.2 桌台标识 4
        String table = new String(Arrays.copyOfRange(msgs, p, p += 4));	//桌台标识

        User u = this.userAlias == null ? null : this.deviceMap.get(userid.trim());
        
        String resp = cmd + "   " + userid + "\r\n";
        if(u == null)
        {
        	resp = resp + table.trim() + "撤台失败！" + "\r\n";
        }
        else
        {
        	boolean result = this.wxBody.refundOrder(userid.trim(), table.trim(), u).isSelected();
        	if(result)
        	{
        		resp = resp + table.trim() + "撤台成功！" + "\r\n";
        	}
        	else
        	{
        		resp = resp + table.trim() + "撤台失败！" + "\r\n";
        	}
        }
        this.writeBytes(channelId, MemoBuilder.toBytes(resp));
    }

    /**
     * 查询账单
     * @throws java.io.UnsupportedEncodingException
     */
    public final void handleQueryBill(int channelId, byte[] msgs, int offset) throws UnsupportedEncodingException
    {
        // Layout: operator [5,8), table [10,14).
        String cmd = "ZDCX";
        //1. 记录当前位置
        int p = offset;
        //2.取得微信消息
        //2.1 操作员   3+2
        String userid = new String(Arrays.copyOfRange(msgs, p, p += 3));
        p += 2;
        //2.2 桌台标识 4+0
        String table = new String(Arrays.copyOfRange(msgs, p, p += 4));

        User u = this.userAlias == null ? null : this.deviceMap.get(userid.trim());
    	
        String resp = cmd + " " + userid + "\r\n";
    	
        if(u != null)
        {
	        // A failed call, a null order or no logged-in user all produce the same "not opened"
	        // reply.
	        OptionItem<ServerOrder> item = this.wxBody.getShopInfo(userid.trim(), table.trim(), u);
	        
	        boolean result = item.isSelected();
        	if(result)
        	{
        		ServerOrder order = item.getValue();
        		if(order != null)
        		{
	        		resp += "1 账单查询成功！" + "\r\n";
	        		OrderDetail2[] dishs = order.getFoods();
	        		
	            	// The header row uses the untrimmed four-byte table field, people padded to 2
	            	// and money padded to 9, followed by a fixed description text.
	            	String line = table + " " + padRight(order.getPeople() + "", 2) + " " + padRight(order.getMoney() + "", 9);
	            	resp += line;
	            	resp += " 暂无账单描述" + "\r\n";
	            	
	            	if(dishs != null)
	            	{
		            	// Holds this object's monitor while building the dish lines and reading
		            	// the food module.
		            	synchronized(this)
		            	{
			            	for(int i=0; i<dishs.length; i++)
			            	{
			            		OrderDetail2 dish = dishs[i];
			            		// The unit comes from the module record found by food id, mapped
			            		// to a unit name through lookupUnit.
			            		Dish dbDish = dataDaoItf.getFoodModule().getItemByName(dish.getFoodId());
			            		
								String f = padRight(dish.getFoodId(), 5);
			            		resp += f;
			            		resp += " ";
			            		
			            		f = padRight(dish.getName(), 20);
			            		resp += f;
			            		resp += " ";
			            		
			            		f = padRight(lookupUnit(dbDish.getUnit()), 4);
			            		resp += f;
			            		resp += " ";
			            		
			            		f = padRight(dish.getNeed() + "", 9);
			            		resp += f;
			            		resp += " ";
			            		
			            		f = padRight(dish.getNum() + "", 4);
			            		resp += f;
			            		resp += " ";
			            		
			            		// One option value drives two columns. Option 1 gives "等叫" and a
			            		// blank; option 4 gives "即起" and '1'; option 8 gives "即起" and '2'.
			            		f = padRight(this.urgencyText(dish.getOption()) + "", 4);
			            		resp += f;
			            		resp += " ";
			            		
			            		f = padRight(this.optionCode(dish.getOption()) + "", 1);
			            		resp += f;
			        			resp += "\r\n";
			            		
			            	}
		            	}
	            	}
        		}
        		else
        		{
        			resp += "0 该台未开台，暂无账单!" + "\r\n";
        		}
        	}
        	else
        	{
        		resp += "0 该台未开台，暂无账单!" + "\r\n";
        	}
        }
        else
        {
        	resp += "0 该台未开台，暂无账单!" + "\r\n";
        }
        this.writeBytes(channelId, MemoBuilder.toBytes(resp));
    }
    
    /**
     * 查询单位名称，查不到时返回 "例"
     */
    public final String lookupUnit(String table)
    {
    	// The trimmed unit id is resolved through getTableStatus. Any unsuccessful result falls
    	// back to "例", and a null id makes trim throw.
    	OptionItem<String> item = this.wxBody.getTableStatus(table.trim());
    	if(item.isSelected())
    	{
    		return item.getValue();
    	}
    	
    	return "例";
    }
    
    /**
     * Maps option 4 to '1' and 8 to '2'; every other value prints as a blank column.
     */
    public final char optionCode(int op)
    {
    	switch (op)
		{
		case 4:
		{
			return '1';
		}
		case 8:
		{
			return '2';
		}
		}
    	
    	return ' ';
    }
    
    /**
     * Maps 1 to "等叫" and 2 to "加急"; every other value, including 4 and 8, gives "即起".
     */
    public final String urgencyText(int op)
    {
    	switch (op)
		{
		case 1:	//等叫
		{
			return "等叫";
		}
		case 2:	//加急
		{
			return "加急";
		}
		}
    	
    	return "即起";
    }
    
    /**
     * 台状态：0、1 原样返回，其他值按 1 处理
     */
    public final String stateFlag(int state)
    {
    	// For example 0 gives "0", 1 gives "1", and 5 or -1 give "1".
    	if(state != 0 && state != 1)
    	{
    		return "1";
    	}
    	
    	return String.valueOf(state);
    }
    
    public final String formatAmount(double amount, int size) throws UnsupportedEncodingException
    {
    	// "#.00" forces two decimals and allows no leading zero, so 12.5 gives "12.50" and 0.5
    	// gives ".50". Rounding uses DecimalFormat's default half-even mode.
    	String x = new DecimalFormat("#.00").format(amount);
    	byte[] bs = x.getBytes("GBK");
    	
    	// Left-pads with spaces up to size GBK bytes. "12.50" at size 9 gets four spaces, and a
    	// longer result is returned uncut.
    	if(bs.length < size)
    	{
    		for(int i=0; i<size - bs.length; i++)
    		{
    			x = " " + x;
    		}
    	}
    	
    	return x;
    }
    
    /**
     * 写退菜理由表
     * @throws java.io.UnsupportedEncodingException
     */
    public final byte[] buildRoomTable() throws UnsupportedEncodingException
    {
    	// Rows are a 2-byte zero-padded code plus 20 bytes of content plus CRLF, 24 bytes each,
    	// from getPendingOrders. reset sends this table as the refund-reason file.
    	OptionItem<List<Category2>> cats = this.wxBody.getPendingOrders();
    	boolean b = cats.isSelected();
        
        String msg = "数据下载失败! \u4e91\u7aef\u6ca1\u6709\u914d\u7f6e\u6570\u636e\u6216\u6ca1\u6709\u540c\u6b65\u5230\u670d\u52a1\u5668\uff01";
        if(b)
        {	//数据下载成功
        	List<Category2> ts = cats.getValue();
            if(ts != null)
            {
                if(ts.size() >0 )
                {   
                    msg = "";
                	for(int i=0; i<ts.size(); i++)
                	{
                		Category2 t = ts.get(i);
                		
            			try
						{
                            msg = msg + fixedWidthGbk(padLeftZeros(t.getCode(), 2), 2)
                                    + fixedWidthGbk(t.getContent(), 20)
                                    + "\r\n";	//行结束符
						} catch (UnsupportedEncodingException e)
						{
						}	
                	}
                }
            }			
        }
        
        return msg.getBytes("GBK");
    }
    
    public final String fixedWidthGbk(String text, int width) throws UnsupportedEncodingException
    {
        // The result starts as width spaces, so short or empty text is right-padded. For example
        // fixedWidthGbk("  ", 45) yields 45 spaces.
        byte[] bs = new byte[width];
        for(int i=0; i<bs.length; i++)
        {
        	bs[i] = 0x20;
        }
    	
        String t = text.trim();
        byte[] ts =  t.getBytes("GBK");
        // Removes whole characters from the end until the GBK bytes fit, so no two-byte character
        // is split. "宫保鸡丁" is 8 bytes; at width 5 it becomes "宫保" plus one space.
        while(ts.length > width)
        {
        	t = t.substring(0, t.length() - 1);
        	ts = t.getBytes("GBK");
        }

        for(int i=0; i<ts.length && i<width; i++)
        {
        	bs[i] = ts[i];
        }
        
        return new String(bs, "GBK");
    }

    public final String padLeftZeros( String s, int n )
    {
        // The buffer starts as n ASCII '0' bytes, the base for left padding.
        byte[] bs = new byte[n];
        for(int i=0; i<bs.length; i++)
        {
        	bs[i] = 0x30;
        }
        
        try
		{
			byte[] sbs = s.trim().getBytes("GBK");
			// An exact-length value is returned as is. A shorter one is right-aligned into the
			// zeros, so "7" with n=2 gives "07". A longer one collapses to all zeros, e.g. "123"
			// with n=2 gives "00".
			if(sbs.length == n)
			{
				return new String(sbs, "GBK");
			}
			else if( sbs.length < n )
			{
				System.arraycopy(sbs, 0, bs, n - sbs.length, sbs.length);
				
				return new String(bs, "GBK");
			}
			else
			{
				return new String(bs, "GBK");
			}
		} catch (UnsupportedEncodingException e)
		{
		}
        
        // Reached only if GBK encoding is unavailable.
        return null;
    } 
    
    public final String padRight(String s, int n) throws UnsupportedEncodingException
    {
    	// Trims, then appends spaces up to n GBK bytes: "3" with n=2 gives "3 ". Longer text is
    	// kept whole.
    	String lt = s.trim();
    	byte[] bs = lt.getBytes("GBK");
    	
    	String ts = "";
    	if(bs.length < n)
    	{
    		for(int i=0; i<n-bs.length; i++)
    		{
    			ts += " ";
    		}
    	}
     	
    	return new String(bs, "GBK") + ts;
    }    

    /**
     * 登录
     */
    public final void handleLogin(int channelId, byte[] msgs, int offset)
    {
    	// Layout: device/operator code [5,8), unique code [10,20), user code [21,25), password
    	// [26,34).
    	if(msgs.length >= 29)
    	{
	        String pass = "DL";
	        //1. 记录当前位置
	        int p = offset;
	        
	        //2.取得微信消息
	        //2.1 操作员码     3
	        String dev_code = new String(Arrays.copyOfRange(msgs, p, p += 3));
	        p += 2;
	        //2.2 唯一标识     10
	        String unique_code = new String(Arrays.copyOfRange(msgs, p, p += 10));
	        p += 1;
	        //2.3 用户     4
	        String auth_code = new String(Arrays.copyOfRange(msgs, p, p += 4));
	        p += 1;
	        //2.4 密码       8
	        String auth_psw = new String(Arrays.copyOfRange(msgs, p, p += 8));
	        
	        // The backend checks user code and password against the trimmed device code and
	        // returns the User on success.
	        OptionItem<User> ui = this.wxBody.getMemberInfo(auth_code.trim(), auth_psw.trim(), dev_code.trim());
	        
	        boolean result;
	        if(result = ui.isSelected())
	        {
	        	// A successful login registers the User under both user code and device code. A
	        	// later login with either code replaces the earlier entry, and userAlias moves to
	        	// the newest user code.
	        	userMap.put(auth_code.trim(), ui.getValue());
	        	deviceMap.put(dev_code.trim(), ui.getValue());
	        	this.userAlias = auth_code.trim();
	        }
	        
	        // Reply: "DL   <device code>", then "1 登录成功" or "0 密码错误".
	        String resp = pass + "   " + dev_code + "\r\n";
	        resp += (result ? "1" : "0");
	        resp += " " + (result ? "登录成功" : "密码错误") + "\r\n";
	        
	        this.writeBytes(channelId, MemoBuilder.toBytes(resp));
    	}
    	else
    	{
	        String resp = "DL" + "   " + null + "\r\n";
	        resp += "0 " + "\r\n";
	        this.writeBytes(channelId, MemoBuilder.toBytes(resp));
    	}
    }
    
    /**
     * @param channelId
     * @param msgs
     * @param offset
     */
    public final void handleKitchenQuery(int channelId, byte[] msgs, int offset)
    {
    	// Layout: operator [5,8), table [10,14), header number [15,17), user code [18,23), a
    	// further field [24,32); 33 bytes covers all of them.
    	if(msgs.length >=33)
    	{
	        //1. 记录当前位置
	        int p = offset;
	        //2.取得微信消息
	        //2.1 操作员   3
	        String userid = new String(Arrays.copyOfRange(msgs, p, p += 3));	//操作员
	        p += 2;
	        //2.2 桌台标识 4
	        String table = new String(Arrays.copyOfRange(msgs, p, p += 4));	//桌台标识
	        p += 1;
	        //2.3 台号  2
	        String head_no = new String(Arrays.copyOfRange(msgs, p, p += 2));
	        p += 1;
	        //2.4 上传用户 5
	        String sourceuser = new String(Arrays.copyOfRange(msgs, p, p += 5));
	        p += 1;
	        //2.5 用户 8
	        String alternate = new String(Arrays.copyOfRange(msgs, p, p += 8));
	        
	        // Unlike the other handlers, this one looks the user up by the user-code field in
	        // userMap and does not depend on userAlias.
	        User u = userMap.get(sourceuser.trim());
	        if(u != null)
	        {
	        	String resp = "KT" + "   " + userid + "\r\n";
	            
	            OptionItem<String> item = this.wxBody.submitPrintJob(table.trim(), Integer.valueOf(head_no.trim()), sourceuser.trim(), userid.trim(), userMap.get(sourceuser.trim()));
	            // The backend's value is copied into the reply whether or not isSelected() is
	            // true; a null value prints as "null".
	            resp += item.getValue() + "\r\n";
	            
	            this.writeBytes(channelId, MemoBuilder.toBytes(resp));	
	        }
	        else
	        {
	        	String resp = "KT" + "   " + userid + "\r\n";
	        	
	        	resp += "用户没有登录！" + "\r\n";
	            
	            this.writeBytes(channelId, MemoBuilder.toBytes(resp));	
	        }
    	}
    	else
    	{
    		String resp = "KT" + "   " + null + "\r\n";
    		
    		resp += "请求数据非法" + "\r\n";
    		
    		this.writeBytes(channelId, MemoBuilder.toBytes(resp));
    	}
    }
    
    @Override
	public void onData(int channelId, byte[] payload) 
    {
        // A null or empty payload is ignored and gets no reply.
        if(payload != null && payload.length > 0)
        {
            // Bytes past the end are zero-filled by copyOfRange, and trim removes those along with
            // spaces, so a bare "DL" still matches.
            byte[] ts = Arrays.copyOfRange(payload, 0, 4);
            
            String s = new String(ts);
            int index = Arrays.asList(TYPES).indexOf(s.trim());
            
            switch(index)
            {
            case 0:
            {	//查询台状态
            	this.handleStatusQuery(channelId, payload, 5);
                break;
            }
            case 1:
            {
                // An encoding failure inside the handler is swallowed, and then no reply is sent.
                try
                {
                    this.handleEstimate(channelId, payload, 5);
                }
                catch (UnsupportedEncodingException e)
                {
                }
                break;
            }
            // "KJ" is recognised but gets no reply.
            case 2:
                break;
            case 3:
            {	//登录
                this.handleLogin(channelId, payload, 5);
                break;
            }
            case 4:
            {	//改密码
            	this.handleChangePassword(channelId, payload, 5);
            	break;
            }
            case 5:
            {
                this.handleKitchenQuery(channelId, payload, 5);
                break;
            }
            case 6:
            {	//换台
            	this.handleSwitchTable(channelId, payload, 5);
                break;
            }
            case 7:
            {
                try
                {
                	this.handleQueryBill(channelId, payload, 5);
                }
                catch (UnsupportedEncodingException e)
                {
                }
                break;
            }
            case 8:
            {
            	this.handleRefundDish(channelId, payload, 5);
                break;
            }
            case 9:
            {
            	this.handleOrder(channelId, payload, 5);
                break;
            }
            case 10:
            {
                this.handleMergeTable(channelId, payload, 5);
                break;
            }
            case 11:
            {	//撤台
            	this.handleWithdrawTable(channelId, payload, 5);
                break;
            }
            case 12:
            {	//修改台头
            	this.handleModifyHeader(channelId, payload, 5);
                break;
            }
            case 13:
            {	//打印消费单
            	this.handlePrintBill(channelId, payload, 5);
                break;
            }
            case 14:
            {
            	this.handleTidyTable(channelId, payload, 5);
                break;
            }
            case 15:
            {
            	this.handleRushDish(channelId, payload, 5);
                break;
            }
            case 16:
            {
            	this.handleGift(channelId, payload, 5);
                break;
            }
            // "LSC" is handled inline but answers under the "ZC" tag with the same gift call.
            // Layout: operator [5,8), table [10,14), code [18,23), note [24,28), method [29,43),
            // count [44,48), reason code [49,53), reason [56,68), upload user [77,85).
            case 17:
            {
            	//1. 记录当前位置
            	int p = 5;
            	//2.取得微信消息
                //2.1 操作员   3+2
                String userid = new String(Arrays.copyOfRange(payload, p, p += 3));
                p += 2;
                //2.2 桌台标识 4+4
                String table = new String(Arrays.copyOfRange(payload, p, p += 4));
                p += 4;
                //2.3 [商品代码 5]
                String code = new String(Arrays.copyOfRange(payload, p, p += 5));
                p += 1;
                //2.4 4
                String note = new String(Arrays.copyOfRange(payload, p, p += 4));
                p += 1;
                //2.5 14
                String method = new String(Arrays.copyOfRange(payload, p, p += 14));
                p += 1;
                //2.6 赠送份数 4
                String dishNum = new String(Arrays.copyOfRange(payload, p, p += 4));
                p += 1;
                //2.7
                String reason_code = new String(Arrays.copyOfRange(payload, p, p += 4));
                p += 1;
                // This one-byte field is read and discarded; the call only serves to advance p.
                new String(Arrays.copyOfRange(payload, p, p += 1));
                p += 1;
                //2.8
                String reason = new String(Arrays.copyOfRange(payload, p, p += 12));
                p += 9;
                //2.9 上传用户 8
                String sourceuser = new String(Arrays.copyOfRange(payload, p, p += 8));
                
	            User u = this.userAlias == null ? null : this.deviceMap.get(userid.trim());
	            String resp = "ZC" + "   " + userid + "\r\n";
	        	boolean result = false;
	            if(u == null)
	            {
	            	resp = resp + table.trim() + "台的" + code + " 赠菜" + dishNum + "份失败！" + "\r\n";
	            }
	            else
	            {
	            	result = this.wxBody.payWithDiscount(userid.trim(), table.trim(), code.trim(), Float.valueOf(dishNum.trim()),u).isSelected();
	            	if(result)
	            	{
	            		resp = resp + table.trim() + "台的" + code + " 赠菜" + dishNum + "份成功！" + "\r\n";
	            	}
	            	else
	            	{
	            		resp = resp + table.trim() + "台的" + code + " 赠菜" + dishNum + "份失败！" + "\r\n";
	            	}
	            }
	            
	            this.writeBytes(channelId, MemoBuilder.toBytes(resp));
                
                break;
            }
            // Unknown tags (index -1) and the tags at indexes 18–20 land here. The reply echoes
            // the untrimmed tag and uses a bare LF instead of CRLF.
            default:
            {
            	AppLog.warnFormat("other wx", "unsuport type %s", s);
            	this.writeBytes(channelId, MemoBuilder.toBytes(s + " \n暂不支持该操作"));
            }
            }
        }
	}
    
    @Override
    public void reset()
    {
		try
		{
			// All five tables are built before anything is sent. One encoding failure skips the
			// whole download with no reply.
			byte[] cbs = this.buildDishTable();
			byte[] ebs = this.buildCategoryTable();
			byte[] fbs = this.buildPackageTable();
			byte[] bbs = this.buildZoneTable();
			byte[] dbs = this.buildRoomTable();
			
			byte[] msgs = new byte[cbs.length + ebs.length + fbs.length + bbs.length +dbs.length ];
			System.arraycopy(cbs, 0, msgs, 0, cbs.length);
			System.arraycopy(ebs, 0, msgs, cbs.length-1, ebs.length);
			System.arraycopy(fbs, 0, msgs, cbs.length+ebs.length-2, fbs.length);
			System.arraycopy(bbs, 0, msgs, cbs.length+ebs.length+fbs.length-3, bbs.length);
			System.arraycopy(dbs, 0, msgs, cbs.length+ebs.length+fbs.length+bbs.length-4, dbs.length);
			
			// The file names follow the same order in which the tables are copied: dishes,
			// categories, package/room names, customer requests, refund reasons.
			String[] fps = new String[]{"菜品表.txt", "菜品类别表.txt", "包房名称表.txt", "客户要求表.txt", "退菜理由表.txt"};
			int[] os = new int[]{cbs.length-1, ebs.length-1, fbs.length-1, bbs.length-1, dbs.length};
			
			this.sendTableFiles(fps, os, msgs, 0, msgs.length);
		} catch (UnsupportedEncodingException e)
		{
		}
    }

    /**
     * 写字符串数组：先写个数，再逐个写 GBK 字节长度及内容
     * @param writer
     */
    public static void writeStringArray(DataWriter2 writer, String[] array) throws UnsupportedEncodingException
    {
        // A null or empty array writes only an int 0. Otherwise the count comes first, then each
        // element as a short GBK byte length and its bytes. ["菜品表.txt"] writes 1, then 10, then 10
        // bytes.
        if(array == null || array.length <= 0)
        {
            writer.writeInt(0);
        }
        else
        {
            writer.writeInt(array.length);
            for(int i=0; i<array.length; i++)
            {
                // A null or empty element writes a zero length with no bytes, so a reader cannot
                // tell null from empty.
                if(array[i] == null || array[i].length() < 1)
                {
                    writer.writeShort(0);
                }
                else
                {
                    byte[] bs = array[i].getBytes("GBK");
                    writer.writeShort(bs.length);
                    writer.write(bs);
                }
            }
        }
    }
    
    /**
     * 发送数据表文件：文件名及长度作为头部，与数据分别压缩后发送
     * @param name 表文件名
     * @param index 各表数据长度
     * @param ts 数据
     */
    public final void sendTableFiles(String[] name, int[] index, byte[] ts, int offset, int len)
    {
    	// The header is the name array followed by the int array. A failure while writing it is
    	// logged, and whatever was written is still sent.
    	ByteBuffer2 buffer = new ByteBuffer2(256);
        try
		{
			WxRequestHandler2.writeStringArray(buffer, name);
			IoUtils.writeIntArray(buffer, index);
		}
        catch(Throwable e)
		{
        	AppLog.error("ConnWXTaskZiMe", e);
		}
		
        byte[] head = buffer.getBytes();
	    
        // Only the first getLength() bytes of the buffer are compressed. Header and table data are
        // gzipped and Base64-encoded separately and logged together with the codes 164 and 17.
        byte[] data = Gzip.gzipCompress(head, 0, buffer.getLength()).toByteArray();
        
        byte[] dt = Gzip.gzipCompress(ts, offset, len).toByteArray();
        
		this.sender.log(164, 17, Base642.encodeBytes(data), Base642.encodeBytes(dt));
    }
    
    @Override
	public LogSink2 getReader()
	{
		// Returns the same sink that every reply is written to.
		return this.sender;
	}

}
