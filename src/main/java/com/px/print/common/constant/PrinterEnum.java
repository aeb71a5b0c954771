/*
 * Groups the printer-related enums. Each pairs an int code with a display name and offers a static
 * valueOf(int) that scans values() and returns null when no code matches. Width also ties each
 * paper size to its chars, dimensions and an Instruct kind. Its static helpers let callers list
 * the widths of one Instruct: first count them with getCountByIns, then fill an array of that
 * length with getNamesByIns.
 */
package com.px.print.common.constant;

public class PrinterEnum {

    public enum BindType {
        POS(1, "收银机"),PRINTER(2, "打印机");
        public int value;
        public String name;

        BindType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            return this.name;
        }

        /**
         * This int overload sits beside the compiler's valueOf(String). Here valueOf(2) gives
         * PRINTER and valueOf(0) gives null.
         */
        public static BindType valueOf(int v) {
            for (BindType o : BindType.values()) {
                if (o.getValue() == v) return o;
            }
            return null;
        }
    }

    public enum ReceiptMerge {
        /**
         * ReceiptMerge and FoodMerge both have a MERGE constant, with codes 1 and 3, so a stored
         * code must be read through the matching enum's valueOf.
         */
        MERGE(1, "整单打印"), SPLIT_CATEGORY(2, "按菜品分类切单");
        public int value;
        public String name;

        ReceiptMerge(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            return this.name;
        }

        public static ReceiptMerge valueOf(int v) {
            for (ReceiptMerge o : ReceiptMerge.values()) {
                if (o.getValue() == v) return o;
            }
            return null;
        }
    }

    public enum FoodMerge {
        NOMAL(1, "与点菜方式一致"), SPLIT(2, "拆单打印"), MERGE(3, "合单打印");
        public int value;
        public String name;

        FoodMerge(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            return this.name;
        }

        public static FoodMerge valueOf(int v) {
            for (FoodMerge o : FoodMerge.values()) {
                if (o.getValue() == v) return o;
            }
            return null;
        }
    }

    public enum Type {
        /**
         * TEST has code 0, so Type.valueOf(0) returns TEST rather than null.
         */
        TEST(0, "测试小票"), CASHIER(1, "打印客户小票"), KITCHEN(2, "打印厨房小票"), LABEL(3, "打印标签小票");
        public int value;
        public String name;

        Type(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            return this.name;
        }

        public static Type valueOf(int v) {
            for (Type o : Type.values()) {
                if (o.getValue() == v) return o;
            }
            return null;
        }
    }

    public enum Status {
        /**
         * Only code 8 has a constant, so Status.valueOf returns null for every other code.
         */
        OK(8, "已连接");
        public int value;
        public String name;

        Status(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            return this.name;
        }

        public static Status valueOf(int v) {
            for (Status o : Status.values()) {
                if (o.getValue() == v) return o;
            }
            return null;
        }
    }

    public enum Comm {
        /**
         * The net flag is true only for NET and NSD. Code 3 is unused, so valueOf(3) returns null.
         */
        NET(1, "网络", true), NON_NET(2, "非网络", false), DRIVE(4, "Windows驱动", false), NSD(5, "智能网络", true);
        public int value;
        public String name;
        public boolean net;

        Comm(int value, String name, boolean net) {
            this.value = value;
            this.name = name;
            this.net = net;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            return this.name;
        }

        public boolean isNet() {
            return this.net;
        }

        public static Comm valueOf(int v) {
            for (Comm o : Comm.values()) {
                if (o.getValue() == v) return o;
            }
            return null;
        }
    }

    /**
     * 打印宽度
     */
    public enum Width {
        /**
         * value equals the millimetre figure in the name for the three ESC sizes, but is 101 or
         * 103 for the two TSPL label sizes. height is -1 for every ESC size and positive only for
         * TSPL sizes.
         */
        WIDTH58(58, "58mm", 32, 58,-1, Instruct.ESC),
        WIDTH80(80, "80mm", 48, 80,-1, Instruct.ESC),
        WIDTH76(76, "76mm", 42, 76,-1, Instruct.ESC),
        WIDTH40_30(101,"40*30mm",24,40,30, Instruct.TSPL),
        WIDTH50_40(103,"50*40mm",30,50,40, Instruct.TSPL);
        public int value;
        public String name;
        public int chars;
        public int width;
        public int height;
        public Instruct instruct;

        Width(int value, String name, int chars, int width, int height, Instruct instruct) {
            this.value = value;
            this.name = name;
            this.chars = chars;
            this.width = width;
            this.height = height;
            this.instruct = instruct;
        }
        /**
         * Counts the constants whose instruct equals the argument: ESC gives 3, TSPL gives 2, and
         * null gives 0 because equals(null) is false.
         */
        public static int getCountByIns(Instruct instruct){
            Width[] ws = Width.values();
            int count = 0;
            for (Width w: ws) {
                if(w.instruct.equals(instruct)){
                    count++;
                }
            }
            return count;
        }

        /**
         * length must be at least the match count, normally getCountByIns(instruct). A shorter
         * array throws ArrayIndexOutOfBoundsException, and a longer one keeps null entries at the
         * end. Names come in declaration order, so ESC yields 58mm, 80mm, 76mm.
         */
        public static String[] getNamesByIns(Instruct instruct, int length){
            String[] res = new String[length];
            int i = 0;
            for (int j = 0; j < Width.values().length; j++) {
                Width w = Width.values()[j];
                if(w.instruct.equals(instruct)){
                    res[i]=w.name;
                    i++;
                }
            }
            return res;
        }

        /**
         * Returns the value code, not the width field: "40*30mm" gives 101 and "80mm" gives 80. An
         * unknown or null name gives 0, which no constant uses.
         */
        public static int getWidthByName(String name){
            for (Width w: values()) {
                if(w.getName().equals(name)){
                    return w.getValue();
                }
            }
            return 0;
        }

        public int getChars() {
            return this.chars;
        }

        public int getHeight() {
            return this.height;
        }

        public Instruct getInstruct() {
            return this.instruct;
        }

        public String getName() {
            return this.name;
        }

        public int getValue() {
            return this.value;
        }

        public int getWidth() {
            return this.width;
        }

        /**
         * Matches on value, so valueOf(101) returns WIDTH40_30 while valueOf(40) returns null.
         */
        public static Width valueOf(int v) {
            for (Width o : Width.values()) {
                if (o.getValue() == v) return o;
            }
            return null;
        }
    }

    public enum Instruct {
        /**
         * ESC marks the three non-label widths in Width and TSPL the two label sizes.
         */
        ESC(1, "非标签"),TSPL(2, "标签");
        public int value;
        public String name;

        Instruct(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return this.value;
        }

        public String getName() {
            return this.name;
        }

        public static Instruct valueOf(int v) {
            for (Instruct o : Instruct.values()) {
                if (o.getValue() == v) return o;
            }
            return null;
        }
    }
}
