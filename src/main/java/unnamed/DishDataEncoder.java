/*
 * Builds the menu download image: a header of sections at fixed offsets, then category and letter
 * indexes, sorted dish records and type 1 categories with their dishes, ended by a checksum.
 * createDownloadData fetches five dictionary lists for buildDishData. buildDishData groups dishes
 * by category and by first letter, sorts them, gives each a hex label and writes every section in
 * a fixed order through the helpers. Numbers are written as fixed-width ASCII hex and text as GBK
 * bytes cut or filled to a fixed width. createDownloadData returns an empty array on any
 * exception.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DishDataEncoder {
    
    /**
     * 数据记录大小
     */
    public int recordSize() {
        // Equals the width of one writeDishRecords entry, 5+10+20+9+4 = 48 bytes, and is also the
        // step between consecutive dish labels.
        return 48;
    }

    /**
     * 版本标记
     */
    public String getVersionTag() {
        return "DishData_V1.0";
    }
    
    /**
     * 菜品数据的起始位置
     */
    protected static final int DISHS_START_AT   = 1024 * 14; 

    /**
     * Writes the formatted number as ASCII text, so "%02x" with 26 gives the two bytes "1a".
     */
    public static void writeFormatted(ByteBuffer2 bb,String format,int data) {
        bb.write(String.format(format, data).getBytes());
    }
    /**
     * 创建下载数据，失败时返回空数组
     */
    public byte[] createDownloadData(ModuleRegistry ctx) {
    	// An exception while listing items returns an empty array. Exceptions in buildDishData's
    	// write steps are caught there, and an empty array is returned as well.
    	long start = Clock.now();
        // The listItems ids map, in order, to the timeList, dateList, paytypeList, kouweiList and
        // tagList parameters of buildDishData.
        TableModule tdm = ctx.getDicModule();
        try {
            byte[] data = buildDishData(ctx, 
        		tdm.listItems(3),
                tdm.listItems(5),
                tdm.listItems(6),
                tdm.listItems(4),
                tdm.listItems(1));
            AppLog.debugFormat("TeDownLoad", "create download data time=%d", Clock.now() - start);
            return data;
        } catch (Throwable e) {
            AppLog.error("TeDownLoad", e);
            return new byte[0];
        }
    }
    
    public byte[] buildDishData(ModuleRegistry ctx, List<Category2> timeList,
        List<Category2> dateList,
        List<Category2> paytypeList,
        List<Category2> kouweiList,
        List<Category2> tagList) {
    	String restaurantname = ctx.getSetModule().getRestaurantName();
    	ByteBuffer2 bbuffer = new ByteBuffer2(40 * 1024);
        // One slot per time category. A slot stays null when that category's query returns null,
        // and every writer below skips such a slot or counts it as empty.
        FoodInfo[][] dishsByCat = new FoodInfo[timeList.size()][];
        ArrayList<ArrayList<FoodInfo>> dishsByFirstLetters = new ArrayList<ArrayList<FoodInfo>>(32);
        List<FoodInfo> allDishsList = new ArrayList<FoodInfo>(ctx.getFoodModule().count()+8);
        //生成26个可用的字符索引菜式
        for (int i=0;i<26;i++) {
            dishsByFirstLetters.add(new ArrayList<FoodInfo>());
        }

        for (int i=0;i<timeList.size();i++) {
            Dish[] dishs = ctx.getFoodModule().queryItems(timeList.get(i).getKey(), "",0, 10000);
            if (dishs==null) {
                continue;
            }
            
            FoodInfo[] dishInfos = new FoodInfo[dishs.length];
            dishsByCat[i] = dishInfos;
            for (int j=0;j<dishs.length;j++) {
                // A dish listed in several categories becomes a separate FoodInfo in each, so
                // dishSize counts category entries, and every section sized by it writes exactly
                // that many.
                FoodInfo dishInfo = new FoodInfo(dishs[j]); 
                dishInfos[j] = dishInfo;
                String code = dishInfo.getLowerName();
                // A lowercase name that is empty or starts outside a to z, such as a digit ('1' -
                // 'a' is negative), goes into bucket 0 along with the 'a' dishes.
                int firstLetterIndex = code.length()>0?code.charAt(0)-'a':0;
                if (firstLetterIndex<0 || firstLetterIndex>25) {
                    firstLetterIndex = 0;
                }
                dishsByFirstLetters.get(firstLetterIndex).add(dishInfo);
                allDishsList.add(dishInfo);
            }
        }

        //对拼音进行统一排序
        FoodInfo[] sortedDishs = allDishsList.toArray(new FoodInfo[allDishsList.size()]);
        // Order comes from FoodInfo's natural ordering, and labels are handed out in this order.
        Arrays.sort(sortedDishs);
        
        //生产code，并记录
        int dishSize = sortedDishs.length;
        int step = recordSize();
        //生成label的编号
        int nextCodeId = dishSize * 25 + 604168;
        for (int i=0;i<dishSize;i++) {
            sortedDishs[i].setLabel(String.format("%05x", nextCodeId));
            nextCodeId+=step;
        }
        try {
            String setcode = ctx.getSetModule().getSet().getSetCode();
            //1.1 文件版本号
            //1.2 打印设置
            byte[] restnameGbk = restaurantname.getBytes("GBK");
            byte[] setcodeGbk = setcode.getBytes("GBK");
            // Four flag bytes, the GBK restaurant name, one separator byte left zero by array
            // initialization, then the set code, which is why the size adds 5.
            byte[] printsets = new byte[5+restnameGbk.length+setcodeGbk.length];
            //前4字节为打印设置标志，之后为餐厅名称和设置编码
            printsets[0] = printsets[2] = '0';
            printsets[1] = printsets[3] = '1';
            System.arraycopy(restnameGbk, 0, printsets, 4, restnameGbk.length);
            System.arraycopy(setcodeGbk, 0, printsets, 4+1+restnameGbk.length, setcodeGbk.length);
            
            // The version tag fills bytes 0 to 19 (the 13-byte tag plus 7 zero bytes), then
            // printsets is cut or padded so it ends at offset 242.
            writePaddedBytes(bbuffer, 20, getVersionTag().getBytes());
            writePaddedBytes(bbuffer, 242, printsets);

            
            //2.2 菜单基本数据
            writeMenuSummary(bbuffer, 2244,timeList,dishsByCat);
            
            //2.3 26个字母的索引数据
            writeLetterIndex(bbuffer, dishsByFirstLetters);

            //2.4 各分类基本数据
            writeItemList(bbuffer, 4682, dateList, 2, 20, 100);
            writeItemList(bbuffer, 5284, tagList, 2, 4, 100);

            // This section goes through an instance method, so a subclass can change its layout by
            // overriding.
            writeDishItemsWithParams(bbuffer, 11151, kouweiList, 3, 20, 255,ctx,sortedDishs);

            writeItemList(bbuffer, 13353, paytypeList, 2, 20, 100);
            
            // Zero-fills the header up to 14336. The sections after this have no fixed offsets and
            // are written back to back.
            writePaddedBytes(bbuffer, DISHS_START_AT, null);
            
            //3, 按分类的菜品label集合
            writeDishCodes(bbuffer, dishsByCat, dishSize);
            
            //4,26个字母标注的菜式，字母10 + 标签5
            writeDishEntries(bbuffer,dishsByFirstLetters, dishSize);
            //5,所有菜式的详细记录，按拼音排序
            writeDishRecords(ctx, bbuffer,sortedDishs);

            //6.分类及其菜品数据
            writeDishCategories(ctx, bbuffer);
            
            //7.写入两个空表的计数
            writeZeros(bbuffer, 2);
            
            // Step 7 writes the ASCII digits "00" and "0000", which read as zero counts in the
            // same widths as the category and dish counts of writeDishCategories.
            writeZeros(bbuffer, 4);
        } catch (Throwable e) {
            // A failure here discards the partial buffer.
            AppLog.error("TeDownLoad", e);
            return new byte[0];
        }
        
        //文件末尾写入校验和
        writeChecksum(bbuffer);
        
        return bbuffer.toByteArray();
    }

    public void writeDishItemsWithParams(ByteBuffer2 bbuffer, int padTo, List<Category2> toWrite, int rid_width, int content_length, int max_size,ModuleRegistry ctx,FoodInfo[] dishs)
        throws UnsupportedEncodingException {
        writeItemList(bbuffer,padTo,toWrite,rid_width,content_length,max_size);
    }

    /**
     * Writes the character '0' (0x30), not a zero byte, nums times. Zero or negative nums writes
     * nothing.
     */
    public static void writeZeros(ByteBuffer2 bbuffer,int nums) {
        while (nums>0) {
            bbuffer.write('0');
            nums--;
        }
    }
    /**
     * Copies at most the room left before padTo, then appends zero bytes up to padTo. Null data
     * gives pure zero padding, which is how DISHS_START_AT is reached.
     */
    public static void writePaddedBytes(ByteBuffer2 bbuffer, int padTo, byte[] data) {
        if (data!=null) {
            bbuffer.write(data,0,Math.min(padTo - bbuffer.size(),data.length));
        }
        for (int i=padTo - bbuffer.size();i>0;i--) {
            bbuffer.write(0);
        }
    }
    /**
     * After the 2-digit hex count, each time category takes 2+2+10+5+3 = 22 bytes: rid, name,
     * start index in writeDishCodes order, and dish count.
     */
    public static void writeMenuSummary(ByteBuffer2 bbuffer, int padTo, List<Category2> timeList,FoodInfo[][] dishsByCat) 
            throws UnsupportedEncodingException {
        writeFormatted(bbuffer, "%02x", timeList.size());
        int menuAt = 0;
        for (int i = 0; i < timeList.size(); i++) {
            Category2 cata = timeList.get(i);
            
            writeGbkPadded(bbuffer, String.format("%02d", cata.getRid()), 2);
            
            //包含名称的总数
            writeGbkPadded(bbuffer, cata.getContent(), 10);
            int dishsCount = dishsByCat[i]==null?0:dishsByCat[i].length;
            
            // Start indexes are running totals, so categories with 3 and 4 dishes get starts 0 and
            // 3. A null slot adds 0.
            writeFormatted(bbuffer, "%05x", menuAt);
            menuAt += dishsCount;
            writeFormatted(bbuffer, "%03x", dishsCount);
        }
        //填充0
        for (int i = padTo - bbuffer.size(); i > 0; i--) {
            bbuffer.write(0);
        }
    }
    /**
     * Null or empty text becomes padWidth bytes from fill. Other text is GBK-encoded and cut or
     * filled to exactly padWidth bytes, so "abc" at width 5 gives 3 bytes plus fill(2).
     */
    public static void writeGbkPadded(ByteBuffer2 bbuffer, String data, int padWidth) throws UnsupportedEncodingException {
        if (TextUtils2.isNullOrEmpty(data)) {
            bbuffer.fill(padWidth);
        } else {
            byte[] bytes = data.getBytes("GBK");
            if (bytes.length==padWidth) {
                bbuffer.write(bytes);
            } else {
                bbuffer.write(bytes,0,Math.min(bytes.length, padWidth));
                if (padWidth>bytes.length) {
                    bbuffer.fill(padWidth-bytes.length);
                }
            }
        }
    }

    /**
     * The count is capped at max_size and written as 2 hex digits, and a null list writes count 0
     * followed only by padding. Each entry is a zero-padded decimal rid of rid_width bytes, then
     * content_length bytes of text.
     */
    public static void writeItemList(ByteBuffer2 bbuffer, int padTo, List<Category2> toWrite, int rid_width, int content_length, int max_size) throws UnsupportedEncodingException {
        int size = toWrite==null?0:Math.min(toWrite.size(),max_size);
        writeFormatted(bbuffer, "%02x", size);
        if (toWrite!=null) {
            size = Math.min(size,max_size);
            String ridFormat = "%0"+rid_width+"d"; 
            for (int i = 0; i < size; i++) {
                Category2 tag = toWrite.get(i);
                
                writeGbkPadded(bbuffer, String.format(ridFormat, tag.getRid()), rid_width);
                
                writeGbkPadded(bbuffer, tag.getContent(), content_length);
            }
        }
        //填充0
        for (int i = padTo - bbuffer.size(); i > 0; i--) {
            bbuffer.write(0);
        }
    }
    /**
     * Always writes 26 entries of letter, 5-digit hex start and 3-digit hex count, 2+26*9 = 236
     * bytes. The starts are running totals in the a to z bucket order that writeDishEntries also
     * uses.
     */
    public static void writeLetterIndex(ByteBuffer2 bbuffer, ArrayList<ArrayList<FoodInfo>> dishsByLetters) {
        writeFormatted(bbuffer, "%02x", 26);
        int lastindex = 0;
        for (int i = 0; i < 26; i++) {
            bbuffer.write(i + 'a');
            int size = dishsByLetters.get(i).size();
            writeFormatted(bbuffer, "%05x", lastindex);
            lastindex += size;
            writeFormatted(bbuffer, "%03x", size);
        }
    }
    /**
     * Walks the categories in the same order as writeMenuSummary, so the start indexes written
     * there point into this list. Each entry is a 5-byte sort key followed by a 5-byte label.
     */
    public static void writeDishCodes(ByteBuffer2 bb, FoodInfo[][] dishsByCat,int dishSize) throws UnsupportedEncodingException {
        writeFormatted(bb, "%04x", dishSize);
        for (int i = 0; i < dishsByCat.length; i++) {
            FoodInfo[] dishInfos = dishsByCat[i];
            if (dishInfos==null) {
                continue;
            }
            for (int j=0;j<dishInfos.length;j++) {
                //写入该菜品的label
                FoodInfo dish = dishInfos[j];
                writeGbkPadded(bb, dish.getSortKey(), 5);
                writeGbkPadded(bb, dish.getLabel(), 5);
            }
        }
    }
    
    /**
     * Buckets are written a to z. Each entry is the lowercase name cut or padded to 10 bytes, then
     * the label in 5 bytes.
     */
    public static void writeDishEntries(ByteBuffer2 bb,ArrayList<ArrayList<FoodInfo>> dishsByLetters,int dishSize) throws UnsupportedEncodingException {
        writeFormatted(bb, "%04x", dishSize);
        for (int i=0;i<dishsByLetters.size();i++) {
            ArrayList<FoodInfo> dishInfos = dishsByLetters.get(i);
            for (int j = 0; j < dishInfos.size(); j++) {
                FoodInfo info = dishInfos.get(j);
                        
                writeGbkPadded(bb, info.getLowerName(), 10);
                writeGbkPadded(bb, info.getLabel(), 5);
            }
        }
    }
    
    /**
     * One 48-byte record per dish in sorted order: sort key, lowercase name, name, code and unit
     * display name. This width matches recordSize.
     */
    public void writeDishRecords(ModuleRegistry ctx, ByteBuffer2 bb, FoodInfo[] sortedDishs) throws UnsupportedEncodingException {
        //菜式详细记录
        TableModule tdm = ctx.getDicModule();
        for (int i=0;i<sortedDishs.length;i++) {
            FoodInfo dish = sortedDishs[i];
            writeGbkPadded(bb, dish.getSortKey(), 5);
            writeGbkPadded(bb, dish.getLowerName(), 10);
            writeGbkPadded(bb, dish.getName(), 20);
            writeGbkPadded(bb, dish.getCode(), 9);
            writeGbkPadded(bb, tdm.getDisplayName(1, dish.getUnit()), 4);
        }
    }
    /**
     * Sums every byte written so far as an unsigned value from 0 to 255, so the checksum does not
     * cover its own bytes; bytes 0x30 and 0xFF give 0x12F. The total is passed to write twice,
     * first as is and then shifted right by 8.
     */
    public static void writeChecksum(ByteBuffer2 bbuffer) {
        byte[] bytes = bbuffer.toArray();
        int size = bbuffer.size();
        int checksum = 0;
        for (int i = 0; i < size; i++) {
            checksum += (bytes[i] & 0xff);
        }
        bbuffer.write(checksum);
        bbuffer.write((checksum >> 8));
    }
    
    /**
     * 写入类型为1且所有菜品都存在的分类，及其菜品
     */
    public void writeDishCategories(ModuleRegistry ctx, ByteBuffer2 bbuffer  ) throws UnsupportedEncodingException {
    	StorageModule foodModule = ctx.getFoodModule();
        DishInfo2[] cats = foodModule.getRefArray();
        List<DishInfo2> singleCats = new ArrayList<DishInfo2>();
        int catCount = ArrayUtils3.sizeOfObjects(cats);
        int dishSize = 0;
        for (int c = 0; c < catCount; c++) {
            DishInfo2 dc = cats[c];
            if (dc.getType()!=1) {
                continue;
            }
            boolean ok = true;
            FoodItem8[] dishs = dc.getItems();
            // A category whose items are null is skipped entirely.
            if (dishs==null) {
                continue;
            }
            //是否有效
            for (int i=0;i<dishs.length;i++) {
            	FoodItem8 fitem = dishs[i];
                // If any dish id is missing from the food module, the whole category is dropped.
                // The second pass relies on this and uses fooddish without a null check.
                Dish fooddish = foodModule.getItemById(fitem.getFoodInfo().getId());
                if (fooddish==null) {
                    ok=false;
                    break;
                }
            }
            if (!ok) {
                continue;
            }

            dishSize+=dishs.length;
            singleCats.add(dc);
        }
        // With no qualifying category, the ASCII zero counts keep the section in the shape of an
        // empty list.
        if (singleCats.isEmpty()) {
            writeZeros(bbuffer, 2);
            writeZeros(bbuffer, 4);
            return;
        }
        int singleSize = singleCats.size();
        // Category rows are a 2-byte id and a 20-byte name. Each dish row below is 2+5+9+9+4 = 29
        // bytes: category id, commodity code, quantity, price and unit name.
        writeFormatted(bbuffer, "%02x", singleSize);
        for (int i=0;i<singleSize;i++) {
            DishInfo2 catItem = singleCats.get(i);
            writeGbkPadded(bbuffer, catItem.getId(), 2);
            writeGbkPadded(bbuffer, catItem.getName(), 20);
        }
        
        //写菜品
        //菜品数量
        writeFormatted(bbuffer, "%04x", dishSize);
        //数据
        for (int i=0;i<singleSize;i++) {
            DishInfo2 dc = singleCats.get(i);
            FoodItem8[] dishs = dc.getItems();
            for (int j=0;j<dishs.length;j++) {
            	FoodItem8 fitem = dishs[j];
                Dish fooddish = foodModule.getItemById(fitem.getFoodInfo().getId());
                writeGbkPadded(bbuffer, dc.getId(), 2); //1)类
                writeGbkPadded(bbuffer, fooddish.getCommodityCode(), 5); //2)名
                writeGbkPadded(bbuffer, NumericUtils.formatCentsTrimmed(fitem.getNum()), 9); //3)数
                writeGbkPadded(bbuffer, NumericUtils.formatCentsTrimmed(fitem.getPrice()), 9); //4)价
                writeGbkPadded(bbuffer, ctx.getDicModule().getDisplayName(1, fooddish.getUnit()), 4); //5)单位
            }
        }
        
    }



}
