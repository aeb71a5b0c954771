/*
 * Converts cloud print records into local models: a Base64 layout becomes a PrintModel, a food
 * group a FoodType, and a printer configuration a Print holding one PrintDetail. Configuration
 * switches become option bit flags, category names become indexes into PrintDetail's type tables,
 * and comma-separated fields become arrays.
 */
package com.px.print;

import com.px.print.module.PrintModel;

import unnamed.ArrayUtils3;
import unnamed.Base642;
import unnamed.ByteBuffer2;
import unnamed.CloudPrintFood;
import unnamed.CloudPrintModel;
import unnamed.FoodGroup;
import unnamed.FoodType;
import unnamed.PrinterConfig2;
import unnamed.TextUtils2;

public class CloudDataChanger {

    public static final String TAG = "CloudDataChanger";

    public static final String[] autoAreas = { "自动生成", "外卖自动生成" };

    /**
     * Returns null for null input; an empty string gives a one-element array holding an empty
     * string.
     */
    public static String[] split(String s) {
        return s == null ? null : s.split(",");
    }

    /**
     * Returns null when decoding fails or no model can be read. Flag 0x800 is set unless isDriver
     * is exactly "0", so a null isDriver sets it too, and 0x400 is set when widthType is "58";
     * e.g. type 3 with isDriver "1" and width "58" gives 0xC03.
     */
    public static PrintModel toLocal(CloudPrintModel m) {
        byte[] d = Base642.decodeToBytes(m.getPrintElementS());
        if (d != null) {
            PrintModel fid = PrintModel.READER.readObject(new ByteBuffer2(d), 28);
            if (fid != null) {
                int type = fid.getType();
                if (!"0".equals(m.getIsDriver())) { //驱动
                    type |= 0x800;
                }
                type = "58".equals(m.getWidthType())? type | 0x400 : type; //58mm
                fid.setType(type);
                fid.setId(m.getId());
                return fid;
            }
        }
        return null;
    }

    public static FoodType toLocal(FoodGroup fg) {
        FoodType fid = new FoodType();
        fid.setId(fg.getId());
        fid.setName(fg.getName());
        fid.setFoodIds(fg.getFoodIds());
        return fid;
    }

    public static Print toLocal(PrinterConfig2 conf) {
        PrintDetail bd = new PrintDetail();
        //设置地区
        String areaIds[] = split(conf.getArea());
        areaIds = ArrayUtils3.concatStrings(areaIds, autoAreas);
        bd.setAreaIds(areaIds);
        //设置宽度
        bd.setPaperWidth(conf.getWidthPage() + "mm");
        //设置类型
        int index = ArrayUtils3.indexOfOrZero(LogicPrint.PRINTER_TYPE_PINYIN, conf.getType());
        // The position found in LogicPrint.PRINTER_TYPE_PINYIN selects the entry in
        // PRINT_TYPE_STR, so the two arrays must stay aligned.
        bd.setPrinterType(PrintDetail.PRINT_TYPE_STR[index]);
        //设置菜品
        String categories[] = split(conf.getCategory());
        if (categories != null && categories.length > 0) {
            int counts[] = new int[categories.length];
            int types[] = new int[categories.length];
            for (int i = 0; i < categories.length; i++) {
                // Renamed so the cloud name matches the local name in PRINT_TYPE_NAMES; the change
                // is written back into the categories array.
                if (TextUtils2.equalsNullSafe(categories[i], "单品退菜")) categories[i] = "退菜单"; //处理单品退菜
                index = ArrayUtils3.indexOfOrZero(PrintDetail.PRINT_TYPE_NAMES, categories[i]);
                types[i] = index;
                counts[i] = 1; //设置数量
            }
            bd.setTypes(types);
            bd.setCounts(counts);
        }
        //设置选项，末尾数字取自字符串最后一位
        int opt = bd.getOption(conf.getSplitMenu() == 1,
                TextUtils2.isNotEmpty(conf.getBeepCounts()) ? conf.getBeepCounts().charAt(conf.getBeepCounts().length() - 1) - '0' : 0,
                TextUtils2.isNotEmpty(conf.getBeep()) ? conf.getBeep().charAt(conf.getBeep().length() - 1) - '0' : 0);
        // The beep settings use only their last character as a digit, e.g. "x3" gives 3, while a
        // non-digit gives a value outside 0 to 9. Widths 58 and 40 both take the narrow-paper
        // flag.
        if (conf.getWidthPage() == 58 || conf.getWidthPage() == 40) {
            opt |= 0x10; //58mm
        }
        if (conf.getCombineMenu() == 1) {
            opt |= 0x80; //合并菜品
        }
        if (conf.getSplitMenu() == 1) {
            opt |= 0x100; //菜品换页
        }
        if (conf.getTypePrint() == 1) { //未上传的不打印
            opt |= 0x20;
        }
        if (conf.getOpenMoneyBox() == 1) {
            opt |= 0x200;
        }
        if (conf.getIsRdNo() == 1) {
            opt |= 0x40;
        }
        opt |= 4; //覆盖选中的打印机
        bd.setOption(opt);
        bd.setTmpId(conf.getTempFoodNum()); //临时类
        CloudPrintFood foods[] = conf.getFoodCodeList();
        if (foods != null) { //设置菜品
            String foodIds[] = new String[foods.length];
            for (int i = 0; i < foods.length; i++) {
                foodIds[i] = foods[i].getCode();
            }
            bd.setFoodIds(foodIds);
        }
        //设置名称
        bd.setName(conf.getName());
        bd.setId(conf.getId());
        bd.setEnable(true);
        bd.setUseDrvMode(false);
        bd.setPlaceName(conf.getMemo());
        bd.setCount(conf.getPrintCounts());
        Print print = new Print();
        // Printer type 2 is marked by prefixing the address with drv:, e.g. X becomes drv:X; the
        // command port is fixed at 4000 whatever the configuration says.
        print.setIp((conf.getPrinterType() == 2? "drv:" : "") + conf.getIp());
        print.setPlaceName(conf.getMemo());
        print.setName(conf.getName());
        print.setDataPort(conf.getPort());
        print.setCmdPort(4000);
        print.setState(1);
        print.setPrints(new PrintDetail[]{bd});
        return print;
    }
}
